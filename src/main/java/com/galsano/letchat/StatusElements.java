/*
 * Shows a grid of status images, reading them from the local database when rows exist and
 * otherwise fetching the list once from a remote service. The background task builds a JSON
 * request from device and account values, turns each entry of the reply's "Files" array into a
 * StatusDyanamicImages, appends it to listofData and stores it in the database. The UI thread then
 * rebinds the grid adapter. A local broadcast named "updatestatus" reloads the list from the
 * database. The progress dialog field is shared by the task and onPause.
 */
package com.galsano.letchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galsano.letchat.adapter.StatusListAdapter;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.model.StatusDyanamicImages;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusElements extends BaseActivity {

	Context context;

	GridView lv;

	ArrayList<StatusDyanamicImages> listofData = new ArrayList<StatusDyanamicImages>();

	private TransparentProgressDialog progressDialog;

	LinearLayout ll_home;

	UandMeDbHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		dbHelper = UandMeApplication.getDBInstance(this);

		lv = (GridView) findViewById(R.id.listView);

		listofData = dbHelper.getStatus();

		// The database copy takes priority: the network is asked only when getStatus returns null
		// or an empty list, so after one successful fetch later launches read locally.
		if (listofData != null && listofData.size() > 0) {
			lv.setAdapter(new StatusListAdapter(StatusElements.this,
					listofData));
		} else {
			if (Util.isNetworkAvailable(context)) {
				new GetStatusList().execute();
			} else {
				Toast.makeText(
						this,
						Util.getStringResourceByName(context,
								R.string.nointernet), Toast.LENGTH_SHORT).show();
			}
		}

		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		ll_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Any local sender of "updatestatus" triggers a reload from the database; the receiver is
		// removed again in onDestroy through the same application-context manager.
		LocalBroadcastManager.getInstance(getApplicationContext()).
				registerReceiver(updateList, new IntentFilter("updatestatus"));


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being displayed, even though
		// onCreateOptionsMenu inflates it.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		// Cleared so the null check in onPostExecute skips dismissal when the task finishes after
		// the activity has paused.
		progressDialog = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateList);
	}

	private class GetStatusList extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new TransparentProgressDialog(StatusElements.this,
					Util.getStringResourceByName(getApplicationContext(),
							R.string.loading));
			progressDialog.setCancelable(true);

			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// If building or sending the request throws, responce stays empty, so new
			// JSONObject("") below throws a JSONException that is caught; no rows are added and
			// the grid is bound to the unchanged list.
			String responce = "";

			try {

				JSONObject obj = new JSONObject();

				obj.put("CountryCode", MethodHelper
						.getMasterCountryCode(context));

				obj.put("ClientCode", "LETCHAT");

				obj.put("CountryShortName", MethodHelper
						.getCountryShortName(context));

				obj.put("ImeiNo", MethodHelper.getIMEI(context));

				obj.put("MobileNo", MethodHelper.getMasterContact(context));

				obj.put("Flag", "");

				responce = MethodHelper.getServiceResponse_ClientMsgs(obj,
						"getStatusFiles");

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				JSONObject josnObj = new JSONObject(responce);
				// Only a "success" status, in any letter case, reads the Files array; any other
				// status leaves the list unchanged, and a missing key throws and is caught below.
				if (josnObj.getString("Status").equalsIgnoreCase("success")) {
					JSONArray array = josnObj.getJSONArray("Files");

					for (int i = 0; i < array.length(); i++) {
						StatusDyanamicImages statusObj = new StatusDyanamicImages();

						statusObj.setId(array.getJSONObject(i).getString("Id"));
						statusObj.setTitle(array.getJSONObject(i).getString("Title"));
						statusObj.setFilepath(array.getJSONObject(i).getString("FilePath"));

						listofData.add(statusObj);

						// Each item is kept in memory for this screen and also persisted, so the
						// next onCreate takes the database path.
						dbHelper.insertStatus(statusObj);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			// The adapter is rebuilt even when nothing was added, which leaves an empty grid after
			// a failed fetch.
			lv.setAdapter(new StatusListAdapter(StatusElements.this,
					listofData));

		}
	}


	@Override
	protected int getLayoutResource() {
		return R.layout.status_main;
	}

	BroadcastReceiver updateList = new BroadcastReceiver() {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			listofData = dbHelper.getStatus();

			// A null or empty result keeps the adapter that is already bound.
			if (listofData != null && listofData.size() > 0) {
				lv.setAdapter(new StatusListAdapter(StatusElements.this,
						listofData));
			}
		}
	};

}
