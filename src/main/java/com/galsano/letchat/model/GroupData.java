/*
 * Holds one chat group's record as a mutable bean. It carries a numeric id and a string group id,
 * display data, member lists stored as single strings, creator and join details, and per-group
 * notification settings. Each constructor fills a different subset of fields and leaves the rest
 * at Java defaults, so callers must use the setters for anything else they later read. Instances
 * are Serializable. equals and hashCode cover the identity, descriptive and notification fields
 * but leave out the message count, mute timing, active and deleted flags, group-type strings and
 * admin list.
 */
package com.galsano.letchat.model;

import java.io.Serializable;

public class GroupData implements Serializable {

	/**
	 * Fixed stream id for Java serialization; while it stays 1L, streams written before a field is
	 * added or removed can still be read, and fields absent from the stream come back at their
	 * defaults.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at -1; only the constructors that take an id overwrite it, so an object built any
	 * other way reports -1 until setId is called.
	 */
	private long id = -1;
	private String groupid;
	private String groupname;
	private String groupicon;
	/**
	 * imeinos, contactnames and contactnos each hold all members in one String; this class stores,
	 * compares and prints them whole and never splits them.
	 */
	private String imeinos;
	private String contactnames;
	private String contactnos;
	/**
	 * created and createdDate are separate fields; both full constructors set each from its own
	 * argument, and both count in equals and hashCode.
	 */
	private String created;
	private String createdby;
	private String blocked;
	private String joined;
	private String createdDate;
	private String wallpaper;
	/**
	 * isMuted and isMute are distinct flags: isMuted is set by the full constructors and counted
	 * in equals and hashCode, while isMute changes only through setMute and is ignored by
	 * equality.
	 */
	private boolean isMuted;
	private String notification;
	private boolean isOfflineAlert;
	private boolean isMesgPreview;
	/**
	 * Of these five, vibrate, light, popupNotif and toneName feed hashCode, while ringtone is
	 * compared in equals but not hashed; equal objects still hash alike because they agree on
	 * every hashed field.
	 */
	private String vibrate, light, popupNotif, ringtone, toneName;
	/**
	 * Set only by the constructors that take a count or by setMesgCount, and not part of equality,
	 * so two groups differing only in count compare equal.
	 */
	private int mesgCount;
	private boolean isMute;
	private boolean isShowNotif;
	private String muteTime,showMuteTime;
	/**
	 * isActive and isDeleted are ints rather than booleans and stay 0 unless their setters are
	 * called.
	 */
	private int isActive;
	private int isDeleted;
	/**
	 * These two group-type values are Strings stored and returned unchanged; the class gives them
	 * no boolean meaning.
	 */
	private String isCRMGroup;
	private String isCo_workerGroup;
	private String multiAdminNos;

