package com.galsano.letchat;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.galsano.letchat.adapter.NoStickersGridViewAdapter;
import com.galsano.letchat.adapter.StickersGridViewAdapter;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.CategoryData;
import com.galsano.letchat.model.CustomModelGetStickerPosition;
import com.galsano.letchat.model.StickerData;
import com.galsano.letchat.services.PostStatusReceiver;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyWallPostActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener, CustomModelGetStickerPosition.OnCustomStateStickerPositionListener, Constants, SharedKeys, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener, StatusReceiver.Receiver, PostStatusReceiver.PostReceiver {


    private static UandMeDbHelper dbHelper;
    ProgressBar sticker_progressBar;
    StickersGridViewAdapter sticketsAdapter;
    GridView stickers_pager;
    private static Context mContext;
    private ImageLoader imageLoader;
    private LinearLayout stickers_tab, layout;
    private int selectedTabPosition = -1;
    List<CategoryData> sortedList = new ArrayList<>();
    /**
     * Static and shared: every refresh clears and refills this same instance, and each adapter is
     * built on it, so the grid always shows the last tab loaded.
     */
    public static List<StickerData> sticketsList = new ArrayList<StickerData>();
    List<CategoryData> cList = new ArrayList<>();

    /**
     * Rebuilds the sticker tab strip: child 0 is the recent-stickers tab and category i sits at
     * child i + 1. It then selects the recent tab if anything was sent, otherwise the first
     * category, and fills the grid to match.
     */
    private void getStickersFromDB() {
        cList.clear();
        cList = dbHelper.getAllNormalCategories();
        sortedList.clear();
        // Order the categories by the stored sticker category ids
        ArrayList<String> cidData = dbHelper.getStickerCategoryIDs();
        for (int j = 0; j < cidData.size(); j++) {
            String cid = cidData.get(j);
            for (int ij = 0; ij < cList.size(); ij++) {
                // Ids are compared as strings, so the order follows getStickerCategoryIDs. A
                // category with no stored id is dropped, and a repeated id adds that category
                // twice.
                if (cid.equals(cList.get(ij).getId() + "")) {
                    sortedList.add(cList.get(ij));
                }
            }
        }
        String rootpath = MethodHelper.getRootPath(mContext);
        stickers_tab.removeAllViews();
        // First tab: recently sent stickers
        LayoutInflater lif1 = LayoutInflater.from(this);
        View v1 = lif1.inflate(R.layout.tab_item, null);
        LinearLayout tab_layout1 = (LinearLayout) v1.findViewById(R.id.tab_layout);
        tab_layout1.setId(0);
        final View img1 = v1.findViewById(R.id.sticker_img_tab);
        ImageView img2 = (ImageView) v1.findViewById(R.id.recented_imgs);
        img2.setBackgroundResource(R.drawable.timeline_new);
        LinearLayout ll_sticker = (LinearLayout) v1.findViewById(R.id.ll_sticker);
        ll_sticker.setVisibility(View.VISIBLE);
        img2.setVisibility(View.VISIBLE);
        img2.setId(0);
        img1.setVisibility(View.GONE);
        Glide
                .with(getApplicationContext())
                .load(R.drawable.timeline_new)
                .placeholder(R.drawable.default_sticker)
                .into(img2);
        stickers_tab.addView(v1);
        sticker_progressBar.setVisibility(View.GONE);
        sticketsList.clear();
        sticketsList.addAll(dbHelper.getAllSentStickers());
        boolean isTabLoaded = false;
        if (sticketsList != null && sticketsList.size() > 0) {
            tab_layout1.setBackgroundColor(getResources().getColor(R.color.tab_sticker_select_color));
            // -1 marks the recent tab as selected; any other value is an index into sortedList
            // whose view is child selectedTabPosition + 1.
            selectedTabPosition = -1;
            isTabLoaded = true;
            stickers_tab.invalidate();
            sticketsAdapter = new StickersGridViewAdapter(mContext, sticketsList);
            stickers_pager.setNumColumns(4);
            stickers_pager.setAdapter(sticketsAdapter);
        }

        img2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Child 0 is the recent tab.
                int pos = 0;
                sticketsList.clear();
                sticketsList.addAll(dbHelper.getAllSentStickers());
                if (sticketsList != null && sticketsList.size() > 0) {
                    // With 3 categories there are 4 children (0 to 3). This loop clears children 0
                    // to 2 and the next line clears child 3, so every tab starts unselected.
                    for (int j = 0; j < sortedList.size(); j++) {
                        stickers_tab.getChildAt(j).setBackgroundColor(getResources().getColor(R.color.tab_sticker_unselect_color));
                    }
                    stickers_tab.getChildAt(sortedList.size()).setBackgroundColor(getResources().getColor(R.color.tab_sticker_unselect_color));
                    selectedTabPosition = -1;
                    stickers_tab.getChildAt(pos).setBackgroundColor(getResources().getColor(R.color.tab_sticker_select_color));
                    sticketsAdapter = new StickersGridViewAdapter(mContext, sticketsList);
                    stickers_pager.setNumColumns(4);
                    stickers_pager.setAdapter(sticketsAdapter);

                } else {
                    for (int j = 0; j < sortedList.size(); j++) {
                        stickers_tab.getChildAt(j).setBackgroundColor(getResources().getColor(R.color.tab_sticker_unselect_color));
                    }
                    stickers_tab.getChildAt(sortedList.size()).setBackgroundColor(getResources().getColor(R.color.tab_sticker_unselect_color));
                    selectedTabPosition = -1;
                    stickers_tab.getChildAt(pos).setBackgroundColor(getResources().getColor(R.color.tab_sticker_select_color));
                    NoStickersGridViewAdapter nosticketsAdapter = new NoStickersGridViewAdapter(mContext, sticketsList);
                    // The empty state uses its own adapter in a single column instead of the
                    // 4-column sticker grid.
                    stickers_pager.setNumColumns(1);
                    stickers_pager.setAdapter(nosticketsAdapter);

                }

            }
        });


        for (int i = 0; i < sortedList.size(); i++) {
            LayoutInflater lif = LayoutInflater.from(this);
            View v = lif.inflate(R.layout.tab_item, null);
            LinearLayout tab_layout = (LinearLayout) v.findViewById(R.id.tab_layout);
            // The ids hold the category index i, not the child index. The click handler reads it
            // back as pos and adds one to reach the view.
            tab_layout.setId(i);
            final ImageView img = (ImageView) v.findViewById(R.id.sticker_img_tab);
            img.setId(i);
            String path = sortedList.get(i).getLogoBase64();
            String imageUrl1 = UandMeApplication.server + path;
            // The logo path is used both relative to the local root and appended to the server
            // address. For a path "a.png" that gives rootpath + "/a.png" and server + "a.png".
            String f1 = rootpath + "/" + path;
            File file = new File(f1);
            // Use the local tab logo if present, otherwise load it from the server
            if (file.exists()) {
                Glide.with(mContext.getApplicationContext())
                        .load(file)
                        .placeholder(R.drawable.sticker_loading)
                        .into(img);
            } else if (imageUrl1 != null) {
                imageLoader.get(imageUrl1, new ImageLoader.ImageListener() {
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
                imageLoader.get(imageUrl1, ImageLoader.getImageListener(img, R.drawable.sticker_loading, R.drawable.sticker_loading));


            }
            // Without sent stickers, the first category tab is selected
            if (sortedList.size() > 0 && !isTabLoaded) {
                if (sortedList.get(0).getId() != -1) {
                    if (i == 0) {
                        sticketsList.clear();
                        sticketsList.addAll(dbHelper.getAllStickers_ChatScreen(sortedList.get(0).getId()));
                        tab_layout.setBackgroundColor(getResources().getColor(R.color.tab_sticker_select_color));
                        selectedTabPosition = 0;
                        stickers_tab.invalidate();
                        sticketsAdapter = new StickersGridViewAdapter(mContext, sticketsList);
                        stickers_pager.setNumColumns(4);
                        stickers_pager.setAdapter(sticketsAdapter);
                    }
                }
            }
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View vi) {
                    int pos = vi.getId();

                    sticketsList.clear();
                    // pos comes from the view id set at creation, so it indexes sortedList
                    // directly.
                    sticketsList.addAll(dbHelper.getAllStickers_ChatScreen(sortedList.get(pos).getId()));
                    stickers_tab.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.tab_sticker_unselect_color));
                    // Category tabs sit after the recent tab, hence the offset of one
                    for (int j = 0; j < sortedList.size(); j++) {
                        // With selectedTabPosition at -1 this never matches; the recent tab was
                        // already cleared on the line above.
                        if (selectedTabPosition == j) {
                            stickers_tab.getChildAt(selectedTabPosition + 1).setBackgroundColor(getResources().getColor(R.color.tab_sticker_unselect_color));
                        }
                        if (pos == j) {
                            stickers_tab.getChildAt(pos + 1).setBackgroundColor(getResources().getColor(R.color.tab_sticker_select_color));
                        }
                    }

                    // Stored as a sortedList index so the next click can clear child
                    // selectedTabPosition + 1.
                    selectedTabPosition = pos;
                    sticketsAdapter = new StickersGridViewAdapter(mContext, sticketsList);
                    stickers_pager.setNumColumns(4);
                    stickers_pager.setAdapter(sticketsAdapter);

                }
            });
            stickers_tab.addView(v);
            sticker_progressBar.setVisibility(View.GONE);
        }
    }


}
