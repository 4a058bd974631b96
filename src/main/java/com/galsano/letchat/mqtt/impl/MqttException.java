package com.galsano.letchat.mqtt.impl;

/**
 * A failure of the MQTT client, wrapping the library's exception.
 */
public class MqttException extends Exception {

	private static final long serialVersionUID = 1L;

	public MqttException(Throwable cause) {
		super(cause);
	}
}
