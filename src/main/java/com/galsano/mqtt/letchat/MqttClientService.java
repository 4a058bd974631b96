package com.galsano.mqtt.letchat;

import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.enums.QueueItemType;
import com.galsano.letchat.model.QueueData;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.async.GetGroupDetailsById;
import com.galsano.letchat.async.GetUnknownDetails;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.gcm.MyGcmListenerService;
import com.galsano.letchat.model.Channelinfo;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.model.Nearbybean;
import com.galsano.letchat.services.BonusReceiver;
import com.galsano.letchat.services.LetChatStarratingPopupReceiver;
import com.galsano.letchat.services.LetCoinMlmReceiver;
import com.galsano.letchat.services.NewRegisteredReceiver;
import com.galsano.letchat.services.TacPopupReceiver;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.mqtt.impl.MqttConnectOptions;
import com.galsano.letchat.mqtt.impl.MqttMessage;
import com.galsano.letchat.mqtt.impl.MqttTopic;
import com.galsano.letchat.mqtt.impl.paho.PahoMqttClientFactory;
import com.galsano.letchat.mqtt.interfaces.IMqttCallback;
import com.galsano.letchat.mqtt.interfaces.IMqttClient;
import com.galsano.letchat.mqtt.interfaces.IMqttMessage;
import com.galsano.letchat.mqtt.interfaces.IMqttTopic;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Holds this user's connection to the MQTT broker named by the stored configuration
 * (GetConfigurationURLs: MQTTIPAddress, MQTTPort) through the app's IMqttClient (Paho), with the
 * user's id "<imei>/<mobile>" as client id and a kept session stored in the app's files. On every
 * (re)connect it subscribes the user's own topic and the kept topics (groups, channels,
 * subscriptions), which MqttServiceDelegate adds and removes even while offline, then sends what
 * waited for the connection: chats still Waiting and other payloads published while offline.
 * Incoming chat messages are stored, listed and acknowledged (Delivered, or Read when their chat
 * is open); acknowledgements update the sent message's status.
 */
public class MqttClientService extends Service implements IMqttCallback {

	private static final int QOS = 1;
	private static final int RETRY_SECONDS = 10;
	private static final int KEEP_ALIVE_SECONDS = 60;
	private static final String TOPICS_PREFS = "mqtt_topics", TOPICS_KEY = "topics";

	/** The running service, null when stopped. */
	private static MqttClientService instance;
	/** Payloads published while no connection was up: [topic, payload], sent on the next connect. */
	private static final List<Object[]> pending = new ArrayList<>();

