/*
 * Describes the SQLite contact table as constants: one column-name constant per field, and the
 * CREATE and DROP statements built from them. Callers pass these constants to queries, inserts and
 * cursor lookups, so changing a column string changes the stored schema for every caller at once.
 * Each row holds one contact's phone link, identity, privacy switches, presence, per-contact
 * notification settings, and profile and work details. Apart from the primary key, the only rules
 * the database itself enforces are the UNIQUE constraints on UandMeId and Number and the column
 * defaults.
 */
package com.galsano.letchat.database;

import android.provider.BaseColumns;

/**
 * Implementing BaseColumns supplies _ID, whose value is the same string as COLUMN_ID, so both
 * names refer to one key column.
 */
public class ContactTable implements BaseColumns {
    public static final String TABLE_NAME = "contact";

    public static final String COLUMN_ID = "_id";
    /**
     * Stored as INTEGER, unlike the other identifiers, which are TEXT.
     */
    public static final String COLUMN_PHONE_CONTACT_ID = "PhoneContactId";
    /**
     * Declared TEXT UNIQUE, so the constraint rejects a second row with the same value, though
     * SQLite lets several rows hold NULL here.
     */
    public static final String COLUMN_UANDME_ID = "UandMeId";
    public static final String COLUMN_NAME = "Name";
    public static final String COLUMN_GENDER = "Gender";
    public static final String COLUMN_COUNTRY_CODE = "CountryCode";
    /**
     * Also UNIQUE, so two contacts can't share a Number, and an insert that repeats one fails
     * unless a conflict rule such as replace is requested.
     */
    public static final String COLUMN_NUMBER = "Number";
    public static final String COLUMN_GLOBAL_NUMBER = "GlobalNumber";
    public static final String COLUMN_DATE_OF_BIRTH = "DateOfBirth";
    public static final String COLUMN_PROFILE_PIC = "ProfilePic";
    /**
     * Starts as 'on' in new rows, like the other show-my switches and StatusMessage, and these
     * flags are text, not booleans.
     */
    public static final String COLUMN_SHOW_MY_LOCATION = "ShowMyLoctaion";
    public static final String COLUMN_SHOW_MY_BIRTHDAY = "ShowMyBirthday";
    public static final String COLUMN_SHOW_MY_LASTSEEN = "ShowLastSeen";
    public static final String COLUMN_STATUS_MESSAGE = "StatusMessage";
    public static final String COLUMN_SHOW_PROFILE_PIC = "ShowProfilePic";
    /**
     * ContactStatus has no default and stays NULL until set, while ContactStatusNotify starts as
     * 'PENDING'.
     */
    public static final String COLUMN_CONTACT_STATUS = "ContactStatus";
    public static final String COLUMN_CONTACT_STATUS_NOTIFY = "ContactStatusNotify";
    public static final String COLUMN_LAST_SEEN = "LastSeen";
    public static final String COLUMN_LAT_LNG = "LatLng";
    public static final String COLUMN_LOCATION_NAME = "LocationName";
    public static final String COLUMN_WALLPAPER = "Wallpaper";
    public static final String COLUMN_RINGTONE = "Ringtone";
    /**
     * Declared BOOLEAN, which SQLite stores with numeric affinity, so the flag reads back as 0 or
     * 1, and new rows start at 0.
     */
    public static final String COLUMN_IS_BLOCKED = "IsBlocked";
    public static final String COLUMN_IS_ONLINE = "IsOnline";
    public static final String COLUMN_DEVICE_PLATFORM = "DevicePlatform";
    /**
     * Typed INTEGER rather than BOOLEAN, but it also defaults to 0, so it reads the same way.
     */
    public static final String COLUMN_IS_WALL_BLOCKED = "IsWallBlocked";
    /**
     * This column and the vibrate, light, popup and tone columns default to text labels such as
     * 'Default', 'None' and 'No Popup', not to numbers.
     */
    public static final String COLUMN_IS_NOTIF = "IsNotif";
    /**
     * Defaults to 1, as do IsMesgPreview, isPopup and isShowNotif, so these flags start at 1 while
     * the other BOOLEAN columns start at 0.
     */
    public static final String COLUMN_IS_OFFLINE_ALERT = "IsOfflineAlert";
    public static final String COLUMN_MESG_PREVIEW = "IsMesgPreview";
    public static final String COLUMN_VIBRATE = "vibrate";
    public static final String COLUMN_LIGHT = "light";
    public static final String COLUMN_POPUP_NOTIF = "PopupNotif";
    public static final String COLUMN_TONE_NAME = "ToneName";
    public static final String COLUMN_SCHOOL = "School";
    public static final String COLUMN_CMPY = "Cmpy";
    public static final String COLUMN_HOBBIES = "Hobbies";
    public static final String COLUMN_RELATIONSHIP = "Relationship";
    public static final String COLUMN_PLACES = "Places";
    public static final String COLUMN_IS_FAV = "isFav";
    public static final String COLUMN_JOINED_DATE = "joined_date";
    public static final String COLUMN_SHOW_USER_STATUS = "showuserstatus";
    public static final String COLUMN_IS_POPUP = "isPopup";
    /**
     * Defaults to the text 'No' rather than a boolean 0.
     */
    public static final String COLUMN_CONTACT_TYPE = "contactType";
    /**
     * This column, along with officeNo, houseNo, statuspic and channelId, defaults to an empty
     * string, so unset values read back as '' instead of NULL.
     */
    public static final String COLUMN_CMPY_EMAIL = "cmpyEmail";
    public static final String COLUMN_IS_COWORKER = "isCoworker";
    public static final String COLUMN_IS_COWORKER_INVITE = "isCoworkerInvite";
    public static final String COLUMN_IS_PROFILE_VIEWED = "isProfileViewed";
    public static final String COLUMN_OFFICE_NO = "officeNo";
    public static final String COLUMN_HOUSE_NO = "houseNo";
    public static final String COLUMN_STATUS_PIC = "statuspic";
    public static final String COLUMN_CHANNEL_ID = "channelId";
    public static final String COLUMN_IS_SHOWNOTIF = "isShowNotif";

