/*
 * Binds a list of groups into RecyclerView cards. Each card shows the group name (with the search
 * term highlighted), a creation date, an admin line, up to three member avatars with a "+N"
 * overflow counter, and a background tint chosen by group kind and mute state. onCreateViewHolder
 * inflates R.layout.item_groupinfo and onBindViewHolder fills it. For each row it queries
 * UandMeDbHelper for the group details, the creator contact and the contact of each member it
 * shows. Tapping a card passes a Bundle describing the group to
 * AppmainTabpager.parentActivity.replaceSecondFragment.
 */
package com.galsano.letchat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GroupchatImagesAdapter extends RecyclerView.Adapter<GroupchatImagesAdapter.ViewHolder>{

    private Context mContext;
    /**
     * The constructor replaces this with its argument, and the adapter keeps no copy of its own,
     * so getItemCount follows the caller's list.
     */
    private List<GroupData> groupimagesList = new ArrayList<GroupData>();
    private UandMeDbHelper dbHelper;
    /**
     * Overwritten on every bind with the details of the group being bound. It is read only later
     * in that same bind, for the mute check.
     */
    HashMap<String, String> groupDetails;
    private boolean isCoworkerGroup = false;
    private Typeface mRegular;
    /**
     * When non-empty, the matching part of each group name is highlighted through
     * Util.setTextBlueColor.
     */
    private String searchString;
    public GroupchatImagesAdapter(Context mContext, List<GroupData> recent_Chat_datas,String searchString) {
        this.mContext = mContext;
        this.groupimagesList = recent_Chat_datas;
        // The database helper and the bold typeface are fetched once here and reused for every
        // bind.
        this.dbHelper = UandMeApplication.getDBInstance(mContext);
        this.mRegular = Util.getBold(mContext);
        this.searchString = searchString;
    }

    @Override
    public int getItemCount() {
        return groupimagesList.size();
    }

    @Override
    public void onBindViewHolder(GroupchatImagesAdapter.ViewHolder viewHolder, final int position){
        // The whole bind sits in one try block. Any exception is printed, and the remaining views
        // keep whatever the recycled holder last showed.
        try {
            groupDetails = dbHelper.getGroupDetailsByGroupId(groupimagesList.get(position).getGroupid());
            String groupname=groupimagesList.get(position).getGroupname();

            // Every text view gets the bold typeface on every bind, including the overflow counter
            // view.
            viewHolder.tv_groupname.setTypeface(mRegular);
            viewHolder.tv_index1.setTypeface(mRegular);
            viewHolder.tv_index2.setTypeface(mRegular);
            viewHolder.iv_groupuser_user_img2.setTypeface(mRegular);
            viewHolder.tv_index_admin.setTypeface(mRegular);
            viewHolder.tv_group_admin_name.setTypeface(mRegular);
            viewHolder.tv_group_date.setTypeface(mRegular);
            viewHolder.tv_groupname.setText(groupname);
            viewHolder.tv_group_date.setText(DateUtil.getChatMediaDate(groupimagesList.get(position).getCreatedDate()));
            // Highlighting is applied only when a search term is present; otherwise the plain name
            // from setText stays.
            if(searchString!=null && !TextUtils.isEmpty(searchString)){
                Util.setTextBlueColor(mContext, viewHolder.tv_groupname, groupname, searchString);
            }
            ContactData conData=null;
            // The creator comes from the stored group record, not from the list item. If either
            // the group or its creator contact is missing, the admin line falls back to the master
            // contact name.
            GroupData groupData=dbHelper.getGroupByGroupId(groupimagesList.get(position).getGroupid());
            if(groupData!=null)
                conData=dbHelper.getContactByUandMeId(groupData.getCreatedby());
           if(groupData!=null && conData!=null)
               viewHolder.tv_group_admin_name.setText("Admin:"+conData.getName());
            else    viewHolder.tv_group_admin_name.setText("Admin:" + MethodHelper.getMasterContactName(mContext));

            // Every avatar slot and the counter are hidden first because holders are recycled.
            // Only the slots filled below are made visible again.
            viewHolder.iv_groupuser_user.setVisibility(View.GONE);
            viewHolder.tv_index1.setVisibility(View.GONE);
            viewHolder.iv_groupuser_user_img1.setVisibility(View.GONE);
            viewHolder.tv_index2.setVisibility(View.GONE);
            viewHolder.iv_groupuser_user_img2.setVisibility(View.GONE);
            viewHolder.iv_groupuser_admin_img.setVisibility(View.GONE);
            // getContactnos is a comma-separated list of numbers; a null or empty value leaves all
            // avatar slots hidden.
            String userNumbers = groupimagesList.get(position).getContactnos();
            if(userNumbers!=null && !TextUtils.isEmpty(userNumbers)) {
                // A value without a comma is treated as a single member and shown as the master
                // contact in the admin slot (see the else branch).
                if (userNumbers.contains(",")) {
                    List<String> userNumbersList = Arrays.asList(userNumbers.split(","));
                    int userlength = userNumbersList.size();
                    // Only the first three numbers get avatars and the rest are counted, so seven
                    // numbers show "+4".
                    if (userlength > 3) {
                        viewHolder.iv_groupuser_user_img2.setVisibility(View.VISIBLE);
                        int moreusers = userlength - 3;
                        viewHolder.iv_groupuser_user_img2.setText("+" + moreusers);
                    }
                    // Slot order: index 0 fills the admin image with code 4, index 1 fills
                    // iv_groupuser_user with code 1, and index 2 fills iv_groupuser_user_img1 with
                    // code 2. The same code is passed as the letter-avatar argument and used as
                    // the fallback picture string.
                    for (int i = 0; i < userlength; i++) {
                        if (i < 3) {
                            String number = userNumbersList.get(i);
                            boolean isMasterContact = false;
                            // A number equal to the master contact uses the master profile picture
                            // and name instead of a contact lookup.
                            if (MethodHelper.getMasterContact(mContext).equals(number)) {
                                isMasterContact = true;
                            }
                            if (i == 2) {
                                viewHolder.iv_groupuser_user_img1.setVisibility(View.VISIBLE);
                                viewHolder.tv_index2.setVisibility(View.VISIBLE);
                                if (isMasterContact) {
                                    String mastercontectImg = MethodHelper.getMasterProfilePicPath(mContext);
                                    String masterContactName = MethodHelper.getMasterContactName(mContext);
                                    UandMeApplication.displayimageCircleWithLetters(mastercontectImg, viewHolder.iv_groupuser_user_img1, 200, 200, viewHolder.tv_index2, masterContactName, 2, true);
                                } else {
                                    ContactData contactdata = dbHelper.getContactByNumber(number);
                                    String mContactName = MethodHelper.getMasterContactName(mContext);
                                    // Without a stored contact, the name defaults to the master
                                    // contact name and the picture string to the row position. Any
                                    // picture string shorter than two characters is then replaced
                                    // by the slot code: position 7 gives "7" and becomes "2",
                                    // while position 12 keeps "12".
                                    String mProfilePic = position + "";
                                    if (contactdata != null) {
                                        mContactName = contactdata.getName();
                                        mProfilePic = contactdata.getProfilePic();
                                    }
                                    if (mProfilePic.length() < 2)
                                        mProfilePic = "2";

                                    // A recommended-friend entry overrides whatever name was found
                                    // so far.
                                    if (dbHelper.isRecommendedFrnd(number)) {
                                        mContactName = dbHelper.getRecommContactName(number);
                                    }
                                    // When the contact's show-profile-pic setting is "off" (in any
                                    // letter case), the slot code is passed instead of the stored
                                    // picture.
                                    if (contactdata != null && contactdata.getShowProfilePic() != null && contactdata.getShowProfilePic().equalsIgnoreCase("off"))
                                        UandMeApplication.displayimageCircleWithLetters("2", viewHolder.iv_groupuser_user_img1, 200, 200, viewHolder.tv_index2, mContactName, 2, true);
                                    else
                                        UandMeApplication.displayimageCircleWithLetters(mProfilePic, viewHolder.iv_groupuser_user_img1, 200, 200, viewHolder.tv_index2, mContactName, 2, true);

                                }

                            } else if (i == 1) {
                                viewHolder.iv_groupuser_user.setVisibility(View.VISIBLE);
                                viewHolder.tv_index1.setVisibility(View.VISIBLE);
                                if (isMasterContact) {
                                    String mastercontectImg = MethodHelper.getMasterProfilePicPath(mContext);
                                    String masterContactName = MethodHelper.getMasterContactName(mContext);
                                    UandMeApplication.displayimageCircleWithLetters(mastercontectImg, viewHolder.iv_groupuser_user, 200, 200, viewHolder.tv_index1, masterContactName, 1, true);
                                } else {
                                    ContactData contactdata = dbHelper.getContactByNumber(number);
                                    String mContactName = MethodHelper.getMasterContactName(mContext);
                                    String mProfilePic = position + "";
                                    if (contactdata != null) {
                                        mContactName = contactdata.getName();
                                        mProfilePic = contactdata.getProfilePic();
                                    }
                                    // Same picture fallback as the index 2 branch, here with code
                                    // 1.
                                    if (mProfilePic.length() < 2)
                                        mProfilePic = "1";
                                    if (dbHelper.isRecommendedFrnd(number)) {
                                        mContactName = dbHelper.getRecommContactName(number);
                                    }
                                    if (contactdata != null && contactdata.getShowProfilePic() != null && contactdata.getShowProfilePic().equalsIgnoreCase("off"))
                                        UandMeApplication.displayimageCircleWithLetters("1", viewHolder.iv_groupuser_user, 200, 200, viewHolder.tv_index1, mContactName, 1, true);
                                    else
                                        UandMeApplication.displayimageCircleWithLetters(mProfilePic, viewHolder.iv_groupuser_user, 200, 200, viewHolder.tv_index1, mContactName, 1, true);

                                }

                            } else {
                                viewHolder.iv_groupuser_admin_img.setVisibility(View.VISIBLE);
                                viewHolder.tv_index_admin.setVisibility(View.VISIBLE);
                                if (isMasterContact) {
                                    String mastercontectImg = MethodHelper.getMasterProfilePicPath(mContext);
                                    String masterContactName = MethodHelper.getMasterContactName(mContext);
                                    UandMeApplication.displayimageCircleWithLetters(mastercontectImg, viewHolder.iv_groupuser_admin_img, 200, 200, viewHolder.tv_index_admin, masterContactName, 4, true);
                                } else {
                                    ContactData contactdata = dbHelper.getContactByNumber(number);
                                    String mContactName = MethodHelper.getMasterContactName(mContext);
                                    String mProfilePic = position + "";
                                    if (contactdata != null) {
                                        mContactName = contactdata.getName();
                                        mProfilePic = contactdata.getProfilePic();
                                    }
                                    // Same picture fallback as the other slots, here with code 4.
                                    if (mProfilePic.length() < 2)
                                        mProfilePic = "4";
                                    if (dbHelper.isRecommendedFrnd(number)) {
                                        mContactName = dbHelper.getRecommContactName(number);
                                    }
                                    if (contactdata != null && contactdata.getShowProfilePic() != null && contactdata.getShowProfilePic().equalsIgnoreCase("off"))
                                        UandMeApplication.displayimageCircleWithLetters("4", viewHolder.iv_groupuser_admin_img, 200, 200, viewHolder.tv_index_admin, mContactName, 4, true);
                                    else
                                        UandMeApplication.displayimageCircleWithLetters(mProfilePic, viewHolder.iv_groupuser_admin_img, 200, 200, viewHolder.tv_index_admin, mContactName, 4, true);
                                }

                            }
                        }
                    }
                } else {
                    // Single-member branch: the master contact's picture and name go into the
                    // admin slot.
                    viewHolder.iv_groupuser_admin_img.setVisibility(View.VISIBLE);
                    viewHolder.tv_index_admin.setVisibility(View.VISIBLE);
                    String mastercontectImg = MethodHelper.getMasterProfilePicPath(mContext);
                    String masterContactName = MethodHelper.getMasterContactName(mContext);
                    UandMeApplication.displayimageCircleWithLetters(mastercontectImg, viewHolder.iv_groupuser_admin_img, 200, 200, viewHolder.tv_index_admin, masterContactName, 4, true);
                }

            }
            // Tint priority: the "COWRK" co-worker flag wins over mute. Mute means the IsMuted
            // entry of groupDetails is "true"; otherwise the default tint is used. A null
            // co-worker flag ends the bind in the catch block.
            if(groupimagesList.get(position).getIsCo_workerGroup().equals("COWRK")){
                viewHolder.backGround.setBackgroundColor(Color.parseColor("#ECF0F3"));
            } else if(groupDetails != null && groupDetails.get("IsMuted").equals("true"))
                viewHolder.backGround.setBackgroundColor(Color.parseColor("#F6F6F5"));
            else
                viewHolder.backGround.setBackgroundColor(Color.parseColor("#FAFAFA"));

            // A new listener is set on every bind. It reads the list by the position captured at
            // bind time, so it uses whatever item sits at that index when tapped.
            viewHolder.backGround.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                        Bundle n = new Bundle();
                        // The group id is sent under the contactNumber key and the chat type as
                        // the string form of CHAT_GROUP, alongside a "groupchat" marker.
                        n.putString("contactName", groupimagesList.get(position).getGroupname());
                        n.putString("contactNumber", groupimagesList.get(position).getGroupid());
                        n.putString("chatType", ChatType.CHAT_GROUP.toString());
                        n.putString("groupchat", "groupchat");
                        // Relies on the static parentActivity of AppmainTabpager being set when
                        // the tap happens.
                        AppmainTabpager.parentActivity.replaceSecondFragment(n);

                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the parent's layout params apply while
        // RecyclerView adds the view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_groupinfo, viewGroup, false);
        return new ViewHolder(v);
    }

    /**
     * Looks up every card view once. iv_groupuser_user_img2 is a TextView used for the "+N"
     * counter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_groupuser_admin_img;
        public ImageView iv_groupuser_user;
        public ImageView iv_groupuser_user_img1;
        public TextView iv_groupuser_user_img2;

        public TextView tv_groupname;
        public TextView tv_group_admin_name;
        public TextView tv_group_date;
        public TextView tv_index_admin;
        public TextView tv_index1;
        public TextView tv_index2;

        public LinearLayout backGround;
        public ViewHolder(View convertView) {
            super(convertView);
            iv_groupuser_admin_img = (ImageView) convertView.findViewById(R.id.iv_groupuser_admin_img);
            iv_groupuser_user = (ImageView) convertView.findViewById(R.id.iv_groupuser_user);
            iv_groupuser_user_img1 = (ImageView) convertView.findViewById(R.id.iv_groupuser_user_img1);
            iv_groupuser_user_img2 = (TextView) convertView.findViewById(R.id.iv_groupuser_user_img2);
            tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
            tv_group_admin_name = (TextView) convertView.findViewById(R.id.tv_group_admin_name);
            tv_group_date = (TextView) convertView.findViewById(R.id.tv_group_date);
            tv_index_admin = (TextView) convertView.findViewById(R.id.tv_index_admin);
            tv_index1 = (TextView) convertView.findViewById(R.id.tv_index1);
            tv_index2 = (TextView) convertView.findViewById(R.id.tv_index2);
            backGround = (LinearLayout) convertView.findViewById(R.id.background);


        }

    }
}
