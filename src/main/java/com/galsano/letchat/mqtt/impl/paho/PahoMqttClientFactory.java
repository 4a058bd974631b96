package com.galsano.letchat.mqtt.impl.paho;

import com.galsano.letchat.mqtt.impl.MqttException;
import com.galsano.letchat.mqtt.interfaces.IMqttClient;
import com.galsano.letchat.mqtt.interfaces.IMqttClientFactory;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;

/**
 * Dependency-Injection class to construct a IMqttClient based on the
 * Paho MQTT Client implementation.
 */
public class PahoMqttClientFactory implements IMqttClientFactory {

    @Override
    public IMqttClient create(String host, int port, String clientId, MqttClientPersistence persistence) throws MqttException {

        // The store is wrapped even when null; the wrapper then skips writes instead of forwarding
        // them.
        final PahoMqttClientPersistence persistenceImpl = new PahoMqttClientPersistence(persistence);

        return new PahoMqttClientWrapper("tcp://" + host + ":" + port, clientId, persistenceImpl);
    }
}
