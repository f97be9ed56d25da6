/*
 * Keeps zoom in the view's own scaleX/scaleY and the pan in its translation, so no matrix is held.
 * The scale detector changes the scale. onTouchEvent pans the image and decides whether the parent
 * may take the gesture.
 */
package com.fenvadex.whiteboard.sm.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that a pinch zooms (1x to 5x) and, while zoomed in, a drag moves. At 1x it leaves
 * drags to its parent, so the slider still pages.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 5f;

    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the zoom to 1..5. At 2x a factor of 3 gives 6, which is held at 5. At 2x
                // a factor of 0.4 gives 0.8, which is held at 1.
                float zoom = Math.max(1f, Math.min(getScaleX() * detector.getScaleFactor(), MAX_ZOOM));
                setScaleX(zoom);
                setScaleY(zoom);
                // Back at 1x the pan is cleared, so the image sits centred again.
                if (zoom == 1f) {
                    setTranslationX(0);
                    setTranslationY(0);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        boolean zoomed = getScaleX() > 1f;
        getParent().requestDisallowInterceptTouchEvent(zoomed || scaleDetector.isInProgress());
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && zoomed && !scaleDetector.isInProgress()) {
            setTranslationX(getTranslationX() + event.getRawX() - lastX);
            setTranslationY(getTranslationY() + event.getRawY() - lastY);
        }
        // Updated on every event, DOWN included, so the first MOVE is measured from the touch
        // point and not from an earlier gesture.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
