/*
 * Holds string constants used as shared keys. Interface fields are implicitly public static final,
 * so any class can refer to them as ExtrasKey.NAME. Every value here is distinct and
 * case-sensitive, so two of these keys put into one container never overwrite each other.
 */
package com.galsano.letchat.utils;

public interface ExtrasKey {
	String PEOPLE_NEARBY_REQ = "nearbyreqid";
	String MY_UANDME_ID = "myUandMeId";
	String TO_UANDME_ID = "toUandMeId";
	String CHANNEL_TOPIC_ID = "channelId";
	String BC_UANDME_ID = "bcUandMeId";
	String BC_UANDME_NAMES = "bcUandMeNames";
	String BROADCAST_ID = "bId";
	String CHAT_ID = "chatId";
	String MSG_ID = "msgId";
	String GROUP_ID = "groupId";
	String TAB_ID = "UANDME_FRAGMENT_TAB_ID";
	String DIRECTORY_BUCKET_NAME = "bucketName";
	String MEDIA_URI = "media_uri_string";
	String MEDIA_TYPE = "mediaType";
	String ADD = "addImage";
	String IS_FROM_CHAT = "isFromChat";
	String IS_FROM_SEARCH = "isFromSearch";
	/**
	 * The value is eventsId, not the constant's name, so code that reads this entry should go
	 * through EVENT_ID rather than a typed string.
	 */
	String EVENT_ID = "eventsId";
	String IS_PRIORITY = "ispriority";
	String CHAT_TYPE = "chatType";
	String ACTIVITY = "CALLING_ACTIVITY";
	String REQUEST_CODE = "REQUEST_CODE";
	String IS_MENTION = "isMention";
	String IS_WALL = "isFromWall";
	String CHAT_IS_BLOCKED = "chatIsBlocked";
	String CHAT_LIKED = "liked";
	String FROMSCREEN = "fromscreen";
	String IS_INVITE = "isInvite";
	String CONTACT_ID = "contact_id";
	String CONTACT_LAST_SEEN = "contact_last_seen";
	String CONTACT_NAME = "contactName";
	String CONTACT_PROFILE_PIC = "contactProfilePic";
	String IS_GROUP = "isGroup";
	String CONTACT_PHONE_NUMBER = "contactNumber";
	String IS_NOTIFICATION = "isFromNotif";
	String FWD_CHAT_IDS = "FwdMsgIdS";
	String SEARCH_STRING = "searchString";
	String PEOPLE_NEARBY = "peoplenearby";
	String CONTACT_TYPE = "contacttype";

	String SELF_DIST_TIME = "selfdisttime";
	String IS_SELF_DIST = "isselfdist";
	String SEARCH_MQTTID = "searchid";
}
