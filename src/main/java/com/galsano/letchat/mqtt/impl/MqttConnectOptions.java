/*
 * The two settings are fixed by the constructor and returned unchanged through the
 * IMqttConnectOptions getters.
 */
package com.galsano.letchat.mqtt.impl;

import com.galsano.letchat.mqtt.interfaces.IMqttConnectOptions;

/**
 * Connect options: clean session and keep-alive in seconds.
 */
public class MqttConnectOptions implements IMqttConnectOptions {

	private boolean cleanSession;
	/**
	 * Keep-alive in seconds, stored as given with no range check.
	 */
	private int keepAliveInterval;

	public MqttConnectOptions(boolean cleanSession, int keepAliveInterval) {
		this.cleanSession = cleanSession;
		this.keepAliveInterval = keepAliveInterval;
	}

	@Override
	public boolean getCleanSession() {
		return cleanSession;
	}

	@Override
	public int getKeepAliveInterval() {
		return keepAliveInterval;
	}
}
