/*
 * Previews a picked video before handing its path back to the calling screen, and transcodes files
 * over 10 MB that have no stored compressed copy. onCreate wires the views, reads the source and
 * destination paths from the intent, and then either starts runTranscoding or copies the source to
 * destPath on a worker thread. During transcoding one thread runs the native command while a
 * second polls its log and feeds progressHandler on the UI thread, which shows Send at 100% or
 * when the runner ends early. The videoFile field, switched by the two checkboxes and by the
 * handler, is the path Send returns. stopThread asks the native runner to exit when the screen is
 * left.
 */
package com.galsano.letchat.attachments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.ffmpeg4android.ProgressCalculator;
import com.netcompss.loader.LoadJNI;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class VideoPreviewActivity extends BaseActivity implements
		View.OnClickListener, Constants {
	Intent getIntent;
	VideoView video;
	public String path, location;
	ImageView thumb, play;
	EditText caption;
	private int mwidth;
	Button cancel, send;
	TextView size, duration;
	MediaPlayer mediaPlayer;
	private double latitude;
	private double longitude;
	boolean clicked = false;
	private UandMeDbHelper dbHelper;
	private Typeface mRegular;
	private boolean isFromWall;
	private LinearLayout llView;
	private CheckBox locationCheck;
	/**
	 * Path returned by Send; it starts as the intent's "path" extra and is later replaced by
	 * destPath, sourceFilePath or a stored compressed path.
	 */
	String videoFile;
	TextView txtOrginaVideo, txtEditedVideo, videoprogress, txt_edited_v_l,
			txt_edited_video_l, txt_orginal_v_l;
	private String vkLogPath;
	private String workFolder;
	RelativeLayout datalayout, datalayout2;
	private String attachName;
	private String sourceFilePath;
	private String destPath;
	private String sizeFile;
	private Bitmap selecteVideo;
	ProgressBar progressBar;
	private CheckBox compressed_checkbox;
	private LinearLayout edited_videos;
	View edited_view, original_view;
	private CheckBox originalvideo_checkbox;
	private LoadJNI vk;


	// Updates the transcoding progress; at 100% the compressed file becomes the one to send
	Handler progressHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A zero leaves the bar unchanged; the poller itself only posts values other than
			// zero.
			if (msg.arg1 != 0) {
				progressBar.setProgress(msg.arg1);
			}

			if (videoprogress != null)
				videoprogress.setText(msg.arg1 + "%");
			if (msg.arg1 == 100) {

				// From this point Send returns the compressed output unless the original is ticked,
				// and the Send button is only shown now.
				if (!originalvideo_checkbox.isChecked()) {
					videoFile = destPath;
				}
				// Storing the source-to-output pair lets a later preview of the same source find
				// it through getCompressedVideoPath and skip transcoding.
				dbHelper.insertCompressedVideoPaths(sourceFilePath, destPath);
				send.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				videoprogress.setVisibility(View.GONE);

				if (destPath != null) {
					txtEditedVideo.setText(""
							+ MethodHelper.convertSize(Long.valueOf(
									new File(destPath).length()).longValue()));
				}

			}
		}
	};
	Thread runCompress;

	/**
	 * Loop flag for the progress poller, not a sleep switch; it is cleared both on the poll thread
	 * and in a runnable on the UI thread, hence volatile.
	 */
	private volatile boolean sleep = true;
	/**
	 * Shared by the poller and the runnables it posts; a runnable reads the field when it runs, so
	 * it may see a newer value than the one current when it was posted.
	 */
	private int progress;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRegular = Util.getBold(getApplication());
		isFromWall = false;
		ChatScreenActivity.isMinimized = false;
		setCustomActionBar();
		setActionBarTitleHide(true);
		getWindow().setFormat(PixelFormat.UNKNOWN);

		// The stored location must be text with at least two comma-separated parts, parsed as
		// latitude then longitude.
		String[] latlng = MethodHelper.getLatLngFromPrefs(
				VideoPreviewActivity.this, 0).split(",");
		latitude = Double.valueOf(latlng[0]);
		longitude = Double.valueOf(latlng[1]);

		video = (VideoView) findViewById(R.id.videopreview_video);
		play = (ImageView) findViewById(R.id.videopreview_play);
		datalayout = (RelativeLayout) findViewById(R.id.datalayout);
		datalayout2 = (RelativeLayout) findViewById(R.id.datalayout2);
		thumb = (ImageView) findViewById(R.id.videopreview_thumb);
		caption = (EditText) findViewById(R.id.videopreview_caption);
		caption.setTypeface(mRegular);
		llView = (LinearLayout) findViewById(R.id.ll_view);
		play.setVisibility(View.GONE);

		txtOrginaVideo = (TextView) findViewById(R.id.txt_orginal_v_v);
		txtOrginaVideo.setTypeface(mRegular);

		txtEditedVideo = (TextView) findViewById(R.id.txt_edited_v_v);
		txtEditedVideo.setTypeface(mRegular);

		videoprogress = (TextView) findViewById(R.id.videoprogress);
		videoprogress.setTypeface(mRegular);

		progressBar = (ProgressBar) findViewById(R.id.videoProgressBar);
		compressed_checkbox = (CheckBox) findViewById(R.id.compressed_checkbox);
		compressed_checkbox.setChecked(true);
		compressed_checkbox.setClickable(true);
		originalvideo_checkbox = (CheckBox) findViewById(R.id.originalvideo_checkbox);
		originalvideo_checkbox.setChecked(false);
		originalvideo_checkbox.setClickable(true);
		dbHelper = UandMeApplication.getDBInstance(VideoPreviewActivity.this);
		edited_videos = (LinearLayout) findViewById(R.id.edited_videos);
		edited_view = findViewById(R.id.edited_view);
		original_view = findViewById(R.id.original_view);
		txt_edited_v_l = (TextView) findViewById(R.id.txt_edited_v_l);
		txt_edited_v_l.setTypeface(mRegular);
		txt_edited_video_l = (TextView) findViewById(R.id.txt_edited_video_l);
		txt_edited_video_l.setTypeface(mRegular);
		txt_orginal_v_l = (TextView) findViewById(R.id.txt_orginal_v_l);
		txt_orginal_v_l.setTypeface(mRegular);

		// The two boxes exclude each other: ticking one unticks the other. Unticking does not
		// change videoFile, so with both boxes clear the last choice stays.
		compressed_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							videoFile = destPath;
							originalvideo_checkbox.setChecked(false);
						}

					}
				});
		originalvideo_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							videoFile = sourceFilePath;
							compressed_checkbox.setChecked(false);

						}

					}
				});
		SharedPreferences pref = getSharedPreferences("keys", Context.MODE_PRIVATE);
		// Falls back to 200 when no width was saved.
		mwidth = pref.getInt("width", 200);
		sourceFilePath = getIntent().getExtras().getString("sourceFilePath");
		video.setVideoPath(sourceFilePath);
		MediaController mediaController = new MediaController(this);
		video.setMediaController(mediaController);
		video.requestFocus();

		attachName = getIntent().getExtras().getString("attachName");
		destPath = getIntent().getExtras().getString("destPath");

		if (sourceFilePath != null) {
			sizeFile = getFileSize(sourceFilePath);
		}

		isFromWall = getIntent().getBooleanExtra("isFromWall", false);

		send = (Button) findViewById(R.id.videopreview_send);
		send.setTypeface(mRegular);
		send.setVisibility(View.GONE);

		locationCheck = (CheckBox) findViewById(R.id.vidoepreview_location);
		cancel = (Button) findViewById(R.id.videopreview_cancel);
		cancel.setTypeface(mRegular);

		getIntent = getIntent();
		videoFile = getIntent.getStringExtra("path");

		size = (TextView) findViewById(R.id.videopreview_size);
		duration = (TextView) findViewById(R.id.videopreview_duration);
		mediaPlayer = new MediaPlayer();

		// Returns the intent's path at once with an empty caption and a null location. finish()
		// does not end this method, so the rest of the setup below still runs.
		if (isFromWall) {

			Intent intent = new Intent();
			intent.putExtra("caption", caption.getText().toString());
			intent.putExtra("location", location);
			intent.putExtra("uri", Uri.parse(videoFile));
			Set<String> selectedAudiosPath = new HashSet<String>();
			selectedAudiosPath.add(videoFile);
			intent.putStringArrayListExtra("videothumbnails", new ArrayList<String>(selectedAudiosPath));
			setResult(RESULT_OK, intent);
			finish();
		}

		play.setVisibility(View.VISIBLE);
		play.setOnClickListener(this);
		cancel.setOnClickListener(this);
		send.setOnClickListener(this);

		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						play.setVisibility(View.VISIBLE);
						size.setVisibility(View.VISIBLE);
						duration.setVisibility(View.VISIBLE);
					}
				});

		// Both labels start from the intent's int "size" extra, 0 if absent; the no-transcode
		// branch later replaces the first with the real byte length.
		size.setText(MethodHelper.convertSize(Long.valueOf(getIntent()
				.getIntExtra("size", 0)).longValue()));
		txtOrginaVideo.setText(MethodHelper.convertSize(Long.valueOf(getIntent()
				.getIntExtra("size", 0)).longValue()));
		play.setVisibility(View.VISIBLE);
		video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap pauses, because clicked becomes true; the next tap resumes
				// playback and hides the overlay.
				clicked = !clicked;
				if (clicked) {
					video.pause();
					play.setVisibility(View.VISIBLE);
					play.setImageResource(R.drawable.audio_stop);
					size.setVisibility(View.VISIBLE);
					duration.setVisibility(View.VISIBLE);
				} else {
					thumb.setBackgroundColor(Color.TRANSPARENT);
					play.setVisibility(View.GONE);

					video.start();
					play.setImageResource(R.drawable.audio_stop);
					size.setVisibility(View.GONE);
					duration.setVisibility(View.GONE);

				}
			}
		});

		path = dbHelper.getCompressedVideoPath(sourceFilePath);
		// Videos over 10 MB that were not compressed before get transcoded
		if (sizeFile != null && Double.parseDouble(sizeFile) > 10
				&& path == null) {
			runTranscoding(); // do the transcoding
		} else {
			// Copies the source to destPath in the background so destPath holds a file even
			// without transcoding; an IOException is only printed.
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

			// In this branch a size over 10 MB implies a stored compressed path, so that file is
			// sent instead of the intent's path.
			if (sizeFile != null && Double.parseDouble(sizeFile) > 10) {

				videoFile = path;

			}

			size.setText(MethodHelper.convertSize(Long
					.valueOf(getFileSize_Path(sourceFilePath)).longValue())
					+ "");

			send.setVisibility(View.VISIBLE);
			txtOrginaVideo.setVisibility(View.GONE);
			edited_videos.setVisibility(View.GONE);
			edited_view.setVisibility(View.GONE);
			original_view.setVisibility(View.GONE);
			txtEditedVideo.setVisibility(View.GONE);
			datalayout.setVisibility(View.GONE);
			datalayout2.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			videoprogress.setVisibility(View.GONE);

		}

		try {

			// The MediaPlayer is prepared only so its duration can be read; if prepare throws, the
			// error is printed and getDuration is still called.
			mediaPlayer.setDataSource(this, Uri.parse(sourceFilePath));
			mediaPlayer.prepare();

		} catch (Exception e) {
			e.printStackTrace();
		}
		long duration2 = mediaPlayer.getDuration();

		// Seconds are not zero-padded: 125,000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown
		// as "2:5".
		String s = String.format("%d:%d",
				TimeUnit.MILLISECONDS.toMinutes(duration2),
				TimeUnit.MILLISECONDS.toSeconds(duration2)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(duration2)));

		duration.setText(s);
		// Plays for about one second and then pauses, leaving a frame of the video on screen
		// instead of an empty view.
		video.start();
		Runnable update = new Runnable() {
			public void run() {

				video.pause();
			}
		};
		new Handler().postDelayed(update, 1000);

	}

	/**
	 * Returns megabytes formatted with Locale.US so the decimal point suits Double.parseDouble in
	 * onCreate; 5,242,880 bytes gives "5.00", and under 1 MB the pattern drops the leading digit,
	 * e.g. ".50". Returns null for a missing file.
	 */
	private String getFileSize(String sourceFilePath) {
		File file = new File(sourceFilePath);
		if (file != null && file.exists()) {
			double fileSize = file.length();
			DecimalFormat df = new DecimalFormat("##.00",
					DecimalFormatSymbols.getInstance(Locale.US));
			return df.format(fileSize / (1024 * 1024));
		} else {
			return null;
		}

	}

	/**
	 * Returns the raw length in bytes, or 0 when the file does not exist.
	 */
	private long getFileSize_Path(String sourceFilePath) {
		File file = new File(sourceFilePath);
		if (file != null && file.exists()) {
			long fileSize = file.length();
			DecimalFormat df = new DecimalFormat("##.00");
			return fileSize;
		} else {
			return 0;
		}

	}

	public void runTranscoding() {
		try {

			// The app's internal files folder, ending in a slash; vk.log there is the log that
			// ProgressCalculator reads below.
			workFolder = getApplicationContext().getFilesDir() + "/";

			vkLogPath = workFolder + "vk.log";
			// Folder for sent videos under the base directory path saved in shared preferences.
			String demoVideoFolder = Util.getValueFromSharedPreferences(
					"uandmedirectorypath", VideoPreviewActivity.this)
					+ "/Media/Video/Sent/";

			GeneralUtils.copyFileToFolder(vkLogPath, demoVideoFolder);

			GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(VideoPreviewActivity.this,
					workFolder);

			GeneralUtils.isLicenseValid(getApplicationContext(), workFolder);

			progressBar.setMax(100);
			progressBar.setProgress(0);

			// Reset before both threads start so the poll loop runs again on a repeat call.
			sleep = true;

			// Runs the native command off the UI thread; the poller watches this thread with
			// isAlive to see the run end.
			runCompress = new Thread() {
				public void run() {
					try {
						runTranscodingUsingLoader(true);
					} catch (Exception e) {
						e.printStackTrace();
					}

				};
			};

			runCompress.start();

			// Polls the transcoding log and reports the progress until it reaches 100%
			new Thread() {
				public void run() {

					progress = -1;
					try {
						final ProgressCalculator pc = new ProgressCalculator(
								vkLogPath);

						if (pc != null) {
							// Checks the log about every 300 ms until sleep is cleared or the run
							// ends short of 100%.
							while (sleep) {
								sleep(300);

								// Liveness is read before the log, so a run that has already ended
								// is judged on its final log state.
								final boolean transcodeEnded = !runCompress.isAlive();
								progress = pc.calcProgress();
								// An early end shows Send without the handler ever setting
								// videoFile to destPath, so Send then returns whatever path
								// videoFile held before.
								if (transcodeEnded && progress != 100) {
									sleep = false;
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											send.setVisibility(View.VISIBLE);
											progressBar.setVisibility(View.GONE);
											videoprogress.setVisibility(View.GONE);
										}
									});
									break;
								}
								System.out.println("progressabc " + progress);

								// Values from 1 to 99 update the bar and label through the
								// handler's UI-thread path.
								if (progress != 0 && progress < 100) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {

											Message msg = progressHandler
													.obtainMessage();
											msg.arg1 = progress;
											progressHandler.sendMessage(msg);
										}
									});
									

									System.out.println("progress" + progress);

								} else {
									if (progress == 100) {
										// At 100 the runnable posts the final message, resets the
										// calculator and clears sleep. The loop stops only after
										// this runnable has run on the UI thread.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {

												Message msg = progressHandler
														.obtainMessage();
												msg.arg1 = progress;
												progressHandler.sendMessage(msg);
												pc.initCalcParamsForNextInter();
												sleep = false;

											}
										});
									}

								}

							}
						}
					} catch (Exception e) {
						e.printStackTrace();

					}

				};
			}.start();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private void runTranscodingUsingLoader(boolean load) {
		try {
			// Rotates and downscales the source video into destPath
			String[] commandStr = { "ffmpeg", "-y", "-i", sourceFilePath,
					"-strict", "experimental", "-vf", "transpose=1", "-s", "160x120", "-r", "30",
					"-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k",
					destPath };

			vk = new LoadJNI();
			try {
				// With load false the runner is told to exit instead of running; this file only
				// calls with true.
				if (load){
					vk.run(commandStr,
							workFolder, getApplicationContext());
				}
				else {
					vk.fExit(getApplicationContext());
				}

				GeneralUtils.copyFileToFolder(vkLogPath, destPath);
				
				
			} catch (Exception e) {
				e.printStackTrace();
				// Cleared after a failure so stopThread does not call fExit on this runner.
				vk = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			// Stops any native run before leaving the screen.
			stopThread(runCompress);
			finish();

			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setCustomActionBar() {
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.view_custom_actionbar, null);
		setActionBarView(v);
		View v1 = v.findViewById(R.id.home);
		v1.setOnClickListener(this);

		TextView titleTv = (TextView) v.findViewById(R.id.customActionBarTitle);
		// The title reads the sendto string plus the "name" extra when that is non-empty, and
		// "Post Video" otherwise.
		if (getIntent().getStringExtra("name") != null
				&& getIntent().getStringExtra("name").length() > 0) {

			titleTv.setText(Util.getStringResourceByName(
					VideoPreviewActivity.this, R.string.sendto)
					+ " "
					+ getIntent().getStringExtra("name"));
			titleTv.setTypeface(mRegular);
		} else {
			titleTv.setText("Post Video");
			titleTv.setTypeface(mRegular);
		}
		TextView subTitleTv = (TextView) v
				.findViewById(R.id.customActionBarSubTitle);
		subTitleTv.setVisibility(View.VISIBLE);
		// The subtitle text is built and then hidden straight away.
		subTitleTv.setText("0 "
				+ Util.getStringResourceByName(VideoPreviewActivity.this,
						R.string.contacts)
				+ " "
				+ Util.getStringResourceByName(VideoPreviewActivity.this,
						R.string.Selected));
		subTitleTv.setVisibility(View.GONE);
		ImageView home = (ImageView) v.findViewById(R.id.iv_home);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);

		ImageView done = (ImageView) v.findViewById(R.id.icon_overflow_menu);
		done.setImageResource(R.drawable.header_tick);
		done.setVisibility(View.GONE);
		done.setOnClickListener(this);

		View home_icon = v.findViewById(R.id.iv_home_menu);
		home_icon.setVisibility(View.GONE);

		ImageView ivProfilePic = (ImageView) v.findViewById(R.id.iv_profile_pic);
		ivProfilePic.setImageResource(R.drawable.top_log2x);
		// The profile picture closes the screen without calling stopThread.
		ivProfilePic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void onClick(View v) {
		// These shared flags are set on every click, before the view is matched.
		Util.ENABLE_PATTERN = true;
		ChatScreenActivity.myvar = 1;
		
		switch (v.getId()) {
		case R.id.iv_home:
			// Only the iv_home and cancel paths stop the player and the native run; Send just
			// finishes.
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			
			stopThread(runCompress);
			finish();
			break;

		case R.id.videopreview_play:
			size.setVisibility(View.GONE);
			duration.setVisibility(View.GONE);
			thumb.setBackgroundColor(Color.TRANSPARENT);
			play.setVisibility(View.GONE);
			video.start();

			break;
		case R.id.videopreview_cancel: {

			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			stopThread(runCompress);
			finish();
		}
			break;
		case R.id.videopreview_send: {

			Intent intent = new Intent();
			intent.putExtra("caption", caption.getText().toString());
			intent.putExtra("location", location);
			// Util.thumbpath is a shared static value set outside this class.
			intent.putExtra("thumbpath", Util.thumbpath);

			intent.putExtra("uri", Uri.parse(videoFile));
			// The set holds exactly one path, passed on as a one-item list under
			// "videothumbnails".
			Set<String> selectedAudiosPath = new HashSet<String>();
			selectedAudiosPath.add(videoFile);
			intent.putStringArrayListExtra("videothumbnails", new ArrayList<String>(selectedAudiosPath));
			
			setResult(RESULT_OK, intent);
			finish();
		}
			break;
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_videopreview;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The native runner is asked to exit before the player is released.
		stopThread(runCompress);
		mediaPlayer.release();

	}
	
	/**
	 * The thread argument is not used; only vk is acted on, and nothing happens when vk is null,
	 * either because no transcoding started or because its run failed.
	 */
	private synchronized void stopThread(Thread theThread){
		if(null != vk)
			vk.fExit(getApplicationContext());
	}

}
