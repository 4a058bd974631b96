package com.galsano.letchat.database;

import android.provider.BaseColumns;

/**
 * AUTOINCREMENT keeps _id values from being reused after rows are deleted. StickerId is UNIQUE, so
 * sending the same sticker twice fails on insert unless a replace or ignore conflict rule is used;
 * NULL StickerIds may repeat. Name is NOT NULL and must always be supplied. isdownloaded is TEXT,
 * not a boolean.
 */
public class SentStickersTable implements BaseColumns {

    /**
     * The Constant TABLE_NAME of Sticker table.
     */
    public static final String TABLE_NAME = "sentstickers";

    /**
     * The Constant COLUMN_ID of Sticker table.
     */
    public static final String COLUMN_ID = "_id";

    /**
     * The Constant COLUMN_STICKER_ID of Sticker table.
     */
    public static final String COLUMN_STICKER_ID = "StickerId";

    /**
     * The Constant COLUMN_DESCRIPTION of Sticker table.
     */
    public static final String COLUMN_DESCRIPTION = "Description";

    /**
     * The Constant COLUMN_IMAGE_BASE64 of Sticker table.
     */
    public static final String COLUMN_IMAGE_BASE64 = "ImageBase64";

    /**
     * The Constant COLUMN_NAME of Sticker table.
     */
    public static final String COLUMN_NAME = "Name";

    /**
     * The Constant COLUMN_STICKER_CATEGORY_ID of Sticker table.
     */
    public static final String COLUMN_STICKER_CATEGORY_ID = "StickerCategoryId";

    /**
     * The Constant COLUMN_ISDOWNLOADED of Sticker table.
     */
    public static final String COLUMN_ISDOWNLOADED = "isdownloaded";

    /**
     * The Constant COLUMN_SCREENTYPE of Sticker table.
     */
    public static final String COLUMN_SCREENTYPE = "fromscreen";

    /**
     * SQL query for Sticker table.
     */
    public static final String SQL_CREATE_STICKER = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_STICKER_ID + " INTEGER UNIQUE, "
            + COLUMN_STICKER_CATEGORY_ID + " INTEGER, "
            + COLUMN_ISDOWNLOADED + " TEXT, "
            + COLUMN_NAME + " TEXT NOT NULL, "
            + COLUMN_DESCRIPTION + " TEXT DEFAULT '', "
            + COLUMN_IMAGE_BASE64 + " TEXT, "
            + COLUMN_SCREENTYPE + " TEXT "
            + ")";

    /**
     * SQL query for drop Sticker table.
     */
    public static final String SQL_DROP_STICKER = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
