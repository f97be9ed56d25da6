/*
 * Opens the video player on one seeded favourite recording and takes it through play, unfavourite,
 * share and delete. It checks the stored flag, the heart drawable, the share type, the file on
 * disk and how the activity closes.
 */
package com.fenvadex.whiteboard.sm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.fenvadex.whiteboard.sm.AppTestCase;
import com.fenvadex.whiteboard.sm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

public class VideoPlayerTest extends AppTestCase {

    @Test
    public void playerPlaysFavouritesSharesAndDeletes() throws Exception {
        String video = file("rec.mp4");
        seed("cat_video", true, video);
        // isFav true makes the heart start as like. The path goes straight to the VideoView, which
        // is already started after setup.
        Intent intent = new Intent(app, FullVideoActiviy.class).putExtra("Video", video).putExtra("isFav", true);
        FullVideoActiviy activity = Robolectric.buildActivity(FullVideoActiviy.class, intent).setup().get();
        ImageView heart = activity.findViewById(R.id.vid_fav);
        assertEquals(R.drawable.like, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(video, shadowOf(activity.video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(activity.video).getCurrentVideoState());
        saveScreen(activity.getWindow(), "player");

        heart.performClick();
        waitFor(() -> !stored("cat_video").get(video));
        assertEquals(R.drawable.unlike, shadowOf(heart.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.vid_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());

        // A confirmed delete empties the store and removes the file. It then finishes the activity
        // with slide_down as the exit animation.
        activity.findViewById(R.id.vid_delete).performClick();
        clickDialog(R.id.dialog_positive);
        waitFor(() -> stored("cat_video").isEmpty());
        assertFalse(new File(video).exists());
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(R.anim.slide_down, shadow.getPendingTransitionExitAnimationResourceId());
    }
}
