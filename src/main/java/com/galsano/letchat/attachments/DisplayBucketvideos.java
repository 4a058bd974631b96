/*
 * Shows a grid of video thumbnails for one media-store bucket, named by the "BUCKETNAME" extra,
 * and lets the user tick up to 10 videos whose file paths go back to the caller. onCreate finds
 * the views, builds the adapter over the shared thumbnails list and starts LongOperation. That
 * task queries the bucket's videos on a background thread, fills arrPath in cursor order and
 * publishes one thumbnail per video, which onProgressUpdate appends on the main thread. Because
 * the two lists grow in step, the adapter uses a row position to index both. The checkbox listener
 * maintains thumbnailNames, which the select button returns in the result intent, and tapping a
 * thumbnail opens the file in a video viewer.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.R;
import com.galsano.letchat.utils.GraphicsUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;

/*
 * This class will display the list of all the videos present corresponding to BUCKET.
 */

public class DisplayBucketvideos extends Activity {

	/**
	 * Cursor from the background query, kept as a field so onDestroy can close it.
	 */
	private Cursor videocursor;
	/**
	 * Number of rows the query returned, set by the task before the loop and used as the length of
	 * arrPath.
	 */
	private int count;
	private TextView progressText;
	private GridView videogrid;
	private VideoAdapter videoAdapter;
	/**
	 * One entry per published video, in the same order as arrPath; entries may be null when no
	 * thumbnail could be made.
	 */
	private ArrayList<Bitmap> thumbnails;
	private ProgressBar progressbar;
	private ImageView app_bt_menu;
	private Button selectBtn;
	/**
	 * File paths of the ticked videos in the order they were ticked, holding at most 10; this is
	 * the list the select button returns.
	 */
	private ArrayList<String> thumbnailNames;
	/**
	 * File path of each video indexed by grid position; the task writes entry i before publishing
	 * thumbnail i, so every row shown already has its path.
	 */
	private String[] arrPath;
	/**
	 * Used both as the query filter and as the action bar title; when the extra is missing it
	 * stays null and the query has no where clause.
	 */
	private String bucket;
	private String username;
	private String usernum;
	private String from_activity;
	/**
	 * Held so onDestroy can cancel the running task.
	 */
	private LongOperation longOperation;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos);
		// Must run before the adapter is built, because it creates the thumbnails list that the
		// adapter shows and the background task's progress fills.
		Init();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			
			 bucket = bundle.getString("BUCKETNAME");
			if(bucket!=null){
				
				
			}
		}
		
		 setCustomActionBar();

		// The adapter keeps this same list instance, so items added as the task publishes them
		// appear after notifyDataSetChanged without setting a new adapter.
		videoAdapter = new VideoAdapter(DisplayBucketvideos.this, thumbnails);
		videogrid.setAdapter(videoAdapter);
		selectBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// return the selected video paths to the caller
				Intent returnIntent = new Intent();
		        Bundle b = new Bundle();
		        // The list goes out even when nothing is ticked, so the caller then gets RESULT_OK
		        // with an empty list under this key.
		        b.putStringArrayList("videothumbnails", thumbnailNames);
		        returnIntent.putExtras(b);
		        setResult(Activity.RESULT_OK, returnIntent);
		        finish();

			}

		});
		longOperation = new LongOperation();
		longOperation.execute();

	}

	/*
	 * This method will initialise all required variables.
	 */
	private void Init() {
		progressText = (TextView) findViewById(R.id.progresstext);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		videogrid = (GridView) findViewById(R.id.gv_gallery);
		selectBtn = (Button) findViewById(R.id.btn_select);
		progressText.setVisibility(View.INVISIBLE);
		progressbar.setVisibility(View.INVISIBLE);
		thumbnailNames = new ArrayList<String>();
		thumbnails = new ArrayList<Bitmap>();
	}
	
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
    // set custom action bar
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
        titleTv.setText(""+ MethodHelper.startWithUpperCase(bucket));

        Bitmap bmp = MethodHelper.getMasterProfilePic(this);
        if(bmp!=null){
            bmp = GraphicsUtil.getCircleBitmap(bmp,10);
            if(bmp!=null){
                ivProfilePic.setImageBitmap(bmp);
            }
        }
    }

	@Override
	protected void onDestroy() {
		// Cancelled first, so the task's result no longer reaches the views cleared below.
		if (longOperation != null)
			longOperation.cancel(true);
		super.onDestroy();
		if (videocursor != null)
			videocursor.close();
		selectBtn = null;
		app_bt_menu = null;
		if (videogrid != null) {
			videogrid.removeAllViewsInLayout();
		}
		progressText = null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public class VideoAdapter extends BaseAdapter {

		private ArrayList<Bitmap> thumbnailList;
		Activity context = null;

		public VideoAdapter(Activity context, ArrayList<Bitmap> thumbnails) {

			thumbnailList = thumbnails;
			this.context = context;
		}

		@Override
		public int getCount() {

			// The row count follows the thumbnails list rather than count, so rows appear only as
			// thumbnails are published.
			return thumbnailList.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			// A new row is inflated once and its children cached in its tag; a recycled row reuses
			// them and is only rebound below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = this.context.getLayoutInflater().inflate(
						R.layout.bucket_item, null);
				holder.imageview = (ImageView) convertView
						.findViewById(R.id.thumbImage);
				holder.checkbox = (CheckBox) convertView
						.findViewById(R.id.iv_groupuser_itemcheckbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Bitmap bitmap = thumbnailList.get(position);
			if (bitmap != null) {
				holder.imageview.setImageBitmap(bitmap);
			}
			// A recycled row shows whether this row's video is in the selection.
			holder.checkbox.setChecked(thumbnailNames.contains(arrPath[position]));

			// A new listener is set on every bind, so a recycled checkbox acts on the position it
			// currently shows.
			holder.checkbox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Unchecking always removes the path. Checking adds it only while fewer than
					// 10 paths are held; otherwise the box is unchecked again and a toast shows.
					if (!((CheckBox) v).isChecked() || thumbnailNames.size() < 10) {
						if (((CheckBox) v).isChecked())
							thumbnailNames.add(arrPath[position]);
						else
							thumbnailNames.remove(arrPath[position]);

						// The label shows the selection size in parentheses; for example, after
						// ticking 3 videos it reads the select text followed by "(3)", and with
						// none ticked it shows the bare text.
						if (thumbnailNames.size() > 0)
							selectBtn.setText(Util.getStringResourceByName(context,R.string.select) + "("
									+ thumbnailNames.size() + ")");
						else
							selectBtn.setText(Util.getStringResourceByName(context,R.string.select));
					}

					else {
						((CheckBox) v).setChecked(false);
						Toast.makeText(getApplicationContext(),
								Util.getStringResourceByName(context,R.string.select),
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			holder.imageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					// The stored path is turned into a file URI with a generic video type, so any
					// activity that views video can take the intent.
					intent.setDataAndType(Uri.parse("file://" + arrPath[position]), "video/*");
					startActivity(intent);

				}
			});
			return convertView;
		}

		private class ViewHolder {
			private ImageView imageview;
			private CheckBox checkbox;
		}

	}

	/*
	 * This class loads the videos of the bucket and their thumbnails in the background.
	 */
	private class LongOperation extends AsyncTask<String, Bitmap, String> {

		@Override
		protected String doInBackground(String... params) {

			try {

				String[] proj = { MediaStore.Video.Media.DATA,
						MediaStore.Video.Media._ID };

				String where = null;
				String[] whereArgs = null;
				if (bucket != null) {
					where = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
					whereArgs = new String[] { bucket };
				}
                // The bucket name is bound through the "?" placeholder, and rows are ordered by
                // _ID, so arrPath and thumbnails both follow ascending ID.
                videocursor = managedQuery(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
						 where, whereArgs, MediaStore.Video.Media._ID);
				count = videocursor.getCount();
				// Sized from the row count before the loop, so index i is valid for every cursor
				// position.
				arrPath = new String[count];

				for (int i = 0; i < count; i++) {
					videocursor.moveToPosition(i);

					int id_column_index = videocursor
							.getColumnIndex(MediaStore.Video.Media._ID);
					
					int id = videocursor.getInt(id_column_index);

					int dataColumnIndex = videocursor
							.getColumnIndex(MediaStore.Video.Media.DATA);

					arrPath[i] = videocursor.getString(dataColumnIndex);
					// getThumbnail can give null. A null is still published and added, on the main
					// thread, so the list stays aligned with arrPath, and getView skips null bitmaps.
					publishProgress(MediaStore.Video.Thumbnails
							.getThumbnail(
									getApplicationContext()
											.getContentResolver(),
									id,
									MediaStore.Video.Thumbnails.MINI_KIND,
									null));
				}
			} catch (Exception e) {
				// An exception ends the loop early; thumbnails already published stay in the grid,
				// and onPostExecute still hides the progress views.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// Runs on the main thread once doInBackground returns, whether the loop finished or
			// stopped on an exception.
			progressText.setVisibility(View.INVISIBLE);
			progressbar.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Runs on the main thread before doInBackground starts, so the progress views are
			// visible during the whole load.
			progressText.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Bitmap... values) {

			super.onProgressUpdate(values);
			thumbnails.add(values[0]);
			videoAdapter.notifyDataSetChanged();
			// Selects the position just past the newest item, moving the grid toward the
			// thumbnails as they arrive.
			videogrid.setSelection(thumbnails.size());
		}
	}
}
