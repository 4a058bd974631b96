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

        // Without a store nothing is wrapped, so Paho falls back to its own default store.
        final PahoMqttClientPersistence persistenceImpl = persistence == null ? null : new PahoMqttClientPersistence(persistence);

        return new PahoMqttClientWrapper("tcp://" + host + ":" + port, clientId, persistenceImpl);
    }
}
