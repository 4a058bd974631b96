/*
 * Describes a SQLite table of per-channel data: identity text such as channel id, name, topic,
 * logo and client code and name, plus notification, mute, vibrate, light, popup and ringtone
 * settings with defaults. The create string declares no primary key and no unique column. Rows are
 * therefore told apart only by SQLite's hidden rowid, and several rows may share one channelId.
 * Queries address columns through the constants below.
 */
package com.galsano.letchat.database;

import android.provider.BaseColumns;

public class ChannelinfoTable implements BaseColumns {


    public static final String TABLE_NAME = "channelinfo";

    /**
     * Declared plain INTEGER with no key and no default, so it stays NULL unless the inserting
     * code sets it.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CHANNEL_ID = "channelId";
    public static final String COLUMN_CHANNEL_DESCRIPTION = "channel_description";
    public static final String COLUMN_CHANNEL_NAME = "channel_name";
    public static final String COLUMN_CHANNEL_TOPIC = "channel_topic";
    public static final String COLUMN_CHANNEL_DATE = "channel_date";
    public static final String COLUMN_CHANNEL_JOINED = "channel_joined";
    public static final String COLUMN_CHANNEL_LOGO = "channel_logo";
    /**
     * In the create string this column comes after the wallpaper column, not in declaration order,
     * so the table's column positions do not follow the order of these constants.
     */
    public static final String COLUMN_CLENTID = "chennel_clientid";
    public static final String COLUMN_CLIENT_LOGO = "chennel_clientlogo";
    public static final String COLUMN_CLIENT_CODE = "chennel_clientcode";
    public static final String COLUMN_CLIENT_NAME = "chennel_clientname";
    /**
     * Defaults to 1, like the offline-alert and message-preview flags, so a new row has them set
     * unless the inserter writes 0; the mute flag starts at 0.
     */
    public static final String COLUMN_IS_SHOWNOTIF = "isShowNotif";
    public static final String COLUMN_IS_MUTE = "isMute";
    /**
     * Mute time and mute selection default to the empty string, so an unset value reads back as ''
     * and not NULL.
     */
    public static final String COLUMN_MUTE_TIME = "muteTime";
    public static final String COLUMN_MUTE_SELECTED = "muteSelected";
    /**
     * Defaults to the text 'Default', as do vibrate and tone name, while light defaults to 'None'
     * and popup to 'No Popup'; code comparing these must match the exact text, including case and
     * spaces.
     */
    public static final String COLUMN_IS_NOTIF = "IsNotif";
    public static final String COLUMN_IS_OFFLINE_ALERT = "IsOfflineAlert";
    public static final String COLUMN_MESG_PREVIEW = "IsMesgPreview";
    public static final String COLUMN_VIBRATE = "vibrate";
    public static final String COLUMN_LIGHT = "light";
    public static final String COLUMN_IS_ACTIVE = "isActive";
    public static final String COLUMN_IS_BLOCKED = "isBlocked";
    public static final String COLUMN_IS_ADMIN = "isAdmin";
    public static final String COLUMN_POPUP_NOTIF = "PopupNotif";
    public static final String COLUMN_IS_DELETED = "isDeleted";
    public static final String COLUMN_RINGTONE = "Ringtone";
    public static final String COLUMN_TONE_NAME = "ToneName";
    public static final String COLUMN_CREATED_BY = "channel_createdby";
    public static final String COLUMN_CHANNEL_WALLPAPER = "channel_wallpaper";


    /**
     * The SQL Query to create channel info table
     */

    public static final String SQL_CREATE_CHANNEL_INFO = "CREATE TABLE " + TABLE_NAME + "("

            + COLUMN_ID + " INTEGER, "
            + COLUMN_CHANNEL_ID + " TEXT, "
            + COLUMN_CHANNEL_DESCRIPTION + " TEXT, "
            + COLUMN_CHANNEL_NAME + " TEXT, "
            + COLUMN_CHANNEL_TOPIC + " TEXT, "
            + COLUMN_CHANNEL_DATE + " TEXT, "
            + COLUMN_CHANNEL_JOINED + " TEXT, "
            + COLUMN_CHANNEL_LOGO + " TEXT, "
            + COLUMN_CLIENT_LOGO + " TEXT, "
            + COLUMN_CLIENT_CODE + " TEXT, "
            + COLUMN_CLIENT_NAME + " TEXT, "
            + COLUMN_CREATED_BY + " TEXT, "
            + COLUMN_CHANNEL_WALLPAPER + " TEXT, "
            + COLUMN_CLENTID + " TEXT, "
            + COLUMN_IS_SHOWNOTIF + " BOOLEAN DEFAULT 1, "
            + COLUMN_IS_MUTE + " BOOLEAN DEFAULT 0, "
            + COLUMN_MUTE_TIME + " TEXT DEFAULT '', "
            + COLUMN_MUTE_SELECTED + " TEXT DEFAULT '', "
            + COLUMN_IS_NOTIF + " TEXT DEFAULT 'Default', "
            + COLUMN_IS_OFFLINE_ALERT + " BOOLEAN DEFAULT 1, "
            + COLUMN_MESG_PREVIEW + " BOOLEAN DEFAULT 1, "
            + COLUMN_VIBRATE + " TEXT DEFAULT 'Default', "
            + COLUMN_LIGHT + " TEXT DEFAULT 'None', "
            + COLUMN_IS_ACTIVE + " INTEGER DEFAULT 0, "
            + COLUMN_IS_BLOCKED + " INTEGER DEFAULT 0, "
            + COLUMN_IS_ADMIN + " INTEGER DEFAULT 0, "
            + COLUMN_POPUP_NOTIF + " TEXT DEFAULT 'No Popup', "
            + COLUMN_IS_DELETED + " INTEGER DEFAULT 0, "
            + COLUMN_RINGTONE + " TEXT DEFAULT '', "
            + COLUMN_TONE_NAME + " TEXT DEFAULT 'Default')";


    /**
     * IF EXISTS lets this run even when the table was never created.
     */
    public static final String SQL_DROP_CHANNELINFO = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
