/*
 * Lists the theme records the database returns for getThemes(1) as a grid of their PNG files under
 * the app's themes folder, and hands a picked file's URI back to the caller. The grid is rebuilt
 * on every resume and whenever the "update_thems" broadcast arrives, so changes made while
 * MoreThemes was open, or stored later by GetThemesService, appear without reopening the screen.
 * The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.galsano.letchat.user.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.model.Theme;
import com.galsano.letchat.utils.MethodHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's own chat wallpapers (Chat settings, wallpaper, LetChat wallpapers): the downloaded
 * themes; more are downloaded in MoreThemes. The first visit fetches the server's theme list
 * (GetThemesService). Picking one hands its file back to the caller as the "path" extra, result
 * code 7777. The list is shown again when the service has stored the themes ("update_thems").
 */
public class DefaultUAndMeTheams extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The result code is not RESULT_OK, so a caller must check for 7777 to read the "path" extra.
     */
    private static final int THEME_PICKED = 7777;

    private GridView grid;
    private TextView empty;
    /**
     * Replaced wholesale by showThemes; the adapter and the click handler both read this field, so
     * they always index the latest list.
     */
    private ArrayList<Theme> themes = new ArrayList<Theme>();
    /**
     * Set in onCreate before any file lookup; a theme named "Sunset" maps to
     * <root>/themes/Sunset.png.
     */
    private String themesFolder;
    /**
     * Registered without a handler, so it runs on the main thread and can touch the grid directly.
     */
    private final BroadcastReceiver themesStored = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showThemes();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.uanmewallpapers);
        themesFolder = MethodHelper.getRootPath(this) + "/themes";
        grid = (GridView) findViewById(R.id.themes_grid);
        empty = (TextView) findViewById(R.id.tv_no_themes);
        grid.setOnItemClickListener(this);
        findViewById(R.id.btn_more_themes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DefaultUAndMeTheams.this, MoreThemes.class));
            }
        });
        // Once the default preference "themes" is true, no fetch is started from here.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("themes", false)) {
            startService(new Intent(this, GetThemesService.class));
        }
        // Registered after the views are found, since a broadcast calls showThemes, which uses
        // grid and empty.
        registerReceiver(themesStored, new IntentFilter("update_thems"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(themesStored);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first display also happens here, right after onCreate.
        showThemes();
    }

    private void showThemes() {
        // Rereads the whole list from the database on each call.
        themes = UandMeApplication.getDBInstance(this).getThemes(1);
        // A new adapter is set rather than notifying the old one, because the themes field now
        // points to a different list.
        grid.setAdapter(new ThemesAdapter());
        empty.setVisibility(themes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_default_themes;
    }

    private File file(Theme theme) {
        return new File(themesFolder + "/" + theme.getmThemeName() + ".png");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(THEME_PICKED, new Intent().putExtra("path", Uri.fromFile(file(themes.get(position))).toString()));
        finish();
    }

    private class ThemesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return themes.size();
        }

        @Override
        public Object getItem(int position) {
            return themes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled cell is offered.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_themegallery, parent, false);
            }
            // Every call reloads the picture into the cell, replacing the image a recycled cell
            // showed for an earlier theme.
            Glide.with(getApplicationContext()).load(file(themes.get(position)))
                    .into((ImageView) convertView.findViewById(R.id.cloud_image));
            TextView name = (TextView) convertView.findViewById(R.id.imageView2);
            name.setText(themes.get(position).getmThemeName());
            return convertView;
        }
    }
}
