package com.galsano.letchat.model;

import java.io.Serializable;

/**
 * Serializable model of one contact: a row of the contact table (see database.ContactTable), a
 * phone-book entry being synced, or a user found around me. Flags that the table stores as 0/1
 * integers (blocked, wall blocked, online) are kept as ints; isBlocked and isOnline read them.
 */
public class ContactData implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private long phoneContactId;
	private String name;
	private String number;
	private String gender;
	private String countryCode;
	private String ringtone;
	private String dateOfBirth;
	private String uandmeId;
	private int blocked;
	private String profilePic;
	private String statusMessage;
	private String contactStatus;
	private String latlng;
	private String locationName;
	private String globalNumber;
	private String showMyLoctaion;
	private String showMyBirthday;
	private String showLastSeen;
	private String showProfilePic;
	private String wallpaper;
	private int online;
	private String lastSeen;
	private String devicePlatform;
	private int wallBlocked;
	private String showUserstatus;
	private String notification;
	private boolean offlineAlert;
	private boolean mesgPreview;
	private String vibrate;
	private String light;
	private String popupNotif;
	private String toneName;
	private String school;
	private String company;
	private String hobbies;
	private String relationshipStatus;
	private String places;
	private boolean fav;
	private String joinedDate;
	private boolean popup;
	private String cmpyEmailId = "";
	private boolean coworker;
	private boolean coworkerInvite;
	private String statusPic_Path;
	private String channelId;
	private boolean showNotif;
	private boolean mute;
	private String muteTime;
	private String showMuteTime;
	private String jobTitle;
	private String department;
	private String companyName;
	private String companyAddress;
	private String companyWebsite;
	private String workPhoneNo;
	private String workExtNo;
	private String workFaxNo;
	private String facebookId;
	private String twitterId;
	private String linkedinId;
	private String googlePlusId;
	private String skypeId;
	private String secondaryEmail;
	private String appVersion;
	private int age;
	private String country;
	private String distance;
	private String imeiNo;
	private double latitude;
	private double longitude;
	private int likesCount;
	private String simNo;
	private String showMyNumber;
	private String status;

	/**
	 * A contact read from the contact table.
	 */
	public ContactData(long id, long phoneContactId, String name, String number, String gender,
			String countryCode, String ringtone, String dateOfBirth, String uandmeId, int blocked,
			String profilePic, String statusMessage, String contactStatus, String latlng,
			String locationName, String globalNumber, String showMyLoctaion, String showMyBirthday,
			String showLastSeen, String showProfilePic, String wallpaper, int online, String lastSeen,
			String devicePlatform, int wallBlocked, String showUserstatus) {
		this(phoneContactId, name, number, gender, countryCode, ringtone, dateOfBirth, uandmeId,
				blocked, profilePic, statusMessage, contactStatus, latlng, locationName, globalNumber,
				showMyLoctaion, showMyBirthday, showLastSeen, showProfilePic, devicePlatform,
				wallBlocked, showUserstatus);
		this.id = id;
		this.wallpaper = wallpaper;
		this.online = online;
		this.lastSeen = lastSeen;
	}

	/**
	 * A contact built from a server answer, not stored yet (id 0).
	 */
	public ContactData(long phoneContactId, String name, String number, String gender,
			String countryCode, String ringtone, String dateOfBirth, String uandmeId, int blocked,
			String profilePic, String statusMessage, String contactStatus, String latlng,
			String locationName, String globalNumber, String showMyLoctaion, String showMyBirthday,
			String showLastSeen, String showProfilePic, String devicePlatform, int wallBlocked,
			String showUserstatus) {
		this.phoneContactId = phoneContactId;
		this.name = name;
		this.number = number;
		this.gender = gender;
		this.countryCode = countryCode;
		this.ringtone = ringtone;
		this.dateOfBirth = dateOfBirth;
		this.uandmeId = uandmeId;
		this.blocked = blocked;
		this.profilePic = profilePic;
		this.statusMessage = statusMessage;
		this.contactStatus = contactStatus;
		this.latlng = latlng;
		this.locationName = locationName;
		this.globalNumber = globalNumber;
		this.showMyLoctaion = showMyLoctaion;
		this.showMyBirthday = showMyBirthday;
		this.showLastSeen = showLastSeen;
		this.showProfilePic = showProfilePic;
		this.devicePlatform = devicePlatform;
		this.wallBlocked = wallBlocked;
		this.showUserstatus = showUserstatus;
	}

	/**
	 * A phone-book entry read while syncing the device contacts: its contact id, custom ringtone,
	 * global number, display name, number as written in the phone book and its e-mail addresses.
	 */
	public ContactData(long phoneContactId, String ringtone, String globalNumber, String name,
			String number, String email) {
		this.phoneContactId = phoneContactId;
		this.ringtone = ringtone;
		this.globalNumber = globalNumber;
		this.name = name;
		this.number = number;
		this.secondaryEmail = email;
	}

	/**
	 * A user found around me (the LocationInfo answer parsed by JSONParser).
	 */
	public ContactData(int age, String name, String contactStatus, String country,
			String countryCode, String distance, String dateOfBirth, String gender, String imeiNo,
			String locationName, double latitude, double longitude, int likesCount, String number,
			String profilePic, String simNo, String showMyNumber) {
		this.age = age;
		this.name = name;
		this.contactStatus = contactStatus;
		this.country = country;
		this.countryCode = countryCode;
		this.distance = distance;
		this.dateOfBirth = dateOfBirth;
		this.gender = gender;
		this.imeiNo = imeiNo;
		this.locationName = locationName;
		this.latitude = latitude;
		this.longitude = longitude;
		this.likesCount = likesCount;
		this.number = number;
		this.profilePic = profilePic;
		this.simNo = simNo;
		this.showMyNumber = showMyNumber;
	}

	/**
	 * Only 1 in the IsBlocked column counts as blocked.
	 */
	public boolean isBlocked() {
		return blocked == 1;
	}

	public boolean isOnline() {
		return online == 1;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPhoneContactId() {
		return phoneContactId;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getGender() {
		return gender;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getRingtone() {
		return ringtone;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public String getUandmeId() {
		return uandmeId;
	}

	public int getBlocked() {
		return blocked;
	}

	public void setBlocked(int blocked) {
		this.blocked = blocked;
	}

	public String getProfilePic() {
		return profilePic;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public String getContactStatus() {
		return contactStatus;
	}

	public String getLatlng() {
		return latlng;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getGlobalNumber() {
		return globalNumber;
	}

	public String getShowMyLoctaion() {
		return showMyLoctaion;
	}

	public String getShowMyBirthday() {
		return showMyBirthday;
	}

	public String getShowLastSeen() {
		return showLastSeen;
	}

	public String getShowProfilePic() {
		return showProfilePic;
	}

	public String getWallpaper() {
		return wallpaper;
	}

	public void setWallpaper(String wallpaper) {
		this.wallpaper = wallpaper;
	}

	public String getLastSeen() {
		return lastSeen;
	}

	public void setLastSeen(String lastSeen) {
		this.lastSeen = lastSeen;
	}

	public String getDevicePlatform() {
		return devicePlatform;
	}

	public int getWallBlocked() {
		return wallBlocked;
	}

	public void setWallBlocked(int wallBlocked) {
		this.wallBlocked = wallBlocked;
	}

	public String getShowUserstatus() {
		return showUserstatus;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}

	public void setOfflineAlert(boolean offlineAlert) {
		this.offlineAlert = offlineAlert;
	}

	public void setMesgPreview(boolean mesgPreview) {
		this.mesgPreview = mesgPreview;
	}

	public void setVibrate(String vibrate) {
		this.vibrate = vibrate;
	}

	public void setLight(String light) {
		this.light = light;
	}

	public void setPopupNotif(String popupNotif) {
		this.popupNotif = popupNotif;
	}

	public void setToneName(String toneName) {
		this.toneName = toneName;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getHobbies() {
		return hobbies;
	}

	public void setHobbies(String hobbies) {
		this.hobbies = hobbies;
	}

	public String getRelationshipStatus() {
		return relationshipStatus;
	}

	public void setRelationshipStatus(String relationshipStatus) {
		this.relationshipStatus = relationshipStatus;
	}

	public String getPlaces() {
		return places;
	}

	public void setPlaces(String places) {
		this.places = places;
	}

	public boolean isFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}

	public String getJoinedDate() {
		return joinedDate;
	}

	public void setJoinedDate(String joinedDate) {
		this.joinedDate = joinedDate;
	}

	public void setPopup(boolean popup) {
		this.popup = popup;
	}

	public String getCmpyEmailId() {
		return cmpyEmailId;
	}

	public void setCmpyEmailId(String cmpyEmailId) {
		this.cmpyEmailId = cmpyEmailId;
	}

	public boolean isCoworker() {
		return coworker;
	}

	public void setCoworker(boolean coworker) {
		this.coworker = coworker;
	}

	public boolean isCoworkerInvite() {
		return coworkerInvite;
	}

	public void setCoworkerInvite(boolean coworkerInvite) {
		this.coworkerInvite = coworkerInvite;
	}

	public String getStatusPic_Path() {
		return statusPic_Path;
	}

	public void setStatusPic_Path(String statusPic_Path) {
		this.statusPic_Path = statusPic_Path;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setShowNotif(boolean showNotif) {
		this.showNotif = showNotif;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
	}

	public void setMuteTime(String muteTime) {
		this.muteTime = muteTime;
	}

	public void setShowMuteTime(String showMuteTime) {
		this.showMuteTime = showMuteTime;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getCompanyWebsite() {
		return companyWebsite;
	}

	public void setCompanyWebsite(String companyWebsite) {
		this.companyWebsite = companyWebsite;
	}

	public String getWorkPhoneNo() {
		return workPhoneNo;
	}

	public void setWorkPhoneNo(String workPhoneNo) {
		this.workPhoneNo = workPhoneNo;
	}

	public String getWorkExtNo() {
		return workExtNo;
	}

	public void setWorkExtNo(String workExtNo) {
		this.workExtNo = workExtNo;
	}

	public String getWorkFaxNo() {
		return workFaxNo;
	}

	public void setWorkFaxNo(String workFaxNo) {
		this.workFaxNo = workFaxNo;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public String getTwitterId() {
		return twitterId;
	}

	public void setTwitterId(String twitterId) {
		this.twitterId = twitterId;
	}

	public String getLinkedinId() {
		return linkedinId;
	}

	public void setLinkedinId(String linkedinId) {
		this.linkedinId = linkedinId;
	}

	public String getGooglePlusId() {
		return googlePlusId;
	}

	public void setGooglePlusId(String googlePlusId) {
		this.googlePlusId = googlePlusId;
	}

	public String getSkypeId() {
		return skypeId;
	}

	public void setSkypeId(String skypeId) {
		this.skypeId = skypeId;
	}

	public String getSecondaryEmail() {
		return secondaryEmail;
	}

	public void setSecondaryEmail(String secondaryEmail) {
		this.secondaryEmail = secondaryEmail;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public int getAge() {
		return age;
	}

	public String getCountry() {
		return country;
	}

	public String getDistance() {
		return distance;
	}

	public String getImeiNo() {
		return imeiNo;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLikesCount() {
		return likesCount;
	}

	public String getSimNo() {
		return simNo;
	}

	public void setStatus(String status) {
		this.status = status;
	}


	/**
	 * A section header row of a contact list ("Favorites", "U&Me Friends"): only the name is set; a
	 * group, channel or broadcast list row of a picker: its picture (a broadcast list's id), topic
	 * and status. The topic is its number, as the pickers key a row without a UandMe id.
	 */
	public ContactData(String name, String profilePic, String number, String contactStatus) {
		this.name = name;
		this.profilePic = profilePic;
		this.number = number;
		this.contactStatus = contactStatus;
	}

	private boolean selected;

	/** Ticked in a list where contacts are chosen (wall audience, wall blocking). */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	// Notification settings of this chat (ViewProfileNotificationsActivity).

	public String getNotification() {
		return notification;
	}

	public boolean isOfflineAlert() {
		return offlineAlert;
	}

	public boolean isMesgPreview() {
		return mesgPreview;
	}

	public String getVibrate() {
		return vibrate;
	}

	public String getLight() {
		return light;
	}

	public String getPopupNotif() {
		return popupNotif;
	}

	public String getToneName() {
		return toneName;
	}

	/**
	 * This year's date of the contact's birthday, for ordering the birthday list (set by the
	 * birthday screen); null until set.
	 */
	private java.util.Date contactDate;

	public java.util.Date getContactDate() {
		return contactDate;
	}

	public boolean isMute() {
		return mute;
	}

	public String getMuteTime() {
		return muteTime;
	}


	private String ar_distance;

	/** An empty contact, filled by its setters (a coworker from the server's list). */
	public ContactData() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}

	public void setDevicePlatform(String devicePlatform) {
		this.devicePlatform = devicePlatform;
	}

	public void setImeiNo(String imeiNo) {
		this.imeiNo = imeiNo;
	}

	/** The list a row came from ("COWORKER", "OTHER"); the around-me lists keep the distance here. */
	public void setAr_distance(String ar_distance) {
		this.ar_distance = ar_distance;
	}

	public String getAr_distance() {
		return ar_distance;
	}

	private String INDEX;

	/** The first letter shown over the row that starts a letter's section of a list. */
	public String getINDEX() {
		return INDEX;
	}

	public void setINDEX(String INDEX) {
		this.INDEX = INDEX;
	}

	// The birthday list's values for one contact: age reached, next birthday and its shown forms.
	private String years;
	private String dobFormatString;
	private String dobMnth;
	private String mnthName;

	public String getStatus() {
		return status;
	}

	public String getYears() {
		return years;
	}

	public void setYears(String years) {
		this.years = years;
	}

	public void setContactDate(java.util.Date contactDate) {
		this.contactDate = contactDate;
	}

	public String getDobFormatString() {
		return dobFormatString;
	}

	public void setDobFormatString(String dobFormatString) {
		this.dobFormatString = dobFormatString;
	}

	public String getDobMnth() {
		return dobMnth;
	}

	public void setDobMnth(String dobMnth) {
		this.dobMnth = dobMnth;
	}

	public String getMnthName() {
		return mnthName;
	}

	public void setMnthName(String mnthName) {
		this.mnthName = mnthName;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	/** True for a person found nearby (not in the phone book) in the forward list. */
	private boolean nearby;

	public boolean isNearby() {
		return nearby;
	}

	public void setNearby(boolean nearby) {
		this.nearby = nearby;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public boolean isShowNotif() {
		return showNotif;
	}

	public String getShowMuteTime() {
		return showMuteTime;
	}


	/** The letters shown on the coloured circle of a contact without a picture: "Amina Rahimi" gives "AR", "Bob" gives "B". */
	public String getIndexTxt() {
		if (name == null || name.trim().length() == 0) {
			return "";
		}
		String[] words = name.trim().split("\\s+");
		String letters = words[0].substring(0, 1) + (words.length > 1 ? words[1].substring(0, 1) : "");
		return letters.toUpperCase();
	}

	/**
	 * The same contact as the contact table keys it, by its UNIQUE number (a group, channel or
	 * broadcast row of a picker holds its topic there), else by its UandMe id. A row with neither
	 * (a section header) equals only itself.
	 */
	private String key() {
		return number != null ? number : uandmeId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass() || key() == null)
			return false;
		return key().equals(((ContactData) obj).key());
	}

	@Override
	public int hashCode() {
		return key() != null ? key().hashCode() : super.hashCode();
	}
}
