/*
 * Describes the SQLite groupdetails table as constants: one column-name constant per field, plus
 * the CREATE and DROP statements built from them. Rows hold a group's identity, member lists,
 * per-group notification settings and status flags. GroupId carries no UNIQUE constraint, so
 * nothing in the schema stops two rows for the same group.
 */
package com.galsano.letchat.database;

import android.provider.BaseColumns;

public class GroupTable implements BaseColumns
{
	public static final String TABLE_NAME = "groupdetails";

	public static final String COLUMN_ID = "_id"; 

	public static final String COLUMN_GROUP_ID = "GroupId"; 
	public static final String COLUMN_GROUP_NAME = "GroupName"; 
	public static final String COLUMN_GROUP_ICON = "GroupIcon"; 
	/**
	 * Several constants here map to a stored column with a different name, such as this one for
	 * GroupImeiNos, so raw SQL must use the stored string.
	 */
	public static final String COLUMN_GROUP_UANDME_IDS = "GroupImeiNos"; 
	public static final String COLUMN_GROUP_CONTACT_NAMES = "GroupContactNames"; 
	public static final String COLUMN_GROUP_CONTACT_NOS = "GroupContactNos"; 
	public static final String COLUMN_GROUP_CREATED_BY = "GroupCreatedBy"; 
	/**
	 * Stored as IsMuted, with TEXT type and no default, so it is NULL until written.
	 */
	public static final String COLUMN_GROUP_ISBLOCKED = "IsMuted"; 
	/**
	 * IsCreate and IsJoined are BOOLEAN with no default, so unlike the other flags they read as
	 * NULL in rows that never set them.
	 */
	public static final String COLUMN_GROUP_IS_CREATED = "IsCreate"; 
	public static final String COLUMN_GROUP_IS_JOINED = "IsJoined"; 
	public static final String COLUMN_GROUP_WALLPAPER = "Wallpaper"; 
	public static final String COLUMN_GROUP_CREATED_DATE= "GroupCreationDate"; 
	/**
	 * Stored as IsPlaySound, an INTEGER that starts at 0.
	 */
	public static final String COLUMN_GROUP_ISMUTE = "IsPlaySound"; 
	public static final String COLUMN_IS_NOTIF = "IsNotif"; 
	public static final String COLUMN_IS_OFFLINE_ALERT = "IsOfflineAlert"; 
	public static final String COLUMN_MESG_PREVIEW = "IsMesgPreview"; 
	public static final String COLUMN_VIBRATE = "vibrate"; 
	public static final String COLUMN_LIGHT = "light"; 
	public static final String COLUMN_POPUP_NOTIF = "PopupNotif"; 
	public static final String COLUMN_RINGTONE = "Ringtone"; 
	public static final String COLUMN_TONE_NAME = "ToneName"; 
	/**
	 * By default, iscoworker and iscrm hold the text 'No' rather than a numeric flag.
	 */
	public static final String COLUMN_ISCOWORKER = "iscoworker"; 
	public static final String COLUMN_ISCRM = "iscrm"; 
	public static final String COLUMN_IS_SHOWNOTIF = "isShowNotif"; 
	public static final String COLUMN_IS_MUTE = "isMute"; 
	public static final String COLUMN_MUTE_TIME = "muteTime"; 
	public static final String COLUMN_MUTE_SELECTED = "muteSelected"; 
	/**
	 * The isArchive, isLeave, isLeft and isDeleted columns are INTEGER flags starting at 0, and
	 * COLUMN_IS_ACTIVE maps to the stored name isLeave.
	 */
	public static final String COLUMN_IS_ARCHIVE = "isArchive"; 
	public static final String COLUMN_IS_ACTIVE = "isLeave"; 
	/**
	 * Has no default, so a group with no stored admin list reads NULL here.
	 */
	public static final String COLUMN_MULTIADMIN_NOS = "multiAdminNos"; 
	public static final String COLUMN_IS_LEFT = "isLeft"; 
	public static final String COLUMN_IS_DELETED = "isDeleted"; 

	public static final String SQL_CREATE_GROUP = "CREATE TABLE " + TABLE_NAME + " ("
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_GROUP_ID + " TEXT, "
			+ COLUMN_GROUP_NAME + " TEXT, "
			+ COLUMN_GROUP_ICON + " TEXT, " 
			+ COLUMN_GROUP_UANDME_IDS + " TEXT, "
			+ COLUMN_GROUP_CONTACT_NAMES + " TEXT, " 
			+ COLUMN_GROUP_CONTACT_NOS + " TEXT, " 
			+ COLUMN_GROUP_CREATED_BY + " TEXT, " 
			+ COLUMN_GROUP_ISBLOCKED + " TEXT, " 
			+ COLUMN_GROUP_IS_CREATED + " BOOLEAN, " 
			+ COLUMN_GROUP_IS_JOINED + " BOOLEAN, " 
			+ COLUMN_GROUP_WALLPAPER + " TEXT DEFAULT '', " 
			+ COLUMN_GROUP_CREATED_DATE + " TEXT, " 
			+ COLUMN_GROUP_ISMUTE + " INTEGER DEFAULT 0, " 
			+ COLUMN_IS_NOTIF + " TEXT DEFAULT 'Default', " 
			+ COLUMN_IS_OFFLINE_ALERT + " BOOLEAN DEFAULT 1, " 
			+ COLUMN_MESG_PREVIEW + " BOOLEAN DEFAULT 1, " 
			+ COLUMN_VIBRATE + " TEXT DEFAULT 'Default', " 
			+ COLUMN_LIGHT + " TEXT DEFAULT 'None', "
			+ COLUMN_POPUP_NOTIF + " TEXT DEFAULT 'No Popup', "
			+ COLUMN_RINGTONE + " TEXT DEFAULT '', " 
			+ COLUMN_TONE_NAME + " TEXT DEFAULT 'Default', " 
			+ COLUMN_ISCOWORKER + " TEXT DEFAULT 'No', " 
			+ COLUMN_ISCRM + "  TEXT DEFAULT 'No', " 
			+ COLUMN_IS_SHOWNOTIF + " BOOLEAN DEFAULT 1, "
			+ COLUMN_IS_MUTE + " BOOLEAN DEFAULT 0, " 
			+ COLUMN_MUTE_TIME + " TEXT DEFAULT '', " 
			+ COLUMN_MUTE_SELECTED + " TEXT DEFAULT '', "
			+ COLUMN_IS_ARCHIVE + " INTEGER DEFAULT 0, "
			+ COLUMN_IS_ACTIVE + " INTEGER DEFAULT 0, "
			+ COLUMN_MULTIADMIN_NOS + " TEXT, "
			+ COLUMN_IS_LEFT + " INTEGER DEFAULT 0, "
			+ COLUMN_IS_DELETED + " INTEGER DEFAULT 0" 
			+")";

	/**
	 * IF EXISTS lets this run when the table is absent, and it discards every stored group row.
	 */
	public static final String SQL_DROP_GROUP = "DROP TABLE IF EXISTS "+TABLE_NAME;
}
