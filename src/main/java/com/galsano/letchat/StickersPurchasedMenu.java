/*
 * Shows the sticker categories that the local database returns from getAllPSMenuCategories, either
 * as a list or, when none come back, as an empty-state text. Each row first looks for its logo
 * under the app's root cache folder. When that file is missing, the row fetches the image from the
 * server through the shared Volley ImageLoader for display and starts a background download to the
 * same local path, so later binds can read it from disk. The typeface from Util.getBold is applied
 * to every text view on the screen and in the rows.
 */
package com.galsano.letchat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.CategoryData;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickersPurchasedMenu extends BaseActivity {

	private ListView psMenuListView;
	private LinearLayout home;
	private TextView emptyTextView;
	/**
	 * local root folder for cached files
	 */
	private String rootPath;
	/** api ImageLoader */
	private ImageLoader imageLoader;
	/**
	 * Replaced in onCreate by the database result; the adapter keeps that same list object, not a
	 * copy of it.
	 */
	List<CategoryData> cList = new ArrayList<>();
	UandMeDbHelper dbHelper;
	private TextView tv_purchased;

	private Typeface mRegular;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mRegular = Util.getBold(this);

		dbHelper = UandMeApplication.getDBInstance(this);

		/** init api ImageLoader */
		imageLoader = UandMeApplication.getInstance().getImageLoader();

		home = (LinearLayout) findViewById(R.id.home);
		emptyTextView = (TextView) findViewById(R.id.empty_textView);

		emptyTextView.setTypeface(mRegular);

		tv_purchased = (TextView) findViewById(R.id.tv_purchased);
		tv_purchased.setTypeface(mRegular);
		psMenuListView = (ListView) findViewById(R.id.purchased_listView);

		/**
		 * init rootPath
		 */
		rootPath = MethodHelper.getRootPath(this);

		cList = dbHelper.getAllPSMenuCategories();

		// A size of zero hides the ListView and shows the empty text, and no adapter is set in
		// that case.
		if (cList.size() <= 0) {

			emptyTextView.setVisibility(View.VISIBLE);
			psMenuListView.setVisibility(View.GONE);

		} else {

			emptyTextView.setVisibility(View.GONE);
			psMenuListView.setVisibility(View.VISIBLE);

			psMenuListView.setAdapter(new ItemListAdapter(cList, this));

		}

		home.setOnClickListener(clickListener);
	}

	@Override
	protected int getLayoutResource() {

		return R.layout.stickers_purchased_menu;
	}

	/**
	 * Only the home view is wired to this listener, so the switch has one case, and a click there
	 * just closes the activity.
	 */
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

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups; it is stored as
	 * the row view's tag. progressBar1 is hidden and psMenuLayout shown only once, when the row is
	 * created, because no later bind changes them.
	 */
	private static class ViewHolder {

		ImageView sticker;
		TextView sticker_title, free_paid, free_paid_mode;
		ProgressBar progressBar1;
		LinearLayout stickers, psMenuLayout;
	}

	private class ItemListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;

		private List<CategoryData> mList = new ArrayList<>();

		public ItemListAdapter(List<CategoryData> cList, Context context) {

			this.mList = cList;
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.item_sticker_menu, null);

				holder = new ViewHolder();

				holder.sticker = (ImageView) convertView
						.findViewById(R.id.sticker_iview);

				holder.sticker_title = (TextView) convertView
						.findViewById(R.id.sticker_name);
				holder.sticker_title.setTypeface(mRegular);

				holder.stickers = (LinearLayout) convertView
						.findViewById(R.id.stickers);

				holder.psMenuLayout = (LinearLayout) convertView
						.findViewById(R.id.psmenu_layout);
				holder.psMenuLayout.setVisibility(View.VISIBLE);

				holder.free_paid = (TextView) convertView
						.findViewById(R.id.sticker_free_paid);
				holder.free_paid.setTypeface(mRegular);

				holder.free_paid_mode = (TextView) convertView
						.findViewById(R.id.sticker_free_paid_mode);
				holder.free_paid_mode.setTypeface(mRegular);

				holder.progressBar1 = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);
				holder.progressBar1.setVisibility(View.GONE);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Even positions get the first selector and odd positions the second, which alternates
			// the row backgrounds. Both branches set it because a recycled row would otherwise
			// keep the background of its earlier position.
			if (position % 2 == 0) {

				holder.stickers
						.setBackgroundResource(R.drawable.sticker_listview_selector);
			} else {

				holder.stickers
						.setBackgroundResource(R.drawable.sticker_listview_selector2);
			}

			final ImageView img = holder.sticker;

			holder.sticker_title.setText(mList.get(position).getName());

			// A free_paid value of "Free", in any letter case, shows the free_stick string; any
			// other value shows the category's cost text as given.
			if (mList.get(position).getFree_paid().equalsIgnoreCase("Free")) {

				holder.free_paid.setText(Util.getStringResourceByName(
						StickersPurchasedMenu.this, R.string.free_stick));
			} else {
				holder.free_paid.setText(mList.get(position).getCost());
			}

			holder.free_paid_mode.setText(Util.getStringResourceByName(
					StickersPurchasedMenu.this, R.string.no_expirydate));

			String path = mList.get(position).getLogoBase64();

			// getLogoBase64 is used as a path relative to rootPath. For example, rootPath "/r" and
			// value "a/b.png" give "/r/a/b.png", which is both the cache file checked here and the
			// download target below.
			final String filePath = rootPath + "/" + path;

			File file = new File(filePath);

			// Tags the image view with the path it should show, so the asynchronous callback below
			// can tell whether the row was recycled for another position before the image arrived.
			img.setTag(R.id.sticker_iview, filePath);

			if (file.exists()) {
				Glide.with(getApplicationContext()).load(file)
						.placeholder(R.drawable.sticker_loading)
						.into(holder.sticker);
			} else {

				final String imageUrl1 = UandMeApplication.server + path;

				if (imageUrl1 != null) {

					// The loading drawable is set first so a recycled row does not keep showing
					// the previous row's sticker while the network load runs; on error nothing
					// replaces it.
					img.setImageResource(R.drawable.sticker_loading);

					imageLoader.get(imageUrl1, new ImageLoader.ImageListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response,
								boolean isImmediate) {

							// The bitmap is applied only when it is present (an immediate callback
							// can arrive without one) and only while the view's tag still holds
							// this row's path.
							if (response != null && response.getBitmap() != null
									&& filePath.equals(img.getTag(R.id.sticker_iview))) {

								img.setImageBitmap(response.getBitmap());
							}

						}
					});

					// Saves the same server image to filePath in the background, so a later bind
					// finds the file and takes the Glide branch instead.
					downFile(imageUrl1, filePath, mContext);
				}

			}

			return convertView;
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Drops the view references and clears the list's child views after the base class has
		// finished its own teardown.
		home = null;

		emptyTextView = null;

		if (psMenuListView != null) {

			psMenuListView.removeAllViewsInLayout();
		}
	}

	/**
	 * Runs Util.downloadFile on a new thread so network and file work stay off the main thread.
	 * Any exception is only printed, which leaves the file absent so the next bind of that row
	 * tries again.
	 */
	private void downFile(final String path, final String filePath,
			final Context context) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					Util.downloadFile(path, filePath, "image/*", context, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();
	}
}
