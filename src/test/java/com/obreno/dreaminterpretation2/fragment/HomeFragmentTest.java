/*
 * Launches MainActivity before each test and drives HomeFragment through the menu: a letter's list
 * and opening an entry, search, messages with links, other apps and the sleep-time popup.
 * section(n) picks the nth name in R.array.sections, so the constants follow that order.
 * MainActivity maps them to positions -20, -30 and -40.
 */
package com.obreno.dreaminterpretation2.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.obreno.dreaminterpretation2.Device;
import com.obreno.dreaminterpretation2.R;
import com.obreno.dreaminterpretation2.Variable;
import com.obreno.dreaminterpretation2.activity.ShowTabir;
import com.obreno.dreaminterpretation2.helper.SQLiteDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private static final int OTHER_APPS = 1, MESSAGES = 2, SLEEP_TIMES = 3;
    FragmentActivity main;

    @Before
    public void start() throws Exception {
        main = Device.launch();
    }

    private ListView pick(int item) {
        return Device.pick(main, item);
    }

    private ListView section(int section) {
        return pick(Variable.alphabets.length + section);
    }

    @Test
    public void aLetterListsItsTitlesAndATapOpensTheEntry() {
        // Item 1 is the second letter. Tapping row 1 should open ShowTabir with that row's entry
        // id, here 5.
        ListView list = pick(1);
        assertEquals(1, Variable.position);
        assertEquals(asList("باران", "باغ"), Device.rows(list));

        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowTabir.class.getName(), opened.getComponent().getClassName());
        assertEquals(5, opened.getIntExtra("id", 0));
    }

    @Test
    public void searchListsTitlesFromTwoCharacters() {
        ListView list = pick(1);
        EditText search = (EditText) main.findViewById(R.id.ET_search);
        // One character leaves the letter's list as it is. From two characters the list shows
        // matching titles, including ones filed under another letter. Going back to one character
        // keeps the last results.
        search.setText("م");
        assertEquals(asList("باران", "باغ"), Device.rows(list));
        search.setText("ما");
        assertEquals(asList("ماه", "مار"), Device.rows(list));
        search.setText("م");
        assertEquals(asList("ماه", "مار"), Device.rows(list));
    }

    @Test
    public void messagesListNewestFirstAndATapOpensItsLink() {
        SQLiteDB db = new SQLiteDB(main);
        // The messages are stored in this order, and the list shows the later one first.
        db.setMessage("قدیمی", "پیام اول", "https://example.com/a", false);
        db.setMessage("تازه", "پیام دوم", "", false);
        ListView list = section(MESSAGES);
        assertEquals(asList("تازه", "قدیمی"), Device.rows(list));

        // A message with an empty link starts nothing when tapped, while one with a link opens
        // that address.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        list.performItemClick(null, 1, 1);
        assertEquals("https://example.com/a", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void otherAppsOpenTheStoreElseTheWeb() {
        ListView list = section(OTHER_APPS);
        // One row for each entry of Variable.otherapppakacgename.
        assertEquals(11, Device.rows(list).size());
        list.performItemClick(null, 0, 0);
        // The first attempt is a bazaar: details address for the app id.
        assertEquals("bazaar://details?id=" + Variable.otherapppakacgename[0],
                shadowOf(main).getNextStartedActivity().getDataString());

        // Nothing handles bazaar: here, only the web address has a browser.
        shadowOf(main.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/" + Variable.otherapppakacgename[1]));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, starting the bazaar: address fails, so the fallback opens the
        // store's web page for the same id, which the registered browser resolves.
        list.performItemClick(null, 1, 1);
        assertEquals(web.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theFirstSleepTimesShowTheirPopup() {
        ListView list = section(SLEEP_TIMES);
        // Row 2's popup has the third sleep time as its title and shows the datofghamari text.
        list.performItemClick(null, 2, 2);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getResources().getStringArray(R.array.timeSleep)[2], shadowOf(popup).getTitle());
        assertEquals(main.getString(R.string.datofghamari), shadowOf(popup).getMessage());
    }
}
