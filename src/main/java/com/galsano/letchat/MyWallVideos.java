/*
 * Shows the device's videos grouped by media-store bucket in a grid and hands a chosen group on to
 * VideosListActivity. onCreate builds the action bar and an adapter over items, then starts a
 * background thread that runs getGalleryGroups. That method queries the video store, counts videos
 * per bucket and orders the buckets. It posts each finished tile to the UI handler, which appends
 * it to items and refreshes the adapter. A tap opens the list for that tile, and a pick result
 * with code 100 is passed back to this screen's caller.
 */
package com.galsano.letchat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsano.letchat.attachments.Building;
import com.galsano.letchat.attachments.VideosListActivity;
import com.galsano.letchat.model.VideoListModel;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MyWallVideos extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		Constants {
	/**
	 * Backing list the adapter reads; the adapter constructor assigns it, which makes it the same
	 * list object as items.
	 */
	ArrayList<Building> gridData;
	GridView gridView;
	/**
	 * Tiles are appended only by addOnUiThread's posted runnable; Back clears this list and sets
	 * it to null, after which pending posts add nothing.
	 */
	private ArrayList<Building> items = new ArrayList<Building>();
	TextView tvTitle;
	VideoGridAdapter adapter;
	/**
	 * Created in onCreate on the main thread, so runnables posted from the loader thread run
	 * there.
	 */
	Handler uiHandler;
	private boolean isFromWall;
	/**
	 * Micro thumbnail of the newest video, loaded in onCreate and recycled in onDestroy.
	 */
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isFromWall = false;
		setCustomActionBar();
		setActionBarTitleHide(true);
		uiHandler = new Handler();
		// The grid and uiHandler must exist before rebuildList: setAdapter on a null grid would
		// throw, and the catch there would then skip starting the loader thread.
		gridView = (GridView) findViewById(R.id.grid_gallery);
		gridView.setOnItemClickListener(this);
		rebuildList();

		isFromWall = getIntent().getBooleanExtra("isFromWall", false);

		// Newest-first query run synchronously on this thread through loadInBackground; only its
		// first row is read.
		CursorLoader cursorLoader = new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null,
				null, MediaStore.Video.Media.DATE_MODIFIED + " desc");

		Cursor cursor = cursorLoader.loadInBackground();

		if (cursor != null && cursor.moveToFirst()) {

			cursor.moveToPosition(0);

			VideoListModel video_data = new VideoListModel();

			video_data.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
			video_data.setSize(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
			video_data.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));

			bitmap = MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(),
					video_data.getId(), MediaStore.Video.Thumbnails.MICRO_KIND, null);

		}
		// Closed whether or not a row was found.
		if (cursor != null) {
			cursor.close();
		}

	}

	@SuppressLint("InflateParams")
	private void setCustomActionBar() {
		View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_selected_actionbar, null);
		setActionBarView(v);

		// Both views share this listener, but onClick acts only on the profile picture; other ids
		// fall through to default.
		v.findViewById(R.id.iv_home).setOnClickListener(this);
		v.findViewById(R.id.iv_profile_pic).setOnClickListener(this);
		tvTitle = (TextView) v.findViewById(R.id.customTitle);

		tvTitle.setText(Util.getStringResourceByName(this, R.string.video));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The Up button finishes this screen; super still runs for every item.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_profile_pic:

			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The adapter is bound to items before the thread starts, so each tile the thread posts
	 * appears in the grid once it is appended.
	 */
	private void rebuildList() {
		try {
			adapter = new VideoGridAdapter(this, items);
			gridView.setAdapter(adapter);
			new Thread(loadGroupsTask).start();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	Runnable loadGroupsTask = new Runnable() {
		@Override
		public void run() {
			getGalleryGroups();
		}
	};

	/**
	 * Runs on the loader thread. Rows come oldest-first, so for each bucket the last row seen wins
	 * in idmap and pathmap, and recentPath ends on the newest video overall. Example: rows
	 * Camera(id 5), WhatsApp(id 7), Camera(id 9) give counts Camera=2 and WhatsApp=1, id 9 for
	 * Camera, and totalCount 3. The returned list may still be empty, because tiles are added
	 * later on the UI thread.
	 */
	public ArrayList<Building> getGalleryGroups() {
		String path = "";
		String recentPath = "";
		int totalCount = 0;
		HashMap<String, Integer> hmap = new HashMap<String, Integer>();
		HashMap<String, Integer> idmap = new HashMap<String, Integer>();
		HashMap<String, String> pathmap = new HashMap<String, String>();
		if (items == null) {
			items = new ArrayList<Building>();
		}
		HashSet<String> keys = new HashSet<String>();
		String[] projection = { MediaStore.Video.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DATE_MODIFIED };
		Uri images = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		Cursor cur = getContentResolver().query(images, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " asc");
		try {
			if (cur != null) {
				totalCount = cur.getCount();
				if (cur.moveToFirst()) {
					String bucket;
					int id;
					int bucketColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
					int imgColumnIndex = cur.getColumnIndex(MediaStore.Images.Media._ID);
					int dataColumnIndex = cur.getColumnIndex(MediaStore.Images.Media.DATA);
					do {
						bucket = cur.getString(bucketColumn);
						path = cur.getString(dataColumnIndex);

						int count = 0;
						// Null bucket names are counted in the maps but left out of keys, so they
						// never get a tile of their own.
						if (bucket != null) {
							keys.add(bucket);
						}
						if (hmap.containsKey(bucket)) {
							count = hmap.get(bucket);
							count++;
							id = cur.getInt(imgColumnIndex);
							hmap.put(bucket, count);
						} else {
							count = 1;
							id = cur.getInt(imgColumnIndex);
							hmap.put(bucket, count);
						}
						idmap.put(bucket, id);
						pathmap.put(bucket, path);
						recentPath = path;
					} while (cur.moveToNext());

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed after a failure too; buckets gathered before it still get tiles.
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		// Preferred buckets come first, the remaining ones are sorted alphabetically
		List<String> sorted = new ArrayList<String>();
		String[] temp = { "Camera", "All", "LetChat", "WhatsApp", "WhatsApp Images" };

		// Example: keys {Movies, WhatsApp, Camera, downloads} become Camera, WhatsApp, downloads,
		// Movies, and All is then inserted at index 1.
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
			// With no buckets the list is empty, so add(1, ...) throws, the catch leaves the list
			// empty, and the loop below builds no tiles.
			if (!duplicate.contains("All")) {
				duplicate.add(1, "All");
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		int s = duplicate.size();
		for (int t = 0; t < s; t++) {
			// Index 1 is built from totals rather than one bucket: count totalCount, id 0, the
			// newest video's path, and a thumbnail decoded from that file instead of fetched from
			// the media store.
			if (t == 1) {
				// The second slot is always the "All" entry covering every video
				Building building = new Building("All", totalCount, null, 0, recentPath);

				building.bmp = ThumbnailUtils.createVideoThumbnail(recentPath,
						MediaStore.Video.Thumbnails.MINI_KIND);

				if (building != null && items != null) {
					addOnUiThread(building);
				}
			} else {
				String key = duplicate.get(t);
				// These unboxing lookups rely on the key coming from keys; every such key got
				// entries in all three maps during the scan.
				int value = hmap.get(key);
				int id = idmap.get(key);
				path = pathmap.get(key);
				Building building = new Building(key, value, null, id, path);
				// Cached mini thumbnail looked up by the id of the bucket's newest video.
				Bitmap curThumb = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id,
						MediaStore.Video.Thumbnails.MINI_KIND, null);
				building.bmp = curThumb;
				if (building != null && items != null) {
					addOnUiThread(building);
				}
			}
			// A refresh is queued for every slot, on top of the one each posted add already runs.
			uiHandler.postAtTime(refreshAdapterTask, 2 * 1000);
		}
		return items;
	}

	/**
	 * The append and the refresh both run on the UI thread, where the adapter reads the same list;
	 * the null check drops tiles that arrive after Back has discarded items.
	 */
	private void addOnUiThread(final Building building) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (items != null) {
					items.add(building);
					refreshAdapterTask.run();
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Failures while notifying are printed and swallowed.
	 */
	Runnable refreshAdapterTask = new Runnable() {
		@Override
		public void run() {
			try {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, VideosListActivity.class);
		intent.putExtra("path", items.get(position).galleryImagePath);
		intent.putExtra("name", getIntent().getStringExtra("contactname"));
		intent.putExtra("isFromWall", isFromWall);
		startActivityForResult(intent, 100);
	}

	/**
	 * Renders tiles from gridData, reusing row views through ViewHolder tags.
	 */
	public class VideoGridAdapter extends BaseAdapter {
		Activity context;

		/**
		 * Stores the list in the activity's gridData field, not in a field of the adapter.
		 */
		private VideoGridAdapter(Activity context, ArrayList<Building> gd_list) {
			this.context = context;
			gridData = gd_list;
		}

		@Override
		public int getCount() {
			return gridData.size();
		}

		@Override
		public Object getItem(int position) {
			return gridData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return gridData.size();
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = context.getLayoutInflater().inflate(R.layout.gallery_item_new, null);
				viewHolder.bucketName = (TextView) convertView.findViewById(R.id.gallery_name);
				viewHolder.bucket_first_image = (ImageView) convertView.findViewById(R.id.bucket_first_image);
				viewHolder.count = (TextView) convertView.findViewById(R.id.galery_count);
				viewHolder.typeView = (ImageView) convertView.findViewById(R.id.gallary_type_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String folderName = gridData.get(position).galleryImagePath;
			// Drops everything from the last "**" on; for example "a**b**c" becomes "a**b".
			if (folderName.contains("**")) {
				folderName = folderName.substring(0, folderName.lastIndexOf("**"));
			}
			try {
				// camera, All and re, in any case, get the camera icon; every other name gets the
				// folder icon.
				if (folderName.equalsIgnoreCase("camera")) {
					viewHolder.typeView.setImageResource(R.drawable.camera);
				} else if (folderName.equalsIgnoreCase("All")) {
					viewHolder.typeView.setImageResource(R.drawable.camera);
				} else if (folderName.equalsIgnoreCase("re")) {
					viewHolder.typeView.setImageResource(R.drawable.camera);
				} else {
					viewHolder.typeView.setImageResource(R.drawable.folder);
				}
				viewHolder.bucketName.setText(folderName);
				// Only the exact name received is relabelled LetChat.
				if (folderName.equals("received")) {
					viewHolder.bucketName.setText("LetChat");
				}
				viewHolder.count.setText("" + gridData.get(position).imageCount);
				Bitmap bitmap = gridData.get(position).bmp;

				// A null thumbnail clears the image so a recycled row does not keep the previous
				// tile's picture.
				if (bitmap != null) {
					viewHolder.bucket_first_image.setImageBitmap(bitmap);
				} else {
					viewHolder.bucket_first_image.setImageDrawable(null);
				}
				if (folderName.equalsIgnoreCase("All")) {
					viewHolder.typeView.setImageResource(R.drawable.camera);
					viewHolder.bucket_first_image.setImageBitmap(bitmap);
				}
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Holds one row's views so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		TextView bucketName, count;
		ImageView bucket_first_image;
		ImageView typeView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 from VideosListActivity means videos were picked. Their thumbnails,
		// caption and Util.thumbpath are passed on to this screen's caller as RESULT_OK. A cancel
		// leaves this screen open.
		if (resultCode != RESULT_CANCELED) {
			if (resultCode == 100) {
				Intent intent = new Intent();
				intent.putExtra("videothumbnails", data.getStringArrayListExtra("videothumbnails"));
				intent.putExtra("caption", data.getStringExtra("caption"));
				intent.putExtra("thumbpath", Util.thumbpath);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back empties and drops items before the default handling runs, so tiles still queued
		// from the loader thread are discarded by addOnUiThread.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (items != null) {
				items.clear();
			}
			items = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Layout for this screen, supplied through the BaseActivity override.
	 */
	@Override
	protected int getLayoutResource() {
		return R.layout.mywall_gallery_videos;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gridView != null) {
			gridView.removeAllViewsInLayout();
		}
		tvTitle = null;
		// Only the onCreate thumbnail is recycled here; the tile bitmaps held in items are not.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * Orders bucket names by their lower-case form; both arguments must be Strings or the cast
	 * throws.
	 */
	public class SortIgnoreCase implements Comparator<Object> {

		@Override
		public int compare(Object o1, Object o2) {
			String s1 = (String) o1;
			String s2 = (String) o2;
			return s1.toLowerCase().compareTo(s2.toLowerCase());
		}
	}
}
