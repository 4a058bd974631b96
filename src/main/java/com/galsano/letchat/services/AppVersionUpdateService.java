package com.galsano.letchat.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.utils.MethodHelper;

import org.json.JSONObject;

/**
 * Started wherever the API address (UandMeApplication.url) is missing: fetches the configuration
 * (GetConfigurationURLs) again for the verified number, stores it and sets the addresses in
 * UandMeApplication, as MobileVerfication does at registration.
 */
public class AppVersionUpdateService extends IntentService {

	public AppVersionUpdateService() {
		super("AppVersionUpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (TextUtils.isEmpty(MethodHelper.getMasterContact(this))) {
			return;
		}
		try {
			JSONObject obj = new JSONObject();
			obj.put("ImeiNo", MethodHelper.getIMEI(this));
			obj.put("MobileNo", MethodHelper.getMasterContact(this));
			obj.put("ClientCode", "LETCHAT");
			obj.put("Platform", "ANDROID");
			obj.put("AppVersion", getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "");
			String result = MethodHelper.getServiceResponse(obj, "GetConfigurationURLs");
			if (TextUtils.isEmpty(result)) {
				return;
			}
			JSONObject jsa = new JSONObject(result);
			if ("Success".equalsIgnoreCase(jsa.optString("STATUS"))) {
				String apiServiceURL = jsa.getString("APIServiceURL");
				String storageServiceURL = jsa.getString("StorageServiceURL");
				String homepageURL = jsa.getString("HomePageURL");
				UandMeApplication.getDBInstance(this).updateUrls(jsa.getString("MQTTIdentifier"),
						jsa.getString("MQTTIPAddress"), jsa.getString("MQTTPort"), apiServiceURL, storageServiceURL,
						jsa.getString("TokenURL"), homepageURL);
				UandMeApplication.url = apiServiceURL;
				UandMeApplication.server = storageServiceURL;
				UandMeApplication.website = homepageURL;
				// The configuration is current for this version now; MQTT (stopped for the refresh) reconnects.
				MethodHelper.saveversion(this, getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
				MqttServiceDelegate.startService(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
