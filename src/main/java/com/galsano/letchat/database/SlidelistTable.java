package com.galsano.letchat.database;

import android.provider.BaseColumns;

/**
 * Class for Slide table.
 */
public class SlidelistTable implements BaseColumns {

    /**
     * The Constant TABLE_NAME of Slide table.
     */
    public static final String TABLE_NAME = "slidelist";

    /**
     * The Constant COLUMN_ID of Slide table.
     */
    public static final String COLUMN_ID = "_id";

    /**
     * The Constant COLUMN_ICON of Slide table.
     */
    public static final String COLUMN_ICON = "icon";

    /**
     * The Constant COLUMN_KEY of Slide table.
     */
    public static final String COLUMN_KEY = "key";

    /**
     * The Constant COLUMN_STRIPCOLOR of Slide table.
     */
    public static final String COLUMN_STRIPCOLOR = "stripcolor";

    /**
     * The Constant COLUMN_TITLE of Slide table.
     */
    public static final String COLUMN_TITLE = "title";

    /**
     * SQL query for Slide table.
     */
    public static final String SQL_CREATE_SLIDELIST = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER, "
            + COLUMN_ICON + " TEXT, "
            + COLUMN_KEY + " TEXT, "
            + COLUMN_STRIPCOLOR + " TEXT, "
            + COLUMN_TITLE + " TEXT "
            + ")";

    /**
     * SQL query for drop Slide table.
     */
    public static final String SQL_DROP_SLIDELIST = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
