/*
 * Lists the contacts returned by the database's getUandMeContactList, each row with a circular
 * picture, a name, status text and an optional status image. The add_symbol image toggles the
 * whole list between shown and hidden. Pictures are drawn by
 * UandMeApplication.displayimageCircleWithLetters through displayPic, and status images load from
 * the server with Glide.
 */
package com.galsano.letchat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class TeamUandMe extends BaseActivity {

	UandMeDbHelper dbHelper;
	private List<ContactData> uandmeList = new ArrayList<>();
	Context mContext;
	private ListView listview;
	private ImageView add_symbol;
	ContactsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		dbHelper = UandMeApplication.getDBInstance(this);

		init();

	}

	private void init() {

		uandmeList = dbHelper.getUandMeContactList();
		add_symbol = (ImageView) findViewById(R.id.add_symbol);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new ContactsAdapter(mContext, uandmeList);
		listview.setAdapter(adapter);

		add_symbol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Flips between VISIBLE and GONE, so any state that is not VISIBLE becomes VISIBLE
				// on the next click.
				if (listview.getVisibility() == View.VISIBLE)
					listview.setVisibility(View.GONE);
				else
					listview.setVisibility(View.VISIBLE);

			}
		});

	}

	/**
	 * Passes the path, image view, index view, name, position and isShowPicc on at a fixed 200 by
	 * 200 size; a null or empty path is sent as the fixed string "2".
	 */
	private void displayPic(String profilePic, ImageView ivProfilePic,
			boolean isShowPic, ProgressBar progressbar, boolean isGroup,
			TextView index, String text, int position, boolean isShowPicc) {

		if (profilePic != null && profilePic.length() > 0) {

			UandMeApplication.displayimageCircleWithLetters(profilePic,
					ivProfilePic, 200, 200, index, text, position, isShowPicc);

		} else {
			UandMeApplication.displayimageCircleWithLetters("2", ivProfilePic,
					200, 200, index, text, position, isShowPicc);
		}
	}

	public class ContactsAdapter extends BaseAdapter {

		private Context mContext;
		private List<ContactData> uandmecontacts;

		public ContactsAdapter(Context context,
				List<ContactData> uandmecontacts) {

			// A null list becomes an empty one, so getCount returns zero instead of throwing.
			this.uandmecontacts = uandmecontacts == null ? new ArrayList<ContactData>()
					: uandmecontacts;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return uandmecontacts.size();
		}

		@Override
		public Object getItem(int position) {
			return uandmecontacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			ContactData contactData = uandmecontacts.get(position);

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_contacts_teamuandme, null);
				holder.ivProfilePic = (ImageView) convertView
						.findViewById(R.id.iv_user_img);
				holder.tv_username = (TextView) convertView
						.findViewById(R.id.tv_user_name);
				holder.tv_index = (TextView) convertView
						.findViewById(R.id.tv_index);
				holder.tv_usernum = (TextView) convertView
						.findViewById(R.id.tv_user_number);
				holder.progressBar2 = (ProgressBar) convertView
						.findViewById(R.id.progressBar2);

				holder.iv_status_img = (ImageView) convertView
						.findViewById(R.id.iv_status_img);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only the value "false", in any case, hides the picture; null or any other value
			// keeps isShowPic true. The same value is passed to displayPic as both picture flags.
			boolean isShowPic = true;
			if (contactData.getShowProfilePic() != null
					&& contactData.getShowProfilePic().equalsIgnoreCase(
							"false"))
				isShowPic = false;

			if (contactData != null) {

				holder.tv_username.setText(contactData.getName());

				displayPic(contactData.getProfilePic(),
						holder.ivProfilePic, isShowPic, holder.progressBar2,
						false, holder.tv_index, contactData.getName(),
						position, isShowPic);

				// Visibility is set on every bind because rows are recycled, so a row that showed
				// a status message before still gets the fallback app_status text now.
				if (contactData.getStatusMessage() != null
						&& contactData.getStatusMessage().length() > 0) {

					holder.tv_usernum.setVisibility(View.VISIBLE);
					holder.tv_usernum.setText(contactData.getStatusMessage());

				} else {

					// This GONE is provisional, because the status-picture check below decides the
					// final visibility of the status image for every row.
					holder.iv_status_img.setVisibility(View.GONE);
					holder.tv_usernum.setVisibility(View.VISIBLE);
					holder.tv_usernum.setText(Util.getStringResourceByName(
							mContext, R.string.app_status));
				}

				String contactStatusPic = contactData.getStatusPic_Path();

				if (contactStatusPic != null
						&& !TextUtils.isEmpty(contactStatusPic)) {

					holder.iv_status_img.setVisibility(View.VISIBLE);

					// A final copy is needed because holder is assigned in two branches and so
					// cannot be captured by the anonymous listener.
					final ViewHolder holder1 = holder;

					Glide.with(getApplicationContext())
							.load(UandMeApplication.server + contactStatusPic)
							.asBitmap()
							.listener(new RequestListener<String, Bitmap>() {
								// A failed load hides the status image, and returning false still
								// lets Glide run its normal failure handling on the target.
								@Override
								public boolean onException(Exception e,
										String model, Target<Bitmap> target,
										boolean isFirstResource) {

									holder1.iv_status_img
											.setVisibility(View.GONE);
									return false;
								}

								@Override
								public boolean onResourceReady(
										Bitmap resource, String model,
										Target<Bitmap> target,
										boolean isFromMemoryCache,
										boolean isFirstResource) {

									// Returning false lets Glide place the loaded bitmap into the
									// view itself.
									return false;
								}
							}).into(holder.iv_status_img);

				} else {

					holder.iv_status_img.setVisibility(View.GONE);
				}

			}

			return convertView;
		}
	}

	@Override
	protected int getLayoutResource() {

		return R.layout.activity_uandmeteam;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the add button reference and clears the list's child views after the base class
		// teardown.
		add_symbol = null;

		if (listview != null) {

			listview.removeAllViewsInLayout();
		}

	}

	/**
	 * Holds one row's views and is stored as the row's tag so recycled rows skip the lookups;
	 * progressBar2 is only handed on to displayPic.
	 */
	private static class ViewHolder {

		ProgressBar progressBar2;
		private TextView tv_index;
		private ImageView ivProfilePic;
		private TextView tv_username;
		private TextView tv_usernum;

		private ImageView iv_status_img;

	}

}
