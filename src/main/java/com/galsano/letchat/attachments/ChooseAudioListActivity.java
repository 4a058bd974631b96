/*
 * Lists the device's audio tracks from the media store so the user can pick one to send, plays a
 * preview of any row, and passes the chosen file to the host activity. getData loads every
 * external audio track and getCursor loads only titles containing the search text; both skip files
 * under a stored directory path plus /Media/Audio/Sent, then put a new VideoGalleryAdapter on the
 * RecyclerView and close the old cursor. Each row's play button, stop button or seekbar drag
 * drives one shared MediaPlayer. audioMusicId, playingselecetdIds, startTime and finalTime record
 * which track plays and how far, and UpdateSongTime refreshes the playing row every second.
 * Tapping a row opens a confirm dialog whose OK button builds a Bundle and hands it to
 * GalleryCallback.sentData.
 */
package com.galsano.letchat.attachments;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galsano.letchat.R;
import com.galsano.letchat.adapter.CursorRecyclerViewAdapter;
import com.galsano.letchat.utils.GalleryCallback;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A Fragment that also listens for playback completion, so the end of a preview resets the playing
 * row.
 */
public class ChooseAudioListActivity extends Fragment implements
		OnClickListener, MediaPlayer.OnCompletionListener {
	private RecyclerView listView;
	/**
	 * Number of rows in the cursor most recently loaded by getData or getCursor.
	 */
	private int count;
	private GalleryCallback galleryCallback;
	/**
	 * File path of the track confirmed in the dialog; it is cleared before each confirm, so it
	 * holds at most one entry, sent under the "parcel" key.
	 */
	private Set<String> selectedAudiosPath;
	/**
	 * Album-art content URI of the confirmed track, sent under the "imagepath" key.
	 */
	private Set<String> selectedAudioImagePath;
	private View rootview;
	private Typeface mRegular;
	/**
	 * Media-store _ID of the confirmed track; like the path set it holds at most one entry.
	 */
	private Set<Integer> selecetdIds;
	/**
	 * _IDs of rows that show the stop icon. Play replaces the set with a new one holding only the
	 * started track, so at most one row shows stop at a time.
	 */
	private Set<Integer> playingselecetdIds;
	private MenuItem menu_search, menu_ok;
	private EditText ed_search;
	private TextView tvTitle;
	/**
	 * The single preview player, or null when nothing is loaded; stopMedia releases and nulls it,
	 * and the runnable and seek handler check for null before touching it.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * seekbar and startTimeField point at the views of whichever row is currently bound to the
	 * playing track; binding repoints them as RecyclerView recycles rows, so the one-second
	 * updater writes into the visible row.
	 */
	private SeekBar seekbar;
	private TextView startTimeField;
	/**
	 * Replaced by a new instance on every query; the previous adapter's cursor is closed after the
	 * swap.
	 */
	private VideoGalleryAdapter adapter;
	private EditText et_search_audio;
	/**
	 * _ID of the track loaded in the player, or -1 when none; binding compares each row against it
	 * to decide whether to show live progress or a reset seekbar.
	 */
	private int audioMusicId = -1;
	/**
	 * Reruns the query after each edit; it always reads et_search_audio, whichever field it is
	 * attached to.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Text that is only whitespace counts as empty and reloads the full list; otherwise
			// the untrimmed text is searched, so " ab" matches titles containing " ab", leading
			// space included.
			try {
				if (et_search_audio != null && adapter != null) {
					int textLength = et_search_audio.getText().toString()
							.trim().length();
					if (textLength > 0) {
						String edSearch = et_search_audio.getText().toString();

						getCursor(edSearch);
					} else {
						getData();
					}
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The host activity must implement GalleryCallback; if the cast fails the exception is
			// only printed and galleryCallback stays null.
			galleryCallback = (GalleryCallback) context;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The sets are created before getData, because building the adapter binds rows that read
		// playingselecetdIds.
		rootview = inflater.inflate(R.layout.audio_item_frame, container, false);
		mRegular = Util.getBold(getActivity());
		selecetdIds = new HashSet<Integer>();
		playingselecetdIds = new HashSet<>();
		listView = (RecyclerView) rootview
				.findViewById(R.id.audio_items_list);
		et_search_audio = (EditText) rootview.findViewById(R.id.et_search_audio);
		et_search_audio.setTypeface(mRegular);
		et_search_audio.addTextChangedListener(textWatcher);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		listView.setLayoutManager(layoutManager);
		listView.setHasFixedSize(false);

		selectedAudiosPath = new HashSet<String>();
		selectedAudioImagePath = new HashSet<String>();
		getData();
		return rootview;
	}

	/**
	 * Rebuilds the list with every external audio track, sorted by title, leaving out the app's
	 * sent-audio folder.
	 */
	private void getData() {
		String path = Util
				.getValueFromSharedPreferences("uandmedirectorypath",
						getActivity())
				+ "/Media/Audio/Sent";
		// The argument is the folder path plus "/%", so with a stored path D, any file whose path
		// starts with D/Media/Audio/Sent/ is excluded, including files in its subfolders.
		String where = MediaStore.Audio.Media.DATA + " NOT LIKE ?";
		CursorLoader cursorLoader = new CursorLoader(getActivity(),
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, where,
				new String[]{path + "/%"},
				MediaStore.Audio.Media.TITLE);
		// loadInBackground runs the query directly on the calling thread, so the cursor is ready
		// before the adapter is built.
		Cursor cursor = cursorLoader.loadInBackground();
		if (cursor != null) {
			count = cursor.getCount();
			// The old cursor is taken before the swap and closed only after the new adapter is
			// set, so the list never binds against a closed cursor.
			Cursor oldCursor = adapter != null ? adapter.getCursor() : null;

			adapter = new VideoGalleryAdapter(
					getActivity(), cursor,null);
			listView.setAdapter(adapter);
			if (oldCursor != null && !oldCursor.isClosed()) {
				oldCursor.close();
			}

		}
	}

	/**
	 * Resolves a content URI to its DATA column by querying one column and reading the first row;
	 * it expects at least one row, and the cursor is closed in the finally block even when a
	 * lookup throws.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Packs the selection for the host: the paths under "parcel", the marker "audio" under
	 * "audio", and the album-art URIs under "imagepath".
	 */
	private void getSelectdData() {
		Bundle b = new Bundle();
		b.putStringArrayList("parcel", new ArrayList<String>(selectedAudiosPath));
		b.putString("audio", "audio");
		if(selectedAudioImagePath!=null)
		b.putStringArrayList("imagepath",
				new ArrayList<String>(selectedAudioImagePath));

		// Hands the bundle to the host with null as the second argument.
		galleryCallback.sentData(b, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the adapter's cursor, releases the player and cancels any pending UpdateSongTime,
		// so no update runs against views of a destroyed fragment.
		if (adapter != null && adapter.getCursor() != null
				&& !adapter.getCursor().isClosed()) {
			adapter.getCursor().close();

		}
		stopMedia();
		myHandler.removeCallbacks(UpdateSongTime);

		if (listView != null) {
			listView.removeAllViewsInLayout();
		}
		tvTitle = null;
		ed_search = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Take appropriate action for each action item click
		switch (item.getItemId()) {
			default:
				break;
		}

		return super.onOptionsItemSelected(item);

	}


	/**
	 * it used for show forward dailog when user click on item in list view
	 *
	 * @param myCursor
	 */
	private void showDialog(final Cursor myCursor) {
		// Asks the user to confirm sending the track under the cursor. The row position is
		// captured now because the shared cursor moves as other rows bind.
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_forward);
		dialog.show();
		TextView user_name = (TextView) dialog.findViewById(R.id.user_name);
		user_name.setTypeface(mRegular);
		TextView cancel_forward = (TextView) dialog
				.findViewById(R.id.cancel_forward);
		cancel_forward.setTypeface(mRegular);
		TextView ok_forward = (TextView) dialog.findViewById(R.id.ok_forward);
		// Saved so the OK handler can return to this row later, whatever position the cursor holds
		// by then.
		final int position = myCursor.getPosition();
		ok_forward.setTypeface(mRegular);
		int titleIndex = myCursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
		String title = myCursor.getString(titleIndex);
		user_name.setText("Do you want to send " + title + " ?");
		user_name.setTypeface(mRegular);
		cancel_forward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		ok_forward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The adapter's current cursor is fetched again and moved back to the saved
				// position before the album id, _ID, size and path are read.
				if (adapter != null && adapter.getCursor() != null) {
					System.gc();
					Cursor myCursor = adapter.getCursor();
					myCursor.moveToPosition(position);
					int alubm_id = myCursor.getInt(myCursor
							.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
					int music_column_id = myCursor.getInt(myCursor
							.getColumnIndex(MediaStore.Audio.Media._ID));
					int music_size_index = myCursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
					int mSize = myCursor.getInt(music_size_index);

					int music_column_index = myCursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
					String name = myCursor.getString(music_column_index);
					// The limit is 100 × 1024 × 1024 = 104,857,600 bytes; a 150 MiB track
					// (157,286,400 bytes) gets the size toast and nothing is sent.
					if (mSize > (100 * 1024 * 1024)) {
						Toast.makeText(
								getActivity(),
								Util.getStringResourceByName(getActivity(),
										R.string.video_size_maximum100),
								Toast.LENGTH_SHORT).show();
					} else {
						// All three sets are cleared first, so each confirm sends exactly the one
						// track just chosen.
						selecetdIds.clear();
						selectedAudiosPath.clear();
						selectedAudioImagePath.clear();
						selecetdIds.add(music_column_id);
						selectedAudiosPath.add(name);
						try {
							// Builds the track's album-art content URI by appending its album id;
							// a failure here is printed and the track is still sent without art.
							Uri sArtworkUri = Uri
									.parse("content://media/external/audio/albumart");
							Uri uri = ContentUris.withAppendedId(sArtworkUri,
									alubm_id);
							if (uri != null)
								selectedAudioImagePath.add(uri.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}

						// After the add above the path set holds one entry, so this branch sends
						// the bundle and closes the dialog.
						if (selectedAudiosPath.size() > 0) {
							getSelectdData();
							dialog.dismiss();

						} else {
							Toast.makeText(
									getActivity(),
									Util.getStringResourceByName(getActivity(),
											R.string.selectoneaudio),
									Toast.LENGTH_SHORT).show();
						}

					}
				}

			}
		});
	}

	/**
	 * Sets up the search field in a menu action view: it attaches the same text watcher, clears
	 * the text, and sends clicks on the clear icon to this fragment's onClick.
	 */
	private void inflateSearch(Menu menu) {
		View view = menu.findItem(R.id.action_search).getActionView();
		ed_search = (EditText) view.findViewById(R.id.ed_search);
		ed_search.setTypeface(mRegular);
		ed_search.addTextChangedListener(textWatcher);
		ed_search.setText("");
		ed_search.setTypeface(mRegular);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.iv_clear_search);
		imageView.setOnClickListener(this);

	}

	/**
	 * Plain value holder for a track's name, file path and artwork bitmap.
	 */
	class AudioData {
		String name, audioPath;
		Bitmap audioBitmap;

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

		public AudioData(String name, String audioPath, Bitmap audioBitmap) {
			super();
			this.name = name;
			this.audioPath = audioPath;
			this.audioBitmap = audioBitmap;
		}

	}

	/*
	 * it used to update time automatic with 1-1 second interval
	 */
	private Handler myHandler = new Handler();
	/**
	 * Playback position and total length in milliseconds, shared between the player callbacks and
	 * row binding so a rebound playing row can restore its seekbar.
	 */
	private int startTime = 0;
	private int finalTime = 0;
	/**
	 * Copies the player's current position into the playing row's time label and seekbar, then
	 * schedules itself again one second later. The loop ends once stopMedia sets the player to
	 * null, or when an exception is thrown before the repost.
	 */
	private Runnable UpdateSongTime = new Runnable() {
		public void run() {
			try {

				if (mediaPlayer != null) {
					startTime = mediaPlayer.getCurrentPosition();
					String duration = MethodHelper.getDuration(startTime);
					if (duration != null && !TextUtils.isEmpty(duration)) {
						startTimeField.setText(duration);

					} else {
						startTimeField.setText("00:00");
					}
					seekbar.setProgress(startTime);
					// Reposting from inside run is what makes the one-second loop continue.
					myHandler.postDelayed(this, 1000);
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	};

	/**
	 * Builds a new player for the path, prepares it synchronously and starts it; callers call
	 * stopMedia first so only one player exists. Any failure is only printed.
	 */
	private void initMedia(final String musicPath) {
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(musicPath);
			mediaPlayer.prepare();
			mediaPlayer.start();
			// The prepared callback reads duration and position, sizes the seekbar with them,
			// shows the formatted time, and starts the one-second update loop.
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							try {

								finalTime = mediaPlayer.getDuration();
								startTime = mediaPlayer
										.getCurrentPosition();
								seekbar.setMax(finalTime);
								seekbar.setProgress(startTime);
								String duration = MethodHelper
										.getDuration(startTime);
								if (duration != null
										&& !TextUtils.isEmpty(duration)) {
									startTimeField.setText(duration);
								} else {
									startTimeField.setText("00:00");
								}
								myHandler.postDelayed(UpdateSongTime, 1000);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * stop is called only while the player is playing; release always runs, and the field is
	 * nulled so the other code sees that nothing is loaded.
	 */
	private void stopMedia() {
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like getData, but also keeps only titles containing str; the adapter is given str so the
	 * matching text can be highlighted.
	 */
	public void getCursor(String str) {
		String path = Util
				.getValueFromSharedPreferences("uandmedirectorypath",
						getActivity())
				+ "/Media/Audio/Sent";

		// the search text is passed as a selection argument, not spliced into the SQL
		String searchString = "%" + str + "%";
		// Both values go in as arguments: the excluded folder prefix and %str%, so searching
		// "love" matches any title containing "love" anywhere.
		String where = MediaStore.Audio.Media.DATA + " NOT LIKE ? and "
				+ MediaStore.Audio.Media.TITLE + " LIKE ?";

		CursorLoader cursorLoader = new CursorLoader(getActivity(),
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, where,
				new String[]{path + "/%", searchString},
				MediaStore.Audio.Media.TITLE);
		String[] displayFields = new String[]{MediaStore.Audio.Media.TITLE};
		int[] displayViews = new int[]{android.R.id.text1};
		Cursor cursor = cursorLoader.loadInBackground();
		if (cursor != null) {
			count = cursor.getCount();
			Cursor oldCursor = adapter != null ? adapter.getCursor() : null;

			adapter = new VideoGalleryAdapter(
					getActivity(), cursor,str);
			listView.setAdapter(adapter);
			if (oldCursor != null && !oldCursor.isClosed()) {
				oldCursor.close();
			}

		}
	}

	/**
	 * Binds one media-store audio row per item and wires its preview and send controls. Every
	 * click handler closes over that row's _ID and path.
	 */
	public class VideoGalleryAdapter extends
			CursorRecyclerViewAdapter<VideoGalleryAdapter.ViewHolder> {
		private Context myContext;

		private Cursor myCursor;

		/**
		 * Search text to highlight in titles, or null when the full list is shown.
		 */
		private String searchString;

		/**
		 * constructor for VideoGalleryAdapter,create new instance of
		 * VideoGalleryAdapter
		 *
		 * @param context
		 * @param c
		 * @param text search text to highlight, or null
		 */
		public VideoGalleryAdapter(Context context, Cursor c,  String text) {
			super(context, c);
			this.myCursor = c;
			this.myContext = context;
			this.searchString = text;

		}

		/**
		 * Reads the track's columns, fills the row, restores or resets its playback state, and
		 * attaches fresh listeners each time a row is bound.
		 */
		@Override
		public void onBindViewHolder(final ViewHolder holder, final Cursor myCursor) {

			if (myCursor != null) {
				int alubm_id = myCursor.getInt(myCursor
						.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				final int music_column_id = myCursor.getInt(myCursor
						.getColumnIndex(MediaStore.Audio.Media._ID));

				String music_name = myCursor.getString(myCursor
						.getColumnIndex(MediaStore.Audio.Media.TITLE));
				int music_duration_index = myCursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
				int music_size_index = myCursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
				final String music_path = myCursor.getString(myCursor
						.getColumnIndex(MediaStore.Audio.Media.DATA));
				String movie_name = myCursor
						.getString(myCursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
				String artist_name = myCursor
						.getString(myCursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));

				holder.tv_filename.setText("" + music_name);

				// The highlight is applied only while a search is active, over the plain title set
				// just above.
				if (searchString != null && !TextUtils.isEmpty(searchString)) {
					Util.setTextBlueColor(myContext, holder.tv_filename,
							music_name, searchString);
				}
				holder.tv_movie_name.setText("" + movie_name);
				holder.tv_artist_name.setText("" + artist_name);

				int mduration = myCursor.getInt(music_duration_index);
				long mSize = myCursor.getLong(music_size_index);
				String size = MethodHelper.convertSize(mSize);
				String duration = MethodHelper.getDuration(mduration);
				// The total length is written only when it formats to non-empty text; the play
				// time always starts at 00:00 here and is replaced below for the playing row.
				holder.tvDuration.setVisibility(View.VISIBLE);
				if (duration != null && !TextUtils.isEmpty(duration)) {
					holder.tv_playDuration.setText("00:00");
					holder.tvDuration.setText(duration);
				}
				holder.tv_mediaSize.setText(size);
				// The cursor position is stored on the row so a click can move the shared cursor
				// back to this track.
				holder.parent.setTag(myCursor.getPosition());
				// For the row holding the playing track, the fragment's seekbar and time label are
				// repointed to this row's views and restored from startTime and finalTime. Any
				// other row is reset to zero.
				if (audioMusicId == music_column_id) {

					seekbar = holder.seekBar;
					startTimeField = holder.tv_playDuration;

					holder.seekBar.setProgress(startTime);
					seekbar.setProgress(startTime);
					seekbar.setMax(finalTime);
					holder.seekBar.setMax(finalTime);
				} else {
					holder.seekBar.setProgress(0);
					holder.tv_playDuration.setText("00:00");
				}
				// The icon swap depends only on playingselecetdIds, so after notifyDataSetChanged
				// every row shows play except the one playing track.
				if (playingselecetdIds != null
						&& playingselecetdIds.contains(music_column_id)) {
					holder.iv_start.setVisibility(View.GONE);
					holder.iv_stop.setVisibility(View.VISIBLE);
				} else {

					holder.iv_start.setVisibility(View.VISIBLE);
					holder.iv_stop.setVisibility(View.GONE);
				}

				try {
					Uri sArtworkUri = Uri
							.parse("content://media/external/audio/albumart");
					// Loads the album art as a bitmap and falls back to the generic audio drawable
					// when the image fails to load.
					Uri uri = ContentUris.withAppendedId(sArtworkUri, alubm_id);

					if (uri != null)
						Glide.with(getActivity())
								.load(uri).asBitmap()
								.error(R.drawable.audio_music)
								.into(holder.iv_album_pic);
				} catch (Exception e) {
					e.printStackTrace();
				}

				holder.parent.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// the tapped row's track (the shared cursor stands on the row bound last)
						myCursor.moveToPosition((Integer) view.getTag());
						showDialog(myCursor);
					}

				});

				// Reacts only to drags by the user: on the playing row it refreshes max, progress
				// and time from the player and schedules an update; on any other row a drag starts
				// that track, like the play button.
				holder.seekBar
						.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {

							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {

							}

							@Override
							public void onProgressChanged(SeekBar seekBar,
														  int progress, boolean fromUser) {
								if (fromUser) {
									if (mediaPlayer != null
											&& audioMusicId == music_column_id) {
										try {
											finalTime = mediaPlayer
													.getDuration();
											startTime = mediaPlayer
													.getCurrentPosition();
											seekbar.setMax(finalTime);
											seekbar.setProgress(startTime);
											String duration = MethodHelper
													.getDuration(startTime);
											if (duration != null
													&& !TextUtils
													.isEmpty(duration)) {
												startTimeField
														.setText(duration);
											} else {
												startTimeField.setText("00:00");
											}
											myHandler.postDelayed(
													UpdateSongTime, 1000);
										} catch (Exception e) {
											e.printStackTrace();
										}

									} else {
										// A drag on an idle row makes it the playing row,
										// refreshes every row, marks only this id as playing, and
										// restarts the player on this track.
										seekbar = seekBar;
										try {
											audioMusicId = music_column_id;
											notifyDataSetChanged();
											playingselecetdIds = new HashSet<Integer>();
											playingselecetdIds
													.add(music_column_id);
											holder.iv_start.setVisibility(View.GONE);
											holder.iv_stop
													.setVisibility(View.VISIBLE);
											stopMedia();
											initMedia(music_path);
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								}

							}
						});
				// Marks this track as playing and refreshes the list so other rows fall back to
				// play, then replaces any current player with one for this track.
				holder.iv_start.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							audioMusicId = music_column_id;
							notifyDataSetChanged();
							playingselecetdIds = new HashSet<Integer>();
							playingselecetdIds.add(music_column_id);
							holder.iv_start.setVisibility(View.GONE);
							holder.iv_stop.setVisibility(View.VISIBLE);
							stopMedia();
							initMedia(music_path);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

				// Clears the playing id, releases the player, and refreshes the list so this row's
				// seekbar and time reset to zero.
				holder.iv_stop.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {

							audioMusicId = -1;
							holder.iv_start.setVisibility(View.VISIBLE);
							holder.iv_stop.setVisibility(View.GONE);

							if (playingselecetdIds != null
									&& playingselecetdIds
									.contains(music_column_id)) {
								playingselecetdIds.remove(music_column_id);
							}
							stopMedia();
							notifyDataSetChanged();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}

		}

		/**
		 * Inflates the row layout for a new holder without attaching it to the parent.
		 */
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_audio_files, null);
			ViewHolder holder = new ViewHolder(convertView);
			return holder;
		}

		/**
		 * ViewHolder for VideoGalleryAdapter
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {

			private TextView tvDuration, tv_mediaSize, tv_playDuration;
			private TextView tv_filename, tv_movie_name, tv_artist_name;
			private ImageView iv_album_pic, iv_stop, iv_start;
			private SeekBar seekBar;
			LinearLayout parent;

			/**
			 * initialize all values of ViewHolder
			 *
			 * @param row
			 */
			public ViewHolder(View row) {
				// Looks up the row's views once per holder and applies the typeface to its text
				// fields, so binding only sets content.
				super(row);
				tv_filename = (TextView) row.findViewById(R.id.gallery_name);
				tv_filename.setTypeface(mRegular, Typeface.BOLD);
				tvDuration = (TextView) row.findViewById(R.id.tv_duration);
				tvDuration.setTypeface(mRegular);
				iv_album_pic = (ImageView) row
						.findViewById(R.id.bucket_first_image);
				tv_mediaSize = (TextView) row.findViewById(R.id.tv_size);
				tv_mediaSize.setTypeface(mRegular);
				tv_playDuration = (TextView) row
						.findViewById(R.id.tv_duration_start);
				tv_playDuration.setTypeface(mRegular);
				iv_start = (ImageView) row.findViewById(R.id.play_button);
				iv_stop = (ImageView) row.findViewById(R.id.stop_button);
				seekBar = (SeekBar) row.findViewById(R.id.seekbar);
				tv_movie_name = (TextView) row.findViewById(R.id.tv_movie_name);
				tv_movie_name.setTypeface(mRegular);
				tv_artist_name = (TextView) row
						.findViewById(R.id.tv_artist_name);
				tv_artist_name.setTypeface(mRegular);
				parent = (LinearLayout) row.findViewById(R.id.parent);

			}

		}

	}

	/**
	 * When a track finishes, the shared times, the playing id and the playing set are reset and
	 * the list refreshed, so every row shows play with an empty seekbar.
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		startTime = 0;
		finalTime = 0;
		playingselecetdIds.clear();
		audioMusicId = -1;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

}
