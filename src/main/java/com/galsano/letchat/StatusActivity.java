/*
 * Lets the user compose a status message, post it to the app's server, and optionally share it to
 * connected social services. onCreate wires the views through initView and shows a share row for
 * each service according to flags from MethodHelper. The done button then starts StatusAsyncTask,
 * whose background statusServiceReq posts the text and sticker path, and it starts
 * SocialShareIntentService once for each checked, logged-in service. Results come back on two
 * paths: the task's onPostExecute saves the sticker path and finishes, while StatusReceiver
 * delivers each service's outcome to onReceiveResult, which awards reward points or shows errors.
 * The compose field, filePath from the sticker picker and the shared preferences hold the state
 * these steps share.
 */
package com.galsano.letchat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.plus.PlusShare;
import com.galsano.letchat.async.IHTTPCallback;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.fragment.MyWallListFragment;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.socialhub.SocialLoginCheck;
import com.galsano.letchat.socialhub.SocialShareIntentService;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as listener for emoji grid taps and backspace, for HTTP results through resultService,
 * for share-service results through StatusReceiver, and for paste events from the compose field.
 */
public class StatusActivity extends BaseActivity implements
        EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener, IHTTPCallback,
        Constants, StatusReceiver.Receiver, EmojiconEditText.OnPasteClickedListener {
    /**
     * Shows the sticker saved under the statusurl preference; initView hides it when no path is
     * stored.
     */
    private ImageView smiley_icon_status;
    private ListView listView;
    /**
     * Holds the status being composed. It is read when posting, changed by paste, emoji input and
     * suggestion taps, and cleared after a successful post.
     */
    private EmojiconEditText et_compose;

    /**
     * Per-service share toggles. initView makes each one clickable only when that service reports
     * a login, and the done handler shares to each box that is checked; the Google+ box has no
     * login gate.
     */
    private CheckBox facebookCheckBox, twitterCheckBox, linkedinCheckBox,
            tumblrcheckbox, gpluscheckbox;

    /**
     * Labels for the share rows; a logged-in service's label is recoloured and set bold in
     * initView.
     */
    private TextView tv_status, text_fb, text_tweet, text_linkedin,
            text_gplus, text_tumblr, your_current_status, tv_status_header;
    private ImageView ivSmileyIcon, iv_sticker_history, status_done;
    private LinearLayout emoticonsCover;
    /**
     * Saved status suggestions shown in the list; initView replaces this list with the one from
     * MethodHelper.getStatusMessages.
     */
    private List<String> statusList = new ArrayList<>();
    private StatusListAdapter statusListAdapter;
    /**
     * Default shared preferences, which supply enter_send, mystatusmsg and statusurl;
     * StatusAsyncTask writes statusurl after a successful post.
     */
    private SharedPreferences settings_pref;
    /**
     * Row containers, one per service. onCreate hides a row whose MethodHelper flag is not "true",
     * and a row's click explains a missing login.
     */
    private LinearLayout back_home, facebook_normal, twitter_normal,
            tumblr_normal, linkedin_normal, googleplus_normal;

    /**
     * Progress indicator shown while StatusAsyncTask runs; onPause dismisses and clears it, so
     * every user of it checks for null first.
     */
    private TransparentProgressDialog progressDialog;
    /**
     * Service visibility flags kept as strings and compared with "true" ignoring case.
     */
    private String fb, twit, link, plus, tumb;
    /**
     * Divider views shown or hidden together with their service rows; Tumblr has no divider.
     */
    private View fb_view, twt_view, link_view, plus_view;
    private Context mContext;
    private UandMeDbHelper dbHelper;
    private Typeface mRegular;
    private InputMethodManager imm;
    private AppAlertDialog appAlertDialog;
    /**
     * Receives replies from SocialShareIntentService; each share intent carries it under the
     * receiver extra, and it routes results to onReceiveResult.
     */
    private StatusReceiver mReceiver;

    /**
     * Sets up shared helpers before initView, because initView applies mRegular and reads
     * settings_pref; the visibility block runs after initView, since it needs the row views that
     * initView finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        dbHelper = UandMeApplication.getDBInstance(this);
        mRegular = Util.getBold(mContext);
        appAlertDialog = new AppAlertDialog(this);
        settings_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        // Above Gingerbread, replaces the main thread's StrictMode policy with one that permits
        // everything, so disk and network calls made on this thread are not flagged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // The Handler is created on the main thread, so results from the share service are posted
        // there and onReceiveResult can touch views directly.
        mReceiver = new StatusReceiver(new Handler());
        mReceiver.setReceiver(this);
        twit = MethodHelper.getTwitter(mContext);
        fb = MethodHelper.getFacebook(mContext);
        link = MethodHelper.getLinkdin(mContext);
        plus = MethodHelper.getGplus(mContext);
        tumb = MethodHelper.getTumblr(mContext);

        // A row and its divider are shown only when the flag equals "true" ignoring case, and any
        // other value hides both. Example: "TRUE" shows the Facebook row, while "false" hides it.
        if (fb.equalsIgnoreCase("true")) {
            facebook_normal.setVisibility(View.VISIBLE);
            fb_view.setVisibility(View.VISIBLE);
        } else {
            facebook_normal.setVisibility(View.GONE);
            fb_view.setVisibility(View.GONE);
        }
        if (twit.equalsIgnoreCase("true")) {
            twitter_normal.setVisibility(View.VISIBLE);
            twt_view.setVisibility(View.VISIBLE);
        } else {
            twitter_normal.setVisibility(View.GONE);
            twt_view.setVisibility(View.GONE);
        }
        if (link.equalsIgnoreCase("true")) {
            linkedin_normal.setVisibility(View.VISIBLE);
            link_view.setVisibility(View.VISIBLE);
        } else {
            linkedin_normal.setVisibility(View.GONE);
            link_view.setVisibility(View.GONE);
        }
        if (plus.equalsIgnoreCase("true")) {
            googleplus_normal.setVisibility(View.VISIBLE);
            plus_view.setVisibility(View.VISIBLE);
        } else {
            googleplus_normal.setVisibility(View.GONE);
            plus_view.setVisibility(View.GONE);
        }
        // Tumblr has no divider view, so only its row is toggled.
        if (tumb.equalsIgnoreCase("true")) {
            tumblr_normal.setVisibility(View.VISIBLE);
        } else {
            tumblr_normal.setVisibility(View.GONE);
        }
    }

    /**
     * Drops view references after super.onDestroy. The progress dialog is only cleared here,
     * because onPause has already dismissed it before destruction.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog = null;
        }
        super.onDestroy();
        back_home = null;
        emoticonsCover = null;
        status_done = null;
        ivSmileyIcon = null;
        iv_sticker_history = null;
        smiley_icon_status = null;
        et_compose = null;
        // Removes the list's row views without a layout pass; the list field itself is not
        // cleared.
        if (listView != null) {
            listView.removeAllViewsInLayout();
        }
        facebookCheckBox = null;
        twitterCheckBox = null;
        linkedinCheckBox = null;
        tumblrcheckbox = null;
        gpluscheckbox = null;
        tv_status = null;
        text_fb = null;
        text_tweet = null;
        text_linkedin = null;
        text_gplus = null;
        text_tumblr = null;
        your_current_status = null;
        facebook_normal = null;
        twitter_normal = null;
        tumblr_normal = null;
        linkedin_normal = null;
        googleplus_normal = null;
        fb_view = null;
        twt_view = null;
        link_view = null;
        plus_view = null;
    }

    /**
     * Dismisses and releases the progress dialog so it does not outlive the visible window;
     * StatusAsyncTask.onPostExecute checks for null because of this.
     */
    @Override
    protected void onPause() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onPause();
    }

    /**
     * Goes back first, then, if the main tab pager's drawer exists, clears MyWallListFragment's
     * refresh flag and closes the drawer, the same steps the home button takes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (AppmainTabpager.drawer != null) {
            MyWallListFragment.isRefresh = false;
            AppmainTabpager.drawer.closeDrawers();
        }
    }

    /**
     * Finds and styles the views, loads suggestions and the saved status, and installs the click
     * listeners. It must run after settings_pref and mRegular are set in onCreate, and before the
     * visibility block there uses the row views.
     */
    private void initView() {

        back_home = (LinearLayout) findViewById(R.id.home);
        status_done = (ImageView) findViewById(R.id.done);
        facebookCheckBox = (CheckBox) findViewById(R.id.facebook_check);
        twitterCheckBox = (CheckBox) findViewById(R.id.twitter_check);
        linkedinCheckBox = (CheckBox) findViewById(R.id.linkedin_check);
        tumblrcheckbox = (CheckBox) findViewById(R.id.tumblr_check);
        gpluscheckbox = (CheckBox) findViewById(R.id.gplus_check);
        et_compose = (EmojiconEditText) findViewById(R.id.et_compose);
        et_compose.setTypeface(mRegular);
        // Registers this activity as paste listener, which routes pastes to onPasteClicked;
        // another paste listener is registered at the end of this method.
        et_compose.registerPaste(this);
        your_current_status = (TextView) findViewById(R.id.your_current_status);
        your_current_status.setTypeface(mRegular);
        String username = MethodHelper.getMasterContactName(mContext);
        et_compose.setHint("What's up, " + username + "?");

        ivSmileyIcon = (ImageView) findViewById(R.id.smiley_icon);
        emoticonsCover = (LinearLayout) findViewById(R.id.footer_for_emoticons);
        iv_sticker_history = (ImageView) findViewById(R.id.iv_sticker_history);
        smiley_icon_status = (ImageView) findViewById(R.id.smiley_icon_status);

        listView = (ListView) findViewById(R.id.status_listview);
        tv_status_header = (TextView) findViewById(R.id.tv_status_header);
        tv_status_header.setTypeface(mRegular);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_status.setTypeface(mRegular);
        fb_view = findViewById(R.id.fb_view);
        twt_view = findViewById(R.id.twt_view);
        link_view = findViewById(R.id.link_view);
        plus_view = findViewById(R.id.plus_view);

        MethodHelper.loadDefaultStatusMessages(this);
        statusList = MethodHelper.getStatusMessages(this);
        statusListAdapter = new StatusListAdapter();
        listView.setAdapter(statusListAdapter);

        // With the enter_send preference on, the keyboard's action key is Send; otherwise no IME
        // action is requested.
        boolean isSend = settings_pref.getBoolean("enter_send", false);
        if (isSend) {
            et_compose.setImeOptions(EditorInfo.IME_ACTION_SEND);
        } else {
            et_compose.setImeOptions(EditorInfo.IME_ACTION_NONE);
        }

        // The last posted status and sticker path come from preferences written after earlier
        // successful posts.
        String statusStr = settings_pref.getString("mystatusmsg", "");
        String url = settings_pref.getString("statusurl", "");
        // A stored path is relative: Glide loads UandMeApplication.server followed by the path.
        // Example: a server value "S/" and a path "a.png" load "S/a.png". An empty path hides the
        // icon.
        if (url != null && !TextUtils.isEmpty(url)) {
            Glide.with(getApplicationContext()).load(UandMeApplication.server + url).into(smiley_icon_status);
        } else {
            smiley_icon_status.setVisibility(View.GONE);
        }
        // Shows the saved status, or a fixed availability line when none was saved; the hint is
        // the same on both branches.
        if (statusStr != null && statusStr.length() > 0) {
            tv_status.setText("" + statusStr);
            et_compose.setHint("What's up, " + username + "?");
        } else {
            tv_status.setText("Hey! I am available to chat with you.");
            et_compose.setHint("What's up, " + username + "?");
        }

        // Tapping a suggestion copies its text into the compose field and moves the cursor to the
        // end, so typing continues after it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                et_compose.setText("" + statusList.get(position));
                et_compose.setSelection(et_compose.getText().length());

            }
        });

        // Opens the sticker picker with request code 2; onActivityResult applies the choice only
        // when the picker also returns result code 2.
        iv_sticker_history.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(StatusActivity.this,
                        StatusElements.class);
                startActivityForResult(i, 2);
            }
        });

        // These four views share clickListener, which switches on the view id.
        et_compose.setOnClickListener(clickListener);
        back_home.setOnClickListener(clickListener);
        status_done.setOnClickListener(clickListener);
        ivSmileyIcon.setOnClickListener(clickListener);

        text_fb = (TextView) findViewById(R.id.text_fb);
        text_fb.setTypeface(mRegular);
        text_tweet = (TextView) findViewById(R.id.text_tweet);
        text_tweet.setTypeface(mRegular);
        text_linkedin = (TextView) findViewById(R.id.text_linkedin);
        text_linkedin.setTypeface(mRegular);
        text_tumblr = (TextView) findViewById(R.id.text_tumblr);
        text_tumblr.setTypeface(mRegular);
        text_gplus = (TextView) findViewById(R.id.text_gplus);
        text_gplus.setTypeface(mRegular);

        facebook_normal = (LinearLayout) findViewById(R.id.facebook_normal);
        twitter_normal = (LinearLayout) findViewById(R.id.twitter_normal);
        linkedin_normal = (LinearLayout) findViewById(R.id.linkedin_normal);
        googleplus_normal = (LinearLayout) findViewById(R.id.googleplus_normal);
        tumblr_normal = (LinearLayout) findViewById(R.id.tumblr_normal);

        // A service's checkbox is clickable only when that service is logged in, and a logged-in
        // service also gets a brand colour and a bold label. The row listener below checks the
        // login again at click time.
        if (SocialLoginCheck.isFBLoggedInAlready(mContext)) {
            facebookCheckBox.setClickable(true);
            text_fb.setTextColor(Color.parseColor("#3A589B"));
            text_fb.setTypeface(text_fb.getTypeface(), Typeface.BOLD);
        } else {
            facebookCheckBox.setClickable(false);
        }
        // Clicking the row while logged out explains how to connect the account and clears the
        // checkbox; while logged in the click does nothing here.
        facebook_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SocialLoginCheck.isFBLoggedInAlready(mContext)) {
                } else {
                    Toast.makeText(
                            mContext,
                            "Please Login to FaceBook use Connected Accounts",
                            Toast.LENGTH_SHORT).show();
                    facebookCheckBox.setChecked(false);
                }
            }
        });

        // Same gating as Facebook: Twitter's checkbox becomes clickable and its label coloured and
        // bold only when it is logged in.
        if (SocialLoginCheck.isTwitterLoggedInAlready(mContext)) {
            text_tweet.setTextColor(Color.parseColor("#598DCA"));
            text_tweet.setTypeface(text_tweet.getTypeface(), Typeface.BOLD);
            twitterCheckBox.setClickable(true);
        } else {
            twitterCheckBox.setClickable(false);
        }
        twitter_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SocialLoginCheck.isTwitterLoggedInAlready(mContext)) {
                } else {
                    twitterCheckBox.setChecked(false);
                    Toast.makeText(
                            mContext,
                            "Please Login to Twitter use Connected Accounts",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same gating for LinkedIn.
        if (SocialLoginCheck.isLinkedInLoggedInAlready(mContext)) {
            text_linkedin.setTextColor(Color.parseColor("#007BB6"));
            text_linkedin
                    .setTypeface(text_linkedin.getTypeface(), Typeface.BOLD);
            linkedinCheckBox.setClickable(true);
        } else {
            linkedinCheckBox.setClickable(false);
        }
        linkedin_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SocialLoginCheck.isLinkedInLoggedInAlready(mContext)) {
                } else {
                    linkedinCheckBox.setChecked(false);
                    Toast.makeText(mContext,
                            "Please Login to Linkedin use Connected Accounts",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same gating for Tumblr; the Google+ checkbox gets no such step and stays clickable.
        if (SocialLoginCheck.isTumblrLoggedInAlready(mContext)) {
            text_tumblr.setTextColor(Color.parseColor("#3E5169"));
            text_tumblr.setTypeface(text_tumblr.getTypeface(), Typeface.BOLD);
            tumblrcheckbox.setClickable(true);
        } else {
            tumblrcheckbox.setClickable(false);
        }
        tumblr_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SocialLoginCheck.isTumblrLoggedInAlready(mContext)) {
                } else {
                    tumblrcheckbox.setChecked(false);
                    Toast.makeText(mContext,
                            "Please Login to Tumblr use Connected Accounts",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        // Forwards paste events to onPaste, which, unlike onPasteClicked, leaves the input type
        // alone and clamps the cursor to the text length.
        et_compose.registerPaste(new EmojiconEditText.OnPasteClickedListener() {
            @Override
            public void onPasteClicked(boolean isPaste) {
                onPaste();
            }
        });
    }

    /**
     * Reports whether the Google+ app package is on the device: getApplicationInfo throws
     * NameNotFoundException when the package is absent.
     */
    private boolean isGooglePlusInstalled() {
        boolean isInstalled = false;

        try {
            getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * Inserts clipboard text into the compose field in place of the selection, or appends it when
     * nothing is selected. Before Honeycomb it uses the plain-text clipboard; from Honeycomb on it
     * prefers the clip's HTML, falls back to its plain text, and renders it through Html.fromHtml.
     * Any exception is caught and printed.
     */
    @Override
    public void onPasteClicked(boolean isPaste) {
        try {
            int startSelection = et_compose.getSelectionStart();
            int endSelection = et_compose.getSelectionEnd();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                String pasteText = clipboard.getText().toString();
                if (pasteText == null || TextUtils.isEmpty(pasteText)) {
                    return;
                }
                // No usable selection, meaning a start below zero or an end not past the start (a
                // plain cursor): append the text and move the cursor to the end.
                if (startSelection < 0 || endSelection <= startSelection) {
                    et_compose.append(pasteText);
                    et_compose.setInputType(524464);
                    et_compose.setSelection(et_compose.getText().length());
                } else {
                    // A selection is present: replace it and put the cursor right after the pasted
                    // text. Example: "hello world" with 6..11 selected and "there" pasted becomes
                    // "hello there", with the cursor at 6 + 5 = 11.
                    String text = et_compose.getText()
                            .toString()
                            .substring(startSelection, endSelection);
                    // An empty selected range falls back to appending.
                    if (text == null || TextUtils.isEmpty(text)) {
                        et_compose.append(pasteText);
                        et_compose.setInputType(524464);
                        et_compose.setSelection(et_compose.getText().length());
                    } else {
                        int _startSelection = startSelection;
                        _startSelection += pasteText.length();
                        pasteText = et_compose.getText()
                                .replace(startSelection, endSelection, pasteText).toString();
                        et_compose.setText(pasteText);
                        et_compose.setInputType(524464);
                        et_compose.setSelection(_startSelection);
                    }
                }
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the first item of the primary clip is pasted.
                if (clipboard.hasPrimaryClip()) {
                    ClipData.Item pc = clipboard.getPrimaryClip().getItemAt(0);
                    // HTML text keeps its formatting; when the clip has none, its plain text is
                    // used, and an empty result ends the paste with no change.
                    String pasteText = pc.getHtmlText();
                    if (pasteText == null || TextUtils.isEmpty(pasteText)) {
                        pasteText = pc.getText().toString();
                    }
                    if (pasteText == null || TextUtils.isEmpty(pasteText)) {
                        return;
                    }
                    // Newlines become <br> so Html.fromHtml keeps the line breaks instead of
                    // collapsing them into spaces.
                    if (pasteText.contains("\n")) {
                        pasteText = pasteText.replace("\n", "<br>");
                    }
                    if (startSelection < 0 || endSelection <= startSelection) {
                        et_compose.append(Html.fromHtml(pasteText));
                        et_compose.setRawInputType(524433);
                        et_compose.setSelection(et_compose.getText().length());
                    } else {
                        String text = et_compose.getText()
                                .toString()
                                .substring(startSelection, endSelection);
                        if (text == null || TextUtils.isEmpty(text)) {
                            et_compose.append(Html.fromHtml(pasteText));
                            et_compose.setInputType(524464);
                            et_compose.setSelection(et_compose.getText().length());
                        } else {
                            // Here the cursor is advanced by the length of the clip string itself,
                            // tags included. The clip string is spliced into the editable, and
                            // then the whole text is converted to HTML and back.
                            int _startSelection = startSelection;
                            _startSelection += pasteText.length();
                            pasteText = Html.toHtml(
                                    et_compose.getText().replace(startSelection,
                                            endSelection, pasteText)).toString();
                            // Html.toHtml wraps text in <p dir="ltr">...</p> and adds newlines.
                            // These are removed so that converting back with fromHtml does not add
                            // paragraph breaks around the text.
                            if (pasteText
                                    .contains("<p dir=\"ltr\">")) {
                                pasteText = pasteText.replace("<p dir=\"ltr\">", "");
                            }
                            if (pasteText
                                    .contains("</p>")) {
                                pasteText = pasteText.replace("</p>",
                                        "");
                            }
                            if (pasteText.contains("\n")) {
                                pasteText = pasteText.replace("\n", "");
                            }
                            et_compose.setText(Html
                                    .fromHtml(pasteText));
                            et_compose.setInputType(524464);
                            et_compose
                                    .setSelection(_startSelection);
                        }
                    }
                } else {
                    // Without a primary clip, the user is told there is nothing to paste.
                    Toast.makeText(mContext, "Nothing to Paste", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * HTTP callback that expects a JSONObject with an upper-case STATUS key. On success it saves
     * the text as mystatusmsg, adds it to the suggestions, stores a wall entry when the reply
     * carries MYWALLID and WALL_DATE, clears the field and finishes; otherwise it toasts the
     * server's status text. A result that is not a JSONObject throws ClassCastException, which the
     * outer handler catches.
     */
    @Override
    public void resultService(Object result, String code) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (result != null) {
                String serverResponse;
                try {
                    JSONObject jsa = (JSONObject) result;
                    serverResponse = jsa.getString("STATUS");
                    String number = MethodHelper.getMasterContact(this);
                    String imei = MethodHelper.getIMEI(this);

                    if (serverResponse.equalsIgnoreCase("success")) {

                        // The text is read before the field is cleared further down, since both
                        // the preference and the wall entry need it.
                        String statusMesg = et_compose.getText().toString()
                                .trim();
                        SharedPreferences preferences = PreferenceManager
                                .getDefaultSharedPreferences(this);
                        SharedPreferences.Editor ed = preferences.edit();
                        ed.putString("mystatusmsg", statusMesg);

                        ed.apply();
                        MethodHelper.addStatusMessage(this, statusMesg);
                        Toast.makeText(
                                StatusActivity.this,
                                Util.getStringResourceByName(this,
                                        R.string.status_updated_success),
                                Toast.LENGTH_SHORT).show();

                        String profileUrl = Util.getValueFromSharedPreferences("profile_pic_url", this);
                        if (profileUrl == null) {
                            profileUrl = "";
                        }

                        if (jsa.has("MYWALLID")) {
                            int myWallId = jsa.getInt("MYWALLID");
                            String wallDate = jsa.getString("WALL_DATE");

                            // A wall entry is written only for a positive id and a non-empty date;
                            // both of its media fields get the server prefix plus filePath.
                            if (myWallId > 0 && wallDate != null && !TextUtils.isEmpty(wallDate)) {
                                MyWall myWall = new MyWall(myWallId, wallDate, statusMesg, UandMeApplication.server + filePath, UandMeApplication.server + filePath, "", "Me", number, imei, profileUrl,
                                        "", MediaType.STATUS.toString(), 0, 0, -1, true,
                                        false, "", "", "", "", false, "", false,
                                        0, false, "", "", "", "",
                                        "", "", 0, 0, 0);
                                // The entry goes to the local database first, then a broadcast
                                // carrying it with isMyPost set to true asks the wall list to
                                // refresh.
                                UandMeApplication.getDBInstance(this).insertOrUpdateWallList(myWall);

                                Intent refreshstatus = new Intent(
                                        "com.galsano.letchat.fragment.refreshmywalllist");
                                refreshstatus.putExtra("isMyPost", true);
                                refreshstatus.putExtra("wall", myWall);
                                getApplicationContext().sendBroadcast(
                                        refreshstatus);
                            }
                        }
                        et_compose.setText("");
                        statusListAdapter.notifyDataSetChanged();

                        finish();
                    } else {
                        // A non-success status is shown as the server sent it, and the screen
                        // stays open so the user can retry.
                        Toast.makeText(StatusActivity.this, "" + serverResponse,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the tapped emoji into the compose field at its cursor through the emoji library.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(et_compose, emojicon);
    }

    /**
     * Deletes the character or emoji before the cursor in the compose field.
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(et_compose);
    }

    /**
     * Supplies this activity as the context for the HTTP callback interface.
     */
    @Override
    public Context getAppContext() {
        return this;
    }

    /**
     * Shared handler for the home button, the done button, the smiley icon and the compose field,
     * dispatched by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Home closes the drawer, the same steps as onBackPressed, and finishes without
                // posting anything.
                case R.id.home:
                    if (AppmainTabpager.drawer != null) {
                        MyWallListFragment.isRefresh = false;
                        AppmainTabpager.drawer.closeDrawers();
                    }
                    finish();
                    break;
                case R.id.done:

                    // Trims the text; an empty result stops with a prompt before any network work
                    // starts.
                    String statusMesg = et_compose.getText().toString().trim();
                    if (statusMesg == null || TextUtils.isEmpty(statusMesg)) {
                        statusMesg = "";
                    }
                    if (statusMesg == null || TextUtils.isEmpty(statusMesg)) {
                        Toast.makeText(
                                StatusActivity.this,
                                Util.getStringResourceByName(StatusActivity.this, R.string.enterstatusmsg),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Without a network, the alert dialog explains this and nothing is posted or
                    // shared.
                    if (!Util.isNetworkAvailable(getApplicationContext())) {
                        appAlertDialog.show(Util.getStringResourceByName(StatusActivity.this, R.string.nointernet));
                        return;
                    }
                    // From Honeycomb on, the task runs on the thread pool so it is not queued
                    // behind other serial tasks; earlier versions use plain execute.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new StatusAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new StatusAsyncTask().execute();
                    }
                    // Sharing starts right after the post task, without waiting for it. Each
                    // checked, logged-in service gets its own SocialShareIntentService call
                    // carrying the text, a blank MyWall and mReceiver for the reply. A service
                    // that is checked but logged out shows a toast and finishes the screen while
                    // the post task keeps running.
                    if (facebookCheckBox.isChecked()) {
                        if (SocialLoginCheck.isFBLoggedInAlready(mContext)) {
                            Intent in = new Intent(StatusActivity.this, SocialShareIntentService.class);
                            in.putExtra("status", true);
                            in.putExtra("wallid", new MyWall());
                            in.putExtra("position", -1);
                            in.putExtra("filetype", "text");
                            in.putExtra("cloudname", "Facebook");
                            in.putExtra("receiver", mReceiver);
                            in.putExtra("data", statusMesg);
                            startService(in);
                        } else {
                            Util.showToast(
                                    mContext,
                                    Util.getStringResourceByName(StatusActivity.this, R.string.fb_not_loggedin));
                            finish();
                        }
                    }
                    // Twitter's intent marks an update that is not an invite and carries no
                    // position, unlike the other services' intents.
                    if (twitterCheckBox.isChecked()) {
                        if (SocialLoginCheck.isTwitterLoggedInAlready(mContext)) {
                            Intent in = new Intent(StatusActivity.this, SocialShareIntentService.class);
                            in.putExtra("update", true);
                            in.putExtra("invite", false);
                            in.putExtra("wallid", new MyWall());
                            in.putExtra("data", statusMesg);
                            in.putExtra("filetype", "text");
                            in.putExtra("cloudname", "Twitter");
                            in.putExtra("receiver", mReceiver);
                            startService(in);
                        } else {
                            Util.showToast(
                                    mContext,
                                    Util.getStringResourceByName(StatusActivity.this, R.string.tw_not_loggedin));
                            finish();
                        }
                    }
                    if (linkedinCheckBox.isChecked()) {

                        if (SocialLoginCheck.isLinkedInLoggedInAlready(mContext)) {
                            Intent in = new Intent(StatusActivity.this, SocialShareIntentService.class);
                            in.putExtra("status", true);
                            in.putExtra("wallid", new MyWall());
                            in.putExtra("position", -1);
                            in.putExtra("filetype", "text");
                            in.putExtra("cloudname", "Linkedin");
                            in.putExtra("receiver", mReceiver);
                            in.putExtra("data", statusMesg);
                            startService(in);

                        } else {
                            Util.showToast(
                                    mContext,
                                    Util.getStringResourceByName(StatusActivity.this, R.string.ln_not_loggedin));
                            finish();
                        }
                    }

                    // Tumblr's login is checked with the application context, and its logged-out
                    // message is a fixed string rather than a string resource.
                    if (tumblrcheckbox.isChecked()) {
                        if (SocialLoginCheck
                                .isTumblrLoggedInAlready(getApplicationContext())) {
                            Intent in = new Intent(StatusActivity.this, SocialShareIntentService.class);
                            in.putExtra("status", true);
                            in.putExtra("wallid", new MyWall());
                            in.putExtra("position", -1);
                            in.putExtra("filetype", "text");
                            in.putExtra("cloudname", "Tumblr");
                            in.putExtra("receiver", mReceiver);
                            in.putExtra("data", statusMesg);
                            startService(in);

                        } else {
                            Util.showToast(
                                    mContext,
                                    "Please Login to Tumblr use Connected Accounts");
                            finish();
                        }
                    }
                    // Google+ sharing goes through the installed app's share intent under request
                    // code 444, which onActivityResult does not act on. Without the app, a dialog
                    // offers to install it.
                    if (gpluscheckbox.isChecked()) {
                        try {
                            if (isGooglePlusInstalled()) {
                                PlusShare.Builder builder = new PlusShare.Builder(mContext);
                                builder.setType("text/plain").setText(statusMesg);
                                StatusActivity.this.startActivityForResult(builder.getIntent(), 444);
                            } else {
                                showConfirmationDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                // Toggles between the emoji panel and the keyboard. Closing the panel forces the
                // keyboard up and shows the smile icon; opening it hides the keyboard and shows
                // the keypad icon.
                case R.id.smiley_icon:
                    if (emoticonsCover.getVisibility() == View.VISIBLE) {
                        imm.toggleSoftInputFromWindow(
                                et_compose.getApplicationWindowToken(),
                                InputMethodManager.SHOW_FORCED, 0);
                        ivSmileyIcon.setImageResource(R.drawable.smile_status);
                        emoticonsCover.setVisibility(View.GONE);
                    } else {
                        imm.hideSoftInputFromWindow(et_compose.getWindowToken(),
                                0);
                        ivSmileyIcon.setImageResource(R.drawable.keypad);
                        emoticonsCover.setVisibility(View.VISIBLE);
                    }

                    break;

                // Tapping the field while the panel is open closes the panel and restores the
                // smile icon. The hide call uses HIDE_IMPLICIT_ONLY, so it does not dismiss a
                // keyboard that was shown explicitly.
                case R.id.et_compose:
                    if (emoticonsCover.getVisibility() == View.VISIBLE) {
                        ivSmileyIcon.setImageResource(R.drawable.smile_status);
                        emoticonsCover.setVisibility(View.GONE);
                        imm.hideSoftInputFromWindow(
                                et_compose.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                    break;
            }
        }
    };

    /**
     * Sticker path chosen in the picker, relative to UandMeApplication.server, and null until a
     * pick arrives. It is sent as StatusPath, stored on wall entries, and saved as statusurl after
     * a successful post. While null, string concatenation with the server yields the server text
     * followed by the word null.
     */
    String filePath;

    /**
     * Handles the sticker picker. It acts only when the request and result codes are equal and
     * both are 2, copying selectedstring into the field and keeping the path from the extra named
     * position. Other requests, including the Google+ share, are ignored. In that case data must
     * be non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == resultCode) {
            if (requestCode == 2) {
                String selectedstring = data
                        .getStringExtra("selectedstring");
                filePath = data.getStringExtra("position");
                et_compose.setText(selectedstring);
                et_compose.setSelection(et_compose.getText().length());
                // Previews the chosen sticker on the history button, using the same server prefix
                // as the saved-status icon.
                Glide.with(getApplicationContext()).load(UandMeApplication.server + filePath).into(iv_sticker_history);
            }

        }
    }

    /**
     * Runs on StatusAsyncTask's worker thread. It posts the trimmed compose text, the device IMEI,
     * the contact number and the server-prefixed sticker path to UpdateUserStatus, then parses the
     * reply. It returns true only when the reply's Status is success; empty text, a null reply or
     * any exception gives false. On success it also writes preferences, the suggestion list,
     * reward points and a wall entry.
     */
    public boolean statusServiceReq() {
        String result = "", flag = "statusupdated", serverResponse;

        String mstatusMesg = et_compose.getText().toString().trim();
        if (mstatusMesg != null && !TextUtils.isEmpty(mstatusMesg)) {
            String number = MethodHelper.getMasterContact(mContext);
            String imei = MethodHelper.getIMEI(mContext);
            result = "";

            try {
                JSONObject obj = new JSONObject();
                obj.put("ImeiNo", imei);
                obj.put("MobileNo", number);
                obj.put("Status", mstatusMesg);
                obj.put("StatusPath", UandMeApplication.server + filePath);
                // The social flags are sent as the string false; sharing is handled separately
                // through SocialShareIntentService.
                obj.put("IsFaceBook", "false");
                obj.put("IsTwitter", "false");
                obj.put("Flag", flag);

                // If building or sending fails, result stays empty; parsing that below throws
                // JSONException, so the method returns false.
                result = MethodHelper.getServiceResponse_ClientMsgs(obj, "UpdateUserStatus");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result != null) {
                try {
                    JSONObject jsa = new JSONObject(result);
                    if (jsa != null && jsa.length() > 0) {
                        // This reply uses the mixed-case Status key, unlike the STATUS key read in
                        // resultService.
                        serverResponse = jsa.getString("Status");

                        if (serverResponse != null && serverResponse.equalsIgnoreCase("success")) {

                            String statusMesg = et_compose.getText().toString().trim();
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                            SharedPreferences.Editor ed = preferences.edit();
                            ed.putString("mystatusmsg", statusMesg);
                            ed.apply();
                            MethodHelper.addStatusMessage(this, statusMesg);
                            String profileUrl = Util.getValueFromSharedPreferences("profile_pic_url", this);
                            if (profileUrl == null) {
                                profileUrl = "";
                            }

                            // A non-empty RewardPoints value replaces TTLPOINTS in the private
                            // points preferences, and a profile-update broadcast is sent.
                            if (jsa.has("RewardPoints")) {
                                String points = jsa.getString("RewardPoints");
                                if (points != null && !TextUtils.isEmpty(points)) {
                                    String prefName = "points";
                                    SharedPreferences sharedPreference = getSharedPreferences(prefName, MODE_PRIVATE);
                                    sharedPreference.edit().putString("TTLPOINTS", points).apply();
                                    Util.broadcast_updateProfile(UandMeApplication.mInstance);
                                }
                            }
                            if (jsa.has("WallId")) {
                                int myWallId = jsa.getInt("WallId");
                                String wallDate = jsa.getString("WallDate");

                                if (myWallId > 0 && wallDate != null && !TextUtils.isEmpty(wallDate)) {
                                    // Unlike resultService, this entry stores filePath without the
                                    // server prefix and leaves the fourth field empty.
                                    MyWall myWall = new MyWall(myWallId, wallDate, statusMesg, "", filePath, "", "Me", number, imei, profileUrl, "", MediaType.STATUS.toString(), 0,
                                            0, -1, true, false, "", "", "", "", false,
                                            "", false, 0, false, "", "", "",
                                            "", "", "", 0, 0, 0);
                                    UandMeApplication.getDBInstance(this).insertOrUpdateWallList(myWall);
                                    Intent refreshstatus = new Intent("com.galsano.letchat.fragment.refreshmywalllist");
                                    refreshstatus.putExtra("isMyPost", true);
                                    refreshstatus.putExtra("wall", myWall);
                                    getApplicationContext().sendBroadcast(refreshstatus);
                                }
                            }
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Short toast through the application context; used for share results and reward messages.
     */
    private void toast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Handles SocialShareIntentService replies, and resultData must carry cloudname. Code 2 is a
     * failure: the service's errormessage is shown for Twitter, Facebook or LinkedIn, with names
     * compared ignoring case, but not for Tumblr. Code 1 is a success and awards points with a
     * per-service token; for example, Twitter gives TWIT_STATUS_UPDATE. Other codes are ignored.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        String mclodname = resultData.getString("cloudname");
        switch (resultCode) {
            case 2:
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
            case 1:
                if (mclodname.equalsIgnoreCase("Facebook")) {
                    updteRewardPoints("FB_STATUS_UPDATE", mclodname);
                } else if (mclodname.equalsIgnoreCase("Twitter")) {
                    updteRewardPoints("TWIT_STATUS_UPDATE", mclodname);
                } else if (mclodname.equalsIgnoreCase("Linkedin")) {
                    updteRewardPoints("LINKEDIN_STATUS_UPDATE", mclodname);
                } else if (mclodname.equalsIgnoreCase("Tumblr")) {
                    updteRewardPoints("TUMBLR_STATUS_UPDATE", mclodname);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Dismisses a leftover progress dialog when the screen returns; the reference is kept here,
     * unlike in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Requests reward points for a successful share, using the token chosen in onReceiveResult,
     * then toasts; nothing from updatePointsTask is read before the toast.
     */
    private void updteRewardPoints(String token, String mclod) {
        MethodHelper.updatePointsTask(MethodHelper.getIMEI(this), MethodHelper.getMasterContact(this), token, "false");

        toast("Status updated on   " + mclod + "  Rewardpoints Added successfully");
    }

    /**
     * Layout id supplied to BaseActivity for this screen.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_status;
    }

    /**
     * Adapter over statusList; each row shows one suggestion in the bold typeface. getItem and
     * getItemId both return the position, so the item click listener reads the text from
     * statusList itself.
     */
    private class StatusListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return statusList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, which is why the
            // ViewHolder and InflateParams lint warnings are suppressed.
            View v = LayoutInflater.from(StatusActivity.this).inflate(R.layout.status_item, null);
            TextView statusTxt = (TextView) v.findViewById(R.id.status_textView);
            statusTxt.setTypeface(mRegular);
            statusTxt.setText(statusList.get(position));
            return v;

        }
    }

    /**
     * Wraps statusServiceReq: a non-cancelable progress dialog before the call, the network work
     * in the background, and UI updates afterwards. Its parameters are unused.
     */
    public class StatusAsyncTask extends AsyncTask<Boolean, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog left from an earlier run is dismissed before a new one replaces the field.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new TransparentProgressDialog(StatusActivity.this, Util.getStringResourceByName(StatusActivity.this, R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return statusServiceReq();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The dialog may already be null if onPause ran during the request.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // statusServiceReq returns a primitive, so the boxed result is never null here.
            if (result) {

                // On success it saves filePath as statusurl so the next opening shows this
                // sticker, then clears the field, finishes, closes the drawer and confirms.
                settings_pref.edit().putString("statusurl", filePath).apply();
                et_compose.setText("");
                statusListAdapter.notifyDataSetChanged();
                finish();
                if (AppmainTabpager.drawer != null) {
                    MyWallListFragment.isRefresh = false;
                    AppmainTabpager.drawer.closeDrawers();
                }
                Toast.makeText(StatusActivity.this,
                        Util.getStringResourceByName(StatusActivity.this, R.string.status_updated_success),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Any false result, whether from empty text, a failed request or a non-success
                // reply, gets this single message.
                Toast.makeText(StatusActivity.this, "Unable to Connect/Respond to Server", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks whether to open the store page for Google+; yes launches that page with ACTION_VIEW,
     * and no does nothing.
     */
    private void showConfirmationDialog() {
        new UandMeDialog(mContext, null, Util.getStringResourceByName(mContext, R.string.googleplus1), Util.getStringResourceByName(mContext, R.string.yes), Util.getStringResourceByName(mContext, R.string.no),
                new DialogCallback() {
                    @Override
                    public void onSuccess() {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.plus&hl=en")));
                    }

                    @Override
                    public void onFailure() {

                    }
                }).show();
    }

    /**
     * Generic helper that runs a task on the thread pool from Honeycomb on and with plain execute
     * before that, the same choice the done button makes inline.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            asyncTask.execute(params);
        }
    }

    /**
     * Paste handler used by the listener registered at the end of initView. It follows
     * onPasteClicked's steps but never changes the input type, and in the HTML replace path it
     * measures the rendered paste to place the cursor.
     */
    private void onPaste() {
        try {
            int startSelection = et_compose.getSelectionStart();
            int endSelection = et_compose.getSelectionEnd();
            // Before Honeycomb, the plain-text clipboard is used, and a selection is replaced as
            // in onPasteClicked, with the cursor placed after the pasted characters.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                String pasteText = clipboard.getText().toString();
                if (pasteText == null || TextUtils.isEmpty(pasteText)) {
                    return;
                }
                if (startSelection < 0 || endSelection <= startSelection) {
                    et_compose.append(pasteText);
                    et_compose.setSelection(et_compose.getText().length());
                } else {
                    String text = et_compose.getText()
                            .toString()
                            .substring(startSelection, endSelection);
                    if (text == null || TextUtils.isEmpty(text)) {
                        et_compose.append(pasteText);
                        et_compose.setSelection(et_compose.getText().length());
                    } else {
                        int _startSelection = startSelection;
                        _startSelection += pasteText.length();
                        pasteText = et_compose.getText()
                                .replace(startSelection, endSelection, pasteText).toString();
                        et_compose.setText(pasteText);
                        et_compose.setSelection(_startSelection);
                    }
                }
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard.hasPrimaryClip()) {
                    ClipData.Item pc = clipboard.getPrimaryClip().getItemAt(0);
                    String pasteText = pc.getHtmlText();
                    if (pasteText == null || TextUtils.isEmpty(pasteText)) {
                        pasteText = pc.getText().toString();
                    }
                    if (pasteText == null || TextUtils.isEmpty(pasteText)) {
                        return;
                    }
                    // Newlines become <br> so line breaks survive Html.fromHtml.
                    if (pasteText.contains("\n")) {
                        pasteText = pasteText.replace("\n", "<br>");
                    }
                    if (startSelection < 0 || endSelection <= startSelection) {
                        et_compose.append(Html.fromHtml(pasteText));
                        et_compose.setSelection(et_compose.getText().length());
                    } else {
                        String text = et_compose.getText()
                                .toString()
                                .substring(startSelection, endSelection);
                        if (text == null || TextUtils.isEmpty(text)) {
                            et_compose.append(Html.fromHtml(pasteText));
                            et_compose.setSelection(et_compose.getText().length());
                        } else {
                            // The cursor advance uses the rendered length. Example: a clip
                            // "a<br>b" renders as three characters, a line break between two
                            // letters, so the cursor lands at start + 3.
                            int _startSelection = startSelection;
                            CharSequence pasted = Html.fromHtml(pasteText);
                            _startSelection += pasted.length();
                            pasteText = Html.toHtml(
                                    et_compose.getText().replace(startSelection,
                                            endSelection, pasted)).toString();
                            // The paragraph wrapper and the newlines added by Html.toHtml are
                            // stripped so converting back does not add paragraph breaks.
                            if (pasteText
                                    .contains("<p dir=\"ltr\">")) {
                                pasteText = pasteText.replace("<p dir=\"ltr\">", "");
                            }
                            if (pasteText
                                    .contains("</p>")) {
                                pasteText = pasteText.replace("</p>",
                                        "");
                            }
                            if (pasteText.contains("\n")) {
                                pasteText = pasteText.replace("\n", "");
                            }
                            et_compose.setText(Html
                                    .fromHtml(pasteText));
                            // The round trip and the stripping can shorten the text, so the offset
                            // is clamped to the text length; setSelection past the end would throw
                            // IndexOutOfBoundsException.
                            et_compose
                                    .setSelection(Math.min(_startSelection, et_compose.getText().length()));
                        }
                    }
                } else {
                    Toast.makeText(mContext, "Nothing to Paste", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
