/*
 * Renders an outgoing chat message that carries a vCard contact as one list row. getView inflates
 * the row layout or reuses a recycled one, keeps its child views in a ViewHolder stored as the
 * view tag, and then calls setData to bind the message. Binding parses the message text into a
 * contact through the database helper. It chooses the bubble background, margins and padding from
 * the chat type, the device type and the screen density, and it draws the status, priority,
 * recall, broadcast and reply-preview state. setData and showReplyMesg read the holder field that
 * getView sets just before them. Tapping the card opens the contact screen once contact
 * permissions are granted; long taps, and taps while selection mode is open, go to the adapter
 * listener.
 */
package com.galsano.letchat.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.attachments.Namecard;
import com.galsano.letchat.attachments.VcfContact;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.imageutil.ImageWorker;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row for one outgoing name-card message. equals and hashCode use only chatData and profilePic, so
 * two rows for the same message and picture compare equal whatever inflater, listener or image
 * fetcher they hold.
 */
public class NameCardRowRight implements Row {
    private ChatData chatData;
    private LayoutInflater layoutInflater;
    private String profilePic;

    /**
     * Static so that the static nested ViewHolder can read it for its typeface; each constructor
     * call replaces it for every instance of this class.
     */
    private static Context context;
    int mwidth;
    /**
     * Screen density read once from the "keys" preferences. It is 0 when nothing was stored, which
     * selects the last padding branch in setData.
     */
    int density;
    private boolean isTablet;
    SharedPreferences prefs;
    /**
     * Request code sent with the contact permission request; the activity that receives the result
     * sees this value.
     */
    private static final int REQUEST_CONTACTS = 5;
    /**
     * Both contact permissions are requested together by requestContact, even when only one of
     * them is missing.
     */
    private static String[] PERMISSIONS_CONTACTS = {
            "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS"
    };
    /**
     * The same context cast to AppmainTabpager. The cast in the constructor throws
     * ClassCastException for any other context type, and requestContact uses this reference to ask
     * for permissions.
     */
    private AppmainTabpager parent;
    /**
     * Loader for the contact picture that setData decodes from the vCard bytes.
     */
    private ImageWorker mImageFetcher;
    private ListAdapterListener listAdapterListener;

    /**
     * Density and the tablet flag are read here once, so every later bind reuses them instead of
     * querying preferences again.
     */
    public NameCardRowRight(LayoutInflater layoutInflater,
                            ChatData chatData, String profilePic,  Context context,ImageWorker mImageFetcher,
                            ListAdapterListener listAdapterListener) {
        this.chatData = chatData;
        this.layoutInflater = layoutInflater;

        this.profilePic = profilePic;
        this.context = context;
        this.parent = (AppmainTabpager) this.context;
        this.mImageFetcher=mImageFetcher;
        prefs = context.getSharedPreferences(
                "keys", Context.MODE_PRIVATE);
        density = prefs.getInt("density", 0);
        isTablet = Util.getDevice(context);
        this.listAdapterListener = listAdapterListener;

    }

