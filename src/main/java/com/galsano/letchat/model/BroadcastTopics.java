/*
 * Describes a broadcast entry that links a broadcast, a topic, message ids, a chat type and an
 * MQTT message id. Gson fills it from JSON through the @SerializedName keys. It is passed between
 * Android components as a Parcelable whose reads mirror its writes.
 */
package com.galsano.letchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BroadcastTopics implements Parcelable {
	@SerializedName("BroadcastId")
	String broadcastId;
	@SerializedName("TopicId")
	String topicId;
	/**
	 * The JSON key is "MessageId" while the field is messageIds. Gson maps by the annotation, so
	 * renaming the field does not change the key it reads.
	 */
	@SerializedName("MessageId")
	String messageIds;
	/**
	 * A primitive long, so it holds 0 until it is set or filled from a "MqttMesgId" key.
	 */
	@SerializedName("MqttMesgId")
	long mqttMesgId;
	@SerializedName("ChatType")
	String chatType;
	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getMessageIds() {
		return messageIds;
	}

	public void setMessageIds(String messageIds) {
		this.messageIds = messageIds;
	}

	public long getMqttMesgId() { return mqttMesgId; }

	public void setMqttMesgId(long  mqttMesgId) { this.mqttMesgId = mqttMesgId; }

	public String getBroadcastId() {
		return broadcastId;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	/**
	 * No-argument constructor used for building an instance through the setters; Gson can also
	 * create instances through it.
	 */
	public BroadcastTopics() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order is topicId, messageIds, chatType, broadcastId, mqttMesgId, and it must match the
		// reads in the Parcel constructor. The first four are strings, so reordering only one side swaps
		// values without any error.
		parcel.writeString(topicId);
		parcel.writeString(messageIds);
		parcel.writeString(chatType);
		parcel.writeString(broadcastId);
		parcel.writeLong(mqttMesgId);
	}

	public BroadcastTopics(Parcel in) {
		topicId = in.readString();
		messageIds = in.readString();
		chatType = in.readString();
		broadcastId = in.readString();
		mqttMesgId = in.readLong();
	}

	public static final Parcelable.Creator<BroadcastTopics> CREATOR = new Parcelable.Creator<BroadcastTopics>() {

		@Override
		public BroadcastTopics createFromParcel(Parcel source) {
			return new BroadcastTopics(source);
		}

		@Override
		public BroadcastTopics[] newArray(int size) {
			return new BroadcastTopics[size];
		}
	};

}
