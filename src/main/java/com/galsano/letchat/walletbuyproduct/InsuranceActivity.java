/*
 * Lets a signed-in wallet user pay an insurance account through a chain of choices: country, then
 * payee corporation, then mobile and account numbers, then a confirm step that fetches
 * denominations, then an amount, the transaction password and payment. onCreate wires the views
 * and loads two lists: countries, taken from intent extras or from a stored JSON string, and the
 * side menu, taken from stored JSON. Choosing a country starts TelecomOperators, whose
 * refreshTelecom callback fills optsList for the operator chooser. tv_confirm runs
 * GetDenominations, which fills the amount grid, and btn_buy_reloads runs ProceedToPayment. Both
 * network tasks wipe the stored credentials and send the user to WalletLogin when the server
 * reports an expired or unauthorized session.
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
 * Serves as the click listener for the screen's buttons and for the logout row of the options
 * popup, and as the TelecomInterface target that receives the operator list for a chosen country.
 */
public class InsuranceActivity extends AppCompatActivity implements View.OnClickListener, TelecomInterface {

    private LinearLayout ll_home;
    private LinearLayout ll_accno;
    private LinearLayout ll_country;
    private LinearLayout ll_pw_value;
    private LinearLayout ll_payee_operator;
    private LinearLayout ll_transaction_pwd;
    private LinearLayout ll_grid_reloads;
    private RelativeLayout icon_overflow;
    private ImageView iv_pwd;

    private TextView tv_digital_voucher;
    private TextView tv_payee_corporation;
    private TextView tv_country;
    private TextView tv_reloads_amount;
    private TextView tv_digital_voucher_corporations;
    private TextView tv_reloads_amount1;
    private TextView tv_count;
    private TextView tv_pwbal;
    private TextView tv_todays_purchase;
    private TextView tv_purchase_count;
   private TextView tv_confirm;

    private EditText et_enteraccno;
    private EditText et_mobilenumber;
    private EditText et_trans_pwd;
    private EditText et_country_code;
    private EditText et_search;

    private TransparentProgressDialog dialog;
    private AppAlertDialog appAlert;
    private Context mContext;
    private CountryAdapter adapter;
    private Typeface mRegular;

    /**
     * Set only from the user_pw_value intent extra in onCreate.
     */
    private String pw_balance;
    private String balance = "";
    /**
     * country, payeeAcc, mobile and transactionPwd are snapshots of the form, taken when a button
     * is tapped. GetDenominations reads country and payeeAcc from these fields on its background
     * thread, so the tv_confirm branch must assign them before it starts the task.
     */
    private String country = "";
    private String payeeAcc = "";
    private String mobile = "";
    private String transactionPwd = "";

    /**
     * Full country list for the chooser, built in onCreate either from the countriesList
     * parcelable extra or by parsing the stored JSON.
     */
    private List<BuyPdctCountries> countryList = new ArrayList<>();
    /**
     * Filtered countries built by textwatcher. The chooser's click handler indexes into this list
     * instead of countryList when isSearchVisible is true, so list positions must match whichever
     * adapter is currently shown.
     */
    private List<BuyPdctCountries> searchList = new ArrayList<>();
    String user_id = "", auth_key = "";

    /**
     * ListView of the current country chooser, shared with textwatcher so the watcher can swap its
     * adapter as the user types.
     */
    private ListView lv;
    /**
     * Tracks whether the transaction password is currently shown as plain text; iv_pwd toggles it.
     */
    private boolean pwdVisible;
    /**
     * Currency of the selected country, placed before every amount shown in the denomination grid
     * and in tv_reloads_amount.
     */
    private String currency_code = "";
    /**
     * True only while the last search text matched at least one country, which tells the click
     * handler to read from searchList.
     */
    private boolean isSearchVisible = false;

    /**
     * Always this activity; it is handed to TelecomOperators so the task can call refreshTelecom
     * back.
     */
    private TelecomInterface telecomInterface;

    //For Option popup window
    private PopupWindow optionsPopupWindow;
    private ListView menu_list;
    private MenuGridAdapter listAdapter;
    private TextView tv_pw_deduct;
    private TextView reloads_amount;
    private TextView tv_pw_deduct1;
    ExpandableHeightGridView grid_View;
    DenominationAdapter denominationsAdapter;
    private Button btn_buy_reloads;

    /**
     * Operators for the selected country, replaced as a whole by refreshTelecom and listed by
     * showOperatorDialog.
     */
    private List<TeleOperators> optsList = new ArrayList<>();
    /**
     * Empty until an operator is picked, and reset to empty on every country change. Both submit
     * paths refuse to proceed while it is empty, and both requests send it as the product or telco
     * id.
     */
    private String teleOperatorId = "";
    /**
     * GetDenominations appends to this list without clearing it. The country and operator handlers
     * and a successful payment clear it, so a fresh fetch starts from an empty list.
     */
    private List<Denominations> denominationsList = new ArrayList<>();
    /**
     * The rm value of the chosen denomination. An empty string means no amount is chosen, which
     * blocks payment. DenominationAdapter compares each row's rm with it to decide which row to
     * highlight.
     */
    private String selectedAmount = "";
    private String denominationId = "";

    /**
     * Menu entries for the options popup, excluding any entry named Insurance. It is built in
     * onCreate and rebuilt in place by notifyReceiver.
     */
    private List<TeleOperators> menuList = new ArrayList<>();

