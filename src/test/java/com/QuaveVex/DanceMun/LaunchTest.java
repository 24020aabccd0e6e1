/*
 * Checks what launching shows: home inside the main container with mp3.db present, the toolbar
 * greeting for the local hour, the ad counter when a category opens, and the settings menu entry.
 */
package com.QuaveVex.DanceMun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.QuaveVex.DanceMun.utils.Constant;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

public class LaunchTest extends AppHarness {

    @Test
    public void launchReachesHomeWithTheBundledDatabase() {
        launch();
        FragmentHome home = home();
        assertTrue(home.isVisible());
        assertEquals(R.id.fragment, ((android.view.View) home.requireView().getParent()).getId());
        assertTrue(app.getDatabasePath("mp3.db").exists());
    }

    @Test
    public void greetingFollowsTheHour() {
        TimeZone saved = TimeZone.getDefault();
        int[] hours = {0, 11, 12, 15, 16, 18, 19, 23};
        int[] greetings = {R.string.hi_moring, R.string.hi_moring, R.string.hi_afternoon, R.string.hi_afternoon,
                R.string.hi_evening, R.string.hi_evening, R.string.hi_night, R.string.hi_night};
        try {
            for (int i = 0; i < hours.length; i++) {
                int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
                // Picks a GMT offset within -11..12 that makes the local hour equal hours[i]. With
                // UTC 20 and target 0, floorMod(0 - 20 + 11, 24) is 15, minus 11 gives +4, and 20
                // + 4 wraps to 0.
                int offset = Math.floorMod(hours[i] - utcHour + 11, 24) - 11;
                // %+03d gives a sign and two digits, as in GMT+04:00.
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
                // A fresh activity for each hour picks its greeting anew under the new default
                // zone.
                main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
                assertEquals("hour " + hours[i], app.getString(greetings[i]),
                        ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void adGateGoesOnWithoutAnAdAndResetsTheCounter() {
        launch();
        // Below Constant.adDisplay the tap only raises the counter from 1 to 2. At adDisplay it
        // resets to 1, and with no interstitial loaded the category still opens.
        Constant.adCount = 1;
        tap(R.id.recyclerViewCatalog, 0);
        assertEquals(2, (int) Constant.adCount);
        main.onBackPressed();
        idle(10);
        Constant.adCount = Constant.adDisplay;
        tap(R.id.recyclerViewCatalog, 1);
        assertEquals(1, (int) Constant.adCount);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Pop") instanceof FragmentCatalogAndPlaylist);
    }

    @Test
    public void settingsMenuOpensSettingActivity() {
        launch();
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_setting));
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
