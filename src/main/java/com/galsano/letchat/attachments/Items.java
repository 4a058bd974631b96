/*
 * Gson model whose fields are filled from JSON keys named by each @SerializedName. An item can
 * hold a Venue, which in turn holds a Location with address and coordinate strings.
 */
package com.galsano.letchat.attachments;

import com.google.gson.annotations.SerializedName;

public class Items {
	@SerializedName("id")
	String id;
	@SerializedName("icon")
	String icon;
	@SerializedName("venue")
	Venue venue;
	@SerializedName("message")
	String message;
	@SerializedName("title")
	String title;
	@SerializedName("description")
	String description;
	@SerializedName("type")
	String type;

	public class Venue {
		@SerializedName("id")
		String id;
		@SerializedName("name")
		String name;
		@SerializedName("location")
		Location location;

	}

	public class Location {
		@SerializedName("address")
		String address;
		@SerializedName("crossStreet")
		String crossStreet;
		@SerializedName("lat")
		String lat;
		@SerializedName("lng")
		String lng;
	}

}
