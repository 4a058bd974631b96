package com.galsano.letchat.model;

/**
 * A wallet the user can pay from: its key and the name shown.
 */
public class Wallet {
	private String wallet_key, wallet_name;

	public String getWallet_key() {
		return wallet_key;
	}

	public void setWallet_key(String wallet_key) {
		this.wallet_key = wallet_key;
	}

	public String getWallet_name() {
		return wallet_name;
	}

	public void setWallet_name(String wallet_name) {
		this.wallet_name = wallet_name;
	}
}
