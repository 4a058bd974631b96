/*
 * Defines the SQLite schema for tasks as string constants: column names for task details, the
 * reporter, the assignee, attachments and comments, plus a CREATE and a DROP statement built from
 * them. Task fields and comment fields are columns of one table, so each task row also has room
 * for a comment, its attachment and its author.
 */
package com.galsano.letchat.database;

import android.provider.BaseColumns;

public class TasksTable implements BaseColumns {

    public static final String TABLE_NAME = "tasks";

    /**
     * Matches BaseColumns._ID, the autoincrementing key in the CREATE statement; Task_ID is a
     * separate INTEGER column with no unique constraint, so several rows can share one task id.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TASK_COMPANYNAME = "Task_CompanyName";

    /**
     * The four assignee columns are declared here but placed near the end of the CREATE statement;
     * column order in the table follows the statement, not these declarations.
     */
    public static final String COLUMN_TASK_ASSIGNEE_COUNTRYCODE = "Task_Assignee_CountryCode";
    public static final String COLUMN_TASK_ASSIGNEE_MOBILENO = "Task_Assignee_MobileNo";
    public static final String COLUMN_TASK_ASSIGNEE_NAME = "Task_Assignee_Name";
    public static final String COLUMN_TASK_ASSIGNEE_PROFILEPIC = "Task_Assignee_ProfilePic";

    public static final String COLUMN_TASK_CONTACTNAME = "Task_ContactName";
    public static final String COLUMN_TASK_CONTACTNUMBER = "Task_ContactNumber";
    public static final String COLUMN_TASK_ISFIELDFORCE = "Task_IsFieldForce";
    public static final String COLUMN_TASK_LATLONG = "Task_LatLong";
    public static final String COLUMN_TASK_REPORTER = "Task_Reporter";
    public static final String COLUMN_TASK_REPORTERMOBILENO = "Task_ReporterMobileNo";
    public static final String COLUMN_TASK_REPORTERPROFILEPIC = "Task_ReporterProfiePic";
    public static final String COLUMN_TASK_DESCRIPTION = "Task_Description";
    public static final String COLUMN_TASK_ENDDATE = "Task_EndDate";
    public static final String COLUMN_TASK_ID = "Task_ID";
    public static final String COLUMN_TASK_LOCATION = "Task_Location";
    public static final String COLUMN_TASK_NAME = "Task_Name";
    public static final String COLUMN_TASK_COUNTRYCODE = "Task_Country_Code";
    public static final String COLUMN_TASK_STARTDATE = "Task_StartDate";
    public static final String COLUMN_TASK_STATUS = "Task_Status";
    public static final String COLUMN_TASK_IS_TIME_SELECTED = "Task_Is_Time_Selected";
    public static final String COLUMN_TASK_STATUS_COLOR_CODE = "Task_Status_Color_Code";
    public static final String COLUMN_TASK_ATTACHMENT = "Task_Attachments";
    public static final String COLUMN_TASK_DATE = "Task_Date";
    public static final String COLUMN_TASK_FILENAME = "Task_FileName";
    /**
     * Task_Count defaults to 0 when an insert leaves it out; it is one of three INTEGER columns,
     * with Task_ReporterMobileNo and Task_ID.
     */
    public static final String COLUMN_TASK_COUNT = "Task_Count";
    public static final String COLUMN_TASK_FILETYPE = "Task_FileType";
    /**
     * Comment columns hold the comment text, id, attachment, author name, date and attachment file
     * name and type, alongside the task columns in the same row.
     */
    public static final String COLUMN_TASK_COMMENTS = "Task_Comment";
    public static final String COLUMN_TASK_COMMENTS_ID = "Task_Comment_id";
    public static final String COLUMN_TASK_COMMENTS_ATTACHMENT = "Task_Comment_attachment";
    public static final String COLUMN_TASK_COMMENT_USERNAME = "Task_Comment_UserName";
    public static final String COLUMN_TASK_COMMENT_DATE = "Task_Comment_Date";
    public static final String COLUMN_TASK_PROFILEPIC = "Task_ProfilePic";
    public static final String COLUMN_TASK_COMMENT_ATTACH_FILENAME = "Task_Comment_Attach_FileName";
    public static final String COLUMN_TASK_COMMENT_ATTACH_FILETYPE = "Task_Comment_Attach_FileType";


    /**
     * Every column except _id is nullable with no constraint, and apart from the three INTEGER
     * columns all are TEXT, so dates, the lat-long pair, flags such as Task_IsFieldForce and the
     * assignee mobile number are stored as text. Task_ReporterMobileNo has INTEGER affinity, so a
     * numeric-looking string inserted there is stored as a number.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_TASK_COMPANYNAME + " TEXT, " +
            COLUMN_TASK_CONTACTNAME + " TEXT, " +
            COLUMN_TASK_CONTACTNUMBER + " TEXT, " +
            COLUMN_TASK_ISFIELDFORCE + " TEXT, " +
            COLUMN_TASK_LATLONG + " TEXT, " +
            COLUMN_TASK_REPORTER + " TEXT, " +
            COLUMN_TASK_REPORTERMOBILENO + " INTEGER, " +
            COLUMN_TASK_REPORTERPROFILEPIC + " TEXT, " +
            COLUMN_TASK_DESCRIPTION + " TEXT, " +
            COLUMN_TASK_ENDDATE + " TEXT, " +
            COLUMN_TASK_ID + " INTEGER, " +
            COLUMN_TASK_LOCATION + " TEXT, " +
            COLUMN_TASK_NAME + " TEXT, " +
            COLUMN_TASK_COUNTRYCODE + " TEXT, " +
            COLUMN_TASK_STARTDATE + " TEXT, " +
            COLUMN_TASK_STATUS + " TEXT, " +
            COLUMN_TASK_ATTACHMENT + " TEXT, " +
            COLUMN_TASK_DATE + " TEXT, " +
            COLUMN_TASK_FILENAME + " TEXT, " +
            COLUMN_TASK_COUNT + " INTEGER default 0, " +
            COLUMN_TASK_FILETYPE + " TEXT, " +
            COLUMN_TASK_COMMENTS + " TEXT, " +
            COLUMN_TASK_COMMENTS_ID + " TEXT, " +
            COLUMN_TASK_COMMENTS_ATTACHMENT + " TEXT, " +
            COLUMN_TASK_COMMENT_DATE + " TEXT, " +
            COLUMN_TASK_PROFILEPIC + " TEXT, " +
            COLUMN_TASK_COMMENT_ATTACH_FILENAME + " TEXT, " +
            COLUMN_TASK_COMMENT_ATTACH_FILETYPE + " TEXT, " +
            COLUMN_TASK_STATUS_COLOR_CODE + " TEXT, " +
            COLUMN_TASK_IS_TIME_SELECTED + " TEXT, " +
            COLUMN_TASK_ASSIGNEE_COUNTRYCODE + " TEXT, " +
            COLUMN_TASK_ASSIGNEE_MOBILENO + " TEXT, " +
            COLUMN_TASK_ASSIGNEE_NAME + " TEXT, " +
            COLUMN_TASK_ASSIGNEE_PROFILEPIC + " TEXT, " +
            COLUMN_TASK_COMMENT_USERNAME + " TEXT)";


    /**
     * Removes the tasks table; IF EXISTS makes it a no-op when the table is absent, so it can run
     * before a fresh create.
     */
    public static final String SQL_DROP_GROUP = "DROP TABLE IF EXISTS " + TABLE_NAME;

}
