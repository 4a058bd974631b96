package com.galsano.letchat.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sticker pager's page indicator (a strip below the sticker grid; the grid scrolls as one page).
 */
public class CirclePageIndicatorStickers extends View {

    public CirclePageIndicatorStickers(Context context) {
        super(context);
    }

    public CirclePageIndicatorStickers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
