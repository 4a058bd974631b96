/*
 * Renders one incoming event-invitation chat message as a list row and sends the user's Accept,
 * Maybe or Deny answer to a server. getView inflates or reuses the row view, keeping a ViewHolder
 * in its tag, and setData binds the ChatData to it: the event id comes from getAudioImagePath, the
 * title from getMessage, and the time strings from getBroadcastNames and getBroadcastUIDS, while
 * the place is looked up in the local database. Binding recomputes the eventExpired flag, which
 * the three answer buttons read when tapped. A tap starts an EventStatusAsyncTask, whose
 * onPostExecute stores the new status, updates the ChatData and buttons, and sends broadcasts.
 * showReplyMesg fills the quoted-reply block when the message answers another chat.
 */
package com.galsano.letchat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.ContactProfile;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.attachments.VcfContact;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.fragment.ChatListFragment;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.MyEventsItem;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance exists per event message shown on the left side of the chat list. It implements
 * Row, so the list asks it for its view, its view type and its ChatData.
 */
public class EventRowLeft implements Row, Constants {
    /**
     * The message this row shows. setData receives this same object, and the async task later
     * changes its event status in place, so a later rebind shows the new status.
     */
    private ChatData chatData;
    private String profilePic;
    /**
     * Each row keeps the context passed to its own constructor.
     */
    Context context;
    private LayoutInflater layoutInflater;
    /**
     * getView reassigns this on every call. With a recycled view it becomes the holder stored in
     * that view's tag. setData and showReplyMesg read it through this field.
     */
    private ViewHolder holder;
    /**
     * Records the status of the button most recently tapped in this row.
     */
    public String buttonName;
    /**
     * setData recomputes this on every bind. The click handlers read it when tapped, not when
     * bound.
     */
    boolean eventExpired = false;
    /**
     * Display pattern using the default locale: two-digit day, short month name, four-digit year,
     * then 12-hour time with an AM/PM marker.
     */
    private SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy hh:mm a");
    /**
     * Input pattern: day/month/year followed directly by 24-hour time with seconds and an RFC 822
     * zone offset such as +0530. There is no separator between the year and the hour.
     */
    private SimpleDateFormat df3 = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");
    private ArrayList<String> recentEvents = new ArrayList<String>();
    /**
     * The count of recent events, read once when the row is built. onPostExecute uses this
     * snapshot, not a fresh count, to decide whether to mark the event as not new.
     */
    private int mCount = 0;

    public EventRowLeft(LayoutInflater layoutInflater, ChatData chatData,
                        String profilePic, FragmentActivity context) {
        this.context = context;
        this.chatData = chatData;
        this.layoutInflater = layoutInflater;
        this.profilePic = profilePic;
        // dbHelper must be set before the next line, which reads the recent-event count through
        // it.
        dbHelper = UandMeApplication.getDBInstance(context);
        mCount = dbHelper.getRecentEventsCount();
    }

