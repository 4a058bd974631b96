/*
 * Runs a three-factor sign-in screen: email, password and a one-time code that the user requests
 * from the server. The request view posts the email to "app-send-otptouser"; on a success status
 * it hides itself, shows a countdown label and starts a two-minute MyCount timer. When that timer
 * finishes, it brings the view back as a resend link. The login view validates all three fields
 * and posts them to "app-check-auth". On success it forwards the returned coin totals, rate and
 * value as string extras to CoinValue and closes this screen. Both tasks share the progress dialog
 * and the obj field, and every server reply is parsed the same way: status first, then an optional
 * message.
 */
package com.galsano.letchat.walletbuyproduct;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.R;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.imageutil.AsyncTask;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LetCoinWalletLogin extends AppCompatActivity {

    private EditText et_username, et_pswd, et_2fa;
    private TextView tv_usrlogin, tv_forgot, tv_bysigning, tv_letcoin, tv_verfication, tv_letcoin_transfers, tv_request2fa,timer;
    private LinearLayout ll_home;
    private Context mContext;
    private Typeface mRegular;
    private AppAlertDialog appAlert;
    private TransparentProgressDialog dialog;
    /**
     * Rebuilt in doInBackground by whichever task runs, so it only ever holds the last request
     * body sent.
     */
    JSONObject obj;
    /**
     * Built once in onCreate; each successful code request calls start() on the same instance, so
     * a new request restarts the countdown from the full time.
     */
    private MyCount counter;
   /**
    * 120000 ms is two minutes, counted down in 1000 ms ticks (see onCreate).
    */
   private static final long MAX_WAIT_TIME = 120000;

    /**
     * Copies of the field text made on each tap for validation only; the tasks read the EditTexts
     * again when they build their request.
     */
    String email = "";
    String pwd = "";
    String verfication = "";



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letcoin_login);
        mContext = this;
        mRegular = Util.getBold(mContext);
        appAlert = new AppAlertDialog(mContext);
        dialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.loading));
        dialog.setCancelable(false);
        counter = new MyCount(MAX_WAIT_TIME, 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.letcoin_tabcolor));
        }
        init();
    }

    private void init() {
        et_username = (EditText) findViewById(R.id.et_username);
        et_username.setTypeface(mRegular);
        et_pswd = (EditText) findViewById(R.id.et_pswd);
        et_pswd.setTypeface(mRegular);
        tv_usrlogin = (TextView) findViewById(R.id.tv_usrlogin);
        tv_usrlogin.setTypeface(mRegular);
        tv_forgot = (TextView) findViewById(R.id.tv_forgot);
        tv_forgot.setTypeface(mRegular);
        // Opens the reset screen without finishing this one, so Back from it returns here. The
        // reset screen's own back view also starts a fresh login screen.
        tv_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent forgot = new Intent(mContext, LetCoinForgotPassword.class);
                startActivity(forgot);
            }
        });
        timer=(TextView)findViewById(R.id.timer);
        timer.setTypeface(mRegular);
        tv_bysigning = (TextView) findViewById(R.id.tv_bysigning);
        tv_bysigning.setTypeface(mRegular);
        tv_letcoin = (TextView) findViewById(R.id.tv_letcoin);
        tv_letcoin.setTypeface(mRegular);
        tv_verfication = (TextView) findViewById(R.id.tv_verfication);
        tv_verfication.setTypeface(mRegular);
        et_2fa = (EditText) findViewById(R.id.et_2fa);
        et_2fa.setTypeface(mRegular);
        tv_letcoin_transfers = (TextView) findViewById(R.id.tv_letcoin_transfers);
        tv_letcoin_transfers.setTypeface(mRegular);
        tv_request2fa = (TextView) findViewById(R.id.tv_request2fa);
        tv_request2fa.setTypeface(mRegular);
        ll_home=(LinearLayout)findViewById(R.id.ll_home);
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            finish();
            }
        });

        tv_request2fa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                email = et_username.getText().toString();
                // Requesting a code needs only the email; password and code fields are not checked
                // here.
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(mContext, "Please enter EmailId", Toast.LENGTH_SHORT).show();
                }
                 else if (Util.isNetworkAvailable(mContext)) {
                    new Request2Fa().execute();
                }
                else {
                    appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                }
            }
        });
        tv_usrlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                email = et_username.getText().toString();
                pwd = et_pswd.getText().toString();
                verfication = et_2fa.getText().toString();
                // Checks run in order, and only the first empty field gets a toast. For example,
                // with email and password filled but no code, the user sees the code prompt and
                // nothing is sent.
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(mContext, "Please enter EmailId", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(mContext, "Please enter Password", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(verfication)) {
                    Toast.makeText(mContext, "Please enter 2Fa Verfication Code", Toast.LENGTH_SHORT).show();
                } else if (Util.isNetworkAvailable(mContext)) {
                    new SignIn().execute();
                } else {
                    appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                }
            }
        });
    }


    /**
     * Turns remaining seconds into "mm:ss". For example, 95 gives minutes (95 % 3600) / 60 = 1 and
     * seconds 95 % 60 = 35, which yields "01:35". Whole hours are dropped by the % 3600, which
     * cannot happen within the two-minute wait.
     */
    private String getDurationString(int seconds) {

        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        return twoDigitString(minutes) + ":" + twoDigitString(seconds);
    }
    /**
     * Pads to two digits, for example 0 becomes "00", 7 becomes "07" (7 / 10 == 0) and 42 stays
     * "42".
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
     * Drives the visible countdown after a code is sent. It touches the timer and tv_request2fa
     * views, so it assumes init has already run.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // Swaps the countdown label back to the request view and relabels it with the
            // resend_2fa string in a fixed green font color.
            timer.setVisibility(View.GONE);
            tv_request2fa.setVisibility(View.VISIBLE);
            tv_request2fa.setText(Html.fromHtml("<font color=\"#458c6b\">" + Util.getStringResourceByName(LetCoinWalletLogin.this, R.string.resend_2fa) + "</font>"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Truncates to whole seconds, so a tick at 119999 ms shows "01:59".
            timer.setText(getDurationString((int) (millisUntilFinished / 1000)));
        }
    }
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
                obj.put("email", et_username.getText().toString());
                obj.put("password", et_pswd.getText().toString());
                obj.put("userotp", et_2fa.getText().toString());
                // On a JSONException the empty default is returned and onPostExecute does nothing.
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
            if (result != null && (!TextUtils.isEmpty(result))) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.has("status")) {
                        String status = jobj.getString("status");
                        String msg = "";
                        String totalcoins = "";
                        String coinRate = "";
                        String total_coins_value = "";
                        // Unlike the reset screen, a missing "message" is tolerated here and the
                        // toast text stays empty.
                        if (jobj.has("message")) {
                            msg = jobj.getString("message");
                        }
                        // Status matching ignores case. Each of the three values defaults to ""
                        // when its key is missing, so CoinValue always receives all three extras.
                        if (status.equalsIgnoreCase("Success")) {
                            if (jobj.has("total_coins")) {
                                totalcoins = jobj.getString("total_coins");

                            }
                            if (jobj.has("coin_rate")) {
                                coinRate = jobj.getString("coin_rate");
                            }
                            if (jobj.has("total_coins_value")) {
                                total_coins_value = jobj.getString("total_coins_value");
                            }

                            Intent i = new Intent(mContext, CoinValue.class);
                            i.putExtra("totalcoins", totalcoins);
                            i.putExtra("coinRate", coinRate);
                            i.putExtra("total_coins_value", total_coins_value);
                            startActivity(i);
                            // Finishes the login screen so Back from CoinValue does not return to
                            // it.
                            finish();
                        }
                        // A separate if, not an else, but a "Success" status cannot also match
                        // "failure" or "failed". Any other status ends with no feedback.
                        if (status.equalsIgnoreCase("failure")) {
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("failed")) {
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only a reply that is not valid JSON, or a failure reading a present key,
                    // reaches here and shows the generic unable-to-process message.
                    Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.unabletoprocess), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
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
                obj.put("email", et_username.getText().toString());
                // The reply is handled in onPostExecute below; a blank result is ignored there.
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
            if (result != null && (!TextUtils.isEmpty(result))) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.has("status")) {
                        String status = jobj.getString("status");
                        String msg = "";
                        if (jobj.has("message")) {
                            msg = jobj.getString("message");
                        }
                        // On success the request view is hidden until MyCount.onFinish restores
                        // it, which keeps the user from asking again during the two minutes.
                        if (status.equalsIgnoreCase("Success")) {
                            tv_request2fa.setVisibility(View.GONE);
                            timer.setVisibility(View.VISIBLE);
                            counter.start();
                            if (jobj.has("verification_code")) {
                                String verfication = jobj.getString("verification_code");
                            }
                        }
                        else if (status.equalsIgnoreCase("failure")) {
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("failed")) {
                            Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.unabletoprocess), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
