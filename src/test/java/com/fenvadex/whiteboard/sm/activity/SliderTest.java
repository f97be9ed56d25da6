/*
 * Exercises the image slider, built from an intent holding a start position and a list of
 * Favourite entries made from paths. It checks the page counter, title bar colours, the favourite,
 * share and delete actions, which video plays, and touch zoom and drag. slider builds and fully
 * sets up the activity; counter reads the page/total text and heart reads which drawable resource
 * the favourite icon came from. Some tests call loadMediaSliderView directly to reload the pager
 * with a media type, colours and start page.
 */
package com.fenvadex.whiteboard.sm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.fenvadex.whiteboard.sm.AppTestCase;
import com.fenvadex.whiteboard.sm.R;
import com.fenvadex.whiteboard.sm.component.TouchImageView;
import com.fenvadex.whiteboard.sm.model.Favourite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

public class SliderTest extends AppTestCase {

    /**
     * Each path becomes a Favourite with only its content path set. The list goes under
     * "arraylist" and the start page under "ImagePos", the same keys the history screen sends.
     */
    private ActivityController<FullImageActivity> slider(int position, String... paths) {
        ArrayList<Favourite> list = new ArrayList<>();
        for (String path : paths) {
            Favourite favourite = new Favourite();
            favourite.setContent_path(path);
            list.add(favourite);
        }
        Intent intent = new Intent(app, FullImageActivity.class).putExtra("ImagePos", position).putExtra("arraylist", list);
        return Robolectric.buildActivity(FullImageActivity.class, intent).setup();
    }

    private static String counter(ActivityController<FullImageActivity> controller) {
        return ((TextView) controller.get().findViewById(R.id.number)).getText().toString();
    }

