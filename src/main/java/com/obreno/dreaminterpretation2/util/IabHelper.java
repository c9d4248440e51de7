/*
 * Talks to the store's billing service through its AIDL interface. startSetup binds and checks
 * that in-app items are supported; after that, queryInventoryAsync, launchPurchaseFlow and
 * handleActivityResult may be used, and dispose unbinds. The setup flag, the bound service and one
 * pending purchase (its request code and listener) live in fields that these calls share.
 * Inventory queries run on a worker thread and report on the main looper. Purchases start an
 * intent sender from the caller's activity, and that activity's onActivityResult must pass the
 * result to handleActivityResult. Every signed purchase is checked against the public key before
 * it is reported.
 */
package com.obreno.dreaminterpretation2.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/** In-app billing (API 3) against the Cafe Bazaar billing service. */
public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final int API = 3;
    private static final String INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private Context mContext;
    private final String mPackageName, mPublicKey;
    /**
     * mSetupDone becomes true only when the bound service reports that in-app billing is
     * supported. queryInventoryAsync and launchPurchaseFlow throw IllegalStateException while it
     * is false.
     */
    private boolean mDebug, mSetupDone;
    private IInAppBillingService mService;
    private ServiceConnection mConn;
    /**
     * Together with mPurchaseListener this describes the single purchase in flight. A new launch
     * overwrites both, and handleActivityResult clears the listener.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx;
        mPackageName = ctx.getPackageName();
        mPublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebug = enable;
    }

    private void log(String msg) {
        if (mDebug) Log.d(TAG, msg);
    }

    /**
     * Setup is asynchronous: this returns once the bind is requested. The listener is called later
     * from onServiceConnected, on the main thread.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        Intent intent = new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND").setPackage("com.farsitel.bazaar");
        // The bind intent is limited to the store's package. If nothing there answers it, an
        // UnsupportedOperationException is thrown before anything is bound, so callers must be
        // ready for it.
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            throw new UnsupportedOperationException("Billing service unavailable on device.");
        }
        mConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                try {
                    // asInterface gives null for a null binder. Throwing here folds that case into
                    // the -1001 result below.
                    if (mService == null) throw new RemoteException("No billing interface.");
                    // 0 means supported, and any other code is passed on unchanged in the result.
                    int response = mService.isBillingSupported(API, mPackageName, INAPP);
                    result = new IabResult(response, response == 0 ? "Setup successful." : "Billing not supported.");
                } catch (RemoteException e) {
                    result = new IabResult(-1001, "RemoteException while setting up in-app billing.");
                }
                // This is set before the listener runs, so the listener may query or buy right
                // away. A failed setup leaves it false, so a second startSetup is not refused.
                mSetupDone = result.isSuccess();
                log("Setup finished: " + result);
                if (listener != null) listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service reference is dropped. mConn stays set, so dispose still unbinds
                // it.
                mService = null;
            }
        };
        // A SecurityException from a refused bind reaches the caller as it is.
        mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
    }

    // The response code may come as an Integer or a Long; absent means OK.
    @SuppressWarnings("deprecation")
    private static int responseCode(Bundle b) {
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    /**
     * Runs queryInventory on a new thread and posts the outcome to the main looper, so the
     * listener, which must not be null, runs on the main thread. Sku details are fetched only when
     * querySkuDetails is true and moreSkus is non-empty.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up.");
        // The service is read once here, and the worker keeps using this reference even if the
        // connection drops or dispose runs meanwhile.
        final IInAppBillingService s = mService;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Inventory inv = new Inventory();
            IabResult r;
            try {
                r = queryInventory(s, inv, querySkuDetails ? moreSkus : null);
            } catch (Exception e) { // RemoteException, JSONException, or a malformed reply
                // Any failure becomes -1001. Purchases already added to inv are still handed to
                // the listener.
                r = new IabResult(-1001, "Error refreshing inventory: " + e);
            }
            IabResult result = r;
            log("Query inventory finished: " + result);
            handler.post(() -> listener.onQueryInventoryFinished(result, inv));
        }).start();
    }

    private IabResult queryInventory(IInAppBillingService s, Inventory inv, List<String> skus)
            throws RemoteException, JSONException {
        String token = null;
        // The first page is requested with a null token. Each reply may carry a continuation token
        // for the next page, and an empty or missing token ends the loop. A non-zero code on any
        // page returns at once and keeps the pages already read in inv.
        do {
            Bundle b = s.getPurchases(API, mPackageName, INAPP, token);
            if (responseCode(b) != 0) return new IabResult(responseCode(b), "Error querying owned items.");
            ArrayList<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> sigs = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists are parallel: signature i belongs to purchase i. A purchase that fails
            // verify is logged and left out, so it never shows as owned.
            for (int i = 0; i < data.size(); i++) {
                if (verify(mPublicKey, data.get(i), sigs.get(i))) {
                    inv.addPurchase(new Purchase(INAPP, data.get(i), sigs.get(i)));
                } else {
                    Log.w(TAG, "Purchase signature verification failed, not adding: " + data.get(i));
                }
            }
            token = b.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(token));
        if (skus != null && !skus.isEmpty()) {
            Bundle q = new Bundle();
            q.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
            Bundle b = s.getSkuDetails(API, mPackageName, INAPP, q);
            if (responseCode(b) != 0) return new IabResult(responseCode(b), "Error querying sku details.");
            for (String json : b.getStringArrayList("DETAILS_LIST")) inv.addSkuDetails(new SkuDetails(json));
        }
        return new IabResult(0, "Inventory refresh successful.");
    }

    /**
     * Asks the service for a buy intent for sku and starts it from act. The outcome arrives in
     * act's onActivityResult under requestCode and reaches listener through handleActivityResult.
     * A failure before the start calls listener at once with a null purchase and records nothing,
     * and listener must not be null.
     */
    @SuppressWarnings("deprecation")
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up.");
        try {
            Bundle b = mService.getBuyIntent(API, mPackageName, sku, INAPP, extraData);
            if (responseCode(b) != 0) {
                listener.onIabPurchaseFinished(new IabResult(responseCode(b), "Unable to buy item " + sku), null);
                return;
            }
            PendingIntent pendingIntent = b.getParcelable("BUY_INTENT");
            // These are recorded before the start so that handleActivityResult can match the
            // result.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException | RemoteException e) {
            // The pending purchase is dropped, so a later result with this request code returns
            // false rather than reaching the listener a second time.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(-1004, "Failed to send purchase intent: " + e), null);
        }
    }

    /**
     * Returns false when the result does not belong to the pending purchase, so the caller can
     * handle it another way. Otherwise it consumes the pending listener and calls it exactly once.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is cleared before it is called, so a repeated result returns false and the
        // listener may start a new purchase.
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(-1002, "Null data in purchase result."), null);
            return true;
        }
        IabResult result;
        Purchase purchase = null;
        int response = responseCode(data.getExtras());
        String json = data.getStringExtra("INAPP_PURCHASE_DATA");
        String sig = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Only RESULT_OK together with store code 0 can yield a purchase. Data whose signature
        // fails verify, such as "AAAA", gives -1003 and a null purchase. RESULT_CANCELED gives
        // -1005 whatever code the extras hold.
        if (resultCode == Activity.RESULT_OK && response == 0) {
            try {
                // Missing extras are treated like json that does not parse and end as -1002.
                if (json == null || sig == null) throw new JSONException("Purchase data or signature missing.");
                Purchase p = new Purchase(INAPP, json, sig);
                if (verify(mPublicKey, json, sig)) {
                    result = new IabResult(0, "Success");
                    purchase = p;
                } else {
                    result = new IabResult(-1003, "Signature verification failed for sku " + p.getSku());
                }
            } catch (JSONException e) {
                result = new IabResult(-1002, "Bad purchase data: " + e.getMessage());
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(-1005, "User cancelled.");
        } else {
            result = new IabResult(-1006, "Unknown purchase response.");
        }
        log("Purchase finished: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Unbinds and clears all state, including the pending listener. After this,
     * handleActivityResult returns false and the calls that check setup throw
     * IllegalStateException.
     */
    public void dispose() {
        if (mConn != null && mContext != null) {
            try {
                mContext.unbindService(mConn);
            } catch (IllegalArgumentException e) {
                log("Service was not bound: " + e);
            }
        }
        mSetupDone = false;
        mConn = null;
        mService = null;
        mContext = null;
        mPurchaseListener = null;
    }

    // Checks data against its base64 signature with the store's RSA public key.
    private static boolean verify(String base64Key, String data, String signature) {
        if (TextUtils.isEmpty(base64Key) || TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) return false;
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT))));
            sig.update(data.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Bad base64, a bad key or any crypto error counts as a failed check and is not
            // thrown. The key is base64 X.509 SubjectPublicKeyInfo, and the UTF-8 bytes of data
            // are checked with SHA1withRSA.
            return false;
        }
    }
}
