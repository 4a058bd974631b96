/*
 * Shows the chat entries of the "Company" client category as a list. The entries are loaded once
 * from the local database when the view is created. Each row can open its chat, be dismissed on
 * its own, or be picked for bulk removal. The fragment holds the views and shared state, and the
 * inner adapter binds the rows and wires every handler, including the select-all, delete and
 * cancel controls that sit outside the list. Selection is kept in two places that must agree: the
 * selectedList field and each entry's liked flag, which decides whether the row image shows a
 * tick. Removing entries marks them read through the database helper and then sends a broadcast
 * with action "bonus_refreash".
 */
package com.galsano.letchat.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment owns the views and selection state that the inner adapter reads and changes.
 */
public class CompanyFragment extends Fragment {

    private RecyclerView notif_list;
    private Typeface mRegular;
    private Context mContext;
    private View rootview;
    /**
     * Holds the entries returned by getChatClientCategory. The adapter is given this same list
     * object, so its removals also shrink this list.
     */
    private List<ChatData> accList = new ArrayList<>();
    private UandMeDbHelper dbhelper;
    private TextView tv_no_result;
    private TextView tv_select_all;
    private LinearLayout ll_select_all;
    private LinearLayout ll_cancel;
    private TextView delete;
    private TextView cancel;
    private LinearLayout ll_delete_item;
    private LinearLayout ll_delete;
    /**
     * Selection mode switch. While true, tapping a row toggles its selection instead of opening
     * the chat. onBindViewHolder resets it from selectedList's size on every bind.
     */
    private boolean isDeleteSelected = false;
    /**
     * Entries picked for bulk removal. Each entry added here also gets its liked flag set to 1, so
     * the row shows the tick image.
     */
    private List<ChatData> selectedList = new ArrayList<>();
    /**
     * Stays null when the category was empty at creation.
     */
    private AccountAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.activity_bonusnotif, container, false);

        // This is the host Activity. The row click handler later casts it to Activity in order to
        // finish it.
        mContext = getActivity();
        mRegular = Util.getBold(mContext);

        notif_list = (RecyclerView) rootview.findViewById(R.id.notif_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        notif_list.setLayoutManager(layoutManager);
        notif_list.setHasFixedSize(false);

        dbhelper = UandMeApplication.getDBInstance(mContext);
        accList = dbhelper.getChatClientCategory("Company");

        tv_select_all = (TextView) rootview.findViewById(R.id.tv_select_all);
        tv_select_all.setTypeface(mRegular);

        delete = (TextView) rootview.findViewById(R.id.delete);
        delete.setTypeface(mRegular);

        cancel = (TextView) rootview.findViewById(R.id.cancel);
        cancel.setTypeface(mRegular);

        ll_select_all = (LinearLayout) rootview.findViewById(R.id.ll_select_all);
        ll_cancel = (LinearLayout) rootview.findViewById(R.id.ll_cancel);
        ll_delete_item = (LinearLayout) rootview.findViewById(R.id.ll_delete_item);
        ll_delete = (LinearLayout) rootview.findViewById(R.id.ll_delete);

        tv_no_result = (TextView) rootview.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(mRegular);

        // An empty category hides the list and shows the no-result text. No adapter is set in that
        // case, so none of the handlers that onBindViewHolder wires are ever attached.
        if (accList.size() > 0) {
            tv_no_result.setVisibility(View.GONE);
            notif_list.setVisibility(View.VISIBLE);
            adapter = new AccountAdapter(accList);
            notif_list.setAdapter(adapter);
        } else {
            notif_list.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }

        return rootview;
    }

    /**
     * Binds entries to rows and attaches all click logic, both per row and for the shared bar
     * controls, during binding.
     */
    public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.ViewHolder> {
        private List<ChatData> accountNotif = new ArrayList<>();

        public AccountAdapter(List<ChatData> accountNotif) {
            this.accountNotif = accountNotif;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notifuser, null);
            return new ViewHolder(convertView);
        }

        @Override
        public int getItemCount() {
            return accountNotif.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            final ChatData data = accountNotif.get(position);

            if (data != null) {
                if (data.getAuthor() != null) holder.title.setText(Html.fromHtml(data.getAuthor()));

                String chatDate = data.getDate();
                holder.time.setText(DateUtil.getNotifBonusDate(chatDate));

                // A read value of 0 gets the light blue highlight; any other value gets white.
                if (data.getRead() == 0)
                    holder.layout.setBackgroundColor(Color.parseColor("#EAF6FE"));
                else
                    holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));

                // The liked flag doubles as the selection mark here: selected rows show the
                // circle_tick drawable instead of the entry's icon.
                if (!data.isLiked())
                    Glide.with(mContext.getApplicationContext()).load(data.getIconUrl()).into(holder.user_img);
                else
                    Glide.with(mContext.getApplicationContext()).load(R.drawable.circle_tick).into(holder.user_img);


                // Selection mode follows the current selection size. For example, after a long
                // press adds one entry, the rebind sees size 1, turns the mode on and shows the
                // delete bar. After the last entry is deselected, size 0 turns the mode off and
                // hides the bar.
                if (selectedList.size() > 0) {
                    isDeleteSelected = true;
                    ll_delete.setVisibility(View.VISIBLE);
                } else {
                    isDeleteSelected = false;
                    ll_delete.setVisibility(View.GONE);
                }

            }

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In selection mode a tap toggles this entry. The image, the liked flag and
                    // selectedList are updated together so they stay in step.
                    if (isDeleteSelected) {
                        if (!data.isLiked()) {
                            Glide.with(mContext.getApplicationContext()).load(R.drawable.circle_tick).into(holder.user_img);
                            data.setLiked(1);
                            selectedList.add(data);
                        } else {
                            Glide.with(mContext.getApplicationContext()).load(data.getIconUrl()).into(holder.user_img);
                            selectedList.remove(data);
                            data.setLiked(0);
                        }
                        // The rebind that follows recomputes isDeleteSelected and the delete bar's
                        // visibility from the new selection size.
                        notifyDataSetChanged();
                    } else {
                        // Outside selection mode a tap opens the chat. It calls removeSecondFrag
                        // on the static parent activity, starts AppmainTabpager with this entry's
                        // fields and "company" as frombonusnotif, and then finishes the current
                        // activity.
                        AppmainTabpager.parentActivity.removeSecondFrag();
                        Intent chatintent = new Intent(mContext, AppmainTabpager.class);
                        chatintent.putExtra("contactName", data.getBroadcastUIDS());
                        chatintent.putExtra("contactNumber", data.getContactUandMeId());
                        chatintent.putExtra("contactProfilePic", data.getIconUrl());
                        chatintent.putExtra("chatType", data.getChatType());
                        chatintent.putExtra("frombonusnotif", "company");
                        mContext.startActivity(chatintent);
                        ((Activity) mContext).finish();
                    }
                }
            });

            holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press only enters selection mode by selecting this row. If the mode
                    // is already on, it does nothing, but it still returns true so the press is
                    // consumed and the click listener does not also run.
                    if (!isDeleteSelected) {
                        isDeleteSelected = true;
                        selectedList.add(data);
                        data.setLiked(1);
                        Glide.with(mContext.getApplicationContext()).load(R.drawable.circle_tick).into(holder.user_img);
                        notifyDataSetChanged();
                    }

                    return true;
                }
            });

            holder.clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses one entry. It is removed from both lists so it cannot remain
                    // selected after it disappears. It is marked read through both helper calls,
                    // and its local read value is set to 1.
                    accountNotif.remove(data);
                    selectedList.remove(data);
                    dbhelper.updateChatAsRead(data.getContactUandMeId(), data.getMqttMessageId());

                    data.setRead(1);

                    notifyDataSetChanged();

                    dbhelper.updateClientNotif("" + data.getMqttMessageId());

                    Intent in_loadCoworkers = new Intent("bonus_refreash");
                    UandMeApplication.mInstance.sendBroadcast(in_loadCoworkers);

                    notifyDataSetChanged();
                }
            });

            // These bar handlers are set again on every bind, and each new one replaces the last.
            // Each captures the same accountNotif list, so the behaviour does not depend on which
            // row was bound last. Selecting all does not set isDeleteSelected directly; the rebind
            // sets it once selectedList is non-empty.
            tv_select_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows that are already selected are not appended again, so selectedList holds
                    // each row at most once.
                    for (int i = 0; i < accountNotif.size(); i++) {
                        accountNotif.get(i).setLiked(1);
                        if (!selectedList.contains(accountNotif.get(i))) selectedList.add(accountNotif.get(i));
                    }

                    notifyDataSetChanged();
                }
            });

            // Repeats the tv_select_all logic, so tapping either the text or its container selects
            // every entry.
            ll_select_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < accountNotif.size(); i++) {
                        accountNotif.get(i).setLiked(1);
                        if (!selectedList.contains(accountNotif.get(i))) selectedList.add(accountNotif.get(i));
                    }
                    notifyDataSetChanged();
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Indexing into selectedList is sound here because only accountNotif shrinks
                    // inside the loop. For example, with three entries selected, i runs over 0, 1
                    // and 2, and each entry is removed from the adapter list and marked read.
                    if (selectedList.size() > 0) {
                        for (int i = 0; i < selectedList.size(); i++) {
                            accountNotif.remove(selectedList.get(i));
                            dbhelper.updateChatAsRead(selectedList.get(i).getContactUandMeId(), selectedList.get(i).getMqttMessageId());

                            selectedList.get(i).setRead(1);

                            dbhelper.updateClientNotif("" + selectedList.get(i).getMqttMessageId());
                        }

                        // The selection is emptied only after the loop, so the next bind sees size
                        // 0 and leaves selection mode.
                        selectedList.clear();

                        Intent in_loadCoworkers = new Intent("bonus_refreash");
                        UandMeApplication.mInstance.sendBroadcast(in_loadCoworkers);

                        notifyDataSetChanged();
                    }

                    // The bar is hidden here explicitly because removing every row leaves nothing
                    // to bind, and the bind step is otherwise what hides it.
                    ll_delete.setVisibility(View.GONE);
                }
            });

            // Repeats the delete logic for the delete bar's container, so either view triggers the
            // bulk removal.
            ll_delete_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (selectedList.size() > 0) {
                        for (int i = 0; i < selectedList.size(); i++) {
                            accountNotif.remove(selectedList.get(i));
                            dbhelper.updateChatAsRead(selectedList.get(i).getContactUandMeId(), selectedList.get(i).getMqttMessageId());

                            selectedList.get(i).setRead(1);

                            dbhelper.updateClientNotif("" + selectedList.get(i).getMqttMessageId());
                        }

                        selectedList.clear();

                        Intent in_loadCoworkers = new Intent("bonus_refreash");
                        UandMeApplication.mInstance.sendBroadcast(in_loadCoworkers);

                        notifyDataSetChanged();
                    }

                    ll_delete.setVisibility(View.GONE);
                }
            });

            // When anything is selected, this clears the liked flag on every remaining entry, not
            // only the selected ones. It then empties the selection so the rebind turns selection
            // mode off.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedList.size() > 0) {
                        for (int i = 0; i < accountNotif.size(); i++) {
                            accountNotif.get(i).setLiked(0);
                        }
                    }

                    selectedList.clear();

                    notifyDataSetChanged();

                    ll_delete.setVisibility(View.GONE);
                }
            });

            // Repeats the cancel logic for its container view.
            ll_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedList.size() > 0) {
                        for (int i = 0; i < accountNotif.size(); i++) {
                            accountNotif.get(i).setLiked(0);
                        }
                    }

                    selectedList.clear();

                    notifyDataSetChanged();

                    ll_delete.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Looks up the row views once for each inflated row and applies the typeface from
         * Util.getBold to the text views and the clear button.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            Button clear;
            ImageView user_img;
            TextView title;
            TextView time;
            LinearLayout layout;
            View view;
            ImageView iv_status_img;
            ProgressBar progressBar2;
            TextView session;
            TextView session_count;
            View divline;
            ImageView chk;

            public ViewHolder(View itemView) {
                super(itemView);

                // The image view shows either the entry's icon URL or the tick drawable, depending
                // on the liked flag.
                user_img = (ImageView) itemView.findViewById(R.id.img);
                title = (TextView) itemView.findViewById(R.id.title);
                title.setTypeface(mRegular);
                divline = itemView.findViewById(R.id.divline);
                time = (TextView) itemView.findViewById(R.id.time);
                time.setTypeface(mRegular);

                layout = (LinearLayout) itemView.findViewById(R.id.layout);
                clear = (Button) itemView.findViewById(R.id.clear);
                clear.setTypeface(mRegular);

            }
        }
    }
}
