/*
 * Lists stored nearby requests in a RecyclerView: the sent ones or the received ones, as chosen by
 * the "type" extra. An empty-state text is shown when there are none. A received row whose status
 * is not "Reject" offers an Unblock button. After a confirmation dialog it runs the Unblock task
 * against "UnblockNearbyUser", and on success that deletes the stored row and closes the screen.
 * The adapter and the task share the activity's dbhelper, mRegular typeface and single progress
 * dialog.
 */
package com.galsano.letchat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.model.Nearbybean;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PeoplenearbyRequsts extends BaseActivity {
	private Context mContext;
	private String mobileno;
	private RecyclerView nearby_list;
	/**
	 * Starts as an empty list, so missing extras leave it empty and the empty-state text is shown.
	 */
	private List<Nearbybean> totalReqlist = new ArrayList<>();
	private Bundle extras;
	private UandMeDbHelper dbhelper;
	private TransparentProgressDialog progressDialog;
	/**
	 * Read from the extras and used both to pick the list and to pick the action bar title.
	 */
	private String type;
	private RequestsAdapter adapter;
	private Typeface mRegular;
	private JSONObject obj;
	private TextView tv_toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		setActionBarTitleHide(true);
		nearby_list = (RecyclerView) findViewById(R.id.nearby_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		nearby_list.setLayoutManager(layoutManager);
		nearby_list.setHasFixedSize(false);
		dbhelper = UandMeApplication.getDBInstance(mContext);
		mRegular = Util.getBold(mContext);
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		// Created once here and reused by every Unblock task, which only shows and dismisses it.
		progressDialog = new TransparentProgressDialog(mContext,
				Util.getStringResourceByName(mContext, R.string.loading));
		progressDialog.setCancelable(false);
		extras = this.getIntent().getExtras();// get extravalues
		if (extras != null) {
			// Any value other than "sent" (case-insensitive) loads the "Receive" list.
			type = extras.getString("type");
			if (type.equalsIgnoreCase("sent")) {
				// Get Sent requests list
				totalReqlist = dbhelper.getNearbyReqbyTypeStatus("sent");
			} else {
				// Get Receive requests list
				totalReqlist = dbhelper.getNearbyReqbyTypeStatus("Receive");
			}
		}
		// Called after type is read, because the title depends on it.
		setCustomActionBar();
		// A null or empty list hides the RecyclerView and shows tv_toast instead.
		if (totalReqlist != null && totalReqlist.size() > 0) {
			adapter = new RequestsAdapter(mContext, totalReqlist);
			nearby_list.setAdapter(adapter);
			nearby_list.setVisibility(View.VISIBLE);
			tv_toast.setVisibility(View.GONE);
		} else {
			tv_toast.setVisibility(View.VISIBLE);
			nearby_list.setVisibility(View.GONE);
		}

	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_peoplenearby_requests;
	}

	/**
	 * Keeps the list it is given and never adds or removes items, so rows change only when the
	 * screen is opened again.
	 */
	public class RequestsAdapter extends RecyclerView.Adapter<RequestsAdapter.ViewHolder> {
		private List<Nearbybean> reqData = new ArrayList<>();
		private Context context;

		public RequestsAdapter(Context context, List<Nearbybean> reqData) {
			this.reqData = reqData;
			this.context = context;
		}

		@Override
		public int getItemCount() {
			return reqData.size();
		}

		@Override
		public void onBindViewHolder(RequestsAdapter.ViewHolder holder, final int position) {
			final Nearbybean data = reqData.get(position);
			// The first row hides its divider with INVISIBLE, which keeps the space it takes.
			if (position == 0) {
				holder.line.setVisibility(View.INVISIBLE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
			if (data != null) {
				holder.browser_version.setText(data.getUserName());
				holder.description.setText(data.getGender() + "," + data.getAge());
				UandMeApplication.displayimageCircleWithLetters(data
						.getProfilePic(), holder.ivProfilePic, 200, 200,
						holder.index, data.getUserName(), position, true);
				// show the button if request types is received.
				if (data.getReqType().equals("Receive")) {
					// For received rows a "Reject" status shows "Rejected". Any other status, such
					// as "Block" stored by the invitation screen, hides the label and shows the
					// Unblock button.
					if (data.getReqStatus().equalsIgnoreCase("Reject")) {
						holder.satus.setText("Rejected");
						holder.satus.setVisibility(View.VISIBLE);
						holder.join.setVisibility(View.GONE);
					} else {
						holder.satus.setText("Unblock");
						holder.satus.setVisibility(View.GONE);
						holder.join.setVisibility(View.VISIBLE);
					}
				} else {
					// Sent rows never show the button; only the status label is visible.
					holder.join.setVisibility(View.GONE);
					holder.satus.setVisibility(View.VISIBLE);
					// Sent rows map status to label: sent becomes Pending, Accept becomes
					// Accepted, Reject becomes Rejected, anything else becomes Blocked.
					if (data.getReqStatus().equalsIgnoreCase("sent")) {
						holder.satus.setText("Pending");
					} else if (data.getReqStatus().equalsIgnoreCase("Accept")) {
						holder.satus.setText("Accepted");
					} else if (data.getReqStatus().equalsIgnoreCase("Reject")) {
						holder.satus.setText("Rejected");
					} else {
						holder.satus.setText("Blocked");
					}

				}
			}

			// Set on every bind, even when the button is hidden; the click captures this row's
			// data and position for the Unblock task.
			holder.join.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Connectivity is checked before the dialog opens; offline gives a toast and
					// no dialog.
					if (Util.isNetworkAvailable(context)) {
						// Reuses the dialog_forward layout, replacing its text with the
						// nearby_unblock string followed by " ?".
						final Dialog dialog = new Dialog(context);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_forward);

						dialog.show();

						TextView user_name = (TextView) dialog
								.findViewById(R.id.user_name);
						user_name.setTypeface(mRegular);
						TextView cancel_forward = (TextView) dialog
								.findViewById(R.id.cancel_forward);
						TextView ok_forward = (TextView) dialog
								.findViewById(R.id.ok_forward);
						user_name.setText(Util.getStringResourceByName(context,
								R.string.nearby_unblock) + " ?");

						cancel_forward.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						ok_forward.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The dialog is dismissed before the task starts, so the progress
								// dialog is the only one on screen.
								dialog.dismiss();
								new Unblock(data, position).execute();
							}
						});
					} else {
						Toast.makeText(mContext, "No internet connection",Toast.LENGTH_LONG).show();
					}

				}
			});
			// The listener does nothing, so row taps are consumed without effect.
			holder.main_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Rows are not clickable
				}
			});
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			// Inflated with a null parent, so the root view does not get layout params from the
			// RecyclerView.
			View convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_peoplenearby_requests, null);
			return new ViewHolder(convertView);
		}

		/**
		 * Looks up each row view once and applies the bold typeface; the button label is fixed to
		 * "Unblock" here rather than on bind.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {

			TextView browser_version, description, satus, index;
			View line;
			LinearLayout main_layout;
			Button join;
			ProgressBar progressBar2;
			ImageView ivProfilePic;
			FrameLayout frame_pic;

			public ViewHolder(View view) {
				super(view);
				browser_version = (TextView) view.findViewById(R.id.username);
				satus = (TextView) view.findViewById(R.id.satus);
				satus.setTypeface(mRegular);
				browser_version.setTypeface(mRegular);
				description = (TextView) view.findViewById(R.id.usernum);
				description.setTypeface(mRegular);

				line = view.findViewById(R.id.dividerlines);
				main_layout = (LinearLayout) view.findViewById(R.id.parent_layout);

				join = (Button) view.findViewById(R.id.invite);
				join.setText("Unblock");
				join.setTypeface(mRegular);
				ivProfilePic = (ImageView) view.findViewById(R.id.iv_user_img);
				index = (TextView) view.findViewById(R.id.tv_index);
				index.setTypeface(mRegular);
				frame_pic = (FrameLayout) view.findViewById(R.id.frame_pic);
				ivProfilePic.setVisibility(View.VISIBLE);
				frame_pic.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Uses the people_nearby_req title for sent lists and friend_req for all others.
	 */
	private void setCustomActionBar() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_custom_actionbar, null);
		setActionBarView(view);
		TextView titleTv = (TextView) view
				.findViewById(R.id.customActionBarTitle);
		titleTv.setTypeface(mRegular);
		if (type.equalsIgnoreCase("sent")) {
			titleTv.setText(Util.getStringResourceByName(this,
					R.string.people_nearby_req));
		} else {

			titleTv.setText(Util.getStringResourceByName(this,
					R.string.friend_req));
		}
	}

	/**
	 * Sends an unblock for one row and, on success, removes that row's stored record.
	 */
	class Unblock extends AsyncTask<String, Void, String> {
		Nearbybean data;
		int position;

		public Unblock(Nearbybean data, int position) {
			this.data = data;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null)
				progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				// mobileno and obj are activity fields, overwritten by each task run.
				mobileno = data.getMobileNo();
				obj = new JSONObject();
				// BlockedNo is the row's number; MobileNo and ImeiNo identify this device.
				obj.put("BlockedNo", mobileno);
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
				obj.put("ImeiNo", MethodHelper.getIMEI(mContext));

				response = MethodHelper.getServiceResponse_ClientMsgs(obj,
						"UnblockNearbyUser");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The shared dialog is dismissed for every reply, including empty ones.
			if (progressDialog != null)
				progressDialog.dismiss();
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsa = new JSONObject(
							result);
					if (jsa.has("status")) {
						String status = jsa.getString("status");
						// Only "success" has an effect: the record is deleted by its reqId and the
						// screen closes; any other status is silently ignored.
						if (status.equalsIgnoreCase("success")) {
							dbhelper.deleteNearbyreqId(data.getReqId());
							finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list's child views are removed and the empty-state text reference is dropped after
		// the base class is destroyed.
		if (nearby_list != null) {
			nearby_list.removeAllViews();
		}
		tv_toast = null;
	}
}
