/*
 * Adapts a Paho MqttMessage to IMqttMessage by forwarding each call to the wrapped message.
 * Nothing is cached, so every answer reflects the Paho message's current state.
 */
package com.galsano.letchat.mqtt.impl.paho;

import com.galsano.letchat.mqtt.impl.MqttException;
import com.galsano.letchat.mqtt.interfaces.IMqttMessage;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * A message the Paho client delivered.
 */
public class PahoMqttMessageWrapper implements IMqttMessage {

	private final MqttMessage message;

	public PahoMqttMessageWrapper(MqttMessage message) {
		this.message = message;
	}

	@Override
	public int getQoS() {
		return message.getQos();
	}

	/**
	 * Returns whatever array Paho gives; the declared MqttException comes from the interface, not
	 * from this call.
	 */
	@Override
	public byte[] getPayload() throws MqttException {
		return message.getPayload();
	}

	@Override
	public boolean isRetained() {
		return message.isRetained();
	}

	@Override
	public boolean isDuplicate() {
		return message.isDuplicate();
	}
}
