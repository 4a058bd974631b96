package com.galsano.letchat.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import org.json.JSONObject;

/**
 * Location tracking, built by the location alarm (AlarmReceiverLocationUpdate): on creation it
 * reads the phone's last known position, stores it as the current position (slot 0 of the
 * location preferences) and reports it to the backend (UpdateUserLocation) off the main thread,
 * so that people nearby are found around it.
 */
public class LocationTrackerService extends Service {

	private Context mContext;
	private Location location;

	public LocationTrackerService() {
	}

	public LocationTrackerService(Context context) {
		mContext = context;
		getLocation();
	}

	/** The last known position (network first, then GPS), or null when location is off or unknown. */
	public Location getLocation() {
		if (!Util.isLocationEnabled(mContext)) {
			return null;
		}
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		try {
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (location != null) {
			MethodHelper.saveLatLngToPrefs(mContext, 0, location.getLatitude(), location.getLongitude());
			final double latitude = location.getLatitude(), longitude = location.getLongitude();
			new Thread(new Runnable() {
				@Override
				public void run() {
					sendLocation(latitude, longitude);
				}
			}).start();
		}
		return location;
	}

	private void sendLocation(double latitude, double longitude) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
			obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
			obj.put("CountryCode", MethodHelper.getMasterCountryCode(mContext));
			obj.put("Lat", "" + latitude);
			obj.put("Lng", "" + longitude);
			MethodHelper.getServiceResponse_ClientMsgs(obj, "UpdateUserLocation");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
