/*
 * Defines the table 'chatlistoverview', one summary row per conversation: names, unread count,
 * last message, media type, dates, and flags for priority, archive, online state and encryption.
 * Its class and table names are crossed with ChatListOverview, whose table is 'chatlistdata', so
 * code must go by the table constant and not the class name. The UNIQUE toID column holds one row
 * per peer id, so a second insert for the same id is rejected unless it uses a replace or ignore
 * conflict rule.
 */
package com.galsano.letchat.database;

import android.provider.BaseColumns;

public class ChatListData implements BaseColumns {

    public static final String COLUMN_ID = "_id";
    public static final String CHATLIST_TABLE = "chatlistoverview";
    /**
     * LONGBLOB contains "BLOB", so SQLite gives it BLOB affinity and keeps each value exactly as
     * written, with no type conversion.
     */
    public static final String COLUMN_BUDIDS = "broadcastIDS";
    public static final String COLUMN_IS_PRIORITY = "ispriority";
    public static final String COLUMN_CONTACTNAME = "contactname";
    /**
     * Stored as TEXT, so counts compare as strings unless cast: ordering '9' and '10' puts '10'
     * first.
     */
    public static final String COLUMN_UNREADCOUNT = "unreadCount";
    public static final String COLUMN_PROFILEPIC = "profilePic";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_CONTACTSTATUS = "contactStatus";
    public static final String COLUMN_FROMID = "fromID";
    /**
     * UNIQUE still lets several rows hold NULL here, since SQLite treats NULLs as distinct in a
     * unique index.
     */
    public static final String COLUMN_TOID = "toID";
    public static final String COLUMN_TYPE = "chatType";
    public static final String COLUMN_MSGID = "msgID";
    public static final String COLUMN_MEDIATYPE = "mediaType";
    public static final String COLUMN_LASTMSG = "lastMSG";
    public static final String COLUMN_ACDATE = "acdate";
    public static final String COLUMN_ISONLINE = "isonline";
    public static final String COLUMN_RECM_CONTACTNAME = "recContactName";
    public static final String COLUMN_IS_ARCHIVE = "isArchive";
    public static final String COLUMN_IS_SELF_DIST = "isSelfDist";
    public static final String COLUMN_IS_ENCRYPT = "isEncrypted";
    public static final String COLUMN_IS_NEW_ENCRYPT = "isNewEncrypted";
    public static final String COLUMN_CONNUMBER = "contactNumber";


    /**
     * The SQL Query to create chat list table
     */
    public static final String SQL_CREATE_CHATLIST_TABLE = " CREATE TABLE " + CHATLIST_TABLE + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_BUDIDS + " LONGBLOB, "
            + COLUMN_IS_PRIORITY + " INTEGER DEFAULT 0, "
            + COLUMN_CONTACTNAME + " TEXT, "
            + COLUMN_UNREADCOUNT + " TEXT, "
            + COLUMN_PROFILEPIC +" TEXT, "
            + COLUMN_DATE + " TEXT, "
            + COLUMN_CONTACTSTATUS + " TEXT, "
            + COLUMN_FROMID + " TEXT, "
            + COLUMN_TOID + " TEXT UNIQUE, "
            + COLUMN_TYPE + " TEXT, "
            + COLUMN_MSGID + " TEXT, "
            + COLUMN_MEDIATYPE + " TEXT, "
            + COLUMN_LASTMSG + " TEXT, "
            + COLUMN_ACDATE + " TEXT, "
            + COLUMN_ISONLINE + " BOOLEAN DEFAULT 0, "
            + COLUMN_RECM_CONTACTNAME + " TEXT DEFAULT '', "
            + COLUMN_IS_ARCHIVE + " INTEGER DEFAULT 0, "
            + COLUMN_IS_SELF_DIST + " INTEGER DEFAULT 0, "
            + COLUMN_IS_ENCRYPT + " INTEGER DEFAULT 0, "
            + COLUMN_IS_NEW_ENCRYPT+ " INTEGER DEFAULT 0, "
            + COLUMN_CONNUMBER+ " TEXT UNIQE )";

    public static final String SQL_DROP_CHATLIST_TABLE = "DROP TABLE IF EXISTS " + CHATLIST_TABLE;

}
