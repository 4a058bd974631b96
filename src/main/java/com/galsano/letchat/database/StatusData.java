package com.galsano.letchat.database;

import android.provider.BaseColumns;

/**
 * categoryid and name are NOT NULL, so inserts must supply both; fileurl may be NULL.
 * SQL_DROP_STICKER in this class drops statusdata, not sentstickers. AUTOINCREMENT keeps deleted
 * _id values from being reused.
 */
public class StatusData implements BaseColumns {
    /**
     * The Constant TABLE_NAME of statusdata table.
     */
    public static final String TABLE_NAME = "statusdata";

    /**
     * The Constant COLUMN_ID of statusdata table.
     */
    public static final String COLUMN_ID = "_id";

    /**
     * The Constant COLUMN_CATEGORY_ID of statusdata table.
     */
    public static final String COLUMN_CATEGORY_ID = "categoryid";

    /**
     * The Constant COLUMN_NAME of statusdata table.
     */
    public static final String COLUMN_NAME = "name";

    /**
     * The Constant COLUMN_FILEURL of statusdata table.
     */
    public static final String COLUMN_FILEURL = "fileurl";



    /**
     * SQL query for statusdata table.
     */
    public static final String SQL_CREATE_StatusData = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_CATEGORY_ID + " TEXT NOT NULL, "
            + COLUMN_NAME + " TEXT NOT NULL, "
            + COLUMN_FILEURL + " TEXT "
            + ")";

    /**
     * SQL query for drop statusdata table.
     */
    public static final String SQL_DROP_STICKER = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
