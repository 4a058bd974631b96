/*
 * Builds one list row that shows a date or notice line, inflating R.layout.view_chat_date on first
 * use and reusing a recycled view through a ViewHolder kept in the view's tag. The caller passes
 * in a recycled view, and getView hands the stored date text, group flag and ChatData to
 * ViewHolder.setData. The notice text can be rewritten with a group creator name fetched from the
 * database. Row identity for equals and hashCode rests on the date text alone.
 */
package com.galsano.letchat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.Util;

/**
 * Row to display the Date, for group chats the side lines are shown next to it
 *
 */
public class DateUsersRow implements Row {

    /**
     * Text to display; when it is null or empty, setData hides the whole row content.
     */
    private String dateStr;

    private LayoutInflater layoutInflater;
    private boolean isGroup = false;
    private ChatData chatData;
    private Context mContext;

    /**
     * All collaborators come from the caller; mContext is also read by the inner ViewHolder for
     * the typeface and the database lookup.
     */
    public DateUsersRow(LayoutInflater layoutInflater, String dateStr, boolean isGroup, ChatData chatData, Context mContext) {
        this.dateStr = dateStr;
        this.layoutInflater = layoutInflater;
        this.isGroup = isGroup;
        this.chatData = chatData;
        this.mContext = mContext;
    }

    @Override
    public View getView(View convertView, int position) {

        try
        {
            ViewHolder viewHolder;
            // A fresh view gets a new ViewHolder stored as its tag, so later calls with the same
            // recycled view skip the findViewById lookups.
            if (convertView == null) {
                ViewGroup viewHeader = (ViewGroup) layoutInflater.inflate(R.layout.view_chat_date, null);
                viewHolder = new ViewHolder(viewHeader);
                viewHeader.setTag(viewHolder);
                convertView = viewHeader;
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Binding runs on every call, whether or not the view was recycled, because a recycled
            // view may still show another row's text and visibility.
            viewHolder.setData(dateStr, isGroup, chatData);

        }
        catch (OutOfMemoryError e) {
            // On OutOfMemoryError the trace is printed and a collection is requested. The method
            // then still returns whatever convertView holds.
            e.printStackTrace();
            System.gc();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getViewType() {
        return ChatScreenRowType.DateUsersRow.ordinal();
    }

    /**
     * Only dateStr feeds the hash, which matches equals. isGroup and chatData are ignored, so two
     * rows with the same text compare equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((dateStr == null) ? 0 : dateStr.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DateUsersRow other = (DateUsersRow) obj;
        if (dateStr == null) {
            if (other.dateStr != null)
                return false;
        } else if (!dateStr.equals(other.dateStr))
            return false;

        return true;
    }

    @Override
    public ChatData getChatData() {
        return chatData;
    }

    /**
     * Non-static so it can read the outer row's mContext; one instance lives in the tag of each
     * inflated view.
     */
    private class ViewHolder {
        private CustomTextView ctvDate;
        private ImageView ivTimer;
        private View left_view,right_view;
        private Typeface mRegular ;
        private FrameLayout frameLayout;

        private LinearLayout ll_outgoing_incoming;
        private LinearLayout ll_missed;

        public ViewHolder(View convertView) {
            mRegular = Util.getBold(mContext);
            ctvDate = (CustomTextView) convertView.findViewById(R.id.ctv_date);
            ctvDate.setTypeface(mRegular, Typeface.BOLD);
            ivTimer = (ImageView) convertView.findViewById(R.id.iv_msg_clock);
            frameLayout = (FrameLayout) convertView.findViewById(R.id.frame_layout);
            left_view = convertView.findViewById(R.id.left_view);
            right_view = convertView.findViewById(R.id.right_view);
            ll_outgoing_incoming = (LinearLayout) convertView.findViewById(R.id.ll_outgoing_incoming);
            ll_missed = (LinearLayout) convertView.findViewById(R.id.ll_missed);

        }

        public void setData(String dateStr, boolean isGroup, ChatData chatdata) {
            // The outgoing/incoming and missed layouts are always hidden first, since this row
            // never shows them.
            ll_outgoing_incoming.setVisibility(View.GONE);
            ll_missed.setVisibility(View.GONE);
            // Null or empty text hides the whole frame layout and skips the rest of the binding.
            if(dateStr!=null && !TextUtils.isEmpty(dateStr)) {
                frameLayout.setVisibility(View.VISIBLE);
                // chatdata must be non-null here. Its base thumb value is reused as the key passed
                // to getGroupCreatorName.
                String groupMesg = chatdata.getBaseThumb();
                String finalNmaeText = null;
                if (groupMesg != null && !TextUtils.isEmpty(groupMesg)) {
                    // Only notices containing "created group" are rewritten. The text from
                    // "created" onward is kept and prefixed with the creator name from the
                    // database, so "X created group" with creator "Y" becomes "Y created group".
                    if (dateStr.contains("created group")) {
                        groupMesg = UandMeApplication.getDBInstance(mContext).getGroupCreatorName(groupMesg);
                        if (groupMesg != null && !TextUtils.isEmpty(groupMesg)) {
                            int index = dateStr.indexOf("created");
                            String remaingString = dateStr.substring(index, dateStr.length());
                            finalNmaeText = groupMesg + " " + remaingString;
                        }
                    }
                }
                // If no creator name was found, the original text is shown unchanged.
                if (finalNmaeText != null && !TextUtils.isEmpty(finalNmaeText))
                    ctvDate.setText(finalNmaeText);
                else
                    ctvDate.setText(dateStr);


                // Side lines are shown only for group chats; the clock icon is hidden in both
                // cases.
                if (isGroup) {

                    ivTimer.setVisibility(View.GONE);
                    right_view.setVisibility(View.VISIBLE);
                    left_view.setVisibility(View.VISIBLE);
                } else {
                    ivTimer.setVisibility(View.GONE);
                    right_view.setVisibility(View.GONE);
                    left_view.setVisibility(View.GONE);
                }
            } else{
                frameLayout.setVisibility(View.GONE);

            }
        }
    }
}
