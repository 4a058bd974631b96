/*
 * Holds the SQLite fwdcount table, three NOT NULL text columns with no declared key, and its
 * create and drop statements. COLUMN_ISFORWARD names the stored column fileurl.
 */
package com.galsano.letchat.database;

import android.provider.BaseColumns;

public class ForwardMSGCount implements BaseColumns
{
	public static final String TABLE_NAME = "fwdcount";

	public static final String COLUMN_CATEGORY_ID = "categoryid"; 
	public static final String COLUMN_NAME = "name"; 
	public static final String COLUMN_ISFORWARD = "fileurl"; 

	public static final String SQL_CREATE_FWD = "CREATE TABLE "+ TABLE_NAME + "(" 
	+ COLUMN_CATEGORY_ID + " TEXT NOT NULL, " 
	+ COLUMN_NAME + " TEXT NOT NULL, "
	+ COLUMN_ISFORWARD + " TEXT NOT NULL "
	+ ")";

	public static final String SQL_DROP_STICKER = "DROP TABLE IF EXISTS "+TABLE_NAME;
}
