/*
 * Shows the device's images from MediaStore in a three-column grid whose first tile is a folder
 * tile that opens GalleryTabs for a result. Tapping any other tile toggles its selection, up to
 * 15, and numbers the selections in tap order. After every toggle the selected list goes to the
 * host through GalleryCallback. The photos list, the list of selected items and count are shared
 * state, kept in step by the adapter's clicks, the "notifyadapter" broadcast receiver and
 * onActivityResult. A long press zooms the tile into the expanded image view held in
 * ChatScreenActivity's static fields, over a blurred snapshot of its main layout.
 */
package com.galsano.letchat.attachments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.model.ImageData;
import com.galsano.letchat.utils.BlurBuilder;
import com.galsano.letchat.utils.GalleryCallback;
import com.galsano.letchat.utils.ItemDecorationAlbumColumns;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.util.ArrayList;

import static com.galsano.letchat.ChatScreenActivity.expandedImageView;
import static com.galsano.letchat.ChatScreenActivity.frame_expand;
import static com.galsano.letchat.ChatScreenActivity.iv_blur_image;
import static com.galsano.letchat.ChatScreenActivity.main_coordinate;

/**
 * Fragment whose grid state lives in fields shared by the adapter, the receiver and the result
 * handler; the callback is set in onAttach, and the grid data is loaded by a runnable posted from
 * onCreateView.
 */
public class TotalGalleryActivity extends Fragment implements View.OnClickListener {
    /**
     * Master list for the grid: index 0 is the folder placeholder and the rest are image paths,
     * newest first. The adapter holds this same list object, so changes here appear after a
     * notify, and grid positions are indexes into it.
     */
    ArrayList<ImageData> photos = new ArrayList<ImageData>();
    private Toolbar toolbar;
    public static Typeface mRegular;
    private TextView titleTv;
    /**
     * Number of selected images, which is also the badge number given to the next selection; the
     * click handler caps it at 15.
     */
    private int count;
    private boolean minimizeScreen = true;
    /**
     * Selected ImageData objects in tap order; this is the list sent to the host after each
     * toggle.
     */
    ArrayList<ImageData> list = new ArrayList<ImageData>();
    /**
     * Holds the last list received under the "list" extra of the broadcast.
     */
    ArrayList<ImageData> notifyList = new ArrayList<ImageData>();
    PhotoGalleryAdpater adapter;
    RecyclerView imageGrid;
    private String contactnum, contactName, chattype;
    private GalleryCallback galleryCallback;
    private boolean isZoom = false;
    /**
     * Zoom or collapse animation that is running, or null when none is; each new animation cancels
     * it first.
     */
    private AnimatorSet mCurrentAnimator;
    private int mShortAnimationDuration;
    /**
     * firstPic holds the path of the newest image, shown as the folder tile's thumbnail.
     */
    private String searchParams, firstPic, bucket;
    private View rootview;


