/*
 * Opens ShowTabir for single entries by id. It checks the shown text and title, the ad area
 * against the paid flag, the text given to the share provider, and the favourite star, together
 * with the favourites list it feeds in MainActivity.
 */
package com.obreno.dreaminterpretation2.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obreno.dreaminterpretation2.Device;
import com.obreno.dreaminterpretation2.R;
import com.obreno.dreaminterpretation2.Variable;
import com.obreno.dreaminterpretation2.helper.PrefManager;
import com.obreno.dreaminterpretation2.helper.SQLiteDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowTabirTest {
    /**
     * The id of the star item that ShowTabir adds.
     */
    private static final int ACT_FAV = 1;

    /**
     * Passes the entry id in the "id" extra and takes the activity through setup.
     */
    private ShowTabir open(int id) {
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), ShowTabir.class).putExtra("id", id);
        return Robolectric.buildActivity(ShowTabir.class, entry).setup().get();
    }

    @Test
    public void showsTheEntryAndHidesTheAdOnlyForAPayingUser() {
        ShowTabir shown = open(1);
        assertEquals("دیدن اسب در خواب نشانه عزت و بزرگی است.",
                ((TextView) shown.findViewById(R.id.TV_tabirView)).getText().toString().trim());
        assertEquals("اسب", shown.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.RL_tabligh).getVisibility());

        // The paid flag is checked on a newly opened activity, after a token has been stored
        // through PrefManager.
        new PrefManager(shown).setPay("token");
        assertEquals(View.GONE, open(1).findViewById(R.id.RL_tabligh).getVisibility());
    }

    @Test
    public void shareCarriesThePlainText() throws Exception {
        ShowTabir shown = open(4);
        // The provider hands its intent to the support library's share model, which is not public.
        Method model = Class.forName("android.support.v7.widget.ActivityChooserModel")
                .getMethod("get", Context.class, String.class);
        // The class is not public, so its static get is made accessible. It returns the model for
        // the given history file, which is the file that ShareActionProvider uses by default.
        model.setAccessible(true);
        Object chooser = model.invoke(null, shown, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        Method getIntent = chooser.getClass().getMethod("getIntent");
        getIntent.setAccessible(true);
        // This is the intent the provider was given. Its text must equal entry 4's text after
        // trimming.
        Intent share = (Intent) getIntent.invoke(chooser);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("باران نرم در خواب، رحمت و فراوانی است.", share.getStringExtra(Intent.EXTRA_TEXT).trim());
    }

    @Test
    public void theStarTogglesTheFavouriteAndTheFavouritesFollow() throws Exception {
        ShowTabir shown = open(2);
        SQLiteDB db = new SQLiteDB(shown);
        // The first tap marks entry 2 as a favourite, and getFAV reads that back as 1.
        shadowOf(shown).clickMenuItem(ACT_FAV);
        assertEquals(1, db.getFAV(2));

        FragmentActivity main = Device.launch();
        // Menu item 32 is section 0, position -10, the favourites list, which now holds only entry
        // 2's title.
        ListView favourites = Device.pick(main, Variable.alphabets.length);
        assertEquals(-10, Variable.position);
        assertEquals(Arrays.asList("استخر"), Device.rows(favourites));

        // Tapping the same item again sets the flag back to 0, so the star toggles.
        shadowOf(shown).clickMenuItem(ACT_FAV);
        assertEquals(0, db.getFAV(2));
    }
}
