/*
 * Shows the device's images in a three-column grid and returns the tapped image's path to the
 * caller as the "path" extra with RESULT_OK. onCreate wires the views, then posts getData to a
 * main-thread handler so the query runs after onCreate returns. getData queries MediaStore for
 * external images newest-first, drops profile-picture and gif-folder paths, prepends a placeholder
 * entry and hands the shared photos list to the inner adapter. The adapter binds each entry's
 * thumbnail through loadImage, shows a selection badge, and on tap sets the result and finishes.
 */
package com.galsano.letchat.qrcode;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galsano.letchat.R;
import com.galsano.letchat.model.ImageData;
import com.galsano.letchat.utils.ItemDecorationAlbumColumns;

import java.io.File;
import java.util.ArrayList;

public class QrGalleryActivity extends AppCompatActivity implements View.OnClickListener {
    public static Typeface mRegular;
    PhotoGalleryAdpater adapter;
    /**
     * Backing list shared with the adapter; index 0 is a placeholder whose path is "folder", and
     * query results follow it in newest-first order.
     */
    ArrayList<ImageData> photos = new ArrayList<>();
    private int count;
    RecyclerView imageGrid;
    private Context mContext;
    private AnimatorSet mCurrentAnimator;
    private int mShortAnimationDuration;
    private Toolbar toolbar;

    private TextView titleTv;

