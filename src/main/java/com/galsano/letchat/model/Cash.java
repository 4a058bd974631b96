package com.galsano.letchat.model;

import com.google.gson.annotations.SerializedName;

/**
 * A cash offer: Gson fills it from the upper-case keys, as Gift. Points and amount stay strings.
 */
public class Cash {

	@SerializedName("ID")
	String id;
	@SerializedName("REWARD_POINTS")
	String rewardPoints;
	@SerializedName("CASH_AMOUNT")
	String cashAmount;

	public String getId() {
		return id;
	}

	public String getRewardPoints() {
		return rewardPoints;
	}

	public String getCashAmount() {
		return cashAmount;
	}
}
