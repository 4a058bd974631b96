/*
 * Defines the SQLite schema for events as string constants: column names for an event's text,
 * dates, place, creator details, invitation and response counts, plus CREATE and DROP statements
 * built from them.
 */
package com.galsano.letchat.database;

import android.provider.BaseColumns;

public class TotalEventsTable implements BaseColumns {

    public static final String TABLE_NAME                          = "totalevents";
    /**
     * _id here is a plain INTEGER with no key or autoincrement, so it stays null unless an insert
     * sets it.
     */
    public static final String COLUMN_ID                           = "_id";
    /**
     * EventId is the INTEGER PRIMARY KEY, making it the rowid; inserting a second row with an
     * existing EventId fails with a constraint error unless the insert uses a replace or ignore
     * conflict strategy.
     */
    public static final String COLUMN_EVENT_ID                     = "EventId";
    public static final String COLUMN_EVENT_DESCRIPTION            = "event_description";
    public static final String COLUMN_CREATOR_USERNAME             = "creator_username";
    public static final String COLUMN_EVENT_REMINDER               = "reminder";
    public static final String COLUMN_EVENT_PIC_PATH               = "event_pic_path";
    public static final String COLUMN_EVENT_PLACE                  = "event_place";
    public static final String COLUMN_EVENT_CLIENT_ID              = "client_id";
    public static final String COLUMN_EVENT_END_DATE               = "event_end_date";
    public static final String COLUMN_EVENT_TITLE                  = "event_title";
    /**
     * Counts here are TEXT columns; maybe_count and invited_contacts_count default to the text
     * '0', while accept_count has no default and is null when omitted.
     */
    public static final String COLUMN_EVENT_MAYBE_COUNT            = "maybe_count";
    public static final String COLUMN_EVENT_INVITED_CONTACTS_COUNT = "invited_contacts_count";
    public static final String COLUMN_EVENT_INVITATION_ID          = "invitation_id";
    public static final String COLUMN_EVENT_STATUS                 = "event_status";
    /**
     * Creator details (username, profile picture, imeino, number) are kept as text on each event
     * row.
     */
    public static final String COLUMN_EVENT_CREATOR_PROFILEPIC     = "creator_profilepic";
    public static final String COLUMN_EVENT_CREATOR_IMEINO         = "creator_imeino";
    public static final String COLUMN_EVENT_ACCEPTANCE_STATUS      = "acceptance_status";
    public static final String COLUMN_EVENT_LOCATION_REF_ID        = "location_ref_id";
    public static final String COLUMN_EVENT_START_DATE             = "event_start_date";
    public static final String COLUMN_EVENT_ACCEPT_COUNT           = "accept_count";
    public static final String COLUMN_SELF_REMAINDER               = "selfremainder";
    /**
     * new_event is the only INTEGER column besides _id and EventId, and defaults to 0.
     */
    public static final String COLUMN_NEW_EVENT                    = "new_event";
    public static final String COLUMN_CREATOR_NUMBER               = "creator_number";
    public static final String COLUMN_EVENT_TYPE                   = "eventtype";

    /**
     * Because the counts are stored as text, comparing or sorting them in SQL is textual, so '10'
     * orders before '9' unless cast to INTEGER; dates are also TEXT, so their order depends on the
     * string format the caller writes.
     */
    public static final String SQL_CREATE_TOTALEVENTS="CREATE TABLE "+TABLE_NAME+"("
                                                        + COLUMN_ID + " INTEGER, "
                                                        +COLUMN_EVENT_ID+" INTEGER PRIMARY KEY, "
                                                        + COLUMN_EVENT_DESCRIPTION + " TEXT, "
                                                        + COLUMN_CREATOR_USERNAME + " TEXT, "
                                                        + COLUMN_EVENT_REMINDER + " TEXT, "
                                                        + COLUMN_EVENT_PIC_PATH + " TEXT, "
                                                        + COLUMN_EVENT_PLACE + " TEXT, "
                                                        + COLUMN_EVENT_CLIENT_ID + " TEXT, "
                                                        + COLUMN_EVENT_END_DATE + " TEXT, "
                                                        + COLUMN_EVENT_TITLE + " TEXT, "
                                                        + COLUMN_EVENT_MAYBE_COUNT + " TEXT DEFAULT '0', "
                                                        + COLUMN_EVENT_INVITED_CONTACTS_COUNT + " TEXT DEFAULT '0', "
                                                        + COLUMN_EVENT_INVITATION_ID + " TEXT, "
                                                        + COLUMN_EVENT_STATUS + " TEXT, "
                                                        + COLUMN_EVENT_CREATOR_PROFILEPIC + " TEXT, "
                                                        + COLUMN_EVENT_CREATOR_IMEINO + " TEXT, "
                                                        + COLUMN_EVENT_ACCEPTANCE_STATUS + " TEXT, "
                                                        + COLUMN_EVENT_LOCATION_REF_ID + " TEXT, "
                                                        + COLUMN_EVENT_START_DATE + " TEXT, "
                                                        + COLUMN_EVENT_ACCEPT_COUNT + " TEXT, "
                                                        + COLUMN_SELF_REMAINDER + " TEXT, "
                                                        + COLUMN_NEW_EVENT + " INTEGER DEFAULT 0, "
                                                        + COLUMN_CREATOR_NUMBER + " TEXT, "
                                                        + COLUMN_EVENT_TYPE + " TEXT "
                                                        + ")";

    /**
     * Drops the events table if present; running it and then SQL_CREATE_TOTALEVENTS rebuilds an
     * empty table with the schema above.
     */
    public static final String SQL_DROP_TOTALEVENTS = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
