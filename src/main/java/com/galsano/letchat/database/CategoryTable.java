/*
 * Holds the table name, column names and create and drop SQL for a table of categories keyed by an
 * integer id, in which most text columns must be supplied on every insert.
 */
package com.galsano.letchat.database;

public class CategoryTable {

    public static final String TABLE_NAME = "category";

    /**
     * INTEGER PRIMARY KEY without AUTOINCREMENT makes this the row id: inserting a value already
     * present fails the key, and an insert that leaves it out gets max id plus one, so a freed top
     * id can be reused.
     */
    public static final String COLUMN_CATEGORY_ID = "CategoryId";
    /**
     * Name, banner, free/paid, cost, description, download value and check value are NOT NULL with
     * no default, so an insert that omits any of them is rejected.
     */
    public static final String COLUMN_NAME = "Name";
    /**
     * Defaults to the empty string, the only text column here with a default, so an insert without
     * a logo stores '' rather than NULL.
     */
    public static final String COLUMN_LOGO_BASE64 = "Logo";
    public static final String COLUMN_CATEGORY_BANNER = "CategoryBanner";
    public static final String COLUMN_FREE_PAID = "FreePaid";
    public static final String COLUMN_COST = "Cost";
    public static final String COLUMN_CATEGORY_DESCRIPTION = "CategoryDescription";
    public static final String COLUMN_DOWNLOAD_VALUE = "DownloadValue";
    public static final String COLUMN_CHECK_VALUE = "CheckValue";
    public static final String COLUMN_STICKERS_COUNT = "StickersCount";
    public static final String COLUMN_CATEGORY_ISNEW = "IsNew";
    public static final String COLUMN_STICKERINFO = "stickerinfo";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_ISDEFAULT = "isdefault";
    public static final String COLUMN_ISUPDATED = "isupdated";

    /**
     * The SQL Query to create category table
     */

    public static final String SQL_CREATE_CATEGORY = "CREATE TABLE " + TABLE_NAME + "("

            + COLUMN_CATEGORY_ID + " INTEGER  PRIMARY KEY, "
            + COLUMN_NAME + " TEXT" + " NOT NULL, "
            + COLUMN_LOGO_BASE64 + " TEXT DEFAULT '', "
            + COLUMN_CATEGORY_BANNER + " TEXT" + " NOT NULL, "
            + COLUMN_FREE_PAID + " TEXT" + " NOT NULL, "
            + COLUMN_COST + " TEXT" + " NOT NULL, "
            + COLUMN_CATEGORY_DESCRIPTION + " TEXT" + " NOT NULL, "
            + COLUMN_DOWNLOAD_VALUE + " TEXT" + " NOT NULL, "
            + COLUMN_CHECK_VALUE + " TEXT" + " NOT NULL, "
            + COLUMN_STICKERS_COUNT + " INTEGER DEFAULT 0, "
            + COLUMN_CATEGORY_ISNEW + " TEXT, "
            + COLUMN_STICKERINFO + " TEXT, "
            + COLUMN_TIMESTAMP + " TEXT, "
            + COLUMN_ISDEFAULT + " TEXT, "
            + COLUMN_ISUPDATED + " TEXT)";

    public static final String SQL_DROP_CATEGORY = "DROP TABLE IF EXISTS " + TABLE_NAME;

}
