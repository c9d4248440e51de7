/*
 * Runs the in-app purchase screen for the single RemoveAds item. onCreateView shows a progress bar
 * and starts IabHelper setup. On success, the setup listener queries the inventory with item
 * details. The inventory listener fills the list with one SkuItem, using store details or
 * string-resource fallbacks with an empty price, and then checks for an existing purchase. Tapping
 * the item launches the purchase flow, whose result comes back through onActivityResult to the
 * helper. A found or completed purchase sets mIsPremium and calls updateActivation.
 */
package com.obreno.dreaminterpretation2.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.obreno.dreaminterpretation2.R;
import com.obreno.dreaminterpretation2.adapter.SkuAdapter;
import com.obreno.dreaminterpretation2.adapter.SkuItem;
import com.obreno.dreaminterpretation2.app.MyApplication;
import com.obreno.dreaminterpretation2.helper.AlertDialogUtils;
import com.obreno.dreaminterpretation2.helper.PrefManager;
import com.obreno.dreaminterpretation2.helper.SQLiteDB;
import com.obreno.dreaminterpretation2.util.IabHelper;
import com.obreno.dreaminterpretation2.util.IabResult;
import com.obreno.dreaminterpretation2.util.Inventory;
import com.obreno.dreaminterpretation2.util.Purchase;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Shop extends Fragment {
    private static final String TAG = "Fragment_Shop";
    private static final String Exception = "Exception";

    /**
     * Store product id for ad removal; it is also used as the OneSignal tag key.
     */
    static final String SKU_PREMIUM = "RemoveAds";

    /**
     * Request code passed to the purchase flow, so that the returning activity result can be
     * matched to it.
     */
    static final int RC_REQUEST = 10001;

    /**
     * Set when the inventory or a finished purchase shows the RemoveAds purchase; updateActivation
     * does its work only when this is true.
     */
    boolean mIsPremium = false;

    // The helper object
    IabHelper mHelper;
    SkuAdapter adapter;
    ListView listView;
    ProgressBar waitProgress;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.shop, container, false);
        listView = (ListView) view.findViewById(R.id.sku_listview);
        listView.setOnItemClickListener(payClick);
        waitProgress = (ProgressBar) view.findViewById(R.id.waitProgress);
        // The progress bar stays visible until setListViewAdapter runs after the inventory query.
        updateUi(false);
        // Public key of the store, used to verify purchase signatures.
        String base64EncodedPublicKey = "MIHNMA0GCSqGSIb3DQEBAQUAA4G7ADCBtwKBrwDwCVZgEgnNJq8a8iPM/YfOvWIjOqwMnOeDdBwflEzwqrgDTNID/fk3ZH+VdMJj1Gl9WyselVSJgOalh5q2BS1yrQEclS0+lU5NiFvi8APFb7CsOsuniAC6USzg/3y0q5DmIRxJUtRqFHB2vNjERsk6EFUbnti/pskGOIOT2qQIJv6nCUaXoWVjBm6HpnyJZHb61FE4pMCsD+Gof7l8R7uhGT1LlO88Xkld4H2UsL0CAwEAAQ==";


        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        // The helper gets the fragment context and the key used to check purchase signatures, and
        // debug logging is turned off.
        mHelper = new IabHelper(getContext(), base64EncodedPublicKey);

        mHelper.enableDebugLogging(false);


        try {
            // Setup is asynchronous and reports to mHelperStartUpListener. IllegalStateException
            // is only printed, while any other exception goes to failedSetup to show guidance.
            mHelper.startSetup(mHelperStartUpListener);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            failedSetup(e);
        }
        return view;
    }

    /**
     * Chooses a dialog from the exception message. A bind refusal on API 23 and up offers this
     * app's details settings page, on older APIs it offers the general settings screen, and any
     * other failure offers a store install page. Each case is also tracked. A null message throws
     * inside the method, and the outer catch only prints it, so no dialog appears.
     */
    private void failedSetup(Exception e) {
        try {
            AlertDialogUtils dialogUtils = new AlertDialogUtils(getContext());

            if (e.getMessage().startsWith("Not allowed to bind to service Intent")) {
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= Build.VERSION_CODES.M) {
                    Intent i = new Intent();
                    // Opens this package's details screen as a new task, kept out of the back
                    // history and the recents list.
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).addCategory(Intent.CATEGORY_DEFAULT).setData(Uri.parse("package:" + getActivity().getPackageName()))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    dialogUtils
                            .showAlertDialog(getString(R.string.IAB_Error),
                                    getString(R.string.IAB_EnablePermision), i, R.mipmap.ic_payment, true, true);
                    MyApplication.getInstance().trackEvent(Exception, TAG, "Android 6 : " + e.toString());
                } else {
                    Intent dialogIntent = new Intent(Settings.ACTION_SETTINGS);
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dialogUtils
                            .showAlertDialog(getString(R.string.IAB_Error),
                                    getString(R.string.IAB_UninstallApp), dialogIntent, R.mipmap.ic_payment, true, false);
                    MyApplication.getInstance().trackEvent(Exception, TAG, "Android API " + sdk + " : " + e.toString());
                }
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://cafebazaar.ir/install/?l=fa"));
                dialogUtils
                        .showAlertDialog(getString(R.string.IAB_Error),
                                getString(R.string.IAB_bazaar), i, R.mipmap.ic_payment, true, true);
                MyApplication.getInstance().trackEvent(Exception, TAG, getString(R.string.IAB_bazaar) + " : " + e.toString());
            }
            e.printStackTrace();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }


    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Errors from dispose are only printed. mHelper is set to null in every case, so listeners
        // that run later see null and stop.
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mHelper = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;
        // With no helper the result is dropped. When handleActivityResult returns false, the
        // result goes to the default fragment handling instead.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Replaces the list with a one-item adapter and hides the progress bar. The inventory listener
     * calls this on each of its paths, which is what ends the waiting state.
     */
    public void setListViewAdapter(String id, String title, String content, String price) {
        SkuItem skuItem = new SkuItem();
        skuItem.title = title;
        skuItem.id = id;
        skuItem.content = content;
        skuItem.price = price;
        SkuItem[] items = {skuItem};
        adapter = new SkuAdapter(getContext(), items);
        listView.setAdapter(adapter);
        updateUi(true);
    }


    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Disposed of in the meantime, or a failure: show the default item.
            if (mHelper == null || result.isFailure()) {
                // With no helper or a failed query, the string-resource defaults are shown with an
                // empty price and no purchase check is made.
                try {
                    setListViewAdapter(SKU_PREMIUM, getString(R.string.sku_title), getString(R.string.sku_content), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            try {
                // The details are looked up three times. Any exception while reading them falls
                // back to the string-resource defaults with an empty price.
                setListViewAdapter(SKU_PREMIUM, inventory.getSkuDetails(SKU_PREMIUM).getTitle(), inventory.getSkuDetails(SKU_PREMIUM).getDescription(), inventory.getSkuDetails(SKU_PREMIUM).getPrice());
            } catch (Exception e) {
                try {
                    setListViewAdapter(SKU_PREMIUM, getString(R.string.sku_title), getString(R.string.sku_content), "");
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                e.printStackTrace();
            }
            Log.d(TAG, "Query inventory was successful.");

            // Do we have the premium upgrade?
            try {
                // A non-null purchase for RemoveAds counts as premium, and its token is passed on.
                // When there is no purchase, null is passed, but updateActivation then does
                // nothing because mIsPremium is false.
                Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
                mIsPremium = (premiumPurchase != null);
                updateActivation((premiumPurchase != null) ? premiumPurchase.getToken() : null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };


    // Listener that's called when we finish getting ready for doing the purchase
    IabHelper.OnIabSetupFinishedListener mHelperStartUpListener = new IabHelper.OnIabSetupFinishedListener() {
        public void onIabSetupFinished(IabResult result) {
            Log.i("finished", "mHelperStartUpListener");
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                // IAB is set up. Now, let's get an inventory of stuff we own.
                try {
                    // RemoveAds is listed explicitly and details are requested, so the inventory
                    // can supply the title, description and price.
                    List<String> additionalSkuList = new ArrayList<String>();
                    additionalSkuList.add(SKU_PREMIUM);
                    mHelper.queryInventoryAsync(true, additionalSkuList, mGotInventoryListener);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    };


    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.i("finished", "mPurchaseFinishedListener");
            // The result is ignored after disposal or on failure, so no message is shown for a
            // purchase that failed or was cancelled.
            if (mHelper == null) return;

            if (result.isFailure()) {
                return;
            }
            Log.d(TAG, "Purchase successful.");
            // Only the RemoveAds product marks the user premium and triggers activation.
            if (purchase.getSku().equals(SKU_PREMIUM)) {
                // bought the premium upgrade!
                mIsPremium = true;
                updateActivation(purchase.getToken());
            }
        }
    };

    /**
     * Launches the purchase flow for the tapped item's store id, with request code RC_REQUEST and
     * payload "Yes". Any exception from the launch is only printed.
     */
    AdapterView.OnItemClickListener payClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (adapter != null) {
                    SkuItem skuItem = (SkuItem) adapter.getItem(position);
                    if (skuItem != null) {
                        mHelper.launchPurchaseFlow(getActivity(), skuItem.id, RC_REQUEST,
                                mPurchaseFinishedListener, "Yes");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * true hides the progress bar and false shows it.
     */
    private void updateUi(Boolean flag) {
        if (flag)
            waitProgress.setVisibility(View.GONE);
        else
            waitProgress.setVisibility(View.VISIBLE);
    }

    /**
     * When mIsPremium is set, this shows a success dialog, tags the user in OneSignal with
     * RemoveAds set to the purchase token, and saves the token through PrefManager.setPay. Any
     * exception is printed, and a failure midway leaves the remaining steps undone.
     */
    private void updateActivation(String id) {
        try {
            SQLiteDB db = new SQLiteDB(getContext());
            if (mIsPremium) {
                AlertDialogUtils dialogUtils = new AlertDialogUtils(getContext());
                dialogUtils
                        .showAlertDialog(getString(R.string.shop_successfulltitle),
                                getString(R.string.shop_successfullcontent), null, R.mipmap.ic_payment, true, false);
                OneSignal.sendTag(SKU_PREMIUM, id);
                PrefManager prefManager = new PrefManager(getContext());
                prefManager.setPay(id);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
