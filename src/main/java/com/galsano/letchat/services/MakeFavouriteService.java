/*
 * Sends a request to add or remove a favourite to the server's AddFavorites call, with the
 * caller's IMEI, mobile number, favourite number and flag. Only when the reply's STATUS is
 * "success" does it update the local favourite flag. After that it notifies the profile screen or
 * the chat screen by a local broadcast whose action is that class name.
 */
package com.galsano.letchat.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.ContactProfile;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.utils.MethodHelper;

import org.json.JSONObject;

public class MakeFavouriteService extends IntentService {

	public MakeFavouriteService() {
		super("MakeFavouriteService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		String name = intent.getStringExtra("name");
		String flag = intent.getStringExtra("flag");
		String no = intent.getStringExtra("favphone");
		
		// Stays empty when building or sending the request fails, and then nothing else happens.
		String response = "";
		try {
			
			JSONObject obj = new JSONObject();

			obj.put("MasterIMEINo", intent.getStringExtra("imei"));
			obj.put("MasterMobileNo", intent.getStringExtra("mobileno"));
			obj.put("FavouriteNo", no);
			obj.put("Flag", flag);

			response = MethodHelper.getServiceResponse_ClientMsgs(obj, "AddFavorites");

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (null != response && !TextUtils.isEmpty(response)) {
				String message = new JSONObject(response).getString("STATUS");
				if (null != message
						&& message.equalsIgnoreCase("success")) { //SUCCESS

					UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(getApplicationContext());
					// "ADD" sets the favourite and any other flag clears it; a null flag throws
					// and is caught below.
					if (dbHelper.updateFavourite(no, (flag.equals("ADD")) ? true : false)) {
						// The "class" extra both filters the receivers and names the broadcast
						// action; a missing extra throws and is caught, so no broadcast is sent.
						if (intent.getStringExtra("class").equals(ContactProfile.class.getName())
								|| intent.getStringExtra("class").equals(ChatScreenActivity.class.getName())) {
							Intent fav = new Intent(intent.getStringExtra("class"));
							fav.putExtra("name", name);
							fav.putExtra("flag", flag);

							LocalBroadcastManager.getInstance(getApplicationContext())
									.sendBroadcast(fav);
						}
					}
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
