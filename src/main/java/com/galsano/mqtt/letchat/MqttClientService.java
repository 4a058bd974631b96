package com.galsano.mqtt.letchat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.utils.MethodHelper;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Holds this user's connection to the MQTT broker named by the stored configuration
 * (GetConfigurationURLs: MQTTIPAddress, MQTTPort), with the user's id "<imei>/<mobile>" as client
 * id. On every (re)connect it subscribes the user's own topic and the kept topics (groups,
 * channels, subscriptions), which MqttServiceDelegate adds and removes even while offline.
 */
public class MqttClientService extends Service implements MqttCallbackExtended {

	private static final int QOS = 1;
	private static final int RETRY_SECONDS = 10;
	private static final String TOPICS_PREFS = "mqtt_topics", TOPICS_KEY = "topics";

	/** The running service, null when stopped. */
	private static MqttClientService instance;

	private MqttAsyncClient client;
	private ScheduledExecutorService retry;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		instance = this;
		if (client == null) {
			if (retry == null) {
				retry = Executors.newSingleThreadScheduledExecutor();
			}
			retry.execute(new Runnable() {
				@Override
				public void run() {
					connect();
				}
			});
		}
		return START_STICKY;
	}

	/** Connects once the user is registered and the broker is known; retries while the broker is unreachable. */
	private void connect() {
		if (client != null) {
			return;
		}
		if (!MethodHelper.isUserRegistered(this)) {
			MethodHelper.displayLogmsg("MQTT", "user not registered, no connection");
			return;
		}
		UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(this);
		String host = dbHelper.getBroker();
		int port = dbHelper.getPort();
		if (TextUtils.isEmpty(host) || port <= 0) {
			MethodHelper.displayLogmsg("MQTT", "no broker configured");
			return;
		}
		try {
			client = new MqttAsyncClient("tcp://" + host + ":" + port, MethodHelper.getMasterUAndMEID(this),
					new MemoryPersistence());
			client.setCallback(this);
			DisconnectedBufferOptions buffer = new DisconnectedBufferOptions();
			buffer.setBufferEnabled(true);
			client.setBufferOpts(buffer);
			tryConnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void tryConnect() {
		MqttConnectOptions options = new MqttConnectOptions();
		// A kept session lets the broker hold QoS 1 messages for this user while offline.
		options.setCleanSession(false);
		options.setKeepAliveInterval(60);
		options.setAutomaticReconnect(true);
		try {
			client.connect(options, null, new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken token) {
				}

				@Override
				public void onFailure(IMqttToken token, Throwable e) {
					MethodHelper.displayLogmsg("MQTT", "connect failed: " + e + ", retry in " + RETRY_SECONDS + " s");
					if (retry != null && !retry.isShutdown()) {
						retry.schedule(new Runnable() {
							@Override
							public void run() {
								tryConnect();
							}
						}, RETRY_SECONDS, TimeUnit.SECONDS);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void connectComplete(boolean reconnect, String serverURI) {
		MethodHelper.displayLogmsg("MQTT", "connected to " + serverURI);
		Set<String> topics = new HashSet<>(keptTopics(this));
		topics.add(MethodHelper.getMasterUAndMEID(this));
		for (String topic : topics) {
			subscribeNow(topic);
		}
	}

	@Override
	public void connectionLost(Throwable cause) {
		MethodHelper.displayLogmsg("MQTT", "connection lost: " + cause);
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		MethodHelper.displayLogmsg("MQTT", "message on " + topic + ": " + new String(message.getPayload()));
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}

	private void subscribeNow(String topic) {
		try {
			if (client != null && client.isConnected()) {
				client.subscribe(topic, QOS);
				MethodHelper.displayLogmsg("MQTT", "subscribe " + topic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		instance = null;
		if (retry != null) {
			retry.shutdownNow();
		}
		try {
			if (client != null) {
				if (client.isConnected()) {
					client.disconnect().waitForCompletion(2000);
				}
				client.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		client = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// ------------------------------------------------------------ used by MqttServiceDelegate

	private static Set<String> keptTopics(Context context) {
		return context.getSharedPreferences(TOPICS_PREFS, 0).getStringSet(TOPICS_KEY, new HashSet<String>());
	}

	/** Keeps the topic and subscribes it now when connected, else on the next connect. */
	public static void subscribe(Context context, String topic) {
		SharedPreferences prefs = context.getSharedPreferences(TOPICS_PREFS, 0);
		Set<String> topics = new HashSet<>(keptTopics(context));
		topics.add(topic);
		prefs.edit().putStringSet(TOPICS_KEY, topics).apply();
		MqttClientService service = instance;
		if (service != null) {
			service.subscribeNow(topic);
		}
	}

	public static void unsubscribe(Context context, String topic) {
		SharedPreferences prefs = context.getSharedPreferences(TOPICS_PREFS, 0);
		Set<String> topics = new HashSet<>(keptTopics(context));
		topics.remove(topic);
		prefs.edit().putStringSet(TOPICS_KEY, topics).apply();
		MqttClientService service = instance;
		try {
			if (service != null && service.client != null && service.client.isConnected()) {
				service.client.unsubscribe(topic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * QoS 1, not retained. Ids of unknown users ("0/...") and lists (",") are no topics: dropped.
	 * While the connection is down the client buffers the message; without a running client it is lost.
	 */
	public static boolean publish(String topic, byte[] payload) {
		if (topic == null || topic.startsWith("0/") || topic.contains(",")) {
			return false;
		}
		MqttClientService service = instance;
		try {
			if (service != null && service.client != null) {
				service.client.publish(topic, payload, QOS, false);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		MethodHelper.displayLogmsg("MQTT", "not connected, message to " + topic + " dropped");
		return false;
	}
}
