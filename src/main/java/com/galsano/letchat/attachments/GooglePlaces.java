package com.galsano.letchat.attachments;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Venue search (the venue service's venues/search) and address lookup (the maps geocoder) for the
 * location screens. Blocking network calls: run them off the main thread. The services' hosts are
 * reached through the places_url setting when it is set (see fetch).
 */
public class GooglePlaces {

	private static final String VENUES_SEARCH = "https://api.foursquare.com/v2/venues/search";
	private static final String GEOCODE = "https://maps.googleapis.com/maps/api/geocode/json";
	private final Gson gson = new Gson();

	/**
	 * Venues around lat,lng within radius metres, optionally matching types (a free-text query,
	 * null for all). todayDate is the API version (yyyyMMdd). Null when the search fails.
	 */
	public PlaceData getsearchedPlaces(double latitude, double longitude, double radius, String types, String todayDate) {
		String url = VENUES_SEARCH + "?ll=" + latitude + "," + longitude + "&radius=" + (int) radius
				+ "&oauth_token=YOUR_FOURSQUARE_OAUTH_TOKEN&v=" + todayDate;
		if (types != null) {
			url += "&query=" + encode(types);
		}
		return getNameSearchDetails(url);
	}

	/** Runs a venue search URL and reads its answer; null when the request fails. */
	public PlaceData getNameSearchDetails(String url) {
		String response = fetch(url);
		try {
			return response == null ? null : gson.fromJson(response, PlaceData.class);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The geocoder's answer for a place name or address; an empty object when the request fails. */
	public JSONObject getLocationInfo(String address) {
		String response = fetch(GEOCODE + "?address=" + encode(address) + "&sensor=false");
		try {
			return new JSONObject(response);
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}

	/** "lat,lng" of the geocoder's first result, or "" when it found nothing. */
	public String getLatLong(JSONObject locationInfo) {
		try {
			JSONArray results = locationInfo.getJSONArray("results");
			JSONObject location = results.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
			return location.getDouble("lat") + "," + location.getDouble("lng");
		} catch (Exception e) {
			return "";
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * The address a place service URL is fetched from: when the places_url setting is not empty,
	 * http(s)://<host>/... becomes <places_url>/<host>/...; else url itself.
	 */
	public static String redirect(String url) {
		String base = UandMeApplication.mInstance == null ? ""
				: UandMeApplication.mInstance.getString(R.string.places_url);
		return base.length() == 0 ? url : url.replaceFirst("^https?://", base.replaceAll("/+$", "") + "/");
	}

	/** GET of url (through redirect); the answer's text, or null. */
	private static String fetch(String url) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(redirect(url)).openConnection();
			con.setConnectTimeout(15000);
			con.setReadTimeout(30000);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
