/*
 * Fragment that recharges a data card from top-up credits; it runs inside a RewardsTabPageAdapter
 * activity. It reads the balance from the default preferences under "topup_credits" and shows the
 * user's number with its country code cleaned up. The operator dialog lists the keys of
 * parent.DATACARD in alphabetical order. The recharge button checks the operator, number and
 * amount, and the amount's range against the balance. It then builds a "DATACARD" parameter with
 * the operator code and a fixed circle, passes it to parent.recharge and resets the form.
 */
package com.galsano.letchat.rewards;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class DataCard extends Fragment {
	private TextView datacard_operators, mobile_no, total_cash;
	private EditText datacardNumber, rechargeAmount;
	private Button rechargeMobile;
	/**
	 * Operator names for the dialog, rebuilt on each opening.
	 */
	private ArrayList<String> keys = new ArrayList<String>();
	private RewardsTabPageAdapter parent;
	private Typeface mRegular;
	/**
	 * Balance in whole units, shown after the rupees label and used as the upper limit for the
	 * amount.
	 */
	int cash;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_datacard, container,false);
		// The balance is read when the view is created and again before each range check, from
		// "topup_credits", and must be an integer string.
		cash = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("topup_credits", "0"));
		// The cast needs the host activity to be a RewardsTabPageAdapter, or it throws
		// ClassCastException.
		parent = (RewardsTabPageAdapter) getActivity();
		mRegular = Util.getBold(parent);
		datacard_operators = (TextView) rootView.findViewById(R.id.dth_operators);
		datacard_operators.setTypeface(mRegular);
		datacardNumber = (EditText) rootView.findViewById(R.id.datacard_number);
		datacardNumber.setTypeface(mRegular);
		rechargeAmount = (EditText) rootView.findViewById(R.id.amount_rupees);
		rechargeAmount.setTypeface(mRegular);
		rechargeMobile = (Button) rootView.findViewById(R.id.recharge_mobile);
		rechargeMobile.setTypeface(mRegular);
		datacard_operators.setOnClickListener(click);
		rechargeMobile.setOnClickListener(click);

		mobile_no = (TextView) rootView.findViewById(R.id.mobile_no);
		mobile_no.setTypeface(mRegular);
		
		String countryCode=MethodHelper.getMasterCountryCode(parent);
		// A leading "+", "++" or "00" is stripped, since "+" is prepended below. So "91" and
		// "+91" both show as "+91 <number>".
		if(countryCode!=null&&!TextUtils.isEmpty(countryCode)){
			// "++" is tested before "+", since "+" also matches it and would leave one "+": "++91"
			// becomes "91".
			if(countryCode.startsWith("++")){
				countryCode=countryCode.substring(2);
			}else if(countryCode.startsWith("+")){
				countryCode=countryCode.substring(1);
			}else if(countryCode.startsWith("00")){
				countryCode=countryCode.substring(2);
			}
		}

		mobile_no.setText(Util.getStringResourceByName(parent, R.string.my_account_phone)+":" + "+"+countryCode+" "+ MethodHelper.getMasterContact(parent));
		total_cash = (TextView) rootView.findViewById(R.id.totalcash);
		total_cash.setTypeface(mRegular);
		total_cash.setText(Util.getStringResourceByName(parent, R.string.rupees)+ cash);
		return rootView;
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dth_operators:
				adddialog();
				break;
			case R.id.recharge_mobile:
				// The operator counts as chosen when its label is not the literal "Select
				// Operator", and both text fields must be non-empty; otherwise
				// plz_provide_all_details is shown.
				if (!datacard_operators.getText().toString().equals("Select Operator") &&
					datacardNumber.getText().toString().length()>0 &&
					rechargeAmount.getText().toString().length()>0) {
 					
					if (!datacard_operators.getText().toString().equals("Select Operator")) {
						if (datacardNumber.getText().toString().length()>0 &&
								rechargeAmount.getText().toString().length()>0) {
							// Read again at tap time so the check uses the latest stored credits,
							// not the value from view creation.
							cash = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(parent).getString("topup_credits", "0"));
							// The amount must lie between 10 and the balance, both included: with
							// 50 credits, 50 recharges, while 9 or 51 shows nobal.
							if (Integer.valueOf(rechargeAmount.getText().toString()) <= cash && Integer.valueOf(rechargeAmount.getText().toString()) >= 10){
								rechargeDataCard();
							} else {
								Util.showToast(getActivity(),Util.getStringResourceByName(getActivity(),R.string.nobal));
							}
						} else {
							// Marks only the empty field and clears the error on the filled one.
							rechargeAmount.setError(rechargeAmount.getText().toString().length() > 0 ? null :"Enter Amount");
							datacardNumber.setError(datacardNumber.getText().toString().length() > 0 ? null : "Enter data card no");
						}
					} else {
						if (!datacard_operators.getText().toString().equals("Select Operator")) {
							Toast.makeText(parent,Util.getStringResourceByName(getActivity(),R.string.select_an_operator),Toast.LENGTH_SHORT).show();
						}
					}
				
				} else {
					Toast.makeText(parent,Util.getStringResourceByName(getActivity(),R.string.plz_provide_all_details),Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	private void adddialog() {
		final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
		builderSingle.setTitle(Util.getStringResourceByName(getActivity(), R.string.select_operator));
		final ArrayAdapter<String> operatorslist = new ArrayAdapter<String>(getActivity(),android.R.layout.select_dialog_item);
		// Cleared first so that opening the dialog again lists each operator once.
		keys.clear();
		keys.addAll(parent.DATACARD.keySet());
		// Ignores letter case, so "airtel" sorts before "BSNL".
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String one, String other) {
				return one.compareToIgnoreCase(other);
			}
		});
		operatorslist.addAll(keys);
		builderSingle.setNegativeButton(Util.getStringResourceByName(getActivity(),R.string.friends_invite_popup_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builderSingle.setAdapter(operatorslist, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strName = operatorslist.getItem(which);
				// The chosen name becomes the label text, which rechargeDataCard later uses as the
				// key into parent.DATACARD.
				datacard_operators.setText(strName);
			}
		});
		builderSingle.show();
	}

	public void rechargeDataCard() {

		String operator = datacard_operators.getText().toString();
		String amount = rechargeAmount.getText().toString();
		// Data card recharges always use this circle
		String circleCode = parent.CIRCLES.get("Andhra Pradesh ");
		// Maps the operator name shown in the label to its code.
		String operatorCode = parent.DATACARD.get(operator);
		String rechargeTo = datacardNumber.getText().toString();
		String param=Util.getRechargeParam(parent, "DATACARD", null, operatorCode, circleCode, rechargeTo, amount);
		// The parameter goes to parent.recharge, and the form is reset straight away without
		// waiting for any result.
		parent.recharge(param);
		refreshUI();
	}

	public void refreshUI() {
		// Puts the operator label back to the select_operator string.
		datacard_operators.setText(Util.getStringResourceByName(getActivity(),R.string.select_operator));
		datacardNumber.setText(null);
		rechargeAmount.setText(null);
	}
	
    @Override
	public void onDestroy() {
		// Drops the view references held by the fragment.
		super.onDestroy();
		datacard_operators = null;
		datacardNumber = null;
		rechargeAmount = null;
		mobile_no = null;
		total_cash = null;
		rechargeMobile = null;
	}
}
