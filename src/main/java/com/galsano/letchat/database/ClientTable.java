/*
 * Names a table holding a wallpaper and a line colour per client id, with an auto-incremented _id
 * key and both text values defaulting to ''.
 */
package com.galsano.letchat.database;

import android.provider.BaseColumns;

public class ClientTable implements BaseColumns {

    public static final String TABLE_NAME = "clienttable";

    /**
     * Not UNIQUE, so several rows can carry the same client id.
     */
    public static final String COLUMN_CLIENT_ID = "ClientId";
    public static final String COLUMN_WALLPAPER = "wallpaper";
    public static final String COLUMN_LINE_COLOR = "lineColor";
    public static final String COLUMN_ID = "_id";

    /**
     * The SQL Query to create client table
     */

    public static final String SQL_CREATE_CLIENT = "CREATE TABLE " + TABLE_NAME + " ("

            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_CLIENT_ID + " TEXT, "
            + COLUMN_WALLPAPER + " TEXT DEFAULT '', "
            + COLUMN_LINE_COLOR + " TEXT DEFAULT '');";


    public static final String SQL_DROP_ADMIN = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
