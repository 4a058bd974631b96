/*
 * Holds the SQLite groupCreatedMesg table and its create statement. Each row pairs a group id and
 * an imeino value with an integer mesgcount that starts at 0.
 */
package com.galsano.letchat.database;

public class GroupCreatedTable {

	public static final String TABLE_NAME = "groupCreatedMesg";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_GROUP_ID = "GroupId";
	public static final String COLUMN_IMEI_NO = "imeino";
	public static final String COLUMN_MESG_COUNT = "mesgcount";

	public static final String SQL_CREATE_GROUPMESG = "CREATE TABLE "+TABLE_NAME+ "(" 
			+ COLUMN_ID + " INTEGER PRIMARY KEY, " 
			+ COLUMN_GROUP_ID + " TEXT, " 
			+ COLUMN_IMEI_NO + " TEXT, " 
			+ COLUMN_MESG_COUNT + " INTEGER DEFAULT 0"
			+ ")";
}
