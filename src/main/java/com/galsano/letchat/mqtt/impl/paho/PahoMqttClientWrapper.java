/*
 * Adapts Paho's synchronous MqttClient to the application's IMqttClient interface. Outgoing topics
 * and messages are copied into Paho's types before each call, and incoming Paho events are
 * rewrapped as PahoMqttTopicWrapper and PahoMqttMessageWrapper before they reach the application
 * callback. Paho failures are rethrown as the application's MqttException; apart from security
 * failures in subscribe, unsubscribe and connect, each failure path first clears the persistence
 * store kept from construction. The one client instance created in the constructor serves every
 * later call, so setCallback and connect act on the same connection that subscribe and publish
 * use.
 */
package com.galsano.letchat.mqtt.impl.paho;

import com.galsano.letchat.mqtt.interfaces.IMqttCallback;
import com.galsano.letchat.mqtt.interfaces.IMqttClient;
import com.galsano.letchat.mqtt.interfaces.IMqttConnectOptions;
import com.galsano.letchat.mqtt.interfaces.IMqttMessage;
import com.galsano.letchat.mqtt.interfaces.IMqttTopic;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.MqttTopic;

/**
 * Wrapper around the Paho MQTT Client implementation that creates a lightweight
 * MQTT client interface that can be used to communicate with an MQTT server.
 */
public class PahoMqttClientWrapper  implements IMqttClient {

    private MqttClient client;
    /**
     * Set only when a store was passed in; while it is null, the failure handlers skip clearing.
     */
    private MqttClientPersistence persistence;
    /**
     * Fixed topic that ping publishes to.
     */
    private final static String TOPIC_PING = "PING";

    public PahoMqttClientWrapper(String serverURI, String clientId, MqttClientPersistence persistence)
            throws com.galsano.letchat.mqtt.impl.MqttException {
        try {
            if (persistence != null) {
                this.persistence = persistence;
            }
            // If Paho cannot build the client, the passed store is cleared before the error is
            // wrapped in the application's exception type.
            client = new MqttClient(serverURI, clientId, persistence);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            if (persistence != null)
                try {
                    persistence.clear();
                } catch (MqttPersistenceException e1) {
                    e1.printStackTrace();
                }
            throw new com.galsano.letchat.mqtt.impl.MqttException(e);
        }



    }

