package com.galsano.letchat.database;

import android.provider.BaseColumns;

/**
 * The key is person, an INTEGER PRIMARY KEY that aliases the rowid; there is no _id column.
 * Inserting a syncid already present violates UNIQUE and fails.
 */
public class NameCardTable implements BaseColumns {

    /**
     * The Constant TABLE_NAME of sync table.
     */
    public static final String TABLE_NAME = "sync";

    /**
     * The Constant COLUMN_PERSONID of sync table.
     */
    public static final String COLUMN_PERSONID = "person";

    /**
     * The Constant COLUMN_SYNCID of sync table.
     */
    public static final String COLUMN_SYNCID = "syncid";

    /**
     * SQL query for sync table.
     */
    public static final String SQL_CREATE_NAMECARD = "CREATE TABLE " + TABLE_NAME
            + " (" + COLUMN_PERSONID + " INTEGER PRIMARY KEY,"
            + COLUMN_SYNCID + " TEXT UNIQUE"
            + ");";

    /**
     * SQL query for drop sync table.
     */
    public static final String SQL_DROP_NAMECARD = "DROP TABLE IF EXISTS "+ TABLE_NAME;
}
