/*
 * Shows an account settings menu with two clickable rows: one starts MyAccountActivity and the
 * other starts Privacy. onCreate sets mRegular first, because both setCustomActionBar and
 * initViews apply it to their text views.
 */
package com.galsano.letchat.user.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.MyAccountActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.utils.Util;

public class AccountActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_account,tv_privacy;
	private Context mContext;
	private Typeface mRegular;
	private LinearLayout tv_my_account,my_privacy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		mRegular = Util.getBold(mContext);
		
		// Adds this activity to the static Util.settinginstance collection.
		Util.settinginstance.add(this);
	
		setCustomActionBar();
		setActionBarTitleHide(true);
		initViews();
	}
	
	private void initViews(){
		
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_account.setTypeface(mRegular);
		
		tv_privacy = (TextView) findViewById(R.id.tv_privacy);
		tv_privacy.setTypeface(mRegular);
		
		tv_my_account = (LinearLayout) findViewById(R.id.tv_my_account);
 		tv_my_account.setOnClickListener(this);
		
 		my_privacy = (LinearLayout) findViewById(R.id.my_privacy);
 		my_privacy.setOnClickListener(this);
	}
	
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_accounts;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
			case android.R.id.home:
				// The home button closes the drawer held in the static AppmainTabpager.drawer
				// field before finishing; when that field is null, the close is skipped.
				if(AppmainTabpager.drawer != null){
					AppmainTabpager.drawer.closeDrawers();
				}
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
 	 * Set custom title view as ActionBar title view
 	 */
 	@SuppressLint("InflateParams")
	private void setCustomActionBar(){
 		// Inflating with a null parent, which the lint suppression covers, gives a detached view
 		// for setActionBarView. The title text here is a fixed string, not a resource.
 		View view = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar,null);
 		setActionBarView(view);
 		TextView titleTv  = (TextView)view.findViewById(R.id.customActionBarTitle);
 		titleTv.setTypeface(mRegular);
 		titleTv.setText("Account");
	}

	@Override
	public void onClick(View v) {
		// Both rows register this activity as their listener in initViews; any other id falls to
		// the default case and does nothing.
		switch (v.getId()) {
			case R.id.tv_my_account:
				startActivity(new Intent(mContext, MyAccountActivity.class));
			break;
				
			case R.id.my_privacy:
				startActivity(new Intent(mContext,Privacy.class));
			break;
	
			default:
			break;
		}
	}

}
