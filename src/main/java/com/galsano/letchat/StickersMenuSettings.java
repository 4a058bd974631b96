/*
 * Shows the custom-menu sticker categories as rows built by hand in a LinearLayout, with a
 * checkbox on each non-default category whose state is saved to the database when the row is
 * tapped. The sticker menu and the custom menu entry both open StickersCustomMenu for a result;
 * when it returns 123 the rows are rebuilt and updateValue is set, so home in turn returns 123 to
 * this activity's caller. The purchased entry opens StickersPurchasedMenu without waiting for a
 * result. Logos are loaded from a local file when present, otherwise from the server with a
 * background download.
 */
package com.galsano.letchat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.CategoryData;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickersMenuSettings extends BaseActivity {

    private Typeface mRegular;
    UandMeDbHelper dbHelper;
    List<CategoryData> cList = new ArrayList<CategoryData>();

    private TextView tv_mystickers;
    private LinearLayout home;
    private LinearLayout sMenuLayout;
    private LinearLayout csMenulayout;
    private LinearLayout psMenuLayout;
    private ImageView stickers_menu;

    private ImageLoader imageLoader;
    private String rootpath;
    /**
     * Set when StickersCustomMenu reports changes, so the change is passed on to whoever started
     * this screen.
     */
    private boolean updateValue = false;

    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRegular = Util.getBold(this);
        dbHelper = UandMeApplication.getDBInstance(this);

        rootpath = MethodHelper.getRootPath(this);

        home = (LinearLayout) this.findViewById(R.id.home);
        sMenuLayout = (LinearLayout) this.findViewById(R.id.stickers_menu_layout);
        csMenulayout = (LinearLayout) this.findViewById(R.id.custom_menu_layout);
        psMenuLayout = (LinearLayout) this.findViewById(R.id.purchased_menu_layout);
        stickers_menu = (ImageView) this.findViewById(R.id.stickers_menu);

        imageLoader = UandMeApplication.getInstance().getImageLoader();

        tv_mystickers = (TextView) this.findViewById(R.id.tv_mystickers);
        tv_mystickers.setTypeface(mRegular);

        loadStickersMenuView();

        home.setOnClickListener(clickListener);
        csMenulayout.setOnClickListener(clickListener);
        psMenuLayout.setOnClickListener(clickListener);
        stickers_menu.setOnClickListener(clickListener);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; both launches of StickersCustomMenu use request code
        // 123 anyway.
        if (resultCode == 123) {
            updateValue = true;
            loadStickersMenuView();
        }
    }

    private void loadStickersMenuView() {

        cList = dbHelper.getAllCustomMenuCategories();
        // Existing rows are removed first so that a reload after onActivityResult does not
        // duplicate them.
        sMenuLayout.removeAllViews();
        for (int i = 0; i < cList.size(); i++) {
            LayoutInflater lif = LayoutInflater.from(this);
            View v = lif.inflate(R.layout.item_sticker_menu, null);
            final ImageView stickerImg = (ImageView) v.findViewById(R.id.sticker_iview);
            TextView sticker_title = (TextView) v.findViewById(R.id.sticker_name);
            sticker_title.setTypeface(mRegular);

            LinearLayout stickers = (LinearLayout) v.findViewById(R.id.stickers);
            final CheckBox checkBox = (CheckBox) v.findViewById(R.id.item_checkbox);
            ProgressBar progressBar2 = (ProgressBar) v.findViewById(R.id.progressBar1);

            TextView sticker_free_paid = (TextView) v.findViewById(R.id.sticker_free_paid);
            sticker_free_paid.setTypeface(mRegular);

            LinearLayout psmenu_layout = (LinearLayout) v.findViewById(R.id.psmenu_layout);

            TextView sticker_free_paid_mode = (TextView) v.findViewById(R.id.sticker_free_paid_mode);
            sticker_free_paid_mode.setTypeface(mRegular);

            progressBar2.setVisibility(View.GONE);
            // Unlike StickersCustomMenu, the default test here needs exactly "true" in lower case
            // and tolerates a null value. Default rows hide and disable the checkbox; others show
            // it checked when checkValue is "true" ignoring case.
            if (cList.get(i).getIsDefault() != null && cList.get(i).getIsDefault().equals("true")) {
                checkBox.setVisibility(View.GONE);
                checkBox.setClickable(false);
                checkBox.setEnabled(false);
            } else {
                checkBox.setVisibility(View.VISIBLE);
                if (cList.get(i).getCheckValue().equalsIgnoreCase("true")) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
            // the list index is kept in the row id for the click handler
            stickers.setId(i);
            sticker_title.setText(cList.get(i).getName());
            psmenu_layout.setVisibility(View.VISIBLE);
            sticker_free_paid.setVisibility(View.VISIBLE);
            sticker_free_paid_mode.setVisibility(View.GONE);
            // Each row shows the category's size info in sticker_free_paid while the mode label
            // stays hidden.
            sticker_free_paid.setText(cList.get(i).getStickerSizeInfo());

            final String path = cList.get(i).getLogoBase64();
            final String f1 = rootpath + "/" + path;
            File file = new File(f1);
            // Same logo strategy as StickersCustomMenu: Glide for a cached file, otherwise two
            // Volley requests plus a download to f1.
            if (file.exists()) {
                Glide.with(getApplicationContext()).load(file).placeholder(R.drawable.sticker_loading).into(stickerImg);
            } else {

                String imageUrl1 = UandMeApplication.server + path;
                if (imageUrl1 != null) {
                    imageLoader.get(imageUrl1, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response != null && response.getBitmap() != null) {
                                stickerImg.setImageBitmap(response.getBitmap());
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    imageLoader.get(imageUrl1, ImageLoader.getImageListener(stickerImg, R.drawable.sticker_loading,
                            R.drawable.sticker_loading));
                    downFile(imageUrl1, f1, this);
                }
            }

            // The handler reads the list index back from the row's view id and ignores default
            // categories. It uses the row's own captured checkbox as the source of truth, flips it
            // and writes the new value as "true" or "false" to the database.
            stickers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = v.getId();
                    if (cList.get(pos).getIsDefault() != null && cList.get(pos).getIsDefault().equals("true")) {
                        return;
                    }
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        dbHelper.updateCategoryByIDWithCheckValue(cList.get(pos).getId(), "false");
                    } else {
                        checkBox.setChecked(true);
                        dbHelper.updateCategoryByIDWithCheckValue(cList.get(pos).getId(), "true");
                    }
                }
            });
            sMenuLayout.addView(v);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.home: {
                    // Result 123 is returned only if a reload happened, mirroring how
                    // StickersCustomMenu reports to this activity.
                    if (updateValue) {
                        setResult(123);
                        finish();
                    } else {
                        finish();
                    }
                }
                break;
                case R.id.stickers_menu: {
                    // This and the custom menu entry open the same activity with request code 123,
                    // so both lead to the onActivityResult reload.
                    startActivityForResult(new Intent(StickersMenuSettings.this, StickersCustomMenu.class), 123);
                }
                break;
                case R.id.custom_menu_layout: {
                    startActivityForResult(new Intent(StickersMenuSettings.this, StickersCustomMenu.class), 123);
                }
                break;
                case R.id.purchased_menu_layout: {
                    // Started without a result, so changes made there do not trigger a reload
                    // here.
                    startActivity(new Intent(StickersMenuSettings.this, StickersPurchasedMenu.class));
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.stickers_menu_settings;
    }

    /**
     * View fields are nulled after destruction; any use of them after onDestroy would throw.
     */
    protected void onDestroy() {
        super.onDestroy();
        home = null;
        sMenuLayout = null;
        csMenulayout = null;
        psMenuLayout = null;
        stickers_menu = null;
    }

    /**
     * Same background download as in StickersCustomMenu: the file is written to f1 off the UI
     * thread and failures are only printed.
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
