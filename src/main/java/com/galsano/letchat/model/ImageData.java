/*
 * Describes one picked image: its file path, caption, selection state and crop result. It can be
 * passed between Android components as a Parcelable or stored through Java serialization. Equality
 * and hashing go by path alone whenever the paths involved are non-null.
 */
package com.galsano.letchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageData implements Parcelable, Serializable {

	private String path;
	private String caption;
	private boolean selected;
	private int selectedpos;
	private String cropped;
	private String cropImagePath;
	private int selectedItempos;

	public int getSelectedItempos() {
		return selectedItempos;
	}

	public void setSelectedItempos(int selectedItempos) {
		this.selectedItempos = selectedItempos;
	}

	public static Parcelable.Creator<ImageData> getCREATOR() {
		return CREATOR;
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

	public ImageData() {
		super();
	}

	/**
	 * Returns the cropped value as the String it was set with; despite the is prefix it is not a
	 * boolean.
	 */
	public String isCropped() {
		return cropped;
	}

	public void setCropped(String cropped) {
		this.cropped = cropped;
	}

	public String getCropImagePath() {
		return cropImagePath;
	}

	public void setCropImagePath(String cropImagePath) {
		this.cropImagePath = cropImagePath;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(path);
		parcel.writeInt(selected ? 1 : 0);
		parcel.writeInt(selectedpos);
		parcel.writeString(caption);
		parcel.writeString(cropImagePath);
		parcel.writeString(cropped);
		parcel.writeInt(selectedItempos);

	}

	/**
	 * Android uses this to rebuild instances from a Parcel; createFromParcel delegates to the
	 * Parcel constructor and newArray only allocates an empty array of the given size.
	 */
	public static final Parcelable.Creator<ImageData> CREATOR = new Parcelable.Creator<ImageData>() {
		public ImageData createFromParcel(Parcel source) {
			return new ImageData(source);
		}

		public ImageData[] newArray(int size) {
			return new ImageData[size];
		}
	};

	public ImageData(Parcel in) {
		path = in.readString();
		// Only a stored 1 gives true; any other int read here gives false.
		selected = (in.readInt() == 1) ? true : false;
		selectedpos = in.readInt();
		caption = in.readString();
		cropImagePath = in.readString();
		cropped = in.readString();
		selectedItempos = in.readInt();
	}

	@Override
	public boolean equals(Object object) {
		ImageData imageData = (ImageData) object;
		try {
			// Paths decide equality only when both are non-null: two objects with path a.jpg are
			// equal even if their captions differ. If either path is null, the method falls
			// through to identity comparison.
			if (imageData != null && path != null && imageData.path != null) {
				return path.equals(imageData.path);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.equals(object);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal non-null paths give the same hash, and a null path uses the
		// identity hash, pairing with the identity fallback in equals.
		return path != null ? path.hashCode() : super.hashCode();
	}

}
