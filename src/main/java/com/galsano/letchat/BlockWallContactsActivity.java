/*
 * Shows a two-section contact list built from the wall-contact database, where the user ticks rows
 * to block or unblock them on the server and in the local database. loadBlockContacts reads both
 * lists and builds a sectioned adapter. Row listeners flip each ContactData's selected flag and
 * update the shared selectedCount and the two click flags. The menu action confirms and runs
 * UnBlockAsyncTask, which can block and unblock in one pass; tapping textView2 confirms and runs
 * BlockAsyncTask, which only blocks. Each background run sends the ticked numbers to
 * UpdateMyWallBlockedContacts, writes the local change only on a success status, then reloads the
 * lists and either closes the screen or shows a toast.
 */
package com.galsano.letchat;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class BlockWallContactsActivity extends BaseActivity implements View.OnClickListener{

	private PinnedHeaderListView lv_blocked;
	/**
	 * Filled from getWallContactList and drawn as section 1 under "All Contacts"; ticked rows here
	 * are sent with blockType BLOCK.
	 */
	private List<ContactData> blockedList;
	/**
	 * Filled from getBlockedWallContacts and drawn as section 0 under "Blocked Contacts"; ticked
	 * rows here are sent with blockType UNBLOCK.
	 */
	private List<ContactData> unblockedContactsList;
	private Context mContext;
	private Typeface mRegular;
	/**
	 * Replaced by a new task once FINISHED, because an AsyncTask instance can execute only once.
	 */
	private BlockAsyncTask backupChatAsyncTask;
	private ProgressDialog pd;
	/**
	 * Ticks across both sections together; the dialogs only test it for a value above zero.
	 */
	private int selectedCount;
	/**
	 * Handled the same way as backupChatAsyncTask, for the combined block and unblock run.
	 */
	private UnBlockAsyncTask unbackupChatAsyncTask;
	/**
	 * True while section 1 has a tick; it selects the block title and message in
	 * showUnBlockConfirmationDialog.
	 */
	boolean isBlockClick=false;
	/**
	 * True while section 0 has a tick; it selects the unblock title and message.
	 */
	boolean isUnblockClick=false;
	private TextView tv_empty;
	
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_blocklist;
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		mRegular = Util.getBold(getApplicationContext());
		// Runs after mRegular is assigned, because setCustomActionBar applies that typeface to the
		// title.
		setCustomActionBar();
		setActionBarTitleHide(true);
		lv_blocked = (PinnedHeaderListView)findViewById(R.id.listview);
		tv_empty = (TextView) findViewById(R.id.user_name_txt);
		tv_empty.setTypeface(mRegular);
		TextView view =(TextView) findViewById(R.id.textView2);
		view.setTypeface(mRegular);
		view.setText(Util.getStringResourceByName(mContext,R.string.Contact_Block_text1));
		view.setTypeface(mRegular);
		// A tap here reaches onClick, which opens the block-only dialog.
		view.setOnClickListener(this);
		// Needs lv_blocked and tv_empty from the lookups above, since it sets their visibility.
		loadBlockContacts();
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		// The action_block item inflated here is handled in onOptionsItemSelected.
		inflater.inflate(R.menu.actionbar_block_menu, menu);
		return true;
	}


	/**
	 * Called at start, after each background run and on each dialog cancel, so every call builds a
	 * new adapter from lists read fresh from the database.
	 */
	private void loadBlockContacts() {
		UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(this);
		blockedList = dbHelper.getWallContactList();
		unblockedContactsList = dbHelper.getBlockedWallContacts();
		// Looked up by the stored master number so it can be dropped below; List.remove matches
		// with equals and leaves the list as it was when nothing matches.
		ContactData masterContact = dbHelper
				.getContactByNumber(MethodHelper.getMasterContact(mContext));
		// The user's own contact is not listed
		blockedList.remove(masterContact);
		if (blockedList != null && blockedList.size() > 0) {
			tv_empty.setVisibility(View.GONE);
			ContactsAdapter blocklistadap = new ContactsAdapter(mContext,
					0, blockedList,unblockedContactsList);
			lv_blocked.setVisibility(View.VISIBLE);
			lv_blocked.setAdapter(blocklistadap);
		} else {
			lv_blocked.setVisibility(View.GONE);
			tv_empty.setText(Util.getStringResourceByName(mContext,
					R.string.nocontacts));
			tv_empty.setVisibility(View.VISIBLE);
		}
		// Builds the same adapter again when this list has rows, which also hides the empty text
		// that the first else may have shown.
		if (unblockedContactsList != null && unblockedContactsList.size() > 0) {
			tv_empty.setVisibility(View.GONE);
			ContactsAdapter blocklistadap = new ContactsAdapter(mContext,
					0, blockedList,unblockedContactsList);
			lv_blocked.setVisibility(View.VISIBLE);
			lv_blocked.setAdapter(blocklistadap);
		} else {
			lv_blocked.setVisibility(View.GONE);
			tv_empty.setText(Util.getStringResourceByName(mContext,
					R.string.nocontacts));
			tv_empty.setVisibility(View.VISIBLE);
		}
		
		// This check decides the final visibility and overrides both blocks above. The empty text
		// shows when both lists are null or empty.
		if((unblockedContactsList ==null || unblockedContactsList.isEmpty())
				&& (blockedList ==null || blockedList.isEmpty())){
			tv_empty.setVisibility(View.VISIBLE);
			lv_blocked.setVisibility(View.GONE);
		} else{
			tv_empty.setVisibility(View.GONE);
			lv_blocked.setVisibility(View.VISIBLE);
		}
	}
	

	
	/**
	 * Two fixed sections: section 0 draws unblockedContacts and section 1 draws contacts. The list
	 * references are stored as passed, so the selected flags set by the row listeners are the ones
	 * blockContactIntoDB and unblockContactIntoDB later read.
	 */
	private class ContactsAdapter extends SectionedBaseAdapter {

		private List<ContactData> contacts;
		private List<ContactData> unblockedContacts;
		private Context mContext;
		public ContactsAdapter(Context context, int resource,
				List<ContactData> objects, List<ContactData> unblockedContacts) {
			// A null first list becomes an empty one, giving section 1 zero rows. The second list
			// gets no such guard, so it must not be null.
			this.contacts = objects == null ? new ArrayList<ContactData>()
					: objects;
			this.unblockedContacts = unblockedContacts;
			this.mContext = context;
		}

		@Override
		public Object getItem(int section, int position) {
			ContactData builder = null;
			if(section == 0){
				builder=unblockedContacts.get(position);
			}else{
				builder=contacts.get(position);
			}
			return builder;
		}

		@Override
		public long getItemId(int section, int position) {
			// Ids stay distinct while section 0 has fewer than 1000 rows: section 1 position 5
			// gives 1005, section 0 position 5 gives 5.
			return section * 1000 + position;
		}

		@Override
		public int getSectionCount() {
			// An empty section still counts; it has zero rows and a header with every part hidden.
			return 2;
		}

		@Override
		public int getCountForSection(int section) {
			if(section == 0){
			return unblockedContacts.size();
			}
			else{
				return contacts.size();
			}
		}

		@Override
		public View getItemView(int section, int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflation, view lookups and typefaces happen once per new row; a recycled row gets
			// its holder back from the tag.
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
				holder.cb_block = (CheckBox) convertView.findViewById(R.id.cb_block);
				holder.progressbar2 = (ProgressBar) convertView.findViewById(R.id.progressBar2);
				holder.rl_contact_overview_front_slider = (LinearLayout) convertView
						.findViewById(R.id.rl_contact_overview_front_slider);
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (section == 0) {
				// Both branches set the position as the id, so rows in the two sections can share
				// an id.
				convertView.setId(position);
			} else {
				convertView.setId(position);
			}
			if (section == 0) {
				holder.tv_letter_header.setVisibility(View.GONE);
				holder.ivStatuslogo.setVisibility(View.GONE);
				holder.cb_block.setVisibility(View.VISIBLE);
				// Rows are rebound while scrolling, so the checkbox state is read from the model
				// each time rather than kept in the view.
				final ContactData contactData = unblockedContacts.get(position);
				if (contactData != null) {
					holder.cb_block.setChecked(contactData.isSelected());
					String countrycode = "";
					boolean isChecked = contactData.isSelected();
					String phNumber = contactData.getGlobalNumber();
					// A leading 00 becomes a plus sign: "00441234" shows as "+441234". A number
					// starting with + is shown as it is. Otherwise a stored country code is put in
					// front, so code "44" and number "1234" show as "+441234".
					if(phNumber!=null && phNumber.startsWith("00")){
						countrycode = "+";
						phNumber = phNumber.replaceFirst("00", "");
					}else if(phNumber!=null && phNumber.startsWith("+")){
						countrycode = "";
					}else if (contactData.getCountryCode() != null
							&& !TextUtils.isEmpty(contactData.getCountryCode())) {
						countrycode = "+"
								+ contactData.getCountryCode();
					}
					holder.tv_usernum.setText(countrycode + phNumber);
					String name = contactData.getName();
					// With no name, the formatted number is used as the display name.
					if (name != null && !TextUtils.isEmpty(name)) {
						holder.tv_username.setText(name);
					} else {
						holder.tv_username.setText(countrycode + phNumber);
					}
					// The stored picture is shown only for a RECOMMENDED status with the show flag
					// "on", both compared ignoring case; any other case uses the default drawing.
					boolean isDefaultProfilePic = true;
					String contactStatus = contactData.getContactStatus();
					if (contactStatus != null
							&& !TextUtils.isEmpty(contactStatus)) {
						if (contactStatus
								.equalsIgnoreCase(ContactStatus.RECOMMENDED
										.toString())
								&& contactData.getShowProfilePic() != null
								&& contactData.getShowProfilePic()
										.equalsIgnoreCase("on")) {
							isDefaultProfilePic = false;
						}
					}
					holder.progressbar2.setVisibility(View.GONE);
					UandMeApplication.displayimageCircleWithLetters(
							contactData.getProfilePic(), holder.ivProfilePic,
							200, 200, holder.tv_index, contactData.getName(),
							2, isDefaultProfilePic);
					
					holder.cb_block.setChecked(isChecked);
					// Final copy so the listeners below can update this row's checkbox.
					final ViewHolder itemHolder = holder;					
					// Listeners are set again on each bind, so a recycled row acts on the contact
					// it now shows.
					holder.cb_block.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// selectedCount is shared by both sections, so the flag for this
							// section is recomputed from its own rows. The count is clamped
							// so it never goes below zero.
							if (contactData.isSelected()) {
								selectedCount = selectedCount - 1;
								if (selectedCount < 1) {
									selectedCount = 0;
									isUnblockClick = false;
								}
								contactData.setSelected(false);
								isUnblockClick = hasSelected(unblockedContacts);
							} else {
								selectedCount = selectedCount + 1;
								contactData.setSelected(true);
								isUnblockClick = true;
							}
							itemHolder.cb_block.setChecked(contactData
									.isSelected());
						}
					});
					
					// Tapping the row body toggles the row exactly as the checkbox does.
					holder.rl_contact_overview_front_slider.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (contactData.isSelected()) {
								selectedCount = selectedCount - 1;
								if (selectedCount < 1) {
									selectedCount = 0;
									isUnblockClick = false;
								}
								contactData.setSelected(false);
								isUnblockClick = hasSelected(unblockedContacts);
							} else {
								selectedCount = selectedCount + 1;
								contactData.setSelected(true);
								isUnblockClick = true;
							}
							itemHolder.cb_block.setChecked(contactData
									.isSelected());
						}
					});
				}
			}else{
				// Mirrors section 0 but keeps isBlockClick, recomputed from the contacts list.
				holder.tv_letter_header.setVisibility(View.GONE);
				holder.ivStatuslogo.setVisibility(View.GONE);
				holder.cb_block.setVisibility(View.VISIBLE);
				final ContactData contactData = contacts.get(position);
				if (contactData != null) {
					holder.cb_block.setChecked(contactData.isSelected());
					String countrycode = "";
					boolean isChecked = contactData.isSelected();
					String phNumber = contactData.getGlobalNumber();
					if(phNumber!=null && phNumber.startsWith("00")){
						countrycode = "+";
						phNumber = phNumber.replaceFirst("00", "");
					}else if(phNumber!=null && phNumber.startsWith("+")){
						countrycode = "";
					}else if (contactData.getCountryCode() != null
							&& !TextUtils.isEmpty(contactData.getCountryCode())) {
						countrycode = "+"
								+ contactData.getCountryCode();
					}
					holder.tv_usernum.setText(countrycode + phNumber);
					String name = contactData.getName();
					if (name != null && !TextUtils.isEmpty(name)) {
						holder.tv_username.setText(name);
					} else {
						holder.tv_username.setText(countrycode + phNumber);
					}
					boolean isDefaultProfilePic = true;
					String contactStatus = contactData.getContactStatus();
					if (contactStatus != null
							&& !TextUtils.isEmpty(contactStatus)) {
						if (contactStatus
								.equalsIgnoreCase(ContactStatus.RECOMMENDED
										.toString())
								&& contactData.getShowProfilePic() != null
								&& contactData.getShowProfilePic()
										.equalsIgnoreCase("on")) {
							isDefaultProfilePic = false;
						}
					}
					holder.progressbar2.setVisibility(View.GONE);
					UandMeApplication.displayimageCircleWithLetters(
							contactData.getProfilePic(), holder.ivProfilePic,
							200, 200, holder.tv_index, contactData.getName(),
							2, isDefaultProfilePic);
					
					holder.cb_block.setChecked(isChecked);
					final ViewHolder itemHolder = holder;
					
					// Example: ticking two rows gives selectedCount 2 and isBlockClick true;
					// unticking one gives 1, and hasSelected still finds the other tick, so
					// isBlockClick stays true.
					holder.cb_block.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (contactData.isSelected()) {
								selectedCount = selectedCount - 1;
								if (selectedCount < 1) {
									selectedCount = 0;
									isBlockClick = false;
								}
								contactData.setSelected(false);
								isBlockClick = hasSelected(contacts);
							} else {
								selectedCount = selectedCount + 1;
								isBlockClick = true;
								contactData.setSelected(true);
							}
							itemHolder.cb_block.setChecked(contactData
									.isSelected());
						}
					});
					
					holder.rl_contact_overview_front_slider.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (contactData.isSelected()) {
								selectedCount = selectedCount - 1;
								if (selectedCount < 1) {
									selectedCount = 0;
									isBlockClick = false;
								}
								contactData.setSelected(false);
								isBlockClick = hasSelected(contacts);
							} else {
								selectedCount = selectedCount + 1;
								isBlockClick = true;
								contactData.setSelected(true);
							}
							itemHolder.cb_block.setChecked(contactData
									.isSelected());
						}
					});
					
				}
			}
			
			return convertView;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) parent
						.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.activity_new_chat_header_item, null);
			}
			// lv and lv1 are looked up by the same id, so they refer to one layout.
			LinearLayout lv = (LinearLayout) convertView
					.findViewById(R.id.sectionlayout);
			LinearLayout lv1 = (LinearLayout) convertView
					.findViewById(R.id.sectionlayout);
			TextView textview = (TextView) convertView
					.findViewById(R.id.textItem);
			TextView tv_count = (TextView) convertView
					.findViewById(R.id.tv_countItem);
			ImageView contacts_icon = (ImageView) convertView
					.findViewById(R.id.contacts_icon);
			View sectiondivider = convertView
					.findViewById(R.id.sectiondivider);
			// Every part starts hidden because a recycled header may come from the other section.
			sectiondivider.setVisibility(View.GONE);
			lv.setVisibility(View.GONE);
			contacts_icon.setVisibility(View.GONE);
			lv1.setVisibility(View.GONE);
			textview.setVisibility(View.GONE);
			tv_count.setVisibility(View.GONE);
			if (section == 0) {
				// Reads the activity's list field, the same list the adapter was built with; three
				// rows show the count "3".
				if (unblockedContactsList.size() > 0) {
					textview.setText("Blocked Contacts");
					textview.setTypeface(mRegular);
					tv_count.setText("" + unblockedContactsList.size());
					contacts_icon.setBackgroundResource(R.drawable.friends_main);
					lv.setVisibility(View.VISIBLE);
					contacts_icon.setVisibility(View.GONE);
					textview.setVisibility(View.VISIBLE);
					tv_count.setVisibility(View.VISIBLE);
					sectiondivider.setVisibility(View.VISIBLE);
				}
			} else {
				if (blockedList.size() > 0) {
					textview.setText("All Contacts");
					textview.setTypeface(mRegular);
					tv_count.setText("" + blockedList.size());
					tv_count.setTypeface(mRegular);
					contacts_icon.setBackgroundResource(R.drawable.fav_contacts);
					lv.setVisibility(View.VISIBLE);
					textview.setVisibility(View.VISIBLE);
					contacts_icon.setVisibility(View.GONE);
					tv_count.setVisibility(View.VISIBLE);
					sectiondivider.setVisibility(View.VISIBLE);
				}
			}
			return lv;
		}
	}
	
	/**
	 * Opened from textView2. selectedCount counts ticks in both sections, but BlockAsyncTask sends
	 * only section 1 ticks. Cancelling reloads the lists and resets the counter and both flags.
	 */
	private void showBlockConfirmationDialog() {
		if (selectedCount > 0) {
			new UandMeDialog(this,
					Util.getStringResourceByName(mContext,
							R.string.blocked_contatcs),
					Util.getStringResourceByName(mContext, R.string.blockmsg),
					Util.getStringResourceByName(mContext, R.string.yes),
					Util.getStringResourceByName(mContext, R.string.no),
					new DialogCallback() {

						@Override
						public void onSuccess() {
							startAsyncTask();
						}

						@Override
						public void onFailure() {
							loadBlockContacts();
							selectedCount =0;
							isBlockClick=false;
							isUnblockClick=false;
						}
					}).show();
		} else {
			Toast.makeText(this,
					Util.getStringResourceByName(mContext, R.string.selectcontact),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Opened from the menu action. Confirming runs UnBlockAsyncTask, which decides from the ticks
	 * themselves which steps to send.
	 */
	private void showUnBlockConfirmationDialog() {
		if (selectedCount > 0) {
			String title="";
			String message = "";
			// When both flags are set the block texts overwrite the unblock ones, and confirming
			// runs both steps. The flags and selectedCount are reset
			// only through the dialog callbacks.
			if(isUnblockClick){
				 // Sets the unblock texts; a later block tick overwrites them in the next check.
				 title = Util.getStringResourceByName(BlockWallContactsActivity.this,
						R.string.unblockcontact);
						message = Util.getStringResourceByName(BlockWallContactsActivity.this,
								R.string.unblockmsg);
			} if(isBlockClick) {
				 title = Util.getStringResourceByName(BlockWallContactsActivity.this,
						R.string.blocked_contatcs);
						message = Util.getStringResourceByName(BlockWallContactsActivity.this,
								R.string.blockmsg);
			} 
			
			new UandMeDialog(this,
					title,
					message,
					Util.getStringResourceByName(BlockWallContactsActivity.this, R.string.yes),
					Util.getStringResourceByName(BlockWallContactsActivity.this, R.string.no),
					new DialogCallback() {
						@Override
						public void onSuccess() {
							// The task runs on another thread and reads the selected flags on the
							// contacts, not these fields, so resetting them right after the start
							// does not change what it sends.
							unblockstartAsyncTask();
							isBlockClick=false;
							isUnblockClick=false;
							selectedCount =0;
						}

						@Override
						public void onFailure() {
							// Rebuilds the adapter from the database lists.
							loadBlockContacts();
							selectedCount =0;
							isBlockClick=false;
							isUnblockClick=false;
						}
					}).show();
		} else {
			Toast.makeText(
					BlockWallContactsActivity.this,
					Util.getStringResourceByName(BlockWallContactsActivity.this, R.string.selectonecontact),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both handled items still fall through to the superclass call below.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
			case R.id.action_block:
				showUnBlockConfirmationDialog();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void setCustomActionBar() {

		View customActionBar = LayoutInflater.from(this).inflate(
				R.layout.view_custom_actionbar, null);
		setActionBarView(customActionBar);
		// The custom back view uses this activity as its listener; onClick finishes the screen for
		// R.id.home.
		View back = customActionBar.findViewById(R.id.home);
		back.setOnClickListener(this);
		TextView title = (TextView) customActionBar
				.findViewById(R.id.customActionBarTitle);
		title.setTypeface(mRegular);
		title.setText(Util.getStringResourceByName(mContext, R.string.contacts));
	}

	/**
	 * A FINISHED task is dropped and replaced, a new PENDING task is started, and a RUNNING one is
	 * left alone, so a second confirm during a run starts nothing.
	 */
	private void startAsyncTask() {

		if (backupChatAsyncTask != null
				&& backupChatAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			backupChatAsyncTask.cancel(true);
			backupChatAsyncTask = null;
		}

		if (backupChatAsyncTask == null) {
			backupChatAsyncTask = new BlockAsyncTask();
		}

		if (backupChatAsyncTask != null
				&& backupChatAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			backupChatAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[0]);
		}
	}
	
	/**
	 * onPreExecute shows the progress dialog on the UI thread, doInBackground makes the blocking
	 * service call off it, and onPostExecute closes the dialog and reloads the lists before acting
	 * on the result.
	 */
	private class BlockAsyncTask extends AsyncTask<Boolean, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Boolean... params) {
			boolean isBlocked = blockContactIntoDB();
			return isBlocked;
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
			// False covers both "no section 1 ticks" and a failed or unparsable service reply.
			if (!result) {
				Toast.makeText(
						mContext,
						Util.getStringResourceByName(mContext,
								R.string.contactblocking), Toast.LENGTH_SHORT)
						.show();
			} else {
				BlockWallContactsActivity.this.finish();
			}
		}
	}

	/**
	 * Same task lifecycle as startAsyncTask, for the combined run.
	 */
	private void unblockstartAsyncTask() {
		if (unbackupChatAsyncTask != null
				&& unbackupChatAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			unbackupChatAsyncTask.cancel(true);
			unbackupChatAsyncTask = null;
		}

		if (unbackupChatAsyncTask == null) {
			unbackupChatAsyncTask = new UnBlockAsyncTask();
		}

		if (unbackupChatAsyncTask != null
				&& unbackupChatAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			unbackupChatAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[0]);
		}
	}
	
	private class UnBlockAsyncTask extends AsyncTask<Boolean, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// The block step runs first. A step counts only when its section has ticks, and the
			// screen closes only when every such step succeeds; otherwise a toast is shown.
			boolean isBlocked = !hasSelected(blockedList) || blockContactIntoDB();
			// Example: ticks only in section 0 make isBlocked true without a request, so the
			// result depends only on the unblock request.
			boolean isUnblocked = !hasSelected(unblockedContactsList) || unblockContactIntoDB();
			return isBlocked && isUnblocked;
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
			if (result) {
				BlockWallContactsActivity.this.finish();
			} else {
				Toast.makeText(
						mContext,
						Util.getStringResourceByName(mContext,
								R.string.contactblocking), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}


	/**
	 * From API 11 it uses the thread pool so tasks can run in parallel; below that it uses plain
	 * execute.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> void executeAsyncTask(
			AsyncTask<T, ?, ?> asyncTask, T... params) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			asyncTask.execute(params);
		}
	}

	/**
	 * Collects the ticked numbers from section 0, sends them as an UNBLOCK request and, only on a
	 * success status, marks each one unblocked in the local database. It returns false when
	 * nothing is ticked and true only after the local update. It makes a blocking network call, so
	 * it runs from doInBackground.
	 */
	public boolean unblockContactIntoDB() {
		// A HashSet sends a number once even when two rows share it.
		Set<String> selectedContacts = new HashSet<String>();
		boolean isResponseSuccess = false;

		if (unblockedContactsList != null && unblockedContactsList.size() > 0) {
			for (ContactData contact : unblockedContactsList) {
				if (contact.isSelected()) {
					selectedContacts.add(contact.getNumber());
				}
			}
		}
		if (selectedContacts == null || selectedContacts.size() <= 0) {
			return isResponseSuccess;
		}
		String selectedcontactslist = Util.setlistToString(selectedContacts);
		JSONObject params = new JSONObject();
		String serviceResponse = "";
		try {
			try {
				params.put("masterIMEINo", MethodHelper.getIMEI(mContext));
				params.put("masterContact",
						MethodHelper.getMasterContact(mContext));
				params.put("blockedContacts", selectedcontactslist);
				params.put("blockType", "UNBLOCK");
				serviceResponse = MethodHelper.getServiceResponse_ClientMsgs(
						params, "UpdateMyWallBlockedContacts");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (serviceResponse != null
					&& !TextUtils.isEmpty(serviceResponse)) {
				
				// A reply that is not JSON or has no STATUS key throws, and the outer catch
				// returns false.
				JSONObject jsonObj = new JSONObject(serviceResponse);
				String status = jsonObj.getString("STATUS");
				// Matching ignores case and accepts any status containing success, such as
				// "SUCCESS".
				if (status != null && status.toLowerCase().contains("success")) {
					UandMeDbHelper dbObj = UandMeApplication
							.getDBInstance(mContext);
					// The local rows change only after the server confirms, so the local state
					// follows the server.
					for (String contact : selectedContacts) {
						dbObj.blockorUnblockWallContact(contact, false);
					}
					isResponseSuccess = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isResponseSuccess;
	}
	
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
	 * Does nothing when no dialog exists, and clears the reference so that a later call is
	 * harmless.
	 */
	private void closeProgressDialog() {
		if (pd != null) {
			if (pd.isShowing()) {
				pd.cancel();
			}
			pd = null;
		}

	}
	
	private void showProgressDialog() {
		// Closes any earlier dialog first, so at most one progress dialog is held at a time.
		closeProgressDialog();
		pd = new ProgressDialog(this);
		pd.setMessage(Util.getStringResourceByName(mContext,
				R.string.loading));
		pd.show();
	}
	
	/**
	 * The BLOCK counterpart of unblockContactIntoDB, reading ticks from section 1 with the same
	 * request, status check and return rules.
	 */
	public boolean blockContactIntoDB() {
		// A list keeps repeated numbers, unlike the set used for unblocking.
		List<String> selectedContacts = new ArrayList<String>();
		boolean isResponseSuccess = false;

		if (blockedList != null && blockedList.size() > 0) {
			for (ContactData contact : blockedList) {
				if (contact.isSelected()) {
					selectedContacts.add(contact.getNumber());
				}
			}
		}
		if (selectedContacts == null || selectedContacts.size() <= 0) {
			return isResponseSuccess;
		}
		JSONObject params = new JSONObject();
		String serviceResponse = "";
		try {
			try {
				params.put("masterIMEINo", MethodHelper.getIMEI(mContext));
				params.put("masterContact",
						MethodHelper.getMasterContact(mContext));
				// List.toString gives bracketed, comma-separated text such as [123, 456].
				params.put("blockedContacts", selectedContacts.toString());
				params.put("blockType", "BLOCK");
				serviceResponse = MethodHelper.getServiceResponse_ClientMsgs(
						params, "UpdateMyWallBlockedContacts");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (serviceResponse != null
					&& !TextUtils.isEmpty(serviceResponse)) {
				JSONObject jsonObj = new JSONObject(serviceResponse);
				String status = jsonObj.getString("STATUS");
				if (status != null && status.toLowerCase().contains("success")) {
					UandMeDbHelper dbObj = UandMeApplication
							.getDBInstance(mContext);
					for (String contact : selectedContacts) {
						dbObj.blockorUnblockWallContact(contact, true);
					}
					isResponseSuccess = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isResponseSuccess;
	}
	
	/**
	 * A null list or null entries count as no tick.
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
	
	/**
	 * Holds one row's view lookups so a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		private ImageView ivProfilePic;
		private ImageView ivStatuslogo;
		private TextView tv_username;
		private TextView tv_usernum;
		private TextView tv_index;
		private TextView tv_letter_header;
		private CheckBox cb_block ;
		private LinearLayout rl_contact_overview_front_slider;
		private ProgressBar progressbar2;
	}
	
	/**
	 * Closing the dialog here keeps it from outliving the window. Only finished tasks are dropped,
	 * so a running task keeps going and its onPostExecute still runs.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
			closeProgressDialog();
			if (backupChatAsyncTask != null
					&& backupChatAsyncTask.getStatus() == android.os.AsyncTask.Status.FINISHED) {
				backupChatAsyncTask.cancel(true);
				backupChatAsyncTask = null;
			}
			if (unbackupChatAsyncTask != null
					&& unbackupChatAsyncTask.getStatus() == android.os.AsyncTask.Status.FINISHED) {
				unbackupChatAsyncTask.cancel(true);
				unbackupChatAsyncTask = null;
			}
			if(lv_blocked!=null) {
				lv_blocked.removeAllViewsInLayout();
			}
	}
}
