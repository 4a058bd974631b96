package com.galsano.letchat.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The ImageView the wall post screen shows a YouTube preview in. */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
