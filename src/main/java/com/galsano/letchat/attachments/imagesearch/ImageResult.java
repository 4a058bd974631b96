/*
 * Holds one search hit's two image addresses plus the picker's selection state. fromJSONArray
 * builds the list from a results array. The parcel constructor and writeToParcel carry all four
 * fields across screens.
 */
package com.galsano.letchat.attachments.imagesearch;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One image of a web image search (an entry of responseData.results: "url", the full image, and
 * "tbUrl", its thumbnail), with its selection state in the picker. Handed to the sender as a
 * parcel.
 */
public class ImageResult implements Parcelable {

	private String fullUrl;
	private String thumbUrl;
	private boolean selected;
	/**
	 * Set by the picker through setSelectedpos and carried through the parcel unchanged.
	 */
	private int selectedpos;

	public ImageResult(JSONObject json) {
		fullUrl = json.optString("url");
		// Falls back to the full image's address when the entry has no tbUrl.
		thumbUrl = json.optString("tbUrl", fullUrl);
	}

	/**
	 * Reads in the same order writeToParcel writes: fullUrl, thumbUrl, selected as 1 or 0, then
	 * selectedpos. Changing one side without the other scrambles the fields.
	 */
	private ImageResult(Parcel in) {
		fullUrl = in.readString();
		thumbUrl = in.readString();
		selected = in.readInt() == 1;
		selectedpos = in.readInt();
	}

	public static ArrayList<ImageResult> fromJSONArray(JSONArray array) {
		ArrayList<ImageResult> results = new ArrayList<ImageResult>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			// Entries that are not objects, or whose url is missing or empty, are skipped. The
			// list can therefore be shorter than the array, and an empty array gives an empty
			// list.
			if (json != null && json.optString("url").length() > 0) {
				results.add(new ImageResult(json));
			}
		}
		return results;
	}

	public String getFullUrl() {
		return fullUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getSelectedpos() {
		return selectedpos;
	}

	public void setSelectedpos(int selectedpos) {
		this.selectedpos = selectedpos;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fullUrl);
		dest.writeString(thumbUrl);
		dest.writeInt(selected ? 1 : 0);
		dest.writeInt(selectedpos);
	}

	public static final Parcelable.Creator<ImageResult> CREATOR = new Parcelable.Creator<ImageResult>() {
		public ImageResult createFromParcel(Parcel in) {
			return new ImageResult(in);
		}

		public ImageResult[] newArray(int size) {
			return new ImageResult[size];
		}
	};
}
