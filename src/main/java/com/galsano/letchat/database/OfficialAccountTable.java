package com.galsano.letchat.database;

/**
 * _id is an INTEGER PRIMARY KEY, so it aliases the rowid and is assigned when an insert leaves it
 * out. accountId is not unique, so adding the same account twice yields two rows; it reads -1 when
 * not supplied. Text columns default to '' rather than NULL. totalUsers, totalPosts and catAcCount
 * are stored as TEXT, so they must be parsed before arithmetic, and sorting on them is lexical:
 * '100' comes before '9'. isAdded and isBlock are declared BOOLEAN, which SQLite keeps as
 * integers, 0 unless set.
 */
public class OfficialAccountTable {
    /**
     * The Constant TABLE_NAME of officialAc table.
     */
    public static final String TABLE_NAME = "officialAc";

    /**
     * The Constant COLUMN_ID of officialAc table.
     */
    public static final String COLUMN_ID = "_id";

    /**
     * The Constant COLUMN_AC_ID of officialAc table.
     */
    public static final String COLUMN_AC_ID = "accountId";

    /**
     * The Constant COLUMN_AC_CODE of officialAc table.
     */
    public static final String COLUMN_AC_CODE = "accountCode";

    /**
     * The Constant COLUMN_AC_NAME of officialAc table.
     */
    public static final String COLUMN_AC_NAME = "accountName";

    /**
     * The Constant COLUMN_IMAGE_URL of officialAc table.
     */
    public static final String COLUMN_IMAGE_URL = "imageurl";

    /**
     * The Constant COLUMN_CONTACTNO of officialAc table.
     */
    public static final String COLUMN_CONTACTNO = "contactNo";

    /**
     * The Constant COLUMN_COVERPIC of officialAc table.
     */
    public static final String COLUMN_COVERPIC = "coverPicPath";

    /**
     * The Constant COLUMN_DESC of officialAc table.
     */
    public static final String COLUMN_DESC = "description";

    /**
     * The Constant COLUMN_WEBSITE of officialAc table.
     */
    public static final String COLUMN_WEBSITE = "website";

    /**
     * The Constant COLUMN_USERS of officialAc table.
     */
    public static final String COLUMN_USERS = "totalUsers";

    /**
     * The Constant COLUMN_POSTS of officialAc table.
     */
    public static final String COLUMN_POSTS = "totalPosts";

    /**
     * The Constant COLUMN_CAT_NAME of officialAc table.
     */
    public static final String COLUMN_CAT_NAME = "catName";

    /**
     * The Constant COLUMN_CAT_ID of officialAc table.
     */
    public static final String COLUMN_CAT_ID = "catId";

    /**
     * The Constant COLUMN_IS_ADDED of officialAc table.
     */
    public static final String COLUMN_IS_ADDED = "isAdded";

    /**
     * The Constant COLUMN_IS_BLOCK of officialAc table.
     */
    public static final String COLUMN_IS_BLOCK = "isBlock";

    /**
     * The Constant COLUMN_CAT_DESC of officialAc table.
     */
    public static final String COLUMN_CAT_DESC = "catDesc";

    /**
     * The Constant COLUMN_CAT_LOGO of officialAc table.
     */
    public static final String COLUMN_CAT_LOGO = "catLogo";

    /**
     * The Constant COLUMN_AC_COUNT of officialAc table.
     */
    public static final String COLUMN_AC_COUNT = "catAcCount";

    /**
     * SQL query for officialAc table.
     */
    public static final String SQL_CREATE_OFFICIAL_AC = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY, "
            + COLUMN_AC_ID + " INTEGER DEFAULT -1, "
            + COLUMN_AC_CODE + " TEXT DEFAULT '', "
            + COLUMN_AC_NAME + " TEXT DEFAULT '', "
            + COLUMN_IMAGE_URL + " TEXT DEFAULT '', "
            + COLUMN_CONTACTNO + " TEXT DEFAULT '', "
            + COLUMN_COVERPIC + " TEXT DEFAULT '', "
            + COLUMN_DESC + " TEXT DEFAULT '', "
            + COLUMN_WEBSITE + " TEXT DEFAULT '', "
            + COLUMN_USERS + " TEXT DEFAULT '', "
            + COLUMN_POSTS + " TEXT DEFAULT '' , "
            + COLUMN_CAT_NAME + " TEXT DEFAULT '', "
            + COLUMN_CAT_ID + " TEXT DEFAULT '', "
            + COLUMN_AC_COUNT + " TEXT DEFAULT '', "
            + COLUMN_CAT_LOGO + " TEXT DEFAULT '', "
            + COLUMN_CAT_DESC + " TEXT DEFAULT '', "
            + COLUMN_IS_ADDED + " BOOLEAN DEFAULT 0, "
            + COLUMN_IS_BLOCK + " BOOLEAN DEFAULT 0"
            + ")";
}
