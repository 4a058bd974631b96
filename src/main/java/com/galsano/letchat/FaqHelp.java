package com.galsano.letchat;

import android.os.Bundle;
import android.widget.TextView;

import com.galsano.letchat.utils.Util;

/**
 * Questions and answers about reward points.
 */
public class FaqHelp extends BaseActivity {

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_faq;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.faq);
		TextView text = (TextView) findViewById(R.id.tv_faq);
		text.setTypeface(Util.getAvenirRoman(this));
	}
}
