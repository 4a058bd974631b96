/*
 * Defines the SQLite table of users invited to events: columns for a user's imeino, mobile number,
 * name and photo path and the event id, plus CREATE and DROP statements.
 */
package com.galsano.letchat.database;

import android.provider.BaseColumns;

public class UsersInvitedforEvents implements BaseColumns{

    public static final String TABLE_NAME                          = "totaleventsinvited";
    public static final String COLUMN_ID                           = "_id";
    public static final String COLUMN_IMEI_NO                      = "imeino";
    public static final String COLUMN_MOBILE_NO                    = "mobileno";
    public static final String COLUMN_USER_NAME                    = "username";
    public static final String COLUMN_PHOTO_PATH                   = "photopath";
    public static final String COLUMN_EVENTID                      = "eventid";


    /**
     * No column is a primary key or unique, so the same user can be inserted twice for one event;
     * eventid is TEXT, whereas TotalEventsTable stores EventId as INTEGER.
     */
    public static final String SQL_CREATE_TOTALEVENTSINVITED="CREATE TABLE "+TABLE_NAME+"("
                                                            +COLUMN_ID+" INTEGER , "
                                                            +COLUMN_IMEI_NO+" TEXT, "
                                                            +COLUMN_MOBILE_NO+" TEXT, "
                                                            +COLUMN_USER_NAME+" TEXT, "
                                                            +COLUMN_PHOTO_PATH+" TEXT, "
                                                            +COLUMN_EVENTID+" TEXT "
                                                            + " )";

    /**
     * IF EXISTS lets the drop run when the table is absent.
     */
    public static final String SQL_DROP_TOTALEVENTSINVITED = "DROP TABLE IF EXISTS " + TABLE_NAME;


}
