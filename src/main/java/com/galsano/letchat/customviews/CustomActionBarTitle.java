/*
 * A plain TextView subclass: each constructor only calls the matching super constructor. The title
 * line thereby gets its own type that layouts and code can name.
 */
package com.galsano.letchat.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title line of the custom action bar (view_custom_actionbar).
 */
public class CustomActionBarTitle extends TextView {

    public CustomActionBarTitle(Context context) {
        super(context);
    }

    public CustomActionBarTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomActionBarTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
