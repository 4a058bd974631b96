package com.galsano.letchat.mqtt.interfaces;

/**
 * A topic name with the QoS it is subscribed or published at.
 */
public interface IMqttTopic {

	public String getName();

	public int getQoS();
}
