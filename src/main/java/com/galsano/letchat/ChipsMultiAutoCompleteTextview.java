package com.galsano.letchat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

/**
 * The search field of the member and recipient pickers: several names typed into one field,
 * separated by commas.
 */
public class ChipsMultiAutoCompleteTextview extends MultiAutoCompleteTextView {

	public ChipsMultiAutoCompleteTextview(Context context) {
		super(context);
		init();
	}

	public ChipsMultiAutoCompleteTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChipsMultiAutoCompleteTextview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
	}
}
