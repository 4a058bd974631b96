/*
 * Defines the SQLite theme table: column names and its CREATE statement.
 */
package com.galsano.letchat.database;

public class ThemesTable {


    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String THUMBNAIL = "thumbnail";
    public static final String FILEPATH = "path";
    public static final String STATUS = "status";
    public static final String IS_TRUE = "istrue";

    // Table Create Statement
    public static final String SQL_CREATE_TBL_THEME = "CREATE TABLE " + ThemesTable.TABLE_NAME
            + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + NAME + " TEXT,"
            + THUMBNAIL + " TEXT,"
            + FILEPATH + " TEXT,"
            + STATUS + " INTEGER,"
            + IS_TRUE + " TEXT"+ ")";

    /**
     * The CREATE statement above reads this through ThemesTable.TABLE_NAME before its declaration;
     * that works only because it is a compile-time constant, otherwise the statement would get
     * null.
     */
    public static final String TABLE_NAME = "thme";


}
