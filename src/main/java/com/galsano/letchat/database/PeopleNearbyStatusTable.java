package com.galsano.letchat.database;

import android.provider.BaseColumns;

/**
 * _id here is a plain INTEGER, not a primary key: it is not assigned automatically, is NULL when
 * omitted, and may repeat. COLUMN_ID and the inherited _ID are both "_id". Every column is TEXT
 * with no default, so unset fields read as NULL, and age compares as text. The request columns are
 * named reqtype and reqid, unlike peoplenearby.
 */
public class PeopleNearbyStatusTable implements BaseColumns {

    /**
     * The Constant TABLE_NAME of peoplenearbystatus table.
     */
    public static final String TABLE_NAME = "peoplenearbystatus";

    /**
     * The Constant COLUMN_ID of people nearby table.
     */
    public static final String COLUMN_ID = "_id";

    /**
     * The Constant COLUMN_MOBILENO of people nearby table.
     */
    public static final String COLUMN_MOBILENO = "mobileno";

    /**
     * The Constant COLUMN_USERNAME of people nearby table.
     */
    public static final String COLUMN_USERNAME = "username";

    /**
     * The Constant COLUMN_REQUESTSTATUS of people nearby table.
     */
    public static final String COLUMN_REQUESTSTATUS = "requeststatus";

    /**
     * The Constant COLUMN_REQUEST_TYPE of people nearby table.
     */
    public static final String COLUMN_REQUEST_TYPE = "reqtype";

    /**
     * The Constant COLUMN_REQUEST_ID of people nearby table.
     */
    public static final String COLUMN_REQUEST_ID = "reqid";

    /**
     * The Constant COLUMN_AGE of people nearby table.
     */
    public static final String COLUMN_AGE = "age";

    /**
     * The Constant COLUMN_GENDER of people nearby table.
     */
    public static final String COLUMN_GENDER = "gender";

    /**
     * The Constant COLUMN_PROFILEPIC of people nearby table.
     */
    public static final String COLUMN_PROFILEPIC = "profilepic";

    /**
     * SQL query for people nearby table.
     */
    public static final String SQL_CREATE_PEOPLE_NEARBY_STATUS = "CREATE TABLE " + TABLE_NAME + "("
            + _ID + " INTEGER, "
            + COLUMN_MOBILENO + " TEXT, "
            + COLUMN_USERNAME + " TEXT, "
            + COLUMN_REQUESTSTATUS + " TEXT, "
            + COLUMN_REQUEST_TYPE + " TEXT, "
            + COLUMN_REQUEST_ID + " TEXT, "
            + COLUMN_AGE + " TEXT, "
            + COLUMN_GENDER + " TEXT, "
            + COLUMN_PROFILEPIC + " TEXT "
            + ")";

    /**
     * SQL query for drop people nearby table.
     */
    public static final String SQL_DROP_PEOPLENEARBYSTATUS = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
