package com.galsano.letchat.database;

/**
 * Class for my wall table.
 */
public class MyWallTable
{
    /**
     * The Constant TABLE_NAME of mywall table.
     */
    public static final String TABLE_NAME = "mywall";

    /**
     * The Constant COLUMN_ID of mywall table.
     */
    public static final String COLUMN_ID = "_id";

    /**
     * The Constant COLUMN_MYWALL_ID of mywall table.
     */
    public static final String COLUMN_MYWALL_ID = "mywallid";

    /**
     * The Constant COLUMN_ISVIEWED of mywall table.
     */
    public static final String COLUMN_ISVIEWED = "isViewed";

    /**
     * The Constant COLUMN_DESCRIPTION of mywall table.
     */
    public static final String COLUMN_DESCRIPTION = "description";

    /**
     * The Constant COLUMN_CREATEDDATE of mywall table.
     */
    public static final String COLUMN_CREATEDDATE = "createddate";

    /**
     * The Constant COLUMN_IMAGE_URL of mywall table.
     */
    public static final String COLUMN_IMAGE_URL = "imageurl";

    /**
     * The Constant COLUMN_STATUS_URL of mywall table.
     */
    public static final String COLUMN_STATUS_URL = "statusurl";

    /**
     * The Constant COLUMN_FILE_TYPE of mywall table.
     */
    public static final String COLUMN_FILE_TYPE = "filetype";

    /**
     * The Constant COLUMN_THUMBNAIL_URL of mywall table.
     */
    public static final String COLUMN_THUMBNAIL_URL = "thumbnail";

    /**
     * The Constant COLUMN_USERID of mywall table.
     */
    public static final String COLUMN_USERID = "userid";

    /**
     * The Constant COLUMN_PROFILEPIC of mywall table.
     */
    public static final String COLUMN_PROFILEPIC = "profilepic";

    /**
     * The Constant COLUMN_IMEI_NO of mywall table.
     */
    public static final String COLUMN_IMEI_NO = "imeino";

    /**
     * The Constant COLUMN_MOBILENO of mywall table.
     */
    public static final String COLUMN_MOBILENO = "mobileno";

    /**
     * The Constant COLUMN_USERNAME of mywall table.
     */
    public static final String COLUMN_USERNAME = "username";

    /**
     * The Constant COLUMN_LATITUDE of mywall table.
     */
    public static final String COLUMN_LATITUDE = "latitude";

    /**
     * The Constant COLUMN_LOCNAME of mywall table.
     */
    public static final String COLUMN_LOCNAME = "locName";

    /**
     * The Constant COLUMN_LONGITUDE of mywall table.
     */
    public static final String COLUMN_LONGITUDE = "longitude";

    /**
     * The Constant COLUMN_ACTION_TYPE of mywall table.
     */
    public static final String COLUMN_ACTION_TYPE = "actionType";

    /**
     * The Constant COLUMN_ACTION_URL of mywall table.
     */
    public static final String COLUMN_ACTION_URL = "actionUrl";

    /**
     * The Constant COLUMN_UNFURL_CONTENT of mywall table.
     */
    public static final String COLUMN_UNFURL_CONTENT = "unfurlContent";

    /**
     * The Constant COLUMN_IS_ENCRYPT of mywall table.
     */
    public static final String COLUMN_IS_ENCRYPT = "isEncrypted";

    /**
     * The Constant COLUMN_IS_NEW_ENCRYPT of mywall table.
     */
    public static final String COLUMN_IS_NEW_ENCRYPT = "isNewEncrypted";

    /**
     * The Constant COLUMN_IS_UNFURL of mywall table.
     */
    public static final String COLUMN_IS_UNFURL = "isUnfurl";

    /**
     * The Constant COLUMN_LIKES_COUNT of mywall table.
     */
    public static final String COLUMN_LIKES_COUNT = "likescount";

    /**
     * The Constant COLUMN_COMMENTS_COUNT of mywall table.
     */
    public static final String COLUMN_COMMENTS_COUNT = "commentscount";

    /**
     * The Constant COLUMN_DISLIKE_COUNT of mywall table.
     */
    public static final String COLUMN_DISLIKE_COUNT = "dislikecount";

    /**
     * The Constant COLUMN_CLICK_COUNT of mywall table.
     */
    public static final String COLUMN_CLICK_COUNT = "clickCount";

