// Stand-in for Android-Image-Cropper's CropImageView (not served by a registry here): a small
// working replacement with the members this app calls. It shows the image fitted in the view with
// a crop window over it, at first the whole image; a drag from a corner resizes the window and a
// drag from inside moves it. Flips and turns replace the shown bitmap and reset the window.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private static final float TOUCH_RADIUS_DP = 24;
    private static final int NONE = -1, MOVE = 4;

    private Bitmap bitmap;
    /** The crop window, in the bitmap's pixels. */
    private final RectF cropRect = new RectF();
    private final Paint framePaint = new Paint();
    /** What the current drag holds: a corner (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right), MOVE or NONE. */
    private int grab = NONE;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        if (bm != null) {
            cropRect.set(0, 0, bm.getWidth(), bm.getHeight());
        }
        super.setImageBitmap(bm);
    }

    public void flipImageVertically() {
        transform(1, -1, 0);
    }

    public void flipImageHorizontally() {
        transform(-1, 1, 0);
    }

    /** Turns the image clockwise by degrees (anticlockwise when negative). */
    public void rotateImage(int degrees) {
        transform(1, 1, degrees);
    }

    private void transform(float scaleX, float scaleY, int degrees) {
        if (bitmap == null) return;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        matrix.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** The part of the image inside the crop window, or null when there is no image. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        Rect rect = new Rect();
        cropRect.round(rect);
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF frame = new RectF(cropRect);
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        Matrix toBitmap = new Matrix();
        getImageMatrix().invert(toBitmap);
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        toBitmap.mapPoints(point);
        float x = point[0], y = point[1];
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            grab = grabAt(x, y, TOUCH_RADIUS_DP * getResources().getDisplayMetrics().density / getImageMatrix().mapRadius(1));
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && grab == MOVE) {
            cropRect.offset(clamp(x - lastX, -cropRect.left, bitmap.getWidth() - cropRect.right),
                    clamp(y - lastY, -cropRect.top, bitmap.getHeight() - cropRect.bottom));
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && grab != NONE) {
            if (grab % 2 == 0) cropRect.left = clamp(x, 0, cropRect.right - 1);
            else cropRect.right = clamp(x, cropRect.left + 1, bitmap.getWidth());
            if (grab < 2) cropRect.top = clamp(y, 0, cropRect.bottom - 1);
            else cropRect.bottom = clamp(y, cropRect.top + 1, bitmap.getHeight());
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private int grabAt(float x, float y, float reach) {
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                {cropRect.left, cropRect.bottom}, {cropRect.right, cropRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= reach) return i;
        }
        return cropRect.contains(x, y) ? MOVE : NONE;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
