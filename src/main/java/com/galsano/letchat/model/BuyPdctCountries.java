/*
 * Carries a country's name, dialing code, currency code and image path as a Parcelable.
 * writeToParcel writes the four strings in that order, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package com.galsano.letchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyPdctCountries implements Parcelable {

	String country_name;
	String dialing_code;
	String currency_code;

	public String getCountry_name() {
		return country_name;
	}

	public void setCountry_name(String country_name) {
		this.country_name = country_name;
	}

	public String getDialing_code() {
		return dialing_code;
	}

	public void setDialing_code(String dialing_code) {
		this.dialing_code = dialing_code;
	}

	public String getCurrency_code() {
		return currency_code;
	}

	public void setCurrency_code(String currency_code) {
		this.currency_code = currency_code;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	/**
	 * Declared after its accessors but still part of the parcel, written and read as the fourth
	 * value.
	 */
	String image_path;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(country_name);
		parcel.writeString(dialing_code);
		parcel.writeString(currency_code);
		parcel.writeString(image_path);
	}

	/**
	 * Reads must stay in write order; all four values are strings, so a mismatch swaps values
	 * without any error.
	 */
	public BuyPdctCountries (Parcel in){
		country_name = in.readString();
		dialing_code = in.readString();
		currency_code = in.readString();
		image_path = in.readString();
	}

	/**
	 * Leaves all four fields null until the setters are called.
	 */
	public BuyPdctCountries ()
	{

	}

	public static final Parcelable.Creator<BuyPdctCountries> CREATOR = new Parcelable.Creator<BuyPdctCountries>() {
		@Override
		public BuyPdctCountries createFromParcel(Parcel source) {
			return new BuyPdctCountries(source);
		}

		@Override
		public BuyPdctCountries[] newArray(int i) {
			return new BuyPdctCountries[i];
		}
	};


}