    @Override
    public void setCallback(final IMqttCallback callback) throws com.galsano.letchat.mqtt.impl.MqttException {
        // Each Paho event is forwarded to the application callback; topic strings and Paho
        // messages are wrapped in the application's types, while delivery tokens pass through
        // unchanged.
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable throwable) {
                callback.connectionLost(throwable);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                // Exceptions thrown by the application callback propagate back into Paho through
                // this method's throws clause.
                callback.messageArrived(new PahoMqttTopicWrapper(topic), new PahoMqttMessageWrapper(message));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                callback.deliveryComplete(token);
            }
        });
    }

    @Override
    public void unsubscribe(IMqttTopic topic) throws IllegalArgumentException, com.galsano.letchat.mqtt.impl.MqttException {
        // The single-topic form delegates through a one-element array, so both forms share one
        // error path.
        unsubscribe(new IMqttTopic[] {topic});
    }

    @Override
    public void unsubscribe(IMqttTopic[] topics)
            throws IllegalArgumentException, com.galsano.letchat.mqtt.impl.MqttException {
        // Only names are collected, since unsubscribing takes no QoS. A null array or a null
        // element throws NullPointerException before any Paho call.
        int amount = topics.length;
        String[] topicarray = new String[amount];
        for (int i = 0; i < amount; i++) {
            topicarray[i] = topics[i].getName();
        }

        try {
            client.unsubscribe(topicarray);
        } catch (MqttSecurityException e) {
            e.printStackTrace();
            throw new com.galsano.letchat.mqtt.impl.MqttException(e);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            if (persistence != null)
                try {
                    persistence.clear();
                } catch (MqttPersistenceException e1) {
                    e1.printStackTrace();
                }
            throw new com.galsano.letchat.mqtt.impl.MqttException(e);
        }
    }

    @Override
    public void subscribe(IMqttTopic topic) throws IllegalArgumentException, com.galsano.letchat.mqtt.impl.MqttException {
        subscribe(new IMqttTopic[] {topic});
    }

    @Override
    public void subscribe(IMqttTopic[] topics)
            throws IllegalArgumentException, com.galsano.letchat.mqtt.impl.MqttException {
        int amount = topics.length;
        String[] topicarray = new String[amount];
        // Parallel arrays matching Paho's subscribe(String[], int[]): index i holds one topic's
        // name and QoS, e.g. topics ("a",0) and ("b",1) become ["a","b"] and [0,1].
        int[] prioarray = new int[amount];
        for (int i = 0; i < amount; i++) {
            topicarray[i] = topics[i].getName();
            prioarray[i] = topics[i].getQoS();
        }

        try {
            client.subscribe(topicarray, prioarray);

        } catch (MqttSecurityException e) {
            e.printStackTrace();
            throw new com.galsano.letchat.mqtt.impl.MqttException(e);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            if (persistence != null)
                try {
                    persistence.clear();
                } catch (MqttPersistenceException e1) {
                    e1.printStackTrace();
                }
            throw new com.galsano.letchat.mqtt.impl.MqttException(e);
        }

    }

    @Override
    public void publish(IMqttTopic topic, IMqttMessage message) throws com.galsano.letchat.mqtt.impl.MqttException {
        // Topics whose name starts with "0/" or contains any comma are dropped, and the method
        // returns without publishing or throwing; e.g. "0/room" and "a,b" are skipped while
        // "room/0" is sent. A null name skips this check and goes on to getTopic.
        if (topic.getName() != null && (topic.getName().startsWith("0/") || topic.getName().contains(","))){
            return;
        }
        MqttTopic t = client.getTopic(topic.getName());
        // A fresh Paho message receives the retain flag, QoS and payload; a failure from
        // getPayload propagates uncaught, before any store clearing.
        MqttMessage m = new MqttMessage();
        m.setRetained(message.isRetained());
        m.setQos(message.getQoS());
        m.setPayload(message.getPayload());
        try {
            // Paho's MqttPersistenceException extends its MqttException and must be caught first;
            // both branches clear the store and wrap the error.
            t.publish(m);
        } catch (MqttPersistenceException e) {
            e.printStackTrace();
            if (persistence != null)
                try {
                    persistence.clear();
                } catch (MqttPersistenceException e1) {
                    e1.printStackTrace();
                }
            throw new com.galsano.letchat.mqtt.impl.MqttException(e);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            e.printStackTrace();
            if (persistence != null)
                try {
                    persistence.clear();
                } catch (MqttPersistenceException e1) {
                    e1.printStackTrace();
                }
            throw new com.galsano.letchat.mqtt.impl.MqttException(e);
        }
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }

    @Override
    public void connect(IMqttConnectOptions options) throws com.galsano.letchat.mqtt.impl.MqttException {

        // A live connection is closed first so the new options apply to a fresh one. If that
        // disconnect raises the application's persistence exception, the store is cleared and the
        // method returns without connecting or throwing; other disconnect failures propagate.
        if (client.isConnected()) {
            try {
                disconnect();
            } catch (com.galsano.letchat.mqtt.impl.MqttPersistenceException e) {
                e.printStackTrace();
                if (persistence != null)
                    try {
                        persistence.clear();
                    } catch (MqttPersistenceException e1) {
                        e1.printStackTrace();
                    }
                return;
            }
        }

        // Only clean-session and keep-alive interval are copied; every other Paho connect option
        // keeps its default.
        MqttConnectOptions o = new MqttConnectOptions();
        o.setCleanSession(options.getCleanSession());
        o.setKeepAliveInterval(options.getKeepAliveInterval());
        try {
            client.connect(o);
            return;
        } catch (MqttSecurityException e) {
            e.printStackTrace();
            throw new com.galsano.letchat.mqtt.impl.MqttException(e);
        } catch (MqttPersistenceException e) {
            e.printStackTrace();
            if (persistence != null)
                try {
                    persistence.clear();
                } catch (MqttPersistenceException e1) {
                    e1.printStackTrace();
                }
            throw new com.galsano.letchat.mqtt.impl.MqttException(e);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            // Non-security connect failures clear the store before wrapping, while the security
            // branch above leaves it intact.
            if (persistence != null)
                try {
                    persistence.clear();
                } catch (MqttPersistenceException e1) {
                    e1.printStackTrace();
                }
            if (e.getMessage() != null && e.getMessage().toString().contains("Connect already in progress")) {

            }
            throw new com.galsano.letchat.mqtt.impl.MqttException(e);
        }

    }

    @Override
    public void disconnect() throws com.galsano.letchat.mqtt.impl.MqttException, com.galsano.letchat.mqtt.impl.MqttPersistenceException {
        // Disconnecting a client that is not connected does nothing rather than raising an error.
        if (client.isConnected()) {
            try {
                client.disconnect();
            } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
                if (persistence != null)
                    try {
                        persistence.clear();
                    } catch (MqttPersistenceException e1) {
                        e1.printStackTrace();
                    }
                throw new com.galsano.letchat.mqtt.impl.MqttException(e);
            }
        }

    }

    @Override
    public void ping() throws com.galsano.letchat.mqtt.impl.MqttException {
        // Unlike publish, ping bypasses the topic-name filter and sends straight through Paho's
        // topic object.
        MqttTopic topic = client.getTopic(TOPIC_PING);
        MqttMessage message = new MqttMessage();
        message.setRetained(false);
        message.setQos(1);
        // The message is a single zero byte at QoS 1 and not retained, so its delivery involves a
        // broker acknowledgement.
        byte[] p = {0};
        message.setPayload(p);
        try {
            topic.publish(message);
        } catch (MqttPersistenceException e) {
            e.printStackTrace();
            if (persistence != null)
                try {
                    persistence.clear();
                } catch (MqttPersistenceException e1) {
                    e1.printStackTrace();
                }
            throw new com.galsano.letchat.mqtt.impl.MqttException(e);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            // Both failure kinds clear the store and wrap the error, the same handling publish
            // uses.
            if (persistence != null)
                try {
                    persistence.clear();
                } catch (MqttPersistenceException e1) {
                    e1.printStackTrace();
                }
            throw new com.galsano.letchat.mqtt.impl.MqttException(e);
        }
    }
}
