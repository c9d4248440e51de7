/*
 * Starts NotificationExtenderBareBones with a push intent through its NotificationExtenderService
 * base class, then reads what the notification manager shows and which activity was started. The
 * helper first resolves the extender action against the manifest, so every test also fails if the
 * manifest stops naming this service. A direct link opens a view intent and shows nothing. An
 * active-user push shows nothing and opens nothing. Other pushes fall through to the base class's
 * default notification.
 */
package com.obreno.dreaminterpretation2.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationExtenderBareBonesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Delivers a push to the extender service that the manifest names, and returns what is shown.
     */
    private List<Notification> receive(String additionalData, int startId) {
        Intent push = new Intent("com.onesignal.NotificationExtender").setPackage(app.getPackageName());
        String service = app.getPackageManager().resolveService(push, 0).serviceInfo.name;
        assertEquals(NotificationExtenderBareBones.class.getName(), service);
        push.putExtra("title", "خبر تازه").putExtra("additionalData", additionalData);
        // The base class uses the startId as the notification id, so distinct ids make the pushes
        // add up instead of replacing one another.
        Robolectric.buildService(NotificationExtenderBareBones.class, push).create().startCommand(0, startId);
        // Returns every notification shown so far in the test, not just this push's, so the counts
        // grow across calls.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aDirectLinkOpensTheLinkAndShowsNothing() {
        assertEquals(0, receive("{\"directLink\":\"https://example.com/news\"}", 1).size());
        // Takes the intent the service started, which must be a view intent that carries the link.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/news", opened.getDataString());
    }

    @Test
    public void anActiveUserSeesNothingOtherPushesTheDefaultNotification() {
        assertEquals(0, receive("{\"activeUser\":1}", 1).size());
        // Nothing was started either, so this push is dropped rather than opened.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, receive("{\"returnUser\":1}", 2).size());
        List<Notification> shown = receive("{\"offer\":1}", 3);
        // The counts are cumulative: 0 after activeUser, 1 after returnUser, and 2 after offer,
        // with the test taking index 1 as the offer's notification.
        assertEquals(2, shown.size());
        assertEquals("خبر تازه", shown.get(1).extras.getString(Notification.EXTRA_TITLE));
    }
}
