/*
 * Holds one chat message as a serializable bean: its identifiers, text and date, media details,
 * reply and link-preview data, and the flags that drive how it is shown. Four static comparators
 * sort records by date or by numeric id. The date comparators turn the stored date string into a
 * Date through DateUtil. Equality and hashing rest on id alone, and id stays at -1 unless the
 * first full constructor or setId supplies one. Several int fields back boolean views that count
 * any non-zero value as true.
 */
package com.galsano.letchat.model;

import com.galsano.letchat.enums.PlayerState;
import com.galsano.letchat.utils.DateUtil;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * Instances go through default Java serialization; the static comparators belong to the class and
 * are never written out with an instance.
 */
public class ChatData implements Serializable {
	/**
	 * Fixed at 1, so streams written before a field was added or removed still deserialize. A
	 * field missing from the stream comes back with its Java default, not the initializer below:
	 * progress is 0 instead of 100, and playerState is null instead of PAUSED.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Sorts oldest first. Each compare call parses both date strings through DateUtil and caches
	 * nothing, so sorting n records parses about 2·n·log n strings rather than n.
	 */
	public static Comparator<ChatData> dateAscComparator = new Comparator<ChatData>() {

		public int compare(ChatData emp, ChatData anotherEmp) {
			Date thisDate = DateUtil.getDateFromGMTString(emp.getDate());
			Date otherDate = DateUtil.getDateFromGMTString(anotherEmp.getDate());
			// Date.compareTo returns a negative, zero or positive value by millisecond order, so a
			// message dated 10:00 sorts before one dated 10:05.
			return thisDate.compareTo(otherDate);
		}
	};

	/**
	 * Sorts newest first, with the same per-call parsing of both date strings as the ascending
	 * comparator.
	 */
	public static Comparator<ChatData> dateDescComparator = new Comparator<ChatData>() {

		public int compare(ChatData emp, ChatData anotherEmp) {
			Date thisDate = DateUtil.getDateFromGMTString(emp.getDate());
			Date otherDate = DateUtil.getDateFromGMTString(anotherEmp.getDate());
			// The operands are swapped here rather than the result negated. For 10:00 against
			// 10:05 this returns a positive value, so the 10:05 message comes first.
			return otherDate.compareTo(thisDate);
		}
	};

	/**
	 * Sorts by local id, smallest first; records still at the default -1 sort ahead of every
	 * positive id.
	 */
	public static Comparator<ChatData> idAscComparator = new Comparator<ChatData>() {

		public int compare(ChatData emp, ChatData anotherEmp) {
			// The sign of the difference sets the order: ids 7 and 4 give 3, so 7 sorts after 4.
			// Equal ids give 0 and keep their input order under a stable sort such as
			// Collections.sort.
			return (int) (emp.getId() - anotherEmp.getId());
		}
	};

