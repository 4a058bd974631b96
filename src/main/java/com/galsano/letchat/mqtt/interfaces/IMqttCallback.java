package com.galsano.letchat.mqtt.interfaces;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

/**
 * Receives what the broker sends to an IMqttClient.
 */
public interface IMqttCallback {

	public void connectionLost(Throwable throwable);

	public void messageArrived(IMqttTopic topic, IMqttMessage message) throws Exception;

	public void deliveryComplete(IMqttDeliveryToken token);
}
