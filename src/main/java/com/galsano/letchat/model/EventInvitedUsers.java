/*
 * Holds the invitee's values as plain strings, filled through setters and read back through
 * getters; nothing is checked or derived, so each getter returns what its setter last stored, or
 * null if it was never set.
 */
package com.galsano.letchat.model;

/**
 * One user invited to an event (an entry of the event's INVITED_USERS), stored per event.
 */
public class EventInvitedUsers {

	/**
	 * Links this invitee to its event, so invitees can be grouped by event.
	 */
	private String eventID;
	private String imeino;
	private String mobileno;
	private String username;
	private String userpic;

	public String getEventID() {
		return eventID;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public String getImeino() {
		return imeino;
	}

	public void setImeino(String imeino) {
		this.imeino = imeino;
	}

	public String getMobileno() {
		return mobileno;
	}

	public void setMobileno(String mobileno) {
		this.mobileno = mobileno;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpic() {
		return userpic;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}
}
