/*
 * Runs a bank payment screen for a wallet user. It fetches banks and rate values from the backend,
 * lets the user pick an account, a payment type and a bank, previews what an entered amount will
 * cost in wallet value, and submits the payment. Session values stored through Util are read
 * before init() builds the views. Network work runs in AsyncTask subclasses whose onPostExecute
 * updates views and shared fields on the UI thread. The dialog choices live in fields such as
 * bankId and loan_type until ProceedToPayment sends them. An overflow popup lists other wallet
 * screens from a stored JSON menu, refreshed by a broadcast receiver.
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
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.imageutil.AsyncTask;
import com.galsano.letchat.model.Denominations;
import com.galsano.letchat.model.TeleOperators;
import com.galsano.letchat.qrcode.MaterialBarcodeScanner;
import com.galsano.letchat.qrcode.MaterialBarcodeScannerBuilder;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankPayment extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Set to this activity in onCreate. It serves as the Context for dialogs, toasts and intents,
     * and showOptionsPopup casts it back to Activity to reach the window manager.
     */
    private Context mContext;
    /**
     * Typeface returned by Util.getBold. init() applies it to the text views, and MenuGridAdapter
     * rows reuse it.
     */
    private Typeface mRegular;
    private LinearLayout ll_home,ll_banks,ll_pw_value;
    private TextView tv_bank_payment,tv_bankpayment_desc,tv_bank_rate,tv_pwbal,tv_count,tv_todays_purchase,tv_purchase_count,tv_useracc_choose,tv_useracc_payment,
            tv_select_payment,tv_useracc_paymentdetails,tv_select_bank,tv_amount,tv_rm,tv_trans_pwd,tv_bank_payment_malaysia,tv_serviceCharge,tv_serviceChargeperce,
            tv_total_pw,tv_select_account,tv_pw_deduct,tv_reloads_amount,tv_minimum_amount,tv_reloads_amount1,tv_pw_deduct1,tv_total_pwvalue;
    private EditText tv_select_accounttype,tv_creditcard_no,tv_receipent_name,tv_receipent_reference,et_trans_pwd;
    private ListView menu_list;
    private Button btn_make_payment;
    private RelativeLayout icon_overflow;
    private ImageView iv_pwd;
    private PopupWindow optionsPopupWindow;
    private MenuGridAdapter listAdapter;
    /**
     * user_name starts as the stored user name and feeds the single choice in showUserAccount. The
     * payment-type and pay clicks overwrite it with the text of tv_select_account, and it is sent
     * as "username". user_id and auth_key are read in init() and go with both requests.
     */
    String user_name = "",user_id="",auth_key="";
    private TransparentProgressDialog dialog;
    private AppAlertDialog appAlert;
    private BankAdapter adapter;
    /**
     * Filled by BankNames.onPostExecute from the "banks" array. showBankDialog hands this same
     * list instance to BankAdapter. A new fetch clears it, and so does a payment that ends the
     * session.
     */
    private List<Denominations> bankList = new ArrayList<>();
    /**
     * bankId is the id of the bank picked in showBankDialog and is sent as bank_val. loan_type is
     * "credit_card" or "loan_payment" from showPaymentType and is sent as payment_type. pw_value
     * and balance hold stored values that init() displays. The remaining strings are snapshots
     * taken when the pay button is tapped.
     */
    String bankId = "",pw_value="",balance="",paymentType="",bankType="",transactionPwd="",creditCardno="",receipentname="",receipentreference="",loan_type = "";
    /**
     * Minimum amount reported by a successful BankNames response and shown in the preview text. It
     * stays 0 until that response arrives.
     */
    int minimumValue = 0;
    /**
     * Divisor that turns the entered amount into the wallet value in textwatcher. It comes from
     * "bank_amount_calculate_value" and holds 0 until BankNames succeeds.
     */
    private double bank_cal_value = 0;
    /**
     * Percentage added on top of the converted amount in textwatcher. It comes from
     * "service_charge_percentage" and defaults to 0.
     */
    private int servicePercentage = 0;
    /**
     * Tracks whether the transaction password is currently shown as plain text. Each tap on iv_pwd
     * flips it.
     */
    private boolean pwdVisible = false;
    /**
     * Overflow menu entries, taken from the stored menu JSON with the Bank Payment entry left out.
     * MenuGridAdapter keeps a reference to this same list, so when notifyReceiver clears and
     * refills it, the adapter shows the new contents.
     */
    private List<TeleOperators> menuList = new ArrayList<>();

    // barcode data
    private Barcode barcodeResult;
    /**
     * Bundle key under which onSaveInstanceState stores barcodeResult and onCreate reads it back.
     */
    public static final String BARCODE_KEY = "BARCODE";



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankpayment);

        mContext = this;
        mRegular = Util.getBold(mContext);
        appAlert = new AppAlertDialog(mContext);
        // These stored values must be read before init(), because init() writes pw_value into
        // tv_count and balance into tv_purchase_count.
        pw_value = Util.getBuyProductUserPwValue(mContext);
        balance = Util.getBuyProductBalance(mContext);
        user_name = Util.getBuyProductUserName(mContext);
        String list = Util.getMenuList(mContext);
        init();

        // The stored menu is a JSON array of objects with key, menu_name and icon. Each entry
        // except the one named Bank Payment (compared ignoring case) becomes a TeleOperators item.
        // A malformed array, or an entry that lacks one of the three keys, throws JSONException,
        // which ends the loop. Entries after the bad one are then left out of the popup.
        if(list !=null && !TextUtils.isEmpty(list))
        {
            try
            {
                JSONArray jarray = new JSONArray(list);
                if(jarray !=null && jarray.length()>0)
                {
                    for(int i=0;i<jarray.length();i++)
                    {
                        String key = jarray.getJSONObject(i).getString("key");
                        String menu_name = jarray.getJSONObject(i).getString("menu_name");
                        String icon = jarray.getJSONObject(i).getString("icon");
                        if(menu_name !=null && !menu_name.equalsIgnoreCase("Bank Payment"))
                        {
                            TeleOperators menus = new TeleOperators();
                            menus.setId(key);
                            menus.setText(menu_name);
                            menus.setImage_path(icon);
                            menuList.add(menus);
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // The receiver is registered on the application instance, not on the activity, so
        // onDestroy has to unregister it. It listens for "users_count" broadcasts, and only those
        // that carry a "menulist" extra rebuild the menu.
        UandMeApplication.mInstance.registerReceiver(notifyReceiver,new IntentFilter("users_count"));

        // After the activity is recreated, a barcode saved by onSaveInstanceState is put back. A
        // null entry, saved when nothing had been scanned, leaves barcodeResult as it was.
        if (savedInstanceState != null)
        {
            Barcode restoredBarcode = savedInstanceState.getParcelable(BARCODE_KEY);
            if (restoredBarcode != null)
            {
                barcodeResult = restoredBarcode;

            }
        }
    }
    /**
     * Binds the views, applies the typeface and routes clicks to this activity's onClick. It reads
     * user_id and auth_key, which both AsyncTasks send. It also attaches textwatcher to
     * tv_select_accounttype, the amount field, so the cost preview updates on every keystroke.
     */
    private void init()
    {
        tv_bank_payment = (TextView) findViewById(R.id.tv_bank_payment);
        tv_bank_payment.setTypeface(mRegular);
        tv_bankpayment_desc = (TextView) findViewById(R.id.tv_bankpayment_desc);
        tv_bankpayment_desc.setTypeface(mRegular);
        tv_bank_rate = (TextView) findViewById(R.id.tv_bank_rate);
        tv_bank_rate.setTypeface(mRegular);
        tv_pwbal = (TextView) findViewById(R.id.tv_pwbal);
        tv_pwbal.setTypeface(mRegular);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_count.setTypeface(mRegular);
        tv_count.setText(pw_value);
        tv_todays_purchase = (TextView) findViewById(R.id.tv_todays_purchase);
        tv_todays_purchase.setTypeface(mRegular);
        tv_purchase_count = (TextView) findViewById(R.id.tv_purchase_count);
        tv_purchase_count.setTypeface(mRegular);
        // A stored balance equal to the text "null" (ignoring case) is shown as 0 PW. Any other
        // value is shown as stored, followed by " PW".
        if(balance.equalsIgnoreCase("null"))
        {
            tv_purchase_count.setText("0 PW");
        }
        else
            {
                tv_purchase_count.setText(balance + " PW");
            }
        tv_useracc_choose = (TextView) findViewById(R.id.tv_useracc_choose);
        tv_useracc_choose.setTypeface(mRegular);
        tv_useracc_payment = (TextView) findViewById(R.id.tv_useracc_payment);
        tv_useracc_payment.setTypeface(mRegular);
        tv_select_payment = (TextView) findViewById(R.id.tv_select_payment);
        tv_select_payment.setTypeface(mRegular);
        tv_select_payment.setOnClickListener(this);
        tv_useracc_paymentdetails = (TextView) findViewById(R.id.tv_useracc_paymentdetails);
        tv_useracc_paymentdetails.setTypeface(mRegular);
        tv_select_bank = (TextView) findViewById(R.id.tv_select_bank);
        tv_select_bank.setTypeface(mRegular);
        tv_select_bank.setOnClickListener(this);
        tv_receipent_name = (EditText) findViewById(R.id.tv_receipent_name);
        tv_receipent_name.setTypeface(mRegular);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_amount.setTypeface(mRegular);
        tv_rm = (TextView) findViewById(R.id.tv_rm);
        tv_rm.setTypeface(mRegular);
        tv_trans_pwd = (TextView) findViewById(R.id.tv_trans_pwd);
        tv_trans_pwd.setTypeface(mRegular);
        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_home.setOnClickListener(this);
        et_trans_pwd = (EditText) findViewById(R.id.et_trans_pwd);
        et_trans_pwd.setTypeface(mRegular);
        tv_creditcard_no = (EditText) findViewById(R.id.tv_creditcard_no);
        tv_creditcard_no.setTypeface(mRegular);
        tv_receipent_reference = (EditText) findViewById(R.id.tv_receipent_reference);
        tv_receipent_reference.setTypeface(mRegular);
        tv_select_accounttype = (EditText) findViewById(R.id.tv_select_accounttype);
        tv_select_accounttype.setTypeface(mRegular);
        tv_select_accounttype.addTextChangedListener(textwatcher);
        tv_select_account = (TextView) findViewById(R.id.tv_select_account);
        tv_select_account.setTypeface(mRegular);
        tv_select_account.setOnClickListener(this);
        btn_make_payment = (Button) findViewById(R.id.btn_make_payment);
        btn_make_payment.setTypeface(mRegular);
        btn_make_payment.setOnClickListener(this);
        ll_banks = (LinearLayout) findViewById(R.id.ll_banks);
        ll_banks.setOnClickListener(this);
        // Shared progress dialog that both AsyncTasks show and dismiss. Because it is not
        // cancelable, the user cannot close it while a request is running.
        dialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext,R.string.loading));
        dialog.setCancelable(false);
        user_id = Util.getBuyProductUserID(mContext);
        auth_key = Util.getBuyProductAuth_key(mContext);
        ll_pw_value = (LinearLayout) findViewById(R.id.ll_pw_value);
        tv_minimum_amount = (TextView) findViewById(R.id.tv_minimum_amount);
        tv_minimum_amount.setTypeface(mRegular);
        tv_reloads_amount1 = (TextView) findViewById(R.id.tv_reloads_amount1);
        tv_reloads_amount1.setTypeface(mRegular);
        tv_reloads_amount = (TextView) findViewById(R.id.tv_reloads_amount);
        tv_reloads_amount.setTypeface(mRegular);
        tv_pw_deduct1 = (TextView) findViewById(R.id.tv_pw_deduct1);
        tv_pw_deduct1.setTypeface(mRegular);
        tv_pw_deduct = (TextView) findViewById(R.id.tv_pw_deduct);
        tv_pw_deduct.setTypeface(mRegular);
        tv_serviceCharge = (TextView) findViewById(R.id.tv_serviceCharge);
        tv_serviceCharge.setTypeface(mRegular);
        tv_serviceChargeperce = (TextView) findViewById(R.id.tv_serviceChargeperce);
        tv_serviceChargeperce.setTypeface(mRegular);
        tv_total_pwvalue = (TextView) findViewById(R.id.tv_total_pwvalue);
        tv_total_pwvalue.setTypeface(mRegular);
        tv_total_pw = (TextView) findViewById(R.id.tv_total_pwvalue);
        tv_total_pwvalue.setTypeface(mRegular);
        iv_pwd = (ImageView) findViewById(R.id.iv_pwd);
        iv_pwd.setOnClickListener(this);
        tv_bank_payment_malaysia = (TextView) findViewById(R.id.tv_bank_payment_malaysia);
        tv_bank_payment_malaysia.setTypeface(mRegular);
        icon_overflow = (RelativeLayout) findViewById(R.id.icon_overflow);
        icon_overflow.setOnClickListener(this);
    }

    /**
     * Handles clicks from the screen's views and from the popup's logout row, which
     * showOptionsPopup also wires to this method. Unlisted ids fall through to default and do
     * nothing.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ll_home:
                finish();
                break;

            case R.id.icon_overflow:
                showOptionsPopup();
                break;

            case R.id.tv_select_account:
                showUserAccount();
                break;

            case R.id.tv_select_payment:
                // The payment-type dialog opens only after an account is chosen. The account text
                // is copied into user_name first, so an empty selection produces a toast instead.
                user_name = tv_select_account.getText().toString();
                if(TextUtils.isEmpty(user_name))
                {
                    Toast.makeText(mContext, "Please select account", Toast.LENGTH_SHORT).show();
                }
                else
                    {
                        showPaymentType();
                    }
                break;

            case R.id.tv_select_bank:
                // Banks are fetched again on every tap. The selection dialog opens from
                // BankNames.onPostExecute, and only when a successful response contains at least
                // one bank.
                if (Util.isNetworkAvailable(mContext))
                {
                    new BankNames().execute();
                }
                else
                    {
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                    }
                break;

            case R.id.iv_pwd:
                // Switches the password field between plain text and password input, and the icon
                // follows the new state. setInputType replaces the whole flag value, so the hidden
                // state must combine TYPE_CLASS_TEXT with the password variation.
                if(!pwdVisible)
                {
                    pwdVisible = true;
                    et_trans_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    iv_pwd.setImageResource(R.drawable.pwd_view);
                }
                else
                    {
                        pwdVisible = false;
                        et_trans_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        iv_pwd.setImageResource(R.drawable.view_hide);
                    }
                break;

            case R.id.btn_make_payment:
                // The fields are snapshotted and then checked in screen order: account, payment
                // type, bank, card number, recipient name, reference and password. The first empty
                // one produces a toast and nothing is sent. The network check runs only after
                // every listed field passes.
                user_name = tv_select_account.getText().toString();
                 paymentType = tv_select_payment.getText().toString();
                 bankType = tv_select_bank.getText().toString();
                 creditCardno = tv_creditcard_no.getText().toString();
                 receipentname = tv_receipent_name.getText().toString();
                receipentreference = tv_receipent_reference.getText().toString();
                transactionPwd = et_trans_pwd.getText().toString();
                if(TextUtils.isEmpty(user_name))
                {
                    Toast.makeText(mContext, "Please select account", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(paymentType))
                {
                    Toast.makeText(mContext, "Please select paymenttype", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(bankType))
                {
                    Toast.makeText(mContext, "Please select bank", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(creditCardno))
                {
                    Toast.makeText(mContext, "Please enter creditcard number", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(receipentname))
                {
                    Toast.makeText(mContext, "Please enter receipent name", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(receipentreference))
                {
                    Toast.makeText(mContext, "Please enter receipent reference", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(transactionPwd))
                {
                    Toast.makeText(mContext, "Please enter transaction password", Toast.LENGTH_SHORT).show();
                }
                else if (Util.isNetworkAvailable(mContext))
                {
                    // ProceedToPayment sends user_name and transactionPwd from these snapshots. It
                    // reads the card number, recipient, reference and amount from the views again.
                    new ProceedToPayment().execute();
                }
                else
                    {
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                    }
                break;

            // Reached from the popup's ll_logout row. It clears five stored session values, then
            // opens WalletLogin with type "bankpayment". FLAG_ACTIVITY_CLEAR_TOP removes the
            // activities above an existing WalletLogin in the task, and this screen finishes.
            case R.id.ll_logout:
                Util.saveBuyProductUserID("", mContext);
                Util.saveBuyProductAuth_key("", mContext);
                Util.saveByproductCountriesList("", mContext);
                Util.saveBuyProductBalance("", mContext);
                Util.saveBuyProductUserPwValue("", mContext);
                Intent login = new Intent(mContext,WalletLogin.class);
                login.putExtra("type","bankpayment");
                login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(login);
                finish();
                break;

            default:
                break;
        }
    }
    /**
     * Shows bankList in an untitled dialog. This local Dialog shadows the progress-dialog field,
     * so dismiss() inside the listener closes only the bank list.
     */
    private void showBankDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_main,null);
        ListView lv = (ListView)view.findViewById(R.id.custom_list);
        if(bankList.size()>0)
        {
            // The list is non-empty whenever BankNames calls this method, because BankNames checks
            // the size first. An empty list would leave the ListView without an adapter.
            adapter = new BankAdapter(mContext,0,bankList);
            lv.setAdapter(adapter);
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The bank name lives in the pid field of Denominations. The rows are cleared and
                // the preview panel is hidden, so every bank change starts a fresh form.
                Denominations item = bankList.get(position);
                bankId = item.getId();
                tv_select_bank.setText(item.getPid());
                dialog.dismiss();
                et_trans_pwd.setText("");
                tv_creditcard_no.setText("");
                tv_receipent_name.setText("");
                tv_receipent_reference.setText("");
                tv_select_accounttype.setText("");
                ll_pw_value.setVisibility(View.GONE);
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
    /**
     * Offers two payment types in the same dialog layout: tv_username relabelled as Credit Card,
     * and tv_payment_insurance, whose label comes from the layout. Either choice sets loan_type
     * and clears the bank and every later field, so a bank must be picked again after the type
     * changes.
     */
    private void showPaymentType()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_username,null);
        final TextView tv_username = (TextView)view.findViewById(R.id.tv_username);
        tv_username.setText("Credit Card");
        final TextView tv_payment_insurance = (TextView)view.findViewById(R.id.tv_payment_insurance);
        tv_payment_insurance.setVisibility(View.VISIBLE);
        tv_username.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                tv_select_payment.setText(tv_username.getText().toString());
                loan_type = "credit_card";
                dialog.dismiss();
                tv_select_bank.setText("");
                tv_creditcard_no.setText("");
                tv_receipent_name.setText("");
                tv_receipent_reference.setText("");
                tv_select_accounttype.setText("");
                et_trans_pwd.setText("");
                ll_pw_value.setVisibility(View.GONE);
            }
        });
        tv_payment_insurance.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                tv_select_payment.setText(tv_payment_insurance.getText().toString());
                loan_type= "loan_payment";
                dialog.dismiss();
                tv_select_bank.setText("");
                tv_creditcard_no.setText("");
                tv_receipent_name.setText("");
                tv_receipent_reference.setText("");
                tv_select_accounttype.setText("");
                et_trans_pwd.setText("");
                ll_pw_value.setVisibility(View.GONE);

            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
    /**
     * Offers a single choice, the current user_name. Tapping it copies that name into
     * tv_select_account, which the payment-type and pay checks require to be non-empty.
     */
    private void showUserAccount()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_username,null);
        final TextView tv_username = (TextView)view.findViewById(R.id.tv_username);
        tv_username.setText(user_name);
        tv_username.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                tv_select_account.setText(user_name);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
    /**
     * Inflates a new popup on every call and shows it as a drop-down under icon_overflow. The
     * popup's list is stored in menu_list so notifyReceiver can refresh it later. Any exception
     * while it is being built is printed, and setup stops at that point.
     */
    @SuppressWarnings("deprecation")
    private void showOptionsPopup()
    {
        try
        {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            boolean isTablet = Util.getDevice(mContext);
            if(isTablet)
            {
                getWindow().getAttributes();
            }
            else
            {
                int widthPixels = metrics.widthPixels;
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_menubuyproduct,null);
            optionsPopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            View menuItemView = findViewById(R.id.icon_overflow);
            optionsPopupWindow.setContentView(view);
            optionsPopupWindow.setTouchable(true);
            optionsPopupWindow.setOutsideTouchable(true);
            if (!optionsPopupWindow.isShowing())
            {
                optionsPopupWindow.showAsDropDown(menuItemView);
            }
            TextView tv_logout = (TextView)view.findViewById(R.id.tv_logout);
            tv_logout.setTypeface(mRegular);
            LinearLayout ll_logout = (LinearLayout)view.findViewById(R.id.ll_logout);
            menu_list = (ListView)view.findViewById(R.id.menu_list);
            RelativeLayout main_layout = (RelativeLayout)view.findViewById(R.id.relative_layout);
            // Any touch on the popup's root layout closes it. Returning true consumes the event,
            // so the touch goes no further.
            main_layout.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (optionsPopupWindow!=null&&optionsPopupWindow.isShowing()) {
                        optionsPopupWindow.dismiss();
                    }
                    return true;
                }
            });
            // The popup list gets an adapter over the shared menuList, and its logout row goes
            // through this activity's onClick, where the ll_logout case clears the session.
            listAdapter = new MenuGridAdapter(mContext,0,menuList);
            menu_list.setAdapter(listAdapter);
            ll_logout.setOnClickListener(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Per-row cache of the menu item's views, stored as the row's tag so a recycled row skips
     * findViewById.
     */
    private static class ViewHolder
    {
        private TextView tv_text;
        private ImageView iv_img;
        private LinearLayout ll_main;
    }
    /**
     * Backs the popup list with TeleOperators entries; a null list is replaced by an empty one.
     * Each row shows the entry's text, loads its icon with Glide when the path is non-null, and
     * routes clicks by the entry's id.
     */
    public class MenuGridAdapter extends ArrayAdapter<TeleOperators>
    {

        private Context mContext;
        private List<TeleOperators> menus;

        public MenuGridAdapter(Context context, int resource, List<TeleOperators> objects)
        {
            super(context,resource,objects);
            this.menus = objects == null?new ArrayList<TeleOperators>(): objects;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public TeleOperators getItem(int position)
        {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Inflation and lookups happen only for a new row. A recycled convertView already
            // carries its ViewHolder in the tag.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_menu_buyproduct,null);
                holder.iv_img = (ImageView)convertView.findViewById(R.id.iv_img);
                holder.tv_text = (TextView)convertView.findViewById(R.id.tv_text);
                holder.tv_text.setTypeface(mRegular);
                holder.ll_main = (LinearLayout)convertView.findViewById(R.id.ll_main);
                convertView.setTag(holder);
            }
            else
            {
                holder = (BankPayment.ViewHolder) convertView.getTag();
            }
            final TeleOperators menu = this.menus.get(position);
            holder.tv_text.setText(menu.getText());
            String pic = menu.getImage_path();
            if (pic != null)
            {
                // Glide is bound to this activity, so its loads follow the activity's lifecycle.
                Glide.with(BankPayment.this)
                        .load(pic)
                        .into(holder.iv_img);
            }
            holder.ll_main.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Ids pnp, pb, bp, dv and in require a stored user id. Without one,
                    // WalletLogin opens with a type extra and this screen stays open. With one,
                    // the target screen opens and this one finishes. The match ignores case, and
                    // an unknown id does nothing and leaves the popup open.
                    if(menu.getId().equalsIgnoreCase("pnp"))
                    {
                        String userid = Util.getBuyProductUserID(mContext);
                        if(TextUtils.isEmpty(userid))
                        {
                            Intent login = new Intent(mContext,WalletLogin.class);
                            login.putExtra("type", "buyproduct");
                            startActivity(login);
                        }
                        else
                        {
                            Intent bills = new Intent(mContext,BuyProduct.class);
                            startActivity(bills);
                            finish();
                        }
                        optionsPopupWindow.dismiss();
                    }
                    else if(menu.getId().equalsIgnoreCase("pb"))
                    {
                        String userid = Util.getBuyProductUserID(mContext);
                        if(TextUtils.isEmpty(userid))
                        {
                            Intent in = new Intent(mContext,WalletLogin.class);
                            in.putExtra("type", "paybills");
                            startActivity(in);
                        }
                        else
                        {
                            Intent bills = new Intent(mContext,PayBills.class);
                            startActivity(bills);
                            finish();
                        }
                        optionsPopupWindow.dismiss();
                    }
                    else if(menu.getId().equalsIgnoreCase("bp"))
                    {
                        String userid = Util.getBuyProductUserID(mContext);
                        if(TextUtils.isEmpty(userid))
                        {
                            Intent bank = new Intent(mContext,WalletLogin.class);
                            bank.putExtra("type", "bankpayment");
                            startActivity(bank);
                        }
                        else
                        {
                            // This opens a fresh instance of this same screen and finishes the
                            // current one, so every stored value is read again.
                            Intent bills = new Intent(mContext,BankPayment.class);
                            startActivity(bills);
                            finish();
                        }
                        optionsPopupWindow.dismiss();
                    }
                    else if(menu.getId().equalsIgnoreCase("dv"))
                    {
                        String userid = Util.getBuyProductUserID(mContext);
                        if(TextUtils.isEmpty(userid))
                        {
                            Intent in = new Intent(mContext,WalletLogin.class);
                            in.putExtra("type", "digital_vocher");
                            startActivity(in);
                        }
                        else
                        {
                            Intent bills = new Intent(mContext,DigitalVoucher.class);
                            startActivity(bills);
                            finish();
                        }
                        optionsPopupWindow.dismiss();
                    }
                    else if(menu.getId().equalsIgnoreCase("in"))
                    {
                        String userid = Util.getBuyProductUserID(mContext);
                        if(TextUtils.isEmpty(userid))
                        {
                            Intent in = new Intent(mContext,WalletLogin.class);
                            in.putExtra("type", "insurance");
                            startActivity(in);
                        }
                        else
                        {
                            Intent bills = new Intent(mContext,InsuranceActivity.class);
                            startActivity(bills);
                            finish();
                        }
                        optionsPopupWindow.dismiss();
                    }
                    else if (menu.getId().equalsIgnoreCase("em"))
                    {
                        // The em, mb and sc entries need no stored user id. They open their screen
                        // directly and finish this one.
                        Intent email = new Intent(mContext, Email.class);
                        startActivity(email);
                        finish();
                        optionsPopupWindow.dismiss();
                    }
                    else if (menu.getId().equalsIgnoreCase("mb"))
                    {
                        Intent booking = new Intent(mContext, MakeBooking.class);
                        startActivity(booking);
                        finish();
                        optionsPopupWindow.dismiss();
                    }
                    else if (menu.getId().equalsIgnoreCase("sc")) {
                        Intent sendcoin = new Intent(mContext, LetCoinWalletLogin.class);
                        startActivity(sendcoin);
                        finish();
                        optionsPopupWindow.dismiss();
                    }
                    else if (menu.getId().equalsIgnoreCase("lp"))
                    {
                        // The lp entry starts the QR scanner over this screen rather than opening
                        // another activity.
                        startScan();
                        optionsPopupWindow.dismiss();
                    }
                }
            });
            return convertView;
        }
    }
    /**
     * Rebuilds the popup menu when a broadcast carries a "menulist" extra. Broadcasts without that
     * extra only trigger notifyDataSetChanged. Any exception is swallowed, including a JSON error,
     * which leaves menuList holding only the entries rebuilt so far.
     */
    BroadcastReceiver notifyReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                if(intent.hasExtra("menulist"))
                {
                    // The refreshed list is read back from stored preferences, not from the
                    // intent; the "menulist" extra only acts as a trigger. As in onCreate, Bank
                    // Payment is left out.
                    String list = Util.getMenuList(mContext);
                    JSONArray jarray = new JSONArray(list);
                    // The list is cleared before parsing, so a failure partway through leaves only
                    // the entries read before the bad one.
                    menuList.clear();
                    if(jarray !=null && jarray.length()>0)
                    {
                        for(int i=0;i<jarray.length();i++)
                        {
                            String key = jarray.getJSONObject(i).getString("key");
                            String menu_name = jarray.getJSONObject(i).getString("menu_name");
                            String icon = jarray.getJSONObject(i).getString("icon");
                            if(menu_name.equalsIgnoreCase("Bank Payment"))
                                continue;
                            TeleOperators menus = new TeleOperators();
                            menus.setId(key);
                            menus.setText(menu_name);
                            menus.setImage_path(icon);
                            menuList.add(menus);
                        }
                        // A new adapter is set on the popup's list view, so menu_list must have
                        // been assigned by showOptionsPopup. Otherwise the exception is caught and
                        // swallowed below.
                        listAdapter = new MenuGridAdapter(mContext,0,menuList);
                        menu_list.setAdapter(listAdapter);
                    }
                }
            }
            catch (Exception e)
            {

            }
            // Runs whether or not the rebuild succeeded, so the list redraws from whatever
            // menuList now holds.
            if(listAdapter !=null)
                listAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Unregisters the receiver that onCreate placed on the application instance. Otherwise the
     * application would keep a reference to this activity after it is destroyed. It also closes a
     * popup that is still showing.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        UandMeApplication.mInstance.unregisterReceiver(notifyReceiver);
        if(optionsPopupWindow!=null&&optionsPopupWindow.isShowing())
        {
            optionsPopupWindow.dismiss();
        }
    }
    @Override
    public void onBackPressed()
    {
        // super.onBackPressed finishes the activity first; the popup is then closed if it is still
        // showing.
        super.onBackPressed();
        if(optionsPopupWindow!=null&&optionsPopupWindow.isShowing())
        {
            optionsPopupWindow.dismiss();
        }
    }
    /**
     * Fetches the banks and the rate values. onPreExecute and onPostExecute run on the UI thread
     * and show or dismiss the shared progress dialog. doInBackground sends user_id and auth_key to
     * "app-get-banks" through MethodHelper and returns the raw response, or an empty string if
     * building the request throws.
     */
    class BankNames extends AsyncTask<String,Void,String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (dialog != null)
                dialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            String response="";
            JSONObject obj=new JSONObject();
            try
            {
                obj.put("user_id", user_id);
                obj.put("auth_key", auth_key);
                response = MethodHelper.getServiceResponse_ClientMsgs_buyproduct(obj,"app-get-banks");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            // A null or empty response only closes the progress dialog. Nothing else changes.
            if(result !=null && !TextUtils.isEmpty(result))
            {
                try {

                    JSONObject object = new JSONObject(result);
                    String status = "", msg="";
                    if(object.has("status"))
                    {
                        status = object.getString("status");
                        if(object.has("message"))
                            msg = object.getString("message");
                        if (status.equalsIgnoreCase("success"))
                        {
                            // Each bank object must have id, bank_name, country, country_code and
                            // country_mobile_code, stored in the Denominations fields id, pid, pw,
                            // rm and tto_id. A missing key throws JSONException, which skips the
                            // rest of the success branch, including the rate values below.
                            if(object.has("banks"))
                            {
                               JSONArray jArray = object.getJSONArray("banks");
                                bankList.clear();
                                for(int i=0;i<jArray.length();i++)
                                {
                                    JSONObject jObject = jArray.getJSONObject(i);
                                    String bank_id = jObject.getString("id");
                                    String bank_name = jObject.getString("bank_name");
                                    String country = jObject.getString("country");
                                    String country_code = jObject.getString("country_code");
                                    String country_mobile_code = jObject.getString("country_mobile_code");
                                    Denominations banks = new Denominations();
                                    banks.setId(bank_id);
                                    banks.setPid(bank_name);
                                    banks.setPw(country);
                                    banks.setRm(country_code);
                                    banks.setTto_id(country_mobile_code);
                                    bankList.add(banks);
                                }
                                if(bankList.size()>0)
                                {
                                    // The dialog opens before the rate values below are read. Both
                                    // happen in the same UI-thread pass, though, so the values are
                                    // set before the user can pick a bank and type an amount.
                                    showBankDialog();
                                }
                            }

                            // Each rate value is replaced only when its key is present, so a
                            // response without it keeps the previous value, or 0 on the first
                            // fetch.
                            if(object.has("minimum_rm_value"))
                            {
                                minimumValue = object.getInt("minimum_rm_value");
                            }
                            if(object.has("bank_amount_calculate_value"))
                            {
                                bank_cal_value = object.getDouble("bank_amount_calculate_value");
                            }
                            if(object.has("service_charge_percentage"))
                            {
                                servicePercentage = object.getInt("service_charge_percentage");
                            }
                        }
                        else if (status.equalsIgnoreCase("error"))
                        {
                            // "error" gives a short toast and "failure" a long one, both with the
                            // server message. A success without "banks", or any other status,
                            // shows nothing.
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                        else if (status.equalsIgnoreCase("failure"))
                        {
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }
                        else if (status.equalsIgnoreCase("auth_fail") && msg.equalsIgnoreCase("unauthorized request"))
                        {
                            // The session ends only for auth_fail with the message "unauthorized
                            // request", or session_expire with "Session Expired", compared
                            // ignoring case. Five stored values are cleared, WalletLogin opens
                            // with type "bankpayment", and this screen finishes.
                            Util.saveBuyProductUserID("", mContext);
                            Util.saveBuyProductAuth_key("", mContext);
                            Util.saveByproductCountriesList("", mContext);
                            Util.saveBuyProductBalance("", mContext);
                            Util.saveBuyProductUserPwValue("", mContext);
                            Intent log = new Intent(mContext,WalletLogin.class);
                            log.putExtra("type","bankpayment");
                            startActivity(log);
                            finish();
                            Toast.makeText(mContext, "Your session expired", Toast.LENGTH_SHORT).show();
                        }
                        else if (status.equalsIgnoreCase("session_expire") && msg.equalsIgnoreCase("Session Expired"))
                        {
                            Util.saveBuyProductUserID("", mContext);
                            Util.saveBuyProductAuth_key("", mContext);
                            Util.saveByproductCountriesList("", mContext);
                            Util.saveBuyProductBalance("", mContext);
                            Util.saveBuyProductUserPwValue("", mContext);
                            Intent log = new Intent(mContext,WalletLogin.class);
                            log.putExtra("type","bankpayment");
                            startActivity(log);
                            finish();
                            Toast.makeText(mContext, "Your session expired", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Per-row cache for the bank list, kept in the row's tag by BankAdapter.
     */
    private static class ViewHolder1
    {
        private TextView tv_operator;
        private ImageView iv_imagepath;
    }
    /**
     * Shows bank names from the shared bankList using the country-row layout with its image
     * hidden. It loads its own bold typeface from the context it is given.
     */
    public class BankAdapter extends ArrayAdapter<Denominations>
    {

        private Context mContext;
        private Typeface mRegular;
        private List<Denominations> banks;

        public BankAdapter(Context context, int resource, List<Denominations> objects1) {
            super(context,resource,objects1);
            this.banks = objects1 == null?new ArrayList<Denominations>(): objects1;
            this.mContext = context;
            mRegular = Util.getBold(mContext);
        }
        @Override
        public int getCount() {
            return banks.size();
        }

        @Override
        public Denominations getItem(int position) {
            return banks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final BankPayment.ViewHolder1 holder;
            if (convertView == null)
            {
                holder = new BankPayment.ViewHolder1();
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_buyproduct_countries,null);
                holder.iv_imagepath = (ImageView)convertView.findViewById(R.id.iv_country);
                holder.iv_imagepath.setVisibility(View.GONE);
                holder.tv_operator = (TextView)convertView.findViewById(R.id.tv_countryname);
                holder.tv_operator.setTypeface(mRegular);
                convertView.setTag(holder);
            }
            else
            {
                holder = (BankPayment.ViewHolder1) convertView.getTag();
            }
            Denominations bank = this.banks.get(position);
            // Only the bank name, kept in pid, is displayed. The id is read from the list when a
            // row is picked in showBankDialog.
            holder.tv_operator.setText(bank.getPid());
            return convertView;
        }
    }
    /**
     * Submits the payment to "app-proceed-to-bank-payment". payment_type is loan_type from
     * showPaymentType, bank_val is bankId from showBankDialog, and total_bank_amount is the raw
     * amount text. The PW figures computed by textwatcher are only displayed, not sent.
     */
    class ProceedToPayment extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (dialog != null)
                dialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            String response = "";
            try
            {
                JSONObject obj = new JSONObject();
                obj.put("user_id", user_id);
                obj.put("auth_key", auth_key);
                obj.put("currenttab", "bank_payments");
                obj.put("username", user_name);
                obj.put("payment_type", loan_type);
                obj.put("bank_val", bankId);
                obj.put("bank_card_acc_no", tv_creditcard_no.getText().toString());
                obj.put("bank_recipient", tv_receipent_name.getText().toString());
                obj.put("recipient_reference", tv_receipent_reference.getText().toString());
                obj.put("total_bank_amount", tv_select_accounttype.getText().toString());
                obj.put("transaction_password", transactionPwd);
                response = MethodHelper.getServiceResponse_ClientMsgs_buyproduct(obj, "app-proceed-to-bank-payment");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            // As in BankNames, a null or empty result only closes the progress dialog.
            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject oject = new JSONObject(result);
                    String status = "", msg = "";
                    if (oject.has("status"))
                    {
                        status = oject.getString("status");
                        if (oject.has("message"))
                            msg = oject.getString("message");
                        if (status.equalsIgnoreCase("success"))
                        {
                            // The new wallet value replaces both the shown count and the stored
                            // value that onCreate reads next time.
                            if(oject.has("wallet_balance"))
                            {
                                String wallet_bal = oject.getString("wallet_balance");
                                tv_count.setText(wallet_bal);
                                Util.saveBuyProductUserPwValue(wallet_bal, mContext);
                            }
                            if(oject.has("today_purchase"))
                            {
                                // today_purchase must be a JSON object with a "balance" key.
                                // Anything else throws JSONException, and the form below is then
                                // not cleared.
                                String purchase_bal = oject.getJSONObject("today_purchase").getString("balance");
                                tv_purchase_count.setText(purchase_bal + " PW");
                                Util.saveBuyProductBalance(purchase_bal, mContext);
                            }
                            // After a successful payment every selection and field is cleared and
                            // the preview is hidden, so the next payment starts from an empty
                            // form.
                            tv_select_account.setText("");
                            tv_select_payment.setText("");
                            et_trans_pwd.setText("");
                            tv_select_bank.setText("");
                            tv_creditcard_no.setText("");
                            tv_receipent_name.setText("");
                            tv_receipent_reference.setText("");
                            tv_select_accounttype.setText("");
                            ll_pw_value.setVisibility(View.GONE);
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                        else if (status.equalsIgnoreCase("error"))
                        {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                        else if (status.equalsIgnoreCase("failure"))
                        {
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }
                        else if (status.equalsIgnoreCase("auth_fail") && msg.equalsIgnoreCase("unauthorized request"))
                        {
                            // This branch clears the stored user name and bankList along with four
                            // session values. The stored countries list is not cleared here.
                            Util.saveBuyProductUserID("", mContext);
                            Util.saveBuyProductAuth_key("", mContext);
                            Util.saveBuyProductBalance("", mContext);
                            Util.saveBuyProductUserPwValue("", mContext);
                            Util.saveBuyProductUserName("",mContext);
                            bankList.clear();
                            Intent log = new Intent(mContext,WalletLogin.class);
                            log.putExtra("type","bankpayment");
                            startActivity(log);
                            finish();
                            Toast.makeText(mContext, "Your session expired", Toast.LENGTH_SHORT).show();
                        }
                        else if (status.equalsIgnoreCase("session_expire") && msg.equalsIgnoreCase("Session Expired"))
                        {
                            Util.saveBuyProductUserID("", mContext);
                            Util.saveBuyProductAuth_key("", mContext);
                            Util.saveBuyProductBalance("", mContext);
                            Util.saveBuyProductUserPwValue("", mContext);
                            Util.saveBuyProductUserName("", mContext);
                            bankList.clear();
                            Intent log = new Intent(mContext, WalletLogin.class);
                            log.putExtra("type", "bankpayment");
                            startActivity(log);
                            finish();
                            Toast.makeText(mContext, "Your session expired", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Recomputes the cost preview whenever the amount field changes. It depends on minimumValue,
     * bank_cal_value and servicePercentage from the last successful BankNames response.
     */
    TextWatcher textwatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {

        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
            // Nothing happens when the field becomes empty. The panel stays visible until a dialog
            // choice or a successful payment hides it.
            if (charSequence.length() > 0)
            {
                ll_pw_value.setVisibility(View.VISIBLE);
                tv_minimum_amount.setText("Minimum " + minimumValue + " requried to process bank payment request.");
                Double reload_amount;
                try
                {
                    // Text that is not a number, such as a lone "." or "-", returns here. The
                    // panel then shows the minimum line with the previous figures.
                    reload_amount = Double.parseDouble(charSequence.toString());
                }
                catch (NumberFormatException e)
                {
                    return;
                }
                // Example: with an amount of 100 and a calculate value of 0.25, amt is 400.0. With
                // a service percentage of 5, res is 400 / 100 * 5 = 20.0 and the total shown is
                // 420.0. The float 100.0f is widened to double here.
                Double amt = (reload_amount / bank_cal_value);
                tv_reloads_amount.setText("" + reload_amount);
                tv_pw_deduct.setText("" + amt);
                Double res = (amt/100.0f) * servicePercentage;
                tv_serviceChargeperce.setText(""+res);
                Double totalValue = amt+res;
                // tv_total_pw and tv_total_pwvalue both point to the view found by
                // R.id.tv_total_pwvalue, so this sets the visible total.
                tv_total_pw.setText(""+totalValue);
            }
        }

        @Override
        public void afterTextChanged(Editable editable)
        {

        }
    };
    /**
     * Builds a scanner for the back camera with autofocus, a beep and a centre tracker, and starts
     * it. Results arrive in the listener, which runs with this activity as its context.
     */
    private void startScan()
    {
        final MaterialBarcodeScanner materialBarcodeScanner = new MaterialBarcodeScannerBuilder()
                .withActivity(this)
                .withEnableAutoFocus(true)
                .withBleepEnabled(true)
                .withBackfacingCamera()
                .withCenterTracker()
                .withText("Scanning...")
                .withResultListener(new MaterialBarcodeScanner.OnResultListener()
                {
                    @Override
                    public void onResult(Barcode barcode)
                    {
                        barcodeResult = barcode;
                        String result = barcode.rawValue;
                        // The raw value must contain "Everus" (case-sensitive). If it does,
                        // Transfers opens with the whole raw string under "result" and this screen
                        // stays open. Anything else gives a toast.
                        if(result.contains("Everus"))
                        {
                            Intent i = new Intent(mContext,Transfers.class);
                            i.putExtra("result",result);
                            startActivity(i);
                        }
                        else
                            {
                                Toast.makeText(mContext, "Please scan valid QR code.", Toast.LENGTH_SHORT).show();
                            }
                    }
                })
                .build();
        materialBarcodeScanner.startScan();

    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // barcodeResult is null when nothing has been scanned. onCreate checks for that before
        // restoring.
        outState.putParcelable(BARCODE_KEY, barcodeResult);
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Only request code 2 is handled here; every other code goes to the superclass. A grant
        // restarts the scan.
        if(requestCode != 2)
        {
            super.onRequestPermissionsResult(requestCode,permissions,grantResults);
            return;
        }
        // An empty results array, which Android delivers when the request is interrupted, counts
        // as a denial. A denial shows an alert that closes itself on OK.
        if(grantResults.length != 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED)
        {
            startScan();
        }
        else
        {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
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
}
