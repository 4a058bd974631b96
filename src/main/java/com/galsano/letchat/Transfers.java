/*
 * Runs the transfer screen that is opened with a scanned code in the "result" extra. The code's
 * hyphen-separated fields fill the receiver fields, give the country and choose which server
 * endpoints the pay tasks call. Two payment paths share the screen, picked by tapping iv_letcoin
 * or iv_letpay, and each moves through a series of AsyncTask requests: ask for a 2FA code, sign
 * in, get a quote for the typed amount, then pay. Sign-in replies store a user id and auth key
 * through Util, the later tasks of the same path read them back, and a successful payment
 * overwrites them with empty strings and opens MakeAnotherTransfer. Every task shows the one
 * shared progress dialog, and two CountDownTimers count down the two-minute window after a code
 * request before the link offers a resend.
 */
package com.galsano.letchat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.imageutil.AsyncTask;
import com.galsano.letchat.model.Wallet;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so initView can register the activity itself on every clickable
 * view; onClick then dispatches on the clicked view's id. The inner AsyncTask classes read and
 * write this activity's views and fields directly, so the activity's fields double as the state
 * passed from one step to the next.
 */
public class Transfers extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout ll_home;
    private ImageView iv_letpay, iv_letcoin;
    private LinearLayout ll_letpaysignin, ll_signin, ll_letpaypayment, ll_payment, ll_select_wallet, ll_edit, ll_letcoin_value, ll_edit_letcoin;
    private EditText et_emailid, et_password, et_username_letpay, et_2fa;
    private EditText et_letpay_password, et_2fa_letpay, et_amount;
    private Bundle extras;
    private Context mContext;
    private Typeface mRegular;
    private AppAlertDialog appAlert = null;
    /**
     * Set true when iv_letpay is tapped and false when iv_letcoin is tapped.
     */
    private boolean isLetpay = false;
    private TextView tv_2fapop, tv_pw_deduct, tv_payable_amount, tv_letpaypurchase_wallet_pts, tv_bonus_wallet, tv_sender, tv_receiver, tv_bonus_wallet_pts, tv_purchase_wallet, tv_purchase_wallet_pts;
    private TextView tv_letpay, tv_letcoin, tv_username, et_username, et_name, tv_amount, tv_verfication, tv_request2fa, tv_signindetails, tv_fullname, tv_bal, tv_letamount;
    private TextView tv_letpayment, tv_letbal, tv_letpaypurchase_wallet, tv_letpaybonus_wallet, tv_select_wallet, tv_letpaybonus_wallet_pts, tv_verfication_letpay, tv_request2fa_letpay, tv_payment, tv_select_payment;
    private TextView timer, timer_letpay, tv_letcoin_value, tv_letcoin_value_pts, tv_letcoin_transfers;
    /**
     * Copies of form text taken in onClick just before each empty-field check. The tasks read the
     * EditText widgets again when they build their request bodies, so these copies serve the
     * validation.
     */
    private String email = "", name = "", pwd = "", verfication = "", pwdletPay = "", verficationletPay = "";
    /**
     * counter times the 2FA window of the iv_letcoin path through the timer and tv_request2fa
     * views; counter1 does the same for the iv_letpay path through timer_letpay and
     * tv_request2fa_letpay.
     */
    private MyCount counter;
    private MyCount1 counter1;
    private static final long MAX_WAIT_TIME = 120000L;
    /**
     * btn_next and btn_pay, and likewise btn_letpaynext and btn_letpay, are swapped together: the
     * first of each pair asks for a quote, the second pays the quoted amount, and the success and
     * reset branches flip their visibility as a pair.
     */
    private Button btn_signin, btn_pay, btn_next, btn_signin_letpay, btn_letpay, btn_letpaynext;
    /**
     * Step-indicator lines; their background is set to the highlight colour when the user reaches
     * the matching step.
     */
    private View view_amount, view_signin;
    /**
     * The single progress dialog shown in every task's onPreExecute and dismissed in its
     * onPostExecute. showWalletDialog and showAlertDialog each declare a local named dialog that
     * hides this field inside them.
     */
    private TransparentProgressDialog dialog;
    /**
     * Step-indicator icons switched to the done drawable as the user reaches sign-in and 2FA.
     */
    private ImageView iv_2fa, iv_signin;
    private TextView tv_letpayable_amount1, tv_letpayable_amount, tv_payable_amount1, tv_pw_deduct1, tv_pw_deduct2, tv_letpay_pw_deduct, tv_letpay_pw_deduct1, tv_letpay_pw_deduct2, tv_letcoinamount;
    /**
     * ll_amount is shown when SignInLetPay succeeds; ll_pw_value holds the points summary and is
     * shown only when a quote reply carries the points figure.
     */
    private LinearLayout ll_amount, ll_pw_value;
    /**
     * Filled by SignInLetPay from available_wallet_types and cleared on each successful sign-in.
     * ll_select_wallet opens the picker only when it holds entries, and the picker's rows index
     * into it by position.
     */
    private List<Wallet> walletList = new ArrayList<>();
    private WalletAdapter adapter;
    /**
     * country is the third code field and is sent as user_country; currency comes from the last
     * successful quote of the iv_letpay path and is sent back as currency_code when paying;
     * item_wallet is the wallet_key of the picked wallet; coinCurrency builds the iv_letcoin quote
     * text.
     */
    String country = "", currency = "", item_wallet = "", coinCurrency = "";
    /**
     * Request body; each task assigns a new JSONObject here in doInBackground before filling it.
     */
    JSONObject obj;
    private EditText et_letcoinamount;
    private LinearLayout ll_letcoinamount;
    private boolean editAmount = false, letCoineditAmount = false;
    /**
     * Amount text copied in onClick for the empty check on each path.
     */
    private String amount = "", letcoinamount = "";
    /**
     * result keeps the whole scanned string, which the tasks send unchanged as qrcode_data or
     * qr_code_data; part1 to part5 are its first five hyphen-separated fields, or empty strings
     * when the activity started without extras.
     */
    String result = "", part1 = "", part2 = "", part3 = "", part4 = "", part5 = "";
    /**
     * Set from point_value_rate in a successful SignInLetPay reply; stays 0 until then.
     */
    private double bank_cal_value = 0;
    /**
     * countryid comes from userinfo in the SignIn reply and is sent by both iv_letcoin quote and
     * pay tasks; msg and status hold the last reply of the tasks that write these fields instead
     * of locals, and showAlertDialog displays msg; wallet is the selected wallet name read for the
     * empty check.
     */
    String countryid = "", msg = "", status = "", wallet = "";

    /**
     * Creates the helpers and timers, splits the scanned code into its fields, then binds the
     * views. The split has to come before initView, because initView copies part1 and part2 into
     * the receiver fields; an unreadable code finishes the activity before any view is bound.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);

        mContext = this;
        // The typeface from Util.getBold is kept in mRegular and applied to the text views in
        // initView and in the dialogs.
        mRegular = Util.getBold(mContext);
        appAlert = new AppAlertDialog(mContext);

        // Both timers run 120000 ms with a tick every 1000 ms, so a countdown lasts two minutes.
        // The same two instances are started again on each successful code request and cancelled
        // when the user switches method or a payment step resets the form.
        counter = new MyCount(120000L, 1000L);
        counter1 = new MyCount1(120000L, 1000L);

        // Without extras the parts stay empty, country becomes an empty string and the screen
        // still opens with blank receiver fields.
        extras = getIntent().getExtras();
        if (extras != null) {
            result = extras.getString("result", "");
            // The payload must hold at least five hyphen-separated fields. Fewer fields, or no
            // "result" extra, are refused like any other unreadable code and close the screen. A
            // hyphen inside a field shifts every later part by one, while the tasks still send the
            // whole unsplit string as the QR data.
            String[] parts = result.split("-");
            // String.split drops trailing empty fields, so a payload such as a-b-c-d- yields only
            // four parts and is refused, while a-b-c-d-e-f passes with the sixth field ignored.
            if (parts.length < 5) {
                Toast.makeText(mContext, "Please scan valid QR code.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // For example, a-b-c-d-e sets part1 to a, shown in et_username; part2 to b, shown in
            // et_name and passed on after payment; part3 to c, the country; and part4 to d, which
            // the pay and quote tasks compare to choose their endpoint.
            part1 = parts[0];
            part2 = parts[1];
            part3 = parts[2];
            part4 = parts[3];
            part5 = parts[4];
        }
        // country is what the iv_letpay tasks send as user_country; it is only set here.
        country = part3;

        initView();

    }

    /**
     * Looks up each view, applies the shared typeface and registers this activity as the click
     * listener where a view needs one; all click logic then lives in onClick. Views without
     * listeners are only shown, hidden or filled in by onClick and the tasks.
     */
    private void initView() {

        // Built once and made non-cancelable so the user cannot dismiss it while a request runs;
        // only a task's onPostExecute closes it.
        dialog = new TransparentProgressDialog(mContext,
                Util.getStringResourceByName(mContext, R.string.loading));
        dialog.setCancelable(false);

        tv_letcoin_transfers = (TextView) findViewById(R.id.tv_letcoin_transfers);
        tv_letcoin_transfers.setTypeface(mRegular);
        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
        tv_receiver.setTypeface(mRegular, Typeface.BOLD);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_username.setTypeface(mRegular);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_amount.setTypeface(mRegular);
        tv_letpay = (TextView) findViewById(R.id.tv_letpay);
        tv_letpay.setTypeface(mRegular);
        tv_letcoin = (TextView) findViewById(R.id.tv_letcoin);
        tv_letcoin.setTypeface(mRegular);
        tv_sender = (TextView) findViewById(R.id.tv_sender);
        tv_sender.setTypeface(mRegular);
        tv_verfication = (TextView) findViewById(R.id.tv_verfication);
        tv_verfication.setTypeface(mRegular);
        tv_request2fa = (TextView) findViewById(R.id.tv_request2fa);
        tv_request2fa.setTypeface(mRegular);
        // The two 2FA links are plain text views made clickable; their text switches between the
        // request label and the resend label as the timers start and finish.
        tv_request2fa.setOnClickListener(this);

        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_home.setOnClickListener(this);

        et_username = (TextView) findViewById(R.id.et_username);
        et_username.setTypeface(mRegular, Typeface.BOLD);
        // The receiver fields are text views filled from the code: part1 here and part2 further
        // down.
        et_username.setText(part1);

        et_amount = (EditText) findViewById(R.id.et_amount);
        et_amount.setTypeface(mRegular, Typeface.BOLD);
        tv_pw_deduct2 = (TextView) findViewById(R.id.tv_pw_deduct2);
        tv_pw_deduct2.setTypeface(mRegular);

        et_emailid = (EditText) findViewById(R.id.et_emailid);
        et_emailid.setTypeface(mRegular);
        tv_payment = (TextView) findViewById(R.id.tv_payment);
        tv_payment.setTypeface(mRegular);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setTypeface(mRegular);
        btn_pay.setOnClickListener(this);
        tv_letpay_pw_deduct2 = (TextView) findViewById(R.id.tv_letpay_pw_deduct2);
        tv_letpay_pw_deduct2.setTypeface(mRegular);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password.setTypeface(mRegular);
        et_2fa = (EditText) findViewById(R.id.et_2fa);
        et_2fa.setTypeface(mRegular);

        et_username_letpay = (EditText) findViewById(R.id.et_username_letpay);
        et_username_letpay.setTypeface(mRegular);
        et_letpay_password = (EditText) findViewById(R.id.et_letpay_password);
        et_letpay_password.setTypeface(mRegular);
        et_2fa_letpay = (EditText) findViewById(R.id.et_2fa_letpay);
        et_2fa_letpay.setTypeface(mRegular);
        btn_signin = (Button) findViewById(R.id.btn_signin);
        btn_signin.setTypeface(mRegular);
        btn_signin.setOnClickListener(this);
        btn_signin_letpay = (Button) findViewById(R.id.btn_signin_letpay);
        btn_signin_letpay.setTypeface(mRegular);
        btn_signin_letpay.setOnClickListener(this);

        tv_verfication_letpay = (TextView) findViewById(R.id.tv_verfication_letpay);
        tv_verfication_letpay.setTypeface(mRegular);
        tv_request2fa_letpay = (TextView) findViewById(R.id.tv_request2fa_letpay);
        tv_request2fa_letpay.setTypeface(mRegular);
        tv_request2fa_letpay.setOnClickListener(this);

        timer_letpay = (TextView) findViewById(R.id.timer_letpay);
        timer_letpay.setTypeface(mRegular);

        view_amount = findViewById(R.id.view_amount);
        view_signin = findViewById(R.id.view_signin);
        tv_letamount = (TextView) findViewById(R.id.tv_letamount);
        tv_letamount.setTypeface(mRegular);
        tv_bal = (TextView) findViewById(R.id.tv_bal);
        tv_bal.setTypeface(mRegular);
        tv_fullname = (TextView) findViewById(R.id.tv_fullname);
        tv_fullname.setTypeface(mRegular);
        et_name = (TextView) findViewById(R.id.et_name);
        et_name.setTypeface(mRegular, Typeface.BOLD);
        // part2 is also what both pay tasks pass as the username extra to MakeAnotherTransfer.
        et_name.setText(part2);
        tv_select_payment = (TextView) findViewById(R.id.tv_select_payment);
        tv_select_payment.setTypeface(mRegular, Typeface.BOLD);
        tv_letcoin_value = (TextView) findViewById(R.id.tv_letcoin_value);
        tv_letcoin_value.setTypeface(mRegular);
        tv_letcoin_value_pts = (TextView) findViewById(R.id.tv_letcoin_value_pts);
        tv_letcoin_value_pts.setTypeface(mRegular);

        tv_signindetails = (TextView) findViewById(R.id.tv_signindetails);
        tv_signindetails.setTypeface(mRegular);
        tv_2fapop = (TextView) findViewById(R.id.tv_2fapop);
        tv_2fapop.setTypeface(mRegular);

        iv_letpay = (ImageView) findViewById(R.id.iv_letpay);
        // The two method icons act as a radio pair: tapping one checks it, unchecks the other and
        // resets both forms in onClick.
        iv_letpay.setOnClickListener(this);
        iv_letcoin = (ImageView) findViewById(R.id.iv_letcoin);
        iv_letcoin.setOnClickListener(this);

        iv_signin = (ImageView) findViewById(R.id.iv_signin);
        iv_2fa = (ImageView) findViewById(R.id.iv_2fa);

        ll_signin = (LinearLayout) findViewById(R.id.ll_signin);
        ll_letpaysignin = (LinearLayout) findViewById(R.id.ll_letpaysignin);
        ll_letpaysignin.setOnClickListener(this);

        tv_bonus_wallet = (TextView) findViewById(R.id.tv_bonus_wallet);
        tv_bonus_wallet.setTypeface(mRegular);
        tv_payable_amount1 = (TextView) findViewById(R.id.tv_payable_amount1);
        tv_payable_amount1.setTypeface(mRegular);
        tv_payable_amount = (TextView) findViewById(R.id.tv_payable_amount);
        tv_payable_amount.setTypeface(mRegular);
        tv_pw_deduct1 = (TextView) findViewById(R.id.tv_pw_deduct1);
        tv_pw_deduct1.setTypeface(mRegular);
        tv_pw_deduct = (TextView) findViewById(R.id.tv_pw_deduct);
        tv_pw_deduct.setTypeface(mRegular);
        ll_payment = (LinearLayout) findViewById(R.id.ll_payment);

        timer = (TextView) findViewById(R.id.timer);
        timer.setTypeface(mRegular);
        tv_bonus_wallet_pts = (TextView) findViewById(R.id.tv_bonus_wallet_pts);
        tv_bonus_wallet_pts.setTypeface(mRegular);
        tv_purchase_wallet = (TextView) findViewById(R.id.tv_purchase_wallet);
        tv_purchase_wallet.setTypeface(mRegular);
        tv_purchase_wallet_pts = (TextView) findViewById(R.id.tv_purchase_wallet_pts);
        tv_purchase_wallet_pts.setTypeface(mRegular);

        tv_letpayment = (TextView) findViewById(R.id.tv_letpayment);
        tv_letpayment.setTypeface(mRegular);
        tv_letbal = (TextView) findViewById(R.id.tv_letbal);
        tv_letbal.setTypeface(mRegular);
        tv_letpaybonus_wallet = (TextView) findViewById(R.id.tv_letpaybonus_wallet);
        tv_letpaybonus_wallet.setTypeface(mRegular);
        tv_select_wallet = (TextView) findViewById(R.id.tv_select_wallet);
        tv_select_wallet.setTypeface(mRegular);
        tv_letpaybonus_wallet_pts = (TextView) findViewById(R.id.tv_letpaybonus_wallet_pts);
        tv_letpaybonus_wallet_pts.setTypeface(mRegular);
        tv_letpaypurchase_wallet = (TextView) findViewById(R.id.tv_letpaypurchase_wallet);
        tv_letpaypurchase_wallet.setTypeface(mRegular);
        tv_letpaypurchase_wallet_pts = (TextView) findViewById(R.id.tv_letpaypurchase_wallet_pts);
        tv_letpaypurchase_wallet_pts.setTypeface(mRegular);

        tv_letpayable_amount1 = (TextView) findViewById(R.id.tv_letpayable_amount1);
        tv_letpayable_amount1.setTypeface(mRegular);
        tv_letpayable_amount = (TextView) findViewById(R.id.tv_letpayable_amount);
        tv_letpayable_amount.setTypeface(mRegular);
        tv_letpay_pw_deduct1 = (TextView) findViewById(R.id.tv_letpay_pw_deduct1);
        tv_letpay_pw_deduct1.setTypeface(mRegular);
        tv_letpay_pw_deduct = (TextView) findViewById(R.id.tv_letpay_pw_deduct);
        tv_letpay_pw_deduct.setTypeface(mRegular);

        btn_letpay = (Button) findViewById(R.id.btn_letpay);
        btn_letpay.setOnClickListener(this);
        btn_letpay.setTypeface(mRegular);
        ll_select_wallet = (LinearLayout) findViewById(R.id.ll_select_wallet);
        // Opens the wallet picker; onClick only does so when walletList holds entries.
        ll_select_wallet.setOnClickListener(this);
        ll_letpaypayment = (LinearLayout) findViewById(R.id.ll_letpaypayment);
        ll_amount = (LinearLayout) findViewById(R.id.ll_amount);
        ll_letcoinamount = (LinearLayout) findViewById(R.id.ll_letcoinamount);
        tv_letcoinamount = (TextView) findViewById(R.id.tv_letcoinamount);
        tv_letcoinamount.setTypeface(mRegular);

        et_letcoinamount = (EditText) findViewById(R.id.et_letcoinamount);
        et_letcoinamount.setTypeface(mRegular);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setTypeface(mRegular);
        btn_next.setOnClickListener(this);
        ll_letcoin_value = (LinearLayout) findViewById(R.id.ll_letcoin_value);
        btn_letpaynext = (Button) findViewById(R.id.btn_letpaynext);
        btn_letpaynext.setTypeface(mRegular);
        btn_letpaynext.setOnClickListener(this);
        ll_pw_value = (LinearLayout) findViewById(R.id.ll_pw_value);

        // ll_edit is bound to the ll_edit_letpay id, which is the id onClick matches for it;
        // ll_edit_letcoin is the matching edit link of the iv_letcoin path.
        ll_edit = (LinearLayout) findViewById(R.id.ll_edit_letpay);
        ll_edit.setOnClickListener(this);
        ll_edit_letcoin = (LinearLayout) findViewById(R.id.ll_edit_letcoin);
        ll_edit_letcoin.setOnClickListener(this);

    }

    /**
     * Dispatches on the clicked view's id. Every button that starts a request first checks its
     * fields in a fixed order and shows a toast for the first empty one, then checks
     * Util.isNetworkAvailable and shows the no-internet alert instead of starting the task when
     * there is no connection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_home:
                this.finish();
                break;

            // Switching to the iv_letpay path: both forms are emptied so no credentials or amount
            // carry across, the quote and confirm controls return to the amount-entry state, and
            // counter1 is cancelled so its 2FA link reads Request 2FA again.
            case R.id.iv_letpay:
                isLetpay = true;
                iv_letpay.setImageResource(R.drawable.letcoin_check);
                iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                ll_signin.setVisibility(View.GONE);
                ll_letpaysignin.setVisibility(View.VISIBLE);
                et_username_letpay.setText("");
                ll_letcoinamount.setVisibility(View.GONE);
                et_letpay_password.setText("");
                et_2fa_letpay.setText("");
                et_emailid.setText("");
                et_password.setText("");
                et_2fa.setText("");
                et_amount.setText("");
                ll_payment.setVisibility(View.GONE);
                btn_letpay.setVisibility(View.GONE);
                btn_letpaynext.setVisibility(View.VISIBLE);

                // The step indicator made of view_amount, iv_signin and tv_signindetails is marked
                // as reached whenever a method is picked.
                view_amount.setBackgroundColor(Color.parseColor("#70389c"));
                iv_signin.setImageResource(R.drawable.letcoin_done);
                tv_signindetails.setTextColor(Color.parseColor("#70389c"));

                tv_request2fa_letpay.setVisibility(View.VISIBLE);
                tv_request2fa_letpay.setText("Request 2FA");
                timer_letpay.setVisibility(View.GONE);
                counter1.cancel();
                // Clearing tv_select_wallet forces a new wallet pick, since btn_letpaynext refuses
                // an empty wallet name.
                tv_select_wallet.setText("");
                ll_edit.setVisibility(View.GONE);
                break;


            // Mirror of the iv_letpay case for the other path: both forms are emptied, the quote
            // panel ll_letcoin_value and btn_pay are hidden, btn_next is shown and counter is
            // cancelled so its 2FA link can be used again.
            case R.id.iv_letcoin:
                isLetpay = false;
                iv_letcoin.setImageResource(R.drawable.letcoin_check);
                iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                et_password.setText("");
                et_2fa.setText("");
                et_emailid.setText("");
                et_username_letpay.setText("");
                et_letpay_password.setText("");
                et_2fa_letpay.setText("");
                et_letcoinamount.setText("");
                et_amount.setText("");
                ll_letcoin_value.setVisibility(View.GONE);
                ll_signin.setVisibility(View.VISIBLE);
                ll_letpaysignin.setVisibility(View.GONE);
                ll_payment.setVisibility(View.GONE);

                view_amount.setBackgroundColor(Color.parseColor("#70389c"));
                iv_signin.setImageResource(R.drawable.letcoin_done);
                tv_signindetails.setTextColor(Color.parseColor("#70389c"));

                ll_letpaypayment.setVisibility(View.GONE);
                btn_pay.setVisibility(View.GONE);
                btn_next.setVisibility(View.VISIBLE);

                tv_request2fa.setVisibility(View.VISIBLE);
                tv_request2fa.setText("Request 2FA");
                timer.setVisibility(View.GONE);
                ll_edit_letcoin.setVisibility(View.GONE);
                counter.cancel();
                break;

            // Unlocks the amount after a quote: the cursor comes back, btn_pay gives way to
            // btn_next and the quote text is cleared, so a changed amount has to be quoted again
            // before it can be paid.
            case R.id.ll_edit_letcoin:
                et_letcoinamount.setCursorVisible(true);
                ll_edit_letcoin.setVisibility(View.GONE);
                btn_next.setVisibility(View.VISIBLE);
                btn_pay.setVisibility(View.GONE);
                ll_letcoin_value.setVisibility(View.GONE);
                tv_payable_amount.setText("");
                tv_pw_deduct.setText("");
                break;

            // The 2FA step indicator is updated before the fields are checked, so it changes even
            // when a toast refuses the request. Only email and password are needed to ask for a
            // code on this path.
            case R.id.tv_request2fa:
                view_signin.setBackgroundColor(Color.parseColor("#70389c"));
                iv_2fa.setImageResource(R.drawable.letcoin_done);
                tv_2fapop.setTextColor(Color.parseColor("#70389c"));

                email = et_emailid.getText().toString();
                pwd = et_password.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(mContext, "Please enter EmailId", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(mContext, "Please enter Password", Toast.LENGTH_SHORT).show();
                } else {
                    if (Util.isNetworkAvailable(mContext))
                        new Request2Fa().execute();
                    else
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                }
                break;

            // Asks for the code on the iv_letpay path. A successful reply also stores the user id
            // and auth key that SignInLetPay, ProceedTOLetPayNext and ProceedTOPay read later.
            case R.id.tv_request2fa_letpay:
                name = et_username_letpay.getText().toString();
                pwdletPay = et_letpay_password.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(mContext, "Please enter UserName", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwdletPay)) {
                    Toast.makeText(mContext, "Please enter Password", Toast.LENGTH_SHORT).show();
                } else {
                    if (Util.isNetworkAvailable(mContext))
                        new Request2FaLetPay().execute();
                    else
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                }
                break;

            // Signs in on the iv_letcoin path; only email and password are checked before SignIn
            // starts.
            case R.id.btn_signin:
                email = et_emailid.getText().toString();
                pwd = et_password.getText().toString();
                verfication = et_2fa.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(mContext, "Please enter EmailId", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(mContext, "Please enter Password", Toast.LENGTH_SHORT).show();
                } else {
                    if (Util.isNetworkAvailable(mContext))
                        new SignIn().execute();
                    else
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                }
                break;

            // Pay step of the iv_letcoin path, reachable once a quote has made btn_pay visible.
            // ProceedTOLetCoinPay reads the amount from et_letcoinamount again when it builds its
            // request.
            case R.id.btn_pay:
                letcoinamount = et_letcoinamount.getText().toString();
                if (TextUtils.isEmpty(letcoinamount)) {
                    Toast.makeText(mContext, "Please enter Amount", Toast.LENGTH_SHORT).show();
                } else {
                    if (Util.isNetworkAvailable(mContext))
                        new ProceedTOLetCoinPay().execute();
                    else
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                }
                break;

            // Asks for the quote of the typed amount; hiding the cursor marks the amount as fixed
            // until ll_edit_letcoin is tapped.
            case R.id.btn_next:
                letcoinamount = et_letcoinamount.getText().toString();
                et_letcoinamount.setCursorVisible(false);
                if (TextUtils.isEmpty(letcoinamount)) {
                    Toast.makeText(mContext, "Please enter Amount", Toast.LENGTH_SHORT).show();
                } else {
                    if (Util.isNetworkAvailable(mContext))
                        new ProceedTOLetCoinNext().execute();
                    else
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                }
                break;

            // Unlike the iv_letcoin sign-in, this one also requires the 2FA code, which
            // SignInLetPay sends as otp_code together with the stored user id and auth key.
            case R.id.btn_signin_letpay:
                name = et_username_letpay.getText().toString();
                pwdletPay = et_letpay_password.getText().toString();
                verficationletPay = et_2fa_letpay.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(mContext, "Please enter Username", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwdletPay)) {
                    Toast.makeText(mContext, "Please enter Password", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(verficationletPay)) {
                    Toast.makeText(mContext, "Please enter 2Fa Verfication Code", Toast.LENGTH_SHORT).show();
                } else {
                    if (Util.isNetworkAvailable(mContext))
                        new SignInLetPay().execute();
                    else
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                }
                break;

            // Returns the iv_letpay path to amount entry, clearing the quote text and the wallet
            // name. item_wallet keeps its old key until the next pick overwrites it, and the
            // wallet check in btn_letpaynext makes that pick necessary.
            case R.id.ll_edit_letpay:
                btn_letpaynext.setVisibility(View.VISIBLE);
                ll_edit.setVisibility(View.GONE);
                et_amount.setCursorVisible(true);
                btn_letpay.setVisibility(View.GONE);
                ll_pw_value.setVisibility(View.GONE);
                tv_letpayable_amount.setText("");
                tv_letpay_pw_deduct.setText("");
                tv_select_wallet.setText("");
                break;

            // With no wallets loaded, for example before SignInLetPay has succeeded, the tap does
            // nothing.
            case R.id.ll_select_wallet:
                if (walletList.size() > 0)
                    showWalletDialog();
                break;

            // Quote step of the iv_letpay path. It needs an amount and a picked wallet, the latter
            // checked through the wallet name shown in tv_select_wallet rather than through
            // item_wallet.
            case R.id.btn_letpaynext:
                amount = et_amount.getText().toString();
                wallet = tv_select_wallet.getText().toString();
                et_amount.setCursorVisible(false);
                if (TextUtils.isEmpty(amount)) {
                    Toast.makeText(mContext, "Please enter Amount", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(wallet)) {
                    Toast.makeText(mContext, "Please Select Wallet", Toast.LENGTH_SHORT).show();
                } else {
                    if (Util.isNetworkAvailable(mContext))
                        new ProceedTOLetPayNext().execute();
                    else
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                }
                break;

            // Pay step of the iv_letpay path. It re-checks the sign-in fields and the amount, and
            // relies on currency and item_wallet having been set by the earlier quote and wallet
            // pick.
            case R.id.btn_letpay:
                name = et_username_letpay.getText().toString();
                pwdletPay = et_letpay_password.getText().toString();
                verficationletPay = et_2fa_letpay.getText().toString();
                amount = et_amount.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(mContext, "Please enter Username", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwdletPay)) {
                    Toast.makeText(mContext, "Please enter Password", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(verficationletPay)) {
                    Toast.makeText(mContext, "Please enter 2Fa Verfication Code", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(amount)) {
                    Toast.makeText(mContext, "Please enter Amount", Toast.LENGTH_SHORT).show();
                } else {
                    if (Util.isNetworkAvailable(mContext))
                        new ProceedTOPay().execute();
                    else
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                }
                break;

        }

    }

    /**
     * Pays on the iv_letcoin path with the user id and auth key that SignIn stored. The endpoint
     * depends on part4: a case-insensitive match with the string tested below picks the first
     * service, any other value the second. The reply's status then decides which reset runs.
     */
    class ProceedTOLetCoinPay extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null) {
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String responce = "";
            // These are the values SignIn saved through Util; a successful payment here overwrites
            // both with empty strings.
            String userid = Util.getLetCoinUserID(mContext);
            String authkey = Util.getLetCoinAuth_key(mContext);

            obj = new JSONObject();
            try {
                obj.put("auth_key", authkey);
                obj.put("user_id", userid);
                // result here is the activity field holding the scanned string; the reply
                // parameter of onPostExecute hides that field only inside onPostExecute.
                obj.put("qrcode_data", result);
                obj.put("amount", et_letcoinamount.getText().toString());
                obj.put("countryid", countryid);

                if (part4.equalsIgnoreCase("LetPay"))
                    responce = MethodHelper.getServiceResponse_ClientMsgs_letpayproduct(obj, "appLetpayQRcodeToLetcoin");
                else
                    responce = MethodHelper.getServiceResponse_ClientMsgs_letpayproduct(obj, "app-buycoins");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
            }

            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.has("status")) {
                        status = jobj.getString("status");
                        msg = "";
                        if (jobj.has("message")) {
                            msg = jobj.getString("message");
                        }

                        if (status.equalsIgnoreCase("Success")) {
                            // Success clears the stored user id and auth key, so another payment
                            // needs a fresh sign-in, resets the form and its 2FA link to their
                            // first state and opens MakeAnotherTransfer with part2 as the
                            // username.
                            Util.saveLetCoinUserID("", mContext);
                            Util.saveLetCoinAuth_key("", mContext);


                            et_letcoinamount.setText("");
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            ll_letcoin_value.setVisibility(View.GONE);
                            ll_payment.setVisibility(View.GONE);
                            tv_payable_amount.setText("");
                            tv_pw_deduct.setText("");
                            et_emailid.setText("");
                            et_password.setText("");
                            counter.cancel();
                            tv_request2fa.setText("Request 2FA");

                            Intent transfer = new Intent(mContext, MakeAnotherTransfer.class);
                            transfer.putExtra("username", part2);
                            startActivity(transfer);

                            btn_next.setVisibility(View.VISIBLE);
                            btn_pay.setVisibility(View.GONE);
                            ll_edit_letcoin.setVisibility(View.GONE);
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();

                        } else if (status.equalsIgnoreCase("invalid_parameters")) {
                            // invalid_parameters only shows the message and keeps every field, so
                            // the user can correct the amount and try again.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("failure")) {
                            // failure hides both the sign-in and payment panels and unchecks both
                            // icons, so the user must pick a method again; counter is cancelled
                            // and the link reset so a new code can be requested.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_payment.setVisibility(View.GONE);
                            ll_signin.setVisibility(View.GONE);
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                            tv_payable_amount.setText("");
                            tv_pw_deduct.setText("");
                            et_emailid.setText("");
                            et_password.setText("");
                            counter.cancel();
                            btn_next.setVisibility(View.VISIBLE);
                            btn_pay.setVisibility(View.GONE);
                            tv_request2fa.setText("Request 2FA");
                        } else if (status.equalsIgnoreCase("failed")) {
                            // failed gets the same reset as failure.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_payment.setVisibility(View.GONE);
                            ll_signin.setVisibility(View.GONE);
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                            tv_payable_amount.setText("");
                            tv_pw_deduct.setText("");
                            et_emailid.setText("");
                            et_password.setText("");
                            counter.cancel();
                            btn_next.setVisibility(View.VISIBLE);
                            btn_pay.setVisibility(View.GONE);
                            tv_request2fa.setText("Request 2FA");
                        } else if (status.equalsIgnoreCase("session_expired")
                                && msg.equalsIgnoreCase("Session Expired")) {
                            // An expired session gets the same reset as failure, after its message
                            // is shown.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_payment.setVisibility(View.GONE);
                            ll_signin.setVisibility(View.GONE);
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                            tv_payable_amount.setText("");
                            tv_pw_deduct.setText("");
                            et_emailid.setText("");
                            et_password.setText("");
                            counter.cancel();
                            tv_request2fa.setText("Request 2FA");
                            btn_next.setVisibility(View.VISIBLE);
                            btn_pay.setVisibility(View.GONE);
                        } else if (status.equalsIgnoreCase("auth_fail")
                                && msg.equalsIgnoreCase("Unauthorized request data coming")) {
                            // An unauthorized request gets the same reset as failure, after its
                            // message is shown.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_payment.setVisibility(View.GONE);
                            ll_signin.setVisibility(View.GONE);
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                            tv_payable_amount.setText("");
                            tv_pw_deduct.setText("");
                            et_emailid.setText("");
                            et_password.setText("");
                            counter.cancel();
                            tv_request2fa.setText("Request 2FA");
                            btn_next.setVisibility(View.VISIBLE);
                            btn_pay.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Formats a second count as mm:ss. For example 119 gives minutes (119 % 3600) / 60 = 1 and
     * seconds 119 % 60 = 59, shown as 01:59; hours are dropped by the % 3600, which the 120-second
     * countdown does not reach.
     */
    private String getDurationString(int seconds) {

        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;

        return twoDigitString(minutes) + ":" + twoDigitString(secs);
    }

    /**
     * Pads a value below 10 with a leading zero: 0 gives 00, 7 gives 07 and 42 stays 42.
     */
    private String twoDigitString(int number) {
        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

    /**
     * Shows walletList in a title-less dialog. Tapping a row stores that wallet's key in
     * item_wallet for ProceedTOPay and its name in tv_select_wallet for display and for the
     * btn_letpaynext check, then closes the dialog.
     */
    private void showWalletDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_main, null);
        ListView lv = (ListView) view.findViewById(R.id.custom_list);
        if (walletList.size() > 0) {
            // A new adapter over the same walletList is made on each opening, so the dialog shows
            // the list as the last successful SignInLetPay left it.
            adapter = new WalletAdapter(mContext, 0, walletList);
            lv.setAdapter(adapter);
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes walletList directly, which lines up because the adapter
                // renders that same list in the same order.
                Wallet item = walletList.get(i);
                item_wallet = item.getWallet_key();
                tv_select_wallet.setText(item.getWallet_name());
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Renders each wallet as its name in the activity_wallet row layout, with the row's image
     * hidden. getCount and getItem read the list passed in, or an empty list when null was passed.
     */
    public class WalletAdapter extends ArrayAdapter<Wallet> {

        private Context mContext;
        private Typeface mRegular;
        private List<Wallet> walletList;

        public WalletAdapter(Context context, int resource, List<Wallet> objects1) {
            // The resource id handed to super is 0 because getView inflates its own row layout.
            super(context, resource, objects1);
            this.walletList = objects1 == null ? new ArrayList<Wallet>() : objects1;
            this.mContext = context;
            mRegular = Util.getBold(mContext);
        }

        @Override
        public int getCount() {
            return walletList.size();
        }

        @Override
        public Wallet getItem(int position) {
            return walletList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when no recycled view is given and keeps its views in a ViewHolder1
         * tag; a recycled row only gets its text replaced with the wallet name at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder1 holder = null;
            if (convertView == null) {
                holder = new ViewHolder1();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_wallet, null);
                holder.iv_imagepath = (ImageView) convertView.findViewById(R.id.iv_country);
                holder.iv_imagepath.setVisibility(View.GONE);
                holder.tv_operator = (TextView) convertView.findViewById(R.id.tv_countryname);
                holder.tv_operator.setTypeface(mRegular);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder1) convertView.getTag();
            }

            Wallet list = walletList.get(position);
            holder.tv_operator.setText(list.getWallet_name());

            return convertView;
        }

    }

    /**
     * Caches a row's image and text views so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder1 {
        private ImageView iv_imagepath;
        private TextView tv_operator;
    }

    /**
     * Asks the server to send a 2FA code for the iv_letcoin account, using the email and password
     * typed in. On success the link is hidden and counter starts; when counter finishes, the link
     * comes back with the resend text.
     */
    class Request2Fa extends AsyncTask<String, Void, String> {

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
                obj.put("email", et_emailid.getText().toString());
                obj.put("password", et_password.getText().toString());
                response = MethodHelper.getServiceResponse_ClientMsgs_letpayproduct(obj, "app-send-otptouser");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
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

                        if (status.equalsIgnoreCase("Success")) {
                            tv_request2fa.setVisibility(View.GONE);
                            timer.setVisibility(View.VISIBLE);
                            counter.start();

                            if (jobj.has("verification_code")) {
                                jobj.getString("verification_code");
                            }
                        } else if (status.equalsIgnoreCase("failure")) {
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("failed")) {
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("session_expired")
                                && msg.equalsIgnoreCase("Session Expired")) {
                            // An expired session clears the credentials and unchecks both icons;
                            // the panels stay as they were.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            et_emailid.setText("");
                            et_password.setText("");
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                        } else if (status.equalsIgnoreCase("auth_fail")
                                && msg.equalsIgnoreCase("Unauthorized request data coming")) {
                            // An unauthorized request gets the same clearing as an expired
                            // session.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            et_emailid.setText("");
                            et_password.setText("");
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable reply shows the generic unable-to-process toast here; the
                    // quote, pay and iv_letpay sign-in tasks only print the exception.
                    Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.unabletoprocess), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Asks for the quote of the typed amount on the iv_letcoin path, with the same credentials,
     * scanned string and countryid that the pay task sends, and with part4 choosing the endpoint
     * in the same way. A successful reply switches the screen to its confirm state.
     */
    class ProceedTOLetCoinNext extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null) {
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String responce = "";
            String userid = Util.getLetCoinUserID(mContext);
            String authkey = Util.getLetCoinAuth_key(mContext);

            obj = new JSONObject();
            try {
                obj.put("auth_key", authkey);
                obj.put("user_id", userid);
                obj.put("qrcode_data", result);
                obj.put("amount", et_letcoinamount.getText().toString());
                obj.put("countryid", countryid);

                if (part4.equalsIgnoreCase("LetPay"))
                    responce = MethodHelper.getServiceResponse_ClientMsgs_letpayproduct(obj, "appLetPayQRcodeToLetcoinUserDeductedCoins");
                else
                    responce = MethodHelper.getServiceResponse_ClientMsgs_letpayproduct(obj, "appUserDeductedCoins");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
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

                        if (status.equalsIgnoreCase("Success")) {
                            // Success swaps btn_next for btn_pay, shows the quote panel and the
                            // edit link, so the next tap on the confirm button pays the quoted
                            // amount.
                            btn_next.setVisibility(View.GONE);
                            btn_pay.setVisibility(View.VISIBLE);
                            ll_letcoin_value.setVisibility(View.VISIBLE);

                            String deducted_coins = "";
                            if (jobj.has("deducted_coins")) {
                                deducted_coins = jobj.getString("deducted_coins");
                            }
                            if (jobj.has("currency_code")) {
                                coinCurrency = jobj.getString("currency_code");
                                // For example, currency_code USD, amount 10 and deducted_coins 25
                                // give the text USD 10 = 25 tokens will be Deducted From Wallet.
                                // Without currency_code the text is not set; without
                                // deducted_coins the figure is blank.
                                tv_payable_amount.setText(coinCurrency + " " + et_letcoinamount.getText().toString() + " = " + deducted_coins + " tokens will be Deducted From Wallet");
                            }
                            ll_edit_letcoin.setVisibility(View.VISIBLE);

                        } else if (status.equalsIgnoreCase("invalid_parameters")) {
                            // invalid_parameters only shows the message, keeping the amount for
                            // another try.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("failure")) {
                            // failure closes both iv_letcoin panels and the quote panel, unchecks
                            // both icons and empties the amount, so the user has to pick a method
                            // again.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_payment.setVisibility(View.GONE);
                            ll_signin.setVisibility(View.GONE);
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                            ll_letcoin_value.setVisibility(View.GONE);
                            et_letcoinamount.setText("");
                        } else if (status.equalsIgnoreCase("failed")) {
                            // failed gets the same reset as failure.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_payment.setVisibility(View.GONE);
                            ll_signin.setVisibility(View.GONE);
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                            ll_letcoin_value.setVisibility(View.GONE);
                            et_letcoinamount.setText("");
                        } else if (status.equalsIgnoreCase("session_expired")
                                && msg.equalsIgnoreCase("Session Expired")) {
                            // An expired session gets the same reset as failure.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_payment.setVisibility(View.GONE);
                            ll_signin.setVisibility(View.GONE);
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                            ll_letcoin_value.setVisibility(View.GONE);
                            et_letcoinamount.setText("");
                        } else if (status.equalsIgnoreCase("auth_fail")
                                && msg.equalsIgnoreCase("Unauthorized request data coming")) {
                            // An unauthorized request gets the same reset as failure, in a
                            // slightly different order with the same result.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_payment.setVisibility(View.GONE);
                            ll_signin.setVisibility(View.GONE);
                            ll_letcoin_value.setVisibility(View.GONE);
                            et_letcoinamount.setText("");
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Quote step of the iv_letpay path, sent with the stored user id and auth key, the typed code,
     * the amount, the country and the scanned string. The picked wallet is not part of this
     * request; it is only sent by ProceedTOPay.
     */
    class ProceedTOLetPayNext extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null) {
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String responce = "";
            String userid = Util.getLetPayUserID(mContext);
            String authkey = Util.getLetPayAuth_key(mContext);

            obj = new JSONObject();
            try {
                obj.put("auth_key", authkey);
                obj.put("otp_code", et_2fa_letpay.getText().toString());
                obj.put("user_id", userid);
                obj.put("inputamount", et_amount.getText().toString());
                obj.put("user_country", country);
                obj.put("qr_code_data", result);
                responce = MethodHelper.getServiceResponse_ClientMsgs_buyproduct(obj, "letpay-amount-check-service");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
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

                        if (status.equalsIgnoreCase("Success")) {
                            // Success swaps btn_letpaynext for btn_letpay and shows the edit link,
                            // so the next tap pays the quoted amount.
                            btn_letpaynext.setVisibility(View.GONE);
                            btn_letpay.setVisibility(View.VISIBLE);

                            String points_will_detect_from_wallet = "";
                            if (jobj.has("points_will_detect_from_wallet")) {
                                // ll_pw_value is shown only when the reply carries the points
                                // figure; without it the figure in the summary text is blank.
                                points_will_detect_from_wallet = jobj.getString("points_will_detect_from_wallet");
                                ll_pw_value.setVisibility(View.VISIBLE);
                            }
                            if (jobj.has("currency_code_value")) {
                                // currency is kept for ProceedTOPay, which sends it back as
                                // currency_code, so a payment uses the currency of the latest
                                // successful quote. For example USD, amount 10 and 40 points read
                                // USD 10 = 40 Points will be Deducted From Wallet.
                                currency = jobj.getString("currency_code_value");
                                tv_letpayable_amount.setText(currency + " " + et_amount.getText().toString() + " = " + points_will_detect_from_wallet + " Points will be Deducted From Wallet");
                            }
                            ll_edit.setVisibility(View.VISIBLE);

                        } else if (status.equalsIgnoreCase("invalid_parameters")) {
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("failure")) {
                            // failure closes both iv_letpay panels and unchecks both icons; the
                            // stored user id and auth key are left as they are.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_letpaysignin.setVisibility(View.GONE);
                            ll_letpaypayment.setVisibility(View.GONE);
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                        } else if (status.equalsIgnoreCase("wrong_wallet")) {
                            // wrong_wallet only shows the message and keeps the form, so another
                            // wallet can be picked and the quote asked for again.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("failed")) {
                            // failed gets the same reset as failure.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_letpaysignin.setVisibility(View.GONE);
                            ll_letpaypayment.setVisibility(View.GONE);
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                        } else if (status.equalsIgnoreCase("session_expired")
                                && msg.equalsIgnoreCase("Session Expired")) {
                            // An expired session gets the same reset as failure.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_letpaysignin.setVisibility(View.GONE);
                            ll_letpaypayment.setVisibility(View.GONE);
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                        } else if (status.equalsIgnoreCase("auth_fail")
                                && msg.equalsIgnoreCase("Unauthorized request data coming")) {
                            // An unauthorized request gets the same reset as failure.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_letpaysignin.setVisibility(View.GONE);
                            ll_letpaypayment.setVisibility(View.GONE);
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pays on the iv_letpay path. Besides the quote's inputs it sends the picked wallet key and
     * the quote's currency, so it depends on showWalletDialog and ProceedTOLetPayNext having run
     * first. The endpoint is chosen by comparing part4, ignoring case, with the string tested
     * below.
     */
    class ProceedTOPay extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null) {
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String responce = "";
            String userid = Util.getLetPayUserID(mContext);
            String authkey = Util.getLetPayAuth_key(mContext);

            obj = new JSONObject();
            try {
                obj.put("auth_key", authkey);
                obj.put("otp_code", et_2fa_letpay.getText().toString());
                obj.put("user_id", userid);
                obj.put("qr_code_data", result);
                obj.put("select_wallet", item_wallet);
                obj.put("currency_code", currency);
                obj.put("inputamount", et_amount.getText().toString());
                obj.put("user_country", country);
                if (part4.equalsIgnoreCase("Everus"))
                    responce = MethodHelper.getServiceResponse_ClientMsgs_buyproduct(obj, "letcoin-to-letpay-pay-and-transfer-service");
                else
                    responce = MethodHelper.getServiceResponse_ClientMsgs_buyproduct(obj, "letpay-pay-and-transfer-service");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
            }

            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.has("status")) {
                        status = jobj.getString("status");
                        msg = "";
                        if (jobj.has("message")) {
                            msg = jobj.getString("message");
                        }

                        if (status.equalsIgnoreCase("Success")) {
                            // Success clears the stored user id and auth key, resets the amount,
                            // wallet and quote, returns the buttons to the quote state, cancels
                            // counter1 and opens MakeAnotherTransfer with part2 as the username.
                            Util.saveLetPayUserID("", mContext);
                            Util.saveLetPayAuth_key("", mContext);

                            et_amount.setText("");
                            tv_select_wallet.setText("");
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);

                            Intent transfer = new Intent(mContext, MakeAnotherTransfer.class);
                            transfer.putExtra("username", part2);
                            startActivity(transfer);

                            // startActivity only asks for the next screen to be shown, so these
                            // resets still run on this activity, leaving a fresh form for when the
                            // user returns.
                            et_amount.setText("");
                            tv_letpayable_amount.setText("");
                            tv_letpay_pw_deduct.setText("");
                            ll_letpaypayment.setVisibility(View.GONE);
                            ll_pw_value.setVisibility(View.GONE);
                            btn_letpaynext.setVisibility(View.VISIBLE);
                            btn_letpay.setVisibility(View.GONE);
                            counter1.cancel();
                            tv_request2fa_letpay.setText("Request 2FA");
                            ll_edit.setVisibility(View.GONE);
                        } else if (status.equalsIgnoreCase("invalid_parameters")) {
                            // invalid_parameters only shows the message and keeps the form for
                            // another try.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("failure")) {
                            // failure closes both iv_letpay panels, empties the amount and quote,
                            // unchecks both icons, puts the buttons back in the quote state and
                            // cancels counter1 so a new code can be requested.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_letpaysignin.setVisibility(View.GONE);
                            ll_letpaypayment.setVisibility(View.GONE);
                            et_amount.setText("");
                            ll_pw_value.setVisibility(View.GONE);
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                            tv_letpayable_amount.setText("");
                            tv_letpay_pw_deduct.setText("");
                            btn_letpaynext.setVisibility(View.VISIBLE);
                            btn_letpay.setVisibility(View.GONE);
                            counter1.cancel();
                            tv_request2fa_letpay.setText("Request 2FA");
                        } else if (status.equalsIgnoreCase("failed")) {
                            // failed gets the same reset as failure.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_letpaysignin.setVisibility(View.GONE);
                            ll_letpaypayment.setVisibility(View.GONE);
                            et_amount.setText("");
                            ll_pw_value.setVisibility(View.GONE);
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                            tv_letpayable_amount.setText("");
                            tv_letpay_pw_deduct.setText("");
                            btn_letpaynext.setVisibility(View.VISIBLE);
                            btn_letpay.setVisibility(View.GONE);
                            counter1.cancel();
                            tv_request2fa_letpay.setText("Request 2FA");
                        } else if (status.equalsIgnoreCase("wrong_wallet")) {
                            // wrong_wallet keeps everything, so a different wallet can be picked;
                            // the new pick changes item_wallet, while currency stays from the last
                            // quote.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("session_expired")
                                && msg.equalsIgnoreCase("Session Expired")) {
                            // An expired session gets the same reset as failure.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_letpaysignin.setVisibility(View.GONE);
                            ll_letpaypayment.setVisibility(View.GONE);
                            et_amount.setText("");
                            ll_pw_value.setVisibility(View.GONE);
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                            tv_letpayable_amount.setText("");
                            tv_letpay_pw_deduct.setText("");
                            btn_letpaynext.setVisibility(View.VISIBLE);
                            btn_letpay.setVisibility(View.GONE);
                            counter1.cancel();
                            tv_request2fa_letpay.setText("Request 2FA");
                        } else if (status.equalsIgnoreCase("auth_fail")
                                && msg.equalsIgnoreCase("Unauthorized request data coming")) {
                            // An unauthorized request gets the same reset as failure.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_letpaysignin.setVisibility(View.GONE);
                            ll_letpaypayment.setVisibility(View.GONE);
                            et_amount.setText("");
                            ll_pw_value.setVisibility(View.GONE);
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                            tv_letpayable_amount.setText("");
                            tv_letpay_pw_deduct.setText("");
                            btn_letpaynext.setVisibility(View.VISIBLE);
                            btn_letpay.setVisibility(View.GONE);
                            counter1.cancel();
                            tv_request2fa_letpay.setText("Request 2FA");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks the 2FA code on the iv_letpay path using the user id and auth key that
     * Request2FaLetPay saved. On success it switches to the payment panel, fills the two balances,
     * stores point_value_rate in bank_cal_value and rebuilds walletList from
     * available_wallet_types.
     */
    class SignInLetPay extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null) {
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String responce = "";
            String userid = Util.getLetPayUserID(mContext);
            String authkey = Util.getLetPayAuth_key(mContext);

            obj = new JSONObject();
            try {
                obj.put("auth_key", authkey);
                obj.put("otp_code", et_2fa_letpay.getText().toString());
                obj.put("user_id", userid);
                obj.put("user_country", country);
                obj.put("qr_code_data", result);

                responce = MethodHelper.getServiceResponse_ClientMsgs_buyproduct(obj, "letpay-check-token-service");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
            }

            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.has("status")) {
                        String status = jobj.getString("status");
                        // msg goes into the field rather than a local, because showAlertDialog
                        // reads that field for the country-mismatch case.
                        msg = "";
                        if (jobj.has("message")) {
                            msg = jobj.getString("message");
                        }

                        if (status.equalsIgnoreCase("Success")) {
                            // Clearing first keeps a repeated sign-in from listing each wallet
                            // twice.
                            walletList.clear();

                            ll_letpaysignin.setVisibility(View.GONE);
                            ll_letpaypayment.setVisibility(View.VISIBLE);
                            ll_amount.setVisibility(View.VISIBLE);

                            if (jobj.has("purchase_wallet")) {
                                String purchase_wallet = jobj.getString("purchase_wallet");
                                // Balances are shown as received with a pts suffix, for example
                                // 120 becomes 120 pts.
                                tv_letpaypurchase_wallet_pts.setText(purchase_wallet + " pts");
                            }
                            if (jobj.has("bonus_wallet")) {
                                String bonus_wallet = jobj.getString("bonus_wallet");
                                tv_letpaybonus_wallet_pts.setText(bonus_wallet + " pts");
                            }
                            if (jobj.has("point_value_rate")) {
                                // getDouble throws JSONException when the value cannot be read as
                                // a number, which ends this branch with the panels already
                                // switched.
                                bank_cal_value = jobj.getDouble("point_value_rate");
                            }


                            if (jobj.has("available_wallet_types")) {
                                JSONArray jArray = jobj.getJSONArray("available_wallet_types");
                                for (int i = 0; i < jArray.length(); i++) {
                                    // Each entry must carry wallet_key and wallet_name; a missing
                                    // key throws JSONException, which ends the loop with the
                                    // earlier wallets already added.
                                    JSONObject jObject = jArray.getJSONObject(i);
                                    String wallet_key = jObject.getString("wallet_key");
                                    String wallet_name = jObject.getString("wallet_name");

                                    Wallet bal = new Wallet();
                                    bal.setWallet_key(wallet_key);
                                    bal.setWallet_name(wallet_name);

                                    walletList.add(bal);
                                }
                            }
                        } else if (status.equalsIgnoreCase("invalid_parameters")) {
                            // invalid_parameters only shows the message and keeps the form.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("failure")) {
                            // failure hides the sign-in panel, empties username and password and
                            // unchecks both icons, so the user has to pick a method again.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_letpaysignin.setVisibility(View.GONE);
                            et_username_letpay.setText("");
                            et_letpay_password.setText("");
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                        } else if (status.equalsIgnoreCase("failed")) {
                            // failed gets the same reset as failure.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_letpaysignin.setVisibility(View.GONE);
                            et_username_letpay.setText("");
                            et_letpay_password.setText("");
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                        } else if (status.equalsIgnoreCase("wrong_otp")) {
                            // wrong_otp clears only the code, keeping username and password for a
                            // retry with a new or corrected code.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            et_2fa_letpay.setText("");
                        } else if (status.equalsIgnoreCase("user_countries_not_same")) {
                            // Differing countries bring up showAlertDialog with the server's
                            // message; its button resets the sign-in form.
                            showAlertDialog();
                        } else if (status.equalsIgnoreCase("session_expired")
                                && msg.equalsIgnoreCase("Session Expired")) {
                            // An expired session gets the same reset as failure.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_letpaysignin.setVisibility(View.GONE);
                            et_username_letpay.setText("");
                            et_letpay_password.setText("");
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                        } else if (status.equalsIgnoreCase("auth_fail")
                                && msg.equalsIgnoreCase("Unauthorized request data coming")) {
                            // An unauthorized request gets the same reset as failure.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_letpaysignin.setVisibility(View.GONE);
                            et_username_letpay.setText("");
                            et_letpay_password.setText("");
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends username and password to app-check-auth with the fixed flags below, which asks for a
     * 2FA code on the iv_letpay path. The reply's user_id and auth_key are saved through Util, and
     * the later iv_letpay tasks read them back.
     */
    class Request2FaLetPay extends AsyncTask<String, Void, String> {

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
                obj.put("username", et_username_letpay.getText().toString());
                obj.put("password", et_letpay_password.getText().toString());
                obj.put("_user_agent", "android");
                obj.put("api_type", "letpay");
                obj.put("twofastatus_letpay", "1");
                response = MethodHelper.getServiceResponse_ClientMsgs_buyproduct(obj, "app-check-auth");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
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

                        // Success hides the link, shows timer_letpay and starts counter1;
                        // MyCount1.onFinish brings the link back with the resend text.
                        if (status.equalsIgnoreCase("Success")) {
                            tv_request2fa_letpay.setVisibility(View.GONE);
                            timer_letpay.setVisibility(View.VISIBLE);
                            counter1.start();

                            String userId = "";
                            // Each value is saved only when present, so a reply without it keeps
                            // whatever Util held before.
                            if (jobj.has("user_id")) {
                                userId = jobj.getString("user_id");
                                Util.saveLetPayUserID(userId, mContext);
                            }
                            String authKey = "";
                            if (jobj.has("auth_key")) {
                                authKey = jobj.getString("auth_key");
                                Util.saveLetPayAuth_key(authKey, mContext);
                            }
                        } else if (status.equalsIgnoreCase("failure")) {
                            // failure, failed and wrong_otp only show the message, leaving the
                            // form for another try.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("failed")) {
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("wrong_otp")) {
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("session_expired")
                                && msg.equalsIgnoreCase("Session Expired")) {
                            // An expired session clears username and password and unchecks both
                            // icons.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            et_username_letpay.setText("");
                            et_letpay_password.setText("");
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                        } else if (status.equalsIgnoreCase("auth_fail")
                                && msg.equalsIgnoreCase("Unauthorized request data coming")) {
                            // An unauthorized request gets the same clearing as an expired
                            // session.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            et_username_letpay.setText("");
                            et_letpay_password.setText("");
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Signs in on the iv_letcoin path with email and password. On success it shows the amount
     * entry and payment panels, fills the token balance, rate and value labels, and saves auth_key
     * and userinfo.user_id through Util; countryid from userinfo is kept for the quote and pay
     * requests.
     */
    class SignIn extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null) {
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String responce = "";

            obj = new JSONObject();
            try {
                obj.put("email", et_emailid.getText().toString());
                obj.put("password", et_password.getText().toString());
                responce = MethodHelper.getServiceResponse_ClientMsgs_letpayproduct(obj, "app-check-auth");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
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

                        if (status.equalsIgnoreCase("Success")) {
                            // Success hides the sign-in panel and shows the amount field and
                            // payment panel in one step.
                            ll_letcoinamount.setVisibility(View.VISIBLE);
                            ll_payment.setVisibility(View.VISIBLE);
                            ll_signin.setVisibility(View.GONE);

                            if (jobj.has("total_coins")) {
                                String totalcoins = jobj.getString("total_coins");
                                tv_bonus_wallet_pts.setText(totalcoins + " tokens");
                            }
                            if (jobj.has("coin_rate")) {
                                String coinRate = jobj.getString("coin_rate");
                                // For example coin_rate 0.5 shows 1 token = 0.5$; the reply
                                // strings are shown as received, without rounding.
                                tv_purchase_wallet_pts.setText("1 token = " + coinRate + "$");
                            }
                            if (jobj.has("total_coins_value")) {
                                String total_coins_value = jobj.getString("total_coins_value");
                                tv_letcoin_value_pts.setText(total_coins_value + "$");
                            }

                            if (jobj.has("auth_key")) {
                                String authKey = jobj.getString("auth_key");
                                Util.saveLetCoinAuth_key(authKey, mContext);
                            }

                            if (jobj.has("userinfo")) {
                                // userinfo must hold user_id and countryid; if either is missing,
                                // the catch below shows the unable-to-process toast although the
                                // panels were already switched and auth_key saved.
                                JSONObject jsonobj = jobj.getJSONObject("userinfo");
                                String userId = jsonobj.getString("user_id");
                                Util.saveLetCoinUserID(userId, mContext);
                                countryid = jsonobj.getString("countryid");
                            }

                        } else if (status.equalsIgnoreCase("failure")) {
                            // failure and failed only show the message, leaving the form so the
                            // user can retry.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("failed")) {
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("session_expired")
                                && msg.equalsIgnoreCase("Session Expired")) {
                            // An expired session hides the sign-in panel, empties the three fields
                            // and unchecks both icons.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_signin.setVisibility(View.GONE);
                            et_emailid.setText("");
                            et_password.setText("");
                            et_2fa.setText("");
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                        } else if (status.equalsIgnoreCase("auth_fail")
                                && msg.equalsIgnoreCase("Unauthorized request data coming")) {
                            // An unauthorized request gets the same reset as an expired session.
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                            ll_signin.setVisibility(View.GONE);
                            et_emailid.setText("");
                            et_password.setText("");
                            et_2fa.setText("");
                            iv_letcoin.setImageResource(R.drawable.letcoin_uncheck);
                            iv_letpay.setImageResource(R.drawable.letcoin_uncheck);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.unabletoprocess), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Countdown for the iv_letcoin 2FA window, drawing on the timer and tv_request2fa views of the
     * enclosing activity.
     */
    public class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the time runs out the timer is hidden and the link returns with the resend_2fa
            // string wrapped in a font tag, which Html.fromHtml turns into coloured text.
            timer.setVisibility(View.GONE);
            tv_request2fa.setVisibility(View.VISIBLE);
            tv_request2fa.setText(Html.fromHtml("<font color=\"#458c6b\">" + Util.getStringResourceByName(Transfers.this, R.string.resend_2fa) + "</font>"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 119999 ms left gives 119 s, shown as 01:59.
            timer.setText("" + getDurationString((int) (millisUntilFinished / 1000)));
        }
    }

    /**
     * Countdown for the iv_letpay 2FA window, the same as MyCount but on timer_letpay and
     * tv_request2fa_letpay.
     */
    public class MyCount1 extends CountDownTimer {

        public MyCount1(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Hides timer_letpay and restores the link with the resend text, coloured through the
            // same font tag.
            timer_letpay.setVisibility(View.GONE);
            tv_request2fa_letpay.setVisibility(View.VISIBLE);
            tv_request2fa_letpay.setText(Html.fromHtml("<font color=\"#458c6b\">" + Util.getStringResourceByName(Transfers.this, R.string.resend_2fa) + "</font>"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Same truncation as MyCount, formatted through getDurationString1.
            timer_letpay.setText("" + getDurationString1((int) (millisUntilFinished / 1000)));
        }
    }

    /**
     * Same mm:ss formatting as getDurationString, used by MyCount1; 65 seconds gives minutes 1 and
     * seconds 5, shown as 01:05.
     */
    private String getDurationString1(int seconds) {

        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;

        return twoDigitString1(minutes) + ":" + twoDigitString1(secs);
    }

    /**
     * Same padding as twoDigitString: 9 gives 09 and 10 stays 10.
     */
    private String twoDigitString1(int number) {
        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

    /**
     * Shows the message held in msg, which SignInLetPay sets just before calling this, in a
     * title-less dialog with one button; the cancel view is hidden.
     */
    private void showAlertDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_transferes);
        // The window's width attribute is set to FILL_PARENT before the dialog is shown.
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.FILL_PARENT;
        dialog.show();

        TextView alert_txt_header = (TextView) dialog.findViewById(R.id.alert_txt_header);
        alert_txt_header.setTypeface(mRegular);
        TextView okBtn = (TextView) dialog.findViewById(R.id.confirmBtn);
        okBtn.setTypeface(mRegular);
        TextView cancel_forward = (TextView) dialog.findViewById(R.id.cancel_forward);
        cancel_forward.setTypeface(mRegular);
        cancel_forward.setVisibility(View.GONE);
        TextView txt_alert_msg = (TextView) dialog.findViewById(R.id.txt_alert_msg);
        txt_alert_msg.setTypeface(mRegular);
        txt_alert_msg.setTextColor(mContext.getResources().getColor(R.color.black));
        txt_alert_msg.setText(msg);

        // The button empties the three iv_letpay sign-in fields and restores the Request 2FA link
        // with timer_letpay hidden, so the user starts the sign-in over, then closes the dialog.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_username_letpay.setText("");
                et_letpay_password.setText("");
                et_2fa_letpay.setText("");
                tv_request2fa_letpay.setVisibility(View.VISIBLE);
                tv_request2fa_letpay.setText("Request 2FA");
                timer_letpay.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });

    }
}
