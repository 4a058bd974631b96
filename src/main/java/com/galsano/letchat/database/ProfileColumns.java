package com.galsano.letchat.database;

import android.provider.BaseColumns;

/**
 * Class for Profile table.
 */
public class ProfileColumns implements BaseColumns {

    /**
     * The Constant TABLE_NAME of Profile table.
     */
    public static final String TABLE_NAME = "Profile";

    /**
     * The Constant COLUMN_ID of Profile table.
     */
    public static final String COLUMN_ID = "_id";

    /**
     * The Constant COLUMN_NUMBER of Profile table.
     */
    public static final String COLUMN_NUMBER = "number";

    /**
     * The Constant COLUMN_NAME of Profile table.
     */
    public static final String COLUMN_NAME = "name";

    /**
     * The Constant COLUMN_IMEI of Profile table.
     */
    public static final String COLUMN_IMEI = "imei";

    /**
     * The Constant COLUMN_COUNTRYCODE of Profile table.
     */
    public static final String COLUMN_COUNTRYCODE = "countrycode";

    /**
     * The Constant COLUMN_CLIENTID of Profile table.
     */
    public static final String COLUMN_CLIENTID = "clientId";

    /**
     * The Constant COLUMN_ISREGISTER of Profile table.
     */
    public static final String COLUMN_ISREGISTER = "isRegistered";

    /**
     * The Constant COLUMN_GCMID of Profile table.
     */
    public static final String COLUMN_GCMID = "gcmId";

    /**
     * The Constant COLUMN_IS_COWORKER of Profile table.
     */
    public static final String COLUMN_IS_COWORKER = "isCoworker";

    /**
     * The Constant COLUMN_JOB_TITLE of Profile table.
     */
    public static final String COLUMN_JOB_TITLE = "jobTitle";

    /**
     * The Constant COLUMN_DEPARTMENT of Profile table.
     */
    public static final String COLUMN_DEPARTMENT = "department";

    /**
     * The Constant COLUMN_CMPY_NAME of Profile table.
     */
    public static final String COLUMN_CMPY_NAME = "companyName";

    /**
     * The Constant COLUMN_CMPY_ADDRESS of Profile table.
     */
    public static final String COLUMN_CMPY_ADDRESS = "companyAddress";

    /**
     * The Constant COLUMN_CMPY_WEBSITE of Profile table.
     */
    public static final String COLUMN_CMPY_WEBSITE = "companyWebsite";

    /**
     * The Constant COLUMN_WORK_PHONE_NO of Profile table.
     */
    public static final String COLUMN_WORK_PHONE_NO = "workPhoneNo";

    /**
     * The Constant COLUMN_WORK_EXT_NO of Profile table.
     */
    public static final String COLUMN_WORK_EXT_NO = "workExtNo";

    /**
     * The Constant COLUMN_WORK_FAX_NO of Profile table.
     */
    public static final String COLUMN_WORK_FAX_NO = "workFaxNo";

    /**
     * The Constant COLUMN_FACEBOOK_ID of Profile table.
     */
    public static final String COLUMN_FACEBOOK_ID = "facebookId";

    /**
     * The Constant COLUMN_TWITTER_ID of Profile table.
     */
    public static final String COLUMN_TWITTER_ID = "twitterId";

    /**
     * The Constant COLUMN_LINKEDIN_ID of Profile table.
     */
    public static final String COLUMN_LINKEDIN_ID = "linkedinId";

    /**
     * The Constant COLUMN_GPLUS_ID of Profile table.
     */
    public static final String COLUMN_GPLUS_ID = "googlePlusId";

    /**
     * The Constant COLUMN_ACCESS_TOKEN of Profile table.
     */
    public static final String COLUMN_ACCESS_TOKEN = "accesstoken";

    /**
     * The Constant COLUMN_SKYPE_ID of Profile table.
     */
    public static final String COLUMN_SKYPE_ID = "skypeId";

    /**
     * The Constant COLUMN_SEC_EMAIL of Profile table.
     */
    public static final String COLUMN_SEC_EMAIL = "secEmail";

    /**
     * The Constant COLUMN_EMAIL_ID of Profile table.
     */
    public static final String COLUMN_EMAIL_ID = "emailId";


    /**
     * The Constant COLUMN_MEDIA_SIZE of Profile table.
     */
    public static final String COLUMN_MEDIA_SIZE = "totalmediasize";

    /**
     * The Constant COLUMN_VIDEO_SIZE of Profile table.
     */
    public static final String COLUMN_VIDEO_SIZE = "videosize";

    /**
     * The Constant COLUMN_TEXT_SIZE of Profile table.
     */
    public static final String COLUMN_TEXT_SIZE = "textsize";

    /**
     * The Constant COLUMN_UPDATE_VER of Profile table.
     */
    public static final String COLUMN_UPDATE_VER = "updateVersion";

    /**
     * The Constant COLUMN_INSTALL_COUNT of Profile table.
     */
    public static final String COLUMN_INSTALL_COUNT = "installCount";

    /**
     * The Constant COLUMN_TOF_NAME of Profile table.
     */
    public static final String COLUMN_TOF_NAME = "tofName";

    /**
     * The Constant COLUMN_TOF_CODE of Profile table.
     */
    public static final String COLUMN_TOF_CODE = "tofCode";

    /**
     * The Constant COLUMN_BACKUP_TIME of Profile table.
     */
    public static final String COLUMN_BACKUP_TIME = "backuptime";

