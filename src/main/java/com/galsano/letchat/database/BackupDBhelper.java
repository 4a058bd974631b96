/*
 * Keeps a separate SQLite backup database with two tables: contacts, kept unique by phone number
 * and UandMeId, and backed-up chat messages, looked up by MQTT message id. getInstance creates the
 * single helper and opens the one writable handle that every query, insert, update and delete then
 * shares. Each save method first looks for an existing row and then updates it or inserts a new
 * one. Each read method turns a cursor into model objects. Errors are caught and printed, so
 * callers get an empty list, false, null, 0 or -1 instead of an exception.
 */
package com.galsano.letchat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.MethodHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton: the constructor is private, so every instance comes from getInstance, which also sets
 * the static database field before any method can use it.
 */
public class BackupDBhelper  extends SQLiteOpenHelper {

	private static final String BACKUP_DATABASE_NAME = "backupchat.db";

	/**
	 * Raising this number makes onUpgrade run, and onUpgrade drops both tables, so all backed-up
	 * contacts and messages are lost.
	 */
	private static final int BACKUP_DATABASE_VERSION = 1;

	// static instances
	private static BackupDBhelper dbHelper;

	/**
	 * Opened once in getInstance and used by every method below; it is never closed here.
	 */
	private static SQLiteDatabase database;

	// Rotating placeholder index used when a contact has no profile picture
    private static int position = 0;


	/**
	 * Synchronized so that concurrent first calls can't create two helpers or two handles; the
	 * context is used only on the first call.
	 */
	public static synchronized BackupDBhelper getInstance(Context context) {

		if (dbHelper == null) {
			dbHelper = new BackupDBhelper(context);
			database = dbHelper.getWritableDatabase();
		}
		return dbHelper;
	}

