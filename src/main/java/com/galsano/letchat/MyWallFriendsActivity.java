/*
 * Lets the user pick who a wall post is for: private, public, or chosen friends from the local
 * contact database. Contacts load from the database helper into a list adapter. Tapping a row's
 * checkbox toggles that contact in selectedContacts and unchecks both audience boxes. Checking
 * private or public unchecks the other and drops any friend selection. The post menu action either
 * returns the current post type at once or first joins the chosen friends' names and numbers on a
 * background task, then returns them as the "friends" type through setResult before finishing.
 */
package com.galsano.letchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsano.letchat.customviews.CustomActionBarSubTitle;
import com.galsano.letchat.customviews.CustomActionBarTitle;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class MyWallFriendsActivity extends Activity implements OnClickListener, OnCheckedChangeListener {
	private TextView tvSelectedFrnds;
	private CheckBox cbPrivate, cbPublic;
	private Context mContext;
	private List<ContactData> contactDatas;
	private UandMeDbHelper dbHelper;
	private ListView listView;
	private Typeface mRegular, mRegular1;
	/**
	 * postType starts as "private" and is the value returned whenever no friends end up selected.
	 */
	private String selectedContactName = null, postType = "private";
	/**
	 * Set to null when private or public is checked while friends are chosen; the row click
	 * handler and the menu handler both allow for null.
	 */
	private List<ContactData> selectedContacts;
	/**
	 * Both joined strings are written by friendsNames on the background thread and read in
	 * onPostExecute.
	 */
	private String selectedContactNumbers = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywall_friends);
		setCustomActionBar();
		mContext = this;
		mRegular = Util.getAvenirMedium(getApplicationContext());
		mRegular1 = Util.getAvenirRoman(getApplicationContext());
		dbHelper = UandMeApplication.getDBInstance(mContext);
		listView = (ListView) findViewById(R.id.lv_mywall);
		tvSelectedFrnds = (TextView) findViewById(R.id.tv_select_friends);
		tvSelectedFrnds.setTypeface(mRegular);
		cbPrivate = (CheckBox) findViewById(R.id.cb_private);
		cbPublic = (CheckBox) findViewById(R.id.cb_public);
		cbPublic.setOnCheckedChangeListener(this);
		cbPrivate.setOnCheckedChangeListener(this);
		selectedContacts = new ArrayList<ContactData>();
		// Runs after selectedContacts is created so the first checkbox click has a list to add to.
		refreshAdapter();
	}

	private void refreshAdapter() {

		// On a null or empty result only the label is hidden, and the list view keeps whatever
		// adapter it already had.
		contactDatas = dbHelper.getUandMeContactList();
		if (contactDatas != null && contactDatas.size() > 0) {
			ContactListAdapter adapter = new ContactListAdapter(mContext, contactDatas);
			listView.setAdapter(adapter);
		} else {
			tvSelectedFrnds.setVisibility(View.GONE);
		}

	}

	private void setCustomActionBar() {
		// Any failure while building the custom bar, such as getActionBar returning null under a
		// theme without an action bar, is printed and otherwise ignored.
		try {
			View customView = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
			getActionBar().setCustomView(customView);
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.uandme_green));
			getActionBar().setDisplayShowCustomEnabled(true);
			getActionBar().setDisplayHomeAsUpEnabled(false);
			getActionBar().setDisplayShowTitleEnabled(false);
			getActionBar().setDisplayUseLogoEnabled(false);
			getActionBar().setHomeButtonEnabled(false);
			getActionBar().setIcon(android.R.color.transparent);
			getActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
			// The home view's clicks go to onClick, which finishes the activity without setting a
			// result.
			customView.findViewById(R.id.home).setOnClickListener(this);
			CustomActionBarTitle titleTv = (CustomActionBarTitle) customView.findViewById(R.id.customActionBarTitle);
			CustomActionBarSubTitle subTitleTv = (CustomActionBarSubTitle) customView.findViewById(R.id.customActionBarSubTitle);
			subTitleTv.setVisibility(View.GONE);
			customView.findViewById(R.id.iv_home).setVisibility(View.VISIBLE);
			customView.findViewById(R.id.iv_home_menu).setVisibility(View.GONE);
			ImageView ivProfilePic = (ImageView) customView.findViewById(R.id.iv_profile_pic);
			titleTv.setText(Util.getStringResourceByName(mContext, R.string.friends));
			ivProfilePic.setImageResource(R.drawable.top_log2x);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.wall_post_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_post:
			// With friends chosen, the result is sent only after the background join completes;
			// otherwise the current postType is returned at once.
			if (selectedContacts != null && selectedContacts.size() > 0) {
				startAsync();
			} else {
				Intent intent = new Intent();
				intent.putExtra("posttype", postType);
				setResult(RESULT_OK, intent);
				finish();
			}

			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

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

	private static class ViewHolder {
		TextView username;
		TextView userstatus;
		ImageView ivProfilePic;
		CheckBox checkBox;
		ProgressBar progressBar2;
	}

	private class ContactListAdapter extends BaseAdapter {

		private Context context;
		private List<ContactData> contactList;

		public ContactListAdapter(Context context, List<ContactData> contactList) {
			this.context = context;
			// A null list becomes an empty one so getCount and getItem need no null checks.
			this.contactList = contactList == null ? new ArrayList<ContactData>() : contactList;
		}

		@Override
		public int getCount() {
			return contactList.size();
		}

		@Override
		public Object getItem(int pos) {
			return contactList.get(pos);
		}

		@Override
		public long getItemId(int arg0) {
			// The row position doubles as the item id.
			return arg0;
		}

		@Override
		public View getView(final int pos, View row, ViewGroup arg2) {
			ViewHolder holder = null;
			// Inflates only when no recycled row is given; the ViewHolder is kept in the row tag
			// so later binds skip findViewById.
			if (row == null) {
				holder = new ViewHolder();
				row = LayoutInflater.from(context).inflate(R.layout.item_mywall_friends, null);
				holder.username = (TextView) row.findViewById(R.id.tv_user_name);
				holder.username.setTypeface(mRegular);
				holder.userstatus = (TextView) row.findViewById(R.id.tv_user_number);
				holder.userstatus.setTypeface(mRegular1);
				holder.ivProfilePic = (ImageView) row.findViewById(R.id.iv_user_img);
				holder.checkBox = (CheckBox) row.findViewById(R.id.checkbox);
				holder.progressBar2 = (ProgressBar) row.findViewById(R.id.progressBar2);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			if (contactList != null) {
				final ContactData contactData = contactList.get(pos);
				if (contactData != null) {
					displayPic(contactData, holder.ivProfilePic, holder.progressBar2);
					holder.username.setText(contactData.getName());
					if (contactData.getStatusMessage() != null && contactData.getStatusMessage().length() > 0) {
						holder.userstatus.setText(contactData.getStatusMessage());
					} else {
						holder.userstatus.setText(Util.getStringResourceByName(MyWallFriendsActivity.this, R.string.app_status));
					}
					
					// The checkbox is set from the model's flag on every bind, because a recycled
					// row still shows the previous contact's state.
					if (contactData.isSelected()) {
						holder.checkBox.setChecked(true);
					} else {
						holder.checkBox.setChecked(false);
					}
					// A click listener is attached on each bind so it captures this row's
					// contactData; setChecked calls made elsewhere do not fire it.
					holder.checkBox.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Picking a friend clears both audience boxes; onCheckedChanged
							// ignores unchecking, so postType keeps its last value.
							cbPrivate.setChecked(false);
							cbPublic.setChecked(false);
							// The toggle reads the model's flag, not the checkbox, so model and
							// list stay in step.
							boolean selected = contactData.isSelected();
							if (!selected) {
								selected = true;
							} else {
								selected = false;
							}
							contactData.setSelected(selected);
							if (selectedContacts == null) {
								selectedContacts = new ArrayList<ContactData>();
							}
							if (selected) {
								selectedContacts.add(contactData);
							} else {
								// Removal relies on ContactData equality to find the entry.
								if (selectedContacts.contains(contactData)) {
									selectedContacts.remove(contactData);
								}
							}

						}
					});
				}
			}

			return row;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_private:
			// Only checking acts; unchecking leaves both boxes clear and postType unchanged.
			if (isChecked) {
				postType = "private";
				cbPublic.setChecked(false);
				if (selectedContacts != null && selectedContacts.size() > 0) {
					// The selection is discarded and the contacts are reloaded from the database,
					// so the rows are rebuilt from fresh data.
					selectedContacts = null;
					selectedContactName = null;
					selectedContactNumbers = null;
					refreshAdapter();
				}
			}
			break;
		case R.id.cb_public:
			if (isChecked) {
				postType = "public";
				cbPrivate.setChecked(false);
				if (selectedContacts != null && selectedContacts.size() > 0) {
					selectedContacts = null;
					selectedContactName = null;
					selectedContactNumbers = null;
					refreshAdapter();
				}
			}
			break;
		default:
			break;
		}

	}

	private void startAsync() {
		// The Boolean result from doInBackground is always null and is not used in onPostExecute.
		new AsyncTask<Boolean, String, Boolean>() {

			@Override
			protected Boolean doInBackground(Boolean... params) {
				friendsNames();
				return null;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// The "friends" result is sent only when the joined name string is non-empty;
				// otherwise the stored postType is returned instead.
				if (selectedContactName != null && !TextUtils.isEmpty(selectedContactName)) {
					Intent intent = new Intent();
					intent.putExtra("friendsName", selectedContactName);
					intent.putExtra("friendsNumbers", selectedContactNumbers);
					intent.putExtra("posttype", "friends");
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("posttype", postType);
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		}.execute();

	}

	/**
	 * Joins names and numbers with ", " in selection order, using the number when a name is null
	 * and an empty string when a number is null. For example, (Ann, 555) and (null, 777) give
	 * names "Ann, 777" and numbers "555, 777". Null entries are skipped, so a list holding only
	 * nulls leaves both strings empty.
	 */
	private void friendsNames() {
		selectedContactName = "";
		selectedContactNumbers = "";
		if (selectedContacts != null && selectedContacts.size() > 0) {
			for (ContactData contactData : selectedContacts) {
				if (contactData != null) {
					String contactName = contactData.getName();
					if (contactName == null) {
						contactName = contactData.getNumber();
					}
					String number = contactData.getNumber();
					if (number == null) {
						number = "";
					}
					if (selectedContactNumbers.length() > 0) {
						selectedContactNumbers = selectedContactNumbers + ", " + number;
					} else {
						selectedContactNumbers = number;
					}
					if (selectedContactName.length() > 0) {
						selectedContactName = selectedContactName + ", " + contactName;
					} else {
						selectedContactName = contactName;
					}
				}
			}
		}
	}

	/**
	 * An http or https value is loaded remotely at 130 by 130 with the progress bar shown. Any
	 * other non-empty value is parsed as an index into drawableArray. A parse failure, a bad index
	 * or any other exception falls back to index 6, as do an empty picture and a null contact.
	 */
	private void displayPic(ContactData contactData, final ImageView ivProfilePic, final ProgressBar progressbar) {
		if (contactData != null) {
			String contactPic = contactData.getProfilePic();
			if (contactPic != null && !TextUtils.isEmpty(contactPic)) {
				if (contactPic.startsWith("http://") || contactPic.startsWith("https://")) {
					progressbar.setVisibility(View.VISIBLE);
					UandMeApplication.displayimage(mContext, contactPic, ivProfilePic, true, false, 130, 130, progressbar);
				} else {
					progressbar.setVisibility(View.GONE);
					try {
						int mPos = Integer.parseInt(contactPic);
						ivProfilePic.setImageResource(UandMeApplication.drawableArray[mPos]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						ivProfilePic.setImageResource(UandMeApplication.drawableArray[6]);
					} catch (Exception e) {
						e.printStackTrace();
						ivProfilePic.setImageResource(UandMeApplication.drawableArray[6]);
					}
				}

			} else {
				progressbar.setVisibility(View.GONE);
				ivProfilePic.setImageResource(UandMeApplication.drawableArray[6]);
			}
		} else {
			progressbar.setVisibility(View.GONE);
			ivProfilePic.setImageResource(UandMeApplication.drawableArray[6]);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listView != null) {
			// Removes the list's child views and clears the view references when the activity is
			// destroyed.
			listView.removeAllViewsInLayout();
		}
		tvSelectedFrnds = null;
		cbPrivate = null;
		cbPublic = null;
	}
}
