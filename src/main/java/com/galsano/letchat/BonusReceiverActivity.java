/*
 * Shows commission messages stored in the local chat database, one list row per message, with each
 * row rendering the message's HTML in a WebView. The first message comes from the launching
 * intent's "msgId" extra. Later ids arrive through broadcasts on BONUS_RECIVER_CONSTANT, are
 * looked up with getChatClientMesgByMqttId and are placed at the top of bonusMessages. Each change
 * rebuilds the adapter through refreshAdapter, which also clears dateMap so that date headers are
 * assigned afresh. The receiver is registered on the application object in onCreate and removed
 * from it in onDestroy.
 */
package com.galsano.letchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BonusReceiverActivity extends BaseActivity {
	private LinearLayout ll_allbonus;
	private Context mContext;
	private Typeface mRegular;
	private RecyclerView lv_ptr;
	int adWidth = 320;
	private boolean isSelected;
	private Menu mainMenu;
	private TextView tv_filterbonus,tv_no_result1;
	private List<ChatData> bonusMessages=new ArrayList<ChatData>();
	private UandMeDbHelper dbHelper;
	private String bonus_messages="Bonus";
    /**
     * Action that senders broadcast with a long "msgId" extra to push a new message into an open
     * screen.
     */
    public static final String BONUS_RECIVER_CONSTANT="com.galsano.letchat.bonusreceiver";
	public BonusAdapter adapter;
	/**
	 * Maps a message id to the date text kept for it. A date appears as a value at most once, so
	 * only the row that claimed it shows a date header.
	 */
	private Map<Long, String> dateMap = new HashMap<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mRegular = Util.getBold(mContext);
		setCustomActionBar();
		setActionBarTitleHide(true);
		// init must run before refreshAdapter, which touches lv_ptr and tv_no_result1. dbHelper is
		// set before the receiver is registered because onReceive queries it.
		init();
		dbHelper = UandMeApplication.getDBInstance(mContext);

		long msgId=0;
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("msgId")) {
			msgId = extras.getLong("msgId",0);
		}
		// An id of 0, the default when the extra is missing, means there is nothing to load, and
		// the screen then shows the empty-result text.
		if (msgId>0){
			ChatData chatData = dbHelper.getChatClientMesgByMqttId(msgId);
			if (chatData != null)
				bonusMessages.add(chatData);
		}
		refreshAdapter();
		// Registered on the application instance rather than the activity, so onDestroy must
		// unregister from that same instance or the receiver stays registered.
		UandMeApplication.mInstance.registerReceiver(popupDataReceiver, new IntentFilter(BONUS_RECIVER_CONSTANT));
	}
	BroadcastReceiver popupDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				long msgId=0;
				if (intent.hasExtra("msgId")) {
					msgId = intent.getLongExtra("msgId",0);
				}
				if (msgId > 0) {
					ChatData chatData = dbHelper.getChatClientMesgByMqttId(msgId);
					if (chatData != null){
						// Index 0 puts each broadcast message above the older ones, while the
						// launch message was appended to an empty list.
						bonusMessages.add(0,chatData);
						refreshAdapter();
					}
				}


			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Switches between the list and the empty text. With at least one message it builds a fresh
	 * adapter over bonusMessages and resets dateMap, so each row's date header is decided again as
	 * rows bind.
	 */
	private void refreshAdapter() {
		if (bonusMessages != null && bonusMessages.size()>0) {
			lv_ptr.setVisibility(View.VISIBLE);
			tv_no_result1.setVisibility(View.GONE);
			dateMap = new HashMap<>();
			adapter = new BonusAdapter(mContext, bonusMessages);
			lv_ptr.setAdapter(adapter);
		} else {
			lv_ptr.setVisibility(View.GONE);
			tv_no_result1.setVisibility(View.VISIBLE);
		}

	}

	private void init() {
		lv_ptr = (RecyclerView) findViewById(R.id.lv_ptr);
		LinearLayoutManager layoutManager
				= new LinearLayoutManager(mContext);
		lv_ptr.setLayoutManager(layoutManager);
		lv_ptr.setHasFixedSize(false);
		ll_allbonus=(LinearLayout)findViewById(R.id.ll_allbonus);
		tv_no_result1= (TextView) findViewById(R.id.tv_no_result1);
		tv_no_result1.setTypeface(mRegular);
		tv_filterbonus=(TextView)findViewById(R.id.tv_filterbonus);
		tv_filterbonus.setTypeface(mRegular);
	}

	private void setCustomActionBar() {
		View mCustomView = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
		setActionBarView(mCustomView);
		TextView titleTv = (TextView)mCustomView.findViewById(R.id.customActionBarTitle);
		titleTv.setTypeface(mRegular);
		titleTv.setText("Commission");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(mContext);
		inflater.inflate(R.menu.actionbar_officialmenu, menu);
		mainMenu = menu;
		// The menu's filter action stays hidden on this screen.
		mainMenu.findItem(R.id.action_filter).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	public class BonusAdapter extends RecyclerView.Adapter<BonusAdapter.ViewHolder> {

		private List<ChatData> bonusData = new ArrayList<>();
		boolean request;

		public BonusAdapter(Context c, List<ChatData> bonusData) {
			// Keeps the caller's list itself, not a copy, so it reads bonusMessages directly.
			this.bonusData = bonusData;
		}

		@Override
		public int getItemCount() {

			return bonusData.size();
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			try{

					ChatData data=bonusData.get(position);
					if(data!=null) {
						String mesg=data.getBonusHtmlMesg();
						// Loading an empty page for a missing message keeps a recycled WebView
						// from still showing the HTML of the row it held before.
						if(mesg!=null && !TextUtils.isEmpty(mesg)) {
							holder.tv_pairingbonus.loadData(mesg, "text/html", "UTF-8");
						} else {
							holder.tv_pairingbonus.loadData("", "text/html", "UTF-8");
						}
						long chatId = data.getId();

						String chatDate = data.getDate();
						if (chatDate != null && !TextUtils.isEmpty(chatDate)) {
							// Keeps only the text before "T", so a value "aTb" becomes "a" and two
							// values sharing that prefix compare equal.
							if(chatDate.contains("T")){
								chatDate = chatDate.substring(0, chatDate.indexOf("T"));
							}
							// The first row bound for a given date claims it, and later rows with
							// that date get no entry. Example: ids 5 and 7 both hold "a". Binding
							// 5 stores 5→"a", then binding 7 finds "a" already present and skips,
							// so only row 5 shows a date.
							if (!dateMap.containsValue(chatDate)){
								dateMap.put(chatId, chatDate);
							}

						}
						// A row keeps its header on rebinding because its id stays a key. Rows
						// without a key have the text cleared, so a recycled holder shows no stale
						// date.
						if (dateMap.containsKey(chatId)){
							String mDate = DateUtil.getBonusDate(chatDate);
							holder.tv_date.setText(mDate);
						}else {
							holder.tv_date.setText("");
						}
					}

			}catch (Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {

			View convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_letchat_bonus_popup, null);
			return new ViewHolder(convertView);
		}
		public class ViewHolder extends RecyclerView.ViewHolder{
			WebView tv_pairingbonus;
			AdView mAdView;
			TextView tv_date;
			public ViewHolder (View convertView){
				super(convertView);
				tv_pairingbonus=(WebView)convertView.findViewById(R.id.tv_pairingbonus);
				tv_date= (TextView)convertView.findViewById(R.id.tv_date);
				tv_date.setTypeface(mRegular);
				tv_date.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_letchatbonus;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must match the registration on UandMeApplication.mInstance in onCreate.
		UandMeApplication.mInstance.unregisterReceiver(popupDataReceiver);
	}
}
