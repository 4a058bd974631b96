package com.galsano.letchat.mqtt.interfaces;

import com.galsano.letchat.mqtt.impl.MqttException;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;

/**
 * Builds the IMqttClient for a broker host and port.
 */
public interface IMqttClientFactory {

	public IMqttClient create(String host, int port, String clientId, MqttClientPersistence persistence) throws MqttException;
}
