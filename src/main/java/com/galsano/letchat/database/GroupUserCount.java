/*
 * Holds the SQLite groupcont table and its create and drop statements. COLUMN_GROUPID maps to the
 * stored column contactname, and unreadCount is TEXT, so counts sort as strings.
 */
package com.galsano.letchat.database;

public class GroupUserCount {

    public static final String CHATLIST_TABLE = "groupcont";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_GROUPID = "contactname";
    public static final String COLUMN_UNREADCOUNT = "unreadCount";


    public static final String SQL_CREATE_CHATLIST_TABLE = " CREATE TABLE " + CHATLIST_TABLE + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_GROUPID + " TEXT, "
            + COLUMN_UNREADCOUNT + " TEXT " +
            ")";

    public static final String SQL_DROP_CHATLIST_TABLE = "DROP TABLE IF EXISTS " + CHATLIST_TABLE;

}