    /**
     * Bundle key under which barcodeResult survives recreation of the activity.
     */
    public static final String BARCODE_KEY = "BARCODE";

    /**
     * The last barcode delivered by the scanner, saved in onSaveInstanceState and restored in
     * onCreate.
     */
    private Barcode barcodeResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        mContext = this;
        appAlert = new AppAlertDialog(mContext);
        telecomInterface = this;
        // The progress dialog cannot be cancelled, so it stays up until the running task dismisses
        // it in onPostExecute.
        dialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.loading));
        dialog.setCancelable(false);
        mRegular=Util.getRegularfont(mContext);
        tv_digital_voucher = (TextView) findViewById(R.id.tv_digital_voucher);
        tv_payee_corporation = (TextView) findViewById(R.id.tv_payee_corporation);
        et_enteraccno = (EditText) findViewById(R.id.et_enteraccno);
        tv_country = (TextView) findViewById(R.id.tv_country);
        et_country_code=(EditText)findViewById(R.id.et_country_code);
        et_country_code.setTypeface(mRegular);
        tv_confirm=(TextView)findViewById(R.id.tv_confirm);
        tv_confirm.setTypeface(mRegular);
        tv_confirm.setOnClickListener(this);
        tv_digital_voucher_corporations=(TextView)findViewById(R.id.tv_digital_voucher_corporations);
        tv_digital_voucher.setText("Insurance");
        tv_digital_voucher.setTypeface(mRegular);
        tv_country.setTypeface(mRegular);
        et_enteraccno.setTypeface(mRegular);
        et_mobilenumber = (EditText) findViewById(R.id.et_mobilenumber);
        et_mobilenumber.setTypeface(mRegular);
        tv_reloads_amount1 = (TextView) findViewById(R.id.tv_reloads_amount1);
        tv_reloads_amount1.setTypeface(mRegular);
        tv_pw_deduct = (TextView) findViewById(R.id.tv_pw_deduct);
        tv_pw_deduct.setTypeface(mRegular);
        tv_payee_corporation.setTypeface(mRegular);
        tv_digital_voucher_corporations.setTypeface(mRegular);
        tv_digital_voucher_corporations.setText("Insurance");
        ll_accno = (LinearLayout) findViewById(R.id.ll_accno);
        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_home.setOnClickListener(this);
        ll_country = (LinearLayout) findViewById(R.id.ll_country);
        ll_grid_reloads = (LinearLayout) findViewById(R.id.ll_grid_reloads);
        grid_View =  (ExpandableHeightGridView) findViewById(R.id.grid_View);
        grid_View.setExpanded(true);
        tv_reloads_amount = (TextView) findViewById(R.id.tv_reloads_amount);
        tv_reloads_amount.setTypeface(mRegular);
        reloads_amount=(TextView)findViewById(R.id.reloads_amount);
        reloads_amount.setTypeface(mRegular);
        tv_pw_deduct1 = (TextView) findViewById(R.id.tv_pw_deduct1);
        tv_pw_deduct1.setTypeface(mRegular);
        ll_payee_operator = (LinearLayout) findViewById(R.id.ll_payee_operator);
        ll_payee_operator.setOnClickListener(this);
        ll_country.setOnClickListener(this);
        ll_pw_value = (LinearLayout) findViewById(R.id.ll_pw_value);
        ll_accno.setVisibility(View.VISIBLE);
        // Stored PW value shown in tv_count; a successful payment overwrites both the view and the
        // stored value.
        String count=Util.getBuyProductUserPwValue(mContext);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_count.setTypeface(mRegular);
        tv_count.setText(count);
        ll_transaction_pwd = (LinearLayout) findViewById(R.id.ll_transaction_pwd);
        btn_buy_reloads = (Button) findViewById(R.id.btn_buy_reloads);
        btn_buy_reloads.setTypeface(mRegular);
        btn_buy_reloads.setOnClickListener(this);
        iv_pwd = (ImageView) findViewById(R.id.iv_pwd);
        iv_pwd.setOnClickListener(this);
        et_trans_pwd = (EditText) findViewById(R.id.et_trans_pwd);
        et_trans_pwd.setTypeface(mRegular);
        // This local shadows the balance field. The extras branch below assigns the local, so the
        // balance field keeps its empty default.
        String balance=Util.getBuyProductBalance(mContext);
        tv_purchase_count = (TextView) findViewById(R.id.tv_purchase_count);
        tv_purchase_count.setTypeface(mRegular);
        tv_pwbal = (TextView) findViewById(R.id.tv_pwbal);
        tv_pwbal.setTypeface(mRegular);
        tv_todays_purchase = (TextView) findViewById(R.id.tv_todays_purchase);
        tv_todays_purchase.setTypeface(mRegular);
        icon_overflow = (RelativeLayout) findViewById(R.id.icon_overflow);
        icon_overflow.setOnClickListener(this);
        // The stored value can be the literal text "null", which is shown as zero: "null" gives "0
        // PW", while "12.5" gives "12.5 PW".
        if(balance.equalsIgnoreCase("null")){
            tv_purchase_count.setText("0"+" "+"PW");
        }else {
            tv_purchase_count.setText(balance+" "+"PW");
        }
        // When the intent carries any extras, the countries come only from the countriesList
        // parcelable extra and the stored JSON is not read.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            pw_balance=extras.getString("user_pw_value");
            balance=extras.getString("balance");
            countryList=getIntent().getParcelableArrayListExtra("countriesList");
        }
        else{
            // Each stored entry must have country_name, dialing_code, currency_code and
            // image_path. A JSONException ends parsing at the bad entry, and countries added
            // before it stay in the list.
            String countriesList=Util.getByproductCountriesList(mContext);
            if(!TextUtils.isEmpty(countriesList)){
                try {
                    JSONArray jArray=new JSONArray(countriesList);
                    for(int i=0;i<jArray.length();i++){
                        JSONObject jobj=jArray.getJSONObject(i);
                        String country_name=jobj.getString("country_name");
                        String dialing_code=jobj.getString("dialing_code");
                        String currency_code=jobj.getString("currency_code");
                        String image_path=jobj.getString("image_path");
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
        // Every entry needs key, menu_name and icon. Entries whose name equals Insurance in any
        // case are skipped, so this screen does not appear in its own menu.
        String list=Util.getMenuList(mContext);
        if(list!=null && !TextUtils.isEmpty(list)){
            try {
                JSONArray jarray=new JSONArray(list);
                if(jarray!=null && jarray.length()>0){
                    for(int i=0;i<jarray.length();i++){
                        String key=jarray.getJSONObject(i).getString("key");
                        String menu_name=jarray.getJSONObject(i).getString("menu_name");
                        String icon=jarray.getJSONObject(i).getString("icon");
                        if(menu_name!=null && !menu_name.equalsIgnoreCase("Insurance")){
                            TeleOperators menus=new TeleOperators();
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
        // The receiver is registered on the application instance, and onDestroy unregisters it
        // from that same instance; the two calls must stay paired.
        UandMeApplication.mInstance.registerReceiver(notifyReceiver, new IntentFilter("users_count"));
        if (savedInstanceState != null) {
            // Restoring the saved barcode
            Barcode restoredBarcode = savedInstanceState.getParcelable(BARCODE_KEY);
            if (restoredBarcode != null) {
                barcodeResult = restoredBarcode;
            }
        }
        // These two values are read once here and sent with the operator, denomination and payment
        // requests.
        user_id = Util.getBuyProductUserID(mContext);
        auth_key=Util.getBuyProductAuth_key(mContext);
    }

    @Override
    public void onClick(View view) {
        // Branches on the id of the tapped view. The ll_logout case is reached only from the popup
        // row that showOptionsPopup wires to this listener.
        switch (view.getId()){
            case R.id.ll_home:
                finish();
                break;
            case R.id.icon_overflow:
                showOptionsPopup();
                break;
            case R.id.iv_pwd:
                // Switching between plain text and the password variation changes how the field is
                // masked; the eye icon is swapped to match.
                if(!pwdVisible){
                    pwdVisible=true;
                    et_trans_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    iv_pwd.setImageResource(R.drawable.pwd_view);
                }
                else {
                    pwdVisible=false;
                    et_trans_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_pwd.setImageResource(R.drawable.view_hide);
                }
                break;
            case R.id.btn_buy_reloads:
                // Fields are checked in a fixed order and only the first empty one is reported.
                // For example, with a country chosen but no operator, only "Please select payee
                // corporations" appears, even if every later field is also empty.
                country = tv_country.getText().toString();
                payeeAcc = et_enteraccno.getText().toString();
                mobile = et_mobilenumber.getText().toString();
                transactionPwd = et_trans_pwd.getText().toString();
                if (TextUtils.isEmpty(country)) {
                    Toast.makeText(mContext, "Please select country", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(teleOperatorId)){
                    Toast.makeText(mContext, "Please select payee corporations", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(mobile)){
                    Toast.makeText(mContext, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(payeeAcc)){
                    Toast.makeText(mContext, "Please enter insurance account number", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(selectedAmount)){
                    Toast.makeText(mContext, "Please select reloads amount", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(transactionPwd)){
                    Toast.makeText(mContext, "Please enter transaction password", Toast.LENGTH_SHORT).show();
                }
                else{
                    if (Util.isNetworkAvailable(mContext)) {
                        // ProceedToPayment reads the remaining values straight from the views on
                        // its background thread, not from the snapshots taken here.
                        new ProceedToPayment().execute();
                    }
                    else{
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                    }
                }
                break;
            case R.id.ll_logout:
                // Logout wipes the same five stored values as a session failure. It then opens
                // WalletLogin with type insurance, using FLAG_ACTIVITY_CLEAR_TOP, and closes this
                // screen.
                Util.saveBuyProductUserID("", mContext);
                Util.saveBuyProductAuth_key("",mContext);
                Util.saveByproductCountriesList("",mContext);
                Util.saveBuyProductBalance("", mContext);
                Util.saveBuyProductUserPwValue("",mContext);
                Intent login=new Intent(mContext,WalletLogin.class);
                login.putExtra("type","insurance");
                login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(login);
                finish();
                break;
            case R.id.ll_country:
                showCountryDialog();
                break;
            case R.id.ll_payee_operator:
                // Operators are fetched only after a country is chosen, so an empty country label
                // blocks the chooser.
                country=tv_country.getText().toString();
                if(TextUtils.isEmpty(country)){
                    Toast.makeText(mContext, "Please select country", Toast.LENGTH_SHORT).show();
                }
                else {
                    showOperatorDialog();
                }
                break;
            case R.id.tv_confirm:
                // Only country, operator and account number are needed to fetch denominations.
                // country and payeeAcc are stored here because GetDenominations sends those
                // fields.
                country = tv_country.getText().toString();
                payeeAcc = et_enteraccno.getText().toString();
                if (TextUtils.isEmpty(country)) {
                    Toast.makeText(mContext, "Please select country", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(teleOperatorId)){
                    Toast.makeText(mContext, "Please select payee corporations", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(payeeAcc)){
                    Toast.makeText(mContext, "Please enter insurance account number", Toast.LENGTH_SHORT).show();
                } else{
                    if (Util.isNetworkAvailable(mContext)) {
                        new GetDenominations().execute();
                    }
                    else{
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                    }
                }
                break;

        }
    }

    private void showCountryDialog() {
        // This local dialog shadows the progress-dialog field, so dismiss inside the click handler
        // closes only the chooser.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_main, null);
        lv = (ListView) view.findViewById(R.id.custom_list);
        LinearLayout ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        ll_search.setVisibility(View.VISIBLE);
        et_search = (EditText) view.findViewById(R.id.et_search);
        et_search.setTypeface(mRegular);
        et_search.addTextChangedListener(textwatcher);
        // Each new chooser starts unfiltered, so positions map to countryList until the user
        // types.
        isSearchVisible = false;
        // With no countries loaded the list has no adapter and shows nothing.
        if (countryList.size() > 0) {
            adapter = new CountryAdapter(mContext, 0, countryList);
            lv.setAdapter(adapter);
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dialog.dismiss();
                BuyPdctCountries item=null;
               // A filtered list shows searchList rows, so its position has to be resolved against
               // searchList to pick the right country.
               if(isSearchVisible){
                   item = searchList.get(position);
                   tv_country.setText(item.getCountry_name());
               }
                else{
                   item=countryList.get(position);
                   tv_country.setText(item.getCountry_name());
               }
                if(Util.isNetworkAvailable(mContext)){
                    // Requests this country's operators for the insurance tab. The result arrives
                    // later through refreshTelecom, and optsList keeps the previous country's
                    // operators until then.
                    new TelecomOperators(mContext, telecomInterface).execute(user_id,auth_key,item.getCountry_name(),"insurance","insurance");
                }
                else {
                    appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                }
                // Changing country resets everything that depends on it: the typed fields, the
                // operator and its id, the chosen amount and the fetched denominations. The
                // amount, PW and password sections are hidden and the confirm button is shown
                // again, so stale choices cannot be submitted.
                currency_code=item.getCurrency_code();
                et_enteraccno.setText("");
                et_trans_pwd.setText("");
                et_mobilenumber.setText("");
                et_country_code.setText("");
                tv_payee_corporation.setText("");
                teleOperatorId="";
                selectedAmount="";
                denominationsList.clear();
                ll_grid_reloads.setVisibility(View.GONE);
                ll_pw_value.setVisibility(View.GONE);
                ll_transaction_pwd.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.VISIBLE);
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
    /**
     * Lists optsList in a plain dialog. With no operators loaded the list has no adapter and
     * nothing can be picked.
     */
    private void showOperatorDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_main, null);
        ListView lv = (ListView) view.findViewById(R.id.custom_list);
        if (optsList.size() > 0) {
            OperatorAdapter adapter = new OperatorAdapter(mContext, 0, optsList);
            lv.setAdapter(adapter);
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking an operator stores its id and clears the typed fields, the amount and
                // the denominations while keeping the country and its dialing code. This returns
                // the form to the confirm step.
                TeleOperators item = optsList.get(position);
                teleOperatorId = item.getId();
                dialog.dismiss();
                tv_payee_corporation.setText(item.getText());
                et_enteraccno.setText("");
                et_trans_pwd.setText("");
                et_mobilenumber.setText("");
                selectedAmount="";
                denominationsList.clear();
                ll_grid_reloads.setVisibility(View.GONE);
                ll_pw_value.setVisibility(View.GONE);
                ll_transaction_pwd.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.VISIBLE);
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void refreshTelecom(List<TeleOperators> opList,String countrycode) {
        optsList=opList;
        if(!TextUtils.isEmpty(countrycode)){
            et_country_code.setText(countrycode);
        }
        else {
            tv_country.setText("");
        }
    }

    private void showOptionsPopup() {
        // Builds a new popup on every call, anchors it below icon_overflow and fills it with
        // menuList. Any exception while building it is printed and no popup is shown.
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            boolean isTablet = Util.getDevice(mContext);
            int screenWidth = 0;
            if (isTablet) {
                final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            } else {
                screenWidth = metrics.widthPixels;
            }
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_menubuyproduct, null);

            optionsPopupWindow = new PopupWindow(
                    contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            final View menuItemView = findViewById(R.id.icon_overflow);
            optionsPopupWindow.setContentView(contentView);
            optionsPopupWindow.setTouchable(true);
            optionsPopupWindow.setOutsideTouchable(true);
            if (!optionsPopupWindow.isShowing()) {
                optionsPopupWindow.showAsDropDown(menuItemView);
            }
            TextView tv_logout=(TextView)contentView.findViewById(R.id.tv_logout);
            tv_logout.setTypeface(mRegular);
            LinearLayout ll_logout = (LinearLayout) contentView.findViewById(R.id.ll_logout);
            menu_list = (ListView) contentView.findViewById(R.id.menu_list);
            RelativeLayout main_layout=(RelativeLayout)contentView.findViewById(R.id.relative_layout);
            // Touching the popup's root layout dismisses it; returning true consumes the touch.
            main_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (optionsPopupWindow != null && optionsPopupWindow.isShowing()) {
                        optionsPopupWindow.dismiss();
                    }
                    return true;
                }
            });
            listAdapter = new MenuGridAdapter(mContext, 0, menuList);
            menu_list.setAdapter(listAdapter);
            // The logout row uses the activity's onClick, which handles it in the ll_logout case.
            ll_logout.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows each menuList entry as an icon and a label and routes a tap by the entry's key. Keys
     * the handler does not match do nothing.
     */
    public class MenuGridAdapter extends ArrayAdapter<TeleOperators> {
        private List<TeleOperators> menus;
        private Context mContext;

        public MenuGridAdapter(Context context, int textViewResourceId, List<TeleOperators> objects) {
            super(context, textViewResourceId, objects);
            // A null list is replaced by an empty one, so getCount never fails.
            menus = (objects == null ? new ArrayList<TeleOperators>() : objects);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder holder;

            // Rows are inflated only when no recycled view is given; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(mContext).inflate(R.layout.item_menu_buyproduct, null);
                holder.iv_img = (ImageView) v.findViewById(R.id.iv_img);
                holder.tv_text = (TextView) v.findViewById(R.id.tv_text);
                holder.tv_text.setTypeface(mRegular);
                holder.ll_main=(LinearLayout)v.findViewById(R.id.ll_main);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            final TeleOperators menu = menus.get(position);
            holder.tv_text.setText(menu.getText());
            String pic = menu.getImage_path();
            // A null image path leaves the icon view without a new image.
            if (pic != null) {
                Glide.with(InsuranceActivity.this).load(pic).into(holder.iv_img);
            }
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For the keys pnp, pb, bp, dv and in, a missing stored user id opens
                    // WalletLogin with a matching type extra and keeps this screen. Otherwise the
                    // target screen opens and this one finishes. The keys em, mb and sc open their
                    // screens directly, and lp starts the scanner.
                    if(menu.getId().equalsIgnoreCase("pnp")){
                        if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent login = new Intent(mContext, WalletLogin.class);
                            login.putExtra("type", "buyproduct");
                            startActivity(login);
                        }
                        else{
                            Intent bills=new Intent(mContext, BuyProduct.class);
                            startActivity(bills);
                            finish();
                        }
                        optionsPopupWindow.dismiss();
                    }
                    else if(menu.getId().equalsIgnoreCase("pb")){
                        if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent in = new Intent(mContext, WalletLogin.class);
                            in.putExtra("type", "paybills");
                            startActivity(in);
                        }
                        else{
                            Intent bills=new Intent(mContext, PayBills.class);
                            startActivity(bills);
                            finish();
                        }
                        optionsPopupWindow.dismiss();
                    }
                    else if(menu.getId().equalsIgnoreCase("bp")){
                        if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent bank = new Intent(mContext, WalletLogin.class);
                            bank.putExtra("type", "bankpayment");
                            startActivity(bank);
                        }
                        else{
                            Intent bills=new Intent(mContext, BankPayment.class);
                            startActivity(bills);
                            finish();
                        }
                        optionsPopupWindow.dismiss();
                    }
                    else if(menu.getId().equalsIgnoreCase("dv")){
                        if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent in = new Intent(mContext, WalletLogin.class);
                            in.putExtra("type", "digital_vocher");
                            startActivity(in);
                        }
                        else{
                            Intent bills=new Intent(mContext, DigitalVoucher.class);
                            startActivity(bills);
                            finish();
                        }
                        optionsPopupWindow.dismiss();
                    }
                    else if(menu.getId().equalsIgnoreCase("in")){
                        if (TextUtils.isEmpty(Util.getBuyProductUserID(mContext))) {
                            Intent in = new Intent(mContext, WalletLogin.class);
                            in.putExtra("type", "insurance");
                            startActivity(in);
                        }
                        else{
                            // Picking this screen's own key starts a new instance and finishes the
                            // current one, which resets the form.
                            Intent bills=new Intent(mContext, InsuranceActivity.class);
                            startActivity(bills);
                            finish();
                        }
                        optionsPopupWindow.dismiss();
                    }
                    else if(menu.getId().equalsIgnoreCase("em")){
                        Intent email=new Intent(mContext,Email.class);
                        startActivity(email);
                        finish();
                        optionsPopupWindow.dismiss();
                    }
                    else if(menu.getId().equalsIgnoreCase("mb")){
                        Intent booking=new Intent(mContext,MakeBooking.class);
                        startActivity(booking);
                        finish();
                        optionsPopupWindow.dismiss();
                    }
                    else if(menu.getId().equalsIgnoreCase("sc")){
                        Intent sendcoin=new Intent(mContext,LetCoinWalletLogin.class);
                        startActivity(sendcoin);
                        finish();
                        optionsPopupWindow.dismiss();
                    }
                    else if(menu.getId().equalsIgnoreCase("lp")){
                        startScan();
                        optionsPopupWindow.dismiss();
                    }
                }
            });
            return v;
        }
    }
    /**
     * Caches the row views of MenuGridAdapter so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private TextView tv_text;
        private ImageView iv_img;
        private LinearLayout ll_main;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        UandMeApplication.mInstance.unregisterReceiver(notifyReceiver);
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
     * Sends the payment and, on success, refreshes the balances and resets the form. On auth_fail
     * with the unauthorized message, or session_expire with the expired message, it clears the
     * stored session and goes to WalletLogin.
     */
    class ProceedToPayment extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(dialog!=null){
                dialog.show();
            }
        }
        @Override
        protected String doInBackground(String... params) {
            String response="";
            JSONObject obj;
            // tv_pw_deduct holds the PW value of the denomination picked in the grid, and it is
            // sent as reload_pv_value.
            String pw_value=tv_pw_deduct.getText().toString();
            String rm_value=tv_reloads_amount.getText().toString();
            try {
                obj = new JSONObject();
                obj.put("user_id",user_id);
                obj.put("auth_key",auth_key);
                obj.put("currenttab","insurance");
                obj.put("reload_country",tv_country.getText().toString());
                obj.put("product_id",teleOperatorId);
                obj.put("reload_number",et_mobilenumber.getText().toString());
                obj.put("reload_amount",selectedAmount);
                obj.put("insurance_meter_number",et_enteraccno.getText().toString());
                obj.put("reload_pv_value",pw_value);
                obj.put("transaction_password",et_trans_pwd.getText().toString());
                // If building the JSON throws, response stays empty and onPostExecute does nothing
                // beyond closing the progress dialog.
                response = MethodHelper.getServiceResponse_ClientMsgs_buyproduct(obj, "app-proceed-to-payment");
            } catch (JSONException e) {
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
                    JSONObject oject = new JSONObject(result);
                    // Both status and message must be present. A response with status but no
                    // message throws, is caught below, and shows nothing.
                    if (oject.has("status")) {
                        String status = oject.getString("status");
                        String msg = oject.getString("message");
                        if (status.equalsIgnoreCase("success")) {
                            // The wallet balance and today's purchase are applied only if the
                            // server returns them. The form is then cleared back to the confirm
                            // step, while the operator label and teleOperatorId are kept.
                            if(oject.has("wallet_balance")){
                                String wallet_bal=oject.getString("wallet_balance");
                                tv_count.setText(wallet_bal);
                                Util.saveBuyProductUserPwValue(wallet_bal,mContext);
                            }
                            if(oject.has("today_purchase")){
                                JSONObject jTodayPurchase=oject.getJSONObject("today_purchase");
                                String purchase_bal=jTodayPurchase.getString("balance");
                                tv_purchase_count.setText(purchase_bal+" "+"PW");
                                Util.saveBuyProductBalance(purchase_bal,mContext);
                            }
                            tv_country.setText("");
                            et_enteraccno.setText("");
                            et_trans_pwd.setText("");
                            et_mobilenumber.setText("");
                            et_country_code.setText("");
                            denominationsList.clear();
                            selectedAmount="";
                            ll_grid_reloads.setVisibility(View.GONE);
                            ll_pw_value.setVisibility(View.GONE);
                            ll_transaction_pwd.setVisibility(View.GONE);
                            tv_confirm.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                        else if(status.equalsIgnoreCase("error")){
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                        else if(status.equalsIgnoreCase("failure")){
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }
                        else if (status.equalsIgnoreCase("auth_fail")) {
                            // Only this exact message, ignoring case, ends the session. An
                            // auth_fail with any other message leaves the screen unchanged.
                            if(msg.equalsIgnoreCase("unauthorized request")) {
                                Util.saveBuyProductUserID("",mContext);
                                Util.saveBuyProductAuth_key("",mContext);
                                Util.saveByproductCountriesList("",mContext);
                                Util.saveBuyProductBalance("", mContext);
                                Util.saveBuyProductUserPwValue("",mContext);
                                Intent log=new Intent(mContext, WalletLogin.class);
                                log.putExtra("type","insurance");
                                startActivity(log);
                                finish();
                                Toast.makeText(mContext,"Your session expired",Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if(status.equalsIgnoreCase("session_expire")){
                            if(msg.equalsIgnoreCase("Session Expired")){
                                Util.saveBuyProductUserID("",mContext);
                                Util.saveBuyProductAuth_key("",mContext);
                                Util.saveByproductCountriesList("",mContext);
                                Util.saveBuyProductBalance("", mContext);
                                Util.saveBuyProductUserPwValue("",mContext);
                                Intent log=new Intent(mContext, WalletLogin.class);
                                log.putExtra("type","insurance");
                                startActivity(log);
                                finish();
                                Toast.makeText(mContext,"Your session expired",Toast.LENGTH_SHORT).show();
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
     * Reacts only to "users_count" broadcasts that carry a "menulist" extra. The menu is rebuilt
     * from the stored list, not from the intent. As in onCreate, "Insurance" is skipped, and any
     * exception is silently dropped.
     */
    private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                   if(intent.hasExtra("menulist")){
                       String list=Util.getMenuList(mContext);
                       JSONArray jarray=new JSONArray(list);
                       // menuList is emptied before parsing. A stored list that is empty leaves
                       // the menu empty, and the adapter is only notified.
                       menuList.clear();
                       if(jarray!=null && jarray.length()>0){
                           for(int i=0;i<jarray.length();i++){
                               String key=jarray.getJSONObject(i).getString("key");
                               String menu_name=jarray.getJSONObject(i).getString("menu_name");
                               String icon=jarray.getJSONObject(i).getString("icon");
                               if(menu_name==null || menu_name.equalsIgnoreCase("Insurance")) continue;
                                   TeleOperators menus=new TeleOperators();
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
            // This runs whether or not parsing succeeded. An adapter created earlier by
            // showOptionsPopup shares menuList, so it still redraws the cleared or rebuilt
            // entries.
            if(listAdapter!=null){
                listAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Fetches the payable amounts for the chosen operator, country and insurance account, and
     * shows them in the grid.
     */
    class GetDenominations extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(dialog!=null){
                dialog.show();
            }
        }
        @Override
        protected String doInBackground(String... params) {
            String response="";
            // country and payeeAcc come from the fields set by the tv_confirm branch, so the task
            // must be started only from there.
            JSONObject obj=new JSONObject();
            try{
                obj.put("user_id", user_id);
                obj.put("auth_key", auth_key);
                obj.put("telcos_id", teleOperatorId);
                obj.put("reload_country",country);
                obj.put("insurance_meter_number",payeeAcc);
                obj.put("currenttab", "insurance");
                response= MethodHelper.getServiceResponse_ClientMsgs_buyproduct(obj,"app-get-denominations");
            }catch (JSONException e){
                e.printStackTrace();
            }
            return response;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closed without an isShowing check, unlike in ProceedToPayment.
            if(dialog!=null){
                dialog.dismiss();
            }
            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jobj=new JSONObject(result);
                    if(jobj.has("status")){
                        String status=jobj.getString("status");
                        String msg="";
                        // Here message is optional and defaults to empty. An auth_fail without a
                        // message therefore matches neither session check and does nothing.
                        if(jobj.has("message")){
                            msg=jobj.getString("message");
                        }
                        if(status.equalsIgnoreCase("success")){
                            if(jobj.has("denominations")){
                                // Each entry needs id, pid, rm, pv and tto_id. An entry missing
                                // one throws, and the earlier entries stay in the list, but the
                                // grid's visibility and adapter are then left unchanged.
                                JSONArray jArray=jobj.getJSONArray("denominations");
                                for(int j=0;j<jArray.length();j++){
                                    JSONObject object=jArray.getJSONObject(j);
                                    String id=object.getString("id");
                                    String pid=object.getString("pid");
                                    String rm=object.getString("rm");
                                    String pw=object.getString("pv");
                                    String tto_id=object.getString("tto_id");
                                    Denominations denominations=new Denominations();
                                    denominations.setId(id);
                                    denominations.setPid(pid);
                                    denominations.setRm(rm);
                                    denominations.setPw(pw);
                                    denominations.setTto_id(tto_id);
                                    denominationsList.add(denominations);
                                }
                                // An empty denominations array hides the grid. The confirm button
                                // is still hidden below, so the user has to change country or
                                // operator to try again.
                                if(denominationsList.size()>0){
                                    ll_grid_reloads.setVisibility(View.VISIBLE);
                                    denominationsAdapter =new DenominationAdapter(mContext, 0, denominationsList);
                                    grid_View.setAdapter(denominationsAdapter);
                                }
                                else {
                                    ll_grid_reloads.setVisibility(View.GONE);
                                }
                            }
                            // Any success hides the confirm button, even one without a
                            // denominations key.
                            tv_confirm.setVisibility(View.GONE);
                        }
                        else if (status.equalsIgnoreCase("failure")) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                        else if(status.equalsIgnoreCase("auth_fail")) {
                            if(msg.equalsIgnoreCase("unauthorized request")) {
                                Util.saveBuyProductUserID("",mContext);
                                Util.saveBuyProductAuth_key("",mContext);
                                Util.saveByproductCountriesList("",mContext);
                                Util.saveBuyProductBalance("", mContext);
                                Util.saveBuyProductUserPwValue("",mContext);
                                Intent log=new Intent(mContext, WalletLogin.class);
                                log.putExtra("type","insurance");
                                startActivity(log);
                                finish();
                                Toast.makeText(mContext,"Your session expired",Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if(status.equalsIgnoreCase("session_expire")){
                            if(msg.equalsIgnoreCase("Session Expired")){
                                Util.saveBuyProductUserID("",mContext);
                                Util.saveBuyProductAuth_key("",mContext);
                                Util.saveByproductCountriesList("",mContext);
                                Util.saveBuyProductBalance("", mContext);
                                Util.saveBuyProductUserPwValue("",mContext);
                                Intent log=new Intent(mContext, WalletLogin.class);
                                log.putExtra("type","insurance");
                                startActivity(log);
                                finish();
                                Toast.makeText(mContext,"Your session expired",Toast.LENGTH_SHORT).show();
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
     * Draws denominationsList as selectable amount tiles and handles the grid's item taps, which
     * open the payment section.
     */
    public class DenominationAdapter extends ArrayAdapter<Denominations> {

        private List<Denominations> denomi;
        private Context mContext;

        public DenominationAdapter(Context context, int rowLayoutId, List<Denominations> paymentMessages) {
            super(context, rowLayoutId, paymentMessages);

            // A null list is replaced by an empty one, so getCount never fails.
            denomi = (paymentMessages == null ? new ArrayList<Denominations>() : paymentMessages);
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder2 holder;
            if(convertView == null) {
                holder = new ViewHolder2();
                v = LayoutInflater.from(mContext).inflate(R.layout.item_denominations,null);
                holder.iv_cdenominations=(ImageView)v.findViewById(R.id.iv_cdenominations);
                holder.tv_amount = (TextView)v.findViewById(R.id.tv_amount);
                holder.ll_denomination=(LinearLayout)v.findViewById(R.id.ll_denomination);
                v.setTag(holder);
            }
            else {
                v = convertView;
                holder = (ViewHolder2) v.getTag();
            }
            final Denominations d = denomi.get(position);

            // Label is the currency code, a space and the rm value; for code XYZ and rm 50 the row
            // reads "XYZ 50".
            holder.tv_amount.setText(currency_code+ " "+ d.getRm());
            // A row is highlighted when its rm equals selectedAmount ignoring case. Two
            // denominations with the same rm would both be highlighted.
            if(denomi.get(position).getRm().equalsIgnoreCase(selectedAmount)){
                holder.iv_cdenominations.setBackgroundResource(R.drawable.radio_btn_select);
                holder.ll_denomination.setBackgroundResource(R.drawable.activity_denomination_select);
            }
            else {
                holder.iv_cdenominations.setBackgroundResource(R.drawable.radio_btn);
                holder.ll_denomination.setBackgroundResource(R.drawable.activity_wallet_selector);
            }
            // Every getView call installs the grid's item listener again. Each replaces the
            // previous one, and all behave the same.
            grid_View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The tapped position indexes denominationsList, the same list this adapter
                    // shows. Calling notifyDataSetChanged redraws the highlight, and the PW value
                    // written to tv_pw_deduct is what ProceedToPayment sends.
                    Denominations item = denominationsList.get(position);
                    selectedAmount = item.getRm();
                    denominationId = item.getId();
                    denominationsAdapter.notifyDataSetChanged();
                    ll_pw_value.setVisibility(View.VISIBLE);
                    tv_reloads_amount1.setVisibility(View.VISIBLE);
                    tv_pw_deduct1.setVisibility(View.VISIBLE);
                    tv_reloads_amount.setText(currency_code+" "+item.getRm());
                    tv_pw_deduct.setText(item.getPw());
                    ll_transaction_pwd.setVisibility(View.VISIBLE);
                    btn_buy_reloads.setVisibility(View.VISIBLE);
                }
            });
            return v;
        }
    }
    /**
     * Caches the tile views of DenominationAdapter for recycled rows.
     */
    private static class ViewHolder2 {

        private TextView tv_amount;
        private ImageView iv_cdenominations;
        private LinearLayout ll_denomination;
    }
    /**
     * Filters the country chooser as the user types in et_search, which showCountryDialog
     * attaches.
     */
    private TextWatcher textwatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // Reset first, and set back to true only when a country matches. A search with no
            // matches shows an empty searchList.
            isSearchVisible=false;
            if(et_search!=null && countryList!=null) {
                int textlength = et_search.getText().toString().trim().length();
                // Blank or whitespace-only text does not refilter, and the full country list is
                // shown again.
                if (textlength > 0) {
                    if (searchList != null) {
                        searchList.clear();
                    }
                    int size = countryList.size();
                    for (int i = 0; i < size; i++) {
                        BuyPdctCountries country = countryList.get(i);
                        if (country != null) {
                            String name = country.getCountry_name();
                            String edSearch = et_search.getText().toString();
                            // Case-insensitive substring match with English lowercasing: typing
                            // "ind" keeps a country named India and any other name that contains
                            // those letters.
                            if (name.toLowerCase(Locale.ENGLISH).contains(edSearch.toLowerCase(Locale.ENGLISH).trim())) {
                                searchList.add(countryList.get(i));
                                isSearchVisible=true;
                            }
                        }
                    }
                    // A new adapter is created on every keystroke, and the chooser's rows now map
                    // to searchList positions.
                    adapter = new CountryAdapter(mContext, 0, searchList);
                    lv.setAdapter(adapter);
                } else {
                    adapter = new CountryAdapter(mContext, 0, countryList);
                    lv.setAdapter(adapter);
                }
            }
        }
    };

    private void startScan(){
        // Opens a rear-camera scanner with autofocus and a beep. A result is stored for state
        // saving and passed to Transfers only when its raw text contains a fixed marker; any other
        // code shows a toast.
        MaterialBarcodeScanner materialBarcodeScanner = new MaterialBarcodeScannerBuilder().withActivity(InsuranceActivity.this)
                .withEnableAutoFocus(true)
                .withBleepEnabled(true)
                .withBackfacingCamera()
                .withCenterTracker()
                .withText("Scanning...")
                .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                    @Override
                    public void onResult(Barcode barcode) {
                        barcodeResult = barcode;
                        String result=barcode.rawValue;
                        if(result.contains("Everus")) {
                            Intent i = new Intent(mContext, Transfers.class);
                            i.putExtra("result", result);
                            startActivity(i);
                        }
                        else{
                            Toast.makeText(mContext, "Please scan valid QR code.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .build();
        materialBarcodeScanner.startScan();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The barcode, which may be null, is stored before the superclass call, and onCreate reads
        // it back under the same key.
        outState.putParcelable(BARCODE_KEY, barcodeResult);
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 2 is the camera permission request
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Granted: the scan is retried. Denied, or an empty result array from an interrupted
        // request: an error alert is shown, and its OK button just closes it.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
            return;
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        };
        new AlertDialog.Builder(mContext)
                .setTitle("Error")
                .setMessage(R.string.no_camera_permission)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
