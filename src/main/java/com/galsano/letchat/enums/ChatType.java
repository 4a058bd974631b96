/*
 * Kinds of conversation a chat can be, from single to URL.
 */
package com.galsano.letchat.enums;

public enum ChatType {
	CHAT_SINGLE, CHAT_GROUP,CHAT_BROADCAST,CHAT_ADMIN,CHAT_SUBSCRIPTION,CHAT_CLIENT_MESSAGES,CHAT_CHANNEL,CHAT_NEARBY,CHAT_EMAIL,CHAT_NEARBY_REQ,CHAT_URL

}
