package com.galsano.letchat.attachments;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A venue search answer as the venue service sends it: meta.code (200 on success) and
 * response.venues.
 */
public class PlaceData implements Serializable {

	public Meta meta;
	public Response response;

	public static class Meta implements Serializable {
		public int code;
	}

	public static class Response implements Serializable {
		public ArrayList<Place> venues = new ArrayList<Place>();
	}
}
