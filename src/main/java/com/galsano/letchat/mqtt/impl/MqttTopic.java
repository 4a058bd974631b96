/*
 * Pairs a topic name with a QoS level, stored as given by the constructor and setters. Equality
 * and hashing use both fields, so the same name with different QoS gives distinct set entries or
 * map keys.
 */
package com.galsano.letchat.mqtt.impl;

import com.galsano.letchat.mqtt.interfaces.IMqttTopic;

/**
 * Dummy class representing a MQTT topic
 */
public class MqttTopic implements IMqttTopic {

    private String name;
    private int qos;

    public MqttTopic(String name, int qos) {

        setName(name);

        setQoS(qos);

    }

    @Override
    public String getName() {

        return name;
    }

    public void setName(String name) {

        this.name = name;
    }

    @Override
    public int getQoS() {

        return qos;
    }

    public void setQoS(int qos) {

        this.qos = qos;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null name contributes 0 instead of throwing; e.g. name null and qos 1 hash to
        // 31*(31*1+0)+1 = 962.
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + qos;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison keeps subclasses unequal to MqttTopic, so equals stays symmetric.
        if (getClass() != obj.getClass())
            return false;
        MqttTopic other = (MqttTopic) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (qos != other.qos)
            return false;
        return true;
    }

}
