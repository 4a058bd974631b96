package com.galsano.letchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galsano.letchat.attachments.GetLocationActivity;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.CustomModelGetStickerPosition;
import com.galsano.letchat.services.PostStatusReceiver;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import java.io.File;
import java.util.List;

// Wall post screen: handles stickers, smileys, camera, gallery, video, location, and the friend,
// close-friend, recent-chat and coworker selection controls.
public class MyWallPostActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        CustomModelGetStickerPosition.OnCustomStateStickerPositionListener, Constants, SharedKeys,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener,
        StatusReceiver.Receiver, PostStatusReceiver.PostReceiver {


    // =========================================================================
    // REQUEST CODES
    // =========================================================================

    public int IMAGE_PICKER_SELECT = 1002;
    /**
     * Request codes for startActivityForResult. Codes 2 and 15 are also used inline below, so all
     * five must stay distinct.
     */
    private int CAMERA_INTENT = 1001;
    private int SELECT_VIDEO=1003;

    // =========================================================================
    // POST TYPE FILTER
    // =========================================================================

    private static String postType = "private";

    // =========================================================================
    // UI — EDIT TEXT
    // =========================================================================

    private static EmojiconEditText edWrite;

    // =========================================================================
    // UI — FRIENDS LIST
    // =========================================================================


    private TextView tvFrnds,tvSelectedFrnds;

    private ListView listView;

    // =========================================================================
    // UI — SUB LISTS
    // =========================================================================

    private ListView lstvi;
    private ListView lstviRecent;


    /**
     * True while the emoji panel is open. It is flipped before the panel is shown or hidden, so it
     * must match what is on screen.
     */
    private boolean smileyValue =false;
    /**
     * True while the sticker pager is open. Every path that opens or closes the pager flips it
     * too.
     */
    private boolean stickerValue =false;
    /**
     * Static fields keep their values across instances of this screen and after finish(), for as
     * long as the process lives.
     */
    private static String mSmilyurl = null;

    /**
     * A zero-length array means "not sized yet". Each handler checks length==0 and then allocates
     * from the current list size. After that the length stays fixed, so it must be at least as
     * large as its list when the loops index it.
     */
    boolean itemChecked[]=new boolean[0];
    boolean itemfavChecked[]=new boolean[0];
    boolean itemrecChecked[]=new boolean[0];
    boolean itemcowoChecked[]=new boolean[0];


    // =========================================================================
    // ATTACHMENT TYPE / SELFI FLAG
    // =========================================================================

    private boolean isImage=false;
    private boolean isSelfi=false;
    private ImageView imageView,video_imageView,iv_close_posts,iv_play,iv_close_post,iv_smiley;
    private CheckBox cbPrivate,cbCloseFrnds,cbRecent,cb_coworkers;
    private static Context mContext;
    private AppAlertDialog appAlert;

    /**
     * Static attachment state. fileType is reset to "" or null when an attachment is cleared, not
     * always to null.
     */
    private static String selectedPicPath,fileType,smileyUrl;


    private TextView emptyTv;


    /**
     * Per-group source lists. Each is read without a null check inside a try block, so a null list
     * ends that tap silently.
     */
    private List<com.galsano.letchat.model.ContactData> contactDatas,favfriends,recentList,coworkersList;
    /**
     * What was picked in each group. Each is cleared and rebuilt whenever its "select all" box
     * changes.
     */
    private List<com.galsano.letchat.model.ContactData> friendsselectedContacts,favfrndsselectedContacts,rcntchatselectedContacts,coworkselectedContacts;
    /**
     * Union of contacts across groups. Entries are added only when contains() is false, so one
     * contact appears once even if picked through several groups.
     */
    private List<com.galsano.letchat.model.ContactData> selectedContacts;

    private LinearLayout layout,close_friends,bottomLayout,emoticonsCover,emptyLayout,linear_main,lvLayout;

    private RelativeLayout layout_pager_stickers;

    private InputMethodManager imm;

    private ListView lstvi_coworkers;  // coworkers




    /**
     * Location values are reset to "" (not null) when cleared or before a new pick.
     */
    private static String  latitude,longitude,locName,locationaddress;
    /**
     * Kept in a field because the camera app writes the full-size photo to this path. No bitmap
     * comes back in the result.
     */
    private File CAMERA_FILE;




    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.home:

                finish();
                break;
            case R.id.iv_play:
                playVideo();
                break;
            case R.id.iv_stickers:
                closeSmilesWindow();
                // ADJUST_NOTHING stops the keyboard from resizing the layout while the sticker
                // pager is used.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                if (edWrite != null) {
                    Util.dismissKeyboard(mContext, edWrite);
                }

                // stickerValue false means the pager is hidden now, so this tap opens it and loads
                // stickers. The flag is flipped afterwards.
                if (!stickerValue) {
                    layout_pager_stickers.setVisibility(View.VISIBLE);
                    getStickersFromDB();
                } else {
                    layout_pager_stickers.setVisibility(View.GONE);
                }
                emptyLayout.setVisibility(View.GONE);
                stickerValue = !stickerValue;
                break;
            case R.id.iv_camera:

                closeStickersWindow();
                closeSmilesWindow();
                isSelfi = false;
                // The capture intent is launched only when requestCamera() returns false.
                if (!requestCamera()) {
                    try {
                        Intent intent = new Intent(
                                "android.media.action.IMAGE_CAPTURE");

                        // Each capture gets a new file name under Media/Images/Sent in the stored
                        // directory path.
                        String attachName = Util.getFileNameAtServer("IMG.jpg", mContext);
                        String destPath=(Util.getValueFromSharedPreferences("uandmedirectorypath",mContext)+"/"+"Media/Images/Sent"+"/"+attachName);
                        CAMERA_FILE=new File(destPath);
                        if(Build.VERSION.SDK_INT>=24){
                            // On API 24+ nothing is launched and no message is shown when no app
                            // can handle the capture intent.
                            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                                // Creates the empty target file at destPath before its URI is
                                // handed to the camera app.
                                CAMERA_FILE.createNewFile();
                                // The authority must match the provider declared in the manifest.
                                // getUriForFile throws IllegalArgumentException if the path is
                                // outside the provider's configured roots. That, or an IOException
                                // from createNewFile, ends in the toast below.
                                Uri photoURI = FileProvider.getUriForFile(mContext,
                                        "com.galsano.letchat.provider",
                                        CAMERA_FILE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(intent, CAMERA_INTENT);
                            }
                        }else{
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CAMERA_FILE));
                            startActivityForResult(intent, CAMERA_INTENT);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.showToast(mContext, "Sorry unable to take photo");
                    }
                }
                break;
            case R.id.stickers_market_tab:
                if (layout_pager_stickers != null && layout_pager_stickers.isShown()) {
                    layout_pager_stickers.setVisibility(View.GONE);
                    // Closing the pager here flips the flag as well, so the next sticker tap still
                    // opens it.
                    stickerValue = !stickerValue;
                }
                Intent in = new Intent(mContext, StickerMarket.class);

                startActivity(in);
                break;

            case R.id.iv_close:


                /** to validate posttype before click on next button.*/
                if(postType==null){
                    appAlert.show(Util.getStringResourceByName(this, R.string.selectonecontact));
                }
                else if(postType!=null&& postType.equalsIgnoreCase("friends") && (selectedContacts==null || selectedContacts.size()<1)){
                    appAlert.show(Util.getStringResourceByName(this, R.string.selectonecontact));
                }
                else{


                    // Switches from the contact picker back to the compose layout before
                    // startAsync() runs.
                    lvLayout.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);

                    startAsync();

                }





                break;

            case R.id.iv_smiley:
                closeStickersWindow();
                // Flipped first: after this line true means the emoji panel is being opened, false
                // means it is being closed.
                smileyValue = !smileyValue;
                if (!smileyValue) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                   iv_smiley.setImageResource(R.drawable.smile);
                    emoticonsCover.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Both branches toggle the keyboard with different hide flags. The only other
                    // difference is whether emptyLayout is shown.
                    if (isSoftKeyboardShown(imm, edWrite)) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        emptyLayout.setVisibility(View.GONE);

                    } else {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }


                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    // The keyboard is hidden before the emoji panel is shown so the two do not
                    // overlap.
                    imm.hideSoftInputFromWindow(edWrite.getWindowToken(), 0);
                    iv_smiley.setImageResource(R.drawable.keypad);

                    emoticonsCover.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_friends_main:



                Util.dismissKeyboard(mContext, edWrite);
                // Setting "friends" makes the iv_close check require at least one selected
                // contact.
                postType = "friends";

                // The contact picker replaces the compose area and the bottom bar until iv_close
                // is tapped.
                lvLayout.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                lstviRecent.setVisibility(View.GONE);
                layout_pager_stickers.setVisibility(View.GONE);
                layout_pager_stickers.setVisibility(View.GONE);
                closeSmilesWindow();



                break;

            case R.id.iv_sticker_history: {

                // Both smiley URL fields are cleared before StatusElements opens with request code
                // 2.
                mSmilyurl = null;
                smileyUrl=null;

                Util.dismissKeyboard(mContext, edWrite);

                final Intent i = new Intent(this, com.galsano.letchat.StatusElements.class);
                startActivityForResult(i, 2);

                break;
            }
            case R.id.ed_write:

                closeStickersWindow();
                closeSmilesWindow();
                // ADJUST_RESIZE lets the layout shrink above the keyboard while typing. The
                // sticker and emoji panels are closed first.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (isSoftKeyboardShown(imm, edWrite)) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    emptyLayout.setVisibility(View.GONE);

                } else {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                    emptyLayout.setVisibility(View.GONE);
                }



                break;
            // Tapping the preview image plays the video, the same as iv_play.
            case R.id.imageView:
                playVideo();
                break;


            case R.id.iv_close_post:

                if(edWrite!=null)
                    Util.dismissKeyboard(mContext, edWrite);
                closeStickersWindow();
                closeSmilesWindow();

                // Removing the attachment also drops any picked location. fileType is cleared here
                // only if it was "location".
                latitude = "";
                longitude = "";
                locName = "";
                locationaddress = "";

                if (fileType != null && fileType.equalsIgnoreCase("location"))
                    fileType = null;

                // hide the image.
                imageView.setImageBitmap(null);
                imageView.destroyDrawingCache();
                iv_close_post.setVisibility(View.GONE);
                linear_main.setVisibility(View.VISIBLE);

                // When smileyUrl is null, every attachment marker is reset. When it is set and the
                // cache is present with mSmilyurl null, fileType and smileyUrl are kept.
                if (smileyUrl != null) {


                    if (imageView.getDrawingCache() == null && mSmilyurl != null) {

                        fileType = "";
                        smileyUrl = null;
                    } else if (imageView.getDrawingCache() != null && mSmilyurl == null) {
                        mSmilyurl = null;
                    } else if (imageView.getDrawingCache() == null && smileyUrl != null) {

                        fileType = "";
                        smileyUrl = null;
                    }

                }
                else {
                    smileyUrl = null;
                    mSmilyurl = null;
                    fileType = "";


                }

                // for selected pic path.
                selectedPicPath = null;

                // to hide the video image.
                 video_imageView.setImageBitmap(null);
                 video_imageView.destroyDrawingCache();
                 iv_play.setImageBitmap(null);
                 iv_play.destroyDrawingCache();

                break;

            // Same reset as iv_close_post, for the other close button. Only two smiley cases are
            // checked here, so with no drawing cache and mSmilyurl null, smileyUrl and fileType
            // are kept.
            case R.id.iv_close_posts:

                if(edWrite!=null)

                    Util.dismissKeyboard(mContext, edWrite);
                closeStickersWindow();
                closeSmilesWindow();

                latitude = "";
                longitude = "";
                locName = "";
                locationaddress = "";

                if (fileType != null && fileType.equalsIgnoreCase("location"))
                    fileType = null;

                // hide the image.
                imageView.setImageBitmap(null);
                imageView.destroyDrawingCache();
                iv_close_posts.setVisibility(View.GONE);
                linear_main.setVisibility(View.VISIBLE);

                if (smileyUrl != null) {


                    if (imageView.getDrawingCache() == null && mSmilyurl != null) {

                        fileType = "";
                        smileyUrl = null;
                    } else if (imageView.getDrawingCache() != null && mSmilyurl == null) {
                        mSmilyurl = null;
                    }

                }
                else {
                    smileyUrl = null;
                    mSmilyurl = null;
                    fileType = "";


                }

                // for selected pic path.
                selectedPicPath = null;

                // to hide the video image.
                video_imageView.setImageBitmap(null);
                video_imageView.destroyDrawingCache();
                iv_play.setImageBitmap(null);
                iv_play.destroyDrawingCache();


                break;

            case R.id.ll_friends:
                emptyTv.setVisibility(View.GONE);

                closeStickersWindow();
                closeSmilesWindow();

                // Tapping the friends row toggles its list. Opening it hides the close-friend,
                // recent-chat and coworker lists.
                if(listView.getVisibility()==View.VISIBLE){
                    listView.setVisibility(View.GONE);
                    tvSelectedFrnds.setVisibility(View.GONE);
                }
                else{

                    listView.setVisibility(View.VISIBLE);
                    tvSelectedFrnds.setVisibility(View.GONE);
                    lstvi.setVisibility(View.GONE);
                    lstviRecent.setVisibility(View.GONE);
                    lstvi_coworkers.setVisibility(View.GONE);

                    if(contactDatas!=null && contactDatas.size()>0){

                        // Both label branches do the same work: with cbPrivate checked, every
                        // friend is marked selected.
                        if(tvFrnds.getText().toString().equalsIgnoreCase("Friends")){

                            if(cbPrivate.isChecked()){
                                if(itemChecked.length==0){
                                    itemChecked=new boolean[contactDatas.size()];
                                }

                                // friendsselectedContacts is rebuilt from scratch, so plain add()
                                // is used. selectedContacts is shared, so it is guarded by
                                // contains().
                                friendsselectedContacts.clear();

                                for (int i = 0; i < contactDatas.size(); i++) {
                                    ContactData contactData = contactDatas.get(i);

                                    itemChecked[i]=true;
                                    contactData.setSelected(true);

                                    if(!selectedContacts.contains(contactData))
                                        selectedContacts.add(contactData);
                                    friendsselectedContacts.add(contactData);
                                }

                                MContactListAdapter adapter = new MContactListAdapter(mContext,contactDatas,"friends");
                                listView.setAdapter(adapter);
                            }
                        }
                        else if(!tvFrnds.getText().toString().equalsIgnoreCase("Friends")){
                            if(cbPrivate.isChecked()){
                                if(itemChecked.length==0){
                                    itemChecked=new boolean[contactDatas.size()];
                                }

                                friendsselectedContacts.clear();

                                for (int i = 0; i < contactDatas.size(); i++) {
                                    ContactData contactData = contactDatas.get(i);

                                    itemChecked[i]=true;
                                    contactData.setSelected(true);

                                    if(!selectedContacts.contains(contactData))
                                        selectedContacts.add(contactData);
                                    friendsselectedContacts.add(contactData);
                                }

                                MContactListAdapter adapter = new MContactListAdapter(mContext,contactDatas,"friends");
                                listView.setAdapter(adapter);
                            }
                        }
                    }
                    else{
                        tvSelectedFrnds.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.cb_private:
                // A null contactDatas or friendsselectedContacts throws here and is only logged,
                // so the tap has no visible effect.
                try {
                    if (cbPrivate.isChecked()) {
                        if (itemChecked.length == 0) {
                            itemChecked = new boolean[contactDatas.size()];
                        }
                        // This path updates only friendsselectedContacts and the row flags.
                        // selectedContacts is left as it was, in both the check and uncheck
                        // branches.
                        friendsselectedContacts.clear();
                        for (int i = 0; i < contactDatas.size(); i++) {
                            ContactData contactData = contactDatas.get(i);

                            itemChecked[i] = true;
                            contactData.setSelected(true);
                            if (!friendsselectedContacts.contains(contactData)) {
                                friendsselectedContacts.add(contactData);
                            }
                        }

                        MContactListAdapter madapter = new MContactListAdapter(mContext, contactDatas, "friends");
                        listView.setAdapter(madapter);
                    } else if (!cbPrivate.isChecked()) {
                        if (itemChecked.length == 0) {
                            itemChecked = new boolean[contactDatas.size()];
                        }
                        for (int i = 0; i < contactDatas.size(); i++) {

                            ContactData contactData = contactDatas.get(i);
                            itemChecked[i] = false;
                            contactData.setSelected(false);

                            if (friendsselectedContacts.contains(contactData)) {

                                friendsselectedContacts.remove(contactData);
                            }
                        }

                        MContactListAdapter mcadapter = new MContactListAdapter(mContext, contactDatas, "friends");
                        listView.setAdapter(mcadapter);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;

            case R.id.close_friends:

                    // Close friends opens only with at least one entry. Otherwise a "no friends"
                    // toast is shown.
                    if(favfriends!=null && favfriends.size()>=1){


                        // Toggles the close-friend list. The close_friends container stays visible
                        // either way.
                        if (lstvi.getVisibility() == View.VISIBLE) {

                            close_friends.setVisibility(View.VISIBLE);
                            lstvi.setVisibility(View.GONE);
                            lstviRecent.setVisibility(View.GONE);
                        } else {

                            close_friends.setVisibility(View.VISIBLE);
                            lstviRecent.setVisibility(View.GONE);
                            lstvi.setVisibility(View.VISIBLE);
                        }

                        if (tvFrnds.getText().toString().equalsIgnoreCase("Friends")) {

                            if (itemfavChecked.length == 0) {
                                itemfavChecked = new boolean[favfriends.size()];
                            }

                            ContactfavListAdapter adapter1 = new ContactfavListAdapter(mContext, favfriends, "closeFrnds");

                            lstvi.setAdapter(adapter1);

                        } else if (!tvFrnds.getText().toString().equalsIgnoreCase("Friends")) {

                            if (itemfavChecked.length == 0) {
                                itemfavChecked = new boolean[favfriends.size()];
                            }

                            ContactfavListAdapter adapter1 = new ContactfavListAdapter(mContext, favfriends, "closeFrnds");

                            lstvi.setAdapter(adapter1);
                        }
                            // Opening or closing close friends always hides the recent-chat,
                            // friends and coworker lists.
                            lstviRecent.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            lstvi_coworkers.setVisibility(View.GONE);
                    }else{
                        Util.showToast(getApplicationContext(),Util.getStringResourceByName(this,R.string.nofrnds_found));
                    }

                break;

            case R.id.cb_close_frnds:

                try{
                    if(cbCloseFrnds.isChecked()){

                        if(itemfavChecked.length==0){
                            itemfavChecked=new boolean[favfriends.size()];
                        }

                        favfrndsselectedContacts.clear();
                        for (int i = 0; i < favfriends.size(); i++) {
                            ContactData contactData = favfriends.get(i);

                            itemfavChecked[i]=true;
                            contactData.setSelected(true);
                            if(!selectedContacts.contains(contactData))
                                selectedContacts.add(contactData);
                            favfrndsselectedContacts.add(contactData);
                        }

                        MyWallPostActivity.ContactfavListAdapter cladapter1 = new MyWallPostActivity.ContactfavListAdapter(mContext, favfriends, "closeFrnds");
                        lstvi.setAdapter(cladapter1);
                    }else if(!cbCloseFrnds.isChecked()){
                        if(itemfavChecked.length==0){
                            itemfavChecked=new boolean[favfriends.size()];
                        }

                        favfrndsselectedContacts.clear();

                        for (int i = 0; i < favfriends.size(); i++) {

                            ContactData contactData = favfriends.get(i);
                            itemfavChecked[i]=false;
                            contactData.setSelected(false);

                            // Unchecking removes the shared entry from selectedContacts, so a
                            // contact also picked through another group is no longer selected for
                            // the post.
                            if(selectedContacts.contains(contactData)){

                                selectedContacts.remove(contactData);
                            }
                        }

                        MyWallPostActivity.ContactfavListAdapter cladapter1 = new MyWallPostActivity.ContactfavListAdapter(mContext, favfriends, "closeFrnds");
                        lstvi.setAdapter(cladapter1);
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }

                break;





            case R.id.recent_chat:

                emptyTv.setVisibility(View.GONE);

                // Toggles the recent-chat list. With an empty or null recentList nothing is shown
                // and no message appears.
                if(lstviRecent.getVisibility()==View.VISIBLE){
                    lstviRecent.setVisibility(View.GONE);
                }else{

                    if(recentList!=null && recentList.size()>0){

                        lstviRecent.setVisibility(View.VISIBLE);
                        if(tvFrnds.getText().toString().equalsIgnoreCase("Friends")){

                            if(itemrecChecked.length==0){
                                itemrecChecked=new boolean[recentList.size()];
                            }

                            ContactListAdapter adapter = new ContactListAdapter(mContext,recentList,"recentChat");
                            lstviRecent.setAdapter(adapter);
                        }
                        else if(!tvFrnds.getText().toString().equalsIgnoreCase("Friends")){

                            if(itemrecChecked.length==0){
                                itemrecChecked=new boolean[recentList.size()];
                            }

                            ContactListAdapter adapter = new ContactListAdapter(mContext,recentList,"recentChat");
                            lstviRecent.setAdapter(adapter);
                        }
                    }

                }

                // These lists are hidden whichever way the recent-chat list was toggled.
                lstvi.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                lstvi_coworkers.setVisibility(View.GONE);


                break;

            case R.id.cb_recent_chat:
                try{
                    if(cbRecent.isChecked()){

                        if(itemrecChecked.length==0){
                            itemrecChecked=new boolean[recentList.size()];
                        }

                        rcntchatselectedContacts.clear();

                        for (int i=0; i<recentList.size(); i++) {

                            ContactData contactData = recentList.get(i);
                            itemrecChecked[i]=true;
                            contactData.setSelected(true);
                            // contains() keeps one entry per contact in the union when the same
                            // contact is also in another group.
                            if(!selectedContacts.contains(contactData))
                                selectedContacts.add(contactData);
                            rcntchatselectedContacts.add(contactData);
                        }

                        ContactListAdapter radapter = new ContactListAdapter(mContext,recentList,"recentChat");
                        lstviRecent.setAdapter(radapter);
                    }else if(!cbRecent.isChecked()){

                        if(itemrecChecked.length==0){
                            itemrecChecked=new boolean[recentList.size()];
                        }

                        rcntchatselectedContacts.clear();

                        for (int i = 0; i < recentList.size(); i++) {

                            ContactData contactData = recentList.get(i);
                            itemrecChecked[i]=false;
                            contactData.setSelected(false);

                            if(selectedContacts.contains(contactData)){

                                selectedContacts.remove(contactData);
                            }
                        }

                        ContactListAdapter rradapter = new ContactListAdapter(mContext,recentList,"recentChat");
                        lstviRecent.setAdapter(rradapter);
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }


                break;

            case R.id.ll_coworkers:

                emptyTv.setVisibility(View.GONE);
                closeStickersWindow();
                closeSmilesWindow();

                // Toggles the coworker list. Opening it hides the other three lists.
                if(lstvi_coworkers.getVisibility()==View.VISIBLE){
                    lstvi_coworkers.setVisibility(View.GONE);
                    tvSelectedFrnds.setVisibility(View.GONE);
                }
                else{

                    lstvi_coworkers.setVisibility(View.VISIBLE);
                    tvSelectedFrnds.setVisibility(View.GONE);
                    lstvi.setVisibility(View.GONE);
                    lstviRecent.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);

                    if(coworkersList!=null && coworkersList.size()>0){

                        if(tvFrnds.getText().toString().equalsIgnoreCase("Friends")){

                             if(itemcowoChecked.length==0){
                                 itemcowoChecked=new boolean[coworkersList.size()];
                             }


                               ContactcoworkersListAdapter adapter = new ContactcoworkersListAdapter(mContext,coworkersList,"coworkers");
                              lstvi_coworkers.setAdapter(adapter);
                        }
                        else if(!tvFrnds.getText().toString().equalsIgnoreCase("Friends")){
                            if(itemcowoChecked.length==0){
                                 itemcowoChecked=new boolean[coworkersList.size()];
                             }


                               ContactcoworkersListAdapter  adapter = new ContactcoworkersListAdapter(mContext,coworkersList,"coworkers");
                              lstvi_coworkers.setAdapter(adapter);
                        }
                    }
                    else{
                        tvSelectedFrnds.setVisibility(View.GONE);
                    }

                }
                break;

            case R.id.cb_coworkers:
                try{
                    if(cb_coworkers.isChecked()){


                         // Coworker flags are sized once from coworkersList on first use, like the
                         // other groups.
                         if(itemcowoChecked.length==0){
                             itemcowoChecked=new boolean[coworkersList.size()];
                        }


                        coworkselectedContacts.clear();

                         for (int i=0; i< coworkersList.size(); i++) {

                             ContactData contactData = coworkersList.get(i);
                               itemcowoChecked[i]=true;
                              contactData.setSelected(true);
                              if(!selectedContacts.contains(contactData))
                                  selectedContacts.add(contactData);
                              coworkselectedContacts.add(contactData);
                        }
                        ContactcoworkersListAdapter adapter = new ContactcoworkersListAdapter(mContext,coworkersList,"coworkers");
                           lstvi_coworkers.setAdapter(adapter);
                    }else if(!cb_coworkers.isChecked()){
                            if(itemcowoChecked.length==0){
                                itemcowoChecked=new boolean[coworkersList.size()];
                            }


                            coworkselectedContacts.clear();

                             for (int i = 0; i< coworkersList.size(); i++) {

                                 ContactData contactData = coworkersList.get(i);
                                 itemcowoChecked[i]=false;
                                 contactData.setSelected(false);

                                 // As with the other groups, unchecking drops the shared union
                                 // entry even if the contact came from another group.
                                 if(selectedContacts.contains(contactData)){
                                    selectedContacts.remove(contactData);
                                 }
                            }

                            ContactcoworkersListAdapter adapter = new ContactcoworkersListAdapter(mContext,coworkersList,"coworkers");
                           lstvi_coworkers.setAdapter(adapter);
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }

                break;

            case R.id.iv_selfi:
                // Same capture flow as iv_camera but marked as a selfie. The sticker and emoji
                // panels are not closed here.
                isSelfi=true;
                if (!requestCamera()) {
                    try {
                        Intent intent = new Intent(
                                "android.media.action.IMAGE_CAPTURE");

                        String attachName = Util.getFileNameAtServer("IMG.jpg", mContext);
                        String destPath=(Util.getValueFromSharedPreferences("uandmedirectorypath",mContext)+"/"+"Media/Images/Sent"+"/"+attachName);
                       CAMERA_FILE=new File(destPath);
                        if(Build.VERSION.SDK_INT>=24){
                            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                                CAMERA_FILE.createNewFile();
                                Uri photoURI = FileProvider.getUriForFile(mContext,
                                        "com.galsano.letchat.provider",
                                        CAMERA_FILE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(intent, CAMERA_INTENT);
                            }
                        }else{
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CAMERA_FILE));
                            startActivityForResult(intent, CAMERA_INTENT);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.showToast(mContext, "Sorry unable to take photo");
                    }
                }
                break;
            case R.id.iv_images:

                /*Closing the text keyboard and emoji keyboard */
                if(edWrite!=null)
                    Util.dismissKeyboard(mContext, edWrite);
                closeStickersWindow();
                closeSmilesWindow();


                // isImage records that the pending picker result is an image. It is set false for
                // video.
                isImage=true;
                if (!requestGallery()) {
                    Intent myIntent = new Intent(this, SelectImageForWall.class);
                   startActivityForResult(myIntent,IMAGE_PICKER_SELECT);
                }
                break;
            case R.id.iv_video:

                closeStickersWindow();
                closeSmilesWindow();
                isImage=false;

                // The shared thumbnail path is reset to empty before each video pick.
                Util.thumbpath="";
                if (!requestGallery()) {
                    Intent myIntent = new Intent(this, MyWallVideos.class);
                    // isFromWall tells MyWallVideos it was opened from this screen.
                    myIntent.putExtra("isFromWall",true);
                    startActivityForResult(myIntent,SELECT_VIDEO);
                }


                break;
            case R.id.iv_location:

                /*Closing the emoji keyboard */
                closeSmilesWindow();
                // The picker opens only when requestLocation() returns false and location is
                // enabled. Otherwise the enable-location popup is shown.
                if (!requestLocation()) {
                    if (Util.isLocationEnabled(mContext)) {

                        // Earlier coordinates are cleared before picking, so a cancelled pick
                        // leaves no location set.
                        latitude = "";
                        longitude = "";
                        locName = "";
                        locationaddress = "";
                        Intent locIntent = new Intent(this, GetLocationActivity.class);
                        startActivityForResult(locIntent, 15);
                    } else {
                        Util.showLocationPopup(mContext, false);
                    }
                }
                break;
        }
    }

}
