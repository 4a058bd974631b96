package com.galsano.letchat.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** A blurred copy of what a view shows (the background behind a zoomed gallery picture). */
public class BlurBuilder {

    private static final float BITMAP_SCALE = 0.1f;

    /** Draws the view small and scales it back up, which smears it into a blur. */
    public static Bitmap blur(View view) {
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(full));
        Bitmap small = Bitmap.createScaledBitmap(full, Math.max(1, Math.round(width * BITMAP_SCALE)),
                Math.max(1, Math.round(height * BITMAP_SCALE)), true);
        return Bitmap.createScaledBitmap(small, width, height, true);
    }
}