    public void setData(final String profilePic, final ChatData mChatData, final int position, final View view) {
        // The blink for the message picked from favourites runs only on this pass, and the rest of
        // the binding follows it. Clearing favChatData afterwards makes the blink
        // happen once.
        if (ChatScreenActivity.favChatData != null && (mChatData.equals(ChatScreenActivity.favChatData))) {
            // The row fades from the blink colour to colorTo over 1000 ms, with ArgbEvaluator
            // interpolating each channel. colorTo is an octal literal equal to 0, which as an ARGB
            // int is fully transparent.
            int colorFrom = context.getResources().getColor(R.color.blink_color);

            int colorTo = 00000000;
            ObjectAnimator.ofObject(holder.main_lay, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo)
                    .setDuration(1000)
                    .start();
            ChatScreenActivity.favChatData = null;

        }
        {
            // Four cases. With both flags, "PRIORITY" is shown and the self-destruct label is
            // visible too. Priority alone hides that label, self-destruct alone shows "SELF
            // DESTRUCT" on its own background, and with neither flag the banner and its divider
            // are hidden. Every branch sets visibility explicitly, because a recycled row still
            // carries the previous message's state.
            if (mChatData.isPriority()&&mChatData.isSelfDist()) {



                holder.tv_priority.setText("PRIORITY");
                holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.prority_view.setVisibility(View.VISIBLE);
                // tv_self_dist may be missing from the layout; ViewHolder is the only other place
                // that allows it to be null.
                if (holder.tv_self_dist != null) {
                    holder.tv_self_dist.setVisibility(View.VISIBLE);
                }

            } else if (mChatData.isPriority()) {
                if (holder.tv_self_dist != null) {
                    holder.tv_self_dist.setVisibility(View.GONE);
                }

                holder.tv_priority.setText("PRIORITY");
                holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.prority_view.setVisibility(View.VISIBLE);
            } else if (mChatData.isSelfDist()) {
                if (holder.tv_self_dist != null) {
                    holder.tv_self_dist.setVisibility(View.VISIBLE);
                }
                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.tv_priority.setText("SELF DESTRUCT");
                holder.tv_priority.setBackgroundResource(R.drawable.self_dist_bg);
                holder.prority_view.setVisibility(View.VISIBLE);


            } else {
                holder.tv_priority.setVisibility(View.GONE);
                holder.prority_view.setVisibility(View.GONE);
                if (holder.tv_self_dist != null) {
                    holder.tv_self_dist.setVisibility(View.GONE);

                }

            }



            // Hidden first so that a recycled row from a reply message drops its preview;
            // showReplyMesg makes it visible again only when the reply id is above 0.
            holder.ll_replylayout.setVisibility(View.GONE);
            if (mChatData.getReplyChatId()>0) {
                showReplyMesg(mChatData , holder);
            }


            boolean isView =mChatData.isViewVisble();

            // Chat types are stored as strings and compared case-insensitively with the enum
            // names.
            boolean isChannel = false;
            boolean isGroup = false;
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                isChannel = true;
            }
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                isGroup = true;
            }

