// Stand-in for the OneSignal push SDK, which no registry here serves: only what the app calls.
package com.onesignal;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives a push as intent extras ("title", and "additionalData" as a JSON string) and hands it to
 * onNotificationProcessing. When that returns false the push is shown as a plain notification;
 * when it returns true nothing is shown.
 */
public abstract class NotificationExtenderService extends Service {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ADDITIONAL_DATA = "additionalData";

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OSNotificationReceivedResult received = new OSNotificationReceivedResult();
        received.payload.title = intent.getStringExtra(EXTRA_TITLE);
        String data = intent.getStringExtra(EXTRA_ADDITIONAL_DATA);
        try {
            received.payload.additionalData = data == null ? null : new JSONObject(data);
        } catch (JSONException e) {
            received.payload.additionalData = null;
        }
        if (!onNotificationProcessing(received)) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // This stub shows only the title, with the app icon, and uses the start id as the
            // notification id, unlike OneSignal, which builds its notification from the full push
            // payload.
            manager.notify(startId, new NotificationCompat.Builder(this)
                    .setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle(received.payload.title)
                    .setAutoCancel(true).build());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
