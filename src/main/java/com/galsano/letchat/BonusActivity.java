package com.galsano.letchat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.adapter.PairingAdapter;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.Util;

import java.util.List;

/**
 * The wallet: the commission and bonus messages (client messages), newest first, each shown as a
 * pairing row; opening it marks them read.
 */
public class BonusActivity extends BaseActivity {
	private List<ChatData> messages;

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_bonus;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.wallet);
		UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(this);
		messages = dbHelper.getClientMessages();
		ListView list = (ListView) findViewById(R.id.lv_bonus);
		TextView empty = (TextView) findViewById(R.id.tv_no_result);
		empty.setTypeface(Util.getBold(this));
		list.setEmptyView(empty);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return messages.size();
			}

			@Override
			public Object getItem(int position) {
				return messages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return new PairingAdapter(LayoutInflater.from(BonusActivity.this), messages.get(position), "",
						BonusActivity.this).getView(convertView, position);
			}
		});
		dbHelper.markClientMessagesRead();
	}
}
