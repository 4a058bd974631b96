/*
 * Shows upcoming birthdays of contacts as a list grouped under month headers. onCreate sets up the
 * custom action bar and then createDialogue, which reads birthdays from the database and parses
 * each date of birth. It works out an age and the next occurrence of the birthday, fills these
 * into each ContactData, sorts by that occurrence and hands the list to ContactsAdapter. While
 * rows are drawn, the adapter records claimed month headers in mnthSet, which persists for the
 * activity's life. Row buttons open the wall, the profile or a chat, and opening a chat also
 * closes this screen.
 */
package com.galsano.letchat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 
 * BirthdayAlerts <br>
 * 
 * This class for BirthdayAlerts view
 *
 */
@SuppressLint("InflateParams")
public class BirthdayAlerts extends BaseActivity {
	
	private Context context;
	/**
	 * Contacts that produced a parsable date, filled with age and next-birthday fields; the
	 * adapter shares this list.
	 */
	private ArrayList<ContactData> mContactDatas;
	/**
	 * Month-name-plus-year keys whose header a row has already claimed; ContactsAdapter reads and
	 * fills it.
	 */
	private Set<String> mnthSet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mnthSet = new HashSet<String>();
		setCustomActionbar();
		setActionBarTitleHide(true);
		createDialogue();
	}
	
	/**
	 * Builds the list rows from database birthdays; the list gets no adapter when nothing is found
	 * or nothing parses.
	 */
	private void createDialogue(){
		ListView listView = (ListView) findViewById(R.id.lv_dialogue);
		List<ContactData> contactDatas = UandMeApplication.getDBInstance(context).getBirthdays();
		mContactDatas = new ArrayList<ContactData>();
		if (contactDatas != null && contactDatas.size()>0) {
			for (ContactData contactData : contactDatas) {
				try {
					String dob = contactData.getDateOfBirth();
					if (dob!=null && !TextUtils.isEmpty(dob)) {
	
						// The date is split at its first and last dash, so "1990-08-05" gives year
						// 1990, month 08 and day 05. A value with no dash throws here, and the
						// outer catch skips that contact.
						String dobYear = dob.substring(0, dob.indexOf("-"));
						String dobMnth = dob.substring(dob.indexOf("-") + 1, 	dob.lastIndexOf("-"));
						String dobDate = dob.substring(dob.lastIndexOf("-") + 1, 	dob.length());
						// Only one leading zero is dropped, so "08" becomes 8 before parsing.
						if (dobMnth.startsWith("0")) {
							dobMnth = dobMnth.replaceFirst("0", "");
						}
						if (dobDate.startsWith("0")) {
							dobDate = dobDate.replaceFirst("0", "");
						}
						int mMnth = 0;
						int mdate = 0;
						int mYr = 0;	
						if (dobYear != null)
							mYr = Integer.parseInt(dobYear);
						if (dobMnth != null)
							mMnth = Integer.parseInt(dobMnth);
	
						if (dobDate != null)
							mdate = Integer.parseInt(dobDate);
	
						Calendar calendar = Calendar.getInstance();
	
						int calMnth = calendar.get(Calendar.MONTH) + 1;
						int calDate = calendar.get(Calendar.DATE);
						int calYr = calendar.get(Calendar.YEAR);
	
						Calendar nextyrcal = Calendar.getInstance();
						// Same day and month one year on. The year read back is always calYr + 1,
						// because a lenient roll such as Feb 29 becoming Mar 1 stays in the same
						// year.
						nextyrcal.set(calYr + 1, calMnth - 1, calDate);
						int ncalYr = nextyrcal.get(Calendar.YEAR);
						// birthday already passed this year: show next year's date
						if (mMnth < calMnth
								|| (mMnth == calMnth && mdate < calDate)) {
	
							// For a contact born 1990 whose birthday was Jan 5, viewed in August
							// 2024, this gives 34 with a shown date of 2025-1-5.
							int years = calYr - mYr;
							// A failure in any DateUtil step still adds the contact, with
							// whichever fields were set before it. A contact whose contactDate
							// stays null then compares as equal to every other contact in the
							// sort.
							try {
								contactData.setYears(years + "");
								String birString = ncalYr + "-" + mMnth + "-"
										+ mdate;
								Date contactDate = DateUtil
										.getBirthdayDate(birString);
								if (contactDate != null)
									contactData.setContactDate(contactDate);
								String dateFormat = DateUtil.parseBirDateFormat(birString);
								if (dateFormat != null)
									contactData.setDobFormatString(dateFormat);
								String mnthNameFormat = DateUtil.getMnthBirDateFormat(birString);
								if (mnthNameFormat != null)
									contactData.setDobMnth(mnthNameFormat);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							mContactDatas.add(contactData);
						} else {
							// Covers birthdays later this year and birthdays falling today. For
							// someone born 1990 with a December 1 birthday, viewed in August 2024,
							// this gives 33. A birthday today has been reached: calYr - mYr, with
							// today's date.
							int years = calYr - mYr;
	
							// Subtracts one unless the birthday is exactly today.
							if (mMnth != calMnth || mdate != calDate)
								years = years - 1;
							try {
								contactData.setYears(years + "");
								String birString = calYr + "-" + mMnth + "-"
										+ mdate;
								Date contactDate = DateUtil
										.getBirthdayDate(birString);
								if (contactDate != null)
									contactData.setContactDate(contactDate);
								String dateFormat = DateUtil.parseBirDateFormat(birString);
								if (dateFormat != null)
									contactData.setDobFormatString(dateFormat);
								String mnthNameFormat = DateUtil.getMnthBirDateFormat(birString);
								if (mnthNameFormat != null)
									contactData.setDobMnth(mnthNameFormat);
							} catch (Exception e) {
								e.printStackTrace();
							}
							mContactDatas.add(contactData);
						}
					 }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (mContactDatas!=null && mContactDatas.size()>0) {
				// Orders rows by the computed next-birthday date, so soonest first. Rows after
				// today come before those rolled into next year.
				Collections.sort(mContactDatas, comperator);
				ContactsAdapter adapter =
						new ContactsAdapter(context, 0, mContactDatas);
				listView.setAdapter(adapter);
				
			}
			
		}
	}
	
	/**
	 * Compares the computed contact dates. Any exception, such as a null date, is printed and the
	 * pair is treated as equal.
	 */
	Comparator<ContactData> comperator = new Comparator<ContactData>() {

		@Override
		public int compare(ContactData object1, ContactData object2) {
			int compareTo = 0;
			try {
				compareTo = object1.getContactDate().compareTo(object2.getContactDate());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return compareTo;
		}
		
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Closes the screen and still lets the superclass handle the item.
		case android.R.id.home: // action bar back button(<-)
			finish();
			break;
		default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 
	 * clickListener On onclick <br>
	 * 
	 * This clickListener for onclick
	 * 
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home:
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * setCustomActionbar <br><br>
	 * This method for setting the customview in the actionbar<br>
	 *
	 */
	@SuppressLint("InflateParams")
	private void setCustomActionbar() {
		// The custom action bar view is inflated with no parent and handed to BaseActivity. Its
		// home view is wired to clickListener, and its title comes from the upcoming_birthdays
		// string.
		View view = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
		setActionBarView(view);
		view.findViewById(R.id.home).setOnClickListener(clickListener);
		TextView titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
		titleTv.setText(Util.getStringResourceByName(BirthdayAlerts.this, R.string.upcoming_birthdays));
	}
	
	/**
	 * getLayoutResource <br><br>
	 * This method for setting BaseActivity Layout for this Activity<br>
	 * @return layout resource 
	 *
	 */
	@Override
	protected int getLayoutResource() {
		return R.layout.dialogue_birthday_alerts;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * ContactsAdapter <br>
	 * 
	 * This class for ContactsAdapter
	 */
	private class ContactsAdapter extends ArrayAdapter<ContactData> {
		private List<ContactData> contacts;
		private Context mContext;
		private Typeface mRegular;

		public ContactsAdapter(Context context, int resource,
				List<ContactData> objects) {
			super(context, resource, objects);
			// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
			contacts = objects == null ? new ArrayList<ContactData>() : objects;
			mContext = context;
			// One typeface is loaded per adapter and applied to every row's name.
			mRegular = Util.getAvenirMedium(getApplicationContext());
		}

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public ContactData getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View recycledView, ViewGroup parent) {
			// convertView starts null, so each call inflates a new row and stores a fresh holder
			// as its tag.
			View convertView = null;
			final ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.dialogue_birthday_item, null);
				holder.tv_index = (TextView)convertView.findViewById(R.id.tv_index);
				holder.tv_username = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_username.setTypeface(mRegular);
				holder.tv_dob = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.tv_years = (TextView) convertView.findViewById(R.id.tv_year);
				holder.ivProfilePic = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.ivWall = (ImageView) convertView.findViewById(R.id.iv_wall);
				holder.ivChat  = (ImageView) convertView.findViewById(R.id.iv_chat);
				holder.mnthLayout = (LinearLayout)convertView.findViewById(R.id.mnthlayout);
				holder.tv_mnthName = (TextView)convertView.findViewById(R.id.tv_mnthName);
				holder.view = convertView.findViewById(R.id.view);
				holder.ll_birthday_view_profile = (LinearLayout)convertView.findViewById(R.id.ll_birthday_view_profile);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ContactData contactData = contacts.get(position);
			if (contactData!=null) {
				if(BirthdayAlerts.this.mnthSet == null)
					BirthdayAlerts.this.mnthSet = new HashSet<String>();
				// The header is hidden and the divider view shown first. A row then shows a header
				// only if its contact has a claimed month name.
				holder.mnthLayout.setVisibility(View.GONE);
				holder.view.setVisibility(View.VISIBLE);
				String contactName = contactData.getName();
				if (contactName != null && !TextUtils.isEmpty(contactName)) {
					holder.tv_username.setText(contactName);
				}
				String years = contactData.getYears();
				if (years!=null && !TextUtils.isEmpty(years)) {
					holder.tv_years.setText(years+Util.getStringResourceByName(BirthdayAlerts.this, R.string.yearsold));
				}
				// Prefers the formatted next-birthday string. It falls back to formatting the raw
				// date of birth when that is missing.
				String dob = contactData.getDobFormatString();
				if (dob!=null && !TextUtils.isEmpty(dob)) {
					holder.tv_dob.setText(""+dob);
				}else{
					dob = contactData.getDateOfBirth();
					if (dob!=null && !TextUtils.isEmpty(dob)) {
					    dob = DateUtil.parseBirDateFormat(dob);
					    holder.tv_dob.setText(""+dob);
					}
				}
				String mnthFullName = contactData.getDobMnth();
				if (mnthFullName != null && !TextUtils.isEmpty(mnthFullName)){
					// The first row drawn for each month name and year claims that month's header. The name
					// is stored on the contact, so the same row keeps its header on later redraws.
					// mnthSet is not cleared while this screen lives.
					String mnthKey = mnthFullName + (contactData.getContactDate() != null ? "-" + contactData.getContactDate().getYear() : "");
					// With contacts sorted by date, the first row drawn for a month and year is
					// normally the earliest one in that group. Rows are drawn as they scroll into
					// view, though, so the claim follows drawing order. The key's year comes from
					// Date.getYear(), which counts years since 1900.
					if(mnthFullName!=null && !BirthdayAlerts.this.mnthSet.contains(mnthKey)){
						BirthdayAlerts.this.mnthSet.add(mnthKey);
						contactData.setMnthName(mnthFullName);
					}
				}
				String mnthName = contactData.getMnthName();
				if (mnthName != null && !TextUtils.isEmpty(mnthName)) {
					holder.mnthLayout.setVisibility(View.VISIBLE);
					holder.view.setVisibility(View.GONE);
					// Month headers are upper-cased with the English locale, whatever the device
					// language.
					holder.tv_mnthName.setText(mnthName.toUpperCase(Locale.ENGLISH));
				}
				// No progress bar is passed. The index TextView is handed over together with the
				// contact's name.
				displayPic(contactData, holder.ivProfilePic, true, null, holder.tv_index);
				holder.ivWall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    if (contactData!=null) {
							Intent intent = new Intent(mContext, MyWallPostActivity.class);
							// Passes the whole ContactData as the "contact" extra.
							intent.putExtra("contact",contactData);
							startActivity(intent);
						}
					}
				});
				holder.ivChat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 startChat(contactData);
					}
				});
				holder.ll_birthday_view_profile.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The profile screen is given last-seen, number and status rather than the
						// whole contact.
						Intent intent = new Intent(mContext, ContactProfile.class);
						intent.putExtra("contact_last_seen", contactData.getLastSeen());
						intent.putExtra("contactNumber", contactData.getNumber());
						intent.putExtra("contacttype", contactData.getStatus());
						mContext.startActivity(intent);
					}
				});
			}
			return convertView;
		}
	}
	
	/**
	 * Opens the main tab screen with single-chat extras and then finishes this activity. Failures
	 * are only printed.
	 */
	private void startChat(ContactData contactData){
		if (contactData!=null) {
			try {
				Intent intent = new Intent(context,AppmainTabpager.class);
				intent.putExtra("contactName", contactData.getName());
				intent.putExtra("contactNumber", contactData.getNumber());
				intent.putExtra("contactProfilePic",contactData.getProfilePic());
				intent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
				// Here the contact type comes from getContactStatus, while the profile intent uses
				// getStatus.
				intent.putExtra("contacttype", contactData.getContactStatus());
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private static class ViewHolder {
		private TextView tv_username, tv_dob, tv_years,tv_index,tv_mnthName;
		private ImageView ivProfilePic, ivWall, ivChat;
		private LinearLayout mnthLayout, ll_birthday_view_profile;
		private View view;
	}
	
	
	
	
	private void displayPic(ContactData contactData,
			ImageView ivProfile,boolean isDefaultScale,
			ProgressBar progressbar,TextView index) {
		boolean isShowPic = true;
		// A showProfilePic value of "on", in any letter case, turns isShowPic off. Any other
		// value, including null, leaves it on.
		if(contactData.getShowProfilePic() != null &&  contactData.getShowProfilePic().equalsIgnoreCase("on")){
			 isShowPic = false;
		}
		UandMeApplication.displayimageCircleWithLetters(contactData.getProfilePic(),ivProfile,100,100,index , contactData.getName(),2,isShowPic);
	}
	
	String [] colors = {"#1ABC9C","#2ECC71","#3498DB","#9B59B6","#FFAD33","#E67E22","#E74C3C","#8E85EE","#F28C48","#F2749A"};
}