    /**
     * The Constant COLUMN_VIEW_COUNT of mywall table.
     */
    public static final String COLUMN_VIEW_COUNT = "viewCount";

    /**
     * The Constant COLUMN_IS_LIKED of mywall table.
     */
    public static final String COLUMN_IS_LIKED = "isliked";

    /**
     * The Constant COLUMN_IS_MYPOST of mywall table.
     */
    public static final String COLUMN_IS_MYPOST = "ismypost";

    /**
     * The Constant COLUMN_IS_MYCOMMENT of mywall table.
     */
    public static final String COLUMN_IS_MYCOMMENT = "ismycomment";

    /**
     * The Constant COLUMN_IS_NEWPOST of mywall table.
     */
    public static final String COLUMN_IS_NEWPOST = "isnewpost";

    /**
     * The Constant COLUMN_IS_FB of mywall table.
     */
    public static final String COLUMN_IS_FB = "isFb";

    /**
     * The Constant COLUMN_IS_TWITTER of mywall table.
     */
    public static final String COLUMN_IS_TWITTER = "isTwitter";

    /**
     * The Constant COLUMN_IS_GOOGLE of mywall table.
     */
    public static final String COLUMN_IS_GOOGLE = "isGoogle";

    /**
     * The Constant COLUMN_IS_TUMBLR of mywall table.
     */
    public static final String COLUMN_IS_TUMBLR = "isTublr";

    /**
     * The Constant COLUMN_IS_LINKEDIN of mywall table.
     */
    public static final String COLUMN_IS_LINKEDIN = "isLinkedIn";

    /**
     * The Constant COLUMN_IS_HIDE of mywall table.
     */
    public static final String COLUMN_IS_HIDE = "isHide";

    /**
     * The Constant COLUMN_IS_BLOCK of mywall table.
     */
    public static final String COLUMN_IS_BLOCK = "isBlock";

    /**
     * The Constant COLUMN_IS_FromWall of mywall table.
     */
    public static final String COLUMN_IS_FromWall = "isFromWall";

    /**
     * The Constant COLUMN_IS_FromMYDEAL of mywall table.
     */
    public static final String COLUMN_IS_FromMYDEAL = "isFromMyDeal";

    /**
     * The Constant COLUMN_IS_NEWSTATUS of mywall table.
     */
    public static final String COLUMN_IS_NEWSTATUS = "isnewstatus";

    /**
     * The Constant COLUMN_STATUS_USERNO of mywall table.
     */
    public static final String COLUMN_STATUS_USERNO = "statususerno";

    /**
     * The Constant COLUMN_PROFILEPIC_USERNO of mywall table.
     */
    public static final String COLUMN_PROFILEPIC_USERNO = "picuserno";

    /**
     * The Constant COLUMN_IS_NEWPROFILEPIC of mywall table.
     */
    public static final String COLUMN_IS_NEWPROFILEPIC = "isnewnewpic";

    /**
     * The Constant COLUMN_IS_NEWCOMMENT of mywall table.
     */
    public static final String COLUMN_IS_NEWCOMMENT = "isnewcomment";

    /**
     * The Constant COLUMN_IS_NEWLIKE of mywall table.
     */
    public static final String COLUMN_IS_NEWLIKE = "isnewlike";

    /**
     * The Constant COLUMN_COMMENT_USERNO of mywall table.
     */
    public static final String COLUMN_COMMENT_USERNO = "commentuserno";

    /**
     * The Constant COLUMN_LIKE_USERNO of mywall table.
     */
    public static final String COLUMN_LIKE_USERNO = "likeuserno";

    /**
     * The Constant COLUMN_ACTYPE of mywall table.
     */
    public static final String COLUMN_ACTYPE = "actype";

    /**
     * The Constant COLUMN_IMG_WIDTH of mywall table.
     */
    public static final String COLUMN_IMG_WIDTH = "imageWidth";

    /**
     * The Constant COLUMN_IMG_HEIGTH of mywall table.
     */
    public static final String COLUMN_IMG_HEIGTH = "imageHeight";

