/*
 * Shows an image file in a CropImageView and returns the cropped result to the caller. The source
 * path and an opaque "position" string come in as Intent extras; the image is decoded downsampled
 * so its larger side is close to 1024 px. A crop, taken synchronously from the send button or the
 * tick item or delivered through the crop-complete callback, is saved as a PNG in a temp folder,
 * and its path plus the untouched "position" go back with RESULT_OK. Cancel and back finish, and
 * the home view sets RESULT_CANCELED.
 */
package com.galsano.letchat.attachments;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.utils.Util;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImage extends BaseActivity implements
		CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

	public String position;
	public CropImageView cropImageView;
	public Bitmap croppedImage;
	private Bitmap mBitmap;
	private ImageButton ivButton;
	private String mPath;
	private TextView titleTv;
	private TextView subTitleTv;
	private ImageView ivProfilePic;
	private ContentResolver mContentResolver;
	/**
	 * Target bound in pixels for the longer side of the decoded preview; getBitmap rounds the
	 * downsampling to a power of two.
	 */
	final int IMAGE_MAX_SIZE = 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomActionBar();
		setActionBarTitleHide(true);
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		cropImageView.setOnSetImageUriCompleteListener(this);
		cropImageView.setOnCropImageCompleteListener(this);
		mContentResolver = getContentResolver();
		Intent intent = getIntent();
		if (intent != null) {
			String path = intent.getStringExtra("path");
			position = intent.getStringExtra("position");
			// A path that cannot be opened gives null, and then the crop view is left empty.
			mBitmap = getBitmap(path);
			if (mBitmap != null) {
				cropImageView.setImageBitmap(mBitmap);
			}
		}

		// Both buttons and the action-bar home view share the single listener mClick.
		findViewById(R.id.send_txt).setOnClickListener(mClick);
		findViewById(R.id.cancel_txt).setOnClickListener(mClick);
	}

	private void setCustomActionBar() {
		LayoutInflater inflator = LayoutInflater.from(this);
		View customBar = inflator.inflate(R.layout.view_custom_actionbar, null);
		setActionBarView(customBar);
		customBar.findViewById(R.id.home).setOnClickListener(mClick);
		titleTv = (TextView) customBar.findViewById(R.id.customActionBarTitle);
		subTitleTv = (TextView) customBar
				.findViewById(R.id.customActionBarSubTitle);
		subTitleTv.setVisibility(View.GONE);
		customBar.findViewById(R.id.iv_home).setVisibility(View.VISIBLE);
		customBar.findViewById(R.id.iv_home_menu).setVisibility(View.GONE);
		ivProfilePic = (ImageView) customBar.findViewById(R.id.iv_profile_pic);
		ivProfilePic.setImageResource(R.drawable.top_log2x);
		titleTv.setText("LetChat");
	}

	/**
	 * Wraps a plain file path in a file Uri so the ContentResolver can open it.
	 */
	private Uri getImageUri(String path) {
		// add extra "file://" to indicate it is path of file
		return Uri.fromFile(new File(path));

	}

	private Bitmap getBitmap(String path) {

		Uri uri = getImageUri(path);
		InputStream in = null;
		// Decodes in two passes, each on a fresh stream: the first reads only the dimensions, the
		// second decodes with the chosen sample size. A missing file or read error returns null.
		try {
			in = mContentResolver.openInputStream(uri);

			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(in, null, o);
			in.close();

			int scale = 1;
			// The scale is 2 to the power round(log2(max side / 1024)). For 4000x3000 the ratio is
			// 0.256, log(0.256)/log(0.5) is about 1.97, giving 2 and scale 4, so the bitmap
			// decodes at 1000x750.
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				scale = (int) Math
						.pow(2,
								(int) Math.round(Math.log(IMAGE_MAX_SIZE
										/ (double) Math.max(o.outHeight,
												o.outWidth))
										/ Math.log(0.5)));
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = mContentResolver.openInputStream(uri);
			Bitmap b = BitmapFactory.decodeStream(in, null, o2);
			in.close();

			return b;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		return null;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.actionbar_menu, menu);
		// Only the menu's remaining items are shown; tick, notification and search are hidden.
		menu.findItem(R.id.action_tick).setVisible(false);
		menu.findItem(R.id.notif).setVisible(false);
		menu.findItem(R.id.action_search).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_txt:
				finish();
				break;
			case R.id.send_txt:
				try {

					// getCropedImage runs synchronously here. A null crop shows a toast and
					// finishes without setting a result; exceptions, including a failed save, are
					// caught the same way.
					croppedImage = cropImageView.getCroppedImage();
					if (croppedImage != null) {
						Intent resultIntent = new Intent();
						resultIntent
								.putExtra("path", savetofile(croppedImage));
						resultIntent.putExtra("position", position);
						setResult(RESULT_OK, resultIntent);
					} else {
						Util.showToast(CropImage.this,
								"Sorry unable to crop image");
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					Util.showToast(CropImage.this,
							"Sorry unable to crop image");
					finish();
				}
				break;
			case R.id.home:
				// The home view in the custom bar reports an explicit cancel, unlike cancel_txt,
				// which just finishes.
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * The folder is the "uandmedirectorypath" preference plus "/temp", falling back to the
	 * external cache dir. Files are named by the current time in ms, for example
	 * temp_1700000000000.png.
	 */
	public String savetofile(Bitmap mBitmap) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String file_path = pref.getString("uandmedirectorypath",
				getExternalCacheDir().getAbsolutePath());
		File dir = new File(file_path + "/temp");
		if (!dir.exists())
			dir.mkdirs();

		File file = new File(dir, "temp_" + (System.currentTimeMillis())
				+ ".png");
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
			// PNG is lossless, so the quality value 85 has no effect; a false return is turned
			// into an IOException so the catch can clean up.
			if (!mBitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut)) {
				throw new IOException("Unable to write image");
			}
			fOut.flush();
			fOut.close();

		} catch (Exception e) {
			e.printStackTrace();
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException ignored) {
				}
			}
			// A partly written file is deleted, and the failure is rethrown unchecked, so callers
			// must catch it.
			file.delete();
			throw new RuntimeException(e);
		}
		mPath = file.getAbsolutePath();
		return file.getAbsolutePath();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The decoded source bitmap is recycled here when the activity is destroyed.
		if (null != mBitmap) {
			mBitmap.recycle();
			mBitmap = null;
		}
		cropImageView = null;
		mContentResolver = null;
		position = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();

			break;

			// Same flow as the send button, but with no null check or catch around the crop and
			// save.
			case R.id.action_tick:
				Intent resultIntent = new Intent();
				croppedImage = cropImageView.getCroppedImage();
				resultIntent.putExtra("path", savetofile(croppedImage));
				resultIntent.putExtra("position", position);
				setResult(RESULT_OK, resultIntent);
				finish();
				break;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.crop_image;
	}

	@Override
	public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
		handleCropResult(result);

	}

	@Override
	public void onSetImageUriComplete(CropImageView view, Uri uri,
			Exception error) {
		if (error != null) {
			Toast.makeText(this, "Image load failed: " + error.getMessage(),
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Handle crop result
	 */
	private void handleCropResult(CropImageView.CropResult result) {

		// On success, a Uri result is passed on as "URI"; otherwise the bitmap, made oval when the
		// crop shape is OVAL, is stored in AddImagesActivity.mImage and saved to a temp file whose
		// path is returned. Errors show a toast and finish with no result.
		if (result.getError() == null) {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("SAMPLE_SIZE", result.getSampleSize());
			if (result.getUri() != null) {
				intent.putExtra("URI", result.getUri());
			} else {

				AddImagesActivity.mImage = cropImageView.getCropShape() == CropImageView.CropShape.OVAL ? com.theartofdev.edmodo.cropper.CropImage
						.toOvalBitmap(result.getBitmap()) : result.getBitmap();
				croppedImage = AddImagesActivity.mImage;
				intent.putExtra("path", savetofile(croppedImage));
			}
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Toast.makeText(this, "Image crop failed: " + result.getError().getMessage(),
					Toast.LENGTH_LONG).show();
			finish();
		}
	}
}
