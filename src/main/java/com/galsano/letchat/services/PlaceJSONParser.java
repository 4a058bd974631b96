package com.galsano.letchat.services;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a maps place search answer ("results") into one map per place: place_name, vicinity, lat,
 * lng and reference.
 */
public class PlaceJSONParser {

	Context context;

	public PlaceJSONParser(Context context) {
		this.context = context;
	}

	/** The places of the answer; an answer without "results" gives an empty list. */
	public List<HashMap<String, String>> parse(JSONObject jObject) {
		List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
		JSONArray results = jObject.optJSONArray("results");
		for (int i = 0; results != null && i < results.length(); i++) {
			JSONObject place = results.optJSONObject(i);
			if (place == null) {
				continue;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject location = place.optJSONObject("geometry") == null ? null
					: place.optJSONObject("geometry").optJSONObject("location");
			map.put("place_name", place.optString("name", "-NA-"));
			map.put("vicinity", place.optString("vicinity", "-NA-"));
			map.put("lat", location == null ? "" : "" + location.optDouble("lat"));
			map.put("lng", location == null ? "" : "" + location.optDouble("lng"));
			map.put("reference", place.optString("reference", ""));
			places.add(map);
		}
		return places;
	}
}
