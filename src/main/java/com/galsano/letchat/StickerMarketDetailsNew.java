/*
 * Shows one sticker category described by Intent extras: its logo, name, description and price
 * label, with its stickers from the local database in a grid. Images are read from files under
 * rootPath when present; otherwise they are loaded by URL through Volley, and a background thread
 * saves a copy to that path, guarded by isInsideRootPath. Tapping download on a free, not yet
 * downloaded category runs a timed progress bar, then on the UI thread marks the category and its
 * stickers downloaded, fetches missing sticker files, broadcasts "updateUI" and finishes with
 * result code 123. resultService handles JSONTask replies and can post a purchase update.
 */
package com.galsano.letchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.galsano.letchat.async.IHTTPCallback;
import com.galsano.letchat.async.JSONTask;
import com.galsano.letchat.customviews.ExpandableHeightGridView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.model.StickerData;
import com.galsano.letchat.services.AppVersionUpdateService;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerMarketDetailsNew extends BaseActivity implements
		IHTTPCallback, SharedKeys {

	private LinearLayout back_btn;

	private Button downloadButton;

	private TextView titleTextView;

	private TextView amountTextView;

	private TextView descTextView;

	private ImageLoader imageLoader;
	private ImageView logoImageView;
	private ImageView newSticker;
	private ExpandableHeightGridView gridView;

	private ProgressBar progressBar;

	private TextView tv_stickerdetails;

	/**
	 * Static, so it is shared by every instance; onCreate resets it to 0 and doSomeWork increments
	 * it once per timed step.
	 */
	private static int progress = 0;

	private String rootPath;
	private int cId = -1;

	String key;

	String nameString = "";
	String cLogo = "";
	String descString = "";

	Intent in;

	JSONTask UpdateStickerTask;

	private AppAlertDialog appAlert;

	/**
	 * Holds the latest step count for the posted runnable that draws the progress bar.
	 */
	private int progressStatus = 0;

	private Handler handler = new Handler();
	
	UandMeDbHelper dbHelper;
	
	private String isDownloaded;

	private Typeface mRegular, mRegular1;

	/**
	 * True for paid categories; the download click handler does nothing while it is set.
	 */
	boolean PURCHASE = false;

	private List<StickerData> stickersList = new ArrayList<StickerData>();

	/**
	 * Set once the download has completed, so onKeyDown also reports result code 123.
	 */
	boolean download = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mRegular = Util.getAvenirMedium(this);
		mRegular1 = Util.getAvenirRoman(this);

		dbHelper = UandMeApplication.getDBInstance(this);

		rootPath = MethodHelper.getRootPath(this);
		key = PreferenceManager.getDefaultSharedPreferences(
				StickerMarketDetailsNew.this).getString("inapp_id", "1234");
		in = getIntent();

		isDownloaded = in.getStringExtra("downloaded");

		nameString = in.getStringExtra("CName");
		descString = in.getStringExtra("CDesc");
		cLogo = in.getStringExtra("CLogo");
		// A missing extra leaves -1, and the download click then never starts.
		cId = in.getIntExtra("CId", -1);

		ScrollView scrollview = (ScrollView) findViewById(R.id.scrollview);
		scrollview.smoothScrollTo(0, 0);

		back_btn = (LinearLayout) findViewById(R.id.home);

		back_btn.setOnClickListener(clickListener);

		downloadButton = (Button) findViewById(R.id.download_button);

		downloadButton.setTypeface(mRegular);

		appAlert = new AppAlertDialog(StickerMarketDetailsNew.this);

		logoImageView = (ImageView) findViewById(R.id.sticker_imageView);

		newSticker = (ImageView) findViewById(R.id.sticker_newsticker);

		titleTextView = (TextView) findViewById(R.id.title_textView);

		titleTextView.setTypeface(mRegular);

		tv_stickerdetails = (TextView) findViewById(R.id.tv_stickerdetails);

		tv_stickerdetails.setTypeface(mRegular);

		amountTextView = (TextView) findViewById(R.id.amount_textView);

		amountTextView.setTypeface(mRegular1);

		descTextView = (TextView) findViewById(R.id.desc_textView);

		descTextView.setTypeface(mRegular1);
		gridView = (ExpandableHeightGridView) findViewById(R.id.stickers_gridView);

		gridView.setExpanded(true);
		downloadButton.setOnClickListener(clickListener);

		progressBar = (ProgressBar) findViewById(R.id.sticker_progressBar);

		progressBar.setVisibility(View.GONE);

		progress = 0;

		// The maximum matches the loop bound in downloadSticker: 200 steps of about 20 ms each,
		// roughly four seconds.
		progressBar.setMax(200);

		titleTextView.setText(nameString);
		descTextView.setText(descString);

		imageLoader = UandMeApplication.getInstance().getImageLoader();

		// Local cache path for the logo; for example rootPath "/x" and cLogo "a.png" give
		// "/x/a.png".
		String f1 = rootPath + "/" + cLogo;

		File file = new File(f1);

		if (file.exists()) {
			Glide.with(getApplicationContext()).load(file)
					.placeholder(R.drawable.sticker_loading).into(logoImageView);
		} else {
			String imageUrl = UandMeApplication.server + cLogo;

			if (imageUrl != null) {
				// Two Volley requests use the same URL: this listener sets the bitmap when it
				// arrives, and the next shows sticker_loading while loading and on error. downFile
				// separately saves the file, so a later visit takes the Glide branch.
				imageLoader.get(imageUrl, new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (response != null && response.getBitmap() != null) {
							logoImageView.setImageBitmap(response.getBitmap());
						}
					}
				});

				imageLoader.get(imageUrl, ImageLoader.getImageListener(
						logoImageView, R.drawable.sticker_loading,
						R.drawable.sticker_loading));

				downFile(imageUrl, f1, StickerMarketDetailsNew.this);
			}
		}


		// Requires a "money" extra: getStringExtra returns null without it, and equalsIgnoreCase
		// on null throws. Paid categories show the buy label and set PURCHASE.
		if (in.getStringExtra("money").equalsIgnoreCase("paid")) {
			amountTextView
					.setText(Util.getStringResourceByName(
							StickerMarketDetailsNew.this, R.string.paidstickers));
			downloadButton.setText(Util.getStringResourceByName(StickerMarketDetailsNew.this,R.string.buy));

			downloadButton.setClickable(false);

			PURCHASE = true;
		} else {


			// Only the exact string "true" counts as downloaded; null or any other value shows the
			// download label.
			if(isDownloaded != null && isDownloaded.equals("true")) {

				downloadButton.setText(Util.getStringResourceByName(StickerMarketDetailsNew.this,R.string.downloaded));

				amountTextView.setText(Util.getStringResourceByName(StickerMarketDetailsNew.this,R.string.free_stick));

				PURCHASE = false;

			}else {

				amountTextView.setText(Util.getStringResourceByName(
						StickerMarketDetailsNew.this, R.string.free_stick));

				downloadButton.setText(Util.getStringResourceByName(StickerMarketDetailsNew.this,R.string.download));

				downloadButton.setClickable(true);

				PURCHASE = false;
			}
		}


		// Requires a "new" extra for the same reason as "money"; when it equals "true" in any
		// letter case, the new badge is shown.
		if(in.getStringExtra("new").equalsIgnoreCase("true")){

			newSticker.setVisibility(View.VISIBLE);

		}



		stickersList = dbHelper.getAllStickers(cId);

		gridView.setAdapter(new ItemListAdapter(stickersList,
				StickerMarketDetailsNew.this));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home:
				finish();
				break;

			case R.id.download_button:

				if (Util.isNetworkAvailable(StickerMarketDetailsNew.this)) {
					// The label is compared with the literal "Downloaded", so this check matches
					// only when R.string.downloaded resolves to exactly that text; the network
					// check comes first and shows an alert when offline.
					if (!downloadButton.getText().equals("Downloaded")
							&& !PURCHASE) {
						if (cId != -1) {
							// Shown here and hidden again by the final posted runnable in
							// downloadSticker.
							progressBar.setVisibility(View.VISIBLE);

							downloadSticker(cId);
						}
					}
				} else {
					appAlert.show(Util.getStringResourceByName(
							StickerMarketDetailsNew.this, R.string.nointernet));
				}

				break;
			}
		}
	};

	/**
	 * The worker thread only sleeps and counts. Every view and database change is posted to
	 * handler, which is created when the activity is constructed on the main thread, so those
	 * changes run on the main thread.
	 */
	protected void downloadSticker(final int cid) {
		// Runs a timed progress bar, then marks the category and its stickers as downloaded
		new Thread(new Runnable() {
			public void run() {
				// Runs until the step count reaches 200; starting from progress 0, that is 200
				// steps, each posting one progress update.
				while (progressStatus < 200) {
					progressStatus = doSomeWork();
					handler.post(new Runnable() {
						public void run() {
							progressBar.setProgress(progressStatus);
						}
					});
				}

				handler.post(new Runnable() {
					@Override
					public void run() {

						// Before the category is inserted, it is marked with download and check
						// values "true" and update value "false".
						dbHelper.updateCategoryByIDDownloadValue(cid, "true");
						dbHelper.updateCategoryByIDWithCheckValue(cid, "true");

						dbHelper.updateCategoryByIDWithUpdateValue(cid, "false");

						dbHelper.insertStickerCategory(cid + "");

						download = true;

						List<StickerData> sdlist = dbHelper.getStickerDataByCId(cid);

						for (int i = 0; i < sdlist.size(); i++) {

							StickerData	stickerData = sdlist.get(i);

							if(stickerData != null) {

								String path = stickerData.getBase64Sticker();

								String f1 = rootPath + "/" + path;

								File file = new File(f1);

								// Each sticker is flagged downloaded and saved even if its file is
								// still missing; missing files are then fetched in the background,
								// so the database flag can come before the file exists.
								stickerData.setIsDownloaded("true");

								dbHelper.updateSticker(stickerData);

								if (!file.exists()) {

									downFile(UandMeApplication.server
											+ path, f1, StickerMarketDetailsNew.this);

								}
							}
						}

						progressBar.setVisibility(View.GONE);

						Toast.makeText(
								StickerMarketDetailsNew.this,
								Util.getStringResourceByName(
										StickerMarketDetailsNew.this,
										R.string.successfullydownloaded), Toast.LENGTH_LONG).show();

						// Other screens listening for "updateUI" can refresh, and result code 123
						// tells the caller that a download happened.
						LocalBroadcastManager.getInstance(StickerMarketDetailsNew.this).
								sendBroadcast(new Intent("updateUI"));

						setResult(123);


							finish();
					}
				});
			}

			// An interrupt is only logged; counting continues, so the loop still ends at 200.
			private int doSomeWork() {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				return ++progress;
			}
		}).start();
	}

	/**
	 * Caches a grid cell's child views in its tag, so recycled cells skip findViewById.
	 */
	private static class ViewHolder {
		ImageView sticker, sticker_img_dim;
		ProgressBar progressbar1;
	}

	private class ItemListAdapter extends BaseAdapter {
		private List<StickerData> mList = new ArrayList<StickerData>();
		private Context mContext;

		public ItemListAdapter(List<StickerData> cList, Context context) {
			mList = cList;
			mContext = context;
		}

		@Override
		public int getCount() {

			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			try {
				LayoutInflater li = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final ViewHolder holder;

				// New cells are inflated with the dim overlay and spinner hidden once; recycled
				// cells reuse the views stored in their tag.
				if (convertView == null) {
					holder = new ViewHolder();

					convertView = li.inflate(R.layout.stickers_old, null);

					holder.sticker = (ImageView) convertView
							.findViewById(R.id.sticker_img);

					holder.sticker_img_dim = (ImageView) convertView
							.findViewById(R.id.sticker_img_dim);

					holder.sticker_img_dim.setVisibility(View.GONE);

					holder.progressbar1 = (ProgressBar) convertView
							.findViewById(R.id.progressbar1);

					holder.progressbar1.setVisibility(View.GONE);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.sticker.setId(position);

				final String path = mList.get(position).getBase64Sticker();

				// Cells whose sticker has no path skip image loading.
				if (path != null && !TextUtils.isEmpty(path)) {

					final String f1 = rootPath + "/" + path;

					final File file = new File(f1);

					if (file.exists()) {

						holder.sticker.setEnabled(true);

						Glide.with(mContext.getApplicationContext()).load(file)
								.placeholder(R.drawable.sticker_loading).into(holder.sticker);
					} else {
						// No local file yet: the image comes from the server, and downFile caches
						// it under rootPath for later binds.
						final String imageUrl = UandMeApplication.server + path;

						if (imageUrl != null) {
							imageLoader.get(imageUrl, new ImageLoader.ImageListener() {

								@Override
								public void onErrorResponse(VolleyError error) {

								}

								@Override
								public void onResponse(ImageLoader.ImageContainer response,
										boolean isImmediate) {
									if (response != null && response.getBitmap() != null) {
										holder.sticker.setImageBitmap(response
												.getBitmap());
									}
								}
							});

							imageLoader
									.get(imageUrl,
											ImageLoader.getImageListener(
													holder.sticker,
													R.drawable.sticker_loading,
													R.drawable.sticker_loading));

							downFile(imageUrl, f1, mContext);
						}
					}
				}


			} catch (Exception e) {
				// Any exception while binding is logged, and the cell is still returned so the
				// grid keeps drawing.
				e.printStackTrace();
			}
			return convertView;
		}
	}

	@Override
	public void resultService(Object result, String code) {
		try {

			// With no service URL yet, the version update service is started instead of reporting
			// anything.
			if (UandMeApplication.url == null) {
				startService(new Intent(this, AppVersionUpdateService.class));
			} else {
				if (result != null) {
					JSONObject jObj = (JSONObject) result;

					// Only a non-success STATUS, with the network available, posts to
					// UpdateStickerPurchaseForUser; param is a form string such as
					// "IMEINo=…&SIMNo=…&MobileNo=…&CategoryId=5". This activity is that task's
					// callback, so its reply comes back here.
					if (!jObj.getString("STATUS").equalsIgnoreCase("success")) {
						if (Util
								.isNetworkAvailable(StickerMarketDetailsNew.this
										.getApplicationContext())) {

							String param = "IMEINo="
									+ MethodHelper.getIMEI(getApplicationContext())
									+ "&SIMNo="
									+ MethodHelper.getSIMNO(getApplicationContext())
									+ "&MobileNo="
									+ MethodHelper
											.getMasterContact(getApplicationContext())
									+ "&CategoryId=" + cId;

							UpdateStickerTask = null;

							UpdateStickerTask = new JSONTask(this);

							UpdateStickerTask.execute(
									UandMeApplication.url
											+ "/UpdateStickerPurchaseForUser",
									param, "1");
						}
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Context getAppContext() {
		return StickerMarketDetailsNew.this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// After a completed download, any key press sets result code 123 and finishes before the
		// default key handling runs.
		if (download) {
			setResult(123);

			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.sticker_market_details;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// View references are dropped and the grid's child views removed once the activity is
		// destroyed.
		back_btn = null;
		downloadButton = null;
		titleTextView = null;
		amountTextView = null;
		descTextView = null;
		logoImageView = null;
		newSticker = null;
		if (gridView != null) {
			gridView.removeAllViewsInLayout();
		}
	}

	private void downFile(final String path, final String f1, final Context context){
		// Targets that resolve outside rootPath are skipped, so nothing is written there.
		if (!isInsideRootPath(f1)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Util.downloadFile(path, f1,"image/*", context, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private boolean isInsideRootPath(String target) {
		try {
			// Canonical paths resolve ".." and links; for root "/data/st", the target
			// "/data/st/../other/a.png" becomes "/data/other/a.png" and is rejected.
			String base = new File(rootPath).getCanonicalPath();
			// The separator is appended so a sibling such as "/data/st2/a.png" does not pass the
			// prefix test for root "/data/st".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return new File(target).getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			e.printStackTrace();
			// A path that cannot be resolved counts as outside the root.
			return false;
		}
	}
}
