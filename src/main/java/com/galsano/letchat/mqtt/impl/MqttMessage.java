/*
 * Carries a message's payload bytes, QoS level and retain flag behind IMqttMessage; the String
 * constructor converts text to bytes and delegates to the byte-array constructor, and only QoS has
 * a setter.
 */
package com.galsano.letchat.mqtt.impl;

import com.galsano.letchat.mqtt.interfaces.IMqttMessage;

/**
 * Dummy class representing a MQTT message
 */
public class MqttMessage implements IMqttMessage{
	private boolean retain;
	private byte[] payload;
	private boolean dubplicate;
	private int qos = 0;

    public MqttMessage(byte[] payload, int qos, boolean isRetain) {
        this.payload = payload;
        this.qos = qos;
        this.retain = isRetain;
	}

    public MqttMessage(String content, int qos, boolean isRetain) {
        // getBytes uses the JVM's default charset, so non-ASCII text may encode to different bytes
        // on different platforms.
        this(content.getBytes(), qos, isRetain);
	}

	@Override
	public int getQoS() {
		return qos;
	}

	@Override
	public byte[] getPayload() throws MqttException {
		return payload;
	}

	@Override
	public boolean isRetained() {
		return retain;
	}

	@Override
	public boolean isDuplicate() {
		return dubplicate;
	}

	public void setQoS(int qos) {
		this.qos = qos;
	}

}
