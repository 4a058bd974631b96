/*
 * Lets the user choose contacts to block or unblock from one list with two sections. Section 0
 * shows the contacts the database helper reports as blocked. Section 1 shows those it reports as
 * unblocked, minus the master contact. Tapping a row flips the selected flag on that ContactData
 * object and updates the shared selectedCount and the isBlockClick and isUnblockClick flags. The
 * search box rebuilds the adapter over filtered lists that hold those same objects. Confirming
 * either dialog starts UnBlockAsyncTask, which writes both passes to the database off the main
 * thread, then reloads and closes the screen if either pass succeeded.
 */
package com.galsano.letchat;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactstoBlockListActivity extends BaseActivity implements
		OnClickListener {
	private Context mContext;
	private LinearLayout blockcontacts_ll;
	private EditText et_search_blocklist;
	private PinnedHeaderListView lv_blocked;
	private TextView tv_no_result, tv_empty;
	private Typeface mRegular;
	/**
	 * Result of getUnBlockedContacts without the master contact; it is section 1 of the adapter,
	 * and blockContactIntoDB blocks the rows selected here.
	 */
	private List<ContactData> blockedList;
	/**
	 * Result of getBlockedContacts; it is section 0 of the adapter, and unblockContactIntoDB reads
	 * the rows selected here.
	 */
	private List<ContactData> blockedContactsList;
	private UnBlockAsyncTask unblockChatAsyncTask;
	private BlockAsyncTask backupChatAsyncTask;
	/**
	 * Reused filter results for blockedList and blockedContactsList; they are cleared and refilled
	 * on each search edit rather than reallocated.
	 */
	private List<ContactData> searchList = new ArrayList<ContactData>();
	private List<ContactData> searchblockedList = new ArrayList<ContactData>();
	/**
	 * True while at least one row in section 1 is selected; it picks the block texts in
	 * showUnBlockConfirmationDialog.
	 */
	boolean isBlockClick = false;
	/**
	 * Number of selected rows across both sections, floored at 0 by the click handlers; both
	 * dialogs refuse to open while it is 0.
	 */
	private int selectedCount;
	boolean isUnblockClick = false;
	/**
	 * The single progress dialog in use, or null; showProgressDialog and closeProgressDialog keep
	 * at most one alive.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		// mRegular must be set before setCustomActionBar and the views below read it, or they
		// would get a null typeface.
		mRegular = Util.getBold(getApplicationContext());
		setCustomActionBar();
		setActionBarTitleHide(true);

		blockcontacts_ll = (LinearLayout) findViewById(R.id.blockcontacts_ll);
		et_search_blocklist = (EditText) findViewById(R.id.et_search_blocklist);
		et_search_blocklist.setTypeface(mRegular);
		et_search_blocklist.addTextChangedListener(textWatcher);
		blockcontacts_ll.setVisibility(View.VISIBLE);
		tv_no_result = (TextView) findViewById(R.id.tv_no_result);
		tv_no_result.setTypeface(mRegular);
		lv_blocked = (PinnedHeaderListView) findViewById(R.id.listview);
		tv_empty = (TextView) findViewById(R.id.user_name_txt);
		tv_empty.setTypeface(mRegular);
		TextView setstatus_done = (TextView) findViewById(R.id.textView2);
		setstatus_done.setTypeface(mRegular);
		setstatus_done.setText(Util.getStringResourceByName(mContext,
				R.string.Contact_Block_text1));
		setstatus_done.setOnClickListener(this);
		// Runs last because it sets the adapter and visibility on views found above.
		loadBlockContacts();

	}

	private void loadBlockContacts() {
		UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(this);
		blockedContactsList = dbHelper.getBlockedContacts();
		blockedList = dbHelper.getUnBlockedContacts();
		// Drops the entry the helper returns for the master contact's number, so that contact is
		// not listed.
		blockedList.remove(dbHelper.getContactByNumber(MethodHelper
				.getMasterContact(mContext)));
		// Selection counting and both section flags restart with every reload. Per-row selected
		// flags live on the ContactData objects the helper returns.
		selectedCount = 0;
		isBlockClick = false;
		isUnblockClick = false;

		// Each branch builds an adapter over the same two lists, so whichever branch runs, the
		// list shows both sections.
		if (blockedList != null && blockedList.size() > 0) {
			tv_empty.setVisibility(View.GONE);
			ContactsAdapter list_adapter = new ContactsAdapter(this, 0,
					blockedList, blockedContactsList, null);
			lv_blocked.setVisibility(View.VISIBLE);
			lv_blocked.setAdapter(list_adapter);
		} else {
			lv_blocked.setVisibility(View.GONE);
			tv_empty.setText(Util.getStringResourceByName(this,
					R.string.nocontacts));
			tv_empty.setVisibility(View.VISIBLE);
		}
		if (blockedContactsList != null && blockedContactsList.size() > 0) {
			tv_empty.setVisibility(View.GONE);
			ContactsAdapter list_adapter = new ContactsAdapter(this, 0,
					blockedList, blockedContactsList, null);
			lv_blocked.setVisibility(View.VISIBLE);
			lv_blocked.setAdapter(list_adapter);
		} else {
			lv_blocked.setVisibility(View.GONE);
			tv_empty.setText(Util.getStringResourceByName(this,
					R.string.nocontacts));
			tv_empty.setVisibility(View.VISIBLE);

		}
		// This last check overrides the two above. The empty text shows when both lists are null
		// or empty.
		if ((blockedContactsList == null || blockedContactsList.isEmpty())
				&& (blockedList == null || blockedList.isEmpty())) {
			tv_empty.setVisibility(View.VISIBLE);
			lv_blocked.setVisibility(View.GONE);
		} else {
			tv_empty.setVisibility(View.GONE);
			lv_blocked.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Opened from the textView2 label; with nothing selected it only shows a toast. Confirming
	 * runs the same combined task as the menu action. Cancelling reloads from the database and
	 * zeroes the count.
	 */
	private void showBlockConfirmationDialog() {
		if (selectedCount > 0) {
			UandMeDialog uandMeDialog = new UandMeDialog(this,
					Util.getStringResourceByName(this, R.string.blocked_contatcs),
					Util.getStringResourceByName(this, R.string.blockmsg),
					Util.getStringResourceByName(this, R.string.yes),
					Util.getStringResourceByName(this, R.string.no),
					new DialogCallback() {

						@Override
						public void onSuccess() {
							unBlockstartAsyncTask();
							selectedCount = 0;
						}

						@Override
						public void onFailure() {
							loadBlockContacts();
							selectedCount = 0;
						}
					});
			uandMeDialog.show();
		} else {
			Toast.makeText(this, Util.getStringResourceByName(this, R.string.selectcontact), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Hides the soft keyboard from the search field before the activity closes.
			Util.dismissKeyboard(mContext, et_search_blocklist);
			finish();
			break;
		case R.id.action_block:
			// The menu action opens the dialog whose wording follows the section flags.
			showUnBlockConfirmationDialog();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setCustomActionBar() {

		View customeview = LayoutInflater.from(this).inflate(
				R.layout.view_custom_actionbar, null);
		// Hands the inflated bar to the base class before its home view and title are wired.
		setActionBarView(customeview);
		customeview.findViewById(R.id.home).setOnClickListener(this);
		TextView tv_title = (TextView) customeview
				.findViewById(R.id.customActionBarTitle);
		tv_title.setTypeface(mRegular);
		tv_title.setText(Util.getStringResourceByName(this,
				R.string.blocked_friends));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater infalter = new MenuInflater(this);
		infalter.inflate(R.menu.actionbar_block_menu, menu);
		// Returning true makes the inflated block action appear in the bar.
		return true;
	}

	/**
	 * An AsyncTask can execute only once, so a finished instance is discarded and replaced. A
	 * running instance is left alone and is not started a second time.
	 */
	private void unBlockstartAsyncTask() {

		if (unblockChatAsyncTask != null
				&& unblockChatAsyncTask.getStatus() == Status.FINISHED) {
			unblockChatAsyncTask.cancel(true);
			unblockChatAsyncTask = null;
		}
		if (unblockChatAsyncTask == null) {
			unblockChatAsyncTask = new UnBlockAsyncTask();
		}
		if (unblockChatAsyncTask != null
				&& unblockChatAsyncTask.getStatus() != Status.RUNNING) {
			unblockChatAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[0]);
		}

	}

	@Override
	protected int getLayoutResource() {
		// Supplies the layout resource for this screen from the base class's hook.
		return R.layout.activity_blocklist;
	}

	/**
	 * On API 11 and above, tasks go to the shared thread pool so they can run in parallel; older
	 * versions fall back to plain execute with the same params.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task,
			T... params) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			task.execute(params);
		}
	}

	/**
	 * Runs both passes in one job: selected rows in the other-contacts list are blocked first,
	 * then selected rows in the blocked list are unblocked. onPostExecute finishes the screen when
	 * either pass succeeded.
	 */
	private class UnBlockAsyncTask extends AsyncTask<Boolean, Void, Boolean> {

		public UnBlockAsyncTask() {
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {

			// Both passes are stored in locals before combining, so the unblock pass still runs
			// when the block pass returned true; an inline a || b would skip it.
			boolean isBlocked = blockContactIntoDB();
			boolean isUnblocked = unblockContactIntoDB();
			return isBlocked || isUnblocked;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			closeProgressDialog();
			// Reloading also resets selectedCount and both flags before the screen possibly
			// finishes.
			loadBlockContacts();
			if (result) {
				finish();
			}

		}
	}

	/**
	 * Runs only the block pass. On a false result it reloads and shows the contactblocking toast;
	 * otherwise it finishes the screen.
	 */
	private class BlockAsyncTask extends AsyncTask<Boolean, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Boolean... params) {
			return blockContactIntoDB();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			closeProgressDialog();
			loadBlockContacts();
			if (!result) {
				Toast.makeText(ContactstoBlockListActivity.this,
						Util.getStringResourceByName(ContactstoBlockListActivity.this,
								R.string.contactblocking), Toast.LENGTH_SHORT)
						.show();
			} else {
				finish();
			}
		}
	}

	/**
	 * Caches one row's child views in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	private static class ViewHolder {
		private View divider_line;
		private LinearLayout rl_contact_overview_front_slider;
		private TextView tv_username, tv_usernum, tv_index;
		private ImageView ivProfilePic;
		private CheckBox cb_block;
		private ImageView ivStatuslogo;
		private TextView tv_letter_header;
		private ProgressBar progressbar2;

	}

	/**
	 * Handles the custom home view and the textView2 label; other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;
		case R.id.textView2:
			showBlockConfirmationDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Safe to call when no dialog exists; it cancels only a showing dialog, then drops the
	 * reference so later calls do nothing.
	 */
	private void closeProgressDialog() {
		if (pd != null) {
			if (pd.isShowing())
				pd.cancel();
			pd = null;
		}
	}

	private void showProgressDialog() {
		// Closes any earlier dialog first, so a second start never orphans a dialog that is still
		// showing.
		closeProgressDialog();
		pd = new ProgressDialog(this);
		pd.setMessage(Util.getStringResourceByName(this, R.string.loading));
		pd.show();
	}

	/**
	 * Leaves finishing the screen to the caller, which decides from the result. The result
	 * reflects only the last selected contact, because
	 * each loop pass overwrites it.
	 */
	public boolean blockContactIntoDB() {

		boolean result = false;
		UandMeDbHelper uandMeDbHelper = UandMeApplication
				.getDBInstance(this);

		// A null or empty list leaves result false. For each selected row, both the contact entry
		// and the wall entry are set to blocked. This runs on the task's background thread and
		// reads the field the main thread filled.
		if (blockedList != null && blockedList.size() > 0) {

			for (ContactData contactData : blockedList) {

				if (contactData.isSelected()) {

					result = uandMeDbHelper.blockorUnblockContact(
							contactData.getNumber(), true);
					uandMeDbHelper.blockorUnblockWallContact(
							contactData.getNumber(), true);
				}
			}
		}
		return result;
	}

	/**
	 * Walks the section-0 rows that are selected and sets each number's wall entry to unblocked
	 * along with the contact calls below. A null or empty list returns false.
	 */
	public boolean unblockContactIntoDB() {
		boolean result = false;
		UandMeDbHelper dbHelper = UandMeApplication
				.getDBInstance(this);
		if (blockedContactsList != null && blockedContactsList.size() > 0) {
			for (ContactData contactData : blockedContactsList) {
				if (contactData.isSelected()) {
					result = dbHelper.blockorUnblockContact(
							contactData.getNumber(), true);
					dbHelper.blockorUnblockContact(
							contactData.getNumber(), false);
					dbHelper.blockorUnblockWallContact(contactData.getNumber(),
							false);
				}
			}
		}

		return result;
	}

	/**
	 * Stops at the first selected non-null entry. Null entries are skipped, and a null list gives
	 * false.
	 */
	private boolean hasSelected(List<ContactData> list) {
		if (list != null) {
			for (ContactData contact : list) {
				if (contact != null && contact.isSelected()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a progress dialog from staying attached to the window of a
		// destroyed activity.
		closeProgressDialog();

		if (backupChatAsyncTask != null
				&& backupChatAsyncTask.getStatus() == Status.FINISHED) {
			backupChatAsyncTask.cancel(true);
			backupChatAsyncTask = null;
		}

		if (unblockChatAsyncTask != null
				&& unblockChatAsyncTask.getStatus() == Status.FINISHED) {
			unblockChatAsyncTask.cancel(true);
			unblockChatAsyncTask = null;
		}

		// Detaches row views from the list. Nulling the views after that lets afterTextChanged
		// take its guarded branch if it fires late.
		if (lv_blocked != null)
			lv_blocked.removeAllViewsInLayout();

		tv_no_result = null;
		et_search_blocklist = null;
		blockcontacts_ll = null;
	}

	/**
	 * With both flags false but a nonzero count, title and message stay empty strings. Confirming
	 * always runs the combined task, whatever texts were shown.
	 */
	private void showUnBlockConfirmationDialog() {
		if (selectedCount > 0) {
			String title = "";
			String message = "";
			if (isUnblockClick) {
				title = Util.getStringResourceByName(this, R.string.unblockcontact);
				message = Util.getStringResourceByName(this, R.string.unblockmsg);
			}
			if (isBlockClick) {
				title = Util.getStringResourceByName(this, R.string.block_contat);
				message = Util.getStringResourceByName(this, R.string.blockmsg);
			}

			// The matching title and message are shown first; with selections in both sections
			// the block texts are shown and confirming runs both passes.
			UandMeDialog uandMeDialog = new UandMeDialog(this, title,
					message,
					Util.getStringResourceByName(this, R.string.yes),
					Util.getStringResourceByName(this, R.string.no), new DialogCallback() {

						@Override
						public void onSuccess() {
							unBlockstartAsyncTask();
							selectedCount = 0;
						}

						@Override
						public void onFailure() {
							// Reloading already resets the count and flags; the explicit resets
							// below repeat that for this callback.
							loadBlockContacts();
							selectedCount = 0;
							isBlockClick = false;
							isUnblockClick = false;
						}
					});
			uandMeDialog.show();
		} else {
			Toast.makeText(this, Util.getStringResourceByName(this, R.string.selectonecontact), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * TextWatcher for contact search
	 */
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
			try {
				if (et_search_blocklist != null && lv_blocked != null) {
					int numLength = et_search_blocklist.getText().toString()
							.trim().length();
					if (numLength > 0) {
						String search = et_search_blocklist.getText()
								.toString().trim();
						if (searchList != null)
							searchList.clear();
						if (searchblockedList != null)
							searchblockedList.clear();

						// Names are matched case-insensitively with English locale rules against
						// the trimmed query. Numbers are matched against the raw text, so " 98"
						// matches the name "Ana 98" but not the number "98765".
						int numbersSize = blockedList.size();
						for (int i = 0; i < numbersSize; i++) {

							ContactData ThisContact = blockedList.get(i);
							if (ThisContact != null) {
								String mobile = ThisContact.getNumber();
								String Strname = ThisContact.getName();
								String typedSearch = et_search_blocklist
										.getText().toString();
								if ((Strname != null && Strname
										.toLowerCase(Locale.ENGLISH)
										.contains(
												typedSearch.toLowerCase(
														Locale.ENGLISH).trim()))
										|| (mobile != null && mobile
												.contains(typedSearch))) {
									// The filtered lists hold the same ContactData objects, so
									// selections made while searching stay on the full lists that
									// the database passes read.
									searchList.add(blockedList.get(i));

								}
							}
						}
						int blockednumbersSize = blockedContactsList.size();
						for (int i = 0; i < blockednumbersSize; i++) {
							ContactData thisContactData = blockedContactsList
									.get(i);
							if (thisContactData != null) {
								String mobile = thisContactData.getNumber();
								String Strname = thisContactData.getName();
								String typedSearch = et_search_blocklist
										.getText().toString();
								if ((Strname != null && Strname
										.toLowerCase(Locale.ENGLISH)
										.contains(
												typedSearch.toLowerCase(
														Locale.ENGLISH).trim()))
										|| (mobile != null && mobile
												.contains(typedSearch))) {
									searchblockedList
											.add(blockedContactsList.get(i));
								}
							}
						}

						// The no-result label shows only when neither section found a match; the
						// list itself stays visible with empty sections.
						if (searchList != null && searchList.size() == 0
								&& searchblockedList != null
								&& searchblockedList.size() == 0) {
							tv_no_result.setVisibility(View.VISIBLE);
						} else {
							tv_no_result.setVisibility(View.GONE);
						}

						// Passing the query makes section 1 highlight the match inside each name.
						ContactsAdapter list_adapter = new ContactsAdapter(
								ContactstoBlockListActivity.this, 0,
								searchList, searchblockedList, search);
						lv_blocked.setAdapter(list_adapter);

					} else {
						tv_no_result.setVisibility(View.GONE);
						// Only searchList is cleared here; the adapter below goes back to the full
						// lists.
						if (searchList != null)
							searchList.clear();
						ContactsAdapter list_adapter = new ContactsAdapter(
								ContactstoBlockListActivity.this, 0,
								blockedList, blockedContactsList, null);
						lv_blocked.setVisibility(View.VISIBLE);
						lv_blocked.setAdapter(list_adapter);
					}
				} else {
					// Reached when the views were nulled in onDestroy; it hides the label and
					// leaves the adapter as it is.
					tv_no_result.setVisibility(View.GONE);
					if (searchList != null)
						searchList.clear();
				}
			} catch (IllegalStateException e) {
				// Errors from filtering or from setting the adapter are printed and swallowed, so
				// one bad edit leaves the list as it was.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Two fixed sections: 0 for blockedContacts and 1 for contacts. A null contacts list becomes
	 * an empty one. Row clicks write through to the activity's shared selection state.
	 */
	private class ContactsAdapter extends SectionedBaseAdapter {
		private Context mContext;
		private List<ContactData> contacts, blockedContacts;
		private String searchString;

		public ContactsAdapter(Context context, int resource,
				List<ContactData> objects, List<ContactData> blockedContacts,
				String searchString) {
			super();
			this.contacts = objects == null ? new ArrayList<ContactData>()
					: objects;
			this.mContext = context;
			this.blockedContacts = blockedContacts;
			this.searchString = searchString;
		}

		@Override
		public Object getItem(int section, int position) {
			return section == 0 ? blockedContacts.get(position) : contacts
					.get(position);
		}

		@Override
		public long getItemId(int section, int position) {
			// Packs the section into the id; for example, section 1, position 5 gives 1005. Ids
			// stay distinct only while section 0 has fewer than 1000 rows.
			return section * 1000 + position;
		}

		@Override
		public int getSectionCount() {
			// Both sections always exist. An empty one shows no rows, and its header stays hidden
			// in getSectionHeaderView.
			return 2;

		}

		@Override
		public int getCountForSection(int section) {
			return section == 0 ? blockedContacts.size() : contacts.size();
		}

		@Override
		public View getItemView(int section, final int position,
				View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A new row is inflated and its children are cached once. A recycled row reuses its
			// holder, so every branch below must reset each view it touches.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.view_contact, null);
				holder.ivProfilePic = (ImageView) convertView
						.findViewById(R.id.iv_user_img);
				holder.ivStatuslogo = (ImageView) convertView
						.findViewById(R.id.iv_statuslogo);
				holder.tv_username = (TextView) convertView
						.findViewById(R.id.tv_user_name);
				holder.tv_username.setTypeface(mRegular);
				holder.tv_usernum = (TextView) convertView
						.findViewById(R.id.tv_user_number);
				holder.tv_usernum.setTypeface(mRegular);
				holder.tv_index = (TextView) convertView
						.findViewById(R.id.tv_index);
				holder.tv_index.setTypeface(mRegular);
				holder.tv_letter_header = (TextView) convertView
						.findViewById(R.id.inc_section);
				holder.tv_letter_header.setTypeface(mRegular);
				holder.tv_letter_header.setTextSize(20);
				holder.cb_block = (CheckBox) convertView
						.findViewById(R.id.cb_block);
				holder.progressbar2 = (ProgressBar) convertView
						.findViewById(R.id.progressBar2);
				holder.rl_contact_overview_front_slider = (LinearLayout) convertView
						.findViewById(R.id.rl_contact_overview_front_slider);
				holder.divider_line = convertView
						.findViewById(R.id.divider_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (section == 0)
				convertView.setId(position);
			else
				convertView.setId(position);

			// Blocked rows show the name, or the formatted number when the name is blank. The
			// second line shows the status message or the default text.
			if (section == 0) {
				holder.tv_letter_header.setVisibility(View.GONE);
				holder.ivStatuslogo.setVisibility(View.GONE);
				holder.cb_block.setVisibility(View.VISIBLE);
				final ContactData contactData = blockedContacts
						.get(position);
				if (contactData != null) {

					holder.cb_block
							.setChecked(contactData.isSelected());

					String name = contactData.getName();
					if (name != null && !TextUtils.isEmpty(name)) {
						holder.tv_username.setText(name);
					} else {
						String countryCode = "";
						String phNumber = contactData.getGlobalNumber();
						// A "00" prefix becomes "+", e.g. "00441234" shows as "+441234". A "+"
						// prefix is kept as is. Otherwise a non-empty country code such as "91" is
						// prefixed, giving "+9198765" for "98765".
						if (phNumber != null && phNumber.startsWith("00")) {
							countryCode = "+";
							phNumber = phNumber.replaceFirst("00", "");
						} else if (phNumber != null && phNumber.startsWith("+")) {
							countryCode = "";
						} else if (contactData != null) {
							if (contactData.getCountryCode() != null
									&& !TextUtils.isEmpty(contactData
											.getCountryCode())) {
								countryCode = "+"
										+ contactData.getCountryCode();
							}
						}
						holder.tv_username.setText(countryCode + phNumber);
					}

					String status = contactData.getStatusMessage();
					if (status != null && !TextUtils.isEmpty(status)) {
						holder.tv_usernum.setText(status);

					} else {
						holder.tv_usernum.setText(Util.getStringResourceByName(
								ContactstoBlockListActivity.this,
								R.string.default_status_text));
					}
					holder.progressbar2.setVisibility(View.GONE);

					// When showProfilePic is "off" in any case, the position string is passed
					// instead of the picture, so the helper gets no real image source.
					if (contactData != null
							&& contactData.getShowProfilePic() != null
							&& contactData.getShowProfilePic()
									.equalsIgnoreCase("off")) {
						UandMeApplication
								.displayimageCircleWithLetters(
										position + "", holder.ivProfilePic, 200,
										200, holder.tv_index,
										contactData.getName(), position, true);
					} else {
						UandMeApplication
								.displayimageCircleWithLetters(
										contactData.getProfilePic(),
										holder.ivProfilePic, 200, 200,
										holder.tv_index,
										contactData.getName(), position, true);
					}

					// Listeners are rebound on every bind because rows are recycled; each closure
					// captures the contact now shown in this row.
					holder.cb_block
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (contactData.isSelected()) {
										selectedCount = selectedCount - 1;
										// selectedCount is shared by both sections, so the mode
										// flag of this section is recomputed from its own rows.
										if (selectedCount < 1) {
											selectedCount = 0;
											isUnblockClick = false;
										}
										contactData.setSelected(false);
										// After deselecting, the flag is recomputed from the list,
										// so it stays true while another section-0 row is still
										// selected.
										isUnblockClick = hasSelected(blockedContactsList);
									} else {
										
										selectedCount = selectedCount + 1;
										contactData.setSelected(true);
										isUnblockClick = true;
										
									}
									// Resyncs the box with the model, since the click has already
									// toggled the CheckBox's own state.
									holder.cb_block.setChecked(contactData
											.isSelected());
								}
							});
					// Tapping anywhere on the row toggles selection exactly as the checkbox does,
					// with the same counting.
					holder.rl_contact_overview_front_slider
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (contactData.isSelected()) {
										selectedCount = selectedCount - 1;
										if (selectedCount < 1) {
											selectedCount = 0;
											isUnblockClick = false;
										}
										contactData.setSelected(false);
										isUnblockClick = hasSelected(blockedContactsList);
									} else {

										selectedCount = selectedCount + 1;
										contactData.setSelected(true);
										isUnblockClick = true;
									}
									holder.cb_block.setChecked(contactData
											.isSelected());
								}
							});
				}

				// A divider appears where the first letter changes from the row above. A missing
				// name on either row counts as a change.
				if (position != 0) {

					String name = blockedContacts.get(position - 1).getName();

					if (TextUtils.isEmpty(name)
							|| TextUtils.isEmpty(contactData.getName())
							|| name.charAt(0) != contactData.getName().charAt(0)) {
						holder.divider_line.setVisibility(View.VISIBLE);
					} else {
						holder.divider_line.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.divider_line.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.tv_letter_header.setVisibility(View.GONE);
				holder.ivStatuslogo.setVisibility(View.GONE);
				holder.cb_block.setVisibility(View.VISIBLE);
				// Other-contact rows always show the formatted number on the second line; the name
				// line falls back to that number when the name is blank.
				final ContactData contactData = contacts.get(position);
				if (contactData != null) {
					boolean isChecked = contactData.isSelected();
					String countryCode = "";
					String phNumber = contactData.getGlobalNumber();

					if (phNumber != null && phNumber.startsWith("00")) {
						countryCode = "+";
						phNumber = phNumber.replaceFirst("00", "");
					} else if (phNumber != null && phNumber.startsWith("+")) {
						countryCode = "";
					} else if (contactData != null) {
						if (contactData.getCountryCode() != null
								&& !TextUtils.isEmpty(contactData
										.getCountryCode())) {
							countryCode = "+" + contactData.getCountryCode();
						}
					}
					holder.tv_usernum.setText(countryCode + phNumber);

					String name = contactData.getName();
					if (name != null && !TextUtils.isEmpty(name)) {
						// While a search is active, the matched part of the name is highlighted
						// via Util.setTextColor.
						if (searchString != null
								&& !TextUtils.isEmpty(searchString)) {
							Util.setTextColor(mContext, holder.tv_username,
									name, searchString);
						} else
							holder.tv_username.setText(name);
					} else {
						holder.tv_username.setText(countryCode + phNumber);
					}
					holder.progressbar2.setVisibility(View.GONE);

					if (contactData != null
							&& contactData.getShowProfilePic() != null
							&& contactData.getShowProfilePic()
									.equalsIgnoreCase("off")) {
						UandMeApplication
								.displayimageCircleWithLetters(
										position + "", holder.ivProfilePic, 200,
										200, holder.tv_index,
										contactData.getName(), position, true);
					} else {
						UandMeApplication
								.displayimageCircleWithLetters(
										contactData.getProfilePic(),
										holder.ivProfilePic, 200, 200,
										holder.tv_index,
										contactData.getName(), position, true);
					}

					holder.cb_block.setChecked(isChecked);

					// Same toggle logic as section 0, but it drives isBlockClick and recomputes it
					// from blockedList on deselect. Selecting one row in each section gives a
					// count of 2 with both flags true.
					holder.cb_block
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									if (contactData.isSelected()) {
										selectedCount = selectedCount - 1;
										if (selectedCount < 1) {
											selectedCount = 0;
											isBlockClick = false;
										}
										contactData.setSelected(false);
										isBlockClick = hasSelected(blockedList);
									} else {
										selectedCount = selectedCount + 1;
										isBlockClick = true;
										contactData.setSelected(true);
									}
									holder.cb_block.setChecked(contactData
											.isSelected());
								}
							});
					holder.rl_contact_overview_front_slider
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (contactData.isSelected()) {
										selectedCount = selectedCount - 1;
										if (selectedCount < 1) {
											selectedCount = 0;
											isBlockClick = false;
										}
										contactData.setSelected(false);
										isBlockClick = hasSelected(blockedList);
									} else {
										selectedCount = selectedCount + 1;
										isBlockClick = true;
										contactData.setSelected(true);
									}
									holder.cb_block.setChecked(contactData
											.isSelected());
								}
							});
				}
				// Same first-letter divider rule as the blocked section, applied to the contacts
				// list.
				if (position != 0) {

					String name = contacts.get(position - 1).getName();

					if (TextUtils.isEmpty(name)
							|| TextUtils.isEmpty(contactData.getName())
							|| name.charAt(0) != contactData.getName().charAt(0)) {
						holder.divider_line.setVisibility(View.VISIBLE);
					} else {
						holder.divider_line.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.divider_line.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView,

		ViewGroup parent) {
			// Recycled headers can come from either section, so every part is hidden first and
			// only a non-empty section turns its parts back on.
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = inflator.inflate(
						R.layout.activity_new_chat_header_item, null);

			}
			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.sectionlayout);

			LinearLayout sLayout = (LinearLayout) convertView

			.findViewById(R.id.sectionlayout);
			TextView titem = (TextView) convertView
					.findViewById(R.id.textItem);

			TextView tcountItem = (TextView) convertView
					.findViewById(R.id.tv_countItem);
			ImageView contacts_icon = (ImageView) convertView
					.findViewById(R.id.contacts_icon);
			View sectiondivider = convertView
					.findViewById(R.id.sectiondivider);
			sectiondivider.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
			contacts_icon.setVisibility(View.GONE);
			sLayout.setVisibility(View.GONE);
			titem.setVisibility(View.GONE);
			tcountItem.setVisibility(View.GONE);
			if (section == 0) {
				// An empty section keeps its header collapsed, so no "0" count appears.
				if (blockedContacts.size() > 0) {
					titem.setText("Blocked Contacts");
					titem.setTypeface(mRegular);
					tcountItem.setText(blockedContacts.size() + "");
					tcountItem.setTypeface(mRegular);
					// The icon drawable is set but the icon stays hidden.
					contacts_icon
							.setBackgroundResource(R.drawable.friends_main);
					layout.setVisibility(View.VISIBLE);
					contacts_icon.setVisibility(View.GONE);
					titem.setVisibility(View.VISIBLE);
					tcountItem.setVisibility(View.VISIBLE);
					sectiondivider.setVisibility(View.VISIBLE);
				}
			} else {
				if (contacts.size() > 0) {
					titem.setText("All Contacts");
					titem.setTypeface(mRegular);
					tcountItem.setText(contacts.size() + "");
					tcountItem.setTypeface(mRegular);
					contacts_icon.setBackgroundResource(R.drawable.fav_contacts);
					layout.setVisibility(View.VISIBLE);
					titem.setVisibility(View.VISIBLE);
					contacts_icon.setVisibility(View.GONE);
					tcountItem.setVisibility(View.VISIBLE);
					sectiondivider.setVisibility(View.VISIBLE);

				}
			}

			// Returns the inner section layout, not the inflated root; both layout and sLayout
			// look up the same id.
			return layout;
		}

	}
}
