/*
 * A fragment that runs a remote image search from an action bar text field, shows the thumbnails
 * in a grid, and lets the user pick up to 15 images in a numbered order. Pressing done clears
 * earlier results and picks, sets the text on a Query and calls next(). The JSON handler then
 * appends the parsed results to the list that the adapter also reads. Scrolling near the end of
 * the grid asks for the next page while no request is loading. The OK action collects the picked
 * items into a parcelable list, sets it as the activity result and finishes the activity.
 */
package com.galsano.letchat.attachments.imagesearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.attachments.GalleryTabs;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private GridView gvImages;
	private ImageAdapter mAdapter;
	/**
	 * Static and public, so it outlives this instance unless onDestroy nulls it; inflateSearch
	 * rebinds it each time the menu is built or prepared.
	 */
	public static EditText ed_search;
	private TextView tvTitle;
	private MenuItem menu_search, menu_ok;

	private Query mQuery;
	/**
	 * The adapter holds this same list instance, so adding or clearing here followed by
	 * notifyDataSetChanged is what refreshes the grid.
	 */
	public ArrayList<ImageResult> mImageResults;
	/**
	 * Filled only in getSelectdData. Being a HashSet, the list built from it follows hash
	 * iteration order, not the selection numbers.
	 */
	private Set<ImageResult> mSelectedImages = new HashSet<ImageResult>();
	private TransparentProgressDialog progressDialog;
	/**
	 * Same value as Activity.RESULT_OK, which is what the caller of setResult receives.
	 */
	public int RESULT_OK = -1;
	int pastVisiblesItems, visibleItemCount, totalItemCount;
	GridLayoutManager myLayoutManager;
	Context mContext;
	private View rootview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.google_search, container, false);
		mContext = getActivity();

		setupViews();
		setupAdapter();
		setupQuery();
		setupOnScrollListener();
		setHasOptionsMenu(true);
		return rootview;
	}

	boolean loading = true;

	private void setupViews() {

		gvImages = (GridView) rootview.findViewById(R.id.gvImages);
		myLayoutManager = new GridLayoutManager(getActivity(), 2);
		// Top padding equal to toolbar plus tabs keeps the first row of thumbnails from sitting
		// under them.
		int paddingTop = Util.getToolbarHeight(mContext) + Util.getTabsHeight(mContext);
		gvImages.setPadding(gvImages.getPaddingLeft(), paddingTop, gvImages.getPaddingRight(), gvImages.getPaddingBottom());
		GalleryTabs.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		Util.getToolbarHeight(mContext);

	}

	private void setupAdapter() {
		mImageResults = new ArrayList<ImageResult>();
		mAdapter = new ImageAdapter(getActivity(), mImageResults);
		gvImages.setAdapter(mAdapter);

	}

	private void setupQuery() {
		// onFinish also clears the loading flag and dismisses the dialog, so a failed request
		// neither leaves the spinner up nor blocks later paging.
		mQuery = new Query(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				mQuery.setLoading(false);
				// getResults yields an empty array for a bad or non-200 response, so nothing is
				// appended in that case.
				mImageResults.addAll(ImageResult.fromJSONArray(getResults(response)));
				mAdapter.notifyDataSetChanged();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onFinish() {
				mQuery.setLoading(false);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	private void setupOnScrollListener() {
		gvImages.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int THRESHOLD = 6;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Skips loading while a request is in flight, so repeated scroll events don't fire
				// next() again until the request ends and clears the loading flag. A zero visible
				// count happens before the grid has laid out rows.
				if (!mQuery.isLoading() && mQuery.hasNext() && visibleItemCount != 0) {
					// Loads when the last visible item is within THRESHOLD of the end. With 20
					// items and 6 visible, first=10 gives 16 > 14 and loads, while first=8 gives
					// 14, which is not greater, so it waits.
					if (firstVisibleItem + visibleItemCount > totalItemCount - THRESHOLD) {
						mQuery.next();
					}
				}
			}
		});
	}

	/**
	 * Expects responseStatus 200 with responseData.results. A missing key throws JSONException,
	 * which is swallowed, so the caller gets an empty array rather than an error.
	 */
	private JSONArray getResults(JSONObject response) {
		JSONArray results = new JSONArray();
		try {
			if (response.getInt("responseStatus") == 200) {
				results = response.getJSONObject("responseData").getJSONArray("results");
			}
		} catch (JSONException e) {
		}
		return results;
	}

	private void hideSoftKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home closes the host activity without setting a result.
		case android.R.id.home:
			((Activity) mContext).finish();
			break;
		case R.id.action_ok:
			getSelectdData();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflateSearch(menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Runs from both onCreateOptionsMenu and onPrepareOptionsMenu, so each menu refresh re-expands
	 * the search view, empties its text and registers the listeners again. Collapsing the view
	 * finishes the activity.
	 */
	private void inflateSearch(Menu menu) {
		menu_search = menu.findItem(R.id.action_search);
		menu_search.expandActionView();
		View view = menu.findItem(R.id.action_search).getActionView();
		ed_search = (EditText) view.findViewById(R.id.ed_search);
		ed_search.setHint(Util.getStringResourceByName(mContext, R.string.find_search));
		ed_search.setText("");
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_clear_search);
		imageView.setOnClickListener(this);

		MenuItemCompat.setOnActionExpandListener(menu_search, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				menu_search.setVisible(false);
				((Activity) mContext).finish();
				return true;
			}
		});

		ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Masking keeps only the action bits of the IME options, so flags combined with
				// DONE still match.
				int result = actionId & EditorInfo.IME_MASK_ACTION;
				switch (result) {
				case EditorInfo.IME_ACTION_DONE:
					if (ed_search != null) {
						String edSearch = ed_search.getText().toString();
						// Blank text falls through and returns false, leaving the current results
						// untouched.
						if (edSearch != null && !TextUtils.isEmpty(edSearch)) {
							progressDialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.searching_images_google));
							progressDialog.setCancelable(false);
							progressDialog.show();
							// A new search resets results, picks and the order counter before
							// next(), so paging starts again and numbering restarts at 1.
							mImageResults.clear();
							mSelectedImages.clear();
							count = 0;
							hideSoftKeyboard(ed_search);
							String query = edSearch;
							mQuery.setQuery(query);
							mQuery.next();
							return true;
						}
					}
					break;
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The select button takes the same path as the OK menu action.
		case R.id.btn_select:
			getSelectdData();
			break;
		case R.id.iv_profile_pic:
			((Activity) mContext).finish();
			break;
		case R.id.iv_home:
			((Activity) mContext).finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Scans every result for its selected flag rather than tracking taps. If nothing is selected,
	 * it returns without setting a result or finishing.
	 */
	private void getSelectdData() {

		if (mImageResults != null && mImageResults.size() > 0) {

			for (ImageResult photo : mImageResults) {
				if (photo.isSelected()) {
					mSelectedImages.add(photo);
				}
			}
			if (mSelectedImages.size() > 0) {

				Bundle bundle = new Bundle();
				ArrayList<ImageResult> arraylist = new ArrayList<ImageResult>(mSelectedImages);
				// The picks travel under the "parcel" key, and the "googleimages" extra marks
				// where the result came from.
				bundle.putParcelableArrayList("parcel", arraylist);

				Intent intent = new Intent(mContext, ChatScreenActivity.class);
				intent.putExtra("googleimages", "googleimages");
				intent.putExtras(bundle);
				((Activity) mContext).setResult(RESULT_OK, intent);
				((Activity) mContext).finish();

			}

		}
	}

	/**
	 * Caches the per-row view lookups so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		protected ImageView searchImageview;
		TextView count;
		protected CheckBox checkbox;
		protected RelativeLayout rlGoogleSearchImage;
		FrameLayout crl_googlesearch_image;
		LinearLayout frame;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu_search = menu.findItem(R.id.action_search);
		menu_ok = menu.findItem(R.id.action_ok);
		// OK shows whenever there are results, even with no picks; getSelectdData then does
		// nothing.
		if (mImageResults != null && mImageResults.size() > 0) {
			menu_ok.setVisible(true);
		} else {
			menu_ok.setVisible(false);
		}
		inflateSearch(menu);
		super.onPrepareOptionsMenu(menu);

	}

	/**
	 * Inner, not static, so its click handlers can update the fragment's count, menu_ok and
	 * mAdapter.
	 */
	public class ImageAdapter extends BaseAdapter {
		Activity context;
		ArrayList<ImageResult> imageResults;

		public ImageAdapter(Activity context, ArrayList<ImageResult> imageResults) {
			this.context = context;
			this.imageResults = imageResults;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ImageResult imageInfo = imageResults.get(position);
			View row = convertView;
			ViewHolder holder;
			// Only new rows are inflated and given a holder; recycled rows reuse the holder stored
			// in the tag.
			if (row == null) {

				holder = new ViewHolder();
				row = context.getLayoutInflater().inflate(R.layout.item_google_result, null);
				holder.searchImageview = (ImageView) row.findViewById(R.id.iv_result_image);
				holder.frame = (LinearLayout) row.findViewById(R.id.frame);
				holder.count = (TextView) row.findViewById(R.id.textView1);
				holder.checkbox = (CheckBox) row.findViewById(R.id.iv_selected);
				holder.crl_googlesearch_image = (FrameLayout) row.findViewById(R.id.crl_googlesearch_image);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			UandMeApplication.displayimage(context, imageInfo.getThumbUrl(), holder.searchImageview, false, false, 170, 170, null);

			// Selected cells show their order number in the badge; the else branch hides it again
			// because rows are recycled.
			if (imageInfo.isSelected()) {
				holder.count.setVisibility(View.VISIBLE);
				holder.frame.setVisibility(View.VISIBLE);
				holder.count.setText("" + imageInfo.getSelectedpos());
			} else {
				holder.count.setVisibility(View.GONE);
				holder.frame.setVisibility(View.GONE);
			}

			// A new listener is set on every bind, so it always captures this row's current
			// position.
			holder.crl_googlesearch_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageResult clicked = mImageResults.get(position);
					if (clicked.isSelected()) {
						// Deselecting renumbers the later picks. With A=1, B=2 and C=3, removing B
						// drops count from 3 to 2 and C becomes 2, while A stays 1.
						count--;
						// Shift later selections down so the order numbers stay contiguous
						for (int i = 0; i < mImageResults.size(); i++) {
							ImageResult image = mImageResults.get(i);
							if (image.isSelected()) {
								if (image.getSelectedpos() > clicked.getSelectedpos()) {
									image.setSelectedpos(image.getSelectedpos() - 1);
								}
							}

						}
						clicked.setSelected(false);

						// Hides OK once the last pick is removed, matching the count.
						if (count == 0) {
							menu_ok.setVisible(false);
						}
					} else {
						// At 15 picks further taps only show the limit toast. Otherwise the new
						// pick takes the next number, count+1.
						if (count < 15) {
							menu_ok.setVisible(true);
							count++;
							clicked.setSelectedpos(count);
							clicked.setSelected(true);

						} else {
							Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.maxlimit15));
						}
					}
					// Redraws every visible cell because renumbering can change badges other than
					// the tapped one.
					mAdapter.notifyDataSetChanged();
				}
			});

			return row;
		}

		@Override
		public int getCount() {
			return imageResults.size();
		}

		@Override
		public Object getItem(int position) {
			return imageResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	/**
	 * Number of current picks, which is also the highest order number in use; the search handler
	 * resets it to 0.
	 */
	private int count = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onDestroy() {
		// Clears the static reference so it does not keep the destroyed view alive.
		ed_search = null;
		super.onDestroy();
	}
}
