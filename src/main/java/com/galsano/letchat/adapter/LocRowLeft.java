/*
 * Renders one received location message as a chat row and binds it each time the list shows it.
 * getView inflates or reuses the layout and parses the message's JSON "locationobject" for
 * latitude, longitude, name and address. It loads a static map image and wires taps on the map and
 * the three travel buttons to a map screen or a directions call. setData then styles the bubble by
 * chat type, screen density, tablet size, selection, priority, self-destruct and recall state, and
 * fills an optional reply preview. The holder field set in getView is what setData and
 * showReplyMesg draw on, the typefaces set by the constructor are static and read by every
 * ViewHolder, and static flags on ChatScreenActivity gate every tap.
 */
package com.galsano.letchat.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.ContactProfile;
import com.galsano.letchat.MapActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.attachments.VcfContact;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance wraps one ChatData and keeps the inflater, context, profile picture and device
 * settings. These are captured once at construction and reused on every bind of the row.
 */
public class LocRowLeft implements Row {
    private LayoutInflater layoutInflater;
    private ChatData cd;
    private String profilepic;
    /**
     * Read from the "density" key of the "keys" preferences. When that key was never stored the
     * value is 0, which selects the smallest bubble padding and the phone margin meant for
     * densities below 560.
     */
    private int density;
    private Context mContext;
    /**
     * Set from Util.getDevice at construction; setData uses it to choose between the tablet
     * margins, which depend on display size, and the phone margins, which depend on density.
     */
    public boolean isTablet;

    /**
     * Besides storing its arguments, the constructor assigns the static typefaces mRegular and
     * mRegular1. ViewHolder reads mRegular in its own constructor, so at least one row must be
     * constructed before any holder is created.
     */
    public LocRowLeft(LayoutInflater inflater, ChatData _cd, String _profilepic,
                      Context _mContext) {
        profilepic = _profilepic;
        cd = _cd;
        layoutInflater = inflater;
        mContext = _mContext;
        isTablet = Util.getDevice(_mContext);
        // Preferences are opened in private mode under the "keys" file; only the stored density is
        // read from them here.
        prefs = _mContext.getSharedPreferences("keys", _mContext.MODE_PRIVATE);
        density = prefs.getInt("density", 0);
        mRegular = Util.getBold(_mContext);
        mRegular1 = Util.getAvenirRoman(_mContext);
    }

