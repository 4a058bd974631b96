/*
 * Lists official accounts grouped by category and puts a header on the first account of each
 * category. The constructor scans the list once and writes the category name into the catIndex of
 * each category's first item. getView shows the category header, count and a spacer view for items
 * with a non-empty catIndex and a divider for the rest. It also sets the account name and starts
 * an image load with a progress bar.
 */
package com.galsano.letchat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.model.OfficialAccountsItem;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class OfficialAccountsAdapter extends BaseAdapter {
	private List<OfficialAccountsItem> accountsList;
	private Context mContext;
	private ArrayList<String> alphaIndexer;

	private Typeface mRegular;

	public OfficialAccountsAdapter(Context context,
			List<OfficialAccountsItem> mList) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if (mList == null)
			mList = new ArrayList<OfficialAccountsItem>();
		mContext = context;
		mRegular = Util.getBold(mContext);

		alphaIndexer = new ArrayList<String>();
		// Only the first item of each category carries the category header
		for (int i = 0; i < mList.size(); i++) {
			OfficialAccountsItem accountsItem = mList.get(i);
			// The first occurrence decides: for categories A, B, A only the first two items get a
			// header, because the third repeats A. The index is written into the caller's own
			// items, and contains scans the whole name list once for each item.
			if (!alphaIndexer.contains(accountsItem.getCatName())) {
				alphaIndexer.add(accountsItem.getCatName());
				accountsItem.setCatIndex(accountsItem.getCatName());
			}

		}
		this.accountsList = mList;
	}

	@Override
	public int getCount() {
		return accountsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the OfficialAccountsItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();

			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_official_accounts, null, false);
			holder.tvCountry = (TextView) view.findViewById(R.id.tvCountry);
			holder.tvCountry.setTypeface(mRegular);
			holder.tvCat = (TextView) view.findViewById(R.id.iv_official_cat);
			holder.tvCat.setTypeface(mRegular);
			holder.tvCount = (TextView) view.findViewById(R.id.iv_official_count);
			holder.tvCount.setTypeface(mRegular);
			holder.imgView = (ImageView) view.findViewById(R.id.iv_official_img);
			holder.view = view.findViewById(R.id.view1);
			holder.progressBar2 = (ProgressBar) view
					.findViewById(R.id.progressBar2);
			holder.divider = view.findViewById(R.id.divider);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Hides the divider for row 0 before the per-item branches below set its visibility again.
		if (position == 0) {
			holder.divider.setVisibility(View.GONE);
		}
		if (accountsList != null && accountsList.size() > 0) {

			OfficialAccountsItem accountsItem = accountsList.get(position);
			if (accountsItem != null) {
				// A non-empty catIndex marks a category's first item; each branch sets all four
				// views because a recycled view may still carry the other state.
				if (accountsItem.getCatIndex() != null
						&& accountsItem.getCatIndex().length() > 0) {

					holder.tvCat.setText(accountsItem.getCatIndex());
					holder.tvCount.setText(accountsItem.getCount()
							);	
					holder.tvCat.setVisibility(View.VISIBLE);
					holder.tvCount.setVisibility(View.VISIBLE);
					holder.view.setVisibility(View.VISIBLE);
					holder.divider.setVisibility(View.GONE);
				} else {

					holder.tvCat.setVisibility(View.GONE);
					holder.tvCount.setVisibility(View.GONE);
					holder.view.setVisibility(View.GONE);
					holder.divider.setVisibility(View.VISIBLE);
				}
				holder.tvCountry.setText(accountsItem.getAccountName());

				// The progress bar is made visible before the load and passed to displayimage
				// together with a 200 by 200 size.
				holder.progressBar2.setVisibility(View.VISIBLE);
				UandMeApplication.displayimage(mContext,
						accountsItem.getImgUrl(), holder.imgView, false, false,
						200, 200, holder.progressBar2);

			}
		}

		return view;
	}

	private static class ViewHolder {

		TextView tvCat,tvCount, tvCountry;

		ImageView imgView;
		ProgressBar progressBar2;
		View divider;
		View view;
	}

}
