/*
 * Lets the user pick one device video and hands its file path back to the calling activity.
 * getData and getCursor query MediaStore's external video table, skipping files under the app's
 * "Media/Video/Sent" folder and sorting by display name; each then installs a fresh
 * VideoGalleryAdapter on the list. Row checkboxes write into two shared sets, selecetdIds and
 * selectedAudiosPath, which the adapter reads back when rows are rebound. The action-bar OK item
 * or the select button packs those paths into the result Intent, and the search action view
 * re-runs the query as the user types.
 */
package com.galsano.letchat.attachments;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.R;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ChooseVideoListActivity extends Activity implements View.OnClickListener {

	/**
	 * Rows bind through VideoGalleryAdapter, which replaces the whole adapter each time the query
	 * changes.
	 */
	ListView listView;
	/**
	 * MediaStore _ID of the checked video; rebound rows use it to restore their checkbox, and
	 * after any check it holds at most one entry.
	 */
	Set<Integer> selecetdIds;
	/**
	 * Absolute file path (DATA column) of the checked video; this is the set returned to the
	 * caller.
	 */
	Set<String> selectedAudiosPath;
	/**
	 * Row count of the most recent query, updated by both getData and getCursor.
	 */
	int count;
	VideoGalleryAdapter adapter;
	String sourcePath;
	LinearLayout frameSwitcher;
	TextView tvTitle;

	// toolbar search item
	private EditText ed_search;
	private MenuItem menu_search;
	private MenuItem menu_ok;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomActionBar();
		selecetdIds = new HashSet<Integer>();
		setContentView(R.layout.audio_item_frame);

		listView = (ListView) findViewById(R.id.audio_items_list);
		selectedAudiosPath = new HashSet<String>();
		// Single choice matches the checkbox listener, which clears both sets before adding the
		// new pick.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping anywhere on a row only flips its checkbox; the checkbox listener
						// set in getView then updates the selection sets.
						CheckBox checkBox = (CheckBox) view
								.findViewById(R.id.iv_groupuser_itemcheckbox);
						checkBox.setChecked(!(checkBox.isChecked()));
					}
				});
		// Runs synchronously at creation, so the list is filled before the first frame.
		getData();
	}

	/**
	 * Loads every external video outside the app's sent-video folder and swaps it into the list.
	 */
	private void getData() {
		// The base directory comes from shared preferences; for a base "/sdcard/App" the excluded
		// prefix becomes "/sdcard/App/Media/Video/Sent/%".
		String path = Util.getValueFromSharedPreferences("uandmedirectorypath", ChooseVideoListActivity.this) + "/Media/Video/Sent";
		String where = "_data NOT LIKE ?";
		// A null projection returns all columns, which getView needs (_ID, TITLE, DURATION, SIZE,
		// DATA). loadInBackground is called directly, so the query runs on the calling thread.
		CursorLoader loader = new CursorLoader(this,MediaStore.Video.Media.EXTERNAL_CONTENT_URI,null, where, new String[] { path + "/%" }, MediaStore.Video.Media.DISPLAY_NAME);
		// Which columns from the database table to fetch?
		String[] fromColumns = new String[] { MediaStore.Video.Media.DISPLAY_NAME };

		// Where the values will go
		int[] toViews = new int[] { android.R.id.text1 };

		// Real query performed
		Cursor cursor = loader.loadInBackground();
		if (cursor != null) {
			count = cursor.getCount();
			// changeCursor closes the previous cursor before the new adapter takes over, so old
			// cursors are not left open.
			if (adapter != null) {
				adapter.changeCursor(null);
			}
			// The adapter watches the cursor for changes.
			adapter = new VideoGalleryAdapter(this,
					android.R.layout.simple_list_item_1, cursor, fromColumns,
					toViews, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

			listView.setAdapter(adapter);

		}
	}

	/**
	 * Looks up the DATA column for a content Uri and returns the path from the first row; the
	 * cursor is closed in finally even if the lookup throws.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Video.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Builds each row itself from the cursor passed in, so the from/to column mapping given to the
	 * superclass is not used for the rows it draws.
	 */
	public class VideoGalleryAdapter extends SimpleCursorAdapter {

		Context myContext;
		Cursor myCursor;

		public VideoGalleryAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			myCursor = c;
			myContext = context;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder as its tag, so views are looked up
			// only when a new row is inflated.
			if (row == null) {
				holder = new ViewHolder();
				row = getLayoutInflater().inflate(R.layout.audio_items, null);
				holder.bucketName = (TextView) row
						.findViewById(R.id.gallery_name);
				holder.tvDuration = (TextView) row
						.findViewById(R.id.tv_duration);
				holder.bucket_first_image = (ImageView) row
						.findViewById(R.id.bucket_first_image);
				holder.parentLayOut = (LinearLayout) row
						.findViewById(R.id.parent);
				holder.checkBox = (CheckBox) row
						.findViewById(R.id.iv_groupuser_itemcheckbox);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			// The cursor is shared by all rows, so it is moved to this row's position before any
			// column is read.
			if (myCursor != null) {
				myCursor.moveToPosition(position);
				int music_column_id = myCursor.getInt(myCursor
						.getColumnIndex(MediaStore.Video.VideoColumns._ID));
				String music_name = myCursor.getString(myCursor
						.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
				int music_duration_index = myCursor
						.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
				int music_size_index = myCursor
						.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);
				holder.bucketName.setText("" + music_name);
				int mduration = myCursor.getInt(music_duration_index);
				long mSize = myCursor.getLong(music_size_index);
				String size = MethodHelper.convertSize(mSize);
				// MethodHelper formats both values; when the duration text is null or empty, only
				// the size is shown.
				String duration = MethodHelper.getDuration(mduration);
				holder.tvDuration.setVisibility(View.VISIBLE);
				if( duration != null && !TextUtils.isEmpty(duration)){
					holder.tvDuration.setText(duration+"     "+size);
				}else{
					holder.tvDuration.setText(size);
				}

				Bitmap bitmap = null;
				ContentResolver crThumb = ChooseVideoListActivity.this.getApplicationContext().getContentResolver();
				// Micro thumbnails are fetched synchronously on each bind. When none is returned,
				// the row's image is cleared.
				bitmap = MediaStore.Video.Thumbnails.getThumbnail(crThumb, music_column_id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
				if (bitmap != null) {
					holder.bucket_first_image.setImageBitmap(bitmap);
				} else {
					holder.bucket_first_image.setImageDrawable(null);
				}
				// The old listener is removed before setChecked so that restoring a recycled row's
				// state does not run the listener of the row it used to show.
				holder.checkBox.setOnCheckedChangeListener(null);
				if (selecetdIds.contains(music_column_id)) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			}
			// A final copy so the anonymous listener below can reach this row's checkbox.
			final ViewHolder holder1 = holder;
			// Unchecking removes the video; checking either rejects it or makes it the only selection.
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							  System.gc();
								// The listener is called later, when the cursor may sit on another
								// row, so it moves back to this row's position first.
								myCursor.moveToPosition(position);
								int music_column_id = myCursor
										.getInt(myCursor
												.getColumnIndex(MediaStore.Video.VideoColumns._ID));
								int music_column_index = myCursor
										.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
								String name = myCursor
										.getString(music_column_index);
								int music_size_index = myCursor
										.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);
								// Size is read as a long.
								long mSize = myCursor.getLong(music_size_index);
								
								// Unchecking drops the id and path. A file over 100 * 1024 * 1024
								// = 104857600 bytes is refused: setChecked(false) calls this
								// listener again with isChecked false, which removes an id that
								// was never added. Otherwise the earlier pick is cleared and this
								// video becomes the only selection.
								if (!isChecked) {
									selecetdIds.remove(music_column_id);
									selectedAudiosPath.remove(name);
									listView.setItemChecked(position, false);
								} else if (mSize > (100 * 1024 * 1024)) {
									holder1.checkBox.setChecked(false);
									Toast.makeText(myContext, Util.getStringResourceByName(ChooseVideoListActivity.this, R.string.max_video_size), Toast.LENGTH_SHORT).show();
								}else {
									
									selecetdIds.clear();
									selectedAudiosPath.clear();
									holder1.checkBox.setSelected(true);
									selecetdIds.add(music_column_id);
									selectedAudiosPath.add(name);
									listView.setItemChecked(position, true);
								}
						}

					});
			return row;
		}

	}

	/**
	 * Caches a row's child views on the row tag so getView can rebind without findViewById.
	 */
	private static class ViewHolder {
		private ImageView bucket_first_image;
		private TextView bucketName;
		private TextView tvDuration;
		private CheckBox checkBox;
		private LinearLayout parentLayOut;
	}

	/**
	 * Plain holder of a name, a path and a bitmap, set by the constructor or the setters.
	 */
	class AudioData {
		String name;
		String audioPath;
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
			this.name = name;
			this.audioPath = audioPath;
			this.audioBitmap = audioBitmap;
		}
	}

	/**
	 * Replaces the standard action bar with a custom view showing only the localized "video"
	 * title; both of its icons close the screen through onClick.
	 */
	private void setCustomActionBar() {
		View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_selected_actionbar, null);
		getActionBar().setCustomView(v);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.uandme_green));
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setHomeButtonEnabled(false);
		getActionBar().setIcon(android.R.color.transparent);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		v.findViewById(R.id.iv_home).setOnClickListener(this);
		v.findViewById(R.id.iv_profile_pic).setOnClickListener(this);
		tvTitle = (TextView) v.findViewById(R.id.customTitle);
		tvTitle.setText(Util.getStringResourceByName(ChooseVideoListActivity.this, R.string.video));
	}

	@Override
	public void onClick(View v) {
		// Back and profile icons just finish with no result set; btn_select returns the current
		// selection even if it is empty.
		switch (v.getId()) {
		case R.id.btn_select:
			getSelectdData();
			break;
		case R.id.iv_profile_pic:
			finish();
			break;
		case R.id.iv_home:

			finish();
			break;
		// The clear button empties the search box, which triggers the text watcher to reload the
		// full list.
		case R.id.iv_clear_search:
			if (ed_search != null) {
				ed_search.setText("");
			}
			break;
		default:

			break;
		}
	}

	/**
	 * Returns RESULT_OK with the selected paths, at most one, as a string list under
	 * "videothumbnails", then closes.
	 */
	private void getSelectdData() {
		Intent it = new Intent();
		Bundle bundle = new Bundle();
		ArrayList<String> chooseImagesPath = new ArrayList<String>();
		chooseImagesPath.addAll(selectedAudiosPath);
		bundle.putStringArrayList("videothumbnails", chooseImagesPath);
		it.putExtras(bundle);
		setResult(RESULT_OK, it);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter's cursor is closed here since no other code closes the current one.
		if (adapter != null && adapter.getCursor() != null
				&& !adapter.getCursor().isClosed()) {
			adapter.getCursor().close();
		}
	}
	 
	 @Override
	public boolean onOptionsItemSelected(MenuItem item) {		 
		 switch (item.getItemId()) {
		case R.id.action_ok:
			// OK returns only when a video is chosen; otherwise a toast asks for one and the
			// screen stays open.
			if (selectedAudiosPath.size() > 0) {
				getSelectdData();
			} else {
				Toast.makeText(getApplicationContext(), Util.getStringResourceByName(this, R.string.onvideo), Toast.LENGTH_SHORT).show();
			}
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
		
		// Called each time the menu is prepared, so the search view is rebuilt and its text
		// cleared on every call.
		menu_search = menu.findItem(R.id.action_search);
		menu_ok = menu.findItem(R.id.action_ok);		
		
		inflateSearch(menu);
		
		return super.onPrepareOptionsMenu(menu);
	}
	private void inflateSearch(Menu menu){
		
		// The search item's action view supplies both the edit box and the clear button.
		View view = menu.findItem(R.id.action_search).getActionView();
		
		ed_search = (EditText) view.findViewById(R.id.ed_search);
		ed_search.setText("");
		
		ImageView imageView = (ImageView)view.findViewById(R.id.iv_clear_search);
		imageView.setOnClickListener(this);	
		
		menu_search = menu.findItem(R.id.action_search);
		// Starts collapsed so the search box only shows after the user expands it.
		menu_search.collapseActionView();
		
		menu_search.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
            	
            	// Closing search drops any filter by reloading the unfiltered list.
            	getData();
            	            	
                return true;
            }

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				// Typing is watched only once search has been expanded; the keyboard is shown and
				// the box focused and emptied.
				ed_search.addTextChangedListener(textWatcher);
				Util.showKeyboard(ChooseVideoListActivity.this);
				if( ed_search != null ){
					ed_search.requestFocus();
					ed_search.setText("");
				}
				return true;
			}
           
        });
		
	}
	/**
	 * Runs after each edit and re-queries MediaStore, swapping in a new adapter every time.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			try {
				
				if (ed_search != null && adapter != null) {
					// The trimmed length decides the branch, so whitespace-only input shows the
					// full list, but non-blank input is passed on untrimmed.
					int textLength = ed_search.getText().toString().trim().length();
										
					if (textLength > 0) {
						String edSearch = ChooseVideoListActivity.this.ed_search.getText().toString();
						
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
		
			
		/**
		 * Like getData but also keeps only display names containing Key anywhere, for example
		 * "cat" becomes the pattern "%cat%".
		 */
		public void getCursor(String Key) {
		String path = Util.getValueFromSharedPreferences("uandmedirectorypath", ChooseVideoListActivity.this) + "/Media/Video/Sent";
		String key="%"+Key+"%";
		 
		// Both conditions use bound arguments in order: the sent-folder prefix first, then the
		// name pattern.
		String where = "_data NOT LIKE ? and " +  MediaStore.Video.Media.DISPLAY_NAME+" LIKE ?";
		CursorLoader loader = new CursorLoader(this,MediaStore.Video.Media.EXTERNAL_CONTENT_URI,null, where, new String[] { path + "/%", key }, MediaStore.Video.Media.DISPLAY_NAME);
		 
		String[] fromColumns = new String[] {MediaStore.Video.Media.DISPLAY_NAME };
		int[] toViews = new int[] { android.R.id.text1 };
		Cursor cursor = loader.loadInBackground();
		if (cursor != null) {
			count = cursor.getCount();
			// As in getData, the old cursor is closed through changeCursor before the new adapter
			// replaces it.
			if (adapter != null) {
				adapter.changeCursor(null);
			}
			adapter = new VideoGalleryAdapter(this,
					android.R.layout.simple_list_item_1, cursor, fromColumns,
					toViews, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
			listView.setAdapter(adapter);

		}
		
		}

	
}
