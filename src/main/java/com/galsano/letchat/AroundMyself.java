/*
 * Shows the "around me" screen: a custom action bar, eight text views in the bold typeface, and a
 * list backed by AroundMyselfAdapter. When location is on, it starts a network location request;
 * otherwise it shows the location prompt. Four clickable views each open the same web page in a
 * browser, and the star switches its background each time it is tapped. Leaving by the home button
 * or back closes the shared drawer in AppmainTabpager when that drawer exists.
 */
package com.galsano.letchat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.adapter.AroundMyselfAdapter;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.utils.Util;

public class AroundMyself extends BaseActivity {
	
	/**
	 * The icons open the web page or toggle the star; the text views only receive the bold
	 * typeface.
	 */
	private ImageView msg_info,star_aroundme,msg_infoplus;
	private TextView tv_username,tv_username1,tv_ad,tv_ad1,tv_usernumber,tv_usernumber1,tv_userstatus,tv_userstatus1;
	private LinearLayout ll_uandmeplus,ll_uandmecommunication;
	private ListView aroundmeList;
	private Typeface mRegular;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setCustomActionBar, which applies this typeface to the title.
		mRegular= Util.getBold(this);
		setCustomActionBar();
		setActionBarTitleHide(true);
		
		msg_info=(ImageView)findViewById(R.id.msg_info);
		msg_infoplus=(ImageView)findViewById(R.id.msg_infoplus);
		star_aroundme=(ImageView)findViewById(R.id.star_aroundme);
		tv_username=(TextView)findViewById(R.id.tv_username);
		tv_username.setTypeface(mRegular);
		tv_ad=(TextView)findViewById(R.id.tv_ad);
		tv_ad.setTypeface(mRegular);
		tv_usernumber=(TextView)findViewById(R.id.tv_usernumber);
		tv_usernumber.setTypeface(mRegular);
		tv_userstatus=(TextView)findViewById(R.id.tv_userstatus);
		tv_userstatus.setTypeface(mRegular);
		tv_username1=(TextView)findViewById(R.id.tv_username1);
		tv_username1.setTypeface(mRegular);
		tv_ad1=(TextView)findViewById(R.id.tv_ad1);
		tv_ad1.setTypeface(mRegular);
		tv_usernumber1=(TextView)findViewById(R.id.tv_usernumber1);
		tv_usernumber1.setTypeface(mRegular);
		tv_userstatus1=(TextView)findViewById(R.id.tv_userstatus1);
		tv_userstatus1.setTypeface(mRegular);
		// The location request is started only when location services are on; otherwise the user
		// is prompted.
		if(Util.isLocationEnabled(this)){
			Util.callNetworkLocation(this,true,0);
		}else{
			Util.showLocationPopupAroundme(this,true);
		}
		aroundmeList =(ListView)findViewById(R.id.aroundmeList);
		ll_uandmeplus=(LinearLayout)findViewById(R.id.ll_uandmeplus);
		ll_uandmecommunication=(LinearLayout)findViewById(R.id.ll_uandmecommunication);

		// The adapter gets only the context; its rows come from the adapter itself.
		aroundmeList.setAdapter(new AroundMyselfAdapter(AroundMyself.this));
		
		// Each of the four click handlers opens the same URL with ACTION_VIEW. The catch block
		// keeps a failed launch, such as no browser being installed, from crashing the screen.
		ll_uandmeplus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
				String url = "http://www.appsite.example/app";
				Uri uriUrl = Uri.parse(url);
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				startActivity(launchBrowser);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		ll_uandmecommunication.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					String url = "http://www.appsite.example/app";
					Uri uriUrl = Uri.parse(url);
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(launchBrowser);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				
			}
		});
		
		msg_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					String url = "http://www.appsite.example/app";
					Uri uriUrl = Uri.parse(url);
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(launchBrowser);
					}
					catch (Exception e) {
						e.printStackTrace();
					}	
			}
		});
		msg_infoplus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					String url = "http://www.appsite.example/app";
					Uri uriUrl = Uri.parse(url);
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(launchBrowser);
					}
					catch (Exception e) {
						e.printStackTrace();
					}	
			}
		});
		// Uses the view's selected state as the toggle, so no extra field is needed.
		star_aroundme.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps the star's background image. The choice follows the view's selected state,
				// which each tap flips.
				star_aroundme.setSelected(!star_aroundme.isSelected());
				if(star_aroundme.isSelected()){
					star_aroundme.setBackgroundResource(R.drawable.starhover_profile);
				}
				else
				{
					star_aroundme.setBackgroundResource(R.drawable.star_aroundme);
				}
			}
		});
	}
	

	@SuppressLint("InflateParams")
	private void setCustomActionBar() {
		View v = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
			setActionBarView(v);
		TextView titleTv = (TextView) v.findViewById(R.id.customActionBarTitle);
		titleTv.setTypeface(mRegular);
		titleTv.setText(Util.getStringResourceByName(this, R.string.around_me));
		ImageView profilePic=(ImageView)v.findViewById(R.id.iv_profile_pic);
		profilePic.setImageResource(R.drawable.top_log2x);
}
	
	@Override
	protected void onDestroy() {
		// Releases the list's child views and the clickable views once the screen is destroyed.
		super.onDestroy();
		if(aroundmeList!=null){
			aroundmeList.removeAllViewsInLayout();
		}
		ll_uandmeplus=null;
		ll_uandmecommunication=null;
		msg_info=null;
		msg_infoplus=null;
		star_aroundme=null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
					// AppmainTabpager.drawer is static and may be null, so it is checked before
					// its drawers are closed.
					if(AppmainTabpager.drawer!=null){
						AppmainTabpager.drawer.closeDrawers();
					}
					finish();
					return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, and then any open drawer is closed the same way as
		// with the home button.
		super.onBackPressed();
		if(AppmainTabpager.drawer!=null){
			AppmainTabpager.drawer.closeDrawers();
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_around_myself;
	}

}
