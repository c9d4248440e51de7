/*
 * Launches the app as the launcher does and checks the menu, the first letter's list and where the
 * section and shop items lead.
 */
package com.obreno.dreaminterpretation2.activity;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.obreno.dreaminterpretation2.Device;
import com.obreno.dreaminterpretation2.R;
import com.obreno.dreaminterpretation2.Variable;
import com.obreno.dreaminterpretation2.fragment.Fragment_Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The start, as the README's start command runs it: prints what the screen shows.
     */
    @Test
    public void opensOnTheFirstLetter() throws Exception {
        Device.installStore();
        FragmentActivity main = Device.launch();
        List<String> menu = Device.rows((ListView) main.findViewById(R.id.LV_menu));
        List<String> list = Device.rows((ListView) main.findViewById(R.id.LV_alphabet));
        System.out.println("menu: " + menu + "\nlist: " + list);

        // 32 letters plus the five section names, with the shop last.
        assertEquals(Variable.alphabets.length + 5, menu.size());
        assertEquals(0, Variable.position);
        // These are the titles filed under the first letter, in the order the list shows them.
        assertEquals(Arrays.asList("اسب", "استخر", "انار"), list);
    }

    @Test
    public void aSectionShowsItsScreen() throws Exception {
        FragmentActivity main = Device.launch();
        // Item 32 + 3 is section 3, which select maps to position -40, the sleep-times list.
        ListView sleepTimes = Device.pick(main, Variable.alphabets.length + 3);
        assertEquals(-40, Variable.position);
        assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.timeSleep)), Device.rows(sleepTimes));

        // Item 32 + 4 falls past SECTIONS, so select puts the shop in the container. This test
        // does not call installStore.
        Device.pick(main, Variable.alphabets.length + 4);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Fragment_Shop);
    }
}