    @Override
    public View getView(View convertView, int position) {
        // Standard list recycling: a non-null convertView was inflated earlier by a row of this
        // view type, so its tag already holds a ViewHolder.
        View view = convertView;
        if (view == null) {
            // With a null parent, the layout_ attributes of the inflated root are not turned into
            // LayoutParams; the list supplies them when the view is attached.
            view = layoutInflater.inflate(R.layout.view_chat_loc_left, null);
            // Storing the holder as the view's tag lets later binds of a recycled view skip every
            // findViewById lookup.
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            // The holder field is replaced on every bind, and setData and showReplyMesg read this
            // field, so they must run after this assignment.
            holder = (ViewHolder) view.getTag();
        }
        displayMap(holder);
        // Listeners are set again on every bind because a recycled view may still carry listeners
        // that captured another row's ChatData. Each listener re-parses cd's message when tapped
        // rather than caching coordinates.
        holder.ivMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Taps do nothing while the chat screen's action mode is open, so that row
                // selection is not interrupted by opening another screen.
                if (!ChatScreenActivity.isActionModeOpened) {
                    ChatScreenActivity.isMinimized = false;
                    try {
                        JSONObject obj = new JSONObject(cd.getMessage());
                        // Builds "lat,long" from the two string fields; for lati "12.9" and longi
                        // "77.6" the result is "12.9,77.6".
                        String latlng = obj.getJSONObject("locationobject").getString("lati") + "," + obj.getJSONObject("locationobject").getString("longi");
                        UandMeDbHelper db = UandMeApplication.getDBInstance(mContext);
                        String name = db.getContactName(cd.getContactUandMeId());
                        String location = obj.getJSONObject("locationobject").getString("locationname");
                        // A null name and an empty name both end up as "Unknown", so MapActivity
                        // always receives a non-empty contact name.
                        if (name != null && TextUtils.isEmpty(name)) {
                            name = "Unknown";
                        }
                        if (name == null) {
                            name = "Unknown";
                        }
                        // When both coordinates are empty strings, latlng is just "," with length
                        // 1, and no map screen is started.
                        if (latlng.trim().length() > 1) {
                            Intent i = new Intent(mContext, MapActivity.class);
                            // MapActivity receives the joined coordinates, the contact name and
                            // the place name under the keys "latlng", "contactname" and "lname".
                            i.putExtra("latlng", latlng);
                            i.putExtra("contactname", name);
                            i.putExtra("lname", location);
                            mContext.startActivity(i);
                        }
                    } catch (JSONException e) {
                        // A malformed message or a missing "locationobject" key throws here; the
                        // stack trace is printed and the tap has no effect.
                        e.printStackTrace();
                    }
                }

            }
        });
        // The walk, bus and car buttons share the same logic and differ only in the mode code
        // passed to Util.startDirection: "w", "r" and "d" respectively.
        holder.walk_loc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!ChatScreenActivity.isActionModeOpened) {
                    ChatScreenActivity.isMinimized = false;
                    try {
                        JSONObject obj = new JSONObject(cd.getMessage());
                        String latlng = obj.getJSONObject("locationobject").getString("lati") + "," + obj.getJSONObject("locationobject").getString("longi");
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

                if (!ChatScreenActivity.isActionModeOpened) {
                    ChatScreenActivity.isMinimized = false;
                    try {
                        JSONObject obj = new JSONObject(cd.getMessage());
                        String latlng = obj.getJSONObject("locationobject").getString("lati") + "," + obj.getJSONObject("locationobject").getString("longi");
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

                if (!ChatScreenActivity.isActionModeOpened) {
                    ChatScreenActivity.isMinimized = false;
                    try {
                        JSONObject obj = new JSONObject(cd.getMessage());
                        String latlng = obj.getJSONObject("locationobject").getString("lati") + "," + obj.getJSONObject("locationobject").getString("longi");
                        Util.startDirection(latlng, "d", mContext);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Binding is completed with the values captured at construction, which setData shadows
        // with its own parameters of the same names.
        setData(profilepic, cd, mContext);
        return view;
    }

    /**
     * Expects cd's message to be JSON holding a "locationobject" with "lati", "longi",
     * "locationname" and "locationaddress". With lati "12.9" and longi "77.6", the URL ends in
     * "markers=color:red|12.9,77.6", a Google Static Maps request for a red marker at zoom 15.
     */
    private void displayMap(ViewHolder holder) {
        try {
            JSONObject obj = new JSONObject(cd.getMessage());
            String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|"
                    + obj.getJSONObject("locationobject").getString("lati")
                    + "," + obj.getJSONObject("locationobject").getString("longi");
            // The map image is requested at 200 by 200 through the application's shared image
            // loader.
            UandMeApplication.displayimage(mContext, url, holder.ivMap, false, false, 200, 200, null);
            String locationName = obj.getJSONObject("locationobject").getString("locationname");
            // org.json's getString throws on a missing key instead of returning null. A missing
            // "locationname" therefore ends the method at that point, and the address views keep
            // whatever state they already had.
            if (locationName != null && !TextUtils.isEmpty(locationName)) {
                holder.tvLocName.setVisibility(View.VISIBLE);
                holder.tvLocName.setText(locationName);
                // Bold is applied on top of the view's current typeface, so the regular typeface
                // set in ViewHolder keeps its family.
                holder.tvLocName.setTypeface(holder.tvLocName
                        .getTypeface(), Typeface.BOLD);
            } else {
                holder.tvLocName.setVisibility(View.GONE);
            }
            String locationAddress = obj.getJSONObject("locationobject").getString("locationaddress");
            if (locationAddress != null && !TextUtils.isEmpty(locationAddress)) {
                holder.tvLocAddress.setVisibility(View.VISIBLE);
                holder.tvLocAddress.setText(locationAddress);
            } else {
                holder.tvLocAddress.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter uses this value to keep a separate recycling pool for this row type; it depends
     * on the declaration order of ChatScreenRowType.
     */
    public int getViewType() {
        return ChatScreenRowType.LocROW_LEFT.ordinal();
    }

    /**
     * Caches every child view of one inflated row and applies the shared typeface once when the
     * view is created, not on every bind.
     */
    private static class ViewHolder {
        private CustomTextView tvTime, tvLocName, tvLocAddress, tvFileSize;
        private ImageView ivUserPic, ivMap;
        private View view;
        private TextView senderName, tvIndex;
        private LinearLayout main_lay;
        FrameLayout layoutFrame;
        private LinearLayout bubblemainlayout;
        private LinearLayout car_loc;
        private LinearLayout bus_loc;
        private LinearLayout walk_loc;
        private ImageView iv_thumb;
        private TextView tv_self_dist;
        private TextView tv_recall;
        private ImageView recall_view;
        private TextView tv_priority;
        private View prority_view;


        // reply
        private LinearLayout ll_replylayout;
        private TextView tv_reply_username;
        private TextView tv_reply_msg;
        private ImageView iv_reply_img;


        public ViewHolder(View view2) {
            // This view is null-checked here and again in setData, so the layout may omit it
            // without breaking the bind.
            tv_self_dist = (TextView) view2.findViewById(R.id.tv_self_dist);

            if (tv_self_dist != null)
                tv_self_dist.setTypeface(mRegular);

            // Unlike tv_self_dist, the typeface call here runs without a check, so the layout has
            // to contain tv_recall.
            tv_recall = (TextView) view2.findViewById(R.id.tv_recall);
            tv_recall.setTypeface(mRegular);
            recall_view = (ImageView) view2.findViewById(R.id.recall_view);


            view = view2.findViewById(R.id.line_view);
            tvTime = (CustomTextView) view2.findViewById(R.id.tv_msg_time);
            tvTime.setTypeface(mRegular);
            tvLocName = (CustomTextView) view2.findViewById(R.id.tv_loc_name);
            tvLocName.setTypeface(mRegular);
            tvLocAddress = (CustomTextView) view2.findViewById(R.id.tv_loc_address);
            tvLocAddress.setTypeface(mRegular);
            tvFileSize = (CustomTextView) view2.findViewById(R.id.tv_file_size);
            tvFileSize.setTypeface(mRegular);
            layoutFrame = (FrameLayout) view2.findViewById(R.id.layout_frame);
            ivUserPic = (ImageView) view2.findViewById(R.id.iv_groupuser_user_img);
            ivMap = (ImageView) view2.findViewById(R.id.iv_map);
            main_lay = (LinearLayout) view2.findViewById(R.id.location_main_lay);
            senderName = (TextView) view2.findViewById(R.id.sender_name);
            senderName.setTypeface(mRegular);
            tvIndex = (TextView) view2.findViewById(R.id.tv_index);
            bubblemainlayout = (LinearLayout) view2.findViewById(R.id.bubblemainlayout);
            car_loc = (LinearLayout) view2.findViewById(R.id.car_loc);
            bus_loc = (LinearLayout) view2.findViewById(R.id.bus_loc);
            walk_loc = (LinearLayout) view2.findViewById(R.id.walk_loc);

            // Views of the reply preview strip, which showReplyMesg fills when the message answers
            // an earlier chat.
            ll_replylayout = (LinearLayout) view2.findViewById(R.id.ll_replylayout);
            tv_reply_username = (TextView) view2.findViewById(R.id.tv_username);
            tv_reply_username.setTypeface(mRegular);
            tv_reply_msg = (TextView) view2.findViewById(R.id.tv_user_msg);
            tv_reply_msg.setTypeface(mRegular);
            iv_reply_img = (ImageView) view2.findViewById(R.id.iv_pic);
            // iv_thumb is a small type icon beside the reply text, while iv_reply_img shows the
            // replied media itself.
            iv_thumb = (ImageView) view2.findViewById(R.id.iv_thumb);

            // One label view shows both the "PRIORITY" and the "SELF DESTRUCT" states;
            // prority_view is shown alongside it.
            tv_priority = (TextView) view2.findViewById(R.id.tv_priority);
            tv_priority.setTypeface(mRegular);
            prority_view = view2.findViewById(R.id.prority_view);


        }


    }

    /**
     * Holder of the most recent bind; setData and showReplyMesg both act on this field.
     */
    ViewHolder holder;
    private SharedPreferences prefs;

    /**
     * Binds the row state onto the holder views. When this row is the blink target, it blinks once
     * and is then bound like every other row.
     */
    public void setData(final String profilePic, final ChatData cd,
                        final Context mContext) {
        // File size never applies to a location, so it is hidden on every bind, including recycled
        // views.
        holder.tvFileSize.setVisibility(View.GONE);
        // Matches by ChatData.equals against the static target set on the chat screen, so only a
        // row whose data equals that target blinks.
        if (ChatScreenActivity.favChatData != null && cd.equals(ChatScreenActivity.favChatData)) {
            int colorFrom = mContext.getResources().getColor(R.color.blink_color);
            int colorTo = 0;
            int Millis = 1000;
            // Animates the main layout's background from the blink colour to 0, which is fully
            // transparent, over 1000 ms.
            ObjectAnimator.ofObject(holder.main_lay, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo).setDuration(Millis).start();
            // Cleared right away so that the blink plays once.
            ChatScreenActivity.favChatData = null;
        }
        {

            // priority / self destruction label
            if (cd.isPriority() && cd.isSelfDist()) {
                // With both flags set, the label reads "PRIORITY" and the self-destruct indicator
                // is also shown. With only the self-destruct flag, the same label reads "SELF
                // DESTRUCT" on its own background.
                holder.tv_priority.setText("PRIORITY");
                holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.prority_view.setVisibility(View.VISIBLE);


                if (holder.tv_self_dist != null)
                    holder.tv_self_dist.setVisibility(View.VISIBLE);

            } else if (cd.isPriority()) {
                if (holder.tv_self_dist != null)
                    holder.tv_self_dist.setVisibility(View.GONE);
                holder.tv_priority.setText("PRIORITY");
                holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.prority_view.setVisibility(View.VISIBLE);

            } else if (cd.isSelfDist()) {

                if (holder.tv_self_dist != null)
                    holder.tv_self_dist.setVisibility(View.VISIBLE);

                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.tv_priority.setText("SELF DESTRUCT");
                holder.tv_priority.setBackgroundResource(R.drawable.self_dist_bg);

                holder.prority_view.setVisibility(View.VISIBLE);
            } else {
                holder.tv_priority.setVisibility(View.GONE);
                holder.prority_view.setVisibility(View.GONE);
                if (holder.tv_self_dist != null)
                    holder.tv_self_dist.setVisibility(View.GONE);
            }


            // The reply strip is hidden first so that a recycled view does not keep an earlier
            // row's preview; showReplyMesg makes it visible again only when the reply id is
            // positive.
            holder.ll_replylayout.setVisibility(View.GONE);

            if (cd.getReplyChatId() > 0)
                showReplyMesg(cd, holder);


            // isView decides below both the alternate bubble drawable and the hiding of sender
            // details in groups and channels.
            boolean isView = cd.isViewVisble();


            // Chat types are stored as strings and compared case-insensitively with the enum
            // names.
            boolean isChannel = cd.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_CHANNEL.toString()) ? true : false;
            boolean isGroup = cd.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_GROUP.toString()) ? true : false;


            // The recall text is reset first and comes back only when the message is both recalled
            // and resent; a recalled message always shows recall_view.
            if (holder.tv_recall != null)
                holder.tv_recall.setVisibility(View.GONE);

            if (cd.isRecall()) {
                holder.recall_view.setVisibility(View.VISIBLE);

                if (cd.isResend())
                    if (holder.tv_recall != null)
                        holder.tv_recall.setVisibility(View.VISIBLE);
            } else
                holder.recall_view.setVisibility(View.GONE);

            // The frame starts visible on each bind and is hidden again further down for
            // one-to-one types and for group or channel rows with isView.
            holder.layoutFrame.setVisibility(View.VISIBLE);

            // Both branches set the same bubble drawable. Groups and channels also get a tinted
            // main layout here, which the selection block further down sets again.
            if (isGroup || isChannel) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    holder.bubblemainlayout.setBackgroundDrawable(mContext
                            .getResources().getDrawable(R.drawable.new_bubble_location_left));
                else
                    holder.bubblemainlayout.setBackground(mContext
                            .getResources().getDrawable(R.drawable.new_bubble_location_left));

                holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));
            } else {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    holder.bubblemainlayout.setBackgroundDrawable(mContext
                            .getResources().getDrawable(R.drawable.new_bubble_location_left));
                else
                    holder.bubblemainlayout.setBackground(mContext
                            .getResources().getDrawable(R.drawable.new_bubble_location_left));
            }

            // Single and nearby chats with isView switch to the alternate "leftsecond" bubble
            // drawable.
            if (isView
                    && (cd.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_SINGLE.toString()) || cd
                    .getChatType().equalsIgnoreCase(
                            ChatType.CHAT_NEARBY.toString()))) {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.bubblemainlayout.setBackgroundDrawable(mContext
                            .getResources().getDrawable(
                                    R.drawable.new_bubble_location_leftsecond));
                    // This padding is short-lived: the density block just below sets the bubble
                    // padding again on every path.
                    holder.bubblemainlayout.setPadding(5, 0, 0, 0);
                } else {
                    holder.bubblemainlayout.setBackground(mContext
                            .getResources().getDrawable(
                                    R.drawable.new_bubble_location_leftsecond));
                    holder.bubblemainlayout.setPadding(5, 0, 0, 0);
                }

            }

            // Left padding grows with density. For example, 480 gives 50, 320 gives 35, and 240 or
            // an unset 0 gives 30. Right padding stays 15 and top and bottom stay 5 in every case.
            if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
                holder.bubblemainlayout.setPadding(50, 5, 15, 5);
            } else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
                holder.bubblemainlayout.setPadding(50, 5, 15, 5);
            } else if (density == DisplayMetrics.DENSITY_XHIGH) {
                holder.bubblemainlayout.setPadding(35, 5, 15, 5);
            } else {
                holder.bubblemainlayout.setPadding(30, 5, 15, 5);
            }

            // Admin, client, subscription, single and nearby chats show no sender avatar or frame,
            // and the bubble gets a right margin instead.
            if (cd.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_ADMIN.toString())
                    || cd.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_CLIENT_MESSAGES.toString())
                    || cd.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_SUBSCRIPTION.toString())
                    || cd.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_SINGLE.toString())
                    || cd.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_NEARBY.toString())) {
                holder.ivUserPic.setVisibility(View.GONE);
                holder.layoutFrame.setVisibility(View.GONE);

                // The cast requires the bubble's parent in the layout to be a LinearLayout, or a
                // ClassCastException is thrown.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bubblemainlayout
                        .getLayoutParams();
                if (isTablet) {
                    Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // Tablet margins come from the display size. For example, 1280×800 meets width
                    // < 1300 and height <= 800 and gets a right margin of 95, while 1920×1200 gets
                    // 300.
                    int width = size.x;
                    int height = size.y;
                    WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
                    layout.copyFrom(((Activity) mContext).getWindow().getAttributes());
                    // smaller tablet screens get a narrower right margin
                    if (width < 1300 && height <= 800 || width <= 800 && height < 1300)
                        params.setMargins(0, 0, 95, 0);
                    else
                        params.setMargins(0, 0, 300, 0);
                } else {
                    // Phones below DENSITY_560 get a right margin of 80 and a bottom margin of 5,
                    // so 480 gives (0, 0, 80, 5); 560 and above get a right margin of 180.
                    if (density < DisplayMetrics.DENSITY_560)
                        params.setMargins(0, 0, 80, 5);
                    else
                        params.setMargins(0, 0, 180, 0);
                }
                // Setting the params again is what applies the changed margins to the layout.
                holder.bubblemainlayout.setLayoutParams(params);

            } else {
                // The avatar is hidden when cd.isShowPic() is true and shown otherwise.
                if (cd.isShowPic())
                    holder.ivUserPic.setVisibility(View.GONE);
                else
                    holder.ivUserPic.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bubblemainlayout
                        .getLayoutParams();
                // Group-style rows keep a 5 px left margin beside the avatar and a right margin of
                // 100 on tablets or 80 on phones.
                if (isTablet)
                    params.setMargins(5, 0, 100, 0);
                else
                    params.setMargins(5, 0, 80, 0);
                holder.bubblemainlayout.setLayoutParams(params);
            }
            // Selection colour overrides any background set above. Unselected group and channel
            // rows get the group tint again, other unselected rows are reset to transparent.
            holder.tvTime.setText(DateUtil.getChatScreenTimeString(cd
                    .getDate()));
            if (cd.isSelected()) {
                // Selected rows get a fixed colour whose alpha byte is 0x99, which makes it partly
                // transparent.
                holder.main_lay.setBackgroundColor(0x9934b5e4);
            } else if (isGroup || isChannel) {
                holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));
            } else {
                holder.main_lay.setBackgroundColor(Color.TRANSPARENT);
            }
            // In groups and channels the sender comes from getBroadcastNames. It is turned into a
            // phone number, which drives both the name lookup and the avatar lookup.
            if (isGroup || isChannel) {
                UandMeDbHelper db = UandMeApplication.getDBInstance(mContext);
                holder.senderName.setVisibility(View.VISIBLE);
                String mobilenumber = Util.getPhonNumberFromUandMeId(cd.getBroadcastNames());
                String name = db.getRecomChatContactName(mobilenumber);
                if (name != null)
                    holder.senderName.setText(name);
                else
                    holder.senderName.setText("");
                // A saved contact with that number supplies the avatar. For channels it also
                // replaces the name taken from getRecomChatContactName.
                ContactData cd1 = db.getContactByNumber(mobilenumber);
                if (cd1 != null) {

                    if (isChannel)
                        holder.senderName.setText(cd1.getName());

                    boolean isShowPic = true;
                    // Only the exact string "false", compared case-insensitively, hides the
                    // contact's picture; null or any other value keeps it.
                    if (cd1.getShowProfilePic() != null
                            && cd1.getShowProfilePic().equalsIgnoreCase("false"))
                        isShowPic = false;
                    displayPic(cd1.getProfilePic(), holder.ivUserPic,
                            cd1.getName(), holder.tvIndex, isShowPic);
                } else {
                    // With no saved contact, only this id gets a fixed avatar. Other unknown
                    // senders get the default letter avatar.
                    if (cd.getContactUandMeId().trim().equalsIgnoreCase("04066070000")) {
                        // A sender with this fixed id, and no saved contact, gets the bundled
                        // top_log2x image instead of a letter avatar.
                        holder.ivUserPic.setImageResource(R.drawable.top_log2x);
                    } else {
                        // An empty URL makes displayPic take its fallback path, so the avatar is
                        // drawn from the name's letters.
                        displayPic("", holder.ivUserPic, name != null ? name : "", holder.tvIndex, true);
                    }
                }

            } else {

                // Outside groups and channels the sender name is hidden in both branches; the
                // fixed id only adds its bundled avatar.
                if (cd.getContactUandMeId().trim().equalsIgnoreCase("04066070000")) {
                    holder.ivUserPic.setImageResource(R.drawable.top_log2x);
                    holder.senderName.setVisibility(View.GONE);
                } else
                    holder.senderName.setVisibility(View.GONE);

            }

            // A tap on the avatar opens ContactProfile with the sender's number, except in
            // channels and while action mode is open.
            holder.ivUserPic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened) {
                        if (!cd.getChatType().equalsIgnoreCase(
                                ChatType.CHAT_CHANNEL.toString())) {
                            ChatScreenActivity.isMinimized = false;
                            Intent intent = new Intent(mContext,
                                    ContactProfile.class);
                            intent.putExtra(
                                    "contactNumber",
                                    Util.getPhonNumberFromUandMeId(cd.getBroadcastNames()));
                            mContext.startActivity(intent);
                        }
                    }

                }
            });

            // INVISIBLE rather than GONE keeps the sender name's space in the layout, so the
            // bubble position matches that of neighbouring rows.
            if ((isGroup || isChannel) && isView) {
                holder.layoutFrame.setVisibility(View.GONE);
                holder.senderName.setVisibility(View.INVISIBLE);

            }
        }
    }

    @Override
    public ChatData getChatData() {
        return cd;
    }

    /**
     * These static typefaces are shared by every instance and reassigned each time a row is
     * constructed. ViewHolder, a static class, can read them only because they are static.
     */
    private static Typeface mRegular, mRegular1;

    /**
     * Draws a circular avatar with letters from name into tvafterdp, always requested at 200 by
     * 200.
     */
    private void displayPic(String imageUrl, ImageView current_ivimage,
                            String name, TextView tvafterdp, boolean isShowPic) {
        if (imageUrl != null && imageUrl.length() > 0) {
            UandMeApplication.displayimageCircleWithLetters(imageUrl,
                    current_ivimage, 200, 200, tvafterdp, name,
                    2, isShowPic);

        } else {
            // For a null or empty URL the fixed string "2" is passed in its place; every other
            // argument is the same as in the branch above.
            UandMeApplication.displayimageCircleWithLetters("2", current_ivimage,
                    200, 200, tvafterdp, name, 2, isShowPic);
        }
    }


    /**
     * Fills the reply strip from cd's reply fields. The text is set first from the reply message,
     * then a media-type branch may replace it and add a type icon and a preview image. A tap on
     * the strip scrolls to the original chat.
     */
    private void showReplyMesg(final ChatData cd, ViewHolder holder) {
        try {
            if (cd != null) {


                final UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);

                // Both images are hidden before filling, so only the branches that match the
                // reply's content show them.
                holder.ll_replylayout.setVisibility(View.VISIBLE);
                holder.iv_thumb.setVisibility(View.GONE);
                holder.iv_reply_img.setVisibility(View.GONE);
                String mesg = cd.getReplyMesg();
                String number = cd.getReplyNumber();
                String mediatype = cd.getReplyMediaType();

                boolean isCompose = false;


                String compose = dbHelper.getMasterNumber();

                // isCompose is true when the replied message came from the number returned by
                // getMasterNumber. It then shows "You" and selects the Sent media folder.
                if (number != null && compose != null && number.equals(compose)) {
                    isCompose = true;
                }

                String mRootpath = MethodHelper.getRootPath(mContext);

                if (isCompose)
                    holder.tv_reply_username.setText("You");
                else {

                    // If no contact name is found, the username view is cleared.
                    String username = dbHelper.getContactName(number);
                    if (username != null)
                        holder.tv_reply_username.setText("" + username);
                    else
                        holder.tv_reply_username.setText("");
                }


                // Newlines become <br> because Html.fromHtml collapses raw line breaks, so a
                // two-line reply keeps its two lines.
                if (mesg != null) {
                    if (mesg.contains("\n")) {
                        mesg = mesg.replace("\n", "<br>");
                    }

                    // With an active search string, Util.setTextBg renders the text with the
                    // search term marked; without one, the text goes through Html.fromHtml.
                    String search = ChatScreenActivity.searchString;
                    if (search != null && !TextUtils.isEmpty(search)) {
                        // A message of the form "path&:&text" splits into an image source and a
                        // caption. "a.jpg&:&hi" loads a.jpg into the thumbnail and shows "hi",
                        // while "x&:&" yields an empty caption thanks to the -1 limit.
                        if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
                            String[] mesgarr = mesg.split("&:&", -1);
                            String funk = mesg
                                    .split("&:&")[0];
                            String finalmsg = mesgarr[1];

                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(mContext.getApplicationContext())
                                    .load(funk).into(holder.iv_thumb);
                            Util.setTextBg(mContext, holder.tv_reply_msg, finalmsg, search);
                        } else {
                            Util.setTextBg(mContext, holder.tv_reply_msg, mesg, search);
                        }
                    } else {
                        if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
                            String[] mesgarr = mesg.split("&:&", -1);
                            String funk = mesg
                                    .split("&:&")[0];
                            String finalmsg = mesgarr[1];

                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(mContext.getApplicationContext())
                                    .load(funk).into(holder.iv_thumb);
                            holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));
                        } else {
                            holder.tv_reply_msg.setText(Html.fromHtml(mesg));
                        }


                    }
                }

                // Media branches run after the text above and overwrite it with a type label. In
                // these branches mesg is treated as a file name or as a payload rather than as
                // display text.
                if (mediatype != null) {

                    String filepath = "";

                    if (mediatype.equalsIgnoreCase(MediaType.IMAGE.toString())) {

                        // With the root path R and message "p.jpg", a sent image is looked for at
                        // R/Media/Images/Sent/p.jpg and a received one at R/Media/Images/p.jpg.
                        if (isCompose)
                            filepath = mRootpath + "/Media/Images/Sent/" + mesg;
                        else
                            filepath = mRootpath + "/Media/Images/" + mesg;


                        holder.tv_reply_msg.setText("Image");

                        // The "Image" label is set either way, but the camera icon and the preview
                        // appear only when the file exists locally.
                        if (filepath != null && new File(filepath).exists()) {

                            holder.iv_reply_img.setVisibility(View.VISIBLE);


                            holder.iv_thumb.setImageResource(R.drawable.camera1);
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(new File(filepath)).asBitmap().centerCrop()
                                    .into(holder.iv_reply_img);
                        }


                    } else if (mediatype.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {

                        holder.iv_thumb.setImageResource(R.drawable.gif_icon);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        // GIFs use the /gifimages/ folder whoever sent them; the label and preview
                        // appear only when the file exists.
                        if (isCompose)
                            filepath = mRootpath + "/gifimages/" + mesg;
                        else
                            filepath = mRootpath + "/gifimages/" + mesg;


                        if (filepath != null && new File(filepath).exists()) {

                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("GIF");


                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(new File(filepath)).asBitmap().centerCrop()
                                    .into(holder.iv_reply_img);
                        }


                    } else if (mediatype.equalsIgnoreCase(MediaType.VIDEO.toString())) {


                        // The size comes from MethodHelper.convertSize; when that returns null the
                        // label is just "Video " with no size in brackets.
                        String size = MethodHelper.convertSize(cd.getReplyMediaSize());

                        holder.tv_reply_msg.setText("Video " + ((size != null) ? "(" + size + ")" : ""));

                        holder.iv_thumb.setImageResource(R.drawable.chat_videolist1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        holder.iv_reply_img.setVisibility(View.VISIBLE);


                        String baseThumb = cd.getReplyMediaPath();

                        if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
                            // The reply media path holds a Base64 video thumbnail, which is
                            // decoded to bytes and handed to Glide; an empty value shows the
                            // nopreview drawable instead.
                            byte[] imageAsBytes = Base64.decode(baseThumb, Base64.DEFAULT);
                            Glide.with(mContext).load(imageAsBytes).asBitmap().centerCrop().into(holder.iv_reply_img);
                        } else {

                            Glide.with(mContext).load(R.drawable.nopreview)
                                    .asBitmap().centerCrop().into(holder.iv_reply_img);
                        }



                    } else if (mediatype.equalsIgnoreCase(MediaType.AUDIO_RECORD
                            .toString())) {

                        // Voice messages and audio files share the same icon and differ only in
                        // the label text.
                        String size = MethodHelper.convertSize(cd.getReplyMediaSize());

                        holder.tv_reply_msg.setText("Voice message " + ((size != null) ? "(" + size + ")" : ""));

                        holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);

                        holder.iv_thumb.setVisibility(View.VISIBLE);


                    } else if (mediatype.equalsIgnoreCase(MediaType.AUDIO
                            .toString())) {

                        String size = MethodHelper.convertSize(cd.getReplyMediaSize());

                        holder.tv_reply_msg.setText("Audio " + ((size != null) ? "(" + size + ")" : ""));

                        holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);

                        holder.iv_thumb.setVisibility(View.VISIBLE);

                    } else if (mediatype.equalsIgnoreCase(MediaType.DOC
                            .toString())) {

                        // The document name is taken after the last underscore and the extension
                        // is removed, so "17_report.pdf" shows "report". A name with no underscore
                        // keeps its whole text, since lastIndexOf returns -1 and the start becomes
                        // 0.
                        String name = mesg.substring(
                                mesg.lastIndexOf("_") + 1, mesg.length());
                        if (name.contains("."))
                            name = name.substring(0,
                                    name.lastIndexOf("."));

                        holder.tv_reply_msg.setText(name);

                        holder.iv_thumb.setImageResource(R.drawable.attachments_documents1);

                        holder.iv_thumb.setVisibility(View.VISIBLE);


                    } else if (mediatype.equalsIgnoreCase(MediaType.LOCATION
                            .toString())) {

                        try {

                            // For a location reply, mesg is the same JSON as in displayMap, and
                            // its coordinates build the same static map URL for the preview.
                            JSONObject obj = new JSONObject(mesg);
                            String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|"
                                    + obj.getJSONObject("locationobject").getString("lati")
                                    + ","
                                    + obj.getJSONObject("locationobject").getString("longi");

                            if (url != null) {
                                holder.iv_reply_img.setVisibility(View.VISIBLE);
                                UandMeApplication.displayimage(mContext, url, holder.iv_reply_img, false, false, 200, 200, null);
                            }

                            holder.iv_thumb.setImageResource(R.drawable.chat_loclist1);

                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("Location");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (mediatype.equalsIgnoreCase(MediaType.STICKER.toString())) {


                        holder.tv_reply_msg.setText("Sticker");


                        // Sticker paths that do not start with "http" are treated as relative and
                        // prefixed with UandMeApplication.server.
                        String url = cd.getReplyMediaPath();


                        if (url != null && !TextUtils.isEmpty(url)) {

                            String imageUrl = "";
                            if (url.startsWith(("http"))) {
                                imageUrl = url;
                            } else {
                                imageUrl = UandMeApplication.server + url;
                            }


                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(imageUrl).asBitmap().into(holder.iv_reply_img);

                        }


                    } else if (mediatype.equalsIgnoreCase(MediaType.VCARD.toString())) {

                        holder.tv_reply_msg.setText("Contact");

                        holder.iv_thumb.setImageResource(R.drawable.profile_username);

                        holder.iv_thumb.setVisibility(View.VISIBLE);

                        // The vCard text in mesg is parsed through doImport; when a name is found
                        // the label becomes "Contact: " plus that name.
                        VcfContact.DataContact dc = dbHelper.doImport(mesg, true, mContext);

                        if (dc != null && dc.getName() != null) {
                            holder.tv_reply_msg.setText("Contact: " + dc.getName());

                        }
                    }

                }

                // A tap scrolls the chat to the replied message, but only if that chat id still
                // exists in the database and action mode is closed.
                holder.ll_replylayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!ChatScreenActivity.isActionModeOpened) {
                            long replyId = cd.getReplyChatId();
                            if (dbHelper.isChatExistsByChatId(replyId)) {
                                Util.broadcastScrolltoPosition(mContext, replyId);
                            }

                        }

                    }
                });

            }
        } catch (Exception e) {
            // Any exception while filling the preview is caught here and printed, leaving the
            // strip in whatever state it had reached.
            e.printStackTrace();
        }

    }
}
