package com.galsano.letchat;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.fragment.MyWallListFragment;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.CustomModelGetStickerPosition;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.model.StickerData;
import com.galsano.letchat.services.MyWallPostUploadService;
import com.galsano.letchat.services.PostStatusReceiver;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for composing a wall post and choosing its recipients. Most post state is static, so it
 * outlives this activity instance and is cleared by hand once a post is posted or handed off.
 */
public class MyWallPostActivity extends BaseActivity implements View.OnClickListener,
		View.OnKeyListener, EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		CustomModelGetStickerPosition.OnCustomStateStickerPositionListener, Constants, SharedKeys,
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		View.OnTouchListener, StatusReceiver.Receiver,
		PostStatusReceiver.PostReceiver {

	private static String selectedPicPath;
	private static Context mContext;
	private static UandMeDbHelper dbHelper;

	private static EmojiconEditText edWrite;
	private CheckBox cbRecent;
	private TextView tvFrnds;
	private static String postType = "private";
	private static String fileType;
	private static String friendsNumber;
	private static String latitude;
	private static String longitude;
	private static String locName;
	private static String locationaddress;
	private static String mSmilyurl = null;
	private static String smileyUrl;

	private static MyWall myWall;

	/**
	 * Indexed by list position in the "recentChat" adapter, so it must be at least as long as that
	 * list before a checkbox there is clicked.
	 */
	boolean[] itemrecChecked = {};
	private LinearLayout layout;

	private Typeface mRegular;
	private AppAlertDialog appAlert;

	/**
	 * Caches one row's views so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView username;
		TextView userstatus;
		ImageView ivProfilePic;
		TextView tv_index;
		CheckBox checkBox;
		ProgressBar progressBar2;
	}

	private List<ContactData> selectedContacts, rcntchatselectedContacts;

	StickerData sd;

	/**
	 * Adapter for the recipients list view
	 *
	 */
	private class ContactListAdapter extends BaseAdapter {
		private Context context;
		private List<ContactData> contactList;
		private String from;

		ContactData contactData;

		public ContactListAdapter(Context context,
				List<ContactData> contactList, String from) {
			this.context = context;
			// A null list becomes empty, so getCount returns 0 instead of throwing.
			this.contactList = contactList == null ? new ArrayList<ContactData>()
					: contactList;
			this.from = from;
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
			// Rows have no stable id; the position serves as the id.
			return arg0;
		}

		@Override
		public View getView(final int pos, View row, ViewGroup arg2) {
			ViewHolder holder;

			if (row == null) {

				holder = new ViewHolder();
				row = LayoutInflater.from(context).inflate(
						R.layout.item_mywall_friends, null);

				holder.username = ((TextView) row.findViewById(R.id.tv_user_name));
				holder.username.setTypeface(mRegular);

				holder.tv_index = ((TextView) row.findViewById(R.id.tv_index));
				holder.tv_index.setTypeface(mRegular);

				holder.userstatus = ((TextView) row
						.findViewById(R.id.tv_user_number));
				holder.userstatus.setTypeface(mRegular);

				holder.ivProfilePic = ((ImageView) row
						.findViewById(R.id.iv_user_img));

				holder.checkBox = (CheckBox) row.findViewById(R.id.checkbox);
				holder.checkBox.setPadding(0, 0, 7, 0);

				holder.progressBar2 = (ProgressBar) row
						.findViewById(R.id.progressBar2);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			if (contactList != null) {

				contactData = contactList.get(pos);
				if (contactData != null) {
					displayPic(contactData, holder.ivProfilePic,
							holder.progressBar2, holder.tv_index);

					holder.username.setText(contactData.getName());

					if (contactData.getLastSeen() != null
							&& (contactData.getLastSeen().length() > 0)) {
						holder.userstatus.setVisibility(View.VISIBLE);

						MethodHelper.displayLastseen(
								contactData.getLastSeen(), holder.userstatus);

					} else {
						holder.userstatus.setVisibility(View.GONE);
						holder.userstatus.setText("");
					}

					if (from
							.equalsIgnoreCase("recentChat")) {
						if (itemrecChecked != null) {
							if (cbRecent.isChecked())
								holder.checkBox.setChecked(true);
							else if (!cbRecent.isChecked()) {
								if (itemrecChecked[pos]) {
									holder.checkBox.setChecked(true);
								} else
									holder.checkBox.setChecked(false);
							}
						}

						// Whatever the lines above set, the checkbox ends up matching the
						// contact's own selected flag.
						if (contactData.isSelected())
							holder.checkBox.setChecked(true);
						else
							holder.checkBox.setChecked(false);
					}

					final ViewHolder holder1 = holder;
					holder.checkBox.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							contactData = contactList.get(pos);

							if (from
									.equalsIgnoreCase("recentChat")) {
								// Toggles the contact and mirrors the new state into
								// itemrecChecked at the same position.
								if (!contactData.isSelected()) {
									itemrecChecked[pos] = true;
									contactData.setSelected(true);
								} else {
									itemrecChecked[pos] = false;
									contactData.setSelected(false);
								}

								if (itemrecChecked != null) {
									if (itemrecChecked[pos]) {
										holder1.checkBox.setChecked(true);
									} else
										holder1.checkBox.setChecked(false);
								}

								// Both selection lists are created together on the first click, so
								// one null check covers both.
								if (selectedContacts == null) {
									selectedContacts = new ArrayList<ContactData>();
									rcntchatselectedContacts = new ArrayList<ContactData>();
								}

								if (contactData.isSelected()) {
									selectedContacts.add(contactData);
									rcntchatselectedContacts.add(contactData);
								} else {
									if (selectedContacts
											.contains(contactData))
										selectedContacts.remove(contactData);
								}

								if (!contactData.isSelected()) {
									rcntchatselectedContacts
											.remove(contactData);
								}

								// Both branches check the "select all" box when every contact in
								// this list is selected, whatever tvFrnds shows; otherwise it is
								// cleared.
								if (rcntchatselectedContacts.size() == contactList
										.size()
										&& tvFrnds
												.getText()
												.toString()
												.equalsIgnoreCase(
														"Friends"))
									cbRecent.setChecked(true);
								else if ((rcntchatselectedContacts.size() == contactList
										.size())
										&& (!tvFrnds
												.getText()
												.toString()
												.equalsIgnoreCase(
														"Friends")))
									cbRecent.setChecked(true);
								else
									cbRecent.setChecked(false);
							}
						}
					});
				}
			}
			return row;
		}
	}

	class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(Util.getStringResourceByName(mContext,
					R.string.please_wait));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {

			Boolean ret = false;
			// YouTube and location posts upload no file and post with an empty path. A failed
			// video upload fails the post. A failed picture upload still posts, with an empty
			// path. With no file at all, the smiley URL is posted.
			if (fileType != null
					&& fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
				ret = postOnWall("");
			} else if (fileType != null
					&& fileType.equalsIgnoreCase("location")) {
				ret = postOnWall("");
			} else if (selectedPicPath != null) {
				if (fileType != null && fileType.equalsIgnoreCase("video")) {
					String selectedPath = uploadVideoToServer(selectedPicPath);
					if (selectedPath != null)
						ret = postOnWall(selectedPath);
					else
						ret = false;
				} else {

					String selectedPath = uploadPicToServer(selectedPicPath);
					if (selectedPath != null) {
						ret = postOnWall(selectedPath);
					} else
						ret = postOnWall("");
				}
			} else
				ret = postOnWall(smileyUrl);

			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result) {
				edWrite.setText("");

				// The caller only gets the "mywall" result extra when myWall was set.
				if (myWall != null) {

					Intent n = new Intent();
					n.putExtra("mywall", myWall);
					setResult(Activity.RESULT_OK, n);
				}

				// A sticker is recorded as sent only after a successful post.
				if (fileType != null && fileType.equals("sticker")) {
					dbHelper.insertSentSticker(sd, "mywall");
				}
				String desc = edWrite.getText().toString().trim();
				Util.showToast(
						mContext,
						Util.getStringResourceByName(MyWallPostActivity.this,R.string.successfully_posted_post));
				finish();
				// Cleared after finish() because these fields are static and would otherwise leak
				// into the next post.
				mSmilyurl = null;
				smileyUrl = null;
			} else
				appAlert.show(Util.getStringResourceByName(
						MyWallPostActivity.this, R.string.unabletopost));

		}
	}

	class NavigationAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			SharedPreferences pref = getApplicationContext()
					.getSharedPreferences("MyWall", 0);
			SharedPreferences.Editor editor = pref.edit();

			// Every value is saved before the static fields are cleared below. Clearing them first
			// would store nulls. commit() writes synchronously, so the values are on disk before
			// the upload service starts.
			editor.putString("description", edWrite.getText()
					.toString().trim());
			editor.putString("postyype", postType);
			editor.putString("filetype", fileType);
			editor.putString("friendNo", friendsNumber);
			editor.putString("latitude", latitude);
			editor.putString("longitude", longitude);
			editor.putString("locName", locName);
			editor.putString("mSmilyurl", mSmilyurl);
			editor.putString("locationAddreess", locationaddress);
			editor.putString("smileyUrl", smileyUrl);
			editor.putString("selectedPicPath", selectedPicPath);
			editor.putString("mywall", "mywall");
			editor.commit();

			// Resets the shared static state so the next use of this screen starts empty. postType
			// and locName keep their values.
			mSmilyurl = null;
			smileyUrl = null;
			fileType = null;
			friendsNumber = null;
			latitude = null;
			longitude = null;
			locationaddress = null;
			selectedPicPath = null;

			Intent in = new Intent(getApplicationContext(),
					MyWallPostUploadService.class);
			startService(in);

		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// No background work. The upload is left to the service started in onPreExecute.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Tells the wall list to refresh, then closes the screen without waiting for the
			// upload.
			Intent refreshstatus = new Intent(MyWallListFragment.SOCIALHUB_RECEIVER);
			sendBroadcast(refreshstatus);
			finish();

		}

	}

	public class MobileRegAsync extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			return registrationServiceReq("GetUserTodoTasks");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply from the request is shown as a registration problem. Any other
			// reply is ignored.
			if (result == null || TextUtils.isEmpty(result)) {

				appAlert.show(Util.getStringResourceByName(
						MyWallPostActivity.this, R.string.registerproblem));
			}

		}

	}

}
