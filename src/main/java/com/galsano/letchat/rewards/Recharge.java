/*
 * Lets the user top up a mobile number from the stored top-up balance. The user first picks
 * PREPAID or POSTPAID, which fills the shared keys list from the matching operator map on the host
 * activity. The operator dialog then sorts and shows that list, so it stays empty until a
 * connection type has been chosen. The recharge button checks the form and compares the amount
 * with the balance, then starts GetuserTopup. That task copies the form, sends a JSON request off
 * the UI thread, and on reply stores and shows the new balance before reporting success or the
 * server's message.
 */
package com.galsano.letchat.rewards;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.R;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class Recharge extends Fragment implements View.OnClickListener {

    private TextView pre_post, mobile_operators, total_cash;
    EditText mobileNoToServer;
    private TextView rechargeAmount;
    private Button rechargeMobile;
    private Typeface mRegular;
    private ArrayAdapter<String> operatorslist;
    /**
     * This is the balance used by the range check in onClick. It is set from the preference in
     * onCreateView and from TALKTIME_BAL after each reply, so later checks see the balance the
     * server last returned.
     */
    int cash;
    private RewardsTabPageAdapter parent;
    /**
     * It is created non-cancelable in onCreateView, shown in onPreExecute and dismissed in
     * onPostExecute, so it covers exactly the time a request is in flight.
     */
    public TransparentProgressDialog progressDialog;
    private AppAlertDialog appAlertDialog;
    /**
     * Holds the operator names for the current connection type. addConnectionType writes it, and
     * adddialog sorts it in place and reads it.
     */
    private ArrayList<String> keys = new ArrayList<String>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_recharge, container, false);
        // The host activity must be a RewardsTabPageAdapter. It supplies the PREPAID, POSTPAID and
        // CIRCLES maps the request uses.
        parent = (RewardsTabPageAdapter) getActivity();
        mRegular = Util.getBold(parent);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing preference defaults to "0". With a balance of 0, no amount can be both at
        // least 10 and at most the balance, so every recharge is refused.
        cash = Integer.valueOf(prefs.getString("topup_credits", "0"));


        progressDialog = new TransparentProgressDialog(parent, Util.getStringResourceByName(parent, R.string.loading));
        progressDialog.setCancelable(false);
        appAlertDialog = new AppAlertDialog(parent);

        mobile_operators = (TextView) rootView.findViewById(R.id.mobile_operators);
        mobile_operators.setTypeface(mRegular);

        pre_post = (TextView) rootView.findViewById(R.id.pre_post);
        pre_post.setTypeface(mRegular);
        rechargeAmount = (TextView) rootView.findViewById(R.id.amount_rupees);
        rechargeAmount.setTypeface(mRegular);
        mobileNoToServer = (EditText) rootView.findViewById(R.id.mobile_no);
        rechargeMobile = (Button) rootView.findViewById(R.id.recharge_mobile);
        rechargeMobile.setTypeface(mRegular);
        String countryCode = MethodHelper.getMasterCountryCode(parent);
        if (countryCode != null && !TextUtils.isEmpty(countryCode)) {
            if (countryCode.startsWith("+")) {
                countryCode = "";
            } else if (countryCode.startsWith("++")) {
                countryCode = "";
            } else if (countryCode.startsWith("00")) {
                countryCode = "";
            }
        }

        total_cash = (TextView) rootView.findViewById(R.id.totalcash);
        total_cash.setTypeface(mRegular);
        total_cash.setText(Util.getStringResourceByName(parent, R.string.rupees) + cash);

        mobile_operators.setOnClickListener(this);
        pre_post.setOnClickListener(this);
        rechargeMobile.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_mobile:

                // Any one of four gaps stops the request with a single toast: the connection label
                // still reads "Connection Type", the operator label still reads "Select Operator",
                // or either text field is empty.
                if ((pre_post.getText().toString().equals("Connection Type")) || (mobile_operators.getText().toString().equals("Select Operator")) || (mobileNoToServer.getText().toString().length() <= 0) || (rechargeAmount.getText().toString().length() <= 0)) {
                    Toast.makeText(parent, Util.getStringResourceByName(getActivity(), R.string.plz_provide_all_details), Toast.LENGTH_SHORT).show();
                } else {
                    if (!pre_post.getText().toString().equals("Connection Type") && !mobile_operators.getText().toString().equals("Select Operator")) {
                        if (mobileNoToServer.getText().toString().length() > 0 && rechargeAmount.getText().toString().length() > 0) {
                            // The balance is not reread here, because onPostExecute keeps the
                            // field current. An amount of 10 against a balance of 9 fails, and so
                            // does an amount of 9 against any balance.
                            if (Integer.valueOf(rechargeAmount.getText().toString()) <= cash && Integer.valueOf(rechargeAmount.getText().toString()) >= 10) {
                                recharge();
                            } else {
                                Util.showToast(getActivity(), Util.getStringResourceByName(getActivity(), R.string.nobal));
                            }
                        } else {
                            rechargeAmount.setError(rechargeAmount.getText().toString().length() > 0 ? null : "Enter Amount");
                            mobileNoToServer.setError(mobileNoToServer.getText().toString().length() > 0 ? null : "Enter mobile no");
                        }
                    } else {
                        if (!pre_post.getText().toString().equals("Connection Type"))
                            Toast.makeText(parent, Util.getStringResourceByName(getActivity(), R.string.select_conn_type), Toast.LENGTH_SHORT).show();
                        else {
                            if (!mobile_operators.getText().toString().equals("Select Operator"))
                                Toast.makeText(parent, Util.getStringResourceByName(getActivity(), R.string.plz_select_operator), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                break;
            case R.id.pre_post:
                addConnectionType();
                break;
            case R.id.mobile_operators:
                adddialog();
                break;
        }
    }

    /**
     * Offers the two connection types. A pick sets the label and refills keys from PREPAID or
     * POSTPAID, so picking again changes which operators the next adddialog shows.
     */
    private void addConnectionType() {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                getActivity());
        builderSingle.setTitle(Util.getStringResourceByName(getActivity(), R.string.select_connectiontype));

        final ArrayAdapter<String> connectiontype = new ArrayAdapter<>(
                getActivity(), android.R.layout.select_dialog_item);

        connectiontype.add("PREPAID");
        connectiontype.add("POSTPAID");

        builderSingle.setNegativeButton(Util.getStringResourceByName(getActivity(), R.string.friends_invite_popup_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builderSingle.setAdapter(connectiontype,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        String strName = connectiontype.getItem(which);
                        pre_post.setText(strName);
                        keys.clear();
                        // Only a case-insensitive match for "Prepaid" selects PREPAID. "POSTPAID"
                        // and any other text fall to POSTPAID, and doInBackground applies the same
                        // rule when it picks the operator map.
                        if (strName.equalsIgnoreCase("Prepaid"))
                            keys.addAll(parent.PREPAID.keySet());
                        else
                            keys.addAll(parent.POSTPAID.keySet());

                    }
                });
        builderSingle.show();

    }

    private void adddialog() {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                getActivity());
        builderSingle.setTitle(Util.getStringResourceByName(getActivity(), R.string.select_operator));

        // A new adapter is built each time the dialog opens. It is kept in the field so the row
        // click reads the same rows that were shown.
        operatorslist = new ArrayAdapter<>(
                getActivity(), android.R.layout.select_dialog_item);

        // Sorting ignores case, so "idea" sorts before "Jio", although in plain String order the
        // uppercase "J" would come first.
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });

        operatorslist.addAll(keys);

        builderSingle.setNegativeButton(Util.getStringResourceByName(getActivity(), R.string.friends_invite_popup_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builderSingle.setAdapter(operatorslist,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        String strName = operatorslist.getItem(which);
                        mobile_operators.setText(strName);

                    }
                });
        builderSingle.show();

    }

    /**
     * AsyncTask.execute calls onPreExecute on this thread before it returns, so the task has
     * already copied the form when refreshUI clears it. Without a network, the alert appears and
     * the form is still cleared.
     */
    public void recharge() {
        if (Util.isNetworkAvailable(parent)) {
            new GetuserTopup().execute();
        } else {
            appAlertDialog.show(Util.getStringResourceByName(parent, R.string.nointernet));
        }
        refreshUI();

    }

    /**
     * Each instance handles one recharge request. onPreExecute copies the form into its fields,
     * doInBackground sends them, and onPostExecute applies the reply on the UI thread.
     */
    class GetuserTopup extends AsyncTask<String, Void, String> {
        private String connectionType;
        private String operatorName;
        private String rechargeTo;
        private String amount;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // read the form on the UI thread, before refreshUI() clears it
            connectionType = pre_post.getText().toString();
            operatorName = mobile_operators.getText().toString();
            rechargeTo = mobileNoToServer.getText().toString();
            amount = rechargeAmount.getText().toString();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        /**
         * The service call blocks this worker thread, not the UI. The request carries the device
         * IMEI, the user's own contact number, the fixed service type "MOBILE" and the copied form
         * values.
         */
        protected String doInBackground(String... param) {
            // Stays empty if anything throws, and onPostExecute reports an empty result as a failure.
            String result = "";
            JSONObject obj;
            try {
                obj = new JSONObject();

                obj.put("IMEINo", MethodHelper.getIMEI(parent));
                obj.put("MobileNo", MethodHelper.getMasterContact(parent));
                obj.put("ServiceType", "MOBILE");
                obj.put("ConnectionType", connectionType);
                // The operator name is looked up in the map that matches the connection type. A
                // name missing from that map gives null, and org.json's put then leaves
                // OperatorCode out of the request.
                if (connectionType.equalsIgnoreCase("Prepaid"))
                    obj.put("OperatorCode", parent.PREPAID.get(operatorName));
                else
                    obj.put("OperatorCode", parent.POSTPAID.get(operatorName));
                // The circle code always comes from the single fixed key "Andhra Pradesh" in
                // CIRCLES, whatever number is being recharged.
                obj.put("CircleCode", parent.CIRCLES.get("Andhra Pradesh"));
                obj.put("RechargeTo", rechargeTo);
                obj.put("Amount", amount);

                result = MethodHelper.getServiceResponse_ClientMsgs(obj, "GetRecharge");


            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog is dismissed before any parsing, so the spinner goes away on every path,
            // including the failure toasts.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jObj = new JSONObject(result.toString());

                    // STATUS and TALKTIME_BAL must be present. If either is missing, a
                    // JSONException skips the balance update and shows the failure toast.
                    String status = jObj.getString("STATUS");
                    String topupCredits = jObj.getString("TALKTIME_BAL");
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(parent);
                    // The balance is stored and shown before STATUS is checked, so a failed
                    // recharge still updates it. The cash field is updated too, so the range check
                    // uses the latest balance.
                    prefs.edit().putString("topup_credits", topupCredits).apply();
                    cash = Integer.valueOf(topupCredits);
                    // total_cash is set to null in onDestroy. A reply that arrives after teardown
                    // still stores the balance and the cash field, and only the label update is
                    // skipped.
                    if (total_cash != null)
                        total_cash.setText(Util.getStringResourceByName(parent, R.string.rupees) + topupCredits);

                    // Any status other than a case-insensitive "success" is treated as a failure
                    // and shows the server's MSG text.
                    if (status.equalsIgnoreCase("success")) {
                        Toast.makeText(parent, Util.getStringResourceByName(parent, R.string.recharge_success), Toast.LENGTH_LONG).show();
                    } else {
                        // Without MSG, the JSONException path shows the generic failure toast, by
                        // which point the balance has already been stored.
                        String error = jObj.getString("MSG");
                        Toast.makeText(parent, error, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(parent, Util.getStringResourceByName(parent, R.string.unabletoprocess), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(parent, Util.getStringResourceByName(parent, R.string.unabletoprocess), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * keys is not cleared here, so the operator dialog still lists the operators of the last
     * chosen connection type. The completeness check fails until both text fields are filled
     * again.
     */
    public void refreshUI() {

        rechargeAmount.setText(null);
        mobileNoToServer.setText(null);
        mobile_operators.setText(Util.getStringResourceByName(getActivity(), R.string.select_operator));
        pre_post.setText(Util.getStringResourceByName(getActivity(), R.string.connection_type));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pre_post = null;
        mobile_operators = null;
        rechargeMobile = null;
        rechargeAmount = null;
        mobileNoToServer = null;
        total_cash = null;
    }
}
