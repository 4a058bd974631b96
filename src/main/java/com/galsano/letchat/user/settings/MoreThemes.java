/*
 * Shows a grid of themes read from the local database with helper.getThemes(0) and downloads the
 * full image of a tapped theme. A tap stores its position in count, and a DownloadImagesTask built
 * right after that reads the theme. The task saves the image off the main thread as <name>.png in
 * the themes folder and marks it with updateTheme(name, 1), then the list is reloaded and the grid
 * adapter rebuilt. A broadcast with action "update_thems" triggers the same reload, and the
 * adapter reads the shared mThemes list directly.
 */
package com.galsano.letchat.user.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.model.Theme;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MoreThemes extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    UandMeDbHelper helper;
    private GridView themeGrid;
    private TextView tv_nowallpapers;
    private LinearLayout home;
    private ArrayList<Theme> mThemes;
    private String themesFolder;

    /**
     * Reloads themes whenever a broadcast with action "update_thems" arrives; it is registered in
     * onCreate and unregistered in onDestroy, so it only runs while this screen exists.
     */
    BroadcastReceiver receiveUpdateChatUI = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if("update_thems".equals(intent.getAction())) {
                mThemes = helper.getThemes(0);
                GridAdapter adapter = new GridAdapter(MoreThemes.this);
                themeGrid.setAdapter(adapter);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morethemes);
        initViews();
        registerReceiver(receiveUpdateChatUI, new IntentFilter("update_thems"));
    }

    /**
     * helper must be fetched first, because the theme query below and every later reload go
     * through it.
     */
    private void initViews() {
        helper = UandMeApplication.getDBInstance(this);
        themeGrid = (GridView) findViewById(R.id.morethemes_grid);
        tv_nowallpapers = (TextView) findViewById(R.id.tv_nowallpapers);
        home = (LinearLayout) findViewById(R.id.home);
        home.setOnClickListener(this);
        if(mThemes != null && mThemes.size() > 0){
            mThemes.clear();
        }
        mThemes = helper.getThemes(0);
        GridAdapter adapter = new GridAdapter(this);
        // With no themes the grid gets no adapter, and the empty-state label is shown instead.
        if(mThemes != null && mThemes.size() > 0) {
            themeGrid.setAdapter(adapter);
        } else {
            tv_nowallpapers.setVisibility(View.VISIBLE);
        }
        themeGrid.setOnItemClickListener(this);
        // Download folder is the stored base directory path with "/themes" appended, so a base of
        // "/data/x" gives "/data/x/themes".
        themesFolder = Util.getValueFromSharedPreferences("uandmedirectorypath",this)+"/themes";
    }

    /**
     * Hands the tapped position to the task; it must be set before the task is constructed,
     * because the task reads it in a field initializer.
     */
    int count;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        count = position;
        DownloadImagesTask task = new DownloadImagesTask();
        task.execute();
    }

    public class DownloadImagesTask extends AsyncTask<Void, Void, Void> {
        private TransparentProgressDialog progressDialog;
        /**
         * Captured once at construction, so later taps that change count do not alter which theme
         * this task downloads.
         */
        private final Theme theme = mThemes.get(count);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new TransparentProgressDialog(MoreThemes.this, "Downloading selected wallpaper..");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // An IOException, for instance from createNewFile when the folder is missing, skips
            // the status update below.
            try {
                File file = new File(themesFolder +"/"+theme.getmThemeName()+".png");
                // An image already on disk is not fetched again, but the theme is still marked as
                // downloaded below.
                if(!file.exists()){
                    file.createNewFile();
                    try {
                        // The full image URL is the server base plus the theme's stored file path.
                        MethodHelper.downloadImage(file.getPath(), UandMeApplication.server+theme.getmFilepath());
                    } finally {
                        // Runs even if the download throws, so a failed or empty fetch leaves no
                        // zero-byte file that would later pass the exists check.
                        if(file.length() == 0) file.delete();
                    }
                    // When the file was removed, the database status is left unchanged and the
                    // task ends.
                    if(!file.exists()) return null;
                }
                // Status 1 marks the theme as downloaded; the adapter hides the download label for
                // any status other than 0.
                helper.updateTheme(theme.getmThemeName(),1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            Toast.makeText(MoreThemes.this, "Wallpaper downloaded successfully.", Toast.LENGTH_SHORT).show();
            // Reloads from the database so the just-updated status shows, then replaces the
            // adapter.
            mThemes = helper.getThemes(0);
            GridAdapter adapter = new GridAdapter(MoreThemes.this);
            adapter.notifyDataSetChanged();
            themeGrid.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                finish();
                break;
        }
    }

    private static class Viewholder {
        ImageView imageView;
        TextView download;
    }

    public class GridAdapter extends BaseAdapter {
        Context mContext;

        public GridAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mThemes.size();
        }

        @Override
        public Object getItem(int position) {
            return mThemes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Viewholder holder;
            // Views are inflated only when no recycled view is given; otherwise the holder stored
            // in the tag avoids repeating the id lookups.
            if (convertView == null) {
                holder = new Viewholder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_themegallery, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.cloud_image);
                holder.download = (TextView) convertView.findViewById(R.id.imageView2);
                convertView.setTag(holder);
            } else {
                holder = (Viewholder) convertView.getTag();
            }
            // Thumbnails load from the server base plus each theme's thumbnail path into the cell
            // image.
            Glide.with(MoreThemes.this.getApplicationContext()).load(UandMeApplication.server+mThemes.get(position).getmThumbnail()).asBitmap().into(holder.imageView);
            if(mThemes.get(position).getmStatus() == 0){
                holder.download.setVisibility(View.VISIBLE);
            } else {
                holder.download.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiveUpdateChatUI);
        super.onDestroy();
        tv_nowallpapers = null;
        home = null;
    }
}
