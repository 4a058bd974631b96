/*
 * Lets the user pick one video from the device's MediaStore and passes it on for preview. onCreate
 * queries videos matching the "path" extra, newest first, into the shared lists, then binds lists
 * to a three-column grid; the adapter loads micro thumbnails on background tasks and caches each
 * bitmap in its model. Tapping a cell stores sourceFilePath, and runTranscoding derives an .mp4
 * attach name and destination path, copies the file only when isFromWall is set, then starts
 * VideoPreviewActivity for a result. A RESULT_OK from the preview is relayed to the caller under
 * result code 100 together with attachName.
 */
package com.galsano.letchat.attachments;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.netcompss.loader.LoadJNI;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.VideoListModel;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Activity that owns the video list, the grid, and the selection state that the adapter's
 * listeners, the menu handler and the preview launch all share.
 */
public class VideosListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, Constants, SharedKeys {

	/**
	 * Both are read from the launching intent; path chooses the MediaStore filter and must be
	 * present, since onCreate calls equals on it.
	 */
	String path, name;
	Bitmap selecteVideo;
	String selectedPath;
	/**
	 * Holds at most one path: it is cleared before the checked path is added, and the menu OK
	 * handler sends it back as "videothumbnails".
	 */
	Set<String> selectedAudiosPath;

	public String attachName;
	String destPath;
	String sourceFilePath;
	private boolean isFromWall;

	String vkLogPath;
	public boolean compressionCanceled;
	GridAdapter adapter;
	int selectedPosition = -1;
	/**
	 * Byte size of the checked video as read from MediaStore, reset to 0 when the box is
	 * unchecked; the OK handler compares it against the 100 MiB cap.
	 */
	int size = 0;
	boolean myvar = false;
	private MenuItem menu_ok;
	private TextView subTitleTv;
	private TextView titleTv;
	Intent intent;

	String workFolder;
	@SuppressWarnings("unused")
	private int NOTIFICATION_ID = 0;
	/**
	 * Message codes read by handler: only STOP_TRANSCODING_MSG adds the fExit call after the
	 * dialog is dismissed.
	 */
	private final int STOP_TRANSCODING_MSG = -1;
	private final int FINISHED_TRANSCODING_MSG = 0;
	NotificationManager mNotifyManager;
	public ProgressDialog progressBar;
	UandMeDbHelper dbHelper;
	Set<Integer> selecetdIds;
	GridView grid;
	/**
	 * Shared by the adapter, its background tasks and the click handlers; it is cleared and set to
	 * null on the OK and back paths, so readers check for null first.
	 */
	ArrayList<VideoListModel> lists = new ArrayList<VideoListModel>();
	private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isFromWall = false;
		setCustomActionBar();
		setActionBarTitleHide(true);

		selectedAudiosPath = new HashSet<String>();
		selecetdIds = new HashSet<Integer>();

		dbHelper = UandMeApplication.getDBInstance(this);

		intent = getIntent();
		path = intent.getStringExtra("path");
		name = intent.getStringExtra("name");

		isFromWall = getIntent().getBooleanExtra("isFromWall", false);

		String query = null;
		String[] queryArgs = null;

		if (path.equals("All")) {
			query = null;
		} else if (path.equals("LetChat")) {
			// Matches any video whose file path contains the LetChat/images/ folder, wherever that
			// folder sits.
			query = MediaStore.Video.Media.DATA + " LIKE '%LetChat/images/%' ";

		} else {
			// bucket name is passed as an argument so quotes in it cannot break the query
			query = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
			queryArgs = new String[] { path };
		}

		if (path.equals("received")) {
			subTitleTv.setText("LetChat");
		}

		// Sorting on DATE_MODIFIED descending puts the most recently changed video in the first
		// grid cell.
		CursorLoader cursorLoader = new CursorLoader(this,
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, query, queryArgs,
				MediaStore.Video.Media.DATE_MODIFIED + " desc");
		// loadInBackground is called directly, so the query runs on the calling thread and its
		// cursor is returned right away.
		Cursor cursor1 = cursorLoader.loadInBackground();

		// An empty result skips the loop and leaves lists empty, so the grid shows no cells.
		if (cursor1.moveToFirst()) {

			do {
				VideoListModel video_data = new VideoListModel();
				video_data
						.setPath(cursor1.getString(cursor1
								.getColumnIndex(MediaStore.Video.Media.DATA)));
				video_data
						.setSize(cursor1.getInt(cursor1
								.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
				video_data
						.setId(cursor1.getInt(cursor1
								.getColumnIndex(MediaStore.Video.Media._ID)));
				lists.add(video_data);

			} while (cursor1.moveToNext());
		}
		// Each row's path, size and id are copied into a model first, so the cursor can be closed
		// before the grid is built.
		cursor1.close();

		grid = (GridView) findViewById(R.id.grid_gallery);
		grid.setNumColumns(3);
		adapter = new GridAdapter(this);
		// Single choice mode lets setItemChecked in the checkbox listener mark one position at a
		// time.
		grid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);

	}

