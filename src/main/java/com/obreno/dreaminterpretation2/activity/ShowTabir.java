/*
 * Shows one record chosen by the integer "id" intent extra. Its HTML content goes into a text view
 * in the fa.ttf font and its title into the action bar, and a plain-text copy is kept in content
 * for sharing. onCreate opens the SQLiteDB held in db, the options menu then reads and toggles
 * that record's favorite flag through it, and onStop closes it. The ad area is hidden when
 * PrefManager reports a payment, and most failures are swallowed or sent to
 * MyApplication.trackEvent instead of ending the screen.
 */
package com.obreno.dreaminterpretation2.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obreno.dreaminterpretation2.R;
import com.obreno.dreaminterpretation2.app.MyApplication;
import com.obreno.dreaminterpretation2.helper.PrefManager;
import com.obreno.dreaminterpretation2.helper.SQLiteDB;

public class ShowTabir extends AppCompatActivity {
    /**
     * Plain-text copy of the record's HTML, filled in onCreate and used as the share text; it
     * stays empty if no row was found.
     */
    String content = "";
    /**
     * Record id taken from the intent; 0 when the extra is absent.
     */
    int id = 0;
    SQLiteDB db;
    /**
     * Menu id for the favorite item added in code; it must not clash with ids inflated from
     * menu_tabir.
     */
    private static final int act_fav = 1;

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // The close is wrapped so a failure here does not escape onStop.
            db.close();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tair_view);
        try {
            // Paid users get the RL_tabligh layout removed; any failure on this path leaves it
            // visible.
            PrefManager pref = new PrefManager(getBaseContext());
            if (pref.isPay()) {
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.RL_tabligh);
                rl.setVisibility(View.GONE);
            }
            Log.i("pref", pref.isPay() + "");
        } catch (Exception e) {
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            try {
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            } catch (Exception e) {
            }
        }
        Typeface font = Typeface.createFromAsset(getAssets(), "fa.ttf");
        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
        db = new SQLiteDB(getApplicationContext());

        // Only the first row of the cursor is shown, and the cursor is closed afterwards whether
        // or not rows were read.
        Cursor cr = db.getByID(id);
        if (cr != null) {
            if (cr.getCount() > 0) {

                try {
                    // moveToNext puts the fresh cursor on its first row, which is needed before
                    // any column can be read.
                    cr.moveToNext();
                    TextView contentTV = (TextView) findViewById(R.id.TV_tabirView);
                    contentTV.setTypeface(font);
                    // The HTML is parsed twice: once as styled text for display, and once
                    // flattened with toString for the share intent.
                    contentTV.setText(Html.fromHtml(cr.getString(cr.getColumnIndex("content"))));
                    content = Html.fromHtml(cr.getString(cr.getColumnIndex("content"))).toString();
                    String title = cr.getString(cr.getColumnIndex("title"));
                    // The title is applied only when the column is non-null and an action bar
                    // exists.
                    if ((title != null) && (actionBar != null)) {
                        try {
                            actionBar.setTitle(title);
                        } catch (Exception e) {
                            MyApplication.getInstance().trackEvent("Exception", "ShowTabirSetTile", e.toString());
                        }
                    }
                } catch (Exception e) {
                    MyApplication.getInstance().trackEvent("Exception", "ShowTabir", e.toString());
                }
            }
            cr.close();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_tabir, menu);
            // The favorite item is added in code with id act_fav and is always shown on the action
            // bar. Its star follows the stored flag, where 1 means favorite.
            MenuItem favItem = menu.add(Menu.NONE, act_fav, Menu.NONE, getText(R.string.fav).toString());
            favItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (db.getFAV(id) == 1) {
                favItem.setIcon(R.drawable.star_on);
            } else {
                favItem.setIcon(R.drawable.star_off);
            }
            // share Item
            MenuItem shareItem = menu.findItem(R.id.act_share);
            // A share provider is attached to act_share using the text in content, so the shared
            // text is whatever onCreate loaded.
            ShareActionProvider mShareActionProvider = new ShareActionProvider(this);
            MenuItemCompat.setActionProvider(shareItem, mShareActionProvider);
            Intent shareIntent = getDefaultShareIntent();
            if (shareIntent != null) mShareActionProvider.setShareIntent(shareIntent);
        } catch (Exception e) {
            MyApplication.getInstance().trackEvent("Exception", "ShowTabirMenu", e.toString());
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds a plain-text ACTION_SEND intent with the app name as the subject and the record text
     * as the body.
     */
    private Intent getDefaultShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.app_name).toString());
        intent.putExtra(Intent.EXTRA_TEXT, content);
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId() == android.R.id.home) {
            // The up/home button simply finishes the activity.
            this.finish();
        } else if (item.getItemId() == act_fav) {
            // Toggles the flag: 1 becomes 0 and any other value becomes 1. The icon is swapped on
            // the same item to match, without rebuilding the menu.
            if (db.getFAV(id) == 1) {
                db.setFavorit(id, 0);
                item.setIcon(R.drawable.star_off);
            } else {
                db.setFavorit(id, 1);
                item.setIcon(R.drawable.star_on);
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
