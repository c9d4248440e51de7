/*
 * Test helpers that set up the device and drive the app through its own views. installStore
 * registers a billing service for the store's bind intent, launch starts the launcher activity,
 * pick taps a menu item, rows reads what a list shows, and waitFor lets background work report
 * back. installStore must run before launch, or IabHelper.startSetup finds no service.
 */
package com.obreno.dreaminterpretation2;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.android.vending.billing.StandInBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device as the tests and the start command see it: the store's stand-in billing service
 * installed, and the app launched the way the launcher does.
 */
public class Device {

    /**
     * The resolve info makes queryIntentServices return one match. The bind mapping makes
     * bindService connect to this StandInBillingService instance under the same component name.
     */
    public static void installStore() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND").setPackage("com.farsitel.bazaar");
        ResolveInfo store = new ResolveInfo();
        store.serviceInfo = new ServiceInfo();
        store.serviceInfo.packageName = "com.farsitel.bazaar";
        store.serviceInfo.name = StandInBillingService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, store);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(store.serviceInfo.packageName, store.serviceInfo.name), new StandInBillingService());
    }

    /**
     * Starts the activity that the manifest names for the launcher.
     */
    public static FragmentActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The activity class comes from the manifest's launch intent. setup then takes it through
        // create, start, resume and becoming visible.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return (FragmentActivity) Robolectric.buildActivity(main, launch).setup().get();
    }

    /**
     * Picks a menu item of the start activity, as the user does, and returns the list then shown.
     */
    public static ListView pick(FragmentActivity main, int item) {
        ((ListView) main.findViewById(R.id.LV_menu)).performItemClick(null, item, item);
        // The tap commits a fragment transaction, which runs only when the main looper is idled.
        // The result is null when the new fragment has no LV_alphabet, as with the shop.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) main.findViewById(R.id.LV_alphabet);
    }

    /**
     * The rows a list shows: a row's "title", or the row itself.
     */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // With no adapter set the list of rows is empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Map rows show their "title" value, and other rows show String.valueOf of the row.
            rows.add(String.valueOf(row instanceof Map ? ((Map<?, ?>) row).get("title") : row));
        }
        return rows;
    }

    /**
     * Runs the main looper until work done off the main thread has reported back.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Tries at most 500 rounds of 10 ms each, about five seconds. If done never turns true it
        // returns quietly and leaves the caller's assertions to fail.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
