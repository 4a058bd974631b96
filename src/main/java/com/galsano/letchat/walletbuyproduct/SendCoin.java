/*
 * Shows a screen whose overflow button opens a dropdown popup listing wallet features, and whose
 * home row closes the screen. Menu entries come from the JSON string returned by Util.getMenuList.
 * That string is parsed in onCreate, and parsed again by a receiver whenever a "users_count"
 * broadcast carries a "menulist" extra. Both paths fill the shared menuList, which the popup's
 * adapter wraps directly. Tapping an entry routes by its key; some keys first send the user to
 * WalletLogin when no buy-product user ID is stored. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.galsano.letchat.walletbuyproduct;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.model.TeleOperators;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SendCoin extends AppCompatActivity{
	private Context mContext;
	private Typeface mRegular;
	private LinearLayout ll_home;
	private TextView tv_email,tv_coming_soon;
	private RelativeLayout icon_overflow;
	private PopupWindow optionsPopupWindow;
	/**
	 * Rebuilt each time the popup opens, and again when the receiver reloads the menu.
	 */
	private MenuGridAdapter listAdapter;
	/**
	 * Shared by onCreate, the receiver and every adapter built over it, so clearing and refilling
	 * it changes what an open popup shows.
	 */
	private List<TeleOperators> menuList = new ArrayList<>();
	/**
	 * Assigned only inside showOptionsPopup, so it stays null until the popup has been opened
	 * once.
	 */
	private ListView menu_list;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendcoin);
		mContext = SendCoin.this;
		mRegular = Util.getBold(mContext);
		// May be null or empty, in which case the check below skips parsing and the popup list
		// stays empty.
		String list = Util.getMenuList(mContext);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_email.setTypeface(mRegular);
		tv_coming_soon = (TextView) findViewById(R.id.tv_coming_soon);
		tv_coming_soon.setTypeface(mRegular);
		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		ll_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		icon_overflow = (RelativeLayout) findViewById(R.id.icon_overflow);
		icon_overflow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendCoin.this.showOptionsPopup();
			}
		});
		if (list != null && !TextUtils.isEmpty(list)) {
			try {
				JSONArray jarray = new JSONArray(list);
				if (jarray != null && jarray.length() > 0) {
					String key = "";
					String menu_name = "";
					// Each element must have "key", "menu_name" and "icon"; a missing one throws
					// JSONException, which ends the loop and keeps the entries already added.
					for (int i = 0; i < jarray.length(); i++) {
						key = jarray.getJSONObject(i).getString("key");
						menu_name = jarray.getJSONObject(i).getString("menu_name");
						String icon = jarray.getJSONObject(i).getString("icon");
						// The comparison ignores case, so for entries "LetCOIN", "letcoin" and
						// "Pay Bills" only "Pay Bills" is added.
						if (menu_name != null && !menu_name.equalsIgnoreCase("LetCOIN")) {
							TeleOperators menus = new TeleOperators();
							menus.setId(key);
							menus.setText(menu_name);
							menus.setImage_path(icon);
							menuList.add(menus);
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Registered on the application instance rather than this activity, so the matching
		// unregister in onDestroy is required for it to stop receiving.
		UandMeApplication.mInstance.registerReceiver(notifyReceiver, new IntentFilter("users_count"));

	}

	/**
	 * Inflates a new popup view on every call and shows it below the overflow icon. It then wires
	 * the logout row, the tap-to-dismiss background and a fresh adapter over menuList. An
	 * exception is printed, and the popup may already be on screen at that point.
	 */
	private void showOptionsPopup() {
		try {

			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

			boolean isTablet = Util.getDevice(mContext);
			int widthPixels = isTablet ? getWindow().getAttributes().screenOrientation: metrics.widthPixels;
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_menubuyproduct, null);
			optionsPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			View menuItemView = findViewById(R.id.icon_overflow);
			optionsPopupWindow.setContentView(contentView);
			optionsPopupWindow.setTouchable(true);
			optionsPopupWindow.setOutsideTouchable(true);
			if(!optionsPopupWindow.isShowing()){
				optionsPopupWindow.showAsDropDown(menuItemView);
			}

			TextView tv_logout = (TextView) contentView.findViewById(R.id.tv_logout);
			tv_logout.setTypeface(mRegular);


			LinearLayout ll_logout = (LinearLayout) contentView.findViewById(R.id.ll_logout);
			menu_list = (ListView)contentView.findViewById(R.id.menu_list);
			RelativeLayout main_layout = (RelativeLayout) contentView.findViewById(R.id.relative_layout);
			// Any touch on the popup's root layout dismisses the popup and consumes the event.
			main_layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (optionsPopupWindow != null && optionsPopupWindow.isShowing()) {
						optionsPopupWindow.dismiss();
					}
					return true;
				}
			});
			listAdapter = new MenuGridAdapter(mContext,0,menuList);
			menu_list.setAdapter(listAdapter);
			// The logout row only finishes this activity.
			ll_logout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SendCoin.this.finish();
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Reloads the menu only when the intent carries a "menulist" extra, reading the stored JSON
	 * again and applying the same "LetCOIN" filter as onCreate.
	 */
	BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.hasExtra("menulist")) {
					String list = Util.getMenuList(mContext);
					JSONArray jarray = new JSONArray(list);
					// Cleared before the length check, so an empty array leaves the menu empty.
					menuList.clear();
					if (jarray != null && jarray.length() > 0 ) {
						String key = "";
						String menu_name = "";
						for (int i = 0; i < jarray.length(); i++) {
							key = jarray.getJSONObject(i).getString("key");
							menu_name = jarray.getJSONObject(i).getString("menu_name");
							String icon = jarray.getJSONObject(i).getString("icon");
							if (menu_name != null && !menu_name.equalsIgnoreCase("LetCOIN")) {
								TeleOperators menus = new TeleOperators();
								menus.setId(key);
								menus.setText(menu_name);
								menus.setImage_path(icon);
								menuList.add(menus);
							}
						}
						// If the popup has never been opened, menu_list is null here. The
						// resulting exception is swallowed by the catch below, after menuList has
						// already been refilled.
						listAdapter = new MenuGridAdapter(mContext,0,menuList);
						menu_list.setAdapter(listAdapter);
					}
				}
			} catch (Exception e) {

			}
			// Runs for every broadcast, including ones without "menulist" or whose parsing failed,
			// so any existing adapter redraws from menuList's current contents.
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		private ImageView iv_img;
		private LinearLayout ll_main;
		private TextView tv_text;
	}

	/**
	 * Reads from the list reference passed in, which is the activity's menuList, so its contents
	 * follow that list.
	 */
	public class MenuGridAdapter extends ArrayAdapter<TeleOperators> {
		private List<TeleOperators> menus;
		private Context mContext;
		public MenuGridAdapter(Context context, int resource, List<TeleOperators> objects) {
			super(context, resource, objects);
			// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
			menus = objects == null ? new ArrayList<TeleOperators>() : objects;
			mContext = context;
		}
		@Override
		public int getCount() {
			return menus.size();
		}
		@Override
		public TeleOperators getItem(int position) {
			return menus.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no recycled row is available; a new row is inflated and its
			// holder stored in the tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menu_buyproduct, null);
				holder.iv_img = (ImageView)convertView.findViewById(R.id.iv_img);
				holder.tv_text = (TextView)convertView.findViewById(R.id.tv_text);
				holder.tv_text.setTypeface(mRegular);
				holder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			final TeleOperators menu = menus.get(position);
			holder.tv_text.setText(menu.getText());
			String pic = menu.getImage_path();
			Glide.with(SendCoin.this).load(pic).into(holder.iv_img);
			// The listener is set again on each bind so it captures this position's item, not the
			// one a recycled row showed before.
			holder.ll_main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Keys pnp, pb, bp, dv and in need a stored buy-product user ID. Without one,
					// WalletLogin opens with a matching "type" extra and this screen stays. With
					// one, the target screen opens and this one finishes. Matching ignores case,
					// so "PB" selects PayBills. An unknown key does nothing and leaves the popup
					// open.
					if (menu.getId().equalsIgnoreCase("pnp")) {
						if(TextUtils.isEmpty(Util.getBuyProductUserID(mContext))){
							Intent login = new Intent(mContext,WalletLogin.class);
							login.putExtra("type","buyproduct");
							startActivity(login);
						}else {
							Intent bills = new Intent(mContext,BuyProduct.class);
							startActivity(bills);
							finish();
						}
						optionsPopupWindow.dismiss();
					}else if (menu.getId().equalsIgnoreCase("pb")) {
						if(TextUtils.isEmpty(Util.getBuyProductUserID(mContext))){
							Intent in = new Intent(mContext,WalletLogin.class);
							in.putExtra("type","paybills");
							startActivity(in);
						}else{
							Intent bills = new Intent(mContext,PayBills.class);
							startActivity(bills);
							finish();
						}
						optionsPopupWindow.dismiss();
					}else if (menu.getId().equalsIgnoreCase("bp")) {
						if(TextUtils.isEmpty(Util.getBuyProductUserID(mContext))){
							Intent bank = new Intent(mContext,WalletLogin.class);
							bank.putExtra("type","bankpayment");
							startActivity(bank);
						}else{
							Intent bills = new Intent(mContext,BankPayment.class);
							startActivity(bills);
							finish();
						}
						optionsPopupWindow.dismiss();
					}else if (menu.getId().equalsIgnoreCase("dv")) {
						if(TextUtils.isEmpty(Util.getBuyProductUserID(mContext))){
							Intent in = new Intent(mContext,WalletLogin.class);
							in.putExtra("type","digital_vocher");
							startActivity(in);
						}else {
							Intent bills = new Intent(mContext,DigitalVoucher.class);
							startActivity(bills);
							finish();
						}
						optionsPopupWindow.dismiss();
					}else if (menu.getId().equalsIgnoreCase("in")) {
						if(TextUtils.isEmpty(Util.getBuyProductUserID(mContext))){
							Intent in = new Intent(mContext,WalletLogin.class);
							in.putExtra("type","insurance");
							startActivity(in);
						}else {
							Intent bills = new Intent(mContext,InsuranceActivity.class);
							startActivity(bills);
							finish();
						}
						optionsPopupWindow.dismiss();
					}else if (menu.getId().equalsIgnoreCase("em")) {
						Intent email = new Intent(mContext, com.galsano.letchat.walletbuyproduct.Email.class);
						startActivity(email);
						optionsPopupWindow.dismiss();
						finish();
					}else if (menu.getId().equalsIgnoreCase("mb")) {
						Intent booking = new Intent(mContext,MakeBooking.class);
						startActivity(booking);
						finish();
						optionsPopupWindow.dismiss();
					}else if (menu.getId().equalsIgnoreCase("sc")) {
						// Starts a new instance of this same screen and finishes the current one.
						Intent sendcoin = new Intent(mContext,SendCoin.class);
						startActivity(sendcoin);
						finish();
						optionsPopupWindow.dismiss();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Unregisters the receiver registered in onCreate and dismisses an open popup so its window
	 * does not outlive the activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		UandMeApplication.mInstance.unregisterReceiver(notifyReceiver);
		if (optionsPopupWindow != null && optionsPopupWindow.isShowing()) {
			optionsPopupWindow.dismiss();
		}
	}
	/**
	 * The superclass call finishes the activity first; the popup is dismissed afterwards.
	 */
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		if (optionsPopupWindow != null && optionsPopupWindow.isShowing()) {
			optionsPopupWindow.dismiss();
		}
	}
}
