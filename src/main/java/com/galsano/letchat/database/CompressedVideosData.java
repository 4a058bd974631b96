/*
 * Holds, as string constants, the SQLite table videospath for pairs of source and destination
 * paths, along with its create and drop statements.
 */
package com.galsano.letchat.database;

import android.provider.BaseColumns;

public class CompressedVideosData implements BaseColumns
{
	public static final String TABLE_NAME = "videospath";

	public static final String COLUMN_SOURCEPATH = "sourcepath";

	public static final String COLUMN_DESTPATH = "destpath";
	public static final String COLUMN_ATTACHNAME = "attchname"; 
	public static final String COLUMN_ID = "_id";

	/**
	 * Each row gets an auto-increment _id, and both path columns are nullable TEXT.
	 */
	public static final String SQL_CREATE_VIDEOPATHS = "CREATE TABLE "+ TABLE_NAME + "(" 
	+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
	+ COLUMN_SOURCEPATH + " TEXT, " 
	+ COLUMN_DESTPATH + " TEXT" 
	+ ")";

	public static final String SQL_DROP_EVENTS = "DROP TABLE IF EXISTS "+TABLE_NAME;
}
