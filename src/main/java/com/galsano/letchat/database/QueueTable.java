package com.galsano.letchat.database;

/**
 * Class for Queue table.
 */
public class QueueTable
{

    /**
     * The Constant TABLE_NAME of Queue table.
     */
    public static final String TABLE_NAME = "Queue";

    /**
     * The Constant COLUMN_MQTT_ID of Queue table.
     */
    public static final String COLUMN_MQTT_ID = "MqttId";

    /**
     * The Constant COLUMN_UANDME_ID of Queue table.
     */
    public static final String COLUMN_UANDME_ID = "UandMeId";

    /**
     * The Constant COLUMN_TYPE of Queue table.
     */
    public static final String COLUMN_TYPE = "Type";

    /**
     * The Constant COLUMN_STATUS of Queue table.
     */
    public static final String COLUMN_STATUS = "Status";

    /**
     * The Constant COLUMN_MEDIATYPE of Queue table.
     */
    public static final String COLUMN_MEDIATYPE = "mediatype";

    /**
     * SQL query for Queue table.
     */
    public static final String SQL_CREATE_QUEUE = "CREATE TABLE " + TABLE_NAME + " ("
            + COLUMN_MQTT_ID + " TEXT PRIMARY KEY, " + COLUMN_UANDME_ID + " TEXT, " + COLUMN_TYPE
            + " TEXT, " + COLUMN_STATUS + " TEXT, " + COLUMN_MEDIATYPE + " TEXT" + ")";

    /**
     * SQL query for drop Queue table.
     */
    public static final String SQL_DROP_QUEUE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
