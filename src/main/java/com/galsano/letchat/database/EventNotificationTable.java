/*
 * Holds the SQLite EventNotifications table, keyed by an auto-increment NotificationId, with its
 * create and drop statements.
 */
package com.galsano.letchat.database;

public class EventNotificationTable {

	public static final String TABLE_NAME = "EventNotifications";

	public static final String COLUMN_NOTIFICATION_ID = "NotificationId";
	public static final String COLUMN_EVENT_ID = "EventId";
	public static final String COLUMN_USER_NAME = "Username";
	public static final String COLUMN_MOBILE = "Mobile";
	public static final String COLUMN_MESSAGE = "Message";
	public static final String COLUMN_INVITE_ID = "InviteId";

	/**
	 * InviteId is UNIQUE, so a second row with the same invite is rejected, while EventId may
	 * repeat across rows. The key column is NotificationId, not _id.
	 */
	public static final String SQL_CREATE_NOTIFICATIONS = "CREATE TABLE " + TABLE_NAME + " ("
			+ COLUMN_NOTIFICATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_EVENT_ID + " TEXT , " 
			+ COLUMN_USER_NAME + " TEXT, " 
			+ COLUMN_MOBILE + " TEXT, " 
			+ COLUMN_MESSAGE + " TEXT, " 
			+ COLUMN_INVITE_ID + " TEXT UNIQUE" + ")";

	public static final String SQL_DROP_NOTIFICATIONS = "DROP TABLE IF EXISTS "
			+ TABLE_NAME;

}
