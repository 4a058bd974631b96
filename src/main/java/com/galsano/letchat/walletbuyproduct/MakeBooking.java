/*
 * Shows a booking screen with an overflow popup menu whose entries come from a JSON menu string
 * returned by Util.getMenuList, with any entry named "Make Booking" left out. A "users_count"
 * broadcast that carries a "menulist" extra makes the screen re-read that string and refresh the
 * list in place. Tapping a popup entry routes on its key: wallet screens first check for a stored
 * buy-product user id and send the user to WalletLogin when none exists, and one key starts a QR
 * scan whose raw value is passed on to Transfers. The receiver is registered on the application
 * instance in onCreate and unregistered in onDestroy, and the last scanned barcode survives
 * recreation through the saved instance state.
 */
package com.galsano.letchat.walletbuyproduct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.vision.barcode.Barcode;
import com.galsano.letchat.R;
import com.galsano.letchat.Transfers;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.model.TeleOperators;
import com.galsano.letchat.qrcode.MaterialBarcodeScanner;
import com.galsano.letchat.qrcode.MaterialBarcodeScannerBuilder;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MakeBooking extends AppCompatActivity {
    // constants
    public static final String BARCODE_KEY = "BARCODE";
    /**
     * Rebuilt on every showOptionsPopup call and on each menu reload once the popup exists; the
     * receiver uses it to refresh the visible list.
     */
    private MenuGridAdapter listAdapter;
    /**
     * Shared list that the adapters wrap directly, so the receiver's clear and add calls change
     * what an adapter shows as soon as notifyDataSetChanged runs.
     */
    private List<TeleOperators> menuList = new ArrayList<>();
    private RelativeLayout icon_overflow;
    private Typeface mRegular;
    private Context mContext;
    private ListView menu_list;
    /**
     * A new window is created on every overflow tap; row clicks, back, touches on its root layout
     * and onDestroy dismiss it.
     */
    private PopupWindow optionsPopupWindow;
    private TextView tv_email,tv_coming_soon;
    private LinearLayout ll_home;
    /**
     * Last scanned code, written in onSaveInstanceState under BARCODE_KEY and read back in
     * onCreate.
     */
    private Barcode barcodeResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_makebooking);

        mContext = MakeBooking.this;
        // Despite the field name, the typeface comes from Util.getBold and is reused for the
        // header texts, the popup's logout label and every menu row.
        mRegular = Util.getBold(mContext);
        String list = Util.getMenuList(mContext);
        tv_email = (TextView)findViewById(R.id.tv_email);
        tv_email.setTypeface(mRegular);

        tv_coming_soon = (TextView)findViewById(R.id.tv_coming_soon);
        tv_coming_soon.setTypeface(mRegular);

        ll_home = (LinearLayout)findViewById(R.id.ll_home);
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        icon_overflow = (RelativeLayout) findViewById(R.id.icon_overflow);
        icon_overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsPopup();
            }
        });

        // Each array element must have string fields "key", "menu_name" and "icon"; a missing
        // field throws JSONException, which ends the loop but keeps the entries already added.
        // Example: elements named "Pay Bills" and "Make Booking" give a one-item list.
        if (list != null && !TextUtils.isEmpty(list)) {
            try {
                JSONArray jarray = new JSONArray(list);
                if (jarray != null && jarray.length() > 0) {
                    for (int i = 0; i < jarray.length(); i++) {
                        String key = jarray.getJSONObject(i).getString("key");
                        String menu_name = jarray.getJSONObject(i).getString("menu_name");
                        String icon = jarray.getJSONObject(i).getString("icon");
                        // The name check ignores case, so "make booking" is dropped as well.
                        if(menu_name != null && !menu_name.equalsIgnoreCase("Make Booking")) {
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

        // Registered on the application object rather than on this activity, so the matching
        // unregister in onDestroy is required to stop broadcasts reaching a dead activity's
        // fields.
        UandMeApplication.mInstance.registerReceiver(notifyReceiver, new IntentFilter("users_count"));

        if (savedInstanceState != null) {
            Barcode restoredBarcode = savedInstanceState.getParcelable(BARCODE_KEY);
            // A null entry in the bundle leaves barcodeResult unchanged.
            if (restoredBarcode != null) barcodeResult = restoredBarcode;
        }
    }

    /**
     * The "menulist" extra only triggers a reload; the list itself is read again from
     * Util.getMenuList. As in onCreate, "Make Booking" is left out.
     */
    BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.hasExtra("menulist")){
                    String list = Util.getMenuList(mContext);
                    JSONArray jarray = new JSONArray(list);
                    // The list is emptied before parsing, so a failure partway through leaves only
                    // the entries read so far, and an empty array leaves the menu empty.
                    menuList.clear();
                    if (jarray != null && jarray.length() > 0) {
                        for (int i = 0; i < jarray.length(); i++) {
                            String key = jarray.getJSONObject(i).getString("key");
                            String menu_name = jarray.getJSONObject(i).getString("menu_name");
                            String icon = jarray.getJSONObject(i).getString("icon");
                            // Has the same effect as the filter in onCreate, written as an early
                            // skip.
                            if (menu_name == null || menu_name.equalsIgnoreCase("Make Booking")) continue;
                            TeleOperators menus = new TeleOperators();
                            menus.setId(key);
                            menus.setText(menu_name);
                            menus.setImage_path(icon);
                            menuList.add(menus);
                        }

                        // menu_list is assigned only in showOptionsPopup, so before the popup has
                        // been shown once the adapter is set there instead.
                        if (menu_list != null) {
                            listAdapter = new MenuGridAdapter(mContext,0, menuList);
                            menu_list.setAdapter(listAdapter);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            // Runs even without the "menulist" extra and after a caught exception, so an existing
            // adapter is redrawn from whatever menuList currently holds.
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    };

    private void showOptionsPopup() {

        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            boolean isTablet = Util.getDevice(mContext);
            int width = 0;
            if(isTablet){
                WindowManager.LayoutParams params = getWindow().getAttributes();

            }else{
                width = displayMetrics.widthPixels;
            }

            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View popupView = layoutInflater.inflate(R.layout.activity_menubuyproduct, null);
            // The popup takes the size of its content, and showAsDropDown places it under the
            // overflow icon.
            optionsPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            View menuItemView = findViewById(R.id.icon_overflow);
            optionsPopupWindow.setContentView(popupView);
            optionsPopupWindow.setTouchable(true);
            optionsPopupWindow.setOutsideTouchable(true);

            if (!optionsPopupWindow.isShowing()) {
                optionsPopupWindow.showAsDropDown(menuItemView);
            }

            TextView tv_logout = (TextView) popupView.findViewById(R.id.tv_logout);
            tv_logout.setTypeface(mRegular);
            LinearLayout ll_logout = (LinearLayout) popupView.findViewById(R.id.ll_logout);
            // Keeping this reference is what lets the receiver attach a fresh adapter while a
            // popup exists.
            menu_list = (ListView) popupView.findViewById(R.id.menu_list);

            RelativeLayout main_layout = (RelativeLayout) popupView.findViewById(R.id.relative_layout);
            // Any touch that reaches the popup's root layout closes the popup and is consumed, so
            // the overlay acts as a tap-to-close area.
            main_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (optionsPopupWindow != null && optionsPopupWindow.isShowing()) {
                        optionsPopupWindow.dismiss();
                    }
                    return true;
                }
            });

            // Each popup gets its own adapter over the shared menuList.
            listAdapter = new MenuGridAdapter(mContext,0, menuList);
            menu_list.setAdapter(listAdapter);

            // The logout row only closes this activity; nothing else is cleared here.
            ll_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; leaving it out would keep the receiver attached
        // to the application after this screen is gone.
        UandMeApplication.mInstance.unregisterReceiver(notifyReceiver);

        // Closing the popup here keeps its window from outliving the activity that anchors it.
        if (optionsPopupWindow != null && optionsPopupWindow.isShowing()) {
            optionsPopupWindow.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The popup is closed after the default back handling, which finishes the activity.
        if (optionsPopupWindow != null && optionsPopupWindow.isShowing()) {
            optionsPopupWindow.dismiss();
        }
    }



    /**
     * Configures the back camera with autofocus and a beep; the result listener runs once a code
     * is read.
     */
    private void startScan() {
        /**
         * Build a new MaterialBarcodeScanner
         */
        final MaterialBarcodeScanner materialBarcodeScanner = new MaterialBarcodeScannerBuilder()
                .withActivity(MakeBooking.this)
                .withEnableAutoFocus(true)
                .withBleepEnabled(true)
                .withBackfacingCamera()
                .withCenterTracker()
                .withText("Scanning...")
                .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                    @Override
                    public void onResult(Barcode barcode) {
                        // The code is stored before validation, so a rejected scan is still the
                        // one saved across recreation.
                        barcodeResult = barcode;
                        String result = barcode.rawValue;
                        // Only raw values that contain the fixed marker text open Transfers, with
                        // the full text in the "result" extra; any other code only shows a toast.
                        if(result.contains("Everus")){
                            Intent i = new Intent(mContext, Transfers.class);
                            i.putExtra("result", result);
                            startActivity(i);
                        }else{
                            Toast.makeText(mContext,"Please scan valid QR code.",Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .build();

        materialBarcodeScanner.startScan();
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores null when nothing has been scanned yet; onCreate treats that as no result.
        savedInstanceState.putParcelable(BARCODE_KEY, barcodeResult);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Cached row views, kept in each row's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private TextView tv_text;
        private ImageView iv_img;
        private LinearLayout ll_main;
    }

    public class MenuGridAdapter extends ArrayAdapter<TeleOperators> {

        private List<TeleOperators> menus;
        private Context mContext;

        public MenuGridAdapter(Context context, int resource, List<TeleOperators> objects) {
            super(context, resource, objects);
            // Only the adapter's own list is swapped for an empty one on null; the superclass
            // still receives the original argument.
            this.menus = objects == null ? new ArrayList<TeleOperators>() : objects;
            mContext = context;
        }

        @Override
        public int getCount() {
            // Count and items come from the wrapped list, so they follow changes made to menuList.
            return menus.size();
        }

        @Override
        public TeleOperators getItem(int i) {
            return menus.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {

            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                // Inflated without a parent; recycled rows skip this branch and reuse the holder
                // from their tag.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_menu_buyproduct, null);
                holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
                holder.tv_text = (TextView) view.findViewById(R.id.tv_text);
                holder.tv_text.setTypeface(mRegular);
                holder.ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final TeleOperators menu = menus.get(i);

            holder.tv_text.setText(menu.getText());

            String pic = menu.getImage_path();
            // Glide ties the image load to this activity's lifecycle and loads the icon path
            // stored for the entry.
            Glide.with(MakeBooking.this)
                    .load(pic)
                    .into(holder.iv_img);

            // The listener is set again on every bind because a recycled row may now show a
            // different entry.
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Keys match case-insensitively. For "pnp", "pb", "bp", "dv" and "in", an
                    // empty stored user id opens WalletLogin with a "type" extra and keeps this
                    // screen; otherwise the target screen opens and this one finishes. Example:
                    // key "pb" with no stored id opens WalletLogin with type "paybills". An
                    // unknown key does nothing and leaves the popup open.
                    if (menu.getId().equalsIgnoreCase("pnp")) {

                        if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent i = new Intent(mContext, WalletLogin.class);
                            i.putExtra("type", "buyproduct");
                            startActivity(i);
                        } else {
                            Intent i = new Intent(mContext, BuyProduct.class);
                            startActivity(i);
                            finish();
                        }
                        // finish() does not destroy the activity at once, so dismissing after it
                        // still closes the popup cleanly.
                        optionsPopupWindow.dismiss();

                    }  else if(menu.getId().equalsIgnoreCase("pb")){

                        if(TextUtils.isEmpty(Util.getBuyProductUserID(mContext))){
                            Intent i = new Intent(mContext, WalletLogin.class);
                            i.putExtra("type","paybills");
                            startActivity(i);
                        }else{
                            Intent i = new Intent(mContext, PayBills.class);
                            startActivity(i);
                            finish();
                        }
                        optionsPopupWindow.dismiss();
                    }else if(menu.getId().equalsIgnoreCase("bp")){

                        if(TextUtils.isEmpty(Util.getBuyProductUserID(mContext))){
                            Intent i = new Intent(mContext, WalletLogin.class);
                            i.putExtra("type","bankpayment");
                            startActivity(i);
                        }else{
                            Intent i = new Intent(mContext, BankPayment.class);
                            startActivity(i);
                            finish();
                        }
                        optionsPopupWindow.dismiss();
                    }else if(menu.getId().equalsIgnoreCase("dv")){

                        if(TextUtils.isEmpty(Util.getBuyProductUserID(mContext))){
                            Intent i = new Intent(mContext, WalletLogin.class);
                            i.putExtra("type","digital_vocher");
                            startActivity(i);
                        }else{
                            Intent i = new Intent(mContext, DigitalVoucher.class);
                            startActivity(i);
                            finish();
                        }
                        optionsPopupWindow.dismiss();
                    }else if(menu.getId().equalsIgnoreCase("in")){

                        if(TextUtils.isEmpty(Util.getBuyProductUserID(mContext))){
                            Intent i = new Intent(mContext, WalletLogin.class);
                            i.putExtra("type","insurance");
                            startActivity(i);
                        }else{
                            Intent i = new Intent(mContext, InsuranceActivity.class);
                            startActivity(i);
                            finish();
                        }
                        optionsPopupWindow.dismiss();
                    }else if(menu.getId().equalsIgnoreCase("em")){

                        // Email needs no stored user id and always replaces this screen.
                        Intent i = new Intent(mContext, Email.class);
                        startActivity(i);
                        optionsPopupWindow.dismiss();
                        finish();
                    }
                    else if(menu.getId().equalsIgnoreCase("mb")){

                        // Opens a fresh copy of this screen; entries named "Make Booking" are
                        // filtered out, so this branch runs only for an entry with key "mb" under
                        // another name.
                        Intent i = new Intent(mContext, MakeBooking.class);
                        startActivity(i);
                        finish();
                        optionsPopupWindow.dismiss();
                    }else if(menu.getId().equalsIgnoreCase("sc")){

                        // Goes straight to LetCoinWalletLogin with no user-id check.
                        Intent i = new Intent(mContext, LetCoinWalletLogin.class);
                        startActivity(i);
                        finish();
                        optionsPopupWindow.dismiss();
                    }
                    else if(menu.getId().equalsIgnoreCase("lp")){

                        // Scanning stays on this screen; the result listener decides whether to
                        // open Transfers.
                        startScan();
                        optionsPopupWindow.dismiss();
                    }

                }
            });


             return view;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only results for request code 2 are handled here; all other codes go to the default
        // handling.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array, which Android reports when the request was interrupted, is
        // treated as a denial.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
        } else {

            // The dialog only reports the denial; the scan is not retried.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setTitle("Error")
                    .setMessage(R.string.no_camera_permission)
                    .setPositiveButton(android.R.string.ok, listener);

            builder.show();
        }
    }
}
