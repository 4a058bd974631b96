/*
 * Lists every media-store bucket that holds videos as a grid of bucket name, video count and a
 * thumbnail of its first video, and opens DisplayBucketvideos for the tapped bucket. LongOperation
 * queries all videos on a background thread, counts them per bucket, takes one thumbnail from the
 * first row seen for each bucket, and then publishes one GalleryData per bucket in
 * case-insensitive name order. onProgressUpdate appends each entry to dataList, which the adapter
 * shares. The child screen is started with request code 0, and onActivityResult finishes this
 * screen too: with RESULT_OK when the child returned RESULT_OK, and with RESULT_CANCELED for any
 * other result code.
 */
package com.galsano.letchat.attachments;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.utils.GraphicsUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

/*
 * This class will display the list of buckets that contains the videos present in the phone.
 */

public class DisplayVideos extends Activity {

	/**
	 * Shared with the adapter and filled on the main thread with what the background task
	 * publishes, one entry per bucket.
	 */
	private ArrayList<GalleryData> dataList;
	private GridView galleryList;
	private TextView progressText;
	/**
	 * Created in Init over dataList, so it must exist before setAdapter is called in onCreate.
	 */
	private VideoGalleryAdapter videoAdapter;
	private ProgressBar progressbar;
	private Button select_btn;
	private LinearLayout loading_layout;
	private ImageView app_bt_menu;
	/**
	 * Held so onDestroy can cancel the running task.
	 */
	private LongOperation longOperation;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos);
		setCustomActionBar();
		// Must run before the next line, because it creates the adapter that line hands to the
		// grid.
		Init();
		galleryList.setAdapter(videoAdapter);

		select_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		galleryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent n = new Intent(getApplicationContext(),
						DisplayBucketvideos.class);
				// The position indexes dataList directly, because the adapter reads that same
				// list; the bucket name becomes the child's query filter.
				n.putExtra("BUCKETNAME", dataList.get(position).galleryName);
				// Request code 0 is the only code onActivityResult forwards as a result.
				startActivityForResult(n, 0);
			}
		});
		longOperation = new LongOperation();
		longOperation.execute();
	}

	/*
	 * This method will initialise all required variables.
	 */
	private void Init() {
		
		select_btn = (Button) findViewById(R.id.btn_select);
		loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
		galleryList = (GridView) findViewById(R.id.gv_gallery);
		progressText = (TextView) findViewById(R.id.progresstext);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		dataList = new ArrayList<GalleryData>();
		videoAdapter = new VideoGalleryAdapter(DisplayVideos.this, dataList);
		progressText.setVisibility(View.INVISIBLE);
		progressbar.setVisibility(View.INVISIBLE);
		// Only the progress bar and text report loading here; the select button and loading layout
		// stay hidden.
		select_btn.setVisibility(View.GONE);
		loading_layout.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {

		// Cancelled before super closes the managed cursor, so neither the task's result nor its
		// failure on that cursor reaches the screen.
		if (longOperation != null)
			longOperation.cancel(true);
		super.onDestroy();
		if (galleryList != null)
		{
			galleryList.removeAllViewsInLayout();
		}
		select_btn = null;
		loading_layout = null;
		app_bt_menu = null;
		progressText = null;
	}
	// set custom action bar
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.home:
                    finish();
                    break;
            }
        }
    };
    private void setCustomActionBar() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.view_custom_actionbar, null);
        getActionBar().setCustomView(mCustomView);

        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.uandme_green));
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setHomeButtonEnabled(false);
        getActionBar().setIcon(android.R.color.transparent);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);


        mCustomView.findViewById(R.id.home).setOnClickListener(clickListener);
        TextView titleTv = (TextView) mCustomView.findViewById(R.id.customActionBarTitle);
        ImageView ivProfilePic = (ImageView) mCustomView.findViewById(R.id.iv_profile_pic);
        titleTv.setText(Util.getStringResourceByName(DisplayVideos.this,R.string.video));

        Bitmap bmp = MethodHelper.getMasterProfilePic(this);
        if(bmp!=null){
            bmp = GraphicsUtil.getCircleBitmap(bmp,10);
            if(bmp!=null){
                ivProfilePic.setImageBitmap(bmp);
            }
        }
    }

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	private class LongOperation extends AsyncTask<String, GalleryData, String> {

		@Override
		protected String doInBackground(String... params) {

			// Bucket name mapped to the number of videos seen in it so far.
			HashMap<String, Integer> hmap = new HashMap<String, Integer>();

			// Bucket name mapped to the thumbnail of the first video met in that bucket.
			HashMap<String, Bitmap> videoMap = new HashMap<String, Bitmap>();

			// Distinct bucket names; a HashSet has no order, so they are sorted before publishing.
			HashSet<String> keys = new HashSet<String>();

			final String[] projection = new String[] {
					MediaStore.Video.VideoColumns._ID,
					MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
					MediaStore.Video.Media.DATE_TAKEN,
					MediaStore.Video.Media.DATA };

			Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

			// Rows come sorted by bucket display name, with the _ID, bucket and path columns
			// requested.
			Cursor cur = managedQuery(videoUri, projection, "",
					null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC");

			// With no videos, moveToFirst fails, nothing is published and the grid stays empty.
			if (cur.moveToFirst()) {

				String bucket;
				int videoField;
				// The _ID column index is looked up once and reused for every row.
				int imgColumnIndex = cur
						.getColumnIndex(MediaStore.Video.VideoColumns._ID);

				do {

					videoField = cur
								.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

					bucket = cur.getString(videoField);
					keys.add(bucket);
					// Counting example: three rows in bucket "Movies" store 1 on the first row,
					// then 2, then 3; only the first row also fetches a thumbnail.
					if (hmap.containsKey(bucket)) {

						int count = hmap.get(bucket);
						hmap.put(bucket, ++count);
					} else {
						// the first video of a bucket provides its thumbnail
						int id = cur.getInt(imgColumnIndex);
						// The thumbnail may be null, in which case the adapter leaves that row's
						// image unset.
						videoMap.put(bucket,
								MediaStore.Video.Thumbnails.getThumbnail(
										getApplicationContext()
												.getContentResolver(),
										id,
										MediaStore.Video.Thumbnails.MINI_KIND,
										null));
						hmap.put(bucket, 1);
					}
				} while (cur.moveToNext());
			}

			ArrayList<String> duplicate = new ArrayList<String>();
			duplicate.addAll(keys);
			// Sorting ignores case, so "apple", "Banana" and "cherry" come out in that order
			// rather than with the capitalised name first.
			Collections.sort(duplicate, new SortIgnoreCase());

			for (int t = 0; t < duplicate.size(); t++) {
				String key = duplicate.get(t);
				// Every key here came from keys, and each name added there was also put into hmap,
				// so the lookup finds a count.
				int value = hmap.get(key);

				GalleryData gd = new GalleryData(key, value,
						videoMap.get(key));
				// Progress is published once per bucket and the entry added on the main thread, so
				// the grid refreshes as each entry is added.
				publishProgress(gd);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// Runs on the main thread after all buckets are published.
			progressText.setVisibility(View.INVISIBLE);
			progressbar.setVisibility(View.INVISIBLE);

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressText.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(GalleryData... values) {

			super.onProgressUpdate(values);
			// The adapter shares this list, so notifying is enough to show the new bucket.
			dataList.add(values[0]);
			videoAdapter.notifyDataSetChanged();

		}
	}

	/*
	 * This class is used for sorting the list of buckets in ascending order, ignoring case.
	 */
	public class SortIgnoreCase implements Comparator<Object> {

		@Override
		public int compare(Object o1, Object o2) {

			String s1 = (String) o1;
			String s2 = (String) o2;
			// Compares lowercased copies; "B" against "a" compares "b" with "a" and is positive,
			// so "a" sorts first, and names differing only in case compare equal.
			return s1.toLowerCase().compareTo(s2.toLowerCase());
		}
	}

	/*
	 * This class will hold the Gallery Data model.
	 */
	private class GalleryData {

		/**
		 * Bucket display name, used for the label and passed as the child's filter.
		 */
		String galleryName;
		/**
		 * Number of videos counted for the bucket in the background loop.
		 */
		int videoCount;
		/**
		 * Thumbnail of the bucket's first video; may be null.
		 */
		Bitmap bmp;

		public GalleryData(String galleryName, int videoCount, Bitmap bmp) {

			this.galleryName = galleryName;
			this.videoCount = videoCount;
			this.bmp = bmp;
		}
	}

	/**
	 * Cached children of a grid row, stored in the row's tag so recycled rows skip the lookups.
	 */
	private static class ViewHolder {
		private TextView bucketName;
		private ImageView bucket_first_image;
	}

	public class VideoGalleryAdapter extends BaseAdapter {

		Activity context = null;
		ArrayList<GalleryData> gd;

		private VideoGalleryAdapter(Activity context, ArrayList<GalleryData> gd) {

			this.context = context;
			this.gd = gd;
		}

		@Override
		public int getCount() {

			return gd.size();
		}

		@Override
		public Object getItem(int index) {

			return gd.get(index);
		}

		@Override
		public long getItemId(int position) {

			return gd.size();
		}

		@Override
		public View getView(int index, View row, ViewGroup parent) {

			ViewHolder holder = null;
			if (row == null) {
				holder = new ViewHolder();
				row = context.getLayoutInflater().inflate(R.layout.gallery_item, null);
				holder.bucketName = (TextView) row.findViewById(R.id.gallery_name);
				holder.bucket_first_image = (ImageView) row.findViewById(R.id.bucket_first_image);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			// The label is the name with the count in parentheses, for example "Movies(12)".
			holder.bucketName.setText(gd.get(index).galleryName + "("
					+ gd.get(index).videoCount + ")");
			Bitmap bitmap = gd.get(index).bmp;
			if (bitmap != null) {
				holder.bucket_first_image.setImageBitmap(bitmap);
			}

			return row;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply is passed on; any other code takes the else branch.
		if (resultCode == RESULT_OK) {

			Bundle b = null;
			if (data != null)
				b = data.getExtras();

			// The extras under "parcel" and "videothumbnails" are copied into a new bundle
			// attached to this screen's result.
			String[] selectedvideopaths = b.getStringArray("parcel");
			ArrayList<Bitmap> videothumbs = b
					.getParcelableArrayList("videothumbnails");
			if (requestCode == 0) {

				Intent n = new Intent();
				setResult(RESULT_OK, n);
				Bundle b1 = new Bundle();
				b1.putStringArray("parcel", selectedvideopaths);
				b1.putParcelableArrayList("videothumbnails", videothumbs);
				n.putExtras(b1);
				finish();
			}

		}

		else {
			// Any non-OK reply, such as the child closed with back, also closes this screen, with
			// RESULT_CANCELED.
			Intent n = new Intent();
			setResult(RESULT_CANCELED, n);
			finish();
		}
	}
}
