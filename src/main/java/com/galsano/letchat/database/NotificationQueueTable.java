package com.galsano.letchat.database;

/**
 * Class for Queue table.
 */
public class NotificationQueueTable
{

    /**
     * The Constant TABLE_NAME of Queue table.
     */
    public static final String TABLE_NAME = "NotificationsQueue";

    /**
     * The Constant COLUMN_QUEUE_ID of Queue table.
     */
    public static final String COLUMN_QUEUE_ID = "QueueId";

    /**
     * The Constant COLUMN_TYPE of Queue table.
     */
    public static final String COLUMN_TYPE = "Type";

    /**
     * The Constant COLUMN_STATUS of Queue table.
     */
    public static final String COLUMN_STATUS = "Status";

    /**
     * SQL query for Queue table.
     */
    public static final String SQL_CREATE_NOTIFICATIONS_QUEUE = "CREATE TABLE " + TABLE_NAME + " ("
            + COLUMN_QUEUE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_TYPE + " TEXT, "
            + COLUMN_STATUS + " TEXT " + ")";

    /**
     * SQL query for drop Queue table.
     */
    public static final String SQL_DROP_NOTIFICATIONS = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
