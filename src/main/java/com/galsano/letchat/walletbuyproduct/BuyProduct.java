/*
 * Runs the screen for buying mobile reloads and bill payments with a stored wallet session. The
 * user picks the prepaid or postpaid tab and then a country from a searchable dialog. The country
 * pick starts TelecomOperators, whose result comes back through refreshTelecom into optsList for
 * the operator dialog. Confirming runs GetDenominations to fill a grid; picking a denomination, or
 * typing an amount for Malaysia postpaid, reveals the password field and the buy button, which
 * runs ProceedToPayment. Fields such as type, teleOperatorId, denominationId, selectedAmount,
 * country_code and indonesiaSelected carry each step's choice to the next. An overflow popup lists
 * menu entries parsed from stored JSON and refreshed by a broadcast receiver, and one entry starts
 * a QR scan.
 */
package com.galsano.letchat.walletbuyproduct;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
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
 * Implements TelecomInterface so that this activity receives the operator list in refreshTelecom,
 * and implements View.OnClickListener so that one switch in onClick serves most buttons, including
 * the logout row inside the popup.
 */
public class BuyProduct extends AppCompatActivity implements View.OnClickListener, TelecomInterface {
    private Context mContext;
    private ListView menu_list;
    private AppAlertDialog appAlert;
    /**
     * Holds this activity as a TelecomInterface so it can be passed to TelecomOperators from
     * inside the country list's anonymous click listener, where this would refer to the listener.
     */
    private TelecomInterface telecomInterface;
    EditText et_search;
    CountryAdapter adapter;
    OperatorAdapter adapter1;
    ListView lv;
    private Typeface mRegular;
    private LinearLayout ll_launcher, ll_pw_value, ll_amount, ll_meter, ll_home, ll_transaction_pwd, ll_grid_reloads;
    private RelativeLayout icon_overflow;
    private Button btn_buy_reloads;
    private TextView tv_buy_product, tv_mobile_prepaid_postpaid, tv_reload_paybills, tv_pwbal, tv_count, tv_reloads_amount1, tv_reloads_amount,
            tv_todays_purchase, tv_prepaid_topup, tv_purchase_count, tv_postpaid_bills, tv_pw_deduct, tv_pw_deduct1, reload_amount;
    private TextView iv_confirm;
    private TextView et_country, et_operator;
    private ImageView iv_arrow, iv_confirm_amount, iv_pwd;
    private EditText et_country_code, et_amountr, et_mobilenumber, et_trans_pwd, et_meternumber;
    private TransparentProgressDialog dialog;
    /**
     * pw_balance and balance are read from storage in init and are rewritten in storage when a
     * payment succeeds; balance starts as an empty string until then.
     */
    private String pw_balance, balance = "";
    /**
     * countryList is filled once in onCreate and is only read afterwards; searchList is rebuilt by
     * the search watcher, and isSearchVisible tells the item click which of the two lists the
     * clicked position refers to.
     */
    private List<BuyPdctCountries> countryList = new ArrayList<>();
    private List<BuyPdctCountries> searchList = new ArrayList<>();
    private boolean prePaid = false, postPaid = false;
    /**
     * Sent as currenttab in both requests and passed to TelecomOperators; only the two tab
     * listeners change it, and its value also decides which meter-number key the payment request
     * uses.
     */
    private String type = "prepaid";
    private List<TeleOperators> optsList = new ArrayList<>();
    private List<Denominations> denominationsList = new ArrayList<>();
    String user_id = "", auth_key = "";
    /**
     * Holds the rm value of the chosen denomination; an empty string means none is chosen.
     * DenominationAdapter compares it with each row to draw the highlight, and it is cleared on
     * confirm and after a successful payment.
     */
    private String selectedAmount = "";
    /**
     * indonesiaSelected is set by the operator dialog and decides whether the meter field is shown
     * and whether a meter number key goes into the requests.
     */
    private boolean indonesiaSelected = false, isSearchVisible = false;
    /**
     * teleOperatorId comes from the operator pick, denominationId from the grid pick, and
     * currency_code from the country pick; currency_code prefixes the amounts shown in the grid
     * and in the summary.
     */
    String teleOperatorId = "", denominationId = "", country = "", operator = "", mobileno = "",
            transactionPwd = "", currency_code = "";
    /**
     * Filled only by refreshTelecom and sent as country_code in the payment request; a country
     * whose callback brought no code leaves the previous value in place.
     */
    private String country_code = "";
    /**
     * Divisor that turns a typed reload amount into a PW value in textwatcher1; it is parsed from
     * a stored string in onCreate, so a non-numeric stored value throws NumberFormatException
     * there.
     */
    private double calAmount = 0;
    BuyPdctCountries countries;
    TeleOperators opt;
    Denominations denominations;
    /**
     * Holds the body of the latest denominations request; each GetDenominations run replaces it.
     */
    private JSONObject obj;
    /**
     * Created anew on each showOptionsPopup call; menu row clicks, onDestroy and onBackPressed
     * dismiss it when it is showing.
     */
    private PopupWindow optionsPopupWindow;
    private DenominationAdapter denominationsAdapter;
    ExpandableHeightGridView grid_View;
    private MenuGridAdapter listAdapter;
    boolean pwdVisible = false;
    /**
     * Menu entries shared by the popup adapter and the broadcast receiver; both rebuild adapters
     * over this same list object.
     */
    private List<TeleOperators> menuList = new ArrayList<>();
    Bundle extras;
    /**
     * Bundle key under which the last scanned barcode is saved and restored.
     */
    public static final String BARCODE_KEY = "BARCODE";
    /**
     * Last barcode returned by the scanner; it survives recreation through onSaveInstanceState and
     * the restore at the end of onCreate.
     */
    private Barcode barcodeResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyproduct);
        mContext = this;
        appAlert = new AppAlertDialog(mContext);
        telecomInterface = this;
        // Parsed before anything else, so a stored value that is not a number stops onCreate here
        // before any view is bound.
        calAmount = Double.parseDouble(Util.getBuyProductCalValue(mContext));
        mRegular = Util.getBold(mContext);
        // Any non-null extras bundle takes the first branch, even one without a countriesList
        // entry, and the stored JSON list is then not read at all.
        extras = getIntent().getExtras();
        if (extras != null) {
            countryList = getIntent().getParcelableArrayListExtra("countriesList");
        } else {
            // Fallback when no extras came: the stored countries JSON must be an array of objects,
            // each with country_name, dialing_code, currency_code and image_path as strings.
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
                    // getString throws on a missing key, so parsing stops at the first incomplete
                    // object; the countries added before it stay in countryList.
                    e.printStackTrace();
                }
            }
        }
        user_id = Util.getBuyProductUserID(mContext);
        auth_key = Util.getBuyProductAuth_key(mContext);
        opt = new TeleOperators();
        denominations = new Denominations();
        String list = Util.getMenuList(mContext);
        // init must run after mContext and mRegular are set, because it reads storage through
        // mContext and applies mRegular to every view it binds.
        init();
        if (list != null && !TextUtils.isEmpty(list)) {
            try {
                JSONArray jarray = new JSONArray(list);
                if (jarray != null && jarray.length() > 0) {
                    for (int i = 0; i < jarray.length(); i++) {
                        String key = jarray.getJSONObject(i).getString("key");
                        String menu_name = jarray.getJSONObject(i).getString("menu_name");
                        String icon = jarray.getJSONObject(i).getString("icon");
                        // Entries named Prepaid / Postpaid or Mobile, compared without case, are
                        // kept out of the overflow menu; every other entry keeps its key, name and
                        // icon as id, text and image path.
                        if (menu_name != null && !(menu_name.equalsIgnoreCase("Prepaid / Postpaid"))
                                && !(menu_name.equalsIgnoreCase("Mobile"))) {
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
        // Registered on the application instance for the users_count action, so it outlives this
        // activity unless onDestroy unregisters it, which it does.
        UandMeApplication.mInstance.registerReceiver(notifyReceiver, new IntentFilter("users_count"));
        // Restores the barcode saved by onSaveInstanceState; a null parcel leaves barcodeResult as
        // it is.
        if (savedInstanceState != null) {
            Barcode restoredBarcode = savedInstanceState.getParcelable(BARCODE_KEY);
            if (restoredBarcode != null) {
                barcodeResult = restoredBarcode;
            }
        }
    }

    private void init() {
        // One progress dialog is shared by both network tasks; it cannot be cancelled, so the user
        // waits until onPostExecute dismisses it.
        dialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.loading));
        dialog.setCancelable(false);
        tv_buy_product = (TextView) findViewById(R.id.tv_buy_product);
        tv_buy_product.setTypeface(mRegular);
        tv_mobile_prepaid_postpaid = (TextView) findViewById(R.id.tv_mobile_prepaid_postpaid);
        tv_mobile_prepaid_postpaid.setTypeface(mRegular);
        tv_reload_paybills = (TextView) findViewById(R.id.tv_reload_paybills);
        tv_reload_paybills.setTypeface(mRegular);
        tv_pwbal = (TextView) findViewById(R.id.tv_pwbal);
        tv_pwbal.setTypeface(mRegular);
        pw_balance = Util.getBuyProductUserPwValue(mContext);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_count.setTypeface(mRegular);
        // Shows the stored PW balance as it is; ProceedToPayment replaces it with wallet_balance
        // on success.
        tv_count.setText(pw_balance);
        tv_todays_purchase = (TextView) findViewById(R.id.tv_todays_purchase);
        tv_todays_purchase.setTypeface(mRegular);
        balance = Util.getBuyProductBalance(mContext);
        tv_purchase_count = (TextView) findViewById(R.id.tv_purchase_count);
        tv_purchase_count.setTypeface(mRegular);
        // A stored value equal to the text null, in any case, is shown as 0 PW; any other value,
        // including an empty string, gets the PW suffix.
        if (balance.equalsIgnoreCase("null")) {
            tv_purchase_count.setText("0 PW");
        } else {
            tv_purchase_count.setText(balance + " PW");
        }
        iv_pwd = (ImageView) findViewById(R.id.iv_pwd);
        iv_pwd.setOnClickListener(this);
        tv_prepaid_topup = (TextView) findViewById(R.id.tv_prepaid_topup);
        tv_prepaid_topup.setTypeface(mRegular);
        tv_reloads_amount1 = (TextView) findViewById(R.id.tv_reloads_amount1);
        tv_reloads_amount1.setTypeface(mRegular);
        tv_pw_deduct1 = (TextView) findViewById(R.id.tv_pw_deduct1);
        tv_pw_deduct1.setTypeface(mRegular);
        grid_View = (ExpandableHeightGridView) findViewById(R.id.grid_View);
        grid_View.setExpanded(true);
        ll_grid_reloads = (LinearLayout) findViewById(R.id.ll_grid_reloads);
        tv_postpaid_bills = (TextView) findViewById(R.id.tv_postpaid_bills);
        tv_postpaid_bills.setTypeface(mRegular);
        ll_transaction_pwd = (LinearLayout) findViewById(R.id.ll_transaction_pwd);
        // Switching to prepaid clears every field chosen so far and hides everything after the
        // confirm step, so no denomination or amount from the other tab can be paid. The listener
        // uses views bound further down in init, which works because it only runs on a click after
        // init has finished.
        tv_prepaid_topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "prepaid";
                tv_prepaid_topup.setBackgroundResource(R.drawable.prepaid_topup);
                tv_prepaid_topup.setTextColor(getResources().getColor(R.color.white));
                tv_postpaid_bills.setBackgroundResource(R.drawable.postpaid_topup);
                tv_postpaid_bills.setTextColor(getResources().getColor(R.color.black));
                et_country.setText("");
                et_operator.setText("");
                iv_confirm.setVisibility(View.VISIBLE);
                et_country_code.setText("");
                et_mobilenumber.setText("");
                et_trans_pwd.setText("");
                ll_amount.setVisibility(View.GONE);
                ll_grid_reloads.setVisibility(View.GONE);
                ll_pw_value.setVisibility(View.GONE);
                ll_transaction_pwd.setVisibility(View.GONE);
                btn_buy_reloads.setVisibility(View.GONE);
            }
        });
        // Same reset for the postpaid tab, which also clears the typed amount; that empty text
        // reaches textwatcher1, whose length check then skips it.
        tv_postpaid_bills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "postpaid";
                tv_postpaid_bills.setBackgroundResource(R.drawable.prepaid_topup);
                tv_postpaid_bills.setTextColor(getResources().getColor(R.color.white));
                tv_prepaid_topup.setBackgroundResource(R.drawable.postpaid_topup);
                tv_prepaid_topup.setTextColor(getResources().getColor(R.color.black));
                et_country.setText("");
                et_operator.setText("");
                et_country_code.setText("");
                iv_confirm.setVisibility(View.VISIBLE);
                et_mobilenumber.setText("");
                et_trans_pwd.setText("");
                et_amountr.setText("");
                ll_amount.setVisibility(View.GONE);
                ll_grid_reloads.setVisibility(View.GONE);
                ll_pw_value.setVisibility(View.GONE);
                ll_transaction_pwd.setVisibility(View.GONE);
                btn_buy_reloads.setVisibility(View.GONE);
            }
        });
        tv_reloads_amount = (TextView) findViewById(R.id.tv_reloads_amount);
        tv_reloads_amount.setTypeface(mRegular);
        reload_amount = (TextView) findViewById(R.id.reload_amount);
        reload_amount.setTypeface(mRegular);
        tv_pw_deduct = (TextView) findViewById(R.id.tv_pw_deduct);
        tv_pw_deduct.setTypeface(mRegular);
        iv_confirm = (TextView) findViewById(R.id.iv_confirm);
        iv_confirm.setTypeface(mRegular);
        iv_confirm.setOnClickListener(this);
        et_country = (TextView) findViewById(R.id.et_country);
        et_country.setTypeface(mRegular);
        et_country.setOnClickListener(this);
        et_operator = (TextView) findViewById(R.id.et_operator);
        et_operator.setTypeface(mRegular);
        et_operator.setOnClickListener(this);
        et_country_code = (EditText) findViewById(R.id.et_country_code);
        et_country_code.setTypeface(mRegular);
        et_amountr = (EditText) findViewById(R.id.et_amountr);
        et_amountr.setTypeface(mRegular);
        // textwatcher1 turns every edit of the typed amount into a PW value and reveals the
        // payment controls.
        et_amountr.addTextChangedListener(textwatcher1);
        et_mobilenumber = (EditText) findViewById(R.id.et_mobilenumber);
        et_mobilenumber.setTypeface(mRegular);
        et_trans_pwd = (EditText) findViewById(R.id.et_trans_pwd);
        et_trans_pwd.setTypeface(mRegular);
        ll_meter = (LinearLayout) findViewById(R.id.ll_meter);
        ll_amount = (LinearLayout) findViewById(R.id.ll_amount);
        iv_confirm_amount = (ImageView) findViewById(R.id.iv_confirm_amount);
        iv_confirm_amount.setOnClickListener(this);
        // Starts hidden; no code in this activity shows it again.
        iv_confirm_amount.setVisibility(View.GONE);
        et_meternumber = (EditText) findViewById(R.id.et_meternumber);
        et_meternumber.setTypeface(mRegular);
        btn_buy_reloads = (Button) findViewById(R.id.btn_buy_reloads);
        btn_buy_reloads.setTypeface(mRegular);
        btn_buy_reloads.setOnClickListener(this);
        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_home.setOnClickListener(this);
        ll_pw_value = (LinearLayout) findViewById(R.id.ll_pw_value);
        ll_launcher = (LinearLayout) findViewById(R.id.ll_launcher);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        iv_arrow.setOnClickListener(this);
        icon_overflow = (RelativeLayout) findViewById(R.id.icon_overflow);
        icon_overflow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; the ll_logout case is reached from the popup row, because
        // showOptionsPopup registers this activity as that row's listener.
        switch (view.getId()) {
            case R.id.ll_home:
                finish();
                break;
            case R.id.icon_overflow:
                showOptionsPopup();
                break;
            case R.id.iv_pwd:
                // Toggles the transaction password between plain text and the password variation
                // and swaps the eye icon to match; pwdVisible remembers the current state.
                if (!pwdVisible) {
                    pwdVisible = true;
                    et_trans_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    iv_pwd.setImageResource(R.drawable.pwd_view);
                } else {
                    pwdVisible = false;
                    et_trans_pwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_pwd.setImageResource(R.drawable.view_hide);
                }
                break;
            case R.id.et_country:
                showCountryDialog();
                break;
            case R.id.et_operator:
                // The operator dialog requires a country in the text field; the operators
                // themselves come from refreshTelecom, so a dialog opened before that callback has
                // no rows.
                country = et_country.getText().toString();
                if (TextUtils.isEmpty(country)) {
                    Toast.makeText(mContext, "Please select country", Toast.LENGTH_SHORT).show();
                } else {
                    showOperatorDialog();
                }
                break;
            case R.id.iv_confirm:
                country = et_country.getText().toString();
                operator = et_operator.getText().toString();
                mobileno = et_mobilenumber.getText().toString();
                // Clears the previous denominations, selection and password before validating, so
                // even a rejected confirm leaves no amount chosen.
                denominationsList.clear();
                selectedAmount = "";
                et_trans_pwd.setText("");
                // Checks country, operator and mobile number in that order and toasts only the
                // first one missing; with all three present and a network, GetDenominations
                // starts.
                if (TextUtils.isEmpty(country)) {
                    Toast.makeText(mContext, "Please select country", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(operator)) {
                    Toast.makeText(mContext, "Please select operator", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mobileno)) {
                    Toast.makeText(mContext, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                } else {
                    if (Util.isNetworkAvailable(mContext)) {
                        new GetDenominations().execute();
                    } else {
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                    }
                }
                break;
            case R.id.btn_buy_reloads:
                // The buy button checks four fields, but not the amount; the button only becomes
                // visible after a denomination pick or a typed amount, which is what fills the
                // values ProceedToPayment sends.
                country = et_country.getText().toString();
                operator = et_operator.getText().toString();
                mobileno = et_mobilenumber.getText().toString();
                transactionPwd = et_trans_pwd.getText().toString();
                if (TextUtils.isEmpty(country)) {
                    Toast.makeText(mContext, "Please select country", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(operator)) {
                    Toast.makeText(mContext, "Please select operator", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mobileno)) {
                    Toast.makeText(mContext, "Please enter mobile number", Toast.LENGTH_SHORT).show();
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
            case R.id.ll_logout:
                // Logout clears the five stored session values, then opens the login screen with
                // type buyproduct and CLEAR_TOP before finishing this screen.
                Util.saveBuyProductUserID("", mContext);
                Util.saveBuyProductAuth_key("", mContext);
                Util.saveByproductCountriesList("", mContext);
                Util.saveBuyProductBalance("", mContext);
                Util.saveBuyProductUserPwValue("", mContext);
                Intent login = new Intent(mContext, WalletLogin.class);
                login.putExtra("type", "buyproduct");
                login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(login);
                finish();
                break;
        }
    }

    private void showOperatorDialog() {
        // Builds a new dialog on each call; this local dialog hides the progress dialog field of
        // the same name inside the method.
        final Dialog dialog = new Dialog(BuyProduct.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_main, null);
        ListView lv = (ListView) view.findViewById(R.id.custom_list);
        // The adapter is set only when operators are loaded, so an empty optsList opens a dialog
        // with no rows.
        if (optsList.size() > 0) {
            adapter1 = new OperatorAdapter(mContext, 0, optsList);
            lv.setAdapter(adapter1);
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions map straight into optsList because this list is never filtered, unlike
                // the country list.
                TeleOperators item = optsList.get(i);
                teleOperatorId = item.getId();
                dialog.dismiss();
                et_operator.setText(item.getText());
                String text = item.getText().toString().trim();
                // The trimmed operator name is compared without case against two names; either one
                // shows the meter-number row and makes both requests carry a meter key.
                if (text.equalsIgnoreCase("Indonesia Pln") ||
                        text.equalsIgnoreCase("Indonesia Pln(postpaid)")) {
                    indonesiaSelected = true;
                    ll_meter.setVisibility(View.VISIBLE);
                } else {
                    indonesiaSelected = false;
                    ll_meter.setVisibility(View.GONE);
                }
                // For Malaysia on the postpaid tab the amount is typed, not chosen, so confirm is
                // hidden and the amount row is shown; any other pair shows confirm.
                if (et_country.getText().toString().equalsIgnoreCase("Malaysia")
                        && type.equalsIgnoreCase("postpaid")) {
                    ll_grid_reloads.setVisibility(View.GONE);
                    iv_confirm.setVisibility(View.GONE);
                    ll_amount.setVisibility(View.VISIBLE);
                } else {
                    iv_confirm.setVisibility(View.VISIBLE);
                }
                // Changing the operator drops the number, the denominations and every later step,
                // because those belong to the previous operator.
                et_mobilenumber.setText("");
                denominationsList.clear();
                ll_pw_value.setVisibility(View.GONE);
                ll_grid_reloads.setVisibility(View.GONE);
                tv_reloads_amount1.setVisibility(View.GONE);
                tv_pw_deduct1.setVisibility(View.GONE);
                ll_transaction_pwd.setVisibility(View.GONE);
                btn_buy_reloads.setVisibility(View.GONE);
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    private void showCountryDialog() {
        final Dialog dialog = new Dialog(BuyProduct.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_main, null);
        // lv and et_search are fields so that the search watcher can reach the list in the dialog
        // currently open; each call replaces them with the new dialog's views.
        lv = (ListView) view.findViewById(R.id.custom_list);
        LinearLayout ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        ll_search.setVisibility(View.VISIBLE);
        et_search = (EditText) view.findViewById(R.id.et_search);
        et_search.setTypeface(mRegular);
        et_search.addTextChangedListener(textwatcher);
        // Reset so that clicks map to countryList until the user types a query that matches at
        // least one country.
        isSearchVisible = false;
        if (countryList.size() > 0) {
            adapter = new CountryAdapter(mContext, 0, countryList);
            lv.setAdapter(adapter);
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    dialog.dismiss();
                    BuyPdctCountries item;
                    // Picks the list the shown rows came from. Example: with India, Malaysia and
                    // Nepal and the query ep, searchList holds only Nepal, so position 0 must
                    // yield Nepal and not India.
                    if (isSearchVisible) {
                        item = searchList.get(i);
                        et_country.setText(item.getCountry_name());
                    } else {
                        item = countryList.get(i);
                        et_country.setText(item.getCountry_name());
                    }
                    et_operator.setText("");
                    // Emptying the old operators means the operator dialog shows nothing stale
                    // while TelecomOperators runs; refreshTelecom later replaces the list with the
                    // fetched one.
                    optsList.clear();
                    if (Util.isNetworkAvailable(mContext)) {
                        // Passes user id, auth key, the country name, the current tab and the
                        // fixed source buyproduct; the result arrives in refreshTelecom.
                        new TelecomOperators(mContext, telecomInterface).execute(
                                user_id, auth_key, item.getCountry_name(), type, "buyproduct");
                    } else {
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                    }
                    // Stored so the denomination grid and the summary can prefix amounts with this
                    // country's currency.
                    currency_code = item.getCurrency_code();
                    // Same Malaysia postpaid rule as in the operator dialog, applied again here
                    // because a new country may switch between typed and chosen amounts.
                    if (et_country.getText().toString().equalsIgnoreCase("Malaysia") &&
                            type.equalsIgnoreCase("postpaid")) {
                        ll_grid_reloads.setVisibility(View.GONE);
                        iv_confirm.setVisibility(View.GONE);
                        ll_amount.setVisibility(View.VISIBLE);
                    } else {
                        iv_confirm.setVisibility(View.VISIBLE);
                    }
                    et_operator.setText("");
                    et_mobilenumber.setText("");
                    ll_grid_reloads.setVisibility(View.GONE);
                    ll_pw_value.setVisibility(View.GONE);
                    tv_reloads_amount1.setVisibility(View.GONE);
                    tv_pw_deduct1.setVisibility(View.GONE);
                    ll_transaction_pwd.setVisibility(View.GONE);
                    btn_buy_reloads.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ll_meter.setVisibility(View.GONE);
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Filters the country dialog as the user types and swaps the list's adapter to match the
     * query.
     */
    TextWatcher textwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Cleared first and set again only on a match, so a query that matches nothing
                // leaves it false while the list shows an empty searchList.
                isSearchVisible = false;
                if (et_search != null && countryList != null) {
                    // The trimmed length decides the branch, so a query of spaces alone shows the
                    // full country list again.
                    int textLength = et_search.getText().toString().trim().length();
                    if (textLength > 0) {
                        if (searchList != null) {
                            searchList.clear();
                        }
                        int size = countryList.size();
                        for (int i = 0; i < size; i++) {
                            BuyPdctCountries country = countryList.get(i);
                            if (country != null) {
                                String name = country.getCountry_name();
                                String edSearch = et_search.getText().toString();
                                // Case-insensitive substring match; lowering both sides with
                                // Locale.ENGLISH keeps the result the same whatever the device
                                // language.
                                if (name.toLowerCase(Locale.ENGLISH).contains(edSearch.
                                        toLowerCase(Locale.ENGLISH).trim())) {
                                    searchList.add(countryList.get(i));
                                    isSearchVisible = true;
                                }
                            }
                        }
                        // A new adapter is built for every edit, over the same searchList object
                        // that was just refilled.
                        adapter = new CountryAdapter(mContext, 0, searchList);
                        lv.setAdapter(adapter);
                    } else {
                        // show the full list again so positions match countryList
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
     * Turns a typed reload amount into the PW value to deduct and shows it with the payment
     * controls.
     */
    TextWatcher textwatcher1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                // Example: typing 50 with calAmount 2.5 sets tv_reloads_amount to 50.0 and
                // tv_pw_deduct to 20.0. Text that Double cannot parse is caught and leaves the
                // views as they were, and clearing the field hides nothing.
                if (charSequence.length() > 0) {
                    Double reload_amount = Double.parseDouble(charSequence.toString());
                    // Dividing by a calAmount of 0 yields Infinity or NaN rather than an
                    // exception, and that text is what the payment would send as reload_pv_value.
                    Double amt = reload_amount / calAmount;
                    ll_pw_value.setVisibility(View.VISIBLE);
                    tv_reloads_amount1.setVisibility(View.VISIBLE);
                    tv_pw_deduct1.setVisibility(View.VISIBLE);
                    ll_transaction_pwd.setVisibility(View.VISIBLE);
                    btn_buy_reloads.setVisibility(View.VISIBLE);
                    tv_reloads_amount.setText(reload_amount.toString());
                    tv_pw_deduct.setText(amt.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void refreshTelecom(List<TeleOperators> opList, String countrycode) {
        try {
            optsList = opList;
            // A non-empty code is kept for the payment request and shown with a plus prefix; an
            // empty one clears the country, so the operator dialog stays locked until the user
            // picks a country again.
            if (!TextUtils.isEmpty(countrycode)) {
                country_code = countrycode;
                et_country_code.setText("+" + countrycode);
            } else {
                et_country.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the three row views of a menu item so recycled rows skip repeated findViewById calls.
     */
    private static class ViewHolder {
        private ImageView iv_img;
        private TextView tv_text;
        private LinearLayout ll_main;
    }

    /**
     * Binds menu entries to rows in the popup list, and each row opens the screen that matches its
     * key.
     */
    public class MenuGridAdapter extends ArrayAdapter<TeleOperators> {
        private Context mContext;
        private List<TeleOperators> menus;

        public MenuGridAdapter(Context context, int textViewResourceId, List<TeleOperators> objects) {
            super(context, textViewResourceId, objects);
            // A null list becomes an empty one so that getCount and getItem work, though the
            // superclass still gets the original argument.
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

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    // Rows are inflated only when there is no view to recycle; a recycled row
                    // brings its ViewHolder along through the tag.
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
                // Glide loads the icon from the entry's image path into the row, tied to this
                // activity's lifecycle.
                Glide.with(BuyProduct.this).load(pic).into(holder.iv_img);
                // The click listener is replaced at each bind so it captures the entry now shown
                // in this row, not the entry a recycled row held before.
                holder.ll_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keys pnp, pb, bp, dv and in need a stored user id; without one, the
                        // login screen opens with a type extra naming the target and this screen
                        // stays. Keys em, mb and sc open their screens directly, lp starts the
                        // scanner, and an unknown key does nothing and leaves the popup open.
                        if (menu.getId().equalsIgnoreCase("pnp")) {
                            if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                                Intent login = new Intent(mContext, WalletLogin.class);
                                login.putExtra("type", "buyproduct");
                                startActivity(login);
                            } else {
                                // Restarts this same screen with no extras, so the new instance
                                // reads its countries from the stored JSON.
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
                            startScan();
                            optionsPopupWindow.dismiss();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Sends the filled form to the app-proceed-to-payment service and applies the reply to the
     * screen and to stored balances.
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
            // Takes the PW and reload values from the summary views, so they carry whatever the
            // last denomination pick or typed amount put there.
            String pw_value = tv_pw_deduct.getText().toString();
            String reload_value = tv_reloads_amount.getText().toString();
            try {
                JSONObject obj = new JSONObject();
                obj.put("user_id", user_id);
                obj.put("auth_key", auth_key);
                obj.put("currenttab", type);
                obj.put("reload_country", et_country.getText().toString());
                obj.put("country_code", country_code);
                obj.put("product_id", teleOperatorId);
                obj.put("reload_number", et_mobilenumber.getText().toString());
                obj.put("reload_pv_value", pw_value);
                // reload_amount comes from the typed field for Malaysia postpaid and from the chosen
                // denomination otherwise. reload_pv_value is whatever tv_pw_deduct shows: the
                // computed ratio for a typed amount, or the denomination's pw.
                if (type.equalsIgnoreCase("postpaid")
                        && et_country.getText().toString().equalsIgnoreCase("Malaysia")) {
                    obj.put("reload_amount", et_amountr.getText().toString());
                } else {
                    obj.put("reload_amount", selectedAmount);
                }
                obj.put("transaction_password", et_trans_pwd.getText().toString());
                obj.put("denominations_id", denominationId);
                // The meter number goes under a different key for each tab, and only when an
                // operator that shows the meter row is chosen.
                if (type.equalsIgnoreCase("postpaid") && indonesiaSelected) {
                    obj.put("postpaid_pln_meter_number", et_meternumber.getText().toString());
                } else if (type.equalsIgnoreCase("prepaid") && indonesiaSelected) {
                    obj.put("perpaid_pln_meter_number", et_meternumber.getText().toString());
                }
                // Any exception while building or sending leaves response empty, and onPostExecute
                // then only dismisses the progress dialog.
                response = MethodHelper.getServiceResponse_ClientMsgs_buyproduct(obj, "app-proceed-to-payment");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing so a malformed reply cannot leave the blocking dialog on
            // screen.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject oject = new JSONObject(result);
                    if (oject.has("status")) {
                        String status = oject.getString("status");
                        // message is read with getString, so a reply that has a status but no
                        // message throws, is caught and changes nothing on screen.
                        String msg = oject.getString("message");
                        if (status.equalsIgnoreCase("success")) {
                            // Both balance fields are optional; each one present updates the
                            // screen and its stored copy, which init shows on the next launch.
                            if (oject.has("wallet_balance")) {
                                String wallet_bal = oject.getString("wallet_balance");
                                tv_count.setText(wallet_bal);
                                Util.saveBuyProductUserPwValue(wallet_bal, mContext);
                            }
                            if (oject.has("today_purchase")) {
                                String purchase_bal = oject.getJSONObject("today_purchase").getString("balance");
                                tv_purchase_count.setText(purchase_bal + " PW");
                                Util.saveBuyProductBalance(purchase_bal, mContext);
                            }
                            // After a successful payment the form returns to its first step: every
                            // input is cleared, the later rows are hidden and confirm is shown
                            // again.
                            et_country.setText("");
                            et_operator.setText("");
                            et_trans_pwd.setText("");
                            et_mobilenumber.setText("");
                            et_country_code.setText("");
                            et_meternumber.setText("");
                            denominationsList.clear();
                            selectedAmount = "";
                            et_amountr.setText("");
                            ll_pw_value.setVisibility(View.GONE);
                            ll_grid_reloads.setVisibility(View.GONE);
                            tv_reloads_amount1.setVisibility(View.GONE);
                            tv_pw_deduct1.setVisibility(View.GONE);
                            ll_transaction_pwd.setVisibility(View.GONE);
                            btn_buy_reloads.setVisibility(View.GONE);
                            iv_confirm.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("error")) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("failure")) {
                            // A failure status shows a fixed password message and ignores the
                            // server's text.
                            Toast.makeText(mContext, "Invalid transaction password", Toast.LENGTH_LONG).show();
                        } else if (status.equalsIgnoreCase("auth_fail")) {
                            // Only this exact message, compared without case, ends the session; an
                            // auth_fail with any other message changes nothing.
                            if (msg.equalsIgnoreCase("unauthorized request")) {
                                Util.saveBuyProductUserID("", mContext);
                                Util.saveBuyProductAuth_key("", mContext);
                                Util.saveByproductCountriesList("", mContext);
                                Util.saveBuyProductBalance("", mContext);
                                Util.saveBuyProductUserPwValue("", mContext);
                                Intent log = new Intent(mContext, WalletLogin.class);
                                log.putExtra("type", "buyproduct");
                                startActivity(log);
                                finish();
                                Toast.makeText(mContext, "Your session expired", Toast.LENGTH_SHORT).show();
                            }
                        } else if (status.equalsIgnoreCase("session_expire")) {
                            // Same teardown as auth_fail: the five stored values are cleared and
                            // the login screen opens with type buyproduct.
                            if (msg.equalsIgnoreCase("Session Expired")) {
                                Util.saveBuyProductUserID("", mContext);
                                Util.saveBuyProductAuth_key("", mContext);
                                Util.saveByproductCountriesList("", mContext);
                                Util.saveBuyProductBalance("", mContext);
                                Util.saveBuyProductUserPwValue("", mContext);
                                Intent log = new Intent(mContext, WalletLogin.class);
                                log.putExtra("type", "buyproduct");
                                startActivity(log);
                                finish();
                                Toast.makeText(mContext, "Your session expired", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Caches the radio image, amount text and container of a denomination cell for recycled grid
     * views.
     */
    private static class ViewHolder2 {
        private ImageView iv_cdenominations;
        private TextView tv_amount;
        private LinearLayout ll_denomination;
    }

    /**
     * Binds denominations to grid cells, highlighting the one whose rm equals selectedAmount.
     */
    public class DenominationAdapter extends ArrayAdapter<Denominations> {
        private Context mContext;
        private List<Denominations> denomi;

        public DenominationAdapter(Context context, int textViewResourceId, List<Denominations> objects2) {
            super(context, textViewResourceId, objects2);
            denomi = objects2 == null ? new ArrayList<Denominations>() : objects2;
            mContext = context;
        }

        @Override
        public int getCount() {
            return denomi.size();
        }

        @Override
        public Denominations getItem(int position) {
            return denomi.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder2 holder2;
                if (convertView == null) {
                    holder2 = new ViewHolder2();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_denominations, null);
                    holder2.iv_cdenominations = (ImageView) convertView.findViewById(R.id.iv_cdenominations);
                    holder2.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
                    holder2.tv_amount.setTypeface(mRegular);
                    holder2.ll_denomination = (LinearLayout) convertView.findViewById(R.id.ll_denomination);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (ViewHolder2) convertView.getTag();
                }
                Denominations denominationsValue = denomi.get(position);
                // The cell label is the currency code from the country pick followed by the
                // denomination's rm value.
                holder2.tv_amount.setText(currency_code + " " + denominationsValue.getRm());
                // Rows are matched by rm value, not by id. Example: with selectedAmount 10, every
                // denomination whose rm is 10 draws the selected radio and background, and all
                // others draw the plain ones.
                if (denomi.get(position).getRm().equalsIgnoreCase(selectedAmount)) {
                    holder2.iv_cdenominations.setBackgroundResource(R.drawable.radio_btn_select);
                    holder2.ll_denomination.setBackgroundResource(R.drawable.activity_denomination_select);
                } else {
                    holder2.iv_cdenominations.setBackgroundResource(R.drawable.radio_btn);
                    holder2.ll_denomination.setBackgroundResource(R.drawable.activity_wallet_selector);
                }
                // Every bind sets the grid's single item listener again; the index i is read from
                // denominationsList, which is the same list this adapter was built over.
                grid_View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            Denominations item = denominationsList.get(i);
                            // Stores the pick for the payment request, then notifyDataSetChanged
                            // redraws all cells so the highlight moves to the new row.
                            selectedAmount = item.getRm();
                            denominationId = item.getId();
                            denominationsAdapter.notifyDataSetChanged();
                            ll_pw_value.setVisibility(View.VISIBLE);
                            tv_reloads_amount1.setVisibility(View.VISIBLE);
                            tv_pw_deduct1.setVisibility(View.VISIBLE);
                            // Unlike the typed-amount path, the summary here carries the currency
                            // prefix, and the deducted PW is the denomination's own pw value.
                            tv_reloads_amount.setText(currency_code + " " + item.getRm());
                            tv_pw_deduct.setText(item.getPw());
                            ll_transaction_pwd.setVisibility(View.VISIBLE);
                            btn_buy_reloads.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Asks the app-get-denominations service for the amounts the chosen operator offers and fills
     * the grid with them.
     */
    class GetDenominations extends AsyncTask<String, Void, String> {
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
            obj = new JSONObject();
            try {
                obj.put("user_id", user_id);
                obj.put("auth_key", auth_key);
                obj.put("telcos_id", teleOperatorId);
                obj.put("reload_country", et_country.getText().toString());
                obj.put("currenttab", type);
                // Only the postpaid tab sends a meter number here, while the payment request sends
                // one on either tab.
                if (type.equalsIgnoreCase("postpaid") && indonesiaSelected) {
                    obj.put("postpaid_pln_meter_number", et_meternumber.getText().toString());
                }
                response = MethodHelper.getServiceResponse_ClientMsgs_buyproduct(obj, "app-get-denominations");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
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
                            // Cleared again before parsing so the grid shows only this reply's
                            // amounts, even when confirm was run twice quickly.
                            denominationsList.clear();
                            if (jobj.has("denominations")) {
                                JSONArray jArray = jobj.getJSONArray("denominations");
                                for (int j = 0; j < jArray.length(); j++) {
                                    JSONObject object = jArray.getJSONObject(j);
                                    // Each denomination needs id, pid, rm, pv and tto_id as
                                    // strings; pv is stored as pw. A missing key throws, leaving a
                                    // partial list, no new adapter and confirm still visible.
                                    String id = object.getString("id");
                                    String pid = object.getString("pid");
                                    String rm = object.getString("rm");
                                    String pw = object.getString("pv");
                                    String tto_id = object.getString("tto_id");
                                    denominations = new Denominations();
                                    denominations.setId(id);
                                    denominations.setPid(pid);
                                    denominations.setRm(rm);
                                    denominations.setPw(pw);
                                    denominations.setTto_id(tto_id);
                                    denominationsList.add(denominations);
                                }
                                // The grid row appears only when at least one denomination came
                                // back; an empty array keeps it hidden.
                                if (denominationsList.size() > 0) {
                                    ll_grid_reloads.setVisibility(View.VISIBLE);
                                    denominationsAdapter = new DenominationAdapter(mContext, 0, denominationsList);
                                    grid_View.setAdapter(denominationsAdapter);
                                } else {
                                    ll_grid_reloads.setVisibility(View.GONE);
                                }
                            }
                            // Confirm is hidden after any success, even without a denominations
                            // key; it only comes back through a tab, country or operator change or
                            // a finished payment.
                            iv_confirm.setVisibility(View.GONE);
                        } else if (status.equalsIgnoreCase("failure")) {
                            // The message defaults to an empty string here, so a failure reply
                            // without one shows an empty toast rather than throwing.
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("auth_fail")) {
                            if (msg.equalsIgnoreCase("unauthorized request")) {
                                Util.saveBuyProductUserID("", mContext);
                                Util.saveBuyProductAuth_key("", mContext);
                                Util.saveByproductCountriesList("", mContext);
                                Util.saveBuyProductBalance("", mContext);
                                Util.saveBuyProductUserPwValue("", mContext);
                                Intent log = new Intent(mContext, WalletLogin.class);
                                log.putExtra("type", "buyproduct");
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
                                log.putExtra("type", "buyproduct");
                                startActivity(log);
                                finish();
                                Toast.makeText(mContext, "Your session expired", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a new popup each time, wrapping its content and anchored below the overflow icon; the
     * display metrics are read before it is shown.
     */
    private void showOptionsPopup() {
        try {
            int widthPixels = 0;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            boolean isTablet = Util.getDevice(mContext);
            if (isTablet) {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
            } else {
                widthPixels = displayMetrics.widthPixels;
            }
            LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
            @SuppressLint("InflateParams") View contentView = mLayoutInflater.inflate(R.layout.activity_menubuyproduct, null);
            optionsPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            @SuppressLint("RestrictedApi") View menuItemView = findViewById(R.id.icon_overflow);
            optionsPopupWindow.setContentView(contentView);
            optionsPopupWindow.setTouchable(true);
            optionsPopupWindow.setOutsideTouchable(true);
            // The window was created just above, so it is not yet showing and is always shown
            // here.
            if (!optionsPopupWindow.isShowing()) {
                optionsPopupWindow.showAsDropDown(menuItemView);
            }
            TextView tv_logout = (TextView) contentView.findViewById(R.id.tv_logout);
            tv_logout.setTypeface(mRegular);
            LinearLayout ll_logout = (LinearLayout) contentView.findViewById(R.id.ll_logout);
            menu_list = (ListView) contentView.findViewById(R.id.menu_list);
            RelativeLayout main_layout = (RelativeLayout) contentView.findViewById(R.id.relative_layout);
            // Any touch on the popup's root layout dismisses it and consumes the event.
            main_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (optionsPopupWindow != null && optionsPopupWindow.isShowing()) {
                        optionsPopupWindow.dismiss();
                    }
                    return true;
                }
            });
            // A fresh adapter over the shared menuList; the broadcast receiver later reuses
            // menu_list from this popup.
            listAdapter = new MenuGridAdapter(mContext, 0, menuList);
            menu_list.setAdapter(listAdapter);
            // The logout row goes to onClick, where its id selects the case that clears the
            // session.
            ll_logout.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // menu_list is only assigned in showOptionsPopup, so before the popup has been
                // opened once, the setAdapter call throws and the empty catch swallows it.
                // menuList has already been rebuilt by then, so the next popup still shows the new
                // entries. As in onCreate, the names filtered out there are left out.
                if (intent.hasExtra("menulist")) {
                    // A null or malformed stored list makes the JSONArray constructor throw before
                    // clear runs, so the old entries stay; a bad entry further in leaves a partial
                    // list.
                    String list = Util.getMenuList(mContext);
                    JSONArray jarray = new JSONArray(list);
                    menuList.clear();
                    if (jarray != null && jarray.length() > 0) {
                        for (int i = 0; i < jarray.length(); i++) {
                            String key = jarray.getJSONObject(i).getString("key");
                            String menu_name = jarray.getJSONObject(i).getString("menu_name");
                            String icon = jarray.getJSONObject(i).getString("icon");
                            if (menu_name.equalsIgnoreCase("Prepaid / Postpaid") || menu_name.equalsIgnoreCase("Mobile"))
                                continue;
                            TeleOperators menus = new TeleOperators();
                            menus.setId(key);
                            menus.setText(menu_name);
                            menus.setImage_path(icon);
                            menuList.add(menus);
                        }
                        listAdapter = new MenuGridAdapter(mContext, 0, menuList);
                        menu_list.setAdapter(listAdapter);
                    }
                }
            } catch (Exception e) {

            }
            // Runs even when parsing threw, so a popup adapter that already exists refreshes
            // against whatever menuList now holds.
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    };

    //Unregister the receiver
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the application no longer delivers broadcasts
        // to this finished activity.
        UandMeApplication.mInstance.unregisterReceiver(notifyReceiver);
        if (optionsPopupWindow != null && optionsPopupWindow.isShowing()) {
            optionsPopupWindow.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity first; the popup, if showing, is then
        // dismissed so its window does not outlive the screen.
        super.onBackPressed();
        if (optionsPopupWindow != null && optionsPopupWindow.isShowing()) {
            optionsPopupWindow.dismiss();
        }
    }

    private void startScan() {
        // Configures the scanner with the back camera, autofocus, a beep on detection, the centre
        // tracker and a status text, and delivers the result to the listener below.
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
                        // Saved before checking, so even a rejected code is kept across
                        // recreation.
                        barcodeResult = barcode;
                        String result = barcode.rawValue;
                        // Only a raw value containing this fixed marker opens Transfers, which
                        // gets the whole raw text as the result extra; anything else shows a
                        // toast.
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
        // barcodeResult may be null here; the restore in onCreate ignores a null value.
        outState.putParcelable(BARCODE_KEY, barcodeResult);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 2 is handled here; every other code goes to the superclass unchanged.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // A grant runs the scan again; an empty result array, as when the request was interrupted,
        // counts as a denial and shows the alert, whose OK button only closes it.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
        } else {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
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
