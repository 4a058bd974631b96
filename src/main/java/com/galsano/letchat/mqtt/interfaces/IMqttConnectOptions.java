package com.galsano.letchat.mqtt.interfaces;

/**
 * The connect options an IMqttClient carries over: clean session and keep-alive (seconds).
 */
public interface IMqttConnectOptions {

	public boolean getCleanSession();

	public int getKeepAliveInterval();
}
