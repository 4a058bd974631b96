/*
 * Holds the admin table's name, its column names and the SQL statements that create and drop it.
 * All of these are static constants, so SQLite code can build queries from them without an
 * instance.
 */
package com.galsano.letchat.database;

import android.provider.BaseColumns;

public class AdminTable implements BaseColumns{
public static final String TABLE_NAME = "admin";
	
	/**
	 * The value "_id" matches BaseColumns._ID, which the create statement uses for the
	 * auto-incrementing primary key.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_MESSAGE_ID = "MsgID"; 
	public static final String COLUMN_MESSAGE = "Message";
	public static final String COLUMN_FROM = "FromNumber"; 
	public static final String COLUMN_MEDIA_SIZE = "MediaSize";
	public static final String COLUMN_CATEGORY_PATH = "CategoryPath"; 
	public static final String COLUMN_TO = "ToNumber";
	public static final String COLUMN_PATH = "Path";
	public static final String COLUMN_MEDIA_TYPE = "Type"; 
	public static final String COLUMN_CATEGORY = "Category";
	public static final String COLUMN_DURATION = "Duration"; 
	public static final String COLUMN_CATEGORY_ID = "CategoryId";
	public static final String COLUMN_THUMBNAIL = "ThumbNail";
	public static final String COLUMN_ISBLOCKED = "IsBlocked"; 
	public static final String COLUMN_WALLPAPER = "wallpaper"; 
	
	/**
	 * Every column is TEXT except IsBlocked, which is INTEGER. Inserts that leave out IsBlocked
	 * get 0, and inserts that leave out wallpaper get an empty string.
	 */
	public static final  String SQL_CREATE_ADMIN = 
			"CREATE TABLE " + TABLE_NAME + " (" +
					_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +	
					
					COLUMN_MESSAGE + " TEXT, " + 
					COLUMN_TO + " TEXT, " +
					COLUMN_CATEGORY_PATH + " TEXT, " + 
					COLUMN_CATEGORY + " TEXT, " + 
					COLUMN_CATEGORY_ID + " TEXT, " + 
					COLUMN_DURATION + " TEXT, " + 
					COLUMN_THUMBNAIL + " TEXT, " +
					COLUMN_PATH + " TEXT, " +
					COLUMN_MEDIA_SIZE + " TEXT, " +
					COLUMN_MESSAGE_ID + " TEXT, " +
					COLUMN_FROM + " TEXT, " +
					COLUMN_MEDIA_TYPE + " TEXT, " +
					COLUMN_ISBLOCKED + " INTEGER DEFAULT 0, " +
					
				
					COLUMN_WALLPAPER + " TEXT DEFAULT '' " +
					
					");"; 

	/**
	 * IF EXISTS lets this statement run without error when the table is absent.
	 */
	public static final String SQL_DROP_ADMIN = "DROP TABLE IF EXISTS " + TABLE_NAME;


}
