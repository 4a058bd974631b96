/*
 * Shows the gifts a user can redeem with reward points, next to the point balance kept under key
 * TTLPOINTS in the "points" preferences. onCreate shows the stored balance and starts
 * GetRewardGifts, which posts a request in the background and then fills the grid with a
 * GiftsAdapter sorted by cost and stores any new balance. Tapping a gift's button opens a confirm
 * dialog; yes calls redeemGift, whose JSONTask reply comes back through resultService with code
 * "110". That reply updates the stored balance, rebinds the grid and loads the list again. The
 * list, the two progress dialogs and the stored balance are shared by the activity, its adapter
 * and its task.
 */
package com.galsano.letchat.rewards;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.FaqHelp;
import com.galsano.letchat.HowItWorks;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.async.IHTTPCallback;
import com.galsano.letchat.async.JSONTask;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.model.Gift;
import com.galsano.letchat.model.GiftsnCash;
import com.galsano.letchat.services.AppVersionUpdateService;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemGiftsAndPrizes extends BaseActivity implements View.OnClickListener,IHTTPCallback, AdapterView.OnItemClickListener {

    private GridView gifts;
    /**
     * Opened once in onCreate and reused by resultService to write the new balance after a
     * redemption.
     */
    SharedPreferences pointsSharedpref;
    /**
     * Balance as read at creation, used only for the first display; later updates go to
     * preferences and the label directly.
     */
    String points;
    private Button redeemcash;
    private Typeface mRegular;

    private TextView total_earned_points;
    private Menu mainMenu;
    private AppAlertDialog appAlertDialog;
    /**
     * Holds the JSONTask last started by redeemGift; resultService reads its error message when
     * the reply is null.
     */
    JSONTask getGifts = null;
    /**
     * progressDialog covers loading the gift list, and progressDialog1 covers a redemption
     * request.
     */
    private TransparentProgressDialog progressDialog,progressDialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        mRegular = Util.getBold(this);

        setCustomActionBar();
        setActionBarTitleHide(true);

        gifts = (GridView) findViewById(R.id.redeemcash_giftsGrid);
        total_earned_points = (TextView) findViewById(R.id.total_earned_points);
        total_earned_points.setTypeface(mRegular);
        redeemcash = (Button) findViewById(R.id.redeemcash);
        redeemcash.setOnClickListener(this);
        gifts.setOnItemClickListener(this);
        appAlertDialog = new AppAlertDialog(this);

        pointsSharedpref = getApplicationContext().getSharedPreferences("points", MODE_PRIVATE);
        // Falls back to "0" when no balance has been stored yet, so a first launch shows 0 points.
        points = pointsSharedpref.getString("TTLPOINTS", "0");

        total_earned_points.setVisibility(View.VISIBLE);

        // NumberFormat with Locale.US adds grouping, so a stored "12500" shows as "12,500".
        // Long.valueOf throws on a value that is not a whole number, such as "12.5".
        total_earned_points.setText(Util.getStringResourceByName(getApplicationContext(), R.string.total_earned_points) + ": " + NumberFormat.getInstance(Locale.US).format(Long.valueOf(points)));

        // The list is fetched on every creation, so rotating the screen loads it again.
        getGifts();


    }

    private void getGifts() {
        // Without a network, no task starts and only the no-internet alert shows; the grid stays
        // empty.
        if (Util.isNetworkAvailable(getApplicationContext())) {
            executeAsyncTask(new GetRewardGifts());
        } else {
            appAlertDialog.show(Util.getStringResourceByName(this, R.string.nointernet));
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each case still falls through to the superclass call below, so the base class also sees
        // the selected item.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
            case R.id.action_statistics:
                Intent statistics = new Intent(RedeemGiftsAndPrizes.this, StatisticsTabPageAdapter.class);
                startActivity(statistics);
                break;
            case R.id.action_howitworks:
                Intent howitworks = new Intent(RedeemGiftsAndPrizes.this, HowItWorks.class);
                startActivity(howitworks);
                break;
            case R.id.action_faq:
                Intent faq = new Intent(RedeemGiftsAndPrizes.this, FaqHelp.class);
                startActivity(faq);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("InflateParams")
    private void setCustomActionBar() {

        View view = (LayoutInflater.from(RedeemGiftsAndPrizes.this)).inflate(R.layout.view_custom_actionbar, null);
        setActionBarView(view);
        view.findViewById(R.id.home).setOnClickListener(clickListener);
        TextView titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
        titleTv.setTypeface(mRegular);
        // Users in country "IN" get the availgifts string resource as title; all others see the
        // literal "Rewards".
        if (MethodHelper.getCountryShortName(this).equalsIgnoreCase("IN")) {
            titleTv.setText(Util.getStringResourceByName(this, R.string.availgifts));
        } else {
            titleTv.setText("Rewards");
        }
    }

    /**
     * Handles the home view of the custom action bar; any other id is ignored.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = new MenuInflater(this);

        // The rewards menu is inflated only outside "IN". Inside it the menu stays empty, but true
        // is still returned, so the empty menu is shown.
        if (!MethodHelper.getCountryShortName(getApplicationContext()).equalsIgnoreCase("IN")) {
            inflater.inflate(R.menu.actionbar_rewards, menu);
        }

        this.mainMenu = menu;

        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The list-loading dialog is dismissed and dropped when the screen pauses. The callbacks
        // check for null before dismissing, so a late reply does not touch it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void resultService(Object result, String code) {

        try {
            if (progressDialog != null)
                progressDialog.dismiss();

            Gson gson = new Gson();

            if (result != null) {
                if (code.equals("100")) {
                    // Gson maps the whole reply onto GiftsnCash and keeps only its gift list,
                    // replacing the list the adapter had.
                    mGiftsData = gson.fromJson(result.toString(), GiftsnCash.class).getGifts();
                    if (mGiftsData.size() > 0) {
                        // Costs are compared as doubles, not strings, so "500" sorts before
                        // "1200"; as strings "1200" would come first. A cost that is not numeric
                        // throws and ends up in the outer catch.
                        Collections.sort(mGiftsData, new Comparator<Gift>() {
                            @Override
                            public int compare(Gift o1, Gift o2) {
                                return Double.compare(Double.valueOf(o1.getRewardPoints()), Double.valueOf(o2.getRewardPoints()));
                            }
                        });

                        total_earned_points.setVisibility(View.VISIBLE);

                        GiftsAdapter adapter = new GiftsAdapter(this, mGiftsData);
                        gifts.setAdapter(adapter);
                    }
                    else {
                        if (this != null && appAlertDialog != null) {
                            // An empty list leaves the previous adapter in place and only shows
                            // the no-offers toast.
                            Toast.makeText(getAppContext(), Util.getStringResourceByName(getAppContext(), R.string.nocashoffers), Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (code.equals("110")) {
                    if (progressDialog1 != null)
                        progressDialog1.dismiss();
                    JSONObject obj;
                    try {
                        obj = new JSONObject(result.toString());

                        // STATUS is compared case-insensitively. On any other status nothing is
                        // stored, but the list is still reloaded below.
                        if (obj.getString("STATUS").equalsIgnoreCase("success")) {
                            SharedPreferences.Editor edit = pointsSharedpref.edit();
                            // apply() updates the in-memory preferences at once, so the new
                            // GiftsAdapter built two lines below already reads the new balance.
                            edit.putString("TTLPOINTS", obj.getString("TTLPOINTS"));
                            edit.apply();

                            total_earned_points.setVisibility(View.VISIBLE);
                            // Unlike onCreate, the reply's TTLPOINTS text is shown as sent,
                            // without grouping separators.
                            total_earned_points.setText(Util.getStringResourceByName(getApplicationContext(), R.string.total_earned_points) + ": " + obj.getString("TTLPOINTS"));
                            gifts.setAdapter(new GiftsAdapter(this, mGiftsData));
                            Toast.makeText(this, Util.getStringResourceByName(this, R.string.congrats_gift_onyours), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reloads the gift list once the redemption reply is in, so availed flags and
                    // the balance come back from the server.
                    getGifts();
                }

            } else {
                Util.showToast(this, getGifts.getErrorMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getAppContext() {
        return this;
    }

    ArrayList<Gift> mGiftsData;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Binds each Gift to a grid cell showing name, cost, worth, logo, and either a redeem button,
     * an availed mark or a not-enough-points note. The balance is read from preferences once, in
     * the constructor, so a changed balance takes effect only through a new adapter.
     */
    public class GiftsAdapter extends BaseAdapter {

        ArrayList<Gift> mGiftList;
        Context mContext;
        String points;

        public GiftsAdapter(Context context, ArrayList<Gift> giftList) {
            this.mGiftList = giftList;
            this.mContext = context;
            SharedPreferences pointsSharedpref = this.mContext.getSharedPreferences("points", MODE_PRIVATE);
            points = pointsSharedpref.getString("TTLPOINTS", "0");
        }

        @Override
        public int getCount() {
            return mGiftList.size();
        }

        @Override
        public Object getItem(int position) {
            return mGiftList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, since the list carries no stable numeric key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated and its views are cached in a ViewHolder tag; recycled cells
            // reuse the holder. Every visibility is set again below, so state from an earlier gift
            // does not leak into a reused cell.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gifts, null);
                holder.name = (TextView) convertView.findViewById(R.id.item_gifts_name);
                holder.name.setTypeface(mRegular);
                holder.points = (TextView) convertView.findViewById(R.id.item_gifts_points);
                holder.points.setTypeface(mRegular);
                holder.logo = (ImageView) convertView.findViewById(R.id.item_gifts_logo);
                holder.avalied = (ImageView) convertView.findViewById(R.id.item_gifts_availed);
                holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
                holder.divider = convertView.findViewById(R.id.divider);
                holder.item_gift_amount = (TextView) convertView.findViewById(R.id.item_gift_amount);
                holder.item_gift_amount.setTypeface(mRegular);
                holder.tv_dont_have_points = (TextView) convertView.findViewById(R.id.tv_dont_have_points);
                holder.get_it_now = (Button) convertView.findViewById(R.id.get_it_now);
                holder.get_it_now.setTypeface(mRegular);
                holder.progressBar1.setVisibility(View.GONE);
                holder.get_it_now.setVisibility(View.GONE);
                holder.avalied.setVisibility(View.GONE);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Gift gift = mGiftList.get(position);

            holder.name.setText(gift.getGiftName());
            // Costs are whole numbers formatted with US grouping, so "2500" becomes "2,500
            // Points". A non-integer cost throws here.
            holder.points.setText(NumberFormat.getInstance(Locale.US).format(Long.valueOf(gift.getRewardPoints())) + " Points");
            holder.item_gift_amount.setText("Worth $" + gift.getGiftAmount());


            // The spinner shows until displayimage, given this bar below, finishes loading the
            // logo.
            holder.progressBar1.setVisibility(View.VISIBLE);


            // A worth of "0" or "" hides both the amount text and its divider.
            if (gift.getGiftAmount().equals("0") || gift.getGiftAmount().equals("")) {
                holder.item_gift_amount.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.item_gift_amount.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
            }

            if (gift.isAvalied()) {
                holder.avalied.setVisibility(View.VISIBLE);
                holder.get_it_now.setVisibility(View.GONE);
            } else {
                holder.avalied.setVisibility(View.GONE);
                holder.get_it_now.setVisibility(View.VISIBLE);
            }

            // A negative worth, such as "-5", also hides the amount text. The empty check comes
            // first because Integer.valueOf("") would throw.
            if (!gift.getGiftAmount().equals("") && Integer.valueOf(gift.getGiftAmount()) < 0) {
                holder.item_gift_amount.setVisibility(View.GONE);
            }

            // This runs after the availed check and keeps the button hidden for an availed gift. The
            // button shows only when the gift costs no more points than the balance.
            if (Integer.valueOf(gift.getRewardPoints()) <= Integer.valueOf(points)) {
                holder.get_it_now.setVisibility(gift.isAvalied() ? View.GONE : View.VISIBLE);
                holder.tv_dont_have_points.setVisibility(View.GONE);
            } else {
                holder.get_it_now.setVisibility(View.GONE);
                holder.tv_dont_have_points.setVisibility(View.VISIBLE);
            }

            // A fresh listener is set on each bind because a recycled cell still holds the
            // listener for the gift it showed before.
            holder.get_it_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!gift.isAvalied()) {

                        // Same comparison as the visibility check, against the same
                        // snapshot balance.
                        if (Integer.valueOf(points) >= Integer.valueOf(gift.getRewardPoints())) {

                            AlertDialog.Builder builder;
                            // The dialog is built on mContext, which is the activity passed in by
                            // both callers, as AlertDialog needs an activity context.
                            builder = new AlertDialog.Builder(mContext);
                            builder.setTitle(Util.getStringResourceByName(mContext, R.string.uandme_alert));
                            builder.setMessage(Util.getStringResourceByName(mContext, R.string.currentsel));
                            builder.setPositiveButton(Util.getStringResourceByName(mContext, R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    redeemGift(gift);
                                }
                            });

                            builder.setNegativeButton(Util.getStringResourceByName(mContext, R.string.no), null);
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        } else
                            Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nopoints));


                    }
                }

            });

            // Loads the logo from the server base URL plus the gift's relative path at 200 by 200,
            // driving the cell's progress bar.
            UandMeApplication.displayimage(mContext, UandMeApplication.server + gift.getLogoPath(), holder.logo, false, false, 200, 200, holder.progressBar1);
            return convertView;
        }

        /**
         * Caches the cell's views so getView looks each one up only once per inflated cell.
         */
        private class ViewHolder {
            TextView name, points, item_gift_amount, tv_dont_have_points;
            View divider;
            ImageView logo, avalied;
            Button get_it_now;
            ProgressBar progressBar1;
        }
    }

    /**
     * Sends one redemption request for the gift, identified by its id. The reply arrives in
     * resultService under code "110", which dismisses progressDialog1 and reloads the list.
     */
    private void redeemGift(Gift gift) {
        if (Util.isNetworkAvailable(getApplicationContext())) {
            // When the URL is not known, the service is started and nothing is redeemed; the user
            // has to tap again after the URL is set.
            if (UandMeApplication.url == null) {
                // Server URL not known yet; let the service fetch it
                UandMeApplication.mInstance.startService(new Intent(UandMeApplication.mInstance, AppVersionUpdateService.class));
            } else {

                progressDialog1 = new TransparentProgressDialog(this, Util.getStringResourceByName(this, R.string.please_wait));
                // The dialog can be cancelled by the user, but that does not stop the request; its
                // reply is still handled in resultService.
                progressDialog1.setCancelable(true);
                progressDialog1.show();
                getGifts = new JSONTask(this);
                // Arguments are the endpoint, the request name, the code that resultService
                // branches on, and the gift id.
                getGifts.execute(UandMeApplication.url + "/RedeemPoints", "redeemgifts", "110", gift.getId());
                // Any list-loading dialog still showing is closed, leaving only the redemption
                // dialog visible.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        } else {
            appAlertDialog.show(Util.getStringResourceByName(this, R.string.nointernet));
        }
    }



    @Override
    protected int getLayoutResource() {
        return R.layout.rewards_talktime;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Views are released on destroy; a task finishing after this would hit these null fields,
        // and its catch would swallow the exception.
        redeemcash = null;
        gifts = null;
        total_earned_points = null;
    }

    /**
     * Loads the gift list in the background and binds it on the main thread. The dialog shown in
     * onPreExecute is stored in the shared progressDialog field that onPause and the callbacks
     * dismiss.
     */
    class GetRewardGifts extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new TransparentProgressDialog(RedeemGiftsAndPrizes.this, Util.getStringResourceByName(RedeemGiftsAndPrizes.this, R.string.please_wait));
            // Cancelling only hides the dialog; the task keeps running and still binds its result.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            JSONObject obj;
            // Stays empty if building or sending the request throws, and onPostExecute then shows
            // the no-internet alert.
            String response = "";
            try {
                obj = new JSONObject();
                // The request identifies the app by a fixed client code and the user by device
                // IMEI and master contact number, sent to the "GetGifts" service.
                obj.put("ClientCode", "LETCHAT");
                obj.put("ImeiNo", MethodHelper.getIMEI(RedeemGiftsAndPrizes.this));
                obj.put("MobileNo", MethodHelper.getMasterContact(RedeemGiftsAndPrizes.this));
                response = MethodHelper.getServiceResponse_ClientMsgs(obj, "GetGifts");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null)
                progressDialog.dismiss();


            // TextUtils.isEmpty already treats null as empty, so any empty or null reply ends in
            // the no-internet alert.
            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsa = new JSONObject(result);

                    // Gifts are bound only when Status equals "Success" in any case. A reply
                    // without Status, or with another value, can still update the balance below.
                    if (jsa.has("Status")) {
                        if (jsa.getString("Status").equalsIgnoreCase("Success")) {
                            Gson gson = new Gson();
                            mGiftsData = gson.fromJson(result.toString(), GiftsnCash.class).getGifts();
                            if (mGiftsData.size() > 0) {

                                // Same numeric ordering as in resultService: cheapest gift first.
                                Collections.sort(mGiftsData, new Comparator<Gift>() {
                                    @Override
                                    public int compare(Gift o1, Gift o2) {
                                        return Double.compare(Double.valueOf(o1.getRewardPoints()), Double.valueOf(o2.getRewardPoints()));
                                    }
                                });



                                // The adapter is built after the list is parsed but before the
                                // RewardPoints block below runs, so it reads the balance stored
                                // before this reply.
                                GiftsAdapter adapter = new GiftsAdapter(RedeemGiftsAndPrizes.this, mGiftsData);
                                gifts.setAdapter(adapter);

                            }
                            else {
                                if (RedeemGiftsAndPrizes.this != null && appAlertDialog != null) {
                                    Toast.makeText(getAppContext(), Util.getStringResourceByName(getAppContext(), R.string.nocashoffers), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }

                    // The balance is handled whether or not Status was Success. A non-empty value
                    // is saved and an update-profile broadcast is sent.
                    if (jsa.has("RewardPoints")) {
                        SharedPreferences shared_prefs = UandMeApplication.mInstance.getSharedPreferences("points", MODE_PRIVATE);
                        SharedPreferences.Editor shared_Editor = shared_prefs.edit();
                        String points = jsa.getString("RewardPoints");
                        if (points != null && !TextUtils.isEmpty(points)) {
                            shared_Editor.putString("TTLPOINTS", points).apply();
                            Util.broadcast_updateProfile(UandMeApplication.mInstance);
                        }

                        total_earned_points.setVisibility(View.VISIBLE);
                        // The label is set with US grouping; a value that is not a whole number
                        // throws here, and the catch below ignores it.
                        total_earned_points.setText(Util.getStringResourceByName(getApplicationContext(), R.string.total_earned_points) + ": " + NumberFormat.getInstance(Locale.US).format(Long.valueOf(points)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (appAlertDialog != null) {
                appAlertDialog.show(Util.getStringResourceByName(RedeemGiftsAndPrizes.this, R.string.nointernet));
            }
        }
    }

    /**
     * Since Honeycomb, plain execute runs tasks one at a time, so the thread pool executor is used
     * to let this task run alongside others. Older versions fall back to execute.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            asyncTask.execute(params);
        }
    }
}
