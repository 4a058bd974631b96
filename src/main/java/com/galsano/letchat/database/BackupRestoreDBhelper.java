/*
 * Opens an encrypted SQLCipher database as a shared singleton and reads and writes the chat,
 * contact, group, chat-list and profile rows used for backup and restore. One of the two factory
 * methods must run first, because every instance method goes through the static database handle
 * that they set. onCreate builds every table at the current layout, and onUpgrade adds the columns
 * missing from older files. Readers run a query, turn the cursor into model objects through a
 * matching parse method, and close the cursor. Writers build ContentValues through one of the
 * feedContentValues overloads. Two static counters hand out placeholder digits for contacts and
 * groups that have no picture, and the chat-list parsers also fill the static overview map in
 * ChatListFragment.
 */
package com.galsano.letchat.database;

import android.content.ContentValues;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.fragment.ChatListFragment;
import com.galsano.letchat.model.AdminMessage;
import com.galsano.letchat.model.Channelinfo;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.model.SubscriptionModel;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * SQLCipher helper whose constructor is private, so instances come only from getIinstance or
 * getRestoreIinstance. Its instance methods use the static database field, not a handle of their
 * own, so every call sees the connection opened by the latest factory call.
 */
public class BackupRestoreDBhelper extends SQLiteOpenHelper {
    /**
     * File path of the encrypted database, assigned once in the static block from Util.getDBPath.
     * It serves both as the name given to SQLiteOpenHelper and as the file whose existence
     * getIinstance checks before reusing the cached helper.
     */
    private static final String DATABASE_NAME;
    /**
     * Schema version passed to the helper. A file created at a lower version is brought up to date
     * by onUpgrade. Raising it needs a new step in onUpgrade and the same column in the matching
     * onCreate statement, so new and upgraded files end up alike.
     */
    public static final int RDATABASE_VERSION = 10;
    /**
     * Rotating counter that takes the values 0 to 9 and supplies a placeholder picture string for
     * contacts whose ProfilePic is empty. It is static, so parseContacts and
     * feedContentValues(ContactData) advance the same sequence in every instance.
     */
    private static int position = 0;
    /**
     * Rotating 0 to 9 counter for groups without an icon, shared by getGroupIcon,
     * updateGroupPicDetailsById, parseGroup and feedContentValues(GroupData).
     */
    private static int groupPos = 0;
    /**
     * Context from the latest construction. Writers use it to fetch the master id and the backup
     * setting through MethodHelper.
     */
    private Context mContext;
    /**
     * Cached helper returned by the factories. getIinstance reuses it until it is null or the
     * database file is gone, while getRestoreIinstance always replaces it.
     */
    private static BackupRestoreDBhelper dbHelper;
    /**
     * Connection shared by every query and write in this class. It stays null until a factory call
     * opens it, and it is replaced whenever a factory opens a new helper.
     */
    private static SQLiteDatabase database;
    /**
     * Path from Util.getDatabasePath, which differs from DATABASE_NAME (taken from
     * Util.getDBPath). It is resolved when the class loads, and the file at that path is deleted
     * whenever a factory call fails.
     */
    static String oldDbFile = Util.getDatabasePath(UandMeApplication.mInstance);
    static File oldFile;
    static File dbFile;

