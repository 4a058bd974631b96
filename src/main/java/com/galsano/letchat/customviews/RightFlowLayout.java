package com.galsano.letchat.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * A row of small views (time, delivery status) kept at the right end under a sent message.
 */
public class RightFlowLayout extends LinearLayout {

	public RightFlowLayout(Context context) {
		this(context, null);
	}

	public RightFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}
}