	@SuppressLint("InflateParams")
	private void setCustomActionBar() {
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = mInflater.inflate(R.layout.view_selected_actionbar, null);

		setActionBarView(v);

		v.findViewById(R.id.iv_home).setOnClickListener(this);
		v.findViewById(R.id.iv_profile_pic).setOnClickListener(this);
		subTitleTv = (TextView) v.findViewById(R.id.customTitle);

		subTitleTv.setText(Util.getStringResourceByName(VideosListActivity.this,
				R.string.chat_attach_choose_video));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Cleared on return from any started activity; the play button sets it to true just before
		// launching an external player.
		Util.ENABLE_PATTERN = false;

		// The preview's thumbnails, caption and thumbpath are passed
		// back under result code 100, together with the attachName computed in runTranscoding.
		if (resultCode == RESULT_OK) {
			Intent n = new Intent();
			n.putExtra("videothumbnails",
					data.getStringArrayListExtra("videothumbnails"));
			n.putExtra("caption", data.getStringExtra("caption"));
			n.putExtra("uri", data.getStringExtra("thumbpath"));
			n.putExtra("attachName", attachName);

			// Same code 100 that the menu OK path uses, so the caller handles both routes under
			// one result code.
			setResult(100, n);
			finish();
		}

	}

	public class GridAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater inflater;

		public GridAdapter(Context c) {
			mContext = c;
			inflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return lists == null ? 0 : lists.size();
		}

		public Object getItem(int position) {
			return lists.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each call inflates a new row, hides the play icon and checkbox, and tags the row with a
		 * ViewHolder before binding the item at position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			View row = null;
			ViewHolder holder = null;

			if (row == null) {
				row = inflater.inflate(R.layout.item_videoimage, null);

				holder = new ViewHolder();

				holder.iv_thumb = (ImageView) row.findViewById(R.id.imageView);
				holder.iv_play = (ImageView) row.findViewById(R.id.my_video_play_icon);
				holder.iv_progress = (ProgressBar) row.findViewById(R.id.progressBar);

				holder.iv_thumb.setImageResource(R.drawable.default_wall_bg);
				holder.iv_check = (CheckBox) row.findViewById(R.id.cb_block);

				holder.iv_play.setVisibility(View.GONE);
				holder.iv_check.setVisibility(View.GONE);

				row.setTag(holder);

			} else {
				holder = (ViewHolder) row.getTag();
			}
			try {
				VideoListModel videoListModel = lists.get(position);
				// status false means no thumbnail has been fetched yet; the task fetches a
				// MICRO_KIND thumbnail by MediaStore id, stores it on the model and sets status
				// true, so later binds use the cached bitmap.
				if (videoListModel != null && !videoListModel.isStatus()) {
					final ViewHolder finalHolder = holder;
					new AsyncTask<Void, Void, Void>() {
						Bitmap bitmap;

						@Override
						protected Void doInBackground(Void... params) {
							try {
								// Guards against lists being emptied while the task waits, because
								// the OK and back handlers clear it.
								if (lists != null && lists.size() > 0) {
									bitmap = MediaStore.Video.Thumbnails
											.getThumbnail(
													getApplicationContext()
															.getContentResolver(),
													lists.get(position).getId(),
													MediaStore.Video.Thumbnails.MICRO_KIND,
													null);
									VideoListModel v = lists.get(position);
									v.setThumbnail(bitmap);
									v.setStatus(true);
									lists.set(position, v);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							if (bitmap != null) {
								finalHolder.iv_thumb.setImageBitmap(bitmap);
							}
							// The spinner is hidden even when no bitmap came back, leaving the
							// default background image in place.
							finalHolder.iv_progress.setVisibility(View.GONE);
						}
					}.execute();
				} else {
					Bitmap bitmap = lists.get(position).getThumbnail();
					if (bitmap != null)
						holder.iv_thumb.setImageBitmap(bitmap);
					holder.iv_progress.setVisibility(View.GONE);
				}

				holder.iv_check
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// Checking records the item's path, cached thumbnail and size as
								// the single selection and drops any earlier path from
								// selectedAudiosPath.
								if (isChecked) {

									selectedPath = lists.get(position)
											.getPath();
									selecteVideo = lists.get(position)
											.getThumbnail();
									size = lists.get(position).getSize();
									grid.setItemChecked(position, true);
									selectedAudiosPath.clear();
								} else {
									selectedPath = null;
									size = 0;
								}
							}
						});

				holder.iv_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Util.ENABLE_PATTERN = true;
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.parse(lists.get(position)
									.getPath()), "video/*");

							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

				// The checkbox state comes from comparing paths with selectedPath; since the
				// listener is already attached, a state change here also runs it.
				if (selectedPath != null
						&& selectedPath.length() > 0
						&& lists.get(position).getPath().equals(selectedPath))
					holder.iv_check.setChecked(true);

