/*
 * Holds one subscription's nine values, all strings, set once through the constructor with no
 * setters. Only the category name, logo and id have getters, so nothing in the class reads the
 * other six fields back.
 */
package com.galsano.letchat.model;

import java.io.Serializable;

/**
 * One subscription of the user (a row of the subscriptions table): the subscription, its
 * category, the MQTT topic it is delivered on and whether it is subscribed (SubScriptionStatus).
 */
public class SubscriptionModel implements Serializable {

    /**
     * A fixed serialization version: changing it makes objects serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String subscriptionId;
    private String subscriptionName;
    private String subscriptionDesc;
    private String subscriptionLogo;
    private String mqttTopic;
    private String categoryId;
    private String categoryName;
    private String categoryLogo;
    /**
     * The subscribed state is a string, not a boolean, so callers compare its text rather than
     * test a flag.
     */
    private String subscribed;

    /**
     * Nine String parameters in a row mean the compiler cannot catch swapped arguments, so their
     * order must match the field order.
     */
    public SubscriptionModel(String subscriptionId, String subscriptionName, String subscriptionDesc,
                             String subscriptionLogo, String mqttTopic, String categoryId,
                             String categoryName, String categoryLogo, String subscribed) {
        this.subscriptionId = subscriptionId;
        this.subscriptionName = subscriptionName;
        this.subscriptionDesc = subscriptionDesc;
        this.subscriptionLogo = subscriptionLogo;
        this.mqttTopic = mqttTopic;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.categoryLogo = categoryLogo;
        this.subscribed = subscribed;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryLogo() {
        return categoryLogo;
    }
    public String getCategoryId() {
        return categoryId;
    }

}