	private IMqttClient client;
	private ScheduledExecutorService worker;
	/** Builds the chat notifications (MyGcmListenerService.showNotification) with this service as its context. */
	private MyGcmListenerService notifier;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// The notification builder is a service of its own: it gets this one as its context.
			notifier = new MyGcmListenerService();
			java.lang.reflect.Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
			attach.setAccessible(true);
			attach.invoke(notifier, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		IntentFilter filter = new IntentFilter("gcmmesg");
		// In-app only: no other app can send it a message, on any Android version.
		android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, filter);
	}

	/** A message that came by push ("gcmmesg", its JSON in "gMesg") is handled as if MQTT brought it. */
	private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			final String message = intent.getStringExtra("gMesg");
			if (message != null && worker != null) {
				worker.execute(new Runnable() {
					@Override
					public void run() {
						handle("push", message);
					}
				});
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		instance = this;
		if (worker == null) {
			worker = Executors.newSingleThreadScheduledExecutor();
		}
		// Each start (app start, push, network back) connects or, when connected, sends what waits.
		worker.execute(new Runnable() {
			@Override
			public void run() {
				connect();
			}
		});
		return START_STICKY;
	}

	/** Connects once the user is registered and the broker is known; retries while the broker is unreachable. */
	private void connect() {
		if (client != null && client.isConnected()) {
			sendWaitingChats(new HashSet<String>());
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
			if (client == null) {
				client = new PahoMqttClientFactory().create(host, port, MethodHelper.getMasterUAndMEID(this),
						new MqttDefaultFilePersistence(getDir("mqtt", MODE_PRIVATE).getAbsolutePath()));
				client.setCallback(this);
			}
			// A kept session lets the broker hold QoS 1 messages for this user while offline.
			client.connect(new MqttConnectOptions(false, KEEP_ALIVE_SECONDS));
			MethodHelper.displayLogmsg("MQTT", "connected to tcp://" + host + ":" + port);
			connectComplete();
		} catch (Exception e) {
			MethodHelper.displayLogmsg("MQTT", "connect failed: " + e + ", retry in " + RETRY_SECONDS + " s");
			retryLater();
		}
	}

	private void retryLater() {
		ScheduledExecutorService w = worker;
		if (w != null && !w.isShutdown()) {
			w.schedule(new Runnable() {
				@Override
				public void run() {
					connect();
				}
			}, RETRY_SECONDS, TimeUnit.SECONDS);
		}
	}

	private void connectComplete() {
		Set<String> topics = new HashSet<>(keptTopics(this));
		topics.add(MethodHelper.getMasterUAndMEID(this));
		// the stored groups and joined channels too (those pulled at sign-up were stored before the user was registered)
		UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(this);
		for (GroupData group : dbHelper.getAllInvolvedGroups()) {
			topics.add("Group/" + group.getGroupid());
		}
		for (Channelinfo channel : dbHelper.getallJoinedChannelinfo("false")) {
			if (!TextUtils.isEmpty(channel.getChannelTopic())) topics.add(channel.getChannelTopic());
		}
		for (String topic : topics) {
			subscribeNow(topic);
		}
		// The first connection after registration ("loadOnce", set by ProfileRegistration) syncs the whole phone book once:
		// a contact who registered after the sync at verification, while no CONTACT_JOINED could reach this user, is found.
		SharedPreferences once = getSharedPreferences("loadOnce", MODE_PRIVATE);
		if (once.getBoolean("loadOnce", false)) {
			once.edit().putBoolean("loadOnce", false).apply();
			startService(new Intent(this, com.galsano.letchat.syncontacts.NewMobileContactService.class));
		}
		List<Object[]> waiting;
		synchronized (pending) {
			waiting = new ArrayList<>(pending);
			pending.clear();
		}
		Set<String> sent = new HashSet<>();
		for (Object[] item : waiting) {
			if (publish((String) item[0], (byte[]) item[1])) {
				sent.add(new String((byte[]) item[1]));
			}
		}
		sendWaitingChats(sent);
	}

	/** Publishes the chats written while offline (Waiting), unless already sent, and marks each Sent. */
	private void sendWaitingChats(Set<String> sent) {
		UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(this);
		for (ChatData chat : dbHelper.getWaitingChats()) {
			if (isMediaFile(chat.getMediaType()) && !chat.isInServer() && chat.getForwardMsgData() == 0) {
				continue; // its upload publishes it once the file is at the storage server (a forward's file is there already)
			}
			String topic = chat.getContactUandMeId();
			if (ChatType.CHAT_GROUP.toString().equals(chat.getChatType())) {
				topic = "Group/" + topic.replace("Group/", "");
			}
			String json = MethodHelper.buildJson(this, chat);
			if (sent.contains(json) || publish(topic, json.getBytes())) {
				dbHelper.updateChatMsgStatus(chat.getId(), MessageStatus.SENT.toString());
				Util.broadcastUIIntent(this, chat.getContactUandMeId(), chat.getId(), chat, OperationType.MESSAGE_ACK);
			}
		}
	}

	@Override
	public void connectionLost(Throwable cause) {
		MethodHelper.displayLogmsg("MQTT", "connection lost: " + cause);
		retryLater();
	}

	@Override
	public void messageArrived(IMqttTopic topic, IMqttMessage message) {
		try {
			handle(topic.getName(), new String(message.getPayload(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handle(String topic, String payload) {
		MethodHelper.displayLogmsg("MQTT", "message on " + topic + ": " + payload);
		try {
			JSONObject json = new JSONObject(payload);
			if (json.has("Message")) {
				chatArrived(json);
			} else if (json.has("Acknowledgement")) {
				acknowledgementArrived(json.getJSONObject("Acknowledgement"));
			} else if (json.has("Pin")) {
				pinArrived(json.getJSONObject("Pin"));
			} else if (json.has("Notification")) {
				notificationArrived(json.getJSONObject("Notification"));
			} else if (json.has("Notice")) {
				noticeArrived(json.getJSONObject("Notice"));
			} else if (ChatType.CHAT_NEARBY_REQ.toString().equals(json.optString("chatType")) && "Acknowledge".equals(json.optString("type"))) {
				// the answer (Accept, Reject, Block) to a request this user sent: its row of the sent requests shows it
				UandMeApplication.getDBInstance(this).updateNearbyReqStatus(json.optString("reqId"), json.optString("status"));
			} else if (ChatType.CHAT_NEARBY_REQ.toString().equals(json.optString("chatType")) && json.has("reqId")) {
				nearbyRequestArrived(json);
			} else if ("CONTACT_JOINED".equals(json.optString("TYPE"))) {
				// A phone-book contact registered (NotifyUserContacts): the contact sync stores it as an added contact.
				startService(new Intent(this, com.galsano.letchat.syncontacts.NewMobileContactService.class));
			} else if ("OnlineStatus".equals(json.optString("type"))) {
				// A contact came to the app or left it (UandMeApplication's presence message).
				String from = json.getString("fromID");
				if (!from.equals(MethodHelper.getMasterUAndMEID(this))) {
					UandMeApplication.getDBInstance(this).updateContactPresence(from, "online".equals(json.optString("status")), json.optString("date"));
					android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("UPDATE_LASTSEEN"));
				}
			}
		} catch (Exception e) {
			// A payload that is no JSON of this app (the keep-alive PING, a foreign client) is skipped.
			MethodHelper.displayLogmsg("MQTT", "message skipped: " + e);
		}
	}

	/**
	 * Stores a chat message from another user, lists it, tells the open chat screen and shows a
	 * notification, then acknowledges it: Read when its chat is open in front, else Delivered.
	 */
	private synchronized void chatArrived(JSONObject json) throws Exception {
		JSONObject msg = json.getJSONObject("Message");
		String from = msg.getString("from");
		String myId = MethodHelper.getMasterUAndMEID(this);
		if (from.equals(myId)) {
			return; // our own message on a group topic
		}
		UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(this);
		long mqttId = Long.parseLong(msg.getString("messageId"));
		String chatType = msg.optString("chattype", ChatType.CHAT_SINGLE.toString());
		boolean isGroup = ChatType.CHAT_GROUP.toString().equals(chatType);
		// a client's (company's) broadcast, from its own id: no contact of the phone book
		boolean isClient = ChatType.CHAT_CLIENT_MESSAGES.toString().equals(chatType);
		String contact = isGroup ? msg.optString("groupid") : from;
		if (isGroup && dbHelper.getGroupByGroupId(contact) == null) {
			// A message of a group not stored yet (e.g. one this user was just added to): the
			// group is asked of the backend (GetGroupInfo) and stored before the message.
			new GetUnknownDetails(json, chatType, this, contact).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR).get();
		} else if (isGroup && dbHelper.updateGroupAsRejoined(contact)) {
			// A group this user left, whose admin added the user again ("added you"): its members are asked again.
			new GetGroupDetailsById(this, contact, false).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR).get();
		}
		if (!isGroup && !isClient && dbHelper.isContactNumberBlocked(from)) {
			return;
		}
		if (!isGroup && !isClient && !dbHelper.isContactNumberExists(Util.getPhonNumberFromUandMeId(from))) {
			// An unknown sender: GetUnknownDetails asks the backend who it is and stores the message as a
			// one-to-one chat from the sender (whatever its chat type, e.g. CHAT_NEARBY, says: only a group's
			// message takes its group path); the chat list then shows it, as any message.
			if (dbHelper.getChatByMqttId(mqttId) == null) {
				new GetUnknownDetails(json, ChatType.CHAT_SINGLE.toString(), this, from.split("/")[0]).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR).get();
				ChatData stored = dbHelper.getChatByMqttId(mqttId);
				if (stored != null && eventFields(stored, msg)) {
					dbHelper.updateChat(stored);
				}
				ChatOverview overview = stored == null ? null : MethodHelper.buildChatOverview(stored, dbHelper);
				if (overview != null) {
					Util.broadcastUIIntentChatList(this, from, dbHelper.insertChatListData(overview), overview, OperationType.ADD_TEXT_MSG_CHATLIST);
				}
			}
			return;
		}
		if (!isGroup && !isClient && !from.equals(dbHelper.getContactUandmeId(Util.getPhonNumberFromUandMeId(from)))) {
			// A contact who joined after the last contact sync: the chat (stored under its id) opens by its number.
			dbHelper.updateContactUandMeId(Util.getPhonNumberFromUandMeId(from), from);
		}
		ChatData chat = dbHelper.getChatByMqttId(mqttId);
		boolean isNew = chat == null;
		if (isNew) {
			chat = new ChatData(mqttId, contact, msg.optString("message"), msg.optString("date", DateUtil.currentGMTDateString()),
					chatType, msg.optString("type"), 0, 0, 0, 0, msg.optLong("mediaSize"),
					MessageStatus.RECEIVED.toString(), isGroup ? from : "", "", msg.optString("file"),
					msg.optLong("duration"), msg.optInt("isPriority"), msg.optString("selfDistTime"),
					msg.optBoolean("isSelfDist"));
			chat.setCaption(msg.isNull("caption") ? null : msg.optString("caption"));
			chat.setMentionedTo(msg.isNull("mentionedTo") ? null : msg.optString("mentionedTo"));
			// A group message naming this user among its mentioned numbers is listed in the group's mentions.
			chat.setForMention(isGroup && chat.getMentionedTo() != null && java.util.Arrays.asList(
					chat.getMentionedTo().split(",")).contains(MethodHelper.getMasterContact(this)));
			chat.setReceivedDate(DateUtil.currentGMTDateString());
			long replyMqttId = msg.optLong("replyMqttId");
			if (replyMqttId > 0) {
				ChatData quoted = dbHelper.getChatByMqttId(replyMqttId);
				chat.setReplyMqttId(replyMqttId);
				chat.setReplyChatId(quoted != null ? quoted.getId() : 0);
				chat.setReplyNumber(msg.optString("replyNumber"));
				chat.setReplyMesg(msg.optString("replyMesg"));
				chat.setReplyMediaType(msg.optString("replyMediaType"));
			}
			chat.setLocation(msg.optString("location"));
			eventFields(chat, msg);
			if (isClient) {
				// the client's name and picture (notification, chat list) and its poll's options (the row's buttons)
				chat.setBroadcastUIDS(msg.optString("clientName"));
				chat.setBroadcastNames(msg.optString("clientPic"));
				chat.setEventMesgStatus(msg.isNull("options") ? null : msg.optString("options"));
				chat.setOptionClicked("0");
				// a commission or bonus message (PairingAdapter, BonusReceiverActivity): its wallet table (JSON) or its HTML
				chat.setLinkUrl(msg.isNull("linkUrl") ? null : msg.optString("linkUrl"));
				chat.setBonusHtmlMesg(msg.isNull("bonusHtmlMesg") ? null : msg.optString("bonusHtmlMesg"));
				chat.setPaymentType(msg.optString("paymentType"));
			}
			chat.setWidth(msg.optInt("width"));
			chat.setHeight(msg.optInt("height"));
			if (MediaType.VCARD.toString().equals(chat.getMediaType()) && !TextUtils.isEmpty(chat.getBaseThumb())) {
				// A name card comes as its vCard in Base64 ("file"); its rows and Namecard read the card's file (the message).
				java.io.File card = new java.io.File(MethodHelper.getRootPath(this), "Media/Namecard/" + mqttId + "_namecard.vcf");
				card.getParentFile().mkdirs();
				try (java.io.FileOutputStream out = new java.io.FileOutputStream(card)) {
					out.write(android.util.Base64.decode(chat.getBaseThumb(), android.util.Base64.DEFAULT));
					chat.setMessage(card.getAbsolutePath());
				} catch (Exception e) {
					MethodHelper.displayLogmsg("MQTT", "name card not written: " + e);
				}
			}
			if (MediaType.VIDEO.toString().equals(chat.getMediaType())) {
				// A video comes named by its path on the sender's phone; here it is downloaded into Media/Video by its name.
				chat.setMessage(new java.io.File(chat.getMessage()).getName());
			}
			long id = dbHelper.insertChat(chat);
			if (isMediaFile(chat.getMediaType())) {
				// The file waits at the storage server: queued for download, fetched now when the
				// auto-download settings allow it (else from the row's download button).
				dbHelper.insertQueue(new QueueData(id, contact, QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING,
						chat.getMediaType()));
				if (MethodHelper.isAutoDownloadEnabled(this, chat.getMediaType()) && Util.isNetworkAvailable(this)) {
					MethodHelper.downloadFileInBackground(this, chatType, chat.getMediaType(), chat.getMessage(), chat);
				}
			}
			ChatOverview overview = MethodHelper.buildChatOverview(chat, dbHelper);
			if (overview != null) {
				long listId = dbHelper.insertChatListData(overview);
				Util.broadcastUIIntentChatList(this, contact, listId, overview, OperationType.ADD_TEXT_MSG_CHATLIST);
			}
			Util.broadcastUIIntent(this, contact, id, chat, OperationType.ADD_TEXT_MSG);
			if (chat.getLinkUrl() != null || chat.getBonusHtmlMesg() != null) {
				sendBroadcast(new Intent(this, BonusReceiver.class).putExtra("msgId", mqttId));
			}
		}
		boolean chatOpen = contact.equals(ChatScreenActivity.toUandMeId) && !ChatScreenActivity.isMinimized;
		if (chatOpen) {
			// The open chat screen marks it read and sends the Read acknowledgement.
			return;
		}
		MethodHelper.sendDeliveredAcknowledgement(chat, dbHelper);
		if (isNew) {
			final long chatId = chat.getId();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					notifier.showNotification(chatId, true, MqttClientService.this, true);
				}
			});
			setBadge(this);
		}
	}

	/** An event invitation: EventRowLeft reads the event id, its start and its end from these fields; true for one. */
	private static boolean eventFields(ChatData chat, JSONObject msg) {
		if (!MediaType.EVENT.toString().equalsIgnoreCase(chat.getMediaType())) {
			return false;
		}
		chat.setAudioImagePath(msg.optString("eventId"));
		chat.setBroadcastNames(msg.optString("startDate"));
		chat.setBroadcastUIDS(msg.optString("endDate"));
		return true;
	}

	/**
	 * A nearby user's invitation (coffee, dine, date or friend; SendRequestToNearByUser): the sender is kept as a
	 * NEARBY contact unless known already, the request stored for PeopleNearbyInvitation (its "reqid"), and the
	 * chat list shows it as a nearby request row.
	 */
	private void nearbyRequestArrived(JSONObject json) throws Exception {
		UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(this);
		String reqId = json.getString("reqId"), mobile = json.getString("mobile"), imei = json.optString("imei");
		String name = json.optString("name"), pic = json.optString("profilePic"), type = json.optString("type");
		if (dbHelper.getNearbyReqbyId(reqId) != null) {
			return;
		}
		if (!dbHelper.isContactNumberExists(mobile)) {
			String cc = json.optString("countryCode");
			dbHelper.insertContact(new ContactData(0, name, mobile, json.optString("gender"), cc, null, "", imei + "/" + mobile, 0,
					pic, json.optString("statusMessage"), ContactStatus.NEARBY.toString(),
					json.optString("lat") + "," + json.optString("lng"), null, cc + mobile, json.optString("showLocation", "on"),
					json.optString("showBirthday", "on"), json.optString("showLastSeen", "on"),
					json.optString("showProfilePic", "on"), json.optString("platform"), 0, "on"));
		}
		Nearbybean item = new Nearbybean();
		item.setReqId(reqId);
		item.setReqType("Receive");
		item.setImeiNo(imei);
		item.setCountryCode(json.optString("countryCode"));
		item.setMobileNo(mobile);
		item.setUserName(name);
		item.setReqStatus(json.optString("status"));
		item.setAge(json.optString("age"));
		item.setDistanceVal(type);
		item.setGender(json.optString("gender"));
		item.setProfilePic(pic);
		dbHelper.insertNearbyReq(item);
		ChatOverview overview = new ChatOverview(mobile, name, pic, 1, false, null, ContactStatus.NEARBY.toString());
		overview.setChatType(ChatType.CHAT_NEARBY_REQ.toString());
		overview.setToID(imei + "/" + mobile);
		overview.setLastUserMsg(reqId);
		overview.setMqttMsgID(json.optString("msgId"));
		overview.setCoworkerMailId(json.optString("msgId"));
		overview.setBroadCastUDID(name + " would like to invite you for " + type);
		overview.setMediType(MediaType.NEARBY.toString());
		overview.setdate(DateUtil.getChatListDateString(DateUtil.getDateFromGMTString(DateUtil.currentGMTDateString())));
		overview.setAcDate(DateUtil.currentGMTDateString());
		overview.setRecName(name);
		long listId = dbHelper.insertChatListData(overview);
		Util.broadcastUIIntentChatList(this, imei + "/" + mobile, listId, overview, OperationType.ADD_TEXT_MSG_CHATLIST);
		setBadge(this);
	}

	/** A Delivered, Read or played acknowledgement of a message this user sent. */
	private void acknowledgementArrived(JSONObject ack) throws Exception {
		UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(this);
		String from = ack.optString("from"), status = ack.getString("status");
		String date = ack.optString("date", DateUtil.currentGMTDateString());
		ChatData chat = dbHelper.updateChatAcknowledgement(Long.parseLong(ack.getString("messageId")), from, status, date);
		if (chat != null) {
			Util.broadcastUIIntent(this, chat.getContactUandMeId(), chat.getId(), chat, OperationType.MESSAGE_ACK);
			ChatData list = dbHelper.updateBroadcastAcknowledgement(chat.getMqttMessageId(), from, status, date);
			if (list != null) {
				Util.broadcastUIIntent(this, list.getContactUandMeId(), list.getId(), list, OperationType.MESSAGE_ACK);
			}
		}
	}

	/**
	 * A notice from the service (a new feature, free SMS credits...): kept in the Notifications table, whose rows
	 * the contacts lists show above their contacts and open the screen named by "navigation".
	 */
	private void notificationArrived(JSONObject notice) {
		UandMeApplication.getDBInstance(this).insertNotification(notice.optString("messageId"), notice.optString("category"),
				notice.optString("title"), notice.optString("description"), notice.optString("path"), notice.optString("navigation"));
		android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(
				new Intent(com.galsano.letchat.fragment.ContactsListFragment.NOTIFICATION_RECEIVER));
	}

	/**
	 * A notice of the server for one of the app's own receivers, named by "kind": "star" (a rank reached: "stardata"),
	 * "letcoin" (a LetCoin purchase: "data"), "newmember" (a new member of the user's network: "list"), "otp" (the
	 * account code: "otp" and "otpcode", kept where TacActivity reads them and shown at once by an open TacActivity or
	 * MenuWebView) or "tac" (the same, also popped up by TacPopupReceiver: "appCode"). Its fields go as string extras.
	 */
	private void noticeArrived(JSONObject notice) {
		String kind = notice.optString("kind");
		Intent in = new Intent();
		for (java.util.Iterator<String> keys = notice.keys(); keys.hasNext(); ) {
			String key = keys.next();
			in.putExtra(key, notice.optString(key));
		}
		if ("otp".equals(kind) || "tac".equals(kind)) {
			UandMeApplication.getDBInstance(this).updateTofDetails(notice.optString("otp"), notice.optString("otpcode"));
			sendBroadcast(new Intent(in).setAction("getotp").setPackage(getPackageName()));
		}
		Class<?> receiver = "star".equals(kind) ? LetChatStarratingPopupReceiver.class : "letcoin".equals(kind) ? LetCoinMlmReceiver.class
				: "newmember".equals(kind) ? NewRegisteredReceiver.class : "tac".equals(kind) ? TacPopupReceiver.class : null;
		if (receiver != null) {
			sendBroadcast(in.setClass(this, receiver));
		}
	}

	/** A message pinned or unpinned by the other side of a chat (MethodHelper.preparePinJson). */
	private void pinArrived(JSONObject pin) {
		boolean isPin = pin.optBoolean("isPin");
		UandMeApplication.getDBInstance(this).updateChatPinStatus(pin.optString("messageId"), isPin,
				isPin ? pin.optString("pinnedBy") : "");
		Intent in = new Intent("slide_mywallnewmsg");
		in.putExtra("pin", "pin");
		sendBroadcast(in);
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}

	private void subscribeNow(String topic) {
		try {
			if (client != null && client.isConnected()) {
				client.subscribe(new MqttTopic(topic, QOS));
				MethodHelper.displayLogmsg("MQTT", "subscribe " + topic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		instance = null;
		android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
		if (worker != null) {
			worker.shutdownNow();
		}
		try {
			if (client != null) {
				client.disconnect();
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
		return context.getSharedPreferences(TOPICS_PREFS, MODE_PRIVATE).getStringSet(TOPICS_KEY, new HashSet<String>());
	}

	/** Keeps the topic and subscribes it now when connected, else on the next connect. */
	public static void subscribe(Context context, String topic) {
		SharedPreferences prefs = context.getSharedPreferences(TOPICS_PREFS, MODE_PRIVATE);
		Set<String> topics = new HashSet<>(keptTopics(context));
		topics.add(topic);
		prefs.edit().putStringSet(TOPICS_KEY, topics).apply();
		MqttClientService service = instance;
		if (service != null) {
			service.subscribeNow(topic);
		}
	}

	public static void unsubscribe(Context context, String topic) {
		SharedPreferences prefs = context.getSharedPreferences(TOPICS_PREFS, MODE_PRIVATE);
		Set<String> topics = new HashSet<>(keptTopics(context));
		topics.remove(topic);
		prefs.edit().putStringSet(TOPICS_KEY, topics).apply();
		MqttClientService service = instance;
		try {
			if (service != null && service.client != null && service.client.isConnected()) {
				service.client.unsubscribe(new MqttTopic(topic, QOS));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * QoS 1, not retained. Ids of unknown users ("0/...") and lists (",") are no topics: dropped.
	 * While the connection is down the payload is kept and sent on the next connect; true only
	 * when it went to the broker now.
	 */
	public static boolean publish(String topic, byte[] payload) {
		if (topic == null || topic.startsWith("0/") || topic.contains(",")) {
			return false;
		}
		MqttClientService service = instance;
		try {
			if (service != null && service.client != null && service.client.isConnected()) {
				service.client.publish(new MqttTopic(topic, QOS), new MqttMessage(payload, QOS, false));
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		MethodHelper.displayLogmsg("MQTT", "not connected, message to " + topic + " kept for the next connect");
		synchronized (pending) {
			pending.add(new Object[]{topic, payload});
		}
		return false;
	}

	/**
	 * Shows the number of unread messages on the app's launcher icon (launchers that take the
	 * BADGE_COUNT_UPDATE broadcast).
	 */
	public static void setBadge(Context context) {
		int count = UandMeApplication.getDBInstance(context).getAllUnreadChatCount();
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", "com.galsano.letchat.UandMeWelcomeScreen");
		context.sendBroadcast(intent);
	}

	/** Publishes the Waiting chats now when connected (forwarded messages); else the next connect does. */
	public static void sendWaitingChatsNow() {
		MqttClientService service = instance;
		if (service != null && service.client != null && service.client.isConnected()) {
			service.sendWaitingChats(new HashSet<String>());
		}
	}

	/** Media whose file goes through the storage server (uploaded, then downloaded by the receiver). */
	static boolean isMediaFile(String mediaType) {
		return MediaType.IMAGE.toString().equals(mediaType) || MediaType.VIDEO.toString().equals(mediaType)
				|| MediaType.AUDIO.toString().equals(mediaType) || MediaType.AUDIO_RECORD.toString().equals(mediaType)
				|| MediaType.DOC.toString().equals(mediaType) || MediaType.GIF_IMAGES.toString().equals(mediaType);
	}
}
