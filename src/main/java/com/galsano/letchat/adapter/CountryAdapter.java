/*
 * Shows purchasable countries in an ArrayAdapter-backed list, one row per country with its name
 * and a picture loaded by Glide from the item's image path. Rows are recycled through a tagged
 * holder, so inflation and typeface setup happen only for new views.
 */
package com.galsano.letchat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.R;
import com.galsano.letchat.model.BuyPdctCountries;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends ArrayAdapter<BuyPdctCountries> {

	private List<BuyPdctCountries> countries;
	private Context mContext;
	private Typeface mRegular;
	public CountryAdapter(Context context, int textViewResourceId,
			List<BuyPdctCountries> countries) {
		super(context, textViewResourceId, countries);
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		this.countries = (countries == null) ? new ArrayList<BuyPdctCountries>() : countries;
		this.mContext = context;
		mRegular = Util.getBold(mContext);
	}

	public int getCount() {
		return countries.size();
	}

	public BuyPdctCountries getItem(int position) {
		return countries.get(position);
	}

	/**
	 * Items have no stable id of their own; the position serves as the id.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// The typeface is applied only when a view is first inflated; recycled views keep it.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_buyproduct_countries, null);
			holder.iv_country = (ImageView) convertView.findViewById(R.id.iv_country);
			holder.tv_countryname = (TextView) convertView.findViewById(R.id.tv_countryname);
			holder.tv_countryname.setTypeface(mRegular);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BuyPdctCountries buyPdctCountries = countries.get(position);
		
		holder.tv_countryname.setText(buyPdctCountries.getCountry_name());
		
		String pic = buyPdctCountries.getImage_path();
		// Every bind starts a new load into the image view, which also replaces any picture left
		// from a recycled row.
		Glide.with(mContext)
		.load(pic)
		.into(holder.iv_country);

		return convertView;
	}

	private static class ViewHolder {
		private ImageView iv_country;
		private TextView tv_countryname;
	}
}
