package com.galsano.letchat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galsano.letchat.customviews.RecyclingImageView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.fragment.ChatListFragment;
import com.galsano.letchat.fragment.MyWallListFragment;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.CustomModelGetStickerPosition;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.services.PostStatusReceiver;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for composing a wall post. It chooses the audience (all friends or picked contacts), can
 * attach a camera photo, and reacts to social-network share results. Many listener roles are
 * combined here, so one user action can reach several of the callbacks below.
 */
public class MyWallPostActivity extends BaseActivity implements View.OnClickListener,View.OnKeyListener, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,CustomModelGetStickerPosition.OnCustomStateStickerPositionListener, Constants, SharedKeys, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, View.OnTouchListener ,StatusReceiver.Receiver, PostStatusReceiver.PostReceiver{
    /**
     * These fields are static, so their values outlive one instance of this screen and carry into
     * the next one unless something resets them.
     */
    private static MyWall myWall;
    private static Context mContext;
    private static EmojiconEditText edWrite;
    private File CAMERA_FILE;
    private ImageView imageView;
    private RelativeLayout layout_pager_stickers;
    private LinearLayout emoticonsCover,emptyLayout;
    private ListView listView, lstvi;
    private ImageView iv_smiley, iv_play, video_imageView;
    private RecyclingImageView iv_utube;
    private MyWallSocialAsyncTask myWallSocialAsyncTask;
    private boolean smileyValue = false;
    private boolean stickerValue = false;
    private boolean isFromCaption = false;
    private LinearLayout layout, bottomLayout, lvLayout;
    private CheckBox cbCloseFrnds, cbPrivate, cbRecent;
    private static String selectedPicPath = null;
    private static String fileType = null, smileyUrl = null, videopicPath = null;
    /**
     * postType is "private" when all friends are ticked or no contact is picked, "friends" when
     * specific contacts are chosen, and null after all-friends is unticked.
     */
    private static String postType = "private", friendsNumber = null;
    private TextView tvFrnds, tvSelectedFrnds;
    private List<ContactData> contactDatas, favfriends, recentList, coworkersList;
    private List<ContactData> selectedContacts, friendsselectedContacts;
    private String selectedContactNumbers = null, selectedContactName = null;
    private static UandMeDbHelper dbHelper;

