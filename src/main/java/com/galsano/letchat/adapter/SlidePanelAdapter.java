/*
 * Builds a slide-out side panel as a list adapter with a single row, which holds the user's header
 * (name, number, picture or initials, bonus credit) and a nested list of menu entries loaded from
 * the local database. getView inflates and wires the header only on its first call. Every call
 * then re-reads the badge counts and points, redraws the picture and builds a fresh nested
 * adapter. Three broadcast receivers, registered once on the first getView, update the shared
 * count, points and name fields and call notifyDataSetChanged so the row is redrawn. Header
 * buttons and menu rows each start an activity, show a toast or open a share chooser, chosen by
 * the row's key.
 */
package com.galsano.letchat.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galsano.letchat.AroundMyself;
import com.galsano.letchat.EditProfileActivity;
import com.galsano.letchat.Likedmessages;
import com.galsano.letchat.MasterProfile;
import com.galsano.letchat.MyDeals;
import com.galsano.letchat.PeopleNearByActivity;
import com.galsano.letchat.Pinnedmessages;
import com.galsano.letchat.R;
import com.galsano.letchat.SettingsActivity;
import com.galsano.letchat.StatusActivity;
import com.galsano.letchat.StickerMarket;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.connectedaccounts.ConnectedaccountTabviwer;
import com.galsano.letchat.customviews.ExpandableHeightListView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.fragment.MenuWebView;
import com.galsano.letchat.fragment.MyWallListActivity;
import com.galsano.letchat.fragment.MyWallListFragment;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.Slidelist;
import com.galsano.letchat.rewards.RedeemGiftsAndPrizes;
import com.galsano.letchat.rewards.RewardPoints;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter that always reports exactly one item, so the hosting list shows one row: the whole
 * panel. The views found during inflation are kept in fields, so one instance backs one panel
 * view, and the receivers below write to those same fields.
 */
public class SlidePanelAdapter extends BaseAdapter {

    /**
     * Clickable header rows from the panel layout; each listener set in getView starts an activity
     * or a share chooser.
     */
    private LinearLayout ll_editprofile, ll_status, ll_settings, ll_promotions,
            ll_connect, ll_events, ll_pinmsg, ll_staarred, ll_alldetails,
            ll_share, ll_jri_btn;
    String leftPrimary = "";
    /**
     * Header text views; tv_index shows the user's initials when no profile picture is stored, and
     * tv_cash shows the bonus credit only when the cash-prize flag is "true".
     */
    private TextView unread_count, deal_count, tv_status, tv_events, tv_settings,
            tv_starred_messages, tv_connected, tv_edit, tv_promotions, tv_share, tv_username, tv_usernumber,
            tv_index, tv_cash, continue_flash;
    /**
     * Used for inflation, database and preference access, and as the context every activity and
     * chooser is started from.
     */
    private Context _context;
    /**
     * Badge counts read from the database on every getView and by slide_mywallnewmsg; the nested
     * adapter reads them while binding rows, so they must be set before that adapter is created or
     * notified.
     */
    int mCount = 0, dealCount = 0, tasksCount = 0, pinCount = 0;
    UandMeDbHelper dbhelper;
    private ExpandableHeightListView slidelist;
    private SharedPreferences sharedpref;
    customSlideAdapter adapter;
    SlidePanelAdapter slideadapter;
    /**
     * Secondary is the colour string for the "dashboard" row; points is the total reward points as
     * text, read from the "points" preferences key TTLPOINTS and possibly replaced by a broadcast
     * extra.
     */
    String Secondary, points = "";
    /**
     * Country code from the master profile, cleared in getView when it already carries an
     * international prefix.
     */
    String countryCode;
    private ImageView iv_profile_pic, iv_profile_pic_new;
    Bitmap bmp;
    private Typeface mRegular;
    boolean enableTasks = false;
    /**
     * Guards registration, because every notifyDataSetChanged leads to another getView call; with
     * this flag the receivers are registered only once per adapter instance.
     */
    private boolean receiversRegistered = false;

    /**
     * Stores the context only; views, database and preferences are looked up later, on the first
     * getView.
     */
    public SlidePanelAdapter(Context context) {
        this._context = context;

    }

