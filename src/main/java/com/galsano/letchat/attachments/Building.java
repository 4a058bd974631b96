package com.galsano.letchat.attachments;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One gallery folder (bucket) of pictures or videos: its name, how many items it holds, the
 * thumbnail shown for it, the media id of its first item and that item's file path. Handed between
 * the gallery screens as a parcel.
 */
public class Building implements Parcelable {

	public String galleryImagePath;
	public int imageCount;
	public Bitmap bmp;
	public long id;
	public String path;

	public Building(String galleryImagePath, int imageCount, Bitmap bmp, long id, String path) {
		this.galleryImagePath = galleryImagePath;
		this.imageCount = imageCount;
		this.bmp = bmp;
		this.id = id;
		this.path = path;
	}

	protected Building(Parcel in) {
		galleryImagePath = in.readString();
		imageCount = in.readInt();
		bmp = in.readParcelable(Bitmap.class.getClassLoader());
		id = in.readLong();
		path = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(galleryImagePath);
		dest.writeInt(imageCount);
		dest.writeParcelable(bmp, flags);
		dest.writeLong(id);
		dest.writeString(path);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Building> CREATOR = new Creator<Building>() {
		@Override
		public Building createFromParcel(Parcel in) {
			return new Building(in);
		}

		@Override
		public Building[] newArray(int size) {
			return new Building[size];
		}
	};
}
