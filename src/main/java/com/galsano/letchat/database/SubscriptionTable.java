/*
 * Defines the SQLite schema for subscriptions: column-name constants, the CREATE statement built
 * from them and a matching DROP statement.
 */
package com.galsano.letchat.database;

import android.provider.BaseColumns;

public class SubscriptionTable implements BaseColumns {

    public static final String TABLE_NAME = "subscriptions";
    /**
     * Same text as BaseColumns._ID, which the CREATE statement uses for the key column, so either
     * constant names the same column.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SUBSCRIPTION_ID = "SubscriptionId";
    public static final String COLUMN_SUBSCRIPTION_NAME = "SubscriptionName";
    public static final String COLUMN_SUBSCRIPTION_DESCRIPTION = "SubscriptionDesc";
    public static final String COLUMN_SUBSCRIPTION_LOGO = "SubscriptionLogo";
    public static final String COLUMN_CATEGORY_ID = "CategoryId";
    public static final String COLUMN_CATEGORY_NAME = "CategoryName";
    public static final String COLUMN_CATEGORY_LOGO="CategoryLogo";
    public static final String COLUMN_MQTT_TOPIC = "MqttTopic";
    public static final String COLUMN_SUBSCRIBED = "Subscribed";

    /**
     * Rows get an autoincrementing _id; every other column, including SubscriptionId and
     * Subscribed, is TEXT, and the category id, name and logo are repeated on each subscription
     * row.
     */
    public static final String SQL_CREATE_SUBSCRIPTION = "CREATE TABLE " + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_SUBSCRIPTION_ID + " TEXT, " +
            COLUMN_SUBSCRIPTION_NAME + " TEXT, " +
            COLUMN_SUBSCRIPTION_DESCRIPTION + " TEXT, " +
            COLUMN_SUBSCRIPTION_LOGO + " TEXT, " +
            COLUMN_CATEGORY_ID + " TEXT, " +
            COLUMN_CATEGORY_NAME + " TEXT, " +
            COLUMN_CATEGORY_LOGO + " TEXT, " +
            COLUMN_MQTT_TOPIC + " TEXT, " +
            COLUMN_SUBSCRIBED + " TEXT" + " );";

    /**
     * IF EXISTS keeps the drop from failing when the table was never created.
     */
    public static final String SQL_DROP_SUBSCRIPTION = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
