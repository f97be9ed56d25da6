/*
 * Checks that saveBitmap writes a PNG named by an eight-digit and a six-digit stamp under
 * WhiteBoardImage/DrawingCanvas in the app's external files. The saved image must read back with
 * its size and colour, and saveBitmap must return null when that folder can't be used.
 */
package com.fenvadex.whiteboard.sm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.fenvadex.whiteboard.sm.AppTestCase;

import org.junit.Test;

import java.io.File;

public class FileManagerTest extends AppTestCase {

    @Test
    public void saveBitmapWritesAPngUnderDrawingCanvas() {
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = FileManager.saveBitmap(app, bitmap);

        assertEquals(new File(app.getExternalFilesDir("WhiteBoardImage"), "DrawingCanvas"), file.getParentFile());
        assertTrue(file.getName().matches("\\d{8}_\\d{6}\\.png"));
        Bitmap read = BitmapFactory.decodeFile(file.getPath());
        assertEquals(3, read.getWidth());
        // Pixel (2, 1) is the far corner of the 3 by 2 bitmap, so the red reached the last row and
        // column.
        assertEquals(Color.RED, read.getPixel(2, 1));
    }

    @Test
    public void saveBitmapGivesNullWhenTheFileCannotBeWritten() throws Exception {
        // a plain file where the DrawingCanvas folder should be
        assertTrue(new File(app.getExternalFilesDir("WhiteBoardImage"), "DrawingCanvas").createNewFile());
        assertNull(FileManager.saveBitmap(app, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    }
}
