/*
 * Displays a token wallet summary from three strings passed in the launching intent: the token
 * count, the rate for one token, and the total value. onCreate copies the extras into fields
 * before initView runs, because initView writes those fields into the text views. The home row
 * opens the main tab screen and closes this one.
 */
package com.galsano.letchat.walletbuyproduct;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.utils.Util;

public class CoinValue extends AppCompatActivity {

    private Context mContext;
    private TextView tv_myletcoin_wallet, tv_myletcoin_amount, tv_myletcoin_totalamount;
    private LinearLayout ll_home;
    private TextView tv_letcoin_transfers, tv_letcoin_availiable, tv_myletcoin_value, tv_myletcoin_valueprice;
    private Button btn_buy;
    private Typeface mRegular;
    Bundle extras;
    /**
     * Each field defaults to an empty string, so when the intent has no extras the views show just
     * their fixed parts, such as " Tokens" and "$ ".
     */
    String totalcoins = "";
    String coinRate = "";
    String total_coins_value = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coinvalue);
        mContext = this;
        mRegular = Util.getBold(mContext);

        // Bundle.getString returns null for a key that is absent, and string concatenation in
        // initView would then display the word null.
        extras = getIntent().getExtras();
        if (extras != null) {
            totalcoins = extras.getString("totalcoins");
            coinRate = extras.getString("coinRate");
            total_coins_value = extras.getString("total_coins_value");
        }

        initView();
    }

    private void initView() {
        tv_myletcoin_wallet = findViewById(R.id.tv_myletcoin_wallet);
        tv_myletcoin_wallet.setTypeface(mRegular);

        tv_myletcoin_amount = findViewById(R.id.tv_myletcoin_amount);
        tv_myletcoin_amount.setTypeface(mRegular);
        // The count is shown followed by a unit label; for example totalcoins "12" is displayed as
        // "12 Tokens".
        tv_myletcoin_amount.setText(totalcoins +" Tokens");

        tv_myletcoin_totalamount = findViewById(R.id.tv_myletcoin_totalamount);
        tv_myletcoin_totalamount.setTypeface(mRegular);
        tv_myletcoin_totalamount.setText("$ "+total_coins_value);

        ll_home = findViewById(R.id.ll_home);
        // Starts AppmainTabpager as a new activity and finishes this one, so Back from the main
        // screen does not return here.
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CoinValue.this.mContext, AppmainTabpager.class);
                startActivity(i);
                finish();
            }
        });

        tv_letcoin_transfers = findViewById(R.id.tv_letcoin_transfers);
        tv_letcoin_transfers.setTypeface(mRegular);
        tv_letcoin_availiable = findViewById(R.id.tv_letcoin_availiable);
        tv_letcoin_availiable.setTypeface(mRegular);
        btn_buy = findViewById(R.id.btn_buy);
        btn_buy.setTypeface(mRegular);

        tv_myletcoin_value = findViewById(R.id.tv_myletcoin_value);
        tv_myletcoin_value.setTypeface(mRegular);
        tv_myletcoin_valueprice = findViewById(R.id.tv_myletcoin_valueprice);
        tv_myletcoin_valueprice.setTypeface(mRegular);
        // Shows the rate for one token with a dollar prefix; coinRate "0.5" is displayed as "$
        // 0.5".
        tv_myletcoin_valueprice.setText("$ "+coinRate);
    }
}
