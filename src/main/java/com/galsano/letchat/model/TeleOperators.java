package com.galsano.letchat.model;

/**
 * One entry of a wallet list: a telecom operator, biller, bank or menu item (id, text and icon),
 * with the dialing and currency codes of its country.
 */
public class TeleOperators {
	private String id, text, image_path, country_code, currency_code;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	public void setCurrency_code(String currency_code) {
		this.currency_code = currency_code;
	}
}
