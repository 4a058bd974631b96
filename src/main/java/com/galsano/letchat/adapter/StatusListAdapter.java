/*
 * Binds each StatusDyanamicImages entry to a grid cell, loading its image with Glide from the
 * server base joined with the file path, and finishes StatusElements with the chosen entry as its
 * result. The click listener is set on every bind, so a recycled cell reports the item it shows
 * now.
 */
package com.galsano.letchat.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.R;
import com.galsano.letchat.StatusElements;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.model.StatusDyanamicImages;

import java.util.ArrayList;

/**
 * The grid cells of StatusElements: each status image with its title. A tap hands the pick back
 * with result code 2 (the request code its callers use): "selectedstring" is the title and
 * "position" the image's server path.
 */
public class StatusListAdapter extends BaseAdapter {

	private final StatusElements activity;
	private final ArrayList<StatusDyanamicImages> list;

	public StatusListAdapter(StatusElements activity, ArrayList<StatusDyanamicImages> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.status_grid_item, parent, false);
		}
		final StatusDyanamicImages item = list.get(position);
		((TextView) convertView.findViewById(R.id.status_title)).setText(item.getTitle());
		// The request uses the application context, and the URL is UandMeApplication.server
		// concatenated directly with the file path, with nothing added between them.
		Glide.with(activity.getApplicationContext()).load(UandMeApplication.server + item.getFilepath())
				.into((ImageView) convertView.findViewById(R.id.status_image));
		// The final item captured here is the one at this position, so this listener replaces the
		// one left from the cell's earlier use.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("selectedstring", item.getTitle());
				data.putExtra("position", item.getFilepath());
				// Result code 2 is used instead of RESULT_OK (-1), so callers must check for 2.
				activity.setResult(2, data);
				activity.finish();
			}
		});
		return convertView;
	}
}
