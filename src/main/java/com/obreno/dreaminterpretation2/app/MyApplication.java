/*
 * Keeps a static reference to the running Application, set in onCreate, and writes events and
 * exceptions to logcat under one tag.
 */
package com.obreno.dreaminterpretation2.app;

import android.app.Application;
import android.util.Log;

/**
 * The application named in the manifest. Events and exceptions are recorded in the log.
 */
public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this has run.
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void trackEvent(String category, String action, String label) {
        // The parts are joined with string concatenation, so a null part shows as "null".
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public void trackException(Exception e) {
        Log.e(TAG, "Exception", e);
    }
}
