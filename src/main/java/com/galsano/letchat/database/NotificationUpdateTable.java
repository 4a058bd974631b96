package com.galsano.letchat.database;

/**
 * Class for Notificationupdate table.
 */
public class NotificationUpdateTable
{

    /**
     * The Constant TABLE_NAME of Notificationupdate table.
     */
    public static final String TABLE_NAME = "Notificationupdate";

    /**
     * The Constant COLUMN_MESSAGE_ID of Notificationupdate table.
     */
    public static final String COLUMN_MESSAGE_ID = "messageId";

    /**
     * The Constant COLUMN_IMAGE_URl of Notificationupdate table.
     */
    public static final String COLUMN_IMAGE_URl = "profilepicurl";

    /**
     * The Constant COLUMN_TITLE of Notificationupdate table.
     */
    public static final String COLUMN_TITLE = "title";

    /**
     * The Constant COLUMN_DESCRITION of Notificationupdate table.
     */
    public static final String COLUMN_DESCRITION = "description";

    /**
     * The Constant COLUMN_TIMESTAMP of Notificationupdate table.
     */
    public static final String COLUMN_TIMESTAMP = "Timestamp";

    /**
     * SQL query for Notificationupdate table.
     */
    public static final String SQL_CREATE_TBL_NOTIFYUPDATE = "CREATE TABLE " + TABLE_NAME + " ("
            + COLUMN_MESSAGE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_IMAGE_URl
            + " TEXT, " + COLUMN_TITLE + " TEXT, " + COLUMN_DESCRITION + " TEXT, " + COLUMN_TIMESTAMP
            + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP " + ")";

    /**
     * SQL query for drop Notificationupdate table.
     */
    public static final String SQL_DROP_NOTIFICATIONS = "DROP TABLE IF EXISTS " + TABLE_NAME;

}
