/*
 * Builds and binds one chat-list row for a location message the current user sent. getView
 * inflates or reuses the row layout and keeps its child views in a ViewHolder stored as the view's
 * tag. It then draws the static map preview and place text from the message JSON, installs the
 * click handlers, and calls setData for the styling that depends on chat type, status, screen
 * density and selection. The message JSON holds a "locationobject" with "lati", "longi",
 * "locationname" and "locationaddress". setData and showReplyMesg read the holder field, so they
 * only work after getView has set it for the current view.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.MapActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.attachments.VcfContact;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class LocRowRight implements Row {

    /**
     * Reassigned on every getView call, so it always points at the views this row was last bound
     * to. Methods that touch views depend on it being set first.
     */
    private ViewHolder holder;
    private LayoutInflater layoutInflater;
    private String profilePic;
    private ChatData chatData;
    SharedPreferences prefs;
    int mwidth;
    private boolean isTablet;
    /**
     * Screen density in dpi, read once from the "keys" preferences. It is 0 when the key is
     * absent, which sends padding and margins to their lowest-density branches.
     */
    int density;
    private Context mContext;
    /**
     * Static so that the static ViewHolder can read them. Every new row overwrites them from its
     * own context. A LocRowRight must be constructed before any ViewHolder is built, or the holder
     * would apply null typefaces.
     */
    private static Typeface mRegular,mRegular1;

    /**
     * Only stores its inputs and reads device settings. No views exist until getView runs.
     */
    public LocRowRight(LayoutInflater layoutInflater,
                       ChatData chatData, String profilePicUrl, Context context) {
        this.profilePic = profilePicUrl;
        this.chatData = chatData;
        this.layoutInflater = layoutInflater;
        this.mContext=context;
        isTablet = Util.getDevice(mContext);
        prefs = context.getSharedPreferences("keys", mContext.MODE_PRIVATE);
        density = prefs.getInt("density", 0);
        mRegular=Util.getBold(mContext);
        mRegular1=Util.getAvenirRoman(mContext);
    }

    /**
     * Applies the per-message styling to the current holder. Each visibility, background and icon
     * is set on every branch because the view may be recycled from another message. A branch that
     * skipped a setter would leave the previous message's state showing.
     */
    public void setData(final String profilePic,ChatData mChatData,final Context mContext) {

        // When this row is the message that was jumped to, it gets a one-time blink and then the
        // same binding as every other row.
        if (ChatScreenActivity.favChatData != null && mChatData.equals(ChatScreenActivity.favChatData)) {
            int colorFrom = mContext.getResources().getColor(R.color.blink_color);
            // This value has zero alpha, so over the 1000 ms the row background fades from the
            // blink color to fully transparent.
            int colorTo = 0x00000;
            int mduration=1000;
            ObjectAnimator.ofObject(holder.main_lay, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo)
                    .setDuration(mduration).start();

            // Cleared after the first use, so only the first bind after it is set blinks. Later
            // rebinds skip the blink.
            ChatScreenActivity.favChatData = null;
        }
        {
            // Show priority text
            if (mChatData.isPriority() && mChatData.isSelfDist()) {
                // Four cases share one badge. Priority, alone or with self-destruct, shows
                // "PRIORITY" on the deny background. Self-destruct alone shows "SELF DESTRUCT".
                // When neither is set, the badge and its view are hidden. tv_self_dist follows the
                // self-destruct flag in every case, so a priority self-destruct message shows both
                // markers.
                holder.tv_priority.setText("PRIORITY");
                holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.prority_view.setVisibility(View.VISIBLE);

                if (holder.tv_self_dist != null)
                    holder.tv_self_dist.setVisibility(View.VISIBLE);
            } else if (mChatData.isPriority()) {
                if (holder.tv_self_dist != null)
                    holder.tv_self_dist.setVisibility(View.GONE);

                holder.tv_priority.setText("PRIORITY");
                holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.prority_view.setVisibility(View.VISIBLE);
            } else if (mChatData.isSelfDist()) {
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

            // Hidden first so that a recycled view that showed a reply does not keep it.
            // showReplyMesg makes it visible again only for messages whose reply chat id is above
            // 0.
            if (holder.ll_replylayout != null)
                holder.ll_replylayout.setVisibility(View.GONE);

            if (mChatData.getReplyChatId() > 0) {
                showReplyMesg(mChatData, holder);
            }

            boolean isView = mChatData.isViewVisble();
            boolean isChannel = false;
            boolean isGroup=false;
            // Chat types are stored as strings and compared case-insensitively with the enum
            // names.
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                isChannel = true;
            }
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                isGroup = true;
            }

            // tv_recall is reset to hidden and shown only when the message is both recalled and
            // resent. recall_view follows the recall flag alone.
            if (holder.tv_recall != null)
                holder.tv_recall.setVisibility(View.GONE);

            if (mChatData.isRecall() && mChatData.isResend() && holder.tv_recall != null)
                holder.tv_recall.setVisibility(View.VISIBLE);

            if (mChatData.isRecall())
                holder.recall_view.setVisibility(View.VISIBLE);
            else
                holder.recall_view.setVisibility(View.GONE);

            // Shown by default. The margin block and the broadcast check below can hide it again,
            // and the picture is loaded at the end only if it is still visible.
            holder.ivUserPic.setVisibility(View.VISIBLE);
            if (!isGroup && !isChannel) {
                // setBackground exists only from Jelly Bean on, so older versions use the
                // deprecated setBackgroundDrawable with the same drawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.bubblemainlayout.setBackgroundDrawable(mContext
                            .getResources().getDrawable(R.drawable.new_bubble_location_right));
                } else {
                    holder.bubblemainlayout.setBackground(mContext.getResources()
                            .getDrawable(R.drawable.new_bubble_location_right));

                }

            }else{
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.bubblemainlayout.setBackgroundDrawable(mContext
                            .getResources().getDrawable(R.drawable.new_bubble_location_right));
                } else {
                    holder.bubblemainlayout.setBackground(mContext.getResources()
                            .getDrawable(R.drawable.new_bubble_location_right));

                }
                // Group and channel rows also get a white row background here. The selection step
                // near the end of this method then sets main_lay again, to either the highlight or
                // transparent.
                holder.main_lay.setBackgroundColor(Color.WHITE);
            }

            // For single and nearby chats whose view flag is set, the alternate bubble drawable
            // replaces the one chosen just above.
            if (isView) {
                if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
                        || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        holder.bubblemainlayout.setBackgroundDrawable(mContext
                                .getResources().getDrawable(R.drawable.new_bubble_location_rightsecond));
                    } else {
                        holder.bubblemainlayout.setBackground(mContext.getResources()
                                .getDrawable(R.drawable.new_bubble_location_rightsecond));

                    }
                }
            }
            // Padding is in pixels. A density of 560 is at least XXHIGH (480) but below XXXHIGH
            // (640), so it gets 10,10,50,10. XHIGH is matched with ==, so a density between 320
            // and 480, such as 400, falls to the last branch, as does the default 0.
            if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
                holder.bubblemainlayout.setPadding(10, 2, 65, 5);
            } else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
                holder.bubblemainlayout.setPadding(10, 10, 50, 10);
            } else if (density == DisplayMetrics.DENSITY_XHIGH) {
                holder.bubblemainlayout.setPadding(10, 10, 40, 10);
            } else {
                holder.bubblemainlayout.setPadding(10, 5, 35, 5);
            }
            // The first branch runs only for chat types outside admin, client messages,
            // subscription, single, nearby, group and channel, such as broadcast. Those rows show
            // the user picture with a small left margin. Every other row hides the picture and
            // gets a wider left margin that pushes the bubble to the right.
            if (!mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
                    && !mChatData.getChatType()
                    .equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
                    && !mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())
                    && !mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
                    && !mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())
                    && !isGroup && !isChannel) {
                holder.ivUserPic.setVisibility(View.VISIBLE);
                // The cast requires the bubble's parent to be a LinearLayout. The margins set
                // below are in pixels.
                LinearLayout.LayoutParams buttonLayoutParams = (LinearLayout.LayoutParams) holder.bubblemainlayout.getLayoutParams();
                if (isTablet == true) {
                    // The cast requires the context given to this row to be an Activity. Example:
                    // a 1280x800 screen passes the first test and gets a left margin of 50, while
                    // 1920x1200 fails both and gets 100. An 800x1280 screen passes the second
                    // test, so both orientations of that size get 50.
                    Display display = ((Activity) mContext).getWindowManager()
                            .getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);

                    int width = size.x;
                    int height = size.y;

                    WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
                    layout.copyFrom(((Activity) mContext).getWindow()
                            .getAttributes());

                    if ((width < 1300 && height <= 800)
                            || (width <= 800 && height < 1300)) {
                        buttonLayoutParams.setMargins(50, 5, 0, 0);
                    } else {
                        buttonLayoutParams.setMargins(100, 5, 0, 0);
                    }

                } else {
                    buttonLayoutParams.setMargins(50, 5, 0, 0);
                }
                holder.bubblemainlayout.setLayoutParams(buttonLayoutParams);
            } else {
                holder.ivUserPic.setVisibility(View.GONE);
                LinearLayout.LayoutParams buttonLayoutParams = (LinearLayout.LayoutParams) holder.bubblemainlayout.getLayoutParams();
                if (isTablet == true) {
                    Display display = ((Activity) mContext).getWindowManager()
                            .getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);

                    int width = size.x;
                    int height = size.y;

                    WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
                    layout.copyFrom(((Activity) mContext).getWindow()
                            .getAttributes());

                    // The same size test as the branch above, with wider margins for rows without
                    // a picture: 95 on smaller tablets and 300 on larger ones.
                    if ((width < 1300 && height <= 800)
                            || (width <= 800 && height < 1300)) {
                        buttonLayoutParams.setMargins(95, 5, 0, 0);
                    } else {
                        buttonLayoutParams.setMargins(300, 5, 0, 0);
                    }

                } else {
                    // DENSITY_560 is 560 dpi. A 480 dpi phone, or the default density of 0, gets a
                    // margin of 60, while 560 dpi and above, including 640, gets 165.
                    if (density < DisplayMetrics.DENSITY_560) {
                        buttonLayoutParams.setMargins(60, 5, 0, 0);
                    } else {
                        buttonLayoutParams.setMargins(165, 5, 0, 0);
                    }

                }
                holder.bubblemainlayout.setLayoutParams(buttonLayoutParams);
            }


            holder.tvTime.setText(DateUtil.getChatScreenTimeString(mChatData.getDate()));
            String mMessageStatus = mChatData.getMessageStatus();


            // Set only when the status matched none of the known values. The channel branch below
            // uses it to keep the waiting icon.
            boolean isWaiting = false;

            // The status must not be null, because equals is called on it, and it is compared
            // case-sensitively. SENT and SMS share the sent icon and OFFLINE shows the bolt. Any
            // other string, including one in another letter case, is treated as waiting.
            if (mMessageStatus.equals(MessageStatus.SENT.toString())) {
                holder.imgMsgStatus.setImageResource(R.drawable.sent);
            } else if (mMessageStatus.equals(MessageStatus.DELIVERED.toString())) {
                holder.imgMsgStatus.setImageResource(R.drawable.delivered);
            } else if (mMessageStatus.equals(MessageStatus.READ.toString())) {
                holder.imgMsgStatus.setImageResource(R.drawable.read);
            }else if (mMessageStatus.equals(MessageStatus.SMS.toString())) {
                holder.imgMsgStatus.setImageResource(R.drawable.sent);
            } else if (mMessageStatus.equals(MessageStatus.OFFLINE.toString())) {
                holder.imgMsgStatus.setImageResource(R.drawable.bolt);
            } else {
                isWaiting = true;
                holder.imgMsgStatus.setImageResource(R.drawable.waiting);
            }

            // This applies only when broadcast ids are present. Broadcast chats hide the type icon
            // and the user picture. Channels hide the type icon and swap any non-waiting status
            // icon for the sent icon, so a channel message marked READ still shows as sent. Other
            // chats show the type icon. Without ids, the type icon is hidden.
            if (mChatData.getBroadcastUIDS() != null
                    && mChatData.getBroadcastUIDS().length() != 0) {
                if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                    holder.imgMsgType.setVisibility(View.GONE);
                    holder.ivUserPic.setVisibility(View.GONE);
                } else if (isChannel) {
                    holder.imgMsgType.setVisibility(View.GONE);

                    if (!isWaiting) {
                        holder.imgMsgStatus.setImageResource(R.drawable.sent);
                    }

                } else {
                    holder.imgMsgType.setVisibility(View.VISIBLE);
                }
            } else {
                holder.imgMsgType.setVisibility(View.GONE);
            }



            // Selected rows get a fixed highlight color. SMS rows stay transparent even when
            // selected. This is the last write to main_lay in this method, so it decides the row
            // background.
            if (mChatData.isSelected()
                    && !mMessageStatus.equals(MessageStatus.SMS.toString())) {
                holder.main_lay.setBackgroundColor(-1724598812);

                if (mMessageStatus.equals(MessageStatus.OFFLINE.toString())) {
                    holder.imgMsgStatus.setImageResource(R.drawable.bolt);
                }
            } else {
                holder.main_lay.setBackgroundColor(Color.TRANSPARENT);
            }

            // Depends on the final visibility left by the steps above. It loads the master profile
            // picture path at 130 by 130.
            if(holder.ivUserPic.getVisibility()==View.VISIBLE){
                UandMeApplication.displayimage(mContext,MethodHelper.getMasterProfilePicPath(mContext),holder.ivUserPic,true,false,130,130, null);
            }
        }
    }

    @Override
    public View getView(View convertView, int position) {
        // A null convertView means there is nothing to recycle, so the layout is inflated and its
        // views are looked up once into a new ViewHolder stored as the tag. Otherwise, the holder
        // is read back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.view_chat_loc_right, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs before setData so the map and place text are in place when the row's styling is
        // applied.
        displayMap(holder);

        // Listeners are set on every bind, replacing any left on this view by the row that used it
        // before. They read this row's chatData field when clicked. Each click does nothing while
        // action mode is open, and it clears isMinimized before leaving the screen.
        holder.ivMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ChatScreenActivity.isActionModeOpened) {
                    ChatScreenActivity.isMinimized = false;
                    try {

                        // The message is parsed again at click time. A missing key throws
                        // JSONException, which is only logged, so the tap does nothing.
                        JSONObject obj = new JSONObject(
                                chatData.getMessage());
                        String latlng = obj.getJSONObject("locationobject").getString(
                                "lati")
                                + ","
                                + obj.getJSONObject("locationobject").getString(
                                "longi");

                        String location = obj.getJSONObject("locationobject").getString("locationname");
                        // The contact name is looked up by the message's contact id. A null name
                        // and an empty name both become "Unknown" before the map screen opens.
                        String contactName= UandMeApplication.getDBInstance(mContext).getContactName(chatData.getContactUandMeId());

                        if(contactName!=null && TextUtils.isEmpty(contactName)){
                            contactName="Unknown";
                        }
                        if(contactName==null){
                            contactName="Unknown";
                        }

                        // latlng always contains the comma, so its length is at least 1. The check
                        // passes only when the latitude or longitude is non-empty. With both
                        // empty, latlng is "," and no map opens.
                        if (latlng.trim().length() > 1) {

                            Intent in_map = new Intent(mContext,
                                    MapActivity.class);
                            // MapActivity receives the coordinates as "latlng", the sender as
                            // "contactname" and the place name as "lname".
                            in_map.putExtra("latlng", latlng);
                            in_map.putExtra("contactname",contactName);
                            in_map.putExtra("lname",location);
                            mContext.startActivity(in_map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The three direction buttons build the same latlng string and differ only in the code
        // passed to Util.startDirection: "w" here, "r" for bus_loc and "d" for car_loc.
        holder.walk_loc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ChatScreenActivity.isActionModeOpened) {
                    ChatScreenActivity.isMinimized = false;
                    try {

                        JSONObject obj = new JSONObject(
                                chatData.getMessage());
                        String latlng = obj.getJSONObject("locationobject").getString(
                                "lati")
                                + ","
                                + obj.getJSONObject("locationobject").getString(
                                "longi");
                        Util.startDirection(latlng, "w", mContext);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Same steps as walk_loc, passing the code "r".
        holder.bus_loc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ChatScreenActivity.isActionModeOpened) {
                    ChatScreenActivity.isMinimized = false;
                    try {

                        JSONObject obj = new JSONObject(
                                chatData.getMessage());
                        String latlng = obj.getJSONObject("locationobject").getString(
                                "lati")
                                + ","
                                + obj.getJSONObject("locationobject").getString(
                                "longi");
                        Util.startDirection(latlng, "r", mContext);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Same steps as walk_loc, passing the code "d".
        holder.car_loc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ChatScreenActivity.isActionModeOpened) {
                    ChatScreenActivity.isMinimized = false;
                    try {

                        JSONObject obj = new JSONObject(
                                chatData.getMessage());
                        String latlng = obj.getJSONObject("locationobject").getString(
                                "lati")
                                + ","
                                + obj.getJSONObject("locationobject").getString(
                                "longi");

                        Util.startDirection(latlng, "d", mContext);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Called only after holder has been assigned above, with this row's own fields as
        // arguments.
        setData(profilePic, chatData,mContext);

        return convertView;
    }


    /**
     * Requests a static roadmap image at zoom 15 with a red marker at lati,longi and loads it into
     * ivMap at 200 by 200. Any JSON failure is only logged, and views not reached by then keep
     * their current content.
     */
    private void displayMap(ViewHolder holder) {
        JSONObject obj;
        try {
            obj = new JSONObject(chatData.getMessage());
            String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|"
                    + obj.getJSONObject("locationobject").getString("lati")
                    + "," + obj.getJSONObject("locationobject").getString("longi");
           if (url != null) {
                UandMeApplication.displayimage(mContext, url, holder.ivMap, false, false, 200, 200, null);

			}
            holder.tvLocName.setText(obj.getJSONObject("locationobject").getString("locationname"));
            // Passing the view's current typeface keeps the family set in ViewHolder and adds bold
            // to it.
            holder.tvLocName.setTypeface(holder.tvLocName.getTypeface(), Typeface.BOLD);
            holder.tvLocAddress.setText(obj.getJSONObject("locationobject").getString("locationaddress"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getViewType() {
        // Returns the ordinal of LocROW_RIGHT in ChatScreenRowType, so reordering that enum
        // changes the number returned.
        return ChatScreenRowType.LocROW_RIGHT.ordinal();
    }

    /**
     * Holds the row's child views so that findViewById runs once per inflated view instead of on
     * every bind. The typefaces come from the static fields of the outer class.
     */
    private static class ViewHolder {
        private CustomTextView tvTime;
        private CustomTextView tvLocName;
        private CustomTextView tvLocAddress;
        private ImageView imgMsgType;
        private ImageView imgMsgStatus;
        private ImageView ivUserPic;
        private ImageView ivMap;
        private LinearLayout main_lay;
        private LinearLayout bubblemainlayout;
        private LinearLayout car_loc, bus_loc, walk_loc;
        private  LinearLayout ll_replylayout;
        private TextView tv_reply_username;
        private TextView tv_reply_msg;
        private ImageView iv_reply_img;
        private TextView tv_self_dist;
        private TextView tv_recall;
        private ImageView recall_view;
        private ImageView iv_thumb;
        private TextView tv_priority;
        private View prority_view;

        public ViewHolder(View view) {
            // tv_self_dist is looked up with a null check, and setData checks it before each use
            // too. The other text views here are styled without a check, so they must exist in the
            // layout.
            tv_self_dist = (TextView) view.findViewById(R.id.tv_self_dist);
            if(tv_self_dist!=null)
                tv_self_dist.setTypeface(mRegular);

            tv_recall = (TextView) view.findViewById(R.id.tv_recall);
            tv_recall.setTypeface(mRegular);

            recall_view = (ImageView) view.findViewById(R.id.recall_view);

            tvTime = (CustomTextView) view.findViewById(R.id.tv_msg_time);
            tvTime.setTypeface(mRegular);

            tvLocName = (CustomTextView) view.findViewById(R.id.tv_loc_name);
            tvLocName.setTypeface(mRegular);

            tvLocAddress = (CustomTextView) view.findViewById(R.id.tv_loc_address);
            tvLocAddress.setTypeface(mRegular);

            imgMsgType = (ImageView) view
                    .findViewById(R.id.iv_msg_broadcast);
            imgMsgStatus = (ImageView) view.findViewById(R.id.iv_msg_status);
            ivUserPic = (ImageView) view
                    .findViewById(R.id.iv_groupuser_user_img);
            ivMap = (ImageView) view.findViewById(R.id.iv_map);
            main_lay = (LinearLayout) view
                    .findViewById(R.id.location_main_lay);
            bubblemainlayout=(LinearLayout)view.findViewById(R.id.bubblemainlayout);
            car_loc = (LinearLayout) view
                    .findViewById(R.id.car_loc);
            bus_loc = (LinearLayout) view
                    .findViewById(R.id.bus_loc);
            walk_loc = (LinearLayout) view
                    .findViewById(R.id.walk_loc);

            ll_replylayout = (LinearLayout)view.findViewById(R.id.ll_replylayout);

            tv_reply_username = (TextView)view.findViewById(R.id.tv_username);
            tv_reply_username.setTypeface(mRegular);

            tv_reply_msg = (TextView)view.findViewById(R.id.tv_user_msg);
            tv_reply_msg.setTypeface(mRegular);

            iv_reply_img = (ImageView)view.findViewById(R.id.iv_pic);

            iv_thumb = (ImageView) view.findViewById(R.id.iv_thumb);

            tv_priority= (TextView)view.findViewById(R.id.tv_priority);
            tv_priority.setTypeface(mRegular);

            prority_view = view.findViewById(R.id.prority_view);
        }
    }

    @Override
    public ChatData getChatData() {
        return chatData;
    }

    /**
     * Fills the reply preview from the reply fields of mChatData: the sender line, the text and,
     * for media replies, an icon, an optional image and a type label. The thumbnail and image
     * start hidden each time, so a recycled view shows only what this reply sets. The whole body
     * is inside catch Exception, so any failure stops filling partway and is only logged.
     */
    private void showReplyMesg(final ChatData mChatData, ViewHolder holder) {

        try {
            if (mChatData != null) {

                final UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);

                holder.ll_replylayout.setVisibility(View.VISIBLE);

                holder.iv_thumb.setVisibility(View.GONE);
                holder.iv_reply_img.setVisibility(View.GONE);

                String mesg = mChatData.getReplyMesg();

                String uandMeId = mChatData.getReplyNumber();

                String mediaType = mChatData.getReplyMediaType();

                boolean isCompose = false;

                String masterNumber = dbHelper.getMasterNumber();

                // A reply whose number equals the master number from the database is the user's
                // own message and is labelled "You". If either value is null, it is treated as
                // someone else's.
                if (uandMeId != null && masterNumber != null) {
                    if (uandMeId.equals(masterNumber)) {
                        isCompose = true;
                    }
                }

                final String mRootpath = MethodHelper.getRootPath(mContext);

                if (isCompose) {
                    holder.tv_reply_username.setText("You");
                } else {
                    String name = dbHelper.getContactName(uandMeId);
                    // With no contact name, the number is shown.
                    if (name != null)
                        holder.tv_reply_username.setText("" + name);
                    else
                        holder.tv_reply_username.setText(uandMeId);
                }

                if (mesg != null) {
                    // Newlines become <br> because the text is later rendered through
                    // Html.fromHtml or Util.setTextBg. This converted string is also what the
                    // media branches below use for file names and JSON.
                    if(mesg.contains("\n")){
                        mesg=mesg.replace("\n","<br>");
                    }
                    String searchString = ChatScreenActivity.searchString;
                    // With a non-empty search string, the text goes through Util.setTextBg along
                    // with the search term. Otherwise it is set directly from HTML.
                    if (searchString != null
                            && !TextUtils.isEmpty(searchString)) {

                        // A reply text of the form "thumbUrl&:&text" shows the part before the
                        // separator as a thumbnail and the part after as the text. For example,
                        // "a&:&b" gives thumbnail "a" and text "b". A text that starts with "&:&"
                        // is shown whole. A trailing separator with nothing after it, as in
                        // "a&:&", gives thumbnail "a" and an empty text.
                        if(mesg.contains("&:&") && !mesg.startsWith("&:&")){
                            // With more than one separator, as in "a&:&b&:&c", the thumbnail is
                            // "a" and only "b" is shown. Everything after the second separator is
                            // dropped.
                            String funk = mesg.split("&:&", -1)[0];
                            String finalmsg = mesg.split("&:&", -1)[1];

                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(mContext.getApplicationContext()).load(funk).into(holder.iv_thumb);

                            Util.setTextBg(mContext, holder.tv_reply_msg, finalmsg, searchString);
                        }else
                            Util.setTextBg(mContext, holder.tv_reply_msg,
                                    mesg, searchString);
                    } else if(mesg.contains("&:&") && !mesg.startsWith("&:&")){
                        String funk = mesg.split("&:&", -1)[0];
                        String finalmsg = mesg.split("&:&", -1)[1];
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        Glide.with(mContext.getApplicationContext()).load(funk).into(holder.iv_thumb);
                        holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));
                    }else
                        holder.tv_reply_msg.setText(Html.fromHtml(mesg));
                }

                 // The media branches run after the text step and can overwrite its text with a
                 // label such as "Image", "Video" or "Location".
                 if (mediaType != null) {
                    String filepath="";
                    if (mediaType.equalsIgnoreCase(MediaType.IMAGE
                                    .toString())) {

                        // For a message "p.jpg", an own reply looks in root +
                        // "/Media/Images/Sent/p.jpg" and anyone else's in root +
                        // "/Media/Images/p.jpg". If the file does not exist, no image is shown and
                        // the text from above stays.
                        if (isCompose)
                            filepath = mRootpath+"/Media/Images/Sent/"+mesg;
                        else
                            filepath = mRootpath+"/Media/Images/"+mesg;

                        if (filepath != null && new File(filepath).exists()) {
                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("Image");
                            holder.iv_thumb.setVisibility(View.VISIBLE);

                            Glide.with(mContext).load(new File(filepath)).asBitmap().centerCrop().into(holder.iv_reply_img);
                        }
                    }else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES
                            .toString())) {
                        // The gif icon is shown even when the file does not exist. Both senders
                        // use the same gifimages folder.
                        holder.iv_thumb.setImageResource(R.drawable.gif_icon);
                        holder.iv_thumb.setVisibility(View.VISIBLE);

                        if (isCompose)
                            filepath = mRootpath + "/gifimages/" + mesg;
                        else
                            filepath = mRootpath + "/gifimages/" + mesg;

                        if (filepath != null && new File(filepath).exists()) {
                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("GIF");
                            holder.iv_thumb.setVisibility(View.VISIBLE);

                            Glide.with(mContext).load(new File(filepath)).asBitmap().centerCrop().into(holder.iv_reply_img);
                        }
                    }else if (mediaType.equalsIgnoreCase(MediaType.VIDEO
                            .toString())) {

                        // The size label depends on convertSize. When it returns null, the text is
                        // just "Video " with no size in brackets. The audio branches below work
                        // the same way.
                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());

                        holder.tv_reply_msg.setText("Video "
                                + (size != null ? "(" + size + ")" : ""));
                        holder.iv_thumb
                                .setImageResource(R.drawable.chat_videolist1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);

                        holder.iv_reply_img.setVisibility(View.VISIBLE);

                        String baseThumb = mChatData.getReplyMediaPath();
                        if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
                            // For video, replyMediaPath holds a Base64 thumbnail.
                            // Null or empty falls back to nopreview.
                            byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);

                            Glide.with(mContext).load(bytes).asBitmap().centerCrop().into(holder.iv_reply_img);
                        }else
                            Glide.with(mContext).load(R.drawable.nopreview).asBitmap().centerCrop().into(holder.iv_reply_img);

                    } else if (mediaType
                            .equalsIgnoreCase(MediaType.AUDIO_RECORD
                                    .toString())) {

                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        holder.tv_reply_msg
                                .setText("Voice message "
                                        + (size != null ? "(" + size + ")" : ""));
                        holder.iv_thumb
                                .setImageResource(R.drawable.audio_symbol1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);

                    } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO
                            .toString())) {

                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        holder.tv_reply_msg.setText("Audio "
                                + (size != null ? "(" + size + ")" : ""));
                        holder.iv_thumb
                                .setImageResource(R.drawable.audio_symbol1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);

                    } else if (mediaType.equalsIgnoreCase(MediaType.DOC
                            .toString())) {

                        // For "1234_report.pdf", the part after the last underscore is
                        // "report.pdf" and the extension is cut, leaving "report". Without an
                        // underscore, lastIndexOf gives -1, so the whole string is used.
                        String fileName = mesg.substring(mesg.lastIndexOf("_") + 1, mesg.length());
                        if (fileName.contains("."))
                            fileName = fileName.substring(0,
                                    fileName.lastIndexOf("."));
                        holder.tv_reply_msg.setText(fileName);
                        holder.iv_thumb
                                .setImageResource(R.drawable.attachments_documents1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.LOCATION
                            .toString())) {

                        try {
                            // A location reply holds the same JSON shape as this row's own
                            // message, and its static map is loaded into iv_reply_img at 200 by
                            // 200.
                            JSONObject obj = new JSONObject(mesg);
                            String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|"
                                    + obj.getJSONObject("locationobject").getString("lati")
                                    + ","
                                    + obj.getJSONObject("locationobject").getString(
                                    "longi");
                            if (url != null) {
                                holder.iv_reply_img.setVisibility(View.VISIBLE);
                                UandMeApplication.displayimage(mContext, url,
                                        holder.iv_reply_img, false, false, 200, 200, null);

                            }

                            holder.iv_thumb
                                    .setImageResource(R.drawable.chat_loclist1);
                            holder.iv_thumb.setVisibility(View.VISIBLE);

                            holder.tv_reply_msg.setText("Location");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else if (mediaType.equalsIgnoreCase(MediaType.STICKER
                            .toString())) {

                        holder.tv_reply_msg.setText("Sticker");

                        String url = mChatData.getReplyMediaPath();

                        // A path starting with "http" is loaded as it is, and any other non-empty
                        // path is appended to UandMeApplication.server. With no path, only the
                        // "Sticker" label shows.
                        if(url!=null && !TextUtils.isEmpty(url)){
                            String imageUrl1 = "";
                            if (url.startsWith("http")) {
                                imageUrl1 = url;
                            } else {
                                imageUrl1 = UandMeApplication.server
                                        + url;
                            }
                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(imageUrl1).asBitmap().into(holder.iv_reply_img);

                        }

                    }else if (mediaType.equalsIgnoreCase(MediaType.VCARD
                            .toString())) {

                        holder.tv_reply_msg.setText("Contact");
                        holder.iv_thumb.setImageResource(R.drawable.profile_username);
                        holder.iv_thumb.setVisibility(View.VISIBLE);

                        // doImport parses the vcard text. The label gains the name only when a
                        // contact with a non-null name comes back. Otherwise it stays "Contact".
                        VcfContact.DataContact dc = dbHelper.doImport(mesg,true,mContext);

                        if (dc != null) {
                            if (dc.getName() != null) {
                                holder.tv_reply_msg.setText("Contact: " + dc.getName());
                            }
                        }
                    }
                }

                // Tapping the preview asks the chat screen to scroll to the replied message
                // through Util.broadcastScrolltoPosition. This happens only outside action mode,
                // and only when that chat id still exists in the database.
                holder.ll_replylayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!ChatScreenActivity.isActionModeOpened) {
                            long replyChatId = mChatData.getReplyChatId();
                            boolean isChatExists = dbHelper.isChatExistsByChatId(mChatData.getReplyChatId());
                            if (isChatExists) {
                                Util.broadcastScrolltoPosition(mContext, replyChatId);
                            }
                        }
                    }
                });

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
