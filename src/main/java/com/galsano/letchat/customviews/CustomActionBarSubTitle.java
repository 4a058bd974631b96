/*
 * Adds nothing to TextView. Its three constructors only pass through to the matching super
 * constructor, so XML inflation (the two-argument form) and code can both build it.
 */
package com.galsano.letchat.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The subtitle line of the custom action bar (view_custom_actionbar).
 */
public class CustomActionBarSubTitle extends TextView {

    public CustomActionBarSubTitle(Context context) {
        super(context);
    }

    public CustomActionBarSubTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomActionBarSubTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
