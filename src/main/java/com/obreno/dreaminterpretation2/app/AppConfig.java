/*
 * Static constants for push messaging: the application id, the client key, the subscription
 * channel name and the id used for the notification.
 */
package com.obreno.dreaminterpretation2.app;

public class AppConfig {

    /* Configuration variables related to the application */
    public static final String PARSE_APPLICATION_ID = "YOUR_PARSE_APPLICATION_ID";
    public static final String PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";
    public static final String PARSE_CHANNEL = "Dream";
    public static final int NOTIFICATION_ID = 100;
}
