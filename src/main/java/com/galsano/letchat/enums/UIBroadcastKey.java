/*
 * Keys for the values carried in UI broadcasts, such as chat id and progress.
 */
package com.galsano.letchat.enums;

public enum UIBroadcastKey {
	CHATID, PHONENUMBER, OPERATION, ISCOMPOSE, MEDIATYPE, FILENAME, SOURCEFILE, MQTTMSGID, TYPING_STATUS, IS_ONLINE, PROGRESS,MULTIMEDIAiD,MAX,MESSAGE
}