    /**
     * Back closes the sticker pager first, then the emoji panel. Neither branch calls super, so
     * that press only closes the panel and the screen stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (layout_pager_stickers != null && layout_pager_stickers.isShown()) {
                layout_pager_stickers.setVisibility(View.GONE);
                // Flipped rather than set to false, so this flag tracks the pager only while it
                // starts out true whenever the pager is shown.
                stickerValue = !stickerValue;
                return false;
            } else if (emoticonsCover != null && emoticonsCover.isShown()) {
                smileyValue = !smileyValue;
                iv_smiley.setImageResource(R.drawable.smile);
                emoticonsCover.setVisibility(View.GONE);
                return false;
            }
        }
        // Any other key, including back with no panel open, hides the empty layout before the
        // default handling.
        emptyLayout.setVisibility(View.GONE);
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    private void closeStickersWindow() {
        if (layout_pager_stickers != null && layout_pager_stickers.isShown()) {
            layout_pager_stickers.setVisibility(View.GONE);
            stickerValue = !stickerValue;
        }
    }

    private void closeSmilesWindow() {
        if (emoticonsCover != null && emoticonsCover.isShown()) {
            smileyValue = !smileyValue;
            iv_smiley.setImageResource(R.drawable.smile);
            emoticonsCover.setVisibility(View.GONE);
        }
    }

    /**
     * The URI's last segment must be a numeric media id, e.g. ".../video/media/42" gives 42. A
     * non-numeric segment throws, the exception is caught, and the result is null. Besides the
     * thumbnail, this also sets selectedPicPath to the file path and videopicPath to the URI
     * string.
     */
    private Bitmap getThumbnail(Uri uri) {
        Bitmap bitmap = null;
        try {
            String videoId = uri.getLastPathSegment();
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext()
                    .getContentResolver(), Integer.parseInt(videoId),
                    MediaStore.Video.Thumbnails.MICRO_KIND, null);
            String[] projection = {MediaStore.Video.Media.DATA};
            Cursor cursor = MediaStore.Video.query(getContentResolver(), uri,
                    projection);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor
                        .getColumnIndex(MediaStore.Video.Media.DATA);
                selectedPicPath = cursor.getString(column_index);
                videopicPath = uri.toString();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (NullPointerException npex) {
            npex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * Checked flags indexed by the same position as contactDatas.
     */
    boolean[] itemChecked = {};

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_all_friends:
                if (isChecked) {
                    cbPrivate.setChecked(false);
                    cbCloseFrnds.setChecked(false);
                    cbRecent.setChecked(false);
                    postType = "private";
                    // Dropping the picked contacts makes friendsNames build empty strings, so
                    // startAsync falls back to "private".
                    if (selectedContacts != null && selectedContacts.size() > 0) {
                        selectedContacts = null;
                        selectedContactNumbers = null;
                        selectedContactName = null;
                    }
                    refreshAdapter();
                } else {
                    postType = null;
                }
                break;
            case R.id.cb_private:
                try {
                    if (isChecked) {
                        MContactListAdapter uandMeAdapter = new MContactListAdapter(
                                mContext, contactDatas,
                                "friends");
                        listView.setAdapter(uandMeAdapter);
                        for (int i = 0; i < contactDatas.size(); i++) {
                            ContactData cd = contactDatas.get(i);
                            itemChecked[i] = true;
                            cd.setSelected(true);

                            // The contains check keeps a repeated select-all from adding the same
                            // contact twice.
                            if (!selectedContacts.contains(cd)) {
                                selectedContacts.add(cd);
                            }
                        }

                    } else if (!isChecked) {

                        // Creates the list so that later picks from onItemClick have somewhere to
                        // go.
                        if (selectedContacts == null) {

                            selectedContacts = new ArrayList<ContactData>();
                            selectedContacts.clear();

                        }
                        for (int i = 0; i < contactDatas.size(); i++) {
                            ContactData cd = contactDatas.get(i);
                            itemChecked[i] = false;
                            cd.setSelected(false);

                        }
                        MContactListAdapter uandMeAdapter = new MContactListAdapter(mContext, contactDatas, "friends");
                        listView.setAdapter(uandMeAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The strings are built off the UI thread. The audience and its label are then applied in
     * onPostExecute on the UI thread. An empty selection gives "private" and the label "Friends".
     */
    private void startAsync() {
        new AsyncTask<Boolean, String, Boolean>() {

            @Override
            protected Boolean doInBackground(Boolean... params) {
                friendsNames();
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (selectedContactNumbers != null
                        && !TextUtils.isEmpty(selectedContactNumbers)) {
                    postType = "friends";
                    friendsNumber = selectedContactNumbers;
                    // Falls back to the joined numbers when no name string could be built.
                    if (selectedContactName == null) {
                        selectedContactName = selectedContactNumbers;
                    }

                    tvFrnds.setText("" + selectedContactName);

                } else {
                    postType = "private";
                    tvFrnds.setText("Friends");
                }

            }
        }.execute();
    }

    /**
     * Joins the picked contacts into two strings. Numbers are separated by "," and names by ", ".
     * A missing name uses the number, and a missing number becomes "". For example, (Ann, 111),
     * (no name, 222) and (Bo, no number) give "111,222," and "Ann, 222, Bo".
     */
    private void friendsNames() {
        try {
            selectedContactNumbers = "";
            selectedContactName = "";
            if (selectedContacts != null && selectedContacts.size() > 0) {
                for (ContactData contactData : selectedContacts) {
                    if (contactData != null) {
                        String frndName = contactData.getName();
                        String frndnumber = contactData.getNumber();
                        if (frndName == null) {
                            frndName = contactData.getNumber();
                        }
                        frndnumber = (frndnumber == null) ? "" : frndnumber;
                        if (selectedContactNumbers.length() > 0) {
                            selectedContactNumbers = selectedContactNumbers + "," + frndnumber;
                        } else {
                            selectedContactNumbers = frndnumber;
                        }

                        if (selectedContactName.length() > 0) {
                            selectedContactName = selectedContactName + ", " + frndName;
                        } else {
                            selectedContactName = frndName;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reloads contacts from the database and clears the selection flags on the shared recent-chat
     * list in ChatListFragment, which changes those objects for every holder of that list.
     */
    private void refreshAdapter() {
        contactDatas = dbHelper.getUandMeContactList();
        favfriends = dbHelper.getFavContactList();
        recentList = ChatListFragment.listOfLastFiveChatData;
        coworkersList = dbHelper.getCoworkerContactList();
        if (recentList != null && recentList.size() > 0) {
            for (ContactData cd : recentList) {
                cd.setSelected(false);
            }

        }

        lstvi.setVisibility(View.GONE);
        // With no contacts, the old adapter stays in place and the selected-friends label is
        // hidden.
        if (contactDatas != null && contactDatas.size() > 0) {
            android.widget.BaseAdapter adapter = new ContactListAdapter(
                    mContext, contactDatas,
                    "friends");
            listView.setAdapter(adapter);
        } else {
            tvSelectedFrnds.setVisibility(View.GONE);
        }
    }

    /**
     * position indexes contactDatas directly, so the list's row order must match contactDatas.
     * Each tap toggles that contact in and out of both selection lists.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (contactDatas != null && contactDatas.size() > 0) {
            ContactData contactData = contactDatas.get(position);
            if (contactData != null) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                if (contactData.isSelected()) {

                    itemChecked[position] = false;
                    contactData.setSelected(false);
                } else {

                    itemChecked[position] = true;
                    contactData.setSelected(true);
                }

                if (itemChecked[position]) {
                    checkBox.setChecked(true);
                } else

                {
                    checkBox.setChecked(false);
                }

                if (selectedContacts == null) {
                    selectedContacts = new ArrayList<ContactData>();
                    friendsselectedContacts = new ArrayList<ContactData>();
                }

                // A contact is added only on the tap that selects it, so one contact is not added
                // twice by repeated taps.
                if (contactData.isSelected()) {
                    selectedContacts.add(contactData);
                    friendsselectedContacts.add(contactData);
                } else if (selectedContacts.contains(contactData)) {
                    selectedContacts.remove(contactData);
                    friendsselectedContacts.remove(contactData);
                }

                // Ticks the select-all box exactly when every listed contact is chosen, whatever
                // the label shows.
                if (friendsselectedContacts.size() == contactDatas.size()
                        && tvFrnds.getText().toString()
                        .equalsIgnoreCase("Friends")) {
                    cbPrivate.setChecked(true);
                } else if (friendsselectedContacts.size() == contactDatas
                        .size()
                        && !tvFrnds.getText().toString()
                        .equalsIgnoreCase("Friends")) {
                    cbPrivate.setChecked(true);
                } else {
                    cbPrivate.setChecked(false);
                }
            }
        }
    }

    /**
     * Any touch on the registered view switches to the contact list and hides the compose and
     * bottom bars. Returning false lets the view still handle the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        lvLayout.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        return false;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_mywall_post;
    }

    private void displayPic(ContactData contactData, ImageView ivProfilePic, ProgressBar progressbar, TextView tvFletters) {


        String displayPic = contactData.getProfilePic();
        // The circle is dropped only when showProfilePic is the text "false" in any case. Null or
        // any other value keeps it.
        boolean mIsKeepCircle = (contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("false")) ? false : true;

        if (displayPic != null) {
            UandMeApplication.displayimageCircleWithLetters(displayPic, ivProfilePic, 200, 200, tvFletters, contactData.getName(), 2, mIsKeepCircle);
        } else {
            UandMeApplication.displayimageCircleWithLetters("2", ivProfilePic, 200, 200, tvFletters, contactData.getName(), 2, mIsKeepCircle);
        }
    }

    /**
     * Runs only when the camera file has content. File.length() is 0 for an empty or missing file.
     * The scan broadcast makes the new photo visible to the media store.
     */
    private void uploadTakePhoto(Intent data) {
        try {
            if (CAMERA_FILE.length() > 0) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse(CAMERA_FILE.getPath())));
                final BitmapFactory.Options o = new BitmapFactory.Options();
                // Decodes at one eighth of each side, e.g. 4000x3000 becomes 500x375 (1/64 of the
                // pixels). The result is then rotated and stretched to 500x720 whatever its aspect
                // ratio.
                o.inSampleSize = 8;
                Bitmap bitmap = BitmapFactory.decodeFile(
                        CAMERA_FILE.getPath(), o);

                bitmap = Bitmap.createScaledBitmap(Util.getRotatedBitmap(
                                CAMERA_FILE.getPath(), bitmap), 500,
                        720, true);

                iv_play.setVisibility(View.GONE);
                video_imageView.setVisibility(View.GONE);
                iv_utube.setVisibility(View.GONE);

                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }

                // An image attachment replaces any smiley, and the video views are hidden above.
                selectedPicPath = CAMERA_FILE.getAbsolutePath();
                fileType = "image";
                smileyUrl = null;
                String strvalue = "";
                if (data.getStringExtra("caption") != null) {
                    strvalue = data.getStringExtra("caption");
                }

                // A caption returned with the photo fills the text box. isFromCaption records
                // where the text came from.
                if (strvalue != null && !TextUtils.isEmpty(strvalue)) {
                    isFromCaption = true;
                    edWrite.setText(strvalue);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Sends the share request for one wall post off the main thread. The result is not used.
     */
    class MyWallSocialAsyncTask extends AsyncTask<Boolean, String, Boolean> {

        private String mwallId;
        private String socialNw;

        public MyWallSocialAsyncTask(String mwallId, String socialNw) {
            this.mwallId = mwallId;
            this.socialNw = socialNw;
        }


        @Override
        protected Boolean doInBackground(Boolean... params) {

            return sendSocialNwReq(mwallId, socialNw);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

    }

    /**
     * An AsyncTask can run only once, so a finished task is dropped and rebuilt. While one is
     * running, a new request is ignored, even if it is for another post or network.
     */
    private void startSocialShare(String mwallId, String socialNWName) {
        if (myWallSocialAsyncTask != null
                && myWallSocialAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            myWallSocialAsyncTask.cancel(true);
            myWallSocialAsyncTask = null;
        }
        if (myWallSocialAsyncTask == null) {
            myWallSocialAsyncTask = new MyWallSocialAsyncTask(mwallId,
                    socialNWName);
        }
        if (myWallSocialAsyncTask != null
                && myWallSocialAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            myWallSocialAsyncTask.execute(false);
        }
    }

    private void stopSocialAsyncTask() {
        if (myWallSocialAsyncTask != null) {
            myWallSocialAsyncTask.cancel(true);
            myWallSocialAsyncTask = null;
        }
    }

    /**
     * Expects resultData with a non-null "cloudname". Code 1 starts the share, tells the wall list
     * to refresh, closes the screen and awards points. Code 2 closes the screen and shows the
     * error.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        String mclodname = resultData.getString("cloudname");
        String mFileType = resultData.getString("filetype");
        switch (resultCode) {
            case 1:
                if (mclodname.equalsIgnoreCase("Facebook")) {
                    startSocialShare("" + myWall.getMyWallId(), "facebook");
                    Intent refreshstatus = new Intent(MyWallListFragment.SOCIALHUB_RECEIVER);
                    sendBroadcast(refreshstatus);
                    // finish() only schedules closing, so the reward calls below still run. The
                    // share task started above keeps going on its own thread.
                    finish();
                    // Text posts ("status"/"text") and media posts ("image"/"profilepic"/"video")
                    // earn different reward keys. Any other file type earns none.
                    if (mFileType != null && (mFileType.equalsIgnoreCase("status") || mFileType.equalsIgnoreCase("text")))
                        updteRewardPoints("FB_STATUS_UPDATE", mclodname);
                    if (mFileType != null && (mFileType.equalsIgnoreCase("image") || mFileType.equalsIgnoreCase("profilepic") || mFileType.equalsIgnoreCase("video")))
                        updteRewardPoints("SHARE_MEDIA_FACEBOOK", mclodname);
                } else if (mclodname.equalsIgnoreCase("Twitter")) {
                    startSocialShare("" + myWall.getMyWallId(), "twitter");
                    Intent refreshstatus = new Intent(MyWallListFragment.SOCIALHUB_RECEIVER);
                    sendBroadcast(refreshstatus);
                    finish();
                    if (mFileType != null && (mFileType.equalsIgnoreCase("status") || mFileType.equalsIgnoreCase("text")))
                        updteRewardPoints("TWIT_STATUS_UPDATE", mclodname);
                    if (mFileType != null && (mFileType.equalsIgnoreCase("image") || mFileType.equalsIgnoreCase("profilepic") || mFileType.equalsIgnoreCase("video")))
                        updteRewardPoints("SHARE_MEDIA_TWITTER", mclodname);
                } else if (mclodname.equalsIgnoreCase("Linkedin")) {
                    startSocialShare("" + myWall.getMyWallId(), "linkedin");
                    Intent refreshstatus = new Intent(MyWallListFragment.SOCIALHUB_RECEIVER);
                    sendBroadcast(refreshstatus);
                    finish();
                    if (mFileType != null && (mFileType.equalsIgnoreCase("status") || mFileType.equalsIgnoreCase("text")))
                        updteRewardPoints("LINKEDIN_STATUS_UPDATE", mclodname);
                    if (mFileType != null && (mFileType.equalsIgnoreCase("image") || mFileType.equalsIgnoreCase("profilepic") || mFileType.equalsIgnoreCase("video")))
                        updteRewardPoints("SHARE_MEDIA_LINKEDIN", mclodname);
                } else if (mclodname.equalsIgnoreCase("Tumblr")) {
                    startSocialShare("" + myWall.getMyWallId(), "tumblr");
                    Intent refreshstatus = new Intent(
                            MyWallListFragment.SOCIALHUB_RECEIVER);
                    sendBroadcast(refreshstatus);
                    finish();
                    if (mFileType != null && (mFileType.equalsIgnoreCase("status") || mFileType.equalsIgnoreCase("text")))
                        updteRewardPoints("TUMBLR_STATUS_UPDATE", mclodname);
                    if (mFileType != null && (mFileType.equalsIgnoreCase("image") || mFileType.equalsIgnoreCase("profilepic") || mFileType.equalsIgnoreCase("video")))
                        updteRewardPoints("SHARE_MEDIA_TUMBLR", mclodname);
                }
                break;
            case 2:
                finish();
                // Only Twitter, Facebook and LinkedIn get an error toast. Tumblr failures close
                // the screen silently. Names are compared ignoring case.
                if (mclodname.equalsIgnoreCase("Twitter")) {
                    String errormessage = resultData.getString("errormessage");
                    toast(errormessage);
                }
                if (mclodname.equalsIgnoreCase("facebook")) {
                    String errormessage = resultData.getString("errormessage");
                    toast(errormessage);
                }
                if (mclodname.equalsIgnoreCase("Linkedin")) {
                    String errormessage = resultData.getString("errormessage");
                    toast(errormessage);
                }
                break;
            default:
                break;
        }
    }


}
