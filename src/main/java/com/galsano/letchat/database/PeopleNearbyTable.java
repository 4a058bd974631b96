package com.galsano.letchat.database;

import android.provider.BaseColumns;

/**
 * As in peoplenearbystatus, _id is a plain INTEGER with no key, so rows are not deduplicated and
 * _id is NULL unless supplied. All other columns are TEXT without defaults. distance and age are
 * stored as text, so ORDER BY distance is lexical: '10' sorts before '9'; cast to a number for
 * numeric order. The request columns here are requestId and requesttype, which differ from reqid
 * and reqtype in peoplenearbystatus.
 */
public class PeopleNearbyTable implements BaseColumns {

    /**
     * The Constant TABLE_NAME of peoplenearby table.
     */
    public static final String TABLE_NAME = "peoplenearby";

    /**
     * The Constant COLUMN_ID of people nearby table.
     */
    public static final String COLUMN_ID = "_id";

    /**
     * The Constant COLUMN_REQUEST_ID of people nearby table.
     */
    public static final String COLUMN_REQUEST_ID = "requestId";

    /**
     * The Constant COLUMN_TYPE of people nearby table.
     */
    public static final String COLUMN_TYPE = "type";

    /**
     * The Constant COLUMN_REQUEST_TYPE of people nearby table.
     */
    public static final String COLUMN_REQUEST_TYPE = "requesttype";

    /**
     * The Constant COLUMN_IMEINO of people nearby table.
     */
    public static final String COLUMN_IMEINO = "imeino";

    /**
     * The Constant COLUMN_COUNTRYCODE of people nearby table.
     */
    public static final String COLUMN_COUNTRYCODE = "countrycode";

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
     * The Constant COLUMN_DISTANCE of people nearby table.
     */
    public static final String COLUMN_DISTANCE = "distance";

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
    public static final String SQL_CREATE_PEOPLE_NEARBY = "CREATE TABLE " + TABLE_NAME + "("
            + _ID + " INTEGER, "
            + COLUMN_REQUEST_ID + " TEXT, "
            + COLUMN_TYPE + " TEXT, "
            + COLUMN_REQUEST_TYPE + " TEXT, "
            + COLUMN_IMEINO + " TEXT, "
            + COLUMN_COUNTRYCODE + " TEXT, "
            + COLUMN_MOBILENO + " TEXT, "
            + COLUMN_USERNAME + " TEXT, "
            + COLUMN_REQUESTSTATUS + " TEXT, "
            + COLUMN_AGE + " TEXT, "
            + COLUMN_DISTANCE + " TEXT, "
            + COLUMN_GENDER + " TEXT, "
            + COLUMN_PROFILEPIC + " TEXT "
            + ")";

    /**
     * SQL query for drop people nearby table.
     */
    public static final String SQL_DROP_PEOPLENEARBY = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
