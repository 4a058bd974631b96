/*
 * Shows the contacts whose wall posts are blocked, as read from the local database, and lets the
 * user tick some of them and unblock them. The flow runs from a tap on textView2, to a
 * confirmation dialog, to a background task that calls blockContactIntoDB. That method posts an
 * UNBLOCK request to a web service and, on a success status, clears the block flag locally for
 * each ticked number. blockedList and selectedCount are shared by the row checkbox listener, the
 * dialog and that task. onPause arms isResume so that later resumes reload the list.
 */
package com.galsano.letchat;

import android.app.ProgressDialog;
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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class BlockedPostsActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_blocked;
	private Context mContext;
	private Typeface mRegular;
	private TextView tv_empty;
	private ProgressDialog pd;
	private BlockAsyncTask backupChatAsyncTask;
	private TextView textView2;
    private List<ContactData> blockedList;
    /**
     * Stays false until the first pause, so the onResume that directly follows onCreate does not
     * load the list a second time.
     */
    private boolean isResume = false;
	/**
	 * Counts the ticked rows: the checkbox listener raises or lowers it, and each reload sets it
	 * back to 0. The confirmation dialog opens only when it is above 0.
	 */
	private int selectedCount;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        mContext = this;
        mRegular = Util.getBold(getApplicationContext());
        setCustomActionBar();
        setActionBarTitleHide(true);
        lv_blocked = (ListView) findViewById(R.id.listview);
        tv_empty = (TextView) findViewById(R.id.user_name_txt);
        tv_empty.setTypeface(mRegular);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView2.setTypeface(mRegular);
        textView2.setOnClickListener(this);
        loadBlockContacts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after coming back from another screen, such as BlockWallContactsActivity, where
        // the blocked set may have changed.
        if (isResume)
            loadBlockContacts();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 101 is matched in onOptionsItemSelected to open the add screen.
        menu.add(0, 101, 0, "Add").setIcon(android.R.drawable.ic_input_add).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Returns true so the menu event is not passed on. The home case instead finishes and
            // then falls through to super.
            case 101:
                Intent intent = new Intent(mContext, BlockWallContactsActivity.class);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

	/**
	 * Replaces the shared list with fresh database rows and builds a new adapter, which is why the
	 * selection count starts again at 0. A null or empty result hides the list and shows the
	 * empty-state text.
	 */
	private void loadBlockContacts(){
        UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(this);
        blockedList = dbHelper.getBlockedWallContacts();
		selectedCount = 0;
		if(blockedList != null && blockedList.size() > 0){
			tv_empty.setVisibility(View.GONE);
			ContactsAdapter adapter = new ContactsAdapter(mContext, 0, blockedList);
			lv_blocked.setVisibility(View.VISIBLE);
			lv_blocked.setAdapter(adapter);
		}else{
			lv_blocked.setVisibility(View.GONE);
			tv_empty.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * With no ticked rows only a toast appears. Choosing yes starts the unblock task; choosing no
	 * reloads the list from the database.
	 */
	private void showUnBlockConfirmationDialog() {
        if (selectedCount > 0) {
            new UandMeDialog(this,
                    Util.getStringResourceByName(mContext, R.string.unblockcontact),
                    Util.getStringResourceByName(mContext, R.string.unblockmsg),
                    Util.getStringResourceByName(mContext, R.string.yes),
                    Util.getStringResourceByName(mContext, R.string.no), new DialogCallback() {

                @Override
                public void onSuccess() {
                    startAsyncTask();
                }

                @Override
                public void onFailure() {
                    loadBlockContacts();
                }
            }).show();
        } else {
            Toast.makeText(this, Util.getStringResourceByName(mContext, R.string.selectonecontact), Toast.LENGTH_SHORT).show();
        }
	}

	/**
	 * An AsyncTask can execute only once, so a finished task is dropped and replaced. A task that
	 * is still running is left alone, so a second confirmation does not start a duplicate request.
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
			backupChatAsyncTask.execute();
		}
	}

	/**
	 * Does the network and database work off the UI thread. The progress dialog is opened in
	 * onPreExecute and closed in onPostExecute, both of which run on the UI thread.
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
			// The list is rebuilt from the database before the result is checked. On failure the
			// user therefore sees the current stored state, with every tick cleared.
			loadBlockContacts();
			if (!result) {
				Toast.makeText(mContext,Util.getStringResourceByName(mContext, R.string.unlockfail), Toast.LENGTH_SHORT).show();
			}else{
				// On success the screen closes; the list reloaded just before is never seen.
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// R.id.home is the back view of the custom action bar wired in setCustomActionBar.
			case R.id.home:finish();break;
			case R.id.textView2:showUnBlockConfirmationDialog();break;
			default:	break;
		}
	}

	/**
	 * Does nothing when no dialog exists. It clears pd so a later call cannot cancel the same
	 * dialog twice.
	 */
	private void closeProgressDialog() {
		if (pd != null) {
			if (pd.isShowing()) {
				pd.cancel();
			}
			pd = null;
		}
	}
	
	private void showProgressDialog(){
		// Any earlier dialog is closed first, so replacing pd cannot leave an orphan dialog on
		// screen.
		closeProgressDialog();
		pd = new ProgressDialog(this);
		pd.setMessage( Util.getStringResourceByName(this, R.string.loading));
		pd.show();
	}
	
	/**
	 * Gathers the numbers of the selected rows into a set, so two rows with the same number send
	 * it only once, and joins them with Util.setlistToString. It returns true only when the
	 * reply's STATUS contains "success" in any letter case. It returns false when nothing is
	 * selected, when the request throws, when the reply is empty, or when STATUS lacks that word.
	 */
	public boolean blockContactIntoDB() {
		Set<String> contactDatas = new HashSet<String>();
		boolean isBlocked = false;
		if (blockedList != null && blockedList.size() > 0) {
			for (ContactData contactData : blockedList) {
				if (contactData.isSelected()) {
                    contactDatas.add(contactData.getNumber());
				}
			}
		}
		if (contactDatas != null && contactDatas.size() > 0) {
			String contacts = Util.setlistToString(contactDatas);
			String result = "";
			try {
				// If building or sending the request throws, result stays empty and the method
				// returns false without touching the database.
				try {
					JSONObject obj = new JSONObject();
					obj.put("masterIMEINo", MethodHelper.getIMEI(mContext));
					obj.put("masterContact", MethodHelper.getMasterContact(mContext));
					obj.put("blockedContacts", contacts);
					obj.put("blockType", "UNBLOCK");
					result = MethodHelper.getServiceResponse_ClientMsgs(obj, "UpdateMyWallBlockedContacts");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result != null && !TextUtils.isEmpty(result)) {
					// getString throws when the reply has no STATUS key; the outer catch turns
					// that into a false result.
					JSONObject jObj = new JSONObject(result);
					String message = jObj.getString("STATUS");
					if (message != null && message.toLowerCase().contains("success")) {
						for (String mobileNo : contactDatas) {
                            // The local block flag is cleared only after the server has confirmed,
                            // and only for the numbers that were sent; false here means unblock.
                            UandMeApplication.getDBInstance(mContext).
                                    blockorUnblockWallContact(mobileNo, false);
						}
						isBlocked = true;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isBlocked;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeProgressDialog();
		// Only a finished task is released. A task still running is left to complete.
		if (backupChatAsyncTask != null
				&& backupChatAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			backupChatAsyncTask.cancel(true);
			backupChatAsyncTask = null;
		}
	}

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_blocklist;
    }

    /**
     * Inflates the custom action bar and routes its home view to this activity's onClick.
     */
    private void setCustomActionBar() {
        LayoutInflater inflator = LayoutInflater.from(this);
        View view = inflator.inflate(R.layout.view_custom_actionbar, null);
        setActionBarView(view);

        View home = view.findViewById(R.id.home);
        home.setOnClickListener(this);

        TextView titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
        titleTv.setText(Util.getStringResourceByName(mContext, R.string.blocked_posts));
        titleTv.setTypeface(mRegular);
    }

    /**
     * Holds the row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {

        private ImageView ivProfilePic;
        private ImageView ivStatuslogo;
        private TextView tv_username;
        private TextView tv_usernum;
        private TextView tv_letter_header;
        private CheckBox cb_block;
        private ProgressBar progressBar2;
        private TextView tv_index;

    }

    private class ContactsAdapter extends ArrayAdapter<ContactData> {
        private Context mContext;
        private List<ContactData> contacts;

        public ContactsAdapter(Context context, int textViewResourceId,
                                 List<ContactData> objects) {
            super(context, textViewResourceId, objects);
            // A null list is swapped for an empty one, so getCount returns 0 instead of failing.
            this.contacts = (objects == null) ? new ArrayList<ContactData>() : objects;
            this.mContext = context;
        }

        public int getCount() {
            return contacts.size();
        }

        public ContactData getItem(int position) {
            return contacts.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_contact, null);
                holder.ivProfilePic = (ImageView) convertView.findViewById(R.id.iv_user_img);
                holder.ivStatuslogo = (ImageView) convertView.findViewById(R.id.iv_statuslogo);
                holder.tv_username = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.tv_username.setTypeface(mRegular);
                holder.tv_usernum = (TextView) convertView.findViewById(R.id.tv_user_number);
                holder.tv_usernum.setTypeface(mRegular);
                holder.tv_letter_header = (TextView) convertView.findViewById(R.id.inc_section);
                holder.tv_letter_header.setTypeface(mRegular);
                holder.tv_letter_header.setTextSize(20f);
                holder.cb_block = (CheckBox) convertView.findViewById(R.id.cb_block);
                holder.progressBar2 = (ProgressBar) convertView.findViewById(R.id.progressBar2);
                holder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
                holder.tv_index.setTypeface(mRegular);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            // The shared contact row layout is reused here, so the section header and status logo
            // are hidden and the checkbox is shown on every bind.
            holder.tv_letter_header.setVisibility(View.GONE);
            holder.ivStatuslogo.setVisibility(View.GONE);
            holder.cb_block.setVisibility(View.VISIBLE);

            final ContactData contactData = contacts.get(position);

            if (contactData != null) {
                boolean isChecked = contactData.isSelected();
                String contactname = contactData.getName();

                if (contactname != null && !TextUtils.isEmpty(contactname)) {
                    holder.tv_username.setText(contactname);
                } else {
                    // With no name, a display number is built. For example, "00441234" becomes
                    // "+441234", and "+441234" stays as it is. "1234" with country code "44"
                    // becomes "+441234", and with no country code it stays "1234".
                    String countryCode = "";
                    String phNumber = contactData.getGlobalNumber();
                    if (phNumber != null && phNumber.startsWith("00")) {
                        countryCode = "+";
                        phNumber = phNumber.replaceFirst("00","");
                    } else if (phNumber != null && phNumber.startsWith("+")) {
                        countryCode = "";
                    } else if (contactData.getCountryCode() != null
                            && !TextUtils.isEmpty(contactData.getCountryCode())) {
                        countryCode = "+" + contactData.getCountryCode();
                    }
                    holder.tv_username.setText(countryCode + phNumber);
                }

                String contactStatus = contactData.getStatusMessage();
                if (contactStatus != null && !TextUtils.isEmpty(contactStatus)) {
                    holder.tv_usernum.setText(contactStatus);
                } else {
                    holder.tv_usernum.setText( Util.getStringResourceByName(
                            BlockedPostsActivity.this, R.string.default_status_text));
                }

                holder.progressBar2.setVisibility(View.GONE);
                // When showProfilePic is "off", the row position as a string is passed where the
                // picture value would go.
                if (contactData.getShowProfilePic() != null
                        && contactData.getShowProfilePic().equalsIgnoreCase("off")) {
                    UandMeApplication.displayimageCircleWithLetters(position+"",
                            holder.ivProfilePic, 200, 200, holder.tv_index,
                            contactData.getName(), 2, true);
                } else
                    UandMeApplication.displayimageCircleWithLetters(contactData.getProfilePic(),
                            holder.ivProfilePic, 200, 200, holder.tv_index,
                            contactData.getName(), 2, true);
                // The check state comes from the model, because a recycled row may still show
                // another item's state.
                holder.cb_block.setChecked(isChecked);
                final ViewHolder clickHolder = holder;
                // The listener is set again on every bind so that it captures this position's
                // contactData rather than the item the recycled row showed before.
                holder.cb_block.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Toggles the model and the counter together. The counter is held at 0 or
                        // above, so it cannot go negative even if the two fall out of step.
                        if (contactData.isSelected()) {
                            selectedCount--;
                            if (selectedCount < 1) {
                                selectedCount = 0;
                            }
                            contactData.setSelected(false);
                        } else {
                            selectedCount++;
                            contactData.setSelected(true);
                        }
                        // The checkbox is set from the model after the toggle, so the view and the
                        // selection flag stay aligned.
                        clickHolder.cb_block.setChecked(contactData.isSelected());
                    }
                });
            }
            return convertView;
        }

    }
}
