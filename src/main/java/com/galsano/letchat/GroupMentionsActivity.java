/*
 * Shows group chat messages that mention one id, loaded from the local database, and lets the user
 * filter them by text typed into an action-bar search field. Before a list reaches
 * MentionsAdapter, an in-order pass marks rows that start a new day and rows whose sender repeats
 * the row above. It uses the shared preNumber and preDate fields as the running "previous row".
 * Search results get a separate pair of flags from filterList, so the full list's flags survive a
 * search. A receiver registered in onCreate and unregistered in onDestroy reloads the list from
 * the unread-mentions query.
 */
package com.galsano.letchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class GroupMentionsActivity extends BaseActivity {

	private Context mContext;
	/**
	 * Static, so it is shared across instances and reassigned on every onCreate. It holds whatever
	 * Util.getBold returns and is applied to the action bar, the search field and every row.
	 */
	private static Typeface mRegular;
	/**
	 * Full list shown whenever no search text is active. The receiver replaces it, and a cleared
	 * or collapsed search falls back to it.
	 */
	private List<ChatData> mentionsList;
	private UandMeDbHelper dataHelper;
	private TextView tv_no_result;
	private EditText ed_search;
	private List<ChatData> searchList;
	/**
	 * Running state of each grouping pass: the sender value and date of the previous row. A pass
	 * must start with both null, or its first row would be compared with the last row of an
	 * earlier pass. filterList and the receiver reset them; onCreate relies on their initial null.
	 */
	private String preNumber, preDate;
	private MentionsAdapter adapter;
	private ListView mentionslistView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mRegular = Util.getBold(mContext);

		setCustomActionBar();
		setActionBarTitleHide(true);
		try {
			dataHelper = UandMeApplication.getDBInstance(mContext);
			// If the intent has no extras, the exception is swallowed by the catch below and
			// neither the list nor the empty message is shown.
			String mentionId = getIntent().getExtras().getString("mentionId");
			mentionsList = dataHelper.getMentionsChatList(mentionId);
			mentionslistView = (ListView) findViewById(R.id.mentionslist);
			tv_no_result = (TextView) findViewById(R.id.tv_no_result);

			tv_no_result.setTypeface(mRegular);
			if (mentionsList != null && mentionsList.size() > 0) {

				// Example: rows (A, day1), (A, day1), (B, day1), (B, day2). Row 1 gets showDate.
				// Row 2 gets showMentionPic. Row 3 gets nothing. Row 4 gets showDate, and because
				// preNumber was cleared it is not marked as a repeat.
				for (ChatData chatData : mentionsList) {

					String chatDate = chatData.getDate();
					String number = chatData.getBroadcastNames();

					if (preDate == null) {
						chatData.setIsShowDate(true);
					}
					// On a day change, preNumber is cleared so the first row under a new date
					// header always shows its sender block.
					if (preDate != null && !DateUtil.compareChatDates(chatDate, preDate)) {
						chatData.setIsShowDate(true);
						preNumber = null;

					}
					// This flag makes getView hide the sender block and show the divider line
					// instead.
					if (preNumber != null && preNumber.equals(number)) {
						chatData.setIsShowMentionPic(true);
					}
					preNumber = number;
					preDate = chatDate;
				}
				// Resource 0 is never used, because getView always inflates its own row layout.
				adapter = new MentionsAdapter(mContext, 0, mentionsList, null);
				mentionslistView.setAdapter(adapter);
			} else {

				tv_no_result.setVisibility(View.VISIBLE);
				tv_no_result.setText("No Mentions to display.");
				tv_no_result.setTypeface(mRegular);

			}
		} catch (Exception e) {

		}
		// Registered outside the try so it exists even when loading failed; onDestroy's unregister
		// depends on this pairing.
		registerReceiver(popupDataReceiver, new IntentFilter("com.galsano.letchat.mpopupreceiver"));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setCustomActionBar() {
		// Inflated without a parent; setActionBarView attaches it.
		View templateView = LayoutInflater.from(mContext).inflate(R.layout.view_custom_actionbar, null);
		setActionBarView(templateView);
		TextView title = (TextView) templateView.findViewById(R.id.customActionBarTitle);

		title.setText(Util.getStringResourceByName(mContext, R.string.mentions));
		title.setTypeface(mRegular);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_mentions;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(popupDataReceiver);
		if (mentionslistView != null) {
			mentionslistView.removeAllViewsInLayout();
		}
		ed_search = null;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = new MenuInflater(this);
		menuInflater.inflate(R.menu.menu_liked_mesgs, menu);

		// The text watcher is attached only here, so filtering starts once the options menu has
		// been created.
		View view = menu.findItem(R.id.action_search).getActionView();
		ed_search = (EditText) view.findViewById(R.id.ed_search);
		ed_search.setTypeface(mRegular);
		ed_search.addTextChangedListener(textWatcher);
		menu.findItem(R.id.action_overflow).setVisible(false);

		MenuItem item2 = menu.findItem(R.id.action_search);
		MenuItemCompat.setOnActionExpandListener(item2, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {

				Util.showKeyboard(mContext);

				if (ed_search != null) {
					ed_search.requestFocus();
					// Clearing the text fires afterTextChanged with an empty string, which
					// restores the full list.
					ed_search.setText("");
				}
				return true;

			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				if (ed_search != null) {
					Util.dismissKeyboard(mContext, ed_search);
				}
				// Rebinding with a null search string makes rows use the isShow flags again, not
				// the search flags.
				if (view != null && view.getVisibility() == View.VISIBLE) {
					MentionsAdapter adapter = new MentionsAdapter(GroupMentionsActivity.this, 0, mentionsList, null);
					mentionslistView.setAdapter(adapter);
				}
				return true;
			}
		});
		return true;
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			try {
				// Rebuilt on every change, so results never carry over from the previous
				// keystroke.
				searchList = new ArrayList<ChatData>();
				if (mentionsList != null && mentionsList.size() > 0 && ed_search != null && mentionslistView != null) {

					// Trimmed, so text made only of spaces counts as empty and restores the full
					// list.
					int length = ed_search.getText().toString().trim().length();

					if (length > 0) {

						String searchString = ed_search.getText().toString().trim();

						int size = mentionsList.size();
						ChatData mesgObject;

						for (int i = 0; i < size; i++) {

							mesgObject = mentionsList.get(i);
							if (mesgObject != null) {

								String mesg = mesgObject.getMessage();

								if (mesg != null) {
									if (!TextUtils.isEmpty(mesg)) {
										// Matches case-insensitively against the raw message,
										// before getView strips the "@name:" part, so text inside
										// that prefix can also produce a match.
										if (mesg.toLowerCase().contains(searchString.toLowerCase())) {

											searchList.add(mesgObject);
										}
									}
								}
							}
						}

						// Regroups only the matches. Example: two rows from the same sender with a
						// non-matching row between them become adjacent, and the second is marked
						// as a repeat.
						searchList = filterList(searchList);
						MentionsAdapter adapter = new MentionsAdapter(GroupMentionsActivity.this, 0, searchList, searchString);
						mentionslistView.setAdapter(adapter);

					} else {

						MentionsAdapter adapter = new MentionsAdapter(GroupMentionsActivity.this, 0, mentionsList, null);
						mentionslistView.setAdapter(adapter);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Binds ChatData rows from its own list. When searchString is non-empty it passes the text to
	 * Util.setTextBg and reads the search flags; otherwise it reads the isShow flags.
	 */
	public class MentionsAdapter extends ArrayAdapter<ChatData> {
		private List<ChatData> mMentionsList;
		private Context context;
		private String searchString;

		/**
		 * Reset at the start of each getView call; it is not per-row state.
		 */
		private boolean isSearch;

		public MentionsAdapter(Context mContext, int resource, List<ChatData> mentionsList, String searchSring) {

			super(mContext, resource, mentionsList);
			context = mContext;
			// getCount and getItem read this list, so a null input shows an empty list.
			mMentionsList = mentionsList == null ? new ArrayList<ChatData>() : mentionsList;
			searchString = searchSring;
		}

		@Override
		public int getCount() {

			return mMentionsList.size();
		}

		@Override
		public ChatData getItem(int arg0) {

			return mMentionsList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Position doubles as the id.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// New rows are built once and their views cached in a ViewHolder tag; recycled rows
			// reuse the tag.
			if (convertView == null) {

				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.view_mention_group_dialog, null);

				holder.profile_pic = (ImageView) convertView.findViewById(R.id.iv_groupuser_user_img);
				holder.tv_senderName = (TextView) convertView.findViewById(R.id.sender_name);
				holder.tv_senderName.setTypeface(mRegular);
				holder.tv_mesg = (TextView) convertView.findViewById(R.id.tv_msg_text);
				holder.tv_mesg.setTypeface(mRegular);
				holder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
				holder.tv_index.setTypeface(mRegular);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_msg_time);
				holder.tv_date.setTypeface(mRegular);
				holder.line_view = convertView.findViewById(R.id.line_group);
				holder.main_layout = (RelativeLayout) convertView.findViewById(R.id.chat_txt_left_rel);
				holder.ll_sender = (LinearLayout) convertView.findViewById(R.id.ll_sender);
				holder.tv_datetime = (TextView) convertView.findViewById(R.id.tv_datetime);
				holder.tv_datetime.setTypeface(mRegular);
				holder.tv_datetime.setVisibility(View.GONE);
				holder.layout_frame = (FrameLayout) convertView.findViewById(R.id.layout_frame);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				// Recycled rows may carry a previous row's hidden sender block or date header, so
				// backgrounds and visibilities are reset before binding.
				isSearch = false;
				holder.main_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				holder.tv_mesg.setBackgroundColor(Color.parseColor("#FFFFFF"));

				ChatData chatData = mMentionsList.get(position);
				if (chatData != null) {
					holder.ll_sender.setVisibility(View.VISIBLE);
					holder.line_view.setVisibility(View.GONE);
					holder.layout_frame.setVisibility(View.VISIBLE);
					holder.tv_datetime.setVisibility(View.GONE);

					// Strip the "@name:" mention prefix from the message
					String msg = chatData.getMessage();
					// This removes the span from the first "@" through the first ":", and every
					// other copy of that span. For example, "@Ana: hi" becomes "  hi", while "@Ana hi"
					// (no ":", as the chat screen sends it) keeps its text. If there is no "@", or
					// no ":" after it, the text is kept as it is.
					int start = msg.indexOf("@");
					int end = msg.indexOf(":") + 1;
					String name = (start >= 0 && end > start) ? msg.substring(start, end) : "";
					if (name.length() > 0)
						msg = msg.replace(name, " ");
					// Encoding before Html.fromHtml keeps message markup literal while newlines
					// become breaks. Example: "a<b\nc" becomes "a&lt;b<br>c", shown as "a<b", a
					// line break, then "c".
					msg = TextUtils.htmlEncode(msg);
					if(msg.contains("\n")){
						msg = msg.replace("\n","<br>");
					}

					holder.tv_mesg.setText(Html.fromHtml(msg + ""));
					holder.tv_mesg.setTypeface(mRegular);

					String epochDate = chatData.getDate();
					holder.tv_date.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));

					String number = chatData.getBroadcastNames();

					// Util.setTextBg receives the HTML-encoded text and the search string. From
					// here on, the search flags decide grouping.
					if (searchString != null && !TextUtils.isEmpty(searchString)) {
						Util.setTextBg(context, holder.tv_mesg, msg, searchString);
						isSearch = true;
					}

					if (isSearch && chatData.isSearchMentionPic()) {

						holder.ll_sender.setVisibility(View.GONE);
						holder.line_view.setVisibility(View.VISIBLE);
						holder.layout_frame.setVisibility(View.GONE);

					} else if (!isSearch && chatData.isShowMentionPic()) {
						holder.ll_sender.setVisibility(View.GONE);
						holder.line_view.setVisibility(View.VISIBLE);
						holder.layout_frame.setVisibility(View.GONE);

					} else {

						// The sender is looked up by the broadcast-names value. If no contact is
						// found, the sender block stays hidden for this row.
						ContactData contactData = dataHelper.getContactByUandMeId(number);
						if (contactData != null) {
							String dateString = "";
							// During search only the search flag can add a header; if it is false,
							// the else-if still falls back to isShowDate.
							if (isSearch && chatData.isSearchDate()) {

								dateString = DateUtil.getChatScreenHeaderDate(epochDate);
							} else if (chatData.isShowDate()) {

								dateString = DateUtil.getChatScreenHeaderDate(epochDate);
							}

							holder.tv_senderName.setText(contactData.getName());

							if (dateString.equals("")) {

								holder.tv_datetime.setVisibility(View.GONE);
							} else {

								holder.tv_datetime.setVisibility(View.VISIBLE);
								holder.tv_datetime.setText(dateString);

							}

							// Only a stored "false" (any case) passes false as the last argument;
							// null or any other value passes true.
							if (contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("false")) {
								UandMeApplication.displayimageCircleWithLetters(contactData.getProfilePic(), holder.profile_pic, 200, 200, holder.tv_index, contactData.getName(), 2, false);
							} else {

								UandMeApplication.displayimageCircleWithLetters(contactData.getProfilePic(), holder.profile_pic, 200, 200, holder.tv_index, contactData.getName(), 2, true);
							}

						} else {
							holder.ll_sender.setVisibility(View.GONE);
						}
					}
				}
			} catch (Exception e) {

			}
			return convertView;

		}
	}

	private static class ViewHolder {

		private TextView tv_mesg, tv_date, tv_senderName, tv_index;
		private ImageView profile_pic;
		private RelativeLayout main_layout;
		private LinearLayout ll_sender;
		private View line_view;
		private TextView tv_datetime;
		private FrameLayout layout_frame;
	}

	/**
	 * Same pass as onCreate, but it writes the search flags. Both flags are cleared first, because
	 * these ChatData objects are shared with mentionsList and may still hold flags from an earlier
	 * search. It returns the same list instance after changing its items.
	 */
	private List<ChatData> filterList(List<ChatData> chatList) {

		try {
			preNumber = null;
			preDate = null;
			if (chatList != null && chatList.size() > 0) {
				for (ChatData chatData : chatList) {
					String chatDate = chatData.getDate();
					String number = chatData.getBroadcastNames();
					chatData.setIsSearchDate(false);
					chatData.setIsSearchMentionPic(false);

					if (preDate == null) {
						chatData.setIsSearchDate(true);
					}
					if (preDate != null && !DateUtil.compareChatDates(chatDate, preDate)) {
						chatData.setIsSearchDate(true);
						preNumber = null;

					}
					if (preNumber != null && preNumber.equals(number)) {
						chatData.setIsSearchMentionPic(true);
					}
					preNumber = number;
					preDate = chatDate;
				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return chatList;
	}

	/**
	 * Reloads from the unread-mentions query, not from the mention id given in onCreate, and
	 * regroups with a fresh previous-row state. An empty or null result leaves the current adapter
	 * in place.
	 */
	BroadcastReceiver popupDataReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				preNumber = null;
				preDate = null;
				mentionsList = dataHelper.getUnreadMetionChats();
				if (mentionsList != null && mentionsList.size() > 0) {

					for (ChatData chatData : mentionsList) {
						String chatDate = chatData.getDate();
						String number = chatData.getBroadcastNames();

						if (preDate == null) {
							chatData.setIsShowDate(true);
						}
						if (preDate != null && !DateUtil.compareChatDates(chatDate, preDate)) {
							chatData.setIsShowDate(true);
							preNumber = null;

						}
						if (preNumber != null && preNumber.equals(number)) {
							chatData.setIsShowMentionPic(true);
						}
						preNumber = number;
						preDate = chatDate;
					}

					MentionsAdapter adapter = new MentionsAdapter(GroupMentionsActivity.this, 0, mentionsList, null);
					mentionslistView.setAdapter(adapter);

				}
			} catch (Exception e) {
			}
		}
	};
}
