/*
 * Holds the SQLite coworkeremail table of name, picture and mobile-number rows, with its create
 * and drop statements. The _id column lacks AUTOINCREMENT, so SQLite may reuse ids of deleted
 * rows.
 */
package com.galsano.letchat.database;

public class Coworkersemail
{
	public static final String TABLE_NAME = "coworkeremail";
	public static final String COLUMN_USER_NAME = "UserName"; 
	public static final String COLUMN_MOBILENO = "MobileNo"; 
	public static final String COLUMN_PIC = "profilePic"; 
	public static final String COLUMN_ID = "_id"; 

	public static final String SQL_CREATE_COWORKER = "CREATE TABLE " + TABLE_NAME + "(" +
			COLUMN_ID + " INTEGER PRIMARY KEY, " +
			COLUMN_USER_NAME + " TEXT, " +
			COLUMN_PIC + " TEXT, " +
			COLUMN_MOBILENO + " TEXT" +
			")";

	public static final String DROP_COWORKER = "DROP TABLE IF EXISTS " + TABLE_NAME;

}