	public static Comparator<ChatData> idDescComparator = new Comparator<ChatData>() {

		public int compare(ChatData emp, ChatData anotherEmp) {
			// The operands are swapped compared with idAscComparator: ids 7 and 4 give -3, so 7
			// sorts first.
			return (int) (anotherEmp.getId() - emp.getId());
		}
	};
	/**
	 * Starts at -1 for records built without an id. equals and hashCode read only this value, so
	 * any two records still at -1 are equal and share a hash; this affects sets, maps and list
	 * lookups such as indexOf.
	 */
	private long id = -1;
	private long mqttMessageId;
	private String contactUandMeId;
	private String message;
	private String date;
	private String chatType;
	private String mediaType;
	/**
	 * read, compose, liked and deleted are stored as ints. Each is exposed both as the raw number
	 * and through a boolean view that treats any non-zero value as true.
	 */
	private int read;
	private int compose;
	private int liked;
	private int deleted;
	private long mediaSize;
	private String messageStatus;
	private String broadcastNames;
	private String broadcastUIDS;
	private String baseThumb;
	/**
	 * Starts at 100, so a record from any constructor reports full progress until setProgress is
	 * called.
	 */
	private int progress = 100;
	private boolean isSelected;
	private long duration;
	private boolean isBlocked;
	private boolean isShowPic;
	private String audioImagePath;
	private boolean isCancel;
	private boolean isDownloading;
	private boolean isSend;
	private boolean isInServer;
	private boolean isContactChatSync;
	private String searchName;
	private String eventMesgStatus;
	private boolean isViewVisble;
	private boolean isWeb;
	private boolean isLineVisible;
	private boolean isForMention;
	private String mentionedTo;
	private boolean isRecall;
	private boolean isResend;
	private String deliveryTime;
	private String readTime;
	private String playedTime;
	private String jsonSting;
	private long replyChatId;
	private String optionClicked;
	private long replyMqttId;
	private String replyNumber;
	private String replyMediaType;
	private String replyMesg;
	private long replyMediaSize;
	private String replyMediaPath;
	private String infoContacts;
	private long multiMediaId;
	private boolean isShowMentionPic;
	private boolean isShowDate;
	private boolean isSearchMentionPic;
	private boolean isSearchDate;
	private boolean isSelfMesg;
	public int forwardMsgData;
	private String caption;
	private int currentPosition;
	/**
	 * Defaults to PAUSED. The setter takes the enum, but getPlayerState returns the constant's
	 * toString() rather than the enum itself.
	 */
	private PlayerState playerState = PlayerState.PAUSED;
	private int width;
	private int height;
	private String bgColor;
	private boolean isClientBroadcast;
	private String separatorColor;
	private boolean isCRM;
	private boolean isClientRejected;
	private String connType;
	private boolean isClientConnected;
	private String location;
	private boolean isForceDownload;
	private boolean isHtml;
	private boolean isSelfDist;
	private String selfDistTime;
	private String joncode;
	private String linkTitle;
	private String linkDescription;
	private String linkUrl;
	private String iconUrl;
	private String author;
	/**
	 * An int flag like read: isPriority() reports true for any non-zero value, and getIsPriority()
	 * returns the raw number.
	 */
	private int isPriority;
	private boolean isEncrypted;
	private String bonusHtmlMesg;
	private String paymentType;
	private int isHtmlRead;
	private boolean isNewEncrypt;
	private String messageType;
	/**
	 * The raw int behind isPinned(). There is no boolean setter, so callers pass 0 or a non-zero
	 * value to setPinned.
	 */
	private int pinned;
	private String pinnedBy;
	private String receivedDate;
	private boolean isEdited;

	/**
	 * Leaves every field at its initializer or Java default: id -1, progress 100, playerState
	 * PAUSED, int flags 0, booleans false and strings null.
	 */
	public ChatData() {

	}

	/**
	 * The only constructor that sets id, so records built here are compared and hashed by their
	 * own id. Fields not assigned here keep their defaults; these include caption, width, height
	 * and the reply and link-preview fields.
	 */
	public ChatData(long id,long mqttMessageId,String contactUandMeId,String message,String date,String chatType,String mediaType,int isRead,int isCompose,int isLiked,int isDeleted,long mediaSize,
			String messageStatus,String broadcastNames,String broadcastUids,String baseThumb,long duration,int isPriority,String selfDistTime,boolean isSelfDist){
		this.id = id;
		this.mqttMessageId = mqttMessageId;
		this.contactUandMeId = contactUandMeId;
		this.message = message;
		this.date = date;
		this.chatType = chatType;
		this.mediaType = mediaType;
		this.read = isRead;
		this.compose = isCompose;
		this.liked = isLiked;
		this.deleted = isDeleted;
		this.mediaSize = mediaSize;
		this.messageStatus = messageStatus;
		this.broadcastNames = broadcastNames;
		this.broadcastUIDS = broadcastUids;
		this.baseThumb = baseThumb;
		this.duration = duration;
		this.isSelected = false;
		this.isPriority = isPriority;
		this.selfDistTime = selfDistTime;
		this.isSelfDist = isSelfDist;
	}

	/**
	 * Makes the same assignments as the constructor above except id. id stays -1 until setId is
	 * called, so until then all such records are equal to one another.
	 */
	public ChatData(long mqttMessageId,String contactUandMeId,String message,String date,String chatType,String mediaType,int isRead,int isCompose,int isLiked,int isDeleted,long mediaSize,
			String messageStatus,String broadcastNames,String broadcastUids,String baseThumb,long duration,int isPriority,String selfDistTime,boolean isSelfDist){
		this.mqttMessageId = mqttMessageId;
		this.contactUandMeId = contactUandMeId;
		this.message = message;
		this.date = date;
		this.chatType = chatType;
		this.mediaType = mediaType;
		this.read = isRead;
		this.compose = isCompose;
		this.liked = isLiked;
		this.deleted = isDeleted;
		this.mediaSize = mediaSize;
		this.messageStatus = messageStatus;
		this.broadcastNames = broadcastNames;
		this.broadcastUIDS = broadcastUids;
		this.baseThumb = baseThumb;
		this.duration = duration;
		this.isSelected = false;
		this.isPriority = isPriority;
		this.selfDistTime = selfDistTime;
		this.isSelfDist = isSelfDist;
	}

