/*
 * Hosts a three-tab pager (Recharge, Dth, DataCard) under a custom action bar, with a header
 * showing the master phone number and the talktime balance. When online, onCreate starts two
 * GetuserTopup tasks. Type 0 fetches the SMS and talktime balances into default shared preferences
 * and the balance label, and type 1 fills the name-to-code maps. The public request methods
 * (recharge, getServiceCodes, getTopBalance) send a JSONTask tagged "2", "1" or "0", and the reply
 * comes back through resultService, which branches on that tag. A single progressDialog serves
 * every request path; it is null between onPause and onResume.
 */
package com.galsano.letchat.rewards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.async.IHTTPCallback;
import com.galsano.letchat.async.JSONTask;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.fragment.CacheFragmentStatePagerAdapter;
import com.galsano.letchat.services.AppVersionUpdateService;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class RewardsTabPageAdapter extends BaseActivity implements IHTTPCallback, View.OnClickListener {
    public static View mToolbarView;
    public static View mHeaderView;
    public static RewardsTabPageAdapter parentActivity;
    /**
     * Static, unlike the other four code maps, so it outlives this activity instance; entries are
     * keyed by NAME, and a repeated name keeps the last CODE seen.
     */
    public static HashMap<String, String> DTH = new HashMap<String, String>();
    public static TextView titleTv;
    /**
     * The code maps are filled from a service-code reply by both resultService (tag "1") and
     * GetuserTopup type 1; nothing here clears them, so a second load adds entries or overwrites
     * ones with the same name.
     */
    public HashMap<String, String> POSTPAID = new HashMap<String, String>();
    public HashMap<String, String> CIRCLES = new HashMap<String, String>();
    public HashMap<String, String> DATACARD = new HashMap<String, String>();
    public HashMap<String, String> PREPAID = new HashMap<String, String>();
    /**
     * Each request path shows and dismisses this one dialog; onPause sets it to null and onResume
     * rebuilds it.
     */
    public TransparentProgressDialog progressDialog;
    static Toolbar toolbar;
    PagerSlidingTabStrip tabs;
    private int currentColor;
    private Typeface mRegular;
    private AppAlertDialog appAlertDialog;
    private TextView mobile_no, total_cash, talktime_balance;
    private JSONTask rechargeTask;
    /**
     * Last layered background set by changeColor; null means none yet, so the first call sets it
     * without a transition.
     */
    private Drawable oldBackground = null;
    private JSONTask mTopUpInfo;
    private ViewPager mPager;
    private NavigationAdapter mPagerAdapter;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a static field so other classes can reach this instance; onDestroy clears it.
        parentActivity = this;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        toolbar = (Toolbar) findViewById(R.id.toolbar);


        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        // Holds the typeface returned by Util.getBold; it is applied to the title and both header
        // labels.
        mRegular = Util.getBold(parentActivity);
        ActionBar actionBar = getSupportActionBar();
        // With only DISPLAY_SHOW_CUSTOM set, the default title, home icon and logo are hidden and
        // only the inflated custom view is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LinearLayout actionBarLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.view_custom_actionbar, null);
        LinearLayout homeLayout = (LinearLayout) actionBarLayout.findViewById(R.id.home);
        homeLayout.setVisibility(View.VISIBLE);
        titleTv = (TextView) actionBarLayout.findViewById(R.id.customActionBarTitle);
        titleTv.setTypeface(mRegular);
        titleTv.setText("Loyalty");
        LinearLayout ll_home = (LinearLayout) actionBarLayout.findViewById(R.id.ll_home);
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // MATCH_PARENT in both directions lets the custom view fill the whole bar, anchored to the
        // left.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.LEFT);
        actionBar.setCustomView(actionBarLayout, params);
        mHeaderView = findViewById(R.id.header);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mToolbarView = findViewById(R.id.toolbar);
        mPagerAdapter = new NavigationAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
        mPager.setOffscreenPageLimit(3);
        tabs.setViewPager(mPager);
        // Converts 4 dp to pixels for the current screen; at a density of 2.0 this gives 8 px
        // between pages.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mPager.setPageMargin(pageMargin);
        mPager.setCurrentItem(0);
        // This second call replaces the limit of 3 set above. With only three pages, a limit of 4
        // keeps every created page alive.
        mPager.setOffscreenPageLimit(4);
        tabs.setOnTabReselectedListener(new PagerSlidingTabStrip.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
            }
        });

        talktime_balance = (TextView) findViewById(R.id.talktime_balance);
        talktime_balance.setTypeface(mRegular);
        getSupportFragmentManager();

        mobile_no = (TextView) findViewById(R.id.mobile_no);
        mobile_no.setTypeface(mRegular);
        String countryCode = MethodHelper.getMasterCountryCode(getApplicationContext());
        // A leading "+", "++" or "00" is stripped, since the label adds its own literal "+".
        if (countryCode != null && !TextUtils.isEmpty(countryCode)) {
            if (countryCode.startsWith("++")) {
                countryCode = countryCode.substring(2);
            } else if (countryCode.startsWith("+")) {
                countryCode = countryCode.substring(1);
            } else if (countryCode.startsWith("00")) {
                countryCode = countryCode.substring(2);
            }
        }
        // Builds the label text, then ":+", the stripped country code, a space and the master
        // contact; a null country code is printed as "null".
        mobile_no.setText(Util.getStringResourceByName(RewardsTabPageAdapter.this, R.string.my_account_phone) + ":+" + countryCode + " " + MethodHelper.getMasterContact(getApplicationContext()));
        total_cash = (TextView) findViewById(R.id.totalcash);
        total_cash.setTypeface(mRegular);
        // Shows the balance cached by an earlier run, or "0" if none was stored, until a fresh
        // value arrives.
        String cash = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("topup_credits", "0");
        total_cash.setText(Util.getStringResourceByName(RewardsTabPageAdapter.this, R.string.rupees) + cash);
        appAlertDialog = new AppAlertDialog(this);
        progressDialog = new TransparentProgressDialog(this, Util.getStringResourceByName(getApplicationContext(), R.string.loading));
        progressDialog.setCancelable(true);
        if (Util.isNetworkAvailable(getApplicationContext())) {
            // Both tasks show the shared dialog in onPreExecute and each dismisses it in
            // onPostExecute, so the first task to finish hides it.
            new GetuserTopup(0).execute();
            new GetuserTopup(1).execute();

        } else {
            appAlertDialog.show(Util.getStringResourceByName(RewardsTabPageAdapter.this, R.string.nointernet));
        }


    }

    @SuppressLint("NewApi")
    private void changeColor(int newColor) {
        tabs.setBackgroundColor(newColor);
        Drawable colorDrawable = new ColorDrawable(newColor);
        Drawable bottomDrawable = new ColorDrawable(getResources().getColor(
                android.R.color.transparent));
        LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });
        if (oldBackground == null) {

            getSupportActionBar().setBackgroundDrawable(ld);

        } else {

            TransitionDrawable td = new TransitionDrawable(new Drawable[] { oldBackground, ld });
            getSupportActionBar().setBackgroundDrawable(td);
            td.startTransition(200);
        }
        // Stored so the next call can fade from this layer.
        oldBackground = ld;
        currentColor = newColor;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (progressDialog != null
                && progressDialog.isShowing()) {
            progressDialog.dismiss();

        }
        // Null until onResume recreates it; GetuserTopup checks for null before using it.
        progressDialog = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (progressDialog == null) {
            progressDialog = new TransparentProgressDialog(this, Util.getStringResourceByName(getApplicationContext(), R.string.loading));
            progressDialog.setCancelable(true);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.tabviewer_recharge;
    }

    @Override
    public void resultService(Object result, String code) {
        try {
            //cancel the progress dialog here
            if (progressDialog != null) {
                progressDialog.dismiss();

            }
            // Tag "1" comes from getServiceCodes. If any of the five arrays is missing,
            // getJSONArray throws and the arrays after it are not read.
            if (result != null && code.equalsIgnoreCase("1")) {

                try {
                    JSONObject serviceCodes = new JSONObject(result.toString());
                    JSONArray arrayDTH = serviceCodes.getJSONArray("DTH");

                    for (int i = 0; i < arrayDTH.length(); i++) {
                        String mName = arrayDTH.getJSONObject(i).getString("NAME");
                        String mCode = arrayDTH.getJSONObject(i).getString("CODE");

                        DTH.put(mName, mCode);
                    }

                    JSONArray arrayPOSTPAID = serviceCodes.getJSONArray("POSTPAID");

                    for (int i = 0; i < arrayPOSTPAID.length(); i++) {
                        String mName = arrayPOSTPAID.getJSONObject(i).getString("NAME");
                        String mCode = arrayPOSTPAID.getJSONObject(i).getString("CODE");
                        POSTPAID.put(mName, mCode);
                    }

                    JSONArray arrayCIRCLES = serviceCodes.getJSONArray("CIRCLES");

                    for (int i = 0; i < arrayCIRCLES.length(); i++) {
                        String mName = arrayCIRCLES.getJSONObject(i).getString("NAME");
                        String mCode = arrayCIRCLES.getJSONObject(i).getString("CODE");
                        CIRCLES.put(mName, mCode);
                    }

                    JSONArray arrayDATACARD = serviceCodes.getJSONArray("DATACARD");

                    for (int i = 0; i < arrayDATACARD.length(); i++) {
                        String mName = arrayDATACARD.getJSONObject(i).getString("NAME");
                        String mCode = arrayDATACARD.getJSONObject(i).getString("CODE");
                        DATACARD.put(mName, mCode);
                    }

                    JSONArray arrayPREPAID = serviceCodes.getJSONArray("PREPAID");
                    for (int i = 0; i < arrayPREPAID.length(); i++) {
                        String mName = arrayPREPAID.getJSONObject(i).getString("NAME");
                        String mCode = arrayPREPAID.getJSONObject(i).getString("CODE");
                        PREPAID.put(mName, mCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Tag "2" comes from recharge. The new balance is stored and shown before STATUS is
            // checked, so it updates on a failed recharge too. On failure, the server's MSG text
            // is shown instead of the success message.
            if (result != null && code.equalsIgnoreCase("2")) {

                try {
                    JSONObject jObj = new JSONObject(result.toString());
                    String status = jObj.getString("STATUS");
                    String topupCredits = jObj.getString("TALKTIME_BAL");// getting credit
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("topup_credits", topupCredits).apply();
                    total_cash.setText(Util.getStringResourceByName(RewardsTabPageAdapter.this, R.string.rupees) + topupCredits);
                    if (status.equalsIgnoreCase("success")) {
                        String recharge_success = Util.getStringResourceByName(RewardsTabPageAdapter.this, R.string.recharge_success);
                        Toast.makeText(getApplicationContext(), recharge_success, Toast.LENGTH_LONG).show();

                    } else {
                        String error = jObj.getString("MSG");
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Tag "0" comes from getTopBalance; it stores both balances and refreshes the label,
            // as GetuserTopup type 0 does.
            if (result != null && code.equalsIgnoreCase("0")) {

                try {
                    JSONObject jObjSMSBalance = new JSONObject(result.toString());
                    String smsCredits = jObjSMSBalance.getString("SMSBALANCE");// getting credit
                    String topupCredits = jObjSMSBalance.getString("TALKTIME_BAL");// getting credit
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    preferences.edit().putString("sms_credits", smsCredits).apply();

                    //topup_credits
                    preferences.edit().putString("topup_credits", topupCredits).apply();
                    total_cash.setText(Util.getStringResourceByName(RewardsTabPageAdapter.this, R.string.rupees) + topupCredits);
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getAppContext() {
        // Gives the callback interface this activity as its context.
        return this;
    }

    /**
     * Sends param unchanged to the GetRecharge endpoint. If the application's base url is still
     * null, this call only starts the version update service and sends nothing. Call it while the
     * activity is resumed, because progressDialog is null after onPause.
     */
    public void recharge(String param) {
        if (Util.isNetworkAvailable(getApplicationContext())) {

            if (UandMeApplication.url == null) {
                UandMeApplication.mInstance.startService(new Intent(UandMeApplication.mInstance, AppVersionUpdateService.class));
            } else {
                progressDialog.show();
                rechargeTask = new JSONTask(this);
                MethodHelper.displayLogmsg("Recharge Request Params", "Request Params===" + param);
                rechargeTask.execute(UandMeApplication.url + "/GetRecharge", param, "2");
            }

        } else {
            appAlertDialog.show(Util.getStringResourceByName(RewardsTabPageAdapter.this, R.string.nointernet));
        }
    }

    public void getServiceCodes(String country) {
        // For example, a country of "IN" produces the body "Country=IN".
        String param = "Country=" + country;
        if (Util.isNetworkAvailable(getApplicationContext())) {
            // Here the early return plays the same role as the else branch in recharge and
            // getTopBalance.
            if (UandMeApplication.url == null) {
                UandMeApplication.mInstance.startService(new Intent(UandMeApplication.mInstance, AppVersionUpdateService.class));
                return;
            }
            progressDialog.show();
            rechargeTask = new JSONTask(this);
            rechargeTask.execute(UandMeApplication.url + "/GetServiceCodes", param, "1");
        } else {
            appAlertDialog.show(Util.getStringResourceByName(RewardsTabPageAdapter.this, R.string.nointernet));
        }
    }

    public void getTopBalance() {
        // Sends the device IMEI and master contact, formatted by Util.paramSMSCredits, to
        // GetUserTopupInfo. The reply is tagged "0" and is handled like GetuserTopup type 0.
        if (Util.isNetworkAvailable(getApplicationContext())) {
            if (UandMeApplication.url == null) {
                UandMeApplication.mInstance.startService(new Intent(UandMeApplication.mInstance, AppVersionUpdateService.class));
            } else {
                progressDialog.show();
                mTopUpInfo = new JSONTask(this);
                String imeiNumParam = MethodHelper.getIMEI(getApplicationContext());
                String mobileNumParam = MethodHelper.getMasterContact(getApplicationContext());
                final String param = Util.paramSMSCredits(imeiNumParam, mobileNumParam);
                mTopUpInfo.execute(UandMeApplication.url + "/GetUserTopupInfo", param, "0");
            }


        } else {
            appAlertDialog.show(Util.getStringResourceByName(RewardsTabPageAdapter.this, R.string.nointernet));
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mobile_no = null;
        titleTv = null;
        mToolbarView = null;
        mHeaderView = null;
        toolbar = null;
        if (parentActivity == this) {
            parentActivity = null;
        }
    }

    /**
     * Supplies the three tab fragments; getCount and the titles both come from TITLES.
     */
    private static class NavigationAdapter extends CacheFragmentStatePagerAdapter {
        private final static String[] TITLES = new String[] { "Recharge", "Dth", "DataCard" };

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            Fragment f;
            // Positions 0, 1 and 2 map to Recharge, Dth and DataCard; position 1 reaches Dth
            // through the default case.
            final int pattern = position % 3;
            switch (pattern) {
                case 0:
                    f = new Recharge();
                    break;
                case 2:

                    f = new DataCard();
                    break;
                default:
                    f = new Dth();
                    break;
            }

            return f;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes TITLES directly, so it is valid only for positions below getCount, which is
            // 3.
            return TITLES[position];
        }
    }

    /**
     * Background request whose type selects the endpoint: 0 asks for balances and 1 asks for
     * service codes. For any other type, no request is sent and the result is an empty string.
     */
    class GetuserTopup extends AsyncTask<String, Void, String> {
        int type = 0;

        public GetuserTopup(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (RewardsTabPageAdapter.this.progressDialog != null) {
                RewardsTabPageAdapter.this.progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // Stays empty if building the request or the call throws, and onPostExecute then
            // ignores the result.
            String response = "";
            try {
                JSONObject obj = new JSONObject();
                if (type == 0) {
                    obj.put("IMEINo", MethodHelper.getIMEI(RewardsTabPageAdapter.this));
                    obj.put("MobileNo", MethodHelper.getMasterContact(RewardsTabPageAdapter.this));
                    response = MethodHelper.getServiceResponse_ClientMsgs(obj, "GetUserTopupInfo");

                } else if (type == 1) {
                    // This request names the same device and number under Admin-prefixed keys and
                    // adds the short country name.
                    obj.put("AdminImeiNo", MethodHelper.getIMEI(RewardsTabPageAdapter.this));
                    obj.put("AdminMobileNo", MethodHelper.getMasterContact(RewardsTabPageAdapter.this));
                    obj.put("Country", MethodHelper.getCountryShortName(RewardsTabPageAdapter.this));
                    response = MethodHelper.getServiceResponse_ClientMsgs(obj, "GetServiceCodes");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread. The null check covers a task that finishes after onPause
            // has cleared the dialog.
            if (RewardsTabPageAdapter.this.progressDialog != null) {
                RewardsTabPageAdapter.this.progressDialog.dismiss();
            }
            // An empty string means there is no reply, so nothing is parsed.
            if (result != null && !TextUtils.isEmpty(result)) {
                if (result != null && type == 1) {

                    try {
                        // Same parsing as the tag "1" branch of resultService, filling the same
                        // maps.
                        JSONObject serviceCodes = new JSONObject(result.toString());
                        JSONArray arrayDTH = serviceCodes.getJSONArray("DTH");

                        for (int i = 0; i < arrayDTH.length(); i++) {
                            String mName = arrayDTH.getJSONObject(i).getString("NAME");
                            String mCode = arrayDTH.getJSONObject(i).getString("CODE");

                            DTH.put(mName, mCode);
                        }

                        JSONArray arrayPOSTPAID = serviceCodes.getJSONArray("POSTPAID");

                        for (int i = 0; i < arrayPOSTPAID.length(); i++) {
                            String mName = arrayPOSTPAID.getJSONObject(i).getString("NAME");
                            String mCode = arrayPOSTPAID.getJSONObject(i).getString("CODE");
                            POSTPAID.put(mName, mCode);
                        }

                        JSONArray arrayCIRCLES = serviceCodes.getJSONArray("CIRCLES");

                        for (int i = 0; i < arrayCIRCLES.length(); i++) {
                            String mName = arrayCIRCLES.getJSONObject(i).getString("NAME");
                            String mCode = arrayCIRCLES.getJSONObject(i).getString("CODE");
                            CIRCLES.put(mName, mCode);
                        }

                        JSONArray arrayDATACARD = serviceCodes.getJSONArray("DATACARD");

                        for (int i = 0; i < arrayDATACARD.length(); i++) {
                            String mName = arrayDATACARD.getJSONObject(i).getString("NAME");
                            String mCode = arrayDATACARD.getJSONObject(i).getString("CODE");
                            DATACARD.put(mName, mCode);
                        }

                        JSONArray arrayPREPAID = serviceCodes.getJSONArray("PREPAID");
                        for (int i = 0; i < arrayPREPAID.length(); i++) {
                            String mName = arrayPREPAID.getJSONObject(i).getString("NAME");
                            String mCode = arrayPREPAID.getJSONObject(i).getString("CODE");
                            PREPAID.put(mName, mCode);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (result != null && type == 0) {

                    try {
                        // Same handling as the tag "0" branch of resultService.
                        JSONObject jObjSMSBalance = new JSONObject(result.toString());
                        String smsCredits = jObjSMSBalance.getString("SMSBALANCE");// getting credit
                        String topupCredits = jObjSMSBalance.getString("TALKTIME_BAL");// getting credit
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        preferences.edit().putString("sms_credits", smsCredits).apply();

                        //topup_credits
                        preferences.edit().putString("topup_credits", topupCredits).apply();
                        total_cash.setText(Util.getStringResourceByName(RewardsTabPageAdapter.this, R.string.rupees) + topupCredits);
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        }
    }


}
