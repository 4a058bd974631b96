/*
 * Holds one channel's details and the current user's notification settings for it, as plain
 * private fields with getters and setters and no logic. Flags use mixed types: ints for deleted,
 * blocked, active and admin state; booleans for mute, notification display, offline alert and
 * message preview; and Strings for joined state and the notification, vibrate, light and popup
 * settings. Nothing is converted or checked, so callers must agree on the encoded values.
 */
package com.galsano.letchat.model;

public class Channelinfo {
	/**
	 * These int flags start at 0 when never set, and no range is enforced here.
	 */
	private int isDeleted;
	private int isBlocked;
	private int isActive;
	private String Joineddate;
	/**
	 * Joined state is a String while the channel state flags above are ints, so it needs a string
	 * comparison.
	 */
	private String IsJoined;
	private String CreatedDate;
	private String Logo;
	private String Wallpaper;
	private String CreatedBy;
	private String ChannelDescription;
	private String ChannelId;
	private String ChannelName;
	private String ChannelTopic;
	/**
	 * ClientCode, ClientId, ClientLogo and ClientName are separate Strings; setting one leaves the
	 * others unchanged.
	 */
	private String ClientCode;
	private String ClientId;
	private String ClientLogo;
	private String ClientName;
	private int isAdmin;
	/**
	 * isMute and isShowNotif are primitive booleans, so they read false until set.
	 */
	private boolean isMute;
	private boolean isShowNotif;
	/**
	 * muteTime and showMuteTime are independent Strings; setting one does not update the other.
	 */
	private String muteTime;
	private String showMuteTime;
	private String notification;
	private String vibrate;
	private String light;
	public String getPopupNotif() {
		return popupNotif;
	}

	public void setPopupNotif(String popupNotif) {
		this.popupNotif = popupNotif;
	}

	/**
	 * Declared after its accessors, like toneName and ringtone further down; the placement has no
	 * effect on behavior.
	 */
	private String popupNotif;
	private String toneName;
	public String getToneName() {
		return toneName;
	}

	public void setToneName(String toneName) {
		this.toneName = toneName;
	}

	public String getRingtone() {
		return ringtone;
	}

	public void setRingtone(String ringtone) {
		this.ringtone = ringtone;
	}

	/**
	 * toneName and ringtone are stored and set separately, and nothing here keeps them in step.
	 */
	private String ringtone;
	private boolean isOfflineAlert;
	private boolean isMesgPreview;
	/**
	 * isAdmin is an int rather than a boolean, and this getter returns the raw number.
	 */
	public int getIsAdmin() {
		return isAdmin;
	}
	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}
	public int getIsDeleted() {
		return isDeleted;
	}
	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}
	public int getIsBlocked() {
		return isBlocked;
	}
	public void setIsBlocked(int isBlocked) {
		this.isBlocked = isBlocked;
	}
	public int getIsActive() {
		return isActive;
	}
	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}
	public String getJoineddate() {
		return Joineddate;
	}
	public void setJoineddate(String joineddate) {
		Joineddate = joineddate;
	}
	public String getWallpaper() {
		return Wallpaper;
	}
	public void setWallpaper(String wallpaper) {
		Wallpaper = wallpaper;
	}
	public String getCreatedBy() {
		return CreatedBy;
	}
	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}
	public String getChannelDescription() {
		return ChannelDescription;
	}
	public void setChannelDescription(String channelDescription) {
		ChannelDescription = channelDescription;
	}
	public String getChannelId() {
		return ChannelId;
	}
	public void setChannelId(String channelId) {
		ChannelId = channelId;
	}
	public String getChannelName() {
		return ChannelName;
	}
	public void setChannelName(String channelName) {
		ChannelName = channelName;
	}
	public String getChannelTopic() {
		return ChannelTopic;
	}
	public void setChannelTopic(String channelTopic) {
		ChannelTopic = channelTopic;
	}
	public String getCreatedDate() {
		return CreatedDate;
	}
	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}
	public String getIsJoined() {
		return IsJoined;
	}
	public void setIsJoined(String isJoined) {
		IsJoined = isJoined;
	}
	public String getLogo() {
		return Logo;
	}
	public void setLogo(String logo) {
		Logo = logo;
	}
	public String getClientCode() {
		return ClientCode;
	}
	public void setClientCode(String clientCode) {
		ClientCode = clientCode;
	}
	public String getClientId() {
		return ClientId;
	}
	public void setClientId(String clientId) {
		ClientId = clientId;
	}
	public String getClientLogo() {
		return ClientLogo;
	}
	public void setClientLogo(String clientLogo) {
		ClientLogo = clientLogo;
	}
	public String getClientName() {
		return ClientName;
	}
	public void setClientName(String clientName) {
		ClientName = clientName;
	}

	/**
	 * @return the isMute
	 */
	public boolean isMute() {
		return isMute;
	}
	/**
	 * @param isMute the isMute to set
	 */
	public void setMute(boolean isMute) {
		this.isMute = isMute;
	}
	/**
	 * @return the isShowNotif
	 */
	public boolean isShowNotif() {
		return isShowNotif;
	}
	/**
	 * @param isShowNotif the isShowNotif to set
	 */
	public void setShowNotif(boolean isShowNotif) {
		this.isShowNotif = isShowNotif;
	}
	/**
	 * @return the muteTime
	 */
	public String getMuteTime() {
		return muteTime;
	}
	/**
	 * @param muteTime2 the muteTime to set
	 */
	public void setMuteTime(String muteTime2) {
		this.muteTime = muteTime2;
	}
	/**
	 * @return the showMuteTime
	 */
	public String getShowMuteTime() {
		return showMuteTime;
	}
	/**
	 * @param timestamp the showMuteTime to set
	 */
	public void setShowMuteTime(String timestamp) {
		this.showMuteTime = timestamp;
	}
	/**
	 * @return the notification
	 */
	public String getNotification() {
		return notification;
	}
	/**
	 * @param notification the notification to set
	 */
	public void setNotification(String notification) {
		this.notification = notification;
	}
	/**
	 * @return the vibrate
	 */
	public String getVibrate() {
		return vibrate;
	}
	/**
	 * @param vibrate the vibrate to set
	 */
	public void setVibrate(String vibrate) {
		this.vibrate = vibrate;
	}
	/**
	 * @return the light
	 */
	public String getLight() {
		return light;
	}
	/**
	 * @param light the light to set
	 */
	public void setLight(String light) {
		this.light = light;
	}
	/**
	 * Boolean accessors use the is-prefix form, so this flag is read through isOfflineAlert() and
	 * written through setOfflineAlert.
	 */
	public boolean isOfflineAlert() {
		return isOfflineAlert;
	}
	public void setOfflineAlert(boolean isOfflineAlert) {
		this.isOfflineAlert = isOfflineAlert;
	}
	public boolean isMesgPreview() {
		return isMesgPreview;
	}
	public void setMesgPreview(boolean isMesgPreview) {
		this.isMesgPreview = isMesgPreview;
	}

}
