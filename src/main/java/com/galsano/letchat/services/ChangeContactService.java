/*
 * Changes a contact's type on the server, then locally. onHandleIntent posts a ChangeContactType
 * request built from the intent's imei, mobileno, favphone and flag extras. Only when the reply's
 * STATUS contains "success" in any case is that contact number updated to the flag in the local
 * database. Only when that update returns true is a local "change" broadcast sent with the name
 * and flag.
 */
package com.galsano.letchat.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.utils.MethodHelper;

import org.json.JSONObject;

public class ChangeContactService extends IntentService {
    public ChangeContactService() {
        super("MakeFavouriteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String name = intent.getStringExtra("name");
        String flag = intent.getStringExtra("flag");
        String no = intent.getStringExtra("favphone");
        String response = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("MasterIMEINo", intent.getStringExtra("imei"));
            obj.put("MasterMobileNo", intent.getStringExtra("mobileno"));
            obj.put("ContactNo", no);
            obj.put("ContactType", flag);
            response = MethodHelper.getServiceResponse_ClientMsgs(obj, "ChangeContactType");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A request that throws leaves response empty, so nothing changes locally; a reply
            // that is not valid JSON, or has no STATUS, throws into the second catch and is only
            // printed.
            if (response != null && !TextUtils.isEmpty(response)) {
                JSONObject responseJsonObject = new JSONObject(response);
                String message = responseJsonObject.getString("STATUS");
                if (message != null) {
                    if (message.toLowerCase().contains("success")) {
                        UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(getApplicationContext());
                        if (dbHelper.updateContactType(no, flag)) {
                            Intent fav = new Intent("change");
                            fav.putExtra("name", name);
                            fav.putExtra("flag", flag);
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(fav);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
