/*
 * Wraps the app's single SQLite database with a process-wide helper. getIinstance creates the
 * helper from the application context and opens one writable connection, which it keeps in a
 * static field. Every instance method reads and writes through that field, so getIinstance must
 * have run before any of them, and after closeDBHelper they have no database until it runs again.
 * onCreate builds the tables from the column classes' CREATE statements, while a few tables are
 * created on first use with CREATE TABLE IF NOT EXISTS. Reads turn cursor rows into model objects
 * through shared parse helpers that also decrypt text stored encrypted with the profile's key.
 * Almost every method catches exceptions, prints them and returns an empty, null, false or -1
 * result instead of throwing.
 */
package com.galsano.letchat.database;

import com.galsano.letchat.enums.QueueItemType;
import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.model.SubscriptionModel;
import com.galsano.letchat.model.ListFileBean;
import com.galsano.letchat.model.OfficialAccountsItem;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Html;
import android.text.TextUtils;

import com.galsano.letchat.attachments.VcfContact;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.model.AdminMessage;
import com.galsano.letchat.model.CategoryData;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.Channelinfo;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.model.Nearbybean;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.model.QueueData;
import com.galsano.letchat.model.Slidelist;
import com.galsano.letchat.model.StickerData;
import com.galsano.letchat.model.Theme;
import com.galsano.letchat.model.StatusDyanamicImages;

import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import com.galsano.letchat.utils.AESCrypt;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper over the app's main database: the master profile, contacts, chats, the chat list, groups,
 * channels, subscriptions, stickers, the navigation menu and the download queue. The tables are
 * the ones the column classes of this package describe (ProfileColumns, ContactTable, ChatTable,
 * ChatListData, ...). The Profile table holds one row, the registered user of this device, so the
 * profile getters read that row and the profile updates write it. Values always go to SQLite as
 * parameters (selection args or ContentValues).
 * <p>
 * One helper and one open database serve the whole process; get it through
 * UandMeApplication.getDBInstance or getIinstance.
 */
public class UandMeDbHelper extends SQLiteOpenHelper {

    /**
     * File name of the main database inside the app's databases folder.
     */
    public static final String DATABASE_NAME = "uandme.db";
    /**
     * Handed to SQLiteOpenHelper; raising it makes the framework call onUpgrade with the old and
     * new numbers on the next open.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Sizes in bytes found by the last getBackupAllChats: media other than video, video, and the
     * text of plain messages. The backup stores them in the Profile row (updateMediaSize).
     */
    public static long totalSize = 0;
    /**
     * These counters are static, so every caller shares them; getBackupAllChats sets all three to
     * zero before it counts.
     */
    public static long videoSize = 0;
    public static long textSize = 0;

    /**
     * The one helper of the process, created lazily under the class lock in getIinstance.
     */
    private static UandMeDbHelper dbHelper;
    /**
     * The writable connection opened together with the helper; every query and write below goes
     * through it, so it is null between closeDBHelper and the next getIinstance, and most methods
     * then fall into their catch blocks.
     */
    private static SQLiteDatabase database;
    /**
     * Rotating placeholder index "0" to "9" for contacts and groups without a picture, the same
     * cycle BackupRestoreDBhelper uses.
     */
    private static int position = 0;
    /**
     * A separate cycle for groups: insertOrUpdateGroup hands out "0" to "9" in turn to groups
     * saved without an icon.
     */
    private static int groupPos = 0;

    /**
     * Creates the single helper lazily; synchronized so that two threads calling at the same
     * moment cannot build two helpers or open two connections. Later calls return the same object
     * and ignore the context they pass.
     */
    public static synchronized UandMeDbHelper getIinstance(Context context) {
        if (dbHelper == null) {
            // The application context outlives any activity, so the static helper keeps no screen
            // alive; a context without an application context is used as it is.
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            dbHelper = new UandMeDbHelper(appContext);
            // Opening the database here, inside the lock, runs onCreate on a fresh install before
            // any caller can query.
            database = dbHelper.getWritableDatabase();
        }
        return dbHelper;
    }

    /**
     * Closes the shared database; the next getIinstance opens it again.
     */
    public static synchronized void closeDBHelper() {
        if (dbHelper != null) {
            // SQLiteOpenHelper.close also closes the database it opened, so the static handle is
            // stale from here on and is cleared as well.
            dbHelper.close();
        }
        dbHelper = null;
        database = null;
    }

