/*
 * Shows the about screen. It applies the typeface from Util.getBold to four text views. It then
 * fills the version view with a localized label, a space and this package's versionName. The views
 * are looked up right after super.onCreate, so they depend on the content view being set there
 * from getLayoutResource. onDestroy drops the view references.
 */
package com.galsano.letchat.user.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.utils.Util;

public class AboutUs extends BaseActivity {
	
	private Typeface mRegular;
	private TextView version_No_TextView,msnger,copy_rights,all_rights;
	
	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		
 		mRegular = Util.getBold(getApplicationContext());
 		
 		version_No_TextView = (TextView) findViewById(R.id.version_number_txt);
 		version_No_TextView.setTypeface(mRegular);
 		
 		msnger = (TextView) findViewById(R.id.msnger);
 		msnger.setTypeface(mRegular);
 		
 		copy_rights = (TextView) findViewById(R.id.copy_rights);
 		copy_rights.setTypeface(mRegular);
 		all_rights = (TextView) findViewById(R.id.all_rights);
 		all_rights.setTypeface(mRegular);
 		
 		// To get Version number of application programatically//
 		try{
 			// The lookup uses flags 0, since only versionName is read. If it throws
 			// NameNotFoundException, the stack trace is printed and the version view keeps
 			// whatever text the layout gave it.
 			PackageManager manager = this.getPackageManager();
 			PackageInfo info = manager.getPackageInfo(
 					this.getPackageName(), 0);
 			String appVersion = info.versionName;
 			
 			version_No_TextView.setText(Util.getStringResourceByName(this,R.string.version_aboutus)+" "+appVersion);
 		}
 		catch (PackageManager.NameNotFoundException e) {
 			e.printStackTrace();
 		}
		
 	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_about_us;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing these fields releases the view references this activity held.
		version_No_TextView = null;
		msnger = null;
		copy_rights = null;
		all_rights = null;
	}
}
