/*
 * Builds one menu from the letters followed by the section names. Each tap either sets a new
 * Variable.position and puts a fresh HomeFragment in the container, or puts the shop fragment
 * there. Taps go through select, which a fresh start also calls once for item 0. Results of
 * activities started from here, such as the purchase flow, are passed on to whichever fragment is
 * in the container.
 */
package com.obreno.dreaminterpretation2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obreno.dreaminterpretation2.R;
import com.obreno.dreaminterpretation2.Variable;
import com.obreno.dreaminterpretation2.fragment.Fragment_Shop;
import com.obreno.dreaminterpretation2.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Launcher activity: a menu of the letters, then of the sections (R.array.sections), beside the
 * fragment that shows the chosen one. It opens on the first letter.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Variable.position of each section, in the order of R.array.sections; the shop, last there, has none.
     */
    private static final int[] SECTIONS = {-10, -20, -30, -40};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Because the letters come first, a section's menu index is alphabets.length plus its
        // index in R.array.sections, and select relies on that. A new ArrayList is needed because
        // Arrays.asList gives a fixed-size list that cannot take addAll.
        List<String> menu = new ArrayList<String>(Arrays.asList(Variable.alphabets));
        menu.addAll(Arrays.asList(getResources().getStringArray(R.array.sections)));
        ListView menuView = (ListView) findViewById(R.id.LV_menu);
        menuView.setAdapter(new ArrayAdapter<String>(this, R.layout.word_item, R.id.Word_title, menu));
        menuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        // On recreation the fragment manager restores the fragment already in the container, so
        // select is skipped and that fragment is not replaced.
        if (savedInstanceState == null) select(0);
    }

    private void select(int item) {
        // This is negative for letters and 0 or more for sections. With 32 letters, item 35 gives
        // section 3 and position -40. Item 36 gives section 4, which is past SECTIONS, so it opens
        // the shop and leaves position unchanged.
        int section = item - Variable.alphabets.length;
        Fragment fragment = new HomeFragment();
        if (section < 0) {
            Variable.position = item;
        } else if (section < SECTIONS.length) {
            Variable.position = SECTIONS[section];
        } else {
            fragment = new Fragment_Shop();
        }
        // commit is asynchronous, so the new fragment is attached on a later pass of the main
        // looper, after select has returned.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * The purchase flow is started from this activity, so its result is handed on to the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With an empty container the result goes no further than the activity itself.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
    }
}
