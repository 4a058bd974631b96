/*
 * Shows a profile card for a stored contact found by the number in the "contactNumber" extra, and
 * offers a free-SMS action. onCreate closes the screen when no contact matches; otherwise init
 * wires the views, formats the number with its country code and draws the avatar with displayPic.
 * The call button runs FreeSMSAsync, which sends through MethodHelper.sendFreeSMS off the UI
 * thread and reads STATUS from the JSON reply. On success the returned MSG goes to insertChat,
 * which stores it as an SMS-status chat row and broadcasts it with ADD_TEXT_MSG.
 */
package com.galsano.letchat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NonUandMeProfile extends Activity implements OnClickListener{

	/**
	 * Holds the intent extras, despite its name.
	 */
	private Bundle intent;
	private ImageView profile_photo;
	private TextView tv_user_name;
	private TextView tv_mobile_num;
	private TextView img_make_call;
	private TextView userprofilename; 
	private TextView iv_start_chat; 
	private Typeface mRegular,mRegular1;
	private Context mContext;
	private ContactData contactData;
	private String mobileNum,countryCode; 
	private LinearLayout home;
	/**
	 * Nothing in this class changes it, so a picture URL is always loaded rather than replaced by
	 * initials.
	 */
	private Boolean isShowPic = true;
	private TextView tv_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_info1);

		// Both typefaces must be loaded before init applies them.
		mRegular=Util.getAvenirMedium(this.getApplicationContext());
		mRegular1=Util.getAvenirRoman(this.getApplicationContext());

		intent  = getIntent().getExtras();
		if(intent!=null){

			// Lookup errors are only logged. init() reads contactData without a null check, so
			// the screen closes when the number does not match a stored contact.
			try {
				mobileNum = intent.getString("contactNumber");
				contactData = UandMeApplication.getDBInstance(this).getContactByNumber(mobileNum);
			} catch(NullPointerException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		if(contactData==null){
			finish();
			return;
		}
		init();
	} 
	
	private void init(){
		// FreeSMSAsync and the toasts in onClick use this context, so init must run before any
		// click is handled.
		mContext = this;
		profile_photo = (ImageView)findViewById(R.id.profile_photo);
		tv_user_name= (TextView)findViewById(R.id.tv_user_name);
		tv_user_name.setTypeface(mRegular);
		tv_mobile_num= (TextView)findViewById(R.id.tv_mobile_num);
		tv_mobile_num.setTypeface(mRegular1);
		img_make_call= (TextView)findViewById(R.id.img_make_call);
		img_make_call.setTypeface(mRegular1);
		iv_start_chat= (TextView)findViewById(R.id.iv_start_chat);
		iv_start_chat.setTypeface(mRegular1);
		userprofilename= (TextView)findViewById(R.id.userprofilename);
		tv_index = (TextView)findViewById(R.id.tv_index);
		userprofilename.setText(contactData.getName());
		img_make_call.setOnClickListener(this);
		home=(LinearLayout)findViewById(R.id.home);
		home.setOnClickListener(this);
		iv_start_chat.setOnClickListener(this);
		tv_user_name.setText(contactData.getName());
		countryCode = contactData.getCountryCode();
		// A leading "+" or "00" on the country code is stripped. E.g. code "91" or "+91" with
		// number "12345" shows "+9112345".
		if(countryCode!=null&&!TextUtils.isEmpty(countryCode)){
			if(countryCode.startsWith("+")){
				countryCode = countryCode.replaceFirst("^\\++", "");
			}else if(countryCode.startsWith("++")){
				countryCode = "";
			}else if(countryCode.startsWith("00")){
				countryCode = countryCode.substring(2);
			}
		}
		// The result is "+" followed by the cleaned country code and the number exactly as passed
		// in the extra.
		tv_mobile_num.setText("+"+countryCode+mobileNum);
		displayPic(contactData.getNumber(),tv_index);
	} 
	/**
	 * A palette of ten color strings. A numeric profile-picture value picks one of them by index.
	 */
	String[] colors = {"#1ABC9C", "#2ECC71", "#3498DB","#9B59B6","#FFAD33","#E67E22","#E74C3C","#8E85EE","#F28C48","#F2749A"};
	/**
	 * The initials come from the first letters of the first two space-separated words, e.g. "red
	 * fox" gives "RF". A one-word name throws on s[1], so the catch falls back to its first
	 * letter, e.g. "fox" gives "F".
	 */
	private void displayPic(String number,TextView index) {
		if(contactData!=null){
			String [] s = contactData.getName().split(" ");
			String letter = null;
			try{
			 	letter = String.valueOf(s[0].charAt(0))+String.valueOf(s[1].charAt(0));
			 	letter = letter.toUpperCase();
			}catch(Exception e){
				letter = String.valueOf(contactData.getName().charAt(0)).toUpperCase();
			}
			
			 // The photo view's background must be a GradientDrawable in the layout, or this cast
			 // fails.
			 GradientDrawable bgShape = (GradientDrawable)profile_photo.getBackground();
			String contactPic = contactData.getProfilePic();
			if(contactPic!=null&&!TextUtils.isEmpty(contactPic)){
				
				// A value that is not an http(s) URL is read as a palette index, e.g. "2" colors
				// the background with colors[2]. A non-number or an index past 9 is logged and the
				// current color is kept. In every case the initials are shown.
				if(!(contactPic.startsWith("http://")) && !(contactPic.startsWith("https://"))) {
					try{
						int mPos = Integer.parseInt(contactPic);
						bgShape.setColor(Color.parseColor(colors[mPos]));
					}catch(NumberFormatException e) {
						e.printStackTrace();
					} catch (Exception e){
						e.printStackTrace();
					}	
					profile_photo.setBackgroundDrawable(bgShape);
					index.setText(letter);
					index.setVisibility(View.VISIBLE);
				}else{
					if(isShowPic){
						UandMeApplication.displayimageCircle(mContext, contactPic, profile_photo, true, false, 200, 200, null);
					}else{
						bgShape.setColor(Color.parseColor(colors[0]));
						profile_photo.setBackgroundDrawable(bgShape);
						index.setText(letter);
						index.setVisibility(View.VISIBLE);
					}
				}
			}else{
				// A contact with no picture value always gets colors[6] behind the initials.
				bgShape.setColor(Color.parseColor(colors[6]));
				profile_photo.setBackgroundDrawable(bgShape);
				index.setText(letter);
				index.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.home:
			finish();
			break;

		// Despite its name, this button sends a free SMS to this one contact. It is only attempted
		// when the network check passes.
		case R.id.img_make_call:
			List<ContactData> selectedContacts2 = new ArrayList<ContactData>();
			selectedContacts2.add(contactData);
			if(Util.isNetworkAvailable(mContext)) {
				new FreeSMSAsync(mContext, selectedContacts2).execute();
			} else {
				Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernet));
			}
			break;

		case R.id.iv_start_chat:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * doInBackground makes the network request off the UI thread, and onPostExecute reads the
	 * reply on it. "success" shows a toast and stores MSG, "insufficient balance" shows the
	 * no-credits toast, and any other STATUS shows the error toast. An empty reply or a JSON
	 * failure also shows the error toast. A reply with no STATUS, or an empty one, shows nothing.
	 */
	private class FreeSMSAsync extends AsyncTask<String, Void, String> {

		private Context mContext;
		private List<ContactData> selectedContacts;
		
		public FreeSMSAsync( Context context, List<ContactData> selectedContacts){
			this.selectedContacts = selectedContacts;
			mContext = context;
		}

		@Override
		protected void onPostExecute(String res) {

			if(res != null && !TextUtils.isEmpty(res)) {

				JSONObject jsa;
				try {
					jsa = new JSONObject( res );
					if(jsa != null && jsa.length() > 0) {

						if(jsa.has("STATUS")){
							String result = jsa.getString("STATUS");
							if(result != null && !TextUtils.isEmpty(result)) {

								if(result.equalsIgnoreCase("success")) {
									Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.freesms_succes));
									// If MSG is missing, getString throws after the success toast,
									// so the error toast follows it.
									String mesg = jsa.getString("MSG");
									insertChat(mesg,selectedContacts);
								}else  if(result.equalsIgnoreCase("insufficient balance")) {
									Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nosmscredits));
								} else {
									Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.sending_sms_pblem));
								}
							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util. showToast(mContext, Util.getStringResourceByName(mContext, R.string.sending_sms_pblem));
				} catch(Exception e) {
					e.printStackTrace();
					Util. showToast(mContext, Util.getStringResourceByName(mContext, R.string.sending_sms_pblem));
				}
			} else{
				Util. showToast(mContext, Util.getStringResourceByName(mContext, R.string.sending_sms_pblem));
			}
		}

		@Override
		protected String doInBackground(String... param) {
			return MethodHelper.sendFreeSMS(mContext, selectedContacts);
		}
	}
	
	/**
	 * Runs only for a non-empty message and at least one contact. On a background thread it stores
	 * one chat row per non-null contact, with an id from the current millis, the current GMT date,
	 * text media and SMS status. The database id returned by the insert is passed to the
	 * broadcast. An exception stops the loop for the remaining contacts.
	 */
	private void insertChat(final String mesg,final List<ContactData> selectedContacts) {

		if(mesg!=null&&!TextUtils.isEmpty(mesg)&&selectedContacts!=null&&selectedContacts.size()>0){
			new AsyncTask<Void, Void, Void>(){
				
				@Override
				protected Void doInBackground(Void... params) {
					try {
						for(final ContactData contactData : selectedContacts) {
							if(contactData != null) {
								final ChatData newChat = new ChatData(System.currentTimeMillis(), contactData.getUandmeId(),
										mesg, DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(), MediaType.TEXT.toString(), 1, 1, 0, 0, 0L, MessageStatus.SMS.toString(), "", "", "", 0L, 0, "", false);
								long id =  UandMeApplication.getDBInstance(mContext).insertChat(newChat);
								Util.broadcastUIIntent(mContext, contactData.getNumber(), id, newChat, OperationType.ADD_TEXT_MSG);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}}.execute();
				
		}
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		profile_photo = null;
		tv_user_name = null;
		tv_mobile_num = null;
		img_make_call = null;
		iv_start_chat = null;
		userprofilename = null;
		tv_index = null;
		home = null;
	}
}
