/*
 * Runs a password-reset screen: the user types an email, and a tap on the submit view posts it as
 * "email" to the "app-user-forgotPassword" service through MethodHelper on a background task. The
 * task shows the shared progress dialog before the call, then parses the JSON reply and toasts the
 * server's message. A successful reply also clears the input. The back view opens
 * LetCoinWalletLogin and closes this screen, while the home layout only closes it.
 */
package com.galsano.letchat.walletbuyproduct;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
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

public class LetCoinForgotPassword extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_login, tv_usrlogin, tv_back, tv_letcoin_transfers, tv_copyrights;
    private EditText et_username;
    private LinearLayout ll_home;
    private Context mContext;
    private Typeface mRegular;
    private AppAlertDialog appAlert;
    private TransparentProgressDialog dialog;
    /**
     * Holds the text read on the last submit tap, used only for the empty check; the background
     * task reads the EditText again itself.
     */
    String userName = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.letcoin_forgot_pwd);
        mContext = this;
        mRegular = Util.getBold(mContext);
        appAlert = new AppAlertDialog(this);
        // Non-cancelable, so the user cannot dismiss it while a request is running; Forgot shows
        // it in onPreExecute and hides it in onPostExecute.
        dialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.loading));
        dialog.setCancelable(false);
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.letcoin_tabcolor));
        }
        init();
    }
    /**
     * Must run after setContentView in onCreate, because findViewById looks up ids in the inflated
     * letcoin_forgot_pwd layout.
     */
    private void init() {
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setTypeface(mRegular);
        tv_usrlogin = (TextView) findViewById(R.id.tv_usrlogin);
        tv_usrlogin.setTypeface(mRegular);
        tv_usrlogin.setOnClickListener(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setTypeface(mRegular);
        tv_back.setOnClickListener(this);
        tv_letcoin_transfers = (TextView) findViewById(R.id.tv_letcoin_transfers);
        tv_letcoin_transfers.setTypeface(mRegular);
        tv_copyrights = (TextView) findViewById(R.id.tv_copyrights);
        tv_copyrights.setTypeface(mRegular);
        et_username = (EditText) findViewById(R.id.et_username);
        et_username.setTypeface(mRegular);
        ll_home=(LinearLayout)findViewById(R.id.ll_home);
        // Closes the screen without starting the login screen, unlike tv_back.
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the two ids registered in init reach this switch; any other id falls through with
        // no action.
        switch (view.getId()) {
            case R.id.tv_usrlogin:

                userName = et_username.getText().toString();
                // Only emptiness is checked here; a non-empty but malformed address still goes to
                // the server.
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(mContext, "Please Enter Email Id", Toast.LENGTH_SHORT).show();
                } else if (Util.isNetworkAvailable(mContext)) {
                    // A new task object is built on every valid tap.
                    new Forgot().execute();
                } else {
                    appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                }
                break;
            case R.id.tv_back:
                // Starts the login screen and finishes this one, so Back from login does not land
                // here again.
                Intent login = new Intent(mContext, LetCoinWalletLogin.class);
                startActivity(login);
                finish();
                break;
        }
    }
    /**
     * Sends the reset request off the main thread and reports the reply on it; it relies on the
     * outer activity's dialog, et_username and mContext.
     */
    class Forgot extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null) {
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String response="";
            JSONObject  obj = new JSONObject();
            try {
                // Reads the field at run time, so the value sent is whatever the field holds when
                // the background step starts.
                obj.put("email", et_username.getText().toString());
                // If building the JSON throws, the call is skipped and the empty default is
                // returned, which onPostExecute ignores.
                response= MethodHelper.getServiceResponse_ClientMsgs_letpayproduct(obj,"app-user-forgotPassword");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismisses only when the dialog is still showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null or empty reply produces no dialog, toast or change.
            if (result != null && (!TextUtils.isEmpty(result))) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    if (jObject.has("status")) {
                        String status = jObject.getString("status");
                        // getString throws when "message" is absent; that lands in the catch
                        // below, so no toast appears.
                        String msg = jObject.getString("message");
                        if (status.equalsIgnoreCase("success")) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            // Only a "success" status clears the field; a "password_error" status
                            // keeps the typed email so the user can correct it.
                            et_username.setText("");
                        } else if (status.equalsIgnoreCase("password_error")) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
