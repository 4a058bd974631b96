package com.galsano.letchat.mqtt.impl.paho;

import com.galsano.letchat.Backend;
import com.galsano.letchat.mqtt.impl.MqttConnectOptions;
import com.galsano.letchat.mqtt.interfaces.IMqttClient;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The factory's client connects to the broker, also when it is given no persistence store. */
public class PahoMqttClientFactoryTest {

    @Test
    public void aClientGivenNoStoreConnects() throws Exception {
        Backend.broker();
        IMqttClient client = new PahoMqttClientFactory().create("127.0.0.1", 1883, "factory-no-store", null);
        client.connect(new MqttConnectOptions(false, 60));
        assertTrue(client.isConnected());
        client.disconnect();
    }
}
