/*
 * Opens the shop fragment from the menu, with and without the store's billing service. It checks
 * the listed product, the purchase result path and the paid flag in PrefManager, which changes
 * only on a successful purchase. Tests that set StandInBillingService.buyIntent get a buy intent
 * started when they tap.
 */
package com.obreno.dreaminterpretation2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.android.vending.billing.StandInBillingService;
import com.obreno.dreaminterpretation2.Device;
import com.obreno.dreaminterpretation2.R;
import com.obreno.dreaminterpretation2.activity.MainActivity;
import com.obreno.dreaminterpretation2.adapter.SkuItem;
import com.obreno.dreaminterpretation2.helper.PrefManager;
import com.obreno.dreaminterpretation2.util.IabResult;
import com.obreno.dreaminterpretation2.util.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fragment_ShopTest {
    /**
     * Purchase json carrying the productId and purchaseToken fields that Purchase reads.
     */
    private static final String PREMIUM = "{\"productId\":\"RemoveAds\",\"purchaseToken\":\"token-1\"}";

    @After
    public void unpaidStore() {
        // buyIntent is static, so it is reset after each test and one test's value does not reach
        // the next.
        StandInBillingService.buyIntent = null;
    }

    private Fragment_Shop openShop() throws Exception {
        FragmentActivity main = Device.launch();
        // The shop is the last menu item.
        Device.pick(main, ((ListView) main.findViewById(R.id.LV_menu)).getCount() - 1);
        return (Fragment_Shop) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Fragment_Shop openShopWithTheStore() throws Exception {
        Device.installStore();
        final Fragment_Shop shop = openShop();
        // Setup and the inventory query report back on later main-looper passes. waitFor idles the
        // looper until the adapter has been set.
        Device.waitFor(() -> shop.adapter != null);
        return shop;
    }

    private boolean paid() {
        return new PrefManager(RuntimeEnvironment.getApplication()).isPay();
    }

    @Test
    public void listsTheLocalProductAndTheUserStaysUnpaid() throws Exception {
        Fragment_Shop shop = openShopWithTheStore();
        SkuItem item = (SkuItem) shop.listView.getAdapter().getItem(0);
        assertEquals(shop.getString(R.string.sku_title), item.title);
        assertEquals(shop.getString(R.string.sku_content), item.content);
        assertEquals(View.GONE, shop.waitProgress.getVisibility());
        assertFalse(paid());
    }

    @Test
    public void aTapOnTheProductFailsAndChangesNothing() throws Exception {
        Fragment_Shop shop = openShopWithTheStore();
        // With buyIntent null, the tap starts no intent sender and shows no dialog.
        shop.listView.performItemClick(null, 0, 0);
        assertNull(shadowOf(shop.getActivity()).getLastIntentSenderRequest());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(paid());
    }

    @Test
    public void aPurchaseResultWithABadSignatureIsRefused() throws Exception {
        StandInBillingService.buyIntent = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Fragment_Shop shop = openShopWithTheStore();
        shop.listView.performItemClick(null, 0, 0);
        // The buy intent was started under RC_REQUEST, and the result below must carry that code
        // to match the pending purchase.
        assertEquals(Fragment_Shop.RC_REQUEST, shadowOf(shop.getActivity()).getLastIntentSenderRequest().requestCode);

        // The result passes through MainActivity.onActivityResult to the fragment, and the log
        // line shows the helper took it. verify fails on this signature, so no dialog appears and
        // the user stays unpaid.
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", PREMIUM).putExtra("INAPP_DATA_SIGNATURE", "AAAA");
        shadowOf(shop.getActivity()).callOnActivityResult(Fragment_Shop.RC_REQUEST, Activity.RESULT_OK, result);
        boolean handled = false;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Fragment_Shop")) {
            handled |= log.msg.equals("onActivityResult handled by IABUtil.");
        }
        assertTrue(handled);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(paid());
    }

    @Test
    public void withoutABillingServiceTheHelpDialogShows() throws Exception {
        // There is no installStore here, so setup finds no billing service and the fragment shows
        // the help dialog instead.
        Fragment_Shop shop = openShop();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shop.getString(R.string.IAB_bazaar), shadowOf(help).getMessage());
    }

    @Test
    public void aVerifiedPurchaseMakesTheUserPaying() throws Exception {
        // The listener is called directly, so this covers only what the fragment does with a
        // success: a success dialog and a stored paid flag.
        Fragment_Shop shop = openShopWithTheStore();
        // What reaches the listener has passed the signature check.
        shop.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Success"),
                new Purchase("inapp", PREMIUM, "signature"));
        assertEquals(shop.getString(R.string.shop_successfulltitle),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(paid());
    }
}
