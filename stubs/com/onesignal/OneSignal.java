// Stand-in for the OneSignal push SDK, which no registry here serves: only what the app calls.
package com.onesignal;

import java.util.HashMap;
import java.util.Map;

/**
 * Tags are kept on the device, in place of the push server that would receive them.
 */
public class OneSignal {
    private static final Map<String, String> tags = new HashMap<String, String>();

    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }
}
