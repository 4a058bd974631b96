/*
 * Shows the contacts returned by the database helper's invite list and lets the user narrow them
 * by name or number. The user can tick contacts one at a time or all at once, then opens an SMS
 * composer addressed to the ticked numbers with a fixed invite text. Three lists carry the state.
 * contactList is the full set, loaded once. searchList holds the rows on screen, and the adapter,
 * item clicks and select-all all index into it. selectedContacts holds the ticked contacts and is
 * kept in step with each ContactData's selected flag. setCustomActionBar runs in onCreate before
 * any listener is attached, because every selection path writes the count into titleTv.
 */
package com.galsano.letchat.socialmedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.LogLevel;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for the custom action bar, handling its home button and its invite
 * icon.
 */
public class ContactsDisplayActivity extends BaseActivity implements Constants, OnClickListener {

	private UandMeDbHelper dbHelper;
	private Typeface mRegular;
	public Context mContext;
	/**
	 * Full contact set, filled once in onCreate; searching never changes it and only rebuilds
	 * searchList from it.
	 */
	private List<ContactData> contactList = new ArrayList<>();
	/**
	 * Rows currently shown; adapter positions index into this list, so clicks and select-all act
	 * on the filtered rows only.
	 */
	private List<ContactData> searchList = new ArrayList<>();
	ListView lvContact;
	private ContactsAdapter contactAdapter;
	private LinearLayout selectall;
	private CheckBox cbSelectAll;
	private TextView tv_selectall;
	private ImageView invitesms;
	private EditText et_search;

