// Stand-in for the OneSignal push SDK, which no registry here serves: only what the app calls.
package com.onesignal;

import org.json.JSONObject;

/**
 * A received push as the extender service hands it to onNotificationProcessing.
 */
public class OSNotificationReceivedResult {
    public Payload payload = new Payload();

    /**
     * OneSignal's payload is a separate, fuller OSNotificationPayload class.
     */
    public static class Payload {
        public String title;
        public JSONObject additionalData;
    }
}
