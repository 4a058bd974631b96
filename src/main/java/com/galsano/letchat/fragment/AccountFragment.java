/*
 * Shows the chats stored under the "My Account" category as a list, where each row can be cleared,
 * opened or chosen for bulk removal. onCreateView reads the rows once from the database helper and
 * hands the same list to AccountAdapter, so removals in the adapter change accList too. The
 * adapter's bind step wires every row and also re-wires the fragment's shared select-all, delete
 * and cancel controls. Selection lives in selectedList plus each item's liked flag, and a long
 * press starts selection mode. Clearing, deleting or opening a file marks the message read in the
 * database and sends a broadcast so other screens can refresh.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.PDFViewerActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AccountFragment extends Fragment {
	private View rootview;
	private Context mContext;
	private RecyclerView notif_list;
	/**
	 * Replaced in onCreateView by the query result; that same list object becomes the adapter's
	 * accountNotif, so it shrinks as rows are cleared or deleted.
	 */
	private List<ChatData> accList = new ArrayList<ChatData>();
	private AccountAdapter adapter;
	private TextView tv_no_result;
	private UandMeDbHelper dbhelper;
	private Typeface mRegular;
	private LinearLayout ll_delete, ll_select_all, ll_cancel, ll_delete_item;
	private TextView tv_select_all, delete, cancel;
	private int totalCount=0;
	/**
	 * True while selection mode is on; a long press sets it, and each bind resets it from whether
	 * selectedList is empty, so taps toggle selection instead of opening the row.
	 */
	private boolean isDeleteSelected=false;
	/**
	 * Items chosen for bulk deletion, kept in step with each item's liked flag, which picks the
	 * tick icon.
	 */
	private List<ChatData> selectedList=new ArrayList<>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.activity_bonusnotif, container, false);
		mContext = getActivity();
		// mRegular gets the typeface from Util.getBold; it is applied to all text here and in each
		// ViewHolder.
		mRegular= Util.getBold(mContext);
		notif_list = (RecyclerView) rootview.findViewById(R.id.notif_list);
		ll_delete = (LinearLayout) rootview.findViewById(R.id.ll_delete);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		notif_list.setLayoutManager(layoutManager);
		notif_list.setHasFixedSize(false);
        dbhelper = UandMeApplication.getDBInstance(mContext);
		// Rows are read once here; later changes come only from the adapter's own removals, not
		// from a new query.
		accList = dbhelper.getChatClientCategory("My Account");
		tv_select_all = (TextView) rootview.findViewById(R.id.tv_select_all);
		tv_select_all.setTypeface(mRegular);
		delete = (TextView) rootview.findViewById(R.id.delete);
		delete.setTypeface(mRegular);
		cancel = (TextView) rootview.findViewById(R.id.cancel);
		cancel.setTypeface(mRegular);
		ll_select_all = (LinearLayout) rootview.findViewById(R.id.ll_select_all);
		ll_cancel = (LinearLayout) rootview.findViewById(R.id.ll_cancel);
		ll_delete_item = (LinearLayout) rootview.findViewById(R.id.ll_delete_item);
		tv_no_result = (TextView) rootview.findViewById(R.id.tv_no_result);
		tv_no_result.setTypeface(mRegular);
		// With no rows, only the empty-state text shows and no adapter is set, so the bind code
		// that wires the select-all, delete and cancel controls never runs.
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
	 * Binds each ChatData row and handles the clear, open, select and bulk-delete actions, writing
	 * read state to the database as it goes.
	 */
	public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.ViewHolder> {
		private List<ChatData> accountNotif = new ArrayList<ChatData>();

		public AccountAdapter(List<ChatData> accountNotif) {
			this.accountNotif = accountNotif;
		}

		@Override
		public int getItemCount() {
			return accountNotif.size();
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			final ChatData data = accountNotif.get(position);
			if (data != null) {
				holder.title.setText(Html.fromHtml(data.getAuthor()));
				String chatDate = data.getDate();
				holder.time.setText(DateUtil.getNotifBonusDate(chatDate));
				// A read value of 0 means unread and gets the tinted background, anything else
				// gets white; since row views are recycled, both branches must set the color.
				if (data.getRead() == 0) {
					holder.layout.setBackgroundColor(Color.parseColor("#EAF6FE"));
				} else {
					holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
               // the liked flag marks an item as selected for deletion
               if(!data.isLiked()) {
				   Glide.with(mContext.getApplicationContext())
						   .load(data.getIconUrl())
						   .into(holder.user_img);
			   }else {
				   Glide.with(mContext.getApplicationContext())
						   .load(R.drawable.circle_tick)
						   .into(holder.user_img);
			   }
				// Each bind re-derives selection mode from selectedList, so after any
				// notifyDataSetChanged the delete bar shows when at least one item is selected and
				// hides when none are.
				if(selectedList.size()>0) {
					isDeleteSelected=true;
					ll_delete.setVisibility(View.VISIBLE);
				}else {
					isDeleteSelected=false;
					ll_delete.setVisibility(View.GONE);
				}
			}
			// Clearing one row removes it from the list and the selection, marks it read in the
			// database and in memory, updates its notification record by message id, then
			// broadcasts so other screens refresh.
			holder.clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accountNotif.remove(data);
					selectedList.remove(data);
					dbhelper.updateChatAsRead(data.getContactUandMeId(), data.getMqttMessageId());
					data.setRead(1);
					notifyDataSetChanged();
					dbhelper.updateClientNotif("" +data.getMqttMessageId());
					Intent in_loadCoworkers = new Intent("bonus_refreash");
					UandMeApplication.mInstance.sendBroadcast(in_loadCoworkers);
					notifyDataSetChanged();
				}
			});
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In selection mode a tap toggles the item: tapping an unticked row sets liked
					// to 1, adds it to selectedList and shows the tick; tapping it again reverses
					// all three, and the rebind hides the bar if selectedList became empty.
					if(isDeleteSelected) {
						if(!data.isLiked()) {
							Glide.with(mContext.getApplicationContext())
									.load(R.drawable.circle_tick)
									.into(holder.user_img);
							data.setLiked(1);
							selectedList.add(data);
						}else {
							Glide.with(mContext.getApplicationContext())
									.load(data.getIconUrl())
									.into(holder.user_img);
							selectedList.remove(data);
							data.setLiked(0);
						}
						notifyDataSetChanged();
					}else {
						// A base thumb that is non-empty and not the literal text "null" is
						// treated as a file path for the PDF viewer; any other value opens the
						// chat screen instead.
						if (data.getBaseThumb() != null && !TextUtils.isEmpty(data.getBaseThumb()) && !data.getBaseThumb().equalsIgnoreCase("null")) {
							Intent in = new Intent(mContext, PDFViewerActivity.class);
							in.putExtra("filepath", data.getBaseThumb());
							data.setRead(1);
							Intent in_loadCoworkers = new Intent("bonus_refreash");
							UandMeApplication.mInstance.sendBroadcast(in_loadCoworkers);
							notifyDataSetChanged();
							dbhelper.updateChatAsRead(data.getContactUandMeId(), data.getMqttMessageId());
							startActivity(in);
						} else {
							// Asks the current parentActivity to drop its second fragment, starts
							// AppmainTabpager with this chat's identifiers, then finishes the host
							// activity; mContext is the fragment's activity, so the cast holds.
							AppmainTabpager.parentActivity.removeSecondFrag();
							Intent i1 = new Intent(mContext, AppmainTabpager.class);
							i1.putExtra("contactName",data.getBroadcastUIDS());
							i1.putExtra("contactNumber", data.getContactUandMeId());
							i1.putExtra("contactProfilePic", data.getBroadcastNames());
							i1.putExtra("chatType",data.getChatType());
							i1.putExtra("frombonusnotif", "My Account");
							mContext.startActivity(i1);
							((Activity)mContext).finish();
						}
					}
				}
			});
			holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A long press only enters selection mode; once in it, further long presses
					// change nothing but are still consumed.
					if(!isDeleteSelected) {
						isDeleteSelected=true;
						selectedList.add(data);
						data.setLiked(1);
						Glide.with(mContext.getApplicationContext())
								.load(R.drawable.circle_tick)
								.into(holder.user_img);
						notifyDataSetChanged();
					}
				// Returning true consumes the long press, so no click follows on release.
				return true;
				}
			});
			// These controls belong to the fragment, so every bind re-sets their listeners; the
			// last one set wins, and each acts on the whole accountNotif list, so the outcome is
			// the same.
			tv_select_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ticks every item; the contains check keeps selectedList free of duplicates
					// when some items were already selected.
					for(int i=0;i<accountNotif.size();i++){
						accountNotif.get(i).setLiked(1);
						if(!selectedList.contains(accountNotif.get(i)))
							selectedList.add(accountNotif.get(i));
					}
					notifyDataSetChanged();
				}
			});
			// Same action as tv_select_all, so both the text and its container respond.
			ll_select_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for(int i=0;i<accountNotif.size();i++){
						accountNotif.get(i).setLiked(1);
						if(!selectedList.contains(accountNotif.get(i)))
							selectedList.add(accountNotif.get(i));
					}
					notifyDataSetChanged();
				}
			});
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each selected item is removed from the list and marked read in the database
					// and in memory, as a single clear does, then one broadcast and one refresh
					// follow; the bar is hidden even when nothing was selected.
					if(selectedList.size()>0) {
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
			// Same action as the delete text, bound to its surrounding layout.
			ll_delete_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(selectedList.size()>0) {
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
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unticks every row and empties the selection; the following rebind then turns
					// selection mode off.
					if(selectedList.size()>0) {
						for (int i = 0; i < accountNotif.size(); i++) {
							accountNotif.get(i).setLiked(0);
						}
					}
					selectedList.clear();
					notifyDataSetChanged();
					ll_delete.setVisibility(View.GONE);
				}
			});
			ll_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(selectedList.size()>0) {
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


		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notifuser, null);
			return new ViewHolder(convertView);
		}

		/**
		 * Looks up the row's views once per inflation, so binding only sets their content.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			View view;
			TextView title, time;
			ImageView user_img;
			View divline;
			LinearLayout layout, mainlayout;
			Button clear;

			public ViewHolder(View view) {
				super(view);
				user_img = (ImageView) view.findViewById(R.id.img);
				title = (TextView) view.findViewById(R.id.title);
				title.setTypeface(mRegular);
				divline = view.findViewById(R.id.divline);
				time = (TextView) view.findViewById(R.id.time);
				time.setTypeface(mRegular);
				layout = (LinearLayout) view.findViewById(R.id.layout);
				mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
				clear = (Button) view.findViewById(R.id.clear);
				clear.setTypeface(mRegular);
			}
		}

	}
}