    /**
     * In a new row, isMute starts at 0, and muteTime and muteSelected start as empty strings.
     */
    public static final String COLUMN_IS_MUTE = "isMute";
    public static final String COLUMN_MUTE_TIME = "muteTime";
    public static final String COLUMN_MUTE_SELECTED = "muteSelected";

    /**
     * The work and social columns from here on have no default, so they stay NULL until written.
     */
    public static final String COLUMN_JOB_TITLE = "jobTitle";
    public static final String COLUMN_DEPARTMENT = "department";
    public static final String COLUMN_CMPY_NAME = "companyName";
    public static final String COLUMN_CMPY_ADDRESS = "companyAddress";
    public static final String COLUMN_CMPY_WEBSITE = "companyWebsite";
    public static final String COLUMN_WORK_PHONE_NO = "workPhoneNo";
    public static final String COLUMN_WORK_EXT_NO = "workExtNo";
    public static final String COLUMN_WORK_FAX_NO = "workFaxNo";
    public static final String COLUMN_FACEBOOK_ID = "facebookId";
    public static final String COLUMN_TWITTER_ID = "twitterId";
    public static final String COLUMN_LINKEDIN_ID = "linkedinId";
    public static final String COLUMN_GPLUS_ID = "googlePlusId";
    public static final String COLUMN_SKYPE_ID = "skypeId";
    public static final String COLUMN_APP_VERSION = "appVersion";
    public static final String COLUMN_SEC_EMAIL = "secEmail";

