/*
 * Shows a screen with two styled labels and an overflow popup that lists navigation entries parsed
 * from the JSON menu text returned by Util.getMenuList, leaving out any entry named "E-mall".
 * onCreate builds the shared menuList and registers notifyReceiver on the application instance for
 * "users_count" broadcasts, and onDestroy unregisters it, so the two calls must stay paired.
 * showOptionsPopup inflates the popup and binds MenuGridAdapter to menuList; each row click routes
 * by the entry's key to another activity, to WalletLogin when no buy-product user ID is stored, or
 * to startScan. The last scanned Barcode survives recreation through BARCODE_KEY.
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

public class Email extends AppCompatActivity {
    private Typeface mRegular;
    private Context mContext;
    private ListView menu_list;
    /**
     * Shared by onCreate, notifyReceiver and each MenuGridAdapter built here; the adapters hold
     * this same list object, so clearing or adding to it changes what the popup shows once
     * notifyDataSetChanged runs.
     */
    private List<TeleOperators> menuList = new ArrayList<TeleOperators>();
    private MenuGridAdapter listAdapter;
    private TextView tv_email,tv_coming_soon;
    private RelativeLayout icon_overflow;
    private LinearLayout ll_home;
    /**
     * Replaced on each showOptionsPopup call; row clicks, onBackPressed and onDestroy dismiss
     * whichever popup this field last referenced.
     */
    private PopupWindow optionsPopupWindow;

    /**
     * Written by the scanner result listener, saved in onSaveInstanceState and restored in
     * onCreate.
     */
    private Barcode barcodeResult;
    /**
     * onCreate reads the restored value with the literal "BARCODE", which equals this key, so both
     * must change together.
     */
    public static final String BARCODE_KEY = "BARCODE";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        mContext = this;
        mRegular = Util.getBold(mContext);
        // Raw JSON array text; each element is read for "key", "menu_name" and "icon" strings.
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
            public void onClick(View view) {
                showOptionsPopup();
            }
        });

        // Null or empty text leaves menuList empty. A JSONException, including one from a missing
        // field, stops the loop at that element and keeps the entries already added.
        if(list != null && !TextUtils.isEmpty(list)) {
            try {
                JSONArray jarray = new JSONArray(list);
                if (jarray != null && jarray.length() > 0) {
                    for (int i = 0; i < jarray.length(); i++) {
                        String key = jarray.getJSONObject(i).getString("key");
                        String menu_name = jarray.getJSONObject(i).getString("menu_name");
                        String icon = jarray.getJSONObject(i).getString("icon");
                        // The comparison ignores case, so "e-mall" or "E-MALL" are dropped too;
                        // the element's key becomes the id that MenuGridAdapter's click handler
                        // switches on.
                        if(menu_name != null && !menu_name.equalsIgnoreCase("E-mall")) {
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

        // Registered on the application instance rather than on this activity, so onDestroy must
        // unregister it from that same instance.
        UandMeApplication.mInstance.registerReceiver(notifyReceiver, new IntentFilter("users_count"));
        // Only a non-null saved barcode replaces barcodeResult; a fresh start leaves it null.
        if (savedInstanceState != null) {
            Barcode restoredBarcode = savedInstanceState.getParcelable("BARCODE");
            if (restoredBarcode != null) {
                barcodeResult = restoredBarcode;
            }
        }
    }

    /**
     * Refreshes the menu when a "users_count" broadcast carries a "menulist" extra. The list is
     * re-read from Util.getMenuList, not from the intent, and "E-mall" is left out as in onCreate.
     */
    BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if(intent.hasExtra("menulist")) {
                    String list = Util.getMenuList(mContext);
                    JSONArray jarray = new JSONArray(list);
                    // The list is cleared before parsing, so a failure partway leaves only the
                    // entries read so far; exceptions are caught below and the existing adapter is
                    // still notified.
                    menuList.clear();
                    if (jarray != null && jarray.length() > 0) {
                        for (int i = 0; i < jarray.length(); i++) {
                            String key = jarray.getJSONObject(i).getString("key");
                            String menu_name = jarray.getJSONObject(i).getString("menu_name");
                            String icon = jarray.getJSONObject(i).getString("icon");
                            if (menu_name == null || menu_name.equalsIgnoreCase("E-mall")) continue;
                            TeleOperators menus = new TeleOperators();
                            menus.setId(key);
                            menus.setText(menu_name);
                            menus.setImage_path(icon);
                            menuList.add(menus);
                        }
                        // A new adapter is bound only when the array has at least one element;
                        // with an empty array menuList is just cleared and the notify below makes
                        // any existing adapter show no rows.
                        listAdapter = new MenuGridAdapter(mContext, 0, menuList);
                        menu_list.setAdapter(listAdapter);
                    }
                }

            }catch (Exception e){
            }
            // listAdapter stays null until the popup or this receiver has created one, and the
            // check skips the notify in that case.
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Builds a new popup on every call and shows it below the overflow icon before wiring its rows
     * and handlers; an exception anywhere in setup is printed and the rest of setup is skipped.
     */
    private void showOptionsPopup() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) mContext)
                    .getWindowManager().getDefaultDisplay().getMetrics((metrics));
            WindowManager.LayoutParams params;
            int width;
            boolean isTablet = Util.getDevice(mContext);
            if (isTablet) {
                params = getWindow().getAttributes();
            } else {
                width = metrics.widthPixels;
            }

            LayoutInflater inflater = LayoutInflater.from(mContext);
            View contentView = inflater.inflate(
                    R.layout.activity_menubuyproduct, null);
            optionsPopupWindow = new PopupWindow(contentView,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            View menuItemView = findViewById(R.id.icon_overflow);
            optionsPopupWindow.setContentView(contentView);
            optionsPopupWindow.setTouchable(true);
            // Touches outside the popup dismiss it; inside it, the root layout's touch listener
            // below dismisses it on any touch that reaches that layout, and returns true to
            // consume it.
            optionsPopupWindow.setOutsideTouchable(true);
            if (!optionsPopupWindow.isShowing()) {
                optionsPopupWindow.showAsDropDown(menuItemView);
            }

            TextView tv_logout = (TextView) contentView.findViewById(R.id.tv_logout);
            tv_logout.setTypeface(mRegular);

            LinearLayout ll_logout = (LinearLayout) contentView.findViewById(R.id.ll_logout);

            menu_list = (ListView) contentView.findViewById(R.id.menu_list);


            RelativeLayout main_layout = (RelativeLayout)contentView.findViewById(R.id.relative_layout);
            main_layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(optionsPopupWindow != null && optionsPopupWindow.isShowing()) {
                        optionsPopupWindow.dismiss();
                    }
                    return true;
                }
            });

            // Wraps the activity's own menuList, which is what lets notifyReceiver refresh the
            // rows in place.
            listAdapter = new MenuGridAdapter(mContext, 0, menuList);
            menu_list.setAdapter(listAdapter);

            ll_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The logout row only closes this activity.
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders each TeleOperators entry as a text and icon row and routes its clicks. A null list
     * becomes an empty one for getCount and getItem; the resource id goes only to the superclass,
     * since getView inflates item_menu_buyproduct itself.
     */
    public class MenuGridAdapter extends ArrayAdapter<TeleOperators> {

        private List<TeleOperators> menus;
        private Context mContext;

        public MenuGridAdapter(Context context, int resource,
                               List<TeleOperators> objects) {
            super(context, resource, objects);
            this.menus = objects == null ? new ArrayList<TeleOperators>() : objects;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // For both adapters built in this activity, this is the size of menuList.
            return menus.size();
        }

        @Override
        public TeleOperators getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled: a view is inflated and its children cached in a ViewHolder tag
            // only when convertView is null, so the typeface is set once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menu_buyproduct, null);
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
                holder.tv_text.setTypeface(mRegular);
                holder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final TeleOperators menu = menus.get(position);
            holder.tv_text.setText(menu.getText());
            String pic = menu.getImage_path();
            // Glide is bound to this activity, so loads follow its lifecycle.
            Glide.with(Email.this).load(pic).into(holder.iv_img);

            // A new listener is attached on every bind and captures this position's entry; keys
            // are compared ignoring case. For pnp, pb, bp, dv and in, a missing buy-product user
            // ID opens WalletLogin with a type extra naming the target and keeps this activity;
            // otherwise the target opens and this activity finishes. em, mb and sc open their
            // screens without that check and finish; lp starts the scanner and keeps this
            // activity. Any other key does nothing.
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(menu.getId().equalsIgnoreCase("pnp")) {
                        if(TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent login = new Intent(mContext, WalletLogin.class);
                            login.putExtra("type","buyproduct");
                            startActivity(login);
                        }else {
                            Intent bills = new Intent(mContext, BuyProduct.class);
                            startActivity(bills);
                            finish();
                        }
                        optionsPopupWindow.dismiss();
                    }else if(menu.getId().equalsIgnoreCase("pb")) {
                        if(TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent in = new Intent(mContext, WalletLogin.class);
                            in.putExtra("type","paybills");
                            startActivity(in);
                        }else {
                            Intent bills = new Intent(mContext, PayBills.class);
                            startActivity(bills);
                            finish();
                        }
                        optionsPopupWindow.dismiss();
                    }else if(menu.getId().equalsIgnoreCase("bp")) {
                        if(TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent bank = new Intent(mContext, WalletLogin.class);
                            bank.putExtra("type","bankpayment");
                            startActivity(bank);
                        }else {
                            Intent bills = new Intent(mContext, BankPayment.class);
                            startActivity(bills);
                            finish();
                        }
                        optionsPopupWindow.dismiss();
                    }else if(menu.getId().equalsIgnoreCase("dv")) {
                        if(TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent in = new Intent(mContext, WalletLogin.class);
                            in.putExtra("type","digital_vocher");
                            startActivity(in);
                        }else {
                            Intent bills = new Intent(mContext, DigitalVoucher.class);
                            startActivity(bills);
                            finish();
                        }
                        optionsPopupWindow.dismiss();
                    }else if(menu.getId().equalsIgnoreCase("in")){
                        if(TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent in = new Intent(mContext, WalletLogin.class);
                            in.putExtra("type","insurance");
                            startActivity(in);
                        }else {
                            Intent bills = new Intent(mContext, InsuranceActivity.class);
                            startActivity(bills);
                            finish();
                        }
                        optionsPopupWindow.dismiss();
                    }else if(menu.getId().equalsIgnoreCase("em")) {
                        // Starts a fresh Email instance and finishes this one.
                        Intent email = new Intent(mContext, Email.class);
                        startActivity(email);
                        optionsPopupWindow.dismiss();
                        finish();
                    }else if(menu.getId().equalsIgnoreCase("mb")) {
                        Intent booking = new Intent(mContext, MakeBooking.class);
                        startActivity(booking);
                        finish();
                        optionsPopupWindow.dismiss();
                    }else if(menu.getId().equalsIgnoreCase("sc")) {
                        Intent sendcoin = new Intent(mContext, LetCoinWalletLogin.class);
                        startActivity(sendcoin);
                        finish();
                        optionsPopupWindow.dismiss();
                    }else if(menu.getId().equalsIgnoreCase("lp")) {
                        startScan();
                        optionsPopupWindow.dismiss();
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private ImageView iv_img;
        private TextView tv_text;
        private LinearLayout ll_main;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same application instance used in onCreate, then dismisses the
        // popup if it is still showing.
        UandMeApplication.mInstance.unregisterReceiver(notifyReceiver);
        if(optionsPopupWindow != null && optionsPopupWindow.isShowing()) {
            optionsPopupWindow.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; the popup is dismissed afterwards if still showing.
        super.onBackPressed();
        if(optionsPopupWindow != null && optionsPopupWindow.isShowing()) {
            optionsPopupWindow.dismiss();
        }
    }

    /**
     * Start the barcode scanner with the configured settings; the result
     * listener opens Transfers for a valid scanned code.
     */
    private void startScan() {
        MaterialBarcodeScanner materialBarcodeScanner = new MaterialBarcodeScannerBuilder()
                .withActivity(this)
                .withEnableAutoFocus(true)
                .withBleepEnabled(true)
                .withBackfacingCamera()
                .withCenterTracker()
                .withText("Scanning...")
                .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                    @Override
                    public void onResult(Barcode barcode) {
                        // Stored before validation, so an invalid code is still saved across
                        // recreation.
                        barcodeResult = barcode;
                        String result = barcode.rawValue;
                        // Accepted only when the raw value contains the case-sensitive substring
                        // "Everus"; the whole value goes to Transfers under the "result" extra,
                        // otherwise a toast asks for a valid code.
                        if(result.contains("Everus")) {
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
        // A null barcodeResult is stored as a null entry, which onCreate ignores on restore.
        savedInstanceState.putParcelable(BARCODE_KEY, barcodeResult);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 2 is handled here; any other code goes to the superclass. A granted
        // first result restarts the scan, while an empty or denied result shows an error dialog
        // whose OK button only closes it.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
        } else {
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
