/*
 * Shows a menu of wallet services and routes each tap to the matching screen. Five rows (mobile,
 * pay bills, bank payment, digital voucher, insurance) first check the stored buy-product user id
 * through Util; an empty id sends the user to WalletLogin with a "type" extra naming the requested
 * service, otherwise the service screen opens directly. The same "type" strings, when passed back
 * into this activity, hide the row they name. Logout empties the stored buy-product session values
 * and returns to WalletLogin.
 */
package com.galsano.letchat.walletbuyproduct;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.utils.Util;

/**
 * Implementing the click listener on the activity lets one onClick method serve every row that
 * init registers with setOnClickListener(this).
 */
public class BuyProductMenu extends AppCompatActivity implements View .OnClickListener {

    private Context mContext;
    private LinearLayout ll_mobile,ll_paybills,ll_insurance,ll_mall,ll_makebooking,ll_sendcoin,ll_logout,ll_home,ll_digital,ll_bankpayment;
    private TextView tv_mobile, tv_paybills,tv_insurance,tv_emall,tv_makebooking,tv_sendcoin,tv_logout,tv_digital,tv_bankpayment,tv_buy_product;
    private Typeface mRegular;
    /**
     * Starts as an empty string, so when no extras arrive none of the named cases match and the
     * final else branch runs.
     */
    String type = "";
    Bundle extras;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyproductmenu);
        mContext=this;
        // The typeface must be loaded before init(), because init applies mRegular to every text
        // view it looks up.
        mRegular= Util.getBold(mContext);
        init();

        // The optional "type" extra names a service; the row for that service is hidden in the
        // branches below.
        extras = getIntent().getExtras();
        if(extras!=null){
            if(extras.containsKey("type")) {
                type = extras.getString("type");
            }
        }
         // Exactly one row is hidden per known type, compared ignoring case; for example type
         // "PayBills" matches the second test and hides only ll_paybills, leaving the other rows
         // as the layout defines them.
         if (type.equalsIgnoreCase("buyproduct")) {
             ll_mobile.setVisibility(View.GONE);
        } else if (type.equalsIgnoreCase("paybills")) {
             ll_paybills.setVisibility(View.GONE);
        } else if (type.equalsIgnoreCase("digital_vocher")) {
             ll_digital.setVisibility(View.GONE);
        } else if (type.equalsIgnoreCase("insurance")) {
             ll_insurance.setVisibility(View.GONE);
        } else if (type.equalsIgnoreCase("bankpayment")) {
             ll_bankpayment.setVisibility(View.GONE);
        }else{
             ll_mobile.setVisibility(View.VISIBLE);
             ll_paybills.setVisibility(View.VISIBLE);
             ll_digital.setVisibility(View.VISIBLE);
             ll_insurance.setVisibility(View.VISIBLE);
             ll_bankpayment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every row and label and wires the rows to onClick; it must run after
     * setContentView, or findViewById would find none of these views.
     */
    private void init() {
        ll_mobile = findViewById(R.id.ll_mobile);
        ll_mobile.setOnClickListener(this);
        ll_paybills = findViewById(R.id.ll_paybills);
        ll_paybills.setOnClickListener(this);
        ll_bankpayment = findViewById(R.id.ll_bankpayment);
        ll_bankpayment.setOnClickListener(this);
        ll_digital = findViewById(R.id.ll_digital);
        ll_digital.setOnClickListener(this);
        ll_insurance = findViewById(R.id.ll_insurance);
        ll_insurance.setOnClickListener(this);
        ll_mall = findViewById(R.id.ll_mall);
        ll_mall.setOnClickListener(this);
        ll_makebooking = findViewById(R.id.ll_makebooking);
        ll_makebooking.setOnClickListener(this);
        ll_sendcoin = findViewById(R.id.ll_sendcoin);
        ll_sendcoin.setOnClickListener(this);
        ll_logout = findViewById(R.id.ll_logout);
        ll_logout.setOnClickListener(this);
        ll_home = findViewById(R.id.ll_home);
        ll_home.setOnClickListener(this);

        // Only the labels receive the bold typeface; the rows are containers for click handling.
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_mobile.setTypeface(mRegular);
        tv_paybills = findViewById(R.id.tv_paybills);
        tv_paybills.setTypeface(mRegular);
        tv_bankpayment = findViewById(R.id.tv_bankpayment);
        tv_bankpayment.setTypeface(mRegular);
        tv_digital = findViewById(R.id.tv_digital);
        tv_digital.setTypeface(mRegular);
        tv_insurance = findViewById(R.id.tv_insurance);
        tv_insurance.setTypeface(mRegular);
        tv_emall = findViewById(R.id.tv_emall);
        tv_emall.setTypeface(mRegular);
        tv_makebooking = findViewById(R.id.tv_makebooking);
        tv_makebooking.setTypeface(mRegular);
        tv_sendcoin = findViewById(R.id.tv_sendcoin);
        tv_sendcoin.setTypeface(mRegular);
        tv_logout = findViewById(R.id.tv_logout);
        tv_logout.setTypeface(mRegular);
        tv_buy_product = findViewById(R.id.tv_buy_product);
        tv_buy_product.setTypeface(mRegular);
    }

    @Override
    public void onClick(View v) {
        // The view id decides the action, so each case label must match an id registered in init.
        switch (v.getId()){
            case R.id.ll_home:
                finish();
                 // Called after finish() so the closing screen slides out to the right instead of
                 // using the default transition.
                 overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.ll_mobile:
                // TextUtils.isEmpty is true for both null and "", so a missing or cleared user id
                // sends the user to log in, and the "type" extra records which service was asked
                // for.
                if(TextUtils.isEmpty(Util.getBuyProductUserID(mContext))){
                    Intent login = new Intent(mContext, WalletLogin.class);
                    login.putExtra("type","buyproduct");
                    startActivity(login);
                }else {
                    Intent bills = new Intent(mContext, BuyProduct.class);
                    startActivity(bills);
                }
                break;
            case R.id.ll_paybills:
                if(TextUtils.isEmpty(Util.getBuyProductUserID(mContext))){
                    Intent in = new Intent(mContext, WalletLogin.class);
                    in.putExtra("type","paybills");
                    startActivity(in);
                }else{
                    Intent bills = new Intent(mContext, PayBills.class);
                    startActivity(bills);
                }
                break;
            case R.id.ll_bankpayment:
                if(TextUtils.isEmpty(Util.getBuyProductUserID(mContext))){
                    Intent bank = new Intent(mContext, WalletLogin.class);
                    bank.putExtra("type","bankpayment");
                    startActivity(bank);
                }else{
                    Intent bills = new Intent(mContext, BankPayment.class);
                    startActivity(bills);
                }
                break;
            case R.id.ll_digital:
                if(TextUtils.isEmpty(Util.getBuyProductUserID(mContext))){
                    Intent in = new Intent(mContext, WalletLogin.class);
                    in.putExtra("type","digital_vocher");
                    startActivity(in);
                }else{
                    Intent bills = new Intent(mContext, DigitalVoucher.class);
                    startActivity(bills);
                }
                break;
            case R.id.ll_insurance:
                if(TextUtils.isEmpty(Util.getBuyProductUserID(mContext))){
                    Intent in = new Intent(mContext, WalletLogin.class);
                    in.putExtra("type","insurance");
                    startActivity(in);
                }else{
                    Intent bills = new Intent(mContext, InsuranceActivity.class);
                    startActivity(bills);
                }
                break;
            // The mall, booking and send-coin rows open their screens without checking for a
            // stored user id.
            case R.id.ll_mall:
                Intent email = new Intent(mContext, Email.class);
                startActivity(email);
                break;
            case R.id.ll_makebooking:
                Intent booking = new Intent(mContext, MakeBooking.class);
                startActivity(booking);
                break;
            case R.id.ll_sendcoin:
                Intent sendcoin = new Intent(mContext, SendCoin.class);
                startActivity(sendcoin);
                break;
            case R.id.ll_logout:
                // Writing empty strings clears the user id, auth key, countries list, balance and
                // password value; with an empty user id, later taps on the gated rows go to
                // WalletLogin.
                Util.saveBuyProductUserID("",mContext);
                Util.saveBuyProductAuth_key("",mContext);
                Util.saveByproductCountriesList("",mContext);
                Util.saveBuyProductBalance("",mContext);
                Util.saveBuyProductUserPwValue("",mContext);

                Intent login = new Intent(mContext, WalletLogin.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing WalletLogin in
                // the task, and finish() then closes this menu so Back cannot return to it.
                login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(login);
                finish();
                break;

        }

    }
}
