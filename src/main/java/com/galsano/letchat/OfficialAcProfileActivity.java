/*
 * Shows the profile of an official account handed over in the launching intent under the key
 * "account": its name, contact number, website, description, profile picture and cover picture,
 * with the name repeated as the custom action bar title. onCreate loads the typeface, binds the
 * layout views, builds the action bar and only then fills in the data, because each step uses
 * fields set by the one before. Both the system home item and the custom home button close the
 * screen.
 */
package com.galsano.letchat;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsano.letchat.model.OfficialAccountsItem;
import com.galsano.letchat.utils.Util;

public class OfficialAcProfileActivity extends BaseActivity implements View.OnClickListener{

	
	private TextView tv_official_act_name ,tv_official_telnumber,tv_official_url_address,tv_description,titleTv;
	
	private TextView telephone,url;
	
	private ImageView iv_cover_logo,iv_Pic;
	private Typeface mRegular;
	
	private OfficialAccountsItem officialAccountsItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// the typeface must be loaded before the views that use it are set up
		mRegular = Util.getBold( this);
		
		// Must run before the data is filled in below, since the view fields it assigns start out
		// null.
		initview();
		
		// Also assigns titleTv, which the account name is written into further down.
		setCustomActionBar();
		setActionBarTitleHide( true);
		
		Bundle bundle = getIntent().getExtras();
		// Without extras or the "account" key the screen stays open with the layout's own text;
		// only an item that deserializes to null closes it.
		if(bundle != null && bundle.containsKey("account")){
			officialAccountsItem = (OfficialAccountsItem) bundle.getSerializable("account");
			if(officialAccountsItem != null){
				String wallname = officialAccountsItem.getAccountName();
				// Each value is written only when non-empty, so an empty field keeps whatever text
				// the layout defines.
				if(wallname != null && !TextUtils.isEmpty( wallname)){
					tv_official_act_name.setText( wallname);
					titleTv.setText( wallname);
				}
				
				String  number = officialAccountsItem.getContactNo();
				if(number != null && !TextUtils.isEmpty( number)){
					tv_official_telnumber.setText( number);
				}
				
				String url = officialAccountsItem.getWebsite();
				if(url != null&& !TextUtils.isEmpty( url)){
					tv_official_url_address.setText( url);
				}
				
				String desc = officialAccountsItem.getDescription();
				if(desc != null&& !TextUtils.isEmpty( desc)){
					// Html.fromHtml parses the markup, and concatenating with "" turns the result
					// into a plain String, so tags are stripped but no styling is kept.
					tv_description.setText(""+ Html.fromHtml( desc));
				}
				
				// The profile and cover images go through the same loader call with identical
				// arguments, differing only in path and target view.
				String picPath = officialAccountsItem.getImgUrl();
				if(picPath != null && !TextUtils.isEmpty( picPath)){
					UandMeApplication.displayimage(this, picPath, iv_Pic, false, false, 200, 200,null);
				}
				
				String path = officialAccountsItem.getCoverPicPath();
				if(path != null&& !TextUtils.isEmpty( path)){
					
					UandMeApplication.displayimage(this, path, iv_cover_logo, false, false, 200, 200,null);
				}
			}else{
				finish();
			}
		}
	}
	
	private void initview(){
		tv_official_act_name = (TextView)findViewById(R.id.tv_official_act_name);
		
		tv_official_telnumber = (TextView)findViewById(R.id.tv_official_telnumber);
		tv_official_telnumber.setTypeface( mRegular);
		
		tv_official_url_address = (TextView)findViewById(R.id.tv_official_url_address);
		tv_official_url_address.setTypeface( mRegular);
		
		tv_description = (TextView)findViewById(R.id.tv_description);
		tv_description.setTypeface( mRegular);
		
		iv_cover_logo = (ImageView)findViewById(R.id.iv_cover_logo);
		iv_Pic = (ImageView)findViewById(R.id.iv_official_act_profile);
		
		telephone = (TextView)findViewById(R.id.telephone);
		telephone.setTypeface( mRegular);
		
		url = (TextView)findViewById(R.id.url);
		url.setTypeface( mRegular);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			// Finishes, then still passes the item on to the superclass.
			finish();
			break;
	
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void setCustomActionBar(){
		
		View view = LayoutInflater.from(this).inflate( R.layout.view_custom_actionbar, null);
		setActionBarView(view);
		// The click reaches onClick below, which finishes on this id.
		view.findViewById(R.id.home).setOnClickListener( this);
		titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
		titleTv.setTypeface( mRegular);
		ImageView profileIcon = (ImageView) view.findViewById(R.id.iv_profile_pic);
		profileIcon.setImageResource( R.drawable.top_log2x);
		
		
	}

	@Override
	protected int getLayoutResource() {
		
		// Every id looked up in initview must exist in this layout, otherwise findViewById returns
		// null and the setTypeface call after it throws.
		return R.layout.layout_official_act_profile;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId() ) {
		case R.id.home:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Drops the view references once the activity is destroyed.
		tv_official_act_name = null;
		 tv_official_telnumber=null;
		tv_official_url_address=null;
		tv_description=null;
		titleTv=null;
		
		 telephone=null;
		 url = null;
		iv_cover_logo = null;
		iv_Pic = null;

	}

}
