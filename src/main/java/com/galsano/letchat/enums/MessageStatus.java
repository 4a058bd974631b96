/*
 * Delivery states of a message, each with a text label returned by toString.
 */
package com.galsano.letchat.enums;

public enum MessageStatus {
	WAITING("Waiting"), SENT("Sent"), DELIVERED("Delivered"), RECEIVED("Received"), SMS("sms"), OFFLINE(
			"offline"), READ("Read") ,PLAYED("played"), NWAITING("NWaiting");

	private final String value;

	private MessageStatus(final String text) {
		this.value = text;
	}

	/**
	 * The labels differ in case: READ gives "Read" and SMS gives "sms".
	 */
	@Override
	public String toString() {
		return value;
	}
}
