package com.galsano.letchat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.galsano.letchat.utils.MethodHelper;

/**
 * "Contact us" of the verification screen: opens a mail to support about the verification
 * problem, with the number and device filled in, and closes.
 */
public class StillProblemContact extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@app.example"));
		mail.putExtra(Intent.EXTRA_SUBJECT, "LetChat verification problem");
		mail.putExtra(Intent.EXTRA_TEXT, "\n\nPhone no: +" + MethodHelper.getMasterCountryCode(this)
				+ MethodHelper.getMasterContact(this) + "\nDevice name: " + Build.MODEL
				+ "\nAndroid version: " + Build.VERSION.RELEASE);
		startActivity(Intent.createChooser(mail, "Send mail..."));
		finish();
	}
}
