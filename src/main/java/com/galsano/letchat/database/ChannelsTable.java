/*
 * Names a five-column table of client code, logo, name and id text and gives its create and drop
 * SQL; with no key or unique column, duplicate client rows are accepted.
 */
package com.galsano.letchat.database;

import android.provider.BaseColumns;

public class ChannelsTable implements  BaseColumns {


    public static final String TABLE_NAME = "channel";

    /**
     * Plain INTEGER with no default, so it is NULL unless the inserter sets it.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CLIENT_CODE = "clientcode";
    public static final String COLUMN_CLENT_LOGO = "clent_logo";
    public static final String COLUMN_CLIENT_NAME = "client_name";
    public static final String COLUMN_CLENTID = "clientlId";


    /**
     * The SQL Query to create channels table
     */

    public static final String SQL_CREATE_CHANNELS_TABLE = "CREATE TABLE " + TABLE_NAME + "("

            + COLUMN_ID + " INTEGER, "
            + COLUMN_CLIENT_CODE + " TEXT, "
            + COLUMN_CLENT_LOGO + " TEXT, "
            + COLUMN_CLIENT_NAME + " TEXT, "
            + COLUMN_CLENTID + " TEXT )";


    public static final String SQL_DROP_CHANNEL= "DROP TABLE IF EXISTS " + TABLE_NAME;
}
