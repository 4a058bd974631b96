package com.galsano.letchat.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The GetGifts / GetMyCash answer as Gson reads it: the gift list and the cash offers.
 */
public class GiftsnCash {

	@SerializedName("GIFTS")
	ArrayList<Gift> gifts = new ArrayList<Gift>();
	@SerializedName("CASH")
	ArrayList<Cash> cash = new ArrayList<Cash>();

	public ArrayList<Gift> getGifts() {
		return gifts;
	}

	public ArrayList<Cash> getCash() {
		return cash;
	}
}
