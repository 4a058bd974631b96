package com.galsano.letchat.async;

import com.galsano.letchat.model.TeleOperators;

import java.util.List;

/**
 * Receives the operator list that TelecomOperators fetched, with the dialing code of their country.
 */
public interface TelecomInterface {
	void refreshTelecom(List<TeleOperators> operators, String countryCode);
}