	/**
	 * Matches the constructor without id, plus the five link-preview values: title, description,
	 * URL, icon URL and author. id stays -1 here as well.
	 */
	public ChatData(long mqttMessageId,String contactUandMeId,String message,String date,String chatType,String mediaType,int isRead,int isCompose,int isLiked,int isDeleted,long mediaSize,
			String messageStatus,String broadcastNames,String broadcastUids,String baseThumb,long duration,String link_title, String link_descrp, String link_link_url, String icon_Url, String author, int isPriority,String selfDistTime,boolean isSelfDist){
		this.mqttMessageId = mqttMessageId;
		this.contactUandMeId = contactUandMeId;
		this.message = message;
		this.date = date;
		this.chatType = chatType;
		this.mediaType = mediaType;
		this.read = isRead;
		this.compose = isCompose;
		this.liked = isLiked;
		this.deleted = isDeleted;
		this.mediaSize = mediaSize;
		this.messageStatus = messageStatus;
		this.broadcastNames = broadcastNames;
		this.broadcastUIDS = broadcastUids;
		this.baseThumb = baseThumb;
		this.duration = duration;
		// The link parameters map one to one onto linkTitle, linkDescription, linkUrl, iconUrl and
		// author.
		this.linkTitle = link_title;
		this.linkDescription = link_descrp;
		this.linkUrl = link_link_url;
		this.iconUrl = icon_Url;
		this.author = author;
		this.isSelected = false;
		this.isPriority = isPriority;
		this.selfDistTime = selfDistTime;
		this.isSelfDist = isSelfDist;
	}

	/**
	 * Fields not assigned below keep their defaults. These include id (-1), liked and deleted (0),
	 * selfDistTime and isSelfDist, the isPriority field itself (0), and the link and reply fields.
	 */
	public ChatData(String broadcastUIDS, String contactUId, String message, String date, String chatType, String boradCastId, long mediaSize, String messageId, String broadCastName, String thumb, int isRead, long duration, long mqttMesgId, String caption, int isPriority) {
		this.broadcastUIDS = broadcastUIDS;
		this.contactUandMeId = contactUId;
		this.message = message;
		this.date = date;
		this.chatType = chatType;
		this.mediaType = boradCastId;
		this.mediaSize = mediaSize;
		this.messageStatus = messageId;
		this.broadcastNames = broadCastName;
		this.baseThumb = thumb;
		this.duration = duration;
		this.compose = isRead;
		this.mqttMessageId = mqttMesgId;
		this.caption = caption;
		this.read = isPriority;
	}

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getJoncode() {
		return joncode;
	}

	public void setJoncode(String joncode) {
		this.joncode = joncode;
	}

	public int getIsPriority() {
		return isPriority;
	}

	public void setIsPriority(int isPriority) {
		this.isPriority = isPriority;
	}

    public String getPinnedBy() {
        return pinnedBy;
    }

    public void setPinnedBy(String pinnedBy) {
        this.pinnedBy = pinnedBy;
    }

	public int getPinned() {
		return pinned;
	}

