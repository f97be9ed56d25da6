/*
 * Drives the history screen through Robolectric for each category. Tapping a heart must flip the
 * stored favourite flag without dropping the row. Tapping a card must start the slider or player
 * with the right extras. Changes made on that screen must show up once the history is back in
 * front. open builds and fills the screen; over pauses and stops it, runs the started screen
 * inside a callback, then restarts and resumes it, as a device would when returning.
 */
package com.fenvadex.whiteboard.sm.activity;

import static com.fenvadex.whiteboard.sm.activity.FavouriteListsTest.click;
import static com.fenvadex.whiteboard.sm.activity.FavouriteListsTest.name;
import static com.fenvadex.whiteboard.sm.activity.FavouriteListsTest.openWithRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvadex.whiteboard.sm.AppTestCase;
import com.fenvadex.whiteboard.sm.R;
import com.fenvadex.whiteboard.sm.model.Favourite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.Consumer;

public class HistoryTest extends AppTestCase {

    /**
     * The category extra selects which seeded category the grid lists, and rows matches how many
     * paths each test seeded there (three images, two videos).
     */
    private ActivityController<HistoryActivity> open(String category, int rows) {
        Intent intent = new Intent(app, HistoryActivity.class).putExtra(HistoryActivity.CATEGORY, category);
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class, intent);
        openWithRows(controller, R.id.favImageRecyclerView, rows);
        return controller;
    }

    /** Runs the started screen over the history, then brings the history back to the front. */
    private static <T extends Activity> void over(ActivityController<HistoryActivity> history, Intent started, Class<T> type, Consumer<T> use) {
        // The checks after each over call wait for the grid to show changes made while the history
        // was hidden, and these depend on this stop, restart and resume order.
        history.pause().stop();
        // The intent the history started is reused unchanged, and use runs while the history is
        // stopped, so every store change it waits for happens off screen.
        use.accept(Robolectric.buildActivity(type, started).setup().get());
        history.restart().resume();
    }

    @Test
    public void whiteboardImageHistoryFlipsHeartsInPlaceAndShowsWhatTheSliderChanged() throws Exception {
        // The video seeded under another category must not be listed, which the child count of 3
        // checked below confirms.
        String a = file("a.png"), b = file("b.png"), c = file("c.png");
        seed("cat_image", false, a, b, c);
        seed("cat_video", true, file("v.mp4"));
        ActivityController<HistoryActivity> controller = open("cat_image", 3);
        HistoryActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.favImageRecyclerView);
        assertEquals("a.png", name(grid, 0));
        assertEquals("b.png", name(grid, 1));
        saveScreen(activity.getWindow(), "whiteboard_images");

        // Row 1 is b, and all rows start unfavourited. The count staying 3 and the icon turning to
        // fav show the flip happened in place.
        click(grid, 1, R.id.contentFavourite);
        waitFor(() -> stored("cat_image").get(b));
        assertEquals(3, grid.getChildCount());
        assertEquals(R.drawable.fav, shadowOf(((ImageView) grid.getChildAt(1).findViewById(R.id.contentFavourite)).getDrawable()).getCreatedFromResId());

        // The card tap hands the slider the tapped position 1 and the whole list of three, not
        // just b.
        click(grid, 1, R.id.content_card);
        Intent slider = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), slider.getComponent().getClassName());
        assertEquals(1, slider.getIntExtra("ImagePos", -1));
        assertEquals(3, ((List<Favourite>) slider.getSerializableExtra("arraylist")).size());

        // In the slider, page 2 (c) is made a favourite, then page 0 (a) is deleted after
        // confirming the dialog. Each step waits for the store before the next.
        over(controller, slider, FullImageActivity.class, screen -> {
            ViewPager pager = screen.findViewById(R.id.pager);
            pager.setCurrentItem(2);
            screen.findViewById(R.id.img_fav).performClick();
            waitFor(() -> stored("cat_image").get(c));
            pager.setCurrentItem(0);
            screen.findViewById(R.id.img_delete).performClick();
            clickDialog(R.id.dialog_positive);
            waitFor(() -> !stored("cat_image").containsKey(a));
        });
        // Back on the history, a's removal leaves two rows with b first, and row 1 is now c, whose
        // heart shows the slider's change.
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("b.png", name(grid, 0));
        assertEquals(R.drawable.fav, shadowOf(((ImageView) grid.getChildAt(1).findViewById(R.id.contentFavourite)).getDrawable()).getCreatedFromResId());

        // b moved up without a rebind: its heart still flips b
        click(grid, 0, R.id.contentFavourite);
        // c must still be a favourite afterwards, showing the tap on row 0 reached b and not the
        // path now at row 1.
        waitFor(() -> !stored("cat_image").get(b));
        assertTrue(stored("cat_image").get(c));
    }

    @Test
    public void screenRecordingHistoryFlipsHeartsInPlaceAndDropsWhatThePlayerDeleted() throws Exception {
        String v = file("v.mp4"), w = file("w.mp4");
        // Both recordings start as favourites, so the heart tap below clears v's flag.
        seed("cat_video", true, v, w);
        ActivityController<HistoryActivity> controller = open("cat_video", 2);
        HistoryActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.favImageRecyclerView);
        assertEquals("v.mp4", name(grid, 0));
        saveScreen(activity.getWindow(), "screen_recordings");

        click(grid, 0, R.id.contentFavourite);
        waitFor(() -> !stored("cat_video").get(v));
        // The row stays after being unfavourited, since this list holds all recordings in the
        // category.
        assertEquals(2, grid.getChildCount());

        // The player gets the path and the current flag, now false. Reading isFav with a default
        // of true makes a missing extra fail the check.
        click(grid, 0, R.id.content_card);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullVideoActiviy.class.getName(), player.getComponent().getClassName());
        assertEquals(v, player.getStringExtra("Video"));
        assertFalse(player.getBooleanExtra("isFav", true));

        // Deleting from the player removes v from the store, after which the history shows only w.
        over(controller, player, FullVideoActiviy.class, screen -> {
            screen.findViewById(R.id.vid_delete).performClick();
            clickDialog(R.id.dialog_positive);
            waitFor(() -> !stored("cat_video").containsKey(v));
        });
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals("w.mp4", name(grid, 0));

        // w moved up without a rebind: its card and heart are still w's
        click(grid, 0, R.id.content_card);
        // Row 0's card must start the player with w's path, and its heart must clear w's flag.
        assertEquals(w, shadowOf(activity).getNextStartedActivity().getStringExtra("Video"));
        click(grid, 0, R.id.contentFavourite);
        waitFor(() -> !stored("cat_video").get(w));
    }
}
