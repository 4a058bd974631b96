/*
 * Lets the user recharge a DTH account from the stored top-up balance. onCreateView reads the
 * balance from the "topup_credits" preference, labels the screen with the user's phone number and
 * balance, and wires the operator label and the recharge button to one shared click listener.
 * Tapping the operator label opens a dialog that lists the keys of RewardsTabPageAdapter.DTH in
 * case-insensitive order, and the chosen key becomes the label text. Tapping the button checks the
 * form and the amount, then calls rechargeDTH, which builds a request string, hands it to the host
 * activity's recharge method and clears the form.
 */
package com.galsano.letchat.rewards;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Dth extends Fragment {

    private TextView dth_operators, total_cash, mobile_no;
    private EditText rechargeAmount, customerId;
    private Button rechargeMobile;
    private Typeface mRegular;
    private ArrayList<String> keys = new ArrayList<String>();
    /**
     * This balance is read in onCreateView and again before each range check, so it follows the
     * balance that a recharge reply stores.
     */
    int cash;
    private RewardsTabPageAdapter parent;

    /**
     * One listener serves both the operator label and the recharge button, which it tells apart by
     * view id.
     */
    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dth_operators:
                    adddialog();
                    break;
                case R.id.recharge_mobile:

                    // The form counts as complete only when an operator has been picked, so the
                    // label no longer reads the placeholder "Select Operator", and both text
                    // fields hold at least one character. Any gap shows a single toast and stops
                    // here.
                    if (dth_operators.getText().toString().equals("Select Operator") || (customerId.getText().toString().length() <= 0) || rechargeAmount.getText().toString().length() <= 0) {
                        Toast.makeText(parent, Util.getStringResourceByName(getActivity(), R.string.plz_provide_all_details), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!dth_operators.getText().toString().equals("Select Operator")) {
                            if ((customerId.getText().toString().length() > 0) && (rechargeAmount.getText().toString().length()) > 0) {
                                cash = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(parent).getString("topup_credits", "0"));
                                // The amount must lie between 10 and the balance, both included.
                                // With a balance of 50, amounts from 10 to 50 go on to
                                // rechargeDTH, while 5 or 60 show the no-balance toast.
                                if (Integer.valueOf(rechargeAmount.getText().toString()) <= cash && Integer.valueOf(rechargeAmount.getText().toString()) >= 10) {
                                    rechargeDTH();
                                } else {
                                    Util.showToast(getActivity(), Util.getStringResourceByName(getActivity(), R.string.nobal));
                                }
                            } else {
                                rechargeAmount.setError(rechargeAmount.getText().toString().length() > 0 ? null : "Enter Amount");
                                customerId.setError(customerId.getText().toString().length() > 0 ? null : "Enter customer ID ");
                            }
                        } else {
                            if (!dth_operators.getText().toString().equals("Select Operator"))
                                Toast.makeText(parent, Util.getStringResourceByName(getActivity(), R.string.select_an_operator), Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;

            }

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_dth, container, false);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        cash = Integer.valueOf(prefs.getString("topup_credits", "0"));
        // The host activity must be a RewardsTabPageAdapter, or this cast throws
        // ClassCastException. Every later call to parent depends on it.
        parent = (RewardsTabPageAdapter) getActivity();
        mRegular = Util.getAvenirMedium(parent);

        dth_operators = (TextView) rootView.findViewById(R.id.dth_operators);
        dth_operators.setTypeface(mRegular);

        customerId = (EditText) rootView.findViewById(R.id.customer_id);
        customerId.setTypeface(mRegular);

        rechargeAmount = (EditText) rootView.findViewById(R.id.amount_rupees);
        rechargeAmount.setTypeface(mRegular);

        rechargeMobile = (Button) rootView.findViewById(R.id.recharge_mobile);
        rechargeMobile.setTypeface(mRegular);

        dth_operators.setOnClickListener(click);
        rechargeMobile.setOnClickListener(click);

        mobile_no = (TextView) rootView.findViewById(R.id.mobile_no);
        mobile_no.setTypeface(mRegular);
        String countryCode = MethodHelper.getMasterCountryCode(parent);
        // A leading "+", "++" or "00" is stripped, since the label adds its own literal "+".
        if (countryCode != null && !TextUtils.isEmpty(countryCode)) {
            // The "++" test has to come before the "+" test. Otherwise "++91" would lose only one
            // sign and the label would read "++91".
            if (countryCode.startsWith("++")) {
                countryCode = countryCode.substring(2);
            } else if (countryCode.startsWith("+")) {
                countryCode = countryCode.substring(1);
            } else if (countryCode.startsWith("00")) {
                countryCode = countryCode.substring(2);
            }
        }
        // With a stored code of "0091", the label shows the phone-label string, a colon, "+91", a
        // space and the contact number.
        mobile_no.setText(Util.getStringResourceByName(parent, R.string.my_account_phone) + ":" + "+" + countryCode + " " + MethodHelper.getMasterContact(parent));

        total_cash = (TextView) rootView.findViewById(R.id.totalcash);
        total_cash.setTypeface(mRegular);
        // The balance shown here is the one read at creation. Nothing in this fragment rewrites
        // the label after a recharge.
        total_cash.setText(Util.getStringResourceByName(parent, R.string.rupees) + cash);

        return rootView;
    }


    private void adddialog() {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                getActivity());
        builderSingle.setTitle(Util.getStringResourceByName(getActivity(), R.string.select_operator));

        final ArrayAdapter<String> operatorslist = new ArrayAdapter<>(
                getActivity(), android.R.layout.select_dialog_item);

        // The list is cleared before it is refilled, so opening the dialog several times does not
        // add the same operators twice.
        keys.clear();
        keys.addAll(RewardsTabPageAdapter.DTH.keySet());
        // Sorting ignores case. For example, "dish" sorts before "Tata", although in plain String
        // order the uppercase "T" would come first.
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
                        // which is the row index in the sorted adapter. The label therefore
                        // receives the exact key text that rechargeDTH later looks up in DTH.
                        String strName = operatorslist.getItem(which);
                        dth_operators.setText(strName);
                    }
                });
        builderSingle.show();
    }

    /**
     * The operator label text is the key into DTH for the operator code. The circle code comes
     * from a fixed key in the host's CIRCLES map, and the customer ID is the recharge target.
     * Util.getRechargeParam combines them with the service name "Dth" into a single request
     * string.
     */
    public void rechargeDTH() {

        String operator_code = dth_operators.getText().toString();
        String amount = rechargeAmount.getText().toString();
        String circleCode = parent.CIRCLES.get("Andhra Pradesh ");
        String operatorCode = RewardsTabPageAdapter.DTH.get(operator_code);
        String rechargeTo = customerId.getText().toString();

        String param = Util.getRechargeParam(parent, "Dth", null, operatorCode, circleCode, rechargeTo, amount);

        parent.recharge(param);

        refreshUI();

    }

    /**
     * After this runs, another tap on the button fails the completeness check, because both text
     * fields are empty.
     */
    public void refreshUI() {

        rechargeAmount.setText(null);
        dth_operators.setText(Util.getStringResourceByName(getActivity(), R.string.select_operator));
        customerId.setText(null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dth_operators = null;
        customerId = null;
        mobile_no = null;
        total_cash = null;
        rechargeAmount = null;
        rechargeMobile = null;
    }
}