    /**
     * Private, so the helper can only be built through getIinstance.
     */
    private UandMeDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; SQLiteOpenHelper runs it inside a
        // transaction, so a failing statement leaves no half-built schema.
        db.execSQL(ProfileColumns.SQL_CREATE_TABLE);
        db.execSQL(ContactTable.SQL_CREATE_CONTACT);
        db.execSQL(ChatTable.SQL_CREATE_CHAT);
        db.execSQL(ChatListData.SQL_CREATE_CHATLIST_TABLE);
        db.execSQL(GroupTable.SQL_CREATE_GROUP);
        db.execSQL(ChannelinfoTable.SQL_CREATE_CHANNEL_INFO);
        db.execSQL(TotalEventsTable.SQL_CREATE_TOTALEVENTS);
        db.execSQL(UsersInvitedforEvents.SQL_CREATE_TOTALEVENTSINVITED);
        db.execSQL(SubscriptionTable.SQL_CREATE_SUBSCRIPTION);
        db.execSQL(SlidelistTable.SQL_CREATE_SLIDELIST);
        db.execSQL(CategoryTable.SQL_CREATE_CATEGORY);
        db.execSQL(StickerTable.SQL_CREATE_STICKER);
        db.execSQL(StickerCategoryID.SQL_CREATE_StickerCategoryID);
        db.execSQL(QueueTable.SQL_CREATE_QUEUE);
        db.execSQL(MyWallTable.SQL_CREATE_MYWALL);
        db.execSQL(ForwardMSGCount.SQL_CREATE_FWD);
        db.execSQL(GroupMesgCountTable.SQL_CREATE_GROUPMESG);
        db.execSQL(EventsTable.SQL_CREATE_EVENTS);
        db.execSQL(EventsjoinedTable.SQL_CREATE_EVENTS_JOINED);
        db.execSQL(NotificationQueueTable.SQL_CREATE_NOTIFICATIONS_QUEUE);
        db.execSQL(OfficialAccountTable.SQL_CREATE_OFFICIAL_AC);
        db.execSQL(ThemesTable.SQL_CREATE_TBL_THEME);
        db.execSQL(PeopleNearbyTable.SQL_CREATE_PEOPLE_NEARBY);
        db.execSQL(PeopleNearbyStatusTable.SQL_CREATE_PEOPLE_NEARBY_STATUS);
        db.execSQL(StatusData.SQL_CREATE_StatusData);
        db.execSQL(SentStickersTable.SQL_CREATE_STICKER);
        db.execSQL(NotificationTable.SQL_CREATE_NOTIFICATIONS);
        db.execSQL(TasksTable.SQL_CREATE_TABLE);
        db.execSQL(AdminTable.SQL_CREATE_ADMIN);
        db.execSQL(ClientTable.SQL_CREATE_CLIENT);
    }

    /**
     * Version 1 is the first schema. A later version adds its columns here in an
     * "oldVersion < N" block and to the CREATE statements, so no user data is dropped.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Safe to call with null or with an already closed cursor, so the finally blocks can call it
     * whether or not a query returned a cursor.
     */
    private static void closeCursor(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    //******************************** Profile (the master row) ********************************//

    /**
     * Stores the verified number of this device as the master profile. A new verification
     * replaces an older profile. key is the per-user key the app encrypts message text with.
     */
    public void insertProfile(String number, String imei, String countryCode, String key) {
        // Removing every row before the insert is what keeps the Profile table at one row, which
        // the update helpers and getters below rely on.
        try {
            database.delete(ProfileColumns.TABLE_NAME, null, null);
            ContentValues values = new ContentValues();
            values.put(ProfileColumns.COLUMN_NUMBER, number);
            values.put(ProfileColumns.COLUMN_IMEI, imei);
            // A country code like "+44" is stored as the integer 44.
            if (countryCode != null && countryCode.contains("+")) {
                countryCode = countryCode.replace("+", "");
            }
            // " 91 " is stored as 91 after the trim; an empty code is left out, and a code that is
            // not all digits makes Integer.valueOf throw, so the catch skips the insert after the
            // delete above has already run.
            if (countryCode != null && !TextUtils.isEmpty(countryCode.trim())) {
                values.put(ProfileColumns.COLUMN_COUNTRYCODE, Integer.valueOf(countryCode.trim()));
            }
            // The key is stored as given; getEnKey reads it back for readable and storeEncrypted.
            values.put(ProfileColumns.COLUMN_EN_KEY, key);
            database.insert(ProfileColumns.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the master row; if there is none yet, one is inserted with these values.
     */
    private int updateProfileValues(ContentValues values) {
        // The result is 1 when a row was written, otherwise 0, including when an exception was
        // caught.
        int rows = 0;
        try {
            // There is no where clause: the table holds one row, so this writes that row, or every
            // row should there ever be more than one.
            rows = database.update(ProfileColumns.TABLE_NAME, values, null, null);
            if (rows == 0) {
                // insert returns the new row id or -1, which is turned into 1 or 0 so the result
                // reads like an update count.
                rows = database.insert(ProfileColumns.TABLE_NAME, null, values) > -1 ? 1 : 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Wraps the write of a single String column in the same update-or-insert as
     * updateProfileValues.
     */
    private void updateProfileValue(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        updateProfileValues(values);
    }

    /**
     * Reads one column of the master row, or null when there is no profile yet.
     */
    private String getProfileValue(String column) {
        String value = null;
        Cursor c = null;
        try {
            // Only the requested column is selected, so index 0 below is that column.
            c = database.query(ProfileColumns.TABLE_NAME, new String[]{column}, null, null, null, null, null);
            // moveToLast reads the newest row should the table ever hold more than one; an empty
            // table leaves the value null.
            if (c != null && c.moveToLast()) {
                value = c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return value;
    }

    /**
     * Parses a numeric profile column; a missing or blank value gives 0, and so does text that is
     * not a long.
     */
    private long getProfileLong(String column) {
        String value = getProfileValue(column);
        try {
            // " 120 " parses to 120 after the trim; null, "" and "   " return 0 without any
            // parsing.
            return value == null || TextUtils.isEmpty(value.trim()) ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Completes the profile after RegisterUser succeeded, and marks the user registered.
     */
    public void updateProfileDetails(String number, String clientId, String profilePic, String name,
                                     String backupTime, String driveBackupTime, String mediaSize,
                                     String videoSize, String textSize, String dob, int gender,
                                     String picPath) {
        // Every listed column, the number included, is overwritten with the arguments; null
        // arguments store NULL.
        ContentValues values = new ContentValues();
        values.put(ProfileColumns.COLUMN_NUMBER, number);
        values.put(ProfileColumns.COLUMN_CLIENTID, clientId);
        values.put(ProfileColumns.COLUMN_PROFILEPIC, profilePic);
        values.put(ProfileColumns.COLUMN_NAME, name);
        values.put(ProfileColumns.COLUMN_BACKUP_TIME, backupTime);
        values.put(ProfileColumns.COLUMN_DRIVE_BACKUP_TIME, driveBackupTime);
        values.put(ProfileColumns.COLUMN_MEDIA_SIZE, mediaSize);
        values.put(ProfileColumns.COLUMN_VIDEO_SIZE, videoSize);
        values.put(ProfileColumns.COLUMN_TEXT_SIZE, textSize);
        values.put(ProfileColumns.COLUMN_DOB, dob);
        values.put(ProfileColumns.COLUMN_GENDER, gender);
        values.put(ProfileColumns.COLUMN_PIC_PATH, picPath);
        // The registered flag is set to 1 only here in this helper; updateProfileValues inserts
        // the row if insertProfile never ran.
        values.put(ProfileColumns.COLUMN_ISREGISTER, 1);
        updateProfileValues(values);
    }

    /**
     * Stores the work account (UserAccount) the server answered to RegisterUser.
     */
    public void updateProfile(String number, boolean isCoworker, String jobTitle, String department,
                              String companyName, String companyAddress, String companyWebsite,
                              String workPhoneNo, String workExtNo, String workFaxNo, String facebookId,
                              String twitterId, String linkedinId, String googlePlusId, String skypeId,
                              String secondaryEmail, String emailId, String accessToken) {
        ContentValues values = new ContentValues();
        values.put(ProfileColumns.COLUMN_NUMBER, number);
        // isCoworker becomes 1 or 0; the other work fields are stored as given.
        values.put(ProfileColumns.COLUMN_IS_COWORKER, isCoworker ? 1 : 0);
        values.put(ProfileColumns.COLUMN_JOB_TITLE, jobTitle);
        values.put(ProfileColumns.COLUMN_DEPARTMENT, department);
        values.put(ProfileColumns.COLUMN_CMPY_NAME, companyName);
        values.put(ProfileColumns.COLUMN_CMPY_ADDRESS, companyAddress);
        values.put(ProfileColumns.COLUMN_CMPY_WEBSITE, companyWebsite);
        values.put(ProfileColumns.COLUMN_WORK_PHONE_NO, workPhoneNo);
        values.put(ProfileColumns.COLUMN_WORK_EXT_NO, workExtNo);
        values.put(ProfileColumns.COLUMN_WORK_FAX_NO, workFaxNo);
        values.put(ProfileColumns.COLUMN_FACEBOOK_ID, facebookId);
        values.put(ProfileColumns.COLUMN_TWITTER_ID, twitterId);
        values.put(ProfileColumns.COLUMN_LINKEDIN_ID, linkedinId);
        values.put(ProfileColumns.COLUMN_GPLUS_ID, googlePlusId);
        values.put(ProfileColumns.COLUMN_SKYPE_ID, skypeId);
        values.put(ProfileColumns.COLUMN_SEC_EMAIL, secondaryEmail);
        values.put(ProfileColumns.COLUMN_EMAIL_ID, emailId);
        values.put(ProfileColumns.COLUMN_ACCESS_TOKEN, accessToken);
        updateProfileValues(values);
    }

    /**
     * Stores the answer of GetConfigurationURLs. APIServiceURL is the url the API methods are
     * posted to, StorageServiceURL the server files are read from, HomePageURL the website;
     * the MQTT broker is MQTTIPAddress:MQTTPort.
     */
    public void updateUrls(String mqttIdentifier, String mqttIPAddress, String mqttPort,
                           String apiServiceURL, String storageServiceURL, String tokenURL,
                           String homePageURL) {
        ContentValues values = new ContentValues();
        values.put(ProfileColumns.COLUMN_MQTT_ID, mqttIdentifier);
        values.put(ProfileColumns.COLUMN_BROKER, mqttIPAddress);
        try {
            // A numeric port is stored as an integer, so " 5000 " becomes 5000; a null or
            // non-numeric port throws here, and the catch stores the raw value instead, which
            // getPort then reads back as 0.
            values.put(ProfileColumns.COLUMN_PORT, Integer.valueOf(mqttPort.trim()));
        } catch (Exception e) {
            values.put(ProfileColumns.COLUMN_PORT, mqttPort);
        }
        values.put(ProfileColumns.COLUMN_URL, apiServiceURL);
        values.put(ProfileColumns.COLUMN_SERVER_URL, storageServiceURL);
        values.put(ProfileColumns.COLUMN_ADMIN_STATUS_TOKEN, tokenURL);
        values.put(ProfileColumns.COLUMN_WEBSITE, homePageURL);
        updateProfileValues(values);
    }

    /**
     * StorageServiceURL, or null until GetConfigurationURLs has been stored.
     */
    public String getServerUrl() {
        // Read from the same single profile row as every getter here, one query per call.
        return getProfileValue(ProfileColumns.COLUMN_SERVER_URL);
    }

    /**
     * APIServiceURL, or null until GetConfigurationURLs has been stored.
     */
    public String getUrl() {
        return getProfileValue(ProfileColumns.COLUMN_URL);
    }

    /**
     * HomePageURL as stored by updateUrls, or null before it is stored.
     */
    public String getWebsite() {
        return getProfileValue(ProfileColumns.COLUMN_WEBSITE);
    }

    /**
     * The tokenURL argument of updateUrls, kept in the admin status token column.
     */
    public String getTokenUrl() {
        return getProfileValue(ProfileColumns.COLUMN_ADMIN_STATUS_TOKEN);
    }

    /**
     * MQTTIPAddress as stored by updateUrls, or null.
     */
    public String getBroker() {
        return getProfileValue(ProfileColumns.COLUMN_BROKER);
    }

    /**
     * The MQTT port, 0 when none is stored.
     */
    public int getPort() {
        // The stored value is cast to int; updateUrls stores it either as an integer or as text
        // that reads back as 0.
        return (int) getProfileLong(ProfileColumns.COLUMN_PORT);
    }

    public String getMqttId() {
        return getProfileValue(ProfileColumns.COLUMN_MQTT_ID);
    }

    /**
     * Replaces only the token; the rest of the profile row is left as it is.
     */
    public void updateToken(String accessToken) {
        updateProfileValue(ProfileColumns.COLUMN_ACCESS_TOKEN, accessToken);
    }

    /**
     * The token of the token endpoint, sent as the bearer of API calls; null before login.
     */
    public String getAccessToken() {
        return getProfileValue(ProfileColumns.COLUMN_ACCESS_TOKEN);
    }

    /**
     * Like the other single-column setters, this inserts the profile row when none exists yet.
     */
    public void updateGCMId(String gcmId) {
        updateProfileValue(ProfileColumns.COLUMN_GCMID, gcmId);
    }

    /**
     * The count is stored as text; getInstallCount reads it back by column name.
     */
    public void updateInstallCount(String count) {
        updateProfileValue(ProfileColumns.COLUMN_INSTALL_COUNT, count);
    }

    public void updateArchiveCount(String count) {
        updateProfileValue(ProfileColumns.COLUMN_ACHIVED_COUNT, count);
    }

    /**
     * The per-user key from insertProfile; readable and storeEncrypted fetch it on every call, so
     * text stored encrypted can only be read back while this returns the same key it was written
     * with.
     */
    public String getEnKey() {
        return getProfileValue(ProfileColumns.COLUMN_EN_KEY);
    }

    /**
     * The IMEI given to insertProfile, or null while no profile exists.
     */
    public String getMasterImei() {
        return getProfileValue(ProfileColumns.COLUMN_IMEI);
    }

    public String getMasterNumber() {
        return getProfileValue(ProfileColumns.COLUMN_NUMBER);
    }

    public String getMasterName() {
        return getProfileValue(ProfileColumns.COLUMN_NAME);
    }

    public String getMasterCountryCode() {
        return getProfileValue(ProfileColumns.COLUMN_COUNTRYCODE);
    }

    public String getMasterProfilePic() {
        return getProfileValue(ProfileColumns.COLUMN_PROFILEPIC);
    }

    public String getMasterPicPath() {
        return getProfileValue(ProfileColumns.COLUMN_PIC_PATH);
    }

    /**
     * "imei/number" of this device, the form contacts and chats are keyed by.
     */
    public String getMasterUandMeId() {
        // Two profile queries joined with a slash: imei "A1" and number "555" give "A1/555", and
        // with no profile row the result is the text "null/null".
        return getMasterImei() + "/" + getMasterNumber();
    }

    public String getBackUpTime() {
        return getProfileValue(ProfileColumns.COLUMN_BACKUP_TIME);
    }

    public String getDriveBackUpTime() {
        return getProfileValue(ProfileColumns.COLUMN_DRIVE_BACKUP_TIME);
    }

    public void updateBackupTime(String time) {
        updateProfileValue(ProfileColumns.COLUMN_BACKUP_TIME, time);
    }

    public void updateDriveBackupTime(String time) {
        updateProfileValue(ProfileColumns.COLUMN_DRIVE_BACKUP_TIME, time);
    }

    /**
     * 1 when backups include videos, otherwise 0.
     */
    public int getBackUpVideoStatus() {
        // A status that was never stored, or that is not numeric, reads as 0, meaning videos are
        // left out.
        return (int) getProfileLong(ProfileColumns.COLUMN_BACKUP_VIDEOS);
    }

    public void updateBackupVideo(int status) {
        ContentValues values = new ContentValues();
        values.put(ProfileColumns.COLUMN_BACKUP_VIDEOS, status);
        updateProfileValues(values);
    }

    public void updateMediaSize(String mediaSize, String videoSize, String textSize) {
        ContentValues values = new ContentValues();
        values.put(ProfileColumns.COLUMN_MEDIA_SIZE, mediaSize);
        values.put(ProfileColumns.COLUMN_VIDEO_SIZE, videoSize);
        values.put(ProfileColumns.COLUMN_TEXT_SIZE, textSize);
        updateProfileValues(values);
    }

    /**
     * Bytes of the last backup: media, video and text together.
     */
    public long getTotalMediaSize() {
        // Each part falls back to 0 on its own, so media "2000", a missing video size and text
        // "30" give 2030.
        return getProfileLong(ProfileColumns.COLUMN_MEDIA_SIZE)
                + getProfileLong(ProfileColumns.COLUMN_VIDEO_SIZE)
                + getProfileLong(ProfileColumns.COLUMN_TEXT_SIZE);
    }

    public long getvideomediaSize() {
        return getProfileLong(ProfileColumns.COLUMN_VIDEO_SIZE);
    }

    //******************************** Contacts ********************************//

    public ContactData getContactByNumber(String number) {
        // The first row with this number wins; executeContactQuery returns an empty list on any
        // error, which also reads as no contact.
        List<ContactData> contacts = executeContactQuery(ContactTable.COLUMN_NUMBER + "=?", new String[]{number}, null);
        return contacts.size() > 0 ? contacts.get(0) : null;
    }

    public List<ContactData> getAllContacts() {
        // COLLATE NOCASE orders "alice", "Bob", "carl" in that order instead of putting every
        // capitalised name first.
        return executeContactQuery(null, null, ContactTable.COLUMN_NAME + " COLLATE NOCASE");
    }

    /**
     * The UandMeId ("imei/number") of the contact with this number, or null.
     */
    public String getContactUandmeId(String number) {
        ContactData contact = getContactByNumber(number);
        return contact != null ? contact.getUandmeId() : null;
    }

    /** The contact's LetChat id (<imei>/<mobile>): a phone-book contact who joined after the last contact sync. */
    public void updateContactUandMeId(String number, String uandmeId) {
        // Matched by the stored number; a number with no row updates nothing, and the method
        // reports nothing either way.
        ContentValues values = new ContentValues();
        values.put(ContactTable.COLUMN_UANDME_ID, uandmeId);
        database.update(ContactTable.TABLE_NAME, values, ContactTable.COLUMN_NUMBER + "=?", new String[]{number});
    }

    /**
     * True when the contact with this UandMeId is marked online.
     */
    public boolean isContactOnline(String uandmeId) {
        // The first matching contact decides; an unknown id gives false.
        List<ContactData> contacts = executeContactQuery(ContactTable.COLUMN_UANDME_ID + "=?", new String[]{uandmeId}, null);
        return contacts.size() > 0 && contacts.get(0).isOnline();
    }

    /** A contact's presence (an OnlineStatus message): online or not, and since when (GMT). */
    public void updateContactPresence(String uandmeId, boolean online, String date) {
        try {
            ContentValues values = new ContentValues();
            // The online flag is always written; an empty or null date leaves the stored last seen
            // as it was.
            values.put(ContactTable.COLUMN_IS_ONLINE, online ? 1 : 0);
            if (!TextUtils.isEmpty(date)) {
                values.put(ContactTable.COLUMN_LAST_SEEN, date);
            }
            database.update(ContactTable.TABLE_NAME, values, ContactTable.COLUMN_UANDME_ID + "=?", new String[]{uandmeId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAllContacts() {
        try {
            // Removes every contact row; the chat list and the chats that refer to these contacts
            // are not touched.
            database.delete(ContactTable.TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateAllContactsCoworker(boolean isCoworker) {
        updateAllContacts(ContactTable.COLUMN_IS_COWORKER, isCoworker);
    }

    public void updateAllContactsIsCoworkerInvite(boolean isCoworkerInvite) {
        updateAllContacts(ContactTable.COLUMN_IS_COWORKER_INVITE, isCoworkerInvite);
    }

    /**
     * Writes the flag as 1 or 0 on every contact row at once.
     */
    private void updateAllContacts(String column, boolean value) {
        try {
            ContentValues values = new ContentValues();
            values.put(column, value ? 1 : 0);
            database.update(ContactTable.TABLE_NAME, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds or removes a channel topic in the contact's comma separated channel list.
     */
    public void updateContactChannelids(String number, String channelTopic, boolean isRemove) {
        Cursor c = null;
        try {
            // Reads only this contact's comma list; a number with no row returns early below, and
            // the finally block still closes the cursor.
            c = database.query(ContactTable.TABLE_NAME, new String[]{ContactTable.COLUMN_CHANNEL_ID},
                    ContactTable.COLUMN_NUMBER + "=?", new String[]{number}, null, null, null);
            if (c == null || !c.moveToFirst()) {
                return;
            }
            String ids = c.getString(0);
            List<String> channels = new ArrayList<>();
            // "a, b,,c" splits into a, b and c: each item is trimmed and empty items are dropped,
            // so stray commas and spaces disappear on the next write.
            if (ids != null && !TextUtils.isEmpty(ids)) {
                for (String id : ids.split(",")) {
                    if (!TextUtils.isEmpty(id.trim())) {
                        channels.add(id.trim());
                    }
                }
            }
            if (isRemove) {
                // Removing a topic that is not in the list changes nothing, and adding one that is
                // already there is skipped, so this method never stores a topic twice.
                channels.remove(channelTopic);
            } else if (!channels.contains(channelTopic)) {
                channels.add(channelTopic);
            }
            ContentValues values = new ContentValues();
            // Joined back with plain commas; removing the last topic stores the empty string, not
            // NULL.
            values.put(ContactTable.COLUMN_CHANNEL_ID, TextUtils.join(",", channels));
            database.update(ContactTable.TABLE_NAME, values, ContactTable.COLUMN_NUMBER + "=?", new String[]{number});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
    }

    /**
     * Inserts a contact with a new number, or updates the stored one while keeping its blocked
     * flags, wallpaper and last seen. Returns the contact, or null when the write failed.
     */
    public ContactData insertOrUpdateContact(ContactData contactData) {
        if (contactData == null) {
            return null;
        }
        // The number is the key that decides between insert and update.
        ContactData stored = getContactByNumber(contactData.getNumber());
        if (stored == null) {
            long id = insertContact(contactData);
            if (id > 0) {
                // The row id is set on the caller's object, which is also the object that gets
                // returned.
                contactData.setId(id);
            } else {
                contactData = null;
            }
        } else {
            // The incoming object is changed in place: both blocked flags always come from the
            // stored row, so a contact sync cannot undo a block.
            contactData.setBlocked(stored.getBlocked());
            contactData.setWallBlocked(stored.getWallBlocked());
            // The stored wallpaper and last seen win only when they are set; otherwise the
            // incoming values are written.
            if (stored.getWallpaper() != null) {
                contactData.setWallpaper(stored.getWallpaper());
            }
            String lastSeen = stored.getLastSeen();
            if (lastSeen != null && !TextUtils.isEmpty(lastSeen.trim())) {
                contactData.setLastSeen(lastSeen);
            }
            if (!updateContact(contactData)) {
                contactData = null;
            }
        }
        return contactData;
    }

    /**
     * Returns the new row id, -1 for a null contact or a failed insert (a number already stored).
     */
    public long insertContact(ContactData contactData) {
        long id = -1;
        if (contactData == null) {
            return id;
        }
        try {
            // insert returns -1 when the row cannot be written, and that value is passed on
            // unchanged.
            id = database.insert(ContactTable.TABLE_NAME, null, feedContentValues(contactData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    private boolean updateContact(ContactData contactData) {
        boolean isSuccess = false;
        try {
            // Every contact column is rewritten from the object, matched by number; a count of 0
            // changed rows counts as failure.
            if (database.update(ContactTable.TABLE_NAME, feedContentValues(contactData),
                    ContactTable.COLUMN_NUMBER + "=?", new String[]{contactData.getNumber()}) > 0) {
                isSuccess = true;
                // The chat list shows the contact's name and status too.
                ContentValues values = new ContentValues();
                values.put(ChatListData.COLUMN_CONTACTSTATUS, contactData.getContactStatus());
                // In the chat list a contact without a name appears under its bare number, while
                // feedContentValues gives the contact table "+<code><number>" for it.
                values.put(ChatListData.COLUMN_CONTACTNAME, contactData.getName() != null ? contactData.getName() : contactData.getNumber());
                // Only one-to-one chat rows of that number are changed; group and broadcast rows
                // keep their names.
                database.update(ChatListData.CHATLIST_TABLE, values,
                        ChatListData.COLUMN_CONNUMBER + "=? AND " + ChatListData.COLUMN_TYPE + "=?",
                        new String[]{contactData.getNumber(), ChatType.CHAT_SINGLE.toString()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Builds the contact columns from the object and fills in defaults for the name, the global
     * number and the picture. It serves both insert and update, so the columns it leaves out
     * (favourite, coworker invite and company mail when unset, last seen when empty) keep their
     * stored values on an update.
     */
    private ContentValues feedContentValues(ContactData contactData) {
        ContentValues values = new ContentValues();
        String contactStatus = contactData.getContactStatus();
        values.put(ContactTable.COLUMN_UANDME_ID, contactData.getUandmeId());
        values.put(ContactTable.COLUMN_CONTACT_STATUS, contactStatus);
        values.put(ContactTable.COLUMN_COUNTRY_CODE, contactData.getCountryCode());
        values.put(ContactTable.COLUMN_DATE_OF_BIRTH, contactData.getDateOfBirth());
        values.put(ContactTable.COLUMN_GENDER, contactData.getGender());
        values.put(ContactTable.COLUMN_IS_BLOCKED, contactData.getBlocked());
        values.put(ContactTable.COLUMN_IS_WALL_BLOCKED, contactData.getWallBlocked());
        values.put(ContactTable.COLUMN_LAT_LNG, contactData.getLatlng());
        values.put(ContactTable.COLUMN_LOCATION_NAME, contactData.getLocationName());
        values.put(ContactTable.COLUMN_STATUS_PIC, contactData.getStatusPic_Path());
        // Without a name the contact is shown as "+<country code><number>".
        String name = contactData.getName();
        if (name == null || TextUtils.isEmpty(name)) {
            name = contactData.getNumber();
            // With no name, number "98765" and code "91" give "+9198765"; with no code the bare
            // number becomes the name.
            if (contactData.getCountryCode() != null && !TextUtils.isEmpty(contactData.getCountryCode())) {
                name = "+" + contactData.getCountryCode() + name;
            }
        }
        values.put(ContactTable.COLUMN_NAME, name);
        values.put(ContactTable.COLUMN_NUMBER, contactData.getNumber());
        String globalNumber = contactData.getGlobalNumber();
        // The global number defaults to the stored number, so deleteContactByPhoneNumber and
        // updateFavourite can match the contact through either column.
        if (globalNumber == null || TextUtils.isEmpty(globalNumber)) {
            globalNumber = contactData.getNumber();
        }
        values.put(ContactTable.COLUMN_GLOBAL_NUMBER, globalNumber);
        values.put(ContactTable.COLUMN_PHONE_CONTACT_ID, contactData.getPhoneContactId());
        String profilePic = contactData.getProfilePic();
        // A contact without a picture gets the next of "0" to "9" from the static counter, which
        // advances on each use, so the placeholder depends on the order of calls and not on the
        // contact.
        if (profilePic == null || TextUtils.isEmpty(profilePic)) {
            profilePic = "" + position;
            position = (position + 1) % 10;
        }
        values.put(ContactTable.COLUMN_PROFILE_PIC, profilePic);
        // An invited contact always shows its picture.
        String showPic = contactData.getShowProfilePic();
        if (contactStatus != null && contactStatus.equalsIgnoreCase(ContactStatus.INVITE.toString())) {
            showPic = "on";
        }
        values.put(ContactTable.COLUMN_SHOW_PROFILE_PIC, showPic);
        values.put(ContactTable.COLUMN_RINGTONE, contactData.getRingtone());
        values.put(ContactTable.COLUMN_STATUS_MESSAGE, contactData.getStatusMessage());
        values.put(ContactTable.COLUMN_SHOW_MY_BIRTHDAY, contactData.getShowMyBirthday());
        values.put(ContactTable.COLUMN_SHOW_MY_LASTSEEN, contactData.getShowLastSeen());
        values.put(ContactTable.COLUMN_SHOW_USER_STATUS, contactData.getShowUserstatus());
        values.put(ContactTable.COLUMN_SHOW_MY_LOCATION, contactData.getShowMyLoctaion());
        values.put(ContactTable.COLUMN_WALLPAPER, contactData.getWallpaper());
        values.put(ContactTable.COLUMN_IS_ONLINE, contactData.isOnline() ? 1 : 0);
        // Only a non-empty last seen is written; insertOrUpdateContact has already copied the
        // stored value into the object.
        if (contactData.getLastSeen() != null && contactData.getLastSeen().length() > 0) {
            values.put(ContactTable.COLUMN_LAST_SEEN, contactData.getLastSeen());
        }
        values.put(ContactTable.COLUMN_DEVICE_PLATFORM, contactData.getDevicePlatform());
        // Left out when null, so an update keeps the stored company mail.
        if (contactData.getCmpyEmailId() != null) {
            values.put(ContactTable.COLUMN_CMPY_EMAIL, contactData.getCmpyEmailId());
        }
        // Written only when true, so an update never clears a stored coworker invite;
        // updateAllContactsIsCoworkerInvite and updateContactIsCoworkerInvite do that.
        if (contactData.isCoworkerInvite()) {
            values.put(ContactTable.COLUMN_IS_COWORKER_INVITE, 1);
        }
        values.put(ContactTable.COLUMN_SCHOOL, contactData.getSchool());
        values.put(ContactTable.COLUMN_CMPY, contactData.getCompany());
        values.put(ContactTable.COLUMN_HOBBIES, contactData.getHobbies());
        values.put(ContactTable.COLUMN_RELATIONSHIP, contactData.getRelationshipStatus());
        values.put(ContactTable.COLUMN_PLACES, contactData.getPlaces());
        if (contactData.isFav()) { // a synced contact never carries the mark: the stored one stays
            values.put(ContactTable.COLUMN_IS_FAV, 1);
        }
        values.put(ContactTable.COLUMN_JOINED_DATE, contactData.getJoinedDate());
        // The coworker flag, unlike the coworker invite, is always written, so an update sets it
        // to the object's value.
        values.put(ContactTable.COLUMN_IS_COWORKER, contactData.isCoworker() ? 1 : 0);
        values.put(ContactTable.COLUMN_JOB_TITLE, contactData.getJobTitle());
        values.put(ContactTable.COLUMN_DEPARTMENT, contactData.getDepartment());
        values.put(ContactTable.COLUMN_CMPY_NAME, contactData.getCompanyName());
        values.put(ContactTable.COLUMN_CMPY_ADDRESS, contactData.getCompanyAddress());
        values.put(ContactTable.COLUMN_CMPY_WEBSITE, contactData.getCompanyWebsite());
        values.put(ContactTable.COLUMN_WORK_PHONE_NO, contactData.getWorkPhoneNo());
        values.put(ContactTable.COLUMN_WORK_EXT_NO, contactData.getWorkExtNo());
        values.put(ContactTable.COLUMN_WORK_FAX_NO, contactData.getWorkFaxNo());
        values.put(ContactTable.COLUMN_FACEBOOK_ID, contactData.getFacebookId());
        values.put(ContactTable.COLUMN_TWITTER_ID, contactData.getTwitterId());
        values.put(ContactTable.COLUMN_LINKEDIN_ID, contactData.getLinkedinId());
        values.put(ContactTable.COLUMN_GPLUS_ID, contactData.getGooglePlusId());
        values.put(ContactTable.COLUMN_SKYPE_ID, contactData.getSkypeId());
        values.put(ContactTable.COLUMN_SEC_EMAIL, contactData.getSecondaryEmail());
        return values;
    }

    /**
     * The shared query path for contact lists: a null selection means every row, and a null
     * orderBy means table order.
     */
    private List<ContactData> executeContactQuery(String selection, String[] selectionArgs, String orderBy) {
        List<ContactData> contacts = new ArrayList<>();
        Cursor c = null;
        try {
            c = database.query(ContactTable.TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);
            // Rows are parsed inside the try, so an error part way through returns the empty list
            // made above, not a partial one.
            contacts = parseContacts(c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return contacts;
    }

    /**
     * True only for the integer 1; NULL reads as 0 and therefore as false. A column the cursor
     * lacks gives index -1, and getInt then throws.
     */
    private static boolean flag(Cursor c, String column) {
        return c.getInt(c.getColumnIndex(column)) == 1;
    }

    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }

    private List<ContactData> parseContacts(Cursor c) {
        List<ContactData> contacts = new ArrayList<>();
        // An empty cursor gives an empty list; the do/while below relies on the cursor already
        // standing on its first row.
        if (c == null || !c.moveToFirst()) {
            return contacts;
        }
        do {
            String profilePic = text(c, ContactTable.COLUMN_PROFILE_PIC);
            // The same rotating placeholder as feedContentValues, handed out on read for rows
            // stored without a picture; each read advances the shared counter.
            if (profilePic == null || TextUtils.isEmpty(profilePic)) {
                profilePic = "" + position;
                position = (position + 1) % 10;
            }
            // A positional constructor: the arguments must follow ContactData's constructor
            // exactly, because many neighbouring parameters are Strings and a swap would still
            // compile.
            ContactData contactData = new ContactData(c.getLong(c.getColumnIndex(ContactTable._ID)),
                    c.getLong(c.getColumnIndex(ContactTable.COLUMN_PHONE_CONTACT_ID)),
                    text(c, ContactTable.COLUMN_NAME), text(c, ContactTable.COLUMN_NUMBER),
                    text(c, ContactTable.COLUMN_GENDER), text(c, ContactTable.COLUMN_COUNTRY_CODE),
                    text(c, ContactTable.COLUMN_RINGTONE), text(c, ContactTable.COLUMN_DATE_OF_BIRTH),
                    text(c, ContactTable.COLUMN_UANDME_ID), c.getInt(c.getColumnIndex(ContactTable.COLUMN_IS_BLOCKED)),
                    profilePic, text(c, ContactTable.COLUMN_STATUS_MESSAGE),
                    text(c, ContactTable.COLUMN_CONTACT_STATUS), text(c, ContactTable.COLUMN_LAT_LNG),
                    text(c, ContactTable.COLUMN_LOCATION_NAME), text(c, ContactTable.COLUMN_GLOBAL_NUMBER),
                    text(c, ContactTable.COLUMN_SHOW_MY_LOCATION), text(c, ContactTable.COLUMN_SHOW_MY_BIRTHDAY),
                    text(c, ContactTable.COLUMN_SHOW_MY_LASTSEEN), text(c, ContactTable.COLUMN_SHOW_PROFILE_PIC),
                    text(c, ContactTable.COLUMN_WALLPAPER), c.getInt(c.getColumnIndex(ContactTable.COLUMN_IS_ONLINE)),
                    text(c, ContactTable.COLUMN_LAST_SEEN), text(c, ContactTable.COLUMN_DEVICE_PLATFORM),
                    c.getInt(c.getColumnIndex(ContactTable.COLUMN_IS_WALL_BLOCKED)),
                    text(c, ContactTable.COLUMN_SHOW_USER_STATUS));
            // Fields that the constructor does not take are filled in by setters from here on.
            contactData.setNotification(text(c, ContactTable.COLUMN_IS_NOTIF));
            contactData.setOfflineAlert(flag(c, ContactTable.COLUMN_IS_OFFLINE_ALERT));
            contactData.setMesgPreview(flag(c, ContactTable.COLUMN_MESG_PREVIEW));
            contactData.setVibrate(text(c, ContactTable.COLUMN_VIBRATE));
            contactData.setLight(text(c, ContactTable.COLUMN_LIGHT));
            contactData.setPopupNotif(text(c, ContactTable.COLUMN_POPUP_NOTIF));
            contactData.setToneName(text(c, ContactTable.COLUMN_TONE_NAME));
            contactData.setSchool(text(c, ContactTable.COLUMN_SCHOOL));
            contactData.setCompany(text(c, ContactTable.COLUMN_CMPY));
            contactData.setHobbies(text(c, ContactTable.COLUMN_HOBBIES));
            contactData.setRelationshipStatus(text(c, ContactTable.COLUMN_RELATIONSHIP));
            contactData.setPlaces(text(c, ContactTable.COLUMN_PLACES));
            contactData.setFav(flag(c, ContactTable.COLUMN_IS_FAV));
            contactData.setJoinedDate(text(c, ContactTable.COLUMN_JOINED_DATE));
            contactData.setPopup(flag(c, ContactTable.COLUMN_IS_POPUP));
            // A NULL company mail column leaves the object's company mail untouched instead of
            // setting it to null.
            if (text(c, ContactTable.COLUMN_CMPY_EMAIL) != null) {
                contactData.setCmpyEmailId(text(c, ContactTable.COLUMN_CMPY_EMAIL));
            }
            contactData.setCoworker(flag(c, ContactTable.COLUMN_IS_COWORKER));
            contactData.setCoworkerInvite(flag(c, ContactTable.COLUMN_IS_COWORKER_INVITE));
            contactData.setStatusPic_Path(text(c, ContactTable.COLUMN_STATUS_PIC));
            contactData.setChannelId(text(c, ContactTable.COLUMN_CHANNEL_ID));
            contactData.setShowNotif(flag(c, ContactTable.COLUMN_IS_SHOWNOTIF));
            contactData.setMute(flag(c, ContactTable.COLUMN_IS_MUTE));
            contactData.setMuteTime(text(c, ContactTable.COLUMN_MUTE_TIME));
            contactData.setShowMuteTime(text(c, ContactTable.COLUMN_MUTE_SELECTED));
            contactData.setJobTitle(text(c, ContactTable.COLUMN_JOB_TITLE));
            contactData.setDepartment(text(c, ContactTable.COLUMN_DEPARTMENT));
            contactData.setCompanyName(text(c, ContactTable.COLUMN_CMPY_NAME));
            contactData.setCompanyAddress(text(c, ContactTable.COLUMN_CMPY_ADDRESS));
            contactData.setCompanyWebsite(text(c, ContactTable.COLUMN_CMPY_WEBSITE));
            contactData.setWorkPhoneNo(text(c, ContactTable.COLUMN_WORK_PHONE_NO));
            contactData.setWorkExtNo(text(c, ContactTable.COLUMN_WORK_EXT_NO));
            contactData.setWorkFaxNo(text(c, ContactTable.COLUMN_WORK_FAX_NO));
            contactData.setFacebookId(text(c, ContactTable.COLUMN_FACEBOOK_ID));
            contactData.setTwitterId(text(c, ContactTable.COLUMN_TWITTER_ID));
            contactData.setLinkedinId(text(c, ContactTable.COLUMN_LINKEDIN_ID));
            contactData.setGooglePlusId(text(c, ContactTable.COLUMN_GPLUS_ID));
            contactData.setSkypeId(text(c, ContactTable.COLUMN_SKYPE_ID));
            contactData.setSecondaryEmail(text(c, ContactTable.COLUMN_SEC_EMAIL));
            contactData.setAppVersion(text(c, ContactTable.COLUMN_APP_VERSION));
            contacts.add(contactData);
        } while (c.moveToNext());
        return contacts;
    }

    //******************************** Chats ********************************//

    /**
     * Inserts a chat message and sets the new row id on it. Returns -1 on failure.
     */
    public long insertChat(ChatData chatData) {
        long id = -1;
        if (chatData == null) {
            return id;
        }
        try {
            // feedContentValues strips the paragraph tags from the message before it is stored.
            id = database.insert(ChatTable.TABLE_NAME, null, feedContentValues(chatData));
            // The id is set only on success, so a failed insert leaves the object's previous id in
            // place.
            if (id > -1) {
                chatData.setId(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Inserts a chat read from a backup, marked as restored so its media can be fetched again.
     */
    public long insertbackupChat(ChatData chatData) {
        long id = -1;
        if (chatData == null) {
            return id;
        }
        try {
            ContentValues values = feedContentValues(chatData);
            // The only difference from insertChat: the row is flagged as restored.
            values.put(ChatTable.COLUMN_IS_RESTORED, 1);
            id = database.insert(ChatTable.TABLE_NAME, null, values);
            if (id > -1) {
                chatData.setId(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public void updateChatCancelStatusByID(boolean isCanceled, long chatId) {
        try {
            ContentValues values = new ContentValues();
            values.put(ChatTable.COLUMN_IS_CACELED, isCanceled ? 1 : 0);
            database.update(ChatTable.TABLE_NAME, values, ChatTable._ID + "=?", new String[]{"" + chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the unread incoming messages of one conversation.
     */
    public int getUnreadChatCount(String contact, String chatType) {
        int count = 0;
        Cursor c = null;
        try {
            // COUNT(*) yields one row, read below as an int; contact and chatType are passed as
            // text, so null becomes the string "null" and matches nothing.
            c = database.query(ChatTable.TABLE_NAME, new String[]{"COUNT(*)"},
                    ChatTable.COLUMN_CONTACT + "=? AND " + ChatTable.COLUMN_CHAT_TYPE + "=? AND "
                            + ChatTable.COLUMN_IS_READ + "=? AND " + ChatTable.COLUMN_IS_COMPOSE + "=?",
                    new String[]{"" + contact, "" + chatType, "0", "0"}, null, null, null);
            // Compose 0 and read 0 together select received messages that are still unread.
            if (c != null && c.moveToFirst()) {
                count = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return count;
    }

    /**
     * Deletes every chat message.
     */
    public void clearConversation() {
        try {
            database.delete(ChatTable.TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every chat to back up, oldest first; videos only when withVideos is set. Also counts the
     * bytes of media, video and text into totalSize, videoSize and textSize.
     */
    public List<ChatData> getBackupAllChats(boolean withVideos) {
        List<ChatData> chats;
        if (withVideos) {
            // With videos every row is taken; ordering by _id gives the oldest first.
            chats = executeChatQuery(null, null, ChatTable._ID);
        } else {
            // IS NULL is needed because in SQL a NULL media type compared with <> is not true;
            // without it, rows that have no media type would be left out of the backup.
            chats = executeChatQuery(ChatTable.COLUMN_MEDIA_TYPE + " IS NULL OR " + ChatTable.COLUMN_MEDIA_TYPE + "<>?",
                    new String[]{MediaType.VIDEO.toString()}, ChatTable._ID);
        }
        // The static totals start again at 0 on every call.
        totalSize = 0;
        videoSize = 0;
        textSize = 0;
        for (ChatData chat : chats) {
            // A VIDEO of 5000 bytes, an IMAGE of 2000 and the text "hi" give videoSize 5000,
            // totalSize 2000 and textSize 2; a video only appears here when withVideos is set.
            if (MediaType.VIDEO.toString().equals(chat.getMediaType())) {
                videoSize += chat.getMediaSize();
            } else if (chat.getMediaSize() > 0) {
                totalSize += chat.getMediaSize();
            } else if (chat.getMessage() != null) {
                // The text size is the byte length of the message in the platform's default
                // charset; a row whose media size is 0 is counted as text.
                textSize += chat.getMessage().getBytes().length;
            }
        }
        return chats;
    }

    private List<ChatData> executeChatQuery(String selection, String[] selectionArgs, String orderBy) {
        List<ChatData> chats = new ArrayList<>();
        Cursor c = null;
        try {
            c = database.query(ChatTable.TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);
            chats = parseChats(c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return chats;
    }

    private List<ChatData> parseChats(Cursor c) {
        List<ChatData> chats = new ArrayList<>();
        // An empty cursor returns at once; the do/while below relies on the cursor already
        // standing on its first row.
        if (c == null || !c.moveToFirst()) {
            return chats;
        }
        do {
            try {
                // The constructor arguments follow ChatData's order; the media size column is read
                // as an int here.
                ChatData chatData = new ChatData(c.getLong(c.getColumnIndex(ChatTable._ID)),
                        c.getLong(c.getColumnIndex(ChatTable.COLUMN_MQTT_MSGID)),
                        text(c, ChatTable.COLUMN_CONTACT), text(c, ChatTable.COLUMN_MESSAGE),
                        text(c, ChatTable.COLUMN_DATE), text(c, ChatTable.COLUMN_CHAT_TYPE),
                        text(c, ChatTable.COLUMN_MEDIA_TYPE), c.getInt(c.getColumnIndex(ChatTable.COLUMN_IS_READ)),
                        c.getInt(c.getColumnIndex(ChatTable.COLUMN_IS_COMPOSE)), c.getInt(c.getColumnIndex(ChatTable.COLUMN_IS_LIKED)),
                        c.getInt(c.getColumnIndex(ChatTable.COLUMN_IS_DELETED)), c.getInt(c.getColumnIndex(ChatTable.COLUMN_MEDIA_SIZE)),
                        text(c, ChatTable.COLUMN_MESSAGE_STATUS), text(c, ChatTable.COLUMN_BROADCAST_NAMES),
                        text(c, ChatTable.COLUMN_BROADCAST_UIDS), text(c, ChatTable.COLUMN_BASE_THUMB),
                        c.getLong(c.getColumnIndex(ChatTable.COLUMN_DURATION)), c.getInt(c.getColumnIndex(ChatTable.COLUMN_IS_PRIORITY)),
                        text(c, ChatTable.COLUMN_SELF_DIST_TIME), flag(c, ChatTable.COLUMN_IS_SELF_DIST));
                chatData.setBlocked(flag(c, ChatTable.COLUMN_ISBLOCKED));
                chatData.setCaption(text(c, ChatTable.COLUMN_CAPTION));
                chatData.setLocation(text(c, ChatTable.COLUMN_LOCATION));
                chatData.setWidth(c.getInt(c.getColumnIndex(ChatTable.COLUMN_IMG_WIDTH)));
                chatData.setHeight(c.getInt(c.getColumnIndex(ChatTable.COLUMN_IMG_HEIGHT)));
                chatData.setAudioImagePath(text(c, ChatTable.COLUMN_AUDIO_IMAGE_PATH));
                chatData.setConnType(text(c, ChatTable.COLUMN_CONNTYPE));
                chatData.setJoncode(text(c, ChatTable.COLUMN_JOBCODE));
                chatData.setMessageType(text(c, ChatTable.COLUMN_MSGTYPE));
                chatData.setPinned(c.getInt(c.getColumnIndex(ChatTable.COLUMN_IS_PINNED)));
                chatData.setPinnedBy(text(c, ChatTable.COLUMN_PINNEDBY));
                chatData.setEncrypted(flag(c, ChatTable.COLUMN_IS_ENCRYPT));
                chatData.setNewEncrypt(flag(c, ChatTable.COLUMN_IS_NEW_ENCRYPT));
                // This must run after the encrypted flag is read above: readable decrypts with the
                // profile key only when that flag is set.
                chatData.setMessage(readable(c, ChatTable.COLUMN_MESSAGE, chatData.isEncrypted()));
                chatData.setEncrypted(false);                  // the text it holds is plain: written back (a
                chatData.setNewEncrypt(false);                 // change, the backup) it is encrypted at the next start
                chatData.setBonusHtmlMesg(text(c, ChatTable.COLUMN_BONUS_HTML_TEXT));
                chatData.setPaymentType(text(c, ChatTable.COLUMN_PAYMENT_TYPE));
                chatData.setIsHtmlRead(c.getInt(c.getColumnIndex(ChatTable.COLUMN_IS_HTML_READ)));
                chatData.setCancel(flag(c, ChatTable.COLUMN_IS_CACELED));
                chatData.setDownloading(flag(c, ChatTable.COLUMN_ISDOWNLOADING));
                chatData.setInServer(flag(c, ChatTable.COLUMN_ISINSERVER));
                chatData.setForwardMsgData(c.getInt(c.getColumnIndex(ChatTable.COLUMN_ISFORWARD)));
                chatData.setContactChatSync(flag(c, ChatTable.COLUMN_CONTACT_CHAT_SYNC));
                chatData.setEventMesgStatus(text(c, ChatTable.COLUMN_EVENT_STATUS_MESG));
                chatData.setCRM(flag(c, ChatTable.COLUMN_ISCRM));
                chatData.setClientBroadcast(flag(c, ChatTable.COLUMN_ISCLIENTBROD));
                chatData.setClientConnected(flag(c, ChatTable.COLUMN_CLICONNECTED));
                chatData.setClientRejected(flag(c, ChatTable.COLUMN_CLIREJECTED));
                chatData.setWeb(flag(c, ChatTable.COLUMN_ISWEB));
                chatData.setViewVisble(flag(c, ChatTable.COLUMN_ISVIEW));
                chatData.setLineVisible(flag(c, ChatTable.COLUMN_ISLINE));
                chatData.setForMention(flag(c, ChatTable.COLUMN_ISFORMENTION));
                chatData.setMentionedTo(text(c, ChatTable.COLUMN_MENTION_TO));
                chatData.setRecall(flag(c, ChatTable.COLUMN_ISRECALL));
                chatData.setResend(flag(c, ChatTable.COLUMN_ISRESEND));
                chatData.setMultiMediaId(c.getLong(c.getColumnIndex(ChatTable.COLUMN_MULTI_MEDIAID)));
                chatData.setDeliveryTime(text(c, ChatTable.COLUMN_DELIVER_DATE));
                chatData.setReadTime(text(c, ChatTable.COLUMN_READ_DATE));
                chatData.setPlayedTime(text(c, ChatTable.COLUMN_PLAYED_DATE));
                chatData.setInfoContacts(text(c, ChatTable.COLUMN_INFO_CONTACTS));
                chatData.setLinkTitle(text(c, ChatTable.COLUMN_URL_LINK_TITLE));
                chatData.setLinkDescription(text(c, ChatTable.COLUMN_URL_LINK_DESCRIPTION));
                chatData.setLinkUrl(text(c, ChatTable.COLUMN_LINK_URL));
                chatData.setIconUrl(text(c, ChatTable.COLUMN_ICON_URL));
                chatData.setAuthor(text(c, ChatTable.COLUMN_AUTHOR));
                chatData.setReplyChatId(c.getLong(c.getColumnIndex(ChatTable.COLUMN_REPLY_CHAT_ID)));
                chatData.setReplyNumber(text(c, ChatTable.COLUMN_REPLY_NUMBER));
                chatData.setReplyMesg(text(c, ChatTable.COLUMN_REPLY_MESG));
                chatData.setReplyMediaType(text(c, ChatTable.COLUMN_REPLY_MEDIATYPE));
                chatData.setReplyMediaPath(text(c, ChatTable.COLUMN_REPLY_MEDIA_PATH));
                chatData.setReplyMediaSize(c.getInt(c.getColumnIndex(ChatTable.COLUMN_REPLY_MEDIA_SIZE)));
                chatData.setReplyMqttId(c.getLong(c.getColumnIndex(ChatTable.COLUMN_REPLY_MQTTID)));
                chatData.setHtml(flag(c, ChatTable.COLUMN_IS_HTML));
                chatData.setOptionClicked(text(c, ChatTable.COLUMN_OPTIONCLICKED));
                chats.add(chatData);
            } catch (Exception e) {
                // A row that cannot be read is skipped; the rows after it are still read.
                e.printStackTrace();
            }
        } while (c.moveToNext());
        return chats;
    }

    /**
     * Maps a ChatData to chat columns. Message keeps the text without the paragraph tags the
     * editor adds; htmlMesg keeps the plain text of it.
     */
    private ContentValues feedContentValues(ChatData chatData) {
        ContentValues values = new ContentValues();
        String msg = chatData.getMessage();
        // A null message leaves the html text column out, and an empty message writes "" to both
        // columns.
        String htmlText = msg;
        if (msg != null && !TextUtils.isEmpty(msg)) {
            // <p dir="ltr">Tom &amp; me</p> becomes "Tom &amp; me" in the message column and "Tom
            // & me" in the html text column.
            msg = msg.replace("<p dir=\"ltr\">", "").replace("<p>", "").replace("</p>", "");
            try {
                // If parsing fails, htmlText keeps the original message with its tags.
                htmlText = Html.fromHtml(msg).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        values.put(ChatTable.COLUMN_BASE_THUMB, chatData.getBaseThumb());
        values.put(ChatTable.COLUMN_BROADCAST_NAMES, chatData.getBroadcastNames());
        values.put(ChatTable.COLUMN_BROADCAST_UIDS, chatData.getBroadcastUIDS());
        values.put(ChatTable.COLUMN_CHAT_TYPE, chatData.getChatType());
        values.put(ChatTable.COLUMN_DATE, chatData.getDate());
        values.put(ChatTable.COLUMN_IS_COMPOSE, chatData.getCompose());
        values.put(ChatTable.COLUMN_IS_DELETED, chatData.getDeleted());
        values.put(ChatTable.COLUMN_IS_LIKED, chatData.getLiked());
        values.put(ChatTable.COLUMN_IS_PINNED, chatData.getPinned());
        values.put(ChatTable.COLUMN_IS_PRIORITY, chatData.getIsPriority());
        values.put(ChatTable.COLUMN_PINNEDBY, chatData.getPinnedBy());
        values.put(ChatTable.COLUMN_IS_READ, chatData.getRead());
        values.put(ChatTable.COLUMN_MEDIA_SIZE, chatData.getMediaSize());
        values.put(ChatTable.COLUMN_MEDIA_TYPE, chatData.getMediaType());
        // The stripped text is written as it is; whether it counts as encrypted depends only on
        // the object's flags further down.
        values.put(ChatTable.COLUMN_MESSAGE, msg);
        values.put(ChatTable.COLUMN_MESSAGE_STATUS, chatData.getMessageStatus());
        values.put(ChatTable.COLUMN_MQTT_MSGID, chatData.getMqttMessageId());
        values.put(ChatTable.COLUMN_CONTACT, chatData.getContactUandMeId());
        values.put(ChatTable.COLUMN_DURATION, chatData.getDuration());
        values.put(ChatTable.COLUMN_ISBLOCKED, chatData.isBlocked() ? 1 : 0);
        values.put(ChatTable.COLUMN_CAPTION, chatData.getCaption());
        values.put(ChatTable.COLUMN_IMG_WIDTH, chatData.getWidth());
        values.put(ChatTable.COLUMN_IMG_HEIGHT, chatData.getHeight());
        values.put(ChatTable.COLUMN_AUDIO_IMAGE_PATH, chatData.getAudioImagePath());
        values.put(ChatTable.COLUMN_LOCATION, chatData.getLocation());
        values.put(ChatTable.COLUMN_CONNTYPE, chatData.getConnType());
        values.put(ChatTable.COLUMN_ISFORWARD, chatData.getForwardMsgData());
        values.put(ChatTable.COLUMN_JOBCODE, chatData.getJoncode());
        values.put(ChatTable.COLUMN_MSGTYPE, chatData.getMessageType());
        values.put(ChatTable.COLUMN_ISCRM, chatData.isCRM() ? 1 : 0);
        values.put(ChatTable.COLUMN_ISCLIENTBROD, chatData.isClientBroadcast() ? 1 : 0);
        values.put(ChatTable.COLUMN_CLICONNECTED, chatData.isClientConnected() ? 1 : 0);
        values.put(ChatTable.COLUMN_CLIREJECTED, chatData.isClientRejected() ? 1 : 0);
        values.put(ChatTable.COLUMN_CONTACT_CHAT_SYNC, chatData.isContactChatSync() ? 1 : 0);
        values.put(ChatTable.COLUMN_ISWEB, chatData.isWeb() ? 1 : 0);
        values.put(ChatTable.COLUMN_ISVIEW, chatData.isViewVisble() ? 1 : 0);
        values.put(ChatTable.COLUMN_ISLINE, chatData.isLineVisible() ? 1 : 0);
        values.put(ChatTable.COLUMN_ISFORMENTION, chatData.isForMention() ? 1 : 0);
        values.put(ChatTable.COLUMN_MENTION_TO, chatData.getMentionedTo());
        values.put(ChatTable.COLUMN_ISRECALL, chatData.isRecall() ? 1 : 0);
        values.put(ChatTable.COLUMN_ISRESEND, chatData.isResend() ? 1 : 0);
        values.put(ChatTable.COLUMN_MULTI_MEDIAID, chatData.getMultiMediaId());
        values.put(ChatTable.COLUMN_URL_LINK_TITLE, chatData.getLinkTitle());
        values.put(ChatTable.COLUMN_URL_LINK_DESCRIPTION, chatData.getLinkDescription());
        values.put(ChatTable.COLUMN_LINK_URL, chatData.getLinkUrl());
        values.put(ChatTable.COLUMN_ICON_URL, chatData.getIconUrl());
        values.put(ChatTable.COLUMN_AUTHOR, chatData.getAuthor());
        values.put(ChatTable.COLUMN_IS_HTML, chatData.isHtml() ? 1 : 0);
        values.put(ChatTable.COLUMN_OPTIONCLICKED, chatData.getOptionClicked());
        values.put(ChatTable.COLUMN_EVENT_STATUS_MESG, chatData.getEventMesgStatus());
        values.put(ChatTable.COLUMN_IS_SELF_DIST, chatData.isSelfDist() ? 1 : 0);
        values.put(ChatTable.COLUMN_SELF_DIST_TIME, chatData.getSelfDistTime());
        if (htmlText != null) {
            values.put(ChatTable.COLUMN_HTML_TEXT, htmlText);
        }
        // Copied from the object; storeEncrypted is the method in this helper that sets these
        // flags to 1.
        values.put(ChatTable.COLUMN_IS_ENCRYPT, chatData.isEncrypted() ? 1 : 0);
        values.put(ChatTable.COLUMN_IS_NEW_ENCRYPT, chatData.isNewEncrypt() ? 1 : 0);
        values.put(ChatTable.COLUMN_BONUS_HTML_TEXT, chatData.getBonusHtmlMesg());
        values.put(ChatTable.COLUMN_PAYMENT_TYPE, chatData.getPaymentType());
        values.put(ChatTable.COLUMN_IS_HTML_READ, chatData.getIsHtmlRead());
        values.put(ChatTable.COLUMN_REPLY_CHAT_ID, chatData.getReplyChatId());
        values.put(ChatTable.COLUMN_REPLY_MQTTID, chatData.getReplyMqttId());
        values.put(ChatTable.COLUMN_REPLY_NUMBER, chatData.getReplyNumber());
        values.put(ChatTable.COLUMN_REPLY_MESG, chatData.getReplyMesg());
        values.put(ChatTable.COLUMN_REPLY_MEDIATYPE, chatData.getReplyMediaType());
        values.put(ChatTable.COLUMN_REPLY_MEDIA_PATH, chatData.getReplyMediaPath());
        values.put(ChatTable.COLUMN_REPLY_MEDIA_SIZE, chatData.getReplyMediaSize());
        return values;
    }

    //******************************** Chat list ********************************//

    /**
     * Stores a conversation's row of the chat list, replacing the row it had before.
     */
    public long insertChatListData(ChatOverview chatOverView) {
        if (chatOverView == null) {
            return -1;
        }
        return replaceChatListRow(chatOverView, chatListValues(chatOverView));
    }

    /**
     * Same as insertChatListData for a row read from a backup; the row keeps its _id, so the
     * restored list keeps its order.
     */
    public long insertBackupChatListData(ChatOverview chatOverView) {
        if (chatOverView == null) {
            return -1;
        }
        // The same values as a new row, plus the backup's _id.
        ContentValues values = chatListValues(chatOverView);
        values.put(ChatListData.COLUMN_ID, chatOverView.getId());
        return replaceChatListRow(chatOverView, values);
    }

    /**
     * A single chat is keyed by the contact's number (the part after "/" of its "imei/number"
     * id), any other chat by its toID. Returns the new row id, or -1.
     */
    private long replaceChatListRow(ChatOverview chatOverView, ContentValues values) {
        long id = -1;
        try {
            String toID = chatOverView.getToID();
            if (ChatType.CHAT_SINGLE.toString().equals(chatOverView.getChatType())) {
                // "35A/98765" gives "98765", because split takes the second part; a toID without a
                // slash falls back to the overview's contact number.
                String number = toID != null && toID.contains("/") ? toID.split("/")[1] : chatOverView.getContactNumber();
                // Delete and then insert rather than update: the row comes back with a new _id (or
                // the one given), which moves it to the top of the _id DESC lists. The two steps
                // do not run in a transaction.
                database.delete(ChatListData.CHATLIST_TABLE, ChatListData.COLUMN_CONNUMBER + "=?", new String[]{"" + number});
            } else {
                // "" + toID turns null into "null", which matches no row, so nothing is deleted
                // when the toID is missing.
                database.delete(ChatListData.CHATLIST_TABLE, ChatListData.COLUMN_TOID + "=?", new String[]{"" + toID});
            }
            // Returns the new row id or -1; a caught exception also leaves -1.
            id = database.insert(ChatListData.CHATLIST_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    private ContentValues chatListValues(ChatOverview chatOverView) {
        ContentValues values = new ContentValues();
        values.put(ChatListData.COLUMN_BUDIDS, chatOverView.getBroadCastUDID());
        values.put(ChatListData.COLUMN_CONTACTNAME, chatOverView.getContactName());
        values.put(ChatListData.COLUMN_CONNUMBER, chatOverView.getContactNumber());
        values.put(ChatListData.COLUMN_PROFILEPIC, chatOverView.getProfilePic());
        values.put(ChatListData.COLUMN_DATE, chatOverView.getDateString());
        values.put(ChatListData.COLUMN_CONTACTSTATUS, chatOverView.getContactStatus());
        // Stored as text; executeChatListQuery parses it back and reads anything that is not
        // numeric as 0.
        values.put(ChatListData.COLUMN_UNREADCOUNT, "" + chatOverView.getUnreadCount());
        // "Online" or empty text, compared back ignoring case.
        values.put(ChatListData.COLUMN_ISONLINE, chatOverView.isOnline() ? "Online" : "");
        String fromID = chatOverView.getFromID();
        // A null sender is taken to be this device, its imei/number built from the profile.
        values.put(ChatListData.COLUMN_FROMID, fromID != null ? fromID : getMasterUandMeId());
        values.put(ChatListData.COLUMN_TOID, chatOverView.getToID());
        values.put(ChatListData.COLUMN_TYPE, chatOverView.getChatType());
        values.put(ChatListData.COLUMN_MEDIATYPE, chatOverView.getMediType());
        values.put(ChatListData.COLUMN_MSGID, chatOverView.getMqttMsgID());
        values.put(ChatListData.COLUMN_LASTMSG, chatOverView.getLastUserMsg());
        values.put(ChatListData.COLUMN_ACDATE, chatOverView.getAcDate());
        values.put(ChatListData.COLUMN_IS_ARCHIVE, chatOverView.isArchive() ? 1 : 0);
        values.put(ChatListData.COLUMN_IS_PRIORITY, chatOverView.getIsPriority());
        values.put(ChatListData.COLUMN_IS_SELF_DIST, chatOverView.isSelfDist() ? 1 : 0);
        values.put(ChatListData.COLUMN_IS_ENCRYPT, chatOverView.isEncrypted() ? 1 : 0);
        values.put(ChatListData.COLUMN_IS_NEW_ENCRYPT, chatOverView.isNewEncrypt() ? 1 : 0);
        // Left out when null; because the row is deleted and inserted again, the column then takes
        // the table's default.
        if (chatOverView.getRecName() != null) {
            values.put(ChatListData.COLUMN_RECM_CONTACTNAME, chatOverView.getRecName());
        }
        return values;
    }

    /**
     * Empties the chat list.
     */
    public void deleteAllChatOverViews() {
        try {
            database.delete(ChatListData.CHATLIST_TABLE, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isChatOverViewExists(String contactNumber) {
        Cursor c = null;
        try {
            // A row with this number of any chat type counts, and the cursor is closed in the
            // finally block after the return value is computed.
            c = database.query(ChatListData.CHATLIST_TABLE, new String[]{ChatListData.COLUMN_ID},
                    ChatListData.COLUMN_CONNUMBER + "=?", new String[]{contactNumber}, null, null, null);
            return c != null && c.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return false;
    }

    public void updateChatArchieveStatus(String contactNumber, boolean isArchive, String chatType) {
        try {
            ContentValues values = new ContentValues();
            values.put(ChatListData.COLUMN_IS_ARCHIVE, isArchive ? 1 : 0);
            // Matched by number and chat type together, so rows of different chat types that share
            // a number are archived separately.
            database.update(ChatListData.CHATLIST_TABLE, values,
                    ChatListData.COLUMN_CONNUMBER + "=? AND " + ChatListData.COLUMN_TYPE + "=?",
                    new String[]{contactNumber, chatType});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The one-to-one conversations of the chat list, newest first.
     */
    public List<ChatOverview> getSingleChatListOverview() {
        return executeChatListQuery(ChatListData.COLUMN_TYPE + "=?", new String[]{ChatType.CHAT_SINGLE.toString()});
    }

    /**
     * Every conversation of the chat list, archived ones too, for the backup.
     */
    public List<ChatOverview> getBkChatListOverview() {
        return executeChatListQuery(null, null);
    }

    private List<ChatOverview> executeChatListQuery(String selection, String[] selectionArgs) {
        List<ChatOverview> list = new ArrayList<>();
        Cursor c = null;
        try {
            // GROUP BY the contact number collapses several rows that share a number into one
            // result, and SQLite takes the bare columns from one of those rows; the results are
            // sorted newest first by _id.
            c = database.query(ChatListData.CHATLIST_TABLE, null, selection, selectionArgs,
                    ChatListData.COLUMN_CONNUMBER, null, ChatListData.COLUMN_ID + " DESC");
            if (c != null && c.moveToFirst()) {
                do {
                    String unread = text(c, ChatListData.COLUMN_UNREADCOUNT);
                    int unreadCount = 0;
                    try {
                        // " 3 " gives 3, null gives 0, and text such as "x" is caught below and
                        // also gives 0.
                        unreadCount = unread == null ? 0 : Integer.parseInt(unread.trim());
                    } catch (NumberFormatException e) {
                        unreadCount = 0;
                    }
                    String online = text(c, ChatListData.COLUMN_ISONLINE);
                    // A positional constructor; the null argument is a value the chat list row
                    // does not store.
                    ChatOverview overview = new ChatOverview(text(c, ChatListData.COLUMN_CONNUMBER),
                            text(c, ChatListData.COLUMN_CONTACTNAME), text(c, ChatListData.COLUMN_PROFILEPIC),
                            unreadCount, online != null && online.trim().equalsIgnoreCase("Online"), null,
                            text(c, ChatListData.COLUMN_CONTACTSTATUS));
                    overview.setId(c.getLong(c.getColumnIndex(ChatListData.COLUMN_ID)));
                    overview.setdate(text(c, ChatListData.COLUMN_DATE));
                    overview.setBroadCastUDID(text(c, ChatListData.COLUMN_BUDIDS));
                    overview.setFromID(text(c, ChatListData.COLUMN_FROMID));
                    overview.setToID(text(c, ChatListData.COLUMN_TOID));
                    overview.setChatType(text(c, ChatListData.COLUMN_TYPE));
                    overview.setMediType(text(c, ChatListData.COLUMN_MEDIATYPE));
                    overview.setMqttMsgID(text(c, ChatListData.COLUMN_MSGID));
                    overview.setCoworkerMailId(overview.getMqttMsgID());   // a nearby request's message id (nearbyRequestArrived)
                    overview.setAcDate(text(c, ChatListData.COLUMN_ACDATE));
                    overview.setRecName(text(c, ChatListData.COLUMN_RECM_CONTACTNAME));
                    overview.setArchive(flag(c, ChatListData.COLUMN_IS_ARCHIVE));
                    overview.setIsPriority(c.getInt(c.getColumnIndex(ChatListData.COLUMN_IS_PRIORITY)));
                    overview.setSelfDist(flag(c, ChatListData.COLUMN_IS_SELF_DIST));
                    overview.setEncrypted(flag(c, ChatListData.COLUMN_IS_ENCRYPT));
                    overview.setNewEncrypt(flag(c, ChatListData.COLUMN_IS_NEW_ENCRYPT));
                    // Decrypted according to the flag just read; the flags are then cleared as in
                    // parseChats, so the object holds plain text.
                    overview.setLastUserMsg(readable(c, ChatListData.COLUMN_LASTMSG, overview.isEncrypted()));
                    overview.setEncrypted(false);
                    overview.setNewEncrypt(false);
                    list.add(overview);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return list;
    }

    //******************************** Groups ********************************//

    public GroupData getGroupByGroupId(String groupId) {
        Cursor c = null;
        try {
            // "" + groupId turns null into "null", which finds no group.
            c = database.query(GroupTable.TABLE_NAME, null, GroupTable.COLUMN_GROUP_ID + "=?",
                    new String[]{"" + groupId}, null, null, null);
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            // Most flags come back as the text they were stored as ("1", "true"); only mute is
            // read through flag().
            GroupData groupData = new GroupData(c.getLong(c.getColumnIndex(GroupTable.COLUMN_ID)),
                    text(c, GroupTable.COLUMN_GROUP_ID), text(c, GroupTable.COLUMN_GROUP_NAME),
                    text(c, GroupTable.COLUMN_GROUP_ICON), text(c, GroupTable.COLUMN_GROUP_UANDME_IDS),
                    text(c, GroupTable.COLUMN_GROUP_CONTACT_NAMES), text(c, GroupTable.COLUMN_GROUP_CONTACT_NOS),
                    text(c, GroupTable.COLUMN_GROUP_IS_CREATED), text(c, GroupTable.COLUMN_GROUP_IS_JOINED),
                    text(c, GroupTable.COLUMN_GROUP_CREATED_BY), text(c, GroupTable.COLUMN_GROUP_ISBLOCKED),
                    text(c, GroupTable.COLUMN_GROUP_WALLPAPER), text(c, GroupTable.COLUMN_GROUP_CREATED_DATE),
                    flag(c, GroupTable.COLUMN_GROUP_ISMUTE));
            groupData.setNotification(text(c, GroupTable.COLUMN_IS_NOTIF));
            groupData.setOfflineAlert(flag(c, GroupTable.COLUMN_IS_OFFLINE_ALERT));
            groupData.setMesgPreview(flag(c, GroupTable.COLUMN_MESG_PREVIEW));
            groupData.setVibrate(text(c, GroupTable.COLUMN_VIBRATE));
            groupData.setLight(text(c, GroupTable.COLUMN_LIGHT));
            groupData.setPopupNotif(text(c, GroupTable.COLUMN_POPUP_NOTIF));
            groupData.setRingtone(text(c, GroupTable.COLUMN_RINGTONE));
            groupData.setToneName(text(c, GroupTable.COLUMN_TONE_NAME));
            groupData.setIsCo_workerGroup(text(c, GroupTable.COLUMN_ISCOWORKER));
            groupData.setShowNotif(flag(c, GroupTable.COLUMN_IS_SHOWNOTIF));
            groupData.setMute(flag(c, GroupTable.COLUMN_IS_MUTE));
            groupData.setMuteTime(text(c, GroupTable.COLUMN_MUTE_TIME));
            groupData.setShowMuteTime(text(c, GroupTable.COLUMN_MUTE_SELECTED));
            groupData.setIsDeleted(c.getInt(c.getColumnIndex(GroupTable.COLUMN_IS_DELETED)));
            groupData.setIsActive(c.getInt(c.getColumnIndex(GroupTable.COLUMN_IS_ACTIVE)));
            groupData.setMultiAdminNos(text(c, GroupTable.COLUMN_MULTIADMIN_NOS));
            // Returned from inside the try; the finally block still closes the cursor.
            return groupData;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return null;
    }

    /**
     * Inserts a group with a new GroupId or updates the stored one. Returns the group, or null
     * when the write failed.
     */
    public GroupData insertOrUpdateGroup(GroupData groupData) {
        if (groupData == null) {
            return null;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(GroupTable.COLUMN_GROUP_ID, groupData.getGroupid());
            values.put(GroupTable.COLUMN_GROUP_NAME, groupData.getGroupname());
            String icon = groupData.getGroupicon();
            if (icon == null || TextUtils.isEmpty(icon)) {
                // Groups without an icon get "0" to "9" in turn, so the eleventh such group gets
                // "0" again.
                icon = "" + groupPos;
                groupPos = (groupPos + 1) % 10;
            }
            values.put(GroupTable.COLUMN_GROUP_ICON, icon);
            values.put(GroupTable.COLUMN_GROUP_UANDME_IDS, groupData.getImeinos());
            values.put(GroupTable.COLUMN_GROUP_CONTACT_NAMES, groupData.getContactnames());
            values.put(GroupTable.COLUMN_GROUP_CONTACT_NOS, groupData.getContactnos());
            values.put(GroupTable.COLUMN_GROUP_CREATED_BY, groupData.getCreatedby());
            values.put(GroupTable.COLUMN_GROUP_IS_CREATED, groupData.getCreated());
            values.put(GroupTable.COLUMN_GROUP_IS_JOINED, groupData.getJoined());
            values.put(GroupTable.COLUMN_GROUP_CREATED_DATE, groupData.getCreatedDate());
            values.put(GroupTable.COLUMN_GROUP_ISBLOCKED, groupData.getBlocked());
            values.put(GroupTable.COLUMN_GROUP_ISMUTE, groupData.isMuted() ? 1 : 0);
            values.put(GroupTable.COLUMN_IS_ACTIVE, groupData.getIsActive());
            values.put(GroupTable.COLUMN_IS_DELETED, groupData.getIsDeleted());
            values.put(GroupTable.COLUMN_MULTIADMIN_NOS, groupData.getMultiAdminNos());
            // A separate query decides between insert and update, matched by GroupId; the check
            // and the write are not atomic.
            if (getGroupByGroupId(groupData.getGroupid()) == null) {
                long id = database.insert(GroupTable.TABLE_NAME, null, values);
                // insert returns -1 on failure, and the caller then gets null.
                if (id < 0) {
                    return null;
                }
                groupData.setId(id);
            } else if (database.update(GroupTable.TABLE_NAME, values, GroupTable.COLUMN_GROUP_ID + "=?",
                    new String[]{"" + groupData.getGroupid()}) <= 0) {
                // An update that changes 0 rows also gives null, for example when the row was
                // removed between the check and the update.
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return groupData;
    }

    public void updateGroupAsCRM(String groupId) {
        try {
            ContentValues values = new ContentValues();
            values.put(GroupTable.COLUMN_ISCRM, "Yes");
            database.update(GroupTable.TABLE_NAME, values, GroupTable.COLUMN_GROUP_ID + "=?", new String[]{groupId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //******************************** Channels ********************************//

    /**
     * Inserts a channel, or updates it when its channelId is stored already.
     */
    public void insertChannelInfo(Channelinfo channelinfo) {
        if (channelinfo == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(ChannelinfoTable.COLUMN_CHANNEL_ID, channelinfo.getChannelId());
            values.put(ChannelinfoTable.COLUMN_CHANNEL_DESCRIPTION, channelinfo.getChannelDescription());
            values.put(ChannelinfoTable.COLUMN_CHANNEL_NAME, channelinfo.getChannelName());
            values.put(ChannelinfoTable.COLUMN_CHANNEL_TOPIC, channelinfo.getChannelTopic());
            values.put(ChannelinfoTable.COLUMN_CHANNEL_DATE, channelinfo.getCreatedDate());
            values.put(ChannelinfoTable.COLUMN_CHANNEL_JOINED, channelinfo.getIsJoined());
            values.put(ChannelinfoTable.COLUMN_CHANNEL_LOGO, channelinfo.getLogo());
            values.put(ChannelinfoTable.COLUMN_CLIENT_LOGO, channelinfo.getClientLogo());
            values.put(ChannelinfoTable.COLUMN_CLIENT_CODE, channelinfo.getClientCode());
            values.put(ChannelinfoTable.COLUMN_CLIENT_NAME, channelinfo.getClientName());
            values.put(ChannelinfoTable.COLUMN_CREATED_BY, channelinfo.getCreatedBy());
            values.put(ChannelinfoTable.COLUMN_CHANNEL_WALLPAPER, channelinfo.getWallpaper());
            values.put(ChannelinfoTable.COLUMN_CLENTID, channelinfo.getClientId());
            values.put(ChannelinfoTable.COLUMN_IS_ACTIVE, channelinfo.getIsActive());
            values.put(ChannelinfoTable.COLUMN_IS_BLOCKED, channelinfo.getIsBlocked());
            values.put(ChannelinfoTable.COLUMN_IS_ADMIN, channelinfo.getIsAdmin());
            values.put(ChannelinfoTable.COLUMN_IS_DELETED, channelinfo.getIsDeleted());
            // Updated first, keyed by channelId; only when no row matched is a new row inserted,
            // so a stored channel keeps the columns not listed here, such as its mute and
            // notification settings.
            if (database.update(ChannelinfoTable.TABLE_NAME, values, ChannelinfoTable.COLUMN_CHANNEL_ID + "=?",
                    new String[]{"" + channelinfo.getChannelId()}) <= 0) {
                database.insert(ChannelinfoTable.TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //******************************** Subscriptions ********************************//

    public void deleteAllSubscriptions() {
        try {
            database.delete(SubscriptionTable.TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertSubscriptions(String subscriptionId, String subscriptionName, String subscriptionDesc,
                                    String subscriptionLogo, String mqttTopic, String categoryId,
                                    String categoryName, String categoryLogo, String subscribed) {
        try {
            ContentValues values = new ContentValues();
            values.put(SubscriptionTable.COLUMN_SUBSCRIPTION_ID, subscriptionId);
            values.put(SubscriptionTable.COLUMN_SUBSCRIPTION_NAME, subscriptionName);
            values.put(SubscriptionTable.COLUMN_SUBSCRIPTION_DESCRIPTION, subscriptionDesc);
            values.put(SubscriptionTable.COLUMN_SUBSCRIPTION_LOGO, subscriptionLogo);
            values.put(SubscriptionTable.COLUMN_MQTT_TOPIC, mqttTopic);
            values.put(SubscriptionTable.COLUMN_CATEGORY_ID, categoryId);
            values.put(SubscriptionTable.COLUMN_CATEGORY_NAME, categoryName);
            values.put(SubscriptionTable.COLUMN_CATEGORY_LOGO, categoryLogo);
            values.put(SubscriptionTable.COLUMN_SUBSCRIBED, subscribed);
            // A plain insert: each call adds a row, so replacing the whole list takes
            // deleteAllSubscriptions first.
            database.insert(SubscriptionTable.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //******************************** Navigation menu ********************************//

    public void deleteSlideList() {
        try {
            database.delete(SlidelistTable.TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertSlidelist(Slidelist item) {
        if (item == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(SlidelistTable.COLUMN_ICON, item.getIcon());
            values.put(SlidelistTable.COLUMN_KEY, item.getKey());
            values.put(SlidelistTable.COLUMN_TITLE, item.getTitle());
            // Each call adds an entry; getSlideList returns them in the order they were inserted.
            database.insert(SlidelistTable.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //******************************** Stickers ********************************//

    public void deletAllCategories() {
        try {
            database.delete(CategoryTable.TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deletAllStickers() {
        try {
            database.delete(StickerTable.TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the stickers of one category.
     */
    public void deleteStickerDataCategoryID(String categoryId) {
        try {
            database.delete(StickerTable.TABLE_NAME, StickerTable.COLUMN_STICKER_CATEGORY_ID + "=?", new String[]{categoryId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a category as downloaded (the stickercategory table lists their ids).
     */
    public void insertStickerCategory(String categoryId) {
        try {
            ContentValues values = new ContentValues();
            values.put(StickerCategoryID.COLUMN_CATEGORYID, categoryId);
            // CONFLICT_IGNORE turns a constraint clash into a skipped row instead of an error.
            database.insertWithOnConflict(StickerCategoryID.TABLENAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteStickerCategoryID(String categoryId) {
        try {
            database.delete(StickerCategoryID.TABLENAME, StickerCategoryID.COLUMN_CATEGORYID + "=?", new String[]{categoryId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getStickerCategoryIDs() {
        ArrayList<String> ids = new ArrayList<>();
        Cursor c = null;
        try {
            c = database.query(StickerCategoryID.TABLENAME, new String[]{StickerCategoryID.COLUMN_CATEGORYID}, null, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    // Index 0 is the single selected column.
                    ids.add(c.getString(0));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return ids;
    }

    /**
     * Stores a sticker category; a category with the same id is replaced.
     */
    public void insertCategory(CategoryData categoryData) {
        if (categoryData == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(CategoryTable.COLUMN_CATEGORY_ID, categoryData.getId());
        values.put(CategoryTable.COLUMN_NAME, categoryData.getName());
        values.put(CategoryTable.COLUMN_LOGO_BASE64, categoryData.getLogoBase64());
        values.put(CategoryTable.COLUMN_CATEGORY_BANNER, categoryData.getCategoryBanner());
        values.put(CategoryTable.COLUMN_FREE_PAID, categoryData.getFree_paid());
        values.put(CategoryTable.COLUMN_COST, categoryData.getCost());
        values.put(CategoryTable.COLUMN_CATEGORY_DESCRIPTION, categoryData.getDescription());
        values.put(CategoryTable.COLUMN_DOWNLOAD_VALUE, categoryData.getDownloadValue());
        values.put(CategoryTable.COLUMN_CHECK_VALUE, categoryData.getCheckValue());
        values.put(CategoryTable.COLUMN_STICKERS_COUNT, categoryData.getStickersCount());
        values.put(CategoryTable.COLUMN_CATEGORY_ISNEW, categoryData.getIsNew());
        values.put(CategoryTable.COLUMN_STICKERINFO, categoryData.getStickerSizeInfo());
        values.put(CategoryTable.COLUMN_TIMESTAMP, categoryData.getInsertedDate());
        values.put(CategoryTable.COLUMN_ISDEFAULT, categoryData.getIsDefault());
        values.put(CategoryTable.COLUMN_ISUPDATED, categoryData.getIsUpdated());
        // There is no try here: an exception from the database reaches the caller.
        // CONFLICT_REPLACE deletes the row this one clashes with and inserts the new values.
        database.insertWithOnConflict(CategoryTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateCategoryByIDDownloadValue(int categoryId, String value) {
        updateCategory(categoryId, CategoryTable.COLUMN_DOWNLOAD_VALUE, value);
    }

    public void updateCategoryByIDWithCheckValue(int categoryId, String value) {
        updateCategory(categoryId, CategoryTable.COLUMN_CHECK_VALUE, value);
    }

    public void updateCategoryByIDWithUpdateValue(int categoryId, String value) {
        updateCategory(categoryId, CategoryTable.COLUMN_ISUPDATED, value);
    }

    private void updateCategory(int categoryId, String column, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put(column, value);
            // The int id is compared as text through the selection argument.
            database.update(CategoryTable.TABLE_NAME, values, CategoryTable.COLUMN_CATEGORY_ID + "=?", new String[]{"" + categoryId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a sticker; the server's file path is kept in the image column until the file is
     * downloaded. A sticker with the same id is replaced.
     */
    public void insertSticker(StickerData stickerData) {
        if (stickerData == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(StickerTable.COLUMN_STICKER_ID, stickerData.getStickerId());
            values.put(StickerTable.COLUMN_STICKER_CATEGORY_ID, stickerData.getCategoryId());
            values.put(StickerTable.COLUMN_ISDOWNLOADED, stickerData.getIsDownloaded());
            values.put(StickerTable.COLUMN_NAME, stickerData.getName());
            values.put(StickerTable.COLUMN_DESCRIPTION, stickerData.getDescription());
            // The image path goes into the base64 column, which is where getAllStickers reads it
            // back from.
            values.put(StickerTable.COLUMN_IMAGE_BASE64, stickerData.getImagePath());
            database.insertWithOnConflict(StickerTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //******************************** Queue ********************************//

    /**
     * Queues an upload or download for a chat; a chat already queued gets the new state.
     */
    public void insertQueue(QueueData queueData) {
        if (queueData == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(QueueTable.COLUMN_MQTT_ID, "" + queueData.getMqttId());
            values.put(QueueTable.COLUMN_UANDME_ID, queueData.getUandMeId());
            // getType and getStatus must not be null: toString on null throws, and the catch then
            // drops the whole write.
            values.put(QueueTable.COLUMN_TYPE, queueData.getType().toString());
            values.put(QueueTable.COLUMN_STATUS, queueData.getStatus().toString());
            values.put(QueueTable.COLUMN_MEDIATYPE, queueData.getMediaType());
            // CONFLICT_REPLACE gives an already queued chat the new type, status and media type in
            // place of the old ones.
            database.insertWithOnConflict(QueueTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //******************************** Chat screen and delivery ********************************//

    public ChatData getChatById(long id) {
        List<ChatData> chats = executeChatQuery(ChatTable._ID + "=?", new String[]{"" + id}, null);
        // The first row with this id, or null; an error also gives null through the empty list.
        return chats.size() > 0 ? chats.get(0) : null;
    }

    public ChatData getChatByMqttId(long mqttId) {
        List<ChatData> chats = executeChatQuery(ChatTable.COLUMN_MQTT_MSGID + "=?", new String[]{"" + mqttId}, null);
        return chats.size() > 0 ? chats.get(0) : null;
    }

    public boolean isChatExistsByChatId(long id) {
        return getChatById(id) != null;
    }

    /** The messages of one conversation, oldest first. */
    public List<ChatData> getChatsByContact(String contactUandMeId) {
        return executeChatQuery(ChatTable.COLUMN_CONTACT + "=?", new String[]{"" + contactUandMeId}, ChatTable._ID);
    }

    /** The last message of a conversation, or null when it has none. */
    public ChatData getChatByContactLastMsg(String contactUandMeId) {
        // Sorted newest first, so the first element is the latest message.
        List<ChatData> chats = executeChatQuery(ChatTable.COLUMN_CONTACT + "=?", new String[]{"" + contactUandMeId},
                ChatTable._ID + " DESC");
        return chats.size() > 0 ? chats.get(0) : null;
    }

    /** The unread received messages of a conversation, oldest first. */
    public List<ChatData> getUnreadChatListByUandmId(String contactUandMeId) {
        // Only received (compose 0) rows that are unread (read 0), in insertion order.
        return executeChatQuery(ChatTable.COLUMN_CONTACT + "=? AND " + ChatTable.COLUMN_IS_READ + "=0 AND "
                + ChatTable.COLUMN_IS_COMPOSE + "=0", new String[]{"" + contactUandMeId}, ChatTable._ID);
    }

    public List<String> getUnreadMqttIds(String contactUandMeId) {
        List<String> ids = new ArrayList<>();
        for (ChatData chat : getUnreadChatListByUandmId(contactUandMeId)) {
            // The ids are returned as text, in the order of the unread list.
            ids.add("" + chat.getMqttMessageId());
        }
        return ids;
    }

    /** Received messages whose delivery is still to be acknowledged (no read yet), oldest first. */
    public List<ChatData> getUnreadChatAckList() {
        // Received rows that are unread and still marked RECEIVED, oldest first.
        return executeChatQuery(ChatTable.COLUMN_IS_READ + "=0 AND " + ChatTable.COLUMN_IS_COMPOSE + "=0 AND "
                + ChatTable.COLUMN_MESSAGE_STATUS + "=?", new String[]{MessageStatus.RECEIVED.toString()}, ChatTable._ID);
    }

    public boolean updateChatAsRead(String contactUandMeId) {
        ContentValues values = new ContentValues();
        values.put(ChatTable.COLUMN_IS_READ, 1);
        try {
            // Only rows that are still unread are touched, so false also means there was nothing
            // left to mark.
            return database.update(ChatTable.TABLE_NAME, values, ChatTable.COLUMN_CONTACT + "=? AND "
                    + ChatTable.COLUMN_IS_READ + "=0", new String[]{"" + contactUandMeId}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Sets the chat list entry's unread count and marks the conversation read. */
    public boolean updateChatListUnreadCount(String unreadCount, String contactUandMeId) {
        if (contactUandMeId == null) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(ChatListData.COLUMN_UNREADCOUNT, unreadCount);
            // The chat list row is found by its toID, so contactUandMeId must be the
            // conversation's toID; the count is stored as the text given.
            database.update(ChatListData.CHATLIST_TABLE, values, ChatListData.COLUMN_TOID + "=?",
                    new String[]{contactUandMeId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result tells only whether chats were marked read; it says nothing about the chat
        // list update.
        return updateChatAsRead(contactUandMeId);
    }

    public void updateChatMsgStatus(long id, String status) {
        try {
            ContentValues values = new ContentValues();
            values.put(ChatTable.COLUMN_MESSAGE_STATUS, status);
            database.update(ChatTable.TABLE_NAME, values, ChatTable._ID + "=?", new String[]{"" + id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records an acknowledgement of a sent message: its status and, for Delivered and Read, the
     * time (in a group, each member's: "number/date" added to the list GroupMessageInfo shows). A message
     * already read stays read when a late Delivered comes in.
     */
    public ChatData updateChatAcknowledgement(long mqttId, String from, String status, String date) {
        // Only the sent copy (compose 1) with that MQTT id is taken.
        List<ChatData> chats = executeChatQuery(ChatTable.COLUMN_MQTT_MSGID + "=? AND " + ChatTable.COLUMN_IS_COMPOSE
                + "=1", new String[]{"" + mqttId}, null);
        if (chats.isEmpty()) {
            return null;
        }
        ChatData chat = chats.get(0);
        ContentValues values = new ContentValues();
        // A message stored as READ or PLAYED keeps that status when a late DELIVERED arrives,
        // though the delivery time below is still written; any other combination overwrites the
        // status.
        boolean read = MessageStatus.READ.toString().equalsIgnoreCase(chat.getMessageStatus())
                || MessageStatus.PLAYED.toString().equalsIgnoreCase(chat.getMessageStatus());
        if (!(read && MessageStatus.DELIVERED.toString().equalsIgnoreCase(status))) {
            values.put(ChatTable.COLUMN_MESSAGE_STATUS, status);
        }
        if (ChatType.CHAT_GROUP.toString().equals(chat.getChatType())) {
            // In a group every member acknowledges separately, so the time becomes a growing list:
            // delivery "111/t1", from "222" and date "t2" give "111/t1,222/t2".
            date = memberTimes(chat, from, status, date);
        }
        // Statuses other than these three change only the status, with no time column written.
        if (MessageStatus.DELIVERED.toString().equalsIgnoreCase(status)) {
            values.put(ChatTable.COLUMN_DELIVER_DATE, date);
        } else if (MessageStatus.READ.toString().equalsIgnoreCase(status)) {
            values.put(ChatTable.COLUMN_READ_DATE, date);
        } else if (MessageStatus.PLAYED.toString().equalsIgnoreCase(status)) {
            values.put(ChatTable.COLUMN_PLAYED_DATE, date);
        }
        try {
            database.update(ChatTable.TABLE_NAME, values, ChatTable._ID + "=?", new String[]{"" + chat.getId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The row is read again so the caller sees the stored values.
        return getChatById(chat.getId());
    }

    /**
     * An acknowledgement of a broadcast list's copy also goes on the list's message (whose mentionedTo
     * holds its copies' ids): "number/date" is added to its delivered, read or played list.
     */
    public ChatData updateBroadcastAcknowledgement(long mqttId, String from, String status, String date) {
        // Wrapping the stored list in commas and matching ",id," finds the id only as a whole
        // item: with mentionedTo "11,22,33", id 22 matches but id 2 does not.
        List<ChatData> lists = executeChatQuery(ChatTable.COLUMN_CHAT_TYPE + "=? AND ','||" + ChatTable.COLUMN_MENTION_TO
                + "||',' LIKE ?", new String[]{ChatType.CHAT_BROADCAST.toString(), "%," + mqttId + ",%"}, null);
        if (lists.isEmpty()) {
            return null;
        }
        ChatData list = lists.get(0);
        boolean delivered = MessageStatus.DELIVERED.toString().equalsIgnoreCase(status);
        boolean read = MessageStatus.READ.toString().equalsIgnoreCase(status);
        ContentValues values = new ContentValues();
        // DELIVERED and READ pick their own columns; any other status goes to the played times.
        values.put(delivered ? ChatTable.COLUMN_DELIVER_DATE : read ? ChatTable.COLUMN_READ_DATE : ChatTable.COLUMN_PLAYED_DATE,
                memberTimes(list, from, status, date));
        updateChatColumns(values, ChatTable._ID + "=?", new String[]{"" + list.getId()});
        return getChatById(list.getId());
    }

    /** The message's delivered, read or played list ("number/date,...") with this recipient's time added. */
    private static String memberTimes(ChatData chat, String from, String status, String date) {
        // Picks the list that belongs to the status; a comma is added only before a non-empty
        // list, so an empty list gives "222/t2".
        String have = MessageStatus.DELIVERED.toString().equalsIgnoreCase(status) ? chat.getDeliveryTime()
                : MessageStatus.READ.toString().equalsIgnoreCase(status) ? chat.getReadTime() : chat.getPlayedTime();
        return (TextUtils.isEmpty(have) ? "" : have + ",") + from + "/" + date;
    }

    /** Sent messages not yet handed to the broker (Waiting), oldest first. */
    public List<ChatData> getWaitingChats() {
        return executeChatQuery(ChatTable.COLUMN_IS_COMPOSE + "=1 AND " + ChatTable.COLUMN_MESSAGE_STATUS + "=?",
                new String[]{MessageStatus.WAITING.toString()}, ChatTable._ID);
    }

    public void deleteChat(long id) {
        try {
            database.delete(ChatTable.TABLE_NAME, ChatTable._ID + "=?", new String[]{"" + id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Marks a self-destructing message as having its alarm set. */
    public void updateChatDistAlarmSet(long id) {
        try {
            ContentValues values = new ContentValues();
            values.put(ChatTable.COLUMN_IS_DIST_ALARM_SET, 1);
            database.update(ChatTable.TABLE_NAME, values, ChatTable._ID + "=?", new String[]{"" + id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The self-destructing messages of a conversation whose alarm is set: sent ones when fromChat,
     * else received ones.
     */
    public List<Long> getSelfDistChatIds(String contactUandMeId, boolean isFromChat) {
        List<Long> ids = new ArrayList<>();
        // Self-destructing rows with their alarm set, filtered to sent (compose 1) or received
        // (compose 0) messages, oldest first; only the ids are kept.
        for (ChatData chat : executeChatQuery(ChatTable.COLUMN_CONTACT + "=? AND " + ChatTable.COLUMN_IS_SELF_DIST
                + "=1 AND " + ChatTable.COLUMN_IS_DIST_ALARM_SET + "=1 AND " + ChatTable.COLUMN_IS_COMPOSE + "=?",
                new String[]{"" + contactUandMeId, isFromChat ? "1" : "0"}, ChatTable._ID)) {
            ids.add(chat.getId());
        }
        return ids;
    }

    public void updateChatOptions(long id, String option, String optionsClicked) {
        try {
            ContentValues values = new ContentValues();
            values.put(ChatTable.COLUMN_OPTIONCLICKED, optionsClicked);
            values.put(ChatTable.COLUMN_EVENT_STATUS_MESG, option);   // the chosen option is all the row shows then
            database.update(ChatTable.TABLE_NAME, values, ChatTable._ID + "=?", new String[]{"" + id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //******************************** Contacts ********************************//

    /** Phone-book contacts who do not use the app yet, by name. */
    public List<ContactData> getToInviteContactList() {
        return executeContactQuery(ContactTable.COLUMN_CONTACT_STATUS + "=?",
                new String[]{ContactStatus.INVITE.toString()}, ContactTable.COLUMN_NAME + " COLLATE NOCASE");
    }

    /** Numbers of the stored contacts that came from the phone book (app users and contacts to invite). */
    public List<String> getContactNumbers() {
        List<String> numbers = new ArrayList<>();
        // IN (?,?) with ADDED and INVITE, so RECOMMENDED and every other status are left out.
        for (ContactData contact : executeContactQuery(ContactTable.COLUMN_CONTACT_STATUS + " IN (?,?)",
                new String[]{ContactStatus.ADDED.toString(), ContactStatus.INVITE.toString()}, null)) {
            numbers.add(contact.getNumber());
        }
        return numbers;
    }

    /** True when the number is stored as a recommended friend (an app user not in the phone book). */
    public boolean isContactNumberRecomm(String number) {
        ContactData contact = getContactByNumber(number);
        // An unknown number gives false.
        return contact != null && ContactStatus.RECOMMENDED.toString().equals(contact.getContactStatus());
    }

    public boolean isContactNameChanged(String number, String name) {
        ContactData contact = getContactByNumber(number);
        // name must not be null, because equals on it throws and nothing catches it here; a stored
        // null name counts as changed.
        return contact != null && !name.equals(contact.getName());
    }

    /** The stored name of a contact that left the phone book, or null. */
    public String getDeletedContactName(String number) {
        ContactData contact = getContactByNumber(number);
        return contact != null ? contact.getName() : null;
    }

    public void updateContactName(String number, String name) {
        updateContactColumn(number, ContactTable.COLUMN_NAME, name);
    }

    public void updateContactStatus(String number, String contactStatus) {
        updateContactColumn(number, ContactTable.COLUMN_CONTACT_STATUS, contactStatus);
    }

    /** The contact's type (FAMILY, COWORKER, ...); true when a row changed. */
    public boolean updateContactType(String number, String contactType) {
        return updateContactColumn(number, ContactTable.COLUMN_CONTACT_TYPE, contactType);
    }

    public void updateContactIsCoworkerInvite(String number, boolean isCoworkerInvite) {
        updateContactColumn(number, ContactTable.COLUMN_IS_COWORKER_INVITE, isCoworkerInvite ? "1" : "0");
    }

    /**
     * The String overload, chosen for String values; int values go to the Object overload further
     * down.
     */
    private boolean updateContactColumn(String number, String column, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put(column, value);
            // true when at least one row with this number changed.
            return database.update(ContactTable.TABLE_NAME, values, ContactTable.COLUMN_NUMBER + "=?", new String[]{number}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void deleteContactByNumber(String number) {
        deleteContactWhere(ContactTable.COLUMN_NUMBER, number);
    }

    /** Deletes by the number as the phone book wrote it (GlobalNumber). */
    public void deleteContactByPhoneNumber(String number) {
        deleteContactWhere(ContactTable.COLUMN_GLOBAL_NUMBER, number);
    }

    private void deleteContactWhere(String column, String value) {
        try {
            // Deletes every row whose column holds exactly this value.
            database.delete(ContactTable.TABLE_NAME, column + "=?", new String[]{value});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //******************************** Wall contacts ********************************//

    /**
     * The contacts who use the app and whose wall posts are shown (not wall-blocked).
     */
    public List<ContactData> getWallContactList() {
        // IS_WALL_BLOCKED=0 also leaves out rows where the flag is NULL.
        return executeContactQuery(ContactTable.COLUMN_CONTACT_STATUS + "=? AND " + ContactTable.COLUMN_IS_WALL_BLOCKED + "=0",
                new String[]{ContactStatus.ADDED.toString()}, ContactTable.COLUMN_NAME + " COLLATE NOCASE");
    }

    /**
     * The contacts whose wall posts the user has blocked.
     */
    public List<ContactData> getBlockedWallContacts() {
        return executeContactQuery(ContactTable.COLUMN_IS_WALL_BLOCKED + "=1", null, ContactTable.COLUMN_NAME + " COLLATE NOCASE");
    }

    /**
     * The contacts who use the app, the audience a wall post can be shared with.
     */
    public List<ContactData> getUandMeContactList() {
        return executeContactQuery(ContactTable.COLUMN_CONTACT_STATUS + "=?", new String[]{ContactStatus.ADDED.toString()},
                ContactTable.COLUMN_NAME + " COLLATE NOCASE");
    }

    //******************************** Settings: blocking, chats, counters, wallpapers, themes ********************************//

    /**
     * The contacts the user blocked, by name.
     */
    public List<ContactData> getBlockedContacts() {
        return executeContactQuery(ContactTable.COLUMN_IS_BLOCKED + "=1", null, ContactTable.COLUMN_NAME + " COLLATE NOCASE");
    }

    /**
     * The contacts not blocked, by name.
     */
    public List<ContactData> getUnBlockedContacts() {
        // Unlike the blocked list, this one treats a NULL flag as not blocked.
        return executeContactQuery(ContactTable.COLUMN_IS_BLOCKED + " IS NULL OR " + ContactTable.COLUMN_IS_BLOCKED + "<>1",
                null, ContactTable.COLUMN_NAME + " COLLATE NOCASE");
    }

    /**
     * Blocks (true) or unblocks the contact with this number; true when a row was changed.
     */
    public boolean blockorUnblockContact(String number, boolean block) {
        // The int is boxed and goes through the Object overload below, which stores it as an
        // integer.
        return updateContactColumn(number, ContactTable.COLUMN_IS_BLOCKED, block ? 1 : 0);
    }

    /**
     * Hides (true) or shows again the wall posts of the contact with this number.
     */
    public boolean blockorUnblockWallContact(String number, boolean block) {
        return updateContactColumn(number, ContactTable.COLUMN_IS_WALL_BLOCKED, block ? 1 : 0);
    }

    /**
     * The Object overload: reached with boxed ints from the blocking methods, or with an explicit
     * (Object) cast as in updateContactMuteTime.
     */
    private boolean updateContactColumn(String number, String column, Object value) {
        try {
            ContentValues values = new ContentValues();
            // Integers keep their type; anything else is stored as its text, and null as NULL.
            if (value instanceof Integer) {
                values.put(column, (Integer) value);
            } else {
                values.put(column, value == null ? null : value.toString());
            }
            return database.update(ContactTable.TABLE_NAME, values, ContactTable.COLUMN_NUMBER + "=?", new String[]{number}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void updateAllRows(String table, String column, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put(column, value);
            database.update(table, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteAllRows(String table) {
        try {
            database.delete(table, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties every table of the main database (account deletion).
     */
    public void clearDBdata() {
        Cursor c = null;
        try {
            // Lists the user tables from sqlite_master, skipping SQLite's own sqlite_ tables and
            // Android's android_metadata table.
            c = database.rawQuery("SELECT name FROM sqlite_master WHERE type=? AND name NOT LIKE ? AND name<>?",
                    new String[]{"table", "sqlite_%", "android_metadata"});
            List<String> tables = new ArrayList<>();
            // All names are collected into a list before any delete runs.
            while (c != null && c.moveToNext()) {
                tables.add(c.getString(0));
            }
            for (String table : tables) {
                // Only rows are removed; the tables themselves stay, so the schema is ready for
                // the next profile.
                deleteAllRows(table);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
    }

    public void deleteChatOverView() {
        deleteAllRows(ChatListData.CHATLIST_TABLE);
    }

    public void deleteTotalEvents() {
        deleteAllRows(TotalEventsTable.TABLE_NAME);
    }

    public void deleteTotalInvitedEvents() {
        deleteAllRows(UsersInvitedforEvents.TABLE_NAME);
    }

    //******************************** Events (synced lists and their invited users) ********************************//

    /**
     * Drops the events that came from the server (self reminder "false") before a sync stores them
     * again; the user's own reminders stay.
     */
    public void deleteEventsByRemainder() {
        try {
            // The flag is stored as the text "false"; rows holding "true" or NULL stay.
            database.delete(TotalEventsTable.TABLE_NAME, TotalEventsTable.COLUMN_SELF_REMAINDER + "=?", new String[]{"false"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertTotalEventsData(com.galsano.letchat.model.MyEventsItem item) {
        // item must not be null, since these lines run outside the try.
        ContentValues v = new ContentValues();
        v.put(TotalEventsTable.COLUMN_EVENT_ID, item.getEventId());
        v.put(TotalEventsTable.COLUMN_EVENT_TITLE, item.getEventName());
        v.put(TotalEventsTable.COLUMN_EVENT_DESCRIPTION, item.getEventDescription());
        v.put(TotalEventsTable.COLUMN_CREATOR_USERNAME, item.getCreatedBy());
        v.put(TotalEventsTable.COLUMN_EVENT_CREATOR_PROFILEPIC, item.getCreator_pic());
        v.put(TotalEventsTable.COLUMN_EVENT_CREATOR_IMEINO, item.getCreatorIMEINO());
        v.put(TotalEventsTable.COLUMN_CREATOR_NUMBER, item.getCreatorNumber());
        v.put(TotalEventsTable.COLUMN_EVENT_REMINDER, item.getRemainder());
        v.put(TotalEventsTable.COLUMN_EVENT_PIC_PATH, item.getEventPicture());
        v.put(TotalEventsTable.COLUMN_EVENT_PLACE, item.getEventPlace());
        v.put(TotalEventsTable.COLUMN_EVENT_CLIENT_ID, item.getClientId());
        v.put(TotalEventsTable.COLUMN_EVENT_START_DATE, item.getEventStartDateTime());
        v.put(TotalEventsTable.COLUMN_EVENT_END_DATE, item.getEventEndDateTime());
        v.put(TotalEventsTable.COLUMN_EVENT_ACCEPT_COUNT, item.getAccept_count());
        v.put(TotalEventsTable.COLUMN_EVENT_MAYBE_COUNT, item.getMaybe_count());
        v.put(TotalEventsTable.COLUMN_EVENT_INVITED_CONTACTS_COUNT, item.getInvited_contacts_count());
        v.put(TotalEventsTable.COLUMN_EVENT_INVITATION_ID, item.getInvitationId());
        v.put(TotalEventsTable.COLUMN_EVENT_STATUS, item.getEventstatus());
        v.put(TotalEventsTable.COLUMN_EVENT_ACCEPTANCE_STATUS, item.getAcceptance_status());
        v.put(TotalEventsTable.COLUMN_EVENT_LOCATION_REF_ID, item.getLocationrefid());
        v.put(TotalEventsTable.COLUMN_SELF_REMAINDER, item.getSelfRemainder());
        v.put(TotalEventsTable.COLUMN_EVENT_TYPE, item.getEvent_type());
        try {
            // CONFLICT_REPLACE replaces a row that clashes on a unique column instead of failing.
            database.insertWithOnConflict(TotalEventsTable.TABLE_NAME, null, v, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The stored event with that id, or null. */
    public com.galsano.letchat.model.MyEventsItem getTotalEventdataByeventId(String eventId) {
        Cursor c = null;
        try {
            c = database.query(TotalEventsTable.TABLE_NAME, null, TotalEventsTable.COLUMN_EVENT_ID + "=?",
                    new String[]{eventId}, null, null, null);
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            com.galsano.letchat.model.MyEventsItem item = new com.galsano.letchat.model.MyEventsItem();
            item.setEventId(c.getString(c.getColumnIndex(TotalEventsTable.COLUMN_EVENT_ID)));
            item.setEventName(c.getString(c.getColumnIndex(TotalEventsTable.COLUMN_EVENT_TITLE)));
            item.setEventDescription(c.getString(c.getColumnIndex(TotalEventsTable.COLUMN_EVENT_DESCRIPTION)));
            item.setCreatedBy(c.getString(c.getColumnIndex(TotalEventsTable.COLUMN_CREATOR_USERNAME)));
            item.setEventPlace(c.getString(c.getColumnIndex(TotalEventsTable.COLUMN_EVENT_PLACE)));
            item.setEventStartDateTime(c.getString(c.getColumnIndex(TotalEventsTable.COLUMN_EVENT_START_DATE)));
            item.setEventEndDateTime(c.getString(c.getColumnIndex(TotalEventsTable.COLUMN_EVENT_END_DATE)));
            item.setAcceptance_status(c.getString(c.getColumnIndex(TotalEventsTable.COLUMN_EVENT_ACCEPTANCE_STATUS)));
            item.setAccept_count(c.getString(c.getColumnIndex(TotalEventsTable.COLUMN_EVENT_ACCEPT_COUNT)));
            item.setMaybe_count(c.getString(c.getColumnIndex(TotalEventsTable.COLUMN_EVENT_MAYBE_COUNT)));
            item.setSelfRemainder(c.getString(c.getColumnIndex(TotalEventsTable.COLUMN_SELF_REMAINDER)));
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeCursor(c);
        }
    }

    public void insertEventInvitedUsers(com.galsano.letchat.model.EventInvitedUsers user) {
        // user must not be null, since these lines run outside the try.
        ContentValues v = new ContentValues();
        v.put(UsersInvitedforEvents.COLUMN_EVENTID, user.getEventID());
        v.put(UsersInvitedforEvents.COLUMN_IMEI_NO, user.getImeino());
        v.put(UsersInvitedforEvents.COLUMN_MOBILE_NO, user.getMobileno());
        v.put(UsersInvitedforEvents.COLUMN_USER_NAME, user.getUsername());
        v.put(UsersInvitedforEvents.COLUMN_PHOTO_PATH, user.getUserpic());
        try {
            database.insert(UsersInvitedforEvents.TABLE_NAME, null, v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the broadcast lists' rows of the chat list.
     */
    public void deleteChatOverView_Broadcast() {
        try {
            database.delete(ChatListData.CHATLIST_TABLE, ChatListData.COLUMN_TYPE + "=?",
                    new String[]{ChatType.CHAT_BROADCAST.toString()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every message of the conversation with this UandMeId.
     */
    public void deleteChatByContact(String contactUandMeId) {
        try {
            database.delete(ChatTable.TABLE_NAME, ChatTable.COLUMN_CONTACT + "=?", new String[]{contactUandMeId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ChatData getChatByMqttId(Long mqttMessageId) {
        // The same lookup as the long overload; the Long is turned into text, so null searches for
        // "null".
        List<ChatData> chats = executeChatQuery(ChatTable.COLUMN_MQTT_MSGID + "=?", new String[]{"" + mqttMessageId}, null);
        return chats.size() > 0 ? chats.get(0) : null;
    }

    /**
     * The first message of this media type in the conversation with this UandMeId, or null.
     */
    public ChatData getChatByUandMeId(String contactUandMeId, String mediaType) {
        // Oldest first, so the first message of that type is the one returned.
        List<ChatData> chats = executeChatQuery(ChatTable.COLUMN_CONTACT + "=? AND " + ChatTable.COLUMN_MEDIA_TYPE + "=?",
                new String[]{contactUandMeId, mediaType}, ChatTable._ID);
        return chats.size() > 0 ? chats.get(0) : null;
    }

    public String getContactProfilePicByUandMeId(String uandMeId) {
        List<ContactData> contacts = executeContactQuery(ContactTable.COLUMN_UANDME_ID + "=?", new String[]{uandMeId}, null);
        return contacts.size() > 0 ? contacts.get(0).getProfilePic() : null;
    }

    /**
     * The latest message of every conversation, newest conversation first.
     */
    public List<ChatData> getConversationsRecentChats() {
        // The subquery picks the highest _id of each contact: contact A with ids 3 and 7 and
        // contact B with id 5 give rows 7 and 5, in that order.
        return executeChatQuery(ChatTable._ID + " IN (SELECT MAX(" + ChatTable._ID + ") FROM " + ChatTable.TABLE_NAME
                + " GROUP BY " + ChatTable.COLUMN_CONTACT + ")", null, ChatTable._ID + " DESC");
    }

    /**
     * Every text message as "date - name: message" lines, conversation by conversation, for
     * e-mailing; "" when there is none.
     */
    public String getAllConversationForEmail() {
        StringBuilder text = new StringBuilder();
        String contact = null;
        // Ordered by contact and then by _id, so each conversation's lines stay together and in
        // time order.
        for (ChatData chat : executeChatQuery(null, null, ChatTable.COLUMN_CONTACT + ", " + ChatTable._ID)) {
            String message = chat.getMessage();
            // Only non-empty TEXT messages go into the mail.
            if (message == null || TextUtils.isEmpty(message) || !MediaType.TEXT.toString().equals(chat.getMediaType())) {
                continue;
            }
            // Sent rows use the profile name and received rows the contact's name, else its id;
            // each line runs one more query.
            String name = chat.getCompose() == 1 ? getMasterName() : contactName(chat.getContactUandMeId());
            // A blank line goes between conversations, not before the first one.
            if (contact != null && !contact.equals(chat.getContactUandMeId())) {
                text.append("\n");
            }
            contact = chat.getContactUandMeId();
            text.append(chat.getDate()).append(" - ").append(name).append(": ").append(message).append("\n");
        }
        return text.toString();
    }

    private String contactName(String uandMeId) {
        List<ContactData> contacts = executeContactQuery(ContactTable.COLUMN_UANDME_ID + "=?", new String[]{uandMeId}, null);
        return contacts.size() > 0 && contacts.get(0).getName() != null ? contacts.get(0).getName() : uandMeId;
    }

    /**
     * The files of the media messages that are on this device, to attach to the e-mail.
     */
    public ArrayList<android.net.Uri> getAllMediaUri() {
        ArrayList<android.net.Uri> uris = new ArrayList<>();
        // Non-text rows keep the local file path in the message column; only paths that exist as
        // files become file: URIs.
        for (ChatData chat : executeChatQuery(ChatTable.COLUMN_MEDIA_TYPE + "<>?", new String[]{MediaType.TEXT.toString()}, ChatTable._ID)) {
            String path = chat.getMessage();
            if (path != null && new java.io.File(path).isFile()) {
                uris.add(android.net.Uri.fromFile(new java.io.File(path)));
            }
        }
        return uris;
    }

    /**
     * Counts the sent (true) or received messages since the counters were last reset.
     */
    public int getSentMesgCount(boolean sent) {
        // COUNT over the sent or received rows of every media kind (text null adds no filter).
        return (int) sumSinceReset("COUNT(*)", sent, null);
    }

    /**
     * Bytes of the sent (true) or received media since the last reset.
     */
    public long getSentMediaSize(boolean sent) {
        // The media size is cast so that text values are added as numbers; text false limits the
        // sum to non-TEXT rows.
        return sumSinceReset("SUM(CAST(" + ChatTable.COLUMN_MEDIA_SIZE + " AS INTEGER))", sent, false);
    }

    /**
     * Bytes of the sent (true) or received text messages since the last reset.
     */
    public long getSentTextMediaSize(boolean sent) {
        // LENGTH of each TEXT message; text true limits the sum to TEXT rows.
        return sumSinceReset("SUM(LENGTH(" + ChatTable.COLUMN_MESSAGE + "))", sent, true);
    }

    private long sumSinceReset(String what, boolean sent, Boolean text) {
        Cursor c = null;
        try {
            // IS_RESET=0 counts only rows since the last updateChatResetStatus; rows whose reset
            // flag is NULL are left out as well.
            String where = ChatTable.COLUMN_IS_RESET + "=0 AND " + ChatTable.COLUMN_IS_COMPOSE + "=?";
            List<String> args = new ArrayList<>();
            args.add(sent ? "1" : "0");
            // null adds no media filter, true keeps only TEXT rows and false keeps all the others.
            if (text != null) {
                where += " AND " + ChatTable.COLUMN_MEDIA_TYPE + (text ? "=?" : "<>?");
                args.add(MediaType.TEXT.toString());
            }
            c = database.rawQuery("SELECT " + what + " FROM " + ChatTable.TABLE_NAME + " WHERE " + where, args.toArray(new String[0]));
            // SUM over no rows is NULL, which getLong reads as 0.
            return c != null && c.moveToFirst() ? c.getLong(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return 0;
    }

    /**
     * Starts the network usage counters again: the messages so far are no longer counted.
     */
    public void updateChatResetStatus() {
        // Marks every existing row as already counted; rows added later start with the table's
        // default value.
        updateAllRows(ChatTable.TABLE_NAME, ChatTable.COLUMN_IS_RESET, "1");
    }

    public void updateWallpaperForAllGroups(String wallpaper) {
        updateAllRows(GroupTable.TABLE_NAME, GroupTable.COLUMN_GROUP_WALLPAPER, wallpaper);
    }

    public void updateWallpaperForAllContact(String wallpaper) {
        updateAllRows(ContactTable.TABLE_NAME, ContactTable.COLUMN_WALLPAPER, wallpaper);
    }

    public void updateAllAdminWallpapers(String wallpaper) {
        updateAllRows(AdminTable.TABLE_NAME, AdminTable.COLUMN_WALLPAPER, wallpaper);
    }

    public void updateWallpaperForAllClients(String wallpaper) {
        updateAllRows(ClientTable.TABLE_NAME, ClientTable.COLUMN_WALLPAPER, wallpaper);
    }

    public void updateAllChannelWallpaper(String wallpaper) {
        updateAllRows(ChannelinfoTable.TABLE_NAME, ChannelinfoTable.COLUMN_CHANNEL_WALLPAPER, wallpaper);
    }

    /**
     * The navigation menu entries as the welcome screen stored them.
     */
    public List<Slidelist> getSlideList() {
        List<Slidelist> list = new ArrayList<>();
        Cursor c = null;
        try {
            // Ordered by row id, which is the order the entries were inserted.
            c = database.query(SlidelistTable.TABLE_NAME, null, null, null, null, null, SlidelistTable.COLUMN_ID);
            while (c != null && c.moveToNext()) {
                Slidelist item = new Slidelist();
                item.setIcon(text(c, SlidelistTable.COLUMN_ICON));
                item.setKey(text(c, SlidelistTable.COLUMN_KEY));
                item.setTitle(text(c, SlidelistTable.COLUMN_TITLE));
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return list;
    }

    /**
     * Stores a theme of the server's list once (by name), not yet downloaded.
     */
    public void insertTheme(Theme theme) {
        try {
            ContentValues values = new ContentValues();
            values.put(ThemesTable.THUMBNAIL, theme.getmThumbnail());
            values.put(ThemesTable.FILEPATH, theme.getmFilepath());
            values.put(ThemesTable.IS_TRUE, theme.getmIsDefault());
            // Matched by name; an existing theme keeps its status, and only its thumbnail, path
            // and default flag are refreshed.
            if (database.update(ThemesTable.TABLE_NAME, values, ThemesTable.NAME + "=?", new String[]{theme.getmThemeName()}) <= 0) {
                values.put(ThemesTable.NAME, theme.getmThemeName());
                // A new theme starts at status 0, not downloaded.
                values.put(ThemesTable.STATUS, 0);
                database.insert(ThemesTable.TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the status of the theme with this name (1: its image is downloaded).
     */
    public void updateTheme(String themeName, int status) {
        try {
            ContentValues values = new ContentValues();
            values.put(ThemesTable.STATUS, status);
            database.update(ThemesTable.TABLE_NAME, values, ThemesTable.NAME + "=?", new String[]{themeName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored themes: all of them for status 0, else those with this status.
     */
    public ArrayList<Theme> getThemes(int status) {
        ArrayList<Theme> themes = new ArrayList<>();
        Cursor c = null;
        try {
            // Status 0 means no filter, so getThemes(0) returns every theme and not only those
            // with status 0.
            c = status == 0 ? database.query(ThemesTable.TABLE_NAME, null, null, null, null, null, ThemesTable.ID)
                    : database.query(ThemesTable.TABLE_NAME, null, ThemesTable.STATUS + "=?", new String[]{"" + status}, null, null, ThemesTable.ID);
            while (c != null && c.moveToNext()) {
                Theme theme = new Theme();
                theme.setmID(text(c, ThemesTable.ID));
                theme.setmThemeName(text(c, ThemesTable.NAME));
                theme.setmThumbnail(text(c, ThemesTable.THUMBNAIL));
                theme.setmFilepath(text(c, ThemesTable.FILEPATH));
                theme.setmIsDefault(text(c, ThemesTable.IS_TRUE));
                theme.setmStatus(c.getInt(c.getColumnIndex(ThemesTable.STATUS)));
                themes.add(theme);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return themes;
    }

    public String getContactName(String number) {
        if (number == null) {
            return null;
        }
        // "35A/98765" and "98765" both look up "98765", because lastIndexOf takes whatever follows
        // the last slash.
        String mobile = number.contains("/") ? number.substring(number.lastIndexOf('/') + 1) : number;
        ContactData contact = getContactByNumber(mobile);
        if (contact == null) {
            return null;
        }
        // A recommended contact is shown by number: code "+91" gives "+9198765" here, and code
        // "91" gives the same string once the "+" is added below.
        if (ContactStatus.RECOMMENDED.toString().equalsIgnoreCase(contact.getContactStatus())
                && ("" + contact.getCountryCode()).startsWith("+")) {
            return contact.getCountryCode() + contact.getNumber();   // a sender resolved by GetUnknownDetails keeps "+91"
        }
        if (ContactStatus.RECOMMENDED.toString().equalsIgnoreCase(contact.getContactStatus())) {
            return "+" + contact.getCountryCode() + contact.getNumber();
        }
        // Any other status returns the stored name, which may be null.
        return contact.getName();
    }

    public String getRecomChatContactName(String number) {
        // An unknown number comes back exactly as it was passed in, an "imei/number" id included.
        String name = getContactName(number);
        return name != null ? name : number;
    }

    public String getContactProfilePic(String number) {
        ContactData contact = number == null ? null : getContactByNumber(number);
        return contact != null ? contact.getProfilePic() : null;
    }

    public boolean isWallContactBlocked(String number) {
        ContactData contact = number == null ? null : getContactByNumber(number);
        // Only a stored 1 counts as wall-blocked.
        return contact != null && contact.getWallBlocked() == 1;
    }

    public boolean isOfficalWallBlocked(String accountId) {
        Cursor c = null;
        try {
            c = database.query(OfficialAccountTable.TABLE_NAME, new String[]{OfficialAccountTable.COLUMN_IS_BLOCK},
                    OfficialAccountTable.COLUMN_AC_ID + "=?", new String[]{accountId}, null, null, null);
            // A null cursor throws here, and the catch answers false.
            return c.moveToFirst() && c.getInt(0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(c);
        }
    }

    //******************************** Wall posts ********************************//

    /**
     * The posts the user has hidden from the wall, newest first.
     */
    public List<MyWall> getMyWallHideList() {
        List<MyWall> posts = new ArrayList<>();
        Cursor c = null;
        try {
            c = database.query(MyWallTable.TABLE_NAME, null, MyWallTable.COLUMN_IS_HIDE + "=1", null, null, null,
                    MyWallTable.COLUMN_MYWALL_ID + " DESC");
            // A null cursor throws here, and the catch returns the empty list.
            while (c.moveToNext()) {
                posts.add(parseMyWall(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return posts;
    }

    private MyWall parseMyWall(Cursor c) {
        MyWall post = new MyWall();
        post.setId(c.getLong(c.getColumnIndex(MyWallTable.COLUMN_ID)));
        post.setMyWallId(c.getLong(c.getColumnIndex(MyWallTable.COLUMN_MYWALL_ID)));
        post.setCreatedDate(text(c, MyWallTable.COLUMN_CREATEDDATE));
        // Decrypted only when that row's encrypted flag is 1.
        post.setDescription(readable(c, MyWallTable.COLUMN_DESCRIPTION, flag(c, MyWallTable.COLUMN_IS_ENCRYPT)));
        post.setImageUrl(text(c, MyWallTable.COLUMN_IMAGE_URL));
        post.setStatusUrl(text(c, MyWallTable.COLUMN_STATUS_URL));
        post.setUserId(text(c, MyWallTable.COLUMN_USERID));
        post.setUserName(text(c, MyWallTable.COLUMN_USERNAME));
        post.setMobileNo(text(c, MyWallTable.COLUMN_MOBILENO));
        post.setImeiNo(text(c, MyWallTable.COLUMN_IMEI_NO));
        post.setProfilePic(text(c, MyWallTable.COLUMN_PROFILEPIC));
        post.setLikeCount(c.getInt(c.getColumnIndex(MyWallTable.COLUMN_LIKES_COUNT)));
        post.setCommentsCount(c.getInt(c.getColumnIndex(MyWallTable.COLUMN_COMMENTS_COUNT)));
        post.setDislikeCount(c.getInt(c.getColumnIndex(MyWallTable.COLUMN_DISLIKE_COUNT)));
        post.setLiked(c.getInt(c.getColumnIndex(MyWallTable.COLUMN_IS_LIKED)));
        post.setFileType(text(c, MyWallTable.COLUMN_FILE_TYPE));
        post.setThumbnail(text(c, MyWallTable.COLUMN_THUMBNAIL_URL));
        post.setLatitude(text(c, MyWallTable.COLUMN_LATITUDE));
        post.setLongitude(text(c, MyWallTable.COLUMN_LONGITUDE));
        post.setLocName(text(c, MyWallTable.COLUMN_LOCNAME));
        post.setMyPost(flag(c, MyWallTable.COLUMN_IS_MYPOST));
        post.setHide(flag(c, MyWallTable.COLUMN_IS_HIDE));
        post.setBlock(flag(c, MyWallTable.COLUMN_IS_BLOCK));
        post.setFb(flag(c, MyWallTable.COLUMN_IS_FB));
        post.setTwitter(flag(c, MyWallTable.COLUMN_IS_TWITTER));
        post.setLn(flag(c, MyWallTable.COLUMN_IS_LINKEDIN));
        post.setTumblr(flag(c, MyWallTable.COLUMN_IS_TUMBLR));
        post.setGoogle(flag(c, MyWallTable.COLUMN_IS_GOOGLE));
        post.setNewLike(flag(c, MyWallTable.COLUMN_IS_NEWLIKE));
        post.setNewComment(flag(c, MyWallTable.COLUMN_IS_NEWCOMMENT));
        post.setViewCount(text(c, MyWallTable.COLUMN_VIEW_COUNT));
        post.setIsViewed(c.getInt(c.getColumnIndex(MyWallTable.COLUMN_ISVIEWED)));
        post.setImageWidth(c.getInt(c.getColumnIndex(MyWallTable.COLUMN_IMG_WIDTH)));
        post.setImageHeight(c.getInt(c.getColumnIndex(MyWallTable.COLUMN_IMG_HEIGTH)));
        post.setNewPost(flag(c, MyWallTable.COLUMN_IS_NEWPOST));
        post.setNewStatus(flag(c, MyWallTable.COLUMN_IS_NEWSTATUS));
        post.setNewProfilePic(flag(c, MyWallTable.COLUMN_IS_NEWPROFILEPIC));
        post.setActionType(text(c, MyWallTable.COLUMN_ACTION_TYPE));
        post.setActionUrl(text(c, MyWallTable.COLUMN_ACTION_URL));
        post.setClicksCount(text(c, MyWallTable.COLUMN_CLICK_COUNT));
        // A NULL value reads as "false".
        post.setIsUnful(text(c, MyWallTable.COLUMN_IS_UNFURL) == null ? "false" : text(c, MyWallTable.COLUMN_IS_UNFURL));
        post.setUnfurlContent(text(c, MyWallTable.COLUMN_UNFURL_CONTENT));
        post.setAccountType(text(c, MyWallTable.COLUMN_ACTYPE));
        return post;
    }

    private void updateMyWall(String wallId, ContentValues values) {
        try {
            database.update(MyWallTable.TABLE_NAME, values, MyWallTable.COLUMN_MYWALL_ID + "=?", new String[]{wallId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteMyWallById(String wallId) {
        try {
            database.delete(MyWallTable.TABLE_NAME, MyWallTable.COLUMN_MYWALL_ID + "=?", new String[]{wallId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateMyWallHideStatus(boolean hide, long wallId) {
        ContentValues values = new ContentValues();
        values.put(MyWallTable.COLUMN_IS_HIDE, hide ? 1 : 0);
        updateMyWall(String.valueOf(wallId), values);
    }

    public void updateMyWallCommentsCount(String wallId, int commentsCount) {
        ContentValues values = new ContentValues();
        values.put(MyWallTable.COLUMN_COMMENTS_COUNT, commentsCount);
        updateMyWall(wallId, values);
    }

    public void updateMyWallLikeCount(String wallId, int likesCount, int isLiked, int dislikesCount, int viewCount, int isViewed) {
        ContentValues values = new ContentValues();
        values.put(MyWallTable.COLUMN_LIKES_COUNT, likesCount);
        values.put(MyWallTable.COLUMN_IS_LIKED, isLiked);
        values.put(MyWallTable.COLUMN_DISLIKE_COUNT, dislikesCount);
        // Callers that do not know the views pass 0, 0: the stored views stay.
        if (viewCount > 0 || isViewed > 0) {
            values.put(MyWallTable.COLUMN_VIEW_COUNT, String.valueOf(viewCount));
            values.put(MyWallTable.COLUMN_ISVIEWED, isViewed);
        }
        updateMyWall(wallId, values);
    }

    public void updateMyWallNewLikeStatus(boolean isNew, String wallId) {
        ContentValues values = new ContentValues();
        values.put(MyWallTable.COLUMN_IS_NEWLIKE, isNew ? 1 : 0);
        updateMyWall(wallId, values);
    }

    public void updateMyWallNewCommnetStatus(boolean isNew, String wallId) {
        ContentValues values = new ContentValues();
        values.put(MyWallTable.COLUMN_IS_NEWCOMMENT, isNew ? 1 : 0);
        updateMyWall(wallId, values);
    }

    //******************************** Notification settings of one chat ********************************//

    private void updateChatSetting(String table, String keyColumn, String key, String column, Object value) {
        try {
            ContentValues values = new ContentValues();
            // Booleans become 1 or 0; anything else is cast to String, which is what every caller
            // here passes.
            if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else {
                values.put(column, (String) value);
            }
            database.update(table, values, keyColumn + "=?", new String[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateContactNotifi(String number, String value) {
        updateChatSetting(ContactTable.TABLE_NAME, ContactTable.COLUMN_NUMBER, number, ContactTable.COLUMN_IS_NOTIF, value);
    }

    public void updateContactRingtone(String number, String value) {
        updateChatSetting(ContactTable.TABLE_NAME, ContactTable.COLUMN_NUMBER, number, ContactTable.COLUMN_RINGTONE, value);
    }

    public void updateContactToneName(String number, String value) {
        updateChatSetting(ContactTable.TABLE_NAME, ContactTable.COLUMN_NUMBER, number, ContactTable.COLUMN_TONE_NAME, value);
    }

    public void updateContactVibrate(String number, String value) {
        updateChatSetting(ContactTable.TABLE_NAME, ContactTable.COLUMN_NUMBER, number, ContactTable.COLUMN_VIBRATE, value);
    }

    public void updateContactPopupNotif(String number, String value) {
        updateChatSetting(ContactTable.TABLE_NAME, ContactTable.COLUMN_NUMBER, number, ContactTable.COLUMN_POPUP_NOTIF, value);
    }

    public void updateContactLight(String number, String value) {
        updateChatSetting(ContactTable.TABLE_NAME, ContactTable.COLUMN_NUMBER, number, ContactTable.COLUMN_LIGHT, value);
    }

    public void updateContactIsMesgPreview(String number, boolean value) {
        updateChatSetting(ContactTable.TABLE_NAME, ContactTable.COLUMN_NUMBER, number, ContactTable.COLUMN_MESG_PREVIEW, value);
    }

    public void updateContactIsOfflineAlert(String number, boolean value) {
        updateChatSetting(ContactTable.TABLE_NAME, ContactTable.COLUMN_NUMBER, number, ContactTable.COLUMN_IS_OFFLINE_ALERT, value);
    }

    public void updateGroupNotifi(String groupId, String value) {
        updateChatSetting(GroupTable.TABLE_NAME, GroupTable.COLUMN_GROUP_ID, groupId, GroupTable.COLUMN_IS_NOTIF, value);
    }

    public void updateGroupRingtone(String groupId, String value) {
        updateChatSetting(GroupTable.TABLE_NAME, GroupTable.COLUMN_GROUP_ID, groupId, GroupTable.COLUMN_RINGTONE, value);
    }

    public void updateGroupToneName(String groupId, String value) {
        updateChatSetting(GroupTable.TABLE_NAME, GroupTable.COLUMN_GROUP_ID, groupId, GroupTable.COLUMN_TONE_NAME, value);
    }

    public void updateGroupVibrate(String groupId, String value) {
        updateChatSetting(GroupTable.TABLE_NAME, GroupTable.COLUMN_GROUP_ID, groupId, GroupTable.COLUMN_VIBRATE, value);
    }

    public void updateGroupPopupNotif(String groupId, String value) {
        updateChatSetting(GroupTable.TABLE_NAME, GroupTable.COLUMN_GROUP_ID, groupId, GroupTable.COLUMN_POPUP_NOTIF, value);
    }

    public void updateGroupLight(String groupId, String value) {
        updateChatSetting(GroupTable.TABLE_NAME, GroupTable.COLUMN_GROUP_ID, groupId, GroupTable.COLUMN_LIGHT, value);
    }

    public void updateGroupIsMesgPreview(String groupId, boolean value) {
        updateChatSetting(GroupTable.TABLE_NAME, GroupTable.COLUMN_GROUP_ID, groupId, GroupTable.COLUMN_MESG_PREVIEW, value);
    }

    public void updateGroupIsOfflineAlert(String groupId, boolean value) {
        updateChatSetting(GroupTable.TABLE_NAME, GroupTable.COLUMN_GROUP_ID, groupId, GroupTable.COLUMN_IS_OFFLINE_ALERT, value);
    }

    public void updateChannelNotifi(String channelTopic, String value) {
        updateChatSetting(ChannelinfoTable.TABLE_NAME, ChannelinfoTable.COLUMN_CHANNEL_TOPIC, channelTopic, ChannelinfoTable.COLUMN_IS_NOTIF, value);
    }

    public void updateChannelRingtone(String channelTopic, String value) {
        updateChatSetting(ChannelinfoTable.TABLE_NAME, ChannelinfoTable.COLUMN_CHANNEL_TOPIC, channelTopic, ChannelinfoTable.COLUMN_RINGTONE, value);
    }

    public void updateChannelToneName(String channelTopic, String value) {
        updateChatSetting(ChannelinfoTable.TABLE_NAME, ChannelinfoTable.COLUMN_CHANNEL_TOPIC, channelTopic, ChannelinfoTable.COLUMN_TONE_NAME, value);
    }

    public void updateChannelVibrate(String channelTopic, String value) {
        updateChatSetting(ChannelinfoTable.TABLE_NAME, ChannelinfoTable.COLUMN_CHANNEL_TOPIC, channelTopic, ChannelinfoTable.COLUMN_VIBRATE, value);
    }

    public void updateChannelPopupNotif(String channelTopic, String value) {
        updateChatSetting(ChannelinfoTable.TABLE_NAME, ChannelinfoTable.COLUMN_CHANNEL_TOPIC, channelTopic, ChannelinfoTable.COLUMN_POPUP_NOTIF, value);
    }

    public void updateChannelLight(String channelTopic, String value) {
        updateChatSetting(ChannelinfoTable.TABLE_NAME, ChannelinfoTable.COLUMN_CHANNEL_TOPIC, channelTopic, ChannelinfoTable.COLUMN_LIGHT, value);
    }

    public void updateChannelIsMesgPreview(String channelTopic, boolean value) {
        updateChatSetting(ChannelinfoTable.TABLE_NAME, ChannelinfoTable.COLUMN_CHANNEL_TOPIC, channelTopic, ChannelinfoTable.COLUMN_MESG_PREVIEW, value);
    }

    public void updateChannelIsOfflineAlert(String channelTopic, boolean value) {
        updateChatSetting(ChannelinfoTable.TABLE_NAME, ChannelinfoTable.COLUMN_CHANNEL_TOPIC, channelTopic, ChannelinfoTable.COLUMN_IS_OFFLINE_ALERT, value);
    }

    /**
     * The channel with this id or topic, with this user's notification settings for it; null when
     * none is stored.
     */
    public Channelinfo getChannelbyId(String channelId) {
        Cursor c = null;
        try {
            // The same value is matched against the id and the topic, so callers can pass either
            // one.
            c = database.query(ChannelinfoTable.TABLE_NAME, null, ChannelinfoTable.COLUMN_CHANNEL_ID + "=? OR "
                    + ChannelinfoTable.COLUMN_CHANNEL_TOPIC + "=?", new String[]{channelId, channelId}, null, null, null);
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            Channelinfo channel = new Channelinfo();
            channel.setChannelId(text(c, ChannelinfoTable.COLUMN_CHANNEL_ID));
            channel.setChannelName(text(c, ChannelinfoTable.COLUMN_CHANNEL_NAME));
            channel.setChannelTopic(text(c, ChannelinfoTable.COLUMN_CHANNEL_TOPIC));
            channel.setChannelDescription(text(c, ChannelinfoTable.COLUMN_CHANNEL_DESCRIPTION));
            channel.setLogo(text(c, ChannelinfoTable.COLUMN_CHANNEL_LOGO));
            channel.setWallpaper(text(c, ChannelinfoTable.COLUMN_CHANNEL_WALLPAPER));
            channel.setNotification(text(c, ChannelinfoTable.COLUMN_IS_NOTIF));
            channel.setOfflineAlert(flag(c, ChannelinfoTable.COLUMN_IS_OFFLINE_ALERT));
            channel.setMesgPreview(flag(c, ChannelinfoTable.COLUMN_MESG_PREVIEW));
            channel.setVibrate(text(c, ChannelinfoTable.COLUMN_VIBRATE));
            channel.setLight(text(c, ChannelinfoTable.COLUMN_LIGHT));
            channel.setPopupNotif(text(c, ChannelinfoTable.COLUMN_POPUP_NOTIF));
            channel.setRingtone(text(c, ChannelinfoTable.COLUMN_RINGTONE));
            channel.setToneName(text(c, ChannelinfoTable.COLUMN_TONE_NAME));
            // the channel info screen reads these as well
            channel.setCreatedDate(text(c, ChannelinfoTable.COLUMN_CHANNEL_DATE));
            channel.setIsJoined(text(c, ChannelinfoTable.COLUMN_CHANNEL_JOINED));
            channel.setClientId(text(c, ChannelinfoTable.COLUMN_CLENTID));
            channel.setClientName(text(c, ChannelinfoTable.COLUMN_CLIENT_NAME));
            channel.setCreatedBy(text(c, ChannelinfoTable.COLUMN_CREATED_BY));
            channel.setIsActive(c.getInt(c.getColumnIndex(ChannelinfoTable.COLUMN_IS_ACTIVE)));
            channel.setIsAdmin(c.getInt(c.getColumnIndex(ChannelinfoTable.COLUMN_IS_ADMIN)));
            channel.setIsDeleted(c.getInt(c.getColumnIndex(ChannelinfoTable.COLUMN_IS_DELETED)));
            channel.setShowNotif(flag(c, ChannelinfoTable.COLUMN_IS_SHOWNOTIF));
            channel.setMute(flag(c, ChannelinfoTable.COLUMN_IS_MUTE));
            channel.setMuteTime(text(c, ChannelinfoTable.COLUMN_MUTE_TIME));
            return channel;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return null;
    }

    /**
     * The text messages of one conversation as "date - name: message" lines; "" when there is none.
     */
    public String getConversationForEmail(String contactUandMeId) {
        StringBuilder text = new StringBuilder();
        // Ordered by _id; unlike the export of all conversations, this one adds no blank
        // separators.
        for (ChatData chat : executeChatQuery(ChatTable.COLUMN_CONTACT + "=?", new String[]{contactUandMeId}, ChatTable._ID)) {
            String message = chat.getMessage();
            if (message != null && !TextUtils.isEmpty(message) && MediaType.TEXT.toString().equals(chat.getMediaType())) {
                String name = chat.getCompose() == 1 ? getMasterName() : contactName(contactUandMeId);
                text.append(chat.getDate()).append(" - ").append(name).append(": ").append(message).append("\n");
            }
        }
        return text.toString();
    }

    /** The chat list row id of a contact's conversation, or -1. */
    public long getIdByNumber(String number) {
        long id = -1;
        Cursor c = null;
        try {
            c = database.query(ChatListData.CHATLIST_TABLE, new String[]{ChatListData.COLUMN_ID},
                    ChatListData.COLUMN_CONNUMBER + "=?", new String[]{"" + number}, null, null, null);
            if (c != null && c.moveToFirst()) {
                id = c.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return id;
    }

    /** Rewrites the chat list row of the overview's conversation; returns its row id. */
    public long updateChatOverView(ChatOverview chatOverView) {
        ContentValues values = chatListValues(chatOverView);
        // A positive id is kept, so the row comes back under its old _id; 0 or less lets SQLite
        // pick a new one.
        if (chatOverView.getId() > 0) {
            values.put(ChatListData.COLUMN_ID, chatOverView.getId());
        }
        return replaceChatListRow(chatOverView, values);
    }

    public boolean isContactNumberBlocked(String uandMeId) {
        if (uandMeId == null) {
            return false;
        }
        // Works for a plain number too: lastIndexOf gives -1 and the substring starts at 0.
        ContactData contact = getContactByNumber(uandMeId.substring(uandMeId.lastIndexOf('/') + 1));
        return contact != null && contact.isBlocked();
    }

    public String getGroupName(String groupId) {
        // "Group/7" and "7" look up the same group; a null id ends up as the text "null" and finds
        // none.
        GroupData group = getGroupByGroupId(groupId == null ? null : groupId.replace("Group/", ""));
        return group != null ? group.getGroupname() : null;
    }
    /**
     * The contact card of a name-card message: the message is the card itself, or the name of
     * the card's file under the app's folder.
     */
    public VcfContact.DataContact doImport(String message, boolean isText, Context context) {
        if (message == null) {
            return null;
        }
        String text = message;
        // First tried as a file name under the app's root folder.
        java.io.File file = new java.io.File(MethodHelper.getRootPath(context), message);
        if (!file.isFile()) {
            file = new java.io.File(message); // a card saved by its full path (sent or received)
        }
        // Text that already contains BEGIN:VCARD is parsed as it is; otherwise an existing file is
        // read, and if there is no file or reading fails, the message itself is parsed.
        if (!message.contains("BEGIN:VCARD") && file.isFile()) {
            try {
                text = Util.convertStreamToString(new java.io.FileInputStream(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return VcfContact.parse(text);
    }
    /** The name of the group's creator ("You" for this user), or null. */
    public String getGroupCreatorName(String groupId) {
        GroupData group = getGroupByGroupId(groupId);
        if (group == null || group.getCreatedby() == null) {
            return null;
        }
        String creator = group.getCreatedby();
        // The creator may be stored as a bare number or as imei/number, and both forms of this
        // user count as "You".
        if (creator.equals(getMasterNumber()) || creator.equals(getMasterUandMeId())) {
            return "You";
        }
        // Otherwise the number part is looked up, and an unknown creator shows as that number.
        return getRecomChatContactName(Util.getPhonNumberFromUandMeId(creator));
    }
    public boolean isContactNumberExists(String number) {
        return getContactByNumber(number) != null;
    }

    /** The version the backend announced as the newest (Profile updateVersion), or null. */
    public String getUpdateVersion() {
        return getProfileValue(ProfileColumns.COLUMN_UPDATE_VER);
    }
    /** Unread received messages of every conversation. */
    public int getAllUnreadChatCount() {
        // Counts by reading every unread received row, so each message is parsed, and decrypted if
        // flagged, just to be counted.
        return executeChatQuery(ChatTable.COLUMN_IS_READ + "=0 AND " + ChatTable.COLUMN_IS_COMPOSE + "=0", null, null).size();
    }

    //******************************** Wallet and rewards ********************************//

    /**
     * The profile's counters shown on the Menu tab: "installCount" (users) or "achivedCount" (sales).
     */
    public String getInstallCount(String column) {
        // The column name comes from the caller; a name the table lacks makes the query fail, and
        // null is returned.
        return getProfileValue(column);
    }

    /**
     * The account code and its holder's name, as "code,name".
     */
    public String getTofDetails() {
        // Two queries joined with a comma; unset values show as "null", so before updateTofDetails
        // the result is "null,null".
        return getProfileValue(ProfileColumns.COLUMN_TOF_CODE) + "," + getProfileValue(ProfileColumns.COLUMN_TOF_NAME);
    }

    /** Keeps the account code of the server's notice ("otp", "otpcode"), read back by getTofDetails. */
    public void updateTofDetails(String code, String name) {
        ContentValues values = new ContentValues();
        values.put(ProfileColumns.COLUMN_TOF_CODE, code);
        values.put(ProfileColumns.COLUMN_TOF_NAME, name);
        updateProfileValues(values);
    }

    /**
     * The unread commission and bonus messages (client messages).
     */
    public int getUnreadClientChatCount() {
        int count = 0;
        Cursor c = null;
        try {
            c = database.query(ChatTable.TABLE_NAME, new String[]{"COUNT(*)"},
                    ChatTable.COLUMN_CHAT_TYPE + "=? AND " + ChatTable.COLUMN_IS_READ + "=? AND " + ChatTable.COLUMN_IS_COMPOSE + "=?",
                    new String[]{ChatType.CHAT_CLIENT_MESSAGES.toString(), "0", "0"}, null, null, null);
            if (c != null && c.moveToFirst()) {
                count = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return count;
    }

    /**
     * The client message with this MQTT message id, or null.
     */
    public ChatData getChatClientMesgByMqttId(long mqttId) {
        List<ChatData> chats = executeChatQuery(ChatTable.COLUMN_CHAT_TYPE + "=? AND " + ChatTable.COLUMN_MQTT_MSGID + "=?",
                new String[]{ChatType.CHAT_CLIENT_MESSAGES.toString(), "" + mqttId}, null);
        return chats.isEmpty() ? null : chats.get(0);
    }

    /**
     * Every client message, newest first.
     */
    public List<ChatData> getClientMessages() {
        return executeChatQuery(ChatTable.COLUMN_CHAT_TYPE + "=?",
                new String[]{ChatType.CHAT_CLIENT_MESSAGES.toString()}, ChatTable._ID + " DESC");
    }

    /**
     * Marks every client message read.
     */
    public void markClientMessagesRead() {
        try {
            ContentValues values = new ContentValues();
            values.put(ChatTable.COLUMN_IS_READ, 1);
            // Every client message row is marked, read or not; nothing is returned about how many
            // changed.
            database.update(ChatTable.TABLE_NAME, values, ChatTable.COLUMN_CHAT_TYPE + "=?",
                    new String[]{ChatType.CHAT_CLIENT_MESSAGES.toString()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //******************************** Main screen and chat list ********************************//

    /**
     * The conversations of the chat list that are not archived, newest first.
     */
    public List<ChatOverview> getChatListOverview() {
        // IS_ARCHIVE=0 leaves out rows with a NULL flag; chatListValues always writes 0 or 1.
        return executeChatListQuery(ChatListData.COLUMN_IS_ARCHIVE + "=0", null);
    }

    /**
     * The archived conversations, newest first.
     */
    public List<ChatOverview> getArchivedChatListOverview() {
        return executeChatListQuery(ChatListData.COLUMN_IS_ARCHIVE + "=1", null);
    }

    /**
     * Sets the unread count of the chat with this toID.
     */
    /**
     * The name of a contact who may be only recommended (not in the phone book): the contact's
     * name, else the name the chat list keeps for that number, else null.
     */
    public String getRecommContactName(String number) {
        // The contact's name comes first; a null or empty name falls through to the chat list.
        String name = getContactName(number);
        if (name != null && !TextUtils.isEmpty(name)) {
            return name;
        }
        Cursor c = null;
        try {
            // The chat list keeps this name when chatListValues was given an overview that carried
            // one.
            c = database.query(ChatListData.CHATLIST_TABLE, new String[]{ChatListData.COLUMN_RECM_CONTACTNAME},
                    ChatListData.COLUMN_CONNUMBER + "=?", new String[]{"" + number}, null, null, null);
            if (c != null && c.moveToFirst()) {
                // This may itself be null when the row has no stored name.
                return c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return null;
    }

    public ContactData getContactByUandMeId(String uandmeId) {
        List<ContactData> contacts = executeContactQuery(ContactTable.COLUMN_UANDME_ID + "=?", new String[]{uandmeId}, null);
        return contacts.size() > 0 ? contacts.get(0) : null;
    }

    /**
     * True when the number belongs to a recommended contact, one the user has not added.
     */
    public boolean isRecommendedFrnd(String number) {
        ContactData contact = getContactByNumber(number);
        return contact != null && ContactStatus.RECOMMENDED.toString().equalsIgnoreCase(contact.getContactStatus());
    }

    /**
     * The name of a group's creator, given as a number or "imei/number": the contact's name,
     * else the number.
     */
    /**
     * Marks an invited group as joined.
     */
    public void updateAsGroupJoin(String groupId) {
        try {
            ContentValues values = new ContentValues();
            // Stored as the text "1"; getForwardActiveGroups accepts both "1" and "true".
            values.put(GroupTable.COLUMN_GROUP_IS_JOINED, "1");
            database.update(GroupTable.TABLE_NAME, values, GroupTable.COLUMN_GROUP_ID + "=?", new String[]{"" + groupId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getChannelValue(String channelTopic, String column) {
        Cursor c = null;
        try {
            // Looked up by topic only, unlike getChannelbyId, which also accepts the id.
            c = database.query(ChannelinfoTable.TABLE_NAME, new String[]{column},
                    ChannelinfoTable.COLUMN_CHANNEL_TOPIC + "=?", new String[]{"" + channelTopic}, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return null;
    }

    public String getChannelName(String channelTopic) {
        return getChannelValue(channelTopic, ChannelinfoTable.COLUMN_CHANNEL_NAME);
    }

    /**
     * The channel's joined state as stored ("true" or "false"), or null for an unknown channel.
     */
    public String isChannelJoined(String channelTopic) {
        return getChannelValue(channelTopic, ChannelinfoTable.COLUMN_CHANNEL_JOINED);
    }

    public boolean isChannelMute(String channelTopic) {
        // getString of an integer 1 reads "1"; anything else, an unknown channel included, counts
        // as not muted.
        return "1".equals(getChannelValue(channelTopic, ChannelinfoTable.COLUMN_IS_MUTE));
    }

    /**
     * Removes the chat list row of the conversation with this toID (a group's is "Group/" and its id).
     */
    public void deleteChatOverView(String toId) {
        try {
            database.delete(ChatListData.CHATLIST_TABLE, ChatListData.COLUMN_TOID + "=?", new String[]{"" + toId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The deals not looked at yet: wall posts of official accounts (mobile number "0") not viewed.
     */
    public int getMyDealWallCount() {
        Cursor c = null;
        try {
            // Posts of official accounts carry the mobile number "0"; ISVIEWED<>1 also leaves out
            // rows where the flag is NULL.
            c = database.rawQuery("SELECT COUNT(*) FROM " + MyWallTable.TABLE_NAME + " WHERE " + MyWallTable.COLUMN_MOBILENO
                    + "=? AND " + MyWallTable.COLUMN_ISVIEWED + "<>1", new String[]{"0"});
            if (c != null && c.moveToFirst()) {
                return c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return 0;
    }

    //******************************** People nearby ********************************//

    /**
     * The stored people nearby request with this request id, or null.
     */
    public Nearbybean getNearbyReqbyId(String reqId) {
        Cursor c = null;
        try {
            c = database.query(PeopleNearbyTable.TABLE_NAME, null, PeopleNearbyTable.COLUMN_REQUEST_ID + "=?",
                    new String[]{"" + reqId}, null, null, null);
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            Nearbybean item = new Nearbybean();
            item.setReqId(text(c, PeopleNearbyTable.COLUMN_REQUEST_ID));
            item.setReqType(text(c, PeopleNearbyTable.COLUMN_REQUEST_TYPE));
            item.setImeiNo(text(c, PeopleNearbyTable.COLUMN_IMEINO));
            item.setCountryCode(text(c, PeopleNearbyTable.COLUMN_COUNTRYCODE));
            item.setMobileNo(text(c, PeopleNearbyTable.COLUMN_MOBILENO));
            item.setUserName(text(c, PeopleNearbyTable.COLUMN_USERNAME));
            item.setReqStatus(text(c, PeopleNearbyTable.COLUMN_REQUESTSTATUS));
            item.setAge(text(c, PeopleNearbyTable.COLUMN_AGE));
            item.setDistanceVal(text(c, PeopleNearbyTable.COLUMN_DISTANCE));
            item.setGender(text(c, PeopleNearbyTable.COLUMN_GENDER));
            item.setProfilePic(text(c, PeopleNearbyTable.COLUMN_PROFILEPIC));
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return null;
    }

    public void deleteNearbyReqbyId(String reqId) {
        try {
            database.delete(PeopleNearbyTable.TABLE_NAME, PeopleNearbyTable.COLUMN_REQUEST_ID + "=?", new String[]{"" + reqId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the answer given to a people nearby request (Accept, Reject or Block).
     */
    public void insertNearbyReqStatus(Nearbybean item) {
        try {
            ContentValues values = new ContentValues();
            values.put(PeopleNearbyStatusTable.COLUMN_MOBILENO, item.getMobileNo());
            values.put(PeopleNearbyStatusTable.COLUMN_USERNAME, item.getUserName());
            values.put(PeopleNearbyStatusTable.COLUMN_REQUESTSTATUS, item.getReqStatus());
            values.put(PeopleNearbyStatusTable.COLUMN_REQUEST_TYPE, item.getReqType());
            values.put(PeopleNearbyStatusTable.COLUMN_REQUEST_ID, item.getReqId());
            values.put(PeopleNearbyStatusTable.COLUMN_AGE, item.getAge());
            values.put(PeopleNearbyStatusTable.COLUMN_GENDER, item.getGender());
            values.put(PeopleNearbyStatusTable.COLUMN_PROFILEPIC, item.getProfilePic());
            // Each answer is a new row; getReceivedNearbyReqbyId takes the latest one.
            database.insert(PeopleNearbyStatusTable.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the chat list rows of the conversation with this UandMeId ("imei/number").
     */
    public void deleteChatOverViewById(String uandmeId) {
        // Delegates to deleteChatOverView, which matches the chat list's toID column.
        deleteChatOverView(uandmeId);
    }

    //******************************** People nearby: answered and sent requests ********************************//

    /** The stored answers or sent requests of one kind (reqtype "sent", "Receive" ...), newest first. */
    public List<Nearbybean> getNearbyReqbyTypeStatus(String reqType) {
        List<Nearbybean> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = database.query(PeopleNearbyStatusTable.TABLE_NAME, null, PeopleNearbyStatusTable.COLUMN_REQUEST_TYPE + "=?",
                    new String[]{reqType}, null, null, "rowid DESC");
            while (c != null && c.moveToNext()) {
                list.add(nearbyStatus(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return list;
    }

    /** The stored answer to the nearby request with this id, or null while it is unanswered. */
    public Nearbybean getReceivedNearbyReqbyId(String reqId) {
        Cursor c = null;
        try {
            c = database.query(PeopleNearbyStatusTable.TABLE_NAME, null, PeopleNearbyStatusTable.COLUMN_REQUEST_ID + "=?",
                    new String[]{"" + reqId}, null, null, "rowid DESC");
            return c != null && c.moveToFirst() ? nearbyStatus(c) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeCursor(c);
        }
    }

    /** Records the answer to a request this user sent (its row of reqtype "sent"). */
    public void updateNearbyReqStatus(String reqId, String status) {
        try {
            ContentValues values = new ContentValues();
            values.put(PeopleNearbyStatusTable.COLUMN_REQUESTSTATUS, status);
            // Only the row of type "sent" changes; answers this user gave to others keep theirs.
            database.update(PeopleNearbyStatusTable.TABLE_NAME, values, PeopleNearbyStatusTable.COLUMN_REQUEST_ID + "=? AND "
                    + PeopleNearbyStatusTable.COLUMN_REQUEST_TYPE + "=?", new String[]{reqId, "sent"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteNearbyreqId(String reqId) {
        try {
            database.delete(PeopleNearbyStatusTable.TABLE_NAME, PeopleNearbyStatusTable.COLUMN_REQUEST_ID + "=?", new String[]{"" + reqId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Nearbybean nearbyStatus(Cursor c) {
        Nearbybean item = new Nearbybean();
        item.setMobileNo(text(c, PeopleNearbyStatusTable.COLUMN_MOBILENO));
        item.setUserName(text(c, PeopleNearbyStatusTable.COLUMN_USERNAME));
        item.setReqStatus(text(c, PeopleNearbyStatusTable.COLUMN_REQUESTSTATUS));
        item.setReqType(text(c, PeopleNearbyStatusTable.COLUMN_REQUEST_TYPE));
        item.setReqId(text(c, PeopleNearbyStatusTable.COLUMN_REQUEST_ID));
        item.setAge(text(c, PeopleNearbyStatusTable.COLUMN_AGE));
        item.setGender(text(c, PeopleNearbyStatusTable.COLUMN_GENDER));
        item.setProfilePic(text(c, PeopleNearbyStatusTable.COLUMN_PROFILEPIC));
        return item;
    }

    public void deleteChatByMqttMsgId(long mqttMsgId) {
        try {
            // Deletes every row with this MQTT id, whatever conversation it belongs to.
            database.delete(ChatTable.TABLE_NAME, ChatTable.COLUMN_MQTT_MSGID + "=?", new String[]{"" + mqttMsgId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The group's row as column name to value (e.g. "IsMuted"), or null when the group is not stored.
     */
    public java.util.HashMap<String, String> getGroupDetailsByGroupId(String groupId) {
        Cursor c = null;
        try {
            c = database.query(GroupTable.TABLE_NAME, null, GroupTable.COLUMN_GROUP_ID + "=?",
                    new String[]{"" + groupId}, null, null, null);
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            java.util.HashMap<String, String> details = new java.util.HashMap<String, String>();
            // Every column comes back as text: integers read as "0" or "1", and NULL as null.
            for (String column : c.getColumnNames()) {
                details.put(column, text(c, column));
            }
            return details;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return null;
    }

    /**
     * The stored channels that match the selection, each with all its columns.
     */
    private java.util.ArrayList<Channelinfo> queryChannels(String selection, String[] args) {
        java.util.ArrayList<Channelinfo> list = new java.util.ArrayList<Channelinfo>();
        Cursor c = null;
        try {
            c = database.query(ChannelinfoTable.TABLE_NAME, null, selection, args, null, null, null);
            while (c != null && c.moveToNext()) {
                Channelinfo channel = new Channelinfo();
                channel.setChannelId(text(c, ChannelinfoTable.COLUMN_CHANNEL_ID));
                channel.setChannelName(text(c, ChannelinfoTable.COLUMN_CHANNEL_NAME));
                channel.setChannelTopic(text(c, ChannelinfoTable.COLUMN_CHANNEL_TOPIC));
                channel.setChannelDescription(text(c, ChannelinfoTable.COLUMN_CHANNEL_DESCRIPTION));
                channel.setCreatedDate(text(c, ChannelinfoTable.COLUMN_CHANNEL_DATE));
                channel.setIsJoined(text(c, ChannelinfoTable.COLUMN_CHANNEL_JOINED));
                channel.setLogo(text(c, ChannelinfoTable.COLUMN_CHANNEL_LOGO));
                channel.setClientId(text(c, ChannelinfoTable.COLUMN_CLENTID));
                channel.setClientLogo(text(c, ChannelinfoTable.COLUMN_CLIENT_LOGO));
                channel.setClientCode(text(c, ChannelinfoTable.COLUMN_CLIENT_CODE));
                channel.setClientName(text(c, ChannelinfoTable.COLUMN_CLIENT_NAME));
                channel.setCreatedBy(text(c, ChannelinfoTable.COLUMN_CREATED_BY));
                channel.setWallpaper(text(c, ChannelinfoTable.COLUMN_CHANNEL_WALLPAPER));
                channel.setIsActive(c.getInt(c.getColumnIndex(ChannelinfoTable.COLUMN_IS_ACTIVE)));
                channel.setIsBlocked(c.getInt(c.getColumnIndex(ChannelinfoTable.COLUMN_IS_BLOCKED)));
                channel.setIsAdmin(c.getInt(c.getColumnIndex(ChannelinfoTable.COLUMN_IS_ADMIN)));
                channel.setIsDeleted(c.getInt(c.getColumnIndex(ChannelinfoTable.COLUMN_IS_DELETED)));
                channel.setShowNotif(flag(c, ChannelinfoTable.COLUMN_IS_SHOWNOTIF));
                channel.setMute(flag(c, ChannelinfoTable.COLUMN_IS_MUTE));
                channel.setMuteTime(text(c, ChannelinfoTable.COLUMN_MUTE_TIME));
                channel.setShowMuteTime(text(c, ChannelinfoTable.COLUMN_MUTE_SELECTED));
                list.add(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return list;
    }

    /** Every stored channel. */
    public java.util.ArrayList<Channelinfo> getallChannelinfo() {
        return queryChannels(null, null);
    }

    /**
     * The channels neither deleted nor made inactive; the channels list sorts them joined first.
     * isJoined ("true") puts the joined ones ahead in the stored order too.
     */
    public java.util.ArrayList<Channelinfo> getallActiveChannelinfo(String isJoined) {
        // isDeleted 0 and isActive 0, where 0 means active; NULL in either column leaves the
        // channel out.
        java.util.ArrayList<Channelinfo> all = queryChannels(ChannelinfoTable.COLUMN_IS_DELETED + "=0 AND "
                + ChannelinfoTable.COLUMN_IS_ACTIVE + "=0", null);
        java.util.ArrayList<Channelinfo> list = new java.util.ArrayList<Channelinfo>();
        // Two passes keep the stored order within each half: with isJoined "true" and channels
        // A(false), B(true), C(true) the result is B, C, A. isJoined must not be null.
        for (Channelinfo channel : all) {
            if (isJoined.equals(channel.getIsJoined())) list.add(channel);
        }
        for (Channelinfo channel : all) {
            if (!isJoined.equals(channel.getIsJoined())) list.add(channel);
        }
        return list;
    }

    /** The channels this user has joined: those whose joined status is not notJoined ("false"), not deleted. */
    public java.util.ArrayList<Channelinfo> getallJoinedChannelinfo(String notJoined) {
        // <> notJoined: with "false", every other joined value counts as joined, but a NULL joined
        // value is left out.
        return queryChannels(ChannelinfoTable.COLUMN_CHANNEL_JOINED + "<>? AND "
                + ChannelinfoTable.COLUMN_IS_DELETED + "=0", new String[]{notJoined});
    }

    /** The channels made inactive (isActive 1, as ChannelinfoActivity's inactivate stores it). */
    public java.util.ArrayList<Channelinfo> getallInactiveChannels() {
        return queryChannels(ChannelinfoTable.COLUMN_IS_ACTIVE + "=1 AND " + ChannelinfoTable.COLUMN_IS_DELETED + "=0", null);
    }

    /** The channels deleted by their admin. */
    public java.util.ArrayList<Channelinfo> getallDeletedChannels() {
        return queryChannels(ChannelinfoTable.COLUMN_IS_DELETED + "=1", null);
    }

    /** Stores "true" or "false" as the joined status of the channel with this topic (or id). */
    public void updateChannelJoinedStatus(String channelTopic, String isJoined) {
        try {
            ContentValues values = new ContentValues();
            values.put(ChannelinfoTable.COLUMN_CHANNEL_JOINED, isJoined);
            database.update(ChannelinfoTable.TABLE_NAME, values, ChannelinfoTable.COLUMN_CHANNEL_TOPIC + "=? OR "
                    + ChannelinfoTable.COLUMN_CHANNEL_ID + "=?", new String[]{channelTopic, channelTopic});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Marks the channel deleted (1) or not (0); deleted channels show only in the deleted list. */
    public void deleteChannelbyId(String channelId, int isDeleted) {
        try {
            ContentValues values = new ContentValues();
            values.put(ChannelinfoTable.COLUMN_IS_DELETED, isDeleted);
            database.update(ChannelinfoTable.TABLE_NAME, values, ChannelinfoTable.COLUMN_CHANNEL_ID + "=?",
                    new String[]{channelId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stores the channel's active status as ChannelinfoActivity toggles it. */
    public void updateChannelActiveStatus(int isActive, String channelId) {
        try {
            ContentValues values = new ContentValues();
            values.put(ChannelinfoTable.COLUMN_IS_ACTIVE, isActive);
            database.update(ChannelinfoTable.TABLE_NAME, values, ChannelinfoTable.COLUMN_CHANNEL_ID + "=?",
                    new String[]{channelId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //******************************** Coworkers ********************************//

    /** The coworkers (company e-mail shares the user's domain), app users and those to invite, by name. */
    public List<ContactData> getCoworkerContactList() {
        return executeContactQuery(ContactTable.COLUMN_IS_COWORKER + "=1 OR " + ContactTable.COLUMN_IS_COWORKER_INVITE + "=1",
                null, ContactTable.COLUMN_NAME + " COLLATE NOCASE");
    }

    /** The coworkers not on the app yet, to invite. */
    public List<ContactData> getInviteCoworkerContactList() {
        return executeContactQuery(ContactTable.COLUMN_IS_COWORKER_INVITE + "=1", null, ContactTable.COLUMN_NAME + " COLLATE NOCASE");
    }

    /** The coworkers on the app the user has not chatted with yet. */
    public List<ContactData> getCoworkerNoChatList() {
        // The subquery drops NULL contacts because a NULL in its list would make NOT IN match no
        // row at all; a contact whose UandMeId is NULL is left out as well.
        return executeContactQuery(ContactTable.COLUMN_IS_COWORKER + "=1 AND " + ContactTable.COLUMN_UANDME_ID + " NOT IN (SELECT "
                + ChatTable.COLUMN_CONTACT + " FROM " + ChatTable.TABLE_NAME + " WHERE " + ChatTable.COLUMN_CONTACT + " IS NOT NULL)",
                null, ContactTable.COLUMN_NAME + " COLLATE NOCASE");
    }

    public void updateContactCmpyMailId(String number, String email) {
        updateContactColumn(number, ContactTable.COLUMN_CMPY_EMAIL, email);
    }

    public void updateContactIsCoworker(String number, boolean isCoworker) {
        // Stored as the text "1" or "0" through the String overload; flag() still reads "1" as 1.
        updateContactColumn(number, ContactTable.COLUMN_IS_COWORKER, isCoworker ? "1" : "0");
    }

    //******************************** Contacts list, favourites, notifications ********************************//

    /** The app friends marked favourite, by name. */
    public List<ContactData> getFavContactList() {
        return executeContactQuery(ContactTable.COLUMN_CONTACT_STATUS + "=? AND " + ContactTable.COLUMN_IS_FAV + "=1",
                new String[]{ContactStatus.ADDED.toString()}, ContactTable.COLUMN_NAME + " COLLATE NOCASE");
    }

    /** The app friends not marked favourite, by name. */
    public List<ContactData> getContactListWithoutFav() {
        // IS_FAV=0 leaves out rows whose flag is NULL.
        return executeContactQuery(ContactTable.COLUMN_CONTACT_STATUS + "=? AND " + ContactTable.COLUMN_IS_FAV + "=0",
                new String[]{ContactStatus.ADDED.toString()}, ContactTable.COLUMN_NAME + " COLLATE NOCASE");
    }

    /** The contacts whose type is FAMILY (ChangeContactService), by name. */
    public List<ContactData> getFamilyContactList() {
        // The type is compared with the literal "FAMILY".
        return executeContactQuery(ContactTable.COLUMN_CONTACT_TYPE + "=?", new String[]{"FAMILY"},
                ContactTable.COLUMN_NAME + " COLLATE NOCASE");
    }

    /** Around-me requests waiting for an answer: PENDING, or put off (LATER). */
    public List<ContactData> getPendingINLaterContactList() {
        return executeContactQuery(ContactTable.COLUMN_CONTACT_STATUS + " IN (?,?)",
                new String[]{ContactStatus.PENDING.toString(), ContactStatus.LATER.toString()}, ContactTable.COLUMN_NAME + " COLLATE NOCASE");
    }

    public boolean isFavFrnd(String number) {
        ContactData contact = getContactByNumber(number);
        return contact != null && contact.isFav();
    }

    /** Marks the contact (by its number as stored or as the phone book wrote it) favourite or not; true when a row changed. */
    public boolean updateFavourite(String number, boolean isFav) {
        try {
            ContentValues values = new ContentValues();
            values.put(ContactTable.COLUMN_IS_FAV, isFav ? 1 : 0);
            // Matches the number as stored or as the phone book wrote it, so one call can reach a
            // row through either column.
            return database.update(ContactTable.TABLE_NAME, values, ContactTable.COLUMN_NUMBER + "=? OR "
                    + ContactTable.COLUMN_GLOBAL_NUMBER + "=?", new String[]{number, number}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The notifications shown above the contacts list, newest first; the caller closes the cursor. */
    public Cursor getNotifications() {
        // Not closed here; the cursor stays usable only while the shared database is open.
        return database.query(NotificationTable.TABLE_NAME, null, null, null, null, null,
                NotificationTable.COLUMN_NOTIFICATION_ID + " DESC");
    }

    /** Keeps a notice from the service for the contacts lists (MqttClientService). */
    public long insertNotification(String messageId, String category, String message, String description, String path,
                                   String navigation) {
        ContentValues values = new ContentValues();
        values.put(NotificationTable.COLUMN_MESSAGE_ID, messageId);
        values.put(NotificationTable.COLUMN_CATEGORY_NAME, category);
        values.put(NotificationTable.COLUMN_MESSAGE, message);
        values.put(NotificationTable.COLUMN_DESCRIPTION, description);
        values.put(NotificationTable.COLUMN_PATH, path);
        values.put(NotificationTable.COLUMN_NAVIGATION, navigation);
        // There is no try here: errors reach the caller; the result is the new id or -1.
        return database.insert(NotificationTable.TABLE_NAME, null, values);
    }

    public boolean deleteNotification(String messageId) {
        try {
            return database.delete(NotificationTable.TABLE_NAME, NotificationTable.COLUMN_MESSAGE_ID + "=?", new String[]{messageId}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The status images cached from getStatusFiles, in the order they came. */
    public ArrayList<StatusDyanamicImages> getStatus() {
        ArrayList<StatusDyanamicImages> list = new ArrayList<StatusDyanamicImages>();
        Cursor c = null;
        try {
            // Ordered by row id, the order in which insertStatus added them.
            c = database.query(StatusData.TABLE_NAME, null, null, null, null, null, StatusData.COLUMN_ID);
            while (c.moveToNext()) {
                StatusDyanamicImages item = new StatusDyanamicImages();
                item.setId(text(c, StatusData.COLUMN_CATEGORY_ID));
                item.setTitle(text(c, StatusData.COLUMN_NAME));
                item.setFilepath(text(c, StatusData.COLUMN_FILEURL));
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return list;
    }

    public void insertStatus(StatusDyanamicImages item) {
        try {
            ContentValues values = new ContentValues();
            values.put(StatusData.COLUMN_CATEGORY_ID, item.getId());
            values.put(StatusData.COLUMN_NAME, item.getTitle());
            values.put(StatusData.COLUMN_FILEURL, item.getFilepath());
            // Each call adds a row; nothing here removes older entries.
            database.insert(StatusData.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stores a wall post (or deal) as a list answer or a new post gives it; a post already kept (same wall id) is updated. */
    public void insertOrUpdateWallList(MyWall post) {
        try {
            ContentValues values = new ContentValues();
            values.put(MyWallTable.COLUMN_MYWALL_ID, post.getMyWallId());
            values.put(MyWallTable.COLUMN_CREATEDDATE, post.getCreatedDate());
            // Written as given; this method leaves the row's encrypted flags as they are.
            values.put(MyWallTable.COLUMN_DESCRIPTION, post.getDescription());
            values.put(MyWallTable.COLUMN_IMAGE_URL, post.getImageUrl());
            values.put(MyWallTable.COLUMN_STATUS_URL, post.getStatusUrl());
            values.put(MyWallTable.COLUMN_USERID, post.getUserId());
            values.put(MyWallTable.COLUMN_USERNAME, post.getUserName());
            values.put(MyWallTable.COLUMN_MOBILENO, post.getMobileNo());
            values.put(MyWallTable.COLUMN_IMEI_NO, post.getImeiNo());
            values.put(MyWallTable.COLUMN_PROFILEPIC, post.getProfilePic());
            values.put(MyWallTable.COLUMN_LIKES_COUNT, post.getLikeCount());
            values.put(MyWallTable.COLUMN_COMMENTS_COUNT, post.getCommentsCount());
            values.put(MyWallTable.COLUMN_DISLIKE_COUNT, post.getDislikeCount());
            values.put(MyWallTable.COLUMN_IS_LIKED, post.getIsLiked());
            values.put(MyWallTable.COLUMN_FILE_TYPE, post.getFileType());
            values.put(MyWallTable.COLUMN_THUMBNAIL_URL, post.getThumbnail());
            values.put(MyWallTable.COLUMN_LATITUDE, post.getLatitude());
            values.put(MyWallTable.COLUMN_LONGITUDE, post.getLongitude());
            values.put(MyWallTable.COLUMN_LOCNAME, post.getLocName());
            values.put(MyWallTable.COLUMN_IS_MYPOST, post.isMyPost() ? 1 : 0);
            values.put(MyWallTable.COLUMN_IS_HIDE, post.isHide() ? 1 : 0);
            values.put(MyWallTable.COLUMN_IS_BLOCK, post.isBlock() ? 1 : 0);
            values.put(MyWallTable.COLUMN_IS_FB, post.isFb() ? 1 : 0);
            values.put(MyWallTable.COLUMN_IS_TWITTER, post.isTwitter() ? 1 : 0);
            values.put(MyWallTable.COLUMN_IS_LINKEDIN, post.isLn() ? 1 : 0);
            values.put(MyWallTable.COLUMN_IS_TUMBLR, post.isTumblr() ? 1 : 0);
            values.put(MyWallTable.COLUMN_IS_GOOGLE, post.isGoogle() ? 1 : 0);
            values.put(MyWallTable.COLUMN_IS_NEWLIKE, post.isNewLike() ? 1 : 0);
            values.put(MyWallTable.COLUMN_IS_NEWCOMMENT, post.isNewComment() ? 1 : 0);
            values.put(MyWallTable.COLUMN_VIEW_COUNT, post.getViewCount());
            values.put(MyWallTable.COLUMN_ISVIEWED, post.getIsViewed());
            values.put(MyWallTable.COLUMN_IMG_WIDTH, post.getImageWidth());
            values.put(MyWallTable.COLUMN_IMG_HEIGTH, post.getImageHeight());
            values.put(MyWallTable.COLUMN_ACTION_TYPE, post.getActionType());
            values.put(MyWallTable.COLUMN_ACTION_URL, post.getActionUrl());
            values.put(MyWallTable.COLUMN_CLICK_COUNT, post.getClicksCount());
            values.put(MyWallTable.COLUMN_IS_UNFURL, post.getIsUnful());
            values.put(MyWallTable.COLUMN_UNFURL_CONTENT, post.getUnfurlContent());
            values.put(MyWallTable.COLUMN_ACTYPE, post.getAccountType());
            // Updated by wall id first and inserted only when no row had that id, so a post sent
            // again never appears twice.
            if (database.update(MyWallTable.TABLE_NAME, values, MyWallTable.COLUMN_MYWALL_ID + "=?",
                    new String[]{String.valueOf(post.getMyWallId())}) == 0) {
                database.insert(MyWallTable.TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //******************************** Notifications ********************************//

    /** The sender's name as a notification shows it: the contact's name, else the number. */
    public String getRecomChatContactNameForNotif(String number) {
        return getRecomChatContactName(number);
    }

    /** The number of conversations with unread received messages. */
    public int getUnreadChatContactsCountTitle() {
        Cursor c = null;
        try {
            // distinct=true returns one row per contact with unread received messages, so the
            // count is of conversations, not messages.
            c = database.query(true, ChatTable.TABLE_NAME, new String[]{ChatTable.COLUMN_CONTACT},
                    ChatTable.COLUMN_IS_READ + "=0 AND " + ChatTable.COLUMN_IS_COMPOSE + "=0", null, null, null, null, null);
            return c == null ? 0 : c.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return 0;
    }

    /** The last admin message of a category (its picture is the category's), or null. */
    public AdminMessage getAdminMessageByCategoryId(String categoryId, String categoryName) {
        Cursor c = null;
        try {
            // Newest first by row id, so the first row is the latest message of that category.
            c = database.query(AdminTable.TABLE_NAME, null, AdminTable.COLUMN_CATEGORY_ID + "=? AND " + AdminTable.COLUMN_CATEGORY + "=?",
                    new String[]{"" + categoryId, "" + categoryName}, null, null, AdminTable.COLUMN_ID + " DESC");
            if (c != null && c.moveToFirst()) {
                return new AdminMessage(text(c, AdminTable.COLUMN_MESSAGE), text(c, AdminTable.COLUMN_TO),
                        text(c, AdminTable.COLUMN_CATEGORY_PATH), text(c, AdminTable.COLUMN_CATEGORY), text(c, AdminTable.COLUMN_CATEGORY_ID),
                        c.getLong(c.getColumnIndex(AdminTable.COLUMN_DURATION)), text(c, AdminTable.COLUMN_THUMBNAIL), text(c, AdminTable.COLUMN_PATH),
                        c.getLong(c.getColumnIndex(AdminTable.COLUMN_MEDIA_SIZE)), c.getLong(c.getColumnIndex(AdminTable.COLUMN_MESSAGE_ID)),
                        text(c, AdminTable.COLUMN_FROM), text(c, AdminTable.COLUMN_MEDIA_TYPE),
                        c.getInt(c.getColumnIndex(AdminTable.COLUMN_ISBLOCKED)) == 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return null;
    }

    //******************************** Groups tab, group info ********************************//

    /** The stored groups that match the selection, by name, each read as getGroupByGroupId reads it. */
    private java.util.ArrayList<GroupData> queryGroups(String selection, String[] args) {
        java.util.ArrayList<GroupData> list = new java.util.ArrayList<GroupData>();
        java.util.ArrayList<String> ids = new java.util.ArrayList<String>();
        Cursor c = null;
        try {
            // Only the ids are read here, in name order; the full rows are fetched one by one
            // below, after this cursor is closed.
            c = database.query(GroupTable.TABLE_NAME, new String[]{GroupTable.COLUMN_GROUP_ID}, selection, args,
                    null, null, GroupTable.COLUMN_GROUP_NAME + " COLLATE NOCASE");
            while (c != null && c.moveToNext()) {
                // A duplicate group id is kept once, at its first position.
                if (!ids.contains(c.getString(0))) ids.add(c.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        for (String id : ids) {
            // One extra query per group; a group removed in between is skipped.
            GroupData group = getGroupByGroupId(id);
            if (group != null) list.add(group);
        }
        return list;
    }

    /** The groups the user is in: not deleted, not left and not made inactive. */
    public java.util.ArrayList<GroupData> getAllInvolvedGroups() {
        // All three flags must be 0; NULL in any of them leaves the group out.
        return queryGroups(GroupTable.COLUMN_IS_DELETED + "=0 AND " + GroupTable.COLUMN_IS_LEFT + "=0 AND "
                + GroupTable.COLUMN_IS_ACTIVE + "=0", null);
    }

    /** The groups deleted by their admin. */
    public java.util.ArrayList<GroupData> getAllDeletedGroups() {
        return queryGroups(GroupTable.COLUMN_IS_DELETED + "=1", null);
    }

    /** The groups the user has left. */
    public java.util.ArrayList<GroupData> getLeftGroups() {
        return queryGroups(GroupTable.COLUMN_IS_LEFT + "=1 AND " + GroupTable.COLUMN_IS_DELETED + "=0", null);
    }

    /** The groups made inactive (isLeave 1, as GroupInfoActivity and the inactive groups fetch store it). */
    public java.util.ArrayList<GroupData> getAllInactiveGroups() {
        return queryGroups(GroupTable.COLUMN_IS_ACTIVE + "=1 AND " + GroupTable.COLUMN_IS_DELETED + "=0", null);
    }

    /** Marks the group as left by this user (getLeftGroups lists it; the Groups tab no longer does). */
    public void updateGroupAsLeft(String groupId) {
        ContentValues values = new ContentValues();
        // There is no try here: errors reach the caller.
        values.put(GroupTable.COLUMN_IS_LEFT, 1);
        database.update(GroupTable.TABLE_NAME, values, GroupTable.COLUMN_GROUP_ID + "=?", new String[]{groupId});
    }

    /** Holds a group this user left again (its admin added the user back); true when it was marked left. */
    public boolean updateGroupAsRejoined(String groupId) {
        ContentValues values = new ContentValues();
        values.put(GroupTable.COLUMN_IS_LEFT, 0);
        // The IS_LEFT=1 condition makes the result tell whether the group had actually been left.
        return database.update(GroupTable.TABLE_NAME, values, GroupTable.COLUMN_GROUP_ID + "=? AND "
                + GroupTable.COLUMN_IS_LEFT + "=1", new String[]{groupId}) > 0;
    }

    //******************************** Attachments and stickers ********************************//

    public QueueData getQueueItem(long mqttId) {
        List<QueueData> items = queryQueue(QueueTable.COLUMN_MQTT_ID + "=?", new String[]{"" + mqttId});
        return items.size() > 0 ? items.get(0) : null;
    }

    public List<QueueData> getQueueItems(com.galsano.letchat.enums.QueueItemType type,
                                         com.galsano.letchat.enums.QueueItemStatus status) {
        return queryQueue(QueueTable.COLUMN_TYPE + "=? AND " + QueueTable.COLUMN_STATUS + "=?",
                new String[]{type.toString(), status.toString()});
    }

    /** true when chat mqttId is queued (upload or download) with the given status. */
    public boolean isInUploadDownloadQueue(long mqttId, com.galsano.letchat.enums.QueueItemStatus status) {
        return queryQueue(QueueTable.COLUMN_MQTT_ID + "=? AND " + QueueTable.COLUMN_STATUS + "=?",
                new String[]{"" + mqttId, status.toString()}).size() > 0;
    }

    public void updateQueue(QueueData queueData) {
        try {
            ContentValues values = new ContentValues();
            values.put(QueueTable.COLUMN_STATUS, queueData.getStatus().toString());
            database.update(QueueTable.TABLE_NAME, values, QueueTable.COLUMN_MQTT_ID + "=?",
                    new String[]{"" + queueData.getMqttId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteQueue(long mqttId) {
        try {
            database.delete(QueueTable.TABLE_NAME, QueueTable.COLUMN_MQTT_ID + "=?", new String[]{"" + mqttId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<QueueData> queryQueue(String selection, String[] args) {
        List<QueueData> items = new ArrayList<>();
        Cursor c = null;
        try {
            c = database.query(QueueTable.TABLE_NAME, null, selection, args, null, null, null);
            while (c != null && c.moveToNext()) {
                // A row whose id is not a number, or whose type or status is not an enum name,
                // throws; the rows read before it are kept and the rest are lost.
                items.add(new QueueData(Long.parseLong(text(c, QueueTable.COLUMN_MQTT_ID)),
                        text(c, QueueTable.COLUMN_UANDME_ID),
                        com.galsano.letchat.enums.QueueItemType.valueOf(text(c, QueueTable.COLUMN_TYPE)),
                        com.galsano.letchat.enums.QueueItemStatus.valueOf(text(c, QueueTable.COLUMN_STATUS)),
                        text(c, QueueTable.COLUMN_MEDIATYPE)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return items;
    }

    /** Writes every value of a stored chat (found by its id); true when a row changed. */
    public boolean updateChat(ChatData chatData) {
        try {
            // Writes every column from the object, so fields the object does not carry overwrite
            // the stored values with its defaults.
            return database.update(ChatTable.TABLE_NAME, feedContentValues(chatData), ChatTable._ID + "=?",
                    new String[]{"" + chatData.getId()}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void updateChatColumns(ContentValues values, String selection, String[] args) {
        try {
            database.update(ChatTable.TABLE_NAME, values, selection, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateChatDownloadStatusByID(boolean isDownloading, long chatId) {
        ContentValues values = new ContentValues();
        values.put(ChatTable.COLUMN_ISDOWNLOADING, isDownloading ? 1 : 0);
        updateChatColumns(values, ChatTable._ID + "=?", new String[]{"" + chatId});
    }

    public void updateChatInServerStatus(boolean isInServer, long chatId) {
        ContentValues values = new ContentValues();
        values.put(ChatTable.COLUMN_ISINSERVER, isInServer ? 1 : 0);
        updateChatColumns(values, ChatTable._ID + "=?", new String[]{"" + chatId});
    }

    public void updateChatMsgStatusByMqttid(long mqttId, String status) {
        ContentValues values = new ContentValues();
        values.put(ChatTable.COLUMN_MESSAGE_STATUS, status);
        // Every row with this MQTT id gets the new status.
        updateChatColumns(values, ChatTable.COLUMN_MQTT_MSGID + "=?", new String[]{"" + mqttId});
    }

    /** A broadcast attachment after its upload: cancel flag, the recipients' message ids and ids. */
    public void updateChatCancelMentionStatusByID(boolean isCanceled, long chatId, String mentionedTo,
                                                  String infoContacts) {
        ContentValues values = new ContentValues();
        values.put(ChatTable.COLUMN_IS_CACELED, isCanceled ? 1 : 0);
        values.put(ChatTable.COLUMN_MENTION_TO, mentionedTo);
        values.put(ChatTable.COLUMN_INFO_CONTACTS, infoContacts);
        updateChatColumns(values, ChatTable._ID + "=?", new String[]{"" + chatId});
    }

    /** Stores who a sent chat went to (infoContacts) and the message it replies to. */
    public void updateInfoContacts(long chatId, String infoContacts, long replyChatId, String replyNumber,
                                   String replyMesg, String replyMediaType, String replyMediaFile,
                                   long replyMediaSize, long replyMqttId) {
        ContentValues values = new ContentValues();
        values.put(ChatTable.COLUMN_INFO_CONTACTS, infoContacts);
        values.put(ChatTable.COLUMN_REPLY_CHAT_ID, replyChatId);
        values.put(ChatTable.COLUMN_REPLY_NUMBER, replyNumber);
        values.put(ChatTable.COLUMN_REPLY_MESG, replyMesg);
        values.put(ChatTable.COLUMN_REPLY_MEDIATYPE, replyMediaType);
        values.put(ChatTable.COLUMN_REPLY_MEDIA_PATH, replyMediaFile);
        values.put(ChatTable.COLUMN_REPLY_MEDIA_SIZE, replyMediaSize);
        values.put(ChatTable.COLUMN_REPLY_MQTTID, replyMqttId);
        updateChatColumns(values, ChatTable._ID + "=?", new String[]{"" + chatId});
    }

    public ChatData getChat(long mqttId, String contactUandMeId, String chatType) {
        List<ChatData> chats = executeChatQuery(ChatTable.COLUMN_MQTT_MSGID + "=? AND " + ChatTable.COLUMN_CONTACT
                + "=? AND " + ChatTable.COLUMN_CHAT_TYPE + "=?", new String[]{"" + mqttId, "" + contactUandMeId,
                "" + chatType}, null);
        return chats.size() > 0 ? chats.get(0) : null;
    }

    /** The number of the contact whose id (topic) is uandMeId; null for none. */
    public String getContactNumber(String uandMeId) {
        ContactData contact = getContactByUandMeId(uandMeId);
        return contact == null ? null : contact.getNumber();
    }

    /** The members' numbers of a group, comma-separated. */
    public String getGroupContactnos(String groupId) {
        Cursor c = null;
        try {
            c = database.query(GroupTable.TABLE_NAME, new String[]{GroupTable.COLUMN_GROUP_CONTACT_NOS},
                    GroupTable.COLUMN_GROUP_ID + "=?", new String[]{"" + groupId}, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        // Returns "" rather than null when the group is unknown or an error occurred.
        return "";
    }

    /** The chat ids (as text) of the images, videos and GIFs of a conversation, oldest first. */
    public List<String> getPreviousChatMediaIds(String contactUandMeId) {
        List<String> ids = new ArrayList<>();
        // Images, videos and GIFs not marked deleted; the ids are returned as text, oldest first.
        for (ChatData chat : executeChatQuery(ChatTable.COLUMN_CONTACT + "=? AND " + ChatTable.COLUMN_MEDIA_TYPE
                        + " IN (?,?,?) AND " + ChatTable.COLUMN_IS_DELETED + "=0",
                new String[]{"" + contactUandMeId, MediaType.IMAGE.toString(), MediaType.VIDEO.toString(),
                        MediaType.GIF_IMAGES.toString()}, ChatTable._ID)) {
            ids.add("" + chat.getId());
        }
        return ids;
    }

    /** Same list as getPreviousChatMediaIds (the viewer opens each entry by its chat id). */
    public List<String> getPreviousChatMediaMqttIds(String contactUandMeId) {
        return getPreviousChatMediaIds(contactUandMeId);
    }

    /** The name the media viewer shows for a sender: the contact's name, else the id itself. */
    public String getRecomChatContactName_mediaViwer(String uandMeId) {
        return getRecomChatContactName(uandMeId);
    }

    /** The chats of one media type (documents) of a client conversation, newest first. */
    public List<ChatData> getChatClientUser(String contactUandMeId, String mediaType) {
        return getChatSingleUser(contactUandMeId, mediaType);
    }

    /** The chats of one media type (documents) of a conversation, newest first. */
    public List<ChatData> getChatSingleUser(String contactUandMeId, String mediaType) {
        return executeChatQuery(ChatTable.COLUMN_CONTACT + "=? AND " + ChatTable.COLUMN_MEDIA_TYPE + "=? AND "
                + ChatTable.COLUMN_IS_DELETED + "=0", new String[]{"" + contactUandMeId, "" + mediaType},
                ChatTable._ID + " DESC");
    }

    public com.galsano.letchat.model.SubscriptionModel getSubScriptionByCategoryId(String subscriptionId,
                                                                                  String categoryName) {
        Cursor c = null;
        try {
            // One value is tried as the subscription id or the MQTT topic, the other as the
            // category name, and the first matching row wins.
            c = database.query(SubscriptionTable.TABLE_NAME, null, SubscriptionTable.COLUMN_SUBSCRIPTION_ID
                    + "=? OR " + SubscriptionTable.COLUMN_MQTT_TOPIC + "=? OR " + SubscriptionTable.COLUMN_CATEGORY_NAME
                    + "=?", new String[]{"" + subscriptionId, "" + subscriptionId, "" + categoryName}, null, null, null);
            if (c != null && c.moveToFirst()) {
                return new com.galsano.letchat.model.SubscriptionModel(text(c, SubscriptionTable.COLUMN_SUBSCRIPTION_ID),
                        text(c, SubscriptionTable.COLUMN_SUBSCRIPTION_NAME),
                        text(c, SubscriptionTable.COLUMN_SUBSCRIPTION_DESCRIPTION),
                        text(c, SubscriptionTable.COLUMN_SUBSCRIPTION_LOGO), text(c, SubscriptionTable.COLUMN_MQTT_TOPIC),
                        text(c, SubscriptionTable.COLUMN_CATEGORY_ID), text(c, SubscriptionTable.COLUMN_CATEGORY_NAME),
                        text(c, SubscriptionTable.COLUMN_CATEGORY_LOGO), text(c, SubscriptionTable.COLUMN_SUBSCRIBED));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        // Never null: with no match a model is built from the arguments, the category name also
        // serving as the subscription name, with empty strings everywhere else.
        return new com.galsano.letchat.model.SubscriptionModel(subscriptionId, categoryName, "", "", "", "",
                categoryName, "", "");
    }

    /** Remembers the compressed copy (destPath) of a picked video (sourcePath). */
    public void insertCompressedVideoPaths(String sourcePath, String destPath) {
        try {
            // Creates the table on first use by turning CREATE TABLE into CREATE TABLE IF NOT
            // EXISTS, so repeated calls are harmless; this relies on the stored statement starting
            // with "CREATE TABLE ".
            database.execSQL(CompressedVideosData.SQL_CREATE_VIDEOPATHS.replace("CREATE TABLE ", "CREATE TABLE IF NOT EXISTS "));
            ContentValues values = new ContentValues();
            values.put(CompressedVideosData.COLUMN_SOURCEPATH, sourcePath);
            values.put(CompressedVideosData.COLUMN_DESTPATH, destPath);
            // Each call adds a row; the reader takes the newest one for a source.
            database.insert(CompressedVideosData.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The compressed copy of a picked video, or null when it has none yet. */
    public String getCompressedVideoPath(String sourcePath) {
        Cursor c = null;
        try {
            database.execSQL(CompressedVideosData.SQL_CREATE_VIDEOPATHS.replace("CREATE TABLE ", "CREATE TABLE IF NOT EXISTS "));
            c = database.query(CompressedVideosData.TABLE_NAME, new String[]{CompressedVideosData.COLUMN_DESTPATH},
                    CompressedVideosData.COLUMN_SOURCEPATH + "=?", new String[]{"" + sourcePath}, null, null,
                    CompressedVideosData._ID + " DESC");
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return null;
    }

    /** Every sticker category of the market, in the server's order. */
    public List<CategoryData> getAllShopingCategories() {
        return queryCategories(null, null);
    }

    /** The downloaded categories (the sticker menu's packs, which can be removed). */
    public List<CategoryData> getAllCSMenuCategories() {
        // The download value is compared with the text "true".
        return queryCategories(CategoryTable.COLUMN_DOWNLOAD_VALUE + "=?", new String[]{"true"});
    }

    /** The downloaded categories, each shown in the menu when its check value is "true". */
    public List<CategoryData> getAllCustomMenuCategories() {
        return queryCategories(CategoryTable.COLUMN_DOWNLOAD_VALUE + "=?", new String[]{"true"});
    }

    /** The purchased categories. */
    public List<CategoryData> getAllPSMenuCategories() {
        return queryCategories(CategoryTable.COLUMN_FREE_PAID + "=?", new String[]{"purchased"});
    }

    /** Marks a category as no longer downloaded (removed from the menu). */
    public void updateCategoryByIDWithDownloadValue(int categoryId) {
        updateCategory(categoryId, CategoryTable.COLUMN_DOWNLOAD_VALUE, "false");
        // Also removes the id from the downloaded categories table, so getStickerCategoryIDs no
        // longer lists it.
        deleteStickerCategoryID("" + categoryId);
    }

    private List<CategoryData> queryCategories(String selection, String[] args) {
        List<CategoryData> list = new ArrayList<>();
        Cursor c = null;
        try {
            // rowid order is the insertion order of the rows as they exist now.
            c = database.query(CategoryTable.TABLE_NAME, null, selection, args, null, null, "rowid");
            while (c != null && c.moveToNext()) {
                CategoryData cd = new CategoryData(c.getInt(c.getColumnIndex(CategoryTable.COLUMN_CATEGORY_ID)),
                        text(c, CategoryTable.COLUMN_NAME), text(c, CategoryTable.COLUMN_CATEGORY_DESCRIPTION),
                        text(c, CategoryTable.COLUMN_LOGO_BASE64),
                        c.getInt(c.getColumnIndex(CategoryTable.COLUMN_STICKERS_COUNT)),
                        text(c, CategoryTable.COLUMN_CATEGORY_BANNER), text(c, CategoryTable.COLUMN_FREE_PAID),
                        text(c, CategoryTable.COLUMN_COST), text(c, CategoryTable.COLUMN_DOWNLOAD_VALUE),
                        text(c, CategoryTable.COLUMN_CHECK_VALUE));
                cd.setIsNew(text(c, CategoryTable.COLUMN_CATEGORY_ISNEW));
                cd.setStickerSizeInfo(text(c, CategoryTable.COLUMN_STICKERINFO));
                cd.setInsertedDate(text(c, CategoryTable.COLUMN_TIMESTAMP));
                cd.setIsDefault(text(c, CategoryTable.COLUMN_ISDEFAULT));
                cd.setIsUpdated(text(c, CategoryTable.COLUMN_ISUPDATED));
                list.add(cd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return list;
    }

    /** The stickers of a category, by sticker id. */
    public List<StickerData> getAllStickers(int categoryId) {
        List<StickerData> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = database.query(StickerTable.TABLE_NAME, null, StickerTable.COLUMN_STICKER_CATEGORY_ID + "=?",
                    new String[]{"" + categoryId}, null, null, StickerTable.COLUMN_STICKER_ID);
            while (c != null && c.moveToNext()) {
                StickerData sd = new StickerData(c.getInt(c.getColumnIndex(StickerTable.COLUMN_STICKER_ID)),
                        c.getInt(c.getColumnIndex(StickerTable.COLUMN_STICKER_CATEGORY_ID)),
                        text(c, StickerTable.COLUMN_NAME), text(c, StickerTable.COLUMN_DESCRIPTION),
                        text(c, StickerTable.COLUMN_IMAGE_BASE64));
                sd.setIsDownloaded(text(c, StickerTable.COLUMN_ISDOWNLOADED));
                list.add(sd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return list;
    }

    public List<StickerData> getStickerDataByCId(int categoryId) {
        return getAllStickers(categoryId);
    }

    public void updateSticker(StickerData stickerData) {
        // An update is the same replacing insert.
        insertSticker(stickerData);
    }

    //******************************** Wall feed ********************************//

    private List<MyWall> queryWallPosts(String selection, String[] args) {
        List<MyWall> posts = new ArrayList<>();
        Cursor c = null;
        try {
            c = database.query(MyWallTable.TABLE_NAME, null, selection, args, null, null, MyWallTable.COLUMN_MYWALL_ID + " DESC");
            // A null cursor throws here, and the catch returns an empty list.
            while (c.moveToNext()) {
                posts.add(parseMyWall(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return posts;
    }

    /** The posts of one number (the user's own posts, or a contact's), not hidden, newest first. */
    public List<MyWall> getMyWallList(String number) {
        // IS_HIDE<>1 also leaves out rows whose flag is NULL.
        return queryWallPosts(MyWallTable.COLUMN_MOBILENO + "=? AND " + MyWallTable.COLUMN_IS_HIDE + "<>1", new String[]{"" + number});
    }

    /** The stored post with this wall id, or null. */
    public MyWall getMyWallById(String wallId) {
        List<MyWall> posts = queryWallPosts(MyWallTable.COLUMN_MYWALL_ID + "=?", new String[]{"" + wallId});
        return posts.isEmpty() ? null : posts.get(0);
    }

    /** Stores a post the user has just written (kept until the wall list brings it from the server). */
    public void insertMyWall(MyWall post) {
        insertOrUpdateWallList(post);
    }

    /** Clears the stored wall before its first page is stored again. */
    public void deleteMyWalls() {
        try {
            database.delete(MyWallTable.TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The wall was shown: no post counts as new any more. */
    public void updateWallAsRead() {
        try {
            ContentValues values = new ContentValues();
            values.put(MyWallTable.COLUMN_IS_NEWPOST, 0);
            database.update(MyWallTable.TABLE_NAME, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateMyWallNewStatus(boolean isNew, String wallId) {
        ContentValues values = new ContentValues();
        values.put(MyWallTable.COLUMN_IS_NEWSTATUS, isNew ? 1 : 0);
        updateMyWall(wallId, values);
    }

    public void updateMyWallNewProfilePicStatus(boolean isNew, String wallId) {
        ContentValues values = new ContentValues();
        values.put(MyWallTable.COLUMN_IS_NEWPROFILEPIC, isNew ? 1 : 0);
        updateMyWall(wallId, values);
    }

    /** A post was shared on Twitter. */
    public void updateMyWallTwitterStatus(long wallId) {
        ContentValues values = new ContentValues();
        values.put(MyWallTable.COLUMN_IS_TWITTER, 1);
        updateMyWall(String.valueOf(wallId), values);
    }

    /** True when the number is a contact who uses the app (status ADDED). */
    public boolean isAddedContact(String number) {
        ContactData contact = number == null ? null : getContactByNumber(number);
        return contact != null && ContactStatus.ADDED.toString().equalsIgnoreCase(contact.getContactStatus());
    }

    /** Keeps the picture a contact's wall post brought. */
    public boolean updateContactProfile(String number, String profilePic) {
        return updateContactColumn(number, ContactTable.COLUMN_PROFILE_PIC, profilePic);
    }

    //******************************** Stickers of the wall's composer ********************************//

    /** The downloaded sticker categories, the tabs of a sticker pager. */
    public List<CategoryData> getAllNormalCategories() {
        return queryCategories(CategoryTable.COLUMN_DOWNLOAD_VALUE + "=?", new String[]{"true"});
    }

    /** The stickers of one category, as a chat or post screen's pager shows them. */
    public List<StickerData> getAllStickers_ChatScreen(int categoryId) {
        return getAllStickers(categoryId);
    }

    public StickerData getStickerDataById(int stickerId) {
        Cursor c = null;
        try {
            c = database.query(StickerTable.TABLE_NAME, null, StickerTable.COLUMN_STICKER_ID + "=?",
                    new String[]{"" + stickerId}, null, null, null);
            if (c != null && c.moveToFirst()) {
                StickerData sd = new StickerData(c.getInt(c.getColumnIndex(StickerTable.COLUMN_STICKER_ID)),
                        c.getInt(c.getColumnIndex(StickerTable.COLUMN_STICKER_CATEGORY_ID)),
                        text(c, StickerTable.COLUMN_NAME), text(c, StickerTable.COLUMN_DESCRIPTION),
                        text(c, StickerTable.COLUMN_IMAGE_BASE64));
                sd.setIsDownloaded(text(c, StickerTable.COLUMN_ISDOWNLOADED));
                return sd;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return null;
    }

    /** Remembers a sticker the user sent (fromScreen: where, e.g. "mywall"); it moves to the front of the recent ones. */
    public void insertSentSticker(StickerData stickerData, String fromScreen) {
        if (stickerData == null) {
            return;
        }
        try {
            // Deleting the old row first gives the new insert a higher COLUMN_ID, so
            // getAllSentStickers, ordered by COLUMN_ID DESC, shows it first and lists the sticker
            // only once.
            database.delete(SentStickersTable.TABLE_NAME, SentStickersTable.COLUMN_STICKER_ID + "=?",
                    new String[]{"" + stickerData.getStickerId()});
            ContentValues values = new ContentValues();
            values.put(SentStickersTable.COLUMN_STICKER_ID, stickerData.getStickerId());
            values.put(SentStickersTable.COLUMN_STICKER_CATEGORY_ID, stickerData.getCategoryId());
            values.put(SentStickersTable.COLUMN_ISDOWNLOADED, stickerData.getIsDownloaded());
            // A null name is stored as "".
            values.put(SentStickersTable.COLUMN_NAME, stickerData.getName() == null ? "" : stickerData.getName());
            values.put(SentStickersTable.COLUMN_DESCRIPTION, stickerData.getDescription());
            values.put(SentStickersTable.COLUMN_IMAGE_BASE64, stickerData.getImagePath());
            values.put(SentStickersTable.COLUMN_SCREENTYPE, fromScreen);
            database.insert(SentStickersTable.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The stickers the user sent, most recent first (the "recent" tab). */
    public List<StickerData> getAllSentStickers() {
        List<StickerData> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = database.query(SentStickersTable.TABLE_NAME, null, null, null, null, null, SentStickersTable.COLUMN_ID + " DESC");
            while (c != null && c.moveToNext()) {
                StickerData sd = new StickerData(c.getInt(c.getColumnIndex(SentStickersTable.COLUMN_STICKER_ID)),
                        c.getInt(c.getColumnIndex(SentStickersTable.COLUMN_STICKER_CATEGORY_ID)),
                        text(c, SentStickersTable.COLUMN_NAME), text(c, SentStickersTable.COLUMN_DESCRIPTION),
                        text(c, SentStickersTable.COLUMN_IMAGE_BASE64));
                sd.setIsDownloaded(text(c, SentStickersTable.COLUMN_ISDOWNLOADED));
                list.add(sd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return list;
    }

    /** True when the contact has no chat of its own, only broadcast messages (or none at all). */
    public boolean hasOnlyBroadcastChat(String contactUandMeId) {
        Cursor c = null;
        try {
            // Looks for one row of this contact without broadcast ids; the limit "1" stops at the
            // first match.
            c = database.query(ChatTable.TABLE_NAME, new String[]{ChatTable.COLUMN_CONTACT},
                    ChatTable.COLUMN_CONTACT + "=? AND (" + ChatTable.COLUMN_BROADCAST_UIDS + " IS NULL OR "
                            + ChatTable.COLUMN_BROADCAST_UIDS + "='')", new String[]{"" + contactUandMeId}, null, null, null, "1");
            // No such row means only broadcast rows or none at all; an error also answers true.
            return c == null || c.getCount() == 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return true;
    }

    //******************************** Status group: profile, drawer, birthdays, official accounts ********************************//

    /** The registered user (the Profile row) as a contact: name, number, picture and work details. */
    public ContactData getMasterProfile() {
        ContactData data = new ContactData();
        Cursor c = null;
        try {
            c = database.query(ProfileColumns.TABLE_NAME, null, null, null, null, null, null);
            // The last row is read; with an empty table every field of the new object stays unset,
            // and the object is still returned.
            if (c != null && c.moveToLast()) {
                data.setName(text(c, ProfileColumns.COLUMN_NAME));
                data.setNumber(text(c, ProfileColumns.COLUMN_NUMBER));
                data.setCountryCode(text(c, ProfileColumns.COLUMN_COUNTRYCODE));
                data.setProfilePic(text(c, ProfileColumns.COLUMN_PROFILEPIC));
                data.setImeiNo(text(c, ProfileColumns.COLUMN_IMEI));
                data.setJobTitle(text(c, ProfileColumns.COLUMN_JOB_TITLE));
                data.setDepartment(text(c, ProfileColumns.COLUMN_DEPARTMENT));
                data.setCompanyName(text(c, ProfileColumns.COLUMN_CMPY_NAME));
                data.setCompanyAddress(text(c, ProfileColumns.COLUMN_CMPY_ADDRESS));
                data.setCompanyWebsite(text(c, ProfileColumns.COLUMN_CMPY_WEBSITE));
                data.setWorkPhoneNo(text(c, ProfileColumns.COLUMN_WORK_PHONE_NO));
                data.setWorkExtNo(text(c, ProfileColumns.COLUMN_WORK_EXT_NO));
                data.setWorkFaxNo(text(c, ProfileColumns.COLUMN_WORK_FAX_NO));
                data.setFacebookId(text(c, ProfileColumns.COLUMN_FACEBOOK_ID));
                data.setTwitterId(text(c, ProfileColumns.COLUMN_TWITTER_ID));
                data.setLinkedinId(text(c, ProfileColumns.COLUMN_LINKEDIN_ID));
                data.setGooglePlusId(text(c, ProfileColumns.COLUMN_GPLUS_ID));
                data.setSkypeId(text(c, ProfileColumns.COLUMN_SKYPE_ID));
                data.setSecondaryEmail(text(c, ProfileColumns.COLUMN_SEC_EMAIL));
                // The profile's e-mail id fills the contact's company mail field.
                data.setCmpyEmailId(text(c, ProfileColumns.COLUMN_EMAIL_ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return data;
    }

    /** Stores the work details the profile screen edits. */
    public void updateProfile(String number, String jobTitle, String workPhoneNo, String workExtNo, String workFaxNo) {
        ContentValues values = new ContentValues();
        values.put(ProfileColumns.COLUMN_NUMBER, number);
        values.put(ProfileColumns.COLUMN_JOB_TITLE, jobTitle);
        values.put(ProfileColumns.COLUMN_WORK_PHONE_NO, workPhoneNo);
        values.put(ProfileColumns.COLUMN_WORK_EXT_NO, workExtNo);
        values.put(ProfileColumns.COLUMN_WORK_FAX_NO, workFaxNo);
        updateProfileValues(values);
    }

    public void updateProfileName(String name) {
        updateProfileValue(ProfileColumns.COLUMN_NAME, name);
    }

    /** The file name of the profile picture as uploaded (the server keeps it under this name). */
    public void updateProfilepicpath(String picPath) {
        updateProfileValue(ProfileColumns.COLUMN_PIC_PATH, picPath);
    }

    /** The local file of the profile picture, "" when removed. */
    public void updateProfilePic(String profilePic) {
        updateProfileValue(ProfileColumns.COLUMN_PROFILEPIC, profilePic);
    }

    /**
     * COUNT(*) for a table and an optional filter; 0 on error.
     */
    private int countRows(String table, String selection, String[] args) {
        Cursor c = null;
        try {
            c = database.query(table, new String[]{"COUNT(*)"}, selection, args, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return 0;
    }

    /** New wall activity for the drawer: wall posts of people (not official accounts) not looked at yet. */
    public int getRecentEventsCount() {
        // Rows with mobile "0", the official accounts, are left out, and so are rows whose viewed
        // flag is NULL.
        return countRows(MyWallTable.TABLE_NAME, MyWallTable.COLUMN_MOBILENO + "<>? AND " + MyWallTable.COLUMN_ISVIEWED + "<>1", new String[]{"0"});
    }

    /** The tasks kept on this phone (0 while no task list was ever stored). */
    public int getTaskCount() {
        return countRows(TasksTable.TABLE_NAME, null, null);
    }

    /** The number of pinned messages. */
    public int getPinnedConversationCount() {
        return countRows(ChatTable.TABLE_NAME, ChatTable.COLUMN_IS_PINNED + "=1", null);
    }

    /** Contacts with a date of birth ("year-month-day"), by name. */
    public List<ContactData> getBirthdays() {
        // Ordered by name without NOCASE, so capitals sort first and "Zoe" comes before "adam"; a
        // NULL blocked flag also leaves a contact out.
        return executeContactQuery(ContactTable.COLUMN_DATE_OF_BIRTH + " IS NOT NULL AND " + ContactTable.COLUMN_DATE_OF_BIRTH
                + "<>'' AND " + ContactTable.COLUMN_IS_BLOCKED + "<>1", null, ContactTable.COLUMN_NAME);
    }

    /** Marks that a contact's birthday popup was shown (or not). */
    public void updateContactIsPopup(String number, boolean isPopup) {
        try {
            ContentValues values = new ContentValues();
            values.put(ContactTable.COLUMN_IS_POPUP, isPopup ? 1 : 0);
            database.update(ContactTable.TABLE_NAME, values, ContactTable.COLUMN_NUMBER + "=?", new String[]{"" + number});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Queues a notification of a type (e.g. BIRTHDAY) with its status (e.g. PENDING). */
    public void insertNotificationsQueue(String type, String status) {
        try {
            // Creates the table when it is missing by inserting IF NOT EXISTS after the leading
            // CREATE TABLE of the stored statement.
            database.execSQL("CREATE TABLE IF NOT EXISTS" + NotificationQueueTable.SQL_CREATE_NOTIFICATIONS_QUEUE.substring("CREATE TABLE".length()));
            ContentValues values = new ContentValues();
            values.put(NotificationQueueTable.COLUMN_TYPE, type);
            values.put(NotificationQueueTable.COLUMN_STATUS, status);
            database.insert(NotificationQueueTable.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows a new profile picture on the user's own wall posts. */
    public void updateWallProfilePic(String number, String profilePic) {
        try {
            ContentValues values = new ContentValues();
            values.put(MyWallTable.COLUMN_PROFILEPIC, profilePic);
            database.update(MyWallTable.TABLE_NAME, values, MyWallTable.COLUMN_MOBILENO + "=?", new String[]{"" + number});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ContentValues officialAcValues(OfficialAccountsItem item) {
        ContentValues values = new ContentValues();
        values.put(OfficialAccountTable.COLUMN_AC_ID, item.getAccountId());
        values.put(OfficialAccountTable.COLUMN_AC_CODE, item.getAccountCode());
        values.put(OfficialAccountTable.COLUMN_AC_NAME, item.getAccountName());
        values.put(OfficialAccountTable.COLUMN_IMAGE_URL, item.getImgUrl());
        values.put(OfficialAccountTable.COLUMN_CONTACTNO, item.getContactNo());
        values.put(OfficialAccountTable.COLUMN_COVERPIC, item.getCoverPicPath());
        values.put(OfficialAccountTable.COLUMN_DESC, item.getDescription());
        values.put(OfficialAccountTable.COLUMN_WEBSITE, item.getWebsite());
        values.put(OfficialAccountTable.COLUMN_USERS, item.getTotalUsers());
        values.put(OfficialAccountTable.COLUMN_POSTS, item.getTotalPosts());
        values.put(OfficialAccountTable.COLUMN_CAT_NAME, item.getCatName());
        // The category id is stored as text.
        values.put(OfficialAccountTable.COLUMN_CAT_ID, "" + item.getCatId());
        values.put(OfficialAccountTable.COLUMN_CAT_LOGO, item.getCatLogo());
        values.put(OfficialAccountTable.COLUMN_AC_COUNT, item.getAcCount());
        values.put(OfficialAccountTable.COLUMN_CAT_DESC, item.getCatDesc());
        values.put(OfficialAccountTable.COLUMN_IS_ADDED, item.isAdded() ? 1 : 0);
        values.put(OfficialAccountTable.COLUMN_IS_BLOCK, item.isBlock() ? 1 : 0);
        return values;
    }

    /** Stores an official account of the GetOfficialAccounts list, or updates the one kept under its id. */
    public void insertOrUpdateOffiicialAcList(OfficialAccountsItem item) {
        try {
            ContentValues values = officialAcValues(item);
            // Updated by account id first; a row is inserted only when none matched.
            if (database.update(OfficialAccountTable.TABLE_NAME, values, OfficialAccountTable.COLUMN_AC_ID + "=?",
                    new String[]{"" + item.getAccountId()}) <= 0) {
                database.insert(OfficialAccountTable.TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAllOfficialAc() {
        try {
            database.delete(OfficialAccountTable.TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<OfficialAccountsItem> queryOfficialAcs(String selection, String[] args) {
        ArrayList<OfficialAccountsItem> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = database.query(OfficialAccountTable.TABLE_NAME, null, selection, args, null, null, OfficialAccountTable.COLUMN_ID);
            while (c != null && c.moveToNext()) {
                list.add(new OfficialAccountsItem(c.getLong(c.getColumnIndex(OfficialAccountTable.COLUMN_AC_ID)),
                        text(c, OfficialAccountTable.COLUMN_AC_CODE), text(c, OfficialAccountTable.COLUMN_AC_NAME),
                        text(c, OfficialAccountTable.COLUMN_IMAGE_URL), text(c, OfficialAccountTable.COLUMN_CONTACTNO),
                        text(c, OfficialAccountTable.COLUMN_COVERPIC), text(c, OfficialAccountTable.COLUMN_DESC),
                        text(c, OfficialAccountTable.COLUMN_WEBSITE), text(c, OfficialAccountTable.COLUMN_USERS),
                        text(c, OfficialAccountTable.COLUMN_POSTS), text(c, OfficialAccountTable.COLUMN_CAT_NAME),
                        c.getLong(c.getColumnIndex(OfficialAccountTable.COLUMN_CAT_ID)), text(c, OfficialAccountTable.COLUMN_CAT_LOGO),
                        text(c, OfficialAccountTable.COLUMN_AC_COUNT), text(c, OfficialAccountTable.COLUMN_CAT_DESC),
                        flag(c, OfficialAccountTable.COLUMN_IS_ADDED), flag(c, OfficialAccountTable.COLUMN_IS_BLOCK)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return list;
    }

    public ArrayList<OfficialAccountsItem> getAllOfficialAcs() {
        return queryOfficialAcs(null, null);
    }

    public OfficialAccountsItem getOfficialAcById(String accountId) {
        List<OfficialAccountsItem> list = queryOfficialAcs(OfficialAccountTable.COLUMN_AC_ID + "=?", new String[]{"" + accountId});
        return list.isEmpty() ? null : list.get(0);
    }

    /** The official account of the deals category, null before the accounts list was loaded. */
    public OfficialAccountsItem getOfficialAcDeals() {
        // LIKE is case-insensitive for ASCII in SQLite, so "Deals" and "Hot deal" both match; the
        // lowest COLUMN_ID wins.
        List<OfficialAccountsItem> list = queryOfficialAcs(OfficialAccountTable.COLUMN_CAT_NAME + " LIKE ?", new String[]{"%deal%"});
        return list.isEmpty() ? null : list.get(0);
    }

    private void updateOfficialAc(String accountId, String column, Object value) {
        try {
            ContentValues values = new ContentValues();
            // value must not be null; ints become "1" or "0" as text, which flag() still reads as
            // 1 or 0.
            values.put(column, value.toString());
            database.update(OfficialAccountTable.TABLE_NAME, values, OfficialAccountTable.COLUMN_AC_ID + "=?", new String[]{"" + accountId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Follows (true) or unfollows an official account. */
    public void addOfficalAc(String accountId, boolean isAdded) {
        updateOfficialAc(accountId, OfficialAccountTable.COLUMN_IS_ADDED, isAdded ? 1 : 0);
    }

    public void blockOrUnblockOfficalAc(String accountId, boolean isBlock) {
        updateOfficialAc(accountId, OfficialAccountTable.COLUMN_IS_BLOCK, isBlock ? 1 : 0);
    }

    public void updateOfficalAcUsers(String accountId, String totalUsers) {
        updateOfficialAc(accountId, OfficialAccountTable.COLUMN_USERS, totalUsers);
    }

    public boolean isOfficalAcBlocked(String accountId) {
        OfficialAccountsItem item = getOfficialAcById(accountId);
        return item != null && item.isBlock();
    }

    public boolean isOfficalAcAdded(String accountId) {
        OfficialAccountsItem item = getOfficialAcById(accountId);
        return item != null && item.isAdded();
    }

    /** Blocks or unblocks the wall posts of an official account (its posts carry the account id as user id). */
    public void blockorUnblockOffcialWallContact(String accountId, boolean isBlock) {
        try {
            ContentValues values = new ContentValues();
            values.put(MyWallTable.COLUMN_IS_BLOCK, isBlock ? 1 : 0);
            // Official posts are those with mobile "0" and this account id as their user id.
            database.update(MyWallTable.TABLE_NAME, values, MyWallTable.COLUMN_USERID + "=? AND " + MyWallTable.COLUMN_MOBILENO + "=?",
                    new String[]{"" + accountId, "0"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<MyWall> queryMyWall(String selection, String[] args) {
        List<MyWall> posts = new ArrayList<>();
        Cursor c = null;
        try {
            c = database.query(MyWallTable.TABLE_NAME, null, selection, args, null, null, MyWallTable.COLUMN_MYWALL_ID + " DESC");
            while (c.moveToNext()) {
                posts.add(parseMyWall(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return posts;
    }

    /** The deals: posts of official accounts (mobile number "0"), not hidden or blocked, newest first. */
    public List<MyWall> getMyWallAccountList() {
        return queryMyWall(MyWallTable.COLUMN_MOBILENO + "=? AND " + MyWallTable.COLUMN_IS_HIDE + "<>1 AND "
                + MyWallTable.COLUMN_IS_BLOCK + "<>1", new String[]{"0"});
    }

    /** The posts of one official account, newest first. */
    public List<MyWall> getMyWallAccountList(String accountId) {
        return queryMyWall(MyWallTable.COLUMN_MOBILENO + "=? AND " + MyWallTable.COLUMN_USERID + "=? AND "
                + MyWallTable.COLUMN_IS_HIDE + "<>1", new String[]{"0", "" + accountId});
    }

    /** The wall: every post not hidden, newest first. */
    public List<MyWall> getMyWallList() {
        return queryMyWall(MyWallTable.COLUMN_IS_HIDE + "<>1", null);
    }

    public void deleteMyDeals() {
        try {
            database.delete(MyWallTable.TABLE_NAME, MyWallTable.COLUMN_MOBILENO + "=?", new String[]{"0"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteMyWallByUserId(String userId) {
        try {
            database.delete(MyWallTable.TABLE_NAME, MyWallTable.COLUMN_USERID + "=?", new String[]{"" + userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Marks all deals as looked at (the deals badge counts the others). */
    public void updateDealWallAsRead() {
        try {
            ContentValues values = new ContentValues();
            values.put(MyWallTable.COLUMN_ISVIEWED, 1);
            database.update(MyWallTable.TABLE_NAME, values, MyWallTable.COLUMN_MOBILENO + "=?", new String[]{"0"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A post was shared on Google+. */
    public void updateMyWallGoogleStatus(long wallId) {
        ContentValues values = new ContentValues();
        values.put(MyWallTable.COLUMN_IS_GOOGLE, 1);
        updateMyWall(String.valueOf(wallId), values);
    }

    //******************************** Forwarding and sharing ********************************//

    /** Links a broadcast message to the ids of the messages it became, one per recipient ("id,id"). */
    public void updateChatMentionStatusByID(long id, String mesgIds) {
        try {
            ContentValues values = new ContentValues();
            values.put(ChatTable.COLUMN_MENTION_TO, mesgIds);
            database.update(ChatTable.TABLE_NAME, values, ChatTable._ID + "=?", new String[]{"" + id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The UandMeId ("imei/number") of the contact with this number, else the number itself. */
    public String getContactImei(String number) {
        Cursor c = null;
        try {
            // Matches the number or the global number; a row with an empty UandMeId falls through
            // to returning the number itself.
            c = database.query(ContactTable.TABLE_NAME, new String[]{ContactTable.COLUMN_UANDME_ID},
                    ContactTable.COLUMN_NUMBER + "=? OR " + ContactTable.COLUMN_GLOBAL_NUMBER + "=?",
                    new String[]{number, number}, null, null, null);
            if (c != null && c.moveToFirst() && !TextUtils.isEmpty(c.getString(0))) {
                return c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return number;
    }

    /** True when the group is stored as blocked ("true"). */
    public boolean isGroupBlocked(String groupId) {
        // groupId must not be null; the "Group/" prefix is stripped before the lookup.
        GroupData group = getGroupByGroupId(groupId.replace("Group/", ""));
        return group != null && "true".equalsIgnoreCase(group.getBlocked());
    }

    /** The chat list's contact number of the broadcast list with this id, else the id. */
    public String getChatOverByBUID(String broadcastId) {
        Cursor c = null;
        try {
            c = database.query(ChatListData.CHATLIST_TABLE, new String[]{ChatListData.COLUMN_CONNUMBER},
                    ChatListData.COLUMN_BUDIDS + "=?", new String[]{broadcastId}, null, null, null);
            if (c != null && c.moveToFirst() && !TextUtils.isEmpty(c.getString(0))) {
                return c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return broadcastId;
    }

    /** Counts a forward: one row per forward action (categoryid "forward", its count). */
    public void insertFwdCountData(int count) {
        try {
            ContentValues values = new ContentValues();
            // Each forward adds a row: the fixed category "forward", the current GMT time in the
            // name column and the count as text.
            values.put(ForwardMSGCount.COLUMN_CATEGORY_ID, "forward");
            values.put(ForwardMSGCount.COLUMN_NAME, com.galsano.letchat.utils.DateUtil.currentGMTDateString());
            values.put(ForwardMSGCount.COLUMN_ISFORWARD, "" + count);
            database.insert(ForwardMSGCount.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //******************************** Forward and member pickers ********************************//

    private static final String ADDED_UNBLOCKED = ContactTable.COLUMN_CONTACT_STATUS + "=? AND (" + ContactTable.COLUMN_IS_BLOCKED
            + " IS NULL OR " + ContactTable.COLUMN_IS_BLOCKED + "<>1)";

    /** The latest message of every conversation, newest first (the forward list's recent chats). */
    public List<ChatData> getConversationsForForward() {
        return getConversationsRecentChats();
    }

    /** The name of the contact with this number (or "imei/number"), or null. */
    public String getContactNameByNumber(String number) {
        return getContactName(number);
    }

    /** The name of the contact with this UandMeId ("imei/number"), or null. */
    public String getContactNameByImei(String uandMeId) {
        return getContactName(uandMeId);
    }

    /** The app friends marked favourite and not blocked, by name. */
    public List<ContactData> getForwardFavContacts() {
        // ADDED_UNBLOCKED has one placeholder, filled with ADDED; a NULL blocked flag counts as
        // not blocked.
        return executeContactQuery(ADDED_UNBLOCKED + " AND " + ContactTable.COLUMN_IS_FAV + "=1",
                new String[]{ContactStatus.ADDED.toString()}, ContactTable.COLUMN_NAME + " COLLATE NOCASE");
    }

    /** The app friends neither favourite nor blocked, by name. */
    public List<ContactData> getForwardUnblockContactList() {
        return executeContactQuery(ADDED_UNBLOCKED + " AND (" + ContactTable.COLUMN_IS_FAV + " IS NULL OR "
                + ContactTable.COLUMN_IS_FAV + "<>1)", new String[]{ContactStatus.ADDED.toString()}, ContactTable.COLUMN_NAME + " COLLATE NOCASE");
    }

    /** Every app friend not blocked, favourites among them, by name (the member pickers). */
    public List<ContactData> getFavUnblockContactList() {
        return executeContactQuery(ADDED_UNBLOCKED, new String[]{ContactStatus.ADDED.toString()}, ContactTable.COLUMN_NAME + " COLLATE NOCASE");
    }

    /** The coworkers on the app, not blocked, by name. */
    public List<ContactData> getForwardCoworkerContactList() {
        return executeContactQuery(ADDED_UNBLOCKED + " AND " + ContactTable.COLUMN_IS_COWORKER + "=1",
                new String[]{ContactStatus.ADDED.toString()}, ContactTable.COLUMN_NAME + " COLLATE NOCASE");
    }

    /** The groups a message can be forwarded to: joined, not deleted, left or inactive. */
    public java.util.ArrayList<GroupData> getForwardActiveGroups() {
        java.util.ArrayList<GroupData> list = new java.util.ArrayList<GroupData>();
        // Both "1" and "true" (in any case) count as joined.
        for (GroupData group : getAllInvolvedGroups()) {
            if ("1".equals(group.getJoined()) || "true".equalsIgnoreCase(group.getJoined())) list.add(group);
        }
        return list;
    }

    /** The group with this id when a message can be forwarded to it, else null. */
    public GroupData getForwardActiveGroupByID(String groupId) {
        for (GroupData group : getForwardActiveGroups()) {
            // An exact id compare, so an id with the "Group/" prefix does not match.
            if (group.getGroupid().equals(groupId)) return group;
        }
        return null;
    }

    /** The channel with this id or topic when it is joined and neither deleted nor inactive, else null. */
    public Channelinfo getForwardChannelbyId(String channelId) {
        Channelinfo channel = getChannelbyId(channelId);
        // Deleted channels, inactive channels and any channel not joined as "true" are refused.
        if (channel == null || channel.getIsDeleted() == 1 || channel.getIsActive() == 1
                || !"true".equalsIgnoreCase(channel.getIsJoined())) {
            return null;
        }
        return channel;
    }

    public ContactData getForwardContactByUandMeId(String uandMeId) {
        return getContactByUandMeId(uandMeId);
    }

    /** The group's icon, or null. */
    public String getGroupIcon(String groupId) {
        GroupData group = getGroupByGroupId(groupId.replace("Group/", ""));
        return group != null ? group.getGroupicon() : null;
    }

    /** Marks the chat list row of message chatId as the broadcast list bId's. */
    public void updateChatOveRecName(String bId, long chatId) {
        try {
            ContentValues values = new ContentValues();
            values.put(ChatListData.COLUMN_RECM_CONTACTNAME, bId);
            // Matched on the chat list's message id column, with chatId as text.
            database.update(ChatListData.CHATLIST_TABLE, values, ChatListData.COLUMN_MSGID + "=?", new String[]{"" + chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //******************************** Group members, involved data ********************************//

    /** Stores the group's members (numbers, names, UandMeIds, comma separated), its creator and whether I created it. */
    public void updateGroupContacts(String numbers, String names, String uandMeIds, String createdBy, String groupId, String isCreated) {
        try {
            ContentValues values = new ContentValues();
            values.put(GroupTable.COLUMN_GROUP_CONTACT_NOS, numbers);
            values.put(GroupTable.COLUMN_GROUP_CONTACT_NAMES, names);
            values.put(GroupTable.COLUMN_GROUP_UANDME_IDS, uandMeIds);
            values.put(GroupTable.COLUMN_GROUP_CREATED_BY, createdBy);
            values.put(GroupTable.COLUMN_GROUP_IS_CREATED, isCreated);
            database.update(GroupTable.TABLE_NAME, values, GroupTable.COLUMN_GROUP_ID + "=?", new String[]{"" + groupId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stores how many earlier messages the member (imeinos) added to the group may see; returns it. */
    public GroupData insertOrUpdateGroupMesgCount(GroupData groupData) {
        try {
            ContentValues values = new ContentValues();
            values.put(GroupMesgCountTable.COLUMN_GROUP_ID, groupData.getGroupid());
            values.put(GroupMesgCountTable.COLUMN_IMEI_NO, groupData.getImeinos());
            values.put(GroupMesgCountTable.COLUMN_MESG_COUNT, groupData.getMesgCount());
            String where = GroupMesgCountTable.COLUMN_GROUP_ID + "=? AND " + GroupMesgCountTable.COLUMN_IMEI_NO + "=?";
            String[] args = new String[]{"" + groupData.getGroupid(), "" + groupData.getImeinos()};
            // An upsert keyed by group and member: the update runs first, and an insert follows
            // only when no row matched.
            if (database.update(GroupMesgCountTable.TABLE_NAME, values, where, args) <= 0) {
                database.insert(GroupMesgCountTable.TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupData;
    }

    /** True when the conversation holds a message of this media type (e.g. the group's GROUP_USERS note). */
    public boolean isChatMediaExists(String contactUandMeId, String mediaType) {
        return !executeChatQuery(ChatTable.COLUMN_CONTACT + "=? AND " + ChatTable.COLUMN_MEDIA_TYPE + "=?",
                new String[]{"" + contactUandMeId, mediaType}, null).isEmpty();
    }

    public void deleteAllEvents() {
        deleteAllRows(EventsTable.TABLE_NAME);
    }

    /** Keeps the involved data's answer as it came (its events). */
    public void insertEvents(String rawEvents) {
        try {
            ContentValues values = new ContentValues();
            values.put(EventsTable.COLUMN_RAW_EVENTS, rawEvents);
            database.insert(EventsTable.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deletAllJoinedEvents() {
        deleteAllRows(EventsjoinedTable.TABLE_NAME);
    }

    //******************************** Group, channel and broadcast list info ********************************//

    private void updateGroupColumns(String groupId, ContentValues values) {
        try {
            // "Group/" is stripped, so both forms of the id reach the same row.
            database.update(GroupTable.TABLE_NAME, values, GroupTable.COLUMN_GROUP_ID + "=?",
                    new String[]{"" + groupId.replace("Group/", "")});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateGroupName(String groupId, String name) {
        ContentValues values = new ContentValues();
        values.put(GroupTable.COLUMN_GROUP_NAME, name);
        updateGroupColumns(groupId, values);
    }

    public void updateGroupPicDetailsById(String groupId, String groupIcon) {
        ContentValues values = new ContentValues();
        values.put(GroupTable.COLUMN_GROUP_ICON, groupIcon);
        updateGroupColumns(groupId, values);
    }

    /** Stores the group's members after one was removed: UandMeIds, names and numbers, comma separated. */
    public void updateGroupDetailsById(String groupId, String uandMeIds, String names, String numbers) {
        ContentValues values = new ContentValues();
        values.put(GroupTable.COLUMN_GROUP_UANDME_IDS, uandMeIds);
        values.put(GroupTable.COLUMN_GROUP_CONTACT_NAMES, names);
        values.put(GroupTable.COLUMN_GROUP_CONTACT_NOS, numbers);
        updateGroupColumns(groupId, values);
    }

    /** Whether the group's messages play a sound (the group's mute menu item). */
    public boolean isGroupMuted(String groupId) {
        // "" + groupId turns null into "null", which finds no group.
        GroupData group = getGroupByGroupId(("" + groupId).replace("Group/", ""));
        return group != null && group.isMuted();
    }

    public void updateGroupMuteStatus(boolean isMuted, String groupId) {
        ContentValues values = new ContentValues();
        values.put(GroupTable.COLUMN_GROUP_ISMUTE, isMuted ? 1 : 0);
        updateGroupColumns(groupId, values);
    }

    /** The group's active status: 0 active, 1 made inactive. */
    public int isGroupActivated(String groupId) {
        GroupData group = getGroupByGroupId(("" + groupId).replace("Group/", ""));
        // Also 0 (active) for an unknown group.
        return group != null ? group.getIsActive() : 0;
    }

    public void updateGroupActiveStatus(int isActive, String groupId) {
        ContentValues values = new ContentValues();
        values.put(GroupTable.COLUMN_IS_ACTIVE, isActive);
        updateGroupColumns(groupId, values);
    }

    public void updateGroupShowNotif(String groupId, boolean showNotif) {
        ContentValues values = new ContentValues();
        values.put(GroupTable.COLUMN_IS_SHOWNOTIF, showNotif ? 1 : 0);
        updateGroupColumns(groupId, values);
    }

    /** Mutes the group until muteTime (milliseconds) for the chosen span ("2", "8", "week", "year"), or unmutes it. */
    public void updateGroupMuteTime(String groupId, String muteTime, boolean isMute, String muteSelected) {
        ContentValues values = new ContentValues();
        values.put(GroupTable.COLUMN_MUTE_TIME, muteTime);
        values.put(GroupTable.COLUMN_IS_MUTE, isMute ? 1 : 0);
        values.put(GroupTable.COLUMN_MUTE_SELECTED, muteSelected);
        updateGroupColumns(groupId, values);
    }

    public void updateChannelShowNotif(String channelTopic, boolean showNotif) {
        // Two updates, once by topic and once by id, so whichever key is passed in reaches the
        // row.
        updateChatSetting(ChannelinfoTable.TABLE_NAME, ChannelinfoTable.COLUMN_CHANNEL_TOPIC, channelTopic,
                ChannelinfoTable.COLUMN_IS_SHOWNOTIF, showNotif);
        updateChatSetting(ChannelinfoTable.TABLE_NAME, ChannelinfoTable.COLUMN_CHANNEL_ID, channelTopic,
                ChannelinfoTable.COLUMN_IS_SHOWNOTIF, showNotif);
    }

    /** Mutes the channel (by topic or id) until muteTime for the chosen span, or unmutes it. */
    public void updateChannelMuteTime(String channelTopic, String muteTime, boolean isMute, String muteSelected) {
        try {
            ContentValues values = new ContentValues();
            values.put(ChannelinfoTable.COLUMN_MUTE_TIME, muteTime);
            values.put(ChannelinfoTable.COLUMN_IS_MUTE, isMute ? 1 : 0);
            values.put(ChannelinfoTable.COLUMN_MUTE_SELECTED, muteSelected);
            database.update(ChannelinfoTable.TABLE_NAME, values, ChannelinfoTable.COLUMN_CHANNEL_TOPIC + "=? OR "
                    + ChannelinfoTable.COLUMN_CHANNEL_ID + "=?", new String[]{"" + channelTopic, "" + channelTopic});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The stored channel (by topic or id) as column name to value, or null. */
    public java.util.HashMap<String, String> getallchannelsbyId(String channelTopic) {
        Cursor c = null;
        try {
            c = database.query(ChannelinfoTable.TABLE_NAME, null, ChannelinfoTable.COLUMN_CHANNEL_TOPIC + "=? OR "
                    + ChannelinfoTable.COLUMN_CHANNEL_ID + "=?", new String[]{"" + channelTopic, "" + channelTopic}, null, null, null);
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            java.util.HashMap<String, String> details = new java.util.HashMap<String, String>();
            for (String column : c.getColumnNames()) {
                details.put(column, text(c, column));
            }
            return details;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return null;
    }

    /** Deletes every message of the group or channel conversation (its id or "Group/" id). */
    public void deleteGroupChat(String groupId) {
        try {
            String id = ("" + groupId).replace("Group/", "");
            // Messages may be stored under the bare id or under "Group/" plus it, and both are
            // deleted.
            database.delete(ChatTable.TABLE_NAME, ChatTable.COLUMN_CONTACT + "=? OR " + ChatTable.COLUMN_CONTACT + "=?",
                    new String[]{id, "Group/" + id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Deletes the group; keepAsDeleted keeps it in the deleted groups list instead. */
    public void deleteGroup(String groupId, boolean keepAsDeleted) {
        try {
            // keepAsDeleted only marks the row, which getAllDeletedGroups then lists.
            if (keepAsDeleted) {
                ContentValues values = new ContentValues();
                values.put(GroupTable.COLUMN_IS_DELETED, 1);
                updateGroupColumns(groupId, values);
            } else {
                database.delete(GroupTable.TABLE_NAME, GroupTable.COLUMN_GROUP_ID + "=?",
                        new String[]{("" + groupId).replace("Group/", "")});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Deletes the channel's row of the chat list. */
    public void deleteChatOverViewChannel(String channelTopic) {
        try {
            // A channel's chat list row keeps its topic in the contact number column.
            database.delete(ChatListData.CHATLIST_TABLE, ChatListData.COLUMN_CONNUMBER + "=?", new String[]{"" + channelTopic});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteFromNotificationQueue(String queueId) {
        try {
            database.delete(NotificationQueueTable.TABLE_NAME, NotificationQueueTable.COLUMN_QUEUE_ID + "=?", new String[]{"" + queueId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The conversation's messages of one media type (the shared documents of a group or channel). */
    public List<ChatData> getChatGroupUser(String contactUandMeId, String mediaType) {
        return executeChatQuery(ChatTable.COLUMN_CONTACT + "=? AND " + ChatTable.COLUMN_MEDIA_TYPE + "=?",
                new String[]{"" + contactUandMeId, mediaType}, ChatTable._ID);
    }

    /** The broadcast list's messages of one media type. */
    public List<ChatData> getChatBroadCastUser(String broadcastUandMeIds, String mediaType) {
        // A message belongs to the list either by its contact or by its broadcast ids column.
        return executeChatQuery("(" + ChatTable.COLUMN_CONTACT + "=? OR " + ChatTable.COLUMN_BROADCAST_UIDS + "=?) AND "
                + ChatTable.COLUMN_MEDIA_TYPE + "=?", new String[]{"" + broadcastUandMeIds, "" + broadcastUandMeIds, mediaType}, ChatTable._ID);
    }

    /** How many of the conversation's messages are pinned. */
    public int getMutualPinMessagescount(String contactUandMeId) {
        // Counts by reading every matching row.
        return executeChatQuery(ChatTable.COLUMN_CONTACT + "=? AND " + ChatTable.COLUMN_IS_PINNED + "=1",
                new String[]{"" + contactUandMeId}, null).size();
    }

    /** How many of the conversation's messages are marked priority. */
    public int getMutualPriorityMessagescount(String contactUandMeId) {
        return executeChatQuery(ChatTable.COLUMN_CONTACT + "=? AND " + ChatTable.COLUMN_IS_PRIORITY + "=1",
                new String[]{"" + contactUandMeId}, null).size();
    }

    /** The conversation's messages of this chat type, oldest first; limit -1 for all. */
    public List<ChatData> getMyPreviousConversation(String contactUandMeId, int limit, String chatType) {
        List<ChatData> list = executeChatQuery(ChatTable.COLUMN_CONTACT + "=? AND " + ChatTable.COLUMN_CHAT_TYPE + "=?",
                new String[]{"" + contactUandMeId, chatType}, ChatTable._ID);
        // With 10 messages and limit 3 the result is the last three, the 8th to the 10th, still
        // oldest first; a limit of -1, or one above the count, gives them all. The subList is a
        // view of the full list.
        return limit < 0 || list.size() <= limit ? list : list.subList(list.size() - limit, list.size());
    }

    /** Renames the broadcast list of these recipients: its messages and its chat list row. */
    public void updateChatBroadCastName(String broadcastUandMeIds, String name) {
        try {
            ContentValues values = new ContentValues();
            values.put(ChatTable.COLUMN_BROADCAST_NAMES, name);
            database.update(ChatTable.TABLE_NAME, values, ChatTable.COLUMN_CONTACT + "=? AND " + ChatTable.COLUMN_CHAT_TYPE + "=?",
                    new String[]{"" + broadcastUandMeIds, ChatType.CHAT_BROADCAST.toString()});
            ContentValues row = new ContentValues();
            // The list's chat list row is found by its contact number, which holds the same ids.
            row.put(ChatListData.COLUMN_CONTACTNAME, name);
            database.update(ChatListData.CHATLIST_TABLE, row, ChatListData.COLUMN_CONNUMBER + "=?", new String[]{"" + broadcastUandMeIds});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stores the broadcast list's new recipients on its messages and its chat list row. */
    public void updateChatBroadCastUids(String broadcastUandMeIds, String newUandMeIds) {
        try {
            ContentValues values = new ContentValues();
            values.put(ChatTable.COLUMN_BROADCAST_UIDS, newUandMeIds);
            database.update(ChatTable.TABLE_NAME, values, ChatTable.COLUMN_CONTACT + "=? AND " + ChatTable.COLUMN_CHAT_TYPE + "=?",
                    new String[]{"" + broadcastUandMeIds, ChatType.CHAT_BROADCAST.toString()});
            ContentValues row = new ContentValues();   // and on its chat list row, which opens the list's chat with them
            row.put(ChatListData.COLUMN_BUDIDS, newUandMeIds);
            database.update(ChatListData.CHATLIST_TABLE, row, ChatListData.COLUMN_CONNUMBER + "=?", new String[]{"" + broadcastUandMeIds});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The group's messages that mention me, oldest first. */
    public List<ChatData> getMentionsChatList(String groupId) {
        String id = ("" + groupId).replace("Group/", "");
        return executeChatQuery("(" + ChatTable.COLUMN_CONTACT + "=? OR " + ChatTable.COLUMN_CONTACT + "=?) AND "
                + ChatTable.COLUMN_ISFORMENTION + "=1", new String[]{id, "Group/" + id}, ChatTable._ID);
    }

    /** Every unread message that mentions me, oldest first. */
    public List<ChatData> getUnreadMetionChats() {
        return executeChatQuery(ChatTable.COLUMN_ISFORMENTION + "=1 AND " + ChatTable.COLUMN_IS_READ + "=0", null, ChatTable._ID);
    }

    /** Stores the name the phone book gives a number and the contact's status (e.g. ADDED). */
    public void updateContactNameandStatus(String number, String name, String contactStatus) {
        try {
            ContentValues values = new ContentValues();
            values.put(ContactTable.COLUMN_NAME, name);
            values.put(ContactTable.COLUMN_CONTACT_STATUS, contactStatus);
            database.update(ContactTable.TABLE_NAME, values, ContactTable.COLUMN_NUMBER + "=?", new String[]{"" + number});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The latest message of a conversation (a call log entry is merged into it), or null. */
    public ChatData getRecentConversationChat(String contactUandMeId) {
        return getChatByContactLastMsg(contactUandMeId);
    }

    /** The app version the contact with this number uses, or null when unknown. */
    public String getUserAppVesrion(String number) {
        ContactData contact = getContactByNumber(number);
        return contact != null ? contact.getAppVersion() : null;
    }

    //******************************** Connected cloud accounts ********************************//

    /** Keeps a listed cloud file under its store's name ("Microsoft One Drive", "Google Drive", "Dropbox"). */
    public void insertCloudData(ListFileBean bean, String cloudType, String fileId) {
        try {
            // Creates the table on first use by inserting IF NOT EXISTS after the leading CREATE
            // TABLE.
            database.execSQL("CREATE TABLE IF NOT EXISTS" + CloudDataTable.SQL_CREATE_CLOUD_TABLE.substring("CREATE TABLE".length()));
            ContentValues values = new ContentValues();
            values.put(CloudDataTable.COLUMN_FILE_NAME, bean.getFileName());
            values.put(CloudDataTable.COLUMN_FILE_PATH, bean.getFilePath());
            // A null directory is stored as "".
            values.put(CloudDataTable.COLUMN_DIR, bean.getDir() == null ? "" : bean.getDir().toString());
            values.put(CloudDataTable.COLUMN_DATE, bean.getDate());
            values.put(CloudDataTable.COLUMN_FILE_EXT, bean.getFileExtension());
            values.put(CloudDataTable.COLUMN_CLOUD_TYPE, cloudType);
            values.put(CloudDataTable.COLUMN_SIZE, bean.getSize());
            values.put(CloudDataTable.COLUMN_FILE_ID, fileId);
            // CONFLICT_REPLACE replaces a row that clashes on a unique column.
            database.insertWithOnConflict(CloudDataTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteCloudData(String cloudType) {
        try {
            database.delete(CloudDataTable.TABLE_NAME, CloudDataTable.COLUMN_CLOUD_TYPE + "=?", new String[]{cloudType});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteMicOneDriveData() {
        // The name must match the store name insertCloudData was given, or nothing is deleted.
        deleteCloudData("Microsoft One Drive");
    }

    public void deleteDropBoxData() {
        deleteCloudData("Dropbox");
    }

    public void deleteGdriveData() {
        deleteCloudData("Google Drive");
    }

    /** Notes where a connected cloud store's file was downloaded (source address to local path). */
    public void insertConnPath(String sourcePath, String destPath, String attachName) {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS" + ConnectedAccountsPaths.SQL_CREATE_CONNPATHS.substring("CREATE TABLE".length()));
            ContentValues values = new ContentValues();
            values.put(ConnectedAccountsPaths.COLUMN_SOURCEPATH, sourcePath);
            values.put(ConnectedAccountsPaths.COLUMN_DESTPATH, destPath);
            database.insert(ConnectedAccountsPaths.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The local copy of a cloud file downloaded before, or null. */
    public String getCompressedConnPath(String sourcePath) {
        Cursor c = null;
        try {
            // Newest first; the query fails when the table was never created, and the catch treats
            // that as no path.
            c = database.query(ConnectedAccountsPaths.TABLE_NAME, new String[]{ConnectedAccountsPaths.COLUMN_DESTPATH},
                    ConnectedAccountsPaths.COLUMN_SOURCEPATH + "=?", new String[]{"" + sourcePath}, null, null,
                    ConnectedAccountsPaths.COLUMN_ID + " DESC");
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            // no download noted yet (the table is made by the first one)
        } finally {
            closeCursor(c);
        }
        return null;
    }

    /** Bytes of media kept in the safe box (the last backup's media size). */
    public long getMediaSize() {
        return getProfileLong(ProfileColumns.COLUMN_MEDIA_SIZE);
    }

    /** true while the file of the chat with this MQTT id is being downloaded. */
    public boolean isChatDownloading(long mqttId) {
        Cursor c = null;
        try {
            c = database.query(ChatTable.TABLE_NAME, new String[]{ChatTable.COLUMN_ISDOWNLOADING},
                    ChatTable.COLUMN_MQTT_MSGID + "=?", new String[]{"" + mqttId}, null, null, null);
            // Only a stored 1 counts; an unknown id gives false.
            return c != null && c.moveToFirst() && c.getInt(0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return false;
    }

    /** Records when a received voice/audio message of this contact was first played. */
    public void updateChatPlayedTime(String contactUandMeId, long mqttId, String playedTime) {
        try {
            ContentValues values = new ContentValues();
            values.put(ChatTable.COLUMN_PLAYED_DATE, playedTime);
            database.update(ChatTable.TABLE_NAME, values, ChatTable.COLUMN_CONTACT + "=? AND "
                    + ChatTable.COLUMN_MQTT_MSGID + "=?", new String[]{contactUandMeId, "" + mqttId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //******************************** Starred, priority and pinned messages, message info ********************************//

    /** The starred messages of every chat, newest first. */
    public List<ChatData> getLikedConversation() {
        return executeChatQuery(ChatTable.COLUMN_IS_LIKED + "=1", null, ChatTable._ID + " DESC");
    }

    /** The priority messages of every chat, newest first. */
    public List<ChatData> getPriorityConversation() {
        return executeChatQuery(ChatTable.COLUMN_IS_PRIORITY + "=1", null, ChatTable._ID + " DESC");
    }

    /** The priority messages of one chat (contact, group or channel id), newest first. */
    public List<ChatData> getMutualPriorityMessages(String contactUandMeId) {
        return executeChatQuery(ChatTable.COLUMN_IS_PRIORITY + "=1 AND " + ChatTable.COLUMN_CONTACT + "=?",
                new String[]{"" + contactUandMeId}, ChatTable._ID + " DESC");
    }

    /** The pinned messages of every chat, newest first. */
    public List<ChatData> getPinnedConversation() {
        return executeChatQuery(ChatTable.COLUMN_IS_PINNED + "=1", null, ChatTable._ID + " DESC");
    }

    /** The pinned messages of one chat (contact, group or channel id), newest first. */
    public List<ChatData> getMutualPinMessages(String contactUandMeId) {
        return executeChatQuery(ChatTable.COLUMN_IS_PINNED + "=1 AND " + ChatTable.COLUMN_CONTACT + "=?",
                new String[]{"" + contactUandMeId}, ChatTable._ID + " DESC");
    }

    /** Stars or unstars one message. */
    public void updateChatFavStatus(long id, boolean isLiked) {
        updateChatColumn(ChatTable._ID + "=?", new String[]{"" + id}, ChatTable.COLUMN_IS_LIKED, isLiked ? 1 : 0);
    }

    /** Unstars every message. */
    public void updateChatLikedStatus() {
        // Only rows that are currently starred are written.
        updateChatColumn(ChatTable.COLUMN_IS_LIKED + "=1", null, ChatTable.COLUMN_IS_LIKED, 0);
    }

    /** Pins or unpins the message with this MQTT id; pinnedBy is the number of who pinned it. */
    public void updateChatPinStatus(String mqttMessageId, boolean isPinned, String pinnedBy) {
        try {
            ContentValues values = new ContentValues();
            values.put(ChatTable.COLUMN_IS_PINNED, isPinned ? 1 : 0);
            values.put(ChatTable.COLUMN_PINNEDBY, pinnedBy);
            database.update(ChatTable.TABLE_NAME, values, ChatTable.COLUMN_MQTT_MSGID + "=?", new String[]{"" + mqttMessageId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Unpins every message. */
    public void updateAllChatPinStatus() {
        try {
            ContentValues values = new ContentValues();
            values.put(ChatTable.COLUMN_IS_PINNED, 0);
            // pinnedBy is cleared to "" rather than to NULL.
            values.put(ChatTable.COLUMN_PINNEDBY, "");
            database.update(ChatTable.TABLE_NAME, values, ChatTable.COLUMN_IS_PINNED + "=1", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateChatColumn(String selection, String[] selectionArgs, String column, int value) {
        try {
            ContentValues values = new ContentValues();
            values.put(column, value);
            database.update(ChatTable.TABLE_NAME, values, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The base64 thumbnail stored with a message, or null. */
    public String getChatBaseThumb(long id) {
        ChatData chat = getChatById(id);
        return chat != null ? chat.getBaseThumb() : null;
    }

    /** Whether the chat's upload or download of this type is queued with this status. */
    public boolean isInQueue(long chatId, QueueItemType type, QueueItemStatus status) {
        Cursor c = null;
        try {
            // The id passed in is compared with the queue's MQTT id column.
            c = database.query(QueueTable.TABLE_NAME, null, QueueTable.COLUMN_MQTT_ID + "=? AND " + QueueTable.COLUMN_TYPE
                    + "=? AND " + QueueTable.COLUMN_STATUS + "=?", new String[]{"" + chatId, type.toString(), status.toString()},
                    null, null, null);
            return c != null && c.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return false;
    }

    /** The chat wallpaper chosen for a contact (a content URI, "Default" or a theme index), or null. */
    public String getContactWallpaper(String number) {
        ContactData contact = number == null ? null : getContactByNumber(number);
        return contact != null ? contact.getWallpaper() : null;
    }

    /**
     * A name to show for a number met in a channel or nearby chat: the contact's name, else the
     * name the chat list keeps for it, else the number.
     */
    public String getChannelContactName(String number) {
        String name = getRecommContactName(number);
        return name != null && !TextUtils.isEmpty(name) ? name : number;
    }

    /** The name and picture to show for a recipient: the contact's, else the number and no picture. */
    public ContactData getContactNameProfilePic(String number) {
        ContactData contact = number == null ? null : getContactByNumber(number);
        if (contact == null) {
            // With no contact, an object is built from the number and the best name found, with no
            // picture.
            contact = new ContactData();
            contact.setNumber(number);
            contact.setName(getChannelContactName(number));
        }
        return contact;
    }

    //******************************** Notifications of the account and company (client messages by category) ********************************//

    /** The messages of one category ("My Account", "Company": their msgtype), newest first. */
    public List<ChatData> getChatClientCategory(String category) {
        return executeChatQuery(ChatTable.COLUMN_MSGTYPE + "=? AND " + ChatTable.COLUMN_IS_DELETED + "=0",
                new String[]{"" + category}, ChatTable._ID + " DESC");
    }

    /** Marks one message of a conversation read. */
    public boolean updateChatAsRead(String contactUandMeId, long mqttMessageId) {
        try {
            ContentValues values = new ContentValues();
            values.put(ChatTable.COLUMN_IS_READ, 1);
            return database.update(ChatTable.TABLE_NAME, values, ChatTable.COLUMN_CONTACT + "=? AND "
                    + ChatTable.COLUMN_MQTT_MSGID + "=?", new String[]{"" + contactUandMeId, "" + mqttMessageId}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** A notification (by its MQTT message id) no longer counts on a badge. */
    public void updateClientNotif(String mqttMessageId) {
        try {
            ContentValues values = new ContentValues();
            values.put(ChatTable.COLUMN_SHOW_BADGE_COUNT, 0);
            database.update(ChatTable.TABLE_NAME, values, ChatTable.COLUMN_MQTT_MSGID + "=?", new String[]{"" + mqttMessageId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //******************************** Contact profile ********************************//
    /** Stores a contact's mute: its end (epoch ms as text, "" when off), on/off and the chosen duration ("2", "8", "week", "year"). */
    public void updateContactMuteTime(String number, String muteTime, boolean isMute, String muteSelected) {
        // The (Object) casts select the Object overload, which stores text; the three columns are
        // written by three separate UPDATEs.
        updateContactColumn(number, ContactTable.COLUMN_MUTE_TIME, (Object) muteTime);
        updateContactColumn(number, ContactTable.COLUMN_IS_MUTE, isMute ? 1 : 0);
        updateContactColumn(number, ContactTable.COLUMN_MUTE_SELECTED, (Object) muteSelected);
    }

    /** Whether the contact's messages raise notifications. */
    public void updateContactShowNotif(String number, boolean showNotif) {
        updateContactColumn(number, ContactTable.COLUMN_IS_SHOWNOTIF, showNotif ? 1 : 0);
    }

    /** The groups the user is in that list this number among their members. */
    public List<GroupData> getContactGroups(String number) {
        // LIKE with % on both sides matches the number anywhere in the member list, so "987" also
        // matches a member "19870".
        return queryGroups(GroupTable.COLUMN_GROUP_CONTACT_NOS + " LIKE ? AND " + GroupTable.COLUMN_IS_DELETED + "=0 AND "
                + GroupTable.COLUMN_IS_LEFT + "=0", new String[]{"%" + number + "%"});
    }

    /** The stored contact status (ADDED, INVITE, RECOMMENDED, AROUNDME...) of a number, "" when none. */
    public String getContactStatusByNumber(String number) {
        ContactData contact = getContactByNumber(number);
        return contact != null && contact.getContactStatus() != null ? contact.getContactStatus() : "";
    }


    /** The pictures, videos and GIFs of a client conversation, oldest first. */
    public List<ChatData> getChatClientUserMeda(String clientUandMeId) {
        return executeChatQuery(ChatTable.COLUMN_CONTACT + "=? AND " + ChatTable.COLUMN_MEDIA_TYPE + " IN (?,?,?) AND "
                + ChatTable.COLUMN_IS_DELETED + "=0", new String[]{"" + clientUandMeId, MediaType.IMAGE.toString(),
                MediaType.VIDEO.toString(), MediaType.GIF_IMAGES.toString()}, ChatTable._ID);
    }

    /** How many wall posts have arrived that the user has not seen yet. */
    public int getUnreadWallCount() {
        Cursor c = null;
        try {
            c = database.rawQuery("SELECT COUNT(*) FROM " + MyWallTable.TABLE_NAME + " WHERE " + MyWallTable.COLUMN_IS_NEWPOST + "=?",
                    new String[]{"1"});
            // COUNT(*) always yields one row; 0 on error.
            return c != null && c.moveToFirst() ? c.getInt(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeCursor(c);
        }
    }

    //******************************** Event invitations in chats ********************************//

    /** The stored event with that id, or null. */
    public com.galsano.letchat.model.MyEventsItem getEventdataByeventId(String eventId) {
        return getTotalEventdataByeventId(eventId);
    }

    /** The event is no longer among the recent ones (the user answered its invitation). */
    public void deleteRecenteventById(String eventId) {
        try {
            // Creates the table on first use, so the delete below works even before any recent
            // event was stored.
            database.execSQL(RecentEventTable.SQL_CREATE_RECENTEVENTS.replace("CREATE TABLE ", "CREATE TABLE IF NOT EXISTS "));
            database.delete(RecentEventTable.TABLE_NAME, RecentEventTable.COLUMN_EVENT_ID + "=?", new String[]{"" + eventId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The answer shown on the chat messages that carry this event's invitation (Joined, MAYBE, DECLINE). */
    public void updateChatEventMsgStatus(String eventId, String status) {
        try {
            ContentValues values = new ContentValues();
            values.put(ChatTable.COLUMN_EVENT_STATUS_MESG, status);
            // EVENT rows keep their event id in the audio image path column, which is what this
            // matches.
            database.update(ChatTable.TABLE_NAME, values, ChatTable.COLUMN_AUDIO_IMAGE_PATH + "=? AND "
                    + ChatTable.COLUMN_MEDIA_TYPE + "=?", new String[]{"" + eventId, MediaType.EVENT.toString()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The user's answer to the event's invitation (ACCEPT, MAYBE or DECLINE). */
    public void updateEventstatus(String eventId, String status) {
        try {
            ContentValues values = new ContentValues();
            values.put(TotalEventsTable.COLUMN_EVENT_ACCEPTANCE_STATUS, status);
            database.update(TotalEventsTable.TABLE_NAME, values, TotalEventsTable.COLUMN_EVENT_ID + "=?", new String[]{"" + eventId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The event has been seen: it no longer counts as new. */
    public void updateNewEvent(String eventId) {
        try {
            ContentValues values = new ContentValues();
            values.put(TotalEventsTable.COLUMN_NEW_EVENT, 0);
            database.update(TotalEventsTable.TABLE_NAME, values, TotalEventsTable.COLUMN_EVENT_ID + "=?", new String[]{"" + eventId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //******************************** Messages to several recipients (FTPConnectService) ********************************//

    /** Keeps a video's thumbnail (base64) on its chat row. */
    public void updateChatBAse64(String baseThumb, long chatId) {
        updateChatColumnById(chatId, ChatTable.COLUMN_BASE_THUMB, baseThumb);
    }

    /** True when a message with this MQTT id is stored already. */
    public boolean isMqttChatExists(long mqttMessageId) {
        // Calls the long overload of getChatByMqttId.
        return getChatByMqttId(mqttMessageId) != null;
    }

    private void updateChatColumnById(long chatId, String column, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put(column, value);
            database.update(ChatTable.TABLE_NAME, values, ChatTable._ID + "=?", new String[]{"" + chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a people nearby request received from another user (read back by getNearbyReqbyId; the
     * request type, coffee/dine/date/friend, in the distance column that getNearbyReqbyId reads as it).
     */
    public void insertNearbyReq(Nearbybean item) {
        try {
            ContentValues values = new ContentValues();
            values.put(PeopleNearbyTable.COLUMN_REQUEST_ID, item.getReqId());
            values.put(PeopleNearbyTable.COLUMN_REQUEST_TYPE, item.getReqType());
            values.put(PeopleNearbyTable.COLUMN_IMEINO, item.getImeiNo());
            values.put(PeopleNearbyTable.COLUMN_COUNTRYCODE, item.getCountryCode());
            values.put(PeopleNearbyTable.COLUMN_MOBILENO, item.getMobileNo());
            values.put(PeopleNearbyTable.COLUMN_USERNAME, item.getUserName());
            values.put(PeopleNearbyTable.COLUMN_REQUESTSTATUS, item.getReqStatus());
            values.put(PeopleNearbyTable.COLUMN_DISTANCE, item.getDistanceVal());
            values.put(PeopleNearbyTable.COLUMN_AGE, item.getAge());
            values.put(PeopleNearbyTable.COLUMN_GENDER, item.getGender());
            values.put(PeopleNearbyTable.COLUMN_PROFILEPIC, item.getProfilePic());
            database.insert(PeopleNearbyTable.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //******************************** Stored encrypted (ChatEncryptService) ********************************//

    /**
     * A text column as the user reads it: a row stored encrypted (ChatEncryptService) is decrypted
     * with the per-user key; where that fails (a row written in plain later) the stored text stays.
     */
    private String readable(Cursor c, String column, boolean encrypted) {
        // Null, empty and unflagged text is returned as it is stored.
        String stored = text(c, column);
        if (encrypted && stored != null && !TextUtils.isEmpty(stored)) {
            try {
                // The key is read from the profile on every call, so each decrypted value costs
                // one more query.
                return AESCrypt.decrypt(getEnKey(), stored);
            } catch (Exception e) {
                return stored;
            }
        }
        return stored;
    }

    /** Text is stored encrypted with the per-user key and both encrypted flags set; empty text stays. */
    private void storeEncrypted(String table, String idColumn, String column, long id, String text) {
        if (text == null || TextUtils.isEmpty(text)) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            // The key is read from the profile; an exception while encrypting skips the write.
            values.put(column, AESCrypt.encrypt(getEnKey(), text));
            // The flag columns are named through ChatTable's constants for all three tables, so
            // each of those tables must have columns with these names.
            values.put(ChatTable.COLUMN_IS_ENCRYPT, 1);
            values.put(ChatTable.COLUMN_IS_NEW_ENCRYPT, 1);
            database.update(table, values, idColumn + "=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The messages not yet stored encrypted. */
    public List<ChatData> getEncryptedChatList() {
        // IS_NEW_ENCRYPT<>1 also leaves out rows whose flag is NULL.
        return executeChatQuery(ChatTable.COLUMN_IS_NEW_ENCRYPT + "<>1", null, ChatTable._ID);
    }

    public void updateChatEncryptedMsg(long id, String message) {
        storeEncrypted(ChatTable.TABLE_NAME, ChatTable._ID, ChatTable.COLUMN_MESSAGE, id, message);
    }

    /** The chat list entries whose last message is not yet stored encrypted. */
    public List<ChatOverview> getEncryptedChatListOverview() {
        return executeChatListQuery(ChatListData.COLUMN_IS_NEW_ENCRYPT + "<>1", null);
    }

    public void updateChatOverViewEncryptedMsg(long id, String lastMessage) {
        storeEncrypted(ChatListData.CHATLIST_TABLE, ChatListData.COLUMN_ID, ChatListData.COLUMN_LASTMSG, id, lastMessage);
    }

    /** The wall posts whose text is not yet stored encrypted. */
    public List<MyWall> getEncryptedMyWallList() {
        return queryMyWall(MyWallTable.COLUMN_IS_NEW_ENCRYPT + "<>1", null);
    }

    public void updateMyWallEncryptedDesc(long id, String description) {
        storeEncrypted(MyWallTable.TABLE_NAME, MyWallTable.COLUMN_ID, MyWallTable.COLUMN_DESCRIPTION, id, description);
    }
}
