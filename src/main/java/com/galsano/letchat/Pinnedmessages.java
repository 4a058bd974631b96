/*
 * Shows the user's pinned chat messages as a list and lets them unpin, delete, copy, share or
 * forward a selection of them. onCreate loads raw ChatData rows from the database (the pins shared
 * with one contact when a "contactid" extra is present, otherwise every pinned conversation), and
 * loadData wraps each row in a ChatOverview through buildChatOverview. ItemListAdapter renders
 * each overview, calling setMessage to fill the body for its media type and showReplyMesg for
 * quoted replies. A long press starts a selection mode held in longselectedItemsIds,
 * longChatOverviews and setlist, and showActionMode puts a toolbar whose buttons all route back to
 * onClick. Unpinning writes the database, publishes a pin message with a false flag over MQTT and
 * sends a "slide_mywallnewmsg" broadcast. The options menu must have been prepared before
 * selection or unpin-all runs, because hideMenus, showMenus and unstartAll use the stored menu.
 */
package com.galsano.letchat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galsano.audiocontroller.AudioController;
import com.galsano.letchat.attachments.MediaViewer;
import com.galsano.letchat.attachments.Namecard;
import com.galsano.letchat.attachments.VcfContact;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.PlayerState;
import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.enums.QueueItemType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.Channelinfo;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.SubscriptionModel;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * The activity is its own list click, long-click and view click listener, so list rows, the custom
 * action bar and every selection-toolbar button are handled by the methods below.
 */
