package com.galsano.letchat.mqtt.impl.paho;

import com.galsano.letchat.mqtt.interfaces.IMqttTopic;

/**
 * A topic name the Paho client delivered a message on.
 */
public class PahoMqttTopicWrapper implements IMqttTopic {

	private final String name;

	public PahoMqttTopicWrapper(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getQoS() {
		return 0;
	}
}
