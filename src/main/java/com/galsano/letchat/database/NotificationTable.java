package com.galsano.letchat.database;

/**
 * Class for Notifications table.
 */
public class NotificationTable
{

    /**
     * The Constant TABLE_NAME of Notifications table.
     */
    public static final String TABLE_NAME = "Notifications";

    /**
     * The Constant COLUMN_NOTIFICATION_ID of Notifications table.
     */
    public static final String COLUMN_NOTIFICATION_ID = "NotificationId";

    /**
     * The Constant COLUMN_MESSAGE_ID of Notifications table.
     */
    public static final String COLUMN_MESSAGE_ID = "MessageId";

    /**
     * The Constant COLUMN_CATEGORY_NAME of Notifications table.
     */
    public static final String COLUMN_CATEGORY_NAME = "CategoryName";

    /**
     * The Constant COLUMN_MESSAGE of Notifications table.
     */
    public static final String COLUMN_MESSAGE = "Message";

    /**
     * The Constant COLUMN_DESCRIPTION of Notifications table.
     */
    public static final String COLUMN_DESCRIPTION = "Description";

    /**
     * The Constant COLUMN_PATH of Notifications table.
     */
    public static final String COLUMN_PATH = "Path";

    /**
     * The Constant COLUMN_NAVIGATION of Notifications table.
     */
    public static final String COLUMN_NAVIGATION = "Navigation";

    /**
     * SQL query for Notifications table.
     */
    public static final String SQL_CREATE_NOTIFICATIONS = "CREATE TABLE " + TABLE_NAME + " ("
            + COLUMN_NOTIFICATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_MESSAGE_ID
            + " TEXT, " + COLUMN_CATEGORY_NAME + " TEXT, " + COLUMN_MESSAGE + " TEXT, "
            + COLUMN_DESCRIPTION + " TEXT," + COLUMN_PATH + " TEXT,"
            + COLUMN_NAVIGATION + " TEXT" + ")";

    /**
     * SQL query for drop Notifications table.
     */
    public static final String SQL_DROP_NOTIFICATIONS = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
