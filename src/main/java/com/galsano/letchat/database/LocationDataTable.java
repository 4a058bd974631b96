/*
 * Holds the SQLite locationtable, one auto-increment row per date, longitude, latitude and
 * address, with its create and drop statements.
 */
package com.galsano.letchat.database;

import android.provider.BaseColumns;

public class LocationDataTable implements BaseColumns
{
	public static final String LOCATION_TABLE = "locationtable";
	public static final String COLUMN_ID = "_id"; 
	public static final String COLUMN_DATE = "locdate"; 
	public static final String COLUMN_LONG = "longitude"; 
	/**
	 * Coordinates are stored as TEXT, so numeric range checks need a CAST, since '10.5' compares
	 * below '9.1' as text.
	 */
	public static final String COLUMN_LAT = "latitude"; 
	public static final String COLUMN_ADDRESS = "location"; 

	

	public static final String SQL_CREATE_LOCATION_TABLE = " CREATE TABLE "+LOCATION_TABLE+"("
	+COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
	+COLUMN_DATE+" TEXT, " 
	+COLUMN_LONG+" TEXT, "
	+COLUMN_LAT+" TEXT, "
	+COLUMN_ADDRESS+" TEXT" +
				")";
    
    public static final String SQL_DROP_CHATLIST_TABLE = "DROP TABLE IF EXISTS "+LOCATION_TABLE;
	

}
