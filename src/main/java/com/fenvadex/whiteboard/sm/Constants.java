package com.fenvadex.whiteboard.sm;

import android.graphics.Bitmap;

public class Constants {

    /** The last bitmap that CropImageActivity cropped. */
    public static Bitmap bitmap_image;
}
