/*
 * Each pinch step goes from the ScaleGestureDetector to onScale, which keeps a running scale
 * clamped to 1x–4x and applies only the allowed change to a matrix seeded from the fitted image.
 * Returning to 1x restores FIT_CENTER.
 */
package com.galsano.letchat.imageutil;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The full-screen image of the media viewer: an ImageView the user can zoom with two fingers
 * (1x to 4x, around the fingers' focus); a tap still reaches its click listener.
 */
public class TouchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // For example, at 3x a gesture factor of 2 would give 6, which clamps to 4, so the
                // factor becomes 4/3.
                float factor = Math.max(1f, Math.min(4f, scale * d.getScaleFactor())) / scale;
                scale *= factor;
                if (scale == 1f) {
                    setScaleType(ScaleType.FIT_CENTER);
                    return true;
                }
                if (getScaleType() != ScaleType.MATRIX) {
                    // Starting from the current fitted matrix keeps the picture where it is
                    // instead of jumping to raw bitmap size.
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // A pinch in progress consumes the event; otherwise ImageView handles it, so taps still
        // click.
        return detector.isInProgress() || super.onTouchEvent(event);
    }
}
