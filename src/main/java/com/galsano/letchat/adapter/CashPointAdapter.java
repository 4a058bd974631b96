/*
 * Binds a list of Cash entries to rows built from item_cashpoint, showing each entry's cash amount
 * and its reward points with US digit grouping. A ViewHolder stored in each row's tag keeps the
 * two text views, so the lookups and typeface setup run only when a row is first inflated.
 */
package com.galsano.letchat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.model.Cash;
import com.galsano.letchat.utils.Util;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CashPointAdapter extends BaseAdapter {

	/**
	 * Held by reference and not copied, so getCount, getItem and getView always read the caller's
	 * current list.
	 */
	ArrayList<Cash> mCashList;

	Context mContext;
	private Typeface mRegular;

	/**
	 * Caches the two text views of one row so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView cash;
		TextView points;
	}

	public CashPointAdapter(Context context, ArrayList<Cash> cashList) {
		mCashList = cashList;
		mContext = context;
		mRegular = Util.getAvenirMedium(context);
	}

	@Override
	public int getCount() {
		return mCashList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCashList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and styled; a recycled row already has its holder in the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_cashpoint, null);
			holder.cash = (TextView) convertView
					.findViewById(R.id.item_cashpoint_cash);
			holder.cash.setTypeface(mRegular);
			holder.points = (TextView) convertView
					.findViewById(R.id.item_cashpoint_points);
			holder.points.setTypeface(mRegular);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Cash cash = mCashList.get(position);
		holder.cash.setText(cash.getCashAmount());
		// The points are parsed or boxed as a Long and grouped with US separators behind a leading
		// space, e.g. 1234567 is shown as " 1,234,567".
		holder.points.setText(" "
				+ NumberFormat.getInstance(Locale.US).format(
						Long.valueOf(cash.getRewardPoints())));
		return convertView;
	}

}
