/*
 * Shows the blocked contacts stored in the app database as a checkable list and unblocks the
 * checked ones. loadBlockContacts fills the list on create and on every resume. Each checkbox tap
 * updates that row's ContactData selected flag and selectedCount. The unblock button opens a
 * confirmation dialog whose positive path starts BlockAsyncTask. That task runs blockContactIntoDB
 * off the main thread while a progress dialog is shown, then reloads the list and either finishes
 * the activity on success or shows a failure toast.
 */
package com.galsano.letchat.user.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.ContactstoBlockListActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Activity used to display the application's blocked contacts list.
 */
public class BlockedContactListActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_empty;
	private EditText et_search_blocklist;
	private List<ContactData> blockedList;
	private BlockAsyncTask backupChatAsyncTask;
	private ProgressDialog pd;
	/**
	 * Number of rows checked since the last load; the unblock button refuses to go on while it is
	 * zero, and it is reset to zero on each reload and after the dialog closes.
	 */
	private int selectedCount;
	private Typeface mRegular;
	private ListView lv_blocked;
	/**
	 * Background colors for the initials avatar; displayPic picks one at random for each row.
	 */
	String[] colors ={"#1ABC9C","#2ECC71","#3498DB","#9B59B6","#FFAD33","#E67E22","#E74C3C","#8E85EE","#F28C48","#F2749A"};

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_blocklist;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRegular = Util.getBold(getApplication());
		setCustomActionBar();
		setActionBarTitleHide(true);
		lv_blocked = (ListView) findViewById(R.id.listview);
		tv_empty = (TextView) findViewById(R.id.user_name_txt);
		tv_empty.setTypeface(mRegular);
		et_search_blocklist = (EditText) findViewById(R.id.et_search_blocklist);
		et_search_blocklist.setTypeface(mRegular);

		TextView textView2 = (TextView) findViewById(R.id.textView2);
		textView2.setOnClickListener(this);
		textView2.setTypeface(mRegular);
		loadBlockContacts();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up contacts blocked in the screen opened from the Add menu item,
		// once the user comes back.
		loadBlockContacts();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 101 is matched in onOptionsItemSelected to open the screen for choosing contacts
		// to block.
		menu.add(0, 101, 0, "Add")
				.setIcon(android.R.drawable.ic_input_add)
				.setShowAsActionFlags(
						MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		switch (item.getItemId()) {

		case 101:
			Intent i = new Intent(BlockedContactListActivity.this,
					ContactstoBlockListActivity.class);
			startActivity(i);
			flag = true;
			break;
		// There is no break after finish(), so the home item also falls through to the superclass
		// handler, and that result is returned.
		case android.R.id.home:
			finish();
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	/**
	 * Load block contacts.
	 */
	private void loadBlockContacts() {
		UandMeDbHelper dbHelper = UandMeApplication
				.getDBInstance(BlockedContactListActivity.this);
		// The adapter is built over this same list, so checkbox taps change the very objects that
		// blockContactIntoDB later walks.
		blockedList = dbHelper.getBlockedContacts();
		selectedCount = 0;
		// A null or empty list shows the empty-state text in place of the list view.
		if (blockedList == null || blockedList.size() <= 0) {
			lv_blocked.setVisibility(View.GONE);
			tv_empty.setVisibility(View.VISIBLE);
		} else {
			tv_empty.setVisibility(View.GONE);
			ContactsAdapter adapter = new ContactsAdapter(
					BlockedContactListActivity.this, 0, blockedList);
			lv_blocked.setVisibility(View.VISIBLE);
			lv_blocked.setAdapter(adapter);
		}
	}

	/**
	 * Shows the unblock confirmation dialog.
	 */
	private void showUnBlockConfirmationDialog() {
		// A zero count means nothing is checked, so a toast asks for at least one contact and no
		// dialog opens.
		if (selectedCount > 0) {
			new UandMeDialog(BlockedContactListActivity.this,
					Util.getStringResourceByName(BlockedContactListActivity.this,
							R.string.unblockcontact), Util
							.getStringResourceByName(BlockedContactListActivity.this,
									R.string.unblockmsg), Util.getStringResourceByName(BlockedContactListActivity.this,
							R.string.yes), Util
							.getStringResourceByName(BlockedContactListActivity.this, R.string.no),
					new DialogCallback() {

						@Override
						public void onSuccess() {
							// The count can be reset right after starting the task, because the
							// task reads the selected flags on the contacts, not this count.
							startAsyncTask();
							selectedCount = 0;
						}

						@Override
						public void onFailure() {
							// Declining reloads the list from the database, which rebuilds the
							// rows, and clears the count.
							loadBlockContacts();
							selectedCount = 0;
						}
					}).show();
		} else {
			Toast.makeText(BlockedContactListActivity.this,
					Util.getStringResourceByName(BlockedContactListActivity.this,
							R.string.selectonecontact), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Sets the custom actionbar.
	 */
	private void setCustomActionBar() {
		View actionBarView = LayoutInflater.from(this).inflate(
				R.layout.view_custom_actionbar, null);
		setActionBarView(actionBarView);
		// The custom bar's home view routes to onClick, which finishes the activity.
		actionBarView.findViewById(R.id.home).setOnClickListener(this);
		TextView titleTv = ((TextView) actionBarView
				.findViewById(R.id.customActionBarTitle));
		titleTv.setText(Util.getStringResourceByName(BlockedContactListActivity.this,
				R.string.blocked_friends));
		titleTv.setTypeface(mRegular);
	}

	/**
	 * Start the background task to unblock contacts.
	 */
	private void startAsyncTask() {
		// An AsyncTask instance can execute only once, so a finished task is dropped and replaced
		// with a fresh one. A task that is still running is left alone, so a second confirmation
		// during an unblock does not start another.
		if (backupChatAsyncTask != null
				&& backupChatAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			backupChatAsyncTask.cancel(true);
			backupChatAsyncTask = null;
		}
		if (backupChatAsyncTask == null) {
			backupChatAsyncTask = new BlockAsyncTask();
		}
		if ((backupChatAsyncTask != null)
				&& (backupChatAsyncTask.getStatus() != AsyncTask.Status.RUNNING)) {
			backupChatAsyncTask.execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView2: {
			showUnBlockConfirmationDialog();
			break;
		}
		case R.id.home: {
			finish();
			break;
		}

		}
	}

	/**
	 * Does nothing when no dialog is held, so it can be called before showing a new dialog, after
	 * the task and on destroy.
	 */
	private void closeProgressDialog() {
		if (null != pd) {
			if (pd.isShowing()) {
				pd.cancel();
			}
			pd = null;
		}
	}

	private void showProgressDialog() {
		// Closing first keeps a single progress dialog when the task is started again.
		closeProgressDialog();
		pd = new ProgressDialog(BlockedContactListActivity.this);
		pd.setMessage("loading...");
		pd.show();
	}

	/**
	 * Background task to unblock contacts from application DB.
	 */
	private class BlockAsyncTask extends AsyncTask<Boolean, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Boolean... params) {
			// Runs on a worker thread and touches only the database and the ContactData flags, not
			// views.
			return (blockContactIntoDB());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			closeProgressDialog();
			// The list is reloaded in both cases; on success the activity then closes, and on
			// failure the reloaded rows stay with a toast.
			loadBlockContacts();
			if (!aBoolean) {
				Toast.makeText(BlockedContactListActivity.this,
						Util.getStringResourceByName(BlockedContactListActivity.this,
						R.string.unlockfail), Toast.LENGTH_SHORT).show();
			} else {
				finish();
			}
		}
	}

	/**
	 * Unblocks the selected contacts in the application database.
	 * 
	 * @return the result of the last contact unblock, {@code false} if none was selected.
	 */
	public boolean blockContactIntoDB() {
		// Each checked contact is unblocked both as a contact and as a wall contact. The wall
		// call's result is not checked, and unBlocked is overwritten on each checked row.
		boolean unBlocked = false;
		if (blockedList != null && blockedList.size() > 0) {
			UandMeDbHelper dbHelper = UandMeApplication
					.getDBInstance(BlockedContactListActivity.this);
			for (ContactData contactData : blockedList) {
				if (contactData.isSelected()) {

					unBlocked = dbHelper.blockorUnblockContact(
							contactData.getNumber(), false);
					dbHelper.blockorUnblockWallContact(contactData.getNumber(),
							false);
				}
			}
		}
		return unBlocked;
	}

	private class ContactsAdapter extends ArrayAdapter<ContactData> {

		private List<ContactData> contacts;
		private Context mContext;

		public ContactsAdapter(Context context, int resource,
				List<ContactData> objects) {
			super(context, resource, objects);
			// A null list becomes an empty one, so getCount returns 0 and does not throw.
			contacts = objects == null ? new ArrayList<ContactData>() : objects;
			mContext = context;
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
			// Rows have no stable id, so the position is used.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are not recycled; a new one is inflated every time.
			View row = null;
			final ViewHolder holder;
			if (row == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				row = inflater.inflate(R.layout.view_contact, null);
				holder.ivProfilePic = (ImageView) row
						.findViewById(R.id.iv_user_img);
				holder.ivStatuslogo = (ImageView) row
						.findViewById(R.id.iv_statuslogo);
				holder.tv_username = (TextView) row
						.findViewById(R.id.tv_user_name);
				holder.tv_index = (TextView) row
						.findViewById(R.id.tv_index);
				holder.tv_usernum = (TextView) row
						.findViewById(R.id.tv_user_number);
				holder.tv_letter_header = (TextView) row
						.findViewById(R.id.inc_section);
				holder.tv_letter_header.setTextSize(20);
				holder.cb_block = (CheckBox) row.findViewById(R.id.cb_block);
				holder.progressBar2 = (ProgressBar) row.findViewById(R.id.progressBar2) ;
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			// In this list the section header and status logo are always hidden, and the checkbox
			// is always shown.
			holder.tv_letter_header.setVisibility(View.GONE);
			holder.ivStatuslogo.setVisibility(View.GONE);
			holder.cb_block.setVisibility(View.VISIBLE);
			final ContactData contactData = contacts.get(position);
			if (contactData != null) {
				// The checkbox mirrors the model flag, so the checked state survives scrolling and
				// rebuilt rows.
				holder.cb_block.setChecked(contactData.isSelected());

				String contactName = contactData.getName();
				if (contactName != null && !TextUtils.isEmpty(contactName)) {
					holder.tv_username.setText(contactName);
				} else {
					// Without a name, the number is shown with an international prefix. A global
					// number "00441234" becomes "+441234", and one starting with "+" is shown as
					// is. Otherwise the stored country code is prepended, so code "91" and number
					// "98765" give "+9198765".
					String countryCode = "";
					String phNumber = contactData.getGlobalNumber();
					if (phNumber != null && phNumber.startsWith("00")) {
						countryCode = "+";
						phNumber = phNumber.replaceFirst("00", "");
					} else if (phNumber != null && phNumber.startsWith("+")) {
						countryCode = "";
					} else {
						if (contactData.getCountryCode() != null
								&& !TextUtils.isEmpty(contactData
										.getCountryCode())) {
							countryCode = "+" + contactData.getCountryCode();
						}
					}
					holder.tv_username.setText(countryCode + phNumber);
				}
				String contactStatus = contactData.getStatusMessage();
				if (contactStatus != null
						&& !TextUtils.isEmpty(contactStatus)) {
					holder.tv_usernum.setText(contactStatus);
				} else {
					holder.tv_usernum
							.setText(Util.getStringResourceByName(BlockedContactListActivity.this,
									R.string.default_status_text));
				}

				if (contactData.getShowProfilePic() != null
						&& contactData.getShowProfilePic().equalsIgnoreCase(
								"off")) {
					displayPic(contactData, holder.ivProfilePic, true,
							holder.progressBar2, holder.tv_index);
				} else {
					displayPic(contactData, holder.ivProfilePic, false,
							holder.progressBar2, holder.tv_index);
				}

				holder.cb_block.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles the model flag and moves selectedCount with it; the count is
						// clamped so it never goes below zero.
						if (contactData.isSelected()) {
							selectedCount -= 1;
							if (selectedCount < 1) {
								selectedCount = 0;
							}
							contactData.setSelected(false);
						} else {
							selectedCount += 1;
							contactData.setSelected(true);
						}
						holder.cb_block.setChecked(contactData.isSelected());
					}
				});
			}

			return row;
		}

	}
	
	
	/**
	 * Fills the avatar. For the name "Ann Lee" the initials are "AL". A one-word name "ann" has no
	 * s[1], so the catch falls back to "A", and an empty name yields "". An http or https picture
	 * is loaded as a 130x130 circle, unless the contact's showProfilePic is "off", which shows the
	 * first placeholder drawable. Any other path, or an empty one, shows the initials over the
	 * colored background and hides the progress bar.
	 */
	private void displayPic(ContactData chat, ImageView ivProfilePic,
			boolean isGroup, ProgressBar pb, TextView tv) {

		String name = "";
		if (chat != null) {
			String fullName = chat.getName() == null ? "" : chat.getName();
			String[] s = fullName.split(" ");
			try {
				name = String.valueOf(s[0].charAt(0))
						+ String.valueOf(s[1].charAt(0));
				name = name.toUpperCase();
			} catch (Exception e) {
				name = fullName.isEmpty() ? "" : String.valueOf(fullName.charAt(0)).toUpperCase();
			}
			
			GradientDrawable bgShape = (GradientDrawable)ivProfilePic.getBackground();
			Random r = new Random();
			// nextInt(5) returns 0 to 4, so only the first five colors are ever drawn.
			int random = r.nextInt(5);
			bgShape.setColor(Color.parseColor(colors[random]));
			
			String imagPath = chat.getProfilePic();
			if (imagPath != null && !TextUtils.isEmpty(imagPath)) {
				// Both http and https paths take this branch.
				if ((imagPath.startsWith("http://") == true)
						|| (imagPath.startsWith("https://") == true)) {
					if (chat.getShowProfilePic() != null
							&& chat.getShowProfilePic().equalsIgnoreCase("off")) {
						ivProfilePic
								.setImageResource(UandMeApplication.drawableArray[0]);
					} else {
						UandMeApplication.displayimageCircle(
								BlockedContactListActivity.this, imagPath, ivProfilePic,
								true, false, 130, 130, null);
					}
				} else {
					pb.setVisibility(View.GONE);
					ivProfilePic.setBackgroundDrawable(bgShape);
					tv.setText(name);
					tv.setVisibility(View.VISIBLE);
				}
			} else {
				pb.setVisibility(View.GONE);
				ivProfilePic.setBackgroundDrawable(bgShape);
				tv.setText(name);
				tv.setVisibility(View.VISIBLE);
			}
		} else {
			pb.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeProgressDialog();
		// A task still pending or running is cancelled, so its onPostExecute, which touches views
		// and calls finish, does not run for the destroyed activity; AsyncTask calls onCancelled
		// instead.
		if (backupChatAsyncTask != null
				&& backupChatAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			backupChatAsyncTask.cancel(true);
			backupChatAsyncTask = null;
		}

		if (lv_blocked != null) {
			lv_blocked.removeAllViewsInLayout();
		}
		tv_empty = null;
	}
	
	/**
	 * Holds a row's child views and is stored as the row's tag when the row is inflated.
	 */
	private static class ViewHolder {
		private ImageView ivProfilePic;
		private ImageView ivStatuslogo;
		private TextView tv_username;
		private TextView tv_usernum;
		private TextView tv_index;
		private TextView tv_letter_header;
		private CheckBox cb_block; 
		private ProgressBar  progressBar2 ;
	}
}