    /**
     * SQL query for my wall table.
     */
    public static final String SQL_CREATE_MYWALL = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY, "
            + COLUMN_MYWALL_ID + " INTEGER DEFAULT -1, "
            + COLUMN_CREATEDDATE + " TEXT DEFAULT '', "
            + COLUMN_DESCRIPTION + " TEXT DEFAULT '', "
            + COLUMN_IMAGE_URL + " TEXT DEFAULT '', "
            + COLUMN_STATUS_URL + " TEXT DEFAULT '', "
            + COLUMN_USERID + " TEXT DEFAULT '', "
            + COLUMN_USERNAME + " TEXT DEFAULT '', "
            + COLUMN_MOBILENO + " TEXT DEFAULT '', "
            + COLUMN_IMEI_NO + " TEXT DEFAULT '', "
            + COLUMN_PROFILEPIC + " TEXT DEFAULT '', "
            + COLUMN_LIKES_COUNT + " INTEGER DEFAULT 0, "
            + COLUMN_COMMENTS_COUNT + " INTEGER DEFAULT 0, "
            + COLUMN_IS_LIKED + " INTEGER DEFAULT -1, "
            + COLUMN_FILE_TYPE + " TEXT DEFAULT '', "
            + COLUMN_THUMBNAIL_URL + " TEXT DEFAULT '', "
            + COLUMN_LATITUDE + " TEXT DEFAULT '', "
            + COLUMN_LONGITUDE + " TEXT DEFAULT '', "
            + COLUMN_IS_MYPOST + " BOOLEAN DEFAULT 0, "
            + COLUMN_IS_MYCOMMENT + " BOOLEAN DEFAULT 0, "
            + COLUMN_IS_NEWPOST + " BOOLEAN DEFAULT 0, "
            + COLUMN_LOCNAME + " TEXT DEFAULT '' , "
            + COLUMN_IS_HIDE + " BOOLEAN DEFAULT 0, "
            + COLUMN_DISLIKE_COUNT + " INTEGER DEFAULT 0, "
            + COLUMN_IS_FB + " BOOLEAN DEFAULT 0, "
            + COLUMN_IS_TWITTER + " BOOLEAN DEFAULT 0,"
            + COLUMN_IS_LINKEDIN + " BOOLEAN DEFAULT 0,"
            + COLUMN_IS_TUMBLR + " BOOLEAN DEFAULT 0,"
            + COLUMN_IS_GOOGLE + " BOOLEAN DEFAULT 0, "
            + COLUMN_IS_BLOCK + " BOOLEAN DEFAULT 0, "
            + COLUMN_IS_NEWLIKE + " BOOLEAN DEFAULT 0, "
            + COLUMN_IS_NEWCOMMENT + " BOOLEAN DEFAULT 0, "
            + COLUMN_COMMENT_USERNO + " TEXT DEFAULT '', "
            + COLUMN_LIKE_USERNO + " TEXT DEFAULT '', "
            + COLUMN_IS_NEWSTATUS + " BOOLEAN DEFAULT 0, "
            + COLUMN_IS_NEWPROFILEPIC + " BOOLEAN DEFAULT 0, "
            + COLUMN_STATUS_USERNO + " TEXT DEFAULT '', "
            + COLUMN_ACTYPE + " TEXT DEFAULT '', "
            + COLUMN_VIEW_COUNT + " TEXT DEFAULT '', "
            + COLUMN_CLICK_COUNT + " TEXT DEFAULT '', "
            + COLUMN_ACTION_TYPE + " TEXT DEFAULT '', "
            + COLUMN_ACTION_URL + " TEXT DEFAULT '', "
            + COLUMN_IS_UNFURL + " TEXT DEFAULT '', "
            + COLUMN_UNFURL_CONTENT + " TEXT DEFAULT '', "
            + COLUMN_IS_ENCRYPT + " INTEGER DEFAULT 0, "
            + COLUMN_ISVIEWED + " INTEGER DEFAULT -1, "
            + COLUMN_IMG_WIDTH + " INTEGER DEFAULT 0, "
            + COLUMN_IMG_HEIGTH + " INTEGER DEFAULT 0, "
            + COLUMN_PROFILEPIC_USERNO + " TEXT DEFAULT '', "
            + COLUMN_IS_FromWall + " BOOLEAN DEFAULT 0, "
            + COLUMN_IS_NEW_ENCRYPT + " INTEGER DEFAULT 0, "
            + COLUMN_IS_FromMYDEAL + " BOOLEAN DEFAULT 0"
            + ")";

}
