/*
 * Declares the operations the app runs against one broker: connect with options, set a callback,
 * subscribe or unsubscribe one topic or several at once, publish and ping. Bad arguments surface
 * as IllegalArgumentException, other failures as MqttException.
 */
package com.galsano.letchat.mqtt.interfaces;

import com.galsano.letchat.mqtt.impl.MqttException;
import com.galsano.letchat.mqtt.impl.MqttPersistenceException;

/**
 * A lightweight MQTT client: connect, subscribe, publish and ping one broker.
 */
public interface IMqttClient {

	public void connect(IMqttConnectOptions options) throws MqttException;

	public void disconnect() throws MqttException, MqttPersistenceException;

	public boolean isConnected();

	/**
	 * The callback is told of connection loss, each arriving message and each completed delivery.
	 */
	public void setCallback(IMqttCallback callback) throws MqttException;

	public void subscribe(IMqttTopic topic) throws IllegalArgumentException, MqttException;

	public void subscribe(IMqttTopic[] topics) throws IllegalArgumentException, MqttException;

	public void unsubscribe(IMqttTopic topic) throws IllegalArgumentException, MqttException;

	public void unsubscribe(IMqttTopic[] topics) throws IllegalArgumentException, MqttException;

	public void publish(IMqttTopic topic, IMqttMessage message) throws MqttException;

	public void ping() throws MqttException;
}
