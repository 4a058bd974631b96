/*
 * Runs wall posts on the IntentService worker thread and reports progress through the
 * ResultReceiver passed as the "receiver" extra. STATUS_RUNNING is sent first. STATUS_FINISHED
 * follows with a "mvalue" boolean from MyWallPostActivity.postOnWall, or STATUS_ERROR when an
 * upload yields no response. YouTube videos and locations post an empty string, video and image
 * first upload the file at "selectedPicPath" and post the server response, and stickers post the
 * path itself.
 */
package com.galsano.letchat.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.galsano.letchat.MyWallPostActivity;
import com.galsano.letchat.enums.MediaType;

public class PostBackService extends IntentService {

    /**
     * Result codes passed to ResultReceiver.send so the caller can tell running, finished and
     * error apart.
     */
    public static final int STATUS_RUNNING = 10;
    public static final int STATUS_FINISHED = 11;
    public static final int STATUS_ERROR = 12;
	/**
	 * These fields are overwritten by each onHandleIntent call instead of being kept as locals.
	 */
	private Bundle mBundle = null;
	private Bundle bundle = null;
	private String filetype = null;
	private boolean mvalue = false;
	private String mPath = null;
	
	public PostBackService(){
		super(PostBackService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("receiver");
		// The "receiver" extra is required: STATUS_RUNNING goes out before any extras are checked.
		receiver.send(STATUS_RUNNING, Bundle.EMPTY);
		mBundle = intent.getExtras();
		String mResponse = null;
		bundle = new Bundle();
		if (mBundle != null) {
			filetype = mBundle.getString("filetype");
			if (mBundle.containsKey("selectedPicPath")) {
				mPath = mBundle.getString("selectedPicPath");
			}
			// filetype is compared ignoring case, and each check below is a separate if, so any
			// matching branch sends its own result.
			if (filetype != null
					&& filetype
							.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
				mvalue = MyWallPostActivity
						.postOnWall("");
				bundle.putBoolean("mvalue", mvalue);
				receiver.send(STATUS_FINISHED, bundle);

			}

			if (filetype != null && filetype.equalsIgnoreCase("location")) {
				mvalue = MyWallPostActivity
						.postOnWall("");
				bundle.putBoolean("mvalue", mvalue);
				receiver.send(STATUS_FINISHED, bundle);
			}

			// Video and image are uploaded first, and the server response is what gets posted. If
			// the upload returns null, STATUS_ERROR is sent instead. Stickers post the path itself
			// with no upload.
			if (mPath != null) {
				if (filetype != null && filetype.equalsIgnoreCase("video")) {

					mResponse = MyWallPostActivity
							.uploadVideoToServer(mPath);
					if (mResponse != null) {
						mvalue = MyWallPostActivity
								.postOnWall(mResponse);
						bundle.putBoolean("mvalue", mvalue);
						receiver.send(STATUS_FINISHED, bundle);
					} else {
						receiver.send(STATUS_ERROR, bundle);
					}
				} else if (filetype != null
						&& filetype.equalsIgnoreCase("image")) {
					mResponse = MyWallPostActivity
							.uploadPicToServer(mPath);
					if (mResponse != null) {
						mvalue = MyWallPostActivity
								.postOnWall(mResponse);
						bundle.putBoolean("mvalue", mvalue);
						receiver.send(STATUS_FINISHED, bundle);
					} else {
						receiver.send(STATUS_ERROR, bundle);
					}
				} else if (filetype != null
						&& filetype.equalsIgnoreCase("sticker")) {
					// Stickers have no error path; the result of posting the path is always
					// reported as finished.
					mvalue = MyWallPostActivity
							.postOnWall(mPath);
					bundle.putBoolean("mvalue", mvalue);
					receiver.send(STATUS_FINISHED, bundle);

				}
			}
		}
	}
}
