/*
 * Kinds of message content, each paired with its own lowercase string label.
 */
package com.galsano.letchat.enums;

public enum MediaType {
	DOC("file"), TEXT("text"), VIDEO("video"), AUDIO("audio"), AUDIO_RECORD("audio_record"), VCARD("namecard"), IMAGE("image"), STICKER("sticker"), LOCATION("location"), JOINED("joined"), VIDEO_YOUTUBE(
			"video_youtube"), GROUP_USERS("group_users"), BROADCAST_USERS("broadcast_users"), UNJOINED("unjoined"), GROUPUPDATED(
			"groupupdated"), CLEAR_CHAT("clear_chat"), MY_WALL("my_wall"), MY_WALL_DETAILS(
			"my_wall_details"), REMOVED("removed"), STATUS("status"), PROFILE_PIC("profilepic"), BIRTHDAY_WISH("birthday"), EVENT("event"), CHANNEL_USERS("channel_users"), NEARBY("nearby"), MULTI_IMAGE("multi_image"), URL_CONTENT(
			"unfurl"), HTML(
			"html"),GIF_IMAGES("gif"), NEWADMIN("newAdmin"), VOICE_CALL("voicecall"),VIDEO_CALL("videocall");


		private final String value;

		private MediaType(final String text) {
			this.value = text;
		}

		/**
		 * This returns the label and not the constant name, so PROFILE_PIC prints "profilepic" and
		 * URL_CONTENT prints "unfurl". Use name() or valueOf() for the constant itself.
		 */
		@Override
		public String toString() {
			return value;
		}

	
}