    /**
     * Returns the shared helper and opens the connection only when no helper is cached or the
     * database file no longer exists. The passphrase is the master contact joined with a fixed
     * suffix. Any exception deletes the file at oldDbFile, logs the error and still returns
     * whatever dbHelper holds at that point, which can be a new helper whose connection never
     * opened.
     */
    public static synchronized BackupRestoreDBhelper getIinstance(Context context) {
        try {
            // Checked on every call, so removing the file from disk forces a fresh helper on the
            // next call. Without this check the cached connection would keep pointing at the
            // missing file.
            dbFile = new File(DATABASE_NAME);

            if (!dbFile.exists()) {

                dbHelper = null;
            }
            try {
                // The SQLCipher native libraries must be loaded before any database is opened. A
                // missing library is only logged here, and the later open call is then the step
                // that fails and reaches the outer catch.
                SQLiteDatabase.loadLibs(context);
            } catch (UnsatisfiedLinkError ule) {
                ule.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on the first call and after the reset above. Later calls skip it and return the
            // cached helper with its open connection unchanged.
            if (dbHelper == null) {
                dbHelper = new BackupRestoreDBhelper(context);
                String IMEI = MethodHelper.getMasterContact(context);
                // The passphrase depends on the master contact. If that value differs from the one
                // the file was created with, the file cannot be decrypted, so opening throws and
                // the outer catch runs.
                String pass = IMEI + "LETCHAT";
                // Opening for writing runs onCreate for a new file or onUpgrade for an older
                // version before it returns.
                database = dbHelper.getWritableDatabase(pass);
            }

        }catch (Exception e){
            // Cleanup on failure targets the path from Util.getDatabasePath, not DATABASE_NAME, so
            // the file at DATABASE_NAME is left on disk.
            oldFile = new File(oldDbFile);
            if(oldFile.exists()){
                oldFile.delete();
            }

            e.printStackTrace();

        }
        return dbHelper;
    }

    /**
     * Discards any cached helper and opens a new one every time, so a database file that was
     * swapped on disk is read afresh instead of through the old connection. The passphrase is
     * built the same way as in getIinstance, and a failure runs the same cleanup and logging.
     */
    public static synchronized BackupRestoreDBhelper getRestoreIinstance(Context context) {
        try {

            if (dbHelper != null) {
                // Closing the old helper releases the connection it held, after which the static
                // database field is pointed at the new one below.
                dbHelper.close();
            }
            dbHelper = new BackupRestoreDBhelper(context);

            try {
                SQLiteDatabase.loadLibs(context);
            } catch (UnsatisfiedLinkError ule) {
                ule.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The same key derivation as getIinstance, so a file written through either factory
            // can be opened by the other.
            String IMEI = MethodHelper.getMasterContact(context);
            String pass = IMEI + "LETCHAT";
            if(dbHelper != null) {
                database = dbHelper.getWritableDatabase(pass);
            }

        }catch (Exception e){
            oldFile = new File(oldDbFile);
            if(oldFile.exists()){
                oldFile.delete();
            }

            e.printStackTrace();

        }


        return dbHelper;
    }


    static {

        // Static initialisers run in textual order, so oldDbFile has already been resolved when
        // this assignment runs. Both read UandMeApplication.mInstance while the class loads.
        DATABASE_NAME = Util.getDBPath(UandMeApplication.mInstance);
    }

    /**
     * Passes no cursor factory and the current version, so SQLiteOpenHelper decides between
     * onCreate and onUpgrade when the connection is first opened.
     */
    private BackupRestoreDBhelper(Context context) {
        super(context, DATABASE_NAME, null, RDATABASE_VERSION);
        this.mContext = context;
    }

    /**
     * Runs once, for a file with no schema, and creates every table directly at version 10. Each
     * column that an onUpgrade step adds is already present here, such as isRestored,
     * receivedDate, isEdited, isArchive and isNewEncrypted on chat, the size, server and gender
     * columns on Profile, multiAdminNos on groupdetails and appVersion on contact. A new file
     * therefore needs no upgrade steps, and a column added to onUpgrade must also be added here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //*******************commonchat table****************//
        db.execSQL(
                "CREATE TABLE chat" +
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "MqttMessageId TEXT, " +
                        "Contact TEXT, " +
                        "Message TEXT, " +
                        "Date TEXT, " +
                        "IsRead BOOLEAN, " +
                        "IsCompose BOOLEAN, " +
                        "ChatType TEXT, " +
                        "MediaType TEXT, " +
                        "IsLiked BOOLEAN DEFAULT 0, " +
                        "IsPinned BOOLEAN DEFAULT 0, " +
                        "IsDeleted BOOLEAN DEFAULT 0, " +
                        "BroadcastNames TEXT, " +
                        "BroadcastUIDS TEXT, " +
                        "BaseThumb TEXT, " +

                        "MessageStatus TEXT, " +
                        "MediaSize TEXT, " +
                        "Duration INTEGER DEFAULT 0, " +
                        "IsBlocked INTEGER DEFAULT 0," +
                        "caption TEXT, " +
                        "width TEXT, " +
                        "height TEXT, " +
                        "imagePath TEXT, " +
                        "IsCanceled BOOLEAN DEFAULT 0," +
                        "location TEXT," +
                        "connectiontype TEXT, " +
                        "IsDownloading BOOLEAN DEFAULT 0 , " +
                        "IsInServer BOOLEAN DEFAULT 0 , " +
                        "IsContactChatSync BOOLEAN DEFAULT 0 , " +
                        "isforward BOOLEAN DEFAULT 0 , " +
                        "iscrm BOOLEAN DEFAULT 0 , " +
                        "isclibroad BOOLEAN DEFAULT 0 , " +
                        "cliconnected BOOLEAN DEFAULT 0 , " +
                        "clirejected BOOLEAN DEFAULT 0 , " +
                        "jobcode TEXT , " +
                        "msgtype TEXT DEFAULT ''," +
                        "eventStatusMesg TEXT DEFAULT ''," +
                        "isweb BOOLEAN DEFAULT 0 , " +
                        "isview BOOLEAN DEFAULT 0 , " +
                        "isLine BOOLEAN DEFAULT 0 , " +
                        "isForMention BOOLEAN DEFAULT 0 , " +
                        "mentionedTo TEXT DEFAULT '' , " +
                        "isRecall BOOLEAN DEFAULT 0 , " +
                        "isResend BOOLEAN DEFAULT 0 , " +
                        "isShowBadgeCount BOOLEAN DEFAULT 0 , " +
                        "deliveryDate TEXT , " +
                        "readDate TEXT , " +
                        "playedDate TEXT , " +
                        "linkTitle TEXT , " +
                        "linDescription TEXT , " +
                        "linkUrl TEXT , " +
                        "pinnedby TEXT , " +
                        "iconUrl TEXT , " +
                        "author TEXT , " +
                        "replyChatId INTEGER DEFAULT 0 , " +
                        "isPriority INTEGER DEFAULT 0 , " +
                        "replyNumber TEXT DEFAULT '', " +
                        "replyMesg TEXT DEFAULT '', " +
                        "replyMediaType TEXT DEFAULT '', " +
                        "replyMediaPath TEXT DEFAULT '', " +
                        "replyMediaSize TEXT DEFAULT '0', " +
                        "replyMqttId TEXT DEFAULT '0', " +
                        "optionClicked INTEGER DEFAULT 0," +
                        "infoContacts TEXT , " +
                        "isHtml INTEGER DEFAULT 0," +
                        "MultimediaId TEXT DEFAULT '0', " +
                        "distAlarmSet INTEGER DEFAULT 0, " +
                        "selfDistTime TEXT, " +
                        "isEncrypted INTEGER DEFAULT 0, " +
                        "isReset INTEGER DEFAULT 0," +
                        "bonusHtmlMesg TEXT," +
                        "paymentType TEXT," +
                        "htmlMesg TEXT," +
                        "isSelfDist INTEGER DEFAULT 0," +
                        "IsHtmlRead INTEGER DEFAULT 0," +
                        "isRestored INTEGER DEFAULT 0," +
                        "receivedDate TEXT," +
                        "isEdited INTEGER DEFAULT 0," +
                        "isArchive INTEGER DEFAULT 0," +
                        "isNewEncrypted INTEGER DEFAULT 0" +
                        ")");


        //**********************Contact table*****************//
        db.execSQL("CREATE TABLE contact (_id INTEGER PRIMARY KEY AUTOINCREMENT,PhoneContactId INTEGER, " +
                "UandMeId TEXT UNIQE, Name TEXT, Gender TEXT, " +
                "CountryCode TEXT, Number TEXT UNIQUE, GlobalNumber TEXT, DateOfBirth TEXT, ProfilePic TEXT, " +
                "ShowMyLoctaion TEXT DEFAULT 'on', ShowMyBirthday TEXT DEFAULT 'on',ShowLastSeen TEXT DEFAULT 'on'," +
                "StatusMessage TEXT DEFAULT 'on',ShowProfilePic TEXT DEFAULT 'on',ContactStatus TEXT," +
                " ContactStatusNotify TEXT DEFAULT 'PENDING',LatLng TEXT, LocationName TEXT," +
                "Ringtone TEXT, Wallpaper TEXT, LastSeen TEXT, IsBlocked BOOLEAN DEFAULT 0," +
                "IsOnline BOOLEAN DEFAULT 0, DevicePlatform TEXT, IsWallBlocked INTEGER DEFAULT 0, " +
                "IsNotif TEXT DEFAULT 'Default',IsOfflineAlert BOOLEAN DEFAULT 1, IsMesgPreview BOOLEAN DEFAULT 1, " +
                "vibrate TEXT DEFAULT 'Default',light TEXT DEFAULT 'None' ,PopupNotif TEXT DEFAULT 'No Popup', " +
                "ToneName TEXT DEFAULT 'Default', School TEXT, Cmpy TEXT,Hobbies TEXT, Relationship TEXT, Places TEXT," +
                " isFav BOOLEAN DEFAULT 0, " +
                "joined_date TEXT, " +
                "showuserstatus TEXT, " +
                "isPopup BOOLEAN DEFAULT 1," +
                "contactType TEXT DEFAULT 'No', cmpyEmail TEXT DEFAULT '', isCoworker BOOLEAN DEFAULT 0," +
                " isCoworkerInvite BOOLEAN DEFAULT 0, isProfileViewed BOOLEAN DEFAULT 0, " +
                "officeNo TEXT DEFAULT '', " +
                "houseNo TEXT DEFAULT '', " +
                "statuspic TEXT DEFAULT '', " +
                "channelId TEXT DEFAULT '', " +
                "isShowNotif BOOLEAN DEFAULT 1," +
                " isMute BOOLEAN DEFAULT 0, muteTime TEXT DEFAULT '', muteSelected TEXT DEFAULT '', " +
                "jobTitle TEXT, " +
                "department TEXT, " +
                "companyName TEXT, " +
                "companyAddress TEXT, " +
                "companyWebsite TEXT, " +
                "workPhoneNo TEXT, " +
                "workExtNo TEXT, " +
                "workFaxNo TEXT, " +
                "facebookId TEXT, " +
                "twitterId TEXT, " +
                "linkedinId TEXT, " +
                "googlePlusId TEXT, " +
                "skypeId TEXT, " +
                "appVersion TEXT, " +
                "secEmail TEXT)");

        //*******************Sync table****************//
        db.execSQL("CREATE TABLE sync (person INTEGER PRIMARY KEY,syncid TEXT UNIQUE);");

        //***************profile table*****************//
        db.execSQL("CREATE TABLE Profile (_id INTEGER PRIMARY KEY AUTOINCREMENT,number TEXT,name TEXT," +
                "imei TEXT,countrycode INTEGER,clientId TEXT,isRegistered INTEGER  DEFAULT 0,gcmId TEXT DEFAULT ''," +
                "isCoworker INTEGER DEFAULT 0,jobTitle TEXT,department TEXT,companyName TEXT," +
                "companyAddress TEXT,companyWebsite TEXT,workPhoneNo TEXT,workExtNo TEXT," +
                "workFaxNo TEXT,facebookId TEXT,twitterId TEXT,linkedinId TEXT,googlePlusId TEXT,accesstoken TEXT, " +
                "skypeId TEXT,secEmail TEXT,emailId TEXT,totalmediasize TEXT,videosize TEXT,textsize TEXT,updateVersion TEXT,installCount TEXT, " +
                "tofName TEXT,tofCode TEXT,backuptime TEXT,drivebackuptime TEXT,backupvideos INTEGER,achivedCount TEXT,broker TEXT," +
                "port INTEGER,url TEXT,serverUrl TEXT,statusToken TEXT,enKey TEXT,websiteUrl TEXT,picpath TEXT,mqttId TEXT," +
                "isEncrypted INTEGER DEFAULT 0,dob TEXT,gender INTEGER DEFAULT -1,profilepic TEXT DEFAULT '')");
        //*************tasks table***************//
        db.execSQL("CREATE TABLE tasks (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Task_CompanyName TEXT," +
                "Task_ContactName TEXT," +
                "Task_ContactNumber TEXT," +
                "Task_IsFieldForce TEXT," +
                "Task_LatLong TEXT," +
                "Task_Reporter TEXT," +
                "Task_ReporterMobileNo INTEGER," +
                "Task_ReporterProfiePic TEXT," +

                "Task_Description TEXT," +
                "Task_EndDate TEXT," +
                "Task_ID INTEGER," +
                "Task_Location TEXT," +
                "Task_Name TEXT," +
                "Task_Country_Code TEXT," +
                "Task_StartDate TEXT," +
                "Task_Status TEXT," +
                "Task_Attachments TEXT," +

                "Task_Date TEXT," +
                "Task_FileName TEXT," +
                "Task_Count INTEGER default 0," +
                "Task_FileType TEXT," +

                "Task_Comment TEXT," +
                "Task_Comment_id TEXT," +
                "Task_Comment_attachment TEXT," +
                "Task_Comment_Date TEXT," +
                "Task_ProfilePic TEXT," +
                "Task_Comment_Attach_FileName TEXT," +
                "Task_Comment_Attach_FileType TEXT," +
                "Task_Status_Color_Code TEXT," +
                "Task_Is_Time_Selected TEXT," +
                "Task_Assignee_CountryCode TEXT," +
                "Task_Assignee_MobileNo TEXT," +
                "Task_Assignee_Name TEXT," +
                "Task_Assignee_ProfilePic TEXT," +
                "Task_Comment_UserName TEXT" +
                ")");


        //*****************Backup table*****************//
        db.execSQL("CREATE TABLE backuptable(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "MqttMessageId TEXT, " +
                "Contact TEXT, " +
                "Message TEXT, " +
                "Date TEXT, " +
                "IsRead BOOLEAN, " +
                "IsCompose BOOLEAN, " +
                "ChatType TEXT, " +
                "MediaType TEXT, " +
                "IsLiked BOOLEAN DEFAULT 0, " +
                "IsDeleted BOOLEAN DEFAULT 0, " +
                "BroadcastNames TEXT, " +
                "BroadcastUIDS TEXT, " +
                "BaseThumb TEXT, " +
                "MessageStatus TEXT, " +
                "MediaSize TEXT, " +
                "Duration INTEGER DEFAULT 0, " +
                "IsBlocked INTEGER DEFAULT 0," +
                "caption TEXT, " +
                "width TEXT, " +
                "height TEXT, " +
                "imagePath TEXT, " +
                "IsCanceled BOOLEAN DEFAULT 0," +
                "location TEXT," +
                "IsDownloading BOOLEAN DEFAULT 0 , " +
                "IsInServer BOOLEAN DEFAULT 0 , " +
                "IsContactChatSync BOOLEAN DEFAULT 0 " +
                ")");

        //****************groupdetails*********************//
        db.execSQL("CREATE TABLE groupdetails (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "GroupId TEXT, " +
                "GroupName TEXT, " +
                "GroupIcon TEXT, " +
                "GroupImeiNos TEXT, " +
                "GroupContactNames TEXT, " +
                "GroupContactNos TEXT, " +
                "GroupCreatedBy TEXT, " +
                "IsMuted TEXT, " +
                "IsCreate BOOLEAN, " +
                "IsJoined BOOLEAN, " +
                "Wallpaper TEXT DEFAULT '', " +
                "GroupCreationDate TEXT, " +
                "IsPlaySound INTEGER DEFAULT 0, " +
                "IsNotif TEXT DEFAULT 'Default'," +
                "IsOfflineAlert BOOLEAN DEFAULT 1," +
                " IsMesgPreview BOOLEAN DEFAULT 1," +
                "vibrate TEXT DEFAULT 'Default'," +
                "light TEXT DEFAULT 'None' ," +
                "PopupNotif TEXT DEFAULT 'No Popup'," +
                "Ringtone TEXT DEFAULT '', " +
                "ToneName TEXT DEFAULT 'Default', " +
                "iscoworker TEXT DEFAULT 'No'," +
                "iscrm  TEXT DEFAULT 'No'," +
                "isShowNotif BOOLEAN DEFAULT 1," +
                "isMute BOOLEAN DEFAULT 0, " +
                "muteTime TEXT DEFAULT '', " +
                "muteSelected TEXT DEFAULT '', " +
                "isArchive INTEGER DEFAULT 0, " +
                "isLeave INTEGER DEFAULT 0, " +
                "multiAdminNos TEXT, " +
                "isLeft INTEGER DEFAULT 0, " +
                "isDeleted INTEGER DEFAULT 0" +
                ")");

        //************Events table**************//
        db.execSQL("CREATE TABLE events(_id INTEGER PRIMARY KEY AUTOINCREMENT, RawEvents TEXT)");
        //**************subscription tables******************//
        db.execSQL("CREATE TABLE subscriptions (_id INTEGER PRIMARY KEY AUTOINCREMENT, SubscriptionId TEXT, SubscriptionName TEXT, SubscriptionDesc TEXT, SubscriptionLogo TEXT, CategoryId TEXT, CategoryName TEXT, CategoryLogo TEXT, MqttTopic TEXT, Subscribed TEXT );");
        //************category table***********//
        db.execSQL("CREATE TABLE category(CategoryId INTEGER  PRIMARY KEY, Name TEXT NOT NULL, Logo TEXT DEFAULT '', CategoryBanner TEXT NOT NULL, FreePaid TEXT NOT NULL, Cost TEXT NOT NULL, CategoryDescription TEXT NOT NULL, DownloadValue TEXT NOT NULL, CheckValue TEXT NOT NULL, StickersCount INTEGER DEFAULT 0, IsNew TEXT, stickerinfo TEXT, timestamp TEXT, isdefault TEXT, isupdated TEXT)");
        //**************sticker table***************//
        db.execSQL("CREATE TABLE sticker(StickerId INTEGER PRIMARY KEY, StickerCategoryId INTEGER, isdownloaded TEXT, Name TEXT NOT NULL, Description TEXT DEFAULT '', ImageBase64 TEXT DEFAULT '', FOREIGN KEY(StickerCategoryId) REFERENCES category(CategoryId))");
        //***************MyWall table********************//
        db.execSQL("CREATE TABLE mywall(_id INTEGER PRIMARY KEY, mywallid INTEGER DEFAULT -1, createddate TEXT DEFAULT '', description TEXT DEFAULT '', imageurl TEXT DEFAULT '', statusurl TEXT DEFAULT '', userid TEXT DEFAULT '', username TEXT DEFAULT '', mobileno TEXT DEFAULT '', imeino TEXT DEFAULT '', profilepic TEXT DEFAULT '', likescount INTEGER DEFAULT 0, commentscount INTEGER DEFAULT 0, isliked INTEGER DEFAULT -1, filetype TEXT DEFAULT '', thumbnail TEXT DEFAULT '', latitude TEXT DEFAULT '', longitude TEXT DEFAULT '', ismypost BOOLEAN DEFAULT 0, ismycomment BOOLEAN DEFAULT 0, isnewpost BOOLEAN DEFAULT 0, locName TEXT DEFAULT '' , isHide BOOLEAN DEFAULT 0, dislikecount INTEGER DEFAULT 0, isFb BOOLEAN DEFAULT 0, isTwitter BOOLEAN DEFAULT 0,isLinkedIn BOOLEAN DEFAULT 0,isTublr BOOLEAN DEFAULT 0,isGoogle BOOLEAN DEFAULT 0, isBlock BOOLEAN DEFAULT 0, isnewlike BOOLEAN DEFAULT 0, isnewcomment BOOLEAN DEFAULT 0, commentuserno TEXT DEFAULT '', likeuserno TEXT DEFAULT '', isnewstatus BOOLEAN DEFAULT 0, isnewnewpic BOOLEAN DEFAULT 0, statususerno TEXT DEFAULT '', actype TEXT DEFAULT '', viewCount TEXT DEFAULT '', clickCount TEXT DEFAULT '', actionType TEXT DEFAULT '', actionUrl TEXT DEFAULT '', isUnfurl TEXT DEFAULT '', unfurlContent TEXT DEFAULT '', isEncrypted INTEGER DEFAULT 0," +
                " isViewed INTEGER DEFAULT -1," +
                " imageWidth INTEGER DEFAULT 0," +
                " imageHeight INTEGER DEFAULT 0," +
                " picuserno TEXT DEFAULT ''," +
                " isFromWall BOOLEAN DEFAULT 0," +
                " isNewEncrypted INTEGER DEFAULT 0," +
                " isFromMyDeal BOOLEAN DEFAULT 0" +
                ")");
        //**************Admin table******************//
        db.execSQL("CREATE TABLE admin (_id INTEGER PRIMARY KEY AUTOINCREMENT, Message TEXT, ToNumber TEXT, CategoryPath TEXT, Category TEXT, CategoryId TEXT, Duration TEXT, ThumbNail TEXT, Path TEXT, MediaSize TEXT, MsgID TEXT, FromNumber TEXT, Type TEXT, IsBlocked INTEGER DEFAULT 0, wallpaper TEXT DEFAULT '' );");
        //************************Queue table*********************//
        db.execSQL("CREATE TABLE Queue (MqttId TEXT PRIMARY KEY, UandMeId TEXT, Type TEXT, Status TEXT, mediatype TEXT)");
        //***************NotificationTodo*******************//
        db.execSQL("CREATE TABLE Notifications (NotificationId INTEGER PRIMARY KEY AUTOINCREMENT, MessageId TEXT, CategoryName TEXT, Message TEXT, Description TEXT,Path TEXT,Navigation TEXT)");
        //***************Create Table for Event Notifications****************//
        db.execSQL("CREATE TABLE EventNotifications (NotificationId INTEGER PRIMARY KEY AUTOINCREMENT, EventId TEXT , Username TEXT, Mobile TEXT, Message TEXT, InviteId TEXT UNIQUE)");
        //*******************Create Table for Theme******************************//
        db.execSQL("CREATE TABLE thme (id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,thumbnail TEXT,path TEXT,status INTEGER,istrue TEXT)");

        //**************************Notification Queue Table***************//
        db.execSQL("CREATE TABLE NotificationsQueue (QueueId INTEGER PRIMARY KEY AUTOINCREMENT, Type TEXT, Status TEXT )");
        //***********Groups offical account************//
        db.execSQL("CREATE TABLE officialAc(_id INTEGER PRIMARY KEY, accountId INTEGER DEFAULT -1, accountCode TEXT DEFAULT '', " +
                " accountName TEXT DEFAULT '', imageurl TEXT DEFAULT '', contactNo TEXT DEFAULT '', coverPicPath TEXT DEFAULT ''," +
                " description TEXT DEFAULT '', website TEXT DEFAULT '', totalUsers TEXT DEFAULT ''," +
                " totalPosts TEXT DEFAULT '' , catName TEXT DEFAULT ''," +
                " catId TEXT DEFAULT '', catAcCount TEXT DEFAULT '', catLogo TEXT DEFAULT '', catDesc TEXT DEFAULT ''," +
                " isAdded BOOLEAN DEFAULT 0, " +
                "isBlock BOOLEAN DEFAULT 0" +
                ")");

        // Holds a per-group message count keyed by an explicit integer _id. groupCreatedMesg below
        // has the same layout.
        db.execSQL("CREATE TABLE groupMesg(_id INTEGER PRIMARY KEY, GroupId TEXT, imeino TEXT, mesgcount INTEGER DEFAULT 0)");

        // Lookup table of a user name, picture and mobile number. It is created here but not read
        // by any method in this class.
        db.execSQL("CREATE TABLE coworkeremail(_id INTEGER PRIMARY KEY, UserName TEXT, profilePic TEXT, MobileNo TEXT)");
        //***********************AroundMeEvents**********************//
        db.execSQL("CREATE TABLE aroundmeevents(_id INTEGER PRIMARY KEY AUTOINCREMENT, RawAroundMeEvents TEXT)");

        // One row per joined event. The counts are stored as TEXT with default '0', so readers
        // must parse them as text.
        db.execSQL("CREATE TABLE EventsJoined(_id INTEGER PRIMARY KEY, EventId TEXT UNIQE, EventName TEXT DEFAULT '', " +
                "EventCreatedby TEXT DEFAULT '', EventInvitedBy TEXT DEFAULT '', EventPicture TEXT DEFAULT '', EventPlace TEXT DEFAULT ''," +
                " EventStartDateTime TEXT DEFAULT '', EventEndDateTime TEXT DEFAULT '', EventDescription TEXT DEFAULT '', EventAccept_count TEXT DEFAULT '0', " +
                "EventMaybe_count TEXT DEFAULT '0', " +
                "EventInvitedContactsCount TEXT DEFAULT '0', " +
                "EventinvitationId TEXT DEFAULT '', " +
                "Eventacceptance_status TEXT DEFAULT '' " +
                ")");

        //***********************cloudData Table************//
        db.execSQL("CREATE TABLE clouddata(_id INTEGER, fname TEXT PRIMARY KEY, fpath TEXT, dir TEXT, date TEXT, extn TEXT, ctype TEXT, isexixts BOOLEAN DEFAULT 0, size TEXT, viewfile TEXT, fileId TEXT )");
        //****************************stickercategory*****************//
        db.execSQL("CREATE TABLE stickercategory( categoryid TEXT UNIQUE )");
        //**********************sentstickers****************//
        db.execSQL("CREATE TABLE sentstickers(_id INTEGER PRIMARY KEY AUTOINCREMENT, StickerId INTEGER UNIQUE, StickerCategoryId INTEGER, isdownloaded TEXT, Name TEXT NOT NULL, Description TEXT DEFAULT '', ImageBase64 TEXT, fromscreen TEXT )");

        //************************videopath****************//
        db.execSQL("CREATE TABLE videospath(_id INTEGER PRIMARY KEY AUTOINCREMENT, sourcepath TEXT, destpath TEXT)");
        // Same two-path layout as videospath, as a separate table of source and destination paths.
        db.execSQL("CREATE TABLE connaccpaths(_id INTEGER PRIMARY KEY AUTOINCREMENT, sourcepath TEXT, destpath TEXT)");
        //**********************Clienttable********************//
        db.execSQL("CREATE TABLE clienttable (_id INTEGER PRIMARY KEY AUTOINCREMENT, ClientId TEXT, wallpaper TEXT DEFAULT '', lineColor TEXT DEFAULT '');");

        // Holds two blob columns and has no key or _id, so rows can only be told apart by their
        // content.
        db.execSQL(" CREATE TABLE chatlistdata(blobdata LONGBLOB, bloboverview LONGBLOB )");

        // Rows are keyed by an autoincrement _id, and categoryid and name cannot be NULL.
        db.execSQL("CREATE TABLE statusdata(_id INTEGER PRIMARY KEY AUTOINCREMENT, categoryid TEXT NOT NULL, name TEXT NOT NULL, fileurl TEXT )");

        // The Timestamp column defaults to SQLite's CURRENT_TIMESTAMP, which is written in UTC as
        // 'YYYY-MM-DD HH:MM:SS'.
        db.execSQL("CREATE TABLE Notificationupdate (messageId INTEGER PRIMARY KEY AUTOINCREMENT, profilepicurl TEXT, title TEXT, description TEXT, Timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP )");

        // Has no key at all, so the same category, name and URL triple can be stored more than
        // once.
        db.execSQL("CREATE TABLE fwdcount(categoryid TEXT NOT NULL, name TEXT NOT NULL, fileurl TEXT NOT NULL )");

        // One summary row per conversation, read by parseChatList and getChatListNewMsgID.
        // updateChatOverView and updateChatListUnreadCount find a row by toID, single-chat updates
        // use contactNumber, and the list readers group by contactNumber. unreadCount is TEXT and
        // is parsed back into an int.
        db.execSQL(" CREATE TABLE chatlistoverview(_id INTEGER PRIMARY KEY AUTOINCREMENT, broadcastIDS LONGBLOB, " +
                "ispriority INTEGER DEFAULT 0, " +
                "contactname TEXT, " +
                "unreadCount TEXT," +
                " profilePic TEXT, date TEXT, contactStatus TEXT, " +
                "fromID TEXT, toID TEXT UNIQE, chatType TEXT, msgID TEXT, mediaType TEXT, " +
                "lastMSG TEXT, acdate TEXT, isonline BOOLEAN DEFAULT 0, recContactName TEXT DEFAULT '', " +
                "isArchive INTEGER DEFAULT 0, " +
                "isSelfDist INTEGER DEFAULT 0, " +
                "isEncrypted INTEGER DEFAULT 0, " +
                "isNewEncrypted INTEGER DEFAULT 0, " +
                "contactNumber TEXT UNIQE )");
        // getGroupUserCount counts the rows here whose contactname equals a group id, so each row
        // stands for one entry counted against that id.
        db.execSQL(" CREATE TABLE groupcont(_id INTEGER PRIMARY KEY AUTOINCREMENT, contactname TEXT, unreadCount TEXT )");

        // EventId is the primary key, so a second row with the same EventId conflicts with the
        // first, while _id is an ordinary integer column.
        db.execSQL("CREATE TABLE totalevents(_id INTEGER, EventId INTEGER PRIMARY KEY, event_description TEXT, creator_username TEXT, reminder TEXT, event_pic_path TEXT, event_place TEXT," +
                " client_id TEXT, event_end_date TEXT, event_title TEXT, maybe_count TEXT DEFAULT '0', " +
                "invited_contacts_count TEXT DEFAULT '0', invitation_id TEXT, event_status TEXT, creator_profilepic TEXT, " +
                "creator_imeino TEXT, acceptance_status TEXT, location_ref_id TEXT, event_start_date TEXT, accept_count TEXT, selfremainder TEXT," +
                " new_event INTEGER DEFAULT 0, creator_number TEXT, eventtype TEXT" +
                " )");

        // Has no primary key, and rows are linked to events only through the eventid text column.
        db.execSQL("CREATE TABLE totaleventsinvited(_id INTEGER , imeino TEXT, mobileno TEXT, username TEXT, photopath TEXT, eventid TEXT" +
                " )");

        // Autoincrement rows of a date and coordinates, all stored as TEXT.
        db.execSQL(" CREATE TABLE locationtable(_id INTEGER PRIMARY KEY AUTOINCREMENT, locdate TEXT, longitude TEXT, latitude TEXT, location TEXT)");

        // A single-column list of event ids with no uniqueness rule.
        db.execSQL("CREATE TABLE RecentEvents (EventId TEXT)");

        // Same layout as groupMesg, kept as a separate table.
        db.execSQL("CREATE TABLE groupCreatedMesg(_id INTEGER PRIMARY KEY, GroupId TEXT, imeino TEXT, mesgcount INTEGER DEFAULT 0)");

        //*****************channelinfo********************//
        db.execSQL("CREATE TABLE channelinfo(_id INTEGER, channelId TEXT, channel_description TEXT, channel_name TEXT, channel_topic TEXT," +
                " channel_date TEXT, channel_joined TEXT, channel_logo TEXT, chennel_clientlogo TEXT, chennel_clientcode TEXT, chennel_clientname TEXT," +
                " channel_createdby TEXT, channel_wallpaper TEXT, chennel_clientid TEXT, isShowNotif BOOLEAN DEFAULT 1, isMute BOOLEAN DEFAULT 0, muteTime TEXT DEFAULT '', muteSelected TEXT DEFAULT '', IsNotif TEXT DEFAULT 'Default',IsOfflineAlert BOOLEAN DEFAULT 1, IsMesgPreview BOOLEAN DEFAULT 1," +
                " vibrate TEXT DEFAULT 'Default',light TEXT DEFAULT 'None', isActive INTEGER DEFAULT 0, isBlocked INTEGER DEFAULT 0, isAdmin INTEGER DEFAULT 0," +
                " PopupNotif TEXT DEFAULT 'No Popup',isDeleted INTEGER DEFAULT 0, Ringtone TEXT DEFAULT '', ToneName TEXT DEFAULT 'Default')");
        //*****************peoplenearby********************//
        db.execSQL("CREATE TABLE peoplenearby" +
                "(_id INTEGER, " +
                "requestId TEXT, " +
                "type TEXT, " +
                "requesttype TEXT, " +
                "imeino TEXT, " +
                "countrycode TEXT, " +
                "mobileno TEXT, " +
                "username TEXT, " +
                "requeststatus TEXT, " +
                "age TEXT, " +
                "distance TEXT, " +
                "gender TEXT, " +
                "profilepic TEXT " +
                ")");
        //*****************peoplenearby status********************//
        db.execSQL("CREATE TABLE peoplenearbystatus" +
                "(_id INTEGER, " +
                "mobileno TEXT, " +
                "username TEXT, " +
                "requeststatus TEXT, " +
                "reqtype TEXT, " +
                "reqid TEXT, " +
                "age TEXT, " +
                "gender TEXT, " +
                "profilepic TEXT " +
                ")");

        //*****************Navigation Drawer List Name,Icon********************//
        db.execSQL("CREATE TABLE slidelist" +
                "(_id INTEGER, " +
                "icon TEXT, " +
                "key TEXT, " +
                "stripcolor TEXT, " +
                "title TEXT " +
                ")");
    }

    /**
     * Returns every chat row in ascending _id order, so the oldest inserted row comes first. An
     * empty table or a failed query gives an empty list.
     */
    public List<ChatData> getAllChats() {
        return executeChatQuery(null, null, null, null, "_id");
    }

    /**
     * Shared query path for the chat table, where a null selection selects all rows. No colour
     * string is passed, so every parsed row gets empty background and separator colours. If the
     * query throws, the empty list created at the start is returned.
     */
    private List<ChatData> executeChatQuery(String selection, String[] selectionArgs, String groupBy, String having, String sortOrder) {

        List<ChatData> chatList = new ArrayList<>();
        Cursor c = null;
        try {
            c = database.query("chat", null,
                    selection, selectionArgs, groupBy, having, sortOrder);
            // parseChats closes the cursor after its loop, and the finally block calls closeCursor
            // again on every path.
            chatList = parseChats(c, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }

        return chatList;
    }

    /**
     * Turns each chat row into a ChatData. The optional colour builder holds
     * "background,separator", so "#fff,#ccc" gives "#fff" and "#ccc". A value without a comma such
     * as "#fff" sets the background, then fails on the second index, which is caught, so the
     * separator stays "". A null or empty cursor returns an empty list after the cursor is closed.
     */
    private List<ChatData> parseChats(Cursor c, StringBuilder colorbuilder) {
        List<ChatData> chatList = new ArrayList<>();
        if (c != null && c.moveToFirst()) {
            String bg_color = "";
            String sep_color = "";
            if (colorbuilder != null && !TextUtils.isEmpty(colorbuilder)) {
                try {
                    String[] colorarray = colorbuilder.toString().split(",");
                    bg_color = colorarray[0];
                    sep_color = colorarray[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Column positions are resolved once, before the loop, and every name used here is a
            // column of the chat table created in onCreate.
            int baseThumb = c.getColumnIndex("BaseThumb");
            int broadcastNames = c.getColumnIndex("BroadcastNames");
            int chatType = c.getColumnIndex("ChatType");
            int date = c.getColumnIndex("Date");
            int id = c.getColumnIndex("_id");
            int isCompose = c.getColumnIndex("IsCompose");
            int isDeleted = c.getColumnIndex("IsDeleted");
            int isLiked = c.getColumnIndex("IsLiked");
            int isPinned = c.getColumnIndex("IsPinned");
            int isPriority = c.getColumnIndex("isPriority");
            int pinnedby = c.getColumnIndex("pinnedby");
            int isRead = c.getColumnIndex("IsRead");
            int mediaSize = c.getColumnIndex("MediaSize");
            int mediaType = c.getColumnIndex("MediaType");
            int message = c.getColumnIndex("Message");
            int messageStatus = c.getColumnIndex("MessageStatus");
            int mqttId = c.getColumnIndex("MqttMessageId");
            int ownereUandMeId = c.getColumnIndex("Contact");
            int duration = c.getColumnIndex("Duration");
            int broadcastIds = c.getColumnIndex("BroadcastUIDS");
            int isBlocked = c.getColumnIndex("IsBlocked");

            int caption = c.getColumnIndex("caption");
            int location = c.getColumnIndex("location");
            int width = c.getColumnIndex("width");
            int height = c.getColumnIndex("height");
            int imagePath = c.getColumnIndex("imagePath");
            int isCancelled = c.getColumnIndex("IsCanceled");
            int isDownloading = c.getColumnIndex("IsDownloading");
            int isInServer = c.getColumnIndex("IsInServer");
            int isContactChatSync = c.getColumnIndex("IsContactChatSync");
            int eventMesg = c.getColumnIndex("eventStatusMesg");
            int connType = c.getColumnIndex("connectiontype");
            int isCRM = c.getColumnIndex("iscrm");
            int isCliBrod = c.getColumnIndex("isclibroad");
            int isCliConne = c.getColumnIndex("cliconnected");
            int isCliRejc = c.getColumnIndex("clirejected");
            int jcode = c.getColumnIndex("jobcode");
            int msgType = c.getColumnIndex("msgtype");
            int isWeb = c.getColumnIndex("isweb");
            int isview = c.getColumnIndex("isview");
            int isLine = c.getColumnIndex("isLine");
            int isMention = c.getColumnIndex("isForMention");
            int mentionTo = c.getColumnIndex("mentionedTo");
            int isRecall = c.getColumnIndex("isRecall");
            int isresend = c.getColumnIndex("isResend");
            int multiMediaId = c.getColumnIndex("MultimediaId");
            int deliveryDate = c.getColumnIndex("deliveryDate");
            int readDate = c.getColumnIndex("readDate");
            int playedDate = c.getColumnIndex("playedDate");

            int infoContacts = c.getColumnIndex("infoContacts");
            int linkTitle = c.getColumnIndex("linkTitle");
            int linkDesc = c.getColumnIndex("linDescription");
            int linkUrl = c.getColumnIndex("linkUrl");
            int iconUrl = c.getColumnIndex("iconUrl");
            int author = c.getColumnIndex("author");

            int replayId = c.getColumnIndex("replyChatId");
            int replayNumber = c.getColumnIndex("replyNumber");
            int replayMesg = c.getColumnIndex("replyMesg");
            int replayMediaType = c.getColumnIndex("replyMediaType");
            int replayMediaPath = c.getColumnIndex("replyMediaPath");
            int replayMediaSize = c.getColumnIndex("replyMediaSize");
            int replayMQTTId = c.getColumnIndex("replyMqttId");
            int isHtml = c.getColumnIndex("isHtml");
            int optionClicked = c.getColumnIndex("optionClicked");

            int selfDist = c.getColumnIndex("isSelfDist");
            int selfDistTime = c.getColumnIndex("selfDistTime");
            int isEncryptcolIndex = c.getColumnIndex("isEncrypted");
            int isNewEncryptcolIndex = c.getColumnIndex("isNewEncrypted");
            int bonusHtmlMesgIndex = c.getColumnIndex("bonusHtmlMesg");
            int paymentTypeIndex = c.getColumnIndex("paymentType");
            int IsHtmlReadIndex = c.getColumnIndex("IsHtmlRead");
            // Each row is parsed inside its own try, so an exception or OutOfMemoryError on one
            // row is logged and only that row is left out of the list.
            do {

                try {
                    boolean isBlockedSt;
                    boolean isCancelledSt;
                    boolean isDownloadingSt;
                    boolean isInServerSt;
                    boolean isContactChatSyncSt;
                    boolean isWebst;
                    boolean isViewSt;
                    boolean isLineSt;
                    boolean isHtmlSt;
                    boolean isMentionSt;
                    boolean isRecallSt;
                    boolean isResendSt;
                    boolean isSelfDistSt;
                    boolean isCRMSt;
                    boolean isClientBrodSt;
                    boolean isClientConnSt;
                    boolean isClientRejSt;
                    boolean isNewEncryptSt;
                    boolean isEncryptSt;
                    // Every flag below maps only the stored value 1 to true. A NULL column reads
                    // as 0 through getInt, so NULL, 0 and any other number all become false.
                    isSelfDistSt = false;
                    if (c.getInt(selfDist) == 1) {

                        isSelfDistSt = true;
                    } else {
                        isSelfDistSt = false;
                    }

                    isBlockedSt = false;
                    if (c.getInt(isBlocked) == 1) {

                        isBlockedSt = true;
                    } else {
                        isBlockedSt = false;
                    }

                    isNewEncryptSt = false;
                    if (c.getInt(isNewEncryptcolIndex) == 1) {

                        isNewEncryptSt = true;
                    } else {
                        isNewEncryptSt = false;
                    }

                    isEncryptSt = false;
                    if (c.getInt(isEncryptcolIndex) == 1) {

                        isEncryptSt = true;
                    } else {
                        isEncryptSt = false;
                    }

                    // The Message column holds text with the paragraph tags already removed by
                    // feedContentValues(ChatData).
                    String msgString = c.getString(message);
                    // MqttMessageId is stored as TEXT but read with getLong, so SQLite converts
                    // it, and a value that is not numeric reads as 0. MediaSize is read as an int
                    // and Duration as a long.
                    ChatData chatData = new ChatData(c.getLong(id), c.getLong(mqttId),
                            c.getString(ownereUandMeId), msgString,
                            c.getString(date), c.getString(chatType), c.getString(mediaType),
                            c.getInt(isRead), c.getInt(isCompose), c.getInt(isLiked),
                            c.getInt(isDeleted), c.getInt(mediaSize), c.getString(messageStatus),
                            c.getString(broadcastNames), c.getString(broadcastIds), c.getString(baseThumb), c.getLong(duration), c.getInt(isPriority), c.getString(selfDistTime), isSelfDistSt);
                    chatData.setBlocked(isBlockedSt);
                    chatData.setCaption(c.getString(caption));
                    chatData.setLocation(c.getString(location));
                    // width and height are TEXT columns read as ints, so numeric text such as
                    // "640" converts to 640.
                    chatData.setWidth(c.getInt(width));
                    chatData.setHeight(c.getInt(height));
                    chatData.setAudioImagePath(c.getString(imagePath));
                    chatData.setConnType(c.getString(connType));
                    chatData.setJoncode(c.getString(jcode));
                    chatData.setMessageType(c.getString(msgType));
                    // IsPinned stays an int on the model, unlike most flags here, which are turned
                    // into booleans.
                    chatData.setPinned(c.getInt(isPinned));
                    chatData.setPinnedBy(c.getString(pinnedby));
                    chatData.setEncrypted(isEncryptSt);
                    chatData.setNewEncrypt(isNewEncryptSt);
                    chatData.setBonusHtmlMesg(c.getString(bonusHtmlMesgIndex));
                    chatData.setPaymentType(c.getString(paymentTypeIndex));
                    chatData.setIsHtmlRead(c.getInt(IsHtmlReadIndex));

                    isCancelledSt = false;
                    if (c.getInt(isCancelled) == 1) {
                        isCancelledSt = true;
                    } else {
                        isCancelledSt = false;
                    }
                    chatData.setCancel(isCancelledSt);

                    isDownloadingSt = false;
                    if (c.getInt(isDownloading) == 1) {
                        isDownloadingSt = true;
                    } else {
                        isDownloadingSt = false;
                    }
                    chatData.setDownloading(isDownloadingSt);

                    isInServerSt = false;
                    if (c.getInt(isInServer) == 1) {
                        isInServerSt = true;
                    } else {
                        isInServerSt = false;
                    }
                    chatData.setInServer(isInServerSt);

                    isContactChatSyncSt = false;
                    if (c.getInt(isContactChatSync) == 1) {
                        isContactChatSyncSt = true;
                    } else {
                        isContactChatSyncSt = false;
                    }
                    chatData.setContactChatSync(isContactChatSyncSt);
                    // eventStatusMesg defaults to '', so rows without an event status give an
                    // empty string rather than null.
                    chatData.setEventMesgStatus(c.getString(eventMesg));
                    isCRMSt = false;
                    if (c.getInt(isCRM) == 1) {
                        isCRMSt = true;
                    } else {
                        isCRMSt = false;
                    }
                    chatData.setCRM(isCRMSt);

                    isClientBrodSt = false;
                    if (c.getInt(isCliBrod) == 1) {
                        isClientBrodSt = true;
                    } else {
                        isClientBrodSt = false;
                    }
                    chatData.setClientBroadcast(isClientBrodSt);

                    isClientConnSt = false;
                    if (c.getInt(isCliConne) == 1) {
                        isClientConnSt = true;
                    } else {
                        isClientConnSt = false;
                    }
                    chatData.setClientConnected(isClientConnSt);

                    isClientRejSt = false;
                    if (c.getInt(isCliRejc) == 1) {
                        isClientRejSt = true;
                    } else {
                        isClientRejSt = false;
                    }
                    chatData.setClientRejected(isClientRejSt);

                    isWebst = false;
                    if (c.getInt(isWeb) == 1) {
                        isWebst = true;
                    } else {
                        isWebst = false;
                    }
                    chatData.setWeb(isWebst);
                    isViewSt = false;
                    if (c.getInt(isview) == 1) {
                        isViewSt = true;
                    } else {
                        isViewSt = false;
                    }
                    chatData.setViewVisble(isViewSt);

                    isLineSt = false;
                    if (c.getInt(isLine) == 1) {
                        isLineSt = true;
                    } else {
                        isLineSt = false;
                    }
                    chatData.setLineVisible(isLineSt);

                    isMentionSt = false;
                    if (c.getInt(isMention) == 1) {
                        isMentionSt = true;
                    } else {
                        isMentionSt = false;
                    }

                    chatData.setForMention(isMentionSt);
                    chatData.setMentionedTo(c.getString(mentionTo));

                    isRecallSt = false;
                    if (c.getInt(isRecall) == 1) {
                        isRecallSt = true;
                    } else {
                        isRecallSt = false;
                    }
                    chatData.setRecall(isRecallSt);
                    isResendSt = false;
                    if (c.getInt(isresend) == 1) {
                        isResendSt = true;
                    } else {
                        isResendSt = false;
                    }
                    chatData.setResend(isResendSt);
                    // MultimediaId is TEXT with default '0' and is read as a long, so the default
                    // gives 0.
                    chatData.setMultiMediaId(c.getLong(multiMediaId));
                    chatData.setDeliveryTime(c.getString(deliveryDate));
                    chatData.setReadTime(c.getString(readDate));
                    chatData.setPlayedTime(c.getString(playedDate));

                    // The same colour pair, parsed once before the loop, is set on every row of
                    // this result.
                    chatData.setBgColor(bg_color);
                    chatData.setSeparatorColor(sep_color);

                    chatData.setInfoContacts(c.getString(infoContacts));

                    chatData.setLinkTitle(c.getString(linkTitle));
                    chatData.setLinkDescription(c.getString(linkDesc));
                    chatData.setLinkUrl(c.getString(linkUrl));
                    chatData.setIconUrl(c.getString(iconUrl));
                    chatData.setAuthor(c.getString(author));

                    //reply stuff
                    chatData.setReplyChatId(c.getLong(replayId));
                    // The reply columns default to '' or '0', so a message that is not a reply
                    // yields empty strings and zero ids instead of nulls.
                    chatData.setReplyNumber(c.getString(replayNumber));
                    chatData.setReplyMesg(c.getString(replayMesg));
                    chatData.setReplyMediaType(c.getString(replayMediaType));
                    chatData.setReplyMediaPath(c.getString(replayMediaPath));
                    // replyMediaSize is TEXT with default '0' and is converted to an int on read.
                    chatData.setReplyMediaSize(c.getInt(replayMediaSize));
                    // replyMqttId is TEXT and is read as a long, the same way as the message's own
                    // MqttMessageId.
                    chatData.setReplyMqttId(c.getLong(replayMQTTId));
                    isHtmlSt = false;
                    if (c.getInt(isHtml) == 1) {
                        isHtmlSt = true;
                    } else {
                        isHtmlSt = false;
                    }
                    chatData.setHtml(isHtmlSt);
                    // optionClicked is an INTEGER column but is read with getString, so 0 arrives
                    // as "0".
                    chatData.setOptionClicked(c.getString(optionClicked));

                    chatList.add(chatData);
                } catch (OutOfMemoryError oerr) {
                    oerr.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());


            // Reached only after the loop has run, so this closes the cursor that moveToFirst
            // succeeded on.
            if (c != null) {
                c.close();
            }
        } else {
            // The cursor was null or had no rows, so it is closed and the empty list is returned.
            closeCursor(c);
        }

        return chatList;
    }

    /**
     * Applies every step whose bound exceeds the old version, in order. For example, a version 5
     * file runs all five blocks, while a version 8 file runs only the steps below 9 and below 10.
     * Each step only adds columns, and adding a column that already exists makes execSQL throw, so
     * a step may list only columns that the older layout lacks.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Files older than version 6 gain the Profile size columns and the chat isRestored flag.
        // The restore methods below filter on isRestored.
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE Profile ADD COLUMN totalmediasize TEXT");
            db.execSQL("ALTER TABLE chat ADD COLUMN isRestored INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE Profile ADD COLUMN textsize TEXT");
            db.execSQL("ALTER TABLE Profile ADD COLUMN videosize TEXT");

        }
        // Adds the server, key and identity columns to Profile and the isNewEncrypted flag to
        // chat, chatlistoverview and mywall. The parsers read these with getColumnIndex and expect
        // them to exist.
        if (oldVersion < 7) {
            db.execSQL("ALTER TABLE Profile ADD COLUMN broker TEXT");
            db.execSQL("ALTER TABLE Profile ADD COLUMN port INTEGER");
            db.execSQL("ALTER TABLE Profile ADD COLUMN url TEXT");
            db.execSQL("ALTER TABLE Profile ADD COLUMN serverUrl TEXT");
            db.execSQL("ALTER TABLE Profile ADD COLUMN statusToken TEXT");
            db.execSQL("ALTER TABLE Profile ADD COLUMN enKey TEXT");
            db.execSQL("ALTER TABLE Profile ADD COLUMN websiteUrl TEXT");
            db.execSQL("ALTER TABLE Profile ADD COLUMN mqttId TEXT");
            db.execSQL("ALTER TABLE chat ADD COLUMN isNewEncrypted INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE chatlistoverview ADD COLUMN isNewEncrypted INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE mywall ADD COLUMN isNewEncrypted INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE Profile ADD COLUMN isEncrypted INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE Profile ADD COLUMN dob TEXT");
            db.execSQL("ALTER TABLE Profile ADD COLUMN gender INTEGER DEFAULT -1");
            db.execSQL("ALTER TABLE Profile ADD COLUMN picpath TEXT");
        }


        // Version 8 adds the receivedDate text column to chat.
        if (oldVersion < 8) {
            db.execSQL("ALTER TABLE chat ADD COLUMN receivedDate TEXT");
        }
        // Version 9 adds chat edits, group multi-admin numbers and the contact appVersion, which
        // parseContacts reads.
        if (oldVersion < 9) {
            db.execSQL("ALTER TABLE chat ADD COLUMN isEdited INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE groupdetails ADD COLUMN multiAdminNos TEXT");
            db.execSQL("ALTER TABLE contact ADD COLUMN appVersion TEXT");
        }
        // Version 10 adds chat isArchive. chatlistoverview already has its own isArchive column
        // from onCreate.
        if (oldVersion < 10) {
            db.execSQL("ALTER TABLE chat ADD COLUMN isArchive INTEGER DEFAULT 0");

        }
    }

    /**
     * Returns the chat-list rows that are not archived, newest _id first, one per contactNumber.
     * With GROUP BY and SELECT *, SQLite takes the non-grouped columns of each group from one of
     * its rows and does not say which. The text '0' is compared against an INTEGER column, so
     * SQLite converts it and it matches stored 0.
     */
    public List<ChatOverview> getChatListOverview() {
        Cursor chatlistcursor = null;
        try {

            String query = "SELECT * FROM chatlistoverview WHERE isArchive = '0' GROUP BY contactNumber ORDER BY _id DESC ";
            chatlistcursor = database.rawQuery(query, null);

            // Only a cursor with rows is parsed. An empty table returns a new empty list, and the
            // finally block still closes the cursor.
            if (chatlistcursor != null && chatlistcursor.getCount() > 0) {
                return parseChatList(chatlistcursor, false);
            }

            return new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(chatlistcursor);
        }
        return new ArrayList<>();
    }

    /**
     * Builds a ChatOverview per row and also stores each one in the static
     * ChatListFragment.chatOverviewMap, keyed by contact number. All rows share one try block, so
     * the first failing row ends the parse and the rows collected so far are returned. The cursor
     * is left for the caller to close.
     */
    private List<ChatOverview> parseChatList(Cursor chatlistcursor, boolean isFromSearch) {

        List<ChatOverview> chatListDataList = new ArrayList<ChatOverview>();
        try {
            if (chatlistcursor == null || chatlistcursor.getCount() == 0) {
                return chatListDataList;

            }
            chatlistcursor.moveToFirst();
            int chatlistidIndex = chatlistcursor.getColumnIndex("_id");
            int chatlistbroadcastidindex = chatlistcursor.getColumnIndex("broadcastIDS");
            int chatContactNameIndex = chatlistcursor.getColumnIndex("contactname");
            int chatContactNosIndex = chatlistcursor.getColumnIndex("contactNumber");
            int chatlistunreadCount = chatlistcursor.getColumnIndex("unreadCount");
            int chatlistprofilePicIndex = chatlistcursor.getColumnIndex("profilePic");
            int chatlsitdateIndex = chatlistcursor.getColumnIndex("date");
            int chatlistcontactStatusIndex = chatlistcursor.getColumnIndex("contactStatus");
            int chatlistisonlineIndex = chatlistcursor.getColumnIndex("isonline");
            int fromID = chatlistcursor.getColumnIndex("fromID");
            int toID = chatlistcursor.getColumnIndex("toID");
            int type = chatlistcursor.getColumnIndex("chatType");
            int mediaType = chatlistcursor.getColumnIndex("mediaType");
            int msgID = chatlistcursor.getColumnIndex("msgID");
            int lastMsg = chatlistcursor.getColumnIndex("lastMSG");
            int acDate = chatlistcursor.getColumnIndex("acdate");
            int recName = chatlistcursor.getColumnIndex("recContactName");
            int archiveIndex = chatlistcursor.getColumnIndex("isArchive");
            int priorityIndex = chatlistcursor.getColumnIndex("ispriority");
            int selfDist = chatlistcursor.getColumnIndex("isSelfDist");
            int isEncryptcolIndex = chatlistcursor.getColumnIndex("isEncrypted");
            int isNewEncryptcolIndex = chatlistcursor.getColumnIndex("isNewEncrypted");
            do {
                String chatId = chatlistcursor.getString(chatlistidIndex);
                String chatBroadcastid = chatlistcursor.getString(chatlistbroadcastidindex);
                String chatName = chatlistcursor.getString(chatContactNameIndex);

                String chatNumber = chatlistcursor.getString(chatContactNosIndex);
                // unreadCount is TEXT, and Integer.parseInt throws on NULL or non-numeric text,
                // which ends the parse for this and every later row.
                int chatUnreadcount = Integer.parseInt(chatlistcursor.getString(chatlistunreadCount));
                String chatPic = chatlistcursor.getString(chatlistprofilePicIndex);
                String chatDate = chatlistcursor.getString(chatlsitdateIndex);
                String chatStatus = chatlistcursor.getString(chatlistcontactStatusIndex);
                String chatOnline = chatlistcursor.getString(chatlistisonlineIndex);

                String fromIDStr = chatlistcursor.getString(fromID);
                String toIDStr = chatlistcursor.getString(toID);
                String typeSTR = chatlistcursor.getString(type);
                String mediaTypeStr = chatlistcursor.getString(mediaType);
                String msdIDStr = chatlistcursor.getString(msgID);
                String lastMsgStr = chatlistcursor.getString(lastMsg);
                String acDateStr = chatlistcursor.getString(acDate);
                String recContactName = chatlistcursor.getString(recName);

                // isonline counts as online when it holds 1, or the word "Online" after trimming,
                // ignoring case. A NULL value throws, which ends the parse as above.
                boolean isOnline = (chatOnline.trim().equals("1") || chatOnline.trim().equalsIgnoreCase("Online")) ? true : false;
                boolean isNewEncryptSt = false;
                if (chatlistcursor.getInt(isNewEncryptcolIndex) == 1) {
                    isNewEncryptSt = true;
                } else {
                    isNewEncryptSt = false;
                }
                boolean isEncryptSt = false;
                if (chatlistcursor.getInt(isEncryptcolIndex) == 1) {
                    isEncryptSt = true;
                } else {
                    isEncryptSt = false;
                }
                // The sixth constructor argument is passed as null. The fields this constructor
                // does not cover are set one by one below.
                ChatOverview chatlistdata = new ChatOverview(chatNumber, chatName, chatPic, chatUnreadcount, isOnline, null, chatStatus);

                // _id is read as a string and parsed back to a long, which succeeds because the
                // column is an autoincrement integer.
                chatlistdata.setId(Long.parseLong(chatId));
                chatlistdata.setdate(chatDate);
                chatlistdata.setBroadCastUDID(chatBroadcastid);
                chatlistdata.setFromID(fromIDStr);
                chatlistdata.setToID(toIDStr);
                chatlistdata.setChatType(typeSTR);
                chatlistdata.setMediType(mediaTypeStr);
                chatlistdata.setMqttMsgID(msdIDStr);
                chatlistdata.setLastUserMsg(lastMsgStr);
                chatlistdata.setAcDate(acDateStr);
                chatlistdata.setRecName(recContactName);
                chatlistdata.setEncrypted(isEncryptSt);
                chatlistdata.setNewEncrypt(isNewEncryptSt);

                // A later row with the same contact number replaces the earlier map entry, so the
                // map holds the last parsed overview per number.
                ChatListFragment.chatOverviewMap.put(chatlistdata.getContactNumber(), chatlistdata);

                // When set, each row costs one extra contact query, and the row takes its picture
                // and show-picture setting from the contact table. Every caller shown here passes
                // false.
                if (isFromSearch) {
                    ContactData contactData = getContactByNumber(chatNumber);
                    if (contactData != null) {
                        String isShowPic = contactData.getShowProfilePic();
                        if (isShowPic != null) {
                            chatlistdata.setShowPic(isShowPic);
                        }
                        chatlistdata.setProfilePic(contactData.getProfilePic());
                    }

                }
                // isArchive and ispriority are read as ints. Only 1 counts as archived, while the
                // priority value is stored as read.
                int isArchiveInt = chatlistcursor.getInt(archiveIndex);
                int priority = chatlistcursor.getInt(priorityIndex);

                boolean isArchive = false;
                if (isArchiveInt == 1)
                    isArchive = true;


                chatlistdata.setArchive(isArchive);
                chatlistdata.setIsPriority(priority);
                boolean isSelfDistSt = false;
                if (chatlistcursor.getInt(selfDist) == 1) {

                    isSelfDistSt = true;
                } else {
                    isSelfDistSt = false;
                }
                chatlistdata.setSelfDist(isSelfDistSt);
                chatListDataList.add(chatlistdata);
            } while (chatlistcursor.moveToNext());


        } catch (Exception e) {
            e.printStackTrace();
        }

        return chatListDataList;
    }

    /**
     * Returns the first contact whose Number equals the argument. Number is UNIQUE in the schema,
     * so at most one row can match. No match or any failure returns null.
     */
    public ContactData getContactByNumber(String contactNumber) {
        try {
            List<ContactData> chatList = executeContactQuery("Number=?", new String[]{contactNumber},
                    null, null, null);
            if (chatList != null && chatList.size() > 0)
                return chatList.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shared query path for the contact table. parseContacts closes the cursor itself, and an
     * exception during the query leaves the initial empty list as the result.
     */
    private List<ContactData> executeContactQuery(String selection, String[] selectionArgs, String groupBY, String having, String sortOrder) {

        List<ContactData> chatList = new ArrayList<>();
        Cursor c = null;
        try {
            c = database.query("contact", null,
                    selection, selectionArgs, groupBY, having, sortOrder);
            chatList = parseContacts(c, false);
            closeCursor(c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }

        return chatList;
    }

    /**
     * Static so that it can use the static position counter. A contact with an empty ProfilePic
     * gets the next counter digit in the returned object only, and nothing is written back. With
     * position at 8, two such rows get "8" and "9" and the counter wraps to 0. A single try block
     * covers every row, so a failure returns what was parsed so far, and the cursor is always
     * closed.
     */
    private static List<ContactData> parseContacts(Cursor c, boolean isForChannel) {
        List<ContactData> contactList = new ArrayList<>();
        // An empty cursor is closed here, so callers never need to close a cursor after this
        // method returns.
        if (c == null || c.getCount() == 0) {
            closeCursor(c);
            return contactList;
        }
        try {
            c.moveToFirst();
            int id = c.getColumnIndex("_id");
            int constatus = c.getColumnIndex("ContactStatus");
            int country_code = c.getColumnIndex("CountryCode");
            int dob = c.getColumnIndex("DateOfBirth");
            int gender = c.getColumnIndex("Gender");
            int is_blocked = c.getColumnIndex("IsBlocked");
            int latlng = c.getColumnIndex("LatLng");
            int loc_name = c.getColumnIndex("LocationName");
            int name = c.getColumnIndex("Name");
            int number = c.getColumnIndex("Number");
            int globalnumber = c.getColumnIndex("GlobalNumber");
            int phonecontact_id = c.getColumnIndex("PhoneContactId");
            int profilepic = c.getColumnIndex("ProfilePic");
            int ringTone = c.getColumnIndex("Ringtone");

            int statusMsg = c.getColumnIndex("StatusMessage");
            int uandmeid = c.getColumnIndex("UandMeId");
            int show_mylocation = c.getColumnIndex("ShowMyLoctaion");
            int show_myBirthday = c.getColumnIndex("ShowMyBirthday");
            int show_lastseen = c.getColumnIndex("ShowLastSeen");
            int show_picture = c.getColumnIndex("ShowProfilePic");
            int wallpaper = c.getColumnIndex("Wallpaper");
            int isOnline = c.getColumnIndex("IsOnline");
            int lastSeen = c.getColumnIndex("LastSeen");
            int devicePlatform = c.getColumnIndex("DevicePlatform");
            int isWallBlocked = c.getColumnIndex("IsWallBlocked");

            int isNotification = c.getColumnIndex("IsNotif");
            int isOfflineAlert = c.getColumnIndex("IsOfflineAlert");
            int isMesgPreview = c.getColumnIndex("IsMesgPreview");
            int vibrate = c.getColumnIndex("vibrate");
            int light = c.getColumnIndex("light");
            int popupNotif = c.getColumnIndex("PopupNotif");
            int toneName = c.getColumnIndex("ToneName");
            int schoolIndex = c.getColumnIndex("School");
            int compIndex = c.getColumnIndex("Cmpy");
            int hobIndex = c.getColumnIndex("Hobbies");
            int relIndex = c.getColumnIndex("Relationship");
            int placeIndex = c.getColumnIndex("Places");
            int favindex = c.getColumnIndex("isFav");
            int joindDateIndex = c.getColumnIndex("joined_date");
            int isPopupColindex = c.getColumnIndex("isPopup");
            int cmpy_email_index = c.getColumnIndex("cmpyEmail");
            int isCoworkerIndex = c.getColumnIndex("isCoworker");
            int isCoworkerInviteIndex = c.getColumnIndex("isCoworkerInvite");
            int profilepicpath = c.getColumnIndex("statuspic");
            int channelIdIndex = c.getColumnIndex("channelId");
            int isshowNotif = c.getColumnIndex("isShowNotif");
            int isMute = c.getColumnIndex("isMute");
            int muteTime = c.getColumnIndex("muteTime");
            int muteShowTime = c.getColumnIndex("muteSelected");
            int userstatus = c.getColumnIndex("showuserstatus");

            int jobTitle = c.getColumnIndex("jobTitle");
            int department = c.getColumnIndex("department");
            int companyName = c.getColumnIndex("companyName");
            int companyAddress = c.getColumnIndex("companyAddress");
            int companyWebsite = c.getColumnIndex("companyWebsite");
            int workPhoneNo = c.getColumnIndex("workPhoneNo");
            int workFaxNo = c.getColumnIndex("workFaxNo");
            int workExtNo = c.getColumnIndex("workExtNo");
            int facebookId = c.getColumnIndex("facebookId");
            int twitterId = c.getColumnIndex("twitterId");
            int linkedinId = c.getColumnIndex("linkedinId");
            int googlePlusId = c.getColumnIndex("googlePlusId");
            int skypeId = c.getColumnIndex("skypeId");
            int secEmailId = c.getColumnIndex("secEmail");
            int appVersionIndex = c.getColumnIndex("appVersion");
            do {
                String profile_pic = c.getString(profilepic);
                if (profile_pic == null || TextUtils.isEmpty(profile_pic)) {
                    // The digit becomes the placeholder value. The counter then moves on and wraps
                    // from 10 back to 0.
                    profile_pic = "" + position;
                    position++;
                    if (position >= 10)
                        position = 0;
                }
                // IsOfflineAlert and IsMesgPreview default to 1 in the schema, so untouched rows
                // parse as true.
                boolean isOfflineAlertFlag = (c.getInt(isOfflineAlert) == 1) ? true : false;
                boolean isMesgPreviewFlag = (c.getInt(isMesgPreview) == 1) ? true : false;
                String contactName = c.getString(name);
                // Channel mode removes every space from the name and turns null into "". For
                // example, "Ann Lee" becomes "AnnLee".
                if (isForChannel) {
                    try {
                        if (contactName != null) {
                            if (contactName.contains(" ")) {
                                contactName = contactName.replaceAll(" ", "");
                            }
                        }
                        if (contactName == null) {
                            contactName = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Arguments are positional, so a new column added to this constructor must keep
                // the order of the matching read.
                ContactData contactData = new ContactData(c.getLong(id),
                        c.getLong(phonecontact_id), contactName,
                        c.getString(number), c.getString(gender),
                        c.getString(country_code), c.getString(ringTone),
                        c.getString(dob), c.getString(uandmeid),
                        c.getInt(is_blocked), profile_pic,
                        c.getString(statusMsg), c.getString(constatus),
                        c.getString(latlng), c.getString(loc_name), c.getString(globalnumber),
                        c.getString(show_mylocation), c.getString(show_myBirthday),
                        c.getString(show_lastseen), c.getString(show_picture),
                        c.getString(wallpaper), c.getInt(isOnline),
                        c.getString(lastSeen), c.getString(devicePlatform),
                        c.getInt(isWallBlocked), c.getString(userstatus));
                contactData.setNotification(c.getString(isNotification));
                contactData.setOfflineAlert(isOfflineAlertFlag);
                contactData.setMesgPreview(isMesgPreviewFlag);
                contactData.setVibrate(c.getString(vibrate));
                contactData.setLight(c.getString(light));
                contactData.setPopupNotif(c.getString(popupNotif));
                contactData.setToneName(c.getString(toneName));
                contactData.setSchool(c.getString(schoolIndex));
                contactData.setCompany(c.getString(compIndex));
                contactData.setHobbies(c.getString(hobIndex));
                contactData.setRelationshipStatus(c.getString(relIndex));
                contactData.setPlaces(c.getString(placeIndex));
                // isFav and isPopup become true only when stored as 1. isPopup defaults to 1 in
                // the schema.
                contactData.setFav(c.getInt(favindex) == 1 ? true : false);
                contactData.setJoinedDate(c.getString(joindDateIndex));
                contactData.setPopup(c.getInt(isPopupColindex)  == 1 ? true : false);
                // A NULL company email is skipped, so the model keeps its own default instead of
                // being set to null.
                String cmpy_emal = c.getString(cmpy_email_index);
                if (cmpy_emal != null) {
                    contactData.setCmpyEmailId(cmpy_emal);

                }

                // isCoworker is written as 1 or 0 by feedContentValues, so the comparison with 1
                // reproduces the stored choice.
                contactData.setCoworker(c.getInt(isCoworkerIndex) == 1 ? true : false);
                contactData.setCoworkerInvite(c.getInt(isCoworkerInviteIndex) == 1 ? true : false);
                contactData.setStatusPic_Path(c.getString(profilepicpath));


                contactData.setChannelId(c.getString(channelIdIndex));
                // isShowNotif defaults to 1 and isMute to 0 in the schema, which gives shown and
                // unmuted for contacts whose values were never set.
                int isShowNotifInt = c.getInt(isshowNotif);
                boolean isShowNotifBool = false;
                if (isShowNotifInt == 1)
                    isShowNotifBool = true;
                contactData.setShowNotif(isShowNotifBool);
                int isMuteInt = c.getInt(isMute);
                boolean isMuteBool = false;
                if (isMuteInt == 1)
                    isMuteBool = true;
                contactData.setMute(isMuteBool);
                contactData.setMuteTime(c.getString(muteTime));
                contactData.setShowMuteTime(c.getString(muteShowTime));
                contactData.setJobTitle(c.getString(jobTitle));
                contactData.setDepartment(c.getString(department));
                contactData.setCompanyName(c.getString(companyName));
                contactData.setCompanyAddress(c.getString(companyAddress));
                contactData.setCompanyWebsite(c.getString(companyWebsite));
                contactData.setWorkPhoneNo(c.getString(workPhoneNo));
                contactData.setWorkExtNo(c.getString(workExtNo));
                contactData.setWorkFaxNo(c.getString(workFaxNo));
                contactData.setFacebookId(c.getString(facebookId));
                contactData.setTwitterId(c.getString(twitterId));
                contactData.setLinkedinId(c.getString(linkedinId));
                contactData.setGooglePlusId(c.getString(googlePlusId));
                contactData.setSkypeId(c.getString(skypeId));
                contactData.setSecondaryEmail(c.getString(secEmailId));
                // appVersion exists only in files created at version 9 or later, or upgraded to
                // it.
                contactData.setAppVersion(c.getString(appVersionIndex));
                contactList.add(contactData);
            } while (c.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }

        return contactList;
    }

    /**
     * Closes a cursor and accepts null. Several callers pass a cursor that has already been
     * closed.
     */
    private static void closeCursor(Cursor c) {
        if (c != null) {
            c.close();
        }
    }


    /**
     * Returns the GroupIcon of the last matching row, or "" when no group matches. An empty icon
     * is replaced by the next group counter digit, which is written back through
     * updateGroupPicDetailsById and then advanced here. For example, with groupPos at 3 the icon
     * becomes "3", is stored, and groupPos becomes 4. Because the value passed is not empty,
     * updateGroupPicDetailsById does not advance the counter a second time.
     */
    public String getGroupIcon(String groupID) {
        String url = "";

        try {
            String query = "Select GroupIcon from groupdetails where GroupId = ?";
            Cursor c = database.rawQuery(query, new String[]{groupID});

            if (c.moveToFirst()) {
                do {
                    try {
                        url = c.getString(c.getColumnIndex("GroupIcon"));
                        if (url == null || TextUtils.isEmpty(url)) {
                            url = "" + groupPos;
                            // The write-back also copies the placeholder into the chat-list
                            // overview, so the group and its list entry show the same placeholder.
                            updateGroupPicDetailsById(groupID, url);
                            groupPos++;
                            if (groupPos >= 10)
                                groupPos = 0;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (c.moveToNext());
            }

            // The cursor is closed only on this path, after the loop. An exception thrown by
            // rawQuery itself is caught below before any cursor exists.
            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Sets a group's icon, using the next counter digit when the given picture is empty, and then
     * copies the same value into the group's chat-list entry. A null groupId skips the table
     * update, and the following lookup throws inside getChatListNewMsgID, which catches it and
     * returns null, so nothing more happens.
     */
    public void updateGroupPicDetailsById(String groupId, String groupPic) {
        ContentValues values = new ContentValues();
        // GroupId is written with the same value it is matched on, so the row's key does not
        // change.
        values.put("GroupId", groupId);
        if (groupPic == null || TextUtils.isEmpty(groupPic)) {
            groupPic = "" + groupPos;
            groupPos++;
            if (groupPos >= 10)
                groupPos = 0;
        }
        values.put("GroupIcon", groupPic);
        // a null group id matches no row
        if (groupId != null) {
            database.update("groupdetails", values, "GroupId = ?", new String[]{groupId});
        }
        // The overview is found by group id and rewritten in full through updateChatOverView,
        // which also resets fromID to the master id.
        ChatOverview chatOverView = this.getChatListNewMsgID(groupId);
        if (chatOverView != null) {
            chatOverView.setProfilePic(groupPic);
            this.updateChatOverView(chatOverView);
        }
    }

    /**
     * Loads the chat-list overview for an id. An id containing "/" is matched against toID and any
     * other id against contactNumber. Only the first row is read, it is also stored in
     * ChatListFragment.chatOverviewMap, and any failure returns null.
     */
    public ChatOverview getChatListNewMsgID(String mqttId) {
        Cursor chatlistcursor = null;
        try {

            String query = null;
            ChatOverview chatlistdata = null;
            if (mqttId.contains("/")) {
                query = "SELECT * FROM chatlistoverview where (toID =?)";

            } else {
                query = "SELECT * FROM chatlistoverview where (contactNumber =?)";
            }
            // Logs the chosen query text through MethodHelper before it runs.
            MethodHelper.displayLogmsg("Data===============", "Final Query ========" + query);
            chatlistcursor = database.rawQuery(query, new String[]{mqttId});

            // No matching row returns null, and the finally block still closes the cursor.
            if (chatlistcursor == null || chatlistcursor.getCount() <= 0) {
                return null;
            }

            chatlistcursor.moveToFirst();
            int chatlistidIndex = chatlistcursor.getColumnIndex("_id");
            int chatlistbroadcastidindex = chatlistcursor.getColumnIndex("broadcastIDS");
            int chatContactNameIndex = chatlistcursor.getColumnIndex("contactname");
            int chatContactNosIndex = chatlistcursor.getColumnIndex("contactNumber");
            int chatlistunreadCount = chatlistcursor.getColumnIndex("unreadCount");
            int chatlistprofilePicIndex = chatlistcursor.getColumnIndex("profilePic");
            int chatlsitdateIndex = chatlistcursor.getColumnIndex("date");
            int chatlistcontactStatusIndex = chatlistcursor.getColumnIndex("contactStatus");
            int chatlistisonlineIndex = chatlistcursor.getColumnIndex("isonline");
            int fromID = chatlistcursor.getColumnIndex("fromID");
            int toID = chatlistcursor.getColumnIndex("toID");
            int type = chatlistcursor.getColumnIndex("chatType");
            int mediaType = chatlistcursor.getColumnIndex("mediaType");
            int msgID = chatlistcursor.getColumnIndex("msgID");
            int lastMsg = chatlistcursor.getColumnIndex("lastMSG");
            int isEncryptcolIndex = chatlistcursor.getColumnIndex("isEncrypted");
            int isNewEncryptcolIndex = chatlistcursor.getColumnIndex("isNewEncrypted");
            int acDate = chatlistcursor.getColumnIndex("acdate");

            String chatId = chatlistcursor.getString(chatlistidIndex);
            String chatBroadcastid = chatlistcursor.getString(chatlistbroadcastidindex);
            String chatName = chatlistcursor.getString(chatContactNameIndex);

            String chatNumber = chatlistcursor.getString(chatContactNosIndex);
            // A NULL or non-numeric unreadCount throws here, which ends in the catch and a null
            // result.
            int chatUnreadcount = Integer.parseInt(chatlistcursor.getString(chatlistunreadCount));
            String chatPic = chatlistcursor.getString(chatlistprofilePicIndex);
            String chatDate = chatlistcursor.getString(chatlsitdateIndex);
            String chatStatus = chatlistcursor.getString(chatlistcontactStatusIndex);
            String chatOnline = chatlistcursor.getString(chatlistisonlineIndex);

            String fromIDStr = chatlistcursor.getString(fromID);
            String toIDStr = chatlistcursor.getString(toID);
            String typeSTR = chatlistcursor.getString(type);
            String mediaTypeStr = chatlistcursor.getString(mediaType);
            String msdIDStr = chatlistcursor.getString(msgID);
            String LastMsg = chatlistcursor.getString(lastMsg);

            String acDateStr = chatlistcursor.getString(acDate);
            // A NULL isonline throws on trim(), which also ends in a null result.
            boolean isOnline = (chatOnline.trim().equals("1") || chatOnline.trim().equalsIgnoreCase("Online")) ? true : false;

            boolean isNewEncryptSt = false;
            if (chatlistcursor.getInt(isNewEncryptcolIndex) == 1) {
                isNewEncryptSt = true;
            } else {
                isNewEncryptSt = false;
            }
            boolean isEncryptSt = false;
            if (chatlistcursor.getInt(isEncryptcolIndex) == 1) {
                isEncryptSt = true;
            } else {
                isEncryptSt = false;
            }

            chatlistdata = new ChatOverview(chatNumber, chatName, chatPic, chatUnreadcount, isOnline, null, chatStatus);
            chatlistdata.setId(Long.parseLong(chatId));
            chatlistdata.setdate(chatDate);
            chatlistdata.setBroadCastUDID(chatBroadcastid);
            chatlistdata.setFromID(fromIDStr);
            chatlistdata.setToID(toIDStr);

            chatlistdata.setChatType(typeSTR);
            chatlistdata.setEncrypted(isEncryptSt);
            chatlistdata.setNewEncrypt(isNewEncryptSt);

            chatlistdata.setMediType(mediaTypeStr);
            chatlistdata.setMqttMsgID(msdIDStr);
            chatlistdata.setLastUserMsg(LastMsg);

            chatlistdata.setAcDate(acDateStr);
            // isSelfDist is looked up by name here because its index is not resolved with the
            // others above.
            chatlistdata.setSelfDist(chatlistcursor.getInt(chatlistcursor.getColumnIndex("isSelfDist")) == 1);
            // Updates the same static map as parseChatList, so a single lookup also refreshes the
            // cached entry for this number.
            ChatListFragment.chatOverviewMap.put(chatlistdata.getContactNumber(), chatlistdata);


            return chatlistdata;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(chatlistcursor);
        }
        return null;

    }

    /**
     * Rewrites a chat-list row found by toID and returns the number of rows changed, 0 when no row
     * has that toID. Both date and acdate receive getAcDate, and fromID is replaced by the master
     * id from MethodHelper. isArchive, ispriority and the encryption flags are not included, so
     * the stored values stay as they are. If building the values throws, the update still runs
     * with the fields put so far.
     */
    public int updateChatOverView(ChatOverview chatOverView) {
        ContentValues values = new ContentValues();
        try {
            values.put("broadcastIDS", chatOverView.getBroadCastUDID());
            values.put("contactname", chatOverView.getContactName());
            values.put("contactNumber", chatOverView.getContactNumber());
            values.put("profilePic", chatOverView.getProfilePic());
            values.put("date", chatOverView.getAcDate());
            values.put("contactStatus", chatOverView.getContactStatus());
            values.put("unreadCount", chatOverView.getUnreadCount());
            values.put("isonline", chatOverView.isOnline());
            values.put("fromID", MethodHelper.getMasterUAndMEID(mContext));
            values.put("toID", chatOverView.getToID());
            values.put("chatType", chatOverView.getChatType());
            values.put("mediaType", chatOverView.getMediType());
            values.put("msgID", chatOverView.getMqttMsgID());
            values.put("lastMSG", chatOverView.getLastUserMsg());
            values.put("acdate", chatOverView.getAcDate());
            values.put("isSelfDist", chatOverView.isSelfDist() ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return database.update("chatlistoverview", values, "toID =? ", new String[]{chatOverView.getToID()});
    }

    /**
     * Marks the unread chat rows of one contact as read. Only rows with IsRead 0 are touched, so
     * the result is true only when at least one unread row existed. Failures are logged and return
     * false.
     */
    public boolean updateChatAsRead(String ownerUandMeID) {
        boolean isSuccess = false;
        try {

            ContentValues newValues = new ContentValues();
            newValues.put("IsRead", 1);

            if (database.update("chat", newValues, "Contact = ? and IsRead = 0",
                    new String[]{ownerUandMeID}) > 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }


    /**
     * Matches the argument against the channel_topic column, not channelId, and returns the first
     * match or null.
     */
    public Channelinfo getChannelbyId(String channelid) {
        List<Channelinfo> superchatList = executeChannelinfoQuery("channel_topic=?", new String[]{channelid}, null, null, null);


        if (superchatList != null && superchatList.size() > 0)
            return superchatList.get(0);
        return null;
    }

    /**
     * Shared query path for channelinfo. parsechannelinfo closes the cursor, and the finally block
     * closes it again.
     */
    private List<Channelinfo> executeChannelinfoQuery(String selection, String[] selectionArgs, String groupBY, String having, String sortOrder) {

        List<Channelinfo> chatList = new ArrayList<Channelinfo>();
        Cursor c = null;
        try {
            c = database.query("channelinfo", null,
                    selection, selectionArgs, groupBY, having, sortOrder);
            chatList = parsechannelinfo(c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }

        return chatList;
    }

    /**
     * Parses each channel row inside its own try, so one bad row is logged and left out. The
     * cursor is closed after a successful loop. A null or empty cursor returns an empty list
     * without closing it here.
     */
    private List<Channelinfo> parsechannelinfo(Cursor c) {
        List<Channelinfo> info = new ArrayList<>();
        if (c != null && c.moveToFirst()) {
            int ChannelDescription = c.getColumnIndex("channel_description");
            int ChannelId = c.getColumnIndex("channelId");
            int ChannelName = c.getColumnIndex("channel_name");
            int ChannelTopic = c.getColumnIndex("channel_topic");
            int CreatedDate = c.getColumnIndex("channel_date");
            int IsJoined = c.getColumnIndex("channel_joined");
            int Logo = c.getColumnIndex("channel_logo");
            int ClientLogo = c.getColumnIndex("chennel_clientlogo");
            int ClientName = c.getColumnIndex("chennel_clientname");
            int ClientCode = c.getColumnIndex("chennel_clientcode");
            int ClientId = c.getColumnIndex("chennel_clientid");
            int Createdby = c.getColumnIndex("channel_createdby");
            int wallpaper = c.getColumnIndex("channel_wallpaper");
            int isshowNotif = c.getColumnIndex("isShowNotif");
            int isMute = c.getColumnIndex("isMute");
            int muteTime = c.getColumnIndex("muteTime");
            int muteShowTime = c.getColumnIndex("muteSelected");

            int isNotification = c.getColumnIndex("IsNotif");
            int isOfflineAlert = c.getColumnIndex("IsOfflineAlert");
            int isMesgPreview = c.getColumnIndex("IsMesgPreview");
            int vibrate = c.getColumnIndex("vibrate");
            int light = c.getColumnIndex("light");
            int popupNotif = c.getColumnIndex("PopupNotif");
            int ringTone = c.getColumnIndex("Ringtone");
            int toneName = c.getColumnIndex("ToneName");
            int isactive = c.getColumnIndex("isActive");
            int isblock = c.getColumnIndex("isBlocked");
            int isdeleted = c.getColumnIndex("isDeleted");
            int isadmin = c.getColumnIndex("isAdmin");

            do {
                try {

                    // Only 1 maps to true. These two columns default to 1, so new channels start
                    // with alerts and previews on.
                    boolean isOfflineAlertFlag = (c.getInt(isOfflineAlert) == 1) ? true : false;
                    boolean isMesgPreviewFlag = (c.getInt(isMesgPreview) == 1) ? true : false;


                    Channelinfo item = new Channelinfo();
                    item.setChannelDescription(c.getString(ChannelDescription));
                    item.setChannelId(c.getString(ChannelId));
                    item.setChannelName(c.getString(ChannelName));
                    item.setChannelTopic(c.getString(ChannelTopic));
                    item.setCreatedDate(c.getString(CreatedDate));
                    item.setIsJoined(c.getString(IsJoined));
                    item.setLogo(c.getString(Logo));
                    item.setClientId(c.getString(ClientId));
                    item.setClientLogo(c.getString(ClientLogo));
                    item.setClientName(c.getString(ClientName));
                    item.setClientCode(c.getString(ClientCode));
                    item.setCreatedBy(c.getString(Createdby));
                    item.setWallpaper(c.getString(wallpaper));
                    int isShowNotifInt = c.getInt(isshowNotif);
                    boolean isShowNotifBool = false;
                    if (isShowNotifInt == 1)
                        isShowNotifBool = true;
                    item.setShowNotif(isShowNotifBool);
                    int isMuteInt = c.getInt(isMute);
                    boolean isMuteBool = false;
                    if (isMuteInt == 1)
                        isMuteBool = true;
                    item.setMute(isMuteBool);
                    item.setMuteTime(c.getString(muteTime));
                    item.setShowMuteTime(c.getString(muteShowTime));
                    item.setNotification(c.getString(isNotification));
                    item.setOfflineAlert(isOfflineAlertFlag);
                    item.setMesgPreview(isMesgPreviewFlag);
                    item.setVibrate(c.getString(vibrate));

                    item.setLight(c.getString(light));
                    item.setPopupNotif(c.getString(popupNotif));
                    item.setRingtone(c.getString(ringTone));

                    item.setToneName(c.getString(toneName));
                    // isActive, isBlocked, isDeleted and isAdmin are passed on as raw ints, not
                    // turned into booleans.
                    item.setIsActive(c.getInt(isactive));
                    item.setIsBlocked(c.getInt(isblock));
                    item.setIsDeleted(c.getInt(isdeleted));
                    item.setIsAdmin(c.getInt(isadmin));
                    info.add(item);
                } catch (OutOfMemoryError oerr) {
                    oerr.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());


            if (c != null) {
                c.close();
            }
        }

        return info;
    }


    /**
     * Returns the GroupName of the last matching row, or null when none matches. Only one column
     * is selected, so position 0 is that name.
     */
    public String getGroupName(String groupID) {
        String url = null;

        try {
            String query = "SELECT GroupName FROM groupdetails where GroupId = ?";
            Cursor c = database.rawQuery(query, new String[]{groupID});

            if (c.moveToFirst()) {
                do {
                    try {
                        url = c.getString(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Returns the first group whose GroupId matches, or null when none matches or the query fails.
     */
    public GroupData getGroupByGroupId(String groupId) {
        List<GroupData> gropData = executeGroupQuery("GroupId=?", new String[]{groupId}, null, null, null);

        if (gropData != null && gropData.size() > 0)
            return gropData.get(0);
        return null;
    }

    /**
     * Shared query path for groupdetails. The cursor is closed here in finally, because parseGroup
     * does not close it.
     */
    private List<GroupData> executeGroupQuery(String selection, String[] selection2,
                                              String groupBY, String having, String sortOrder) {

        List<GroupData> groupList = new ArrayList<>();
        Cursor c = null;
        try {
            c = database.query("groupdetails", null, selection, selection2,
                    groupBY, having, sortOrder);
            groupList = parseGroup(c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return groupList;
    }

    /**
     * Builds GroupData objects, giving any group with an empty icon the next counter digit and
     * writing it back immediately, so one read can both update the table and advance groupPos. The
     * column-to-argument mapping mirrors feedContentValues(GroupData): IsMuted feeds the value
     * read as grpIsBlocked, IsPlaySound feeds isMutedFlag and isLeave feeds setIsActive. A failing
     * row stops the loop and returns the groups built so far.
     */
    private List<GroupData> parseGroup(Cursor c) {
        List<GroupData> chatList = new ArrayList<>();

        try {
            if (c == null || c.getCount() == 0) {
                return chatList;
            }


            c.moveToFirst();
            int id = c.getColumnIndex("_id");
            int grpId = c.getColumnIndex("GroupId");
            int grpContactName = c.getColumnIndex("GroupContactNames");
            int grpContactNos = c.getColumnIndex("GroupContactNos");
            int grpCreatedBy = c.getColumnIndex("GroupCreatedBy");
            int grpIsBlocked = c.getColumnIndex("IsMuted");
            int grpGroupIcon = c.getColumnIndex("GroupIcon");
            int grpIsCreated = c.getColumnIndex("IsCreate");
            int grpGroupIsJoin = c.getColumnIndex("IsJoined");
            int grpName = c.getColumnIndex("GroupName");
            int grpUandMeIds = c.getColumnIndex("GroupImeiNos");
            int grpWallpaper = c.getColumnIndex("Wallpaper");
            int grpCreatedDate = c.getColumnIndex("GroupCreationDate");
            int grpIsMuted = c.getColumnIndex("IsPlaySound");

            int isNotification = c.getColumnIndex("IsNotif");
            int isOfflineAlert = c.getColumnIndex("IsOfflineAlert");
            int isMesgPreview = c.getColumnIndex("IsMesgPreview");
            int vibrate = c.getColumnIndex("vibrate");
            int light = c.getColumnIndex("light");
            int popupNotif = c.getColumnIndex("PopupNotif");
            int ringTone = c.getColumnIndex("Ringtone");
            int toneName = c.getColumnIndex("ToneName");
            int iscoworker = c.getColumnIndex("iscoworker");
            int isshowNotif = c.getColumnIndex("isShowNotif");
            int isMute = c.getColumnIndex("isMute");
            int muteTime = c.getColumnIndex("muteTime");
            int muteShowTime = c.getColumnIndex("muteSelected");
            int isActive = c.getColumnIndex("isLeave");
            int isDeletd = c.getColumnIndex("isDeleted");


            do {
                String grpIdStr = c.getString(grpId);

                String groupCreatedDate = "0";
                // GroupCreationDate is read only when the column exists in the cursor, otherwise
                // the text "0" is used.
                if (grpCreatedDate != -1)
                    groupCreatedDate = c.getString(grpCreatedDate);

                String groupPic = c.getString(grpGroupIcon);
                if (groupPic == null || TextUtils.isEmpty(groupPic)) {
                    groupPic = "" + groupPos;
                    // Concatenating with "" turns a null group id into the text "null" before the
                    // write-back.
                    updateGroupPicDetailsById("" + grpIdStr, groupPic);
                    groupPos++;
                    if (groupPos >= 10)
                        groupPos = 0;
                }

                // IsPlaySound becomes the muted flag: 1 is true and anything else is false.
                boolean isMutedFlag = (c.getInt(grpIsMuted) == 1) ? true : false;

                boolean isOfflineAlertFlag = (c.getInt(isOfflineAlert) == 1) ? true : false;
                boolean isMesgPreviewFlag = (c.getInt(isMesgPreview) == 1) ? true : false;
                GroupData groupData = new GroupData(c.getLong(id),
                        grpIdStr, c.getString(grpName),
                        groupPic, c.getString(grpUandMeIds),
                        c.getString(grpContactName), c.getString(grpContactNos),
                        c.getString(grpIsCreated), c.getString(grpGroupIsJoin),
                        c.getString(grpCreatedBy), c.getString(grpIsBlocked), c.getString(grpWallpaper),
                        groupCreatedDate, isMutedFlag);
                groupData.setNotification(c.getString(isNotification));
                groupData.setOfflineAlert(isOfflineAlertFlag);
                groupData.setMesgPreview(isMesgPreviewFlag);
                groupData.setVibrate(c.getString(vibrate));

                groupData.setLight(c.getString(light));
                groupData.setPopupNotif(c.getString(popupNotif));
                groupData.setRingtone(c.getString(ringTone));

                groupData.setToneName(c.getString(toneName));

                groupData.setIsCo_workerGroup(c.getString(iscoworker));
                int isShowNotifInt = c.getInt(isshowNotif);
                boolean isShowNotifBool = false;
                if (isShowNotifInt == 1)
                    isShowNotifBool = true;
                groupData.setShowNotif(isShowNotifBool);
                int isMuteInt = c.getInt(isMute);
                boolean isMuteBool = false;
                if (isMuteInt == 1)
                    isMuteBool = true;
                groupData.setMute(isMuteBool);
                groupData.setMuteTime(c.getString(muteTime));
                groupData.setShowMuteTime(c.getString(muteShowTime));
                groupData.setIsDeleted(c.getInt(isDeletd));
                // isLeave is stored as an int and passed unchanged to setIsActive.
                int active = c.getInt(isActive);
                groupData.setIsActive(active);
                chatList.add(groupData);
            } while (c.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chatList;
    }


    /**
     * Counts the groupcont rows whose contactname equals the given id, returning 0 when none match
     * or counting fails. The query runs outside the try, so an exception from rawQuery reaches the
     * caller. A null id is bound as the text "null".
     */
    public int getGroupUserCount(String gID) {

        String query = null;
        query = "SELECT * FROM groupcont where (contactname =?)";

        Cursor cursor = database.rawQuery(query, new String[]{"" + gID});
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {

                    return cursor.getCount();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return 0;
    }

    /**
     * Returns the last subscription row matching both category id and name, or null. Null
     * arguments become the text "null" through concatenation and so match only rows that hold that
     * text. The cursor is closed on every path that does not throw.
     */
    public SubscriptionModel getSubScriptionByCategoryId(String categoryId, String categoryName) {
        SubscriptionModel ssm = null;
        String Query = "Select * from subscriptions where ( CategoryId =? AND CategoryName =? )";
        Cursor cursor = database.rawQuery(Query, new String[]{"" + categoryId, "" + categoryName});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {

                do {
                    int sidIndex = cursor.getColumnIndex("SubscriptionId");
                    int snameIndex = cursor.getColumnIndex("SubscriptionName");
                    int sdescIndex = cursor.getColumnIndex("SubscriptionDesc");
                    int slogoIndex = cursor.getColumnIndex("SubscriptionLogo");
                    int mqtttopicIndex = cursor.getColumnIndex("MqttTopic");
                    int cidIndex = cursor.getColumnIndex("CategoryId");
                    int cnameIndex = cursor.getColumnIndex("CategoryName");
                    int clogoIndex = cursor.getColumnIndex("CategoryLogo");
                    int subscribedIndex = cursor.getColumnIndex("Subscribed");


                    ssm = new SubscriptionModel(
                            cursor.getString(sidIndex),
                            cursor.getString(snameIndex),
                            cursor.getString(sdescIndex),
                            cursor.getString(slogoIndex),
                            cursor.getString(mqtttopicIndex),
                            cursor.getString(cidIndex),
                            cursor.getString(cnameIndex),
                            cursor.getString(clogoIndex),
                            cursor.getString(subscribedIndex)
                    );


                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return ssm;
    }

    /**
     * Returns the last admin row matching both category id and name, or null. Duration, MediaSize
     * and MsgID are TEXT columns read as longs, so non-numeric text reads as 0.
     */
    public AdminMessage getAdminMessageByCategoryId(String categoryId, String categoryName) {
        AdminMessage admsg = null;
        String Query = "Select * from admin where ( CategoryId =? AND Category =? )";
        Cursor cursor = database.rawQuery(Query, new String[]{"" + categoryId, "" + categoryName});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {


                do {
                    int msgIndex = cursor.getColumnIndex("Message");
                    int toIndex = cursor.getColumnIndex("ToNumber");
                    int cPathIndex = cursor.getColumnIndex("CategoryPath");
                    int cIndex = cursor.getColumnIndex("Category");
                    int cidIndex = cursor.getColumnIndex("CategoryId");
                    int durIndex = cursor.getColumnIndex("Duration");
                    int thumbIndex = cursor.getColumnIndex("ThumbNail");
                    int pathIndex = cursor.getColumnIndex("Path");
                    int mediaSizeIndex = cursor.getColumnIndex("MediaSize");
                    int msgidIndex = cursor.getColumnIndex("MsgID");
                    int fromIndex = cursor.getColumnIndex("FromNumber");
                    int typeIndex = cursor.getColumnIndex("Type");
                    int isBlockedIndex = cursor.getColumnIndex("IsBlocked");
                    int wallpaperIndex = cursor.getColumnIndex("wallpaper");

                    boolean isBlockedAdmin = false;
                    // IsBlocked defaults to 0, so only rows explicitly set to 1 are treated as
                    // blocked.
                    int isBlockedInt = cursor.getInt(isBlockedIndex);
                    if (isBlockedInt == 1)
                        isBlockedAdmin = true;
                    admsg = new AdminMessage(
                            cursor.getString(msgIndex),
                            cursor.getString(toIndex),
                            cursor.getString(cPathIndex),
                            cursor.getString(cIndex),
                            cursor.getString(cidIndex),
                            cursor.getLong(durIndex),
                            cursor.getString(thumbIndex),
                            cursor.getString(pathIndex),
                            cursor.getLong(mediaSizeIndex),
                            cursor.getLong(msgidIndex),
                            cursor.getString(fromIndex),
                            cursor.getString(typeIndex),
                            isBlockedAdmin

                    );
                    // The wallpaper is set after construction because the constructor has no
                    // parameter for it.
                    admsg.setWallPaper(cursor.getString(wallpaperIndex));
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return admsg;
    }

    /**
     * Returns false when the contact has at least one chat row whose BroadcastUIDS is exactly '',
     * and true otherwise. Grouping by BroadcastUIDS under that filter yields at most one row. Rows
     * with 'x' and '' give false, only 'x' rows give true, and a contact with no chats also gives
     * true. NULL is not equal to '', so rows with a NULL BroadcastUIDS never count. A failure
     * returns false.
     */
    public boolean hasOnlyBroadcastChat(String contactUandMeId) {
        Cursor cursor = null;
        boolean isBroadcasOnlyChat = false;
        try {
            cursor = database.rawQuery("SELECT Contact FROM chat WHERE Contact=? AND BroadcastUIDS=''"
                    + " GROUP BY BroadcastUIDS HAVING count(BroadcastUIDS)>0", new String[]{"" + contactUandMeId});
            if (cursor != null && cursor.getCount() > 0) {
                return false;
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeCursor(cursor);
        }

        return isBroadcasOnlyChat;

    }

    /**
     * Trims the id before matching UandMeId, and returns null at once for a null or empty id.
     */
    public ContactData getContactByUandMeId(String uandmeId) {
        if (uandmeId != null && !TextUtils.isEmpty(uandmeId)) {
            List<ContactData> contactList = executeContactQuery("UandMeId=?", new String[]{uandmeId.trim()},
                    null, null, null);

            if (contactList != null && contactList.size() > 0)
                return contactList.get(0);
        }
        return null;
    }


    /**
     * Counts the unread messages that were received rather than composed, for one contact and chat
     * type. COUNT returns exactly one row, so the starting value of 1 is kept only when the query
     * fails. The strings "0" are compared against BOOLEAN columns, whose numeric affinity turns
     * them into 0.
     */
    public int getUnreadChatCount(String contact, String chatType) {
        int unReadCount = 1;
        Cursor cursor = null;
        String selection = "Contact=? AND ChatType=? AND IsRead=? AND IsCompose=?";
        String[] selectionArgs = {contact, chatType, "0", "0"};
        try {
            cursor = database.query("chat", new String[]{"COUNT(*)"}, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        unReadCount = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return unReadCount;
    }

    /**
     * Writes the unread count string onto the chat-list row whose toID matches, then marks that
     * contact's chat rows as read by Contact. This assumes the same id is used as toID in the
     * overview and as Contact in chat. The result reports only whether the overview row changed.
     */
    public boolean updateChatListUnreadCount(String unreadCount, String contactUandMeId) {
        boolean isOpeUpdated = false;
        if (contactUandMeId != null) {
            ContentValues valuesChat = new ContentValues();
            valuesChat.put("unreadCount", unreadCount);
            String whereClause = "toID =?";
            try {
                isOpeUpdated = database.update("chatlistoverview", valuesChat,
                        whereClause, new String[]{contactUandMeId}) > 0;
                // update All chat As read
                updateChatAsRead(contactUandMeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isOpeUpdated;
    }


    /**
     * Builds the master id as the device IMEI, a slash and the master number from MethodHelper, so
     * IMEI "A" and number "B" give "A/B". This is the same shape that getMasterUandMeId builds
     * from the Profile table.
     */
    public static String getMasterUAndMEID(Context mContext) {
        String masterNumber = MethodHelper.getMasterContact(mContext);
        PreferenceManager.getDefaultSharedPreferences(UandMeApplication.mInstance);
        String masterIMEINumber = MethodHelper.getIMEI(UandMeApplication.mInstance);
        String masterUAndMEID = masterIMEINumber + "/" + masterNumber;
        return masterUAndMEID;
    }

    /**
     * Builds "imei/number" from the Profile table, keeping the last row if there are several. It
     * returns null when Profile is empty, and a NULL imei gives "null/…" through concatenation.
     */
    public String getMasterUandMeId() {
        String number = null;
        try {
            String query = "SELECT number,imei FROM Profile";
            Cursor c = database.rawQuery(query, null);

            if (c.moveToFirst()) {
                do {
                    number = c.getString(0);
                    String imei = c.getString(1);
                    number = imei + "/" + number;
                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return number;
    }

    /**
     * Returns backuptime from the last Profile row, or null when the table is empty or reading
     * fails.
     */
    public String getBackUpTime() {
        String backupTime = null;
        try {
            String query = "SELECT backuptime FROM Profile";
            Cursor c = database.rawQuery(query, null);

            if (c.moveToFirst()) {
                do {
                    backupTime = c.getString(0);
                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return backupTime;
    }

    /**
     * Returns drivebackuptime from the last Profile row, or null when none exists.
     */
    public String getdriveBackUpTime() {
        String driveBackupTime = null;
        try {
            String query = "SELECT drivebackuptime FROM Profile";
            Cursor c = database.rawQuery(query, null);

            if (c.moveToFirst()) {
                do {
                    driveBackupTime = c.getString(0);
                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return driveBackupTime;
    }


    /**
     * The update has no where clause, so every Profile row gets the new drive backup time. With no
     * Profile row nothing changes.
     */
    public void updateDriveBackupTime(String time) {

        try {
            ContentValues newValues = new ContentValues();
            newValues.put("drivebackuptime", time);
            long updatedRows = database.update("Profile", newValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same as getChatListOverview but without the isArchive filter, so archived conversations are
     * included, one row per contactNumber, newest _id first.
     */
    public List<ChatOverview> getBackupChatListOverview() {
        Cursor chatlistcursor = null;
        try {

            String query = "SELECT * FROM chatlistoverview GROUP BY contactNumber ORDER BY _id DESC ";
            chatlistcursor = database.rawQuery(query, null);

            if (chatlistcursor != null && chatlistcursor.getCount() > 0) {
                return parseChatList(chatlistcursor, false);
            }

            return new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(chatlistcursor);
        }
        return new ArrayList<>();
    }

    /**
     * Total number of chat rows, or 0 when the query fails.
     */
    public int getChatsCount() {

        Cursor cursor = null;
        int count = 0;
        try {
            String queryStr = "SELECT COUNT(*) from chat";
            cursor = database.rawQuery(queryStr, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        count = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return count;

    }

    /**
     * Keeps the chat-list rows whose last mediaType is not VIDEO. Under SQL's NOT IN, a NULL
     * mediaType gives NULL rather than true, so rows with a NULL mediaType are left out as well.
     */
    public List<ChatOverview> getBackupChatListOverviewWithoutVideos() {
        Cursor chatlistcursor = null;
        try {

            String query = "SELECT * FROM chatlistoverview where mediaType"
                    + " not in ('" + MediaType.VIDEO.toString() + "') GROUP BY contactNumber ORDER BY _id DESC ";
            chatlistcursor = database.rawQuery(query, null);


            if (chatlistcursor != null && chatlistcursor.getCount() > 0) {
                return parseChatList(chatlistcursor, false);
            }

            return new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(chatlistcursor);
        }
        return new ArrayList<>();
    }


    /**
     * Counts chat rows whose MediaType is not VIDEO. Rows with a NULL MediaType are not counted,
     * for the same NOT IN reason.
     */
    public int getChatsCountWithoutVideos() {

        Cursor cursor = null;
        int count = 0;
        try {
            String queryStr = "SELECT COUNT(*) from chat where MediaType not in ('" + MediaType.VIDEO.toString() + "')";
            cursor = database.rawQuery(queryStr, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        count = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return count;

    }

    /**
     * Returns the non-video chat rows newest first, with the same NULL exclusion as the count
     * above, so the list length matches getChatsCountWithoutVideos.
     */
    public List<ChatData> getChatsWithoutVideos() {
        String whereCase = "MediaType not in ('" + MediaType.VIDEO.toString() + "')";
        return executeChatQuery(whereCase, null, null, null, "_id DESC");
    }


    /**
     * Reads totalmediasize, a TEXT column, as a long from the last Profile row, so "2048" gives
     * 2048. An empty table gives 0.
     */
    public long getmediaSize() {

        long textsize = 0;
        try {
            String query = "SELECT totalmediasize FROM Profile";
            Cursor c = database.rawQuery(query, null);

            if (c.moveToFirst()) {
                do {
                    textsize = c.getLong(0);

                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return textsize;
    }

    /**
     * Reads videosize as a long from the last Profile row, giving 0 when none exists.
     */
    public long getvideomediaSize() {

        long videosize = 0;
        try {
            String query = "SELECT videosize FROM Profile";
            Cursor c = database.rawQuery(query, null);

            if (c.moveToFirst()) {
                do {
                    videosize = c.getLong(0);

                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return videosize;
    }

    /**
     * Returns backupvideos from the last Profile row as an int, 0 when absent, and NULL also reads
     * as 0.
     */
    public int getBackUpVideoStatus() {

        int status = 0;
        try {
            String query = "SELECT backupvideos FROM Profile";
            Cursor c = database.rawQuery(query, null);

            if (c.moveToFirst()) {
                do {
                    status = c.getInt(0);
                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Adds the three size columns of the last Profile row. The first assignment resets the total
     * for each row, so earlier rows are not summed. For example, "100", "20" and "5" give 125, and
     * a NULL column adds 0.
     */
    public long getTotalMediaSize() {

        long totalsize = 0;
        try {
            String query = "SELECT totalmediasize,videosize,textsize FROM Profile";
            Cursor c = database.rawQuery(query, null);

            if (c.moveToFirst()) {
                do {
                    totalsize = c.getLong(0);
                    totalsize += c.getLong(1);
                    totalsize += c.getLong(2);
                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalsize;
    }

    /**
     * Returns the number from the last Profile row, or null.
     */
    public String getMasterNumber() {


        String number = null;
        try {
            String query = "SELECT number FROM Profile";
            Cursor c = database.rawQuery(query, null);

            if (c.moveToFirst()) {
                do {
                    number = c.getString(0);

                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return number;
    }

    /**
     * Inserts a contact whose number is not stored yet. Otherwise it copies the stored blocked and
     * wall-blocked flags, the wallpaper when not null and a non-blank last-seen value into the
     * incoming object, so an update does not overwrite them, and then updates. The argument itself
     * is returned, carrying its new id after an insert, or null when the insert or update fails.
     */
    public ContactData insertOrUpdateContact(ContactData contactData) {
        if (contactData == null) {
            return null;
        }
        ContactData mContactData = getContactByNumber(contactData.getNumber());
        if (mContactData == null) {
            long id = insertContact(contactData);
            if (id > 0) {
                contactData.setId(id);
            } else {
                contactData = null;
            }
        } else {
            if (mContactData != null) {
                contactData.setBlocked(mContactData.getBlocked());
                contactData.setWallBlocked(mContactData.getWallBlocked());
                String lastseen = mContactData.getLastSeen();
                if (mContactData.getWallpaper() != null) {
                    contactData.setWallpaper(mContactData.getWallpaper());
                }
                if (lastseen != null && !TextUtils.isEmpty(lastseen.trim())) {
                    contactData.setLastSeen(lastseen);
                }
            }
            if (!updateContact(contactData)) {
                contactData = null;
            }
        }

        return contactData;
    }

    /**
     * Returns -1 for null input, 0 when building the values or inserting throws, and otherwise the
     * insert result. That result is -1 when the insert fails, for example on a Number that already
     * exists, since Number is UNIQUE.
     */
    public long insertContact(ContactData contactData) {
        long id = -1;
        if (contactData == null) {
            return id;
        }

        id = 0;
        try {
            ContentValues newValues = feedContentValues(contactData);
            id = database.insert("contact", null, newValues);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return id;
    }

    /**
     * Updates the contact row with the same Number. Only when a row changed does it also copy the
     * status and name into the single-chat list entry and return true.
     */
    public boolean updateContact(ContactData receivedContact) {
        boolean isSuccess = false;
        if (receivedContact == null) {
            return isSuccess;
        }
        try {
            ContentValues newValues = feedContentValues(receivedContact);

            String whereClause = "Number=?";
            String[] values = new String[]{receivedContact.getNumber()};

            if (database.update("contact", newValues,
                    whereClause, values) > 0) {
                updateContactStatusInChatList(receivedContact.getNumber(), receivedContact.getContactStatus(), receivedContact.getName());
                isSuccess = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Builds the contact column values. A contact with a non-empty ProfilePic keeps it, while an
     * empty one takes the next position digit and advances the shared counter. Several optional
     * columns are added only when they hold a value, so an update leaves those stored columns as
     * they are.
     */
    private ContentValues feedContentValues(ContactData contactData) {

        String contactStatus = contactData.getContactStatus();
        ContentValues newValues = new ContentValues();

        newValues.put("UandMeId", contactData.getUandmeId());
        newValues.put("ContactStatus", contactStatus);
        newValues.put("CountryCode", contactData.getCountryCode());
        newValues.put("DateOfBirth", contactData.getDateOfBirth());
        newValues.put("Gender", contactData.getGender());
        newValues.put("IsBlocked", contactData.isBlocked());
        newValues.put("LatLng", contactData.getLatlng());
        newValues.put("LocationName", contactData.getLocationName());
        newValues.put("statuspic", contactData.getStatusPic_Path());

        if (contactData.getName() != null && !TextUtils.isEmpty(contactData.getName())) {
            // A non-empty name is stored after MethodHelper.startWithUpperCase.
            newValues.put("Name", MethodHelper.startWithUpperCase(contactData.getName()));
        } else {
            // if name is null-> insert number+country code
            String name = contactData.getNumber();
            // For example, number "12345" with country code "44" is stored as the name "+4412345".
            // Without a country code the bare number is used.
            String countryCode = contactData.getCountryCode();
            if (countryCode != null && !TextUtils.isEmpty(countryCode)) {
                name = "+" + countryCode + name;
            }
            newValues.put("Name", name);
        }

        newValues.put("Number", contactData.getNumber());

        //global number
        String globalNumber = contactData.getGlobalNumber();
        // An empty or null global number falls back to the contact's number, so GlobalNumber is
        // never stored as NULL or "" unless the number is.
        if (globalNumber != null && TextUtils.isEmpty(globalNumber)) {
            globalNumber = contactData.getNumber();
        }
        if (globalNumber == null) {
            globalNumber = contactData.getNumber();
        }
        newValues.put("GlobalNumber", globalNumber);

        newValues.put("PhoneContactId", contactData.getPhoneContactId());

        String profilePic = contactData.getProfilePic();
        if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
            newValues.put("ProfilePic", profilePic);
        } else {
            // Unlike parseContacts, this stores the digit in the row, so the placeholder stays the
            // same on later reads.
            newValues.put("ProfilePic", "" + position);
            position++;
            if (position >= 10)
                position = 0;
        }


        //FOR INVITE, SHOW PIC SHOULD BE 'ON'
        String showPic = contactData.getShowProfilePic();
        // The status is compared with the INVITE enum text, ignoring case.
        if (contactStatus != null && contactStatus.equalsIgnoreCase(ContactStatus.INVITE.toString())) {
            showPic = "on";
        }

        newValues.put("Ringtone", contactData.getRingtone());
        newValues.put("StatusMessage", contactData.getStatusMessage());
        newValues.put("ShowMyBirthday", contactData.getShowMyBirthday());
        newValues.put("ShowLastSeen", contactData.getShowLastSeen());
        newValues.put("showuserstatus", contactData.getShowUserstatus());
        newValues.put("ShowMyLoctaion", contactData.getShowMyLoctaion());
        newValues.put("ShowProfilePic", showPic);
        newValues.put("Wallpaper", contactData.getWallpaper());
        newValues.put("IsOnline", contactData.isOnline());
        // LastSeen is written only when non-empty. A key left out of ContentValues leaves its
        // column unchanged on update and uses the column default on insert.
        if (contactData.getLastSeen() != null && contactData.getLastSeen().length() > 0)
            newValues.put("LastSeen", contactData.getLastSeen());
        newValues.put("DevicePlatform", contactData.getDevicePlatform());
        newValues.put("LocationName", contactData.getLocationName());
        // cmpyEmail is written only when not null, so a null value never erases a stored email.
        if (contactData.getCmpyEmailId() != null)
            newValues.put("cmpyEmail", contactData.getCmpyEmailId());
        // isCoworkerInvite is written only when true, so an update can set it but never clears it.
        if (contactData.isCoworkerInvite()) {
            newValues.put("isCoworkerInvite", contactData.isCoworkerInvite());
        }
        newValues.put("School", contactData.getSchool());
        newValues.put("Cmpy", contactData.getCompany());
        newValues.put("Hobbies", contactData.getHobbies());
        newValues.put("Relationship", contactData.getRelationshipStatus());
        newValues.put("Places", contactData.getPlaces());
        newValues.put("isFav", contactData.isFav());
        newValues.put("joined_date", contactData.getJoinedDate());
        // isCoworker is written as 1 or 0, unlike isFav and IsOnline, which are put as booleans.
        newValues.put("isCoworker", contactData.isCoworker() ? 1 : 0);

        newValues.put("jobTitle", contactData.getJobTitle());
        newValues.put("department", contactData.getDepartment());
        newValues.put("companyName", contactData.getCompanyName());
        newValues.put("companyAddress", contactData.getCompanyAddress());
        newValues.put("companyWebsite", contactData.getCompanyWebsite());
        newValues.put("workPhoneNo", contactData.getWorkPhoneNo());
        newValues.put("workFaxNo", contactData.getWorkFaxNo());
        newValues.put("workExtNo", contactData.getWorkExtNo());
        newValues.put("facebookId", contactData.getFacebookId());
        newValues.put("twitterId", contactData.getTwitterId());
        newValues.put("linkedinId", contactData.getLinkedinId());
        newValues.put("googlePlusId", contactData.getGooglePlusId());
        newValues.put("skypeId", contactData.getSkypeId());
        newValues.put("secEmail", contactData.getSecondaryEmail());
        return newValues;
    }

    /**
     * Updates the contact status and display name of single-chat list entries for one contact
     * number, using the number as the name when the name is null. Group and other chat types with
     * the same number are not touched.
     */
    public void updateContactStatusInChatList(String number, String contactstatus, String name) {
        try {

            String n = (name == null) ? number : name;

            ContentValues newValues = new ContentValues();
            newValues.put("contactStatus", contactstatus);
            newValues.put("contactname", n);
            String whereClause = "contactNumber=? and chatType=?";
            String[] values = new String[]{number, ChatType.CHAT_SINGLE.toString()};

            database.update("chatlistoverview", newValues, whereClause, values);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts one chat row built by feedContentValues(ChatData) and gives the new row id back to
     * the object. It returns -1 for null input or when the insert fails, and isRestored is left at
     * its default 0.
     */
    public long insertbackupChat(ChatData chatData) {
        long id = -1;
        if (chatData != null) {
            try {
                ContentValues newValues = feedContentValues(chatData);
                // isview is added only for visible messages, so other rows keep the default 0.
                if (chatData.isViewVisble())
                    newValues.put("isview", true);
                newValues.put("isLine", chatData.isLineVisible() ? 1 : 0);
                id = database.insert("chat", null, newValues);
                //Re-Set id , for managing  chat Id
                if (id > -1) {
                    chatData.setId(id);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Builds the chat column values. The Message column gets the text with <p>, <p dir="ltr"> and
     * </p> removed, while htmlMesg gets the plain text that Html.fromHtml yields. For example, <p
     * dir="ltr">Hi <b>you</b></p> stores "Hi <b>you</b>" as Message and "Hi you" as htmlMesg. A
     * null or empty message skips the conversion, and a null message leaves htmlMesg out.
     */
    private ContentValues feedContentValues(ChatData chatData) {
        ContentValues newValues = new ContentValues();

        String msg = chatData.getMessage();
        String htmlText = msg;
        boolean isHtml = chatData.isHtml();
        if (msg != null && !TextUtils.isEmpty(msg)) {

            if (msg.contains("<p>")) {
                msg = msg.replace("<p>", "");
            }
            if (msg.contains("<p dir=\"ltr\">")) {
                msg = msg.replace("<p dir=\"ltr\">", "");
            }
            if (msg.contains("</p>")) {
                msg = msg.replace("</p>", "");
            }
            try {
                // If fromHtml throws, htmlText keeps the original message with its tags still in
                // it.
                htmlText = Html.fromHtml(msg).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        newValues.put("BaseThumb", chatData.getBaseThumb());
        newValues.put("BroadcastNames", chatData.getBroadcastNames());
        newValues.put("BroadcastUIDS", chatData.getBroadcastUIDS());
        newValues.put("ChatType", chatData.getChatType());
        newValues.put("Date", chatData.getDate());
        newValues.put("IsCompose", chatData.getCompose());
        newValues.put("IsDeleted", chatData.getDeleted());
        newValues.put("IsLiked", chatData.getLiked());
        newValues.put("IsPinned", chatData.getPinned());
        newValues.put("isPriority", chatData.getIsPriority());
        newValues.put("pinnedby", chatData.getPinnedBy());
        newValues.put("IsRead", chatData.getRead());
        newValues.put("MediaSize", chatData.getMediaSize());
        newValues.put("MediaType", chatData.getMediaType());
        newValues.put("Message", msg);
        newValues.put("MessageStatus", chatData.getMessageStatus());
        newValues.put("MqttMessageId", chatData.getMqttMessageId());
        newValues.put("Contact", chatData.getContactUandMeId());
        newValues.put("Duration", chatData.getDuration());
        newValues.put("IsBlocked", chatData.isBlocked());
        newValues.put("caption", chatData.getCaption());
        newValues.put("width", chatData.getWidth());
        newValues.put("height", chatData.getHeight());
        newValues.put("imagePath", chatData.getAudioImagePath());
        newValues.put("location", chatData.getLocation());
        newValues.put("connectiontype", chatData.getConnType());
        newValues.put("isforward", chatData.getForwardMsgData());
        newValues.put("jobcode", chatData.getJoncode());
        newValues.put("msgtype", chatData.getMessageType());
        // The CRM and client flags are written as 1 or 0 so that parseChats, which treats only 1
        // as true, reads the same value back.
        if (chatData.isCRM())
            newValues.put("iscrm", 1);
        else
            newValues.put("iscrm", 0);

        if (chatData.isClientBroadcast())
            newValues.put("isclibroad", 1);
        else
            newValues.put("isclibroad", 0);

        if (chatData.isClientConnected())
            newValues.put("cliconnected", 1);
        else
            newValues.put("cliconnected", 0);

        if (chatData.isClientRejected())
            newValues.put("clirejected", 1);
        else
            newValues.put("clirejected", 0);

        // IsContactChatSync copies the flag of an existing chat row for the same contact, but only
        // when MethodHelper.isChatBackupNow is true. Otherwise new rows are written as not synced.
        // This runs a query while the values are being built.
        boolean isSynced = false;
        // checks weather the auto sync on or off
        boolean bo = MethodHelper.isChatBackupNow(mContext);
        if (bo) {
            // The row used is whichever one the unordered query returns first for this contact.
            ChatData chat = getChatByUandMeId(chatData.getContactUandMeId(), null);
            if (chat != null) {
                isSynced = chat.isContactChatSync();
            }
        }

        newValues.put("IsContactChatSync", isSynced);
        if (chatData.isWeb())
            newValues.put("isweb", 1);
        else
            newValues.put("isweb", 0);

        newValues.put("isForMention", chatData.isForMention() ? 1 : 0);
        newValues.put("mentionedTo", chatData.getMentionedTo());

        newValues.put("isRecall", chatData.isRecall() ? 1 : 0);
        newValues.put("isResend", chatData.isResend() ? 1 : 0);
        newValues.put("MultimediaId", chatData.getMultiMediaId());

        newValues.put("linkTitle", chatData.getLinkTitle());
        newValues.put("linDescription", chatData.getLinkDescription());
        newValues.put("linkUrl", chatData.getLinkUrl());
        newValues.put("iconUrl", chatData.getIconUrl());
        newValues.put("author", chatData.getAuthor());
        newValues.put("isHtml", isHtml ? 1 : 0);
        newValues.put("optionClicked", chatData.getOptionClicked());
        newValues.put("eventStatusMesg", chatData.getEventMesgStatus());

        newValues.put("isSelfDist", chatData.isSelfDist() ? 1 : 0);
        newValues.put("selfDistTime", chatData.getSelfDistTime());
        if (htmlText != null) {
            newValues.put("htmlMesg", htmlText);
        }
        newValues.put("isEncrypted", chatData.isEncrypted() ? 1 : 0);
        newValues.put("isNewEncrypted", chatData.isNewEncrypt() ? 1 : 0);
        newValues.put("bonusHtmlMesg", chatData.getBonusHtmlMesg());
        newValues.put("paymentType", chatData.getPaymentType());
        newValues.put("IsHtmlRead", chatData.getIsHtmlRead());

        return newValues;
    }

    /**
     * Returns the first chat row for a contact, optionally restricted to one media type. No sort
     * order is given, so which row comes first is up to SQLite.
     */
    public ChatData getChatByUandMeId(String uandmeId, String mediaType) {
        List<ChatData> chatList = null;
        if (mediaType != null) {
            chatList = executeChatQuery("Contact=? and MediaType =?",
                    new String[]{uandmeId, mediaType}, null, null, null);
        } else {
            chatList = executeChatQuery("Contact=?", new String[]{uandmeId}, null, null, null);
        }
        if (chatList != null && chatList.size() > 0)
            return chatList.get(0);
        else
            return null;
    }

    /**
     * Replaces a chat-list row by deleting any row with the same key and inserting the new values
     * with an explicit _id. Single chats use the part of toID after the slash as the contactNumber
     * key, so "a/123" becomes "123", while other types use the whole toID. It returns -1 for null
     * input and the insert result otherwise. A toID without a slash or a null chat type throws, is
     * caught, and leaves 0.
     */
    public long insertBackupChatListData(ChatOverview chatOverView) {
        long id = 0;
        Cursor cursor = null;
        if (chatOverView == null) {
            id = -1;
        } else {

            try {

                ContentValues newValues = new ContentValues();
                newValues.put("_id", chatOverView.getId());
                newValues.put("broadcastIDS", chatOverView.getBroadCastUDID());
                newValues.put("contactname", chatOverView.getContactName());
                newValues.put("contactNumber", chatOverView.getContactNumber());
                newValues.put("profilePic", chatOverView.getProfilePic());
                // Unlike updateChatOverView, the date column here comes from getDateString while
                // acdate takes getAcDate.
                newValues.put("date", chatOverView.getDateString());
                newValues.put("contactStatus", chatOverView.getContactStatus());
                newValues.put("unreadCount", chatOverView.getUnreadCount());
                newValues.put("isonline", chatOverView.isOnline());
                newValues.put("fromID", MethodHelper.getMasterUAndMEID(mContext));
                newValues.put("toID", chatOverView.getToID());
                newValues.put("chatType", chatOverView.getChatType());
                newValues.put("mediaType", chatOverView.getMediType());
                newValues.put("msgID", chatOverView.getMqttMsgID());
                String data = chatOverView.getLastUserMsg();
                newValues.put("lastMSG", data);
                newValues.put("acdate", chatOverView.getAcDate());
                newValues.put("isArchive", chatOverView.isArchive() ? 1 : 0);
                newValues.put("ispriority", chatOverView.getIsPriority());
                newValues.put("isSelfDist", chatOverView.isSelfDist() ? 1 : 0);
                newValues.put("isEncrypted", chatOverView.isEncrypted() ? 1 : 0);
                newValues.put("isNewEncrypted", chatOverView.isNewEncrypt() ? 1 : 0);
                if (chatOverView.getRecName() != null) {
                    newValues.put("recContactName", chatOverView.getRecName());
                }
                String toID = chatOverView.getToID();
                if (chatOverView.getChatType().equals(ChatType.CHAT_SINGLE.toString())) {
                    toID = toID.split("/")[1];

                    cursor = database.query("chatlistoverview", null,
                            "contactNumber =? ", new String[]{toID}, null, null, null);
                    // Deleting first lets the insert reuse the key. An insert whose explicit _id
                    // already belongs to another row still fails and returns -1.
                    if (cursor != null && cursor.getCount() > 0) {

                        database.delete("chatlistoverview",
                                "contactNumber =? ", new String[]{toID});
                        id = database.insert("chatlistoverview", null, newValues);
                    } else {

                        id = database.insert("chatlistoverview", null, newValues);
                    }
                } else {
                    cursor = database.query("chatlistoverview", null,
                            "toID =? ",
                            new String[]{toID}, null, null, null);

                    if (cursor != null && cursor.getCount() > 0) {

                        database.delete("chatlistoverview", "toID =? ",
                                new String[]{toID});
                        id = database.insert("chatlistoverview", null, newValues);
                    } else {

                        id = database.insert("chatlistoverview", null, newValues);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        }
        return id;
    }

    /**
     * Inserts the group when its id is not stored yet and otherwise updates it. A null group id
     * goes straight to updateGroup, whose key becomes the text "null". It returns the argument,
     * with its id set after an insert, or null when the write fails.
     */
    public GroupData insertOrUpdateGroup(GroupData groupData) {
        if (groupData == null) {
            return null;
        }
        if (groupData.getGroupid() != null) {
            GroupData grp = this.getGroupByGroupId(groupData.getGroupid());
            if (grp == null) {
                long id = insertGroup(groupData);
                if (id > 0) {
                    groupData.setId(id);
                } else {
                    groupData = null;
                }
            } else {
                // update the group
                boolean isUpdate = updateGroup(groupData);
                if (!isUpdate) {
                    groupData = null;
                }
            }
        } else {
            // update the group
            boolean isUpdate = updateGroup(groupData);
            if (!isUpdate) {
                groupData = null;
            }
        }
        return groupData;
    }

    /**
     * Inserts one groupdetails row and returns the new id, or -1 for null input or a failed
     * insert.
     */
    public long insertGroup(GroupData groupData) {
        long id = -1;
        if (groupData != null) {
            try {

                ContentValues newValues = feedContentValues(groupData);
                id = database.insert("groupdetails", null, newValues);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Updates the row whose GroupId matches and returns true only when a row changed. Because
     * feedContentValues puts every listed column, an empty icon on the incoming object replaces
     * the stored icon with a new placeholder.
     */
    public boolean updateGroup(GroupData receivedGroup) {
        boolean isSuccess = false;
        if (receivedGroup == null) {
            return isSuccess;
        }
        try {

            ContentValues newValues = feedContentValues(receivedGroup);

            String whereClause = "GroupId=?";
            String[] values = new String[]{"" + receivedGroup.getGroupid()};
            if (database.update("groupdetails", newValues, whereClause, values) > 0) {
                isSuccess = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Builds the group column values. An empty icon takes the current groupPos, which the TEXT
     * column stores as a digit string, and the counter advances and wraps at 10. The IsMuted,
     * IsPlaySound and isLeave mappings match the reads in parseGroup.
     */
    private ContentValues feedContentValues(GroupData groupData) {
        ContentValues newValues = new ContentValues();

        newValues.put("GroupId", groupData.getGroupid());
        newValues.put("GroupName", groupData.getGroupname());
        String grpIcon = groupData.getGroupicon();
        if (grpIcon != null && !TextUtils.isEmpty(grpIcon)) {
            newValues.put("GroupIcon", grpIcon);
        } else {
            newValues.put("GroupIcon", groupPos);
            groupPos++;
            if (groupPos >= 10)
                groupPos = 0;
        }
        newValues.put("GroupImeiNos", groupData.getImeinos());
        newValues.put("GroupContactNames", groupData.getContactnames());
        newValues.put("GroupContactNos", groupData.getContactnos());
        newValues.put("GroupCreatedBy", groupData.getCreatedby());
        newValues.put("IsCreate", groupData.getCreated());
        newValues.put("IsJoined", groupData.getJoined());
        newValues.put("GroupCreationDate", groupData.getCreatedDate());
        newValues.put("IsMuted", groupData.getBlocked());

        // The muted flag is stored as 1 or 0 in IsPlaySound, the column parseGroup reads it back
        // from.
        newValues.put("IsPlaySound", groupData.isMuted() ? 1 : 0);
        newValues.put("isLeave", groupData.getIsActive());
        newValues.put("isDeleted", groupData.getIsDeleted());

        return newValues;
    }


    /**
     * Inserts a new Profile row on each call. Every single-value getter reads the last row, so a
     * repeated insert changes what they return. A country code such as "+91" is stored as the
     * integer 91. Code that is not numeric throws, is caught, and nothing is inserted.
     */
    public void insertProfile(String number, String imei, String countrycode,
                              String picture, String name, String clientId, String backuptime, String drivebackupTime, String mediasize, String videosize, String textsize,String dob, int gender, String picpath) {

        try {
            if (countrycode != null && countrycode.contains("+"))
                countrycode = countrycode.replace("+", "");
            ContentValues initialValues = new ContentValues();
            initialValues.put("number", number);
            initialValues.put("imei", imei);
            if (countrycode != null && !TextUtils.isEmpty(countrycode))
                initialValues.put("countrycode", Integer.valueOf(countrycode));
            initialValues.put("name", name);
            initialValues.put("profilepic", picture);
            initialValues.put("clientId", clientId);
            // The profile is always marked registered, whatever the arguments hold.
            initialValues.put("isRegistered", 1);
            initialValues.put("backuptime", backuptime);
            initialValues.put("drivebackuptime", drivebackupTime);
            initialValues.put("totalmediasize", mediasize);

            initialValues.put("videosize", videosize);
            initialValues.put("textsize", textsize);
            initialValues.put("dob", dob);
            initialValues.put("gender", gender);
            initialValues.put("picpath", picpath);
            database.insert("Profile", null, initialValues);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The update has no where clause, so every Profile row gets the new backup time.
     */
    public void updateBackupTime(String time) {

        try {
            ContentValues newValues = new ContentValues();
            newValues.put("backuptime", time);
            long updatedRows = database.update("Profile", newValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Empties the chat, chatlistoverview and Profile tables and skips the work when no connection
     * is open. The deletes are not in one transaction, so a failure partway leaves the earlier
     * tables already empty. Other tables keep their rows.
     */
    public void deletAllChats() {
        try {
            if (database != null) {
                database.delete("chat", null, null);
                database.delete("chatlistoverview", null, null);
                database.delete("Profile", null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the image, audio, recorded-audio and document messages not yet marked restored,
     * newest first. getChatMediaWithVideos also includes videos.
     */
    public List<ChatData> getChatMedia() {
        String whereCase = "isRestored = '0' and MediaType in ('" + MediaType.IMAGE.toString() + "','" + MediaType.AUDIO.toString() + "','" + MediaType.AUDIO_RECORD.toString() + "','" + MediaType.DOC.toString() + "')";
        return executeChatQuery(whereCase, null, null, null, "_id DESC");
    }

    /**
     * Same filter as getChatMedia with VIDEO added to the media types.
     */
    public List<ChatData> getChatMediaWithVideos() {
        String whereCase = "isRestored = '0' and MediaType in ('" + MediaType.IMAGE.toString() + "','" + MediaType.AUDIO.toString() + "','" + MediaType.AUDIO_RECORD.toString() + "','" + MediaType.DOC.toString() + "','" + MediaType.VIDEO.toString() + "')";
        return executeChatQuery(whereCase, null, null, null, "_id DESC");
    }


    /**
     * Marks one chat row as restored. The id is bound as text and compared with the integer _id
     * through SQLite's affinity. It returns true only when a row matched.
     */
    public boolean updateChatRestoreStatus(long id) {
        boolean isSuccess = false;
        try {


            ContentValues newValues = new ContentValues();
            newValues.put("isRestored", 1);

            if (database.update("chat", newValues, "_id = ?", new String[]{"" + id}) > 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Reads textsize as a long from the last Profile row, 0 when none exists.
     */
    public long getTextMediaSize() {

        long textsize = 0;
        try {
            String query = "SELECT textsize FROM Profile";
            Cursor c = database.rawQuery(query, null);

            if (c.moveToFirst()) {
                do {
                    textsize = c.getLong(0);

                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return textsize;
    }

    /**
     * The backupvideos value applies to every Profile row, since there is no where clause.
     */
    public void updateBackupVideo(int status) {
        try {
            ContentValues newValues = new ContentValues();
            newValues.put("backupvideos", status);
            long updatedRows = database.update("Profile", newValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds MediaSize over every restored chat row. MediaSize is TEXT, so each value is converted,
     * and NULL or non-numeric text adds 0.
     */
    public long getTotalRestoreMediaSize() {
        long totalRestoreSize = 0;
        Cursor cursor = null;
        try {

            cursor = database.query("chat", new String[]{
                    "MediaSize"}, "isRestored = '1'", null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        totalRestoreSize = totalRestoreSize + cursor.getLong(0);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return totalRestoreSize;
    }


    /**
     * Counts the chat rows marked restored. The text '1' matches stored 1 through the column's
     * integer affinity.
     */
    public int getRestoreCountCount() {

        Cursor cursor = null;
        int count = 0;
        try {
            String queryStr = "SELECT COUNT(*) from chat where isRestored = '1'";
            cursor = database.rawQuery(queryStr, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        count = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return count;

    }

    /**
     * Clears the restored mark on every chat row. It returns true when the table has any row,
     * because SQLite counts each matched row even when its value was already 0.
     */
    public boolean updateAllChatRestoreStatus() {
        boolean isSuccess = false;
        try {


            ContentValues newValues = new ContentValues();
            newValues.put("isRestored", 0);

            if (database.update("chat", newValues, null, null) > 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Returns the name from the last Profile row, or null.
     */
    public String getMasterName() {

        String name = null;
        try {
            String query = "SELECT name FROM Profile";
            Cursor c = database.rawQuery(query, null);

            if (c.moveToFirst()) {
                do {
                    name = c.getString(0);

                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }

    /**
     * Returns profilepic from the last Profile row. The column defaults to '', so a row inserted
     * without it gives "" rather than null.
     */
    public String getMasterProfilePic() {

        String profilePic = null;
        try {
            String query = "SELECT profilepic FROM Profile";
            Cursor c = database.rawQuery(query, null);

            if (c.moveToFirst()) {
                do {
                    profilePic = c.getString(0);

                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return profilePic;
    }

    /**
     * Returns dob from the last Profile row, or null when the table is empty or the column is
     * NULL.
     */
    public String getMasterDob() {

        String masterDob = null;
        try {
            String query = "SELECT dob FROM Profile";
            Cursor c = database.rawQuery(query, null);

            if (c.moveToFirst()) {
                do {
                    masterDob = c.getString(0);

                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return masterDob;
    }

    /**
     * Returns gender from the last Profile row, boxed, and -1 when no row exists, which matches
     * the column default. NULL reads as 0.
     */
    public Integer getMasterGender() {

        int masterGender = -1;
        try {
            String query = "SELECT gender FROM Profile";
            Cursor c = database.rawQuery(query, null);

            if (c.moveToFirst()) {
                do {
                    masterGender = c.getInt(0);

                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return masterGender;
    }

    /**
     * Returns picpath from the last Profile row. It is "" when no row exists but null when the
     * column itself is NULL.
     */
    public String getMasterPicPath() {

        String masterPicPath = "";
        try {
            String query = "SELECT picpath FROM Profile";
            Cursor c = database.rawQuery(query, null);

            if (c.moveToFirst()) {
                do {
                    masterPicPath = c.getString(0);

                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return masterPicPath;
    }

}
