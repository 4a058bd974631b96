/*
 * Shows a sticker shop: a list of sticker categories read from the local database, refreshed from
 * the GetAllStickers service when the database is empty or the user taps the download icon. A
 * reply carrying STICKERS_INFO rebuilds the category and sticker tables, and the list is then
 * reloaded from the database. The same parsing appears in both GetallStickers.onPostExecute and
 * resultService. The field cList is the adapter's backing list, and every StickersAdapter reverses
 * it in place, so click handlers can index cList by row position. Two local broadcast receivers
 * update a connection banner and reload the list, and tapping a row opens StickerMarketDetailsNew
 * with request code 123.
 */
package com.galsano.letchat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.galsano.letchat.async.IHTTPCallback;
import com.galsano.letchat.async.JSONTask;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.model.CategoryData;
import com.galsano.letchat.model.StickerData;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerMarket extends BaseActivity implements IHTTPCallback {
    private LinearLayout back_btn;
    private ImageView settingImageView, downloadImageView;
    private ListView sticker_listview;
    private ViewFlipper flipper;
    private TextView tv_stickershop, tv_toast;
    private Typeface mRegular, mRegular1;
    private TransparentProgressDialog progressDialog;
    /**
     * Backing list for the current adapter. It is the same object the adapter holds, so the
     * reversal done in the StickersAdapter constructor also reorders cList. Reloads replace the
     * reference with a fresh list from the database rather than refilling it.
     */
    private List<CategoryData> cList = new ArrayList<>();
    private AppAlertDialog appAlertDialog;
    private UandMeDbHelper dbHelper;
    private ImageLoader imageLoader;
    /**
     * Base folder for cached category logos. getView joins it with each logo path to find or store
     * the local copy.
     */
    private String rootpath;
    private JSONTask getStickersTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The banner is looked up before the other views because the offline check just below
        // already writes to it.
        tv_toast = (TextView) findViewById(R.id.tv_toast);
        mRegular = Util.getAvenirMedium(this);
        mRegular1 = Util.getAvenirRoman(this);

        // This check runs once at start-up. Later changes in connectivity reach the banner through
        // InternetReceiver instead.
        if (!Util.isNetworkAvailable(this)) {
            tv_toast.setVisibility(View.VISIBLE);
            tv_toast.setBackgroundColor(Color.parseColor("#FF3F34"));
            tv_toast.setText(Util.getStringResourceByName(this, R.string.nointernetconnection));
        }

        rootpath = MethodHelper.getRootPath(StickerMarket.this);
        // InternetReceiver stays registered until onDestroy, so banner updates arrive even while
        // the screen is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                InternetReceiver,
                new IntentFilter("com.galsano.letchat.fragment.chatscreen"));

        progressDialog = new TransparentProgressDialog(StickerMarket.this, Util.getStringResourceByName(getApplicationContext(), R.string.loadingstickers));
        dbHelper = UandMeApplication.getDBInstance(this);
        back_btn = (LinearLayout) findViewById(R.id.home);
        settingImageView = (ImageView) findViewById(R.id.setting_imageView);
        downloadImageView = (ImageView) findViewById(R.id.download_imageView);
        sticker_listview = (ListView) findViewById(R.id.stickers_list);
        tv_stickershop = (TextView) findViewById(R.id.tv_stickershop);
        tv_stickershop.setTypeface(mRegular);
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        // The flipper is hidden and then shown again a few lines later, before any asynchronous
        // work starts. On screen it is therefore visible and flipping by the end of onCreate.
        flipper.setVisibility(View.GONE);

        back_btn.setOnClickListener(clickListener);
        downloadImageView.setOnClickListener(clickListener);
        settingImageView.setOnClickListener(clickListener);
        appAlertDialog = new AppAlertDialog(StickerMarket.this);

        imageLoader = UandMeApplication.getInstance().getImageLoader();

        flipper.setVisibility(View.VISIBLE);
        flipper.startFlipping();

        // Cached categories take priority. The network is used only when this query returns an
        // empty list.
        cList = dbHelper.getAllShopingCategories();

        if (cList.size() > 0) {
            StickersAdapter adapter = new StickersAdapter(cList, StickerMarket.this);
            sticker_listview.setAdapter(adapter);
        } else if (Util.isNetworkAvailable(getApplicationContext())) {
            // cList is already empty in this branch, so this clear changes nothing about its
            // contents.
            cList.clear();
            progressDialog.setCancelable(false);
            new GetallStickers().execute();
        } else {
            appAlertDialog
                    .show(Util.getStringResourceByName(StickerMarket.this, R.string.nointernet));
        }

        // Restarts flipping each time the in-animation finishes on the last child. This keeps the
        // banner cycling after a full pass through every child.
        flipper.getInAnimation().setAnimationListener(
                new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (flipper.getDisplayedChild() == flipper
                                .getChildCount() - 1) {
                            flipper.startFlipping();
                        }
                    }
                });

        sticker_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // cList and the adapter share one reversed list, so the tapped position
                        // here picks the same category that getView drew in that row.
                        if (cList.get(position) != null) {
                            Intent in = new Intent(StickerMarket.this,
                                    StickerMarketDetailsNew.class);
                            in.putExtra("CId", cList.get(position).getId());
                            in.putExtra("CLogo", cList.get(position).getLogoBase64());
                            in.putExtra("CBanner", cList.get(position).getCategoryBanner());
                            in.putExtra("CName", cList.get(position).getName());
                            in.putExtra("CDesc", cList.get(position).getDescription());
                            in.putExtra("money", cList.get(position)
                                    .getFree_paid());
                            in.putExtra("new", cList.get(position)
                                    .getIsNew());
                            // A category flagged as updated is passed on as not downloaded. This
                            // lets the details screen offer the new version even if an older copy
                            // is installed. Otherwise the stored download value is forwarded as
                            // is, null included.
                            if(cList.get(position).getIsUpdated() != null && cList.get(position).getIsUpdated().equals("true")){
                                in.putExtra("downloaded", "false");

                            }else {
                                in.putExtra("downloaded", cList.get(position)
                                        .getDownloadValue());

                            }
                            // The result is handled in onActivityResult, which reloads the list
                            // only when the returned result code is 123.
                            startActivityForResult(in, 123);
                        }
                    }
                });

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.stickermarket;
    }

    /**
     * Shared handler for the three header icons. It dispatches on the id of the view that was
     * tapped.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home:
                    finish();
                    break;
                // A forced refresh. The list is emptied and an empty adapter is shown first, so
                // stale rows disappear while GetallStickers is running.
                case R.id.download_imageView:
                    if (Util.isNetworkAvailable(getApplicationContext())) {
                        cList.clear();
                        StickersAdapter adapter = new StickersAdapter(cList, StickerMarket.this);
                        sticker_listview.setAdapter(adapter);
                        new GetallStickers().execute();
                    } else {
                        appAlertDialog.show(Util
                                .getStringResourceByName(StickerMarket.this, R.string.nointernet));
                    }
                    break;
                case R.id.setting_imageView:
                    // Uses the same request code as the details screen, so a settings result of
                    // 123 also reloads the list.
                    startActivityForResult(new Intent(StickerMarket.this, StickersMenuSettings.class), 123);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Reacts to the STATUS extra of the chat-screen broadcast. NO_CONNECTION turns the banner red,
     * CONNECTION turns it green and hides it about a second later, and CONNECTING only changes the
     * text, so the previous colour stays. Any other status, or a null one, leaves the banner
     * untouched.
     */
    BroadcastReceiver InternetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is expected to carry extras. getExtras returns null otherwise, and the
            // getString call would then throw.
            String status = intent.getExtras().getString("STATUS");

            if (status != null && status.equalsIgnoreCase("NO_CONNECTION")) {
                tv_toast.setVisibility(View.VISIBLE);
                tv_toast.setBackgroundColor(Color.parseColor("#FF3F34"));
                tv_toast.setText(Util.getStringResourceByName(StickerMarket.this, R.string.nointernetconnection));

            } else if (status != null && status.equalsIgnoreCase("CONNECTION")) {

                try {
                    tv_toast.setVisibility(View.VISIBLE);
                    tv_toast.setBackgroundColor(Color.parseColor("#4BCC1F"));
                    tv_toast.setText(Util.getStringResourceByName(StickerMarket.this,
                            R.string.connectedevents));


                    // The Handler is created on the thread that delivers the broadcast, which for
                    // LocalBroadcastManager is the main thread, so the delayed hide also runs
                    // there.
                    Handler locationHandler = new Handler();
                    try {
                        // hide the status banner shortly after the connection is back
                        Runnable stopPlaybackRun = new Runnable() {
                            public void run() {
                                // onDestroy sets tv_toast to null, so a hide posted just before
                                // the activity is destroyed must not touch it.
                                if (tv_toast != null)
                                    tv_toast.setVisibility(View.GONE);
                            }
                        };
                        locationHandler.postDelayed(stopPlaybackRun, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (status != null && status.equalsIgnoreCase("CONNECTING")) {
                tv_toast.setVisibility(View.VISIBLE);
                tv_toast.setText(Util.getStringResourceByName(StickerMarket.this,
                        R.string.connectingevent));
            }
        }
    };

    /**
     * Caches one row's child views, stored as the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        ImageView sticker, download_arrow;
        TextView sticker_title, sticker_cost;
        LinearLayout stickers;
        ImageView stickerNew, arrow;
        TextView stickers_info;
        ProgressBar progressBar2;
        /**
         * The in-flight Volley logo requests for this row. getView cancels them before binding a
         * new position, so a late image cannot land on a recycled row.
         */
        ImageLoader.ImageContainer logoRequest, logoRequest2;
    }

    /**
     * Row adapter for the category list. Rows read their display data from mList, while download
     * state, update state and the arrow's intent come from cList. Both refer to the same list
     * whenever the adapter was built from cList.
     */
    public class StickersAdapter extends BaseAdapter {

        private List<CategoryData> mList = new ArrayList<>();
        private Context mContext;
        private LayoutInflater mInflater;

        public StickersAdapter(List<CategoryData> cList, Context context) {
            mList = cList;
            // Reverses the caller's list in place, not a copy. For example, categories stored as
            // A, B, C become C, B, A in both mList and cList. A second adapter built on the same
            // list object would flip it back.
            Collections.reverse(mList);
            mContext = context;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions. They carry no database identity and shift after every
            // reload.
            return position;
        }

        /**
         * Binds one category row and returns it. Any exception during binding is caught and
         * printed, and the view is returned as far as it was filled in.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                // A new row is inflated without a parent, and the holder is built once. The
                // progress bar is hidden here and never shown again in this method.
                if (convertView == null) {
                    mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.item_sticker_market, null);
                    holder = new ViewHolder();

                    holder.sticker = (ImageView) convertView.findViewById(R.id.sticker_iview);
                    holder.sticker_title = (TextView) convertView.findViewById(R.id.sticker_name);
                    holder.sticker_title.setTypeface(mRegular);
                    holder.sticker_cost = (TextView) convertView.findViewById(R.id.free_or_money);
                    holder.sticker_cost.setTypeface(mRegular1);
                    holder.stickers = (LinearLayout) convertView.findViewById(R.id.stickers);
                    holder.stickerNew = (ImageView) convertView.findViewById(R.id.sticker_new);
                    holder.stickers_info = (TextView) convertView.findViewById(R.id.sticker_info);
                    holder.stickers_info.setTypeface(mRegular1);

                    holder.progressBar2 = (ProgressBar) convertView.findViewById(R.id.progressbar1);
                    holder.progressBar2.setVisibility(View.GONE);

                    holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                    holder.download_arrow = (ImageView) convertView.findViewById(R.id.download_arrow);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (mList.get(position) != null) {

                    // A downloaded category shows only the download marker. The price and the
                    // forward arrow are hidden, so the user sees it is installed.
                    if (cList.get(position) != null && cList.get(position)
                            .getDownloadValue() != null && cList.get(position)
                            .getDownloadValue().equals("true")) {
                        holder.download_arrow.setVisibility(View.VISIBLE);
                        holder.arrow.setVisibility(View.GONE);
                        holder.sticker_cost.setVisibility(View.GONE);
                    } else {
                        holder.download_arrow.setVisibility(View.GONE);
                        holder.arrow.setVisibility(View.VISIBLE);
                        holder.sticker_cost.setVisibility(View.VISIBLE);
                    }

                    holder.sticker_title.setText(mList.get(position).getName());
                    holder.stickers_info.setText(mList.get(position).getStickerSizeInfo());
                    // Paid categories show the cost alone. Every other FREE_PAID value is joined
                    // to the cost with no separator. For example, "paid" with COST "2" shows "2",
                    // while "purchased" with COST "2" shows "purchased2".
                    if (mList.get(position).getFree_paid() != null && mList.get(position).getFree_paid().equals("paid")) {
                        holder.sticker_cost.setText(mList.get(position).getCost());
                    } else {
                        holder.sticker_cost.setText(mList.get(position).getFree_paid() + mList.get(position).getCost());
                    }

                    // A null IsNew value would throw here. The outer catch then leaves the rest of
                    // the row unbound.
                    if (mList.get(position).getIsNew().equalsIgnoreCase("true")) {
                        holder.stickerNew.setVisibility(View.VISIBLE);
                    } else {
                        holder.stickerNew.setVisibility(View.GONE);
                    }

                    final ImageView img = holder.sticker;
                    // Pending loads from the position this row showed before are cancelled first.
                    // Without this, a slow earlier image could overwrite the current logo.
                    if (holder.logoRequest != null) holder.logoRequest.cancelRequest();
                    if (holder.logoRequest2 != null) holder.logoRequest2.cancelRequest();

                    // The same relative logo path is used twice: appended to the server base to
                    // form the download URL, and appended to rootpath to form the local cache
                    // file.
                    String path = mList.get(position).getLogoBase64();
                    String imageUrl1 = UandMeApplication.server + path;
                    String f1 = rootpath + "/" + path;

                    File file = new File(f1);
                    // Checks that the cache file really lies under rootpath after resolving "..".
                    // For example, rootpath "/data/r" with path "../x.png" resolves to
                    // "/data/x.png", which is outside, so the file is neither read from nor
                    // written to disk.
                    boolean inRootFolder = isInsideFolder(new File(rootpath + "/"), file);

                    // use the cached logo if present, otherwise load it from the server and store it locally
                    if (inRootFolder && file.exists()) {
                        // A cached logo is loaded straight from disk with Glide. The loading
                        // drawable is shown until the decode finishes, and no network request is
                        // made for this row.
                        Glide.with(mContext.getApplicationContext()).load(file)
                                .placeholder(R.drawable.sticker_loading)
                                .into(holder.sticker);
                    } else if (imageUrl1 != null) {
                        // imageUrl1 comes from string concatenation, so it is never null. This
                        // branch therefore runs whenever the cached file is missing or lies
                        // outside rootpath.
                        holder.logoRequest = imageLoader.get(imageUrl1, new ImageLoader.ImageListener() {

                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                if (response != null) {
                                    if (response.getBitmap() != null) {
                                        img.setImageBitmap(response.getBitmap());
                                    }
                                }
                            }

                            @Override
                            public void onErrorResponse(com.android.volley.VolleyError error) {
                            }
                        });

                        // A second request for the same URL uses Volley's stock listener. It shows
                        // the loading drawable while waiting and also on error, and it is
                        // cancelled along with logoRequest when the row is rebound.
                        holder.logoRequest2 = imageLoader.get(imageUrl1,ImageLoader.getImageListener(holder.sticker,R.drawable.sticker_loading,R.drawable.sticker_loading));

                        // The logo is written to disk only when its target path is inside
                        // rootpath. Later binds then take the Glide branch above.
                        if (inRootFolder) {
                            downFile(imageUrl1, f1, mContext);
                        }
                    }

                    // The arrow opens the same details screen as a row tap, with identical extras,
                    // including the rule that forces "downloaded" to "false" for updated
                    // categories.
                    holder.arrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(StickerMarket.this,
                                    StickerMarketDetailsNew.class);
                            in.putExtra("CId", cList.get(position).getId());
                            in.putExtra("CLogo", cList.get(position).getLogoBase64());
                            in.putExtra("CBanner", cList.get(position)
                                    .getCategoryBanner());
                            in.putExtra("CName", cList.get(position).getName());
                            in.putExtra("CDesc", cList.get(position).getDescription());
                            in.putExtra("money", cList.get(position)
                                    .getFree_paid());
                            in.putExtra("new", cList.get(position)
                                    .getIsNew());
                            if(cList.get(position).getIsUpdated() != null && cList.get(position).getIsUpdated().equals("true")){
                                in.putExtra("downloaded", "false");

                            }else {
                                in.putExtra("downloaded", cList.get(position)
                                        .getDownloadValue());

                            }
                            startActivityForResult(in, 123);
                        }
                    });
                    // This runs after the download check, so an update notice overrides the hidden
                    // price label of a downloaded category and replaces its text.
                    if (cList.get(position).getIsUpdated() != null && cList.get(position).getIsUpdated().equals("true")) {
                        holder.sticker_cost.setVisibility(View.VISIBLE);
                        holder.sticker_cost.setText("Update Available");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }


    /**
     * Only calls the superclass. Both receivers remain registered while the activity is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // myStickerReciever is registered on every resume but removed only in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver((myStickerReciever),
                new IntentFilter("updateUI")
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(InternetReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myStickerReciever);

        // The rows are detached and view references dropped on destroy. Callbacks that run later,
        // such as the banner hide, check for null before using them.
        if (sticker_listview != null) sticker_listview.removeAllViewsInLayout();

        back_btn = null;
        flipper = null;
        settingImageView = null;
        downloadImageView = null;
        tv_toast = null;
    }

    /**
     * Reloads the list from the database when an "updateUI" broadcast arrives.
     */
    public BroadcastReceiver myStickerReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("updateUI")) {
                // The list is cleared and an empty adapter set before reloading, so the old rows
                // are dropped first. The second adapter then reverses the freshly queried list.
                cList.clear();
                StickersAdapter adapt = new StickersAdapter(cList, StickerMarket.this);
                sticker_listview.setAdapter(adapt);

                cList = dbHelper.getAllShopingCategories();
                StickersAdapter adapter = new StickersAdapter(cList,
                        StickerMarket.this);
                sticker_listview.setAdapter(adapter);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike the click handlers, this checks the result code. A screen that finishes with
        // result 123 triggers a reload no matter which request started it.
        if (resultCode == 123) {
            cList.clear();
            StickersAdapter adapt = new StickersAdapter(cList, StickerMarket.this);
            sticker_listview.setAdapter(adapt);
            cList = dbHelper.getAllShopingCategories();
            StickersAdapter adapter = new StickersAdapter(cList, StickerMarket.this);
            sticker_listview.setAdapter(adapter);
        }
    }


    /**
     * Fetches the full catalogue on a background thread, then rebuilds the database and the list
     * on the main thread. The progress dialog and the flipper are driven from the pre- and
     * post-execute steps.
     */
    class GetallStickers extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {
                // The request body carries only the master contact number and the device IMEI that
                // MethodHelper returns for this activity.
                JSONObject objs = new JSONObject();
                objs.put("MobileNo",
                        MethodHelper.getMasterContact(StickerMarket.this));
                objs.put("ImeiNo", MethodHelper.getIMEI(StickerMarket.this));
                response = MethodHelper.getServiceResponse_ClientMsgs(
                        objs, "GetAllStickers");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns an empty string if building the request or the call throws. onPostExecute
            // then fails to parse "" as JSON, logs the error and still dismisses the dialog.
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (flipper != null) {
                    flipper.setVisibility(View.VISIBLE);
                }
                String serverResponse = "";
                // A null reply shows the error text of getStickersTask, and the progress dialog
                // and flipper are left as they are.
                if (result == null) {
                    Util.showToast(StickerMarket.this, getStickersTask.getErrorMessage());
                } else {
                    try {
                        JSONObject jObj = new JSONObject(result);
                        // Both tables are emptied only in the STICKERS_INFO branch below, so a
                        // STATUSDESC reply, or one with neither key, keeps the stored categories
                        // and stickers.
                        if (jObj.has("STATUSDESC")) {
                            JSONObject job = jObj.getJSONObject("STATUSDESC");
                            JSONArray jarr = job.getJSONArray("STATUSINFO");

                            // Only the last entry's STATUS survives the loop. With two entries,
                            // for example, the toast shows the second entry's status, and an empty
                            // array shows an empty toast.
                            for (int i = 0; i < jarr.length(); i++) {
                                serverResponse = jarr.getJSONObject(i).getString(
                                        "STATUS");
                            }
                            Util.showToast(StickerMarket.this, serverResponse);

                        } else if (jObj.has("STICKERS_INFO")) {
                            // The stored catalogue is wiped before any category is parsed. If a
                            // required key is missing, getString throws part way through, the
                            // tables keep only the categories stored so far, and the list is not
                            // reloaded.
                            cList.clear();
                            dbHelper.deletAllStickers();
                            dbHelper.deletAllCategories();
                            JSONArray jarr = jObj.getJSONArray("STICKERS_INFO");

                            for (int i = 0; i < jarr.length(); i++) {
                                CategoryData cd;

                                // Every key read here is required by JSONObject's getInt or
                                // getString. STICKERS_COUNT is read twice: as an int for the model
                                // and as text for the size label.
                                int id = jarr.getJSONObject(i).getInt("CATEGORY_ID");
                                String cName = jarr.getJSONObject(i).getString("CATEGORY_NAME");
                                String cDesc = jarr.getJSONObject(i).getString("CATEGORY_DESCRIPTION");
                                String cPath = jarr.getJSONObject(i).getString("LOGO_PATH");
                                int sCount = jarr.getJSONObject(i).getInt("STICKERS_COUNT");
                                String cBanner = jarr.getJSONObject(i).getString("BANNER_PATH");
                                String freePaid = jarr.getJSONObject(i).getString("FREE_PAID");
                                String cost = jarr.getJSONObject(i).getString("COST");
                                String isnew = jarr.getJSONObject(i).getString("IsNew");
                                String isdefault = jarr.getJSONObject(i).getString("IS_DEFAULT");
                                String count = jarr.getJSONObject(i).getString("STICKERS_COUNT");
                                String size = jarr.getJSONObject(i).getString("STICKERS_SIZE");

                                // IS_DEFAULT "true" is checked first. A default category is stored
                                // with both trailing flags "true" even when FREE_PAID is not
                                // "purchased".
                                if (isdefault != null && isdefault.equalsIgnoreCase("true")) {
                                    cd = new CategoryData(id, cName, cDesc, cPath, sCount, cBanner, freePaid, cost, "true", "true");
                                    // Builds the size line from the raw strings. For example,
                                    // STICKERS_COUNT "12" and STICKERS_SIZE "1.2 MB" give "12
                                    // stickers, 1.2 MB".
                                    cd.setStickerSizeInfo(count + " stickers, " + size);
                                    cd.setIsDefault(isdefault);
                                    // The timestamp uses the device's default time zone and
                                    // locale, with second precision.
                                    cd.setInsertedDate(new SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss").format(new Date()));
                                    dbHelper.insertStickerCategory(id + "");


                                } else if (freePaid.equalsIgnoreCase("purchased")) {
                                    // A purchased category is stored with both trailing flags
                                    // "true", the same as a default one.
                                    cd = new CategoryData(id, cName, cDesc, cPath, sCount, cBanner, freePaid, cost, "true", "true");
                                    cd.setStickerSizeInfo(count + " stickers, " + size);
                                    cd.setIsDefault(isdefault);
                                    cd.setInsertedDate(new SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss").format(new Date()));
                                    dbHelper.insertStickerCategory(id + "");
                                } else {
                                    // Any other category, free or paid alike, is stored with both
                                    // flags "false".
                                    cd = new CategoryData(id, cName, cDesc, cPath, sCount, cBanner, freePaid, cost, "false", "false");
                                    cd.setStickerSizeInfo(count + " stickers, " + size);
                                    cd.setIsDefault(isdefault);
                                    cd.setInsertedDate(new SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss").format(new Date()));
                                    dbHelper.insertStickerCategory(id + "");
                                }
                                // IsNew is set after construction and before insertion, so the
                                // stored row keeps the server's value.
                                cd.setIsNew(isnew);
                                dbHelper.insertCategory(cd);
                                // The category's stickers are inserted right after it and tagged
                                // with its id. A missing STICKERS_LIST stops the whole import at
                                // this category.
                                JSONArray jarr1 = jarr.getJSONObject(i).getJSONArray("STICKERS_LIST");
                                for (int j = 0; j < jarr1.length(); j++) {
                                    StickerData sd;
                                    int sId = jarr1.getJSONObject(j).getInt("STICKER_ID");
                                    String sName = jarr1.getJSONObject(j).getString("STICKER_NAME");
                                    String sDesc = jarr1.getJSONObject(j).getString("DESCRIPTION");
                                    String sPath = jarr1.getJSONObject(j).getString("FILE_PATH");

                                    sd = new StickerData(sId, id, sName, sDesc, sPath);
                                    dbHelper.insertSticker(sd);
                                }
                            }
                            // The list is read back from the database rather than built from the
                            // parsed objects, so it shows exactly what was stored. The new adapter
                            // then reverses it.
                            cList = dbHelper.getAllShopingCategories();
                            StickersAdapter adapter = new StickersAdapter(cList, StickerMarket.this);
                            sticker_listview.setAdapter(adapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs for both reply shapes and after a parse failure, because JSONException
                    // is caught just above.
                    progressDialog.dismiss();
                    flipper.startFlipping();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * IHTTPCallback entry point holding the same catalogue import as GetallStickers. It reacts
     * only to code "1" and expects result to be a JSONObject.
     */
    @Override
    public void resultService(Object result, String code) {
        try {
            if (flipper != null) {
                flipper.setVisibility(View.VISIBLE);
            }
            String serverResponse = "";
            if (result == null) {
                Util.showToast(StickerMarket.this, getStickersTask.getErrorMessage());
            } else {
                if (code.equalsIgnoreCase("1")) {
                    JSONObject jObj = (JSONObject) result;
                    // Both tables are emptied before the reply's shape is checked. Under this
                    // callback, even a STATUSDESC reply leaves the catalogue empty.
                    dbHelper.deletAllCategories();
                    dbHelper.deletAllStickers();
                    try {
                        if (jObj.has("STATUSDESC")) {
                            JSONObject job = jObj.getJSONObject("STATUSDESC");
                            JSONArray jarr = job.getJSONArray("STATUSINFO");

                            for (int i = 0; i < jarr.length(); i++) {
                                serverResponse = jarr.getJSONObject(i).getString(
                                        "STATUS");
                            }
                            Util.showToast(StickerMarket.this, serverResponse);

                        } else if (jObj.has("STICKERS_INFO")) {
                            cList.clear();
                            dbHelper.deletAllStickers();
                            dbHelper.deletAllCategories();
                            JSONArray jarr = jObj.getJSONArray("STICKERS_INFO");

                            for (int i = 0; i < jarr.length(); i++) {
                                CategoryData cd;

                                int id = jarr.getJSONObject(i).getInt("CATEGORY_ID");
                                String cName = jarr.getJSONObject(i).getString("CATEGORY_NAME");
                                String cDesc = jarr.getJSONObject(i).getString("CATEGORY_DESCRIPTION");
                                String cPath = jarr.getJSONObject(i).getString("LOGO_PATH");
                                int sCount = jarr.getJSONObject(i).getInt("STICKERS_COUNT");
                                String cBanner = jarr.getJSONObject(i).getString("BANNER_PATH");
                                String freePaid = jarr.getJSONObject(i).getString("FREE_PAID");
                                String cost = jarr.getJSONObject(i).getString("COST");
                                String isnew = jarr.getJSONObject(i).getString("IsNew");
                                String isdefault = jarr.getJSONObject(i).getString("IS_DEFAULT");
                                String count = jarr.getJSONObject(i).getString("STICKERS_COUNT");
                                String size = jarr.getJSONObject(i).getString("STICKERS_SIZE");

                                if (isdefault != null && isdefault.equalsIgnoreCase("true")) {
                                    cd = new CategoryData(id, cName, cDesc, cPath, sCount, cBanner, freePaid, cost, "true", "true");
                                    cd.setStickerSizeInfo(count + " stickers, " + size);
                                    cd.setIsDefault(isdefault);
                                    cd.setInsertedDate(new SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss").format(new Date()));
                                    dbHelper.insertStickerCategory(id + "");


                                } else if (freePaid.equalsIgnoreCase("purchased")) {
                                    cd = new CategoryData(id, cName, cDesc, cPath, sCount, cBanner, freePaid, cost, "true", "true");
                                    cd.setStickerSizeInfo(count + " stickers, " + size);
                                    cd.setIsDefault(isdefault);
                                    cd.setInsertedDate(new SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss").format(new Date()));
                                    dbHelper.insertStickerCategory(id + "");
                                } else {
                                    cd = new CategoryData(id, cName, cDesc, cPath, sCount, cBanner, freePaid, cost, "false", "false");
                                    cd.setStickerSizeInfo(count + " stickers, " + size);
                                    cd.setIsDefault(isdefault);
                                    cd.setInsertedDate(new SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss").format(new Date()));
                                    dbHelper.insertStickerCategory(id + "");
                                }
                                cd.setIsNew(isnew);
                                dbHelper.insertCategory(cd);
                                JSONArray jarr1 = jarr.getJSONObject(i).getJSONArray("STICKERS_LIST");
                                for (int j = 0; j < jarr1.length(); j++) {
                                    StickerData sd;
                                    int sId = jarr1.getJSONObject(j).getInt("STICKER_ID");
                                    String sName = jarr1.getJSONObject(j).getString("STICKER_NAME");
                                    String sDesc = jarr1.getJSONObject(j).getString("DESCRIPTION");
                                    String sPath = jarr1.getJSONObject(j).getString("FILE_PATH");

                                    sd = new StickerData(sId, id, sName, sDesc, sPath);
                                    dbHelper.insertSticker(sd);
                                }
                            }
                            cList = dbHelper.getAllShopingCategories();
                            StickersAdapter adapter = new StickersAdapter(cList, StickerMarket.this);
                            sticker_listview.setAdapter(adapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // The dialog is dismissed for every outcome, including a null result and any code
            // other than "1".
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The flipper is restarted after every callback. This assumes onDestroy has not yet
            // cleared the field.
            flipper.startFlipping();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Supplies this activity as the context for IHTTPCallback users.
     */
    @Override
    public Context getAppContext() {
        return this;
    }

    /**
     * Reads the stream to the end and joins the lines without separators. For example, "a\nb"
     * becomes "ab". On a read error the text read so far is returned, and the reader, and with it
     * the stream, is closed in every case.
     */
    public String getStringFromInputStream(InputStream is) {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Tells whether file resolves, after canonicalisation, to a path under base. An IOException
     * counts as outside.
     */
    private boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            // The trailing separator stops sibling prefixes from matching. For example, base
            // "/data/r" becomes "/data/r/", so "/data/r2/x.png" is rejected.
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads one file to f1 on a fresh thread, so getView is not blocked.
     */
    private void downFile(final String path, final String f1, final Context context) {
        Thread fileDown = new Thread(new Runnable() {
            public void run() {
                try {
                    // Errors are only printed. A failed download leaves no file, so the next bind
                    // of that row requests the logo again.
                    Util.downloadFile(path, f1, "image/*", context, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Each call starts its own thread. A row rebound before its file lands on disk starts
        // another download of the same path.
        fileDown.start();
    }
}
