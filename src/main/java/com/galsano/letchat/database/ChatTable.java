/*
 * Defines the main message table 'chat', one row per message. Each row holds an auto-incremented
 * _id, message id, contact, text and dates, plus delivery state, media details, reply fields, link
 * preview, mention, pin, recall, edit, self-destruct and encryption flags. SQL_CREATE_CHAT joins
 * the column constants into one CREATE TABLE statement. Changing a constant's text therefore
 * renames the column only in newly created databases, while tables already on a device keep their
 * old names. Every backup-table column appears here with the same name, type and default,
 * alongside many columns the backup lacks.
 */
package com.galsano.letchat.database;

import android.provider.BaseColumns;

public class ChatTable implements BaseColumns {

    public static final String TABLE_NAME = "chat";

    /**
     * Holds the same "_id" text as the inherited _ID that the create string uses; AUTOINCREMENT
     * there means ids only grow, so a deleted message's id is never given to a new row.
     */
    public static final String COLUMN_ID = "_id";
    /**
     * TEXT with no UNIQUE constraint, so the table does not stop two rows with the same message
     * id; any one-row-per-id rule must be kept by the inserting code.
     */
    public static final String COLUMN_MQTT_MSGID = "MqttMessageId";
    public static final String COLUMN_CONTACT = "Contact";
    public static final String COLUMN_MESSAGE = "Message";
    /**
     * This and the delivery, read, played and received dates are TEXT, so ordering by them
     * compares strings and matches time order only if every writer uses one fixed-width format.
     */
    public static final String COLUMN_DATE = "Date";
    /**
     * IsRead and IsCompose are BOOLEAN with no default, so they are NULL when an insert omits
     * them, unlike the later flags that default to 0; a test for = 0 does not match those NULL
     * rows.
     */
    public static final String COLUMN_IS_READ = "IsRead";
    public static final String COLUMN_IS_COMPOSE = "IsCompose";
    public static final String COLUMN_CHAT_TYPE = "ChatType";
    public static final String COLUMN_MEDIA_TYPE = "MediaType";
    /**
     * BOOLEAN gets NUMERIC affinity, and Android binds a Boolean from ContentValues as 1 or 0, so
     * true is stored as 1 and false as 0.
     */
    public static final String COLUMN_IS_LIKED = "IsLiked";
    public static final String COLUMN_IS_PINNED = "IsPinned";
    public static final String COLUMN_IS_DELETED = "IsDeleted";
    public static final String COLUMN_BROADCAST_NAMES = "BroadcastNames";
    public static final String COLUMN_BROADCAST_UIDS = "BroadcastUIDS";
    public static final String COLUMN_BASE_THUMB = "BaseThumb";
    public static final String COLUMN_MESSAGE_STATUS = "MessageStatus";
    public static final String COLUMN_MEDIA_SIZE = "MediaSize";
    public static final String COLUMN_DURATION = "Duration";
    /**
     * Its fragment ends in a comma with no trailing space, and the next column's text follows
     * directly, which SQL accepts because only the comma is needed.
     */
    public static final String COLUMN_ISBLOCKED = "IsBlocked";

    public static final String COLUMN_CAPTION = "caption";
    /**
     * The create string puts width before height, the reverse of these constants, which matters
     * only to code reading columns by position.
     */
    public static final String COLUMN_IMG_HEIGHT = "height";
    public static final String COLUMN_IMG_WIDTH = "width";
    public static final String COLUMN_AUDIO_IMAGE_PATH = "imagePath";
    public static final String COLUMN_IS_CACELED = "IsCanceled";
    public static final String COLUMN_LOCATION = "location";
    public static final String COLUMN_CONNTYPE = "connectiontype";

