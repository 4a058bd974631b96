/*
 * Feeds a RecyclerView with one row per chat summary plus a trailing footer row that opens the
 * archived chats. The constructor drops duplicate summaries and stores the context and database
 * helper in static fields, which the row holder reads while it is built, so an adapter must exist
 * before any holder is created. onBindViewHolder attaches the click and long-click handlers and
 * calls setData. setData resets the recycled views, fills the name, time, badges and pictures, and
 * delegates the preview text to setLastMessageText. It then overwrites that preview with
 * media-type labels and finally with any saved draft. navigateonClick turns a tapped summary into
 * a Bundle keyed by chat type and has the main tab pager swap in the chat screen, while group
 * invitation rows carry accept and decline buttons that update the database and start background
 * tasks.
 */
package com.galsano.letchat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galsano.letchat.ChatlistSearchActivity;
import com.galsano.letchat.PeopleNearbyInvitation;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.fragment.ChatListFragment;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/**
 * Positions 0 to chatList.size() - 1 are chat rows, and position chatList.size() is the archive
 * footer; getItemCount and isPositionFooter keep that layout.
 */
public class ChatListCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so every adapter instance shares one helper; each constructor reassigns it from
     * UandMeApplication.getDBInstance, and the click handlers and setData read it at the time they
     * run.
     */
    public static UandMeDbHelper dbHelper;
    /**
     * Static because the static ViewHolder class reads it in its constructor to load a typeface,
     * so a newer adapter's context replaces an older one's. navigateonClick and the footer click
     * cast it to Activity when isFromSearch is set, so a search adapter must be given an Activity.
     */
    public static Context mContext;
    /**
     * Backing rows in display order, where position i binds chatList.get(i). It is never null
     * after construction, because the constructor substitutes an empty list.
     */
    public List<ChatOverview> chatList = new ArrayList<>();
    public boolean isChecked = true;
    /**
     * When non-empty, setData passes row names through Util.setTextColor with this text instead of
     * setting them as plain text. Null or empty means plain names.
     */
    private String searchString;
    /**
     * Scratch value that setData overwrites for each group row it binds, so it holds the name of
     * whichever group row was bound last.
     */
    private String groupName;
    private int lastPosition = -1;

    /**
     * Selected chat ID from Util.getSelectedChatId, reloaded on every bind and every long press,
     * and compared with each row's toID to decide the selected state.
     */
    String selectedContact;


    /**
     * True when the list sits inside the search screen: taps finish that Activity before
     * navigating, and long presses go to ChatlistSearchActivity rather than ChatListFragment.
     */
    public boolean isFromSearch;
    /**
     * Typeface from Util.getBold, applied to the preview and time texts of rows and to the footer
     * title.
     */
    private Typeface mRegular;

    /**
     * Order matters here: mContext must be set before Util.getBold and getDBInstance use it. The
     * stored list is the deduplicated copy, so later clear or add calls on chatList leave the
     * caller's list untouched.
     */
    public ChatListCardAdapter(Context context, List<ChatOverview> chatList_data, String searchString, boolean isFromSearch) {
        this.isFromSearch = isFromSearch;
        mContext = context;
        mRegular = Util.getBold(mContext);
        // A null list from the caller is treated as no chats, which also keeps
        // removeDuplicatesChatList from iterating over null.
        if (chatList_data == null)
            chatList_data = new ArrayList<>();
        chatList_data = removeDuplicatesChatList(chatList_data);
        this.chatList = chatList_data;
        if (chatList == null) {
            chatList = new ArrayList<>();
        }
        // Fetched after mContext is set, since getDBInstance takes that context.
        dbHelper = UandMeApplication.getDBInstance(mContext);

        this.searchString = searchString;

    }

    /**
     * Builds a new list that keeps the first occurrence of each summary in its original order,
     * using a HashSet for fast lookups; two summaries count as the same by ChatOverview's equals
     * and hashCode. Example: [A, B, A, C] gives [A, B, C], and an empty list gives an empty list.
     */
    ArrayList<ChatOverview> removeDuplicatesChatList(List<ChatOverview> list) {

        // Create a new ArrayList
        ArrayList<ChatOverview> newList = new ArrayList<ChatOverview>();

        // Traverse through the first list
        HashSet<ChatOverview> contacts = new HashSet<ChatOverview>();
        for (ChatOverview element : list) {

            // If this element is not present in newList
            // then add it
            if (!contacts.contains(element)) {

                newList.add(element);
                contacts.add(element);
            }

        }
        // return the new list
        return newList;
    }

    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder returns null for any other
     * value.
     */
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_ITEM = 1;


    /**
     * Inflates the footer layout or the chat row layout for the type chosen by getItemViewType,
     * parented to viewGroup but not attached, as RecyclerView expects. Null is returned when
     * mContext is unset or the type matches neither constant.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        try {
            System.gc();
            if (mContext != null) {
                // The footer uses the plain text layout and wraps it in FooterViewHolder; every
                // other row uses the chat overview layout.
                if (viewType == TYPE_FOOTER) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.view_textview, viewGroup, false);
                    FooterViewHolder vh = new FooterViewHolder(view);
                    return vh;
                } else if (viewType == TYPE_ITEM) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.view_chatoverview, viewGroup, false);
                    ViewHolder vh = new ViewHolder(view);
                    return vh;
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Tells the two holder kinds apart with instanceof rather than by view type. Any exception
     * while binding is caught and printed, so one bad summary leaves its row partly filled instead
     * of stopping the list.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        try {
            if (holder instanceof FooterViewHolder) {
                // Queried on every footer bind, so the count matches the database each time the
                // footer is rebound.
                final List<ChatOverview> list = dbHelper.getArchivedChatListOverview();
                FooterViewHolder footerHolder = (FooterViewHolder) holder;
                // A null or empty archive hides the footer, which still occupies the last
                // position.
                if (list != null && list.size() > 0) {
                    footerHolder.ll_main.setVisibility(View.VISIBLE);
                    // The count in the title is the size of the archived list. Example: two
                    // archived chats show "Archived chats (2)".
                    footerHolder.txtTitleFooter.setText("Archived chats (" + list.size() + ")");
                    footerHolder.ll_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // From search, the search Activity is closed first. Both static flags
                            // are then set before the archive fragment is swapped in, with an
                            // empty Bundle, through the tab pager's parent activity.
                            if (isFromSearch)
                                ((Activity) mContext).finish();
                            ChatListFragment.isMinimized = false;
                            AppmainTabpager.isOPened = true;
                            Bundle intent = new Bundle();
                            AppmainTabpager.parentActivity.replaceArchiveFragment(intent);
                        }
                    });
                } else {
                    footerHolder.ll_main.setVisibility(View.GONE);
                }
            } else if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                if (viewHolder == null)
                    return;
                // Made visible on every bind; setData may hide it again for broadcast, admin and
                // client-message rows.
                if (viewHolder.ivIndex != null)
                    viewHolder.ivIndex.setVisibility(View.VISIBLE);

                // The listener keeps the position from bind time. A tap navigates to that summary
                // if the index is still inside the list. When Util.getDevice is true it also saves
                // the tapped chat as selected and rebinds every row so the highlight moves.
                viewHolder.chatlist_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chatList.size() > 0) {
                            if (position < chatList.size())
                                navigateonClick(chatList.get(position), position);
                            if (Util.getDevice(mContext)) {

                                Util.saveSelectedChatId("selectedchatid", chatList.get(position).getToID(), mContext);
                                notifyDataSetChanged();

                            }
                        }
                    }
                });
                // A long press passes the summary to InvokeReceiver on a newly constructed
                // ChatlistSearchActivity or ChatListFragment, chosen by isFromSearch. It always
                // consumes the event by returning true.
                viewHolder.chatlist_view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        selectedContact = Util.getSelectedChatId(mContext);


                        if (chatList.get(position) != null) {

                            if (isFromSearch) {
                                new ChatlistSearchActivity().InvokeReceiver(chatList.get(position));
                            } else
                                new ChatListFragment().InvokeReceiver(chatList.get(position));
                        }
                        return true;
                    }
                });

                // Reloaded on every bind, so a selection saved by a tap or by an earlier bind
                // applies to this row.
                selectedContact = Util.getSelectedChatId(mContext);


                // Reset because holders are recycled; both branches below then put the selector
                // drawable back as the background.
                viewHolder.chatlist_view.setBackgroundColor(mContext.getResources().getColor(R.color.white));

                // A row is shown unselected only when it is not checked and its toID differs from
                // the saved selection. Otherwise it is selected and its toID is written back as
                // the selection, so binding a checked row moves the selection to it. Example: with
                // X saved, an unchecked row with toID Y is plain, while the row with toID X is
                // selected.
                if (position <= chatList.size() - 1)
                    if (!chatList.get(position).isChecked() && !selectedContact.equals(chatList.get(position).getToID())) {
                        viewHolder.chatlist_view.setSelected(false);
                        viewHolder.ivIndex.setVisibility(View.VISIBLE);
                        setData(chatList.get(position), position, viewHolder);
                        viewHolder.chatlist_view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_chatlist_item));
                    } else {
                        Util.saveSelectedChatId("selectedchatid", chatList.get(position).getToID(), mContext);

                        viewHolder.chatlist_view.setSelected(true);
                        setData(chatList.get(position), position, viewHolder);
                        viewHolder.chatlist_view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_chatlist_item));
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One extra slot is added for the archive footer. Example: three chats give a count of four,
     * with positions 0 to 2 as chats and 3 as the footer; an empty list still has the footer at
     * position 0.
     */
    @Override
    public int getItemCount() {
        return chatList == null ? 0 : chatList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * The footer is the position just past the last chat, which matches the extra slot counted in
     * getItemCount.
     */
    private boolean isPositionFooter(int position) {
        return position == chatList.size();
    }


    /**
     * Replaces the whole list with the given data and rebinds every row; unlike the constructor,
     * it keeps duplicates. A null argument leaves the current list and display as they are.
     */
    public void remove(List<ChatOverview> chatListData) {
        if (chatListData != null) {
            chatList.clear();
            chatList.addAll(chatListData);
            notifyDataSetChanged();
        }
    }

    public void closeMenu() {

    }

    /**
     * Builds the Bundle the chat screen reads, choosing its keys by chat type. It then clears the
     * row's unread badge and asks the tab pager's parent activity to replace the second fragment.
     * Nearby requests instead start PeopleNearbyInvitation and return early, which skips the
     * in-memory unread reset and the fragment swap. pos must be a valid index into chatList
     * because that row is reset.
     */
    public void navigateonClick(ChatOverview chatOverView, int pos) {

        System.gc();
        // When opened from search, the search Activity is finished before the swap, so this cast
        // needs mContext to be an Activity.
        if (isFromSearch)
            ((Activity) mContext).finish();
        ChatListFragment.isMinimized = false;
        AppmainTabpager.isOPened = true;
        Bundle intent = new Bundle();
        // Set for every type that reaches the fragment swap; each branch below adds its own keys.
        intent.putString("overviewNum", chatOverView.getContactNumber());

        if (chatOverView.getChatType().equals(ChatType.CHAT_BROADCAST.toString())) {
            intent.putString("contactName", chatOverView.getContactName());
            // Starts empty, so a summary without a member string yields no members and an empty
            // contact string.
            List<String> list = new ArrayList<>();
            if (chatOverView.getBroadCastUDID() != null)
                list = Arrays.asList(chatOverView.getBroadCastUDID().split(","));

            List<String> conlist = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String[] m = list.get(i).split("/");
                ContactData cd = dbHelper.getContactByNumber(m[1]);
                // Only contacts found in the database that are not recommended friends are kept,
                // and their UandMe IDs are collected; unknown numbers are skipped.
                if (cd == null || !dbHelper.isRecommendedFrnd(cd.getNumber())) {

                    if (cd != null)
                        conlist.add(cd.getUandmeId());
                }
            }
            // The joined ID string goes under both contactNumber and bcUandMeId, while toUandMeId
            // keeps the summary's own toID.
            String contactNumber = Util.convertToString(conlist);

            intent.putString("contactNumber", contactNumber);
            intent.putString("toUandMeId", chatOverView.getToID());
            intent.putString("bcUandMeId", contactNumber);
            intent.putString("bId", chatOverView.getRecName());   // the list's server id, kept on its row (BroadCastInfo)


            intent.putString("chatType", ChatType.CHAT_BROADCAST.toString());


        } else if (chatOverView.getChatType().equals(ChatType.CHAT_SINGLE.toString())) {
            intent.putString("contactName", chatOverView.getContactName());
            // The chat screen gets the phone number derived from the toID, while the contact
            // status is passed through unchanged.
            String contactNumber = Util.getPhonNumberFromUandMeId(chatOverView.getToID());

            intent.putString("contactNumber", contactNumber);

            intent.putString("contactProfilePic", "");
            intent.putString("chatType", ChatType.CHAT_SINGLE.toString());
            // contacttype carries the summary's contact status string exactly as stored.
            intent.putString("contacttype", chatOverView.getContactStatus());


            // The blocked state is looked up by contact number when the row is tapped, not when it
            // was bound.
            boolean isBlocked = dbHelper.isContactNumberBlocked(chatOverView.getContactNumber());
            intent.putBoolean("isBlocked", isBlocked);

        } else if (chatOverView.getChatType().equals(ChatType.CHAT_NEARBY.toString())) {
            intent.putString("contactName", chatOverView.getContactName());
            String contactNumber = Util.getPhonNumberFromUandMeId(chatOverView.getToID());
            intent.putString("contactNumber", contactNumber);

            intent.putString("contactProfilePic", "");
            intent.putString("chatType", ChatType.CHAT_NEARBY.toString());
            intent.putString("contacttype", chatOverView.getContactStatus());


        } else if (chatOverView.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
            // The group type is compared ignoring case, unlike the single and broadcast types.
            // Removing the "Group/" prefix gives the bare ID used for the name lookup and as
            // contactNumber. Example: "Group/42" becomes "42".
            String groupId = chatOverView.getToID().replace("Group/", "");
            intent.putString("contactName", dbHelper.getGroupName(groupId));
            intent.putString("contactNumber", groupId);

            intent.putString("contactProfilePic", "");
            intent.putString("chatType", ChatType.CHAT_GROUP.toString());
            // chatIsBlocked is the flag setData last computed for this summary, which is true when
            // the user's own number is missing from the group's members.
            intent.putBoolean("chatIsBlocked", chatOverView.isBlocked());
        } else if (chatOverView.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
            // Channels keep the full toID as their topic, and the display name comes from the
            // database rather than from the summary.
            String channeltopic = chatOverView.getToID();
            intent.putString("contactName", dbHelper.getChannelName(channeltopic));
            intent.putString("contactNumber", channeltopic);

            intent.putString("contactProfilePic", "");
            intent.putString("chatType", ChatType.CHAT_CHANNEL.toString());
            // For channels, the flag was set by setData when the stored joined value is "false".
            intent.putBoolean("chatIsBlocked", chatOverView.isBlocked());
        } else if (chatOverView.getChatType().equals(ChatType.CHAT_SUBSCRIPTION.toString())) {
            String channeltopic = chatOverView.getToID();
            intent.putString("toUandMeId", chatOverView.getToID());
            intent.putString("contactName", chatOverView.getContactName());
            intent.putString("contactNumber", chatOverView.getToID());

            // For subscriptions the member string is passed as the profile picture, and the toID
            // serves as both contactNumber and toUandMeId.
            intent.putString("contactProfilePic", chatOverView.getBroadCastUDID());
            intent.putString("chatType", ChatType.CHAT_SUBSCRIPTION.toString());

        } else if (chatOverView.getChatType().equals(ChatType.CHAT_ADMIN.toString()) || chatOverView.getChatType().equals(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
            String channeltopic = chatOverView.getToID();
            intent.putString("contactName", chatOverView.getContactName());
            intent.putString("contactNumber", chatOverView.getToID());
            intent.putString("MSGID", chatOverView.getMqttMsgID());
            intent.putString("contactProfilePic", chatOverView.getProfilePic());
            intent.putString("chatType", chatOverView.getChatType());

        } else if (chatOverView.getChatType().equals(ChatType.CHAT_NEARBY_REQ.toString())) {
            // Nearby requests store an unread count of "0" in the database and open the invitation
            // screen. The request ID comes from the last message and the message ID from the
            // coworker mail field.
            dbHelper.updateChatListUnreadCount("0", chatOverView.getToID());

            Intent in = new Intent(mContext, PeopleNearbyInvitation.class);
            in.putExtra("reqid", chatOverView.getLastUserMsg());
            in.putExtra("msgId", chatOverView.getCoworkerMailId());
            mContext.startActivity(in);
            return;
        } else {

            String channeltopic = chatOverView.getToID();
            intent.putString("contactName", chatOverView.getContactName());
            intent.putString("contactNumber", chatOverView.getToID());
            intent.putString("chatType", chatOverView.getChatType());

        }
        // Clearing the in-memory count and rebinding only this row removes the badge at once
        // without reloading the list.
        chatList.get(pos).setUnreadCount(0);
        notifyItemChanged(pos);
        AppmainTabpager.parentActivity.replaceSecondFragment(intent);
    }


    /**
     * Fills one chat row; because holders are recycled, each optional view is reset first and
     * shown only when its case applies. The order matters: names, group state, time, the preview
     * from setLastMessageText, unread styling, pictures, a media label that overwrites the
     * preview, and last a saved draft that overwrites everything. One catch covers the whole
     * method, so an error leaves the rest of the row unfilled.
     */
    public void setData(final ChatOverview chatOverview, int position, final ViewHolder holder) {

        try {
            boolean isGroup = false;
            holder.ivMute.setVisibility(View.GONE);
            // The divider is hidden on the first row only.
            if (position == 0) {

                holder.view_chat.setVisibility(View.GONE);
            } else {

                holder.view_chat.setVisibility(View.VISIBLE);
            }

            // The picture background and both priority icons are hidden first, so a recycled
            // holder shows them only when this summary sets them again.
            holder.ivProfilePicBG.setVisibility(View.GONE);
            holder.tv_priority_chat.setVisibility(View.GONE);
            holder.tv_priority_self.setVisibility(View.GONE);
            // Priority and self flags each control their own icon, so both, either or neither may
            // be visible.
            if (chatOverview.isPriority() && chatOverview.isSelfDist()) {

                holder.tv_priority_chat.setVisibility(View.VISIBLE);
                holder.tv_priority_self.setVisibility(View.VISIBLE);

            } else if (chatOverview.isPriority()) {
                holder.tv_priority_chat.setVisibility(View.VISIBLE);

            } else if (chatOverview.isSelfDist()) {
                holder.tv_priority_self.setVisibility(View.VISIBLE);
            }

            // Name selection: broadcast and default rows use the contact name, admin rows prefer
            // it over the member string, and single rows prefer the database name and fall back to
            // the number. A non-empty searchString sends the chosen name through
            // Util.setTextColor.
            if (chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                String strNames = chatOverview.getBroadCastUDID();
                if (holder.ivIndex != null)
                    holder.ivIndex.setVisibility(View.GONE);
                if (strNames != null && searchString != null && !TextUtils.isEmpty(searchString)) {
                    Util.setTextColor(mContext, holder.tvUserName, chatOverview.getContactName(), searchString);
                } else {
                    holder.tvUserName.setText(chatOverview.getContactName());
                }
            } else if (chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())) {
                String name = chatOverview.getBroadCastUDID();
                String cname = chatOverview.getContactName();
                if (cname != null && !TextUtils.isEmpty(cname))
                    name = cname;
                if (name != null && searchString != null && !TextUtils.isEmpty(searchString)) {
                    Util.setTextColor(mContext, holder.tvUserName, name, searchString);
                } else {
                    holder.tvUserName.setText(name);
                }
            } else if (chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
                String name = dbHelper.getContactName(chatOverview.getContactNumber());
                try {
                    // Makes sure a local copy of the picture exists. The last path segment,
                    // including its '/', is appended to the app directory's "Profile Pictures"
                    // folder, and a download starts only when that file is absent. Example:
                    // "x/y/pic.jpg" maps to the folder plus "/pic.jpg". Failures are printed and
                    // do not stop the row.
                    String profilePic = chatOverview.getProfilePic();
                    if (profilePic != null && !TextUtils.isEmpty(profilePic) && profilePic.contains("/")) {
                        String attachName = profilePic.substring(profilePic.lastIndexOf("/"), profilePic.length());
                        String destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", mContext) + "/Profile Pictures" + attachName;

                        File file = new File(destFilePath);
                        if (file == null || !file.exists()) {
                            Util.startDownload(profilePic, destFilePath, "image/*", mContext, true);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (name != null && searchString != null && !TextUtils.isEmpty(searchString)) {
                    Util.setTextColor(mContext, holder.tvUserName, name, searchString);
                } else if (name != null && !TextUtils.isEmpty(name)) {
                    holder.tvUserName.setText(name);
                } else {
                    holder.tvUserName.setText(chatOverview.getContactNumber());
                }
            } else {
                String name = chatOverview.getContactName();
                if (name != null && searchString != null && !TextUtils.isEmpty(searchString)) {
                    Util.setTextColor(mContext, holder.tvUserName, name, searchString);
                } else {
                    holder.tvUserName.setText(name);
                }
            }

            // joined starts true, so only a group whose stored joined value is "0" shows the
            // invitation buttons and invitation preview.
            GroupData groupData;
            boolean joined = true;
            String chatType = chatOverview.getChatType();
            String adminName = null;
            // Group rows show the group icon, reuse the picture download step above, and then read
            // the stored group by the summary's contact number.
            if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                isGroup = true;
                // Every non-group row hides this icon in the else branch, since the holder may
                // have shown a group before.
                holder.ivGroupIcon.setVisibility(View.VISIBLE);

                try {
                    String profilePic = chatOverview.getProfilePic();
                    if (profilePic != null && !TextUtils.isEmpty(profilePic) && profilePic.contains("/")) {
                        String attachName = profilePic.substring(profilePic.lastIndexOf("/"), profilePic.length());
                        String destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", mContext) + "/Profile Pictures" + attachName;

                        File file = new File(destFilePath);
                        if (file == null || !file.exists()) {
                            Util.startDownload(profilePic, destFilePath, "image/*", mContext, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (chatOverview.getContactNumber() != null) {
                    groupData = dbHelper.getGroupByGroupId(chatOverview.getContactNumber());
                    if (groupData != null) {
                        // The creator value is turned into a display name for the invitation
                        // preview; adminName stays null when the group has no creator.
                        String madminName = groupData.getCreatedby();
                        if (madminName != null) {
                            adminName = dbHelper.getGroupCreatorName(madminName);
                        }
                        groupName = groupData.getGroupname();
                        // A non-empty stored group name replaces the name set earlier, highlighted
                        // the same way when searching.
                        if (groupName != null && !TextUtils.isEmpty(groupName)) {
                            if (searchString != null && !TextUtils.isEmpty(searchString)) {
                                Util.setTextColor(mContext, holder.tvUserName, groupName, searchString);
                            } else
                                holder.tvUserName.setText("" + groupName);
                        }

                        // Only the exact value "0", ignoring case, marks the group as not joined;
                        // null or any other value counts as joined.
                        String joinedString = groupData.getJoined();

                        if (joinedString != null && joinedString.equalsIgnoreCase("0"))
                            joined = false;

                        try {
                            // Reset first because the flag is recomputed on every bind. The row
                            // becomes blocked when the user's master number is missing from the
                            // group's comma-separated member numbers; if either value is null it
                            // stays unblocked.
                            chatOverview.setBlocked(false);
                            String groupNumbers = groupData.getContactnos();
                            String masterNumber = MethodHelper.getMasterContact(mContext);
                            if (masterNumber != null && groupNumbers != null && !Arrays.asList(groupNumbers.split(",")).contains(masterNumber)) {
                                chatOverview.setBlocked(true);
                            }
                            boolean isMute = groupData.isMute();
                            String muteTime = groupData.getMuteTime();
                            // A mute counts only while its stored end time, read as milliseconds,
                            // is at or after now. Example: a mute ending 5000 ms from now shows
                            // the icon, and one that ended a moment ago does not. A non-numeric
                            // time throws here and is caught.
                            if (isMute) {
                                if (muteTime != null && !TextUtils.isEmpty(muteTime)) {
                                    long mutedate=Long.parseLong(muteTime);
                                    long currentDate= Calendar.getInstance().getTimeInMillis();
                                    if(mutedate>=currentDate)
                                    holder.ivMute.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                holder.ivGroupIcon.setVisibility(View.GONE);
            }
            // logic for Date || Time

            try {
                // A date containing 'T' is treated as a GMT timestamp and formatted for the list;
                // otherwise the precomputed date string is shown. A null date or a parse failure
                // also falls back to the date string through the catch.
                if (chatOverview.getAcDate().contains("T")) {
                    holder.tvTime.setText(DateUtil.getChatListDateString(DateUtil.getDateFromGMTString(chatOverview.getAcDate())));
                } else {
                    holder.tvTime.setText(chatOverview.getDateString());
                }
            } catch (Exception e) {
                holder.tvTime.setText(chatOverview.getDateString());
            }

            // A group invitation not answered yet offers accept and decline (hidden again once accepted).
            holder.ivGroupAccept.setVisibility(joined ? View.GONE : View.VISIBLE);
            holder.ivGroupDecline.setVisibility(joined ? View.GONE : View.VISIBLE);
            // Called only after joined and adminName are known, because the invitation preview
            // depends on both.
            setLastMessageText(chatOverview, isGroup, joined, adminName, holder);

            String mcontactName;
            if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {

            }

            // Unread rows show the count, color the time and preview with the unread color, and
            // bold the time. Read rows hide the badge and reset both texts, so a recycled holder
            // carries nothing over from either branch.
            if (chatOverview.getUnreadCount() > 0) {
                holder.tvUnreadCount.setText("" + chatOverview.getUnreadCount());
                holder.tvUnreadCount.setVisibility(View.VISIBLE);

                // The same rgb value is used for the unread preview in setLastMessageText, so both
                // stay matched.
                holder.tvTime.setTextColor(Color.rgb(20, 125, 174));

                holder.tvLastMessage.setTextColor(Color.rgb(20, 125, 174));
                holder.tvLastMessage.setTypeface(mRegular);

                holder.tvTime.setTypeface(holder.tvTime.getTypeface(), Typeface.BOLD);
            } else {
                holder.tvUnreadCount.setText("0");
                holder.tvUnreadCount.setVisibility(View.GONE);
                holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.read_msg_text_color));
                chatOverview.getLastUserMsg();
                holder.tvLastMessage.setTextColor(mContext.getResources().getColor(R.color.read_msg_text_color));
                holder.tvLastMessage.setTypeface(mRegular);
                holder.tvTime.setTypeface(mRegular);
            }
            // Logic for Displaying Tick Images

            holder.ivStatus.setVisibility(View.GONE);

            if (isGroup) {
                holder.ivStatus.setVisibility(View.GONE);
            } else {
                if (chatOverview.isOnline()) {
                    holder.ivOnlineImg.setVisibility(View.GONE);
                    holder.ivStatus.setVisibility(View.GONE);
                }
            }
            // Person-like chats take their picture from the contact record. When the contact's
            // showProfilePic is "off", the position string is passed where a path would go, along
            // with the contact's name. Without a contact record, no picture is set here.
            if (chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
                    || chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())
                    || chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY_REQ.toString())) {
                String path1 = chatOverview.getProfilePic();
                String number = chatOverview.getContactNumber();
                String name = chatOverview.getContactName();

                // The contact is looked up by the summary's contact number and reused below for
                // the name and mute state.
                ContactData contactData = dbHelper.getContactByNumber(number);
                if (contactData != null
                        && contactData.getShowProfilePic() != null
                        && contactData.getShowProfilePic().equalsIgnoreCase(
                        "off")) {
                    displayPic("" + position, holder.ivUserPic,
                            position, false,
                            number, holder.ivIndex, contactData.getName(),
                            chatOverview.isActionModeShowing(), holder, true);
                } else {
                    if (contactData != null) {
                        displayPic(contactData.getProfilePic(), holder.ivUserPic,
                                position, false,
                                number, holder.ivIndex, contactData.getName(),
                                chatOverview.isActionModeShowing(), holder, true);
                    }
                }

                // Nearby and nearby-request rows always take the contact's stored name, which
                // replaces the name chosen earlier.
                if (chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()) || chatOverview.getChatType()
                        .equalsIgnoreCase(ChatType.CHAT_NEARBY_REQ.toString())) {
                    if (contactData != null)
                        holder.tvUserName.setText(contactData.getName());
                }

                // Same mute rule as for groups: the icon shows only while the parsed end time is
                // at or after now.
                if (contactData != null) {
                    boolean isMute = contactData.isMute();
                    String muteTime = contactData.getMuteTime();
                    if (isMute) {
                        if (muteTime != null && !TextUtils.isEmpty(muteTime)) {
                            long mutedate=Long.parseLong(muteTime);
                            long currentDate= Calendar.getInstance().getTimeInMillis();
                            if(mutedate>=currentDate)
                                holder.ivMute.setVisibility(View.VISIBLE);

                        }
                    }
                 }
            } else {
                // Broadcast rows use the text "broadcast" as their letter text; every other row
                // goes through the summary-based displayPic.
                if (chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                    UandMeApplication.displayimageCircleWithLetters("" + position, holder.ivUserPic, 200, 200,
                            holder.ivIndex, "broadcast", position, true);
                } else {
                    displayPic(chatOverview, position, isGroup, holder, true);
                }
            }
            // Recommended and around-me contacts are drawn again, which overrides any picture set
            // above. The name falls back to the number, and the picture is hidden when
            // showProfilePic is "false".
            if (chatOverview.getContactStatus().equalsIgnoreCase(
                    ContactStatus.RECOMMENDED.toString())
                    || chatOverview.getContactStatus().equalsIgnoreCase(
                    ContactStatus.AROUNDME.toString())) {

                String path1 = chatOverview.getProfilePic();

                String number = chatOverview.getContactNumber();
                String name = number;
                boolean isShowPic = true;
                ContactData contactData = dbHelper.getContactByNumber(number);
                if (contactData != null) {
                    name = contactData.getName();

                    if (contactData.getShowProfilePic() != null
                            && contactData.getShowProfilePic()
                            .equalsIgnoreCase("false")) {
                        isShowPic = false;
                    }
                }
                if (!chatOverview.getChatType()
                        .equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString()))
                    displayPic(path1, holder.ivUserPic,
                            position, false,
                            number, holder.ivIndex, name,
                            chatOverview.isActionModeShowing(), holder, isShowPic);
            }

            // contactStatus receives a sender name that prefixes the media labels below: group
            // senders come from the contact list, channel senders from recommended contacts. It
            // stays null when the sender is the user's master number, when no name is found, or
            // for membership and clear-chat events.
            String contactStatus = null;

            if (isGroup) {
                // The membership event types are excluded because their preview text already
                // describes the change.
                String mediaType = chatOverview.getMediType().toString();
                if (mediaType != null && !(mediaType.equalsIgnoreCase(MediaType.GROUPUPDATED.toString())) && !mediaType.equalsIgnoreCase(MediaType.GROUP_USERS.toString()) && !mediaType.equalsIgnoreCase(MediaType.JOINED.toString()) && !mediaType.equalsIgnoreCase(MediaType.UNJOINED.toString()) && chatOverview.getBroadCastUDID() != null) {
                    String phNumber = Util.getPhonNumberFromUandMeId(chatOverview.getBroadCastUDID());
                    String masterNumber = MethodHelper.getMasterContact(mContext);
                    if (phNumber != null && masterNumber != null && phNumber.equalsIgnoreCase(masterNumber))
                        ;
                    else if (phNumber != null) {
                        mcontactName = dbHelper.getContactName(phNumber);
                        if (mcontactName != null)
                            contactStatus = mcontactName;

                    }
                }
            } else if (chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                String mediaType = chatOverview.getMediType().toString();
                if (mediaType != null && !(mediaType.equalsIgnoreCase(MediaType.CHANNEL_USERS.toString())) && !(mediaType.equalsIgnoreCase(MediaType.CLEAR_CHAT.toString())) && chatOverview.getBroadCastUDID() != null) {
                    String phNumber = Util.getPhonNumberFromUandMeId(chatOverview.getBroadCastUDID());
                    String masterNumber = MethodHelper.getMasterContact(mContext);
                    if (phNumber != null && masterNumber != null && phNumber.equalsIgnoreCase(masterNumber))
                        ;
                    else if (phNumber != null) {
                        mcontactName = dbHelper.getRecommContactName(phNumber);
                        if (mcontactName != null)
                            contactStatus = mcontactName;
                    }
                }
                // Channel mute and joined state are read from the database on every bind, and a
                // channel whose joined value is "false" marks the summary blocked.
                boolean isMute = dbHelper.isChannelMute(chatOverview.getContactNumber());
                if (isMute) {
                     holder.ivMute.setVisibility(View.VISIBLE);
                }
                String isJoined = dbHelper.isChannelJoined(chatOverview.getContactNumber());
                if (isJoined != null) {
                    if (isJoined.equalsIgnoreCase("false")) {
                        chatOverview.setBlocked(true);
                    }
                }
            }
            // Each media type replaces the preview with a fixed label, prefixed by "name : " when
            // a sender is known, and shows its icon. These labels overwrite what
            // setLastMessageText wrote for the same types.
            if (chatOverview.getMediType().equalsIgnoreCase(
                    MediaType.AUDIO_RECORD.toString())) {
                holder.ivStatus.setVisibility(View.VISIBLE);
                holder.ivStatus.setBackgroundResource(R.drawable.audio_symbol);
                if (contactStatus != null)
                    holder.tvLastMessage.setText(contactStatus + " : " + "Voice Chat");
                else
                    holder.tvLastMessage.setText("Voice Chat");
                // The left padding separates the label from the icon shown beside it.
                holder.tvLastMessage.setPadding(15, 0, 0, 0);

             
            } else if (chatOverview.getMediType().equalsIgnoreCase(
                        MediaType.IMAGE.toString())) {
                holder.ivStatus.setVisibility(View.VISIBLE);
                holder.ivStatus.setBackgroundResource(R.drawable.chat_imglist);
                if (contactStatus != null)
                    holder.tvLastMessage.setText(contactStatus + " : " + "Image");
                else
                    holder.tvLastMessage.setText("Image");
                holder.tvLastMessage.setPadding(15, 0, 0, 0);
                

            } else if (chatOverview.getMediType().equalsIgnoreCase(
                        MediaType.AUDIO.toString())) {
                holder.ivStatus.setVisibility(View.VISIBLE);
                holder.ivStatus.setBackgroundResource(R.drawable.audio_symbol);
                if (contactStatus != null)
                    holder.tvLastMessage.setText(contactStatus + " : " + "Audio");
                else
                    holder.tvLastMessage.setText("Audio");
                holder.tvLastMessage.setPadding(15, 0, 0, 0);
             
            } else if (chatOverview.getMediType().equalsIgnoreCase(
                        MediaType.VIDEO.toString())) {
                holder.ivStatus.setVisibility(View.VISIBLE);
                holder.ivStatus.setBackgroundResource(R.drawable.chat_videolist);
                if (contactStatus != null)
                    holder.tvLastMessage.setText(contactStatus + " : " + "Video");
                else
                    holder.tvLastMessage.setText("Video");
                holder.tvLastMessage.setPadding(15, 0, 0, 0);

               
            } else if (chatOverview.getMediType().equalsIgnoreCase(
                        MediaType.GIF_IMAGES.toString())) {
                holder.ivStatus.setVisibility(View.VISIBLE);
                holder.ivStatus
                            .setBackgroundResource(R.drawable.chat_list_gif);
                if (contactStatus != null)
                    holder.tvLastMessage.setText(contactStatus + " : " + "Gif");
                else
                    holder.tvLastMessage.setText("Gif");
                holder.tvLastMessage.setPadding(15, 0, 0, 0);

               
            } else if (chatOverview.getMediType().equalsIgnoreCase(
                        MediaType.LOCATION.toString())) {
                holder.ivStatus.setVisibility(View.VISIBLE);
                holder.ivStatus.setBackgroundResource(R.drawable.chat_loclist);
                if (contactStatus != null)
                    holder.tvLastMessage.setText(contactStatus + " : " + "Location");
                else
                    holder.tvLastMessage.setText("Location");
                holder.tvLastMessage.setPadding(15, 0, 0, 0);

                
                
            } else if (chatOverview.getMediType().equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
                holder.ivStatus.setVisibility(View.VISIBLE);
                holder.ivStatus.setBackgroundResource(R.drawable.chat_videolist);
                if (contactStatus != null)
                    holder.tvLastMessage.setText(contactStatus + " : " + "Youtube Video");
                else
                    holder.tvLastMessage.setText("Youtube Video");
                holder.tvLastMessage.setPadding(15, 0, 0, 0);

                
            } else if (chatOverview.getMediType().equalsIgnoreCase(
                        MediaType.VCARD.toString())) {
                holder.ivStatus.setVisibility(View.VISIBLE);
                // Name cards use a smaller left padding than the other media labels.
                holder.tvLastMessage.setPadding(10, 0, 0, 0);
                holder.ivStatus
                            .setBackgroundResource(R.drawable.profile_username1);
                if (contactStatus != null)
                    holder.tvLastMessage.setText(contactStatus + " : " + "Namecard");
                else
                    holder.tvLastMessage.setText("Namecard");

               

            } else if (chatOverview.getMediType().equalsIgnoreCase(
                        MediaType.DOC.toString())) {

                // Documents show their icon and padding only when no sender name is shown.
                if (contactStatus != null)
                    holder.tvLastMessage.setText(contactStatus + " : " + "Document");
                else {
                    holder.tvLastMessage.setText("Document");
                    holder.tvLastMessage.setPadding(10, 0, 0, 0);
                    holder.ivStatus.setVisibility(View.VISIBLE);
                    holder.ivStatus
                            .setBackgroundResource(R.drawable.chatlist_document);
                }
            } else if (chatOverview.getMediType().equalsIgnoreCase(MediaType.VOICE_CALL.toString())) {

                // Call rows keep their preview text and choose an arrow icon by the words
                // Outgoing, Missed or Incoming in the last message, checked in that order. With
                // none of these words, the icon stays hidden.
                if (chatOverview.getLastUserMsg().contains("Outgoing")) {
                    holder.ivStatus
                            .setVisibility(View.VISIBLE);
                    holder.tvLastMessage.setPadding(10, 0, 0, 0);
                    holder.ivStatus.setBackgroundResource(R.drawable.right_missed_arrow1);

                } else if (chatOverview.getLastUserMsg().contains("Missed")) {
                    holder.ivStatus
                            .setVisibility(View.VISIBLE);
                    holder.tvLastMessage.setPadding(10, 0, 0, 0);
                    holder.ivStatus.setBackgroundResource(R.drawable.missed_callarrow);
                } else if (chatOverview.getLastUserMsg().contains("Incoming")) {
                    holder.ivStatus
                            .setVisibility(View.VISIBLE);
                    holder.tvLastMessage.setPadding(10, 0, 0, 0);
                    holder.ivStatus.setBackgroundResource(R.drawable.left_outgoing_arrow1);
                }
            } else if (chatOverview.getMediType().equalsIgnoreCase(MediaType.VIDEO_CALL.toString())) {
                if (chatOverview.getLastUserMsg().contains("Outgoing")) {
                    holder.ivStatus
                            .setVisibility(View.VISIBLE);
                    holder.tvLastMessage.setPadding(10, 0, 0, 0);
                    holder.ivStatus.setBackgroundResource(R.drawable.right_missed_arrow1);

                } else if (chatOverview.getLastUserMsg().contains("Missed")) {
                    holder.ivStatus
                            .setVisibility(View.VISIBLE);
                    holder.tvLastMessage.setPadding(10, 0, 0, 0);
                    holder.ivStatus.setBackgroundResource(R.drawable.missed_callarrow);
                } else if (chatOverview.getLastUserMsg().contains("Incoming")) {
                    holder.ivStatus
                            .setVisibility(View.VISIBLE);
                    holder.tvLastMessage.setPadding(10, 0, 0, 0);
                    holder.ivStatus.setBackgroundResource(R.drawable.left_outgoing_arrow1);
                }

           
            }

            // A draft stored for this chat in the "mqttid" preferences, keyed by toID with
            // "Group/" added for groups, replaces the preview with "Draft : " and the text and
            // hides the status icon. This repeats the check from the end of setLastMessageText,
            // because the media labels above run afterwards.
            String toId = chatOverview.getToID();
            SharedPreferences mqttMsgId = mContext.getSharedPreferences("mqttid", Context.MODE_PRIVATE);
            if (isGroup) {
                toId = "Group/" + toId;
            }

            // Missing keys return "", which the emptiness check treats as no draft.
            String lastMesg = mqttMsgId.getString(toId, "");

            if (lastMesg != null && !TextUtils.isEmpty(lastMesg)) {
                holder.ivStatus.setVisibility(View.GONE);
                Util.setTextRedColor(mContext, holder.tvLastMessage, "Draft : " + lastMesg, "Draft : ");
            }

            // Accepting needs a network connection, a contact number and a stored group; if either
            // of the last two is missing, the unable-to-process toast is shown. The row is updated
            // at once rather than waiting for a rebind.
            holder.ivGroupAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without network, neither the database nor the row is changed and only the
                    // no-internet toast is shown.
                    if (Util.isNetworkAvailable(mContext)) {
                        String groupID = chatOverview.getContactNumber();
                        if (groupID != null) {
                            GroupData groupData = dbHelper
                                    .getGroupByGroupId(groupID);
                            if (groupData != null) {
                                // The MQTT topic is the group ID with "Group/" added in front, the
                                // same form used for draft keys. Example: ID 42 subscribes to
                                // "Group/42".
                                String toUandMeId = "Group/" + groupID;

                                MqttServiceDelegate.subscribe(mContext,
                                        toUandMeId);
                                dbHelper.updateAsGroupJoin(groupID);

                                holder.ivGroupAccept.setVisibility(View.GONE);
                                holder.ivGroupDecline.setVisibility(View.GONE);

                                holder.tvTime.setVisibility(View.VISIBLE);
                                // An empty last message is replaced by the member string, parsed
                                // as HTML.
                                if (chatOverview.getLastUserMsg().length() == 0) {
                                    holder.tvLastMessage.setText(Html.fromHtml(chatOverview.getBroadCastUDID()));
                                }
                                holder.tvTime.setText(
                                        chatOverview.getDateString() == null ? ""
                                                : chatOverview.getDateString() + "");

                                // The JoinedIntoGroup task runs after the local database already
                                // marks the group as joined.
                                UnJoinFromGroup.JoinedIntoGroup joinedIntoGroup = new UnJoinFromGroup.JoinedIntoGroup(groupData);
                                joinedIntoGroup.execute();
                            } else {
                                Util.showToast(
                                        mContext,
                                        Util.getStringResourceByName(
                                                mContext,
                                                R.string.unabletoprocess));
                            }
                        } else {
                            Util.showToast(
                                    mContext,
                                    Util.getStringResourceByName(mContext,
                                            R.string.unabletoprocess));
                        }
                    } else {
                        Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.nointernet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Declining has the same network and group checks, then runs an UnJoinFromGroup task
            // with the ID and group data; the row itself is not changed here.
            holder.ivGroupDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Util.isNetworkAvailable(mContext)) {
                        String groupID = chatOverview.getContactNumber();
                        if (groupID != null) {
                            GroupData groupData = dbHelper
                                    .getGroupByGroupId(groupID);
                            if (groupData != null) {
                                String chattime = chatOverview.getDateString();
                                UnJoinFromGroup unJoinFromGroup = new UnJoinFromGroup(
                                        groupID, groupData);
                                unJoinFromGroup.execute();
                            } else {
                                Util.showToast(
                                        mContext,
                                        Util.getStringResourceByName(
                                                mContext,
                                                R.string.unabletoprocess));
                            }
                        } else {
                            Util.showToast(
                                    mContext,
                                    Util.getStringResourceByName(mContext,
                                            R.string.unabletoprocess));
                        }
                    } else {
                        Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.nointernet), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses the picture source for a summary. Broadcast rows get the broadcast drawable through
     * Glide. If the profile path is empty, nothing is drawn. Admin and client-message rows hide
     * the index letter and draw a circle directly, groups pass the contact name, and others pass
     * the contact number to the path-based displayPic.
     */
    public void displayPic(ChatOverview chatOverview, int position, boolean isGroup, final ViewHolder holder, boolean isShowPic) {
        if (chatOverview != null) {
            try {
                if (chatOverview.getChatType()
                        .equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                    Glide.with(mContext.getApplicationContext())
                            .load(R.drawable.broadcast)
                            .into(holder.ivUserPic);
                } else {
                    String path = chatOverview.getProfilePic();
                    String name = chatOverview.getContactName();

                    // Single and nearby rows take their name from the contact record; without a
                    // record the call throws, the catch prints it, and no picture is set.
                    if (chatOverview.getChatType().equals(ChatType.CHAT_SINGLE.toString()) || chatOverview.getChatType()
                            .equals(ChatType.CHAT_NEARBY.toString())) {
                        ContactData conData = dbHelper.getContactByNumber(chatOverview.getContactNumber());

                        name = conData.getName();
                    }

                    // An empty path leaves the image as the holder last showed it; the no-path
                    // group fallback in the other overload is never reached from here.
                    if (path != null && !TextUtils.isEmpty(path)) {

                        if (chatOverview.getChatType()
                                .equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())) {
                            holder.ivIndex.setVisibility(View.GONE);
                            UandMeApplication.displayimageCircleWithLetters(path,
                                    holder.ivUserPic, 200, 200, holder.ivIndex, name, position, isShowPic);
                        } else if (chatOverview.getChatType()
                                .equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                            holder.ivIndex.setVisibility(View.GONE);
                            UandMeApplication.displayimageCircleWithLetters(path,
                                    holder.ivUserPic, 200, 200, holder.ivIndex, name, position, isShowPic);
                        } else if (isGroup) {


                            displayPic(path, holder.ivUserPic,
                                    position, isGroup,
                                    chatOverview.getContactName(), holder.ivIndex, name,
                                    chatOverview.isActionModeShowing(), holder, true);

                        } else {

                            displayPic(path, holder.ivUserPic,
                                    position, isGroup,
                                    chatOverview.getContactNumber(), holder.ivIndex, name,
                                    chatOverview.isActionModeShowing(), holder, isShowPic);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the preview line. Pending invitations show the admin name with the invited-you text,
     * and typing contacts show the typing text. Otherwise the sender name is resolved, text is
     * chosen by media type, and group and channel mentions are highlighted. A saved draft then
     * replaces it all, with one catch covering the method.
     */
    private void setLastMessageText(ChatOverview chatOverview, boolean isGroup,
                                    boolean joined, String adminName, final ViewHolder holder) {
        try {
            String mcontactName;
            String contactStatus = null;
            boolean isChannel = false;
            // Hidden on every bind; the branches below only load images into it.
            holder.iv_status_img.setVisibility(View.GONE);
            // Not joined means a pending group invitation, which takes precedence over typing and
            // message content.
            if (!joined) {
                holder.tvLastMessage.setTextColor(Color.rgb(20, 125, 174));
                if (adminName != null && !TextUtils.isEmpty(adminName))
                    holder.tvLastMessage.setText(
                            adminName + " "
                                    + Util.getStringResourceByName(mContext,
                                            R.string.invitedyou));
                else
                    holder.tvLastMessage.setText(
                            Util.getStringResourceByName(mContext,
                                    R.string.invitedyou));
            } else {
                if (chatOverview.isTyping()) {
                    holder.tvLastMessage.setTextColor(Color.rgb(20, 125, 174));
                    // The typing text appears only on one-to-one rows whose number is not blocked;
                    // otherwise the preview text is not changed here.
                    boolean isBlocked = false;
                    if (chatOverview.getContactNumber() != null)
                        isBlocked = dbHelper.isContactNumberBlocked(chatOverview.getContactNumber());


                    // The typeface is set to plain normal before the span is built, so the span
                    // alone carries the bold styling.
                    if (!isBlocked && !isGroup) {
                        holder.tvLastMessage.setTypeface(null,
                                Typeface.NORMAL);
                        final String styledText = Util.getStringResourceByName(mContext,
                                R.string.typing_chatfragment);

                        // typing indicator in green bold
                        SpannableString ss1 = new SpannableString(styledText);
                        ss1.setSpan(new ForegroundColorSpan(
                                        Color.parseColor("#458c6b")), 0,
                                ss1.length(), 0);
                        ss1.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                ss1.length(), 0);


                        holder.tvLastMessage.setText(ss1);
                    }
                } else if (chatOverview.getMediType().equalsIgnoreCase(
                        MediaType.AUDIO_RECORD.toString())) {
                    holder.ivStatus.setVisibility(View.VISIBLE);
                    holder.ivStatus.setBackgroundResource(R.drawable.audio_symbol);
                } else {
                    holder.tvLastMessage.setTextColor(R.color.black);
                    holder.ivOnlineImg.setVisibility(View.GONE);
                    // Sender names are resolved as in setData: group senders through the contact
                    // list and channel senders through recommended contacts. The user's own number
                    // and membership or clear-chat events are skipped.
                    if (isGroup) {
                        String mediaType = chatOverview.getMediType().toString();
                        if (mediaType != null && !(mediaType.equalsIgnoreCase(MediaType.GROUPUPDATED.toString())) && !mediaType.equalsIgnoreCase(MediaType.GROUP_USERS.toString()) && !mediaType.equalsIgnoreCase(MediaType.JOINED.toString()) && !mediaType.equalsIgnoreCase(MediaType.UNJOINED.toString()) && chatOverview.getBroadCastUDID() != null) {
                            String phNumber = Util.getPhonNumberFromUandMeId(chatOverview
                                        .getBroadCastUDID());
                            String masterNumber = MethodHelper.getMasterContact(mContext);
                            if (phNumber != null && masterNumber != null && phNumber.equalsIgnoreCase(masterNumber))
                                ;
                            else if (phNumber != null) {
                                mcontactName = dbHelper.getContactName(phNumber);
                                if (mcontactName != null) {
                                    contactStatus = mcontactName;
                                }
                            }
                        }
                    } else if (chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                        // Marks the row as a channel so the mention highlighting below treats it
                        // like a group.
                        isChannel = true;
                        String mediaType = chatOverview.getMediType().toString();
                        if (mediaType != null && !(mediaType.equalsIgnoreCase(MediaType.CHANNEL_USERS.toString())) && !(mediaType.equalsIgnoreCase(MediaType.CLEAR_CHAT.toString())) && chatOverview.getBroadCastUDID() != null) {
                            String phNumber = Util.getPhonNumberFromUandMeId(chatOverview
                                        .getBroadCastUDID());
                            String masterNumber = MethodHelper.getMasterContact(mContext);
                            if (phNumber != null && masterNumber != null && phNumber.equalsIgnoreCase(masterNumber))
                                ;
                            else if (phNumber != null) {
                                mcontactName = dbHelper.getRecommContactName(phNumber);
                                if (mcontactName != null)
                                    contactStatus = mcontactName;
                            }
                        }
                    }
                    // Both unread cases use the same unread color; only read rows switch to the
                    // read color and a normal style.
                    if (chatOverview.isOnline() && chatOverview.getUnreadCount() > 0) {
                        holder.tvLastMessage.setTextColor(Color.rgb(20, 125, 174));
                    } else if (chatOverview.getUnreadCount() > 0) {
                        holder.tvLastMessage.setTextColor(Color.rgb(20, 125, 174));
                    } else {
                        holder.tvLastMessage.setTextColor(mContext.getResources().getColor(R.color.read_msg_text_color));
                        holder.tvLastMessage.setTypeface(holder.tvLastMessage.getTypeface(), Typeface.NORMAL);
                    }
                    // Sticker, event and call types get fixed or raw text; the other types split
                    // between the media list below and the text-like types in the final else.
                    if (chatOverview.getMediType().equalsIgnoreCase(
                            MediaType.STICKER.toString())) {
                        if (contactStatus != null)
                            holder.tvLastMessage.setText(contactStatus + " : " + Util.getStringResourceByName(mContext, R.string.sticker));
                        else
                            holder.tvLastMessage.setText((Util
                                    .getStringResourceByName(mContext,
                                            R.string.sticker)));
                    } else if (chatOverview.getMediType().equalsIgnoreCase(
                            MediaType.EVENT.toString())) {
                        if (contactStatus != null)
                            holder.tvLastMessage.setText((contactStatus + " : Event Invitation"));
                        else
                            holder.tvLastMessage.setText("Event Invitation");
                    } else if (chatOverview.getMediType().equalsIgnoreCase(
                            MediaType.VOICE_CALL.toString())) {
                        // Call summaries show the stored message unchanged, and setData later
                        // picks the direction icon from it.
                        holder.tvLastMessage.setText(chatOverview.getLastUserMsg());
                    } else if (chatOverview.getMediType().equalsIgnoreCase(
                            MediaType.VIDEO_CALL.toString())) {
                        holder.tvLastMessage.setText(chatOverview.getLastUserMsg());
                    } else {
                        // Media types other than text, group users, nearby, channel users and URL
                        // content get labels here, and an icon appears only when no sender name is
                        // shown.
                        if (!chatOverview.getMediType().equalsIgnoreCase(
                                MediaType.TEXT.toString()) && !chatOverview.getMediType().equalsIgnoreCase(MediaType.GROUP_USERS.toString()) && !chatOverview.getMediType().equalsIgnoreCase(
                                MediaType.NEARBY.toString()) && !chatOverview.getMediType().equalsIgnoreCase(
                                MediaType.CHANNEL_USERS.toString()) && !chatOverview.getMediType().equalsIgnoreCase(
                                MediaType.URL_CONTENT.toString())) {
                            if (chatOverview.getMediType().equalsIgnoreCase(
                                    MediaType.IMAGE.toString())) {
                                if (contactStatus != null)
                                    holder.tvLastMessage.setText(contactStatus + " : " + "Image");
                                else {
                                    holder.tvLastMessage.setText("Image");

                                    holder.ivStatus
                                            .setVisibility(View.VISIBLE);
                                    holder.ivStatus.setBackgroundResource(R.drawable.chat_imglist);
                                }

                            } else if (chatOverview.getMediType()
                                    .equalsIgnoreCase(MediaType.AUDIO.toString())) {
                                if (contactStatus != null)
                                    holder.tvLastMessage.setText(contactStatus + " : " + "Audio");
                                else {
                                    holder.tvLastMessage.setText("Audio");

                                    holder.ivStatus
                                            .setVisibility(View.VISIBLE);
                                    holder.ivStatus.setBackgroundResource(R.drawable.audio_symbol);
                                }
                            } else if (chatOverview.getMediType()
                                    .equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
                                if (contactStatus != null)
                                    holder.tvLastMessage.setText(contactStatus + " : " + "Voice Chat");
                                else {
                                    holder.tvLastMessage.setText("Voice Chat");

                                    holder.ivStatus
                                            .setVisibility(View.VISIBLE);
                                    holder.ivStatus.setBackgroundResource(R.drawable.audio_symbol);


                                }
                            } else if (chatOverview.getMediType()
                                    .equalsIgnoreCase(MediaType.DOC.toString())) {
                                if (contactStatus != null)
                                    holder.tvLastMessage.setText(contactStatus + " : " + "Document");
                                else {
                                    holder.tvLastMessage.setText("Document");
                                    holder.tvLastMessage.setPadding(10, 0, 0, 0);
                                    holder.ivStatus
                                            .setVisibility(View.VISIBLE);
                                    holder.ivStatus.setBackgroundResource(R.drawable.chatlist_document);
                                }
                            } else if (chatOverview.getMediType()
                                    .equalsIgnoreCase(MediaType.VOICE_CALL.toString())) {

                                // Same direction rule as in setData: Outgoing, then Missed, then
                                // Incoming, and no icon when none of them match.
                                if (chatOverview.getLastUserMsg().contains("Outgoing")) {
                                    holder.ivStatus
                                            .setVisibility(View.VISIBLE);
                                    holder.tvLastMessage.setPadding(10, 0, 0, 0);
                                    holder.ivStatus.setBackgroundResource(R.drawable.right_missed_arrow1);

                                } else if (chatOverview.getLastUserMsg().contains("Missed")) {
                                    holder.ivStatus
                                            .setVisibility(View.VISIBLE);
                                    holder.tvLastMessage.setPadding(10, 0, 0, 0);
                                    holder.ivStatus.setBackgroundResource(R.drawable.missed_callarrow);
                                } else if (chatOverview.getLastUserMsg().contains("Incoming")) {
                                    holder.ivStatus
                                            .setVisibility(View.VISIBLE);
                                    holder.tvLastMessage.setPadding(10, 0, 0, 0);
                                    holder.ivStatus.setBackgroundResource(R.drawable.left_outgoing_arrow1);
                                }
                            } else if (chatOverview.getMediType()
                                    .equalsIgnoreCase(MediaType.LOCATION.toString())) {
                                if (contactStatus != null)
                                    holder.tvLastMessage.setText(contactStatus + " : " + "Location");
                                else {
                                    holder.tvLastMessage.setText("Location");
                                    holder.ivStatus
                                            .setVisibility(View.VISIBLE);
                                    holder.ivStatus.setBackgroundResource(R.drawable.chat_loclist);
                                }
                            } else if (chatOverview.getMediType()
                                    .equalsIgnoreCase(MediaType.VCARD.toString())) {
                                if (contactStatus != null)
                                    holder.tvLastMessage.setText(contactStatus + " : " + "Namecard");
                                else {
                                    holder.tvLastMessage.setText("Namecard");
                                    holder.tvLastMessage.setPadding(10, 0, 0, 0);
                                    holder.ivStatus
                                            .setVisibility(View.VISIBLE);
                                    holder.ivStatus.setBackgroundResource(R.drawable.profile_username1);
                                }
                            } else if (chatOverview.getMediType()
                                    .equalsIgnoreCase(MediaType.VIDEO.toString())) {
                                if (contactStatus != null)
                                    holder.tvLastMessage.setText(contactStatus + " : " + "Video");
                                else {
                                    holder.tvLastMessage.setText("Video");
                                    holder.ivStatus
                                            .setVisibility(View.VISIBLE);
                                    holder.ivStatus.setBackgroundResource(R.drawable.chat_videolist);
                                }
                            } else if (chatOverview.getMediType()
                                    .equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
                                if (contactStatus != null)
                                    holder.tvLastMessage.setText(contactStatus + " : " + "Gif");
                                else {
                                    holder.tvLastMessage.setText("Gif");
                                    holder.ivStatus
                                            .setVisibility(View.VISIBLE);
                                    holder.ivStatus.setBackgroundResource(R.drawable.chat_list_gif);
                                }
                            } else if (chatOverview.getMediType().equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
                                if (contactStatus != null)
                                    holder.tvLastMessage.setText(contactStatus + " : " + Util.getStringResourceByName(mContext, R.string.YoutubeVideo));
                                else {
                                    holder.tvLastMessage.setText(Util.getStringResourceByName(mContext, R.string.YoutubeVideo));
                                    holder.ivStatus.setVisibility(View.VISIBLE);
                                    holder.ivStatus.setBackgroundResource(R.drawable.chat_videolist);
                                }
                            } else if (chatOverview.getMediType().equalsIgnoreCase(MediaType.GROUP_USERS.toString())) {
                                String msg = chatOverview.getLastUserMsg();
                                if (chatOverview.getLastUserMsg().contains("&:&")) {
                                    String funk = msg.split("&:&")[0];
                                    String finalmsg = msg.split("&:&", -1)[1];
                                    holder.iv_status_img.setVisibility(View.GONE);

                                    Glide.with(mContext.getApplicationContext())
                                            .load(funk)
                                            .into(holder.iv_status_img);
                                    holder.tvLastMessage.setText(Html.fromHtml(finalmsg));

                                } else {
                                    holder.tvLastMessage.setText(Html.fromHtml(msg));
                                    holder.iv_status_img.setVisibility(View.GONE);
                                }
                            } else if (chatOverview.getMediType().equalsIgnoreCase(MediaType.CLEAR_CHAT.toString())) {
                                if (chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString()))
                                    holder.tvLastMessage.setText(Html.fromHtml(chatOverview.getLastUserMsg()));
                                else
                                    holder.tvLastMessage.setText("");
                            }
                        }


                        else {
                            // Text-like messages. Broadcast rows with a member string render the
                            // message first, then render it again, or render the member string
                            // when the message is empty, so the second rendering is the one that
                            // stays.
                            if (chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {

                                // The first rendering runs only when the member string is
                                // non-empty; it covers the same separator and newline handling as
                                // the second.
                                if (chatOverview.getBroadCastUDID() != null && chatOverview.getBroadCastUDID().length() != 0) {
                                    String msg = chatOverview.getLastUserMsg();
                                    // Newlines become <br> because Html.fromHtml treats raw
                                    // newlines as ordinary whitespace.
                                    if (msg.contains("\n")) {
                                        msg = msg.replace("\n", "<br>");
                                    }

                                    // A message of the form path&:&text holds an image path before
                                    // the separator and text after it. The image is loaded from
                                    // the server prefix plus the path into iv_status_img, and only
                                    // the text is shown. Example: "pics/a.png&:&Hello" loads the
                                    // server address plus "pics/a.png" and shows "Hello".
                                    if (chatOverview.getLastUserMsg().contains("&:&")) {
                                        String funk = msg.split("&:&")[0];
                                        // The -1 limit keeps a trailing empty part, so
                                        // "pics/a.png&:&" still has an index 1 holding empty text.
                                        String finalmsg = msg.split("&:&", -1)[1];
                                        holder.iv_status_img.setVisibility(View.GONE);
                                        Glide.with(mContext.getApplicationContext())
                                                .load(UandMeApplication.server + funk)
                                                .into(holder.iv_status_img);

                                        holder.tvLastMessage.setText(Html.fromHtml(finalmsg));

                                    } else {
                                        holder.tvLastMessage.setText(Html.fromHtml(msg));
                                        holder.iv_status_img.setVisibility(View.GONE);
                                    }
                                }
                                // An empty message falls back to the member string as HTML.
                                if (chatOverview.getLastUserMsg().length() == 0) {
                                    holder.tvLastMessage.setText(Html.fromHtml(chatOverview.getBroadCastUDID()));
                                } else {
                                    String msg = chatOverview.getLastUserMsg();
                                    if (msg.contains("\n")) {
                                        msg = msg.replace("\n", "<br>");
                                    }
                                    // A message that starts with the separator has no image path,
                                    // so it is shown whole, separator included.
                                    if (chatOverview.getLastUserMsg().contains("&:&") && !chatOverview.getLastUserMsg().startsWith("&:&")) {
                                        String funk = msg.split("&:&")[0];
                                        String finalmsg = msg.split("&:&", -1)[1];
                                        holder.iv_status_img.setVisibility(View.GONE);
                                        Glide.with(mContext.getApplicationContext())
                                                .load(UandMeApplication.server + funk)
                                                .into(holder.iv_status_img);

                                        holder.tvLastMessage.setText(Html.fromHtml(finalmsg));

                                    } else {
                                        holder.tvLastMessage.setText(Html.fromHtml(msg));
                                        holder.iv_status_img.setVisibility(View.GONE);
                                    }
                                }
                            } else if (chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY_REQ.toString())) {
                                // Nearby requests show the member string as HTML instead of the
                                // message.
                                holder.tvLastMessage.setText(Html.fromHtml(chatOverview.getBroadCastUDID()));

                            } else {
                                // With a sender name, the text is prefixed with "name : ". The
                                // image branch joins the parsed HTML into a String, making it
                                // plain text, while the other branch appends the parsed result
                                // itself.
                                if (contactStatus != null) {
                                    String msg = chatOverview.getLastUserMsg();
                                    if (msg != null && msg.contains("&:&")) {
                                        String funk = msg.split("&:&")[0];
                                        String finalmsg = msg.split("&:&", -1)[1];
                                        holder.iv_status_img.setVisibility(View.GONE);
                                        Glide.with(mContext.getApplicationContext())
                                                .load(UandMeApplication.server + funk)
                                                .into(holder.iv_status_img);
                                        holder.tvLastMessage.setText(contactStatus + " : " + Html.fromHtml(finalmsg));

                                    } else {
                                        holder.tvLastMessage.setText(contactStatus + " : ");
                                        holder.tvLastMessage.append(Html.fromHtml(chatOverview.getLastUserMsg()));
                                    }
                                } else {
                                    // Rows without a sender name apply the same newline and
                                    // separator rules as the broadcast case.
                                    String msg = chatOverview.getLastUserMsg();
                                    if (msg.contains("\n")) {
                                        msg = msg.replace("\n", "<br>");
                                    }
                                    if (chatOverview.getLastUserMsg().contains("&:&") && !chatOverview.getLastUserMsg().startsWith("&:&")) {
                                        String funk = msg.split("&:&")[0];
                                        String finalmsg = msg.split("&:&", -1)[1];
                                        holder.iv_status_img.setVisibility(View.GONE);
                                        Glide.with(mContext.getApplicationContext())
                                                .load(UandMeApplication.server + funk)
                                                .into(holder.iv_status_img);

                                        holder.tvLastMessage.setText(Html.fromHtml(finalmsg));

                                    } else {
                                        holder.tvLastMessage.setText(Html.fromHtml(msg));
                                        holder.iv_status_img.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                    try {
                        String msg = chatOverview.getLastUserMsg();
                        if (isGroup || isChannel) {
                            if (msg != null && !TextUtils.isEmpty(msg)) {
                                // Highlights a mention in group and channel previews, the span
                                // from '@' up to the next ':' after it. Example: "@Ann: hi" gives
                                // "@Ann". Messages without such a ':' keep the text set above.
                                if (msg.contains("@") && msg.indexOf(":", msg.indexOf("@")) > 0) {
                                    // highlight the mention between "@" and ":"
                                    String mMesg = msg.substring(msg.indexOf("@"), msg.indexOf(":", msg.indexOf("@")));

                                    if (contactStatus == null)
                                        contactStatus = "";
                                    else {
                                        contactStatus = contactStatus + " : ";
                                    }
                                    if (mMesg != null && !TextUtils.isEmpty(mMesg)) {
                                        // The sender prefix becomes "name : ", or empty when there
                                        // is none. It is joined with the parsed message as plain
                                        // text, and the mention is passed to
                                        // Util.setTextBlueColor.
                                        Util.setTextBlueColor(mContext, holder.tvLastMessage, contactStatus + Html.fromHtml(msg), mMesg);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            // A non-empty value stored under the toID in the "mqttid" preferences takes precedence
            // over every preview above, and group rows use the "Group/" prefix. Example: group
            // toID 42 reads the key "Group/42".
            String toId = chatOverview.getToID();
            SharedPreferences mqttMsgId = mContext.getSharedPreferences("mqttid", Context.MODE_PRIVATE);
            if (isGroup) {
                toId = "Group/" + toId;
            }

            String lastMesg = mqttMsgId.getString(toId, "");

            if (lastMesg != null && !TextUtils.isEmpty(lastMesg)) {
                holder.ivStatus.setVisibility(View.GONE);
                Util.setTextRedColor(mContext, holder.tvLastMessage, "Draft : " + lastMesg, "Draft : ");

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws from a path or falls back to text. A non-empty path goes to
     * UandMeApplication.displayimageCircleWithLetters with the letter text and the index view.
     * With no path, only groups are handled: if the name with every non-word character removed is
     * letters only, the letter circle is drawn; otherwise the generic group drawable is set.
     */
    private void displayPic(String profilePic, final ImageView ivProfilePic, final int position,
                            final boolean isGroup, String number, final TextView index, String text, boolean ischeck, ViewHolder holder, boolean isShowPic) {
        try {
            // Any non-empty string counts as a path, including the position string setData passes
            // for contacts whose pictures are off.
            if (profilePic != null && profilePic.length() > 0) {
                UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic, 200, 200, index, text, position, isShowPic);
            } else {

                if (isGroup) {
                    // Example: "My Team" becomes "MyTeam" and gets letters, while "Team 1" becomes
                    // "Team1", fails on the digit and gets the group drawable. A null name throws
                    // here and is caught.
                    if (text.replaceAll("[^\\w]", "").matches("[a-zA-Z]+")) {
                        UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic, 200, 200, index, text, position, isShowPic);
                    } else {
                        ivProfilePic.setImageResource(R.drawable.create_group);
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Looks up each row view once per inflated layout. As a static nested class, it reaches the
     * context only through the adapter's static mContext, which must already be set. If a lookup
     * returns null, the following typeface call throws, the exception is caught, and later fields
     * stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectBox;
        public TextView title;
        public TextView later, reject;
        public TextView tvUserName, tvLastMessage, tvTime,ivIndex, tvUnreadCount;
        public ImageView ivStatus, ivUserPic,ivProfilePicBG, ivGroupIcon, ivGroupAccept, ivGroupDecline, ivOnlineImg,ivMute;
        public ProgressBar progressBar2;
        public RelativeLayout chatlist_view;
        public View view_chat;
        public ImageView iv_status_img,tv_priority_chat,tv_priority_self;
        LinearLayout ll_count;
        private Typeface mRegular;

        public ViewHolder(View convertView) {
            super(convertView);
            try {

                // Each holder loads its own copy of the bold typeface from the shared static
                // context.
                mRegular = Util.getBold(mContext);

                tvUserName = (TextView) convertView.findViewById(R.id.tv_chatoverview_user_name);
                tvUserName.setTypeface(mRegular, Typeface.BOLD);
                tvLastMessage = (TextView) convertView.findViewById(R.id.tv_chatoverview_last_msg);
                tvLastMessage.setTypeface(mRegular);
                tvTime = (TextView) convertView.findViewById(R.id.tv_chatoverview_time);
                tvTime.setTypeface(mRegular);
                ivIndex = (TextView) convertView.findViewById(R.id.tv_index);
                ivIndex.setTypeface(mRegular);
                tvUnreadCount = (TextView) convertView.findViewById(R.id.tv_chatoverview_unread_count);
                ivStatus = (ImageView) convertView.findViewById(R.id.iv_chatoverview_status_img);
                ivUserPic = (ImageView) convertView.findViewById(R.id.iv_chatoverview_user_pic);
                ivProfilePicBG = (ImageView) convertView.findViewById(R.id.iv_profile_pic_bg);
                ivGroupIcon = (ImageView) convertView.findViewById(R.id.iv_group_icon);
                ivGroupAccept = (ImageView) convertView.findViewById(R.id.iv_accept_status_img);
                ivGroupDecline = (ImageView) convertView.findViewById(R.id.iv_ignore_status_img);
                progressBar2 = (ProgressBar) convertView.findViewById(R.id.progressBar2);
                ivOnlineImg = (ImageView) convertView.findViewById(R.id.iv_online_img);
                chatlist_view = (RelativeLayout) convertView.findViewById(R.id.chatlist_view);
                view_chat = convertView.findViewById(R.id.view_chat);
                iv_status_img = (ImageView) convertView.findViewById(R.id.iv_status_img);
                ll_count = (LinearLayout) convertView.findViewById(R.id.ll_count);
                ivMute=(ImageView) convertView.findViewById(R.id.iv_chatoverview_mute);
                tv_priority_chat=(ImageView) convertView.findViewById(R.id.tv_priority_chat);
                tv_priority_self=(ImageView) convertView.findViewById(R.id.tv_priority_self);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Declared as an inner class rather than a static one, so it can read the adapter's mRegular.
     * It holds the archive title and the container whose visibility and click handler
     * onBindViewHolder sets.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitleFooter;
        LinearLayout ll_main;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.txtTitleFooter = (TextView) itemView.findViewById(R.id.tv_archieve);
            this.txtTitleFooter.setTypeface(mRegular);
            this.ll_main= (LinearLayout) itemView.findViewById(R.id.ll_main);
        }
    }
}
