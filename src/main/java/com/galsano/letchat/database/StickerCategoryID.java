/*
 * Defines the sticker category table, meaning its name, its one text column, and the SQL
 * statements that create and drop it.
 */
package com.galsano.letchat.database;

public class StickerCategoryID {
    public static final String TABLENAME="stickercategory";
    public static final String COLUMN_CATEGORYID = "categoryid";
    /**
     * Because the column is UNIQUE, inserting a category id that is already stored fails under
     * SQLite's default conflict handling.
     */
    public static final String SQL_CREATE_StickerCategoryID = "CREATE TABLE " + TABLENAME + "( "
            + COLUMN_CATEGORYID + " TEXT UNIQUE "
            + ")";

    /**
     * SQL query for drop sticker category table.
     */
    public static final String SQL_DROP_CATEGORY = "DROP TABLE IF EXISTS " + TABLENAME;
}
