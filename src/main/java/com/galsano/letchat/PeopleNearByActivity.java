/*
 * Reads the nearby-people filter, checks that a position is stored and the network is up, then
 * runs SearchTask for the first page. The task keeps the filter and position it sent in its own
 * fields, so the filtered screen receives exactly the values behind the answer it is handed. An
 * empty or missing answer is reported as no internet. On start the screen either requests a
 * network location or asks the user to turn location on.
 */
package com.galsano.letchat;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import org.json.JSONObject;

import java.util.Locale;

/**
 * People nearby, the search form the drawer opens: gender (Male, Female or Both), an age range
 * ("18-30", empty for any) and a distance in km (empty for any) search the app's users around
 * the phone's position (GetPeopleNearbyFilter, first page). The answer opens
 * PeopleNearByFilteredActivity with the same filter, which pages on from there. Two buttons list the
 * requests sent and the requests received (PeoplenearbyRequsts).
 */
public class PeopleNearByActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup rg_gender;
    private EditText et_age, et_distance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View actionBar = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
        setActionBarView(actionBar);
        setActionBarTitleHide(true);
        ((TextView) actionBar.findViewById(R.id.customActionBarTitle)).setText(R.string.people_nearby);
        rg_gender = (RadioGroup) findViewById(R.id.rg_gender);
        et_age = (EditText) findViewById(R.id.et_age);
        et_distance = (EditText) findViewById(R.id.et_distance);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_sent_requests).setOnClickListener(this);
        findViewById(R.id.btn_received_requests).setOnClickListener(this);
        if (Util.isLocationEnabled(this)) {
            Util.callNetworkLocation(this, true, 0);
        } else {
            Util.showLocationPopup(this, true);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_peoplenearby_filter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_search) {
            // the requests this user sent, or received and answered (PeoplenearbyRequsts: "sent" or any other type)
            startActivity(new Intent(this, PeoplenearbyRequsts.class).putExtra("type",
                    v.getId() == R.id.btn_sent_requests ? "sent" : "received"));
            return;
        }
        // Latitude and longitude both exactly 0 count as no known position, so no search is sent
        // without one.
        if (MethodHelper.getMasterLatitude(this) == 0 && MethodHelper.getMasterLongitude(this) == 0) {
            Util.showToast(this, getString(R.string.nolocation));
            return;
        }
        if (!Util.isNetworkAvailable(this)) {
            Util.showToast(this, getString(R.string.nointernet));
            return;
        }
        int checked = rg_gender.getCheckedRadioButtonId();
        // With no button checked the id is -1, which matches neither id, so the search falls to
        // "Both".
        String gender = checked == R.id.rb_male ? "Male" : checked == R.id.rb_female ? "Female" : "Both";
        // Age and distance go as trimmed text; an empty field is sent as an empty string, not left
        // out.
        new SearchTask().execute(et_age.getText().toString().trim(), et_distance.getText().toString().trim(), gender);
    }

    /** Asks for the first page of people nearby and opens the result. */
    class SearchTask extends AsyncTask<String, Void, String> {
        private TransparentProgressDialog progressDialog;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order,
         * so all are set by the time the extras are built.
         */
        private String age, distance, gender, latitude, longitude, countryShortName;

        @Override
        protected void onPreExecute() {
            progressDialog = new TransparentProgressDialog(PeopleNearByActivity.this, getString(R.string.loading));
            // The dialog stays until onPostExecute dismisses it, and it blocks the form so it
            // cannot be pressed again meanwhile.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            age = params[0];
            distance = params[1];
            gender = params[2];
            // The position is read again here rather than passed from onClick; "" + double turns
            // it into text such as "12.97".
            latitude = "" + MethodHelper.getMasterLatitude(PeopleNearByActivity.this);
            longitude = "" + MethodHelper.getMasterLongitude(PeopleNearByActivity.this);
            countryShortName = MethodHelper.getCountryShortName(PeopleNearByActivity.this);
            try {
                JSONObject obj = new JSONObject();
                obj.put("Age", age);
                obj.put("Distance", distance);
                obj.put("Gender", gender);
                obj.put("Lat", latitude);
                obj.put("Lng", longitude);
                // Location and LocationSearchKey are sent empty, matching the empty "Location" and
                // "street" extras passed on in onPostExecute.
                obj.put("Location", "");
                obj.put("LocationSearchKey", "");
                obj.put("PageNumber", "1");
                obj.put("ImeiNo", MethodHelper.getIMEI(PeopleNearByActivity.this));
                obj.put("CountryCode", MethodHelper.getMasterCountryCode(PeopleNearByActivity.this));
                obj.put("CountryName", countryShortName);
                obj.put("MobileNo", MethodHelper.getMasterContact(PeopleNearByActivity.this));
                return MethodHelper.getServiceResponse_ClientMsgs(obj, "GetPeopleNearbyFilter");
            } catch (Exception e) {
                e.printStackTrace();
                // An exception gives "" and a null service answer stays null; onPostExecute treats
                // both as no internet.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before the early return, so the dialog never stays up after the task ends.
            progressDialog.dismiss();
            if (result == null || TextUtils.isEmpty(result)) {
                Util.showToast(PeopleNearByActivity.this, getString(R.string.nointernet));
                return;
            }
            Intent in = new Intent(PeopleNearByActivity.this, PeopleNearByFilteredActivity.class);
            // The raw first-page answer is handed on together with every filter value used to get
            // it.
            in.putExtra("result", result);
            in.putExtra("age", age);
            in.putExtra("distance", distance);
            in.putExtra("gender", gender);
            in.putExtra("latitude", latitude);
            in.putExtra("longitude", longitude);
            in.putExtra("street", "");
            in.putExtra("countryshortname", countryShortName);
            // Turns the stored short country code into an English country name, e.g. "IN" gives
            // "India".
            in.putExtra("countryFullName", new Locale("", countryShortName).getDisplayCountry(Locale.ENGLISH));
            in.putExtra("Location", "");
            startActivity(in);
        }
    }
}