	public int getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}

	public int getIsActive() {
		return isActive;
	}

	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}

	public String getIsCo_workerGroup() {
		return isCo_workerGroup;
	}

	public void setIsCo_workerGroup(String isCo_workerGroup) {
		this.isCo_workerGroup = isCo_workerGroup;
	}

	/**
	 * The accessor pair for isCRMGroup is named getIsCRMGrou and setIsCRMGrou; callers must use
	 * these exact names, as no other accessor reads or writes that field.
	 */
	public String getIsCRMGrou() {
		return isCRMGroup;
	}

	public void setIsCRMGrou(String isCRMGrou) {
		this.isCRMGroup = isCRMGrou;
	}

	public String getJoined() {
		return joined;
	}

	public void setJoined(String joined) {
		this.joined = joined;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getGroupicon() {
		return groupicon;
	}

	public void setGroupicon(String groupicon) {
		this.groupicon = groupicon;
	}

	public String getImeinos() {
		return imeinos;
	}

	public void setImeinos(String imeinos) {
		this.imeinos = imeinos;
	}

	public String getContactnames() {
		return contactnames;
	}

	public void setContactnames(String contactnames) {
		this.contactnames = contactnames;
	}

	public String getContactnos() {
		return contactnos;
	}

	public void setContactnos(String contactnos) {
		this.contactnos = contactnos;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getCreatedby() {
		return createdby;
	}

	public void setCreatedby(String createdby) {
		this.createdby = createdby;
	}

	public String getBlocked() {
		return blocked;
	}

	/**
	 * The parameter is named isBlocked, but the value is kept verbatim in the String field blocked
	 * and never interpreted as a boolean.
	 */
	public void setBlocked(String isBlocked) {
		this.blocked = isBlocked;
	}

	public String getWallpaper() {
		return wallpaper;
	}

	public void setWallpaper(String wallpaper) {
		this.wallpaper = wallpaper;
	}

	/**
	 * Full constructor with the numeric id. Arguments arrive as created then joined, then
	 * createdBy, isBlocked, wallpaper and createdDate. The notification, counter and status fields
	 * stay at their defaults.
	 */
	public GroupData(long id, String groupid, String groupname, String groupicon, String imeinos, String contactnames, String contactnos, String created, String joined,
			String createdBy, String isBlocked, String wallpaper, String createdDate, boolean isMutedTemp) {
		super();
		this.id = id;
		this.groupid = groupid;
		this.groupname = groupname;
		this.groupicon = groupicon;
		this.imeinos = imeinos;
		this.contactnames = contactnames;
		this.contactnos = contactnos;
		this.joined = joined;
		this.created = created;
		this.createdby = createdBy;
		this.blocked = isBlocked;
		this.wallpaper = wallpaper;
		this.createdDate = createdDate;
		this.isMuted = isMutedTemp;
	}

	/**
	 * Short form for a row with a message count; every other String stays null and every flag
	 * false.
	 */
	public GroupData(long id, String groupid, String imeinos, int mesgCount) {
		super();
		this.id = id;
		this.groupid = groupid;
		this.imeinos = imeinos;
		this.mesgCount = mesgCount;
	}

	/**
	 * Leaves id at -1, every String null, every boolean false and every int 0.
	 */
	public GroupData() {
		super();
	}

	/**
	 * Sets only the string id, name and icon; id stays -1.
	 */
	public GroupData(String groupid, String groupname, String groupicon) {
		super();
		this.groupid = groupid;
		this.groupname = groupname;
		this.groupicon = groupicon;
	}

	/**
	 * Sets the group id and the three member strings; id stays -1 and the name stays null.
	 */
	public GroupData(String groupid, String imeinos, String contactnames, String contactnos) {
		super();
		this.groupid = groupid;
		this.imeinos = imeinos;
		this.contactnames = contactnames;
		this.contactnos = contactnos;
	}

	/**
	 * Like the four-argument count constructor but without a numeric id, so id keeps its -1
	 * default.
	 */
	public GroupData(String groupid, String imeinos, int mesgCount) {
		super();
		this.groupid = groupid;
		this.imeinos = imeinos;
		this.mesgCount = mesgCount;
	}

	/**
	 * Same as the full constructor minus the numeric id, so id stays -1. Because equals compares
	 * id, an object built here is not equal to one built with an id, even from identical other
	 * arguments.
	 */
	public GroupData(String groupid, String groupname, String groupicon, String imeinos, String contactnames, String contactnos, String created, String joined,
			String createdBy, String isBlocked, String wallpaper, String createdDate, boolean isMutedTemp) {
		super();
		this.groupid = groupid;
		this.groupname = groupname;
		this.groupicon = groupicon;
		this.imeinos = imeinos;
		this.contactnames = contactnames;
		this.contactnos = contactnos;
		this.joined = joined;
		this.created = created;
		this.createdby = createdBy;
		this.blocked = isBlocked;
		this.wallpaper = wallpaper;
		this.createdDate = createdDate;
		this.isMuted = isMutedTemp;
	}

	@Override
	public int hashCode() {
		// Folds the fields in with the usual multiply-by-31 scheme, and each null String
		// contributes 0. Any field added to equals can be added here, and any field added here
		// must also be compared in equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contactnames == null) ? 0 : contactnames.hashCode());
		result = prime * result + ((contactnos == null) ? 0 : contactnos.hashCode());
		result = prime * result + ((created == null) ? 0 : created.hashCode());
		result = prime * result + ((createdDate == null) ? 0 : createdDate.hashCode());
		result = prime * result + ((createdby == null) ? 0 : createdby.hashCode());
		result = prime * result + ((groupicon == null) ? 0 : groupicon.hashCode());
		result = prime * result + ((groupid == null) ? 0 : groupid.hashCode());
		result = prime * result + ((groupname == null) ? 0 : groupname.hashCode());
		// The long id is reduced to an int by XORing its high and low 32-bit halves. For id -1, id
		// >>> 32 is 0x00000000FFFFFFFF, the XOR is 0xFFFFFFFF00000000, and the int cast keeps the
		// low half, giving 0.
		result = prime * result + (int) (id ^ (id >>> 32));
		result = prime * result + ((imeinos == null) ? 0 : imeinos.hashCode());
		result = prime * result + ((joined == null) ? 0 : joined.hashCode());
		result = prime * result + ((blocked == null) ? 0 : blocked.hashCode());
		result = prime * result + ((wallpaper == null) ? 0 : wallpaper.hashCode());
		// Each boolean maps to its own fixed pair of values, for isMuted the same pair
		// Boolean.hashCode uses (1231 true, 1237 false), so flipping any of these flags changes
		// the hash.
		result = prime * result + (isMuted ? 1231 : 1237);
		result = prime * result + ((notification == null) ? 0 : notification.hashCode());
		result = prime * result + (isOfflineAlert ? 1331 : 1337);
		result = prime * result + (isMesgPreview ? 1431 : 1437);
		result = prime * result + ((vibrate == null) ? 0 : vibrate.hashCode());
		result = prime * result + ((light == null) ? 0 : light.hashCode());
		result = prime * result + ((popupNotif == null) ? 0 : popupNotif.hashCode());
		result = prime * result + ((toneName == null) ? 0 : toneName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Identity is checked first, then null, then exact class, so a subclass instance never
		// equals a GroupData.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GroupData other = (GroupData) obj;
		// From here each field is compared null-safely: two nulls match, null against a value does
		// not, and the method returns false at the first mismatch.
		if (contactnames == null) {
			if (other.contactnames != null)
				return false;
		} else if (!contactnames.equals(other.contactnames))
			return false;
		if (contactnos == null) {
			if (other.contactnos != null)
				return false;
		} else if (!contactnos.equals(other.contactnos))
			return false;
		if (created == null) {
			if (other.created != null)
				return false;
		} else if (!created.equals(other.created))
			return false;
		if (createdDate == null) {
			if (other.createdDate != null)
				return false;
		} else if (!createdDate.equals(other.createdDate))
			return false;
		if (createdby == null) {
			if (other.createdby != null)
				return false;
		} else if (!createdby.equals(other.createdby))
			return false;
		if (groupicon == null) {
			if (other.groupicon != null)
				return false;
		} else if (!groupicon.equals(other.groupicon))
			return false;
		if (groupid == null) {
			if (other.groupid != null)
				return false;
		} else if (!groupid.equals(other.groupid))
			return false;
		if (groupname == null) {
			if (other.groupname != null)
				return false;
		} else if (!groupname.equals(other.groupname))
			return false;
		// Compared by value, so an object still at -1 and one holding a real id are unequal even
		// when every other field matches.
		if (id != other.id)
			return false;
		if (imeinos == null) {
			if (other.imeinos != null)
				return false;
		} else if (!imeinos.equals(other.imeinos))
			return false;
		if (joined == null) {
			if (other.joined != null)
				return false;
		} else if (!joined.equals(other.joined))
			return false;
		if (blocked == null) {
			if (other.blocked != null)
				return false;
		} else if (!blocked.equals(other.blocked))
			return false;
		if (wallpaper == null) {
			if (other.wallpaper != null)
				return false;
		} else if (!wallpaper.equals(other.wallpaper))
			return false;
		if (isMuted != other.isMuted)
			return false;
		if (notification == null) {
			if (other.notification != null)
				return false;
		} else if (!notification.equals(other.notification))
			return false;
		if (isOfflineAlert != other.isOfflineAlert)
			return false;
		if (isMesgPreview != other.isMesgPreview)
			return false;
		if (vibrate == null) {
			if (other.vibrate != null)
				return false;
		} else if (!vibrate.equals(other.vibrate))
			return false;
		if (light == null) {
			if (other.light != null)
				return false;
		} else if (!light.equals(other.light))
			return false;
		if (popupNotif == null) {
			if (other.popupNotif != null)
				return false;
		} else if (!popupNotif.equals(other.popupNotif))
			return false;
		// ringtone is checked here though hashCode skips it; that stays valid because it can only
		// make fewer objects equal.
		if (ringtone == null) {
			if (other.ringtone != null)
				return false;
		} else if (!ringtone.equals(other.ringtone))
			return false;
		if (toneName == null) {
			if (other.toneName != null)
				return false;
		} else if (!toneName.equals(other.toneName))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints most fields for logging; isOfflineAlert appears under the label isAlert. The
		// message count, mute timing, status, group-type and admin fields are not printed.
		return "GroupData [id=" + id + ", groupid=" + groupid + ", groupname=" + groupname + ", groupicon=" + groupicon + ", imeinos=" + imeinos + ", contactnames="
				+ contactnames + ", contactnos=" + contactnos + ", created=" + created + ", createdby=" + createdby + ", blocked=" + blocked + ", joined=" + joined
				+ ", createdDate=" + createdDate + ", wallpaper=" + wallpaper + ", isMuted=" + isMuted + ", notification=" + notification + ", isAlert=" + isOfflineAlert
				+ ", isMesgPreview=" + isMesgPreview + ", vibrate=" + vibrate + ", light=" + light + ", popupNotif=" + popupNotif + ", ringtone=" + ringtone + ", toneName="
				+ toneName + "]";
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * Reads the isMuted field used by the full constructors and equality, not the separate isMute
	 * field read by isMute().
	 */
	public boolean isMuted() {
		return isMuted;
	}

	public void setMuted(boolean isMuted) {
		this.isMuted = isMuted;
	}

	public String getNotification() {
		return notification;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}

	public String getVibrate() {
		return vibrate;
	}

	public void setVibrate(String vibrate) {
		this.vibrate = vibrate;
	}

	public String getLight() {
		return light;
	}

	public void setLight(String light) {
		this.light = light;
	}

	public String getPopupNotif() {
		return popupNotif;
	}

	public void setPopupNotif(String popupNotif) {
		this.popupNotif = popupNotif;
	}

	public String getToneName() {
		return toneName;
	}

	public void setToneName(String toneName) {
		this.toneName = toneName;
	}

	/**
	 * Boolean accessors drop the field's own is prefix: the isOfflineAlert field maps to
	 * isOfflineAlert() and setOfflineAlert.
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

	public String getRingtone() {
		return ringtone;
	}

	public void setRingtone(String ringtone) {
		this.ringtone = ringtone;
	}

	public int getMesgCount() {
		return mesgCount;
	}

	public void setMesgCount(int mesgCount) {
		this.mesgCount = mesgCount;
	}

	public String getMuteTime() {
		return muteTime;
	}

	public void setMuteTime(String muteTime) {
		this.muteTime = muteTime;
	}

	public String getShowMuteTime() {
		return showMuteTime;
	}

	public void setShowMuteTime(String showMuteTime) {
		this.showMuteTime = showMuteTime;
	}

	/**
	 * Reads isMute, which only setMute writes; it is independent of isMuted and plays no part in
	 * equals or hashCode.
	 */
	public boolean isMute() {
		return isMute;
	}

	public void setMute(boolean isMute) {
		this.isMute = isMute;
	}

	public boolean isShowNotif() {
		return isShowNotif;
	}

	public void setShowNotif(boolean isShowNotif) {
		this.isShowNotif = isShowNotif;
	}

	/**
	 * Admin numbers are held as one String and left out of equality and hashing, so changing them
	 * does not change equals or hashCode.
	 */
	public String getMultiAdminNos() {
		return multiAdminNos;
	}

	public void setMultiAdminNos(String multiAdminNos) {
		this.multiAdminNos = multiAdminNos;
	}

}