    @Override
    public int getCount() {
        // One row only: the full panel, including the nested menu list, is built inside it.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // No item object backs the single row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        try {
            // Setup runs only when no recycled view is passed; later calls with a non-null v rely
            // on the view references already stored in fields from this first inflation.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) _context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the root's layout parameters are not resolved
                // against the list.
                v = vi.inflate(R.layout.activity_sliding_pannel, null);
                // dbhelper and sharedpref are set here, before the receivers are registered
                // further down, because all three receivers read dbhelper.
                dbhelper = UandMeApplication.getDBInstance(_context);
                sharedpref = PreferenceManager
                        .getDefaultSharedPreferences(_context);
                iv_profile_pic = (ImageView) v.findViewById(R.id.iv_profile_pic);
                iv_profile_pic_new = (ImageView) v.findViewById(R.id.iv_profile_pic_new);
                slidelist = (ExpandableHeightListView) v.findViewById(R.id.slidelist);
                slidelist.setExpanded(true);

                mRegular = Util.getTabfont(_context);


                tv_index = (TextView) v.findViewById(R.id.tv_index);
                tv_index.setTypeface(mRegular);

                tv_username = (TextView) v.findViewById(R.id.tv_username);

                tv_username.setTypeface(mRegular);

                // The master profile is read once here for the name, number and country code;
                // setProfilePic reads it again on each call.
                ContactData data = dbhelper.getMasterProfile();

                tv_username.setText(data.getName());
                tv_username.setTypeface(mRegular);

                tv_usernumber = (TextView) v.findViewById(R.id.tv_usernumber);
                tv_usernumber.setTypeface(mRegular);


                tv_cash = (TextView) v.findViewById(R.id.tv_cash);
                tv_cash.setTypeface(mRegular);

                tv_edit = (TextView) v.findViewById(R.id.tv_edit);
                tv_edit.setTypeface(mRegular);

                // Opens the profile editor with the boolean extra "edit" set to true.
                tv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(_context, EditProfileActivity.class);
                        intent.putExtra("edit", true);
                        _context.startActivity(intent);
                    }
                });
                continue_flash = (TextView) v.findViewById(R.id.continue_flash);
                continue_flash.setTypeface(mRegular);

                ll_editprofile = (LinearLayout) v
                        .findViewById(R.id.ll_editprofile);

                ll_pinmsg = (LinearLayout) v.findViewById(R.id.ll_pinmsg);
                ll_jri_btn = (LinearLayout) v.findViewById(R.id.ll_jri_btn);
                ll_share = (LinearLayout) v.findViewById(R.id.ll_share);
                unread_count = (TextView) v.findViewById(R.id.unread_count);
                unread_count.setTypeface(mRegular);
                deal_count = (TextView) v.findViewById(R.id.deal_count);
                deal_count.setTypeface(mRegular);

                tv_share = (TextView) v.findViewById(R.id.tv_share);
                tv_share.setTypeface(mRegular);
                tv_status = (TextView) v.findViewById(R.id.tv_status);
                tv_status.setTypeface(mRegular);
                tv_starred_messages = (TextView) v.findViewById(R.id.tv_starred_messages);
                tv_starred_messages.setTypeface(mRegular);
                tv_connected = (TextView) v.findViewById(R.id.tv_connected);
                tv_connected.setTypeface(mRegular);
                tv_promotions = (TextView) v.findViewById(R.id.tv_promotions);
                tv_promotions.setTypeface(mRegular);
                tv_events = (TextView) v.findViewById(R.id.tv_events);
                tv_events.setTypeface(mRegular);
                tv_settings = (TextView) v.findViewById(R.id.tv_settings);
                tv_settings.setTypeface(mRegular);
                // Sends plain text through ACTION_SEND wrapped in a chooser, so the user picks the
                // target app; Html.fromHtml(...).toString() turns the message into plain text
                // first.
                ll_share.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(android.content.Intent.ACTION_SEND);
                        sharingIntent.putExtra(
                                android.content.Intent.EXTRA_TEXT,
                                Html.fromHtml("LetChat Messenger: \n Simple. Personal. Elegant. Download at http://chatapp.example/app").toString());
                        sharingIntent.setType("text/plain");

                        _context.startActivity(Intent.createChooser(sharingIntent,
                                "Join me on LetChat!"));
                    }
                });
                ll_status = (LinearLayout) v.findViewById(R.id.ll_status);
                ll_status.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent status = new Intent(_context, StatusActivity.class);
                        _context.startActivity(status);
                    }
                });

                ll_settings = (LinearLayout) v.findViewById(R.id.ll_settings);
                ll_settings.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent settingsnew = new Intent(_context, SettingsActivity.class);
                        _context.startActivity(settingsnew);

                    }
                });
                ll_staarred = (LinearLayout) v.findViewById(R.id.ll_staarred);
                ll_staarred.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent likedMsgs = new Intent(_context, Likedmessages.class);
                        _context.startActivity(likedMsgs);
                    }
                });

                ll_connect = (LinearLayout) v.findViewById(R.id.ll_connect);
                ll_connect.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent slide_connects = new Intent(_context, ConnectedaccountTabviwer.class);
                        _context.startActivity(slide_connects);
                    }
                });
                ll_events = (LinearLayout) v.findViewById(R.id.ll_events);
                ll_promotions = (LinearLayout) v
                        .findViewById(R.id.ll_promotions);
                ll_promotions.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent officialAccounts = new Intent(_context, MyDeals.class);
                        _context.startActivity(officialAccounts);
                    }
                });
                // Opens MenuWebView with the extra "jrilogin", which the web view reads to decide
                // what to load.
                ll_jri_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent jriIntent = new Intent(_context, MenuWebView.class);
                        jriIntent.putExtra("jrilogin", "jrilogin");
                        _context.startActivity(jriIntent);
                    }
                });

                // A code stored with its own prefix is cleared, so the number below gets only the
                // single "+" added here. Example: "44" with number "7700" shows "+447700"; "+44"
                // becomes "" and shows "+7700".
                countryCode = data.getCountryCode();
                if (countryCode != null && !TextUtils.isEmpty(countryCode)) {
                    if (countryCode.startsWith("+")) {
                        countryCode = "";
                    } else if (countryCode.startsWith("++")) {
                        countryCode = "";
                    } else if (countryCode.startsWith("00")) {
                        countryCode = "";
                    }
                }
                // Credits are stored as a string, defaulting to "0"; for "5" the label reads "SP
                // Bonus : US$ 5.00", because ".00" is appended to the text and no number
                // formatting is applied.
                String cash = PreferenceManager.getDefaultSharedPreferences(this._context).getString("topup_credits", "0");
                // The cash-prize setting is compared to "true" ignoring case; any other value
                // hides the label.
                if (MethodHelper.getCashPrize(_context).equalsIgnoreCase("true")) {
                    tv_cash.setVisibility(View.VISIBLE);
                    tv_cash.setText("SP Bonus : US$ "+cash + ".00");
                } else {
                    tv_cash.setVisibility(View.GONE);

                }
                // Built from the country code as cleared above and the stored number; a null
                // country code is concatenated as the text "null".
                tv_usernumber.setText("+" + countryCode + data.getNumber());

            }
            // Runs on every call, so a picture or name changed in the database appears after each
            // notifyDataSetChanged.
            setProfilePic();
            // Registration happens after the header setup above, so receivers firing later find
            // dbhelper and the text views already assigned.
            if (!receiversRegistered) {
            // From API 33 a runtime-registered receiver must declare whether it is exported;
            // RECEIVER_NOT_EXPORTED limits it to broadcasts sent from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                _context.getApplicationContext().registerReceiver(receiveUpdateProfile,
                        new IntentFilter("update_slidepanel"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                _context.getApplicationContext().registerReceiver(receiveUpdateProfile,
                        new IntentFilter("update_slidepanel"));
            }
            // The same statusReciever is registered locally for the three actions "status", "pic"
            // and "name"; local broadcasts stay inside the app process.
            LocalBroadcastManager.getInstance(_context).registerReceiver(statusReciever,
                    new IntentFilter("status"));
            LocalBroadcastManager.getInstance(_context).registerReceiver(statusReciever,
                    new IntentFilter("pic"));
            // Listens on the application context for "slide_mywallnewmsg", which refreshes the
            // badge counts.
            _context.getApplicationContext().registerReceiver(slide_mywallnewmsg, new IntentFilter("slide_mywallnewmsg"));
            LocalBroadcastManager.getInstance(_context).registerReceiver(statusReciever,
                    new IntentFilter("name"));
                receiversRegistered = true;
            }
            ll_alldetails = (LinearLayout) v.findViewById(R.id.ll_alldetails);
            Secondary = MethodHelper.getSecondaryColor(_context);

            // The header background is a fixed colour; the Secondary colour read above is only
            // used for the "dashboard" menu row.
            ll_alldetails.setBackgroundColor(Color.parseColor("#70389c"));


            // All four counts and the points total are re-read on every call, so the badges match
            // the database even when a receiver refreshed only one of them.
            mCount = dbhelper.getRecentEventsCount();
            dealCount = dbhelper.getMyDealWallCount();
            tasksCount = dbhelper.getTaskCount();
            pinCount = dbhelper.getPinnedConversationCount();
            points = _context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("TTLPOINTS",
                    "0");


            // Example: 3 recent events shows "3 " followed by the localized slidepanel_new string;
            // 0 hides the header badge.
            if (mCount > 0) {
                unread_count.setVisibility(View.VISIBLE);
                unread_count.setText(mCount + " " + Util.getStringResourceByName(_context, R.string.slidepanel_new));
                unread_count.setTypeface(mRegular);
            } else {
                unread_count.setVisibility(View.GONE);

            }
            // Example: 2 deals shows "2 new"; this label is hard-coded rather than read from
            // resources.
            if (dealCount > 0) {
                deal_count.setVisibility(View.VISIBLE);
                deal_count.setText(dealCount + " new");
                deal_count.setTypeface(mRegular);
            } else {
                deal_count.setVisibility(View.GONE);

            }

            // The nested menu is only built when the list is non-null and the user is registered;
            // otherwise the nested list keeps whatever adapter it had before.
            List<Slidelist> totalSlidelist = dbhelper.getSlideList();

            if (totalSlidelist != null) {
                if (MethodHelper.isUserRegistered(_context)) {
                    _context.getSharedPreferences("Privacy", Context.MODE_PRIVATE)
                            .getBoolean("gps", false);
                    //no need of this code
                    for (int i = 0; i < totalSlidelist.size(); i++) {
                        if (totalSlidelist.get(i).getKey()
                                .equalsIgnoreCase("Settings")) {
                        }
                    }
                    //no need of this code
                    for (int i = 0; i < totalSlidelist.size(); i++) {
                        if (totalSlidelist.get(i).getKey()
                                .equalsIgnoreCase("status")) {
                        }
                    }
                    // A new nested adapter is made on every call; it keeps no counts of its own
                    // and reads the outer fields while binding, so it shows the values loaded just
                    // above.
                    adapter = new customSlideAdapter(_context, totalSlidelist);
                    slidelist.setAdapter(adapter);

                }
            }

            // Opens the master profile screen; the listener is set again on every call, replacing
            // the previous one.
            ll_editprofile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (_context != null) {
                        Intent edit = new Intent(_context, MasterProfile.class);
                        _context.startActivity(edit);
                    }
                }
            });


        } catch (Exception e) {
            // Any exception is printed and the partly built view is still returned, so a failure
            // partway leaves later listeners and badges unset.
            e.printStackTrace();
        }
        return v;
    }

    private Context getApplicationContext() {
        return null;
    }

    /**
     * set the user profile picture
     */
    private void setProfilePic() {

        try {

            // The profile is re-read on each call, so the picture always reflects what is stored,
            // not what a broadcast last delivered.
            ContactData contact = dbhelper.getMasterProfile();
            String profilePic = contact.getProfilePic();

            // A stored picture hides the initials view and the placeholder circle; otherwise the
            // initials branch below is used.
            if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
                tv_index.setVisibility(View.GONE);
                iv_profile_pic_new.setVisibility(View.VISIBLE);
                iv_profile_pic.setVisibility(View.GONE);
                if (profilePic.startsWith("https://") || profilePic.startsWith("http://")) {
                    Glide.with(_context).load(profilePic).centerCrop().into(iv_profile_pic_new);

                } else {
                    Glide.with(_context).load(new File(profilePic)).centerCrop().into(iv_profile_pic_new);
                }

            } else {

                // Punctuation is stripped and the name is split on whitespace. Example: "Jane Doe"
                // gives the initials "JD", and "O'Brien smith" becomes "OBrien smith" and gives
                // "Os"; this path does not change case.
                String name = contact.getName().replaceAll("[^\\w\\s]", "").trim();
                String[] name11 = name.split("\\s+");

                iv_profile_pic_new.setVisibility(View.GONE);
                iv_profile_pic.setVisibility(View.VISIBLE);
                String fistName = "";
                // A one-word name such as "cher" has no second part, so name11[1] throws and the
                // fallback gives the upper-cased first letter "C". An empty name also throws at
                // name11[0].charAt(0) and falls back to "".
                try {
                    fistName = String.valueOf(name11[0].charAt(0));
                    fistName = fistName + String.valueOf(name11[1].charAt(0));
                } catch (Exception e) {
                    fistName = name.isEmpty() ? "" : String.valueOf(name.charAt(0)).toUpperCase();
                }


                // The placeholder circle is shown behind the initials; the cast assumes the image
                // view's background is a GradientDrawable, and any other type throws, which the
                // general catch below only prints.
                bmp = BitmapFactory.decodeResource(_context.getResources(),
                        R.drawable.circle_drawable_corners);
                iv_profile_pic.setImageBitmap(bmp);
                GradientDrawable drawable = (GradientDrawable) iv_profile_pic.getBackground();
                drawable.setColor(Color.parseColor("#00CCFF"));
                tv_index.setVisibility(View.VISIBLE);
                tv_index.setText(fistName);

            }

        } catch (OutOfMemoryError ex) {
            // Running out of memory while decoding or loading the image ends the process with
            // System.exit(0); null-pointer and other exceptions are only printed.
            ex.printStackTrace();

            System.exit(0);
        } catch (NullPointerException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles "update_slidepanel" broadcasts. The extra "pname" refreshes only the name, "ppic"
     * shows the given picture path, and any other intent refreshes the name, points and cash
     * label. In every case it then redraws through notifyDataSetChanged and setProfilePic.
     */
    BroadcastReceiver receiveUpdateProfile = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (_context != null) {
                try {
                    // "pname" is checked first, so an intent carrying both "pname" and "ppic" only
                    // updates the name.
                    if (intent != null && intent.hasExtra("pname")) {
                        if (tv_username != null)
                            tv_username.setText(dbhelper.getMasterName());
                    } else if (intent != null && intent.hasExtra("ppic")) {
                        // The path from the extra is loaded directly; setProfilePic at the end of
                        // onReceive then loads the picture stored in the profile again.
                        String picPath = intent.getStringExtra("ppic");

                        tv_index.setVisibility(View.GONE);
                        iv_profile_pic_new.setVisibility(View.VISIBLE);
                        iv_profile_pic.setVisibility(View.GONE);
                        Glide.with(_context).load(picPath).centerCrop()
                                .into(iv_profile_pic_new);

                    } else {
                        String cstatus = MethodHelper.getMasterContactStatusMsg(_context);

                        if (cstatus != null) {
                            if (tv_status != null) {


                            }
                        }
                        if (tv_username != null)
                            tv_username.setText(dbhelper.getMasterName());
                        // Points start from the stored TTLPOINTS value ("0" if none). A non-empty
                        // "points" extra replaces it and is saved with apply(), which writes in
                        // the background.
                        SharedPreferences p = _context.getSharedPreferences("points", Context.MODE_PRIVATE);
                        points = p.getString("TTLPOINTS", "0");

                        if (intent != null && intent.hasExtra("points")) {
                            points = intent.getStringExtra("points");
                            if (points != null && !TextUtils.isEmpty(points)) {
                                //save in shared preference
                                if (p == null) {
                                    p = UandMeApplication.mInstance.getSharedPreferences("points", Context.MODE_PRIVATE);
                                }
                                p.edit().putString("TTLPOINTS", points).apply();

                            }
                        }
                        // Same cash-label rule as in getView, re-evaluated in case credits or the
                        // cash-prize setting changed.
                        String cash = PreferenceManager.getDefaultSharedPreferences(_context).getString("topup_credits", "0");
                        if (MethodHelper.getCashPrize(_context).equalsIgnoreCase("true")) {
                            tv_cash.setVisibility(View.VISIBLE);
                            tv_cash.setText("SP Bonus : US$ "+cash + ".00");
                        } else {
                            tv_cash.setVisibility(View.GONE);

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when the branch above threw. It makes the list call getView again,
                // which re-reads the counts, the points preference and the menu list and builds a
                // new nested adapter.
                notifyDataSetChanged();
                setProfilePic();
            }
        }
    };


    /**
     * Caches the views of one menu row; it is stored as the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    private static class ViewHolder {
        public TextView name, count;
        ImageView image;

        public LinearLayout main_layout;

    }

    /**
     * Nested adapter for the menu entries. It keeps the list it is given, not a copy, and reads
     * the outer adapter's counts, points and colours at bind time.
     */
    private class customSlideAdapter extends BaseAdapter {

        private List<Slidelist> slideData = new ArrayList<Slidelist>();
        private Context mContext;

        public customSlideAdapter(Context context,
                                  List<Slidelist> totalSlidelist) {
            slideData = totalSlidelist;
            mContext = context;
        }

        @Override
        public int getCount() {
            // One row per database menu entry.
            return slideData.size();

        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself as the item and id; the row data is taken from slideData
            // directly in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates and tags a new row only when none is recycled; otherwise the holder stored
            // in the tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.activity_slidelist, null);

                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.count = (TextView) convertView.findViewById(R.id.unread_count);
                holder.count.setTypeface(mRegular);
                holder.main_layout = (LinearLayout) convertView.findViewById(R.id.main_layout);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }
            // When the entry is null, the row keeps the texts and badge from whatever it last
            // displayed.
            final Slidelist data = slideData.get(position);
            if (data != null) {
                holder.name.setText(data.getTitle());
                holder.name.setTypeface(mRegular);
                String pic = UandMeApplication.server + data.getIcon();   // server (StorageServiceURL) ends in "/"
                // Glide is bound to the application context, so the icon load is not tied to the
                // hosting activity's lifecycle.
                Glide.with(mContext.getApplicationContext()).load(pic).into(holder.image);

                // The "dashboard" row gets the Secondary colour with white text; all other rows
                // use the list selector with black text, which resets recycled rows.
                if (data.getKey().equalsIgnoreCase("dashboard")) {
                    holder.main_layout.setBackgroundColor(Color.parseColor(Secondary));

                    holder.name.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    holder.main_layout.setBackgroundResource(R.drawable.selector_chatlist_item);
                    holder.name.setTextColor(Color.parseColor("#000000"));
                }

                // The badge rules run in order and the first match wins. Deals need a positive
                // count, rewards always show, and tasks and pins need a positive count. Any row
                // that matches none is hidden, which also clears a badge left on a recycled row.
                if (data.getKey().equals("mydeals") && dealCount > 0) {

                    holder.count.setVisibility(View.VISIBLE);
                    holder.count.setText(dealCount + " new");
                    holder.count.setTypeface(mRegular);

                } else if (data.getKey().equals("rewards")) {
                    holder.count.setVisibility(View.VISIBLE);
                    String shownPoints;
                    try {
                        // Points are grouped in US format, so "12345" shows "12,345"; text that
                        // does not parse as a long shows "0".
                        shownPoints = NumberFormat.getInstance(Locale.US).format(Long.valueOf(points));
                    } catch (NumberFormatException e) {
                        shownPoints = "0";
                    }
                    holder.count.setText(shownPoints + " " + Util.getStringResourceByName(_context, R.string.slide_reward_points));
                    holder.count.setTypeface(mRegular);
                } else if (data.getKey().equals("mywall") && mCount > 0) {
                    holder.count.setText(mCount + " " + Util.getStringResourceByName(_context, R.string.slidepanel_new));
                    holder.count.setTypeface(mRegular);
                } else if (data.getKey().equalsIgnoreCase("tasks") && tasksCount > 0) {
                    holder.count.setVisibility(View.VISIBLE);
                    holder.count.setText(tasksCount + " " + Util.getStringResourceByName(_context, R.string.slidepanel_new));
                    holder.count.setTypeface(mRegular);
                } else if (data.getKey().equalsIgnoreCase("pinnedmessages") && pinCount > 0) {
                    holder.count.setVisibility(View.VISIBLE);
                    holder.count.setText("" + pinCount);
                    holder.count.setTypeface(mRegular);
                } else {
                    holder.count.setVisibility(View.GONE);
                }


            }
            // Clicks are routed by the entry's key compared without case; keys not listed here do
            // nothing, and "games" only shows a toast.
            holder.main_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    if (data.getKey().equalsIgnoreCase("status")) {
                        Intent status = new Intent(_context, StatusActivity.class);
                        _context.startActivity(status);
                    } else if (data.getKey().equalsIgnoreCase("connectedaccount")) {
                        Intent slide_connects = new Intent(_context, ConnectedaccountTabviwer.class);
                        _context.startActivity(slide_connects);
                    } else if (data.getKey().equalsIgnoreCase("rewards")) {

                        // Users whose country short name is "IN" open RewardPoints; all others
                        // open RedeemGiftsAndPrizes.
                        if (MethodHelper.getCountryShortName(_context).equalsIgnoreCase("IN")) {
                            Intent reward = new Intent(_context
                                    .getApplicationContext(), RewardPoints.class);
                            _context.startActivity(reward);
                        } else {
                            Intent in = new Intent(_context
                                    .getApplicationContext(), RedeemGiftsAndPrizes.class);
                            _context.startActivity(in);
                        }

                    } else if (data.getKey().equalsIgnoreCase("aroundme")) {
                        Intent aroundme = new Intent(_context, AroundMyself.class);
                        _context.startActivity(aroundme);
                    } else if (data.getKey().equalsIgnoreCase("prioritymessages")) {
                        Intent likedMsgs = new Intent(_context, Likedmessages.class);
                        _context.startActivity(likedMsgs);
                    } else if (data.getKey().equalsIgnoreCase("mydeals")) {
                        Intent officialAccounts = new Intent(_context, MyDeals.class);
                        _context.startActivity(officialAccounts);
                    } else if (data.getKey().equalsIgnoreCase("mywall")) {
                        Intent mywall = new Intent(_context, MyWallListActivity.class);
                        _context.startActivity(mywall);
                    } else if (data.getKey().equalsIgnoreCase("peoplenearby")) {
                        _context.startActivity(new Intent(_context, PeopleNearByActivity.class));
                    } else if (data.getKey().equalsIgnoreCase("settings")) {
                        Intent settingsnew = new Intent(_context, SettingsActivity.class);
                        _context.startActivity(settingsnew);
                    } else if (data.getKey().equalsIgnoreCase("pinnedmessages")) {

                        Intent pinnedIntent = new Intent(_context, Pinnedmessages.class);
                        _context.startActivity(pinnedIntent);
                    } else if (data.getKey().equalsIgnoreCase("shareletchat")) {
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(android.content.Intent.ACTION_SEND);
                        sharingIntent.putExtra(
                                android.content.Intent.EXTRA_TEXT,
                                Html.fromHtml("LetChat Messenger: \n Simple. Personal. Elegant. Download at http://chatapp.example/app").toString());
                        sharingIntent.setType("text/plain");

                        _context.startActivity(Intent.createChooser(sharingIntent,
                                "Join me on LetChat!"));

                    } else if (data.getKey().equalsIgnoreCase("stickermarket")) {

                        Intent sticker = new Intent(_context, StickerMarket.class);
                        _context.startActivity(sticker);
                    } else if (data.getKey().equalsIgnoreCase("games")) {

                        Toast.makeText(_context, "Coming soon...", Toast.LENGTH_SHORT).show();
                    }
                }


            });
            return convertView;
        }

    }

    /**
     * Does nothing here; statusReciever calls it when a "pic" broadcast arrives.
     */
    protected void stateChanged() {

    }

    /**
     * Local receiver for "status", "pic" and "name". Every one of these re-reads the master name
     * into the header.
     */
    BroadcastReceiver statusReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (tv_username != null)
                    tv_username.setText(dbhelper.getMasterName());
                // a status update only refreshes the name shown above
                if (intent.getAction().equals("status")) {

                } else if (intent.getAction().equals("pic")) {
                    // A "pic" broadcast only reaches the empty hook; the picture itself is redrawn
                    // on the next getView.
                    stateChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * The "tasks" extra refreshes the task count, "pin" refreshes the pinned count, and any other
     * intent refreshes the recent-event and deal counts.
     */
    BroadcastReceiver slide_mywallnewmsg = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.hasExtra("tasks")) {

                    tasksCount = dbhelper.getTaskCount();
                } else if (intent.hasExtra("pin")) {
                    pinCount = dbhelper.getPinnedConversationCount();
                } else {
                    mCount = dbhelper.getRecentEventsCount();
                    dealCount = dbhelper.getMyDealWallCount();
                }
                // Triggers a getView that re-reads all four counts, so the counts updated above
                // are loaded again before they are shown.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
}
