/*
 * Help screen on reward points: it sets the title and gives tv_howitworks the Avenir Roman
 * typeface; unlike the FAQ screens it sets no text, so the view shows what its layout gives it.
 */
package com.galsano.letchat;

import android.os.Bundle;
import android.widget.TextView;

import com.galsano.letchat.utils.Util;

/**
 * How reward points are earned and spent.
 */
public class HowItWorks extends BaseActivity {

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_howitworks;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.how_it_works);
		TextView text = (TextView) findViewById(R.id.tv_howitworks);
		text.setTypeface(Util.getAvenirRoman(this));
	}
}
