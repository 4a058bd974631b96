package com.galsano.letchat.mqtt.main;

import android.content.Context;
import android.content.Intent;

import com.galsano.mqtt.letchat.MqttClientService;

/**
 * The app's entry to MQTT: starts and stops the service holding the broker connection
 * (MqttClientService), and subscribes, unsubscribes and publishes through it. Topics subscribed
 * while the service is stopped or offline are kept and subscribed on its next connect.
 */
public class MqttServiceDelegate {

	public static void startService(Context context) {
		context.startService(new Intent(context, MqttClientService.class));
	}

	public static void stopService(Context context) {
		context.stopService(new Intent(context, MqttClientService.class));
	}

	public static void subscribe(Context context, String topic) {
		MqttClientService.subscribe(context, topic);
	}

	public static void unsubscribe(Context context, String topic) {
		MqttClientService.unsubscribe(context, topic);
	}

	/** True when the payload went to the broker now; else it is sent on the next connect. */
	public static boolean publish(Context context, String topic, byte[] payload) {
		return MqttClientService.publish(topic, payload);
	}

	/** Publishes the forwarded messages just written (Waiting) now; offline they go on the next connect. */
	public static void publishForward(Context context) {
		MqttClientService.sendWaitingChatsNow();
	}

	/**
	 * Publishes a message addressed to several users. A broadcast list's message goes to its topic
	 * (Broadcast/<id>) and, as the broker does not fan it out, to each of the list's users
	 * (broadcastUIDS, comma separated); any other topic gets it once.
	 */
	public static boolean publish(Context context, String topic, byte[] payload, String broadcastUIDS) {
		boolean sent = publish(context, topic, payload);
		if (topic != null && topic.startsWith("Broadcast/") && broadcastUIDS != null) {
			for (String uid : broadcastUIDS.split(",")) {
				if (uid.trim().length() > 0) {
					sent = publish(context, uid.trim(), payload) && sent;
				}
			}
		}
		return sent;
	}
}
