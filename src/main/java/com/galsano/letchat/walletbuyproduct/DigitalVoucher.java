/*
 * Runs the digital voucher purchase screen: the user picks a country, then an operator, enters a
 * payee and a mobile number, asks the server for denominations, picks one from a grid and pays
 * with a transaction password. Countries come from an intent extra or from stored JSON. Operators
 * arrive through the TelecomInterface callback refreshTelecom, and denominations and the payment
 * go through two AsyncTask subclasses that share one progress dialog. The fields teleOperatorId,
 * currency_code, selectedAmount and denominationId carry each step's choice to the next, and
 * picking a new country or operator resets the later steps. An overflow popup built from a stored
 * menu JSON lets the user switch screens, log out or start a QR scan. Server replies that report a
 * failed or expired session clear the stored wallet session and send the user to WalletLogin.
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
import android.support.annotation.LayoutRes;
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
import com.galsano.letchat.customviews.ExpandableHeightGridView;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.imageutil.AsyncTask;
import com.galsano.letchat.model.BuyPdctCountries;
import com.galsano.letchat.model.Denominations;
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
 * Every view registered with setOnClickListener(this) in init, plus the popup's logout row, lands
 * in the single onClick switch keyed by view id. TelecomInterface lets the TelecomOperators task
 * hand its operator list back through refreshTelecom.
 */
public class DigitalVoucher extends AppCompatActivity implements View.OnClickListener, TelecomInterface {