	private BackupDBhelper(Context context) {
		super(context, BACKUP_DATABASE_NAME, null, BACKUP_DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase dbObj) {

		// UandMeId and Number are UNIQUE, so inserting a second contact with the same number
		// fails, and SQLiteDatabase.insert reports that by returning -1. Many columns here are
		// never written or read by this class and keep their defaults.
		String CREATE_CONTACT_TABLE = "CREATE TABLE "
				+ "contact" + " ("
				+ "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "PhoneContactId"
				+ " INTEGER, "
				+ "UandMeId"
				+ " TEXT UNIQUE, "
				+ "Name"
				+ " TEXT, "
				+ "Gender"
				+ " TEXT, "
				+ "CountryCode"
				+ " TEXT, "
				+ "Number"
				+ " TEXT UNIQUE, "
				+ "GlobalNumber"
				+ " TEXT, "
				+ "DateOfBirth"
				+ " TEXT, "
				+ "ProfilePic"
				+ " TEXT, "
				+ "ShowMyLoctaion"
				+ " TEXT DEFAULT 'on', "
				+ "ShowMyBirthday"
				+ " TEXT DEFAULT 'on', "
				+ "ShowLastSeen"
				+ " TEXT DEFAULT 'on', "
				+ "StatusMessage"
				+ " TEXT DEFAULT 'on', "
				+ "ShowProfilePic"
				+ " TEXT DEFAULT 'on', "
				+ "ContactStatus"
				+ " TEXT, "
				+ "ContactStatusNotify"
				+ " TEXT DEFAULT 'PENDING', "
				+ "LatLng"
				+ " TEXT, "
				+ "LocationName"
				+ " TEXT, "
				+ "Ringtone"
				+ " TEXT, "
				+ "Wallpaper"
				+ " TEXT, "
				+ "LastSeen"
				+ " TEXT, "
				+ "IsBlocked"
				+ " BOOLEAN DEFAULT 0, "
				+ "IsOnline"
				+ " BOOLEAN DEFAULT 0, "
				+ "DevicePlatform"
				+ " TEXT, "
				+ "IsWallBlocked"
				+ " INTEGER DEFAULT 0, "
				+ "IsNotif"
				+ " TEXT DEFAULT 'Default', "
				+ "IsOfflineAlert"
				+ " BOOLEAN DEFAULT 1, "
				+ "IsMesgPreview"
				+ " BOOLEAN DEFAULT 1, "
				+ "vibrate"
				+ " TEXT DEFAULT 'Default', "
				+ "light"
				+ " TEXT DEFAULT 'None', "
				+ "PopupNotif"
				+ " TEXT DEFAULT 'No Popup', "
				+ "ToneName"
				+ " TEXT DEFAULT 'Default', "
				+ "School"
				+ " TEXT, "
				+ "Cmpy"
				+ " TEXT, "
				+ "Hobbies"
				+ " TEXT, "
				+ "Relationship"
				+ " TEXT, "
				+ "Places"
				+ " TEXT, "
				+ "isFav"
				+ " BOOLEAN DEFAULT 0, "
				+ "joined_date"
				+ " TEXT, "
				+ "showuserstatus"
				+ " TEXT, "
				+ "isPopup"
				+ " BOOLEAN DEFAULT 1,"
				+ "contactType"
				+ " TEXT DEFAULT 'No', "
				+ "cmpyEmail"
				+ " TEXT DEFAULT '', "
				+ "isCoworker"
				+ " BOOLEAN DEFAULT 0, "
				+ "isCoworkerInvite"
				+ " BOOLEAN DEFAULT 0, "
				+ "isProfileViewed"
				+ " BOOLEAN DEFAULT 0, "
				+ "officeNo"
				+ " TEXT DEFAULT '', "
				+ "houseNo"
				+ " TEXT DEFAULT '', "
				+ "statuspic"
				+ " TEXT DEFAULT '', "
				+ "channelId"
				+ " TEXT DEFAULT '', "
				+ "isShowNotif"
				+ " BOOLEAN DEFAULT 1, "
				+ "isMute"
				+ " BOOLEAN DEFAULT 0, "
				+ "muteTime"
				+ " TEXT DEFAULT '', "
				+ "muteSelected"
				+ " TEXT DEFAULT '', "
				+ "jobTitle"
				+ " TEXT, "
				+ "department"
				+ " TEXT, "
				+ "companyName"
				+ " TEXT, "
				+ "companyAddress"
				+ " TEXT, "
				+ "companyWebsite"
				+ " TEXT, "
				+ "workPhoneNo"
				+ " TEXT, "
				+ "workExtNo"
				+ " TEXT, "
				+ "workFaxNo"
				+ " TEXT, "
				+ "facebookId"
				+ " TEXT, "
				+ "twitterId"
				+ " TEXT, "
				+ "linkedinId"
				+ " TEXT, "
				+ "googlePlusId"
				+ " TEXT, "
				+ "skypeId"
				+ " TEXT, "
				+ "appVersion"
				+ " TEXT, "
				+ "secEmail"
				+ " TEXT)";

		dbObj.execSQL(CREATE_CONTACT_TABLE);

		// MqttMessageId has no UNIQUE constraint, so only the lookup in insertOrUpdateBackUp keeps
		// message ids from being stored twice.
		String CREATE_BACKUP_TABLE = "CREATE TABLE backuptable" +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "MqttMessageId TEXT, "
				+ "Contact TEXT, "
				+ "Message TEXT, " + "Date TEXT, "
				+ "IsRead BOOLEAN, " + "IsCompose BOOLEAN, "
				+ "ChatType TEXT, " + "MediaType TEXT, "
				+ "IsLiked BOOLEAN DEFAULT 0, "
				+ "IsDeleted BOOLEAN DEFAULT 0, "
				+ "BroadcastNames TEXT, "
				+ "BroadcastUIDS TEXT, "
				+ "BaseThumb TEXT, "
				+ "MessageStatus TEXT, "
				+ "MediaSize TEXT, "
				+ "Duration INTEGER DEFAULT 0, "
				+ "IsBlocked"
				+ " INTEGER DEFAULT 0,"
				+ "caption"
				+ " TEXT, "
				+ "width"
				+ " TEXT, "
				+ "height"
				+ " TEXT, "
				+ "imagePath"
				+ " TEXT, "
				+ "IsCanceled"
				+ " BOOLEAN DEFAULT 0, "
				+ "location"
				+ " TEXT, "
				+ "IsDownloading"
				+ " BOOLEAN DEFAULT 0, "
				+ "IsInServer"
				+ " BOOLEAN DEFAULT 0, "
				+ "IsContactChatSync"
				+ " BOOLEAN DEFAULT 0)";

		dbObj.execSQL(CREATE_BACKUP_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase dbObj, int oldVersion, int newVersion) {
		dbObj.execSQL("DROP TABLE IF EXISTS contact");
		dbObj.execSQL("DROP TABLE IF EXISTS backuptable");
		onCreate(dbObj);
	}

	/**
	 * Returns the first contact whose Number matches exactly, or null when none match or the query
	 * failed.
	 */
	public ContactData getContactByNumber(String number) {
		String selection = "Number" + "=?";
		String[] selectionArgs = { number };
		List<ContactData> contacts = executeContactQuery(selection, selectionArgs,
				null, null, null);
		if (contacts != null && contacts.size() > 0) {
			return contacts.get(0);
		}
		return null;
	}

	/**
	 * On any exception the list stays empty; the finally block closes the cursor even if parsing
	 * throws partway.
	 */
	private List<ContactData> executeContactQuery(String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		List<ContactData> contactList = new ArrayList<ContactData>();
		Cursor cursor = null;
		try {
			cursor = database.query("contact", null,
					selection, selectionArgs, groupBy, having, orderBy);
			contactList = parseContacts(cursor);
		}

		catch (Exception e) {

			e.printStackTrace();
		}

		finally {
			if (cursor != null)
				cursor.close();

		}

		return contactList;
	}

	/**
	 * The query selects all columns, so every index looked up here exists; the indexes are
	 * resolved once, before the loop, and reused for each row.
	 */
	private List<ContactData> parseContacts(Cursor cursor) {
		List<ContactData> contactsList = new ArrayList<ContactData>();
		if (cursor == null || cursor.getCount() == 0)
			return contactsList;

		cursor.moveToFirst();

    	int ContactId= cursor.getColumnIndex("_id");
		int ContactStatus= cursor.getColumnIndex("ContactStatus");
		int CountryCode=cursor.getColumnIndex("CountryCode");
		int DateOfBirth=cursor.getColumnIndex("DateOfBirth");
		int Gender = cursor.getColumnIndex("Gender");
		int IsBlocked = cursor.getColumnIndex("IsBlocked");
		int LatLng= cursor.getColumnIndex("LatLng");
		int Location= cursor.getColumnIndex("LocationName");
		int Name= cursor.getColumnIndex("Name");
		int Number = cursor.getColumnIndex("Number");
		int GlobalNumber = cursor.getColumnIndex("GlobalNumber");
		int PhoneContactId= cursor.getColumnIndex("PhoneContactId");
		int ProfilePic= cursor.getColumnIndex("ProfilePic");
		int Ringtone = cursor.getColumnIndex("Ringtone");
		int StatusMessage = cursor.getColumnIndex("StatusMessage");
		int UandMeId=cursor.getColumnIndex("UandMeId");
		int LocationPrivacy= cursor.getColumnIndex("ShowMyLoctaion");
		int DobPrivacy= cursor.getColumnIndex("ShowMyBirthday");
		int LastSeenPrivacy=cursor.getColumnIndex("ShowLastSeen");
		int ProfilePicPrivacy= cursor.getColumnIndex("ShowProfilePic");
		int WallPaper = cursor.getColumnIndex("Wallpaper");
		int IsOnline=cursor.getColumnIndex("IsOnline");
		int LastSeen = cursor.getColumnIndex("LastSeen");
		int DevicePlatform= cursor.getColumnIndex("DevicePlatform");
		int IsWallBlocked = cursor.getColumnIndex("IsWallBlocked");
		int UserStatus=cursor.getColumnIndex("showuserstatus");

		do {

			// The placeholder given here is not written back, so a contact stored without a
			// picture can get a different placeholder on each read.
			String profilePic = cursor.getString(ProfilePic);
			if (profilePic == null || TextUtils.isEmpty(profilePic)) {
				profilePic = "" + position;
				position++;
				if (position >= 10) {
					position = 0;
				}
			}
			// Only a subset of the stored columns is read; notification, work and social fields
			// are not loaded into ContactData.
			ContactData contact = new ContactData(cursor.getLong(ContactId),
					cursor.getLong(PhoneContactId), cursor.getString(Name),
					cursor.getString(Number), cursor.getString(Gender),
					cursor.getString(CountryCode), cursor.getString(Ringtone),
					cursor.getString(DateOfBirth), cursor.getString(UandMeId),
					cursor.getInt(IsBlocked), profilePic,
					cursor.getString(StatusMessage),
					cursor.getString(ContactStatus),
					cursor.getString(LatLng), cursor.getString(Location),
					cursor.getString(GlobalNumber), cursor.getString(LocationPrivacy), cursor.getString(DobPrivacy),
					cursor.getString(LastSeenPrivacy), cursor.getString(ProfilePicPrivacy),
					cursor.getString(WallPaper), cursor.getInt(IsOnline), cursor.getString(LastSeen),
					cursor.getString(DevicePlatform), cursor.getInt(IsWallBlocked),cursor.getString(UserStatus));
			
			contactsList.add(contact);
		} while (cursor.moveToNext());
		return contactsList;
	}

	/**
	 * Returns -1 for a null contact or when SQLite rejects the row (for example a duplicate
	 * Number), the new row id on success, and 0 only if an exception escapes insert.
	 */
	public long insertContact(ContactData contact) {
		long result = 0;
		if (contact == null)
			return -1;

		try {
			ContentValues contentValues = feedContentValues(contact);
			result = database.insert("contact", null,
					contentValues);
		}

		catch (Exception e) {
			e.printStackTrace();

		}

		return result;
	}

	/**
	 * Matches on Number and returns true only if at least one row changed. Every mapped column is
	 * rewritten, so a null field in the contact overwrites the stored value.
	 */
	public boolean updateContact(ContactData contact) {
		boolean updated = false;

		if (contact == null)
			return false;

		try {
			ContentValues contentValues = feedContentValues(contact);
			String selection = "Number" + "=?";
			String[] selectionArgs = { contact.getNumber() };
			int result = database.update("contact",
					contentValues, selection, selectionArgs);
			updated = result > 0 ? true : false;
		}

		catch (Exception e) {
			e.printStackTrace();

		}

		return updated;
	}

	/**
	 * Builds the column values shared by insert and update, filling fallbacks for name, global
	 * number and profile picture.
	 */
	private ContentValues feedContentValues(ContactData contact) {

		ContentValues cv = new ContentValues();

		cv.put("UandMeId", contact.getUandmeId());
		cv.put("ContactStatus", contact.getContactStatus());
		cv.put("CountryCode", contact.getCountryCode());
		cv.put("DateOfBirth", contact.getDateOfBirth());
		cv.put("Gender", contact.getGender());
		cv.put("IsBlocked", contact.isBlocked());
		cv.put("LatLng", contact.getLatlng());
		cv.put("LocationName", contact.getLocationName());

		// A null or empty name falls back to the number as text. For example, no name and number
		// "5551234" stores Name "5551234"; if the number is also null, the concatenation stores
		// "null".
		if (contact.getName() != null && !TextUtils.isEmpty(contact.getName())) {
			
			cv.put("Name", MethodHelper.startWithUpperCase(contact.getName()));
		}

		else {
			cv.put("Name", "" + contact.getNumber());
		}

		cv.put("Number", contact.getNumber());
		// Both checks together mean a null or empty global number is replaced by the plain number,
		// so GlobalNumber is never empty unless the number itself is.
		String globalnumber = contact.getGlobalNumber();
		if (globalnumber != null && TextUtils.isEmpty(globalnumber)) {
			globalnumber = contact.getNumber();
		}
		if (globalnumber == null) {
			globalnumber = contact.getNumber();
		}
		cv.put("GlobalNumber", globalnumber);
		cv.put("PhoneContactId", contact.getPhoneContactId());
		String profilePic = contact.getProfilePic();
		// Writing a placeholder advances the same shared counter as parsing does.
		if (profilePic == null || TextUtils.isEmpty(profilePic)) {
			cv.put("ProfilePic", "" + position);
			position++;
			if (position >= 10) {
				position = 0;
			}
		}
		else {
			cv.put("ProfilePic", profilePic);
		}

		cv.put("Ringtone", contact.getRingtone());
		cv.put("StatusMessage", contact.getStatusMessage());
		cv.put("ShowMyBirthday", contact.getShowMyBirthday());
		cv.put("ShowLastSeen", contact.getShowLastSeen());
		cv.put("ShowMyLoctaion", contact.getShowMyLoctaion());
		cv.put("ShowProfilePic", contact.getShowProfilePic());

		return cv;
	}

	/**
	 * Checks for an existing row by Number, then updates or inserts. On insert the passed object
	 * gets the new row id; on update its id is left unchanged. Null is returned when either step
	 * fails.
	 */
	public ContactData insertOrUpdateContact(ContactData contact) {
		if (contact == null) {
			return null;
		}
		else {
			ContactData contactDummy = getContactByNumber(contact.getNumber());
					if (contactDummy != null) {
				if (!updateContact(contact)) {
					contact = null;
				}
			}
			else {
				long rowId = insertContact(contact);
				if (rowId > 0) {
					contact.setId(rowId);
				} else {
					contact = null;
				}
			}
		}
		return contact;

	}

	/**
	 * Only these columns are written. On insert, Duration, caption, IsInServer and the rest take
	 * their defaults, and an update never changes them.
	 */
	private ContentValues feedContentValues(ChatData chat) {

		ContentValues cv = new ContentValues();

		cv.put("BaseThumb", chat.getBaseThumb());
		cv.put("BroadcastNames", chat.getBroadcastNames());
		cv.put("BroadcastUIDS", chat.getBroadcastUIDS());
		cv.put("ChatType", chat.getChatType());
		cv.put("Date", chat.getDate());
		cv.put("IsCompose", chat.getCompose());
		cv.put("IsDeleted", chat.getDeleted());
		cv.put("IsLiked", chat.getLiked());
		cv.put("IsRead", chat.getRead());
		cv.put("MediaSize", chat.getMediaSize());
		cv.put("MediaType", chat.getMediaType());
		cv.put("Message", chat.getMessage());
		cv.put("MessageStatus", chat.getMessageStatus());
		cv.put("MqttMessageId", chat.getMqttMessageId());
		cv.put("Contact", chat.getContactUandMeId());
		return cv;
	}

	/**
	 * The isPriority, isSelfDist and selfDistTime columns do not exist in backuptable, so
	 * getColumnIndex returns -1 for them and the guarded fallbacks (0, null, false) are used.
	 * MediaSize is stored as TEXT but read with getInt, which relies on SQLite converting numeric
	 * text, e.g. "2048" to 2048.
	 */
	private List<ChatData> parseChats(Cursor cursor) {
		List<ChatData> chatList = new ArrayList<ChatData>();
		if (cursor == null || cursor.getCount() == 0)
			return chatList;
		cursor.moveToFirst();

		int BaseThumb= cursor.getColumnIndex("BaseThumb");
		int BroadcastNames= cursor.getColumnIndex("BroadcastNames");
		int ChatType= cursor.getColumnIndex("ChatType");
		int Date= cursor.getColumnIndex("Date");
		int ChatId= cursor.getColumnIndex("_id");
		int IsCompose= cursor.getColumnIndex("IsCompose");
		int IsDeleted= cursor.getColumnIndex("IsDeleted");
		int IsLiked= cursor.getColumnIndex("IsLiked");
		int IsPriority = cursor.getColumnIndex("isPriority");
		int IsRead = cursor.getColumnIndex("IsRead");
		int MediaSize= cursor.getColumnIndex("MediaSize");
		int MediaType= cursor.getColumnIndex("MediaType");
		int Message=  cursor.getColumnIndex("Message");
		int MesageStatus= cursor.getColumnIndex("MessageStatus");
		int MqttMsgId= cursor.getColumnIndex("MqttMessageId");
		int Contact= cursor.getColumnIndex("Contact");
		int Duration= cursor.getColumnIndex("Duration");
		int BroadcastUIDS = cursor.getColumnIndex("BroadcastUIDS");
		int isSelfDist = cursor.getColumnIndex("isSelfDist");
		int selfDistTime = cursor.getColumnIndex("selfDistTime");

		do {
			boolean isSelfDistruct = false;

			boolean isLiked = cursor.getInt(IsLiked) > 0 ? true : false;
			// The index check comes first, so getInt is never called with -1.
			if (isSelfDist >= 0 && cursor.getInt(isSelfDist) > 0) {
				isSelfDistruct = true;
			}
				ChatData chatdata = new ChatData(cursor.getLong(ChatId),
						cursor.getLong(MqttMsgId), cursor.getString(Contact),
						cursor.getString(Message), cursor.getString(Date),
						cursor.getString(ChatType),
						cursor.getString(MediaType), cursor.getInt(IsRead),
						cursor.getInt(IsCompose), cursor.getInt(IsLiked),
						cursor.getInt(IsDeleted), cursor.getInt(MediaSize),
						cursor.getString(MesageStatus),
						cursor.getString(BroadcastNames),
						cursor.getString(BroadcastUIDS),
						cursor.getString(BaseThumb), cursor.getLong(Duration),
						IsPriority >= 0 ? cursor.getInt(IsPriority) : 0,
						selfDistTime >= 0 ? cursor.getString(selfDistTime) : null,
						isSelfDistruct);

				chatList.add(chatdata);


		} while (cursor.moveToNext());

		return chatList;
	}

	/**
	 * The long id is bound as text, for example 42 becomes "42", which compares equal to the text
	 * stored in the TEXT column.
	 */
	public ChatData getBackupByMqttId(long mqttId) {
		String selection = "MqttMessageId" + "=?";
		String[] selectionArgs = { "" + mqttId };
		List<ChatData> chats = executeBackupQuery(selection, selectionArgs,
				null, null, null);
		if (chats != null && chats.size() > 0) {
			return chats.get(0);
		}
		return null;
	}

	/**
	 * Returns -1 for a null chat or a failed insert; otherwise it returns the new row id.
	 */
	public long insertBackUp(ChatData chat) {
		long result = -1;
		if (chat == null)
			return result;

		try {
			ContentValues contentValues = feedContentValues(chat);
			result = database.insert("backuptable", null,
					contentValues);
		}

		catch (Exception e) {
			e.printStackTrace();

		}

		return result;
	}

	/**
	 * Matches rows on MqttMessageId converted to text; true only if at least one row changed. If
	 * duplicates exist, all of them are overwritten.
	 */
	public boolean updateBackUp(ChatData chat) {
		boolean updated = false;

		if (chat == null)
			return updated;

		try {
			ContentValues contentValues = feedContentValues(chat);
			String selection = "MqttMessageId" + "=?";
			String[] selectionArgs = { "" + chat.getMqttMessageId() };
			int result = database.update("backuptable",
					contentValues, selection, selectionArgs);
			updated = result > 0 ? true : false;
		}

		catch (Exception e) {
			e.printStackTrace();

		}

		return updated;
	}

	/**
	 * Same pattern as insertOrUpdateContact, but keyed by MQTT message id: it sets the row id on
	 * insert and returns null when the insert or update fails.
	 */
	public ChatData insertOrUpdateBackUp(ChatData chat) {

		if (chat == null) {
			return null;
		}
		ChatData chatDummy = getBackupByMqttId(chat.getMqttMessageId());
		if (chatDummy == null) {
			long rowId = insertBackUp(chat);
			if (rowId > 0) {
				chat.setId(rowId);
			} else {
				chat = null;
			}
		}
		else {
			boolean status = updateBackUp(chat);
			if (!status) {
				chat = null;
			}
		}
		return chat;
	}

	/**
	 * On any exception the list is empty; the cursor is always closed.
	 */
	private List<ChatData> executeBackupQuery(String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		List<ChatData> chatList = new ArrayList<ChatData>();
		Cursor cursor = null;
		try {
			cursor = database.query("backuptable", null,
					selection, selectionArgs, groupBy, having, orderBy);
			chatList = parseChats(cursor);
		}

		catch (Exception e) {

			e.printStackTrace();
		}

		finally {
			if (cursor != null)
				cursor.close();

		}

		return chatList;
	}

	/**
	 * Deletes every backed-up message whose Contact column equals the argument. That column is
	 * filled from getContactUandMeId, so the value passed must match that id. Returns true only if
	 * at least one row was removed.
	 */
	public boolean deleteBackupByNumber(String phNumber) {
		boolean result = false;
		if (phNumber == null) {
			return result;
		}
		try {
			String[] selectionArgs = { phNumber };
			int deleteCount = database.delete("backuptable","Contact" + "=?", selectionArgs);
			if (deleteCount > 0) {
				result = true;
			}
			else {
				result = false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Matches GlobalNumber, not Number. Because feedContentValues copies Number into GlobalNumber
	 * when the latter is missing, a contact saved without a global number can still be deleted by
	 * its plain number.
	 */
	public boolean deleteContactByNumber(String phNumber) {
		boolean result = false;
		if (phNumber == null) {
			return result;
		}
		try {
			String[] selectionArgs = { phNumber };
			int deleteCount = database.delete("contact","GlobalNumber" + "=?", selectionArgs);
			if (deleteCount > 0) {
				result = true;
			}
			else {
				result = false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	
	/**
	 * GROUP BY Contact gives one row per contact. For the columns not grouped, SQLite takes values
	 * from one row of each group. Results are ordered by _id.
	 */
	public List<ChatData> getChatContacts() {
		String groupBy = "Contact";
		String orderBy = "_id";
		List<ChatData> chatList = executeChatQuery(null, null, groupBy, null,
				orderBy);
		if (chatList != null && chatList.size() > 0) {
		}
		return chatList;
	}
	
	

	/**
	 * Same flow as executeBackupQuery: empty list on error, and the cursor is closed in finally.
	 */
	private List<ChatData> executeChatQuery(String selection, String[] args, String groupBy,
			String having, String orderBy) {
		List<ChatData> chatList = new ArrayList<ChatData>();
		Cursor cursor = null;
		try {
			cursor = database.query("backuptable", null, selection,
					args, groupBy, having, orderBy);
			chatList = parseChats(cursor);
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			if (cursor != null)
				cursor.close();

		}

		return chatList;
	}

	/**
	 * Null or empty ids return null without querying; the id is trimmed before matching, so stored
	 * ids must have no surrounding spaces.
	 */
	public ContactData getContactByUandMeId(String uandmeId) {
		String selection = "UandMeId" + "=?";
		if (uandmeId == null) {
			return null;
		}
		if (TextUtils.isEmpty(uandmeId)) {
			return null;
		}
		else {
			String[] selectionArgs = { uandmeId.trim() };
			List<ContactData> contacts = executeContactQuery(selection,
					selectionArgs, null, null, null);
			if (contacts != null && contacts.size() > 0) {
				return contacts.get(0);
			}
		}

		return null;
	}

	/**
	 * Returns null when no contact matches. For a RECOMMENDED contact it returns "+", then the
	 * country code, then the number, e.g. "91" and "9876543210" give "+919876543210".
	 */
	public String getContactName(String contactNumber) {

		String contactName = null;

		String selection = "Number" + "=?";
		String[] selectionArgs = { contactNumber };

		List<ContactData> contacts = executeContactQuery(selection,
				selectionArgs, null, null, null);
		if (contacts != null && contacts.size() > 0) {
			ContactData contact = contacts.get(0);
            if(contact!=null){
                contactName=contact.getName();
                String conStatus=contact.getContactStatus();
                if(conStatus!=null && conStatus.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString())){
                    contactName="+"+contact.getCountryCode()+contact.getNumber();
                }
            }
		}
		return contactName;
	}

	/**
	 * Returns every stored message for one contact in insertion order, oldest row first.
	 */
	public List<ChatData> getAllConversation(String contactUandMeId) {
		String query = "SELECT * FROM backuptable where Contact =? ORDER BY _id";

		return executeChatRawQuery(query, new String[] { contactUandMeId });
	}

	/**
	 * Runs raw SQL with bound arguments; errors yield an empty list, and the cursor is closed in
	 * finally.
	 */
	private List<ChatData> executeChatRawQuery(String query, String[] args) {
		List<ChatData> chatList = new ArrayList<ChatData>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(query, args);
			chatList = parseChats(cursor);
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			if (cursor != null)
				cursor.close();

		}

		return chatList;
	}


}
