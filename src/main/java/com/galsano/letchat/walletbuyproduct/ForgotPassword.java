/*
 * Collects a username and sends it to the "app-forgot-password" service through MethodHelper on a
 * background task, with a non-cancelable progress dialog shown meanwhile. onClick checks that the
 * field is non-empty and that a network is available before starting Forgot. The task reads the
 * field again in doInBackground, and onPostExecute shows the server message as a toast for
 * "success", also clearing the field, or for "password_error". The back label finishes the
 * activity.
 */
package com.galsano.letchat.walletbuyproduct;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

public class ForgotPassword extends AppCompatActivity implements View.OnClickListener{
    private Context mContext;
    private Typeface mRegular;
    private TextView tv_copyrights,tv_terms_conditions,tv_usrlogin,tv_back,tv_login,tv_bysigning;
    private AppAlertDialog appAlert;
    private TransparentProgressDialog dialog;
    private EditText et_username;
    /**
     * Set on each submit click for the empty check; Forgot reads the field directly rather than
     * this value.
     */
    String userName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        mContext = this;
        mRegular = Util.getBold(mContext);
        appAlert = new AppAlertDialog(this);
        // Non-cancelable so it stays up until onPostExecute dismisses it.
        dialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.loading));
        dialog.setCancelable(false);
        init();
    }

    private void init() {

        tv_login = (TextView)findViewById(R.id.tv_login);
        tv_login.setTypeface(mRegular);

        tv_usrlogin = (TextView)findViewById(R.id.tv_usrlogin);
        tv_usrlogin.setTypeface(mRegular);
        tv_usrlogin.setOnClickListener(this);

        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_back.setTypeface(mRegular);
        tv_back.setOnClickListener(this);



        tv_copyrights = (TextView)findViewById(R.id.tv_copyrights);
        tv_copyrights.setTypeface(mRegular);

        et_username = (EditText)findViewById(R.id.et_username);
        et_username.setTypeface(mRegular);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_usrlogin:
                userName = et_username.getText().toString();
                // Only an empty string is rejected; whitespace-only input passes and is sent as
                // typed.
                if(TextUtils.isEmpty(userName)){
                    Toast.makeText(mContext,"Please Enter UserName",Toast.LENGTH_SHORT).show();
                }else {
                    if (Util.isNetworkAvailable(mContext)) {
                        new Forgot().execute();
                    } else {
                        // With no network, no request is made and only the alert is shown.
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                    }
                }
            break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    class Forgot extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null)
                dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty if building the JSON fails, and onPostExecute then only hides the
            // dialog.
            String response = "";
            JSONObject obj = new JSONObject();
            try {
                obj.put("username", et_username.getText().toString());
                // The request body is a JSON object with a single "username" field.
                response = MethodHelper.getServiceResponse_ClientMsgs_buyproduct(obj, "app-forgot-password");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            // Responses without "status", statuses other than the two below, and unparsable text
            // give no user feedback; a "status" without "message" throws here and is only printed.
            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    if(jObject.has("status")) {
                        String status = jObject.getString("status");
                        String msg = jObject.getString("message");

                        if (status.equalsIgnoreCase("success")) {
                            Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                            // The field is cleared only on success, so after a failed request the
                            // typed username stays for a retry.
                            et_username.setText("");
                        }else if(status.equalsIgnoreCase("password_error")) {
                            Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
