/*
 * Publishes a delivered acknowledgement for one received chat message over MQTT. The ack goes to
 * the contact's topic, or to "Group/" plus that id for group chats. The message and database
 * helper are fixed at construction, so the runnable can run later on any thread. Any exception is
 * printed and swallowed, so a failed publish leaves no sign for the caller.
 */
package com.galsano.letchat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;

final class MethodHelperAcknowledgementRunnable implements Runnable {
	final ChatData receivedData;
	final UandMeDbHelper dbHelper;

	MethodHelperAcknowledgementRunnable(ChatData chat, UandMeDbHelper dbhelper) {
		receivedData = chat;
		dbHelper = dbhelper;
	}

	@Override
	public void run() {
		try {
			Context cntx = UandMeApplication.mInstance;
			final SharedPreferences pref = cntx.getSharedPreferences(
					"mqttid", Context.MODE_PRIVATE);

			String toid = pref.getString("toid", null);
			boolean screenopen = pref.getBoolean("screenopend", false);
			final String msgAck;
			
			// The acknowledgement status is always DELIVERED, whatever the message's own state.
			msgAck = MessageStatus.DELIVERED.toString();

			String chatTpe = receivedData.getChatType();
			String contactUandMeId = receivedData.getContactUandMeId();
			boolean val = false;
			// group acknowledgements are published on the group topic
			if (chatTpe != null
					&& chatTpe.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
				// For a group chat with id "42", both the topic and the id passed to the JSON
				// become "Group/42", and val marks it as a group ack.
				contactUandMeId = (new StringBuilder()).append("Group/")
						.append(contactUandMeId).toString();
				val = true;
			}
			String from = dbHelper.getMasterNumber();
			final String topic = contactUandMeId;

			final String message = MethodHelper.prepareAcknowledgementJson(
					"Message", msgAck, String.valueOf(receivedData.getMqttMessageId()),
					from, val, contactUandMeId,
					receivedData.getReceivedDate());
			// getBytes() encodes with the platform default charset.
			MqttServiceDelegate.publish(UandMeApplication.mInstance,
					topic, message.getBytes());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