    public static final String COLUMN_ISDOWNLOADING = "IsDownloading";
    public static final String COLUMN_ISINSERVER = "IsInServer";
    public static final String COLUMN_CONTACT_CHAT_SYNC = "IsContactChatSync";
    public static final String COLUMN_ISFORWARD = "isforward";
    public static final String COLUMN_ISCRM = "iscrm";
    public static final String COLUMN_ISCLIENTBROD = "isclibroad";
    public static final String COLUMN_CLICONNECTED = "cliconnected";
    public static final String COLUMN_CLIREJECTED = "clirejected";
    public static final String COLUMN_JOBCODE = "jobcode";
    /**
     * msgtype, eventStatusMesg and mentionedTo default to the empty string, so an unset value
     * reads back as '' rather than NULL.
     */
    public static final String COLUMN_MSGTYPE = "msgtype";
    public static final String COLUMN_EVENT_STATUS_MESG = "eventStatusMesg";
    public static final String COLUMN_ISWEB= "isweb";
    public static final String COLUMN_ISVIEW= "isview";
    public static final String COLUMN_ISLINE= "isLine";
    public static final String COLUMN_ISFORMENTION= "isForMention";
    public static final String COLUMN_MENTION_TO= "mentionedTo";
    public static final String COLUMN_ISRECALL= "isRecall";
    public static final String COLUMN_ISRESEND= "isResend";
    public static final String COLUMN_SHOW_BADGE_COUNT= "isShowBadgeCount";
    public static final String COLUMN_DELIVER_DATE= "deliveryDate";
    public static final String COLUMN_READ_DATE= "readDate";
    public static final String COLUMN_PLAYED_DATE= "playedDate";
    public static final String COLUMN_URL_LINK_TITLE= "linkTitle";
    public static final String COLUMN_URL_LINK_DESCRIPTION= "linDescription";
    public static final String COLUMN_LINK_URL= "linkUrl";
    public static final String COLUMN_PINNEDBY= "pinnedby";
    public static final String COLUMN_ICON_URL= "iconUrl";
    public static final String COLUMN_AUTHOR= "author";
    /**
     * INTEGER DEFAULT 0, so a row that is not a reply holds 0 here; ids that AUTOINCREMENT picks
     * start at 1, so 0 does not match any such row.
     */
    public static final String COLUMN_REPLY_CHAT_ID= "replyChatId";
    public static final String COLUMN_IS_PRIORITY= "isPriority";
    public static final String COLUMN_REPLY_NUMBER= "replyNumber";
    public static final String COLUMN_REPLY_MESG= "replyMesg";
    public static final String COLUMN_REPLY_MEDIATYPE= "replyMediaType";
    public static final String COLUMN_REPLY_MEDIA_PATH= "replyMediaPath";
    /**
     * Reply media size, reply message id and MultimediaId default to the text '0', so their unset
     * value is the string '0', not the number 0 and not ''.
     */
    public static final String COLUMN_REPLY_MEDIA_SIZE= "replyMediaSize";
    public static final String COLUMN_REPLY_MQTTID= "replyMqttId";
    public static final String COLUMN_OPTIONCLICKED= "optionClicked";
    public static final String COLUMN_INFO_CONTACTS= "infoContacts";
    public static final String COLUMN_IS_HTML= "isHtml";
    public static final String COLUMN_MULTI_MEDIAID= "MultimediaId";
    public static final String COLUMN_IS_DIST_ALARM_SET= "distAlarmSet";
    public static final String COLUMN_SELF_DIST_TIME= "selfDistTime";
    /**
     * isEncrypted and isNewEncrypted are separate INTEGER flags that both default to 0; the chat
     * list table declares columns with the same two names.
     */
    public static final String COLUMN_IS_ENCRYPT= "isEncrypted";
    public static final String COLUMN_IS_RESET= "isReset";
    public static final String COLUMN_BONUS_HTML_TEXT= "bonusHtmlMesg";
    public static final String COLUMN_PAYMENT_TYPE= "paymentType";
    public static final String COLUMN_HTML_TEXT= "htmlMesg";
    public static final String COLUMN_IS_SELF_DIST= "isSelfDist";
    public static final String COLUMN_IS_HTML_READ = "IsHtmlRead";
    public static final String COLUMN_IS_RESTORED = "isRestored";
    public static final String COLUMN_RECEIVED_DATE = "receivedDate";
    public static final String COLUMN_IS_EDITED = "isEdited";
    public static final String COLUMN_IS_ARCHIVE = "isArchive";
    /**
     * Last column in the create string; a new column must go before its closing parenthesis, and
     * databases that already exist only gain it through ALTER TABLE or by dropping and recreating
     * the table.
     */
    public static final String COLUMN_IS_NEW_ENCRYPT = "isNewEncrypted";
    /**
     * The SQL Query to create chat table
     */
    public static final String SQL_CREATE_CHAT = "CREATE TABLE " + TABLE_NAME + "("

            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_MQTT_MSGID + " TEXT, "
            + COLUMN_CONTACT + " TEXT, "
            + COLUMN_MESSAGE + " TEXT, "
            + COLUMN_DATE + " TEXT, "
            + COLUMN_IS_READ + " BOOLEAN, "
            + COLUMN_IS_COMPOSE + " BOOLEAN, "
            + COLUMN_CHAT_TYPE + " TEXT, "
            + COLUMN_MEDIA_TYPE + " TEXT, "
            + COLUMN_IS_LIKED + " BOOLEAN DEFAULT 0, "
            + COLUMN_IS_PINNED + " BOOLEAN DEFAULT 0, "
            + COLUMN_IS_DELETED + " BOOLEAN DEFAULT 0, "
            + COLUMN_BROADCAST_NAMES + " TEXT, "
            + COLUMN_BROADCAST_UIDS + " TEXT, "
            + COLUMN_BASE_THUMB + " TEXT, "
            + COLUMN_MESSAGE_STATUS + " TEXT, "
            + COLUMN_MEDIA_SIZE + " TEXT, "
            + COLUMN_DURATION + " INTEGER DEFAULT 0, "
            + COLUMN_ISBLOCKED + " INTEGER DEFAULT 0,"
            + COLUMN_CAPTION + " TEXT, "
            + COLUMN_IMG_WIDTH + " TEXT, "
            + COLUMN_IMG_HEIGHT + " TEXT, "
            + COLUMN_AUDIO_IMAGE_PATH + " TEXT, "
            + COLUMN_IS_CACELED + " BOOLEAN DEFAULT 0, "
            + COLUMN_LOCATION + " TEXT, "
            + COLUMN_CONNTYPE + " TEXT, "
            + COLUMN_ISDOWNLOADING + " BOOLEAN DEFAULT 0, "
            + COLUMN_ISINSERVER + " BOOLEAN DEFAULT 0, "
            + COLUMN_CONTACT_CHAT_SYNC + " BOOLEAN DEFAULT 0, "
            + COLUMN_ISFORWARD + " BOOLEAN DEFAULT 0, "
            + COLUMN_ISCRM + " BOOLEAN DEFAULT 0, "
            + COLUMN_ISCLIENTBROD + " BOOLEAN DEFAULT 0, "
            + COLUMN_CLICONNECTED + " BOOLEAN DEFAULT 0, "
            + COLUMN_CLIREJECTED + " BOOLEAN DEFAULT 0, "
            + COLUMN_JOBCODE + " TEXT, "
            + COLUMN_MSGTYPE + " TEXT DEFAULT '', "
            + COLUMN_EVENT_STATUS_MESG + " TEXT DEFAULT '', "
            + COLUMN_ISWEB + " BOOLEAN DEFAULT 0, "
            + COLUMN_ISVIEW + " BOOLEAN DEFAULT 0, "
            + COLUMN_ISLINE + " BOOLEAN DEFAULT 0, "
            + COLUMN_ISFORMENTION + " BOOLEAN DEFAULT 0, "
            + COLUMN_MENTION_TO + " TEXT DEFAULT '', "
            + COLUMN_ISRECALL + " BOOLEAN DEFAULT 0, "
            + COLUMN_ISRESEND + " BOOLEAN DEFAULT 0, "
            + COLUMN_SHOW_BADGE_COUNT + " BOOLEAN DEFAULT 0, "
            + COLUMN_DELIVER_DATE + " TEXT, "
            + COLUMN_READ_DATE + " TEXT, "
            + COLUMN_PLAYED_DATE + " TEXT, "
            + COLUMN_URL_LINK_TITLE + " TEXT, "
            + COLUMN_URL_LINK_DESCRIPTION + " TEXT, "
            + COLUMN_LINK_URL + " TEXT, "
            + COLUMN_PINNEDBY + " TEXT, "
            + COLUMN_ICON_URL + " TEXT, "
            + COLUMN_AUTHOR + " TEXT, "
            + COLUMN_REPLY_CHAT_ID + " INTEGER DEFAULT 0, "
            + COLUMN_IS_PRIORITY + " INTEGER DEFAULT 0, "
            + COLUMN_REPLY_NUMBER + " TEXT DEFAULT '', "
            + COLUMN_REPLY_MESG + " TEXT DEFAULT '', "
            + COLUMN_REPLY_MEDIATYPE + " TEXT DEFAULT '', "
            + COLUMN_REPLY_MEDIA_PATH + " TEXT DEFAULT '', "
            + COLUMN_REPLY_MEDIA_SIZE + " TEXT DEFAULT '0', "
            + COLUMN_REPLY_MQTTID + " TEXT DEFAULT '0', "
            + COLUMN_OPTIONCLICKED + " INTEGER DEFAULT 0, "
            + COLUMN_INFO_CONTACTS + " TEXT, "
            + COLUMN_IS_HTML + " INTEGER DEFAULT 0, "
            + COLUMN_MULTI_MEDIAID + " TEXT DEFAULT '0', "
            + COLUMN_IS_DIST_ALARM_SET + " INTEGER DEFAULT 0, "
            + COLUMN_SELF_DIST_TIME + " TEXT, "
            + COLUMN_IS_ENCRYPT + " INTEGER DEFAULT 0, "
            + COLUMN_IS_RESET + " INTEGER DEFAULT 0, "
            + COLUMN_BONUS_HTML_TEXT + " TEXT, "
            + COLUMN_PAYMENT_TYPE + " TEXT, "
            + COLUMN_HTML_TEXT + " TEXT, "
            + COLUMN_IS_SELF_DIST + " INTEGER DEFAULT 0, "
            + COLUMN_IS_HTML_READ + " INTEGER DEFAULT 0, "
            + COLUMN_IS_RESTORED + " INTEGER DEFAULT 0, "
            + COLUMN_RECEIVED_DATE + " TEXT, "
            + COLUMN_IS_EDITED + " INTEGER DEFAULT 0, "
            + COLUMN_IS_ARCHIVE + " INTEGER DEFAULT 0, "
            + COLUMN_IS_NEW_ENCRYPT + " INTEGER DEFAULT 0"+")";

    /**
     * Dropping this table removes every stored message row; nothing here copies rows elsewhere
     * first.
     */
    public static final String SQL_DROP_CHAT = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
