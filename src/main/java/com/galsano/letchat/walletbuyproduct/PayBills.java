/*
 * Runs a bill-payment screen. The user picks a country, then a payee corporation fetched for that
 * country, then enters an account number, an amount and a transaction password, and
 * ProceedToPayment submits them. onCreate loads the country list (from the launching intent or a
 * saved JSON string) and the overflow menu entries, then init binds every view. Choosing a country
 * starts the operator fetch, whose result comes back through refreshTelecom; choosing an operator
 * then sets teleOperatorId, which submission requires. The payment reply updates the saved
 * balances or sends the user back to login, depending on its status. An overflow popup lists other
 * wallet screens and a QR scan, and a broadcast receiver rebuilds that menu when the saved menu
 * list changes.
 */
package com.galsano.letchat.walletbuyproduct;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.galsano.letchat.adapter.CountryAdapter;
import com.galsano.letchat.adapter.OperatorAdapter;
import com.galsano.letchat.async.TelecomInterface;
import com.galsano.letchat.async.TelecomOperators;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.imageutil.AsyncTask;
import com.galsano.letchat.model.BuyPdctCountries;
import com.galsano.letchat.model.TeleOperators;
import com.galsano.letchat.qrcode.MaterialBarcodeScanner;
import com.galsano.letchat.qrcode.MaterialBarcodeScannerBuilder;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener and as the TelecomInterface target, so the operator lists that
 * TelecomOperators fetches arrive in refreshTelecom on this instance.
 */
public class PayBills extends AppCompatActivity implements View.OnClickListener, TelecomInterface {

    private Context mContext;
    private TransparentProgressDialog dialog;
    /**
     * Holds the same object as this, so the anonymous item-click listener in showCountryDialog can
     * pass the activity to TelecomOperators as its callback.
     */
    private TelecomInterface telecomInterface;
    private EditText et_payee_accnumber, tv_amount, et_trans_pwd;
    private AppAlertDialog appAlert;
    private TextView et_country, tv_buy_product, tv_paybills, tv_paybills_corporations,
            tv_reloads_amount, tv_pw_deduct, tv_count, tv_todays_purchase, tv_purchase_count, tv_pwbal, tv_rm, tv_reloads_amount1, tv_pw_deduct1;
    private Typeface mRegular;
    private Button btn_buy_reloads;
    private TextView et_payee_corporations;
    private LinearLayout ll_home, ll_pw_value;
    private RelativeLayout icon_overflow;
    ListView lv;
    EditText et_search;
    CountryAdapter adapter;
    /**
     * Full country list. searchList holds the filtered subset, and isSearchVisible records which
     * of the two currently backs the country ListView, so a clicked position is resolved against
     * the list actually shown.
     */
    private List<BuyPdctCountries> countryList = new ArrayList<BuyPdctCountries>();
    private boolean isSearchVisible = false;
    private List<BuyPdctCountries> searchList = new ArrayList<BuyPdctCountries>();
    /**
     * Operators for the chosen country. refreshTelecom replaces the reference, and choosing a new
     * country clears it, so an operator from the previous country cannot be picked.
     */
    private List<TeleOperators> optsList = new ArrayList<TeleOperators>();
    String user_id = "", auth_key = "";
    /**
     * Empty until an operator is picked from showOperatorDialog. The submit button refuses to
     * proceed while it is empty, and every new country selection resets it.
     */
    String teleOperatorId = "";
    /**
     * country, payeeAcc, billsAmount and transactionPwd are copied from the input fields when
     * submit is tapped, and ProceedToPayment later reads them to build the request.
     */
    String country = "";
    String payeeAcc = "";
    String billsAmount = "";
    String transactionPwd = "";
    private ImageView iv_pwd;
    Bundle extras;
    /**
     * Divisor that converts a typed bill amount into the PW deduction shown live by textwatcher1;
     * it is loaded once in onCreate.
     */
    private double calAmount = 0.00;
    /**
     * Tracks whether the transaction password is currently shown as plain text; the iv_pwd click
     * flips it together with the input type and icon.
     */
    private boolean pwdVisible = false;
    /**
     * Entries for the overflow popup, filled from the saved menu JSON without the Paybills entry;
     * notifyReceiver rebuilds it in place.
     */
    private List<TeleOperators> menuList = new ArrayList<TeleOperators>();
    private ListView menu_list;
    private MenuGridAdapter listAdapter;
    private PopupWindow optionsPopupWindow;

