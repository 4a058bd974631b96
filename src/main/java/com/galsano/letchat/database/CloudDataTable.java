/*
 * Names a table of cloud file records (name, path, directory, date, extension, type, existence
 * flag, size, view file and file id) keyed by file name, and gives its create and drop SQL.
 */
package com.galsano.letchat.database;

public class CloudDataTable {
    public static final String TABLE_NAME = "clouddata";

    /**
     * Plain INTEGER and not the key, so it is NULL unless the inserter sets it.
     */
    public static final String COLUMN_ID = "_id";
    /**
     * This is the TEXT PRIMARY KEY, so two records with the same name collide even when path or
     * directory differ; an insert with a name already present is rejected unless it uses a replace
     * or ignore conflict rule.
     */
    public static final String COLUMN_FILE_NAME = "fname";
    public static final String COLUMN_FILE_PATH = "fpath";
    public static final String COLUMN_DIR = "dir";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_FILE_EXT = "extn";
    public static final String COLUMN_CLOUD_TYPE = "ctype";
    public static final String COLUMN_IS_EXISTS = "isexixts";
    public static final String COLUMN_SIZE = "size";
    public static final String COLUMN_VIEW_FILE = "viewfile";
    public static final String COLUMN_FILE_ID = "fileId";
    /**
     * The SQL Query to create cloud table
     */
    public static final String SQL_CREATE_CLOUD_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER, "
            + COLUMN_FILE_NAME + " TEXT PRIMARY KEY, "
            + COLUMN_FILE_PATH + " TEXT, "
            + COLUMN_DIR + " TEXT, "
            + COLUMN_DATE + " TEXT, "
            + COLUMN_FILE_EXT + " TEXT, "
            + COLUMN_CLOUD_TYPE + " TEXT, "
            + COLUMN_IS_EXISTS + " BOOLEAN DEFAULT 0, "
            + COLUMN_SIZE + " TEXT, "
            + COLUMN_VIEW_FILE + " TEXT, "
            + COLUMN_FILE_ID + " TEXT "+")";
    public static final String SQL_DROP_CLOUD_TABLE= "DROP TABLE IF EXISTS " + TABLE_NAME;
}