    private static int heart(ActivityController<FullImageActivity> controller) {
        return shadowOf(((ImageView) controller.get().findViewById(R.id.img_fav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sliderShowsSharesFavouritesAndDeletes() throws Exception {
        String a = file("a.png"), b = file("b.png"), c = file("c.png");
        seed("cat_image", false, a, b, c);
        // Position 1 of three shows as 2/3 because the counter text is one-based.
        ActivityController<FullImageActivity> controller = slider(1, a, b, c);
        FullImageActivity activity = controller.get();
        assertEquals("2/3", counter(controller));
        assertEquals("Image-Slider", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(Color.BLACK, ((ColorDrawable) activity.findViewById(R.id.status_holder).getBackground()).getColor());
        saveScreen(activity.getWindow(), "slider");

        // The heart acts on the current page, b, and the icon switches to like once the store
        // holds the flag.
        activity.findViewById(R.id.img_fav).performClick();
        waitFor(() -> stored("cat_image").get(b));
        assertEquals(R.drawable.like, heart(controller));

        // Share wraps an image/png send intent in a chooser. Its stream is a content Uri under the
        // app's provider authority, and the content resolver must be able to open it.
        activity.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.fenvadex.whiteboard.sm.provider", uri.getAuthority());
        assertNotNull(app.getContentResolver().openInputStream(uri));

        // Deleting b drops it from the store, shows the toast and leaves two pages. The counter
        // reads 2/2 because the current page is now c, the second of two.
        activity.findViewById(R.id.img_delete).performClick();
        clickDialog(R.id.dialog_positive);
        waitFor(() -> !stored("cat_image").containsKey(b));
        assertEquals("Image Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("2/2", counter(controller));
        ViewPager pager = controller.get().findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void startPageIsClampedAndTheCounterSurvivesAResume() {
        // A start of -2 clamps to the first page (1/3), and 7 clamps to the last (3/3).
        assertEquals("1/3", counter(slider(-2, "/a.png", "/b.png", "/c.png")));
        assertEquals("3/3", counter(slider(7, "/a.png", "/b.png", "/c.png")));
        ActivityController<FullImageActivity> controller = slider(0, "/a.png", "/b.png", "/c.png", "/d.png", "/e.png");
        // A pause and resume must leave the counter at 1/5 rather than recomputing it from
        // something else.
        controller.pause().resume();
        assertEquals("1/5", counter(controller));

        // An empty list gives no pages and shows the No History Available toast instead.
        slider(0);
        assertEquals("No History Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titleBarTakesCssHexColoursAndIgnoresOthers() {
        FullImageActivity activity = slider(0, "/a.png").get();
        ArrayList<Favourite> list = new ArrayList<>(activity.arrayList);
        TextView title = activity.findViewById(R.id.title);
        // '#0f08' is the four-digit #RGBA form: each digit doubles to red 00, green FF, blue 00
        // and alpha 88, held as ARGB 0x8800FF00. '#ABC' doubles to AABBCC with full alpha.
        activity.loadMediaSliderView(list, "image", true, true, false, "t", "#0f08", "#ABC", 0);
        assertEquals(0x8800FF00, ((ColorDrawable) activity.findViewById(R.id.status_holder).getBackground()).getColor());
        assertEquals(0xFFAABBCC, title.getCurrentTextColor());
        // A colour name and the five-digit '#12345' are not accepted: the bar ends up transparent
        // and the title keeps its earlier AABBCC.
        activity.loadMediaSliderView(list, "image", true, true, false, "t", "black", "#12345", 0);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) activity.findViewById(R.id.status_holder).getBackground()).getColor());
        assertEquals(0xFFAABBCC, title.getCurrentTextColor());
    }

    @Test
    public void onlyTheVideoOfTheSelectedPagePlays() {
        FullImageActivity activity = slider(0, "/a.mp4", "/b.mp4", "/c.mp4").get();
        // Reloading as video with start page 1 should make page 1 the only view that plays.
        activity.loadMediaSliderView(new ArrayList<>(activity.arrayList), "video", true, true, false, "t", null, null, 1);
        ViewPager pager = activity.findViewById(R.id.pager);
        // Three children means pages 0 to 2 all exist, since a ViewPager by default keeps one page
        // on each side of the current one.
        waitFor(() -> pager.getChildCount() == 3);
        assertEquals(List.of(false, true, false), playing(pager, 0, 1, 2));
        pager.setCurrentItem(2);
        // On page 2, page 0 falls outside that one-page reach and is destroyed. Waiting for its
        // tag to vanish lets the pager settle before checking that only page 2 plays.
        waitFor(() -> pager.findViewWithTag("view0") == null);
        assertEquals(List.of(false, true), playing(pager, 1, 2));
    }

    /**
     * Finds each page's VideoView by its "view" plus index tag and reports whether it is in the
     * started state.
     */
    private static List<Boolean> playing(ViewPager pager, int... pages) {
        List<Boolean> playing = new ArrayList<>();
        for (int page : pages) {
            playing.add(shadowOf((VideoView) pager.findViewWithTag("view" + page)).getCurrentVideoState() == ShadowVideoView.START);
        }
        return playing;
    }

    @Test
    public void pinchZoomsTheImageAndADragThenMovesIt() throws Exception {
        ActivityController<FullImageActivity> controller = slider(0, file("a.png"));
        ViewPager pager = controller.get().findViewById(R.id.pager);
        waitFor(() -> pager.getChildCount() == 1);
        TouchImageView image = pager.getChildAt(0).findViewById(R.id.mBigImage);
        // Two pointers 20 ms apart at y 100 go down at x 100 and 120, then move to a gap of 600
        // and then 1200, up from 20. This pinch must scale the image above 1.5 without translating
        // it.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        float[][] spans = {{100, 120}, {100, 120}, {-200, 400}, {-500, 700}};
        // The pointer-down action carries the new pointer's index, 1, in its index bits.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = spans[i][0];
            coords[1].x = spans[i][1];
            coords[0].y = coords[1].y = 100;
            // Pointer count is 1 for the first down and 2 afterwards, matching the coordinates
            // each event supplies.
            image.onTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], i == 0 ? 1 : 2, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertTrue(image.getScaleX() > 1.5f);
        assertFalse(image.getTranslationX() != 0);
        // After the pinch, a one-finger down at x 50 and move to x 80 must translate the image by
        // exactly the 30 pixel difference.
        image.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, 50, 50, 0));
        image.onTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_MOVE, 80, 50, 0));
        assertEquals(30f, image.getTranslationX(), 0.01f);
    }
}
