/*
 * Posts a system notification from a title, message, optional icon URL and target intent.
 * showNotificationMessage stores these values in fields and starts an AsyncTask. The task
 * downloads the icon in the background and then builds and posts the notification on the main
 * thread. The task reads the fields when it runs, not when it starts, so a second call before the
 * first task finishes changes what the first one posts.
 */
package com.obreno.dreaminterpretation2.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.obreno.dreaminterpretation2.R;
import com.obreno.dreaminterpretation2.app.AppConfig;
import com.obreno.dreaminterpretation2.app.MyApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationUtils {

    private Context mContext;
    private String title, message, iconUrl;
    private Intent intent;
    private boolean no_clear;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * An empty or null message returns at once without posting anything; no_clear makes the
     * notification one the user cannot clear.
     */
    public void showNotificationMessage(final boolean no_clear, final String title, final String message, final String iconUrl, final Intent intent) {

        // Check for empty push message
        if (TextUtils.isEmpty(message))
            return;

        this.no_clear = no_clear;
        this.title = title;
        this.message = message;
        this.intent = intent;
        this.iconUrl = iconUrl;

        try {

            new sendNotification(mContext).execute("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class sendNotification extends AsyncTask<String, Void, Bitmap> {
        Context ctx;

        public sendNotification(Context context) {
            super();
            this.ctx = context;

        }

        @Override
        protected Bitmap doInBackground(String... params) {
            InputStream in;
            Bitmap networkBitmap = null;

            try {
                // With no icon URL the result is null; a failure to connect or decode also returns
                // null, and onPostExecute then uses the launcher icon.
                if (iconUrl != null && iconUrl != "") {
                    URL url = new URL(iconUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    in = connection.getInputStream();
                    networkBitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    connection.disconnect();
                }
                return networkBitmap;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap v) {
            super.onPostExecute(v);

            int icon = R.mipmap.ic_launcher;
            Bitmap largeIcon = null;

            // The large icon is either the downloaded bitmap or the launcher mipmap, while the
            // small icon is always the launcher mipmap.
            if (v != null) {
                largeIcon = v;
            } else {

                try {
                    largeIcon = BitmapFactory.decodeResource(mContext.getResources(),
                            icon);
                } catch (Exception e) {

                }
            }

            try {
                // The "Push" extra is added to the caller's intent. FLAG_CANCEL_CURRENT replaces
                // any earlier pending intent with request code 0, so the new extras take effect.
                intent.putExtra("Push", 1);
                final PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                        mContext);
                Notification n = mBuilder
                        .setSmallIcon(icon)
                        .setTicker(title)
                        .setWhen(0)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentIntent(resultPendingIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setLargeIcon(largeIcon)
                        .setContentText(message).build();

                // Adds FLAG_NO_CLEAR to the flags the builder set, so "clear all" leaves this
                // notification in place.
                if (no_clear)
                    n.flags |= Notification.FLAG_NO_CLEAR;


                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // The id is fixed, so each new notification replaces the one posted before it. A
                // null intent or any other failure in this block ends in the trackEvent report
                // instead, and nothing is posted.
                notificationManager.notify(AppConfig.NOTIFICATION_ID, n);

            } catch (Exception e) {
                MyApplication.getInstance().trackEvent("Exception", "push", "sync push " + e);
            }
        }
    }

}
