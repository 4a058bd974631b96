/*
 * Shows a full-screen popup on a transparent background. Its text is the "names" extra followed by
 * a "birthday today" string. The close button only finishes the popup. The settings icon opens
 * SettingsActivity marked as coming from a notification, then finishes.
 */
package com.galsano.letchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galsano.letchat.utils.Util;

public class BirthdayPopupActivity extends FragmentActivity implements View.OnClickListener{
	
	private Context mContext;
	private TextView tv_bir_text;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		setContentView(R.layout.activity_birthday_popup);
		mContext = this;
		tv_bir_text  = (TextView)findViewById(R.id.tv_bir_text);
		findViewById(R.id.btn_popup_close).setOnClickListener(this);
		findViewById(R.id.iv_settings).setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		// Without a "names" extra the text is left as the layout sets it.
		if (bundle != null && bundle.containsKey("names")) {
			 tv_bir_text.setText(bundle.getString("names")+" "+Util.getStringResourceByName(mContext, R.string.bdaytoday));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_settings:
			Intent intent = new Intent(this,SettingsActivity.class);
			// Marks to SettingsActivity that it was opened from the popup rather than from normal
			// navigation.
			intent.putExtra("isFromNotif", true);
			startActivity(intent);
			finish();
			break;

		case R.id.btn_popup_close:
			finish();
			break; 
			
		default:
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.tv_bir_text = null; 
	}

}
