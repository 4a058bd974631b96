/*
 * Holds the SQLite aroundmeevents table, where each auto-increment row keeps one RawAroundMeEvents
 * text value, along with its create and drop statements.
 */
package com.galsano.letchat.database;

import android.provider.BaseColumns;

public class EventsAroundmeTable implements BaseColumns
{
	public static final String TABLE_NAME = "aroundmeevents";

	public static final String COLUMN_RAW_EVENTS = "RawAroundMeEvents";

	public static final String COLUMN_ID = "_id";

	public static final String SQL_CREATE_AROUNDMEEVENTS = "CREATE TABLE "+ TABLE_NAME + "(" 
	+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
	+ COLUMN_RAW_EVENTS + " TEXT" 
	+ ")";

	public static final String SQL_DROP_EVENTS = "DROP TABLE IF EXISTS "+TABLE_NAME;
}