    @Override
    public View getView(View convertView, int position) {
        // First use inflates view_chat_event and stores a new ViewHolder as the view's tag. A
        // recycled view reuses its stored holder, so the views are looked up only once.
        if (convertView == null) {
            convertView = (ViewGroup) layoutInflater.inflate(
                    R.layout.view_chat_event, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding is skipped when the row has no context, and the view is returned unbound.
        if (context != null) {
            holder.setData(profilePic, chatData);
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        // Returns the position of EVENTROW_LEFT in ChatScreenRowType. Reordering that enum changes
        // this number, so the list may then recycle views across row types.
        return ChatScreenRowType.EVENTROW_LEFT.ordinal();
    }

    /**
     * Two rows are equal when they have exactly the same class and equal chatData and profilePic.
     * For each field, null matches only null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        EventRowLeft other = (EventRowLeft) obj;
        if (chatData == null) {
            if (other.chatData != null)
                return false;
        } else if (!chatData.equals(other.chatData))
            return false;
        if (profilePic == null) {
            if (other.profilePic != null)
                return false;
        } else if (!profilePic.equals(other.profilePic))
            return false;
        return true;
    }

    /**
     * Holds the views of one inflated event row so that each rebind skips the findViewById
     * lookups.
     */
    private class ViewHolder {
        TextView tv_date_time;
        TextView tvevent_time;
        private TextView senderName;
        private CustomTextView tvMsg, tvTime;
        private Button ivAccept, ivMaybe, ivDeny, ivCalDate;
        private ImageView ivEventImage, ivUserPic;
        private TextView tvEventIndex;
        private TextView tvIndex, tvlocation;
        private View view;
        private Typeface mRegular = null;
        private FrameLayout layout_frame;
        private LinearLayout bubblemainlayout, main_layout, ll_replylayout;
        private TextView tv_reply_username, tv_reply_msg;
        private ImageView iv_reply_img, iv_thumb;

        /**
         * This method uses findviewbyid.
         *
         * @param convertView convertview for view bind.
         */
        @SuppressLint("NewApi")
        public ViewHolder(View convertView) {
            // mRegular holds the typeface returned by Util.getBold. It is applied to every text
            // view and button set up below.
            mRegular = Util.getBold(context);
            bubblemainlayout = (LinearLayout) convertView
                    .findViewById(R.id.bubblemainlayout);
            view = convertView.findViewById(R.id.line_view);
            main_layout = (LinearLayout) convertView
                    .findViewById(R.id.chat_txt_left_rel);
            tvMsg = (CustomTextView) convertView
                    .findViewById(R.id.tv_msg_text);
            tvMsg.setTypeface(mRegular);
            // Links are added here only to the layout's initial text. setData adds them again
            // after it sets the real text.
            Linkify.addLinks(tvMsg, Linkify.ALL);
            tvTime = (CustomTextView) convertView.findViewById(R.id.tv_msg_time);
            tvTime.setTypeface(mRegular);
            ivUserPic = (ImageView) convertView.findViewById(R.id.iv_groupuser_user_img);
            senderName = (TextView) convertView
                    .findViewById(R.id.sender_name);
            senderName.setTypeface(mRegular);
            tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
            tvlocation = (TextView) convertView.findViewById(R.id.tv_location);
            tvlocation.setTypeface(mRegular);
            layout_frame = (FrameLayout) convertView
                    .findViewById(R.id.layout_frame);
            ivAccept = (Button) convertView
                    .findViewById(R.id.accept_button);
            ivAccept.setTypeface(mRegular);
            ivMaybe = (Button) convertView
                    .findViewById(R.id.maybe_button);
            ivMaybe.setTypeface(mRegular);
            ivDeny = (Button) convertView
                    .findViewById(R.id.deny_button);
            ivDeny.setTypeface(mRegular);
            tv_date_time = (TextView) convertView
                    .findViewById(R.id.tv_date_time);
            tv_date_time.setTypeface(mRegular);
            tvevent_time = (TextView) convertView
                    .findViewById(R.id.tvevent_time);
            tvevent_time.setTypeface(mRegular);
            ivCalDate = (Button) convertView.findViewById(R.id.iv_caldate);
            ivEventImage = (ImageView) convertView.findViewById(R.id.iv_event_img);
            tvEventIndex = (TextView) convertView.findViewById(R.id.tv_event_index);
            tvEventIndex.setTypeface(mRegular);
            ll_replylayout = (LinearLayout) convertView.findViewById(R.id.ll_replylayout);
            tv_reply_username = (TextView) convertView.findViewById(R.id.tv_username);
            tv_reply_msg = (TextView) convertView.findViewById(R.id.tv_user_msg);
            iv_reply_img = (ImageView) convertView.findViewById(R.id.iv_pic);
            iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
        }

        /**
         * This method used for setting data.
         *
         * @param profilePic profilepic of user for group chat.
         * @param mChatData  passing chat detail.
         */
        public void setData(String profilePic, final ChatData mChatData) {
            // All binding below is skipped for null data.
            if (mChatData != null) {
                // The reply block is hidden first, so a recycled view never keeps a previous
                // message's reply. It is shown again only when a positive reply chat id is
                // present.
                if (holder.ll_replylayout != null) {
                    holder.ll_replylayout.setVisibility(View.GONE);
                }
                if (mChatData.getReplyChatId() > 0) {
                    showReplyMesg(mChatData, holder);
                }

                // The channel check ignores case, while the group check compares the type string
                // exactly.
                boolean isView = mChatData.isViewVisble();
                boolean isChannel = false;
                if ((mChatData.getChatType()).equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                    isChannel = true;
                }
                boolean isGroup = false;

                if ((mChatData.getChatType()).equals(ChatType.CHAT_GROUP.toString())) {
                    isGroup = true;
                }

                // One-to-one chats get the bubble drawable with 33, 20, 3, 3 padding. Groups and
                // channels get a transparent bubble over a tinted main_layout. The selection block
                // near the end sets main_layout's color again, so its final color comes from
                // there.
                layout_frame.setVisibility(View.VISIBLE);
                if (!isGroup && !isChannel) {
                    bubblemainlayout.setBackground(context.getResources().getDrawable(R.drawable.view_event_bubble));
                    bubblemainlayout.setPadding(33, 20, 3, 3);
                } else {
                    bubblemainlayout.setBackgroundColor(Color.TRANSPARENT);
                    main_layout.setBackgroundColor(Color.parseColor("#E6F7FE"));
                }
                // For single chats with isViewVisble set, the second bubble drawable replaces the
                // one chosen just above.
                if (isView && (mChatData.getChatType()).equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
                    bubblemainlayout.setBackground(context.getResources().getDrawable(R.drawable.view_event_bubblesecond));
                    bubblemainlayout.setPadding(33, 20, 3, 3);
                }

                // The event id is kept in the message's audio/image path field. The same value is
                // used for the place lookup and for the server request.
                String eventId = mChatData.getAudioImagePath();

                // The place is shown only when there is an event id and the local database has a
                // record for it. Otherwise the line is hidden.
                if (eventId != null && tvlocation != null) {
                    tvlocation.setVisibility(View.VISIBLE);
                    MyEventsItem eventData = dbHelper.getEventdataByeventId(eventId);
                    if (eventData != null) {
                        tvlocation.setText(eventData.getEventPlace());
                    } else {
                        tvlocation.setVisibility(View.GONE);
                    }
                } else {
                    tvlocation.setVisibility(View.GONE);
                }

                // For admin, client-message, subscription and single chats, the avatar and its
                // frame are hidden. For the other types, isShowPic set to true hides the avatar
                // and false shows it.
                if ((mChatData.getChatType()).equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || (mChatData.getChatType())
                        .equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || mChatData
                        .getChatType()
                        .equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()) || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
                    ivUserPic.setVisibility(View.GONE);
                    layout_frame.setVisibility(View.GONE);
                } else {
                    if (mChatData.isShowPic()) {
                        ivUserPic.setVisibility(View.GONE);
                    } else {
                        ivUserPic.setVisibility(View.VISIBLE);
                    }
                }
                // eventDate is never assigned after this, so ivCalDate always shows an empty
                // string.
                String eventDate = "";
                String dateString = mChatData.getBroadcastNames();
                String dateString2 = mChatData.getBroadcastUIDS();

                try {
                    // Spaces are turned back into '+' so the ZZZ zone offset parses; for example,
                    // a trailing " 0530" becomes "+0530". Formatting with df and parsing again
                    // keeps the same instant but drops the seconds, so the check below works at
                    // minute precision. A null or unparsable value is only logged and leaves
                    // eventExpired false.
                    eventExpired = false;
                    String endDate = df.format(df3.parse(dateString2.replace(" ", "+")));
                    Date mDate = df.parse(endDate);
                    long timeInMilliseconds = mDate.getTime();
                    long currenttime = System.currentTimeMillis();
                    if (timeInMilliseconds < currenttime) {
                        // Once the end time has passed, this row's Accept, Deny and Maybe
                        // handlers show the completed toast instead of sending a status.
                        eventExpired = true;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // DateUtil builds the displayed date range from both strings. A null or empty
                // value is passed to tv_date_time unchanged.
                if (dateString != null && dateString.length() > 0) {
                    dateString = DateUtil.parseEventDatetimeFormat(dateString, dateString2);
                }

                String eventName = mChatData.getMessage();
                if (eventName == null) {
                    eventName = "";
                }
                // While a chat search is active, Util.setTextBg sets the title text together with
                // the search string. Otherwise the plain title is set.
                String searchString = ChatScreenActivity.searchString;
                if (searchString != null && !TextUtils.isEmpty(searchString)) {
                    Util.setTextBg(context, tvMsg, eventName, searchString);
                } else {
                    tvMsg.setText(eventName);
                }
                // Must run after the text is set, because setText replaces the text the
                // constructor's Linkify call worked on.
                Linkify.addLinks(tvMsg, Linkify.ALL);
                tv_date_time.setText(dateString);
                // Shows the second and third space-separated tokens of the formatted value; for
                // example, "a b c" gives "b c". With fewer than three tokens, the index error is
                // caught and the view keeps its previous text.
                String startDateYear = DateUtil.parseEventYearFormat(mChatData.getBroadcastNames());
                try {
                    tvevent_time.setText(startDateYear.split(" ")[1] + " " + startDateYear.split(" ")[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ivCalDate.setText(eventDate);
                // This is the time of the chat message itself, not of the event.
                tvTime.setText(DateUtil.getChatScreenTimeString(mChatData.getDate()));

                // A status of "Joined" shows Accept relabelled "Joined" and disabled. Any other
                // status resets the defaults, and the next block then applies DECLINE or MAYBE.
                // For example, "maybe" gets the defaults here, then only Maybe is disabled. All
                // comparisons ignore case.
                String eventMesgStatus = mChatData.getEventMesgStatus();
                if (eventMesgStatus != null && !TextUtils.isEmpty(eventMesgStatus) && eventMesgStatus.equalsIgnoreCase("Joined")) {
                    ivAccept.setText("" + eventMesgStatus);
                    ivDeny.setText("Deny");
                    ivDeny.setEnabled(true);
                    ivAccept.setEnabled(false);
                    ivMaybe.setEnabled(true);
                } else {
                    ivAccept.setEnabled(true);
                    ivAccept.setText("Accept");
                    ivDeny.setText("Deny");
                    ivDeny.setEnabled(true);
                    ivMaybe.setEnabled(true);
                }
                if (eventMesgStatus != null && !TextUtils.isEmpty(eventMesgStatus) && eventMesgStatus.equalsIgnoreCase("DECLINE")) {
                    ivDeny.setText("Denied");
                    ivAccept.setText("Accept");
                    ivDeny.setEnabled(false);
                    ivAccept.setEnabled(true);
                    ivMaybe.setEnabled(true);
                } else if (eventMesgStatus != null && !TextUtils.isEmpty(eventMesgStatus) && eventMesgStatus.equalsIgnoreCase("MAYBE")) {
                    ivDeny.setText("Deny");
                    ivAccept.setText("Accept");
                    ivDeny.setEnabled(true);
                    ivAccept.setEnabled(true);
                    ivMaybe.setEnabled(false);
                }

                // With an empty thumbnail, the literal "2" is passed in place of an image. The
                // letters drawn into tvEventIndex come from the event name.
                String eventPic = mChatData.getBaseThumb();
                if (eventPic != null && !TextUtils.isEmpty(eventPic)) {
                    UandMeApplication.displayimageCircleWithLetters(eventPic, ivEventImage, 60, 60, tvEventIndex, eventName, 2, true);
                } else {
                    UandMeApplication.displayimageCircleWithLetters("2", ivEventImage, 60, 60, tvEventIndex, eventName, 2, true);
                }

                // In groups, the sender's number comes from getBroadcastNames and is looked up in
                // local contacts for the name and avatar. An unknown number shows an empty name.
                if (mChatData.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
                    senderName.setVisibility(View.VISIBLE);
                    String phNumber = Util.getPhonNumberFromUandMeId(mChatData.getBroadcastNames());
                    String contactName = dbHelper.getRecomChatContactName(phNumber);
                    dbHelper.getGroupByGroupId(mChatData.getContactUandMeId());
                    if (contactName != null) {
                        senderName.setText(contactName);
                    } else {
                        senderName.setText("");
                    }

                    ContactData contactData = dbHelper.getContactByNumber(phNumber);
                    if (contactData != null) {
                        String profilePic1 = contactData.getProfilePic();

                        // A setting of "off" drops the picture, so the letter avatar is drawn
                        // instead. A setting of "false" passes isShowPic as false. Both checks
                        // ignore case.
                        if (contactData.getShowProfilePic() != null && (contactData.getShowProfilePic()
                                .equalsIgnoreCase("off"))) {
                            profilePic1 = null;
                        }
                        boolean isShowPic = true;

                        if (contactData.getShowProfilePic() != null) {
                            if (contactData.getShowProfilePic().equalsIgnoreCase("false")) {
                                isShowPic = false;
                            }
                        }
                        if (profilePic1 != null) {
                            UandMeApplication.displayimageCircleWithLetters(profilePic1, ivUserPic, 200, 200, tvIndex, contactData.getName(), 2, isShowPic);
                        } else {
                            UandMeApplication.displayimageCircleWithLetters("2", ivUserPic, 200, 200, tvIndex, contactData.getName(), 2, isShowPic);
                        }
                    } else {
                        // With no matching contact, only this fixed id gets the top_log2x
                        // drawable. Any other id leaves whatever image the recycled view held.
                        String admNumber = "04066070000";
                        if (mChatData.getContactUandMeId().trim().equalsIgnoreCase(admNumber)) {
                            ivUserPic.setImageResource(R.drawable.top_log2x);
                        }
                    }
                } else {
                    // Outside groups, the sender name is hidden in both branches. Only the fixed
                    // id also gets the top_log2x avatar.
                    String adminNumber = "04066070000";
                    if (mChatData.getContactUandMeId().trim().equalsIgnoreCase(adminNumber)) {
                        ivUserPic.setImageResource(R.drawable.top_log2x);
                        senderName.setVisibility(View.GONE);
                    } else {
                        senderName.setVisibility(View.GONE);
                    }
                }

                // Runs on every bind, so a recycled view never keeps another row's highlight.
                // Selection wins over the group tint.
                if (mChatData.isSelected()) {
                    main_layout.setBackgroundColor(0x9934B5E4);
                } else if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                    main_layout.setBackgroundColor(0x99EEF3F6);
                } else {
                    main_layout.setBackgroundColor(Color.TRANSPARENT);
                }

                // Tapping the avatar clears both minimized flags, then opens ContactProfile with
                // the number taken from getBroadcastNames.
                ivUserPic.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ChatScreenActivity.isMinimized = false;
                        ChatListFragment.isMinimized = false;
                        Intent intent = new Intent(context,
                                ContactProfile.class);
                        intent.putExtra(
                                "contactNumber",
                                Util.getPhonNumberFromUandMeId(mChatData
                                        .getBroadcastNames()));
                        context.startActivity(intent);
                    }
                });

                // Listeners are set again on every bind, so each one captures the ChatData of the
                // current bind. eventExpired is read from the row field when the button is tapped.
                ivAccept.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!eventExpired) {
                                // All three buttons are disabled before the request so it cannot
                                // be sent twice. A Success or unreadable reply in onPostExecute
                                // enables them again; otherwise they stay disabled until the row
                                // is bound again.
                                ivAccept.setEnabled(false);
                                ivDeny.setEnabled(false);
                                ivMaybe.setEnabled(false);
                                buttonName = "ACCEPT";
                                String eventId = mChatData.getAudioImagePath();
                                UandMeDbHelper dataHelper = UandMeApplication.getDBInstance(context);
                                // The recent-event entry is deleted before the request is sent, so
                                // it is gone whatever the server replies.
                                dataHelper.deleteRecenteventById(eventId);
                                EventStatusAsyncTask task = new EventStatusAsyncTask(ivAccept, ivDeny, ivMaybe, mChatData);
                                task.execute(new String[]{"ACCEPT", eventId});
                            } else {
                                Toast.makeText(context, "Event has been completed", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Same flow as Accept, but it sends DECLINE. All three buttons are disabled before
                // the request is sent.
                ivDeny.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!eventExpired) {
                                ivAccept.setEnabled(false);
                                ivDeny.setEnabled(false);
                                ivMaybe.setEnabled(false);
                                buttonName = "DECLINE";
                                String eventId = mChatData.getAudioImagePath();
                                UandMeDbHelper dataHelper = UandMeApplication
                                        .getDBInstance(context);
                                dataHelper.deleteRecenteventById(eventId);
                                EventStatusAsyncTask task = new EventStatusAsyncTask(
                                        ivAccept, ivDeny, ivMaybe, mChatData);
                                task.execute(new String[]{"DECLINE", eventId});
                            } else {
                                Toast.makeText(context, "Event has been completed", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Same flow as Accept, but it sends MAYBE. All three buttons are disabled before
                // the request is sent.
                ivMaybe.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!eventExpired) {
                                ivAccept.setEnabled(false);
                                ivDeny.setEnabled(false);
                                ivMaybe.setEnabled(false);
                                buttonName = "MAYBE";
                                String eventId = mChatData.getAudioImagePath();
                                UandMeDbHelper dataHelper = UandMeApplication
                                        .getDBInstance(context);
                                dataHelper.deleteRecenteventById(eventId);
                                EventStatusAsyncTask task = new EventStatusAsyncTask(
                                        ivAccept, ivDeny, ivMaybe, mChatData);
                                task.execute(new String[]{"MAYBE", eventId});
                            } else {
                                Toast.makeText(context, "Event has been completed", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // Tapping the bubble clears both minimized flags and removes this event from the
                // recent events. Any error is only logged.
                main_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ChatScreenActivity.isMinimized = false;
                            ChatListFragment.isMinimized = false;
                            String eventId = mChatData.getAudioImagePath();
                            mChatData.getLocation();
                            UandMeDbHelper dataHelper = UandMeApplication.getDBInstance(context);
                            dataHelper.deleteRecenteventById(eventId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // This comes last so it overrides the earlier visibility choices. Groups and
                // channels with isViewVisble set hide the avatar frame and show the sender name.
                if ((isGroup || isChannel) && isView) {
                    layout_frame.setVisibility(View.GONE);
                    senderName.setVisibility(View.VISIBLE);
                }
            }
            // Clears the text background when the message is not selected, so a recycled view
            // keeps none from an earlier bind.
            if (!mChatData.isSelected()) {
                tvMsg.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public ChatData getChatData() {
        // Returns the same object the row was built with, including any status changes made by the
        // async task.
        return this.chatData;
    }

    /**
     * Sends one invitation answer on a background thread, then applies the reply on the main
     * thread. execute takes a two-element array: the status first, then the event id.
     */
    private class EventStatusAsyncTask extends
            AsyncTask<String, String, String> {
        private String eventNames;
        private String eventStartTime;
        /**
         * Set in doInBackground and read in onPostExecute. AsyncTask makes values written in the
         * background step visible to the result step.
         */
        private String type = "";
        private String eventId;
        private Button ivAcceptButton;
        private Button ivDenyButton;
        private Button ivMaybeButton;
        /**
         * The bound message, not the outer row field. Its event status is changed in place when
         * the reply reports success.
         */
        private ChatData chatData;

        public EventStatusAsyncTask(Button ivAcceptButton, Button ivDenyButton,
                                    Button ivMaybeButton, ChatData chatinfo) {
            this.ivAcceptButton = ivAcceptButton;
            this.ivDenyButton = ivDenyButton;
            this.ivMaybeButton = ivMaybeButton;
            this.chatData = chatinfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds a JSON request with the event id, a fixed client code, the status, the device
         * IMEI and the user's master number. MethodHelper sends it to UpdateEventInvitationStatus,
         * and the reply is returned unchanged. params must hold at least two items.
         */
        @Override
        protected String doInBackground(String... params) {
            eventId = params[1];
            type = params[0];
            String responce = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("EventId", eventId);
                obj.put("ClientCode", "LETCHAT");
                obj.put("AcceptanceStatus", type);
                obj.put("ImeiNo", MethodHelper.getIMEI(context));
                obj.put("MobileNo", MethodHelper.getMasterContact(context));
                responce = MethodHelper.getServiceResponse_ClientMsgs(obj, "UpdateEventInvitationStatus");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On any exception the empty string is returned, not null. onPostExecute then fails to
            // parse it as JSON, shows the error toast and enables the buttons again.
            return responce;
        }

        /**
         * Runs on the main thread. If "Status" equals Success (ignoring case), it stores the new
         * status, updates the buttons and broadcasts. Any other status, or a null result, shows an
         * error toast and leaves the buttons disabled. Unreadable JSON shows the toast and enables
         * the buttons again.
         */
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            JSONObject jObj = null;
            try {
                if (result != null) {
                    UandMeDbHelper dataHelper = UandMeApplication.getDBInstance(context);
                    jObj = new JSONObject(result);
                    // A missing "Status" key throws a JSONException, which shows the error toast.
                    String status = jObj.getString("Status");
                    if (status.equalsIgnoreCase("Success")) {
                        Util.showToast(context, "Updated Successfully");
                        if (type != null) {
                            if (type.equals("ACCEPT") || type.equals("MAYBE") || type.equals("DECLINE")) {
                                // The branch taken depends on this task's type, which holds
                                // the status actually sent by this task.
                                if (type.equals("ACCEPT")) {
                                    // An ACCEPT reply stores "Joined" on both the chat and the
                                    // ChatData. The next bind's "Joined" check then shows Accept
                                    // disabled with that label, while here the label is set to
                                    // "Accepted".
                                    dataHelper.updateChatEventMsgStatus(eventId, "Joined");
                                    dataHelper.updateEventstatus(eventId, "ACCEPT");
                                    chatData.setEventMesgStatus("Joined");
                                    // The buttons are the ones of the holder tapped, and they are
                                    // updated directly. Only the Accept button is checked for null
                                    // before all three are used.
                                    if (ivAcceptButton != null) {
                                        ivAcceptButton.setText("Accepted");
                                        ivDenyButton.setText("Deny");
                                        ivMaybeButton.setText("Maybe");
                                        ivAcceptButton.setEnabled(false);
                                        ivDenyButton.setEnabled(true);
                                        ivMaybeButton.setEnabled(true);
                                    }
                                }
                                if (type.equals("MAYBE")) {
                                    dataHelper.updateChatEventMsgStatus(eventId, "MAYBE");
                                    dataHelper.updateEventstatus(eventId, "MAYBE");
                                    chatData.setEventMesgStatus("MAYBE");
                                    if (ivAcceptButton != null) {
                                        ivAcceptButton.setText("Accept");
                                        ivDenyButton.setText("Deny");
                                        ivMaybeButton.setText("Maybe");
                                        ivAcceptButton.setEnabled(true);
                                        ivDenyButton.setEnabled(true);
                                        ivMaybeButton.setEnabled(false);
                                    }
                                }
                                // Unlike ACCEPT and MAYBE, DECLINE also writes the whole ChatData
                                // back with updateChat.
                                if (type.equals("DECLINE")) {
                                    dataHelper.updateChatEventMsgStatus(eventId, "DECLINE");
                                    dataHelper.updateEventstatus(eventId, "DECLINE");
                                    chatData.setEventMesgStatus("DECLINE");
                                    dbHelper.updateChat(chatData);
                                    if (ivAcceptButton != null) {
                                        ivAcceptButton.setText("Accept");
                                        ivDenyButton.setText("Denied");
                                        ivMaybeButton.setText("Maybe");
                                        ivAcceptButton.setEnabled(true);
                                        ivDenyButton.setEnabled(false);
                                        ivMaybeButton.setEnabled(true);
                                    }
                                }
                            }
                        }
                        // Uses the count taken when the row was built. Only then is the event
                        // marked as not new and the slide_mywallnewmsg broadcast sent.
                        if (mCount > 0) {
                            dataHelper.updateNewEvent(eventId);
                            Intent ins = new Intent("slide_mywallnewmsg");
                            UandMeApplication.mInstance.sendBroadcast(ins);
                        }

                        // On every Success reply, the event receiver broadcast is sent and the
                        // static tabs object is told its data changed.
                        Intent in = new Intent("com.galsano.letchat.eventreceiver");
                        UandMeApplication.mInstance.sendBroadcast(in);
                        AppmainTabpager.tabs.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "Some error occured...",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Some error occured...",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "Some error occured...",
                        Toast.LENGTH_SHORT).show();
                if (ivAcceptButton != null) {
                    ivAcceptButton.setEnabled(true);
                    ivDenyButton.setEnabled(true);
                    ivMaybeButton.setEnabled(true);
                }
            }

        }

    }

    /**
     * Set in the constructor. setData, showReplyMesg and the DECLINE branch of onPostExecute all
     * read it.
     */
    UandMeDbHelper dbHelper;

    /**
     * This method for showing reply message.
     *
     * @param mChatData chat data holding the reply
     * @param holder    view holder
     */
    private void showReplyMesg(final ChatData mChatData, ViewHolder holder) {
        // Any exception here is only logged, which can leave the reply block partly filled.
        try {
            if (mChatData != null) {
                // The block is shown with both images hidden. Each media branch below shows only
                // the images it needs.
                holder.ll_replylayout.setVisibility(View.VISIBLE);
                holder.iv_thumb.setVisibility(View.GONE);
                holder.iv_reply_img.setVisibility(View.GONE);
                String mesg = mChatData.getReplyMesg();
                String uandMeId = mChatData.getReplyNumber();
                String mediaType = mChatData.getReplyMediaType();
                boolean isCompose = false;
                // A reply number equal to the user's own master number shows "You" and selects the
                // Sent image folder.
                String masterNumber = dbHelper.getMasterNumber();
                if (uandMeId != null && masterNumber != null && uandMeId.equals(masterNumber)) {
                    isCompose = true;
                }

                String mRootpath = MethodHelper.getRootPath(context);
                if (isCompose) {
                    holder.tv_reply_username.setText("You");
                } else {
                    // A contact name, when found, is shown in place of the number.
                    String name = dbHelper.getContactName(uandMeId);
                    // If no contact name is found, the number is shown.
                    if (name != null) {
                        holder.tv_reply_username.setText("" + name);
                    } else {
                        holder.tv_reply_username.setText(uandMeId);
                    }
                }
                if (mesg != null) {
                    // Newlines become <br> so that Html.fromHtml keeps the line breaks.
                    if (mesg.contains("\n")) {
                        mesg = mesg.replace("\n", "<br>");
                    }
                    String searchString = ChatScreenActivity.searchString;
                    if (searchString != null && !TextUtils.isEmpty(searchString)) {
                        // For text of the form "a&:&b", "a" is loaded into the thumbnail and "b"
                        // becomes the reply text. Text that starts with the separator is shown
                        // whole. The -1 limit keeps an empty second part, so "a&:&" gives an empty
                        // reply text.
                        if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
                            String funk = mesg.split("&:&")[0];
                            String finalmsg = mesg.split("&:&", -1)[1];

                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_thumb);
                            Util.setTextBg(context, holder.tv_reply_msg, finalmsg, searchString);
                        } else {
                            Util.setTextBg(context, holder.tv_reply_msg, mesg, searchString);
                        }
                    } else {
                        if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
                            String funk = mesg.split("&:&")[0];
                            String finalmsg = mesg.split("&:&", -1)[1];

                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_thumb);
                            holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));
                        } else {
                            holder.tv_reply_msg.setText(Html.fromHtml(mesg));
                        }
                    }
                }
                // For most media types, the label chosen here replaces the reply text set above.
                if (mediaType != null) {
                    if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                        String filepath = "";
                        if (isCompose) {
                            // The image file name is the reply message. The preview and the
                            // "Image" label appear only if the file exists locally; otherwise the
                            // text set above stays.
                            filepath = mRootpath + "/Media/Images/Sent/" + mesg;
                        } else {
                            filepath = mRootpath + "/Media/Images/" + mesg;
                        }
                        if (filepath != null) {
                            File file = new File(filepath);
                            if (file != null && file.exists()) {
                                holder.iv_reply_img.setVisibility(View.VISIBLE);
                                holder.tv_reply_msg.setText("Image");
                                holder.iv_thumb.setVisibility(View.VISIBLE);
                                Glide.with(context)
                                        .load(new File(filepath))
                                        .asBitmap()
                                        .centerCrop()
                                        .into(holder.iv_reply_img);
                            }
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.VIDEO
                            .toString())) {
                        // The size label is added only when convertSize returns non-null. The
                        // preview is decoded from the Base64 reply media path, with nopreview used
                        // when that path is empty.
                        String size = MethodHelper.convertSize(mChatData
                                .getReplyMediaSize());
                        holder.tv_reply_msg.setText("Video "
                                + (size != null ? "(" + size + ")" : ""));
                        holder.iv_thumb
                                .setImageResource(R.drawable.chat_videolist);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        holder.iv_reply_img.setVisibility(View.VISIBLE);
                        String baseThumb = mChatData.getReplyMediaPath();
                        if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
                            byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
                            Glide.with(context)
                                    .load(bytes)
                                    .asBitmap()
                                    .centerCrop()
                                    .into(holder.iv_reply_img);
                        } else {
                            Glide.with(context)
                                    .load(R.drawable.nopreview)
                                    .asBitmap()
                                    .centerCrop()
                                    .into(holder.iv_reply_img);
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD
                            .toString())) {
                        String size = MethodHelper.convertSize(mChatData
                                .getReplyMediaSize());
                        holder.tv_reply_msg.setText("Voice message "
                                + (size != null ? "(" + size + ")" : ""));
                        holder.iv_thumb
                                .setImageResource(R.drawable.audio_symbol);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO
                            .toString())) {
                        String size = MethodHelper.convertSize(mChatData
                                .getReplyMediaSize());
                        holder.tv_reply_msg
                                .setText("Audio "
                                        + (size != null ? "(" + size + ")" : ""));
                        holder.iv_thumb
                                .setImageResource(R.drawable.audio_symbol);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.DOC
                            .toString())) {
                        // Keeps the part after the last underscore and drops the extension; for
                        // example, "123_report.pdf" gives "report". With no underscore, the whole
                        // name is kept.
                        String fileName = mesg.substring(mesg.lastIndexOf("_") + 1, mesg.length());
                        if (fileName.contains(".")) {
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        holder.tv_reply_msg
                                .setText(fileName);
                        holder.iv_thumb
                                .setImageResource(R.drawable.attachments_documents);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.LOCATION
                            .toString())) {
                        try {
                            // The reply message must be JSON with locationobject.lati and
                            // locationobject.longi. These build a static map image URL with zoom
                            // 15, size 140x130 and a red marker. A parse error is only logged.
                            JSONObject obj = new JSONObject(mesg);
                            String url = "http://maps.googleapis.com/maps/api/staticmap?zoom="
                                    + 15
                                    + "&size="
                                    + 140
                                    + "x"
                                    + 130
                                    + "&sensor=false&maptype=roadmap"
                                    + "&markers=color:red|"
                                    + obj.getJSONObject("locationobject")
                                    .getString("lati")
                                    + ","
                                    + obj.getJSONObject("locationobject")
                                    .getString("longi");
                            if (url != null) {
                                holder.iv_reply_img.setVisibility(View.VISIBLE);
                                UandMeApplication.displayimage(context, url, holder.iv_reply_img, false, false, 200, 200, null);
                            }
                            holder.iv_thumb
                                    .setImageResource(R.drawable.chat_loclist);
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("Location");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.STICKER
                            .toString())) {
                        holder.tv_reply_msg.setText("Sticker");
                        String url = mChatData.getReplyMediaPath();
                        if (url != null && !TextUtils.isEmpty(url)) {
                            String imageUrl1;
                            // Sticker paths that do not start with http are taken as relative to
                            // UandMeApplication.server.
                            if (url.startsWith("http")) {
                                imageUrl1 = url;
                            } else {
                                imageUrl1 = UandMeApplication.server + url;
                            }
                            if (imageUrl1 != null) {
                                holder.iv_reply_img.setVisibility(View.VISIBLE);
                                Glide.with(context)
                                        .load(imageUrl1)
                                        .asBitmap()
                                        .into(holder.iv_reply_img);
                            }
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.VCARD
                            .toString())) {
                        holder.tv_reply_msg.setText("Contact");
                        holder.iv_thumb.setImageResource(R.drawable.user);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        // doImport reads the vCard text from the reply message. The contact's name
                        // is added to the label when it is present.
                        VcfContact.DataContact dc = dbHelper.doImport(mesg, true, context);
                        if (dc != null) {
                            String name = dc.getName();
                            if (name != null) {
                                holder.tv_reply_msg
                                        .setText("Contact: " + name);
                            }
                        }
                    }
                }

                // Tapping the quote scrolls to the original message only if that chat still exists
                // locally.
                holder.ll_replylayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        long replyChatId = mChatData.getReplyChatId();
                        boolean isChatExists = dbHelper
                                .isChatExistsByChatId(replyChatId);
                        if (isChatExists) {
                            Util.broadcastScrolltoPosition(context, replyChatId);
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
