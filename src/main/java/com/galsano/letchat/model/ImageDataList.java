/*
 * Wraps a list of ImageData in a Serializable holder; the getter returns the stored list itself,
 * not a copy.
 */
package com.galsano.letchat.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageDataList implements Serializable {
	ArrayList<ImageData> imagedata;

	public ArrayList<ImageData> getImagedata() {
		return imagedata;
	}

	public void setImagedata(ArrayList<ImageData> imagedata) {
		this.imagedata = imagedata;
	}
}
