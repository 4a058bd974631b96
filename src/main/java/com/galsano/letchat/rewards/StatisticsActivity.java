/*
 * Sets up a custom action bar for a rewards screen whose home view closes it. When Util.getDevice
 * reports a tablet, the window is resized to a fixed 1000 by 1000 pixels. Otherwise the window
 * fills the screen.
 */
package com.galsano.letchat.rewards;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.utils.Util;

@SuppressWarnings("ALL")
public class StatisticsActivity extends Activity {

	private Context mContext;
	private ActionBar actionbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		boolean isTablet = Util.getDevice(mContext);
		if (isTablet) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// These are raw pixels, not dp, so the window's physical size depends on the screen
			// density.
			params.height = 1000;
			params.width = 1000;
			getWindow().setAttributes(params);
		} else {
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
		}
		setCustomActionBar();
	}

	private void setCustomActionBar() {
		actionbar = getActionBar();
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayUseLogoEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		Drawable greenColorDrawable = getResources().getDrawable(
				R.color.uandme_green);
		actionbar.setBackgroundDrawable(greenColorDrawable);
		// This replaces the earlier display flags, so only the custom view is shown.
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_custom_actionbar, null);
		view.findViewById(R.id.home).setOnClickListener(clickListener);

		TextView titleTv = (TextView) view
				.findViewById(R.id.customActionBarTitle);
		titleTv.setText(Util.getStringResourceByName(this, R.string.rewards));
		actionbar.setCustomView(view);
	}

	/**
	 * Only clicks on the home view are handled; that view finishes the activity.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home:
				StatisticsActivity.this.finish();
				break;
			}
		}
	};
}
