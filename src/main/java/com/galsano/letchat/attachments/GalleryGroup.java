/*
 * Shows the device's image folders as tiles in a two-column grid, for choosing media to send to a
 * contact. onCreateView reads the contact arguments and calls rebuildList, which attaches the
 * adapter and starts a worker thread that runs getGalleryGroups. That method queries MediaStore,
 * counts images per folder, orders the folder names and posts the tiles back through uiHandler,
 * where they are appended to items, the list the adapter was built with, and the adapter is
 * refreshed. onActivityResult passes a picked "parcel" list up to the host activity and finishes
 * it.
 */
package com.galsano.letchat.attachments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.R;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.ItemDecorationAlbumColumns;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class GalleryGroup extends Fragment implements Constants {

    private VideoGalleryAdapter adapter;
    private View rootview;
    /**
     * Static, so every instance shares it, and it is reassigned from Util.getBold on each
     * onCreateView.
     */
    public static Typeface mRegular;
    Context mContext;
    private String contactnum;
    private String contactName;
    private String chattype;
    private RecyclerView gridView;
    Handler uiHandler;
    private int count = 0;
    private TextView tvLoading;
    /**
     * True on each resume; cleared when the screen is left through a picked result, the home item
     * or onBackPressed.
     */
    private boolean minimizeScreen = true;
    /**
     * Same values as Activity.RESULT_CANCELED and Activity.RESULT_OK; onActivityResult hands them
     * to the host's setResult.
     */
    public int RESULT_CANCELED = 0;
    public int RESULT_OK = -1;
    /**
     * Created in onCreateView before rebuildList, since the adapter is built with it and the
     * main-thread post in getGalleryGroups appends to it.
     */
    private ArrayList<Building> items;

    /**
     * Compares two Strings by their lower-case forms, so "download" sorts before "Screenshots"
     * because "download" is less than "screenshots". Non-String arguments throw ClassCastException
     * at the cast.
     */
    public class SortIgnoreCase implements
            Comparator<Object> {
        public int compare(Object o1, Object o2) {
            String s1 = (String) o1;
            String s2 = (String) o2;
            return s1.toLowerCase().compareTo(s2.toLowerCase());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.gallery, container, false);
        mContext = getActivity();

        mRegular = Util.getBold(mContext);

        uiHandler = new Handler();
        items = new ArrayList<>();
        gridView = (RecyclerView) rootview.findViewById(R.id.grid_gallery);
        // Two columns, the same count given to the item decoration below.
        gridView.setLayoutManager(new GridLayoutManager(mContext, 2));
        gridView.setHasFixedSize(false);
        gridView.addItemDecoration(new ItemDecorationAlbumColumns(getResources().getDimensionPixelSize(R.dimen.photos_list_spacing), 2));
        // The top padding equals the toolbar height plus the tab strip height, so the first row of
        // tiles starts below them.
        int paddingTop = Util.getToolbarHeight(mContext) + Util.getTabsHeight(mContext);
        gridView.setPadding(gridView.getPaddingLeft(), paddingTop, gridView.getPaddingRight(), gridView.getPaddingBottom());

        tvLoading = (TextView) rootview.findViewById(R.id.tv_loading);

        // GalleryTabs' pager adapter supplies these three keys; with no arguments the fields stay
        // null and are passed to the adapter as null.
        Bundle extras = getArguments();
        if (null != extras) {
            contactnum = extras.getString("contactnum");
            contactName = extras.getString("contactName");
            chattype = extras.getString("chatType");
        }

        // Must run after the arguments are read, because the adapter receives the contact fields
        // when it is constructed.
        rebuildList();

        return rootview;

    }

    @Override
    public void onResume() {
        super.onResume();
        minimizeScreen = true;
    }

    /**
     * Only RESULT_OK with request code 0 sets a result and finishes the host. Other OK codes only
     * clear minimizeScreen, and any other result code sets a canceled result without finishing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = null;
            if (data != null) {
                bundle = data.getExtras();
            }

            // With no intent or no extras the list is null, and null is still stored under
            // "parcel".
            ArrayList<Building> selectedImages = bundle != null ? bundle.<Building>getParcelableArrayList("parcel") : null;

            minimizeScreen = false;
            if (requestCode == 0) {
                Intent n = new Intent();
                ((Activity) mContext).setResult(RESULT_OK, n);
                Bundle b = new Bundle();
                b.putParcelableArrayList("parcel", selectedImages);
                n.putExtras(b);
                ((Activity) mContext).finish();
            }
        } else {
            Intent n = new Intent();
            ((Activity) mContext).setResult(RESULT_CANCELED, n);
        }
    }

    /**
     * Runs on the worker thread and hands its tiles to the items list on the main thread. Each
     * folder's tile gets its image count and the id and path of its last row. Rows come ascending
     * by DATE_MODIFIED, so that last row is the most recently modified image.
     */
    private ArrayList<Building> getGalleryGroups() {
        HashMap<String, Integer> hmap = new HashMap<String, Integer>();
        HashMap<String, Integer> idmap = new HashMap<String, Integer>();
        HashMap<String, String> pathmap = new HashMap<String, String>();
        final ArrayList<Building> groups = new ArrayList<Building>();
        String recentPath = "";
        int totalCount = 0;
        HashSet<String> keys = new HashSet<String>();
        String path = "";
        String bucket = "";
        String[] projection = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED};
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // No selection, so every external image row is returned, oldest modification first.
        Cursor cur = mContext.getContentResolver().query(images,
                projection,
                null,
                null,
                MediaStore.Images.ImageColumns.DATE_MODIFIED + " asc");
        try {
            if (cur != null) {
                // Counted before any row is filtered, so the "All Pictures" tile's count also
                // includes rows skipped below.
                totalCount = cur.getCount();
                if (cur.moveToFirst()) {
                    // Column indices are looked up once; all three are in the projection, so each
                    // index is valid.
                    int bucketColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int imgColumnIndex = cur.getColumnIndex(MediaStore.Images.Media._ID);
                    int dataColumnIndex = cur.getColumnIndex(MediaStore.Images.Media.DATA);

                    do {
                        int id;
                        // Get the field values
                        bucket = cur.getString(bucketColumn);
                        path = cur.getString(dataColumnIndex); // data Media path
                        // Rows with a null path or folder name are skipped and counted in no
                        // folder.
                        if (null != path && null != bucket) {
                            // Images under these app folders are left out of every folder tile and
                            // of recentPath.
                            if (!path.contains("/LetChat/profilepics") && !path.contains("/LetChat/gifimages") && !path.contains("/LetChat/Media/Gif")) {
                                keys.add(bucket);
                                pathmap.put(bucket, path);
                                // After the loop this holds the path of the last included row, the
                                // newest image, which becomes the "All Pictures" thumbnail.
                                recentPath = path;
                                // The first row of a folder stores 1 and each later row adds one,
                                // so three rows in "Camera" give 3.
                                if (hmap.containsKey(bucket)) {
                                    int count = hmap.get(bucket);
                                    count++;
                                    id = cur.getInt(imgColumnIndex);
                                    hmap.put(bucket, count);
                                } else {
                                    id = cur.getInt(imgColumnIndex);
                                    hmap.put(bucket, 1);
                                }
                                idmap.put(bucket, id);
                            }
                        }
                    } while (cur.moveToNext()); // Move to next row
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }

        }

        List<String> sorted = new ArrayList<String>();
        // These names come first, in this order, when present, and the rest follow
        // case-insensitively. Example: {Screenshots, Camera, download} becomes [Camera, download,
        // Screenshots]. The insert of "All Pictures" below then makes it [Camera, All Pictures, download, Screenshots].
        String[] temp = {"Camera", "All Pictures", "LetChat", "WhatsApp", "WhatsApp Images"};
        // A copy of the folder names, so each preferred name can be removed once it is moved into
        // sorted.
        List<String> duplicate = new ArrayList<String>();
        duplicate.addAll(keys);
        for (int i = 0; i < temp.length; i++) {
            if (duplicate.contains(temp[i])) {
                sorted.add(temp[i]);
                duplicate.remove(temp[i]);
            }
        }

        Collections.sort(duplicate, new SortIgnoreCase());
        sorted.addAll(duplicate);
        duplicate = sorted;

        try {
            if (!duplicate.contains("All Pictures")) {
                // Inserts the synthetic entry second. With one folder it is appended at index 1;
                // with no folders the insert throws, is caught, and no tiles are built.
                duplicate.add(1, "All Pictures");
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        int size = duplicate.size();
        for (int t = 0; t < size; t++) {
            // Index 1 always becomes the synthetic tile, with id 0 and the newest path. Every
            // other key came from keys, so all three maps hold it.
            if (t == 1) {
                groups.add(new Building("All Pictures", totalCount, null, 0, recentPath));
            } else {
                String key = duplicate.get(t);
                int value = hmap.get(key);
                int id = idmap.get(key);
                String imagePath = pathmap.get(key);
                groups.add(new Building(key, value, null, id, imagePath));
            }
        }

        // uiHandler was created on the main thread, so the list update and adapter refresh run
        // there and not on this worker thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                items.addAll(groups);
                notifyAdapterRunnable.run();
            }
        });
        // Returns before the posted Runnable has run, so the list may not yet hold these tiles;
        // refreshRunnable ignores the value.
        return items;
    }

    /**
     * Runs on the worker thread that rebuildList starts.
     */
    Runnable refreshRunnable = new Runnable() {
        public void run() {
            getGalleryGroups();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled; false for any other item leaves it to default handling.
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                minimizeScreen = false;
                ret = true;
                break;
        }
        return ret;
    }

    /**
     * Runs on the main thread from the post in getGalleryGroups; the null check covers an adapter
     * cleared by onStop while a scan is still running.
     */
    Runnable notifyAdapterRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The background scan fills the adapter's items on the main thread. Entries appear only when
     * notifyAdapterRunnable calls notifyDataSetChanged.
     */
    private void rebuildList() {
        try {
            adapter = new VideoGalleryAdapter(getActivity(), items, contactnum, contactName, chattype);
            gridView.setAdapter(adapter);
            (new Thread(refreshRunnable)).start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops the adapter and grid; a scan finishing later skips the refresh, and onCreateView
        // builds both again.
        if (adapter != null) {
            adapter = null;
            gridView = null;
        }
    }

    /**
     * Finishes the host activity without setting a result here.
     */
    public void onBackPressed() {
        minimizeScreen = false;
        ((Activity) mContext).finish();
    }

    /**
     * Decodes the file as a bitmap scaled to 100 by 100 and center-cropped, showing image_error if
     * loading fails. The application context ties the request to the app rather than to this
     * fragment.
     */
    private void loadImage(String path, ImageView imageView) {
        Glide.with(mContext.getApplicationContext())
                .load((new File(path)))
                .asBitmap()
                .override(100, 100)
                .centerCrop()
                .error(R.drawable.image_error)
                .into(imageView);
    }

}
