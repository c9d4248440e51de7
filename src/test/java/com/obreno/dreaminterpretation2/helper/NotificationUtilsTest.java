/*
 * Checks under Robolectric that NotificationUtils.showNotificationMessage posts nothing for the
 * first pair of arguments and exactly one notification for the second, and that the one
 * notification carries the given title and text and cannot be cleared. The AsyncTask executor is
 * replaced before the utils object is built. After each call the main looper is idled, so anything
 * the call queued on the main thread has run before the notification manager's shadow is read.
 */
package com.obreno.dreaminterpretation2.helper;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obreno.dreaminterpretation2.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    @Test
    public void postsOneNotificationAndNothingForAnEmptyMessage() {
        Application app = RuntimeEnvironment.getApplication();
        // The icon download runs at once instead of on a worker thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NotificationUtils utils = new NotificationUtils(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Both the flag and the message differ from the second call, so the empty result holds for
        // this pair of arguments together.
        utils.showNotificationMessage(false, "خالی", "", null, new Intent(app, MainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        utils.showNotificationMessage(true, "عنوان", "متن پیام", null, new Intent(app, MainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // A total of one also shows that the first call left nothing behind.
        assertEquals(1, shown.size());
        assertEquals("عنوان", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("متن پیام", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The bit test passes whatever other flags are set, as long as FLAG_NO_CLEAR is among
        // them.
        assertTrue((shown.get(0).flags & Notification.FLAG_NO_CLEAR) != 0);
    }
}
