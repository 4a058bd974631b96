/*
 * Defines the SQLite schema for stickers as string constants: one constant per column name, a
 * CREATE statement assembled from them, and a DROP statement.
 */
package com.galsano.letchat.database;

public class StickerTable {

    public static final String TABLE_NAME = "sticker";
    public static final String COLUMN_STICKER_ID = "StickerId";
    public static final String COLUMN_STICKER_CATEGORY_ID = "StickerCategoryId";
    public static final String COLUMN_ISDOWNLOADED = "isdownloaded";
    public static final String COLUMN_NAME = "Name";
    public static final String COLUMN_DESCRIPTION = "Description";
    public static final String COLUMN_IMAGE_BASE64 = "ImageBase64";

   /**
    * StickerId, as INTEGER PRIMARY KEY, becomes the rowid; Name must be non-null, Description and
    * ImageBase64 default to an empty string, and StickerCategoryId references
    * category(CategoryId), which SQLite checks only when foreign keys are switched on.
    */
   public static final String SQL_CREATE_STICKER = "CREATE TABLE " + TABLE_NAME + "("
           + COLUMN_STICKER_ID + " INTEGER PRIMARY KEY, "
           + COLUMN_STICKER_CATEGORY_ID + " INTEGER, "
           + COLUMN_ISDOWNLOADED + " TEXT, "
           + COLUMN_NAME + " TEXT NOT NULL, "
           + COLUMN_DESCRIPTION + " TEXT DEFAULT '', "
           + COLUMN_IMAGE_BASE64 + " TEXT DEFAULT '', "
           + "FOREIGN KEY(" + COLUMN_STICKER_CATEGORY_ID + ") REFERENCES category(CategoryId)"
           + ")";

   public static final String SQL_DROP_STICKER = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
