/*
 * Lists the device's video folders as a two-column grid of tiles, each with a name, a video count
 * and a thumbnail, and passes a picked video back to the host activity. onCreateView sets up the
 * grid and calls rebuildList, which attaches an adapter over the shared items list and starts a
 * worker thread running getGalleryGroups. That method groups MediaStore videos by bucket, orders
 * the tiles with an All tile second, and hands each tile to the UI thread through postAdd, so
 * items changes only on the UI thread. Tapping a tile opens VideosListActivity, and
 * onActivityResult relays its result to the host and finishes it.
 */
package com.galsano.letchat.attachments;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.model.VideoListModel;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.ItemDecorationAlbumColumns;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class VideosGallery extends Fragment implements View.OnClickListener, Constants {

	Bitmap bitmap;
	ArrayList<Building> galleryBuckets;
	/**
	 * Tile list shown by the grid; the adapter's galleryBuckets points at this same list, and it
	 * is cleared and appended only on the UI thread.
	 */
	private ArrayList<Building> items = new ArrayList<Building>();

	/**
	 * Created in onCreateView on the main thread, so runnables posted from the worker thread run
	 * on the main thread.
	 */
	Handler uiHandler;

	RecyclerView gridView;

	VideoGridAdapter adapter;
	String contact_name = "";
	String chattype;
	Bundle bundle;
	TextView tvTitle;
	Context mContext;

	private boolean isFromWall;

	private View rootview;

	/**
	 * Same values as Activity.RESULT_CANCELED and Activity.RESULT_OK; onActivityResult compares
	 * against the first and returns the second to the host.
	 */
	public int RESULT_CANCELED = 0;
	public int RESULT_OK = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// set our content view
		rootview = inflater.inflate(R.layout.gallery, container, false);
		mContext = getActivity();

		isFromWall = false;


		// Must exist before rebuildList starts the worker, which posts every tile through it.
		uiHandler = new Handler();
		gridView = (RecyclerView)rootview. findViewById(R.id.grid_gallery);

		gridView.setLayoutManager(new GridLayoutManager(mContext, 2));
		gridView.setHasFixedSize(false);

		// Pushes the first grid row down by the toolbar plus tab heights that Util reports.
		int paddingTop = Util.getToolbarHeight(mContext) + Util.getTabsHeight(mContext);
		gridView.setPadding(gridView.getPaddingLeft(), paddingTop, gridView.getPaddingRight(), gridView.getPaddingBottom());



		// Needs gridView and mContext set above: the new adapter is attached to gridView, and the
		// worker thread queries through mContext.
		rebuildList();

		bundle = this.getArguments();
		if (bundle != null && bundle.containsKey("contactname")) {
			contact_name = bundle.getString("contactname");
			chattype = bundle.getString("chatType");

		}
		// Read from the host activity's intent, not from the fragment arguments, and forwarded to
		// VideosListActivity on each tile tap.
		isFromWall = getActivity().getIntent().getBooleanExtra("isFromWall", false);


		Cursor cursor_vids;
		VideoListModel video_data;
		CursorLoader cursorLoader;

		// Sorted newest first, so the first row is the most recently modified video;
		// loadInBackground is called directly here, so the query runs on the calling thread.
		cursorLoader = new CursorLoader(mContext, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");

		cursor_vids = cursorLoader.loadInBackground();

		if (cursor_vids.moveToFirst()) {
			cursor_vids.moveToPosition(0);
			video_data = new VideoListModel();
			video_data.setPath(cursor_vids.getString(cursor_vids.getColumnIndex(MediaStore.Video.Media.DATA)));
			video_data.setSize(cursor_vids.getInt(cursor_vids.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
			video_data.setId(cursor_vids.getInt(cursor_vids.getColumnIndex(MediaStore.Video.Media._ID)));

			// MICRO_KIND thumbnail of that newest video, fetched by its MediaStore id.
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), (long) video_data.getId(), MediaStore.Video.Thumbnails.MICRO_KIND, null);
		}
		cursor_vids.close();

		gridView.addItemDecoration(new ItemDecorationAlbumColumns(getResources().getDimensionPixelSize(R.dimen.photos_list_spacing), 2));

		return rootview;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
		// Only a view with id iv_profile_pic acts here: it finishes the host activity.
		switch (v.getId()) {
			case R.id.iv_profile_pic:
				((Activity) mContext).finish();
				break;

			default:
				break;
		}
	}

	/**
	 * Starts a fresh load: empties items, binds a new adapter to it, and lets a new thread fill
	 * it; any exception is printed and swallowed.
	 */
	private void rebuildList() {

		try {
			items.clear();
			adapter = new VideoGridAdapter(getActivity(), items);
			gridView.setAdapter(adapter);
			new Thread(groupLoader).start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends one tile and refreshes the grid on the UI thread, so the adapter never sees items
	 * change off that thread.
	 */
	private void postAdd(final Building b) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				items.add(b);
				notifyAdapter.run();
			}
		});
	}

	Runnable groupLoader = new Runnable() {

		@Override
		public void run() {
			getGalleryGroups();
		}
	};

	/**
	 * Scans every external video once in ascending DATE_MODIFIED order, so for each bucket the
	 * last id and path stored belong to its newest video. hmap counts videos per bucket, idmap and
	 * pathmap keep that newest id and path, total_images is the row count including rows without a
	 * bucket, and temp_path ends as the newest path among rows with one. Returns items at once,
	 * before the posted tiles have necessarily been added.
	 */
	public ArrayList<Building> getGalleryGroups() {

		HashMap<String, Integer> hmap = new HashMap<String, Integer>();
		HashMap<String, Integer> idmap = new HashMap<String, Integer>();
		HashMap<String, String> pathmap = new HashMap<String, String>();
		int count = 0;
		String temp_path = "";
		int total_images = 0;

		HashSet<String> keys = new HashSet<String>();

		Cursor cur = null;
		String[] projection = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_MODIFIED };
		Uri images = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		cur = mContext.getContentResolver().query(images, projection, // Which
				// columns
				// to
				// return
				null, // Return all rows
				null, // Oldest first, so the last path seen is the most recent
				MediaStore.Video.Media.DATE_MODIFIED + " asc");

		int id = 0;
		try {
			if (cur != null) {

				total_images = cur.getCount();

				if (cur.moveToFirst()) {

					String bucket;

					int bucketColumn = cur.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

					int imgColumnIndex = cur.getColumnIndex(MediaStore.Video.Media._ID);

					int dataColumnIndex = cur.getColumnIndex(MediaStore.Video.Media.DATA);

					do {
						// Get the field values
						bucket = cur.getString(bucketColumn);
						String path = cur.getString(dataColumnIndex);
						// A video in no folder (bucket name null) gets no tile of its own; it
						// counts only in "All".
						if (bucket == null) {
							continue;
						}
						keys.add(bucket);

						if (hmap.containsKey(bucket)) {

							count = hmap.get(bucket);
							count = count + 1;
							id = cur.getInt(imgColumnIndex);
							hmap.put(bucket, count);

						} else {
							id = cur.getInt(imgColumnIndex);
							count = 1;
							hmap.put(bucket, count);
						}
						idmap.put(bucket, id);
						pathmap.put(bucket, path);

						temp_path = path;

					} while (cur.moveToNext());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed())
				cur.close();

		}

		// Fixed names come first in the order of temp when present, then the rest sorted ignoring
		// case; keys {Movies, Camera, WhatsApp, clips} give Camera, WhatsApp, clips, Movies.
		List<String> sorted = new ArrayList<String>();
		String[] temp = { "Camera", "All", "LetChat", "WhatsApp", "WhatsApp Images" };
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
		// Inserts All at index 1, so the example becomes Camera, All, WhatsApp, clips, Movies;
		// with no buckets the list is empty, add(1, …) throws, the exception is printed and no
		// tiles are made.
		try {
			if (!duplicate.contains("All")) {
				duplicate.add(1, "All");
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		String bitm = "";
		for (int t = 0; t < duplicate.size(); t++) {
			// Index 1 is always built as the All tile, whatever name sits there: its count is
			// total_images and its thumbnail comes from bitm, the newest path of the index 0 tile
			// set on the previous pass, Camera's newest video in the example.
			if (t == 1) {// this is for all gallery images
				Building b = new Building("All", total_images, null, 0, temp_path);
				b.bmp = ThumbnailUtils.createVideoThumbnail(bitm, MediaStore.Video.Thumbnails.MINI_KIND);
				if (b != null && items != null)
					postAdd(b);
			} else {
				String key = duplicate.get(t);
				// Every name reaching this branch came from keys, since the inserted All only ever
				// sits at index 1, so hmap, idmap and pathmap all hold it.
				int value = hmap.get(key);
				int id1 = idmap.get(key);
				String path = pathmap.get(key);
				bitm = path;
				Building b = new Building(key, value, null, id1, path);
				// MINI_KIND thumbnail of the bucket's newest video, looked up by MediaStore id on
				// the worker thread.
				b.bmp = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), id1, MediaStore.Video.Thumbnails.MINI_KIND, null);

				postAdd(b);
			}
			// Also queues a standalone notifyAdapter on the UI handler after each tile.
			uiHandler.postAtTime(notifyAdapter, 2000);
		}

		return items;

	}

	/**
	 * Refreshes the whole grid; does nothing while no adapter exists, and any exception is printed
	 * rather than thrown.
	 */
	Runnable notifyAdapter = new Runnable() {

		@Override
		public void run() {
			try {
				if (adapter != null)
					adapter.notifyDataSetChanged();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.ViewHolder> {

		Activity context;

		/**
		 * Points the fragment's galleryBuckets at the passed list, so binding reads the same list
		 * rebuildList fills and the click handler indexes through items.
		 */
		public VideoGridAdapter(Activity context, ArrayList<Building> buckets) {
			super();
			this.context = context;
			galleryBuckets = buckets;
		}

		@Override
		public int getItemCount() {
			return galleryBuckets.size();
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			// Text from the last "**" on is cut off: a value of clips**2 is shown as clips.
			String bucketName = galleryBuckets.get(position).galleryImagePath;
			if (bucketName.contains("**")) {
				bucketName = bucketName.substring(0, bucketName.lastIndexOf("**"));
			}
			try {

				// camera, All and re, in any case, get the camera icon; every other bucket gets
				// the folder icon.
				if (bucketName.equalsIgnoreCase("camera")) {
					holder.typeView.setImageResource(R.drawable.camera);
				} else if (bucketName.equalsIgnoreCase("All")) {
					holder.typeView.setImageResource(R.drawable.camera);
				} else if (bucketName.equalsIgnoreCase("re")) {
					holder.typeView.setImageResource(R.drawable.camera);
				} else {
					holder.typeView.setImageResource(R.drawable.folder);

				}

				holder.bucketName.setText(bucketName);
				// Exact, case-sensitive match: only a bucket named received is relabelled LetChat.
				if (bucketName.equals("received")) {
					holder.bucketName.setText("LetChat");

				}
				holder.count.setText(galleryBuckets.get(position).imageCount + "");

				Bitmap bitmap = galleryBuckets.get(position).bmp;
				if (bitmap != null) {
					holder.bucket_first_image.setImageBitmap(bitmap);

				} else {
					// Clearing the image keeps a recycled holder from showing the previous tile's
					// thumbnail.
					holder.bucket_first_image.setImageDrawable(null);
				}

				if (bucketName.equalsIgnoreCase("All")) {
					holder.typeView.setImageResource(R.drawable.camera);
					if (bitmap != null) {
						holder.bucket_first_image.setImageBitmap(bitmap);

					}

				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.parent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent n = new Intent(mContext, VideosListActivity.class);
					// Read through items, the same list as galleryBuckets; the request code sent
					// is 100, while onActivityResult matches on the result code.
					n.putExtra("path", items.get(position).galleryImagePath);
					n.putExtra("name", contact_name);
					 n.putExtra("isFromWall",isFromWall);
					n.putExtra("chatType", chattype);
					startActivityForResult(n, 100);
				}
			});
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View convertView = null;
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.gallery_item_new, null);
			ViewHolder holder = new ViewHolder(convertView);
			return holder;
		}


		public class ViewHolder extends RecyclerView.ViewHolder {

			TextView bucketName,count;
			ImageView bucket_first_image,typeView;
			RelativeLayout parent;
			public ViewHolder(View view) {
				super(view);
				bucketName = (TextView) view.findViewById(R.id.gallery_name);
				bucket_first_image = (ImageView) view.findViewById(R.id.bucket_first_image);
				count = (TextView) view.findViewById(R.id.galery_count);
				typeView = (ImageView) view.findViewById(R.id.gallary_type_icon);
				parent = (RelativeLayout)view.findViewById(R.id.parent);

			}
		}
	}

	public class SortIgnoreCase implements Comparator<Object> {
		/**
		 * Compares lower-cased text, so clips sorts before Movies although uppercase letters come
		 * first in a plain comparison; elements must be Strings or the cast throws
		 * ClassCastException.
		 */
		public int compare(Object o1, Object o2) {
			String s1 = (String) o1;
			String s2 = (String) o2;
			return s1.toLowerCase().compareTo(s2.toLowerCase());
		}
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled result does nothing; result code 100 carries the picked thumbnails and
		// caption, which are copied into a new intent with a video marker and Util.thumbpath,
		// returned to the host as RESULT_OK before the host is finished.
		if (resultCode == RESULT_CANCELED) {
		} else if (resultCode == 100) {

			Intent intent = new Intent();
			intent.putExtra("videothumbnails", data.getStringArrayListExtra("videothumbnails"));
			intent.putExtra("caption", data.getStringExtra("caption"));
			intent.putExtra("video", "video");
			intent.putExtra("thumbpath", Util.thumbpath);
			((Activity) mContext).setResult(RESULT_OK, intent);
			((Activity) mContext).finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the grid's child views and the fragment's view references once it is destroyed.
		if(gridView!=null) {
			gridView.removeAllViews();
		}
		tvTitle = null;
		rootview = null;
	}
}
