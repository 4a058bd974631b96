/*
 * Holds the create statement for the SQLite groupMesg table, with rows of group id, imeino and an
 * integer mesgcount defaulting to 0, where _id aliases SQLite's rowid.
 */
package com.galsano.letchat.database;

public class GroupMesgCountTable {

	public static final String TABLE_NAME = "groupMesg";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_GROUP_ID = "GroupId";
	public static final String COLUMN_IMEI_NO = "imeino";
	public static final String COLUMN_MESG_COUNT = "mesgcount";

	public static final String SQL_CREATE_GROUPMESG = "CREATE TABLE "+TABLE_NAME+ "(" 
	+ COLUMN_ID + " INTEGER PRIMARY KEY, " 
	+ COLUMN_GROUP_ID + " TEXT, " 
	+ COLUMN_IMEI_NO + " TEXT, " 
	+ COLUMN_MESG_COUNT + " INTEGER DEFAULT 0"
	+")";
}
