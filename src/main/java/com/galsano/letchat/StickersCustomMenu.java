/*
 * Lists the sticker categories stored in the database, default categories first, and gives each
 * non-default row a remove button. Removing a category marks all its stickers as not downloaded,
 * updates the category in the database and sends a local "myevent" broadcast. The receiver,
 * registered only between onResume and onPause, reloads and re-sorts the categories, rebuilds the
 * adapter and sets updateValue. When home is clicked, the activity returns result code 123 if any
 * reload happened. Row logos come from a local file under the root path when it exists; otherwise
 * they are fetched from the server and saved on a background thread.
 */
package com.galsano.letchat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.CategoryData;
import com.galsano.letchat.model.StickerData;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickersCustomMenu extends BaseActivity {

    private Typeface mRegular;
    UandMeDbHelper dbHelper;
    /**
     * cList holds the display order; dList and nList are scratch lists for the default and
     * non-default split and are rebuilt on each load.
     */
    List<CategoryData> cList = new ArrayList<CategoryData>();
    List<CategoryData> dList = new ArrayList<CategoryData>();
    List<CategoryData> nList = new ArrayList<CategoryData>();

    private TextView tv_custom;
    private LinearLayout home;

    private ListView csMenuListView;
    private ImageLoader imageLoader;
    private String rootpath;
    /**
     * Becomes true once a reload broadcast arrives and decides whether home returns result code
     * 123.
     */
    private boolean updateValue = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRegular = Util.getBold(this);
        dbHelper = UandMeApplication.getDBInstance(this);
        imageLoader = UandMeApplication.getInstance().getImageLoader();

        home = (LinearLayout) this.findViewById(R.id.home);
        csMenuListView = (ListView) findViewById(R.id.custom_listView);

        tv_custom = (TextView) this.findViewById(R.id.tv_custom);
        tv_custom.setTypeface(mRegular);

        rootpath = MethodHelper.getRootPath(this);

        cList = dbHelper.getAllCSMenuCategories();
        try {
            for (int i = 0; i < cList.size(); i++) {
                // A category counts as default only when its isDefault text equals "true" ignoring
                // case; any other value sends it to nList. An exception here stops the split and
                // keeps whatever was sorted so far.
                if (cList != null && cList.get(i).getIsDefault().equalsIgnoreCase("true")) {
                    dList.add(cList.get(i));
                } else {
                    nList.add(cList.get(i));
                }
            }
        } catch (Exception eX) {
            eX.printStackTrace();
        }

        // default categories first, then the others
        if (dList != null || nList != null) {
            // cList is refilled from dList then nList, so categories [A custom, B default, C
            // custom] are shown as [B, A, C]; the relative order inside each group stays as the
            // database returned it.
            cList.clear();
            cList.addAll(dList);
            cList.addAll(nList);
        }

        csMenuListView.setAdapter(new ItemListAdapter(cList, this));
        home.setOnClickListener(clickListener);

    }

    public void onPause() {
        // Because the receiver is removed here, remove-button broadcasts are only handled while
        // this activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // The action string must match the intent the remove button sends in the adapter.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("myevent"));
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.home: {
                    // StickersMenuSettings reloads its own rows only when it sees result code 123,
                    // so a removal made here reaches it through this result.
                    if (updateValue) {
                        setResult(123);
                        finish();
                    } else {
                        finish();
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Reloads the category list after a removal, using the same default-first ordering as
     * onCreate.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            updateValue = true;
            cList.clear();
            dList.clear();
            nList.clear();

            cList = dbHelper.getAllCSMenuCategories();

            for (int i = 0; i < cList.size(); i++) {
                if (cList.get(i).getIsDefault().equalsIgnoreCase("true")) {
                    dList.add(cList.get(i));
                } else {
                    nList.add(cList.get(i));
                }
            }

            if(dList != null || nList != null) {
                cList.clear();
                cList.addAll(dList);
                cList.addAll(nList);
            }
            // A new adapter is needed because the old one holds a reference to the old, emptied
            // list; notifying it would show nothing.
            csMenuListView.setAdapter(new ItemListAdapter(cList, StickersCustomMenu.this));
        }
    };

    /**
     * Caches the row views plus the two pending logo requests so a recycled row can cancel them
     * before it is rebound.
     */
    private static class ViewHolder {
        ImageView sticker;
        TextView sticker_title;
        ImageView sticker_menu;
        LinearLayout stickers;
        Button removeBtn;
        ImageLoader.ImageContainer logoRequest;
        ImageLoader.ImageContainer logoDefaultRequest;
    }

    private class ItemListAdapter extends BaseAdapter {

        /**
         * mList is the same list object the activity passed in, not a copy.
         */
        private List<CategoryData> mList = new ArrayList<CategoryData>();
        private Context mContext;
        private LayoutInflater mInflater;

        public ItemListAdapter(List<CategoryData> cList, Context context) {
            mList = cList;
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // The position doubles as the item id, since categories have no other stable id here.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A row is inflated only when the ListView has no recycled view to hand back;
            // otherwise its holder is reused from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_sticker_menu, null);
                holder = new ViewHolder();
                holder.sticker = (ImageView) convertView.findViewById(R.id.sticker_iview);
                holder.sticker_title = (TextView) convertView.findViewById(R.id.sticker_name);
                holder.sticker_title.setTypeface(mRegular);

                holder.stickers = (LinearLayout) convertView.findViewById(R.id.stickers);
                holder.removeBtn = (Button) convertView.findViewById(R.id.remove_button);

                holder.removeBtn.setVisibility(View.VISIBLE);

                holder.sticker_menu = (ImageView) convertView.findViewById(R.id.sticker_menu);
                holder.sticker_menu.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // the row position is kept in the button id for the click handler
            holder.removeBtn.setId(position);
            // Both branches set visibility and enabled state explicitly, because a recycled row
            // would otherwise keep the remove-button state of the category it showed before.
            if (mList.get(position).getIsDefault().equalsIgnoreCase("true")) {
                holder.removeBtn.setEnabled(false);
                holder.removeBtn.setVisibility(View.GONE);
            } else {
                holder.removeBtn.setEnabled(true);
                holder.removeBtn.setVisibility(View.VISIBLE);
                holder.removeBtn.setBackgroundResource(R.drawable.button_rounded_corners_red);
                holder.removeBtn.setPadding(15, 12, 15, 12);
            }

            final ImageView img = holder.sticker;
            // Pending Volley requests from the row's previous binding are cancelled so a late
            // response cannot put another category's logo into this recycled ImageView.
            if (holder.logoRequest != null) {
                holder.logoRequest.cancelRequest();
            }
            if (holder.logoDefaultRequest != null) {
                holder.logoDefaultRequest.cancelRequest();
            }
            holder.sticker_title.setText(mList.get(position).getName());
            String path = mList.get(position).getLogoBase64();

            // The logo path is used both as a suffix of the server URL and as a file name under
            // rootpath, so a path p is fetched from server + p and stored at rootpath + "/" + p.
            String imageUrl1 = UandMeApplication.server + path;
            String f1 = rootpath + "/" + path;
            File file = new File(f1);
            // If the file is already on disk, Glide loads it. Otherwise two Volley requests for
            // the same URL are made, one setting the bitmap directly and one showing
            // sticker_loading while loading and on error, and downFile saves a copy so later binds
            // take the file branch.
            if (file.exists()) {
                Glide.with(mContext.getApplicationContext()).load(file).placeholder(R.drawable.sticker_loading).into(holder.sticker);
            } else {
                if (imageUrl1 != null) {
                    holder.logoRequest = imageLoader.get(imageUrl1, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response != null && response.getBitmap() != null) {
                                img.setImageBitmap(response.getBitmap());
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    holder.logoDefaultRequest = imageLoader.get(imageUrl1, ImageLoader.getImageListener(holder.sticker, R.drawable.sticker_loading,
                            R.drawable.sticker_loading));
                    // Each bind of a row whose file is not on disk yet starts another download
                    // thread.
                    downFile(imageUrl1, f1, mContext);

                }
            }

            // Marks every sticker of the category as not downloaded, updates the category's
            // download value, then broadcasts "myevent" so the receiver rebuilds the list without
            // this category's old state.
            holder.removeBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int pos = v.getId();
                    // pos is the position written into the button id at bind time, so it indexes
                    // mList for the row that was clicked.
                    List<StickerData> stickerData = dbHelper.getAllStickers(mList.get(pos).getId());
                    for (int i = 0; i < stickerData.size(); i++) {
                        stickerData.get(i).setIsDownloaded("false");
                        dbHelper.updateSticker(stickerData.get(i));
                    }
                    dbHelper.updateCategoryByIDWithDownloadValue(mList.get(pos).getId());
                    Intent intent = new Intent("myevent");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            });

            return convertView;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.stickers_custom_menu;
    }

    protected void onDestroy() {
        super.onDestroy();
        home = null;
        if (csMenuListView != null) {
            csMenuListView.removeAllViewsInLayout();
        }
    }

    /**
     * Runs Util.downloadFile on a new thread so the network and disk work stays off the UI thread;
     * any exception is printed and dropped.
     */
    private void downFile(final String path, final String f1, final Context context) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Util.downloadFile(path, f1, "image/*", context, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