    private TextView tv_digital_voucher, tv_purchase_count, reloads_amount, tv_confirm, tv_pw_deduct, tv_count, tv_pwbal,
            tv_todays_purchase, tv_reloads_amount1, tv_pw_deduct1, tv_digital_voucher_corporations, tv_payee_corporation,
            tv_country;
    private ImageView iv_pwd;
    private Typeface mRegular;
    /**
     * Set to this activity in onCreate, before init runs, because init and both adapters read it.
     */
    private Context mContext;
    private LinearLayout ll_home, ll_pwd, ll_payee_operator, ll_country, ll_grid_reloads, ll_pw_value;
    /**
     * Holds this activity. It is passed to each TelecomOperators task so the operator result comes
     * back into refreshTelecom.
     */
    private TelecomInterface telecomInterface;
    private ExpandableHeightGridView grid_View;
    private TextView tv_reloads_amount;
    private Button btn_paynow;
    private TransparentProgressDialog dialog;
    private EditText et_mobilenumber, et_trans_pwd, et_country_code;
    /**
     * The full country list behind the country dialog. onCreate either replaces it with the list
     * passed in the intent or fills it from stored JSON.
     */
    List<BuyPdctCountries> countryList = new ArrayList<>();
    CountryAdapter adapter;
    private DenominationAdapter denominationsAdapter;
    /**
     * The one list that both DenominationAdapter and the grid click handler index. It is cleared
     * before every denomination request and after a successful payment, so positions in the grid
     * always match it.
     */
    private List<Denominations> denominationsList = new ArrayList<>();
    private AppAlertDialog appAlert;
    /**
     * True only while a non-empty search filter is active. The country click handler uses it to
     * decide whether a tapped position refers to searchList or to countryList.
     */
    private boolean isSearchVisible = false;
    private List<BuyPdctCountries> searchList = new ArrayList<>();
    /**
     * The operators for the currently chosen country. It is replaced wholesale by refreshTelecom
     * and cleared whenever a new country is picked.
     */
    private List<TeleOperators> optsList = new ArrayList<>();
    /**
     * user_id and auth_key are sent with every request. teleOperatorId stays empty until an
     * operator is chosen, and both Confirm and Pay refuse to continue while it is empty.
     * currency_code comes from the chosen country and is prefixed to every amount shown.
     */
    String user_id = "", auth_key = "", teleOperatorId = "", currency_code = "";
    /**
     * selectedAmount and denominationId are set only by a tap in the denomination grid.
     * selectedAmount also decides which grid cell is drawn as selected, and Pay refuses to
     * continue while it is empty.
     */
    private String selectedAmount = "", denominationId = "", country = "", payeeAcc = "", mobile_no = "", transactionPwd = "";
    private boolean pwdVisible = false;
    private RelativeLayout icon_overflow;
    private ListView menu_list;
    MenuGridAdapter listAdapter;
    EditText et_search;
    private PopupWindow optionsPopupWindow;
    ListView lv;
    private Barcode barcodeResult;
    /**
     * Popup menu entries parsed from the stored menu JSON. The entry named "Digital Voucher" is
     * left out, so the popup never offers the screen already open.
     */
    private List<TeleOperators> menuList = new ArrayList<>();
    /**
     * Bundle key used to keep the last scanned barcode across activity recreation.
     */
    public static final String BARCODE_KEY = "BARCODE";
    Bundle extras;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_voucher);
        mContext = this;
        telecomInterface = this;
        // The typeface is loaded before init() because init applies it to the views right away.
        mRegular = Util.getBold(mContext);
        // The menu JSON is read here but parsed only after the country list is built.
        String list = Util.getMenuList(mContext);
        init();

        extras = getIntent().getExtras();
        // A country list passed by the caller takes priority, which spares a second parse of the
        // stored JSON.
        if (extras != null && extras.containsKey("countriesList")) {
            countryList = getIntent().getParcelableArrayListExtra("countriesList");
        } else {
            // Fallback when no list was passed in. Each array entry must have country_name,
            // dialing_code, currency_code and image_path. A missing key throws JSONException,
            // which stops the loop and keeps the countries already added.
            String countriesList = Util.getByproductCountriesList(mContext);
            if (!TextUtils.isEmpty(countriesList)) {
                try {
                    JSONArray jArray = new JSONArray(countriesList);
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

        // Each menu entry needs key, menu_name and icon. The key later selects the target screen
        // in MenuGridAdapter, and icon is the image path loaded by Glide.
        if (list!=null && !TextUtils.isEmpty(list)) {
            try {
                JSONArray jarray = new JSONArray(list);
                if (jarray != null && jarray.length() > 0) {
                    for (int i = 0; i < jarray.length(); i++) {
                        String key = jarray.getJSONObject(i).getString("key");
                        String menu_name = jarray.getJSONObject(i).getString("menu_name");
                        String icon = jarray.getJSONObject(i).getString("icon");
                        // Case-insensitive, so "digital voucher" is skipped as well.
                        if(menu_name!=null && !menu_name.equalsIgnoreCase("Digital Voucher")){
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

        // The receiver is registered on the application instance rather than on this activity, so
        // it stays active until onDestroy unregisters it. The two calls must stay paired.
        UandMeApplication.mInstance.registerReceiver(notifyReceiver, new IntentFilter("users_count"));
        if (savedInstanceState != null) {
            // Restores the barcode kept by onSaveInstanceState. A null value leaves barcodeResult
            // unset.
            Barcode restoredBarcode = savedInstanceState.getParcelable(BARCODE_KEY);
            if (restoredBarcode != null) {
                barcodeResult = restoredBarcode;
            }
        }
    }

    /**
     * Binds the layout views and wires their click listeners. It must run after setContentView and
     * after mRegular is set, because each text view gets that typeface here.
     */
    private void init() {
        appAlert = new AppAlertDialog(this);
        tv_digital_voucher = (TextView) findViewById(R.id.tv_digital_voucher);
        tv_digital_voucher.setTypeface(mRegular);
        tv_digital_voucher_corporations = (TextView) findViewById(R.id.tv_digital_voucher_corporations);
        tv_digital_voucher_corporations.setTypeface(mRegular);
        tv_payee_corporation = (TextView) findViewById(R.id.tv_payee_corporation);
        tv_payee_corporation.setTypeface(mRegular);

        tv_pwbal = (TextView) findViewById(R.id.tv_pwbal);
        tv_pwbal.setTypeface(mRegular);
        tv_country = (TextView) findViewById(R.id.tv_country);
        tv_country.setTypeface(mRegular);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setTypeface(mRegular);
        tv_confirm.setOnClickListener(this);

        // tv_count starts from the stored PW value. ProceedToPayment replaces both the view and
        // the stored value with the wallet_balance the server returns.
        String count = Util.getBuyProductUserPwValue(mContext);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_count.setTypeface(mRegular);
        tv_count.setText(count);

        tv_todays_purchase = (TextView) findViewById(R.id.tv_todays_purchase);
        tv_todays_purchase.setTypeface(mRegular);
        String balance = Util.getBuyProductBalance(mContext);
        tv_purchase_count = (TextView) findViewById(R.id.tv_purchase_count);
        tv_purchase_count.setTypeface(mRegular);
        // The stored balance can be the literal text "null", which is shown as "0 PW". Any other
        // value is shown with " PW" appended, so "25" becomes "25 PW".
        if (balance.equalsIgnoreCase("null"))
            tv_purchase_count.setText("0 PW");
        else
            tv_purchase_count.setText(balance + " PW");

        reloads_amount = (TextView) findViewById(R.id.reloads_amount);
        reloads_amount.setTypeface(mRegular);
        tv_reloads_amount1 = (TextView) findViewById(R.id.tv_reloads_amount1);
        tv_reloads_amount1.setTypeface(mRegular);
        tv_pw_deduct1 = (TextView) findViewById(R.id.tv_pw_deduct1);
        tv_pw_deduct1.setTypeface(mRegular);

        grid_View = (ExpandableHeightGridView) findViewById(R.id.grid_View);
        grid_View.setExpanded(true);
        ll_grid_reloads = (LinearLayout) findViewById(R.id.ll_grid_reloads);
        tv_reloads_amount = (TextView) findViewById(R.id.tv_reloads_amount);
        tv_reloads_amount.setTypeface(mRegular);
        tv_pw_deduct = (TextView) findViewById(R.id.tv_pw_deduct);
        tv_pw_deduct.setTypeface(mRegular);
        ll_pw_value = (LinearLayout) findViewById(R.id.ll_pw_value);

        ll_country = (LinearLayout) findViewById(R.id.ll_country);
        ll_country.setOnClickListener(this);

        ll_payee_operator = (LinearLayout) findViewById(R.id.ll_payee_operator);
        ll_payee_operator.setOnClickListener(this);

        et_country_code = (EditText) findViewById(R.id.et_country_code);
        et_country_code.setTypeface(mRegular);

        et_mobilenumber = (EditText) findViewById(R.id.et_mobilenumber);
        et_mobilenumber.setTypeface(mRegular);

        et_trans_pwd = (EditText) findViewById(R.id.et_trans_pwd);
        et_trans_pwd.setTypeface(mRegular);
        ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);

        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_home.setOnClickListener(this);

        btn_paynow = (Button) findViewById(R.id.btn_paynow);
        btn_paynow.setOnClickListener(this);

        // One shared progress dialog that cannot be cancelled. GetDenominations and
        // ProceedToPayment both show it in onPreExecute and dismiss it in onPostExecute.
        dialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.loading));
        dialog.setCancelable(false);

        // The stored wallet credentials are read once here. A logout or an expired session clears
        // the stored values and leaves this screen.
        user_id = Util.getBuyProductUserID(mContext);
        auth_key = Util.getBuyProductAuth_key(mContext);

        iv_pwd = (ImageView) findViewById(R.id.iv_pwd);
        iv_pwd.setOnClickListener(this);

        icon_overflow = (RelativeLayout) findViewById(R.id.icon_overflow);
        icon_overflow.setOnClickListener(this);
    }

    /**
     * Builds a fresh dialog with a searchable country list on each call. A tap fills the country,
     * currency and code fields, clears every later step and starts loading the operators for the
     * new country.
     */
    private void showCountryDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View convertView = getLayoutInflater().inflate(R.layout.dialog_main, null);
        lv = (ListView) convertView.findViewById(R.id.custom_list);
        LinearLayout ll_search = (LinearLayout) convertView.findViewById(R.id.ll_search);
        ll_search.setVisibility(View.VISIBLE);
        et_search = (EditText) convertView.findViewById(R.id.et_search);
        et_search.setTypeface(mRegular);
        et_search.addTextChangedListener(textwatcher);
        // A new dialog starts unfiltered, so tapped positions must first map to countryList.
        isSearchVisible = false;

        // With an empty country list no adapter is set, so the dialog shows only the search box.
        if (countryList.size() > 0) {
            adapter = new CountryAdapter(mContext, 0, countryList);
            lv.setAdapter(adapter);
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    dialog.dismiss();
                    BuyPdctCountries item;
                    // A filtered list shows searchList. Taking the item from countryList here
                    // would select the wrong country, because filtered positions differ from
                    // full-list positions.
                    if (isSearchVisible) {
                        item = searchList.get(position);
                        tv_country.setText(item.getCountry_name());

                    } else {
                        item = countryList.get(position);
                        tv_country.setText(item.getCountry_name());
                    }
                    et_country_code.setText(item.getDialing_code());
                    currency_code = item.getCurrency_code();
                    // Operators belong to a country, so the old operator name, the operator list
                    // and teleOperatorId are dropped before the new country's operators arrive.
                    tv_payee_corporation.setText("");

                    optsList.clear();
                    teleOperatorId = "";

                    if (Util.isNetworkAvailable(mContext)) {
                        // Passes the credentials, the chosen country name and two fixed strings to
                        // the task. The task reports back through telecomInterface, which is
                        // refreshTelecom on this activity.
                        new TelecomOperators(mContext, telecomInterface).execute(new String[]{user_id, auth_key, item.getCountry_name(), "digital_voucher", "digital_vocher"});
                    } else {
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                    }

                    // Returns the form to its first step. The country code set a few lines above
                    // is cleared here as well, and refreshTelecom fills it in again when the
                    // operator request returns a non-empty code.
                    et_trans_pwd.setText("");
                    et_mobilenumber.setText("");
                    et_country_code.setText("");
                    tv_payee_corporation.setText("");

                    // Hides the denomination grid, password row, Pay button and PW summary, and
                    // shows Confirm again, so a new denomination fetch is needed before paying.
                    ll_grid_reloads.setVisibility(View.GONE);
                    ll_pwd.setVisibility(View.GONE);
                    btn_paynow.setVisibility(View.GONE);
                    ll_pw_value.setVisibility(View.GONE);
                    tv_confirm.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setContentView(convertView);
        dialog.show();
    }

    /**
     * Filters the country dialog as the user types. It rebuilds the adapter over searchList, or
     * back over the full countryList once the box is empty.
     */
    private TextWatcher textwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Reset first. It becomes true only if at least one country matches below.
                isSearchVisible = false;
                if (et_search != null && countryList != null) {
                    // Only the trimmed length decides whether to filter, so a box holding only
                    // spaces shows the full list.
                    int textLength = et_search.getText().toString().trim().length();
                    if (textLength > 0) {
                        if (searchList != null)
                            searchList.clear();
                        for (int i = 0; i < countryList.size(); i++) {
                            BuyPdctCountries country = countryList.get(i);
                            if (country != null) {
                                String name = country.getCountry_name();
                                String edSearch = et_search.getText().toString();
                                // A case-insensitive substring match using an English locale.
                                // Typing "ind" keeps "India" and "Indonesia" but not "Sweden".
                                // When nothing matches, searchList is empty, isSearchVisible stays
                                // false and the dialog shows no rows, so no tap can happen.
                                if (name.toLowerCase(Locale.ENGLISH).contains(edSearch.toLowerCase(Locale.ENGLISH).trim())) {
                                    searchList.add(countryList.get(i));
                                    isSearchVisible = true;
                                }
                            }
                        }

                        // A new adapter is built on every keystroke, not refreshed in place. That
                        // is why the click handler reads whichever list matches isSearchVisible.
                        adapter = new CountryAdapter(mContext, 0, searchList);
                        lv.setAdapter(adapter);
                    } else {
                        // Search cleared: show the full list again so positions match countryList
                        adapter = new CountryAdapter(mContext, 0, countryList);
                        lv.setAdapter(adapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Central click handler for the back row, overflow icon, password eye icon, logout row,
     * country and operator pickers, Confirm and Pay.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home:
                finish();
                break;

            case R.id.icon_overflow:
                showOptionsPopup();
                break;

            // Toggles the password field between plain text and masked text and swaps the eye icon
            // to match. pwdVisible records which state is showing.
            case R.id.iv_pwd:
                if (!pwdVisible) {
                    pwdVisible = true;
                    et_trans_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    iv_pwd.setImageResource(R.drawable.pwd_view);
                } else {
                    pwdVisible = false;
                    et_trans_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_pwd.setImageResource(R.drawable.view_hide);
                }
                break;

            // Logging out clears the stored user id, auth key, country list, balance and PW value.
            // It then opens WalletLogin with the "digital_vocher" type and CLEAR_TOP, and finishes
            // this screen.
            case R.id.ll_logout:
                Util.saveBuyProductUserID("", mContext);
                Util.saveBuyProductAuth_key("", mContext);

                Util.saveByproductCountriesList("", mContext);

                Util.saveBuyProductBalance("", mContext);
                Util.saveBuyProductUserPwValue("", mContext);

                Intent login = new Intent(mContext, WalletLogin.class);
                login.putExtra("type", "digital_vocher");
                login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(login);
                finish();
                break;

            case R.id.ll_country:
                showCountryDialog();
                break;

            // The operator list depends on the country, so the picker opens only after a country
            // is shown.
            case R.id.ll_payee_operator:
                country = tv_country.getText().toString();
                if (TextUtils.isEmpty(country)) {
                    Toast.makeText(mContext, "Please select country", Toast.LENGTH_SHORT).show();
                } else {
                    showOperatorDialog();
                }
                break;

            // Starts step two. The previous amount choice and the denomination rows are dropped
            // first, so the new response does not add to old rows. The checks run in order, and
            // only the first missing field is reported.
            case R.id.tv_confirm:
                country = tv_country.getText().toString();
                payeeAcc = tv_payee_corporation.getText().toString();
                mobile_no = et_mobilenumber.getText().toString();
                selectedAmount = "";
                denominationsList.clear();
                if (TextUtils.isEmpty(country)) {
                    Toast.makeText(mContext, "Please select country", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(teleOperatorId)) {
                    Toast.makeText(mContext, "Please select operator", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(payeeAcc)) {
                    Toast.makeText(mContext, "Please enter payee account number", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mobile_no)) {
                    Toast.makeText(mContext, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                } else {
                    if (Util.isNetworkAvailable(mContext)) {
                        new GetDenominations().execute();
                    } else {
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                    }
                }
                break;

            // Repeats Confirm's checks and also requires a denomination and a transaction
            // password. selectedAmount is set only by a tap in the grid, so Pay cannot succeed
            // until GetDenominations has loaded and a cell was chosen.
            case R.id.btn_paynow:
                country = tv_country.getText().toString();
                payeeAcc = tv_payee_corporation.getText().toString();
                mobile_no = et_mobilenumber.getText().toString();
                transactionPwd = et_trans_pwd.getText().toString();
                if (TextUtils.isEmpty(country)) {
                    Toast.makeText(mContext, "Please select country", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(teleOperatorId)) {
                    Toast.makeText(mContext, "Please select operator", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(payeeAcc)) {
                    Toast.makeText(mContext, "Please enter payee account number", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mobile_no)) {
                    Toast.makeText(mContext, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(selectedAmount)) {
                    Toast.makeText(mContext, "Please select reloads amount", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(transactionPwd)) {
                    Toast.makeText(mContext, "Please enter transaction password", Toast.LENGTH_SHORT).show();
                } else {
                    if (Util.isNetworkAvailable(mContext)) {
                        new ProceedToPayment().execute();
                    } else {
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                    }
                }
                break;
        }
    }

    /**
     * Shows optsList in a fresh dialog. If the list is still empty, because the operator request
     * has not returned or returned nothing, the dialog opens with no rows.
     */
    private void showOperatorDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View convertView = getLayoutInflater().inflate(R.layout.dialog_main, null);
        ListView lv = (ListView) convertView.findViewById(R.id.custom_list);
        if (optsList.size() > 0) {
            OperatorAdapter adapter = new OperatorAdapter(mContext, 0, optsList);
            lv.setAdapter(adapter);
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter was built over optsList, so the tapped position indexes that same
                // list.
                TeleOperators item = optsList.get(position);
                teleOperatorId = item.getId();

                dialog.dismiss();
                tv_payee_corporation.setText(item.getText());
                et_trans_pwd.setText("");
                et_mobilenumber.setText("");

                // A new operator invalidates any denominations already loaded, so the form returns
                // to the Confirm step.
                denominationsList.clear();
                ll_grid_reloads.setVisibility(View.GONE);
                ll_pwd.setVisibility(View.GONE);
                btn_paynow.setVisibility(View.GONE);
                ll_pw_value.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.VISIBLE);
            }
        });
        dialog.setContentView(convertView);
        dialog.show();
    }

    /**
     * Called by TelecomOperators with that country's operators. The list reference is stored as it
     * is. An empty country code clears the chosen country, so the user must pick one again before
     * the operator picker opens.
     */
    @Override
    public void refreshTelecom(List<TeleOperators> opList, String countrycode) {
        optsList = opList;
        if (!TextUtils.isEmpty(countrycode)) {
            et_country_code.setText(countrycode);
        } else {
            tv_country.setText("");
        }
    }

    /**
     * Grid adapter for denominations. Each cell shows the currency code and the amount and is
     * highlighted when its amount equals selectedAmount. It also installs the grid's item click
     * handler that records the choice.
     */
    public class DenominationAdapter extends ArrayAdapter<Denominations> {
        private List<Denominations> denomi;
        private Context mContext;

        public DenominationAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Denominations> objects2) {
            super(context, resource, objects2);
            // A null list falls back to an empty one, so getCount and getView can index denomi
            // without a null check.
            this.denomi = objects2 == null ? new ArrayList<Denominations>() : objects2;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return denomi.size();
        }

        @Nullable
        @Override
        public Denominations getItem(int position) {
            return denomi.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // The usual holder pattern: a recycled cell reuses its tagged holder instead of
            // looking up the three views again.
            DenominationAdapter.ViewHolder2 holder2;
            if (convertView == null) {
                holder2 = new DenominationAdapter.ViewHolder2();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_denominations, null);
                holder2.iv_cdenominations = (ImageView) convertView.findViewById(R.id.iv_cdenominations);
                holder2.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
                holder2.ll_denomination = (LinearLayout) convertView.findViewById(R.id.ll_denomination);
                convertView.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }

            final Denominations denominationsValue = denomi.get(position);
            // With currency_code "USD" and an rm of "10", the cell reads "USD 10".
            holder2.tv_amount.setText(currency_code + " " + denominationsValue.getRm());
            // The comparison ignores case. Any cell whose rm equals selectedAmount is drawn as
            // selected, so two rows with the same amount would both be highlighted.
            if (denomi.get(position).getRm().equalsIgnoreCase(selectedAmount)) {
                holder2.iv_cdenominations.setBackgroundResource(R.drawable.radio_btn_select);
                holder2.ll_denomination.setBackgroundResource(R.drawable.activity_denomination_select);
            } else {
                holder2.iv_cdenominations.setBackgroundResource(R.drawable.radio_btn);
                holder2.ll_denomination.setBackgroundResource(R.drawable.activity_wallet_selector);
            }

            // The grid click handler indexes denominationsList, which is the same list this
            // adapter was built over in GetDenominations, so grid positions match.
            grid_View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Denominations item = denominationsList.get(position);
                    selectedAmount = item.getRm();
                    denominationId = item.getId();
                    // Redrawing makes getView move the highlight to the newly chosen amount.
                    denominationsAdapter.notifyDataSetChanged();

                    // Reveals the PW summary, password row and Pay button only after an amount is
                    // chosen.
                    ll_pw_value.setVisibility(View.VISIBLE);
                    tv_reloads_amount1.setVisibility(View.VISIBLE);
                    tv_pw_deduct1.setVisibility(View.VISIBLE);
                    ll_pwd.setVisibility(View.VISIBLE);
                    btn_paynow.setVisibility(View.VISIBLE);
                    // These two views are what ProceedToPayment sends. reload_amount carries the
                    // shown text with its currency prefix, and reload_pv_value carries the item's
                    // PW value.
                    tv_reloads_amount.setText(currency_code + " " + item.getRm());
                    tv_pw_deduct.setText(item.getPw());
                }
            });
            return convertView;
        }

        private class ViewHolder2 {
            private ImageView iv_cdenominations;
            private TextView tv_amount;
            private LinearLayout ll_denomination;
        }
    }

    /**
     * List adapter for the overflow popup. Each row shows a menu entry's name and icon, and its
     * click opens the screen tied to the entry's key.
     */
    public class MenuGridAdapter extends ArrayAdapter<TeleOperators> {
        private List<TeleOperators> menus;
        private Context mContext;

        public MenuGridAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<TeleOperators> objects) {
            super(context, resource, objects);
            this.menus = objects == null ? new ArrayList<TeleOperators>() : objects;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return menus.size();
        }

        @Nullable
        @Override
        public TeleOperators getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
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
            // The icon is loaded only when a path exists. With no path, a recycled row keeps
            // whatever image it showed before.
            if (pic != null) {
                Glide.with(DigitalVoucher.this)
                        .load(pic)
                        .into(holder.iv_img);
            }
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keys pnp, pb, bp, dv and in need a stored wallet user id. Without one,
                    // WalletLogin opens with a matching type extra and this screen stays. With
                    // one, the target screen opens and this one finishes. Each branch then
                    // dismisses the popup.
                    if (menu.getId().equalsIgnoreCase("pnp")) {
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
                        Intent email = new Intent(mContext, Email.class);
                        startActivity(email);
                        finish();
                        optionsPopupWindow.dismiss();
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
                        startScan();
                        optionsPopupWindow.dismiss();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Rebuilds the popup menu when a "users_count" broadcast carries a menulist extra. The stored
     * menu JSON is parsed again with the same "Digital Voucher" exclusion, and the popup list is
     * reset. Any exception, such as a missing key, is swallowed.
     */
    private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.hasExtra("menulist")) {
                    String list = Util.getMenuList(mContext);
                    JSONArray jarray = new JSONArray(list);
                    // Clearing before the loop replaces the old entries instead of adding to them.
                    menuList.clear();
                    if (jarray != null && jarray.length() > 0) {
                        for (int i = 0; i < jarray.length(); i++) {
                            String key = jarray.getJSONObject(i).getString("key");
                            String menu_name = jarray.getJSONObject(i).getString("menu_name");
                            String icon = jarray.getJSONObject(i).getString("icon");
                            if (menu_name == null || menu_name.equalsIgnoreCase("Digital Voucher")) continue;
                            TeleOperators menus = new TeleOperators();
                            menus.setId(key);
                            menus.setText(menu_name);
                            menus.setImage_path(icon);
                            menuList.add(menus);
                        }
                        // This reuses menu_list, which is assigned only when the popup has been
                        // shown.
                        listAdapter = new MenuGridAdapter(mContext, 0, menuList);
                        menu_list.setAdapter(listAdapter);
                    }
                }
            } catch (Exception e) {
            }
            // Runs even when no menulist extra was present, so any received broadcast refreshes an
            // existing adapter.
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Inflates the overflow menu into a new PopupWindow anchored below the overflow icon. It fills
     * the list from menuList and routes the logout row to onClick. Errors are caught and only
     * logged.
     */
    private void showOptionsPopup() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            boolean isTablet = Util.getDevice(mContext);
            if (isTablet) {
                getWindow().getAttributes();
            } else {
                int widthPixels = metrics.widthPixels;
            }
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_menubuyproduct, null);
            // A new popup is created on each call and kept in optionsPopupWindow. onDestroy,
            // onBackPressed and the menu clicks rely on that field to dismiss it.
            optionsPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View menuItemView = findViewById(R.id.icon_overflow);
            optionsPopupWindow.setContentView(contentView);
            optionsPopupWindow.setTouchable(true);
            optionsPopupWindow.setOutsideTouchable(true);
            // A window created just above is never showing yet, so this check always passes here.
            if (!optionsPopupWindow.isShowing()) {
                optionsPopupWindow.showAsDropDown(menuItemView);
            }
            TextView tv_logout = (TextView) contentView.findViewById(R.id.tv_logout);
            tv_logout.setTypeface(mRegular);
            LinearLayout ll_logout = (LinearLayout) contentView.findViewById(R.id.ll_logout);
            menu_list = (ListView) contentView.findViewById(R.id.menu_list);

            RelativeLayout main_layout = (RelativeLayout) contentView.findViewById(R.id.relative_layout);
            // A touch anywhere on the popup's root layout closes it. Returning true consumes the
            // touch.
            main_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (optionsPopupWindow != null) {
                        if (optionsPopupWindow.isShowing()) {
                            optionsPopupWindow.dismiss();
                        }
                    }
                    return true;
                }
            });
            listAdapter = new MenuGridAdapter(mContext, 0, menuList);
            menu_list.setAdapter(listAdapter);
            // The logout row reports to this activity, and onClick handles it under ll_logout.
            ll_logout.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the receiver registered in onCreate and closes a popup that is still open, so it
     * does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UandMeApplication.mInstance.unregisterReceiver(notifyReceiver);
        if (optionsPopupWindow != null) {
            if (optionsPopupWindow.isShowing()) {
                optionsPopupWindow.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The popup is dismissed after the default back handling runs.
        super.onBackPressed();
        if (optionsPopupWindow != null) {
            if (optionsPopupWindow.isShowing()) {
                optionsPopupWindow.dismiss();
            }
        }
    }

    /**
     * Fetches the denominations for the chosen operator and country. On success it fills
     * denominationsList, shows the grid and hides Confirm. On a failed or expired session it
     * clears the stored session and opens WalletLogin.
     */
    class GetDenominations extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null)
                dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            JSONObject obj = new JSONObject();
            try {
                obj.put("user_id", user_id);
                obj.put("auth_key", auth_key);
                obj.put("telcos_id", teleOperatorId);
                // The country is read from the view at request time rather than from the country
                // field saved in onClick.
                obj.put("reload_country", tv_country.getText().toString());

                obj.put("currenttab", "digital_voucher");

                // Sends the payload to the "app-get-denominations" endpoint through the shared
                // helper. A JSONException while building the payload leaves the response empty,
                // and onPostExecute then does nothing.
                response = MethodHelper.getServiceResponse_ClientMsgs_buyproduct(obj, "app-get-denominations");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null)
                dialog.dismiss();
            // An empty response does nothing after the dialog closes. The user stays on the
            // Confirm step.
            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.has("status")) {
                        String status = jobj.getString("status");
                        String msg = "";
                        if (jobj.has("message")) {
                            msg = jobj.getString("message");
                        }
                        if (status.equalsIgnoreCase("success")) {
                            if (jobj.has("denominations")) {
                                JSONArray jArray = jobj.getJSONArray("denominations");
                                for (int j = 0; j < jArray.length(); j++) {
                                    JSONObject object = jArray.getJSONObject(j);
                                    String id = object.getString("id");
                                    String pid = object.getString("pid");
                                    String rm = object.getString("rm");
                                    // The server names this value "pv". It is stored with setPw
                                    // and later shown as the PW to deduct.
                                    String pw = object.getString("pv");
                                    String tto_id = object.getString("tto_id");
                                    Denominations denominations = new Denominations();
                                    denominations.setId(id);
                                    denominations.setPid(pid);
                                    denominations.setRm(rm);
                                    denominations.setPw(pw);
                                    denominations.setTto_id(tto_id);
                                    denominationsList.add(denominations);
                                }

                                // Rows are appended to denominationsList, which the Confirm click
                                // cleared beforehand. An empty result hides the grid but still
                                // hides Confirm below.
                                if (denominationsList.size() > 0) {
                                    ll_grid_reloads.setVisibility(View.VISIBLE);
                                    denominationsAdapter = new DenominationAdapter(mContext, 0, denominationsList);
                                    grid_View.setAdapter(denominationsAdapter);
                                } else {
                                    ll_grid_reloads.setVisibility(View.GONE);
                                }
                            }
                            // Hidden on any success, even one without a denominations key. Picking
                            // another country or operator brings Confirm back.
                            tv_confirm.setVisibility(View.GONE);
                        } else if (status.equalsIgnoreCase("failure")) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("auth_fail")) {
                            if (msg.equalsIgnoreCase("unauthorized request")) {
                                Util.saveBuyProductUserID("", mContext);
                                Util.saveBuyProductAuth_key("", mContext);

                                Util.saveByproductCountriesList("", mContext);

                                Util.saveBuyProductBalance("", mContext);
                                Util.saveBuyProductUserPwValue("", mContext);

                                Intent log = new Intent(mContext, WalletLogin.class);
                                log.putExtra("type", "digital_vocher");
                                startActivity(log);
                                finish();
                                Toast.makeText(mContext, "Your session expired", Toast.LENGTH_SHORT).show();
                            }
                        } else if (status.equalsIgnoreCase("session_expire")) {
                            if (msg.equalsIgnoreCase("Session Expired")) {
                                Util.saveBuyProductUserID("", mContext);
                                Util.saveBuyProductAuth_key("", mContext);

                                Util.saveByproductCountriesList("", mContext);

                                Util.saveBuyProductBalance("", mContext);
                                Util.saveBuyProductUserPwValue("", mContext);

                                Intent log = new Intent(mContext, WalletLogin.class);
                                log.putExtra("type", "digital_vocher");
                                startActivity(log);
                                finish();
                                Toast.makeText(mContext, "Your session expired", Toast.LENGTH_SHORT).show();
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
     * Submits the payment for the chosen denomination. On success it stores and shows the new
     * wallet balance and today's purchase, then returns the form to its first step. Error replies
     * show a toast, and session failures log the user out the same way GetDenominations does.
     */
    class ProceedToPayment extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null)
                dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            // Both values are taken from the shown text. With currency_code "USD" and an rm of
            // "10", amount is "USD 10", while pw_value is the bare PW figure.
            String pw_value = tv_pw_deduct.getText().toString();
            String amount = tv_reloads_amount.getText().toString();

            try {
                JSONObject obj = new JSONObject();
                obj.put("user_id", user_id);
                obj.put("auth_key", auth_key);

                obj.put("currenttab", "digital_voucher");
                obj.put("reload_country", tv_country.getText().toString());
                obj.put("product_id", teleOperatorId);
                // Both keys carry the same mobile number field.
                obj.put("reload_number", et_mobilenumber.getText().toString());
                obj.put("digital_voucher_number", et_mobilenumber.getText().toString());
                obj.put("reload_pv_value", pw_value);
                obj.put("reload_amount", amount);
                obj.put("transaction_password", et_trans_pwd.getText().toString());
                // The id recorded by the last grid tap, matching the amount the user picked.
                obj.put("denominations_id", denominationId);

                // Sends the payload to the "app-proceed-to-payment" endpoint through the same
                // helper as the denomination request.
                response = MethodHelper.getServiceResponse_ClientMsgs_buyproduct(obj, "app-proceed-to-payment");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject oject = new JSONObject(result);
                    if (oject.has("status")) {
                        String status = oject.getString("status");
                        // The message key is read with getString, so a reply without it throws
                        // JSONException. That exception is caught below, and nothing is shown.
                        String msg = oject.getString("message");
                        if (status.equalsIgnoreCase("success")) {
                            // The new wallet balance replaces both the shown count and the stored
                            // PW value that init reads on the next launch.
                            if (oject.has("wallet_balance")) {
                                String wallet_bal = oject.getString("wallet_balance");
                                tv_count.setText(wallet_bal);
                                Util.saveBuyProductUserPwValue(wallet_bal, mContext);
                            }

                            // today_purchase must be an object with a balance key. The value gets
                            // " PW" appended for display and is stored for init to read.
                            if (oject.has("today_purchase")) {
                                String purchase_bal = oject.getJSONObject("today_purchase").getString("balance");
                                tv_purchase_count.setText(purchase_bal + " PW");
                                Util.saveBuyProductBalance(purchase_bal, mContext);
                            }

                            // After a successful payment every choice is cleared, so the next
                            // purchase starts again from country selection.
                            tv_country.setText("");
                            tv_payee_corporation.setText("");
                            et_trans_pwd.setText("");
                            et_mobilenumber.setText("");
                            et_country_code.setText("");

                            denominationsList.clear();

                            selectedAmount = "";
                            ll_grid_reloads.setVisibility(View.GONE);
                            ll_pwd.setVisibility(View.GONE);
                            btn_paynow.setVisibility(View.GONE);
                            ll_pw_value.setVisibility(View.GONE);
                            tv_confirm.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("error")) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("failure")) {
                            // Failures use a long toast. Errors and successes use a short one.
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        } else if (status.equalsIgnoreCase("auth_fail")) {
                            if (msg.equalsIgnoreCase("unauthorized request")) {
                                Util.saveBuyProductUserID("", mContext);
                                Util.saveBuyProductAuth_key("", mContext);

                                Util.saveByproductCountriesList("", mContext);

                                Util.saveBuyProductBalance("", mContext);
                                Util.saveBuyProductUserPwValue("", mContext);

                                Intent log = new Intent(mContext, WalletLogin.class);
                                log.putExtra("type", "digital_vocher");
                                startActivity(log);
                                finish();
                                Toast.makeText(mContext, "Your session expired", Toast.LENGTH_SHORT).show();
                            }
                        } else if (status.equalsIgnoreCase("session_expire")) {
                            if (msg.equalsIgnoreCase("Session Expired")) {
                                Util.saveBuyProductUserID("", mContext);
                                Util.saveBuyProductAuth_key("", mContext);

                                Util.saveByproductCountriesList("", mContext);

                                Util.saveBuyProductBalance("", mContext);
                                Util.saveBuyProductUserPwValue("", mContext);

                                Intent log = new Intent(mContext, WalletLogin.class);
                                log.putExtra("type", "digital_vocher");
                                startActivity(log);
                                finish();
                                Toast.makeText(mContext, "Your session expired", Toast.LENGTH_SHORT).show();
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
     * Holds the three row views for MenuGridAdapter. It is stored in each row's tag so recycled
     * rows skip the lookups.
     */
    private static class ViewHolder {
        private ImageView iv_img;
        private TextView tv_text;
        private LinearLayout ll_main;
    }

    /**
     * Builds a scanner on this activity using the back camera, autofocus, a beep and a center
     * tracker, then starts it. A result whose raw value contains a fixed marker substring opens
     * Transfers with that value, and any other result shows a toast.
     */
    private void startScan() {
        final MaterialBarcodeScanner materialBarcodeScanner = new MaterialBarcodeScannerBuilder()
                .withActivity(this)
                .withEnableAutoFocus(true)
                .withBleepEnabled(true)
                .withBackfacingCamera()
                .withCenterTracker()
                .withText("Scanning...")
                .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                    @Override
                    public void onResult(Barcode barcode) {
                        // Kept so onSaveInstanceState can save it and onCreate can restore it.
                        barcodeResult = barcode;
                        String result = barcode.rawValue;
                        // A plain substring test, so any raw value that contains the marker
                        // anywhere is accepted.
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
    public void onSaveInstanceState(Bundle outState) {
        // Saved before super so the barcode survives recreation. onCreate reads it back under
        // BARCODE_KEY.
        outState.putParcelable(BARCODE_KEY, barcodeResult);
        super.onSaveInstanceState(outState);
    }

    /**
     * For request code 2, a granted first permission restarts the scan. A denied or empty result
     * shows an alert with the camera permission message. Other codes go to the default handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                } else {
                    DialogInterface.OnClickListener buttonListener =
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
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
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
