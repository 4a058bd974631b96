/*
 * Defines the name, column names and create and drop SQL for a SQLite table of message rows. Each
 * column has a same-named column in the chat table with the same declared type and default, so
 * values can be matched between the two tables by name. The create string is built from the
 * constants above it, so changing a constant's text changes the column name in newly created
 * tables only.
 */
package com.galsano.letchat.database;

import android.provider.BaseColumns;

public class BackupTable implements BaseColumns {


    public static final String TABLE_NAME = "backuptable";

    /**
     * Holds the same "_id" text as the inherited _ID that the create string uses as INTEGER
     * PRIMARY KEY AUTOINCREMENT, so ids only grow and a deleted row's id is not handed out again.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_MQTT_MSGID = "MqttMessageId";
    public static final String COLUMN_CONTACT = "Contact";
    public static final String COLUMN_MESSAGE = "Message";
    public static final String COLUMN_DATE = "Date";
    /**
     * BOOLEAN gets NUMERIC affinity in SQLite, so flags are stored as 0 or 1; IsRead and IsCompose
     * have no default and stay NULL when an insert omits them.
     */
    public static final String COLUMN_IS_READ = "IsRead";
    public static final String COLUMN_IS_COMPOSE = "IsCompose";
    public static final String COLUMN_CHAT_TYPE = "ChatType";
    public static final String COLUMN_MEDIA_TYPE = "MediaType";
    public static final String COLUMN_IS_LIKED = "IsLiked";
    public static final String COLUMN_IS_DELETED = "IsDeleted";
    public static final String COLUMN_BROADCAST_NAMES = "BroadcastNames";
    public static final String COLUMN_BROADCAST_UIDS = "BroadcastUIDS";
    public static final String COLUMN_BASE_THUMB = "BaseThumb";
    public static final String COLUMN_MESSAGE_STATUS = "MessageStatus";

    public static final String COLUMN_MEDIA_SIZE = "MediaSize";
    public static final String COLUMN_DURATION = "Duration";
    /**
     * Its fragment in the create string ends in a comma with no space, which still parses because
     * only the comma separates column definitions.
     */
    public static final String COLUMN_ISBLOCKED = "IsBlocked";

    public static final String COLUMN_CAPTION = "caption";
    /**
     * The create string lists width before height, the reverse of these constants, which matters
     * to any code reading cursor columns by position.
     */
    public static final String COLUMN_IMG_HEIGHT = "height";
    public static final String COLUMN_IMG_WIDTH = "width";
    public static final String COLUMN_AUDIO_IMAGE_PATH = "imagePath";
    public static final String COLUMN_IS_CACELED = "IsCanceled";
    public static final String COLUMN_LOCATION = "location";

    public static final String COLUMN_ISDOWNLOADING = "IsDownloading";
    public static final String COLUMN_ISINSERVER = "IsInServer";

    public static final String COLUMN_CONTACT_CHAT_SYNC = "IsContactChatSync";

    /**
     * The SQL Query to create backup table
     */

    public static final String SQL_CREATE_BACKUP = "CREATE TABLE " + TABLE_NAME + "("

            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_MQTT_MSGID + " TEXT, "
            + COLUMN_CONTACT + " TEXT, "
            + COLUMN_MESSAGE + " TEXT, "
            + COLUMN_DATE + " TEXT, "
            + COLUMN_IS_READ + " BOOLEAN, "
            + COLUMN_IS_COMPOSE + " BOOLEAN, "
            + COLUMN_CHAT_TYPE + " TEXT, "
            + COLUMN_MEDIA_TYPE + " TEXT, "
            + COLUMN_IS_LIKED + " BOOLEAN DEFAULT 0, "
            + COLUMN_IS_DELETED + " BOOLEAN DEFAULT 0, "
            + COLUMN_BROADCAST_NAMES + " TEXT, "
            + COLUMN_BROADCAST_UIDS + " TEXT, "
            + COLUMN_BASE_THUMB + " TEXT, "
            + COLUMN_MESSAGE_STATUS + " TEXT, "
            + COLUMN_MEDIA_SIZE + " TEXT, "
            + COLUMN_DURATION + " INTEGER DEFAULT 0, "
            + COLUMN_ISBLOCKED + " INTEGER DEFAULT 0,"
            + COLUMN_CAPTION + " TEXT, "
            + COLUMN_IMG_WIDTH + " TEXT, "
            + COLUMN_IMG_HEIGHT + " TEXT, "
            + COLUMN_AUDIO_IMAGE_PATH + " TEXT, "
            + COLUMN_IS_CACELED + " BOOLEAN DEFAULT 0, "
            + COLUMN_LOCATION + " TEXT, "
            + COLUMN_ISDOWNLOADING + " BOOLEAN DEFAULT 0, "
            + COLUMN_ISINSERVER + " BOOLEAN DEFAULT 0, "
            + COLUMN_CONTACT_CHAT_SYNC + " BOOLEAN DEFAULT 0)";


    /**
     * IF EXISTS makes dropping a table that was never created a no-op instead of an error.
     */
    public static final String SQL_DROP_BACKUP = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
