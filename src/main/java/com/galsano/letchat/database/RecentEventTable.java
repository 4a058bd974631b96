package com.galsano.letchat.database;

/**
 * Class for RecentEvents table.
 */
public class RecentEventTable
{

    /**
     * The Constant TABLE_NAME of Events table.
     */
    public static final String TABLE_NAME = "RecentEvents";

    /**
     * The Constant COLUMN_EVENT_ID of Events table.
     */
    public static final String COLUMN_EVENT_ID = "EventId";

    /**
     * SQL query for Events table.
     */
    public static final String SQL_CREATE_RECENTEVENTS = "CREATE TABLE " + TABLE_NAME + " ("
            + COLUMN_EVENT_ID + " TEXT)";

    /**
     * SQL query for drop RecentEvents table.
     */
    public static final String SQL_DROP_RECENTEVENTS = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
