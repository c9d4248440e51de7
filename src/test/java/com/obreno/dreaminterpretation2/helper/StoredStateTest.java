/*
 * Checks that PrefManager and SQLiteDB keep their state across separate instances built on the
 * same Robolectric application, so the values must live in shared storage and not in the objects.
 * For PrefManager, a login session and several flags are set on one instance and read on a second.
 * A logout through the second instance is then checked through the first. SQLiteDB covers the
 * setting table and the popup-message queue.
 */
package com.obreno.dreaminterpretation2.helper;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoredStateTest {

    @Test
    public void prefManagerKeepsWhatIsSetUntilLogout() {
        PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());
        pref.createLoginSession("user@example.com");
        pref.encrementEnter();
        pref.setKeyClickBackpress(true);
        pref.setPay("token");
        pref.setFirstUsed();

        PrefManager again = new PrefManager(RuntimeEnvironment.getApplication());
        assertTrue(again.isLoggedIn());
        assertEquals("user@example.com", again.getEmail());
        // The expected 2 is the total after createLoginSession and one encrementEnter call, so a
        // change to either call's effect on the count breaks this.
        assertEquals(2, again.getCountEnter());
        assertTrue(again.getKeyClickBackPress());
        assertTrue(again.isPay());
        assertTrue(again.getFirstUsed());

        again.logout();
        // The logout ran on the other instance, so its clearing must reach the shared store and
        // not just that object.
        assertFalse(pref.isLoggedIn());
        assertNull(pref.getEmail());
        assertFalse(pref.isPay());
        assertFalse(pref.getFirstUsed());
    }

    @Test
    public void theSettingTableKeepsAState() {
        SQLiteDB db = new SQLiteDB(RuntimeEnvironment.getApplication());
        db.setSetting(1, 1);
        assertEquals(1, new SQLiteDB(RuntimeEnvironment.getApplication()).getSetting(1));
    }

    @Test
    public void aPopupMessageIsPendingUntilItIsViewed() {
        SQLiteDB db = new SQLiteDB(RuntimeEnvironment.getApplication());
        db.setMessage("خبر", "پیام", "", true);
        db.setMessage("یادداشت", "پیام", "", false);
        Cursor pending = db.getPopUpMessage();
        // Only the message stored with true is pending, so the one stored with false stays out of
        // the popup cursor.
        assertEquals(1, pending.getCount());
        pending.moveToNext();
        assertEquals("خبر", pending.getString(pending.getColumnIndex(SQLiteDB.ME_TITLE)));
        // Marks the message viewed by its title, which leaves no pending message.
        db.setViewMessage("خبر");
        assertEquals(0, db.getPopUpMessage().getCount());
    }
}