				else
					holder.iv_check.setChecked(false);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return row;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_ok:
			// OK needs a checked video; otherwise a toast asks the user to choose one.
			if(selectedPath != null && selectedPath.length()>0){
				selectedAudiosPath.clear();
				selectedAudiosPath.add(selectedPath);


			// 1024 * 1024 * 100 = 104857600 bytes; a video of exactly that size is still accepted.
			if (size <= 1024 * 1024 * 100) {
				Intent n = new Intent();
				Bundle b = new Bundle();
				// The cached thumbnail is encoded to a Base64 string and kept in the public thumb
				// field as well as sent back.
				thumb = Util.getThumbnailBase64(selecteVideo);
				b.putString("bitmap", thumb);
				b.putStringArrayList("videothumbnails", new ArrayList<String>(selectedAudiosPath));
				n.putExtras(b);
				
				setResult(100, n);
			// After this lists is null, so the adapter's getCount returns 0 and onItemClick
			// returns early.
			lists.clear();
			lists = null;
				finish();
			} else {
				Toast.makeText(
						VideosListActivity.this,
						Util.getStringResourceByName(
								VideosListActivity.this,
								R.string.video_size_maximum100),
						Toast.LENGTH_SHORT).show();

			}
		} else {
	Toast.makeText(getApplicationContext(), Util.getStringResourceByName(VideosListActivity.this, R.string.onvideo),
            Toast.LENGTH_SHORT).show();
		}
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_search_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// menu_ok is kept as a field; both the OK and search items are hidden every time the menu
		// is prepared.
		menu_ok = menu.findItem(R.id.action_ok);

		MenuItem item = menu.findItem(R.id.action_search);
		item.setVisible(false);

		menu_ok.setVisible(false);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (lists == null) {
			return;
		}
		// The grid stays disabled after a tap so a second tap cannot start another preview;
		// onResume enables it again on return.
		sourceFilePath = lists.get(position).getPath();
		compressVideo(sourceFilePath);
		grid.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_home:
			finish();
			break;

		case R.id.iv_profile_pic:
			finish();
			break;
		}

	}

	private static class ViewHolder {
		ImageView iv_thumb;
		ImageView iv_play;
		ProgressBar iv_progress;
		CheckBox iv_check;
	}

	private void compressVideo(String sourcePath) {
		// runTranscoding works from the sourceFilePath field, which onItemClick sets just before
		// this call.
		runTranscoding();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key empties and nulls lists, so pending thumbnail tasks and clicks find no
		// data.
		if(lists != null && keyCode == KeyEvent.KEYCODE_BACK){
			lists.clear();
			lists = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.videos_gallery;
	}

	/**
	 * Acts only while a progress dialog exists: it always dismisses it and, for
	 * STOP_TRANSCODING_MSG, also calls fExit on vk with the application context.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressBar != null) {
				progressBar.dismiss();
				if (msg.what == STOP_TRANSCODING_MSG) {
					vk.fExit(VideosListActivity.this
							.getApplicationContext());
				}
			}
		}
	};
	LoadJNI vk;

	public void runTranscoding() {
		// The extension is taken from the last dot in the whole path; a path with no dot gives
		// index -1 and substring throws.
		int index = sourceFilePath.lastIndexOf(".");
		String ext = sourceFilePath.substring(index);
		File fileSourcePath = new File(sourceFilePath);

		// Example: "/sdcard/DCIM/My clip.3gp" gives name "Myclip.3gp", ext ".3gp", and
		// "Myclip.mp4" passed to getFileNameAtServer.
		String name = fileSourcePath.getName(); // Name of file
		if (name.contains(" ")) {
			name = name.replace(" ", "");
		}

		attachName = Util.getFileNameAtServer(name.replace(ext, ".mp4"), this);
		// The destination is the directory saved under "uandmedirectorypath" plus
		// /Media/Video/Sent/ plus the attach name.
		destPath = Util.getValueFromSharedPreferences("uandmedirectorypath", this)
				+ "/Media/Video/Sent/" + attachName;

		// The copy runs on its own thread and the preview starts without waiting for it; an
		// IOException is only printed.
		if (isFromWall) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Util.copyFile(sourceFilePath, destPath);

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		Intent intent = new Intent(this, VideoPreviewActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("path", destPath);
		intent.putExtra("attachName", attachName);
		// The file length in bytes is narrowed from long to int.
		intent.putExtra("size", (int) new File(sourceFilePath).length());
		intent.putExtra("isFromWall", isFromWall);
		intent.putExtra("sourceFilePath", sourceFilePath);
		intent.putExtra("attachName", attachName);
		intent.putExtra("destPath", destPath);

		// The preview's answer returns through onActivityResult, which forwards it only when the
		// result is RESULT_OK.
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (grid != null)
			grid.removeAllViewsInLayout();
		subTitleTv = null;
		titleTv = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the grid disabled in onItemClick; grid is always assigned by onCreate before
		// the first resume.
		grid.setEnabled(true);
	}
	
	/**
	 * Base64 thumbnail of the checked video, set by the OK handler just before the result is
	 * returned.
	 */
	public String thumb;
}
