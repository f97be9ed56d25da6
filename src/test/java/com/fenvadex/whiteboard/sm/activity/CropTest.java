/*
 * Drives CropImageActivity with a tiny image whose single red pixel marks orientation. The test
 * presses buttons by their label and reads the result from Constants.bitmap_image after the next
 * button. The @After reset keeps one test's result from leaking into the other through that
 * static.
 */
package com.fenvadex.whiteboard.sm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenvadex.whiteboard.sm.AppTestCase;
import com.fenvadex.whiteboard.sm.Constants;
import com.fenvadex.whiteboard.sm.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;

public class CropTest extends AppTestCase {

    @After
    public void clearResult() {
        Constants.bitmap_image = null;
    }

    @Test
    public void cropScreenFlipsTurnsAndHandsOnTheCroppedImage() throws Exception {
        // 3 x 2: red at the top left, the rest blue
        Bitmap image = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        image.setPixel(0, 0, Color.RED);
        String path = app.getExternalFilesDir(null) + "/crop.png";
        try (FileOutputStream out = new FileOutputStream(path)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class,
                new Intent(app, CropImageActivity.class).putExtra("path", path)).setup().get();
        saveScreen(activity.getWindow(), "crop");

        for (String button : new String[]{"Flip V", "Flip H", "Right"}) {
            withText(activity.getWindow().getDecorView(), button).performClick();
        }
        // flipped both ways red is at the bottom right (2, 1); a clockwise turn puts it at the bottom left
        activity.findViewById(R.id.img_next).performClick();
        assertTrue(activity.isFinishing());
        // In the 2x3 result the bottom left is (0, 2). Clockwise, a pixel at (x, y) of the 3x2
        // image lands at (1 - y, x), so (2, 1) goes to (0, 2).
        assertEquals(2, Constants.bitmap_image.getWidth());
        assertEquals(3, Constants.bitmap_image.getHeight());
        assertEquals(Color.RED, Constants.bitmap_image.getPixel(0, 2));

        // Left after Right undoes the turn, so the next press hands back a 3x2 image with both
        // flips kept and red at (2, 1).
        withText(activity.getWindow().getDecorView(), "Left").performClick();
        activity.findViewById(R.id.img_next).performClick();
        assertEquals(Color.RED, Constants.bitmap_image.getPixel(2, 1));
    }

    @Test
    public void cropScreenWithoutAPathShowsNothingAndHandsOnNull() {
        // Without a path extra nothing is loaded, yet next still finishes the screen and stores
        // null.
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class).setup().get();
        activity.findViewById(R.id.img_next).performClick();
        assertTrue(activity.isFinishing());
        assertNull(Constants.bitmap_image);
    }
}
