/*
 * Shows a transfer-success screen that names the recipient taken from the intent's "username"
 * extra. initView binds and styles the views before the name is set. The make-transfer button
 * finishes this screen and returns to whatever launched it. The back row instead opens
 * AppmainTabpager and leaves this screen on the back stack.
 */
package com.galsano.letchat;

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

import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.utils.Util;

public class MakeAnotherTransfer extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private Typeface mRegular;
    private TextView payment_succsefl;
    private Button make_trnsfr;
    private Bundle extras;
    private TextView tv_credit_account;
    private TextView tv_username;
    String name = "";
    private LinearLayout ll_back;
    private TextView btn_back;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anothertrnsfer);
        mContext = this;
        mRegular = Util.getBold(mContext);

        initView();

        extras = getIntent().getExtras();
        if(extras != null){
            // When extras exist but have no "username" key, getString returns null, which replaces
            // the empty default.
            name = extras.getString("username");
            tv_username.setText(name);
        }

    }

    /**
     * Binds the views and applies the typeface. Only make_trnsfr and the ll_back container get
     * click listeners.
     */
    private void initView() {
        tv_credit_account = (TextView)findViewById(R.id.tv_credit_account);
        tv_credit_account.setTypeface(mRegular);

        tv_username = (TextView)findViewById(R.id.tv_username);
        tv_username.setTypeface(mRegular);

        payment_succsefl = (TextView)findViewById(R.id.payment_succsefl);
        payment_succsefl.setTypeface(mRegular);

        make_trnsfr = (Button)findViewById(R.id.make_trnsfr);
        make_trnsfr.setTypeface(mRegular);
        make_trnsfr.setOnClickListener(this);

        btn_back = (TextView)findViewById(R.id.btn_back);
        btn_back.setTypeface(mRegular);

        // Clicks are taken by the ll_back container, not by btn_back, which only receives the
        // typeface.
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.make_trnsfr:
                // The make-transfer button just closes this screen, so the user lands back on the
                // previous activity.
                finish();
                break;
            case R.id.ll_back:
                // The intent is started with no flags and without finish(), so this activity stays
                // beneath the new tab screen.
                Intent mainTabs = new Intent(mContext,AppmainTabpager.class);
                startActivity(mainTabs);
                break;
        }
    }
}