    /**
     * Bundle key under which the last scanned barcode survives activity recreation.
     */
    public static final String BARCODE_KEY = "BARCODE";

    private Barcode barcodeResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paybills);
        mContext = this;
        telecomInterface = this;
        appAlert = new AppAlertDialog(mContext);
        mRegular = Util.getBold(mContext);
        // The saved value must parse as a double; a non-numeric string makes parseDouble throw and
        // the activity fails to start.
        calAmount = Double.parseDouble(Util.getBuyProductCalValue(mContext));
        String list = Util.getMenuList(mContext);
        // Must run after mContext and mRegular are set above, because init applies that typeface
        // to every view and reads the saved credentials through mContext.
        init();

        extras = getIntent().getExtras();

        // A list passed by the caller wins; otherwise the saved countries JSON string is parsed,
        // and an empty string leaves countryList empty.
        if (extras != null && extras.containsKey("countriesList")) {

            countryList = getIntent().getParcelableArrayListExtra("countriesList");

        } else {

            String countriesList = Util.getByproductCountriesList(mContext);

            if (!TextUtils.isEmpty(countriesList)) {

                try {
                    JSONArray jArray = new JSONArray(countriesList);
                    // Each element needs country_name, dialing_code, currency_code and image_path.
                    // A missing key throws JSONException, which ends the loop and keeps only the
                    // countries parsed before it.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jobj = jArray.getJSONObject(i);
                        String country_name = jobj.getString("country_name");
                        String dialing_code = jobj.getString("dialing_code");
                        String currency_code = jobj.getString("currency_code");
                        String image_path = jobj.getString("image_path");

                        BuyPdctCountries buyproduct_countries = new BuyPdctCountries();
                        buyproduct_countries.setCountry_name(country_name);
                        buyproduct_countries.setDialing_code(dialing_code);
                        buyproduct_countries.setCurrency_code(currency_code);
                        buyproduct_countries.setImage_path(image_path);
                        countryList.add(buyproduct_countries);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Parses the saved menu JSON into menuList. Each object must carry key, menu_name and
        // icon, or the catch stops the loop at that element.
        if (list != null && !TextUtils.isEmpty(list)) {
            try {
                JSONArray jarray = new JSONArray(list);
                if (jarray != null && jarray.length() > 0) {
                    for (int i = 0; i < jarray.length(); i++) {
                        String key = jarray.getJSONObject(i).getString("key");
                        String menu_name = jarray.getJSONObject(i).getString("menu_name");
                        String icon = jarray.getJSONObject(i).getString("icon");
                        // The Paybills entry is compared case-insensitively and skipped, so the
                        // overflow menu never offers the screen that is already open.
                        if (menu_name != null && !menu_name.equalsIgnoreCase("Paybills")) {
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

        // Registered on the application object rather than on the activity, so it must be
        // unregistered on that same object, which onDestroy does.
        UandMeApplication.mInstance.registerReceiver(notifyReceiver, new IntentFilter("users_count"));

        // Restores a barcode saved by onSaveInstanceState; a null entry leaves barcodeResult
        // unchanged.
        if (savedInstanceState != null) {
            Barcode restoredBarcode = savedInstanceState.getParcelable(BARCODE_KEY);
            if (restoredBarcode != null) {
                barcodeResult = restoredBarcode;
            }
        }

    }

    private void init() {

        tv_buy_product = (TextView) findViewById(R.id.tv_buy_product);
        tv_buy_product.setTypeface(mRegular);

        tv_paybills = (TextView) findViewById(R.id.tv_paybills);
        tv_paybills.setTypeface(mRegular);

        tv_paybills_corporations = (TextView) findViewById(R.id.tv_paybills_corporations);
        tv_paybills_corporations.setTypeface(mRegular);

        tv_pwbal = (TextView) findViewById(R.id.tv_pwbal);
        tv_pwbal.setTypeface(mRegular);

        tv_rm = (TextView) findViewById(R.id.tv_rm);
        tv_rm.setTypeface(mRegular);

        tv_reloads_amount1 = (TextView) findViewById(R.id.tv_reloads_amount1);
        tv_reloads_amount1.setTypeface(mRegular);

        tv_reloads_amount = (TextView) findViewById(R.id.tv_reloads_amount);
        tv_reloads_amount.setTypeface(mRegular);

        tv_pw_deduct1 = (TextView) findViewById(R.id.tv_pw_deduct1);
        tv_pw_deduct1.setTypeface(mRegular);

        tv_pw_deduct = (TextView) findViewById(R.id.tv_pw_deduct);
        tv_pw_deduct.setTypeface(mRegular);

        // The saved PW wallet value is shown as is in tv_count; a successful payment later
        // overwrites both the view and the saved value.
        String pw_count = Util.getBuyProductUserPwValue(mContext);

        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_count.setTypeface(mRegular);
        tv_count.setText(pw_count);

        tv_todays_purchase = (TextView) findViewById(R.id.tv_todays_purchase);
        tv_todays_purchase.setTypeface(mRegular);

        String balance = Util.getBuyProductBalance(mContext);

        tv_purchase_count = (TextView) findViewById(R.id.tv_purchase_count);
        tv_purchase_count.setTypeface(mRegular);

        // The stored purchase balance can be the literal text null, which is shown as 0 PW. Any
        // other value gets a PW suffix, so 12.5 displays as 12.5 PW.
        if (balance.equalsIgnoreCase("null")) {
            tv_purchase_count.setText("0 PW");
        } else {
            tv_purchase_count.setText(balance + " PW");
        }

        ll_pw_value = (LinearLayout) findViewById(R.id.ll_pw_value);

        et_payee_accnumber = (EditText) findViewById(R.id.et_payee_accnumber);
        et_payee_accnumber.setTypeface(mRegular);

        tv_amount = (EditText) findViewById(R.id.tv_amount);
        tv_amount.setTypeface(mRegular);
        // Attaching textwatcher1 makes the PW deduction preview follow every edit of the amount.
        tv_amount.addTextChangedListener(textwatcher1);

        et_trans_pwd = (EditText) findViewById(R.id.et_trans_pwd);
        et_trans_pwd.setTypeface(mRegular);

        btn_buy_reloads = (Button) findViewById(R.id.btn_buy_reloads);
        btn_buy_reloads.setTypeface(mRegular);
        btn_buy_reloads.setOnClickListener(this);

        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_home.setOnClickListener(this);

        et_country = (TextView) findViewById(R.id.et_desire_country);
        et_country.setTypeface(mRegular);
        et_country.setOnClickListener(this);

        et_payee_corporations = (TextView) findViewById(R.id.et_payee_corporations);
        et_payee_corporations.setTypeface(mRegular);
        et_payee_corporations.setOnClickListener(this);

        // Progress dialog shown while ProceedToPayment runs; it is not cancelable, so the user
        // cannot dismiss it before the reply arrives.
        dialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.loading));
        dialog.setCancelable(false);

        // Saved wallet credentials. They are sent with both the operator fetch and the payment
        // request, and the logout paths clear them.
        user_id = Util.getBuyProductUserID(mContext);
        auth_key = Util.getBuyProductAuth_key(mContext);

        iv_pwd = (ImageView) findViewById(R.id.iv_pwd);
        iv_pwd.setOnClickListener(this);

        icon_overflow = (RelativeLayout) findViewById(R.id.icon_overflow);
        icon_overflow.setOnClickListener(this);

    }

    /**
     * Filters the country dialog's list as the user types. It matches case-insensitively on any
     * substring of the country name and swaps the ListView's adapter accordingly.
     */
    TextWatcher textwatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Reset on every edit and set again only when at least one country matches, so the
            // flag tells the click handler whether searchList backs the rows.
            isSearchVisible = false;

            // et_search and lv exist only after showCountryDialog has bound them; before that this
            // watcher does nothing.
            if (et_search != null && countryList != null) {
                int textLength = et_search.getText().toString().trim().length();
                if (textLength > 0) {

                    if (searchList != null) {
                        searchList.clear();
                    }

                    int size = countryList.size();
                    for (int i = 0; i < size; i++) {
                        BuyPdctCountries country = countryList.get(i);
                        if (country != null) {
                            String country_name = country.getCountry_name();
                            String edSearch = et_search.getText().toString();
                            // The search text is lowercased and trimmed, and the test is contains
                            // rather than startsWith. So typing " mal" matches both Malaysia and
                            // Somalia.
                            if (country_name.toLowerCase(Locale.ENGLISH).contains(edSearch.toLowerCase(Locale.ENGLISH).trim())) {
                                searchList.add(countryList.get(i));
                                isSearchVisible = true;
                            }
                        }
                    }

                    // A new adapter is built on each edit rather than notifying the old one; an
                    // empty searchList simply shows no rows.
                    adapter = new CountryAdapter(
                            mContext, 0, searchList);
                    lv.setAdapter(adapter);

                } else {
                    // Clearing the search text restores the full list, with isSearchVisible
                    // already false from the reset above.
                    adapter = new CountryAdapter(mContext, 0, countryList);
                    lv.setAdapter(adapter);
                }
            }
        }
    };

    /**
     * Builds a fresh dialog on every call and rebinds the shared lv and et_search fields to it,
     * which the textwatcher filter depends on.
     */
    private void showCountryDialog() {

        final Dialog dialog = new Dialog(PayBills.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_main, null);
        lv = (ListView) view.findViewById(R.id.custom_list);
        LinearLayout ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        ll_search.setVisibility(View.VISIBLE);
        et_search = (EditText) view.findViewById(R.id.et_search);
        et_search.setTypeface(mRegular);
        et_search.addTextChangedListener(textwatcher);
        // Cleared here so that filter state left over from an earlier dialog cannot send clicks to
        // searchList.
        isSearchVisible = false;
        // With no countries loaded, no adapter is set and the dialog opens empty.
        if (countryList.size() > 0) {
            adapter = new CountryAdapter(mContext, 0, countryList);
            lv.setAdapter(adapter);
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long arg3) {

                dialog.dismiss();

                BuyPdctCountries item = null;

                // The position refers to whichever list the ListView currently shows, so it must
                // be looked up in that same list.
                if (isSearchVisible) {
                    item = searchList.get(pos);
                    et_country.setText(item.getCountry_name());
                } else {
                    item = countryList.get(pos);
                    et_country.setText(item.getCountry_name());
                }

                // Operators belong to the previous country, so the selection, the list and the id
                // are all cleared before the new fetch.
                et_payee_corporations.setText("");
                optsList.clear();
                teleOperatorId = "";

                if (Util.isNetworkAvailable(mContext)) {
                    // Starts the operator fetch for the chosen country name; the resulting list
                    // reaches refreshTelecom through telecomInterface.
                    new TelecomOperators(mContext, telecomInterface)
                            .execute(user_id, auth_key, item.getCountry_name(), "paybills", "paybills");
                } else {
                    // Without a network, no fetch runs and optsList stays empty, so the operator
                    // dialog will show no rows.
                    appAlert.show(Util
                            .getStringResourceByName(mContext,
                                    R.string.nointernet));

                }

                // Every field that depends on the country is cleared, and the PW preview is hidden
                // until a new amount is typed.
                et_trans_pwd.setText("");
                et_payee_accnumber.setText("");
                et_payee_corporations.setText("");
                tv_amount.setText("");
                ll_pw_value.setVisibility(View.GONE);

            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_home:
                finish();
                break;
            case R.id.icon_overflow:
                showOptionsPopup();
                break;
            case R.id.iv_pwd:
                // Switching the input type between plain text and text-password reveals or masks
                // the typed password, and the icon changes in step.
                if (pwdVisible) {
                    pwdVisible = false;
                    et_trans_pwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_pwd.setImageResource(R.drawable.view_hide);
                } else {
                    pwdVisible = true;
                    et_trans_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    iv_pwd.setImageResource(R.drawable.pwd_view);
                }
                break;
            case R.id.btn_buy_reloads:

                // Copies the field values into the fields that ProceedToPayment reads when it
                // builds the request.
                country = et_country.getText().toString();
                payeeAcc = et_payee_accnumber.getText().toString();
                billsAmount = tv_amount.getText().toString();
                transactionPwd = et_trans_pwd.getText().toString();

                // The checks run in form order and only the first missing value is reported, one
                // toast per tap. The operator is checked through teleOperatorId rather than the
                // displayed text.
                if (TextUtils.isEmpty(country)) {
                    Toast.makeText(mContext,
                            "Please select country", Toast.LENGTH_SHORT)
                            .show();
                } else if (TextUtils.isEmpty(teleOperatorId)) {
                    Toast.makeText(mContext,
                            "Please select operator", Toast.LENGTH_SHORT)
                            .show();
                } else if (TextUtils.isEmpty(payeeAcc)) {
                    Toast.makeText(mContext,
                            "Please enter payee account number", Toast.LENGTH_SHORT)
                            .show();
                } else if (TextUtils.isEmpty(billsAmount)) {
                    Toast.makeText(mContext,
                            "Please enter bills amount", Toast.LENGTH_SHORT)
                            .show();
                } else if (TextUtils.isEmpty(transactionPwd)) {
                    Toast.makeText(mContext,
                            "Please enter transaction password", Toast.LENGTH_SHORT)
                            .show();
                } else {

                    if (Util.isNetworkAvailable(mContext)) {
                        // Runs with no parameters; the request is built entirely from the fields
                        // copied above.
                        new ProceedToPayment().execute();
                    } else {
                        appAlert.show(Util
                                .getStringResourceByName(mContext,
                                        R.string.nointernet));
                    }
                }

                break;
            // This view lives in the overflow popup, whose logout row uses the activity as its
            // listener. All saved wallet values are cleared first, so later screens see no user id
            // and send the user to login.
            case R.id.ll_logout:
                Util.saveBuyProductUserID("", mContext);
                Util.saveBuyProductAuth_key("", mContext);
                Util.saveByproductCountriesList("", mContext);
                Util.saveBuyProductBalance("", mContext);
                Util.saveBuyProductUserPwValue("", mContext);
                Intent login = new Intent(mContext, WalletLogin.class);
                login.putExtra("type", "paybills");
                // Clear activities stacked above the login screen
                login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(login);
                finish();
                break;
            case R.id.et_desire_country:
                showCountryDialog();
                break;
            case R.id.et_payee_corporations:
                // Operators are fetched per country, so the picker opens only once a country has
                // been chosen.
                country = et_country.getText().toString();
                if (TextUtils.isEmpty(country)) {
                    Toast.makeText(mContext,
                            "Please select country", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    showOperatorDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lists the operators from the last fetch. If that fetch has not returned or produced nothing,
     * optsList is empty and the dialog shows no rows.
     */
    private void showOperatorDialog() {

        final Dialog dialog = new Dialog(PayBills.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_main, null);
        ListView lv = (ListView) view.findViewById(R.id.custom_list);
        if (optsList.size() > 0) {
            OperatorAdapter adapter = new OperatorAdapter(mContext, 0, optsList);
            lv.setAdapter(adapter);
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long arg3) {

                // Picking an operator stores its id for submission and clears the fields that
                // belong to the previous operator, including the PW preview.
                TeleOperators item = optsList.get(pos);
                teleOperatorId = item.getId();
                dialog.dismiss();
                et_payee_corporations.setText(item.getText());
                et_payee_accnumber.setText("");
                tv_amount.setText("");
                et_trans_pwd.setText("");
                ll_pw_value.setVisibility(View.GONE);

            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Callback from TelecomOperators. The list reference is stored as given, and an empty country
     * code clears the country field, so submission is blocked until a country is chosen again.
     */
    @Override
    public void refreshTelecom(List<TeleOperators> opList, String countrycode) {

        optsList = opList;

        if (TextUtils.isEmpty(countrycode)) {
            et_country.setText("");
        }

    }

    /**
     * Sends the payment request in doInBackground with the progress dialog shown, then interprets
     * the JSON reply in onPostExecute, where it updates views, saved balances or the login state.
     */
    class ProceedToPayment extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (dialog != null) {
                dialog.show();
            }

        }

        @Override
        protected String doInBackground(String... params) {

            String response = "";

            try {

                // The request carries the credentials, the tab name paybills, the country, the
                // operator id as product_id, the payee account as paybill_number, the amount as
                // reload_amount and the transaction password.
                JSONObject obj = new JSONObject();

                obj.put("user_id", user_id);
                obj.put("auth_key", auth_key);
                obj.put("currenttab", "paybills");
                obj.put("reload_country", country);
                obj.put("product_id", teleOperatorId);
                obj.put("paybill_number", payeeAcc);
                obj.put("reload_amount", billsAmount);
                obj.put("transaction_password", transactionPwd);

                // If building the JSON throws, response stays empty, and onPostExecute then does
                // nothing beyond dismissing the dialog.
                response = MethodHelper.getServiceResponse_ClientMsgs_buyproduct(obj, "app-proceed-to-payment");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog is dismissed before the reply is parsed, so it closes even when the reply
            // is empty or malformed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (result != null && !TextUtils.isEmpty(result)) {

                try {

                    JSONObject oject = new JSONObject(result);
                    String status = "";
                    String msg = "";

                    // A reply without a status key produces no visible result; message is optional
                    // and defaults to empty text.
                    if (oject.has("status")) {

                        status = oject.getString("status");

                        if (oject.has("message")) {
                            msg = oject.getString("message");
                        }

                        // On success, the wallet balance and today's purchase balance are each
                        // updated only when present, in both the views and saved storage.
                        if (status.equalsIgnoreCase("success")) {

                            if (oject.has("wallet_balance")) {

                                String wallet_bal = oject.getString("wallet_balance");

                                tv_count.setText(wallet_bal);

                                Util.saveBuyProductUserPwValue(wallet_bal,
                                        mContext);

                            }

                            if (oject.has("today_purchase")) {

                                // today_purchase must be an object with a balance field; otherwise
                                // the JSONException ends handling before the form is reset.
                                String purchase_bal = oject.getJSONObject("today_purchase").getString("balance");

                                tv_purchase_count.setText(purchase_bal + " PW");
                                Util.saveBuyProductBalance(purchase_bal, mContext);

                            }

                            // After a successful payment the form returns to its empty state,
                            // including the country, so the next payment starts from country
                            // selection.
                            et_country.setText("");
                            et_payee_corporations.setText("");
                            et_trans_pwd.setText("");
                            et_payee_accnumber.setText("");
                            tv_amount.setText("");
                            ll_pw_value.setVisibility(View.GONE);

                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
                                    .show();

                        } else if (status.equalsIgnoreCase("error")) {

                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
                                    .show();

                        } else if (status.equalsIgnoreCase("failure")) {

                            // failure shows the same message as error, but with a long toast.
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG)
                                    .show();

                        } else if (status.equalsIgnoreCase("auth_fail")) {

                            // Only the exact message unauthorized request, compared
                            // case-insensitively, triggers the logout; any other auth_fail message
                            // shows nothing.
                            if (msg.equalsIgnoreCase("unauthorized request")) {
                                Util.saveBuyProductUserID("", mContext);
                                Util.saveBuyProductAuth_key("", mContext);
                                Util.saveByproductCountriesList("", mContext);
                                Util.saveBuyProductBalance("", mContext);
                                Util.saveBuyProductUserPwValue("", mContext);

                                Intent log = new Intent(mContext,
                                        WalletLogin.class);
                                log.putExtra("type", "paybills");
                                startActivity(log);
                                finish();
                                Toast.makeText(mContext,
                                        "Your session expired", Toast.LENGTH_SHORT)
                                        .show();
                            }

                        } else if (status.equalsIgnoreCase("session_expire")) {

                            // The same logout sequence as auth_fail, gated on the message Session
                            // Expired, compared case-insensitively.
                            if (msg.equalsIgnoreCase("Session Expired")) {
                                Util.saveBuyProductUserID("", mContext);
                                Util.saveBuyProductAuth_key("", mContext);
                                Util.saveByproductCountriesList("", mContext);
                                Util.saveBuyProductBalance("", mContext);
                                Util.saveBuyProductUserPwValue("", mContext);

                                Intent log = new Intent(mContext,
                                        WalletLogin.class);
                                log.putExtra("type", "paybills");
                                startActivity(log);
                                finish();
                                Toast.makeText(mContext,
                                        "Your session expired", Toast.LENGTH_SHORT)
                                        .show();
                            }

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Previews the PW that the typed amount will deduct, showing both the amount and the deduction
     * under ll_pw_value.
     */
    TextWatcher textwatcher1 = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

            // Clearing the amount does nothing here, so the preview keeps its last values until
            // the amount field is cleared elsewhere.
            if (s.length() > 0) {

                ll_pw_value.setVisibility(View.VISIBLE);
                Double reload_amount;
                try {
                    // Text that does not parse, such as a lone dot, returns early and leaves the
                    // previous preview on screen.
                    reload_amount = Double.parseDouble(s.toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // Double division: an amount of 50 with calAmount 2.5 shows 20.0. A calAmount of 0
                // yields Infinity rather than throwing.
                Double amt = reload_amount / calAmount;
                ll_pw_value.setVisibility(View.VISIBLE);
                tv_reloads_amount1.setVisibility(View.VISIBLE);
                tv_pw_deduct1.setVisibility(View.VISIBLE);
                // Double.toString formats the parsed value, so typing 50 displays 50.0.
                tv_reloads_amount.setText(reload_amount.toString());
                tv_pw_deduct.setText(amt.toString());

            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    /**
     * Inflates a new menu popup anchored below the overflow icon on every call; any exception is
     * printed and swallowed.
     */
    private void showOptionsPopup() {
        try {
            // initialize a pop up window type
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);
            boolean isTablet = Util.getDevice(mContext);
            if (isTablet) {
                getWindow().getAttributes();
            } else {
                int widthPixels = metrics.widthPixels;
            }
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);

            View contentView = layoutInflater.inflate(
                    R.layout.activity_menubuyproduct, null);

            optionsPopupWindow = new PopupWindow(contentView,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            View menuItemView = findViewById(R.id.icon_overflow);

            optionsPopupWindow.setContentView(contentView);

            optionsPopupWindow.setTouchable(true);
            // Touches outside the popup dismiss it.
            optionsPopupWindow.setOutsideTouchable(true);
            if (!optionsPopupWindow.isShowing()) {
                optionsPopupWindow.showAsDropDown(menuItemView);
            }

            TextView tv_logout = (TextView) contentView.findViewById(R.id.tv_logout);
            tv_logout.setTypeface(mRegular);
            LinearLayout ll_logout = (LinearLayout) contentView
                    .findViewById(R.id.ll_logout);
            menu_list = (ListView) contentView.findViewById(R.id.menu_list);

            RelativeLayout main_layout = (RelativeLayout) contentView
                    .findViewById(R.id.relative_layout);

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

            // The adapter wraps the shared menuList, and menu_list is kept in a field, so
            // notifyReceiver can refresh the open menu.
            listAdapter = new MenuGridAdapter(mContext, 0, menuList);
            menu_list.setAdapter(listAdapter);

            // Here this is the activity, so the logout tap is handled by the ll_logout case in
            // onClick.
            ll_logout.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives users_count broadcasts sent through the application object and refreshes the
     * overflow menu from saved storage.
     */
    BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                // Rebuilds the menu only when the broadcast carries "menulist". As in the startup
                // load, "Paybills" is left out, and the catch drops any failure silently.
                if (intent.hasExtra("menulist")) {

                    String list = Util.getMenuList(mContext);

                    // The menu is read from saved storage rather than from the intent; the extra
                    // only signals that the saved list changed.
                    JSONArray jarray = new JSONArray(list);
                    menuList.clear();
                    if (jarray != null && jarray.length() > 0) {
                        for (int i = 0; i < jarray.length(); i++) {
                            String key = jarray.getJSONObject(i).getString("key");
                            String menu_name = jarray.getJSONObject(i).getString("menu_name");
                            String icon = jarray.getJSONObject(i).getString("icon");
                            if (menu_name == null || menu_name.equalsIgnoreCase("Paybills")) continue;
                            TeleOperators menus = new TeleOperators();
                            menus.setId(key);
                            menus.setText(menu_name);
                            menus.setImage_path(icon);
                            menuList.add(menus);
                        }

                        listAdapter = new MenuGridAdapter(mContext, 0, menuList);
                        // menu_list belongs to the most recently opened popup, so the rebuilt
                        // adapter is attached there.
                        menu_list.setAdapter(listAdapter);
                    }

                }

            } catch (Exception e) {
            }
            // The notification runs even when the broadcast had no menulist extra, redrawing the
            // current adapter.
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made on the application object in onCreate.
        UandMeApplication.mInstance.unregisterReceiver(notifyReceiver);

        // A popup still showing after the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (optionsPopupWindow != null && optionsPopupWindow.isShowing()) {
            optionsPopupWindow.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (optionsPopupWindow != null && optionsPopupWindow.isShowing()) {
            optionsPopupWindow.dismiss();
        }
    }

    /**
     * Caches one menu row's views in the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {

        private ImageView iv_img;
        private TextView tv_text;
        private LinearLayout ll_main;

    }

    /**
     * Overflow menu rows. A row tap routes by the entry's id to another screen, to the login
     * screen first when no wallet user id is saved, or to the QR scanner.
     */
    public class MenuGridAdapter extends ArrayAdapter<TeleOperators> {
        private Context mContext;
        private List<TeleOperators> menus;

        public MenuGridAdapter(Context context, int resource,
                               List<TeleOperators> objects) {
            super(context, resource, objects);
            // A null list is replaced with an empty one, so getCount and getItem never dereference
            // null.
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
            final TeleOperators menu;
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_menu_buyproduct, null);
                holder.iv_img = (ImageView) convertView
                        .findViewById(R.id.iv_img);
                holder.tv_text = (TextView) convertView
                        .findViewById(R.id.tv_text);
                holder.tv_text.setTypeface(mRegular);
                holder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            menu = menus.get(position);

            holder.tv_text.setText(menu.getText());
            String pic = menu.getImage_path();
            // The icon loads only when a path is present; otherwise a recycled row can keep its
            // previous image.
            if (pic != null) {

                Glide.with(PayBills.this).load(pic).into(holder.iv_img);

            }

            holder.ll_main.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Ids are compared case-insensitively. An id matching no branch does nothing
                    // and leaves the popup open.
                    if (menu.getId().equalsIgnoreCase("pnp")) {

                        // Without a saved user id, the login screen opens with a type extra naming
                        // the target and this screen stays. Otherwise the target opens and this
                        // screen finishes.
                        if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent login = new Intent(mContext, WalletLogin.class);
                            login.putExtra("type", "buyproduct");
                            startActivity(login);
                        } else {
                            Intent bills = new Intent(mContext, BuyProduct.class);
                            startActivity(bills);
                            finish();
                        }

                        optionsPopupWindow.dismiss();

                    } else if (menu.getId().equalsIgnoreCase("pb")) {

                        if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent in = new Intent(mContext, WalletLogin.class);
                            in.putExtra("type", "paybills");
                            startActivity(in);
                        } else {
                            // pb reopens this same screen as a fresh instance and finishes the
                            // current one.
                            Intent bills = new Intent(mContext, PayBills.class);
                            startActivity(bills);
                            finish();
                        }

                        optionsPopupWindow.dismiss();

                    } else if (menu.getId().equalsIgnoreCase("bp")) {

                        if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent bank = new Intent(mContext, WalletLogin.class);
                            bank.putExtra("type", "bankpayment");
                            startActivity(bank);
                        } else {
                            Intent bills = new Intent(mContext, BankPayment.class);
                            startActivity(bills);
                            finish();
                        }

                        optionsPopupWindow.dismiss();

                    } else if (menu.getId().equalsIgnoreCase("dv")) {

                        if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent in = new Intent(mContext, WalletLogin.class);
                            in.putExtra("type", "digital_vocher");
                            startActivity(in);
                        } else {
                            Intent bills = new Intent(mContext, DigitalVoucher.class);
                            startActivity(bills);
                            finish();
                        }

                        optionsPopupWindow.dismiss();

                    } else if (menu.getId().equalsIgnoreCase("in")) {

                        if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent in = new Intent(mContext, WalletLogin.class);
                            in.putExtra("type", "insurance");
                            startActivity(in);
                        } else {
                            Intent bills = new Intent(mContext, InsuranceActivity.class);
                            startActivity(bills);
                            finish();
                        }

                        optionsPopupWindow.dismiss();

                    } else if (menu.getId().equalsIgnoreCase("em")) {

                        // The em, mb and sc entries open their screens without checking for a
                        // saved user id.
                        Intent email = new Intent(mContext, Email.class);
                        startActivity(email);
                        optionsPopupWindow.dismiss();
                        finish();

                    } else if (menu.getId().equalsIgnoreCase("mb")) {

                        Intent booking = new Intent(mContext, MakeBooking.class);
                        startActivity(booking);
                        finish();
                        optionsPopupWindow.dismiss();

                    } else if (menu.getId().equalsIgnoreCase("sc")) {

                        Intent sendcoin = new Intent(mContext, LetCoinWalletLogin.class);
                        startActivity(sendcoin);
                        finish();
                        optionsPopupWindow.dismiss();

                    } else if (menu.getId().equalsIgnoreCase("lp")) {

                        // lp starts the QR scan and keeps this screen open for the result.
                        startScan();
                        optionsPopupWindow.dismiss();

                    }

                }
            });

            return convertView;
        }
    }

    /**
     * Configures the scanner with autofocus, a bleep, the back camera and a centre tracker. The
     * result listener forwards an accepted code to Transfers.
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
                        // Stored so that onSaveInstanceState keeps the last scan across
                        // recreation.
                        barcodeResult = barcode;
                        String result = barcode.rawValue;
                        // The check is case-sensitive. A raw value containing the marker text is
                        // passed unchanged to Transfers as the result extra; any other code only
                        // shows a toast.
                        if (result.contains("Everus")) {

                            Intent i = new Intent(mContext, Transfers.class);
                            i.putExtra("result", result);
                            startActivity(i);
                        } else {
                            Toast.makeText(mContext, "Please scan valid QR code.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .build();
        materialBarcodeScanner.startScan();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // barcodeResult may still be null; onCreate checks for null when restoring it.
        outState.putParcelable(BARCODE_KEY, barcodeResult);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Request code 2 retries the scan when permission was granted and shows an error dialog
        // otherwise; every other code goes to the superclass.
        switch (requestCode) {
            case 2: {
                // An empty grantResults array means the request was interrupted, and it is handled
                // the same way as a denial.
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                } else {
                    DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    };
                    new AlertDialog.Builder(mContext)
                            .setTitle("Error")
                            .setMessage(R.string.no_camera_permission)
                            .setPositiveButton(android.R.string.ok, buttonListener)
                            .show();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

}
