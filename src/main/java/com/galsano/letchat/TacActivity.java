/*
 * Shows the two values from the database's getTofDetails record and keeps them current through a
 * "getotp" broadcast, and lets the user copy the displayed number to the clipboard. The receiver
 * is registered on the application instance in onCreate and unregistered from that same instance
 * in onDestroy, so it is active from creation until destruction of the activity.
 */
package com.galsano.letchat;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.utils.Util;

public class TacActivity extends BaseActivity {

	BroadcastReceiver notifyReceiver;
	private TextView tv_fac_authentication;
	private TextView tv_username;
	private TextView tv_name;
	private TextView tv_tacnumber;
	private TextView tv_tac;
	private TextView tv_copy;
	private Typeface mRegular;
	private LinearLayout ll_copy;
	private LinearLayout ll_home;
	private Context mContext;
	public static final String MyPREFERENCES = "MyPrefs";

	SharedPreferences sharedpreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mRegular = Util.getBold(mContext);
		// Delivery runs on the main thread, so it cannot happen before onCreate returns; the text
		// views assigned below are therefore set even though the receiver is registered before
		// them. Intents without an "otp" extra are ignored. Otherwise "otp" goes to the user-name
		// view and "otpcode" to the number view.
		notifyReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent.hasExtra("otp")) {

					String otp = intent.getStringExtra("otp");

					String code = intent.getStringExtra("otpcode");

					tv_username.setText(otp);

					tv_tacnumber.setText(code);

				}

			}
		};

		// The flags argument exists only from API 33. There, RECEIVER_NOT_EXPORTED keeps other
		// apps from delivering to this receiver, while older versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			UandMeApplication.mInstance.registerReceiver(notifyReceiver,
					new IntentFilter("getotp"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			UandMeApplication.mInstance.registerReceiver(notifyReceiver,
					new IntentFilter("getotp"));
		}

		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_username.setTypeface(mRegular);
		tv_tacnumber = (TextView) findViewById(R.id.tv_tacnumber);
		tv_tacnumber.setTypeface(mRegular);

		UandMeDbHelper dataHelper = UandMeApplication.getDBInstance(this);
		String fDetails = dataHelper.getTofDetails();

		if (fDetails != null && fDetails.contains(",")) {

			// The limit of -1 keeps trailing empty fields, so a record such as "A," still yields
			// two elements with details[1] as the empty string. Because the record contains a
			// comma, index 1 always exists.
			String[] details = fDetails.split(",", -1);

			String name = details[1];

			String code = details[0];

			// The literal text "null", in any letter case, counts as no value and leaves the
			// view's layout text untouched.
			if (name != null && !name.equalsIgnoreCase("null")) {

				tv_tacnumber.setText(name);
			}

			if (code != null && !code.equalsIgnoreCase("null")) {

				tv_username.setText(code);

			}

		}

		init();

	}

	private void init() {

		tv_fac_authentication = (TextView) findViewById(R.id.tv_fac_authentication);
		tv_fac_authentication.setTypeface(mRegular);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setTypeface(mRegular);
		tv_tac = (TextView) findViewById(R.id.tv_tac);
		tv_tac.setTypeface(mRegular);
		tv_copy = (TextView) findViewById(R.id.tv_copy);
		tv_copy.setTypeface(mRegular);
		ll_copy = (LinearLayout) findViewById(R.id.ll_copy);
		// Copies whatever the number view shows at click time, including a value set by the
		// receiver. Any exception from the clipboard call shows the copynotsupport message instead
		// of the MCC one.
		ll_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Copied",
							tv_tacnumber.getText().toString());
					clipboard.setPrimaryClip(clip);
					Toast.makeText(
							mContext,
							Util.getStringResourceByName(mContext,
									R.string.MCC), Toast.LENGTH_SHORT).show();
				} catch (Exception ex) {
					Toast.makeText(
							mContext,
							Util.getStringResourceByName(mContext,
									R.string.copynotsupport), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		ll_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UandMeApplication.mInstance.unregisterReceiver(notifyReceiver);
	}

	@Override
	protected int getLayoutResource() {

		return R.layout.activity_tac_no;
	}

}