            // Both recall views are reset first. The icon appears for every recalled message, and
            // the text label only when the message was also resent.
            if(holder.tv_recall!=null) {
                holder.tv_recall.setVisibility(View.GONE);
            }
            holder.recall_view.setVisibility(View.GONE);
            if (mChatData.isRecall()){

                holder.recall_view.setVisibility(View.VISIBLE);
                if (mChatData.isResend()&&holder.tv_recall!=null){
                    holder.tv_recall.setVisibility(View.VISIBLE);
                }

            }
            // One-to-one chats and group or channel chats get the same bubble drawable here;
            // groups and channels also reset the row background to white.
            if (!isGroup&&!isChannel) {
                // setBackground exists only from API 16 (JELLY_BEAN), so older devices take the
                // deprecated setBackgroundDrawable path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.namecard_lay.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_bubble_right));
                } else {

                    holder.namecard_lay.setBackground(context.getResources().getDrawable(R.drawable.new_bubble_right));
                }
            } else {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.namecard_lay.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_bubble_right));
                } else {
                    holder.namecard_lay.setBackground(context.getResources().getDrawable(R.drawable.new_bubble_right));

                }
                // The selection block further down overwrites this
                // background anyway.
                holder.main_lay.setBackgroundColor(Color.WHITE);

            }
            // A viewed single or nearby message switches to the second bubble drawable, replacing
            // the one set just above.
            if (isView&& (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())||mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()))){
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.namecard_lay.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_bubble_rightsecond));
                } else {

                    holder.namecard_lay.setBackground(context.getResources().getDrawable(R.drawable.new_bubble_rightsecond));
                }
            }
            // Padding is given in raw pixels per density bucket. Example: 480 (XXHIGH) gives right
            // padding 45, and 640 or more gives 60. XHIGH is tested with ==, so 400 matches no
            // branch and falls to the last one, as does the default 0, which uses right padding 35
            // and top padding 0.
            if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
                holder.namecard_lay.setPadding(10, 20,60, 10);
            } else if (density >= DisplayMetrics.DENSITY_XXHIGH ) {
                holder.namecard_lay.setPadding(10, 20,45, 10);
            } else if (density == DisplayMetrics.DENSITY_XHIGH ) {
                holder.namecard_lay.setPadding(10, 10, 40, 10);
            } else {
                holder.namecard_lay.setPadding(10, 0, 35, 10);
            }


            // The listed chat types hide the sender avatar and use a wider left margin; any other
            // type shows the avatar with a narrower margin. On a phone that is 150 against 50
            // pixels.
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
                    || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
                    || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())
                    || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
                    || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())
                    || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())
                    || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())
                    || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                holder.ivUserPic.setVisibility(View.GONE);
                // Assumes namecard_lay sits inside a RelativeLayout; the cast throws for any other
                // parent type.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.namecard_lay.getLayoutParams();
                // On tablets the display size in pixels picks the margin. A small screen is under
                // 1300 wide and at most 800 high, or the reverse. For example, 1280x800 gives 80
                // and 1920x1200 gives 300.
                if (isTablet) {
                    Display display;

                    // Requires the context to be an Activity to reach its window manager.
                    display = ((Activity) context).getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;
                    int height = size.y;
                    WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
                    layout.copyFrom(((Activity) context).getWindow().getAttributes());
                    if (((width < 1300) && (height <= 800)) || ((width <= 800) && (height < 1300))) {

                        params.setMargins(80, 0, 0, 0);
                    } else {

                        params.setMargins(300, 0, 0, 0);
                    }

                } else {
                    params.setMargins(150, 0, 0, 0);
                }
                holder.namecard_lay.setLayoutParams(params);

            } else {
                holder.ivUserPic.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.namecard_lay.getLayoutParams();
                // Same size test as above, with the narrower margins used when the avatar is
                // visible: 40 or 150 on tablets, 50 on phones.
                if (isTablet) {
                    Display display;

                    display = ((Activity) context).getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;
                    int height = size.y;
                    WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
                    layout.copyFrom(((Activity) context).getWindow().getAttributes());
                    if (((width < 1300) && (height <= 800)) || ((width <= 800) && (height < 1300))) {

                        params.setMargins(40, 0, 0, 0);
                    } else {

                        params.setMargins(150, 0, 0, 0);
                    }

                } else {
                    params.setMargins(50, 0, 0, 0);
                }
                holder.namecard_lay.setLayoutParams(params);


            }

            // The message text is parsed as a vCard. When parsing returns null, the image, name
            // and number views are reset to defaults.
            VcfContact.DataContact dc = UandMeApplication.getDBInstance(context).doImport(mChatData.getMessage(), true, context);
            if (dc != null) {
                byte[] img_byte = dc.getImg();
                // The vCard photo bytes are decoded into a Bitmap, re-encoded by BitMapToString
                // and passed to the image fetcher with the message text. decodeByteArray returns
                // null for bytes it cannot decode; compress on that null throws, and the catch
                // then shows the first default drawable.
                if (img_byte != null) {
                    try{
                        mImageFetcher.loadImage(BitMapToString(BitmapFactory.decodeByteArray(img_byte, 0, img_byte.length)), mChatData.getMessage(),
                                holder.contactImg);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        holder.contactImg.setImageResource(UandMeApplication.drawableArray[0]);
                    }
                } else {
                    holder.contactImg.setImageResource(UandMeApplication.drawableArray[0]);
                }
                // An http or https thumbnail replaces the vCard photo. Glide loads it
                // asynchronously, so it lands after whatever was set above.
                if (mChatData.getBaseThumb() != null&&mChatData.getBaseThumb().startsWith("http")) {
                    Glide.with(context.getApplicationContext()).load(mChatData.getBaseThumb())

                            .into(holder.contactImg);

                }

                // Fall back to the e-mail address when the card has no phone number
                String number = dc.getPhone_no();
                if (number == null || TextUtils.isEmpty(number)) {
                    String email = dc.getGmails();
                    if (email == null || TextUtils.isEmpty(email)) {
                        number = "";
                    } else {
                        number = email;
                    }

                }


                holder.contact_name.setText(dc.getName());

                holder.contact_number.setText(number);
            } else {
                holder.contactImg.setImageResource(UandMeApplication.drawableArray[0]);
                holder.contact_name.setText("");
                holder.contact_number.setText("");
            }

            // While selection mode is open, a tap is forwarded to the listener with false, the
            // same call a long tap makes with true. Otherwise the contact screen opens with the
            // message as "storage_path" and "import" false, but only when requestContact did not
            // have to ask for permissions; after a request the user must tap again.
            holder.namecard_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ChatScreenActivity.isActionModeOpened) {
                        listAdapterListener.onLongClickListen(position, view, false);
                    } else {
                        if (!requestContact(context)) {
                            ChatScreenActivity.isMinimized = false;
                            String imagePath = mChatData.getMessage();
                            Intent intent = new Intent(context, Namecard.class);
                            intent.putExtra("storage_path", imagePath);
                            intent.putExtra("import", false);
                            context.startActivity(intent);
                        }

                    }
                }
            });
            // Returning true consumes the long press, so the click listener does not fire for the
            // same gesture.
            holder.namecard_lay.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(final View v) {
                    listAdapterListener.onLongClickListen(position, view, true);

                    return true;
                }
            });
            // SMS reuses the sent icon, and any status not listed gets the waiting icon.
            final String messageStatus = mChatData.getMessageStatus();
            if (messageStatus.equals(MessageStatus.SENT.toString())) {
                holder.imgMsgStatus.setImageResource(R.drawable.sent);
            } else if (messageStatus.equals(MessageStatus.DELIVERED.toString())) {
                holder.imgMsgStatus.setImageResource(R.drawable.delivered);
            } else if (messageStatus.equals(MessageStatus.READ.toString())) {
                holder.imgMsgStatus.setImageResource(R.drawable.read);
            } else if (messageStatus.equals(MessageStatus.SMS.toString())) {
                holder.imgMsgStatus.setImageResource(R.drawable.sent);
            } else if (messageStatus.equals(MessageStatus.OFFLINE.toString())) {
                holder.imgMsgStatus.setImageResource(R.drawable.bolt);
            } else {
                holder.imgMsgStatus.setImageResource(R.drawable.waiting);
            }
            // The selection highlight is never applied to SMS messages. Either branch overwrites
            // the main_lay background set earlier in this method.
            if (mChatData.isSelected() && !(messageStatus.equals(MessageStatus.SMS.toString()))) {

                holder.main_lay.setBackgroundColor(0x9934b5e4);

                if (messageStatus.equals(MessageStatus.OFFLINE.toString())) {
                    holder.imgMsgStatus.setImageResource(R.drawable.bolt);
                }

            } else {

                // Octal literal 0, a fully transparent colour, clears any earlier highlight on a
                // recycled row.
                holder.main_lay.setBackgroundColor(00000000);
            }

            // The message date is turned into the short time string shown on the bubble.
            holder.tvTime.setText(DateUtil.getChatScreenTimeString(mChatData.getDate()));

            // Without broadcast recipients the broadcast icon is hidden. With recipients,
            // broadcast chats hide both the icon and the avatar, group chats hide only the icon,
            // and every other type shows it.
            if (mChatData.getBroadcastUIDS() == null
                    || mChatData.getBroadcastUIDS().length() == 0) {

                holder.imgMsgType.setVisibility(View.GONE);

            } else {
                if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                    holder.imgMsgType.setVisibility(View.GONE);
                    holder.ivUserPic.setVisibility(View.GONE);
                } else if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                    holder.imgMsgType.setVisibility(View.GONE);

                } else {
                    holder.imgMsgType.setVisibility(View.VISIBLE);
                }

            }

            // The avatar visibility decided above controls this. The user's own profile picture is
            // loaded at 130x130 only when the avatar is shown.
            if (holder.ivUserPic.getVisibility() == View.VISIBLE) {
                String profilePath = MethodHelper.getMasterProfilePicPath(context);
                UandMeApplication.displayimage(context, profilePath, holder.ivUserPic, true,
                        false, 130, 130, null);
            }
        }


    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT wraps its output
     * with line breaks, so the returned string can span several lines.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream ByteStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, ByteStream);
        byte[] b = ByteStream.toByteArray();
        String temp = Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }

    /**
     * Looks up each child view once per inflated row. As a static nested class it reads the outer
     * static context to get the bold typeface that it applies to the text views.
     */
    private static class ViewHolder {
        private ImageView ivUserPic;
        private CustomTextView tvTime;
        private ImageView imgMsgType;
        private ImageView imgMsgStatus;
        private RelativeLayout namecard_lay;
        private RelativeLayout main_lay;
        private ImageView contactImg;
        private TextView contact_name;
        private TextView contact_number;
        private Typeface mRegular;
        private LinearLayout ll_replylayout;
        private TextView tv_reply_username;
        private TextView tv_reply_msg;
        private ImageView iv_reply_img;
        private ImageView iv_thumb;
        private TextView tv_priority;
        private View prority_view;
        private TextView tv_self_dist;
        private TextView tv_recall;
        private ImageView recall_view;
        public ViewHolder(final View v) {
            mRegular = Util.getBold(context);
            // This is the only view checked for null here; a layout without any of the other ids
            // fails with a NullPointerException in this constructor.
            tv_self_dist = (TextView) v.findViewById(R.id.tv_self_dist);
            if (tv_self_dist != null) {
                tv_self_dist.setTypeface(mRegular);

            }
            tv_recall=(TextView)v.findViewById(R.id.tv_recall);
            tv_recall.setTypeface(mRegular);
            recall_view=(ImageView)v.findViewById(R.id.recall_view);
            contactImg = (ImageView) v.findViewById(R.id.contact_img);
            tvTime = (CustomTextView) v.findViewById(R.id.tv_msg_time);
            tvTime.setTypeface(mRegular);
            imgMsgType = (ImageView) v.findViewById(R.id.iv_msg_broadcast);
            imgMsgStatus = (ImageView) v.findViewById(R.id.iv_msg_status);
            ivUserPic = (ImageView) v.findViewById(R.id.iv_groupuser_user_img);
            contact_name = (TextView) v.findViewById(R.id.contact_name);
            contact_name.setTypeface(mRegular);
            contact_number = (TextView) v.findViewById(R.id.contact_no);
            contact_number.setTypeface(mRegular);
            namecard_lay = (RelativeLayout) v.findViewById(R.id.namecard_lay);
            main_lay = (RelativeLayout) v.findViewById(R.id.namecard_main_lay);
            ll_replylayout=(LinearLayout) v.findViewById(R.id.ll_replylayout);
            tv_reply_username=(TextView) v.findViewById(R.id.tv_username);
            tv_reply_username.setTypeface(mRegular);
            tv_reply_msg=(TextView) v.findViewById(R.id.tv_user_msg);
            tv_reply_msg.setTypeface(mRegular);

            iv_reply_img=(ImageView) v.findViewById(R.id.iv_pic);
            iv_thumb=(ImageView) v.findViewById(R.id.iv_thumb);

            tv_priority=(TextView) v.findViewById(R.id.tv_priority);
            tv_priority.setTypeface(mRegular);
            prority_view=v.findViewById(R.id.prority_view);
        }
    }

    /**
     * Set by getView for the view being bound and read by setData and showReplyMesg, so one
     * instance binds one view at a time.
     */
    private ViewHolder holder;

    @Override
    public View getView(View v, int position) {
        if (v == null) {
            // With a null root, the layout parameters on the XML root are not resolved against a
            // parent.
            ViewGroup layout = (ViewGroup) layoutInflater.inflate(
                    R.layout.view_chat_namecard_right, null);
            holder = new ViewHolder(layout);
            layout.setTag(holder);
            v = layout;
        } else {
            holder = (ViewHolder) v.getTag();
        }

        setData(profilePic, chatData, position, v);

        return v;
    }

    @Override
    public int getViewType() {
        // The enum ordinal is the view type, so reordering ChatScreenRowType changes the number
        // the adapter sees.
        return ChatScreenRowType.NAMECARDROW_RIGHT.ordinal();
    }

    @Override
    public int hashCode() {
        // Combines the two fields that equals compares, with the usual factor of 31, so equal rows
        // hash the same; a null field contributes 0.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((chatData == null) ? 0 : chatData.hashCode());
        result = prime * result
                + ((profilePic == null) ? 0 : profilePic.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class comparison makes a subclass instance never equal to this class.
        if (getClass() != obj.getClass())
            return false;
        NameCardRowRight other = (NameCardRowRight) obj;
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

    @Override
    public ChatData getChatData() {
        return chatData;
    }

    /**
     * Returns true when a permission request was sent because contact access is missing, telling
     * the caller not to open the card yet. It returns false when both permissions are granted, or
     * when context or parent is null.
     */
    private boolean requestContact(Context context) {

        boolean result = false;
        // Denial of either READ_CONTACTS or WRITE_CONTACTS is enough to trigger the request.
        if (context != null && parent != null &&   ((ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS")
                == PackageManager.PERMISSION_DENIED) ||
                (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_CONTACTS")
                        == PackageManager.PERMISSION_DENIED))) {


            // Both branches send the same request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(parent, "android.permission.READ_EXTERNAL_STORAGE")) {
                parent.requestPermissions(PERMISSIONS_CONTACTS, REQUEST_CONTACTS);
            } else {

                parent.requestPermissions(PERMISSIONS_CONTACTS, REQUEST_CONTACTS);
            }
            result = true;
        }
        return result;
    }

    /**
     * Fills the reply preview inside the row. Any exception is caught and printed, leaving the
     * preview filled only up to that point.
     */
    private void showReplyMesg(final ChatData mChatData , ViewHolder holder){
       try{
           if (mChatData!=null) {
               final UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(context);

               holder.ll_replylayout.setVisibility(View.VISIBLE);
               holder.iv_thumb.setVisibility(View.GONE);
               holder.iv_reply_img.setVisibility(View.GONE);
               String mesg = mChatData.getReplyMesg();
               String uandMeId = mChatData.getReplyNumber();
               String mediaType = mChatData.getReplyMediaType();
               boolean isCompose = false;
               String masterNumber = dbHelper.getMasterNumber();
               // The reply counts as the user's own when its sender number equals the stored
               // master number. That shows "You" and selects the Sent image folder below.
               if (uandMeId != null && masterNumber != null && uandMeId.equals(masterNumber)) {
                   isCompose = true;
               }
               String mRootpath = MethodHelper.getRootPath(context);
               if (isCompose) {
                   holder.tv_reply_username.setText("You");
               } else {
                   String name = dbHelper.getContactName(uandMeId);
                   // If no contact name is found, the sender number is shown
                   // instead.
                   if (name != null) {

                       holder.tv_reply_username.setText("" + name);


                   } else {
                       holder.tv_reply_username.setText(uandMeId);
                   }

               }
               String searchString = "";
               if (mesg != null) {
                   if (mesg.contains("\n")) {

                       // Newlines become <br> so that Html.fromHtml and the search highlighting
                       // keep the line breaks.
                       mesg = mesg.replace("\n", "<br>");


                   }
                   searchString = ChatScreenActivity.searchString;


                   // While a chat search string is active, Util.setTextBg renders the text with
                   // that search string; otherwise the text is rendered as HTML.
                   if (searchString != null && !TextUtils.isEmpty(searchString)) {
                       // "url&:&text" splits into a thumbnail source and a caption, so
                       // "a.jpg&:&hi" loads a.jpg and shows "hi". Text starting with the separator
                       // is shown whole. "a.jpg&:&" yields an empty caption.
                       if (mesg.contains("&:&")&&(!mesg.startsWith("&:&"))) {

                           final String funk = mesg.split("&:&")[0];
                           // The -1 limit keeps a trailing empty string, so index 1 exists for
                           // "a.jpg&:&". With more than one separator only the second part is
                           // shown: "a&:&b&:&c" shows "b".
                           final String finalmsg = mesg.split("&:&", -1)[1];
                           holder.iv_thumb.setVisibility(View.VISIBLE);


                           Glide.with(context.getApplicationContext()).load(funk)

                                   .into(holder.iv_thumb);

                           Util.setTextBg(context, holder.tv_reply_msg, finalmsg, searchString);

                       } else {

                           Util.setTextBg(context, holder.tv_reply_msg, mesg, searchString);

                       }

                   } else {
                       if (mesg.contains("&:&")&&(!mesg.startsWith("&:&"))) {

                           final String funk = mesg.split("&:&")[0];
                           final String finalmsg = mesg.split("&:&", -1)[1];
                           holder.iv_thumb.setVisibility(View.VISIBLE);


                           Glide.with(context.getApplicationContext()).load(funk)

                                   .into(holder.iv_thumb);
                           holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));

                       } else {

                           holder.tv_reply_msg.setText(Html.fromHtml(mesg));

                       }

                   }
               }

               // A media type replaces the text preview set above with a label and an icon or
               // picture chosen per type.
               if (mediaType != null) {
                   String filepath;
                   if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                       if (isCompose) {
                           // The image file name is resolved under the root path, in the Sent
                           // folder for the user's own replies. If the file is missing, the text
                           // preview set above stays.
                           filepath = mRootpath + "/Media/Images/Sent/" + mesg;
                       } else {
                           filepath = mRootpath + "/Media/Images/" + mesg;
                       }
                       if (filepath != null) {
                           File file = new File(filepath);
                           if (file.exists()) {
                               holder.iv_reply_img.setVisibility(View.VISIBLE);
                               holder.tv_reply_msg.setText("Image");
                               holder.iv_thumb.setVisibility(View.VISIBLE);


                               Glide.with(context).load(file)
                                       .asBitmap().centerCrop()
                                       .into(holder.iv_reply_img);
                           }
                       }
                   } else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
                       holder.iv_thumb.setImageResource(R.drawable.gif_icon);
                       holder.iv_thumb.setVisibility(View.VISIBLE);
                       if (isCompose) {
                           filepath = mRootpath + "/gifimages/" + mesg;
                       } else {
                           filepath = mRootpath + "/gifimages/" + mesg;
                       }
                       if (filepath != null) {
                           File file = new File(filepath);
                           if (file.exists()) {
                               holder.iv_reply_img.setVisibility(View.VISIBLE);
                               holder.tv_reply_msg.setText("GIF");
                               holder.iv_thumb.setVisibility(View.VISIBLE);

                               Glide.with(context).load(file)
                                       .asBitmap().centerCrop()
                                       .into(holder.iv_reply_img);
                           }
                       }
                   } else if (mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {

                       // The media size is formatted by MethodHelper.convertSize; when that
                       // returns null, the label is "Video " with no size.
                       String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                       holder.tv_reply_msg.setText("Video " + (size != null ? "(" + size + ")" : ""));
                       holder.iv_thumb.setImageResource(R.drawable.chat_videolist1);
                       holder.iv_thumb.setVisibility(View.VISIBLE);
                       holder.iv_reply_img.setVisibility(View.VISIBLE);
                       String baseThumb = mChatData.getReplyMediaPath();
                       if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
                           // For video replies the reply media path holds a Base64 thumbnail,
                           // which is decoded to bytes for Glide; an empty path shows the
                           // no-preview drawable.
                           byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
                           Glide.with(context).load(bytes)
                                   .asBitmap().centerCrop()
                                   .into(holder.iv_reply_img);


                       } else {
                           Glide.with(context).load(R.drawable.nopreview)
                                   .asBitmap().centerCrop()
                                   .into(holder.iv_reply_img);

                       }


                   } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
                       String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                       holder.tv_reply_msg.setText("Voice message " + (size != null ? "(" + size + ")" : ""));

                       holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);
                       holder.iv_thumb.setVisibility(View.VISIBLE);


                   } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO.toString())) {
                       String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                       holder.tv_reply_msg.setText("Audio " + (size != null ? "(" + size + ")" : ""));

                       holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);
                       holder.iv_thumb.setVisibility(View.VISIBLE);

                   } else if (mediaType.equalsIgnoreCase(MediaType.DOC.toString())) {
                       // Shows the part after the last underscore, without its extension.
                       // "123_report.pdf" becomes "report"; with no underscore, lastIndexOf gives
                       // -1, so the whole name is kept.
                       String fileName = mesg.substring(mesg.lastIndexOf("_") + 1, mesg
                               .length());

                       if (fileName.contains(".")) {
                           fileName = fileName.substring(0, fileName.lastIndexOf("."));
                       }
                       holder.tv_reply_msg.setText(fileName);
                       holder.iv_thumb.setImageResource(R.drawable.attachments_documents1);
                       holder.iv_thumb.setVisibility(View.VISIBLE);

                   } else if (mediaType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
                       try {
                           // The message is JSON with a "locationobject" holding "lati" and
                           // "longi", which go into a 140x130 static map URL. A parse failure is
                           // printed and leaves the earlier preview text.
                           JSONObject obj = new JSONObject(mesg);

                           String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=" + "140x" + "130" + "&sensor=false" + "&maptype=roadmap&" + "markers=color:red|"
                                   + obj.getJSONObject("locationobject").getString("lati") + "," + obj.getJSONObject("locationobject").getString("longi");

                           if (url != null) {
                               holder.iv_reply_img.setVisibility(View.VISIBLE);

                               UandMeApplication.displayimage(context, url, holder.iv_reply_img, false, false, 200, 200, null);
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
                       if (url != null && !TextUtils.isEmpty(url)) {
                           String imageUrl1;
                           // Relative sticker paths are prefixed with UandMeApplication.server;
                           // absolute http or https URLs are used as they are.
                           if (url.startsWith("http")) {
                               imageUrl1 = url;
                           } else {
                               imageUrl1 = UandMeApplication.server + url;
                           }
                           holder.iv_reply_img.setVisibility(View.VISIBLE);
                           Glide.with(context).load(imageUrl1)
                                   .asBitmap()
                                   .into(holder.iv_reply_img);


                       }

                   } else if (mediaType.equalsIgnoreCase(MediaType.VCARD.toString())) {
                       holder.tv_reply_msg.setText("Contact");
                       holder.iv_thumb.setImageResource(R.drawable.profile_username);
                       holder.iv_thumb.setVisibility(View.VISIBLE);
                       // The quoted message is parsed as a vCard; when parsing succeeds and a name
                       // is present, the label becomes "Contact: " plus that name.
                       VcfContact.DataContact dc = dbHelper.doImport(mesg, true, context);
                       if (dc != null) {
                           if (dc.getName() != null) {
                               holder.tv_reply_msg.setText("Contact: " + dc.getName());
                           }
                       }
                   }
               }

               // Tapping the preview scrolls to the original message, but only when it still
               // exists in the database and selection mode is closed.
               holder.ll_replylayout.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       if (!ChatScreenActivity.isActionModeOpened) {

                           long replyChatId = mChatData.getReplyChatId();
                           if (dbHelper.isChatExistsByChatId(replyChatId)) {
                               Util.broadcastScrolltoPosition(context, replyChatId);
                           }
                       }
                   }
               });
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }

}