	/**
	 * Select-all toggle state; every single-row toggle resets it to false, so the next select-all
	 * tap selects rather than clears.
	 */
	protected boolean ischecked;
	private TextView subTitleTv, tv_no_result;
	private TextView titleTv;
	/**
	 * Ticked contacts in the order they were ticked; every toggle path updates both this list and
	 * the contact's selected flag together.
	 */
	private List<ContactData> selectedContacts = new ArrayList<>();
	LinearLayout popup_SMS;
	ImageView ivdelete_sms;
	TextView tv_offline_msg_des;
	/**
	 * Body text handed to the SMS composer through the sms_body extra.
	 */
	String message = "LetChat Messenger: " +
			"\n Simple. Personal. Elegant. Download at http://messenger.example/app";
	int count;
	SmsManager smsManager = SmsManager.getDefault();
	private TransparentProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mRegular = Util.getBold(mContext);
		setCustomActionBar();
		setActionBarTitleHide(true);
		popup_SMS = (LinearLayout) findViewById(R.id.popup_sms);
		tv_offline_msg_des = (TextView) findViewById(R.id.tv_offline_msg_des);
		ivdelete_sms = (ImageView) findViewById(R.id.ivdelete_sms);
		if (UandMeApplication.isSmsActive()) {
			popup_SMS.setVisibility(View.GONE);
		}
		ivdelete_sms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup_SMS.setVisibility(View.GONE);

			}
		});
		// Hides the SMS popup after 10 seconds unless the user closes it earlier with the delete
		// icon.
		customHandler.postDelayed(killPOPSMSThread, 10000);
		lvContact = (ListView) findViewById(R.id.lv_contact);
		lvContact.setOnItemClickListener(list_item_listener);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setTypeface(mRegular);
		et_search.addTextChangedListener(textWatcher);
		selectall = (LinearLayout) findViewById(R.id.selectall);
		cbSelectAll = (CheckBox) findViewById(R.id.itemCheckBox_sms);
		tv_selectall = (TextView) findViewById(R.id.tv_select_all);
		tv_selectall.setTypeface(mRegular);
		dbHelper = UandMeApplication.getDBInstance(this);
		contactList = dbHelper.getToInviteContactList();
		// searchList starts as a copy of the full list so the unfiltered view shows every contact.
		searchList.addAll(contactList);
		contactAdapter = new ContactsAdapter(mContext, contactList, null);
		tv_no_result = (TextView) findViewById(R.id.tv_no_result);
		Util.logMsg(LogLevel.INFO, "contacts display activity",
				"the length of contacts = " + contactList.size());
		// The adapter is attached only when contacts exist; with an empty list the ListView stays
		// without an adapter until a search sets one.
		if (contactList != null && contactList.size() > 0) {
			lvContact.setAdapter(contactAdapter);
			selectedContacts.clear();
		}
		selectall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAllOperation();
			}
		});
	}

	/**
	 * Flips the toggle and applies it to the visible rows only: with a filter showing 3 of 10
	 * contacts, one tap ticks just those 3 and the title reads "   3/500".
	 */
	private void selectAllOperation() {
		ischecked = !ischecked;
		cbSelectAll.setChecked(ischecked);
		for (int i = 0; i < searchList.size(); i++) {
			final ContactData contactData = searchList.get(i);
			if (ischecked) {
				contactData.setSelected(true);
				// The contains check keeps rows that were already ticked individually from being
				// added a second time.
				if (!selectedContacts.contains(contactData))
					selectedContacts.add(contactData);
			} else {
				contactData.setSelected(false);
				selectedContacts.remove(contactData);
			}

		}
		if (null != contactAdapter)
			contactAdapter.notifyDataSetChanged();
		// The title shows the invite label when nothing is ticked, otherwise the count against
		// 500.
		if (selectedContacts.size() < 1) {
			titleTv.setText(Util.getStringResourceByName(mContext,
					R.string.invite_via_sms));
		} else {
			titleTv.setText("   " + selectedContacts.size() + "/" + 500);
		}
	}

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Becomes true once any contact matches; it decides whether the no-result label is
			// shown.
			boolean isSearchAvailable = false;
			try {
				if (null != et_search && null != lvContact) {
					int textLength = et_search
							.getText().toString().trim().length();
					// For a non-empty query, searchList is rebuilt from contactList by matching
					// names and numbers.
					if (textLength > 0) {
						String text = et_search.getText().toString()
								.trim();
						if (null != searchList)
							searchList.clear();
						int size = contactList.size();
						for (int i = 0; i < size; i++) {
							final ContactData contactData = contactList.get(i);
							if (contactData != null) {
								final String number = contactData.getNumber();
								final String name = contactData.getName();
								final String edSearch = et_search
										.getText().toString();
								// Names are compared lower-cased in the English locale against the
								// trimmed query, while the number test uses the untrimmed text, so
								// a trailing space still matches names but only numbers that
								// contain that space.
								if ((name != null && name.toLowerCase(Locale.ENGLISH)
										.contains(
												edSearch
														.toLowerCase(
																Locale.ENGLISH)
														.trim()))
										|| (number != null && number
										.contains(edSearch))) {
									searchList.add(contactList.get(i));
									isSearchAvailable = true;
								}
							}
						}
						if (!isSearchAvailable) {
							tv_no_result.setVisibility(View.VISIBLE);
						} else {
							tv_no_result.setVisibility(View.GONE);
						}
						// The new adapter carries the query so matching parts of names are
						// highlighted; it still renders searchList, not the list passed in.
						contactAdapter = new ContactsAdapter(
								mContext, contactList, text);
						lvContact.setAdapter(contactAdapter);
					} else {
						// An empty query restores the full list and drops highlighting.
						tv_no_result.setVisibility(View.GONE);
						if (null != searchList)
							searchList.clear();
						searchList.addAll(contactList);
						contactAdapter = new ContactsAdapter(
								mContext, contactList, null);
						lvContact.setAdapter(contactAdapter);
					}
				} else {
					// Reached only when the search field or list view reference is null, as after
					// onDestroy clears them.
					tv_no_result.setVisibility(View.GONE);
					if (null != searchList)
						searchList.clear();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Handler customHandler = new Handler();
	private Runnable killPOPSMSThread = new Runnable() {
		@Override
		public void run() {
			popup_SMS.setVisibility(View.GONE);
			// Drops any still-pending posts of this runnable, so the popup is hidden only once.
			customHandler.removeCallbacks(killPOPSMSThread);
		}
	};
	AdapterView.OnItemClickListener list_item_listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
			CheckBox chb = (CheckBox) arg1
					.findViewById(R.id.iv_groupuser_itemcheckbox);
			// The click position indexes searchList, matching the order in which the adapter
			// renders rows.
			ContactData contactData = searchList.get(arg2);
			if (contactData.isSelected()) {
				chb.setChecked(false);
				contactData.setSelected(false);
				selectedContacts.remove(contactData);
			} else {
				chb.setChecked(true);
				contactData.setSelected(true);
				selectedContacts.add(contactData);
			}
			ischecked = false;
			// The select-all box is ticked only when the selection size equals the full list size,
			// even while a filter is active.
			if (contactList.size() == selectedContacts.size()) {

				cbSelectAll.setChecked(true);
			} else {
				cbSelectAll.setChecked(false);
			}
			if (selectedContacts.size() < 1) {
				titleTv.setText(Util.getStringResourceByName(mContext,
						R.string.invite_via_sms));
			} else {
				titleTv.setText(selectedContacts.size()
						+ "/" + 500);
			}
		}
	};
	String[] colors = {"#1ABC9C", "#2ECC71", "#3498DB", "#9B59B6",
			"#FFAD33", "#E67E22", "#E74C3C", "#8E85EE",
			"#F28C48", "#F2749A"};

	private void showConfirmDialog(Context context) {
		UandMeDialog uandMeDialog = new UandMeDialog(
				context, Util.getStringResourceByName(this,
				R.string.send_a_sms), getResources().getString(R.string.pop_up_sms),
				Util.getStringResourceByName(this,
						R.string.ok), Util.getStringResourceByName(this,
				R.string.friends_invite_popup_cancel),
				new DialogCallback() {

					@Override
					public void onSuccess() {
						// Builds one dial string per ticked contact. For example, "0044123"
						// becomes "+44123", "+44123" is kept as is, and "5551234" with country
						// code "1" becomes "+15551234". A null global number is skipped.
						ArrayList<String> conList = new ArrayList<>();
						for (int i = 0; i < selectedContacts.size(); i++) {
							final ContactData contactData = selectedContacts
									.get(i);
							if (contactData != null) {
								// Bring the number into international "+" form
								String countryCode = "";
								String ph_num = contactData.getGlobalNumber();
								if (ph_num != null && ph_num.startsWith("00")) {
									countryCode = "+";
									ph_num = ph_num.replaceFirst("00", "");
								} else if (ph_num != null && ph_num.startsWith("+")) {
									countryCode = "";
								} else if (ph_num != null && ph_num.startsWith("++")) {
									countryCode = "";
								} else if (contactData.getCountryCode() != null &&
										!TextUtils.isEmpty(contactData.getCountryCode())) {
									countryCode = "+" + contactData.getCountryCode();
								}

								if (ph_num != null) {
									ph_num = countryCode + ph_num;
									conList.add(ph_num);
								}
							}
						}
						// Util combines the numbers into one string that follows the sms: scheme,
						// and an ACTION_VIEW intent hands it to the device's messaging app.
						String phNumbersString = Util.convertToMyString(conList);
						Intent intentsms = new Intent(Intent.ACTION_VIEW, Uri
								.parse("sms:" + phNumbersString));
						intentsms.putExtra("sms_body", message);
						startActivity(intentsms);
						// The activity finishes once the composer has been started.
						finish();
					}

					@Override
					public void onFailure() {
					}
				});
		uandMeDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the keyboard and clears view references once the activity is destroyed.
		Util.dismissKeyboard(this, et_search);
		if (null != lvContact)
			lvContact.removeAllViewsInLayout();
		selectall = null;
		cbSelectAll = null;
		tv_selectall = null;
		invitesms = null;
		et_search = null;
		subTitleTv = null;
		tv_no_result = null;
		titleTv = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return false;
	}

	/**
	 * Row adapter whose count, items and views all come from the outer searchList; the list passed
	 * to the constructor is only stored.
	 */
	public class ContactsAdapter extends BaseAdapter {
		private List<ContactData> contactDatas;
		private Context mContext;
		private String searchString;

		/**
		 * A null list becomes an empty one; a null or empty searchString means names are shown
		 * without highlighting.
		 */
		public ContactsAdapter(Context context, List<ContactData> items, String searchString) {
			contactDatas = items == null ? new ArrayList<ContactData>()
					: items;
			mContext = context;
			this.searchString = searchString;
		}

		@Override
		public int getCount() {
			return searchList.size();
		}

		@Override
		public Object getItem(int position) {
			return searchList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Position indexes the outer searchList, the same list that getCount sizes.
			final ContactData contactData = searchList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.select_contact_view, null);
				holder.ivProfilePic = (ImageView) convertView.findViewById(R.id.iv_user_img);
				holder.select_chkbox = (CheckBox) convertView.findViewById(R.id.iv_groupuser_itemcheckbox);
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_user_name);
				holder.tv_username.setTypeface(mRegular);
				holder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
				holder.tv_index.setTypeface(mRegular);
				holder.tv_usernum = (TextView) convertView.findViewById(R.id.tv_user_number);
				holder.tv_usernum.setTypeface(mRegular);
				holder.tv_letter_header = (TextView) convertView.findViewById(R.id.inc_section);
				holder.tv_letter_header.setTypeface(mRegular);
				holder.divline = convertView.findViewById(R.id.divline);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.select_chkbox.setChecked(contactData.isSelected());
			// The listener is set again on every bind because rows are recycled, so it must
			// capture this position's contact rather than the row's earlier one.
			holder.select_chkbox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (contactData.isSelected()) {
						selectedContacts.remove(contactData);
						contactData.setSelected(false);
					} else {
						contactData.setSelected(true);
						selectedContacts.add(contactData);
					}
					holder.select_chkbox.setChecked(contactData.isSelected());
					ischecked = false;
					// Same select-all and title update as the item-click path, so the two ways of
					// ticking a row stay consistent.
					if (contactList.size() == selectedContacts.size()) {

						cbSelectAll.setChecked(true);
					} else {
						cbSelectAll.setChecked(false);
					}
					if (selectedContacts.size() < 1) {
						titleTv.setText(Util.getStringResourceByName(mContext,
								R.string.invite_via_sms));
					} else {
						titleTv.setText("   " + selectedContacts.size()
								+ "/" + 500);
					}
				}
			});

			// Number formatting matches the dialog's, so the number shown in the row is the one
			// that will be texted.
			if (contactData != null) {
				String countryCode = "";
				String ph_num = contactData.getGlobalNumber();
				if (ph_num != null && ph_num.startsWith("00")) {
					countryCode = "+";
					ph_num = ph_num.replaceFirst("00", "");
				} else if (ph_num != null && ph_num.startsWith("+")) {
					countryCode = "";
				} else if (ph_num != null && ph_num.startsWith("++")) {
					countryCode = "";
				} else if (contactData.getCountryCode() != null &&
						!TextUtils.isEmpty(contactData.getCountryCode())) {
					countryCode = "+" + contactData.getCountryCode();
				}

				// With an active query, Util colours the matching part of the name; otherwise the
				// plain name is set.
				if (searchString != null && !TextUtils.isEmpty(searchString) && contactData.getName() != null) {
					String name = contactData.getName();
					Util.setTextColor(mContext, holder.tv_username, name, searchString);
				} else holder.tv_username.setText(contactData.getName());

				holder.tv_usernum.setText(countryCode + ph_num);
				// Section letter is the upper-cased first character of the name, or a space when
				// the name is empty.
				char section = TextUtils.isEmpty(contactData.getName()) ? ' '
						: contactData.getName().toUpperCase(Locale.ENGLISH).charAt(0);
				// The letter header is hidden in every branch below, so the divider line is the
				// only visible marker of a letter change.
				if (position == 0) {
					holder.tv_letter_header.setText(section + "");
					holder.tv_letter_header.setVisibility(View.GONE);
				} else {
					String prevName = searchList.get(position - 1).getName();
					if (!TextUtils.isEmpty(prevName)) {
						char prevSection = prevName
								.toUpperCase().charAt(0);
						if (section != prevSection) {
							holder.tv_letter_header.setText(section + "");
							holder.tv_letter_header.setVisibility(View.GONE);
						} else {
							holder.tv_letter_header.setVisibility(View.GONE);
						}
					} else {
						holder.tv_letter_header.setVisibility(View.GONE);
					}
				}
				displayPic(contactData, holder.ivProfilePic, holder.tv_index);
				// The divider shows when the first character differs from the previous row's,
				// using the case-sensitive firstChar: "Anna" after "Zoe" shows it, and so does
				// "anna" after "Anna". The first row never shows it.
				if (position != 0) {
					if (firstChar(searchList.get(position - 1).getName()) != firstChar(contactData
							.getName())) {
						holder.divline.setVisibility(View.VISIBLE);
					} else {
						holder.divline.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.divline.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}

	}

	/**
	 * Returns a space for a null or empty name, so comparisons between rows never fail on missing
	 * names.
	 */
	private char firstChar(String name) {
		return TextUtils.isEmpty(name) ? ' ' : name.charAt(0);
	}

	/**
	 * Holds view lookups for one row, stored as the row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		private ImageView ivProfilePic;
		private TextView tv_username, tv_usernum;
		private TextView tv_letter_header;
		private CheckBox select_chkbox;
		private View divline;
		private TextView tv_index;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both ids belong to views in the custom action bar, which registers this activity as
			// their listener.
			case R.id.home:
				finish();
				break;
			case R.id.invite_to_sms:
				// The confirmation dialog opens only when at least one contact is ticked;
				// otherwise a toast asks for one.
				if (selectedContacts.size() > 0) {
					showConfirmDialog(this);
				} else {
					Toast.makeText(
							this,
							Util.getStringResourceByName(this,
									R.string.selectonecontact),
							Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * Splits a list into copied chunks of at most L items: 7 items with L = 3 give sizes 3, 3 and
	 * 1. L must be positive for the loop to advance.
	 */
	static <T> List<List<T>> chopped(List<T> list, final int L) {
		List<List<T>> parts = new ArrayList<>();
		final int N = list.size();
		for (int i = 0; i < N; i += L) {
			// Each chunk is copied into its own ArrayList, so later changes to the source list do
			// not show through.
			parts.add(new ArrayList<>(
					list.subList(i, Math.min(N, i + L)))
			);
		}
		return parts;
	}

	@SuppressLint("InflateParams")
	private void setCustomActionBar() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(
				R.layout.actionbar_contacts, null);
		setActionBarView(view);
		view.findViewById(R.id.home).setOnClickListener(this);
		titleTv = (TextView) view
				.findViewById(R.id.customActionBarTitle);
		titleTv.setTypeface(mRegular);
		subTitleTv = (TextView) view
				.findViewById(R.id.customActionBarSubTitle);
		subTitleTv.setVisibility(View.GONE);
		invitesms = (ImageView) view.findViewById(R.id.invite_to_sms);
		invitesms.setOnClickListener(this);
		titleTv.setText(Util.getStringResourceByName(this,
				R.string.invite_via_sms));
		subTitleTv.setText(selectedContacts.size()
				+ " "
				+ Util.getStringResourceByName(this, R.string.contacts) + " "
				+ Util.getStringResourceByName(this, R.string.Selected));
	}

	/**
	 * Shows the contact's picture in a circle with letters beside it.
	 */
	private void displayPic(ContactData userGroup, ImageView ivProfilePic, TextView index) {
		String url = userGroup.getProfilePic();
		boolean isShowPic = true;
		// A showProfilePic value of "false", in any letter case, turns the photo off.
		if (userGroup.getShowProfilePic() != null &&
				userGroup.getShowProfilePic().equalsIgnoreCase("false")) {
			isShowPic = false;
		}
		if (url != null) {
			UandMeApplication.displayimageCircleWithLetters(
					url, ivProfilePic, 200, 200,
					index, userGroup.getName(), 2, isShowPic);
		} else {
			// When there is no URL, a fixed value is passed in its place.
			UandMeApplication.displayimageCircleWithLetters(
					"2", ivProfilePic, 200, 200,
					index, userGroup.getName(), 2, isShowPic);
		}
	}

	/**
	 * Any earlier dialog is dismissed first, so only one progress dialog is held at a time.
	 */
	private void showProgress(String msg) {
		dismissProgress();
		dialog = new TransparentProgressDialog(this, msg);
		dialog.show();
	}

	private void dismissProgress() {
		if (null != dialog) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// The reference is cleared even if the dialog was not showing, so the next show starts
			// fresh.
			dialog = null;
		}
	}

    @Override
    protected int getLayoutResource() {
        return R.layout.sms_contacts_layout;
    }
}
