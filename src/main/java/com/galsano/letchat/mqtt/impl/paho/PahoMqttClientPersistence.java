package com.galsano.letchat.mqtt.impl.paho;

import java.util.Enumeration;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttPersistable;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

/**
 * Manages the non-volatile backup storage of messages to ensure that reliable messaging
 * occurs.
 * Provides methods open, close, put, get and remove to support the persistent storage 
 * of messages that must be delivered to the requested level of reliability.
 * The methods are called by the MQTT Client.
 */
public class PahoMqttClientPersistence implements MqttClientPersistence {

    /**
     * May be null. Then open, put, remove and clear do nothing, while containsKey, get and keys
     * need a store.
     */
    MqttClientPersistence mDataStore;

    public PahoMqttClientPersistence(MqttClientPersistence persistence) {
        mDataStore = persistence;
    }

    @Override
    public void clear() throws MqttPersistenceException {
        // Wipes every stored entry; the client wrapper calls this after most failures.
        if (mDataStore != null) {
            mDataStore.clear();
        }
    }

    @Override
    public void close() throws MqttPersistenceException {
        if (mDataStore != null) {
            mDataStore.close();
        }
    }

    @Override
    public boolean containsKey(String key) throws MqttPersistenceException {
        return  mDataStore.containsKey(key);
    }

    @Override
    public MqttPersistable get(String key) throws MqttPersistenceException {
        return mDataStore.get(key);
    }

    @Override
    public Enumeration keys() throws MqttPersistenceException {
        return mDataStore.keys();
    }

    @Override
    public void open(String clientId, String serverUri) throws MqttPersistenceException {
        if (mDataStore != null) {
            // Paho opens the store for this client id and server URI before it stores or reads
            // messages.
            mDataStore.open(clientId, serverUri);
        }
    }

    @Override
    public void put(String key, MqttPersistable value) throws MqttPersistenceException {
        if (mDataStore != null) {
            mDataStore.put(key, value);
        }
    }

    @Override
    public void remove(String key) throws MqttPersistenceException {
        if (mDataStore != null) {
            mDataStore.remove(key);
        }
    }

}