    /**
     * The Constant COLUMN_DRIVE_BACKUP_TIME of Profile table.
     */
    public static final String COLUMN_DRIVE_BACKUP_TIME = "drivebackuptime";

    /**
     * The Constant COLUMN_BACKUP_VIDEOS of Profile table.
     */
    public static final String COLUMN_BACKUP_VIDEOS = "backupvideos";

    /**
     * The Constant COLUMN_ACHIVED_COUNT of Profile table.
     */
    public static final String COLUMN_ACHIVED_COUNT = "achivedCount";

    /**
     * The Constant COLUMN_ADMIN_STATUS_TOKEN of Profile table.
     */
    public static final String COLUMN_ADMIN_STATUS_TOKEN = "statusToken";

    /**
     * The Constant COLUMN_SERVER_URL of Profile table.
     */
    public static final String COLUMN_SERVER_URL = "serverUrl";

    /**
     * The Constant COLUMN_URL of Profile table.
     */
    public static final String COLUMN_URL = "url";


    /**
     * The Constant COLUMN_PORT of Profile table.
     */
    public static final String COLUMN_PORT = "port";

    /**
     * The Constant COLUMN_BROKER of Profile table.
     */
    public static final String COLUMN_BROKER = "broker";

    /**
     * The Constant COLUMN_EN_KEY of Profile table.
     */
    public static final String COLUMN_EN_KEY = "enKey";

    /**
     * The Constant COLUMN_WEBSITE of Profile table.
     */
    public static final String COLUMN_WEBSITE = "websiteUrl";

    /**
     * The Constant COLUMN_PIC_PATH of Profile table.
     */
    public static final String COLUMN_PIC_PATH = "picpath";

    /**
     * The Constant COLUMN_MQTT_ID of Profile table.
     */
    public static final String COLUMN_MQTT_ID = "mqttId";

    /**
     * The Constant COLUMN_IS_ENCRYPT of Profile table.
     */
    public static final String COLUMN_IS_ENCRYPT = "isEncrypted";

    /**
     * The Constant COLUMN_DOB of Profile table.
     */
    public static final String COLUMN_DOB = "dob";

    /**
     * The Constant COLUMN_GENDER of Profile table.
     */
    public static final String COLUMN_GENDER = "gender";

    /**
     * The Constant COLUMN_PROFILEPIC of Profile table.
     */
    public static final String COLUMN_PROFILEPIC = "profilepic";

    /**
     * SQL query for Profile table.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + _ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_NUMBER + " TEXT, " + COLUMN_NAME
            + " TEXT, " + COLUMN_IMEI + " TEXT, " + COLUMN_COUNTRYCODE + " INTEGER, "
            + COLUMN_CLIENTID + " TEXT, " + COLUMN_ISREGISTER + " INTEGER  DEFAULT 0, "
            + COLUMN_GCMID + " TEXT DEFAULT '', " + COLUMN_IS_COWORKER + " INTEGER DEFAULT 0, "
            + COLUMN_JOB_TITLE + " TEXT, " + COLUMN_DEPARTMENT + " TEXT, "
            + COLUMN_CMPY_NAME + " TEXT, " + COLUMN_CMPY_ADDRESS + " TEXT, "
            + COLUMN_CMPY_WEBSITE + " TEXT, " + COLUMN_WORK_PHONE_NO + " TEXT, "
            + COLUMN_WORK_EXT_NO + " TEXT, " + COLUMN_WORK_FAX_NO + " TEXT, "
            + COLUMN_FACEBOOK_ID + " TEXT, " + COLUMN_TWITTER_ID + " TEXT, "
            + COLUMN_LINKEDIN_ID + " TEXT, " + COLUMN_GPLUS_ID + " TEXT, "
            + COLUMN_ACCESS_TOKEN + " TEXT, " + COLUMN_SKYPE_ID + " TEXT, "
            + COLUMN_SEC_EMAIL + " TEXT, " + COLUMN_EMAIL_ID + " TEXT, "
            + COLUMN_MEDIA_SIZE + " TEXT, " + COLUMN_VIDEO_SIZE + " TEXT, "
            + COLUMN_TEXT_SIZE + " TEXT, " + COLUMN_UPDATE_VER + " TEXT, "
            + COLUMN_INSTALL_COUNT + " TEXT, " + COLUMN_TOF_NAME  + " TEXT, "
            + COLUMN_TOF_CODE + " TEXT, " + COLUMN_BACKUP_TIME + " TEXT, "
            + COLUMN_DRIVE_BACKUP_TIME + " TEXT, " + COLUMN_BACKUP_VIDEOS + " INTEGER, "
            + COLUMN_ACHIVED_COUNT + " TEXT, "
            + COLUMN_BROKER + " TEXT, "
            + COLUMN_PORT + " INTEGER, "
            + COLUMN_URL + " TEXT, "
            + COLUMN_SERVER_URL + " TEXT, "
            + COLUMN_ADMIN_STATUS_TOKEN + " TEXT, "
            + COLUMN_EN_KEY + " TEXT, "
            + COLUMN_WEBSITE + " TEXT, "
            + COLUMN_PIC_PATH + " TEXT, "
            + COLUMN_MQTT_ID + " TEXT, "
            + COLUMN_IS_ENCRYPT + " INTEGER DEFAULT 0, "
            + COLUMN_DOB + " TEXT, "
            + COLUMN_GENDER + " INTEGER DEFAULT -1, "
            + COLUMN_PROFILEPIC + " TEXT DEFAULT ''"
            +")";


    /**
     * SQL query for drop Profile table.
     */
    public static final String SQL_DROP_PROFILE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
