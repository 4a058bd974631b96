package com.galsano.letchat.mqtt.interfaces;

import com.galsano.letchat.mqtt.impl.MqttException;

/**
 * A message published or received on a topic.
 */
public interface IMqttMessage {

	public int getQoS();

	public byte[] getPayload() throws MqttException;

	public boolean isRetained();

	public boolean isDuplicate();
}
