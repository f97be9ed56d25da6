/*
 * Runs both favourite screens against a real Room file filled by seed. It clicks rows of their
 * grids and checks both the rows shown and what stored reads back. Rows are addressed by child
 * index, so the helpers see only rows that are laid out. Every click is followed by a wait,
 * because writes run on other threads and reach the grid through LiveData.
 */
package com.fenvadex.whiteboard.sm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvadex.whiteboard.sm.AppTestCase;
import com.fenvadex.whiteboard.sm.R;
import com.fenvadex.whiteboard.sm.model.Favourite;
import com.fenvadex.whiteboard.sm.repository.FavouriteRepository;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class FavouriteListsTest extends AppTestCase {

    /**
     * A child index equals the adapter position only while the grid is unscrolled, and these tests
     * never scroll it.
     */
    static String name(RecyclerView grid, int row) {
        return ((TextView) grid.getChildAt(row).findViewById(R.id.content_name)).getText().toString();
    }

    static void click(RecyclerView grid, int row, int viewId) {
        grid.getChildAt(row).findViewById(viewId).performClick();
    }

    static RecyclerView openWithRows(ActivityController<? extends Activity> controller, int gridId, int rows) {
        RecyclerView grid = controller.setup().get().findViewById(gridId);
        // setup runs create, start and resume, so the query is already observed; the wait covers
        // its first delivery.
        waitFor(() -> grid.getChildCount() == rows);
        return grid;
    }

    /** Unfavourites the path as another screen would, then brings this one back: it queries again, and observes only that query. */
    private void resumeAfterUnfavouriting(ActivityController<? extends AppCompatActivity> controller, String category, String path) {
        // Writes through a new repository, as the slider or player screen would.
        new FavouriteRepository(app).updateFavourite(path, false);
        waitFor(() -> !stored(category).get(path));
        LifecycleRegistry lifecycle = (LifecycleRegistry) controller.get().getLifecycle();
        // Counting lifecycle observers before and after shows that onResume dropped its old
        // LiveData observer when it added the new one. A leftover observer would raise the count
        // by one.
        int observers = lifecycle.getObserverCount();
        controller.pause().resume();
        assertEquals(observers, lifecycle.getObserverCount());
    }

    @Test
    public void favouriteImagesListUnfavouritesOpensAndRemovesAll() throws Exception {
        String a = file("a.png"), b = file("b.png"), c = file("c.png"), d = file("d.png");
        // Four favourites and one non-favourite of the same category: only the four are listed, in
        // the order a, b, c, d.
        seed("cat_image", true, a, b, c, d);
        seed("cat_image", false, file("plain.png"));
        ActivityController<FavImageHistory> controller = Robolectric.buildActivity(FavImageHistory.class);
        RecyclerView grid = openWithRows(controller, R.id.favImageRecyclerView, 4);
        assertEquals("a.png", name(grid, 0));
        assertEquals("b.png", name(grid, 1));
        saveScreen(controller.get().getWindow(), "favourite_images");

        click(grid, 0, R.id.contentFavourite);
        // Unfavouriting updates the row and drops it from the fav-filtered query, so the grid
        // shrinks to 3 and b moves to the top.
        waitFor(() -> !stored("cat_image").get(a) && grid.getChildCount() == 3);
        assertEquals("b.png", name(grid, 0));

        click(grid, 0, R.id.content_card);
        Intent slider = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), slider.getComponent().getClassName());
        // The slider gets the tapped row's position in the current list, 0 here, and that list
        // itself with b first.
        assertEquals(0, slider.getIntExtra("ImagePos", -1));
        assertEquals(b, ((List<Favourite>) slider.getSerializableExtra("arraylist")).get(0).getContent_path());

        // b is unfavourited in the slider; back here, c moves up without a rebind and its heart is c's
        resumeAfterUnfavouriting(controller, "cat_image", b);
        // After the resume b is gone, leaving c and d; row 0's heart must act on c, which shows
        // the recycled view holds c's data.
        waitFor(() -> grid.getChildCount() == 2);
        click(grid, 0, R.id.contentFavourite);
        waitFor(() -> !stored("cat_image").get(c));
        assertTrue(stored("cat_image").get(d));

        // Delete-all asks first; only the positive button clears the category's favourites, and
        // then the empty animation appears.
        controller.get().findViewById(R.id.iv_deleteAll).performClick();
        saveScreen(ShadowDialog.getLatestDialog().getWindow(), "dialog");
        clickDialog(R.id.dialog_positive);
        waitFor(() -> !stored("cat_image").containsValue(true));
        View empty = controller.get().findViewById(R.id.animation_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void favouriteRecordingsListUnfavouritesOpensThePlayerAndRemovesAll() throws Exception {
        String a = file("a.mp4"), b = file("b.mp4"), c = file("c.mp4"), d = file("d.mp4");
        seed("cat_video", true, a, b, c, d);
        ActivityController<FavScreenRecordingHistoryActivity> controller = Robolectric.buildActivity(FavScreenRecordingHistoryActivity.class);
        RecyclerView grid = openWithRows(controller, R.id.favVideoList, 4);
        saveScreen(controller.get().getWindow(), "favourite_recordings");

        // Row 1 here checks that a click on a middle row removes b and not a neighbour.
        click(grid, 1, R.id.contentFavourite);
        waitFor(() -> !stored("cat_video").get(b) && grid.getChildCount() == 3);

        click(grid, 0, R.id.content_card);
        Intent player = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FullVideoActiviy.class.getName(), player.getComponent().getClassName());
        assertEquals(a, player.getStringExtra("Video"));
        // The player gets the path and the row's flag, which is true for every row on this screen.
        assertTrue(player.getBooleanExtra("isFav", false));

        // a is unfavourited in the player; back here, c moves up without a rebind
        resumeAfterUnfavouriting(controller, "cat_video", a);
        waitFor(() -> grid.getChildCount() == 2);
        click(grid, 0, R.id.content_card);
        // Tapping row 0 after the resume opens c, showing the card's click reads the current item,
        // not the one first bound there.
        assertEquals(c, shadowOf(controller.get()).getNextStartedActivity().getStringExtra("Video"));
        click(grid, 0, R.id.contentFavourite);
        waitFor(() -> !stored("cat_video").get(c));
        assertTrue(stored("cat_video").get(d));

        controller.get().findViewById(R.id.iv_deleteAll).performClick();
        clickDialog(R.id.dialog_positive);
        waitFor(() -> !stored("cat_video").containsValue(true));
    }

    @Test
    public void noFavouritesShowsTheEmptyStateAndNoInTheDialogChangesNothing() throws Exception {
        // With only a non-favourite stored, the fav query returns nothing, so the grid is hidden
        // and the animation shown.
        seed("cat_image", false, file("a.png"));
        FavImageHistory activity = Robolectric.buildActivity(FavImageHistory.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.favImageRecyclerView).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animation_view).getVisibility());
        saveScreen(activity.getWindow(), "empty_list");

        seed("cat_video", true, file("v.mp4"));
        ActivityController<FavScreenRecordingHistoryActivity> controller = Robolectric.buildActivity(FavScreenRecordingHistoryActivity.class);
        RecyclerView grid = openWithRows(controller, R.id.favVideoList, 1);
        controller.get().findViewById(R.id.iv_deleteAll).performClick();
        clickDialog(R.id.dialog_negative);
        // No only closes the dialog: the one favourite stays in the store and in the grid, and the
        // screen keeps running.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Map.of(app.getExternalFilesDir(null) + "/v.mp4", true), stored("cat_video"));
        assertEquals(1, grid.getChildCount());
        assertFalse(controller.get().isFinishing());
    }
}