	public void setPinned(int pinned) {
		this.pinned = pinned;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getLinkTitle() {
		return linkTitle;
	}

	public void setLinkTitle(String linkTitle) {
		this.linkTitle = linkTitle;
	}

	public String getLinkDescription() {
		return linkDescription;
	}

	public void setLinkDescription(String linkDescription) {
		this.linkDescription = linkDescription;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getSeparatorColor() {
		return separatorColor;
	}

	public void setSeparatorColor(String separatorColor) {
		this.separatorColor = separatorColor;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public boolean isClientBroadcast() {
		return isClientBroadcast;
	}

	public void setClientBroadcast(boolean isClientBroadcast) {
		this.isClientBroadcast = isClientBroadcast;
	}

	public boolean isClientConnected() {
		return isClientConnected;
	}

	public void setClientConnected(boolean isClientConnected) {
		this.isClientConnected = isClientConnected;
	}

	public boolean isClientRejected() {
		return isClientRejected;
	}

	public void setClientRejected(boolean isClientRejected) {
		this.isClientRejected = isClientRejected;
	}

	public boolean isCRM() {
		return isCRM;
	}

	public void setCRM(boolean isCRM) {
		this.isCRM = isCRM;
	}

	public int getForwardMsgData() {
		return forwardMsgData;
	}

	public void setForwardMsgData(int forwardMsgData) {
		this.forwardMsgData = forwardMsgData;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getConnType() {
		return connType;
	}

	public void setConnType(String connType) {
		this.connType = connType;
	}

	/**
	 * This is the value equals and hashCode use. Changing it on a record already held in a
	 * HashSet, or used as a HashMap key, leaves the record filed under its old hash.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getMqttMessageId() {
		return mqttMessageId;
	}

	public void setMqttMessageId(long mqttMessageId) {
		this.mqttMessageId = mqttMessageId;
	}

	/**
	 * Never returns null: a null message comes back as an empty string, while the other string
	 * getters return their field as is. toString still prints the raw field, so a null message
	 * shows as "null" there.
	 */
	public String getMessage() {
		return message == null ? "" : message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns the raw string that the date comparators parse through DateUtil; no Date is kept on
	 * the record.
	 */
	public String getDate() {
		return this.date;
	}

	/**
	 * Changing the date of a record already in a date-sorted list does not move it; the list has
	 * to be sorted again.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	/**
	 * True for any non-zero read value, such as 1 or 2; only 0 reads as false. isCompose, isLiked
	 * and isDeleted follow the same rule on their own fields.
	 */
	public boolean isRead() {
		return read != 0;
	}

	public int getCompose() {
		return compose;
	}

	public void setCompose(int compose) {
		this.compose = compose;
	}

	public boolean isCompose() {
		return compose != 0;
	}

	public int getLiked() {
		return liked;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public boolean isLiked() {
		return liked != 0;
	}

	public boolean isPinned() {
		return pinned != 0;
	}

	/**
	 * Applies the same non-zero rule to the isPriority int, so a stored 1 or 5 both report true.
	 */
	public boolean isPriority() {
		return isPriority != 0;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public boolean isDeleted() {
		return deleted != 0;
	}

	public long getMediaSize() {
		return mediaSize;
	}

	public void setMediaSize(long mediaSize) {
		this.mediaSize = mediaSize;
	}

	public String getMessageStatus() {
		return messageStatus;
	}

	public void setMessageStatus(String messageStatus) {
		this.messageStatus = messageStatus;
	}

	public String getBroadcastNames() {
		return broadcastNames;
	}

	public void setBroadcastNames(String broadcastNames) {
		this.broadcastNames = broadcastNames;
	}

	public String getBroadcastUIDS() {
		return broadcastUIDS;
	}

	public void setBroadcastUIDS(String broadcastUIDS) {
		this.broadcastUIDS = broadcastUIDS;
	}

	public String getBaseThumb() {
		return baseThumb;
	}

	public void setBaseThumb(String baseThumb) {
		this.baseThumb = baseThumb;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * No bounds are applied; whatever int is passed is what getProgress returns.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getContactUandMeId() {
		return contactUandMeId;
	}

	public void setContactUandMeId(String contactUandMeId) {
		this.contactUandMeId = contactUandMeId;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	/**
	 * Callers get a String, so comparing against a PlayerState constant means comparing with that
	 * constant's toString().
	 */
	public String getPlayerState() {
		return playerState.toString();
	}

	public void setPlayerState(PlayerState playerState) {
		this.playerState = playerState;
	}

	@Override
	public int hashCode() {
		// Only id takes part in equals, so only id decides the returned hash.
		final int prime = 31;
		// Folds the 64-bit id into 32 bits by XORing its high half into its low half. id 5 gives 5
		// ^ 0 = 5, so the hash is 36. id -1 gives 0xFFFFFFFF00000000, which casts to int 0, so the
		// hash is 31.
		return prime + (int) (id ^ (id >>> 32));
	}

	/**
	 * Equality is by class and id only. Two records with different text, dates or flags but the
	 * same id are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		// A same-reference check returns before any field is read.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so an instance of a subclass never equals a plain
		// ChatData even with the same id.
		if (getClass() != obj.getClass())
			return false;
		ChatData other = (ChatData) obj;
		if (id != other.id)
			return false;
		return true;
	}

    /**
     * Prints a fixed subset of fields. Reply, link-preview, pin, mention and encryption fields are
     * not included, so log lines built from this will not show them.
     */
    @Override
    public String toString() {
        return "ChatData [id=" + id + ", mqttMessageId=" + mqttMessageId + ", contactUandMeId=" + contactUandMeId + ", message=" + message + ", date=" + date + ", chatType=" + chatType + ", mediaType=" + mediaType + ", read=" + read + ", compose=" + compose + ", liked=" + liked + ", deleted=" + deleted + ", mediaSize=" + mediaSize +
                ", messageStatus=" + messageStatus + ", broadcastNames=" + broadcastNames + ", broadcastUIDS=" + broadcastUIDS + ", baseThumb=" + baseThumb + ", progress=" + progress + ", isSelected=" + isSelected + ", duration=" + duration + ", isBlocked=" + isBlocked + ", isShowPic=" + isShowPic + ", isCancel=" + isCancel + ", caption="
                + caption + ", isDownloading=" + isDownloading + ", isInServer=" + isInServer + ", isContactChatSync=" + isContactChatSync + ", eventMesgStatus=" + eventMesgStatus + ", isViewVisble=" + isViewVisble + ", isWeb=" + isWeb + ", isLineVisible=" + isLineVisible + ", paymentType=" + paymentType + "]";
    }

	public boolean isBlocked() {
		return isBlocked;
	}

	public void setBlocked(boolean isBlocked) {
		this.isBlocked = isBlocked;
	}

	public boolean isShowPic() {
		return isShowPic;
	}

	public void setShowPic(boolean isShowPic) {
		this.isShowPic = isShowPic;
	}

	public boolean isSend() {
		return isSend;
	}

	public void setIsSend(boolean isSend) {
		this.isSend = isSend;
	}

	public String getAudioImagePath() {
		return audioImagePath;
	}

	public void setAudioImagePath(String audioImagePath) {
		this.audioImagePath = audioImagePath;
	}

	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public boolean isInServer() {
		return isInServer;
	}

	public void setInServer(boolean isInServer) {
		this.isInServer = isInServer;
	}

	public boolean isDownloading() {
		return isDownloading;
	}

	public void setDownloading(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}

	public boolean isContactChatSync() {
		return isContactChatSync;
	}

	public void setContactChatSync(boolean isContactChatSync) {
		this.isContactChatSync = isContactChatSync;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public String getEventMesgStatus() {
		return eventMesgStatus;
	}

	public void setEventMesgStatus(String eventMesgStatus) {
		this.eventMesgStatus = eventMesgStatus;
	}

	public boolean isViewVisble() {
		return isViewVisble;
	}

	public void setViewVisble(boolean isViewVisble) {
		this.isViewVisble = isViewVisble;
	}

	public boolean isWeb() {
		return isWeb;
	}

	public void setWeb(boolean isWeb) {
		this.isWeb = isWeb;
	}

	public boolean isLineVisible() {
		return isLineVisible;
	}

	public void setLineVisible(boolean isLineVisible) {
		this.isLineVisible = isLineVisible;
	}

	public boolean isForMention() {
		return isForMention;
	}

	public void setForMention(boolean isForMention) {
		this.isForMention = isForMention;
	}

	public String getMentionedTo() {
		return mentionedTo;
	}

	public void setMentionedTo(String mentionedTo) {
		this.mentionedTo = mentionedTo;
	}

	public boolean isRecall() {
		return isRecall;
	}

	public void setRecall(boolean isRecall) {
		this.isRecall = isRecall;
	}

	public boolean isResend() {
		return isResend;
	}

	public void setResend(boolean isResend) {
		this.isResend = isResend;
	}

	public long getMultiMediaId() {
		return multiMediaId;
	}

	public void setMultiMediaId(long multiMediaId) {
		this.multiMediaId = multiMediaId;
	}

	public boolean isShowMentionPic() {
		return isShowMentionPic;
	}

	public void setIsShowMentionPic(boolean isShowMentionPic) {
		this.isShowMentionPic = isShowMentionPic;
	}

	public boolean isShowDate() {
		return isShowDate;
	}

	public void setIsShowDate(boolean isShowDate) {
		this.isShowDate = isShowDate;
	}

	public boolean isSearchMentionPic() {
		return isSearchMentionPic;
	}

	public void setIsSearchMentionPic(boolean isSearchMentionPic) {
		this.isSearchMentionPic = isSearchMentionPic;
	}

	public boolean isSearchDate() {
		return isSearchDate;
	}

	public void setIsSearchDate(boolean isSearchDate) {
		this.isSearchDate = isSearchDate;
	}

	public String getInfoContacts() {
		return infoContacts;
	}

	public void setInfoContacts(String infoContacts) {
		this.infoContacts = infoContacts;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public String getReadTime() {
		return readTime;
	}

	public void setReadTime(String readTime) {
		this.readTime = readTime;
	}

	public String getPlayedTime() {
		return playedTime;
	}

	public void setPlayedTime(String playedTime) {
		this.playedTime = playedTime;
	}

	public boolean isSelfMesg() {
		return isSelfMesg;
	}

	public void setSelfMesg(boolean selfMesg) {
		isSelfMesg = selfMesg;
	}

	public String getJsonSting() {
		return jsonSting;
	}

	public void setJsonSting(String jsonSting) {
		this.jsonSting = jsonSting;
	}

	public long getReplyChatId() {
		return replyChatId;
	}

	public void setReplyChatId(long replyChatId) {
		this.replyChatId = replyChatId;
	}

	public String getOptionClicked() {
		return optionClicked;
	}

	public void setOptionClicked(String optionClicked) {
		this.optionClicked = optionClicked;
	}

	public long getReplyMqttId() {
		return replyMqttId;
	}

	public void setReplyMqttId(long replyMqttId) {
		this.replyMqttId = replyMqttId;
	}

	public String getReplyNumber() {
		return replyNumber;
	}

	public void setReplyNumber(String replyNumber) {
		this.replyNumber = replyNumber;
	}

	public String getReplyMediaType() {
		return replyMediaType;
	}

	public void setReplyMediaType(String replyMediaType) {
		this.replyMediaType = replyMediaType;
	}

	public String getReplyMesg() {
		return replyMesg;
	}

	public void setReplyMesg(String replyMesg) {
		this.replyMesg = replyMesg;
	}

	public String getReplyMediaPath() {
		return replyMediaPath;
	}

	public void setReplyMediaPath(String replyMediaPath) {
		this.replyMediaPath = replyMediaPath;
	}

	public long getReplyMediaSize() {
		return replyMediaSize;
	}

	public void setReplyMediaSize(long replyMediaSize) {
		this.replyMediaSize = replyMediaSize;
	}

	public boolean isForceDownload() {
		return isForceDownload;
	}

	public void setForceDownload(boolean forceDownload) {
		isForceDownload = forceDownload;
	}

	public boolean isHtml() {
		return isHtml;
	}

	public void setHtml(boolean html) {
		isHtml = html;
	}

	public boolean isSelfDist() {
		return isSelfDist;
	}

	public void setSelfDist(boolean selfDist) {
		isSelfDist = selfDist;
	}

	public String getSelfDistTime() {
		return selfDistTime;
	}

	public void setSelfDistTime(String selfDistTime) {
		this.selfDistTime = selfDistTime;
	}

	public void setEncrypted(boolean encrypted){
		this.isEncrypted = encrypted;
	}

	public boolean isEncrypted(){
		return isEncrypted;
	}

	public void setBonusHtmlMesg(String bonusHtmlMesg){
		this.bonusHtmlMesg = bonusHtmlMesg;
	}

	public String getBonusHtmlMesg(){
		return bonusHtmlMesg;
	}


	public void setPaymentType(String paymentType){
		this.paymentType = paymentType;
	}

	public String getPaymentType(){
		return paymentType;
	}

	/**
	 * Stored as an int with only raw get and set; unlike read or pinned, it has no boolean view.
	 */
	public int getIsHtmlRead() {
		return isHtmlRead;
	}

	public void setIsHtmlRead(int isHtmlRead) {
		this.isHtmlRead = isHtmlRead;
	}

    public boolean isNewEncrypt() {
        return isNewEncrypt;
    }

    public void setNewEncrypt(boolean newEncrypt) {
        isNewEncrypt = newEncrypt;
    }

	/**
	 * Kept separate from date. The comparators read only date, so receivedDate has no effect on
	 * ordering.
	 */
	public String getReceivedDate() {
		return receivedDate;
	}

	public void setReceivedDate(String receivedDate) {
		this.receivedDate = receivedDate;
	}

	/**
	 * A plain flag; it takes no part in equals, hashCode or toString.
	 */
	public boolean isEdited() {
		return isEdited;
	}

	public void setEdited(boolean edited) {
		isEdited = edited;
	}
}