    /**
     * Column order in a result such as SELECT * follows this statement, not the constants above.
     * LatLng, LocationName, Ringtone and Wallpaper come before LastSeen, so code that reads by
     * position rather than through getColumnIndex would pick the wrong value.
     */
    public static final String SQL_CREATE_CONTACT = "CREATE TABLE " + TABLE_NAME + " ("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_PHONE_CONTACT_ID + " INTEGER, "
            + COLUMN_UANDME_ID + " TEXT UNIQUE, "
            + COLUMN_NAME + " TEXT, "
            + COLUMN_GENDER + " TEXT, "
            + COLUMN_COUNTRY_CODE + " TEXT, "
            + COLUMN_NUMBER + " TEXT UNIQUE, "
            + COLUMN_GLOBAL_NUMBER + " TEXT, "
            + COLUMN_DATE_OF_BIRTH + " TEXT, "
            + COLUMN_PROFILE_PIC + " TEXT, "
            + COLUMN_SHOW_MY_LOCATION + " TEXT DEFAULT 'on', "
            + COLUMN_SHOW_MY_BIRTHDAY + " TEXT DEFAULT 'on', "
            + COLUMN_SHOW_MY_LASTSEEN + " TEXT DEFAULT 'on', "
            + COLUMN_STATUS_MESSAGE + " TEXT DEFAULT 'on', "
            + COLUMN_SHOW_PROFILE_PIC + " TEXT DEFAULT 'on', "
            + COLUMN_CONTACT_STATUS + " TEXT, "
            + COLUMN_CONTACT_STATUS_NOTIFY + " TEXT DEFAULT 'PENDING', "
            + COLUMN_LAT_LNG + " TEXT, "
            + COLUMN_LOCATION_NAME + " TEXT, "
            + COLUMN_RINGTONE + " TEXT, "
            + COLUMN_WALLPAPER + " TEXT, "
            + COLUMN_LAST_SEEN + " TEXT, "
            + COLUMN_IS_BLOCKED + " BOOLEAN DEFAULT 0, "
            + COLUMN_IS_ONLINE + " BOOLEAN DEFAULT 0, "
            + COLUMN_DEVICE_PLATFORM + " TEXT, "
            + COLUMN_IS_WALL_BLOCKED + " INTEGER DEFAULT 0, "
            + COLUMN_IS_NOTIF + " TEXT DEFAULT 'Default', "
            + COLUMN_IS_OFFLINE_ALERT + " BOOLEAN DEFAULT 1, "
            + COLUMN_MESG_PREVIEW + " BOOLEAN DEFAULT 1, "
            + COLUMN_VIBRATE + " TEXT DEFAULT 'Default', "
            + COLUMN_LIGHT + " TEXT DEFAULT 'None', "
            + COLUMN_POPUP_NOTIF + " TEXT DEFAULT 'No Popup', "
            + COLUMN_TONE_NAME + " TEXT DEFAULT 'Default', "
            + COLUMN_SCHOOL + " TEXT, "
            + COLUMN_CMPY + " TEXT, "
            + COLUMN_HOBBIES + " TEXT, "
            + COLUMN_RELATIONSHIP + " TEXT, "
            + COLUMN_PLACES + " TEXT, "
            + COLUMN_IS_FAV + " BOOLEAN DEFAULT 0, "
            + COLUMN_JOINED_DATE + " TEXT, "
            + COLUMN_SHOW_USER_STATUS + " TEXT, "
            + COLUMN_IS_POPUP + " BOOLEAN DEFAULT 1,"
            + COLUMN_CONTACT_TYPE + " TEXT DEFAULT 'No', "
            + COLUMN_CMPY_EMAIL + " TEXT DEFAULT '', "
            + COLUMN_IS_COWORKER + " BOOLEAN DEFAULT 0, "
            + COLUMN_IS_COWORKER_INVITE + " BOOLEAN DEFAULT 0, "
            + COLUMN_IS_PROFILE_VIEWED + " BOOLEAN DEFAULT 0, "
            + COLUMN_OFFICE_NO + " TEXT DEFAULT '', "
            + COLUMN_HOUSE_NO + " TEXT DEFAULT '', "
            + COLUMN_STATUS_PIC + " TEXT DEFAULT '', "
            + COLUMN_CHANNEL_ID + " TEXT DEFAULT '', "
            + COLUMN_IS_SHOWNOTIF + " BOOLEAN DEFAULT 1, "
            + COLUMN_IS_MUTE + " BOOLEAN DEFAULT 0, "
            + COLUMN_MUTE_TIME + " TEXT DEFAULT '', "
            + COLUMN_MUTE_SELECTED + " TEXT DEFAULT '', "
            + COLUMN_JOB_TITLE + " TEXT, "
            + COLUMN_DEPARTMENT + " TEXT, "
            + COLUMN_CMPY_NAME + " TEXT, "
            + COLUMN_CMPY_ADDRESS + " TEXT, "
            + COLUMN_CMPY_WEBSITE + " TEXT, "
            + COLUMN_WORK_PHONE_NO + " TEXT, "
            + COLUMN_WORK_EXT_NO + " TEXT, "
            + COLUMN_WORK_FAX_NO + " TEXT, "
            + COLUMN_FACEBOOK_ID + " TEXT, "
            + COLUMN_TWITTER_ID + " TEXT, "
            + COLUMN_LINKEDIN_ID + " TEXT, "
            + COLUMN_GPLUS_ID + " TEXT, "
            + COLUMN_SKYPE_ID + " TEXT, "
            + COLUMN_APP_VERSION + " TEXT, "
            + COLUMN_SEC_EMAIL + " TEXT)";

    /**
     * IF EXISTS keeps the statement from failing when the table is absent, and running it removes
     * every stored contact row.
     */
    public static final String SQL_DROP_CONTACT = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
