/*
 * Writes a bitmap as a PNG into a DrawingCanvas folder under the app's external files directory,
 * creating the folder first if needed, and returns the new file, or null when writing throws.
 */
package com.fenvadex.whiteboard.sm.manager;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManager {



    public static File saveBitmap(Context context, Bitmap bitmap) {
        String path = context.getExternalFilesDir("WhiteBoardImage").getAbsolutePath()+"/DrawingCanvas";
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        // Names only go down to the second, so two saves within one second target the same file
        // and the later one overwrites it.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp.concat(".png");
        f = new File(f,imageFileName);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            f = null;
        }

        return f;
    }


}
