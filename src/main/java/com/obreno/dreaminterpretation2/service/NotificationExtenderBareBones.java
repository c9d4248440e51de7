/*
 * Processes each incoming OneSignal push before it is displayed: it logs the receipt, then checks
 * the payload's extra data to decide whether the standard notification is shown or suppressed.
 * Push data with a link opens that link in a browser instead of showing a notification. The keys
 * are checked in a fixed order, and the first one found decides the outcome.
 */
package com.obreno.dreaminterpretation2.service;

import android.content.Intent;
import android.net.Uri;

import com.obreno.dreaminterpretation2.app.MyApplication;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;

/**
 * a service we can use to adjust push notifications
 */
public class NotificationExtenderBareBones extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {

        // Starts as true, which suppresses the default notification; only returnUser pushes and
        // pushes without a known key reset it to false.
        boolean OverrideDefaultActivity =true;

        JSONObject data = null;

        try {

            // If reading the payload throws, data stays null and the final branch shows the
            // default notification.
            data = notification.payload.additionalData;
            MyApplication.getInstance().trackEvent("Notification", "Push Recieved", notification.payload.title);

        } catch (Exception e) {

            MyApplication.getInstance().trackException(e);

        }

        // The order matters: a payload holding both activeUser and directLink is suppressed and
        // its link is not opened.
        if (data != null && data.has("activeUser")){
            // nothing to do, the default notification is suppressed

        }else if (data != null && data.has("returnUser")){
            OverrideDefaultActivity = false;

        }else if (data != null && data.has("directLink")){//notification that represents a website link


            String link = data.optString("directLink", null);
            if (link != null) {

                try {

                    Intent fullScreenIntent = new Intent(Intent.ACTION_VIEW);
                    fullScreenIntent.setData(Uri.parse(link));
                    // This flag is required because startActivity is called from a service rather
                    // than from an activity.
                    fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    //open link in new browser tab
                    try{

                        startActivity(fullScreenIntent);

                    }catch (Exception e){

                        MyApplication.getInstance().trackException(e);
                    }

                } catch (Exception e) {

                    MyApplication.getInstance().trackException(e);

                }

            }
        }else {
            OverrideDefaultActivity = false;
        }

        // Returning true tells OneSignal not to display its own notification for this push.
        return OverrideDefaultActivity;
    }

}