    private LinearLayout ll_home, ll_header;
    private boolean minimizeScreen = true;
    private String chattype, contactnum, contactName;
    ArrayList<ImageData> list = new ArrayList<ImageData>();
    ArrayList<ImageData> notifyList = new ArrayList<ImageData>();
    private String bucket;
    /**
     * Set by getData to the path at index 1, the newest queried image, when at least one image
     * passed the filters.
     */
    private String firstPic;
    private String searchParams;
    private boolean isZoom = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photogallery);
        mContext = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        imageGrid = (RecyclerView) findViewById(R.id.photogallery_gridview);
        ll_header = (LinearLayout) findViewById(R.id.ll_header);
        ll_header.setVisibility(View.VISIBLE);
        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The three columns here must match the column count passed to the spacing decoration
        // below, or spacing is computed for the wrong layout.
        GridLayoutManager layoutInflater = new GridLayoutManager(mContext, 3);
        imageGrid.setLayoutManager(layoutInflater);
        imageGrid.setHasFixedSize(false);
        imageGrid.addItemDecoration(new ItemDecorationAlbumColumns(getResources().getDimensionPixelSize(R.dimen.photos_list_spacing), 3));
        Runnable loadData = new Runnable() {
            @Override
            public void run() {
                getData();
            }
        };
        // Handler() binds to the looper of the thread calling onCreate, the main thread, so
        // getData runs there after onCreate returns and its query blocks that thread while it
        // runs.
        final Handler loadData_handler = new Handler();
        loadData_handler.post(loadData);

    }

    @SuppressLint("NewApi")
    private void getData() {
        try {
            // Placeholder is given the same unselected state (false, -1) as every queried image.
            ImageData data = new ImageData();
            data.setPath("folder");
            data.setSelected(false);
            data.setSelectedpos(-1);
            photos.add(data);
            // The % on both sides makes LIKE match LetChat/profilepics/ anywhere in the stored
            // file path, so those images are excluded by the query itself.
            searchParams = MediaStore.Images.Media.DATA + " NOT LIKE '%LetChat/profilepics/%' ";
            // A null projection returns all columns; sorting by DATE_MODIFIED desc puts the newest
            // image first, right after the placeholder.
            CursorLoader cursorLoader = new CursorLoader(mContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, searchParams, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            Cursor cursor = cursorLoader.loadInBackground();
            if (cursor != null) {
                try {
                while (cursor.moveToNext()) {
                    ImageData p = new ImageData();
                    int music_id_column_index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int Id = cursor.getInt(music_id_column_index);
                    // DATA holds the file path, used both for the gif-folder filter below and for
                    // loading the thumbnail.
                    int music_column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String name = cursor.getString(music_column_index);
                    // skip the app's own gif folders
                    if (name != null && !name.contains("/LetChat/gifimages") && !name.contains("/LetChat/Media/Gif")) {
                        p.setPath(name);
                        p.setSelected(false);
                        p.setSelectedpos(-1);
                        photos.add(p);
                    }
                }
                } finally {
                    // Closing in finally releases the cursor even when reading a row throws.
                    cursor.close();
                }
            }

            // Because the placeholder was added first, this branch is taken even when the query
            // returns no rows, so the grid still gets an adapter.
            if (photos != null && photos.size() > 0) {

                if (photos.size() > 1 && photos.get(1) != null) {
                    firstPic = photos.get(1).getPath();
                }
                adapter = new PhotoGalleryAdpater(mContext, photos);
                imageGrid.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * A null or empty path leaves the ImageView as it is; otherwise Glide decodes the file scaled
     * to 200x200, center-cropped, cached on disk, and shows image_error when loading fails.
     */
    private void loadImage(String path, ImageView imageView) {
        if (path != null && !TextUtils.isEmpty(path)) {
            Glide.with(mContext).load(new File(path)).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(200, 200)
                    .centerCrop().error(R.drawable.image_error).into(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Holds the list passed in, the activity's photos, rather than its own field initializer.
     */
    public class PhotoGalleryAdpater extends RecyclerView.Adapter<PhotoGalleryAdpater.ViewHolder> {
        ArrayList<ImageData> photos = new ArrayList<ImageData>();
        Context context;

        public PhotoGalleryAdpater(Context context, ArrayList<ImageData> photos) {
            this.context = context;
            this.photos = photos;
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Both are hidden first because the holder may be recycled from another position; pic
            // is shown again only for non-null entries, while frame_folder stays hidden.
            holder.frame_folder.setVisibility(View.GONE);
            holder.pic.setVisibility(View.GONE);

            final ImageData imageData = photos.get(position);
            if (imageData != null) {
                // A selected entry shows its selectedpos as a badge, e.g. selectedpos 2 displays
                // "2"; getData marks every entry unselected, so no badge appears from it.
                if (imageData.isSelected()) {
                    holder.count.setVisibility(View.VISIBLE);
                    holder.frame.setVisibility(View.VISIBLE);
                    holder.count.setText("" + imageData.getSelectedpos());
                } else {
                    holder.count.setVisibility(View.GONE);
                    holder.frame.setVisibility(View.GONE);
                }

                holder.pic.setVisibility(View.VISIBLE);
                loadImage(imageData.getPath(), holder.pic);
            }

            // The listener captures the position at bind time and returns that entry's path.
            holder.frame_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    final ImageData p = photos.get(position);
                    Intent in = new Intent();
                    in.putExtra("path", p.getPath());
                    // The result is set before finish so the calling activity receives the path
                    // with RESULT_OK.
                    setResult(RESULT_OK, in);
                    finish();

                }
            });

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
            // Inflating with a null parent means the item root's layout params are not resolved
            // against the RecyclerView.
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photoitem, null);
            ViewHolder holder = new ViewHolder(convertView);
            return holder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_folder, pic;
            TextView count;
            LinearLayout frame;
            FrameLayout frame_parent;
            FrameLayout frame_folder;

            /**
             * imageView1 is the thumbnail, imageView2 the folder icon, textView1 the selection
             * badge and frame its container.
             */
            public ViewHolder(View view) {
                super(view);
                iv_folder = (ImageView) view.findViewById(R.id.imageView2);
                pic = (ImageView) view.findViewById(R.id.imageView1);
                frame = (LinearLayout) view.findViewById(R.id.frame);
                count = (TextView) view.findViewById(R.id.textView1);
                frame_parent = (FrameLayout) view.findViewById(R.id.frame_parent);
                frame_folder = (FrameLayout) view.findViewById(R.id.frame_folder);

            }

        }
    }

}
