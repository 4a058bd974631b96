/*
 * Lets the user pick one or more audio tracks from the device's MediaStore and returns their file
 * paths to the calling activity. onCreate installs a custom action bar with a hidden confirm
 * button. loadList then shows a progress dialog and starts a worker thread that reads external
 * audio rows into audioFilesList. When the scan ends, populateAdapter runs on the UI thread,
 * closes the dialog and binds the list. Checked rows are recorded as positions in selecetdIds,
 * which also controls the confirm button. Pressing the button maps those positions back to paths
 * and finishes with RESULT_OK.
 */
package com.galsano.letchat.attachments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@TargetApi(android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
public class AudioListActivity extends Activity implements View.OnClickListener {
	ArrayList<AudioData> audioFilesList;
	ListView listView;
	private ProgressDialog pd;
	VideoGalleryAdapter adapter;
	/**
	 * Filled only at confirm time. Because it is a set, two selected rows with the same path
	 * produce one entry in the result.
	 */
	Set<String> selectedAudiosPath;
	ImageView okbutton;
	/**
	 * Holds list positions, not MediaStore ids. It is written by the checkbox listeners in getView
	 * and read by getSelectdData, all on the UI thread.
	 */
	Set<Integer> selecetdIds;
	MediaPlayer myMediaPlayer;

	/**
	 * Created in onCreate on the main thread, so the worker thread's post runs populateAdapter
	 * there.
	 */
	Handler uiHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setCustomActionBar sets its own content view, which the setContentView call below
		// replaces, so listView must be looked up only after that second call.
		setCustomActionBar();
		uiHandler = new Handler();

		selecetdIds = new HashSet<Integer>();

		setContentView(R.layout.audio_item_frame);
		listView = (ListView) findViewById(R.id.audio_items_list);
		audioFilesList = new ArrayList<AudioListActivity.AudioData>();
		selectedAudiosPath = new HashSet<String>();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.iv_groupuser_itemcheckbox);
				// Toggling the checkbox fires the row's OnCheckedChangeListener, so a tap on the
				// row updates the selection just as a tap on the box does.
				checkBox.setChecked(!checkBox.isChecked());
			}

		});
		// getData runs on a worker thread, so the MediaStore scan continues after onCreate
		// returns.
		loadList(savedInstanceState);
	}

	Runnable dataLoader = new Runnable() {

		@Override
		public void run() {
			getData();
		}
	};
	/**
	 * Appends rows, sorted by title, to audioFilesList, which no adapter holds until
	 * populateAdapter runs. The finally block posts populateAdapter whether the scan completes,
	 * throws partway or gets a null cursor. The progress dialog is therefore closed and the rows
	 * read so far are shown.
	 */
	private void getData() {
		Cursor cursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Audio.Media.TITLE);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst())
					do {
						String name = cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.TITLE));
						cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.DATA));
						String imagePath = cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Audio.Media._ID));

						// Builds the track's content URI from the _ID held in imagePath. Its path
						// becomes the entry's imagePath, and a second query on it yields the file
						// path stored as audioPath.
						Uri audioUri = Uri
								.withAppendedPath(
										MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
										imagePath);

						// Costs one extra query per row. If it throws, the exception leaves the
						// loop, so later rows are skipped but those already added are kept.
						String realPath = getRealPathFromURI(this, audioUri);

						audioFilesList.add(new AudioData(name, realPath,
								audioUri.getPath()));
					} while (cursor.moveToNext());
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			uiHandler.post(populateAdapter);
		}
	}
	/**
	 * Queries the single-row URI for the DATA column, returns the first row's value and closes the
	 * cursor in every case. A null cursor or an empty result throws instead of returning null.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void setCustomActionBar() {
		setContentView(R.layout.google_search);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.top_log2x);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.app_title_bg));
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setTitle("");

		View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.actionbar_google, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.customTitle);
		tvTitle.setText(Util.getStringResourceByName(this,
				R.string.UMeAudio));
		// Hidden until at least one row is checked, after which the checkbox listener shows or
		// hides it.
		okbutton = (ImageView) v.findViewById(R.id.btn_select);
		okbutton.setVisibility(View.GONE);
		getActionBar().setCustomView(v);

		okbutton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;
		case R.id.btn_select:
			getSelectdData();
			break;
		default:
			break;
		}
	}

	/**
	 * Each stored position indexes audioFilesList directly, which matches because the bound
	 * adapter wraps that same list. The paths go back under the parcel key as a string ArrayList,
	 * in HashSet order rather than selection order.
	 */
	private void getSelectdData() {
		List<Integer> list = new ArrayList<Integer>(selecetdIds);
		for (int i : list) {
			AudioData building = audioFilesList.get(i);
			selectedAudiosPath.add(building.getAudioPath());
		}

		Intent n = new Intent();
		Bundle b = new Bundle();
		b.putStringArrayList("parcel", new ArrayList<String>(selectedAudiosPath));
		n.putExtras(b);
		setResult(RESULT_OK, n);
		finish();
	}

	@TargetApi(android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
	private Bitmap getCoverImage(Uri uri) {
		Bitmap bitmap = null;
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		Bitmap art = null;
		BitmapFactory.Options bfo = new BitmapFactory.Options();

		mmr.setDataSource(getApplicationContext(), uri);
		byte[] rawArt;

		rawArt = mmr.getEmbeddedPicture();
		if (null != rawArt) {
			try {
				art = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length,
						bfo);
			} catch (OutOfMemoryError ome) {
				ome.printStackTrace();
				return bitmap;
			}
		}
		if (art != null) {
			bitmap = art;
		}
		return bitmap;
	}

	/**
	 * Cached in each row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		private TextView bucketName;
		private ImageView bucket_first_image;
		private CheckBox checkBox;
	}

	public class VideoGalleryAdapter extends BaseAdapter {

		LayoutInflater inflater;
		ArrayList<AudioData> galleries;
		Context context;

		/**
		 * A null list is replaced by an empty one, so loadList can bind an adapter before any data
		 * exists.
		 */
		private VideoGalleryAdapter(Context context,
				ArrayList<AudioData> videoGalleries) {
			this.context = context;

			if (videoGalleries == null) {
				videoGalleries = new ArrayList<AudioData>();
			}
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.galleries = videoGalleries;
		}

		@Override
		public int getCount() {
			return galleries.size();
		}

		@Override
		public AudioData getItem(int position) {
			return galleries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return galleries.size();
		}

		@Override
		public View getView(final int index, View row, ViewGroup parent) {
			ViewHolder holder;
			if (row == null) {

				holder = new ViewHolder();
				row = inflater.inflate(R.layout.audio_items, null);
				holder.bucketName = (TextView) row
						.findViewById(R.id.gallery_name);
				holder.bucket_first_image = (ImageView) row
						.findViewById(R.id.bucket_first_image);
				holder.checkBox = (CheckBox) row
						.findViewById(R.id.iv_groupuser_itemcheckbox);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			holder.bucketName.setText(galleries.get(index).getName());
			// Rows with a file path load their image through loadImage. Rows whose DATA lookup
			// gave null fall back to the music icon.
			if (galleries.get(index).getAudioPath() != null) {

				loadImage(galleries.get(index).getAudioPath(),
						holder.bucket_first_image);
			} else {
				holder.bucket_first_image.setImageResource(R.drawable.music_icon);
			}
			// Detach the recycled row's listener so restoring the state does not touch another row's selection
			holder.checkBox.setOnCheckedChangeListener(null);
			// The checked state comes from selecetdIds, keyed by the position now bound, not from
			// whatever the recycled view last showed.
			if (selecetdIds.contains(index)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			// The new listener captures this row's index, so the set records the position
			// currently bound to this view.
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								if (selecetdIds != null
										&& selecetdIds != null)
									selecetdIds.add(index);
							} else {
								if (selecetdIds != null && selecetdIds.size()>0)
									selecetdIds.remove(index);
							}
							// After each change the confirm button is shown when at least one
							// position is selected and hidden when none are.
							if (selecetdIds != null && selecetdIds.size() > 0) {
								okbutton.setVisibility(View.VISIBLE);
							} else {
								okbutton.setVisibility(View.GONE);
							}
						}
					});
			return row;
		}
	}

	/**
	 * Holds one track. The scan fills it through the three-String constructor, storing the content
	 * URI path as imagePath.
	 */
	class AudioData {
		String name;
		private String imagePath;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAudioPath() {
			return audioPath;
		}

		public void setAudioPath(String audioPath) {
			this.audioPath = audioPath;
		}

		public Bitmap getAudioBitmap() {
			return audioBitmap;
		}

		public void setAudioBitmap(Bitmap audioBitmap) {
			this.audioBitmap = audioBitmap;
		}

		String audioPath;
		Bitmap audioBitmap;

		public AudioData(String name, String audioPath, Bitmap audioBitmap) {
			this.name = name;
			this.audioPath = audioPath;
			this.audioBitmap = audioBitmap;
		}
		
		public AudioData(String name, String audioPath, String imagePath) {
			this.name = name;
			this.audioPath = audioPath;
			setImagePath(imagePath);
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
	}

	/**
	 * Runs once from onCreate and ignores savedInstanceState, so a recreated activity rescans the
	 * media and starts with an empty selection.
	 */
	private void loadList(Bundle savedInstanceState) {
	try {
		// The adapter first wraps an empty list. getData then fills audioFilesList on a worker
		// thread, and populateAdapter installs a fresh adapter over it.
		adapter = new VideoGalleryAdapter(this, null);
		listView.setAdapter(adapter);
		showProgressDialog();
		new Thread(dataLoader).start();
	}catch (IllegalStateException e) {
		e.printStackTrace();
	}catch (Exception e) {
		e.printStackTrace();
	}
	}
	/**
	 * Posted by getData to the UI thread. It closes the dialog first, then binds a new adapter
	 * over audioFilesList.
	 */
	Runnable populateAdapter = new Runnable() {

		@Override
		public void run() {
			closeProgressDialog();
			try {
			if (audioFilesList != null) {
				adapter = new VideoGalleryAdapter(AudioListActivity.this,
						audioFilesList);
				listView.setAdapter(adapter);
			}
				} 
			catch (IllegalStateException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Passes the audio file path and target view to UandMeApplication.displayimage with fixed
	 * remaining arguments.
	 */
	private void loadImage(String path, ImageView image) {
		UandMeApplication.displayimage(this, path, image, false, false, 130,
				130, null);
	}

	/**
	 * Clearing pd makes repeated calls do nothing. onPause, onDestroy, populateAdapter and
	 * showProgressDialog all call it.
	 */
	private void closeProgressDialog() {
		if (pd != null) {
			if (pd.isShowing())
				pd.cancel();
			pd = null;
		}
	}

	/**
	 * Closes any earlier dialog first, so pd tracks at most one progress dialog.
	 */
	private void showProgressDialog() {
		closeProgressDialog();
		pd = new ProgressDialog(this);
		pd.setMessage(Util.getStringResourceByName(this,
				R.string.loading));
		pd.show();

	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
        closeProgressDialog();
        if(listView != null) {
            listView.removeAllViewsInLayout();
        }
        okbutton = null;
    }

	@Override
	protected void onPause() {
		super.onPause();
		// If the activity pauses mid-scan, the dialog is closed here, and the later close from
		// populateAdapter finds pd null and does nothing.
		closeProgressDialog();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Up navigation from the action bar closes the picker without setting a result.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
