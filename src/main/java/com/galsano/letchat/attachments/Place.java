package com.galsano.letchat.attachments;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One venue of a venue search (the "venues" of PlaceData): its name, location and categories.
 * Filled by Gson from the search answer, or built by hand for the "current location" row.
 */
public class Place implements Serializable {

	public String name;
	public Location location;
	@SerializedName("categories")
	public ArrayList<Category> category;
	/** Marks the row the location lists show as chosen (the first one). */
	public boolean check;
	private String curLocationName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setCategory(ArrayList<Category> category) {
		this.category = category;
	}

	public String getCurLocationName() {
		return curLocationName;
	}

	public void setCurLocationName(String curLocationName) {
		this.curLocationName = curLocationName;
	}

	/** Where a venue is: street, cross street, coordinates and its distance from the search point in metres. */
	public static class Location implements Serializable {
		public String address;
		public String crossStreet;
		public double lat;
		public double lng;
		public int distance;
		/** Distance in metres worked out on the phone (Location.distanceTo), used where the answer has none. */
		public double distanceindouble;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLng() {
			return lng;
		}

		public void setLng(double lng) {
			this.lng = lng;
		}

		public int getDistance() {
			return distance;
		}

		public double getDistanceindouble() {
			return distanceindouble;
		}

		public void setDistanceindouble(double distanceindouble) {
			this.distanceindouble = distanceindouble;
		}
	}

	public static class Category implements Serializable {
		public Icon icon;

		public Icon getIcon() {
			return icon;
		}

		public void setIcon(Icon icon) {
			this.icon = icon;
		}
	}

	/** A category icon's address in two halves: the size goes between prefix and suffix. */
	public static class Icon implements Serializable {
		public String prefix;
		public String suffix;

		public String getPrefix() {
			return prefix;
		}

		public void setPrefix(String prefix) {
			this.prefix = prefix;
		}

		public String getSuffix() {
			return suffix;
		}

		public void setSuffix(String suffix) {
			this.suffix = suffix;
		}
	}
}
