/*
 * Gift entry filled from JSON by Gson, which maps each upper-case key such as GIFT_NAME or
 * REWARD_POINTS to the annotated field. Points and worth arrive as strings and are never parsed in
 * this class.
 */
package com.galsano.letchat.model;

import com.google.gson.annotations.SerializedName;

public class Gift {



	/**
	 * Field names differ from the JSON keys, so a field can be renamed freely, but changing an
	 * annotation changes which key is read.
	 */
	@SerializedName("ID")
	String id;
	
	@SerializedName("GIFT_NAME")
	String	 giftName;
	@SerializedName("LOGO_PATH")
	String	 logoPath;
	@SerializedName("REWARD_POINTS")
	String  rewardPoints;
	@SerializedName("WORTH")
	String	 giftAmount ;


	/**
	 * AVAILED must be a JSON boolean; if the key is missing, the field stays false.
	 */
	@SerializedName("AVAILED")
	boolean isAvalied ;

	public boolean isAvalied() {
		return isAvalied;
	}

	public void setAvalied(boolean isAvalied) {
		this.isAvalied = isAvalied;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public String getLogoPath() {
		return logoPath;
	}
	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
	public String getRewardPoints() {
		return rewardPoints;
	}
	public void setRewardPoints(String rewardPoints) {
		this.rewardPoints = rewardPoints;
	}

	public String getGiftAmount() {
		return giftAmount;
	}
	public void setGiftAmount(String giftAmount) {
		this.giftAmount = giftAmount;
	}
}
