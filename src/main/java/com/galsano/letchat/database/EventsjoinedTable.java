/*
 * Holds the SQLite EventsJoined table, one row per event id, and the statements that create and
 * drop it. Every column except _id and EventId has a default, so an insert that sets only EventId
 * yields a row of empty strings and counts of '0'.
 */
package com.galsano.letchat.database;

public class EventsjoinedTable {

    public static final String TABLE_NAME = "EventsJoined";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_EVENT_ID = "EventId";
    public static final String COLUMN_EVENT_NAME = "EventName";
    public static final String COLUMN_EVENT_CREATEDBY = "EventCreatedby";
    public static final String COLUMN_EVENT_INVITEDBY = "EventInvitedBy";
    public static final String COLUMN_EVENT_PIC = "EventPicture";
    public static final String COLUMN_EVENT_PLACE = "EventPlace";
    public static final String COLUMN_EVENT_START_DATE = "EventStartDateTime";
    public static final String COLUMN_EVENT_END_DATE = "EventEndDateTime";
    public static final String COLUMN_EVENT_DISCRIPTION = "EventDescription";
    /**
     * The three count columns are TEXT with default '0', so SQL ordering compares them as strings:
     * '10' sorts before '9' unless the query casts to INTEGER.
     */
    public static final String COLUMN_EVENT_ACCEPT_COUNT = "EventAccept_count";
    public static final String COLUMN_EVENT_MAYBE_COUNT = "EventMaybe_count";
    public static final String COLUMN_EVENT_INVITED_CONTACTS_COUNT = "EventInvitedContactsCount";

    /**
     * The COULMN spelling is part of the constant name and must be used as written, and the stored
     * column is EventinvitationId.
     */
    public static final String COULMN_EVENT_INVITATION_ID = "EventinvitationId";

    public static final String COULMN_EVENT_ACCEPTENCE_STATUS = "Eventacceptance_status";


    /**
     * EventId is UNIQUE, so inserting an event already present fails the constraint, and _id is an
     * INTEGER PRIMARY KEY, which aliases SQLite's rowid.
     */
    public static final String SQL_CREATE_EVENTS_JOINED = "CREATE TABLE " + TABLE_NAME + "("

            + COLUMN_ID + " INTEGER PRIMARY KEY, "
            + COLUMN_EVENT_ID + " TEXT UNIQUE, "
            + COLUMN_EVENT_NAME + " TEXT DEFAULT '', "
            + COLUMN_EVENT_CREATEDBY + " TEXT DEFAULT '', "
            + COLUMN_EVENT_INVITEDBY + " TEXT DEFAULT '', "
            + COLUMN_EVENT_PIC + " TEXT DEFAULT '', "
            + COLUMN_EVENT_PLACE + " TEXT DEFAULT '', "
            + COLUMN_EVENT_START_DATE + " TEXT DEFAULT '', "
            + COLUMN_EVENT_END_DATE + " TEXT DEFAULT '', "
            + COLUMN_EVENT_DISCRIPTION + " TEXT DEFAULT '', "
            + COLUMN_EVENT_ACCEPT_COUNT + " TEXT DEFAULT '0', "
            + COLUMN_EVENT_MAYBE_COUNT + " TEXT DEFAULT '0', "
            + COLUMN_EVENT_INVITED_CONTACTS_COUNT + " TEXT DEFAULT '0', "
            + COULMN_EVENT_INVITATION_ID + " TEXT DEFAULT '', "
            + COULMN_EVENT_ACCEPTENCE_STATUS + " TEXT DEFAULT '' "
            + ")";

    public static final String SQL_DROP_JOINEDEVENTS = "DROP TABLE IF EXISTS "
            + TABLE_NAME;
}