public class Pinnedmessages extends BaseActivity implements AdapterView.OnItemLongClickListener, View.OnClickListener,
        Constants, AdapterView.OnItemClickListener {

    /**
     * The adapter currently attached to listView. It is replaced, not updated, whenever the screen
     * switches between the full list and search results, so code that notifies it only affects
     * whichever list it was built on.
     */
    private ItemListAdapter adapter;
    /**
     * Raw pinned rows read from the database in onCreate. loadData builds the visible list from
     * it, its size decides whether the search collapse handler rebuilds the adapter, and unpin or
     * delete remove entries from it alongside pinesData.
     */
    private List<ChatData> pinnedData;
    /**
     * Set to true when there is nothing to show. onPrepareOptionsMenu and showMenus then keep
     * search and overflow hidden, and nothing in this class sets it back to false.
     */
    private boolean isEmpty = false;
    private ListView listView;
    /**
     * Chat ids of the rows currently selected. selectView toggles an id in or out, its size fills
     * the selection counter, and a size under 2 is one of the conditions for showing the share
     * button.
     */
    private HashSet<Long> longselectedItemsIds = new HashSet<>();
    private TextView tv_no_result, tv_no_result1, selectCount;
    private Context context;
    private EditText ed_search;
    private Toolbar toolbar;
    /**
     * True while the selection toolbar is shown. Item taps then toggle selection instead of doing
     * nothing, and every row click handler (media, map, audio, links, documents) checks it so that
     * a tap in selection mode does not open anything.
     */
    protected boolean isActionModeOpened;
    /**
     * view is the custom action bar that selection mode hides and every action restores, view1 is
     * the search item's action view that hosts ed_search, and msgOptionsView is the selection
     * toolbar, inflated once and re-added to the toolbar each time selection mode is refreshed.
     */
    private View view, view1, msgOptionsView;
    private LinearLayout ll_nolikedmsgs;
    /**
     * Captured in onPrepareOptionsMenu. hideMenus, showMenus and unstartAll dereference it, so
     * they depend on the options menu having been prepared first.
     */
    private Menu menu;
    /**
     * Static because the static nested ViewHolder reads it in its constructor to style every
     * inflated row; it must be set in onCreate before the first row is inflated.
     */
    private static Typeface mRegular;
    /**
     * True while the adapter shows searchList rather than pinesData; the search collapse handler
     * uses it to decide whether to rebuild the full list, and startActivity(int) uses it to pick
     * the list a position refers to.
     */
    private boolean isSearch = false;
    /**
     * The selected ChatOverview objects themselves, kept in step with longselectedItemsIds. Every
     * toolbar action reads the selection through getSelectedItems, which copies this set.
     */
    private HashSet<ChatOverview> longChatOverviews = new HashSet<>();
    private UandMeDbHelper dbHelper;
    /**
     * The full, unfiltered list of overviews built from pinnedData, and the list the adapter shows
     * when no search is active. Unpin and delete remove entries from it before loadChatOverviews
     * re-renders.
     */
    private List<ChatOverview> pinesData;
    /**
     * The search menu item, kept so a long press can collapse the search field and run its
     * collapse listener.
     */
    MenuItem item;
    /**
     * Snapshot of the selection used by the unpin and share actions while they loop.
     */
    private List<ChatOverview> cChatOverviews;
    /**
     * Results of the current search. selectView maps a tapped position into this list whenever it
     * is non-empty, so it must be reset to an empty list when the full list is shown again.
     */
    private List<ChatOverview> searchList;
    /**
     * Base width in pixels for image, GIF and video previews, read from the "keys" preferences
     * with a default of 200; setMessage derives each preview width from it.
     */
    private int mwidth;
    /**
     * Screen density bucket read from the same preferences (default 0), compared with the
     * DisplayMetrics density constants to choose preview heights on phones.
     */
    private int density;
    /**
     * When true, preview widths follow the display size instead of the phone density rules.
     */
    private boolean isTablet;
    String[] colors = {"#1ABC9C", "#2ECC71", "#3498DB", "#9B59B6", "#FFAD33", "#E67E22", "#E74C3C", "#8E85EE",
            "#F28C48", "#F2749A"};
    /**
     * Media types of the selected rows, one entry per selection, so two selected images give two
     * IMAGE entries and deselecting one removes a single occurrence. selectView reads it to decide
     * whether copy or share is offered.
     */
    List<String> setlist = new ArrayList<>();

    /**
     * Builds the screen: action bar, views, preferences and the data source, then renders the
     * list. The steps run in this order because loadData and setMessage need dbHelper, the views,
     * mRegular and the preview sizes to be set first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Must be set before setCustomActionBar and before any ViewHolder is built, since both
        // apply this typeface.
        mRegular = Util.getBold(context);
        // Inflates the custom bar into view and wires its home buttons; the toolbar lookup
        // afterwards is where selection mode later adds its own options view.
        setCustomActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setActionBarTitleHide(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        dbHelper = UandMeApplication.getDBInstance(this);
        listView = (ListView) findViewById(R.id.lv_msg_list);
        tv_no_result = (TextView) findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(mRegular);
        ll_nolikedmsgs = (LinearLayout) findViewById(R.id.ll_nolikedmsgs);
        tv_no_result1 = (TextView) findViewById(R.id.tv_no_result1);
        tv_no_result1.setTypeface(mRegular);

        // Chooses which pins to show. With a "contactid" extra only the pins shared with that
        // contact are loaded; with no extras, or extras without that key, every pinned
        // conversation is loaded.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("contactid")) {
                String contactid = extras.getString("contactid");
                pinnedData = dbHelper.getMutualPinMessages(contactid);
            } else {
                pinnedData = dbHelper.getPinnedConversation();
            }
        } else {
            pinnedData = dbHelper.getPinnedConversation();
        }
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Preview sizing values come from the "keys" preferences; when nothing was stored the
        // width falls back to 200 and the density to 0, which selects the lowest-density branch in
        // setMessage.
        SharedPreferences prefs = getSharedPreferences("keys", MODE_PRIVATE);
        mwidth = prefs.getInt("width", 200);
        density = prefs.getInt("density", 0);
        isTablet = Util.getDevice(context);

        // Runs last so that every field setMessage and buildChatOverview rely on is already
        // assigned.
        loadData();

    }

    /**
     * Converts pinnedData into pinesData and attaches a fresh adapter, or shows the empty-state
     * placeholder. Rows for which buildChatOverview returns null (for example a group whose name
     * is not found) are dropped, so pinesData can be shorter than pinnedData.
     */
    private void loadData() {

        pinesData = new ArrayList<ChatOverview>();
        searchList = new ArrayList<ChatOverview>();

        // With no pinned rows the adapter is never created; the placeholder text and isEmpty then
        // also keep search and overflow hidden once the menu is prepared.
        if (pinnedData.size() < 1) {
            isEmpty = true;
            ll_nolikedmsgs.setVisibility(View.VISIBLE);
            tv_no_result.setText("Tap and hold on any message in any chat to pin it, so you can easily find it later.");
            tv_no_result.setTypeface(mRegular);

        } else {

            for (ChatData chatData : pinnedData) {
                ChatOverview chatOverview = buildChatOverview(chatData);
                if (chatOverview != null) {
                    pinesData.add(chatOverview);

                }
            }

            // A null search string means the adapter renders without search highlighting.
            adapter = new ItemListAdapter(this, pinesData, null);
            listView.setAdapter(adapter);

        }

    }

    /**
     * The first long press opens selection mode: setlist is reset, the pressed row is selected and
     * true is returned to consume the event. Once selection mode is already open it returns false
     * without selecting anything, leaving toggling to the regular item click.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Hides the soft keyboard that an open search field may be showing before the selection
        // toolbar takes over.
        Util.dismissKeyboard(context, ed_search);
        boolean flag;
        if (!isActionModeOpened) {
            setlist = new ArrayList<>();
            flag = true;
            selectView(position, view);

            // Collapsing the search item runs the collapse listener from onCreateOptionsMenu,
            // which in a search swaps the adapter back to the full list.
            if (item != null)
                item.collapseActionView();

        } else {
            flag = false;

            if (item != null)
                item.collapseActionView();

        }
        return flag;
    }

    /**
     * Outside selection mode a plain tap does nothing here; media opens through the per-view
     * listeners in the adapter. In selection mode the menus are first made visible, and selectView
     * then hides them again through showActionMode unless this tap deselected the last item.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isActionModeOpened) {
            showMenus();
            selectView(position, view);
        }
    }

    /**
     * Dispatches the action bar home buttons and every selection-toolbar button. Each selection
     * action ends with the same cleanup: clear the selected flags and both selection sets, remove
     * the toolbar view, set isActionModeOpened to false, show the normal bar again and restore the
     * menu items.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the home view and the arrow image close the shared drawer first when it exists,
            // then finish this screen.
            case R.id.home:
            case R.id.iv_home_menu:
                if (AppmainTabpager.drawer != null)
                    AppmainTabpager.drawer.closeDrawers();
                finish();
                break;
            // Cancel: leaves the data untouched and only clears the selected flag on each chosen
            // overview so rows lose their highlight after the re-render.
            case R.id.removeaction:

                List<ChatOverview> chatOverviews = getSelectedItems();
                for (int i = 0; i < chatOverviews.size(); i++) {
                    try {
                        ChatOverview chatOverview = chatOverviews.get(i);
                        chatOverview.setSelected(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Re-creating the adapter redraws every row, which is what removes the highlight;
                // the sets are cleared afterwards so the next long press starts from empty.
                loadChatOverviews();
                longselectedItemsIds.clear();
                longChatOverviews.clear();
                if (msgOptionsView != null)
                    toolbar.removeView(msgOptionsView);
                isActionModeOpened = false;
                if (view != null)
                    view.setVisibility(View.VISIBLE);
                showMenus();

                break;
            // Unpin: needs a network connection because each change is also published to the other
            // side; offline, only a toast is shown and the selection stays open.
            case R.id.pinaction:


                if (Util.isNetworkAvailable(context)) {

                    cChatOverviews = getSelectedItems();
                    for (int i = 0; i < cChatOverviews.size(); i++) {
                        try {
                            ChatOverview chatOverview = cChatOverviews.get(i);
                            chatOverview.setSelected(false);

                            // The pin flag is cleared in the database by MQTT message id; the
                            // overview is then dropped from both in-memory lists so the re-render
                            // no longer shows it.
                            dbHelper.updateChatPinStatus(chatOverview.getChat().getMqttMessageId() + "", false, "");
                            pinesData.remove(chatOverview);
                            pinnedData.remove(chatOverview.getChat());

                            // Ids that contain a slash keep only the segment after the first one,
                            // so "Group/42" gives "42"; ids without a slash are used whole.
                            String number;
                            if (chatOverview.getContactUandMeId() != null && chatOverview.getContactUandMeId().contains("/")) {
                                number = chatOverview.getContactUandMeId().split("/")[1];
                            } else {
                                number = chatOverview.getContactUandMeId();
                            }
                            // Groups publish to the "Group/"-prefixed topic and put the full id
                            // into the JSON, while every other chat type publishes to the contact
                            // id and puts the derived number into the JSON. The final false
                            // argument marks the message as an unpin.
                            if (chatOverview.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
                                MqttServiceDelegate.publish(context, "Group/" + chatOverview.getContactUandMeId(), MethodHelper.preparePinJson
                                        (chatOverview.getChatType(), MethodHelper.getMasterContact
                                                (context), chatOverview.getContactUandMeId(), chatOverview.getChat()
                                                .getMqttMessageId() + "", MethodHelper.getMasterContact(context), false)
                                        .getBytes());
                            } else {
                                MqttServiceDelegate.publish(context, chatOverview.getContactUandMeId(), MethodHelper.preparePinJson(chatOverview
                                        .getChatType(), MethodHelper.getMasterContact(context), number,
                                        chatOverview.getChat().getMqttMessageId() + "", MethodHelper.getMasterContact(context), false)
                                        .getBytes());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Notifies other screens registered for "slide_mywallnewmsg" that pins
                    // changed, after the whole selection has been processed.
                    Intent in = new Intent("slide_mywallnewmsg");
                    in.putExtra("pin", "pin");
                    UandMeApplication.mInstance.sendBroadcast(in);


                    // Re-renders from the trimmed pinesData; if the last pin was removed this
                    // switches to the empty placeholder.
                    loadChatOverviews();

                    longselectedItemsIds.clear();

                    longChatOverviews.clear();

                    if (msgOptionsView != null)
                        toolbar.removeView(msgOptionsView);

                    isActionModeOpened = false;

                    if (view != null)
                        view.setVisibility(View.VISIBLE);

                    showMenus();
                } else {

                    // Offline: nothing is written or published and the selection toolbar stays as
                    // it was.
                    Toast.makeText(this, Util.getStringResourceByName(context, R.string.plz_connect_to_working_internet), Toast.LENGTH_SHORT)
                            .show();
                }

                break;
            // Delete: removes each selected chat row from the database and both in-memory lists,
            // then rebuilds that contact's entry in the chat list from whatever message is now the
            // latest, so the conversation list does not keep showing the deleted one.
            case R.id.deleteaction:

                chatOverviews = getSelectedItems();
                for (int i = 0; i < chatOverviews.size(); i++) {
                    try {
                        ChatOverview chatOverview = chatOverviews.get(i);
                        chatOverview.setSelected(false);
                        pinesData.remove(chatOverview);
                        dbHelper.deleteChat(chatOverview.getId());
                        pinnedData.remove(chatOverview.getChat());

                        // Looked up after deleteChat so that the deleted message can no longer be
                        // the one returned.
                        ChatData updatedChatData = dbHelper.getChatByContactLastMsg(chatOverview.getChat().getContactUandMeId() + "");

                        dbHelper.insertChatListData(MethodHelper.buildChatOverview(updatedChatData, dbHelper));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                loadChatOverviews();
                longselectedItemsIds.clear();
                longChatOverviews.clear();
                if (msgOptionsView != null)
                    toolbar.removeView(msgOptionsView);
                isActionModeOpened = false;
                if (view != null)
                    view.setVisibility(View.VISIBLE);
                showMenus();

                break;

            // Copy: joins the text of every selected TEXT or URL_CONTENT message with newlines;
            // other media types are skipped. The order follows iteration over the selection set,
            // not the order of rows on screen.
            case R.id.copyaction:

                try {
                    String copyStr = null;
                    List<ChatOverview> mChatOverviews = getSelectedItems();
                    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                    for (int i = 0; i < mChatOverviews.size(); i++) {
                        ChatOverview chatOverview = mChatOverviews.get(i);
                        chatOverview.setSelected(false);
                        ChatData mChatData = chatOverview.getChat();
                        if (mChatData != null
                                && (mChatData.getMediaType().equalsIgnoreCase(MediaType.TEXT.toString())
                                || mChatData.getMediaType().equalsIgnoreCase(MediaType.URL_CONTENT.toString()))) {
                            if (copyStr == null)
                                copyStr = mChatData.getMessage();
                            else
                                copyStr += "\n" + mChatData.getMessage();
                        }
                    }
                    // The selection set is cleared here, before the clipboard write, while the id
                    // set is cleared further down.
                    longChatOverviews.clear();
                    // The ClipboardManager obtained here exists from API 11 onward; older versions
                    // only get a toast saying copying is not supported.
                    if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        android.content.ClipboardManager clipboard = (ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        // A message containing "STATUS_FILES/" uses the "<image path>&:&<text>"
                        // form, so only the text after the marker is copied; for
                        // "STATUS_FILES/a.jpg&:&Hi" the copied text is "Hi". The -1 limit keeps an
                        // empty text part instead of dropping it.
                        if (copyStr.contains("STATUS_FILES/")) {
                            String[] strSplit = copyStr.split("&:&", -1);
                            copyStr = strSplit[1];
                        }
                        // The clip carries both a plain version, produced by rendering the HTML,
                        // and the original string as its HTML form, so pasting targets can take
                        // either.
                        ClipData clip = ClipData.newHtmlText("simple text", Html.fromHtml(copyStr), copyStr);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, Util.getStringResourceByName(context, R.string.MCC), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, Util.getStringResourceByName(context, R.string.copynotsupport), Toast.LENGTH_SHORT)
                                .show();
                    }
                    longselectedItemsIds.clear();
                    isActionModeOpened = false;
                    if (msgOptionsView != null)
                        toolbar.removeView(msgOptionsView);
                    if (view != null)
                        view.setVisibility(View.VISIBLE);
                    showMenus();
                    // Re-rendered last, after the flags were cleared above, so the highlight is
                    // gone.
                    loadChatOverviews();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                break;

            // Share: builds file URIs for the selected image, audio and video messages stored
            // under the app's root directory, then opens one chooser. A selected URL_CONTENT
            // message is instead shared at once as plain text, and the whole action stops there.
            case R.id.shareaction:

                try {
                    ArrayList<Uri> imageUris = new ArrayList<Uri>();

                    // Root directory of the app's media tree as stored in shared preferences;
                    // every candidate file path below is built from it.
                    String rootpath = Util.getValueFromSharedPreferences("uandmedirectorypath", context);

                    cChatOverviews = getSelectedItems();
                    boolean filenotexists = false;
                    boolean isImage = false, isAudio = false, isVideo = false;

                    File imageFileToShare;
                    String filepath;
                    Uri uri;

                    int count = 0;

                    for (int i = 0; i < cChatOverviews.size(); i++) {

                        ChatOverview chatOverview = cChatOverviews.get(i);
                        chatOverview.setSelected(false);

                        ChatData mChatData = chatOverview.getChat();
                        mChatData.setSelected(false);

                        // The first link message met ends the action: its HTML is reduced to plain
                        // text, a chooser opens, the selection is torn down and the return skips
                        // every remaining item and the URI handling below.
                        if (mChatData.getMediaType().equals(MediaType.URL_CONTENT.toString())) {

                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mChatData.getMessage()).toString());
                            shareIntent.setType("text/plain");
                            startActivity(Intent.createChooser(shareIntent, "Share to.."));

                            loadChatOverviews();
                            longselectedItemsIds.clear();
                            longChatOverviews.clear();
                            if (msgOptionsView != null)
                                toolbar.removeView(msgOptionsView);
                            isActionModeOpened = false;
                            if (view != null)
                                view.setVisibility(View.VISIBLE);
                            showMenus();
                            return;
                        } else if (mChatData.getMediaType().equals(MediaType.IMAGE.toString())) {


                            // The flag records the media type even when the file turns out to be
                            // missing; it only matters once at least one URI has been collected.
                            isImage = true;

                            String mesg = mChatData.getMessage();
                            if (mesg == null || TextUtils.isEmpty(mesg))
                                mesg = "";

                            // Messages the user sent are looked up in the Sent subfolder, received
                            // ones in the parent folder; the message text is the file name.
                            if (mChatData.isCompose()) {
                                filepath = rootpath + "/Media/Images/Sent" + "/" + mesg;

                                imageFileToShare = new File(filepath);

                                // isInsideFolder rejects names that resolve outside the expected
                                // folder, for example "../x.jpg", so only files within that media
                                // folder can be shared.
                                if (imageFileToShare != null && imageFileToShare.exists()
                                        && isInsideFolder(rootpath + "/Media/Images/Sent", imageFileToShare)) {

                                    uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, "com.galsano.letchat.provider", imageFileToShare) : Uri.fromFile(imageFileToShare);

                                    imageUris.add(uri);

                                } else {
                                    // Missing or rejected files are counted so the final toast can
                                    // tell one missing file from several.
                                    filenotexists = true;
                                    count = count + 1;
                                }
                            } else {
                                filepath = rootpath + "/Media/Images" + "/" + mesg;

                                imageFileToShare = new File(filepath);

                                if (imageFileToShare != null && imageFileToShare.exists()
                                        && isInsideFolder(rootpath + "/Media/Images", imageFileToShare)) {

                                    uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, "com.galsano.letchat.provider", imageFileToShare) : Uri.fromFile(imageFileToShare);

                                    imageUris.add(uri);

                                } else {
                                    filenotexists = true;
                                    count = count + 1;
                                }
                            }

                        } else if (mChatData.getMediaType().equals(MediaType.AUDIO.toString()) ||
                                mChatData.getMediaType().equals(MediaType.AUDIO_RECORD.toString())) {


                            isAudio = true;

                            String mesg = mChatData.getMessage();
                            if (mesg == null || TextUtils.isEmpty(mesg))
                                mesg = "";

                            if (mChatData.isCompose()) {
                                filepath = rootpath + "/Media/Audio/Sent" + "/" + mesg;

                                imageFileToShare = new File(filepath);

                                if (imageFileToShare != null && imageFileToShare.exists()
                                        && isInsideFolder(rootpath + "/Media/Audio/Sent", imageFileToShare)) {

                                    uri = Uri.fromFile(imageFileToShare);

                                    imageUris.add(uri);

                                } else {
                                    filenotexists = true;
                                    count = count + 1;
                                }
                            } else {
                                filepath = rootpath + "/Media/Audio" + "/" + mesg;

                                imageFileToShare = new File(filepath);

                                if (imageFileToShare != null && imageFileToShare.exists()
                                        && isInsideFolder(rootpath + "/Media/Audio", imageFileToShare)) {

                                    uri = Uri.fromFile(imageFileToShare);

                                    imageUris.add(uri);

                                } else {
                                    filenotexists = true;
                                    count = count + 1;
                                }
                            }

                        } else if (mChatData.getMediaType().equals(MediaType.VIDEO.toString())) {

                            isVideo = true;

                            String mesg = mChatData.getMessage();
                            if (mesg == null || TextUtils.isEmpty(mesg))
                                mesg = "";

                            if (mChatData.isCompose()) {
                                // A sent video's message may already be an absolute path
                                // containing "storage/emulated"; it is then used as is, and for
                                // sent videos such a path is accepted without the folder check.
                                if (mesg.contains("storage/emulated"))
                                    filepath = mesg;
                                else
                                    filepath = rootpath + "/Media/Video/Sent" + "/" + mesg;

                                imageFileToShare = new File(filepath);

                                if (imageFileToShare != null && imageFileToShare.exists() && (mesg.contains("storage/emulated")
                                        || isInsideFolder(rootpath + "/Media/Video/Sent", imageFileToShare))) {

                                    uri = Uri.fromFile(imageFileToShare);

                                    imageUris.add(uri);

                                } else {
                                    filenotexists = true;
                                    count = count + 1;
                                }
                            } else {
                                // For received videos an absolute path is also taken as is, but
                                // the folder check still applies, so it is accepted only if it
                                // resolves inside Media/Video.
                                if (mesg.contains("storage/emulated"))
                                    filepath = mesg;
                                else
                                    filepath = rootpath + "/Media/Video" + "/" + mesg;

                                imageFileToShare = new File(filepath);

                                if (imageFileToShare != null && imageFileToShare.exists()
                                        && isInsideFolder(rootpath + "/Media/Video", imageFileToShare)) {

                                    uri = Uri.fromFile(imageFileToShare);

                                    imageUris.add(uri);

                                } else {
                                    filenotexists = true;
                                    count = count + 1;
                                }
                            }


                        }
                    }


                    // The chooser type is taken from the first flag set in the order image, audio,
                    // video, and only the first collected URI is attached, even when several files
                    // were found.
                    if (imageUris != null && imageUris.size() > 0) {
                        if (isImage) {
                            try {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
                                // The read grant lets the receiving app open the FileProvider
                                // content URI used for images on Android N and above.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareIntent.setType("image/*");
                                startActivity(Intent.createChooser(shareIntent, "Share images to.."));
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                Util.showToast(context, Util.getStringResourceByName(context, R.string.mailerror));
                            }
                        } else if (isAudio) {
                            try {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
                                shareIntent.setType("audio/*");
                                startActivity(Intent.createChooser(shareIntent, "Share audio to.."));
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                Util.showToast(context, Util.getStringResourceByName(context, R.string.mailerror));
                            }
                        } else if (isVideo) {
                            try {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
                                shareIntent.setType("video/*");
                                startActivity(Intent.createChooser(shareIntent, "Share video to.."));
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                Util.showToast(context, Util.getStringResourceByName(context, R.string.mailerror));
                            }
                        }

                    } else if (filenotexists) {
                        if (count > 1)
                            Util.showToast(context, Util.getStringResourceByName(context, R.string.nomorefiles));
                        else
                            Util.showToast(context, Util.getStringResourceByName(context, R.string.filenotexists));
                    } else {
                        // Nothing collected and nothing missing, for example a selection of only
                        // text messages, ends with the generic failure toast.
                        Util.showToast(context, Util.getStringResourceByName(context, R.string.unabletosend));
                    }

                    // Cleanup runs after every outcome above except the early return for links.
                    loadChatOverviews();
                    longselectedItemsIds.clear();
                    longChatOverviews.clear();
                    if (msgOptionsView != null)
                        toolbar.removeView(msgOptionsView);
                    isActionModeOpened = false;
                    if (view != null)
                        view.setVisibility(View.VISIBLE);
                    showMenus();

                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showToast(context, Util.getStringResourceByName(context, R.string.unabletosend));
                }


                break;
            // Forward: collects the chat ids of the selection sorted ascending with
            // idAscComparator, so they are forwarded in id order rather than set order, and passes
            // them as strings to ForwardTabPager.
            case R.id.fwdaction:

                ArrayList<String> msgIds = new ArrayList<>();
                List<ChatOverview> mchatOverviews = getSelectedItems();
                if (mchatOverviews != null && mchatOverviews.size() > 0) {
                    Collections.sort(mchatOverviews, ChatOverview.idAscComparator);
                    for (int i = 0; i < mchatOverviews.size(); i++) {
                        ChatOverview chatOverview = mchatOverviews.get(i);
                        chatOverview.setSelected(false);
                        long id = chatOverview.getId();
                        msgIds.add(id + "");
                    }
                }

                // The selection is torn down before the forward screen starts, so returning here
                // shows the plain list.
                loadChatOverviews();
                longselectedItemsIds.clear();
                longChatOverviews.clear();
                isActionModeOpened = false;

                if (msgOptionsView != null)
                    toolbar.removeView(msgOptionsView);

                if (view != null)
                    view.setVisibility(View.VISIBLE);
                showMenus();
                Intent n = new Intent(context, ForwardTabPager.class);
                n.putStringArrayListExtra("FwdMsgIdS", msgIds);
                n.putExtra("isChatScreen", true);
                startActivity(n);

                break;

        }
    }

    /**
     * Re-renders pinesData after a change. When it is empty the existing adapter is notified and
     * the placeholder is shown; otherwise a fresh adapter without a search string replaces
     * whatever was shown, which also drops any active search filter and highlighting.
     */
    private void loadChatOverviews() {
        // Guards against being called before loadData has created the list.
        if (pinesData == null)
            pinesData = new ArrayList<>();
        if (pinesData.size() < 1) {
            isEmpty = true;
            if (adapter != null)
                adapter.notifyDataSetChanged();
            ll_nolikedmsgs.setVisibility(View.VISIBLE);
            tv_no_result.setText("Tap and hold on any message in any chat to pin it, so you can easily find it later.");
            tv_no_result.setTypeface(mRegular);

        } else {
            adapter = new ItemListAdapter(this, pinesData, null);
            listView.setAdapter(adapter);
        }

    }

    /**
     * Inflates the menu and wires the search field; ed_search only exists after this runs, so
     * earlier calls that touch it receive null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_liked_mesgs, menu);
        // The search item's action view is the layout containing the EditText; the text watcher
        // filters the list on every edit.
        view1 = menu.findItem(R.id.action_search).getActionView();
        ed_search = (EditText) view1.findViewById(R.id.ed_search);
        ed_search.addTextChangedListener(textWatcher);


        item = menu.findItem(R.id.action_search);

        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                Util.showKeyboard(context);
                if (ed_search != null) {
                    ed_search.requestFocus();
                    ed_search.setText("");
                }
                menu.findItem(R.id.action_overflow).setVisible(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                if (!isActionModeOpened)
                    menu.findItem(R.id.action_overflow).setVisible(true);
                // Outside selection mode, with the search view gone, the full list is shown again
                // whenever any pins exist and the no-result text is hidden.
                if (!isActionModeOpened && (view1 == null || view1.getVisibility() != View.VISIBLE)) {
                    searchList = new ArrayList<>();
                    if (pinnedData.size() > 0) {
                        tv_no_result1.setVisibility(View.GONE);
                        adapter = new ItemListAdapter(context, pinesData, null);
                        listView.setAdapter(adapter);
                    }
                } else {
                    // In selection mode the list is reset only if a search was actually active, so
                    // collapsing from a long press on the full list does not rebuild it.
                    if (isSearch) {
                        isSearch = false;
                        searchList = new ArrayList<>();
                        tv_no_result1.setVisibility(View.GONE);
                        if (pinnedData.size() > 0) {
                            adapter = new ItemListAdapter(context, pinesData, null);
                            listView.setAdapter(adapter);
                        }
                    }
                }
                Util.dismissfragmentKeyboard(Pinnedmessages.this);
                return true;
            }
        });
        return true;
    }

    /**
     * Filters pinesData on every edit of the search field; only afterTextChanged does work.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Rebuilds searchList from scratch. An overview matches when its last message, its quoted
        // reply text or its link description contains the query, ignoring case, and the contains
        // checks keep an overview from being added twice. Any error is caught and logged so typing
        // never crashes the screen.
        @Override
        public void afterTextChanged(Editable s) {
            try {
                searchList = new ArrayList<ChatOverview>();
                // Does nothing when there is no data or the views are not ready; searchList is
                // then left empty.
                if (pinesData != null && pinesData.size() > 0 && ed_search != null && listView != null) {

                    // The query is trimmed, so whitespace alone counts as empty and restores the
                    // full list.
                    int textLength = ed_search.getText().toString().trim().length();

                    if (textLength > 0) {
                        if (searchList != null)
                            searchList.clear();
                        String text = ed_search.getText().toString().trim();

                        int size = pinesData.size();
                        for (int i = 0; i < size; i++) {
                            ChatOverview chatOverview = pinesData.get(i);
                            if (chatOverview != null) {
                                // A query "hi" matches a message "Oh HI there" because both sides
                                // are lower-cased before the substring test.
                                String mesg = chatOverview.getLastMessage();
                                if (mesg != null && !TextUtils.isEmpty(mesg)) {
                                    if (mesg.toLowerCase().contains(text.toLowerCase())) {
                                        searchList.add(chatOverview);
                                    }
                                }
                                ChatData chatData = chatOverview.getChat();
                                if (chatData != null) {
                                    String replyMesg = chatData.getReplyMesg();
                                    String urlDesc = chatData.getLinkDescription();
                                    if (replyMesg != null && !TextUtils.isEmpty(replyMesg)) {
                                        if (replyMesg.toLowerCase().contains(text.toLowerCase()) && searchList != null &&
                                                !searchList.contains(chatOverview)) {
                                            searchList.add(chatOverview);
                                        }
                                    }
                                    if (urlDesc != null && !TextUtils.isEmpty(urlDesc)) {
                                        if (urlDesc.toLowerCase().contains(text.toLowerCase()) && searchList != null &&
                                                !searchList.contains(chatOverview)) {
                                            searchList.add(chatOverview);
                                        }
                                    }
                                }
                            }
                        }

                        // The no-result text appears only when a non-empty query found nothing.
                        if (searchList != null && searchList.size() > 0) {
                            tv_no_result1.setVisibility(View.GONE);
                        } else {
                            tv_no_result1.setVisibility(View.VISIBLE);
                        }

                        // The adapter is built on searchList with the query, so rows highlight the
                        // matched text and selectView maps positions into searchList.
                        isSearch = true;
                        adapter = new ItemListAdapter(Pinnedmessages.this, searchList, text);
                        listView.setAdapter(adapter);

                    } else {
                        // An empty query restores the full list without highlighting.
                        isSearch = false;
                        adapter = new ItemListAdapter(Pinnedmessages.this, pinesData, null);
                        listView.setAdapter(adapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stores the menu for later use by hideMenus, showMenus and unstartAll, retitles the unpin-all
     * item, and hides search and overflow when there is nothing to show.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        menu.findItem(R.id.action_unstar).setTitle("Unpin all");
        if (isEmpty) {
            menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.action_overflow).setVisible(false);
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_unstar:
                Util.dismissKeyboard(context, ed_search);
                unstartAll();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the custom action bar into view, which selection mode later hides and each action
     * shows again. The title joins two string resources with a space, and both the home view and
     * the arrow image route to onClick.
     */
    private void setCustomActionBar() {
        isActionModeOpened = false;
        view = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
        setActionBarView(view);
        view.findViewById(R.id.home).setOnClickListener(this);
        TextView titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
        titleTv.setTypeface(mRegular);
        titleTv.setText(Util.getStringResourceByName(this, R.string.Pinned_msgs) + " "
                + Util.getStringResourceByName(this, R.string.messages));
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_home_menu);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.newactionbar_arrow);
        imageView.setOnClickListener(this);
    }

    /**
     * Fills the body of a row for one ChatData. Because rows are recycled, it first hides every
     * media-specific container, then shows the reply preview if any and the container for the
     * message's media type. All errors are caught so a bad row still keeps its header.
     */
    public void setMessage(ViewHolder viewHolder, ChatData chatData, String searchString) {
        try {
            viewHolder.ll_image.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.tv2_lastMsg.setVisibility(View.GONE);
            viewHolder.tv_edited.setVisibility(View.GONE);
            viewHolder.text_layout.setVisibility(View.GONE);
            viewHolder.iv_playIcon.setVisibility(View.GONE);
            viewHolder.audio_main_layout.setVisibility(View.GONE);
            viewHolder.doc_main_layout.setVisibility(View.GONE);
            viewHolder.layoutView.setVisibility(View.GONE);
            viewHolder.tvFileExten.setVisibility(View.GONE);
            viewHolder.maplayout.setVisibility(View.GONE);
            viewHolder.layoutVcard.setVisibility(View.GONE);
            viewHolder.ll_sticker.setVisibility(View.GONE);
            viewHolder.sticker_img.setVisibility(View.GONE);
            viewHolder.ll_flur.setVisibility(View.GONE);
            viewHolder.ll_replylayout.setVisibility(View.GONE);

            // A positive reply chat id means the message quotes another one, so the reply block is
            // shown above the body.
            long replyChatId = chatData.getReplyChatId();
            boolean isPriority = chatData.isPriority();

            if (replyChatId > 0) {
                showReplyMesg(chatData, viewHolder, searchString);
            }

            // Plain text, group user notices and birthday wishes share the text layout and search
            // highlighting.
            if (chatData.getMediaType().equals(MediaType.TEXT.toString())
                    || chatData.getMediaType().equals(MediaType.GROUP_USERS.toString())
                    || chatData.getMediaType().equals(MediaType.BIRTHDAY_WISH.toString())) {

                if (isPriority) {
                    viewHolder.tv_priority_info.setVisibility(View.VISIBLE);
                    viewHolder.info_prority_view.setVisibility(View.VISIBLE);
                }

                viewHolder.tv2_lastMsg.setVisibility(View.VISIBLE);
                viewHolder.text_layout.setVisibility(View.VISIBLE);
                String finalmsg = chatData.getMessage();

                if (chatData.isEdited())
                    viewHolder.tv_edited.setVisibility(View.VISIBLE);

                // Newlines become <br/> because HTML rendering would otherwise treat them as plain
                // whitespace and join the lines.
                if (finalmsg != null && finalmsg.contains("\n")) {

                    finalmsg = finalmsg.replace("\n", "<br/>");

                }

                // A status reply is stored as "<image path>&:&<text>"
                if (finalmsg.contains("&:&") && !chatData.getMessage().startsWith("&:&")) {

                    // For "img/p.jpg&:&Nice" the part before the first marker is loaded from the
                    // server as the status thumbnail and "Nice" becomes the visible text; the -1
                    // limit keeps an empty text part. A message starting with the marker has no
                    // image part and is shown whole.
                    String funk = finalmsg.split("&:&")[0];
                    String finalmsg1 = finalmsg.split("&:&", -1)[1];

                    viewHolder.iv_statusimg.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext()).load(UandMeApplication.server + funk).into(viewHolder.iv_statusimg);

                    viewHolder.tv2_lastMsg.setText(Html.fromHtml(finalmsg1));
                } else {
                    viewHolder.iv_statusimg.setVisibility(View.GONE);
                    viewHolder.tv2_lastMsg.setText(Html.fromHtml(finalmsg));

                }

                // Search highlighting is applied on top when the adapter was built with a query.
                if (searchString != null && !TextUtils.isEmpty(searchString)) {

                    Util.setTextBg(context, viewHolder.tv2_lastMsg, finalmsg, searchString);
                }

            } else if (chatData.getMediaType().equals(MediaType.IMAGE.toString())) {
                if (isPriority) {
                    viewHolder.tv_priority_img.setVisibility(View.VISIBLE);
                    viewHolder.img_prority_view.setVisibility(View.VISIBLE);
                }

                if (chatData.isEdited()) {
                    viewHolder.ll_edited_img.setVisibility(View.VISIBLE);
                    viewHolder.tv_edited.setVisibility(View.VISIBLE);
                    viewHolder.tv_edit_message_img.setText(chatData.getCaption());
                }

                viewHolder.ll_image.setVisibility(View.VISIBLE);
                viewHolder.imageView.setVisibility(View.VISIBLE);
                final String filepath;
                String rootpath = MethodHelper.getRootPath(context);
                if (chatData.isCompose()) {
                    filepath = rootpath + "/" + "Media/Images/Sent" + "/" + chatData.getMessage();
                } else {
                    filepath = rootpath + "/" + "Media/Images" + "/" + chatData.getMessage();
                }
                // Default preview width is 80% of mwidth using integer division: mwidth 1080 gives
                // 1080 - 216 = 864.
                int width = (mwidth - (mwidth / 5));
                // On tablets the real display size decides between half and 40% of the usual
                // width, and the height rules differ from phones.
                if (isTablet) {

                    Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int displaywidth = size.x;
                    int displayheight = size.y;

                    // A display under 1300 wide and at most 800 high, or at most 800 wide and
                    // under 1300 high, counts as small; 1280 x 800 qualifies, 1920 x 1200 does
                    // not.
                    if ((displaywidth < 1300 && displayheight <= 800) || (displaywidth <= 800 && displayheight < 1300)) {

                        // Half width: mwidth 1280 gives 640 - (256 x 0.5) = 512.
                        width = (int) (((double) mwidth * 0.5) - ((double) (mwidth / 5)) * 0.5);
                        // On small tablets the image keeps its stored height while the frame is
                        // capped at 400 for heights over 500; smaller images get a frame of their
                        // own height.
                        if (chatData.getHeight() > 700) {
                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
                        } else if (chatData.getHeight() > 500) {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
                        } else {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, (chatData.getHeight())));
                        }
                    } else {

                        // Larger tablets use 40%: mwidth 1920 gives 768 - (384 x 0.4) = 614.4,
                        // truncated to 614.
                        width = (int) (((double) mwidth * 0.4) - ((double) (mwidth / 5)) * 0.4);
                        // Heights over 800 are fixed at 600, over 400 shrink by 250, over 200
                        // shrink by 50, with the frame 100 taller than the image; a 600-high image
                        // becomes 350 with a 450 frame.
                        if (chatData.getHeight() > 800) {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (600)));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                        } else if (chatData.getHeight() > 400) {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight() - 250)));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, (chatData.getHeight() - 250 + 100)));
                        } else if (chatData.getHeight() > 200) {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight() - 50)));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, (chatData.getHeight() - 50 + 100)));
                        } else {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }

                } else if (chatData.getHeight() > 0 && chatData.getHeight() < 200) {

                    if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
                        viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, 600));
                        viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
                    } else {
                        viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, 300));
                        viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
                    }

                } else if (chatData.getHeight() > 0) {

                    if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
                        if (chatData.getHeight() > 700) {
                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 800));
                        } else if (chatData.getHeight() > 500) {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
                        } else {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    } else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
                        if (chatData.getHeight() > 700) {
                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 500));
                        } else if (chatData.getHeight() > 500) {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
                        } else {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    } else {
                        if (chatData.getHeight() > 700) {
                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
                        } else if (chatData.getHeight() > 500) {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
                        } else {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }

                } else {
                    viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (500)));

                    viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 500));
                }

                // The local file is preferred; otherwise the image is fetched from the server's
                // CHAT_FILES path using the message as the file name.
                if (new File(filepath).exists()) {

                    // Files over 2097152 bytes (2 x 1024 x 1024) are center-cropped to fill the
                    // preview; smaller ones load with default scaling.
                    if (chatData.getMediaSize() > 2097152L) {
                        Glide.with(getApplicationContext()).load(new File(filepath)).asBitmap().centerCrop().into(viewHolder.imageView);
                    } else {
                        Glide.with(getApplicationContext()).load(new File(filepath)).asBitmap().into(viewHolder.imageView);
                    }
                } else {
                    String fileName = chatData.getMessage();
                    String urlString = UandMeApplication.server + "CHAT_FILES/" + fileName;

                    Glide.with(getApplicationContext()).load(urlString).asBitmap().into(viewHolder.imageView);
                }

                // Tapping the image opens the media viewer, except in selection mode where the tap
                // only toggles selection.
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!isActionModeOpened)
                            sendDataonClick(chatData, "");
                    }
                });

            } else if (chatData.getMediaType().equals(MediaType.GIF_IMAGES.toString())) {
                if (isPriority) {
                    viewHolder.tv_priority_img.setVisibility(View.VISIBLE);
                    viewHolder.img_prority_view.setVisibility(View.VISIBLE);
                }

                if (chatData.isEdited()) {
                    viewHolder.ll_edited_img.setVisibility(View.VISIBLE);
                    viewHolder.tv_edited.setVisibility(View.VISIBLE);
                    viewHolder.tv_edit_message_img.setText(chatData.getCaption());
                }

                viewHolder.ll_image.setVisibility(View.VISIBLE);
                viewHolder.imageView.setVisibility(View.VISIBLE);
                viewHolder.iv_playIcon.setVisibility(View.VISIBLE);
                viewHolder.iv_playIcon.setImageResource(R.drawable.gif_icon);
                final String filepath;
                String rootpath = MethodHelper.getRootPath(context);
                if (chatData.isCompose()) {
                    filepath = rootpath + "/" + "gifimages" + "/" + chatData.getMessage();
                } else {
                    filepath = rootpath + "/" + "gifimages" + "/" + chatData.getMessage();
                }
                int width = (mwidth - (mwidth / 5));
                if (isTablet) {

                    Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int displaywidth = size.x;
                    int displayheight = size.y;

                    if ((displaywidth < 1300 && displayheight <= 800) || (displaywidth <= 800 && displayheight < 1300)) {

                        width = (int) (((double) mwidth * 0.5) - ((double) (mwidth / 5)) * 0.5);
                    }

                }

                viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width,
                        (chatData.getHeight())));

                viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                File file = new File(filepath);
                // Cleared first because the holder is recycled; with no local file the play icon
                // then does nothing instead of starting another row's animation.
                viewHolder.gifFromPath = null;
                if (file.exists()) {

                    try {
                        // The local GIF is decoded into an animated drawable and stopped right
                        // away so it shows a still frame until the play icon is tapped; a decode
                        // failure leaves the image empty.
                        viewHolder.gifFromPath = new GifDrawable(file);
                        viewHolder.imageView.setImageDrawable(viewHolder.gifFromPath);
                        MediaController mc = new MediaController(context);
                        mc.setMediaPlayer((GifDrawable) viewHolder.imageView.getDrawable());
                        mc.setAnchorView(viewHolder.imageView);
                        viewHolder.gifFromPath.stop();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    String fileName = chatData.getMessage();
                    String urlString = UandMeApplication.server + "CHAT_FILES/" + fileName;

                    Glide.with(getApplicationContext()).load(urlString).asBitmap().into(viewHolder.imageView);
                }
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!isActionModeOpened)
                            sendDataonClick(chatData, "");
                    }
                });
                // Tapping play hides the icon and starts the decoded animation on this row's
                // drawable.
                viewHolder.iv_playIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (viewHolder.gifFromPath == null)
                            return;
                        viewHolder.iv_playIcon.setVisibility(View.GONE);
                        viewHolder.gifFromPath.start();
                    }
                });

            } else if (chatData.getMediaType().equals(MediaType.AUDIO.toString())) {
                if (isPriority) {
                    viewHolder.tv_priority_audio.setVisibility(View.VISIBLE);
                    viewHolder.audio_prority_view.setVisibility(View.VISIBLE);
                }

                if (chatData.isEdited()) {
                    viewHolder.ll_edited_audio.setVisibility(View.VISIBLE);
                    viewHolder.tv_edit_message_audio.setText(chatData.getCaption());
                }

                viewHolder.audio_main_layout.setVisibility(View.VISIBLE);

                try {

                    // The shown name drops everything up to the first underscore and the extension
                    // after the last dot: "1712_voice_note.mp3" becomes "voice_note".
                    String mesg = chatData.getMessage();
                    if (mesg != null && !TextUtils.isEmpty(mesg)) {
                        if (mesg.contains("_")) {
                            int index = mesg.indexOf("_");
                            mesg = mesg.substring(index + 1, mesg.length());
                        }

                        if (mesg.contains(".")) {
                            mesg = mesg.substring(0, mesg.lastIndexOf("."));
                        }
                        viewHolder.tv_filename.setText(mesg);
                    }

                    String size = MethodHelper.convertSize(chatData.getMediaSize());
                    viewHolder.tv_size.setText(size);

                    // Duration is stored in seconds and converted to milliseconds for formatting;
                    // a result of "00:00" hides both time labels instead of showing zero.
                    String durationString = MethodHelper.getDuration(chatData.getDuration() * 1000L);

                    if (durationString.equalsIgnoreCase("00:00")) {

                        viewHolder.tvDuartion.setVisibility(View.GONE);
                        viewHolder.tvDurationComplete.setVisibility(View.GONE);
                    } else {
                        viewHolder.tvDuartion.setVisibility(View.VISIBLE);
                        viewHolder.tvDurationComplete.setVisibility(View.VISIBLE);
                        viewHolder.tvDuartion.setText("00:00");
                        viewHolder.tvDurationComplete.setText(durationString);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (chatData.getMediaType().equals(MediaType.AUDIO_RECORD.toString())) {
                if (isPriority) {
                    viewHolder.tv_priority_audio.setVisibility(View.VISIBLE);
                    viewHolder.audio_prority_view.setVisibility(View.VISIBLE);
                }

                if (chatData.isEdited()) {
                    viewHolder.ll_edited_audio.setVisibility(View.VISIBLE);
                    viewHolder.tv_edit_message_audio.setText(chatData.getCaption());
                }

                viewHolder.audio_main_layout.setVisibility(View.VISIBLE);

                try {
                    viewHolder.audio_mic_symbol.setVisibility(View.VISIBLE);
                    viewHolder.iv_music_symbol.setVisibility(View.GONE);
                    String mesg = chatData.getMessage();
                    if (mesg != null && !TextUtils.isEmpty(mesg)) {
                        if (mesg.contains("_")) {
                            int index = mesg.indexOf("_");
                            mesg = mesg.substring(index + 1, mesg.length());
                        }

                        if (mesg.contains(".")) {
                            mesg = mesg.substring(0, mesg.lastIndexOf("."));
                        }
                        viewHolder.tv_filename.setText(mesg);
                    }

                    String size = MethodHelper.convertSize(chatData.getMediaSize());
                    viewHolder.tv_size.setText(size);

                    String durationString = MethodHelper.getDuration(chatData.getDuration() * 1000L);
                    if (durationString.equalsIgnoreCase("00:00")) {
                        viewHolder.tvDuartion.setVisibility(View.GONE);
                        viewHolder.tvDurationComplete.setVisibility(View.GONE);

                    } else {
                        viewHolder.tvDuartion.setVisibility(View.VISIBLE);
                        viewHolder.tvDurationComplete.setVisibility(View.VISIBLE);
                        viewHolder.tvDuartion.setText("00:00");
                        viewHolder.tvDurationComplete.setText(durationString);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (chatData.getMediaType().equals(MediaType.DOC.toString())) {
                if (isPriority) {
                    viewHolder.tv_priority_doc.setVisibility(View.VISIBLE);
                    viewHolder.doc_prority_view.setVisibility(View.VISIBLE);
                }

                if (chatData.isEdited()) {
                    viewHolder.ll_edited_doc.setVisibility(View.VISIBLE);
                    viewHolder.tv_edit_message_doc.setText(chatData.getCaption());
                }
                displayDoc(viewHolder, chatData);
            } else if (chatData.getMediaType().equals(MediaType.LOCATION.toString())) {
                if (isPriority) {
                    viewHolder.tv_priority_map.setVisibility(View.VISIBLE);
                    viewHolder.map_prority_view.setVisibility(View.VISIBLE);

                }

                displayMap(viewHolder, chatData);
            } else if (chatData.getMediaType().equals(MediaType.VIDEO.toString())) {
                if (isPriority) {
                    viewHolder.tv_priority_info.setVisibility(View.VISIBLE);
                    viewHolder.info_prority_view.setVisibility(View.VISIBLE);
                }

                if (chatData.isEdited()) {
                    viewHolder.ll_edited_img.setVisibility(View.VISIBLE);
                    viewHolder.tv_edited.setVisibility(View.VISIBLE);
                    viewHolder.tv_edit_message_img.setText(chatData.getCaption());
                }
                final String filepath;
                String rootpath = MethodHelper.getRootPath(context);
                String mesg = chatData.getMessage();
                if (chatData.isCompose()) {
                    if (mesg != null && mesg.startsWith(rootpath))
                        filepath = chatData.getMessage();
                    else
                        filepath = rootpath + "/" + "Media/Video/Sent" + "/" + chatData.getMessage();
                } else {
                    if (mesg != null && mesg.startsWith(rootpath))
                        filepath = chatData.getMessage();
                    else
                        filepath = rootpath + "/" + "Media/Video" + "/" + chatData.getMessage();
                }
                int width = (mwidth - (mwidth / 5));
                if (isTablet) {

                    Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int displaywidth = size.x;
                    int displayheight = size.y;

                    if ((displaywidth < 1300 && displayheight <= 800) || (displaywidth <= 800 && displayheight < 1300)) {

                        width = (int) (((double) mwidth * 0.5) - ((double) (mwidth / 5)) * 0.5);
                        if (chatData.getHeight() > 700) {
                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
                        } else if (chatData.getHeight() > 500) {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
                        } else {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, (chatData.getHeight())));
                        }
                    } else {

                        width = (int) (((double) mwidth * 0.4) - ((double) (mwidth / 5)) * 0.4);
                        if (chatData.getHeight() > 800) {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (600)));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                        } else if (chatData.getHeight() > 400) {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight() - 250)));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, (chatData.getHeight() - 250 + 100)));
                        } else if (chatData.getHeight() > 200) {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight() - 50)));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, (chatData.getHeight() - 50 + 100)));
                        } else {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }

                } else if (chatData.getHeight() > 0 && chatData.getHeight() < 200) {
                    if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
                        viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, 600));
                        viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
                    } else {
                        viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, 300));
                        viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
                    }
                } else if (chatData.getHeight() > 0) {

                    if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
                        if (chatData.getHeight() > 700) {
                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 800));
                        } else if (chatData.getHeight() > 500) {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
                        } else {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    } else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
                        if (chatData.getHeight() > 700) {
                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 500));
                        } else if (chatData.getHeight() > 500) {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
                        } else {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    } else {
                        if (chatData.getHeight() > 700) {
                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
                        } else if (chatData.getHeight() > 500) {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
                        } else {

                            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (chatData.getHeight())));

                            viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }
                } else {
                    viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, (500)));

                    viewHolder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 500));
                }
                // The play overlay is shown on every video preview regardless of which thumbnail
                // source is used below.
                viewHolder.ll_image.setVisibility(View.VISIBLE);
                viewHolder.iv_playIcon.setVisibility(View.VISIBLE);
                viewHolder.iv_playIcon.setImageResource(R.drawable.video_play40);
                viewHolder.imageView.setVisibility(View.VISIBLE);
                final File file = new File(filepath);

                // The thumbnail source is chosen in order: a message that is itself an http or
                // https URL, then the stored Base64 thumbnail, then the local file, then a
                // no-preview placeholder. An empty message skips the URL test.
                if (mesg != null && !TextUtils.isEmpty(mesg)) {

                    if (mesg.toLowerCase().startsWith("https://") || mesg.toLowerCase().startsWith("http://")) {

                        Glide.with(getApplicationContext()).load(mesg).asBitmap().into(viewHolder.imageView);
                    } else if (chatData.getBaseThumb() != null && !TextUtils.isEmpty(chatData.getBaseThumb())) {
                        String baseThumb = chatData.getBaseThumb();
                        // The stored thumbnail is Base64 text; decoding gives the image bytes that
                        // Glide loads.
                        byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
                        Glide.with(context).load(bytes).asBitmap().centerCrop().into(viewHolder.imageView);
                    } else if (file.exists()) {
                        Glide.with(getApplicationContext()).load(file).asBitmap().into(viewHolder.imageView);
                    } else {
                        Glide.with(context).load(R.drawable.nopreview).asBitmap().into(viewHolder.imageView);
                    }
                } else if (chatData.getBaseThumb() != null && !TextUtils.isEmpty(chatData.getBaseThumb())) {
                    String baseThumb = chatData.getBaseThumb();
                    byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
                    Glide.with(context).load(bytes).asBitmap().centerCrop().into(viewHolder.imageView);

                } else if (file.exists()) {
                    Glide.with(getApplicationContext()).load(file).asBitmap().into(viewHolder.imageView);
                } else {
                    Glide.with(context).load(R.drawable.nopreview).asBitmap().into(viewHolder.imageView);
                }

                // Tapping plays the video in VideoPlayInternal, but only when the local file
                // exists and selection mode is off.
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!isActionModeOpened) {
                            if (file != null && file.exists()) {
                                Intent tostart = new Intent(context, VideoPlayInternal.class);
                                tostart.putExtra("path", filepath);
                                context.startActivity(tostart);
                            }
                        }
                    }
                });
            } else if (chatData.getMediaType().equals(MediaType.VIDEO_YOUTUBE.toString())) {

                viewHolder.tv2_lastMsg.setVisibility(View.VISIBLE);
                viewHolder.tv2_lastMsg.setText(Util.getStringResourceByName(this, R.string.YoutubeVideo));
            } else if (chatData.getMediaType().equals(MediaType.STICKER.toString())) {
                if (isPriority) {
                    viewHolder.tv_priority_sticker.setVisibility(View.VISIBLE);
                    viewHolder.sticker_prority_view.setVisibility(View.VISIBLE);

                }

                String url = chatData.getBaseThumb();
                String imageUrl1;
                if (url != null && !TextUtils.isEmpty(url)) {

                    if (url.startsWith("http")) {
                        imageUrl1 = url;
                    } else if (!url.contains("STICKER_FILES"))
                        imageUrl1 = UandMeApplication.server + "STICKER_FILES/" + url;
                    else {
                        imageUrl1 = UandMeApplication.server + url;
                    }
                    viewHolder.ll_sticker.setVisibility(View.VISIBLE);
                    viewHolder.sticker_img.setVisibility(View.VISIBLE);

                    Glide.with(getApplicationContext()).load(imageUrl1).asBitmap().into(viewHolder.sticker_img);
                }

            } else if (chatData.getMediaType().equals(MediaType.GROUP_USERS.toString())) {
                viewHolder.tv2_lastMsg.setVisibility(View.VISIBLE);
                String finalmsg = chatData.getMessage();
                viewHolder.tv2_lastMsg.setText(finalmsg);

                if (searchString != null && !TextUtils.isEmpty(searchString)) {

                    Util.setTextBg(context, viewHolder.tv2_lastMsg, finalmsg, searchString);
                }
            } else if (chatData.getMediaType().equals(MediaType.VCARD.toString())) {

                if (isPriority) {
                    viewHolder.tv_priority_namecard.setVisibility(View.VISIBLE);
                    viewHolder.namecard_prority_view.setVisibility(View.VISIBLE);

                }

                viewHolder.layoutVcard.setVisibility(View.VISIBLE);
                VcfContact.DataContact dc = dbHelper.doImport(chatData.getMessage(), true, context);
                String number = dc.getPhone_no();
                if (number == null || TextUtils.isEmpty(number)) {
                    String email = dc.getGmails();
                    if (email != null && !TextUtils.isEmpty(email))
                        number = email;
                    else
                        number = "";
                }

                viewHolder.contact_name.setText(dc.getName());
                viewHolder.contact_number.setText(number);
            } else if (chatData.getMediaType().equals(MediaType.URL_CONTENT.toString())) {

                if (isPriority) {
                    viewHolder.tv_priority_flur.setVisibility(View.VISIBLE);
                    viewHolder.flur_prority_view.setVisibility(View.VISIBLE);
                }
                viewHolder.ll_flur.setVisibility(View.VISIBLE);

                String author = chatData.getAuthor();

                String linkTitle = chatData.getLinkTitle();

                if (author != null && !author.equals("0") && !TextUtils.isEmpty(author)) {
                    linkTitle = linkTitle + " | " + Html.fromHtml(author);
                }

                viewHolder.tv_link_title.setText(linkTitle);

                String linkDesc = chatData.getLinkDescription();
                String domainLink = chatData.getLinkUrl();
                viewHolder.tv_link_description.setText(linkDesc);
                viewHolder.tv_domain_link.setText(domainLink);

                String[] strSplit;
                String text = "";
                String funk = "";

                String mesg = chatData.getMessage();

                // A message starting with "http:" links its first whitespace-separated token and
                // appends the rest unchanged.
                if (mesg.startsWith("http:")) {
                    String[] httpSplit = mesg.split("\\s+", 2);
                    text = "<a href='" + httpSplit[0] + "'> " + httpSplit[0] + " </a>" + (httpSplit.length > 1 ? " " + httpSplit[1] : "");
                } else if (mesg.contains("Https")) {
                    strSplit = mesg.split("Https");
                    funk = strSplit[0];
                    String splitStr1 = strSplit[1].trim();

                    if (splitStr1.contains(" ")) {
                        String[] scndSplit = splitStr1.split(" ");
                        text = funk + " <a href=' Https" + scndSplit[0] + "'>  Https" + scndSplit[0] + " </a> " + splitStr1.substring(splitStr1.indexOf(" ") + 1);
                    } else
                        text = funk + " <a href='Https" + splitStr1 + "'> Https" + splitStr1 + " </a>";

                } else if (mesg.contains("https")) {

                    strSplit = mesg.split("https");
                    funk = strSplit[0];
                    String splitStr1 = strSplit[1].trim();

                    if (splitStr1.contains(" ")) {
                        String[] scndSplit = splitStr1.split(" ");
                        text = funk + " <a href=' https" + scndSplit[0] + "'>  https" + scndSplit[0] + " </a> " + splitStr1.substring(splitStr1.indexOf(" ") + 1);
                    } else
                        text = funk + " <a href='https" + splitStr1 + "'> https" + splitStr1 + " </a>";

                } else if (mesg.contains("Http")) {

                    strSplit = mesg.split("Http");
                    funk = strSplit[0];
                    String splitStr1 = strSplit[1].trim();

                    if (splitStr1.contains(" ")) {
                        String[] scndSplit = splitStr1.split(" ");
                        text = funk + " <a href=' Http" + scndSplit[0] + "'>  Http" + scndSplit[0] + " </a> " + splitStr1.substring(splitStr1.indexOf(" ") + 1);
                    } else
                        text = funk + " <a href='Http" + splitStr1 + "'> Http" + splitStr1 + " </a>";

                } else if (mesg.contains("http")) {

                    strSplit = mesg.split("http");
                    funk = strSplit[0];
                    String splitStr1 = strSplit[1].trim();

                    if (splitStr1.contains(" ")) {
                        String[] scndSplit = splitStr1.split(" ");
                        text = funk + " <a href=' http" + scndSplit[0] + "'>  http" + scndSplit[0] + " </a> " + splitStr1.substring(splitStr1.indexOf(" ") + 1);
                    } else
                        text = funk + " <a href='http" + splitStr1 + "'> http" + splitStr1 + " </a>";

                } else {
                    // With no scheme spelling at all the whole message becomes the link text and
                    // target.
                    text = "<a href='" + mesg + "'> " + mesg + " </a>";
                }

                viewHolder.tv_url_link.setText(Html.fromHtml(text));

                // With a query, the title, domain, link line and description are all highlighted.
                if (searchString != null && !TextUtils.isEmpty(searchString)) {

                    Util.setTextBg(context, viewHolder.tv_link_title, linkTitle, searchString);
                    Util.setTextBg(context, viewHolder.tv_domain_link, domainLink, searchString);
                    Util.setTextBg(context, viewHolder.tv_url_link, text, searchString);
                    Util.setTextBg(context, viewHolder.tv_link_description, linkDesc, searchString);

                }

                // The site icon falls back to a generic image when it cannot be loaded.
                Glide.with(this).load(chatData.getIconUrl()).error(R.drawable.jpg_png).into(viewHolder.ivlinkImg);

                // The thumbnail field is loaded here directly as an address at 30 x 30; when it is
                // null the view becomes invisible but keeps its space in the layout.
                if (chatData.getBaseThumb() != null) {

                    Glide.with(this).load(chatData.getBaseThumb()).override(30, 30).error(R.drawable.jpg_png)
                            .into(viewHolder.ivThumbnail);
                } else
                    viewHolder.ivThumbnail.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks the document icon and bubble background from the message's extension and shows the
     * name. Extension checks use endsWith and are case-sensitive, so "report.PDF" skips the PDF
     * branch and lands in the generic branch, which shows a "PDF" text badge.
     */
    private void displayDoc(ViewHolder holder, ChatData chatData) {
        holder.doc_main_layout.setVisibility(View.VISIBLE);
        String rootpath = MethodHelper.getRootPath(context);
        String filepath;
        String fileName;
        if (chatData.isCompose()) {
            filepath = rootpath + "/" + "Media/Documents/Sent" + "/" + chatData.getMessage();
        } else {
            filepath = rootpath + "/" + "Media/Documents" + "/" + chatData.getMessage();
        }

        File file = new File(filepath);
        String selectedDocUri = chatData.getMessage();

        if (selectedDocUri != null) {
            holder.ivDoc.setVisibility(View.VISIBLE);

            // Clears the previous background before an extension-specific one is applied.
            holder.doc_main_layout.setBackgroundColor(00000000);

            if (selectedDocUri.endsWith(".pdf")) {

                holder.doc_main_layout.setBackgroundResource(R.drawable.pdf_left);
                holder.doc_main_layout.setPadding(15, 10, 30, 10);
                holder.ivDoc.setImageResource(R.drawable.pdf);
                holder.doc_main_layout.setGravity(Gravity.CENTER);

            } else if (selectedDocUri.endsWith(".doc") || selectedDocUri.endsWith(".docx")) {
                holder.doc_main_layout.setBackgroundResource(R.drawable.word_left);
                holder.doc_main_layout.setPadding(15, 10, 30, 10);
                holder.doc_main_layout.setGravity(Gravity.CENTER);
                holder.ivDoc.setImageResource(R.drawable.word);

            } else if (selectedDocUri.endsWith(".txt")) {
                holder.doc_main_layout.setBackgroundResource(R.drawable.new_bubble_left);
                holder.doc_main_layout.setPadding(15, 10, 30, 10);
                holder.doc_main_layout.setGravity(Gravity.CENTER);
                holder.ivDoc.setImageResource(R.drawable.file_txt);

            } else if (selectedDocUri.endsWith(".xls")) {
                holder.doc_main_layout.setBackgroundResource(R.drawable.excel_left);
                holder.doc_main_layout.setPadding(15, 10, 30, 10);
                holder.doc_main_layout.setGravity(Gravity.CENTER);
                holder.ivDoc.setImageResource(R.drawable.excel);
            } else if (selectedDocUri.endsWith(".xlsx")) {
                holder.doc_main_layout.setBackgroundResource(R.drawable.excel_left);
                holder.doc_main_layout.setPadding(15, 10, 30, 10);
                holder.doc_main_layout.setGravity(Gravity.CENTER);
                holder.ivDoc.setImageResource(R.drawable.excel);

            } else if (selectedDocUri.endsWith(".ppt") || selectedDocUri.endsWith(".pptx")) {
                holder.doc_main_layout.setBackgroundResource(R.drawable.ppt_left);
                holder.doc_main_layout.setPadding(15, 10, 30, 10);
                holder.doc_main_layout.setGravity(Gravity.CENTER);
                holder.ivDoc.setImageResource(R.drawable.ppt);
            } else if (selectedDocUri.endsWith(".csv")) {
                holder.doc_main_layout.setBackgroundResource(R.drawable.new_bubble_left);
                holder.doc_main_layout.setPadding(15, 10, 30, 10);
                holder.doc_main_layout.setGravity(Gravity.CENTER);
                holder.ivDoc.setImageResource(R.drawable.file_csv);

            } else if (selectedDocUri.endsWith(".zip")) {
                holder.doc_main_layout.setBackgroundResource(R.drawable.new_bubble_left);
                holder.doc_main_layout.setPadding(15, 10, 30, 10);
                holder.doc_main_layout.setGravity(Gravity.CENTER);
                holder.ivDoc.setImageResource(R.drawable.file_zip);

            } else if (selectedDocUri.contains(".")) {

                String mFileName = selectedDocUri.substring(selectedDocUri.lastIndexOf(".") + 1,
                        selectedDocUri.length());
                if (mFileName != null && !TextUtils.isEmpty(mFileName)) {
                    holder.doc_main_layout.setBackgroundResource(R.drawable.new_bubble_left);
                    holder.doc_main_layout.setPadding(15, 10, 30, 10);
                    holder.doc_main_layout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setVisibility(View.GONE);
                    holder.layoutView.setVisibility(View.VISIBLE);
                    holder.tvFileExten.setVisibility(View.VISIBLE);
                    holder.tvFileExten.setText("" + mFileName.toUpperCase());
                } else {
                    holder.doc_main_layout.setBackgroundResource(R.drawable.new_bubble_left);
                    holder.doc_main_layout.setPadding(15, 10, 30, 10);
                    holder.doc_main_layout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.file_other);
                }

            } else {
                holder.doc_main_layout.setBackgroundResource(R.drawable.new_bubble_left);
                holder.doc_main_layout.setPadding(15, 10, 30, 10);
                holder.doc_main_layout.setGravity(Gravity.CENTER);
                holder.ivDoc.setImageResource(R.drawable.file_other);
            }

            // The shown name keeps the text after the last underscore and drops the extension:
            // "99_Q3_report.pdf" becomes "report". This differs from audio rows, which cut at the
            // first underscore.
            fileName = chatData.getMessage();
            fileName = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.length());

            if (fileName.contains(".")) {
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }

            holder.tvFileName.setVisibility(View.VISIBLE);
            holder.tvFileName.setText("" + fileName);
        } else {
            holder.doc_main_layout.setBackgroundResource(R.drawable.new_bubble_left);
            holder.doc_main_layout.setPadding(15, 10, 30, 10);
            holder.doc_main_layout.setGravity(Gravity.CENTER);
            holder.ivDoc.setImageResource(R.drawable.file_other);
        }
    }

    /**
     * Caches the views of one inflated row so getView can reuse them; it is stored on the row with
     * the R.id.holder tag. Being static, it reads the static typeface to style text once per
     * inflated row.
     */
    private static class ViewHolder {
        private ImageView user_img;
        private TextView tv1_groupName, tvUsername, tv_pinnedby, tv2_lastMsg;
        private LinearLayout text_layout;
        private TextView tv3_time;
        private ImageView imageView, iv_playIcon;
        private LinearLayout audio_main_layout;
        private TextView tv_size;
        private ImageView iv_audioPlay, iv_audioPause;
        private TextView tv_filename;
        private SeekBar seekBar;
        private CustomTextView tvDuartion;
        private CustomTextView tvDurationComplete;
        private LinearLayout doc_main_layout;
        private ImageView ivDoc;
        private CustomTextView tvFileName;
        private TextView tvFileExten;
        private LinearLayout layoutView;
        private ImageView iv_music_symbol, audio_mic_symbol;
        private LinearLayout maplayout;
        private ImageView ivMap;
        private CustomTextView tvLocName, tvLocAddress;
        private LinearLayout car_loc, bus_loc, walk_loc;
        private LinearLayout layoutVcard;
        private TextView contact_name, contact_number;
        private LinearLayout ll_sticker, ll_image;
        private ImageView sticker_img;
        private TextView tv_index, tv_time;
        private ImageView iv_statusimg;
        private FrameLayout frame_video;
        private RelativeLayout ll_flur;
        private ImageView ivThumbnail, ivlinkImg;
        private TextView tv_link_title, tv_link_description, tv_domain_link, tv_url_link;
        private LinearLayout ll_replylayout;
        private TextView tv_reply_username, tv_reply_msg;
        private ImageView iv_reply_img, iv_thumb;
        private TextView tv_priority_info;
        private View info_prority_view;
        private TextView tv_priority_img;
        private View img_prority_view, sticker_prority_view, map_prority_view, namecard_prority_view, doc_prority_view, audio_prority_view,
                flur_prority_view;
        private TextView tv_priority_sticker, tv_priority_map, tv_priority_namecard, tv_priority_doc, tv_priority_audio, tv_priority_flur;
        private TextView tv_edited;
        private LinearLayout ll_edited_img;
        private TextView tv_edit_message_img, tv_edited_doc;
        private LinearLayout ll_edited_doc;
        private TextView tv_edit_message_doc;
        private LinearLayout ll_edited_audio;
        private TextView tv_edit_message_audio;
        private TextView tv_edited_audio;
        /**
         * The decoded GIF for this row, kept so the play icon's listener can start the animation;
         * setMessage resets it on every bind.
         */
        GifDrawable gifFromPath;

        /**
         * Looks up every view in the row layout once and applies the shared typeface; the
         * pinned-by line is made visible here for every row.
         */
        public ViewHolder(View root) {
            user_img = (ImageView) root.findViewById(R.id.iv_chatoverview_user_pic);
            tv1_groupName = (TextView) root.findViewById(R.id.tv_chatoverview_user_name);
            tv1_groupName.setTypeface(mRegular);
            tvUsername = (TextView) root.findViewById(R.id.tv_username);
            tv_pinnedby = (TextView) root.findViewById(R.id.tv_pinnedby);
            tv_pinnedby.setTypeface(mRegular);
            tv_pinnedby.setVisibility(View.VISIBLE);
            tvUsername.setTypeface(mRegular);
            tv2_lastMsg = (TextView) root.findViewById(R.id.tv_chatoverview_last_msg);
            tv2_lastMsg.setTypeface(mRegular);
            text_layout = (LinearLayout) root.findViewById(R.id.text_layout);
            tv3_time = (TextView) root.findViewById(R.id.tv_chatoverview_time);
            tv3_time.setTypeface(mRegular);
            tv_index = (TextView) root.findViewById(R.id.tv_index);
            tv_index.setTypeface(mRegular);
            imageView = (ImageView) root.findViewById(R.id.chat_img);
            iv_playIcon = (ImageView) root.findViewById(R.id.my_video_play_icon);

            audio_main_layout = (LinearLayout) root.findViewById(R.id.audio_main_layout);
            tv_size = (TextView) root.findViewById(R.id.tv_size);
            iv_audioPlay = (ImageView) root.findViewById(R.id.iv_play);
            iv_audioPause = (ImageView) root.findViewById(R.id.iv_pause);
            tv_filename = (TextView) root.findViewById(R.id.tv_filename);
            tv_filename.setTypeface(mRegular);
            seekBar = (SeekBar) root.findViewById(R.id.seekbar);

            tvDuartion = (CustomTextView) root.findViewById(R.id.tv_duration_time);
            tvDuartion.setTypeface(mRegular);
            tvDurationComplete = (CustomTextView) root.findViewById(R.id.tv_duration_time_total);
            tvDurationComplete.setTypeface(mRegular);

            doc_main_layout = (LinearLayout) root.findViewById(R.id.doc_main_layout);
            ivDoc = (ImageView) root.findViewById(R.id.iv_doc);
            layoutView = (LinearLayout) root.findViewById(R.id.ll_doc);
            tvFileName = (CustomTextView) root.findViewById(R.id.tv_file_name);
            tvFileName.setTypeface(mRegular);
            tvFileExten = (TextView) root.findViewById(R.id.iv_doc_text);
            tvFileExten.setTypeface(mRegular);

            iv_music_symbol = (ImageView) root.findViewById(R.id.iv_music_symbol);
            audio_mic_symbol = (ImageView) root.findViewById(R.id.audio_mic_symbol);

            maplayout = (LinearLayout) root.findViewById(R.id.maplayout);
            ivMap = (ImageView) root.findViewById(R.id.iv_map);
            tvLocName = (CustomTextView) root.findViewById(R.id.tv_loc_name);
            tvLocName.setTypeface(mRegular);
            tvLocAddress = (CustomTextView) root.findViewById(R.id.tv_loc_address);
            tvLocAddress.setTypeface(mRegular);
            car_loc = (LinearLayout) root.findViewById(R.id.car_loc);
            bus_loc = (LinearLayout) root.findViewById(R.id.bus_loc);
            walk_loc = (LinearLayout) root.findViewById(R.id.walk_loc);
            layoutVcard = (LinearLayout) root.findViewById(R.id.ll_namecard);
            contact_name = (TextView) root.findViewById(R.id.contact_name);
            contact_name.setTypeface(mRegular);
            contact_number = (TextView) root.findViewById(R.id.contact_no);
            contact_number.setTypeface(mRegular);
            ll_sticker = (LinearLayout) root.findViewById(R.id.ll_sticker);
            ll_image = (LinearLayout) root.findViewById(R.id.ll_image);
            sticker_img = (ImageView) root.findViewById(R.id.sticker_img);
            tv_time = (TextView) root.findViewById(R.id.tv_time);
            tv_time.setTypeface(mRegular);
            iv_statusimg = (ImageView) root.findViewById(R.id.iv_statusimg);
            frame_video = (FrameLayout) root.findViewById(R.id.frame_video);

            ll_flur = (RelativeLayout) root.findViewById(R.id.ll_flur);
            ivThumbnail = (ImageView) root.findViewById(R.id.img_thumbnail);
            ivlinkImg = (ImageView) root.findViewById(R.id.chat_link_img);
            tv_link_title = (TextView) root.findViewById(R.id.chat_link_title);
            tv_link_title.setTypeface(mRegular);
            tv_link_description = (TextView) root.findViewById(R.id.chat_link_description);
            tv_link_description.setTypeface(mRegular);
            tv_domain_link = (TextView) root.findViewById(R.id.chat_link_url);
            tv_domain_link.setTypeface(mRegular, Typeface.BOLD);
            tv_url_link = (TextView) root.findViewById(R.id.chat_main_link_url);
            tv_url_link.setTypeface(mRegular);

            ll_replylayout = (LinearLayout) root.findViewById(R.id.ll_replylayout);
            tv_reply_username = (TextView) root.findViewById(R.id.tv_rusername);
            tv_reply_username.setTypeface(mRegular);
            tv_reply_msg = (TextView) root.findViewById(R.id.tv_user_msg);
            tv_reply_msg.setTypeface(mRegular);
            iv_reply_img = (ImageView) root.findViewById(R.id.iv_pic);
            iv_thumb = (ImageView) root.findViewById(R.id.iv_thumb);

            tv_priority_info = (TextView) root.findViewById(R.id.tv_priority_info);
            tv_priority_info.setTypeface(mRegular);
            info_prority_view = root.findViewById(R.id.info_prority_view);

            tv_priority_img = (TextView) root.findViewById(R.id.tv_priority_img);
            tv_priority_img.setTypeface(mRegular);
            img_prority_view = root.findViewById(R.id.img_prority_view);

            sticker_prority_view = root.findViewById(R.id.sticker_prority_view);
            map_prority_view = root.findViewById(R.id.map_prority_view);
            namecard_prority_view = root.findViewById(R.id.namecard_prority_view);
            doc_prority_view = root.findViewById(R.id.doc_prority_view);
            audio_prority_view = root.findViewById(R.id.audio_prority_view);
            flur_prority_view = root.findViewById(R.id.flur_prority_view);

            tv_priority_sticker = (TextView) root.findViewById(R.id.tv_priority_sticker);
            tv_priority_sticker.setTypeface(mRegular);
            tv_priority_map = (TextView) root.findViewById(R.id.tv_priority_map);
            tv_priority_map.setTypeface(mRegular);
            tv_priority_namecard = (TextView) root.findViewById(R.id.tv_priority_namecard);
            tv_priority_namecard.setTypeface(mRegular);
            tv_priority_doc = (TextView) root.findViewById(R.id.tv_priority_doc);
            tv_priority_doc.setTypeface(mRegular);
            tv_priority_audio = (TextView) root.findViewById(R.id.tv_priority_audio);
            tv_priority_audio.setTypeface(mRegular);
            tv_priority_flur = (TextView) root.findViewById(R.id.tv_priority_flur);
            tv_priority_flur.setTypeface(mRegular);

            tv_edited = (TextView) root.findViewById(R.id.tv_edited);
            tv_edited.setTypeface(mRegular);

            ll_edited_img = (LinearLayout) root.findViewById(R.id.ll_edited_img);
            tv_edit_message_img = (TextView) root.findViewById(R.id.tv_edit_message_img);
            tv_edit_message_img.setTypeface(mRegular);

            ll_edited_doc = (LinearLayout) root.findViewById(R.id.ll_edited_doc);
            tv_edited_doc = (TextView) root.findViewById(R.id.tv_edited_doc);
            tv_edited_doc.setTypeface(mRegular);

            tv_edit_message_doc = (TextView) root.findViewById(R.id.tv_edit_message_doc);
            tv_edit_message_doc.setTypeface(mRegular);

            ll_edited_audio = (LinearLayout) root.findViewById(R.id.ll_edited_audio);
            tv_edit_message_audio = (TextView) root.findViewById(R.id.tv_edit_message_audio);
            tv_edit_message_audio.setTypeface(mRegular);
            tv_edited_audio = (TextView) root.findViewById(R.id.tv_edited_audio);
            tv_edited_audio.setTypeface(mRegular);
        }
    }

    /**
     * Renders a list of ChatOverview rows, either pinesData or searchList. A non-null searchString
     * turns on highlighting in setMessage. likesData is the same list passed to the ArrayAdapter,
     * so position lookups in getView and in click handlers read the list the adapter was built on.
     */
    public class ItemListAdapter extends ArrayAdapter<ChatOverview> {
        private Context mContext;
        private List<ChatOverview> likesData;
        private LayoutInflater li;
        private String searchString;

        public ItemListAdapter(Context context, List<ChatOverview> items, String searchString) {
            super(context, 0, items);
            this.mContext = context;
            this.likesData = items;
            this.searchString = searchString;
            li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Reuses or creates the row holder, then fills the header (sender, conversation name,
         * pinned-by, date), the body through setMessage, the avatar, and per-row click listeners
         * that capture this row's ChatData. Errors in the main block are caught so the document
         * click listener and the row are still returned.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = li.inflate(R.layout.liked_chat_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(R.id.holder, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.holder);
            }
            try {
                // Hidden before setMessage, which shows it again only for replies.
                holder.ll_replylayout.setVisibility(View.GONE);
                final ChatOverview chatOverview = likesData.get(position);
                String contactName = chatOverview.getContactName();
                String number = chatOverview.getContactNumber();
                String username = null;
                String chatType = chatOverview.getChatType();
                String pinby = chatOverview.getChat().getPinnedBy();
                String masterNumber;
                boolean isMaster = false;
                // In groups and channels the sender comes from the broadcast id: it reads "You"
                // when it matches the master contact, a channel contact name for channels, and
                // otherwise a name looked up by chat type; the group or channel name becomes the
                // title.
                if ((chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) || (chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))) {

                    number = Util.getPhonNumberFromUandMeId(chatOverview.getBroadCastUDID());

                    masterNumber = MethodHelper.getMasterContact(mContext);
                    if (number != null && masterNumber != null && number.equalsIgnoreCase(masterNumber)) {
                        username = "You";
                        isMaster = true;
                        holder.tvUsername.setText(username);
                    } else if (chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                        String mContactName = dbHelper.getChannelContactName(number);
                        holder.tvUsername.setText(mContactName);
                    } else if (number != null) {
                        String mContactName;
                        if (chatType.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                            mContactName = dbHelper.getChannelContactName(number);
                        } else
                            mContactName = dbHelper.getRecomChatContactNameForNotif(number);
                        holder.tvUsername.setText(mContactName);
                    }

                    holder.tv1_groupName.setText(contactName);
                } else if (chatOverview.isCompose()) {
                    isMaster = true;
                    username = "You";
                    holder.tvUsername.setText(username);
                    if (chatType.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                        contactName = dbHelper.getChannelContactName(number);
                        holder.tv1_groupName.setText(contactName);
                    } else
                        holder.tv1_groupName.setText(contactName);
                } else {
                    String mName;
                    if (chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                        mName = contactName;
                    } else if (chatType.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                        mName = dbHelper.getChannelContactName(number);
                    } else
                        mName = dbHelper.getRecomChatContactNameForNotif(number);
                    holder.tvUsername.setText(mName);
                    holder.tv1_groupName.setText("You");
                }
                // The pinned-by line shows "You" in grey when the pinner is the master contact;
                // anyone else is resolved by name and shown with a darker label.
                if (pinby != null) {
                    String name;
                    if (pinby.equals(MethodHelper.getMasterContact(mContext)))
                        holder.tv_pinnedby.setText(Html.fromHtml("<font color=\"#8A8A8A\"> &nbsp;Pinned by </font>" + "<b>You</b>"));
                    else {
                        if (chatType.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                            name = dbHelper.getChannelContactName(pinby);
                            holder.tv_pinnedby.setText(Html.fromHtml("<font color=\"#182C48\"> &nbsp;Pinned by </font>" + "<b>" + name
                                    + "</b>"));
                        } else {
                            name = dbHelper.getContactName(pinby);
                            holder.tv_pinnedby.setText(Html.fromHtml("<font color=\"#182C48\"> &nbsp;Pinned by </font>" + "<b>" + name
                                    + "</b>"));
                        }
                    }

                }

                // The highlight follows the overview's selected flag rather than the recycled row,
                // so it stays correct while scrolling.
                if (chatOverview.isSelected()) {
                    convertView.setBackgroundColor(0x9934B5E4);
                } else {
                    convertView.setBackgroundColor(00000000);
                }
                final ChatData chatData = chatOverview.getChat();
                holder.text_layout.setBackgroundColor(00000000);

                // The formatted date is split on spaces, the first token going to the date label
                // and the next two to the time label; a value such as "Yesterday 10:15 AM" gives
                // "Yesterday" and "10:15 AM". A value with neither "Yesterday" nor a slash is
                // shown whole and the time label is hidden.
                String date = DateUtil.getLastSeenLikedDateString(DateUtil.getDateFromGMTString(chatData.getDate()));
                String likedmsgdate = date.split(" ")[0];
                String likedmsgtime;

                if (date.contains("Yesterday")) {
                    holder.tv3_time.setText(likedmsgdate);
                    holder.tv_time.setVisibility(View.VISIBLE);
                    likedmsgtime = date.split(" ")[1] + " " + date.split(" ")[2];
                    holder.tv_time.setText(likedmsgtime);
                } else if (!date.contains("/")){
                    holder.tv3_time.setText(date);
                    holder.tv_time.setVisibility(View.GONE);
                }else {
                    holder.tv3_time.setText(likedmsgdate);
                    holder.tv_time.setVisibility(View.VISIBLE);
                    likedmsgtime = date.split(" ")[1] + " " + date.split(" ")[2];
                    holder.tv_time.setText(likedmsgtime);

                }
                setMessage(holder, chatData, searchString);

                holder.user_img.setPadding(5, 5, 5, 5);
                String displayName;
                // The avatar name prefers the recipient name and falls back to the contact name.
                displayName = chatOverview.getRecName();
                if (displayName == null || TextUtils.isEmpty(displayName))
                    displayName = chatOverview.getContactName();

                // Rows sent by the master user show the user's own picture when a path is stored,
                // otherwise the position is passed in place of a picture together with the user's
                // name.
                if (isMaster) {
                    String path = MethodHelper.getMasterProfilePicPath(mContext);
                    String name = MethodHelper.getMasterContactName(mContext);
                    if (path.length() > 0) {
                        displayPic(path, holder.user_img, holder.tv_index, MethodHelper.getMasterContactName(mContext), position, true);
                    } else {
                        displayPic(position + "", holder.user_img, holder.tv_index, name, position, true);
                    }

                } else {
                    displayPic(chatOverview.getProfilePic(), holder.user_img, holder.tv_index, displayName, position, true);
                }

                // Tapping the map parses the message JSON for the coordinates and place name and
                // opens MapActivity; a null or empty contact name becomes "Unknown". Invalid JSON
                // is logged and nothing opens.
                holder.ivMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!isActionModeOpened) {
                                JSONObject obj = new JSONObject(chatData.getMessage());
                                String lati = obj.getJSONObject("locationobject").getString("lati");
                                String longi = obj.getJSONObject("locationobject").getString("longi");

                                String latlng = lati + "," + longi;
                                String location = obj.getJSONObject("locationobject").getString("locationname");

                                String contactName = UandMeApplication.getDBInstance(mContext).getContactName(chatData.getContactUandMeId());

                                if (contactName != null && TextUtils.isEmpty(contactName))
                                    contactName = "Unknown";
                                if (contactName == null)
                                    contactName = "Unknown";

                                if (latlng.trim().length() > 1) {
                                    Intent intent = new Intent(mContext, MapActivity.class);
                                    intent.putExtra("latlng", latlng);
                                    intent.putExtra("contactname", contactName);
                                    intent.putExtra("lname", location);
                                    mContext.startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // A final copy of the holder so the audio listeners below can reach this row's
                // views.
                final ViewHolder holder1 = holder;
                // Play starts only if the controller for this chat is not already playing. The
                // sent-audio path is tried first and the received path is used when that file is
                // missing; the controller is bound to this row's buttons, seek bar and time labels
                // before play, then the row is switched to the playing state.
                holder.iv_audioPlay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!isActionModeOpened) {
                            if (!AudioController.getInstance(chatData).isPlaying()) {
                                String filepathPlay;
                                String rootpath = MethodHelper.getRootPath(mContext);
                                filepathPlay = rootpath + "/" + "Media/Audio/Sent" + "/" + chatData.getMessage();
                                File file = new File(filepathPlay);
                                if (!file.exists()) {
                                    filepathPlay = rootpath + "/" + "Media/Audio" + "/" + chatData.getMessage();
                                }

                                AudioController.getInstance(chatData).init(mContext, Uri.fromFile(new File(filepathPlay)))
                                        .setPlayView(holder1.iv_audioPlay).setPauseView(holder1.iv_audioPause).setSeekBar(holder1.seekBar)
                                        .setRuntimeView(holder1.tvDuartion).setTotalTimeView(holder1.tvDurationComplete).play(chatData);
                                chatData.setPlayerState(PlayerState.PLAYING);
                                setPlayerState(holder1, chatData);
                            }
                        }
                    }
                });
                // Pause stops the controller for this chat and switches the row back to the paused
                // icons.
                holder.iv_audioPause.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!isActionModeOpened) {
                            AudioController.getInstance(chatData).pause();
                            chatData.setPlayerState(PlayerState.PAUSED);
                            setPlayerState(holder1, chatData);
                        }
                    }
                });

                // Each of the three direction buttons reads the coordinates from the message JSON
                // and calls startDirection with its own mode letter; all three reset
                // ChatScreenActivity.isMinimized first.
                holder.walk_loc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isActionModeOpened) {
                            ChatScreenActivity.isMinimized = false;
                            try {
                                JSONObject obj = new JSONObject(chatData.getMessage());
                                String lati = obj.getJSONObject("locationobject").getString("lati");
                                String longi = obj.getJSONObject("locationobject").getString("longi");

                                String latlng = lati + "," + longi;
                                Util.startDirection(latlng, "w", mContext);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                holder.bus_loc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isActionModeOpened) {
                            ChatScreenActivity.isMinimized = false;
                            try {
                                JSONObject obj = new JSONObject(chatData.getMessage());
                                String lati = obj.getJSONObject("locationobject").getString("lati");
                                String longi = obj.getJSONObject("locationobject").getString("longi");

                                String latlng = lati + "," + longi;
                                Util.startDirection(latlng, "r", mContext);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                holder.car_loc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isActionModeOpened) {
                            ChatScreenActivity.isMinimized = false;
                            try {
                                JSONObject obj = new JSONObject(chatData.getMessage());
                                String lati = obj.getJSONObject("locationobject").getString("lati");
                                String longi = obj.getJSONObject("locationobject").getString("longi");

                                String latlng = lati + "," + longi;
                                Util.startDirection(latlng, "d", mContext);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                // Tapping a contact card opens Namecard with the stored card path and import set
                // to false.
                holder.layoutVcard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isActionModeOpened) {
                            String imagePath = chatData.getMessage();
                            Intent intent = new Intent(context, Namecard.class);
                            intent.putExtra("storage_path", imagePath);
                            intent.putExtra("import", false);
                            context.startActivity(intent);
                        }
                    }
                });

                holder.ll_flur.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String urlString = chatData.getMessage();
                        try {
                            if (!isActionModeOpened) {
                                if (urlString != null && !TextUtils.isEmpty(urlString)) {
                                    urlString = Html.fromHtml(urlString).toString();
                                    if (!urlString.toLowerCase().startsWith("http")) {

                                        String[] strSplit = urlString.split("http");
                                        urlString = "http" + strSplit[1];
                                    } else {
                                        if (urlString.contains("Http")) {
                                            String[] strSplit = urlString.split("Http");
                                            urlString = "http" + strSplit[1];

                                        }


                                    }

                                    urlString = urlString.trim().split("\\s+")[0];
                                    if (urlString != null && !TextUtils.isEmpty(urlString)) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                                        startActivity(browserIntent);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (final Exception e1) {
                e1.printStackTrace();
            }

            // The document listener looks the overview up again by position at click time and
            // opens the file through displayDocument unless selection mode is on.
            holder.doc_main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!isActionModeOpened) {
                            final ChatOverview chatOverview = likesData.get(position);
                            ChatData chatData = chatOverview.getChat();
                            displayDocument(chatData);
                        }
                    } catch (Exception e) {
                    }
                }
            });

            return convertView;
        }

        /**
         * Item ids are plain positions, so the id passed to the list callbacks equals the row
         * position.
         */
        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }

    /**
     * Leaving the screen pauses any chat audio the controller is playing and then releases the
     * controller, so playback does not continue in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ChatData audioChatData = AudioController.getmChatData();
        if (audioChatData != null)
            AudioController.getInstance(audioChatData).pause();
        AudioController.getInstance(null).release();
    }

    /**
     * The layout BaseActivity uses for this screen.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.pinned_messages;
    }

    /**
     * Detaches the list's child views and drops references to views so they are not kept after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (listView != null)
            listView.removeAllViewsInLayout();

        tv_no_result = null;
        selectCount = null;
        ed_search = null;
        ll_nolikedmsgs = null;
        msgOptionsView = null;
        view = null;
    }

    /**
     * Resolves the display data for one pinned ChatData according to its chat type and returns
     * null when it cannot, which makes loadData skip the row. A null message, a missing group,
     * channel, admin or subscription name, a missing subscription, a contact that has only
     * broadcast chats, or an unknown contact all give null.
     */
    private ChatOverview buildChatOverview(ChatData chat) {
        ChatOverview mChatOverview = null;

        if (chat.getMessage() != null) {

            String contactUandMeId = chat.getContactUandMeId();
            String contactName = null;
            String profilePic = "";
            String contactStatus = "";
            String displayName = null;
            String contactNumber = null;
            String broadcastNames = "";
            boolean isOnline = false;
            if (chat.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
                // Group ids carry a "Group/" prefix that is removed before lookup: "Group/42"
                // becomes "42".
                contactUandMeId = contactUandMeId.replace("Group/", "").trim();
                contactName = dbHelper.getGroupName(contactUandMeId);
                broadcastNames = chat.getBroadcastNames();
                profilePic = dbHelper.getContactProfilePicByUandMeId(broadcastNames);
                displayName = dbHelper.getRecomChatContactName(Util.getPhonNumberFromUandMeIdONBroadCast(broadcastNames));
                contactNumber = contactUandMeId;
                contactStatus = "";
                isOnline = false;

                if (contactName == null || contactName.trim().length() == 0) {
                    return null;
                }
            } else if (chat.getChatType().equals(ChatType.CHAT_CHANNEL.toString())) {
                // Channels take their name from the stored channel record and the sender's picture
                // and name from the message's broadcast names.
                Channelinfo channel = dbHelper.getChannelbyId(contactUandMeId);
                broadcastNames = chat.getBroadcastNames();
                profilePic = dbHelper.getContactProfilePicByUandMeId(broadcastNames);
                displayName = dbHelper.getRecomChatContactName(Util.getPhonNumberFromUandMeIdONBroadCast(broadcastNames));
                contactName = channel.getChannelName();
                contactNumber = contactUandMeId;
                contactStatus = "";
                isOnline = false;

                if (contactName == null || contactName.trim().length() == 0) {
                    return null;
                }
            } else if (chat.getChatType().equals(ChatType.CHAT_BROADCAST.toString())) {
                contactName = chat.getBroadcastNames();
                contactUandMeId = chat.getContactUandMeId();
                displayName = dbHelper.getRecomChatContactName(Util.getPhonNumberFromUandMeIdONBroadCast(contactUandMeId));
                contactNumber = Util.getPhonNumberFromUandMeIdONBroadCast(contactUandMeId);
                contactStatus = "";
                isOnline = false;
                broadcastNames = chat.getBroadcastUIDS();
                profilePic = dbHelper.getContactProfilePicByUandMeId(contactUandMeId);
            } else if (chat.getChatType().equals(ChatType.CHAT_ADMIN.toString()) || chat.getChatType()
                    .equals(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                contactName = chat.getBroadcastUIDS();
                contactNumber = chat.getContactUandMeId();
                displayName = contactName;
                contactStatus = "";
                isOnline = false;
                profilePic = chat.getBroadcastNames();
                if (profilePic != null) {
                    // Spaces in the picture address are encoded as %20 so it can be loaded as a
                    // URL.
                    profilePic = profilePic.replace(" ", "%20");

                }

                if (contactName == null || contactName.trim().length() == 0) {
                    return null;
                }


            } else if (chat.getChatType().equals(ChatType.CHAT_SUBSCRIPTION.toString())) {

                // Subscription messages look up the category by the chat's contact id and the
                // category name stored in the broadcast UIDs field.
                String categoryName = chat.getBroadcastUIDS();
                SubscriptionModel subModel = dbHelper.getSubScriptionByCategoryId(contactUandMeId, categoryName);

                if (subModel == null) {
                    return null;
                }

                contactName = subModel.getCategoryName();
                contactNumber = subModel.getCategoryId();
                profilePic = subModel.getCategoryLogo();
                displayName = contactName;

                if (profilePic != null) {
                    profilePic = profilePic.replace(" ", "%20");

                }
                contactStatus = "";
                isOnline = false;

                if (contactName == null || contactName.trim().length() == 0) {
                    return null;
                }

            } else {

                // Contacts that have only broadcast chats are left out of the pinned list.
                if (dbHelper.hasOnlyBroadcastChat(contactUandMeId)) {
                    return null;
                }

                ContactData contactData = dbHelper.getContactByUandMeId(contactUandMeId);

                // One fixed id is not looked up in the contacts table but replaced by the contact
                // built in Util.buildUandMeAdminContact1.
                if (contactUandMeId != null && contactUandMeId.trim().equalsIgnoreCase("04000000000")) {
                    contactData = Util.buildUandMeAdminContact1();

                } else if (contactData == null) {
                    return null;

                }
                // Recommended contacts use the name derived by getRecommendedName instead of the
                // stored one.
                if (contactData.getContactStatus().equals(ContactStatus.RECOMMENDED.toString())) {
                    contactName = Util.getRecommendedName(contactData);
                } else {
                    contactName = contactData.getName();
                }

                profilePic = contactData.getProfilePic();
                // A contact whose show-picture setting is "off" gets no picture, so a letter
                // avatar is drawn.
                if (contactData != null && contactData.getShowProfilePic() != null && contactData.getShowProfilePic()
                        .equalsIgnoreCase("off")) {
                    profilePic = null;
                }
                displayName = contactName;
                isOnline = contactData.isOnline();
                contactNumber = contactData.getNumber();
                contactStatus = contactData.getContactStatus();
            }

            String mesg = chat.getMessage();
            if (mesg == null) {
                mesg = "";
            }

            // The unread count is looked up by the resolved id and chat type.
            int unreadCount = dbHelper.getUnreadChatCount(contactUandMeId, chat.getChatType());

            // The overview's id is the chat's id, which is what selection, delete and forward
            // operate on.
            mChatOverview = new ChatOverview(contactNumber, contactName, profilePic, unreadCount, isOnline, chat, contactStatus);
            mChatOverview.setChatType(chat.getChatType());
            mChatOverview.setBroadCastUDID(broadcastNames);
            mChatOverview.setLastUserMsg(mesg);
            mChatOverview.setId(chat.getId());
            mChatOverview.setRecName(displayName);
            mChatOverview.setWidth(chat.getWidth());
            mChatOverview.setHeight(chat.getHeight());

        }


        return mChatOverview;
    }

    /**
     * Tests whether a file lies inside a folder by comparing canonical paths, which resolve ".."
     * and symbolic links. A separator is appended to the base so ".../ImagesOld/x" is not taken as
     * inside ".../Images"; any IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, File file) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Draws the avatar as a 100 x 100 circle, passing the name and position for the lettered
     * fallback.
     */
    private void displayPic(String contactPic, ImageView ivProfilePic, TextView index, String name, int position, boolean isShowPic) {
        UandMeApplication.displayimageCircleWithLetters(contactPic, ivProfilePic, 100, 100, index, name, position, isShowPic);
    }

    /**
     * Unpins everything: publishes an unpin message for every row in pinnedData, clears all pin
     * flags in the database, notifies listeners and switches the screen to its empty state.
     * Offline it only shows a toast and changes nothing.
     */
    private void unstartAll() {

        if (Util.isNetworkAvailable(context)) {
            try {
                for (int i = 0; i < pinnedData.size(); i++) {
                    String number;
                    // The same id handling as single unpin: the segment after the first slash
                    // becomes the number, and groups publish to the "Group/" topic with the full
                    // id.
                    if (pinnedData.get(i).getContactUandMeId() != null && pinnedData.get(i).getContactUandMeId().contains("/")) {
                        number = pinnedData.get(i).getContactUandMeId().split("/")[1];
                    } else {
                        number = pinnedData.get(i).getContactUandMeId();
                    }
                    if (pinnedData.get(i).getChatType().equals(ChatType.CHAT_GROUP.toString())) {
                        MqttServiceDelegate.publish(context, "Group/" + pinnedData.get(i).getContactUandMeId(), MethodHelper
                                .preparePinJson(pinnedData.get(i).getChatType(), MethodHelper.getMasterContact
                                        (context), pinnedData.get(i).getContactUandMeId(), pinnedData.get(i)
                                        .getMqttMessageId() + "", MethodHelper.getMasterContact(context), false).getBytes());
                    } else {

                        MqttServiceDelegate.publish(context, pinnedData.get(i).getContactUandMeId(), MethodHelper.preparePinJson
                                (pinnedData.get(i).getChatType(), MethodHelper.getMasterContact(context), number,
                                        pinnedData.get(i).getMqttMessageId() + "", MethodHelper.getMasterContact(context), false)
                                .getBytes());
                    }

                }
                // The database is cleared only after every publish call in the loop has run.
                dbHelper.updateAllChatPinStatus();
                Intent in = new Intent("slide_mywallnewmsg");
                in.putExtra("pin", "pin");
                UandMeApplication.mInstance.sendBroadcast(in);
                // The list is hidden rather than emptied, and the menu items are hidden through
                // the stored menu.
                listView.setVisibility(View.GONE);
                ll_nolikedmsgs.setVisibility(View.VISIBLE);
                tv_no_result.setText("Tap and hold on any message in any chat to pin it, so you can easily find it later.");
                tv_no_result.setTypeface(mRegular);
                menu.findItem(R.id.action_search).setVisible(false);
                menu.findItem(R.id.action_overflow).setVisible(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, Util.getStringResourceByName(context, R.string.plz_connect_to_working_internet), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Toggles selection of the row at position, which refers to searchList whenever that is
     * non-empty and otherwise to pinesData, then decides which toolbar buttons to offer. Text in
     * the selection offers copy; images, videos or links offer share only when no text is selected
     * and there is a single item; mixing text with media offers neither.
     */
    public void selectView(int position, View v) {
        try {
            boolean showCopy = false, showShare = false, isText = false;
            ChatOverview chatOverview = pinesData.get(position);
            if (searchList != null && !searchList.isEmpty()) {
                chatOverview = searchList.get(position);
            }
            ChatData chatData = chatOverview.getChat();
            String mediaType = null;
            if (chatData != null)
                mediaType = chatData.getMediaType();
            long id = chatOverview.getId();

            // Deselecting removes the id, the overview and one occurrence of its media type, and
            // takes the toolbar down; it is put back below if anything is still selected.
            if (longselectedItemsIds != null && longselectedItemsIds.contains(id)) {
                longselectedItemsIds.remove(id);
                longChatOverviews.remove(chatOverview);
                if (mediaType != null && setlist.contains(mediaType))
                    setlist.remove(mediaType);
                chatOverview.setSelected(false);
                v.setBackgroundColor(00000000);
                if (msgOptionsView != null)
                    toolbar.removeView(msgOptionsView);
            } else {
                longselectedItemsIds.add(id);
                longChatOverviews.add(chatOverview);
                if (mediaType != null)
                    setlist.add(mediaType);
                chatOverview.setSelected(true);
                v.setBackgroundColor(0x9934B5E4);
            }
            if (setlist.contains(MediaType.TEXT.toString())) {
                showCopy = true;
                showShare = false;
                isText = true;
            }

            // One selected IMAGE shows share; selecting a second item hides it again because the
            // size is no longer under 2.
            if (setlist.contains(MediaType.IMAGE.toString()) || setlist.contains(MediaType.VIDEO.toString()) || setlist
                    .contains(MediaType.URL_CONTENT.toString())) {
                if (!isText && longselectedItemsIds.size() < 2)
                    showShare = true;
                showCopy = false;
            }
            // When the last item is deselected, selection mode ends and the normal action bar
            // returns.
            if (isSelectedItemsEmpty()) {
                isActionModeOpened = false;
                if (view != null)
                    view.setVisibility(View.VISIBLE);
            } else {
                // Once the toolbar has been built before, the counter is updated and the toolbar
                // rebuilt with the new copy and share choices.
                if (selectCount != null && longselectedItemsIds != null) {
                    selectCount.setText(" " + longselectedItemsIds.size());
                    showActionMode(showCopy, showShare);
                }

                // The first selection builds the toolbar when it was not yet shown.
                if (!isActionModeOpened) {
                    showActionMode(showCopy, showShare);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when nothing is selected, including when the id set is null.
     */
    private boolean isSelectedItemsEmpty() {
        return longselectedItemsIds == null || longselectedItemsIds.size() == 0;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (AppmainTabpager.drawer != null)
            AppmainTabpager.drawer.closeDrawers();
    }

    /**
     * Shows the selection toolbar: marks selection mode, hides the normal bar and menu items and
     * adds the options view with every button routed to onClick. Recall, resend and favourite are
     * always hidden, and copy and share start hidden and are shown only when requested.
     */
    private void showActionMode(boolean showCopy, boolean showShare) {
        isActionModeOpened = true;
        if (msgOptionsView == null) {
            msgOptionsView = LayoutInflater.from(context).inflate(R.layout.view_likedmessages_info, null);
        } else {
            // Removed before re-adding because a view can have only one parent, and adding it
            // while it is still attached would throw.
            toolbar.removeView(msgOptionsView);
        }
        view.setVisibility(View.GONE);
        hideMenus();
        toolbar.addView(msgOptionsView);
        msgOptionsView.findViewById(R.id.removeaction).setOnClickListener(this);
        msgOptionsView.findViewById(R.id.shareaction).setOnClickListener(this);
        msgOptionsView.findViewById(R.id.recall_layout).setVisibility(View.GONE);
        msgOptionsView.findViewById(R.id.resend_layout).setVisibility(View.GONE);
        msgOptionsView.findViewById(R.id.favourite_layout).setVisibility(View.GONE);
        ImageView copyAction = (ImageView) msgOptionsView.findViewById(R.id.copyaction);
        copyAction.setVisibility(View.GONE);
        copyAction.setOnClickListener(this);
        LinearLayout share_layout = (LinearLayout) msgOptionsView.findViewById(R.id.share_layout);
        share_layout.setVisibility(View.GONE);
        if (showCopy)
            copyAction.setVisibility(View.VISIBLE);
        if (showShare)
            share_layout.setVisibility(View.VISIBLE);

        msgOptionsView.findViewById(R.id.fwdaction).setOnClickListener(this);
        msgOptionsView.findViewById(R.id.deleteaction).setOnClickListener(this);
        ImageView pin = (ImageView) msgOptionsView.findViewById(R.id.pinaction);
        // The pin button shows the unpin image here, since every row on this screen is already
        // pinned.
        pin.setBackgroundResource(R.drawable.unpin);
        pin.setOnClickListener(this);
        // Captured here so selectView can update the count on later selections.
        selectCount = (TextView) msgOptionsView.findViewById(R.id.tv_selectedcount);
    }

    /**
     * Returns a copy so the actions can remove overviews from pinesData and clear the selection
     * set while iterating; the order is whatever the set yields.
     */
    private List<ChatOverview> getSelectedItems() {
        List<ChatOverview> list = new ArrayList<ChatOverview>(longChatOverviews);
        return list;

    }

    /**
     * Hides search and overflow while the selection toolbar is shown; the menu must already have
     * been prepared.
     */
    private void hideMenus() {
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_overflow).setVisible(false);
    }

    /**
     * Restores search and overflow unless the screen is empty.
     */
    private void showMenus() {
        if (isEmpty) {
            menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.action_overflow).setVisible(false);
        } else {
            menu.findItem(R.id.action_search).setVisible(true);
            menu.findItem(R.id.action_overflow).setVisible(true);
        }

    }

    /**
     * Updates a row's audio controls after play or pause: paused hides the pause icon, any other
     * state hides play and shows pause. The seek bar maximum is the duration converted from
     * seconds to milliseconds and the progress is the current position, after which updateTime
     * rewrites the labels.
     */
    private void setPlayerState(ViewHolder holder, ChatData chatData) {

        if (chatData.getPlayerState() == PlayerState.PAUSED.toString()) {
            holder.iv_audioPause.setVisibility(View.GONE);

        } else {
            holder.iv_audioPlay.setVisibility(View.GONE);
            holder.iv_audioPause.setVisibility(View.VISIBLE);

        }
        holder.tvDuartion.setText("" + chatData.getCurrentPosition());
        holder.seekBar.setProgress(chatData.getCurrentPosition());
        holder.seekBar.setMax((int) (chatData.getDuration() * 1000L));
        updateTime(chatData, holder);
    }

    /**
     * Formats the current position and total duration as "mm:ss", or as "hh:mm:ss" when the
     * duration reaches an hour, and splits the formatted pair at "/". A 95-second file at 30000 ms
     * gives "00:30 " and " 01:35"; hours wrap at 24.
     */
    private void updateTime(ChatData chatData, ViewHolder holder) {
        int duration = (int) chatData.getDuration() * 1000;
        int current = chatData.getCurrentPosition();
        int dSeconds = (duration / 1000) % 60;
        int dMinutes = (duration / (1000 * 60)) % 60;
        int dHours = (duration / (1000 * 60 * 60)) % 24;

        int cSeconds = (current / 1000) % 60;
        int cMinutes = (current / (1000 * 60)) % 60;
        int cHours = (current / (1000 * 60 * 60)) % 24;

        if (dHours == 0) {
            holder.tvDuartion.setVisibility(View.VISIBLE);
            holder.tvDurationComplete.setVisibility(View.VISIBLE);
            String[] timeIntervals = String.format("%02d:%02d / %02d:%02d", cMinutes, cSeconds, dMinutes, dSeconds).split("/");
            holder.tvDuartion.setText(timeIntervals[0]);
            holder.tvDurationComplete.setText(timeIntervals[1]);

        } else {
            holder.tvDuartion.setVisibility(View.VISIBLE);
            holder.tvDurationComplete.setVisibility(View.VISIBLE);
            String[] timeIntervals = String.format("%02d:%02d:%02d / %02d:%02d:%02d", cHours, cMinutes, cSeconds, dHours, dMinutes,
                    dSeconds).split("/");
            holder.tvDuartion.setText(timeIntervals[0]);
            holder.tvDurationComplete.setText(timeIntervals[1]);

        }

    }

    /**
     * Shows a location message: builds a 140 x 130 static map image address at zoom 15 with a red
     * marker at the stored coordinates, loads it at 200 x 200, then shows the place name in bold
     * and the address. Invalid JSON is logged and the map area stays as set so far.
     */
    private void displayMap(ViewHolder holder, ChatData chatData) {
        holder.maplayout.setVisibility(View.VISIBLE);

        try {
            JSONObject obj = new JSONObject(chatData.getMessage());

            String locationHistoryString = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=" + 140 +
                    "x" + 130 + "&sensor=false&maptype" + "=roadmap&markers=color:" + "red|" + obj.getJSONObject("locationobject").getString
                    ("lati") + "," + obj.getJSONObject("locationobject").getString("longi");

            String mapUrl = locationHistoryString;
            if (mapUrl != null) {
                UandMeApplication.displayimage(context, mapUrl, holder.ivMap, false, false, 200, 200, null);
            }

            holder.tvLocName.setText(obj.getJSONObject("locationobject").getString("locationname"));
            holder.tvLocName.setTypeface(holder.tvLocName.getTypeface(), Typeface.BOLD);
            holder.tvLocAddress.setText(obj.getJSONObject("locationobject").getString("locationaddress"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the conversation of the row at position in AppmainTabpager, reading from searchList
     * while a search is active. The chat type decides which name, number and picture go into the
     * extras, and every launch also passes the chat type, the chat id and the isfromFavorite flag.
     */
    private void startActivity(int position) {

        try {
            ChatOverview chatOverview;

            if (isSearch) {
                chatOverview = searchList.get(position);
            } else
                chatOverview = pinesData.get(position);

            if (chatOverview != null) {
                Intent intent = new Intent(this, AppmainTabpager.class);

                String name = "";
                String number = "";

                if (chatOverview != null && chatOverview.getChat().getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                    name = chatOverview.getContactName();
                    String profilePic = chatOverview.getProfilePic();
                    number = chatOverview.getContactNumber();
                    intent.putExtra("contactProfilePic", profilePic);
                } else if (chatOverview != null &&
                        chatOverview.getChat().getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                    String profilePic;
                    name = chatOverview.getContactName();
                    profilePic = chatOverview.getProfilePic();
                    number = chatOverview.getContactNumber();
                    intent.putExtra("contactProfilePic", profilePic);
                } else if (chatOverview != null && chatOverview.getChat().getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
                    String contactNumber = Util.getPhonNumberFromUandMeId(chatOverview.getContactUandMeId());
                    name = chatOverview.getContactName();
                    number = contactNumber;

                } else if (chatOverview != null && chatOverview.getChat().getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())) {
                    name = chatOverview.getContactName();
                    number = chatOverview.getContactUandMeId();
                    intent.putExtra("contactProfilePic", chatOverview.getProfilePic());

                } else if (chatOverview != null && chatOverview.getChat().getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                    String profilePic;
                    name = chatOverview.getContactName();
                    profilePic = chatOverview.getProfilePic();
                    number = chatOverview.getContactNumber();
                    intent.putExtra("contactProfilePic", profilePic);

                } else if (chatOverview.getChat().getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                    String profilePic;
                    name = chatOverview.getContactName();
                    profilePic = chatOverview.getProfilePic();
                    number = chatOverview.getContactNumber();
                    intent.putExtra("contactProfilePic", profilePic);

                } else if (chatOverview != null && chatOverview.getChat().getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                    intent.putExtra("bcUandMeId", chatOverview.getBroadCastUDID());
                    intent.putExtra("toUandMeId", chatOverview.getBroadCastUDID());
                    number = chatOverview.getBroadCastUDID();
                    name = chatOverview.getContactName();
                } else {
                    intent.putExtra("contactProfilePic", "");
                }

                intent.putExtra("contactName", name);
                intent.putExtra("contactNumber", number);
                intent.putExtra("chatType", chatOverview.getChat().getChatType());
                intent.putExtra("isfromFavorite", true);
                intent.putExtra("chatId", chatOverview.getId());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the quoted-reply block: the sender reads "You" when the reply number equals the master
     * number, otherwise the contact name or the raw id. The quoted text is shown next, split from
     * a status image when present, and for media replies the text is replaced with a type label
     * and a thumbnail.
     */
    private void showReplyMesg(ChatData mChatData, ViewHolder holder, String searchString) {

        try {
            if (mChatData != null) {
                holder.ll_replylayout.setVisibility(View.VISIBLE);
                holder.iv_thumb.setVisibility(View.GONE);
                holder.iv_reply_img.setVisibility(View.GONE);
                String mesg = mChatData.getReplyMesg();
                String uandMeId = mChatData.getReplyNumber();
                String mediaType = mChatData.getReplyMediaType();
                boolean isCompose = false;

                String masterNumber = dbHelper.getMasterNumber();

                if (uandMeId != null && masterNumber != null && uandMeId.equals(masterNumber))
                    isCompose = true;

                String filepath;
                String mRootpath = MethodHelper.getRootPath(context);

                if (isCompose) {
                    holder.tv_reply_username.setText("You");
                } else {

                    String name = dbHelper.getContactName(uandMeId);
                    if (name != null)
                        holder.tv_reply_username.setText("" + name);
                    else
                        holder.tv_reply_username.setText(uandMeId);
                }

                if (mesg != null) {
                    if (mesg.contains("\n")) {

                        // Newlines become <br> so rendered HTML keeps the line breaks.
                        mesg = mesg.replace("\n", "<br>");

                    }
                    // With a query the text is highlighted through setTextBg; without one it is
                    // rendered from HTML. Both paths split "<image path>&:&<text>" replies into a
                    // server thumbnail and the text after the marker.
                    if (searchString != null && !TextUtils.isEmpty(searchString)) {
                        if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {

                            String funk = mesg.split("&:&")[0];
                            String finalmsg = mesg.split("&:&", -1)[1];
                            holder.iv_thumb.setVisibility(View.VISIBLE);

                            Glide.with(context.getApplicationContext()).load(UandMeApplication.server + funk).into(holder.iv_thumb);

                            Util.setTextBg(context, holder.tv_reply_msg, finalmsg, searchString);
                        } else {
                            Util.setTextBg(context, holder.tv_reply_msg, mesg, searchString);
                        }
                    } else {
                        if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {

                            String funk = mesg.split("&:&")[0];
                            String finalmsg = mesg.split("&:&", -1)[1];

                            holder.iv_thumb.setVisibility(View.VISIBLE);

                            Glide.with(context.getApplicationContext()).load(UandMeApplication.server + funk).into(holder.iv_thumb);

                            holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));
                        } else {
                            holder.tv_reply_msg.setText(Html.fromHtml(mesg));
                        }
                    }
                }
                if (mediaType != null) {
                    // An image reply shows its picture only if the quoted file exists locally, in
                    // the Sent folder for the user's own message or the received folder otherwise;
                    // a missing file leaves the quoted text as it was.
                    if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                        if (isCompose) {
                            filepath = mRootpath + "/Media/Images/Sent" + "/" + mesg;
                        } else {
                            filepath = mRootpath + "/Media/Images" + "/" + mesg;
                        }
                        if (filepath != null && new File(filepath).exists()) {
                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("Image");
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(context).load(new File(filepath)).asBitmap().centerCrop().into(holder.iv_reply_img);

                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        holder.tv_reply_msg.setText("Video " + (size != null ? ("(" + size + ")") : ""));
                        holder.iv_thumb.setImageResource(R.drawable.chat_videolist1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        holder.iv_reply_img.setVisibility(View.VISIBLE);
                        String baseThumb = mChatData.getReplyMediaPath();
                        if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {

                            byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
                            Glide.with(context).load(bytes).asBitmap().centerCrop().into(holder.iv_reply_img);
                        } else {
                            Glide.with(context).load(R.drawable.nopreview).asBitmap().centerCrop().into(holder.iv_reply_img);
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        holder.tv_reply_msg.setText("Voice message " + (size != null ? ("(" + size + ")") : ""));
                        holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO.toString())) {
                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        holder.tv_reply_msg.setText("Audio " + (size != null ? ("(" + size + ")") : ""));
                        holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.DOC.toString())) {
                        // The document name keeps what follows the last underscore, without the
                        // extension, as in the document rows.
                        String fileName = mesg.substring(mesg.lastIndexOf("_") + 1, mesg.length());
                        if (fileName.contains(".")) {
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        holder.tv_reply_msg.setText(fileName);
                        holder.iv_thumb.setImageResource(R.drawable.attachments_documents1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.LOCATION.toString())) {

                        // Location replies parse the quoted JSON and show a static map thumbnail;
                        // invalid JSON leaves the earlier text in place.
                        try {
                            JSONObject obj = new JSONObject(mesg);
                            String locationHistoryString = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=" + 140 +
                                    "x" + 130 + "&sensor=false&maptype" + "=roadmap&markers=color:" + "red|" + obj.getJSONObject
                                    ("locationobject")
                                    .getString("lati") + "," + obj.getJSONObject("locationobject").getString("longi");

                            String mapUrl = locationHistoryString;
                            if (mapUrl != null) {
                                holder.iv_reply_img.setVisibility(View.VISIBLE);
                                UandMeApplication.displayimage(context, mapUrl, holder.iv_reply_img, false, false, 200, 200, null);
                            }
                            holder.iv_thumb.setImageResource(R.drawable.chat_loclist1);
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("Location");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (mediaType.equalsIgnoreCase(MediaType.STICKER.toString())) {
                        holder.tv_reply_msg.setText("Sticker");
                        String url = mChatData.getReplyMediaPath();
                        String imageUrl1;
                        if (url != null && !TextUtils.isEmpty(url)) {

                            // Sticker addresses starting with "http" are used as is, anything else
                            // is prefixed with the server address.
                            if (url.startsWith("http")) {
                                imageUrl1 = url;
                            } else
                                imageUrl1 = UandMeApplication.server + url;
                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            Glide.with(context).load(imageUrl1).asBitmap().into(holder.iv_reply_img);
                        }

                    } else if (mediaType.equalsIgnoreCase(MediaType.VCARD.toString())) {
                        holder.tv_reply_msg.setText("Contact");
                        holder.iv_thumb.setImageResource(R.drawable.profile_username);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        // Contact replies show "Contact: <name>" when the quoted card parses with
                        // a name, otherwise just "Contact".
                        VcfContact.DataContact dc = dbHelper.doImport(mesg, true, context);
                        if (dc != null && dc.getName() != null) {
                            holder.tv_reply_msg.setText("Contact: " + dc.getName());
                        }
                    }  else if (mediaType.equals(MediaType.GIF_IMAGES.toString())) {
                        // GIF replies look in the sent GIF folder first for the user's own message
                        // and in gifimages first for others, each falling back to the other
                        // folder; nothing is shown if neither file exists.
                        if (isCompose) {
                            filepath = mRootpath + "/Media/Gif/Sent" + "/" + mesg;
                            if (!new File(filepath).exists()) {
                                filepath = mRootpath + "/gifimages" + "/" + mesg;
                            }
                        } else {
                            filepath = mRootpath + "/gifimages" + "/" + mesg;
                            if (!new File(filepath).exists()) {
                                filepath = mRootpath + "/Media/Gif/Sent" + "/" + mesg;
                            }
                        }

                        if (filepath != null && new File(filepath).exists()) {
                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("GIF");
                            holder.iv_thumb.setImageResource(R.drawable.gif_icon);
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(context).load(new File(filepath)).asBitmap().centerCrop().into(holder.iv_reply_img);

                        }
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a tapped image or GIF. GIFs go to PreviewGif with their path in gifimages; other media
     * go to MediaViewer with the chat's ids and types, unless the item is still in the ongoing
     * upload queue, in which case only a loading toast appears.
     */
    private void sendDataonClick(ChatData mChatData, String contactProfilePIc) {


        try {
            if (mChatData.getMediaType().equals(MediaType.GIF_IMAGES.toString())) {
                Intent in = new Intent(context, PreviewGif.class);
                String path = MethodHelper.getRootPath(context);
                String filepath = path + "/" + "gifimages" + "/" + mChatData.getMessage();
                in.putExtra("path", filepath);
                in.putExtra("id", mChatData.getMessage());
                in.putExtra("gifrow", "gifrow");
                context.startActivity(in);
            } else {

                if (dbHelper.isInQueue(mChatData.getId(), QueueItemType.UPLOAD_QUEUE, QueueItemStatus.ONGOING)) {
                    Util.showToast(
                            this, Util.getStringResourceByName(this, R.string.loading));
                } else {
                    Intent n = new Intent(this, MediaViewer.class);
                    n.putExtra("usernum", mChatData.getContactUandMeId());
                    n.putExtra("toUandMeId", mChatData.getContactUandMeId());
                    n.putExtra("username", "TestName");
                    n.putExtra("contactProfilePic", contactProfilePIc);
                    n.putExtra("msgId", "" + mChatData.getId());
                    n.putExtra("chatId", (mChatData.getId() + ""));
                    n.putExtra("mediaType", mChatData.getMediaType());
                    n.putExtra("chatType", mChatData.getChatType());
                    startActivity(n);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a document in an external viewer. The sent folder is tried first and the received
     * folder otherwise, the MIME type comes from the file name's extension, and the file must
     * exist inside Media/Documents, which also covers the Sent subfolder. Any error is caught and
     * logged.
     */
    private void displayDocument(ChatData chatData) {
        try{
        String rootPath = Util.getValueFromSharedPreferences("uandmedirectorypath", UandMeApplication.mInstance);
        String mesg = chatData.getMessage();
        String fileName = rootPath + "/" + "Media/Documents/Sent" + "/" + mesg;
        File file = new File(fileName);
        if (!file.exists()) {
            fileName = rootPath + "/" + "Media/Documents" + "/" + mesg;
            file = new File(fileName);
        }
        String contentType;
        // A name without a dot has no MIME type, which makes the method return below without
        // opening anything.
        if (fileName.lastIndexOf(".") != -1) {
            String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            contentType = mime.getMimeTypeFromExtension(ext);
        } else {
            contentType = null;
        }

        if (file.exists() && isInsideFolder(rootPath + "/" + "Media/Documents", file)) {
            // An unknown or wildcard type returns silently with no toast.
            if (TextUtils.isEmpty(contentType) || TextUtils.equals(contentType, "*/*"))
                return;
            Intent target = new Intent();
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            target.setAction(android.content.Intent.ACTION_VIEW);

            // From Android N the file is shared through the FileProvider content URI with a read
            // grant; setFlags replaces the earlier flags there, so only the grant remains. Older
            // versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri fileUri = FileProvider.getUriForFile(this, "com.galsano.letchat.provider", file);
                target.setDataAndType(fileUri, contentType);
            } else {
                target.setDataAndType(Uri.fromFile(file), contentType);
            }

            try {
                // The flag is set before launching so the chat screen can tell a document viewer
                // was opened.
                ChatScreenActivity.isDocOpened = true;
                startActivity(target);

                // After launching, the handlers able to open the intent are listed; when none is
                // found the file is offered again as text/html through a chooser.
                List<ResolveInfo> resInfo = this.getPackageManager().queryIntentActivities(target, 0);
                List<LabeledIntent> intentList = new ArrayList<>();

                if (resInfo.size() > 0) {
                    for (int i = 0; i < resInfo.size(); i++) {
                        ResolveInfo ri = resInfo.get(i);
                        String packageName = ri.activityInfo.packageName;
                        intentList.add(new LabeledIntent(target, packageName, ri.loadLabel(this.getPackageManager()), ri.icon));
                    }
                } else if (intentList.size() <= 1) {
                    target.setDataAndType(Uri.fromFile(file), "text/html");
                    Intent intent = Intent.createChooser(target, "Open File");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "HTML VIEWER IS DISABLED", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (ActivityNotFoundException e) {
                target.setDataAndType(target.getData(), "text/html");
                try {
                    startActivity(target);
                } catch (ActivityNotFoundException e1) {
                    Toast.makeText(context, "HTML VIEWER IS DISABLED", Toast.LENGTH_SHORT).show();
                }
            }

        } else
            Toast.makeText(context, "File path is incorrect.", Toast.LENGTH_LONG).show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
