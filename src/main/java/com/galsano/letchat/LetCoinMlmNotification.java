/*
 * Shows a purchase-confirmation screen built from a JSON string passed in the launching intent's
 * "data" extra. onCreate inflates the layout and loads the typeface, then init() binds every view
 * and styles it. After that the JSON is parsed and its values are written into the views. When the
 * account type is LetPay the coin-value and transaction rows are hidden; otherwise the transaction
 * row shows the amount plus its fee. Tapping the close icon finishes the screen.
 */
package com.galsano.letchat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsano.letchat.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LetCoinMlmNotification extends AppCompatActivity implements View.OnClickListener{
    private Bundle extras;
    /**
     * Raw JSON text from the intent; it keeps the empty default when the intent carries no extras.
     */
    private String mlmNotifications = "";
    /**
     * Typeface returned by Util.getBold, applied to every text view in init(); some views add the
     * Typeface.BOLD style on top.
     */
    private Typeface mRegular;
    private Context mContext;

    private TextView tv_total_coins;
    private TextView tv_congratulations;
    private TextView tv_payment_completed;
    private TextView tv_purchased_plan;
    private ImageView iv_close;
    private TextView tv_coin_value;
    private TextView tv_total_coins_desc;
    private TextView tv_letcoin_accounttype;
    private TextView tv_letcoin_typeofacc;
    private TextView tv_total_amount;
    private TextView tv_total_amountvalue;
    private TextView tv_thankyou;
    private TextView tv_letcoin_value;
    private TextView tv_transaction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mlmcoins);
        mContext = this;
        // The typeface must be loaded before init() runs, because init() applies it to each view
        // as it binds it.
        mRegular = Util.getBold(mContext);

        // The views must be bound before parsing, since the parse step writes straight into the
        // fields init() fills.
        init();

        extras = getIntent().getExtras();
        if(extras != null){
            mlmNotifications = getIntent().getStringExtra("data");
            try {
                // All nine getString calls run before any view is touched, so if one key is
                // missing the JSONException skips every setText and the screen keeps its layout
                // defaults.
                JSONObject obj = new JSONObject(mlmNotifications);
                String MessageId = obj.getString("MessageId");
                String Date = obj.getString("Date");
                String MembershipPlan = obj.getString("MembershipPlan");
                String CoinValue = obj.getString("CoinValue");
                String AccountType = obj.getString("AccountType");
                String TotalCoins = obj.getString("TotalCoins");
                String TransactionCharges = obj.getString("TransactionCharges");
                String TotalAmount = obj.getString("TotalAmount");
                String Currency = obj.getString("Currency");

                // For example, TotalCoins "500" is shown as "500 tokens".
                tv_total_coins.setText(TotalCoins+" tokens");
                // The plan text is parsed as HTML, so markup in it is rendered rather than shown
                // literally.
                tv_purchased_plan.setText(Html.fromHtml(MembershipPlan));
                tv_coin_value.setText(CoinValue);
                tv_letcoin_typeofacc.setText(AccountType);
                tv_total_amountvalue.setText(TotalAmount);

                // The comparison ignores case, so "letpay" or "LETPAY" also hide the three coin
                // and fee views.
                if(AccountType.equalsIgnoreCase("LetPay")){
                    tv_letcoin_value.setVisibility(View.GONE);
                    tv_coin_value.setVisibility(View.GONE);
                    tv_transaction.setVisibility(View.GONE);
                }else{
                    // For example, TotalAmount "100" and TransactionCharges "2" give "(100 + 2
                    // fee)".
                    tv_transaction.setText("("+TotalAmount+" + "+TransactionCharges+" fee)");
                }

            } catch (JSONException e) {
                // A parse failure is only logged and the screen stays open, showing the layout
                // defaults.
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up each view by id and applies the shared typeface; the value views get the bold
     * style, while the label views use the plain one.
     */
    private void init() {

        iv_close = (ImageView)findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        tv_congratulations = (TextView)findViewById(R.id.tv_congratulations);
        tv_congratulations.setTypeface(mRegular);

        tv_payment_completed = (TextView)findViewById(R.id.tv_payment_completed);
        tv_payment_completed.setTypeface(mRegular, Typeface.BOLD);

        tv_purchased_plan = (TextView)findViewById(R.id.tv_purchased_plan);
        tv_purchased_plan.setTypeface(mRegular);

        tv_letcoin_value = (TextView)findViewById(R.id.tv_letcoin_value);
        tv_letcoin_value.setTypeface(mRegular);

        tv_transaction = (TextView)findViewById(R.id.tv_transaction);
        tv_transaction.setTypeface(mRegular);

        tv_coin_value = (TextView)findViewById(R.id.tv_coin_value);
        tv_coin_value.setTypeface(mRegular, Typeface.BOLD);

        tv_letcoin_accounttype = (TextView)findViewById(R.id.tv_letcoin_accounttype);
        tv_letcoin_accounttype.setTypeface(mRegular);

        tv_letcoin_typeofacc = (TextView)findViewById(R.id.tv_letcoin_typeofacc);
        tv_letcoin_typeofacc.setTypeface(mRegular, Typeface.BOLD);

        tv_total_amount = (TextView)findViewById(R.id.tv_total_amount);
        tv_total_amount.setTypeface(mRegular);

        tv_total_amountvalue = (TextView)findViewById(R.id.tv_total_amountvalue);
        tv_total_amountvalue.setTypeface(mRegular, Typeface.BOLD);

        tv_total_coins_desc = (TextView)findViewById(R.id.tv_total_coins_desc);
        tv_total_coins_desc.setTypeface(mRegular);

        tv_total_coins = (TextView)findViewById(R.id.tv_total_coins);
        tv_total_coins.setTypeface(mRegular, Typeface.BOLD);

        tv_thankyou = (TextView)findViewById(R.id.tv_thankyou);
        tv_thankyou.setTypeface(mRegular);

    }

    /**
     * Only the close icon is registered with this listener, so the switch has a single case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                finish();
                break;
        }
    }
}
