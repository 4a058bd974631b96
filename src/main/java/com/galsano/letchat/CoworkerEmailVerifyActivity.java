/*
 * Lets the user enter the verification code sent to a company email and checks it with the server.
 * The email comes from the "email" intent extra and is shown on screen. Tapping Start sends the
 * master contact, that email and the code through a JSONTask tagged "4". The task calls back
 * resultService, which closes the progress dialog and, when STATUS is "success", finishes with
 * result code 200. Pressing Back sets result code 201 instead, so the caller can tell the two
 * outcomes apart.
 */
package com.galsano.letchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.async.IHTTPCallback;
import com.galsano.letchat.async.JSONTask;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.services.AppVersionUpdateService;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class CoworkerEmailVerifyActivity extends BaseActivity implements IHTTPCallback {
    private EditText edit_activity;
    private TextView start, emailsent, textone_activity, texttwo_activity;
    private JSONTask mCoworkerTask;
    /**
     * Created for each request and dismissed in resultService, or at once when no server URL is
     * known.
     */
    private TransparentProgressDialog progressDialog;
    private Typeface mRegular, mRegular1;
    /**
     * Request body of the latest verification call, built by Util.verifyCompanyEmail.
     */
    private String param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar();
        setActionBarTitleHide(true);
        mRegular = Util.getAvenirMedium(getApplicationContext());
        mRegular1 = Util.getAvenirRoman(getApplicationContext());
        start = (TextView) findViewById(R.id.start_activity);
        start.setTypeface(mRegular);

        emailsent = (TextView) findViewById(R.id.emailsent_activity);
        emailsent.setTypeface(mRegular1);

        edit_activity = (EditText) findViewById(R.id.edit_activity);
        edit_activity.setTypeface(mRegular1);

        textone_activity = (TextView) findViewById(R.id.textone_activity);
        textone_activity.setTypeface(mRegular);

        texttwo_activity = (TextView) findViewById(R.id.texttwo_activity);
        texttwo_activity.setTypeface(mRegular1);

        // Final so the click listener below can capture it.
        final String email = getIntent().getStringExtra("email");
        emailsent.setText(email);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty code is sent; otherwise the user is prompted and no request
                // starts.
                if (edit_activity.getText().toString().length() > 0) {
                    VerifyCompanyEmail(MethodHelper.getMasterContact(CoworkerEmailVerifyActivity.this), email, edit_activity.getText().toString());
                } else {
                    Util.showToast(CoworkerEmailVerifyActivity.this, "Please enter your verification code");
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Home finishes the screen, but the event is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * This function is setting custom action bar title
     */
    private void setCustomActionBar() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
        setActionBarView(view);
        TextView titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
        titleTv.setText(Util.getStringResourceByName(this, R.string.email_verification));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_coworkerverify;
    }

    private void VerifyCompanyEmail(String mobileno, String email, String verficationcode) {

        // Without a network connection nothing happens: no dialog and no message.
        if (Util.isNetworkAvailable(getApplicationContext())) {
            mCoworkerTask = new JSONTask(CoworkerEmailVerifyActivity.this);
            progressDialog = new TransparentProgressDialog(CoworkerEmailVerifyActivity.this, Util.getStringResourceByName(CoworkerEmailVerifyActivity.this, R.string.loading));
            // Back can cancel the dialog but a touch outside cannot, so a stray tap does not hide
            // the wait.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            param = Util.verifyCompanyEmail(mobileno, email, verficationcode);
            // No server URL yet: start the version-update service and close the dialog; this tap
            // sends no request.
            if (UandMeApplication.url == null) {
                startService(new Intent(this, AppVersionUpdateService.class));
                progressDialog.dismiss();
            } else {
                // The "4" tag comes back as the code argument of resultService, which handles only
                // this tag.
                mCoworkerTask.execute(UandMeApplication.url + "/VerifyCompanyEmail", param, "4");
            }

        }
    }

    @Override
    public void resultService(Object result, String code) {
        try {
            // The whole body sits in a try, so any exception here, including one from the dialog,
            // is only printed.
            progressDialog.dismiss();
            if (result != null && code != null) {
                if (code.equalsIgnoreCase("4")) {
                    try {
                        JSONObject jsa = (JSONObject) result;
                        // A reply without STATUS shows no message and keeps the screen open.
                        if (jsa.has("STATUS")) {
                            if (jsa.getString("STATUS").equalsIgnoreCase("success")) {
                                Toast.makeText(this, "Verfication done successfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();

                                // Custom result code 200 marks a verified email for the caller;
                                // the back key uses 201.
                                setResult(200,intent);
                                finish();
                            } else {
                                Toast.makeText(this, "Verfication fail", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }else{
                // A null result or code is reported as a failed verification.
                Toast.makeText(this, "Verfication fail", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getAppContext() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Sets result 201 before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();

            setResult(201,intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Drops the view references once the activity is destroyed.
        super.onDestroy();
        start = null;
        emailsent = null;
        textone_activity = null;
        texttwo_activity = null;
        edit_activity = null;
    }
}
