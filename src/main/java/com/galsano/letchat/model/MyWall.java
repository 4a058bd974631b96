/*
 * Holds one post-like record with its author, media, counts and flags as a mutable bean, and lets
 * it move between Android components as a Parcelable. The two constructors fill a core set of post
 * fields, and setters fill the rest. writeToParcel and the Parcel constructor move a fixed subset
 * of fields in one shared order. Fields outside that subset, such as the event, birthday and
 * wall-summary ones, exist only in memory and come back at their defaults after a Parcel round
 * trip. equals and hashCode use myWallId alone, so collections treat records with the same
 * myWallId as one entry.
 */
package com.galsano.letchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyWall implements Parcelable {

	/**
	 * A separate number from myWallId that plays no part in equality. Only the first constructor,
	 * setId or a Parcel assigns it; the longer constructor leaves it at 0.
	 */
	private long id;
	/**
	 * The sole identity key, because equals compares it and hashCode folds it. Changing it while
	 * the object is in a HashSet, or is a HashMap key, leaves the entry stored under its old hash,
	 * so lookups by the new value miss it.
	 */
	private long myWallId;
	private long statuswallid;
	private long profilepicwallid;
	private String showbirprofilepic;
	private String createdDate;
	private String description;
	private String imageUrl;
	private String statusUrl;
	private String userId;
	private String userName;
	private String mobileNo;
	private String imeiNo;
	private String profilePic;
	/**
	 * The only field with an initializer, and neither constructor nor the Parcel read assigns it.
	 * A fresh instance, including one rebuilt from a Parcel, holds this value until
	 * setBirthdaynumber runs.
	 */
	private String birthdaynumber = "";
	private String dateOfBirth;
	private String birthdayname;
	private String birthdaystatus;
	private String birthdayindexTxt;
	private String comment;
	private String fileType;
	/**
	 * Read and written by getLikeCount, setLikeCount and the Parcel code. It is a different field
	 * from likescount further down, which has its own getLikescount and setLikescount, so the two
	 * counts can disagree.
	 */
	private int likesCount;
	private int commentsCount;
	/**
	 * Stored as an int rather than a boolean and parceled as the raw int, so any value round-trips
	 * unchanged. The boolean flags, by contrast, are reduced to 1 or 0.
	 */
	private int isLiked;
	private boolean isMyPost;
	private boolean isMyComment;
	private String commentId;
	private String thumbnail;
	private String latitude;
	private String longitude;
	/**
	 * No constructor takes this flag; only setLocalFile or a Parcel sets it. Its Parcel slot sits
	 * between longitude and isNewPost on both the write and read side, so moving it on one side
	 * shifts every later value.
	 */
	private boolean isLocalFile;
	private boolean isNewPost;
	private String locName;
	private boolean isHide;
	private int dislikeCount;
	private boolean isFb;
	private boolean isLn;
	private boolean isTumblr;
	private boolean isTwitter;
	private boolean isGoogle;
	private boolean isText;
	private boolean isBlock;
	private boolean isNewLike;
	private boolean isNewComment;
	private String commentUserNo;
	private String likeUserNo;
	private boolean isNewProfilePic;
	private boolean isNewStatus;
	private String statusUserNo;
	private String profilePicUserNo;
	private boolean isFromWall;
	private boolean isFromMyDeal;

	/**
	 * These counters and action values are Strings that are copied through without parsing. Only
	 * the longer constructor, the setters or a Parcel fill them.
	 */
	private String viewCount;
	private String clicksCount;
	private String actionType;
	private String actionUrl;
	private String isUnful;
	private String unfurlContent;
	/**
	 * Parceled as a plain int, so values other than 0 and 1 also survive a round trip.
	 */
	private int isViewed;

	private int imageWidth;
	private int imageHeight;
	private String contactname;
	private String usernumber;
	/**
	 * The event fields have no access modifier, so classes in the same package can read and write
	 * them directly without the setters. None of them is written to a Parcel.
	 */
	String eventId;
	String eventName;
	String createdBy;
	String creatorIMEINO;
	String eventPicture;
	String eventPlace;
	String eventStartDateTime;
	String eventEndDateTime;
	String eventDescription;
	String invitedBy;
	String invitationId;
	String invited_contacts_count;
	String accept_count;
	String maybe_count;
	String acceptance_status;
	String event_type;
	String eventprice;
	String eventlatitude;
	String eventLongitude;
	String eventDistance;
	/**
	 * From here down to accountType, no field is written to a Parcel. An instance produced by
	 * CREATOR therefore has these at null, 0 or false until setters run.
	 */
	private long commentswallid;
	private long likeswallid;
	private String wallpicname;
	private String wallstatusname;
	private String wallviewedname;
	private String walllikesname;
	private String wallcommentsname;
	private String wallstatuspic;
	private String wallprofilepic;
	private String wallviewedpic;
	private String walllikespic;
	private String wallcommentspic;
	private String wallbirthdaypic;
	private String walleventpic;
	private int wallstatuscount;
	private int wallpiccount;
	private int wallviewedcount;
	private int walllikescount;
	private int wallcommentscount;
	/**
	 * A String, while the other wall summary counts next to it are ints; callers must convert it
	 * themselves if they need a number.
	 */
	private String walleventscount;
	private String wallpictitle;
	private String wallviewedtitle;
	private String walllikestitle;
	private String wallcommentstitle;
	/**
	 * A second like count, kept apart from likesCount. getLikeCount returns likesCount and
	 * getLikescount returns this field, so callers must read the one their data source filled.
	 */
	private int likescount;
	private String wallstatustitle;
	private String wallstatussubtitle;
	private String accountType;
	/**
	 * These two flags are the last two values in the Parcel, written after imageHeight and read
	 * last. Any newly parceled field must be added after them, or at the same position, on both
	 * sides.
	 */
	private boolean isEncrypted;
	private boolean isNewEncrypt;

	/**
	 * Leaves every field at its Java default except birthdaynumber; callers populate the object
	 * through setters.
	 */
	public MyWall() {

	}

	/**
	 * myWallId arrives as an int and is widened to long, so this constructor cannot take a value
	 * above Integer.MAX_VALUE; the other constructor or setMyWallId can. Fields missing from the
	 * parameter list stay at their defaults: isLocalFile, the social flags, and the view, click,
	 * action and unfurl values.
	 */
	public MyWall(long id, int myWallId, String createdDate,
				  String description, String imageUrl, String mStatusUrl, String userId,
				  String userName, String mobileNo, String imeiNo,
				  String profilePic, String comment, String fileType,
				  int likesCount, int commentsCount, int isLiked,
				  boolean isMyPost, boolean isMyComment, String commentId,
				  String thumbnail, String latitude, String longitude,
				  boolean isNewPost, String locName, boolean isHide,
				  int dislikeCount, boolean isBlock, int imageWidth, int imageHeight) {
		this.id = id;
		this.myWallId = myWallId;
		this.createdDate = createdDate;
		this.description = description;
		this.imageUrl = imageUrl;
		this.statusUrl = mStatusUrl;
		this.userId = userId;
		this.userName = userName;
		this.mobileNo = mobileNo;
		this.imeiNo = imeiNo;
		this.profilePic = profilePic;
		this.comment = comment;
		this.fileType = fileType;
		this.likesCount = likesCount;
		this.commentsCount = commentsCount;
		this.isLiked = isLiked;
		this.isMyPost = isMyPost;
		this.isMyComment = isMyComment;
		this.commentId = commentId;
		this.thumbnail = thumbnail;
		this.latitude = latitude;
		this.longitude = longitude;
		this.isNewPost = isNewPost;
		this.locName = locName;
		this.isHide = isHide;
		this.dislikeCount = dislikeCount;
		this.isBlock = isBlock;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	/**
	 * Takes myWallId as a long and also fills the view, click, action, unfurl and isViewed fields.
	 * It has no id parameter, so id stays 0; two records built here are still told apart by
	 * myWallId.
	 */
	public MyWall(long myWallId, String createdDate,
				  String description, String imageUrl, String mStatusUrl, String userId,
				  String userName, String mobileNo, String imeiNo,
				  String profilePic, String comment, String fileType,
				  int likesCount, int commentsCount, int isLiked,
				  boolean isMyPost, boolean isMyComment, String commentId,
				  String thumbnail, String latitude, String longitude,
				  boolean isNewPost, String locName, boolean isHide,
				  int dislikeCount, boolean isBlock, String viewcount, String clickcount, String actiontype,
				  String actionurl, String isunfurl, String unfurlcontent, int isviewed, int imageWidth, int imageHeight) {
		this.myWallId = myWallId;
		this.createdDate = createdDate;
		this.description = description;
		this.imageUrl = imageUrl;
		this.statusUrl = mStatusUrl;
		this.userId = userId;
		this.userName = userName;
		this.mobileNo = mobileNo;
		this.imeiNo = imeiNo;
		this.profilePic = profilePic;
		this.comment = comment;
		this.fileType = fileType;
		this.likesCount = likesCount;
		this.commentsCount = commentsCount;
		this.isLiked = isLiked;
		this.isMyPost = isMyPost;
		this.isMyComment = isMyComment;
		this.commentId = commentId;
		this.thumbnail = thumbnail;
		this.latitude = latitude;
		this.longitude = longitude;
		this.isNewPost = isNewPost;
		this.locName = locName;
		this.isHide = isHide;
		this.dislikeCount = dislikeCount;
		this.isBlock = isBlock;
		this.viewCount = viewcount;
		this.clicksCount = clickcount;
		this.actionType = actiontype;
		this.actionUrl = actionurl;
		this.isUnful = isunfurl;
		this.unfurlContent = unfurlcontent;
		this.isViewed = isviewed;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	/**
	 * Reads values in exactly the order writeToParcel writes them. A Parcel stores no field names,
	 * so adding, removing or reordering a read without the matching write puts every later value
	 * into the wrong field. Each boolean is restored by comparing the stored int with 1: a stored
	 * 1 gives true and any other int gives false.
	 */
	public MyWall(Parcel in) {
		id = in.readLong();
		myWallId = in.readLong();
		createdDate = in.readString();
		description = in.readString();
		imageUrl = in.readString();
		statusUrl = in.readString();
		userId = in.readString();
		userName = in.readString();
		mobileNo = in.readString();
		imeiNo = in.readString();
		profilePic = in.readString();
		comment = in.readString();
		fileType = in.readString();
		likesCount = in.readInt();
		commentsCount = in.readInt();
		isLiked = in.readInt();
		isMyPost = in.readInt() == 1;
		isMyComment = in.readInt() == 1;
		commentId = in.readString();
		thumbnail = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		isLocalFile = in.readInt() == 1;
		isNewPost = in.readInt() == 1;
		locName = in.readString();
		isHide = in.readInt() == 1;
		dislikeCount = in.readInt();
		isFb = in.readInt() == 1;
		isLn = in.readInt() == 1;
		isTumblr = in.readInt() == 1;
		isTwitter = in.readInt() == 1;
		isGoogle = in.readInt() == 1;
		isText = in.readInt() == 1;
		isBlock = in.readInt() == 1;
		isNewLike = in.readInt() == 1;
		isNewComment = in.readInt() == 1;
		commentUserNo = in.readString();
		likeUserNo = in.readString();
		// Reads isNewStatus before isNewProfilePic, matching the write order, even though the
		// fields are declared the other way round. Swapping these two reads would silently
		// exchange the flags.
		isNewStatus = in.readInt() == 1;
		isNewProfilePic = in.readInt() == 1;
		statusUserNo = in.readString();
		profilePicUserNo = in.readString();
		isFromWall = in.readInt() == 1;
		isFromMyDeal = in.readInt() == 1;
		viewCount = in.readString();
		clicksCount = in.readString();
		actionType = in.readString();
		actionUrl = in.readString();
		isUnful = in.readString();
		unfurlContent = in.readString();
		isViewed = in.readInt();
		imageWidth = in.readInt();
		imageHeight = in.readInt();
		// The final two reads; they line up only if every earlier value was consumed in order.
		isEncrypted = in.readInt() == 1;
		isNewEncrypt = in.readInt() == 1;
	}

	public String getBirthdaynumber() {
		return birthdaynumber;
	}

	public void setBirthdaynumber(String birthdaynumber) {
		this.birthdaynumber = birthdaynumber;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	/**
	 * The wall id and title fields from here on are reached only through setters and getters,
	 * because they are absent from the Parcel format.
	 */
	public long getProfilepicwallid() {
		return profilepicwallid;
	}

	public void setProfilepicwallid(long profilepicwallid) {
		this.profilepicwallid = profilepicwallid;
	}

	public long getStatuswallid() {
		return statuswallid;
	}

	public void setStatuswallid(long statuswallid) {
		this.statuswallid = statuswallid;
	}

	public String getShowbirprofilepic() {
		return showbirprofilepic;
	}

	public void setShowbirprofilepic(String showbirprofilepic) {
		this.showbirprofilepic = showbirprofilepic;
	}

	public String getBirthdayindexTxt() {
		return birthdayindexTxt;
	}

	public void setBirthdayindexTxt(String birthdayindexTxt) {
		this.birthdayindexTxt = birthdayindexTxt;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getBirthdayname() {
		return birthdayname;
	}

	public void setBirthdayname(String birthdayname) {
		this.birthdayname = birthdayname;
	}

	public String getBirthdaystatus() {
		return birthdaystatus;
	}

	public void setBirthdaystatus(String birthdaystatus) {
		this.birthdaystatus = birthdaystatus;
	}

	public String getInvited_contacts_count() {
		return invited_contacts_count;
	}

	public void setInvited_contacts_count(String invited_contacts_count) {
		this.invited_contacts_count = invited_contacts_count;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getEventPicture() {
		return eventPicture;
	}

	public void setEventPicture(String eventPicture) {
		this.eventPicture = eventPicture;
	}

	public String getEventPlace() {
		return eventPlace;
	}

	public void setEventPlace(String eventPlace) {
		this.eventPlace = eventPlace;
	}

	public String getEventStartDateTime() {
		return eventStartDateTime;
	}

	public void setEventStartDateTime(String eventStartDateTime) {
		this.eventStartDateTime = eventStartDateTime;
	}

	public String getEventEndDateTime() {
		return eventEndDateTime;
	}

	public void setEventEndDateTime(String eventEndDateTime) {
		this.eventEndDateTime = eventEndDateTime;
	}

	public String getEventDescription() {
		return eventDescription;
	}

	public void setEventDescription(String eventDescription) {
		this.eventDescription = eventDescription;
	}

	public String getCreatorIMEINO() {
		return creatorIMEINO;
	}

	public void setCreatorIMEINO(String creatorIMEINO) {
		this.creatorIMEINO = creatorIMEINO;
	}

	public String getAccept_count() {
		return accept_count;
	}

	public void setAccept_count(String accept_count) {
		this.accept_count = accept_count;
	}

	public String getAcceptance_status() {
		return acceptance_status;
	}

	public void setAcceptance_status(String acceptance_status) {
		this.acceptance_status = acceptance_status;
	}

	public String getEvent_type() {
		return event_type;
	}

	public void setEvent_type(String event_type) {
		this.event_type = event_type;
	}

	public String getEventprice() {
		return eventprice;
	}

	public void setEventprice(String eventprice) {
		this.eventprice = eventprice;
	}

	public String getEventlatitude() {
		return eventlatitude;
	}

	public void setEventlatitude(String eventlatitude) {
		this.eventlatitude = eventlatitude;
	}

	public String getEventLongitude() {
		return eventLongitude;
	}

	public void setEventLongitude(String eventLongitude) {
		this.eventLongitude = eventLongitude;
	}

	public String getEventDistance() {
		return eventDistance;
	}

	public void setEventDistance(String eventDistance) {
		this.eventDistance = eventDistance;
	}

	public long getCommentswallid() {
		return commentswallid;
	}

	public void setCommentswallid(long commentswallid) {
		this.commentswallid = commentswallid;
	}

	public long getLikeswallid() {
		return likeswallid;
	}

	public void setLikeswallid(long likeswallid) {
		this.likeswallid = likeswallid;
	}

	public String getWallpicname() {
		return wallpicname;
	}

	public void setWallpicname(String wallpicname) {
		this.wallpicname = wallpicname;
	}

	public String getWallstatusname() {
		return wallstatusname;
	}

	public void setWallstatusname(String wallstatusname) {
		this.wallstatusname = wallstatusname;
	}

	public String getWallviewedname() {
		return wallviewedname;
	}

	public void setWallviewedname(String wallviewedname) {
		this.wallviewedname = wallviewedname;
	}

	public String getWalllikesname() {
		return walllikesname;
	}

	public void setWalllikesname(String walllikesname) {
		this.walllikesname = walllikesname;
	}

	public String getWallcommentsname() {
		return wallcommentsname;
	}

	public void setWallcommentsname(String wallcommentsname) {
		this.wallcommentsname = wallcommentsname;
	}

	public String getWallstatuspic() {
		return wallstatuspic;
	}

	public void setWallstatuspic(String wallstatuspic) {
		this.wallstatuspic = wallstatuspic;
	}

	public String getWallprofilepic() {
		return wallprofilepic;
	}

	public void setWallprofilepic(String wallprofilepic) {
		this.wallprofilepic = wallprofilepic;
	}

	public String getWallviewedpic() {
		return wallviewedpic;
	}

	public void setWallviewedpic(String wallviewedpic) {
		this.wallviewedpic = wallviewedpic;
	}

	public String getWalllikespic() {
		return walllikespic;
	}

	public void setWalllikespic(String walllikespic) {
		this.walllikespic = walllikespic;
	}

	public String getWallcommentspic() {
		return wallcommentspic;
	}

	public void setWallcommentspic(String wallcommentspic) {
		this.wallcommentspic = wallcommentspic;
	}

	public String getWallbirthdaypic() {
		return wallbirthdaypic;
	}

	public void setWallbirthdaypic(String wallbirthdaypic) {
		this.wallbirthdaypic = wallbirthdaypic;
	}

	public String getWalleventpic() {
		return walleventpic;
	}

	public void setWalleventpic(String walleventpic) {
		this.walleventpic = walleventpic;
	}

	/**
	 * These wall summary counts are ints, unlike walleventscount, which returns a String.
	 */
	public int getWallstatuscount() {
		return wallstatuscount;
	}

	public void setWallstatuscount(int wallstatuscount) {
		this.wallstatuscount = wallstatuscount;
	}

	public int getWallpiccount() {
		return wallpiccount;
	}

	public void setWallpiccount(int wallpiccount) {
		this.wallpiccount = wallpiccount;
	}

	public int getWallviewedcount() {
		return wallviewedcount;
	}

	public void setWallviewedcount(int wallviewedcount) {
		this.wallviewedcount = wallviewedcount;
	}

	public int getWalllikescount() {
		return walllikescount;
	}

	public void setWalllikescount(int walllikescount) {
		this.walllikescount = walllikescount;
	}

	public int getWallcommentscount() {
		return wallcommentscount;
	}

	public void setWallcommentscount(int wallcommentscount) {
		this.wallcommentscount = wallcommentscount;
	}

	public String getWalleventscount() {
		return walleventscount;
	}

	public void setWalleventscount(String walleventscount) {
		this.walleventscount = walleventscount;
	}

	public String getWallpictitle() {
		return wallpictitle;
	}

	public void setWallpictitle(String wallpictitle) {
		this.wallpictitle = wallpictitle;
	}

	public String getWallviewedtitle() {
		return wallviewedtitle;
	}

	public void setWallviewedtitle(String wallviewedtitle) {
		this.wallviewedtitle = wallviewedtitle;
	}

	public String getWalllikestitle() {
		return walllikestitle;
	}

	public void setWalllikestitle(String walllikestitle) {
		this.walllikestitle = walllikestitle;
	}

	public String getWallcommentstitle() {
		return wallcommentstitle;
	}

	public void setWallcommentstitle(String wallcommentstitle) {
		this.wallcommentstitle = wallcommentstitle;
	}

	public int getLikescount() {
		return likescount;
	}

	public void setLikescount(int likescount) {
		this.likescount = likescount;
	}

	/**
	 * usernumber and contactname are not parceled and no constructor sets them, so they are filled
	 * only through these setters.
	 */
	public String getUsernumber() {
		return usernumber;
	}

	public void setUsernumber(String usernumber) {
		this.usernumber = usernumber;
	}

	public String getContactname() {
		return contactname;
	}

	public void setContactname(String contactname) {
		this.contactname = contactname;
	}

	public String getWallstatustitle() {
		return wallstatustitle;
	}

	public void setWallstatustitle(String wallstatustitle) {
		this.wallstatustitle = wallstatustitle;
	}

	public String getWallstatussubtitle() {
		return wallstatussubtitle;
	}

	public void setWallstatussubtitle(String wallstatussubtitle) {
		this.wallstatussubtitle = wallstatussubtitle;
	}

	/**
	 * Returns the raw int given to the constructor, the setter or a Parcel, with no conversion to
	 * a boolean.
	 */
	public int getIsViewed() {
		return isViewed;
	}

	public void setIsViewed(int isViewed) {
		this.isViewed = isViewed;
	}

	public String getIsUnful() {
		return isUnful;
	}

	public void setIsUnful(String isUnful) {
		this.isUnful = isUnful;
	}

	public String getUnfurlContent() {
		return unfurlContent;
	}

	public void setUnfurlContent(String unfurlContent) {
		this.unfurlContent = unfurlContent;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getClicksCount() {
		return clicksCount;
	}

	public void setClicksCount(String clicksCount) {
		this.clicksCount = clicksCount;
	}

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getMyWallId() {
		return myWallId;
	}

	public void setMyWallId(long myWallId) {
		this.myWallId = myWallId;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getStatusUrl() {
		return statusUrl;
	}

	public void setStatusUrl(String StatusUrl) {
		this.statusUrl = StatusUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getImeiNo() {
		return imeiNo;
	}

	public void setImeiNo(String imeiNo) {
		this.imeiNo = imeiNo;
	}

	public String getProfilePic() {
		return profilePic;
	}

	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * The name differs from the backing field: this returns likesCount, not likescount, which
	 * getLikescount reads.
	 */
	public int getLikeCount() {
		return likesCount;
	}

	public void setLikeCount(int likeCount) {
		this.likesCount = likeCount;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}

	public int getIsLiked() {
		return isLiked;
	}

	/**
	 * Writes the int isLiked that getIsLiked returns. There is no boolean form, so callers choose
	 * the int values themselves.
	 */
	public void setLiked(int isLiked) {
		this.isLiked = isLiked;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public boolean isMyPost() {
		return isMyPost;
	}

	public void setMyPost(boolean isMyPost) {
		this.isMyPost = isMyPost;
	}

	public boolean isMyComment() {
		return isMyComment;
	}

	public void setMyComment(boolean isMyComment) {
		this.isMyComment = isMyComment;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * Equality depends only on myWallId; every other field is ignored. For example, two instances
	 * with myWallId 42 but different descriptions are equal, so List.indexOf, contains and remove
	 * locate an entry by myWallId alone. A null argument, or one of another type, returns false.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MyWall)) return false;
		MyWall mMyWall = (MyWall) o;
		return mMyWall != null ? this.myWallId == mMyWall.getMyWallId()
				: super.equals(o);
	}

	/**
	 * Derived from myWallId alone, matching equals, so equal records share a hash code. The high
	 * 32 bits are XORed into the low 32 before the cast to int. For example, myWallId 42 gives 42,
	 * and myWallId 4294967301 (high word 1, low word 5) gives 1 XOR 5 = 4.
	 */
	@Override
	public int hashCode() {
		return (int) (myWallId ^ (myWallId >>> 32));
	}

	/**
	 * Android finds this public static field by the exact name CREATOR when it unmarshals a
	 * Parcelable, so renaming it or making it non-static breaks reading from a Parcel.
	 * createFromParcel hands the Parcel to the Parcel constructor.
	 */
	public static final Creator<MyWall> CREATOR = new Creator<MyWall>() {

		@Override
		public MyWall createFromParcel(Parcel source) {
			return new MyWall(source);
		}

		// Returns an array of nulls of the requested length for the framework to fill.
		@Override
		public MyWall[] newArray(int size) {
			return new MyWall[size];
		}
	};

	/**
	 * Returns 0 because only primitives and strings are written, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Ignores flags and writes every parceled field unconditionally. writeString accepts null, so
	 * null strings come back as null. This sequence is the only format the Parcel constructor
	 * understands, so the two must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(id);
		dest.writeLong(myWallId);
		dest.writeString(createdDate);
		dest.writeString(description);
		dest.writeString(imageUrl);
		dest.writeString(statusUrl);
		dest.writeString(userId);
		dest.writeString(userName);
		dest.writeString(mobileNo);
		dest.writeString(imeiNo);
		dest.writeString(profilePic);
		dest.writeString(comment);
		dest.writeString(fileType);
		dest.writeInt(likesCount);
		dest.writeInt(commentsCount);
		dest.writeInt(isLiked);
		// Each boolean becomes 1 for true and 0 for false, which the reader turns back into a
		// boolean by comparing with 1.
		dest.writeInt(isMyPost ? 1 : 0);
		dest.writeInt(isMyComment ? 1 : 0);
		dest.writeString(commentId);
		dest.writeString(thumbnail);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeInt(isLocalFile ? 1 : 0);
		dest.writeInt(isNewPost ? 1 : 0);
		dest.writeString(locName);
		dest.writeInt(isHide ? 1 : 0);
		dest.writeInt(dislikeCount);
		dest.writeInt(isFb ? 1 : 0);
		dest.writeInt(isLn ? 1 : 0);
		dest.writeInt(isTumblr ? 1 : 0);
		dest.writeInt(isTwitter ? 1 : 0);
		dest.writeInt(isGoogle ? 1 : 0);
		dest.writeInt(isText ? 1 : 0);
		dest.writeInt(isBlock ? 1 : 0);
		dest.writeInt(isNewLike ? 1 : 0);
		dest.writeInt(isNewComment ? 1 : 0);
		dest.writeString(commentUserNo);
		dest.writeString(likeUserNo);
		dest.writeInt(isNewStatus ? 1 : 0);
		dest.writeInt(isNewProfilePic ? 1 : 0);
		dest.writeString(statusUserNo);
		dest.writeString(profilePicUserNo);
		dest.writeInt(isFromWall ? 1 : 0);
		dest.writeInt(isFromMyDeal ? 1 : 0);
		dest.writeString(viewCount);
		dest.writeString(clicksCount);
		dest.writeString(actionType);
		dest.writeString(actionUrl);
		dest.writeString(isUnful);
		dest.writeString(unfurlContent);
		dest.writeInt(isViewed);
		dest.writeInt(imageWidth);
		dest.writeInt(imageHeight);
		dest.writeInt(isEncrypted ? 1 : 0);
		dest.writeInt(isNewEncrypt ? 1 : 0);

	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public boolean isLocalFile() {
		return isLocalFile;
	}

	public void setLocalFile(boolean isLocalFile) {
		this.isLocalFile = isLocalFile;
	}

	public boolean isNewPost() {
		return isNewPost;
	}

	public void setNewPost(boolean isNewPost) {
		this.isNewPost = isNewPost;
	}

	/**
	 * locName is parceled directly after isNewPost, so its value survives a round trip.
	 */
	public String getLocName() {
		return locName;
	}

	public void setLocName(String locName) {
		this.locName = locName;
	}

	public int getDislikeCount() {
		return dislikeCount;
	}

	public void setDislikeCount(int dislikeCount) {
		this.dislikeCount = dislikeCount;
	}

	public boolean isHide() {
		return isHide;
	}

	public void setHide(boolean isHide) {
		this.isHide = isHide;
	}

	/**
	 * No constructor takes the social-network flags; they are set only through these setters or a
	 * Parcel, and each is parceled as 1 or 0.
	 */
	public boolean isFb() {
		return isFb;
	}

	public boolean isLn() {
		return isLn;
	}

	public boolean isTumblr() {
		return isTumblr;
	}

	public void setFb(boolean isFb) {
		this.isFb = isFb;
	}

	public void setLn(boolean isLn) {
		this.isLn = isLn;
	}

	public void setTumblr(boolean isTumblr) {
		this.isTumblr = isTumblr;
	}

	public boolean isTwitter() {
		return isTwitter;
	}

	public void setTwitter(boolean isTwitter) {
		this.isTwitter = isTwitter;
	}

	public boolean isGoogle() {
		return isGoogle;
	}

	public void setGoogle(boolean isGoogle) {
		this.isGoogle = isGoogle;
	}

	public boolean isText() {
		return isText;
	}

	public void setText(boolean isText) {
		this.isText = isText;
	}

	public boolean isBlock() {
		return isBlock;
	}

	public void setBlock(boolean isBlock) {
		this.isBlock = isBlock;
	}

	public boolean isNewLike() {
		return isNewLike;
	}

	public void setNewLike(boolean isNewLike) {
		this.isNewLike = isNewLike;
	}

	public boolean isNewComment() {
		return isNewComment;
	}

	public void setNewComment(boolean isNewComment) {
		this.isNewComment = isNewComment;
	}

	public String getCommentUserNo() {
		return commentUserNo;
	}

	public void setCommentUserNo(String commentUserNo) {
		this.commentUserNo = commentUserNo;
	}

	public String getLikeUserNo() {
		return likeUserNo;
	}

	public void setLikeUserNo(String likeUserNo) {
		this.likeUserNo = likeUserNo;
	}

	public boolean isNewProfilePic() {
		return isNewProfilePic;
	}

	public boolean isNewStatus() {
		return isNewStatus;
	}

	public void setProfilePicUserNo(String profilePicUserNo) {
		this.profilePicUserNo = profilePicUserNo;
	}

	public void setStatusUserNo(String statusUserNo) {
		this.statusUserNo = statusUserNo;
	}

	public void setNewProfilePic(boolean isNewProfilePic) {
		this.isNewProfilePic = isNewProfilePic;
	}

	public void setNewStatus(boolean isNewStatus) {
		this.isNewStatus = isNewStatus;
	}

	public boolean isFromMyDeal() {
		return isFromMyDeal;
	}

	public void setFromMyDeal(boolean isFromMyDeal) {
		this.isFromMyDeal = isFromMyDeal;
	}

	public boolean isFromWall() {
		return isFromWall;
	}

	public void setFromWall(boolean isFromWall) {
		this.isFromWall = isFromWall;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

    /**
     * Both encryption flags are parceled, so values set here survive when the object is passed
     * through a Parcel, unlike the event and wall-summary fields.
     */
    public void setEncrypted(boolean isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public boolean isNewEncrypt() {
        return isNewEncrypt;
    }

    public void setNewEncrypt(boolean isNewEncrypt) {
        this.isNewEncrypt = isNewEncrypt;
    }

}