    /**
     * If the host context does not implement GalleryCallback, the ClassCastException is caught and
     * printed and galleryCallback stays null; every later send checks for null and is then
     * skipped.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            galleryCallback = (GalleryCallback) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.activity_photogallery, container, false);
        mRegular = Util.getBold(getActivity());
        toolbar = (Toolbar) rootview.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        imageGrid = (RecyclerView) rootview.findViewById(R.id.photogallery_gridview);
        // Three columns; the decoration below is also given a span count of 3, so both must change
        // together.
        GridLayoutManager layoutInflater = new GridLayoutManager(getActivity(), 3);
        imageGrid.setLayoutManager(layoutInflater);
        imageGrid.setHasFixedSize(false);
        // These three values are only forwarded to GalleryTabs when the folder tile is tapped;
        // without arguments they stay null and are passed on as null.
        Bundle extras = getArguments();
        if (extras != null) {
            contactnum = extras.getString("contactnum");
            contactName = extras.getString("contactName");
            chattype = extras.getString("chatType");
        }
        Resources r = getResources();
        int px = r.getDimensionPixelSize(R.dimen.photos_list_spacing);
        imageGrid.addItemDecoration(new ItemDecorationAlbumColumns(px, 3));
        // getData runs through a Handler created on the thread calling onCreateView, so the query
        // runs on that same thread, but only after this method has returned the view.
        Runnable loadData = new Runnable() {
            @Override
            public void run() {
                getData();
            }
        };
        Handler loadData_handler = new Handler();
        loadData_handler.post(loadData);
        // The platform short animation time sets the duration of every zoom and collapse animation
        // in this class.
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Registered on the application instance with the "notifyadapter" action and unregistered
        // in onDestroy; it can therefore run while the adapter is still null, which is why most
        // branches check for null.
        UandMeApplication.mInstance.registerReceiver(notifyadapter, new IntentFilter("notifyadapter"));
        return rootview;
    }

    /**
     * Handles two kinds of broadcast. A "list" extra puts unselected copies back into their grid
     * slots. A "parcel" extra rebuilds every selection from the list it carries. An exception
     * anywhere is caught at the end, so any updates made before it are kept.
     */
    BroadcastReceiver notifyadapter = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.hasExtra("list")) {
                    // Each item carries its own grid index in selectedItempos, set when it was
                    // tapped, and it replaces the grid element at that index. An index outside
                    // photos throws, and the rest of the loop is skipped.
                    notifyList = intent.getParcelableArrayListExtra("list");
                    for (int i = 0; i < notifyList.size(); i++) {
                        ImageData data = notifyList.get(i);
                        data.setSelected(false);
                        photos.set(data.getSelectedItempos(), data);
                    }
                    // After a "list" broadcast, selection state is reset as if nothing were
                    // selected.
                    count = 0;
                    list.clear();
                    adapter.notifyDataSetChanged();
                } else if (intent != null && intent.hasExtra("parcel")) {
                    ArrayList<ImageData> selectedImagess = intent.getParcelableArrayListExtra("parcel");
                    // The last element of the parcel list is skipped here and when sending on. For
                    // example, 4 elements restore 3 selections, count becomes 3, and the next tap
                    // is numbered 4.
                    if (selectedImagess != null && selectedImagess.size() > 0 && photos != null && photos.size() > 0) {
                        count = selectedImagess.size() - 1;
                        // All selection flags are cleared first, so grid items that are missing
                        // from the parcel end up unselected.
                        for (ImageData data : photos) {
                            if (data != null) {
                                data.setSelected(false);
                                data.setSelectedpos(-1);
                            }
                        }

                        for (int j = 0; j < selectedImagess.size() - 1; j++) {
                            ImageData data = selectedImagess.get(j);
                            // Matching uses ImageData.equals, so an item is found only if equals
                            // treats the parceled copy as equal to the grid's own object.
                            if (data != null && photos.contains(data)) {

                                // The grid's own object is updated in place rather than replaced,
                                // so its other fields and its position stay as they are.
                                int pos = photos.indexOf(data);
                                ImageData imageData = photos.get(pos);
                                if (imageData != null) {
                                    imageData.setSelectedpos(data.getSelectedpos());
                                    imageData.setSelected(true);
                                    imageData.setCaption(data.getCaption());
                                    imageData.setCropped(data.isCropped());
                                    String cropImagePath = data.getCropImagePath();
                                    // An empty crop path is stored as null and an empty path as
                                    // "", and loadImage makes no request for "".
                                    if (cropImagePath != null && (!TextUtils.isEmpty(cropImagePath))) {
                                        imageData.setCropImagePath(cropImagePath);
                                    } else {
                                        imageData.setCropImagePath(null);
                                    }
                                    String path = data.getPath();
                                    if (path != null && (!TextUtils.isEmpty(path))) {
                                        imageData.setPath(path);
                                    } else {
                                        imageData.setPath("");
                                    }
                                }
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (galleryCallback != null) {
                            // Works on a copy so that removing the trailing element does not
                            // change the list taken from the intent.
                            ArrayList<ImageData> finalImagess = new ArrayList<>();
                            finalImagess.addAll(selectedImagess);
                            finalImagess.remove(finalImagess.size() - 1);
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("parcel", finalImagess);
                            bundle.putInt("size", finalImagess.size());
                            galleryCallback.sentData(bundle, null);
                        }
                    } else {
                        // Reached when the parcel list is null or empty, or the grid has no items;
                        // all selections are cleared and count restarts at 0.
                        count = 0;
                        for (ImageData data : photos) {
                            if (data != null) {
                                data.setSelected(false);
                                data.setSelectedpos(-1);
                            }
                        }
                        list.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        minimizeScreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UandMeApplication.mInstance.unregisterReceiver(notifyadapter);
    }

    /**
     * Appends the folder placeholder and then every matching image to photos, newest modified
     * first. It then sets firstPic and creates the adapter. photos is appended to, never cleared,
     * on each call.
     */
    @SuppressLint("NewApi")
    private void getData() {
        try {
            // First entry is the folder tile that opens the full gallery
            ImageData data = new ImageData();
            // The "folder" path marks the placeholder, but binding and clicks detect it by
            // position 0, not by this path.
            data.setPath("folder");
            data.setSelected(false);
            data.setSelectedpos(-1);
            photos.add(data);
            // SQL LIKE with % wildcards on both sides, so any file path containing that folder
            // segment is excluded from the query.
            searchParams = MediaStore.Images.Media.DATA + " NOT LIKE '%LetChat/profilepics/%' ";
            // A null projection returns all columns; the sort puts the most recently modified
            // images first.
            CursorLoader cursorLoader = new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, searchParams, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
            // loadInBackground is called directly here, so the query runs synchronously on the
            // calling thread.
            Cursor cursor = cursorLoader.loadInBackground();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ImageData p = new ImageData();
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    int music_column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String name = cursor.getString(music_column_index);
                    // Rows with a null path or inside the two gif folders get no slot, so grid
                    // positions count only the kept images plus the placeholder.
                    if (name != null && !name.contains("/LetChat/gifimages") && (!name.contains("/LetChat/Media/Gif"))) {
                        p.setPath(name);
                        p.setSelected(false);
                        p.setSelectedpos(-1);
                        photos.add(p);
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            // photos always holds at least the placeholder at this point; with no images the grid
            // shows only the folder tile, and firstPic stays null.
            if (photos != null && photos.size() > 0) {
                // Index 1 is the newest image, because index 0 is the placeholder.
                if (photos.size() > 1 && photos.get(1) != null) {
                    firstPic = photos.get(1).getPath();
                }
                adapter = new PhotoGalleryAdpater(getActivity(), photos);
                imageGrid.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Glide decodes the file at 200x200, center-cropped, caches it on disk and shows image_error
     * on failure; with a null or empty path no request is made, and the view keeps whatever
     * drawable it had.
     */
    private void loadImage(String path, ImageView imageView) {
        if (path != null && !TextUtils.isEmpty(path)) {
            Glide.with(getActivity()).load(new File(path))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(200, 200)
                    .centerCrop()
                    .error(R.drawable.image_error)
                    .into(imageView);
        }
    }

    /**
     * Binds photos to tiles. Its click handlers change the fragment's count and list and then
     * notify the whole grid.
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

        /**
         * Both image parts are hidden first because holders are reused, and a tile must not keep
         * the previous item's visibility.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.frame_folder.setVisibility(View.GONE);
            holder.pic.setVisibility(View.GONE);
            final ImageData imageData = photos.get(position);
            if (imageData != null) {
                if (imageData.isSelected()) {
                    holder.count.setVisibility(View.VISIBLE);
                    holder.frame.setVisibility(View.VISIBLE);
                    // Concatenating with "" turns the number into text; passing the int itself to
                    // setText would treat it as a string resource id.
                    holder.count.setText("" + imageData.getSelectedpos());
                } else {
                    holder.count.setVisibility(View.GONE);
                    holder.frame.setVisibility(View.GONE);
                }
                // Tile 0 shows the folder frame with the newest image; when there is no image it
                // falls back to showing the plain pic view.
                if (position == 0) {
                    holder.frame_folder.setVisibility(View.VISIBLE);
                    if (firstPic != null && (!TextUtils.isEmpty(firstPic))) {
                        loadImage(firstPic, holder.iv_folder);
                    } else {
                        holder.pic.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.pic.setVisibility(View.VISIBLE);
                    loadImage(imageData.getPath(), holder.pic);
                }
            }
            // New listeners are set on every bind and capture this position; positions stay valid
            // because photos is only changed in place.
            holder.frame_parent.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {

                    // Started from the fragment with request code 0, so the result comes back to
                    // onActivityResult, which handles only code 0.
                    if (position == 0) {
                        Intent intentObj = new Intent(getActivity(), GalleryTabs.class);
                        intentObj.putExtra("contactnum", contactnum);
                        intentObj.putExtra("contactName", contactName);
                        intentObj.putExtra("chatType", chattype);
                        startActivityForResult(intentObj, 0);
                    } else {
                        ImageData p = photos.get(position);
                        // Deselecting renumbers every later selection down by one. For example,
                        // with A=1, B=2 and C=3, removing B makes C=2 and leaves count at 2, so
                        // the next pick is 3.
                        if (p.isSelected()) {
                            count = count - 1;
                            for (int i = 0; i < photos.size(); i++) {
                                ImageData ps = photos.get(i);
                                if (ps.isSelected()) {
                                    if (ps.getSelectedpos() > p.getSelectedpos()) {
                                        ps.setSelectedpos(ps.getSelectedpos() - 1);
                                    }
                                }
                            }
                            p.setSelected(false);
                            // Storing the grid position lets the "list" broadcast put this item
                            // back in the same slot.
                            p.setSelectedItempos(position);
                            // imageData and p are the same object when bound, so this removes the
                            // tapped item from the selected list.
                            list.remove(imageData);
                            if (count == 0) {

                            }
                        } else {
                            // Allows at most 15 selections: at count 15 a tap shows a toast from a
                            // string resource and changes nothing.
                            if (count < 15) {
                                count = count + 1;
                                p.setSelectedpos(count);
                                p.setSelected(true);
                                p.setSelectedItempos(position);
                                list.add(imageData);
                            } else {
                                Util.showToast(getActivity(), Util.getStringResourceByName(getActivity(), R.string.maxlimit15));
                            }
                        }
                        // A full refresh is needed because renumbering can change the badges on
                        // many tiles.
                        adapter.notifyDataSetChanged();
                        if (galleryCallback != null) {
                            Bundle bundle = new Bundle();
                            // Sent after every toggle, even when the list is empty; the "images"
                            // key marks these sends, and the receiver and result paths never add
                            // it.
                            bundle.putParcelableArrayList("parcel", list);
                            bundle.putInt("size", list.size());
                            bundle.putString("images", "images");
                            galleryCallback.sentData(bundle, null);
                        }
                    }

                }
            });
            // A long press on an image tile sets a blurred snapshot of main_coordinate as the
            // overlay background and zooms the tile; returning true consumes the press, so no
            // click follows.
            holder.frame_parent.setOnLongClickListener(new View.OnLongClickListener() {
                @SuppressLint("NewApi")
                @Override
                public boolean onLongClick(View v) {

                    if (position > 0) {
                        // A width of 0 means main_coordinate has not been laid out yet, so the
                        // blur waits for a layout pass.
                        if (main_coordinate.getWidth() > 0) {
                            Bitmap image = BlurBuilder.blur(main_coordinate);
                            iv_blur_image.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), image));
                        } else {
                            ViewTreeObserver vto = main_coordinate.getViewTreeObserver();
                            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onGlobalLayout() {
                                    Bitmap image = BlurBuilder.blur(main_coordinate);
                                    iv_blur_image.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), image));
                                }
                            });
                        }
                        zoomImageFromThumb(holder.frame_parent, imageData.getPath());
                        return true;
                    }
                    // Returning false for the folder tile leaves the press unhandled.
                    return false;
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent, the root layout_ attributes in the item layout are not applied,
            // and the layout manager's default layout params are used.
            View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_photoitem, null);
            return new ViewHolder(convertView);
        }

        /**
         * Caches the tile's views: the folder frame and its image, the photo, and the badge frame
         * with its count text.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_folder, pic;
            TextView count;
            LinearLayout frame;
            FrameLayout frame_parent, frame_folder;

            public ViewHolder(View view) {
                super(view);
                iv_folder = view.findViewById(R.id.imageView2);
                pic = view.findViewById(R.id.imageView1);
                frame = view.findViewById(R.id.frame);
                count = view.findViewById(R.id.textView1);
                frame_parent = view.findViewById(R.id.frame_parent);
                frame_folder = view.findViewById(R.id.frame_folder);
            }
        }

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Handles results from GalleryTabs under request code 0. RESULT_OK forwards the returned
     * extras to the host. Result code 111 rebuilds selections the same way the "parcel" broadcast
     * does, without sending anything.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For any of the "parcel", "video" or "path" extras, the bundle passed to the host gets a
        // "gallery" key added, which marks it as coming from the full gallery.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (data.hasExtra("parcel")) {
                    if (galleryCallback != null) {
                        Intent in = new Intent();
                        in.putExtras(bundle);
                        bundle.putString("gallery", "gallery");
                        galleryCallback.sentData(bundle, null);
                    }
                } else if (data.hasExtra("video")) {
                    if (galleryCallback != null) {
                        Intent in = new Intent();
                        bundle.putString("gallery", "gallery");
                        in.putExtras(bundle);
                        galleryCallback.sentData(bundle, null);
                    }
                } else if (data.hasExtra("path")) {
                    if (galleryCallback != null) {
                        Intent in = new Intent();
                        bundle.putString("gallery", "gallery");
                        in.putExtras(bundle);
                        galleryCallback.sentData(bundle, null);
                    }
                }
            }
        } else if (requestCode == 0 && resultCode == 111) {
            // A null data intent or null extras throws here, and the catch block absorbs it.
            try {
                Bundle bundle = data.getExtras();
                if (bundle.containsKey("parcel")) {
                    ArrayList<ImageData> selectedImagess = bundle.getParcelableArrayList("parcel");
                    if (selectedImagess != null && selectedImagess.size() > 0 && photos != null && photos.size() > 0) {
                        // The last element is skipped just as in the broadcast handler: n elements
                        // restore n-1 selections and set count to n-1.
                        count = selectedImagess.size() - 1;
                        for (ImageData data2 : photos) {
                            if (data2 != null) {
                                data2.setSelected(false);
                                data2.setSelectedpos(-1);
                            }
                        }
                        for (int j = 0; j < selectedImagess.size() - 1; j++) {
                            ImageData data2 = selectedImagess.get(j);
                            if (data2 != null && photos.contains(data2)) {
                                int pos = photos.indexOf(data2);
                                ImageData imageData = photos.get(pos);
                                if (imageData != null) {
                                    imageData.setSelectedpos(data2.getSelectedpos());
                                    imageData.setSelected(true);
                                    imageData.setCaption(data2.getCaption());
                                    imageData.setCropped(data2.isCropped());
                                    String cropImagePath = data2.getCropImagePath();
                                    if (cropImagePath != null && (!TextUtils.isEmpty(cropImagePath))) {
                                        imageData.setCropImagePath(cropImagePath);
                                    } else {
                                        imageData.setCropImagePath(null);
                                    }
                                    String path = data2.getPath();
                                    if (path != null && (!TextUtils.isEmpty(path))) {
                                        imageData.setPath(path);
                                    } else {
                                        imageData.setPath("");
                                    }
                                }
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            new Intent();
        }
    }

    /**
     * Expands the tile into expandedImageView. Both rectangles are first put in main_coordinate's
     * coordinates, then the start rectangle is widened to the final aspect ratio, so one uniform
     * scale maps one onto the other without distortion.
     */
    private void zoomImageFromThumb(final View thumbView, String imageResId) {
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }
        // Glide loads the image asynchronously, so the animation can start before the picture
        // appears.
        Glide.with(getActivity()).load(imageResId).into(expandedImageView);
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();
        thumbView.getGlobalVisibleRect(startBounds);
        // globalOffset receives main_coordinate's position on screen; subtracting it below makes
        // both rectangles relative to its top-left corner.
        main_coordinate.getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        final float startScaleFinal;
        // The start rectangle is stretched on its short side. For example, final 1080x1920 (ratio
        // 0.5625) and a 360x360 tile (ratio 1) take the else branch: scale=360/1080≈0.333,
        // startHeight=640, deltaHeight=140, so top goes down by 140 and bottom up by 140.
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScaleFinal = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScaleFinal * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            // Rect fields are ints, so the compound assignment truncates the float delta.
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScaleFinal = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScaleFinal * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }
        // The tile stays fully visible while the overlay grows over it.
        thumbView.setAlpha(1f);
        expandedImageView.setVisibility(View.VISIBLE);
        frame_expand.setVisibility(View.VISIBLE);
        // A pivot at 0,0 makes scaling grow from the top-left corner, which is the point animated
        // by X and Y.
        expandedImageView.setPivotX(0f);
        expandedImageView.setPivotY(0f);
        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(expandedImageView, View.X, startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, startScaleFinal, 1f))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, startScaleFinal, 1f));
        set.setDuration(mShortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        // Both end and cancel clear the field, so a later call sees no running animation.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator = null;
            }
        });
        set.start();
        mCurrentAnimator = set;
        // Lifting the finger after the long press collapses the zoom, so the image is shown only
        // while held. The listener stays on the tile, so any later finger lift there also runs the
        // collapse. Returning false lets normal click handling go on.
        thumbView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (mCurrentAnimator != null) {
                        // Cancelling the expansion fires its cancel callback, which clears
                        // mCurrentAnimator before the collapse set is stored.
                        mCurrentAnimator.cancel();
                        isZoom = true;
                    }
                    // These animators get only end values, so the collapse starts from wherever
                    // the expansion had reached.
                    AnimatorSet set = new AnimatorSet();
                    set.play(ObjectAnimator
                            .ofFloat(expandedImageView, View.X, startBounds.left))
                            .with(ObjectAnimator
                                    .ofFloat(expandedImageView,
                                            View.Y, startBounds.top))
                            .with(ObjectAnimator
                                    .ofFloat(expandedImageView,
                                            View.SCALE_X, startScaleFinal))
                            .with(ObjectAnimator
                                    .ofFloat(expandedImageView,
                                            View.SCALE_Y, startScaleFinal));
                    set.setDuration(mShortAnimationDuration);
                    set.setInterpolator(new DecelerateInterpolator());
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // On either end or cancel, the overlay and its frame are hidden, so a
                            // collapse that is interrupted does not leave them shown.
                            thumbView.setAlpha(1f);
                            expandedImageView.setVisibility(View.GONE);
                            frame_expand.setVisibility(View.GONE);
                            mCurrentAnimator = null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            thumbView.setAlpha(1f);
                            expandedImageView.setVisibility(View.GONE);
                            frame_expand.setVisibility(View.GONE);
                            mCurrentAnimator = null;
                        }
                    });
                    set.start();
                    mCurrentAnimator = set;
                }
                return false;
            }
        });
        // Tapping the expanded image runs the same collapse as lifting the finger.
        expandedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentAnimator != null) {
                    mCurrentAnimator.cancel();
                    isZoom = true;
                }
                AnimatorSet set = new AnimatorSet();
                set.play(ObjectAnimator
                        .ofFloat(expandedImageView, View.X, startBounds.left))
                        .with(ObjectAnimator
                                .ofFloat(expandedImageView,
                                        View.Y, startBounds.top))
                        .with(ObjectAnimator
                                .ofFloat(expandedImageView,
                                        View.SCALE_X, startScaleFinal))
                        .with(ObjectAnimator
                                .ofFloat(expandedImageView,
                                        View.SCALE_Y, startScaleFinal));
                set.setDuration(mShortAnimationDuration);
                set.setInterpolator(new DecelerateInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        thumbView.setAlpha(1f);
                        expandedImageView.setVisibility(View.GONE);
                        frame_expand.setVisibility(View.GONE);
                        mCurrentAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        thumbView.setAlpha(1f);
                        expandedImageView.setVisibility(View.GONE);
                        frame_expand.setVisibility(View.GONE);
                        mCurrentAnimator = null;
                    }
                });
                set.start();
                mCurrentAnimator = set;
            }
        });

    }
}
