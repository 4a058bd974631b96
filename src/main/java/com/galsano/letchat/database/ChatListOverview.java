/*
 * Gives the name and SQL for a keyless two-column table, 'chatlistdata', whose LONGBLOB columns
 * get BLOB affinity and so keep values exactly as written.
 */
package com.galsano.letchat.database;

public class ChatListOverview {

    public static final String CHATLIST_TABLE = "chatlistdata";
    public static final String BLOBDATA = "blobdata";
    public static final String BLOBDATA_OVERVIEW = "bloboverview";

    /**
     * The SQL Query to create chat list data table
     */

    public static final String SQL_CREATE_CHATLIST_TABLE = " CREATE TABLE " + CHATLIST_TABLE + "("
            + BLOBDATA + " LONGBLOB, "
            + BLOBDATA_OVERVIEW + " LONGBLOB )";

    public static final String SQL_DROP_CHATLIST_TABLE = "DROP TABLE IF EXISTS " + CHATLIST_TABLE;
}
