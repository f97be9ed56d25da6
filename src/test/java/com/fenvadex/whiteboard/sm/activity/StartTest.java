/*
 * Starts whatever activity the package manager gives as the launcher and checks that FastSave has
 * an instance by then. It then taps each of four buttons found by their text. Each tap must start
 * the listed class with the listed category extra, which is null for the two favourite lists. The
 * started intent is then set up as that activity, so each target must open without throwing.
 */
package com.fenvadex.whiteboard.sm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.appizona.yehiahd.fastsave.FastSave;
import com.fenvadex.whiteboard.sm.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

    @Test
    public void launcherReachesEachListAndTheApplicationStartedFastSave() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the launch intent, so the test follows the manifest
        // rather than naming a class.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        assertNotNull(FastSave.getInstance());
        saveScreen(main.getWindow(), "launcher");

        String[][] buttons = {
                {"Whiteboard images", HistoryActivity.class.getName(), "cat_image"},
                {"Screen recordings", HistoryActivity.class.getName(), "cat_video"},
                {"Favourite images", FavImageHistory.class.getName(), null},
                {"Favourite screen recordings", FavScreenRecordingHistoryActivity.class.getName(), null}};
        for (String[] button : buttons) {
            withText(main.getWindow().getDecorView(), button[0]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(button[1], started.getComponent().getClassName());
            assertEquals(button[2], started.getStringExtra(HistoryActivity.CATEGORY));
            Robolectric.buildActivity(Class.forName(button[1]).asSubclass(Activity.class), started).setup();
        }
    }
}
