package com.galsano.letchat.mqtt.impl;

/**
 * A failure of the MQTT client's message store.
 */
public class MqttPersistenceException extends MqttException {

	private static final long serialVersionUID = 1L;

	public MqttPersistenceException(Throwable cause) {
		super(cause);
	}
}
