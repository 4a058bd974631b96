/*
 * Holds one event entry: identifiers, text, location, timing, invitation and response data, all
 * kept as Strings exactly as set. It also carries an int flag for new events. Equality and hashing
 * rest only on eventId. Unlike the other models it implements neither Serializable nor Parcelable.
 */
package com.galsano.letchat.model;

public class MyEventsItem {
	/**
	 * Fields are package-private, so classes in this package can read or write them directly
	 * without going through the setters.
	 */
	String remainder;
	String eventId;
	String name;
    String eventstatus;
    String eventPlace;
	String eventDescription;
	String createdBy;
	String invitedBy;
	String invitedUsers;

	String eventPicture;
	String clientId;
	String locationrefid;
	String acceptance_status;

    /**
     * Counts, coordinates, distance and price are Strings; this class neither parses nor checks
     * them, so callers must handle null or non-numeric values themselves.
     */
    String accept_count;
    String maybe_count;
    String eventStartDateTime;
    String eventEndDateTime;
    String eventlatitude;
    String eventLongitude;
    String eventDistance;
    String eventprice;
    String event_type;
    /**
     * invitationId is not part of equality, so two items with the same eventId but different
     * invitations compare equal.
     */
    String invitationId;
    String creatorIMEINO;
    String invited_contacts_count;
    String creator_pic;
    /**
     * Dateheader is capitalised unlike the other fields; setDateheader assigns it without this,
     * which works because the parameter name differs only in case.
     */
    String Dateheader;
    String selfRemainder;
    String eventName;
    String creatorNumber;

	/**
	 * Defaults to 0 until setNewEvent is called; this class attaches no meaning to particular
	 * values.
	 */
	int newEvent;

	public String getCreatorNumber() {
		return creatorNumber;
	}

	public void setCreatorNumber(String creatorNumber) {
		this.creatorNumber = creatorNumber;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getDateheader() {
		return Dateheader;
	}

	public void setDateheader(String dateheader) {
		Dateheader = dateheader;
	}

	public int getNewEvent() {
		return newEvent;
	}

	public void setNewEvent(int newEvent) {
		this.newEvent=newEvent;
	}

	public String getSelfRemainder() {
		return selfRemainder;
	}

	public void setSelfRemainder(String selfRemainder) {
		this.selfRemainder = selfRemainder;
	}

	/**
	 * Leaves every String null, including name, and newEvent at 0.
	 */
	public MyEventsItem() {
		super();
	}
	
	public String getEventstatus() {
		return eventstatus;
	}

	public void setEventstatus(String eventstatus) {
		this.eventstatus = eventstatus;
	}

	public String getLocationrefid() {
		return locationrefid;
	}

	public void setLocationrefid(String locationrefid) {
		this.locationrefid = locationrefid;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
	public String getRemainder() {
		return remainder;
	}

	public void setRemainder(String remainder) {
		this.remainder = remainder;
	}

	public String getCreator_pic() {
		return creator_pic;
	}

	public void setCreator_pic(String creator_pic) {
		this.creator_pic = creator_pic;
	}

	public String getInvitedUsers() {
		return invitedUsers;
	}

	public void setInvitedUsers(String invitedUsers) {
		this.invitedUsers = invitedUsers;
	}

	public String getEventDistance() {
		return eventDistance;
	}

	public void setEventDistance(String eventDistance) {
		this.eventDistance = eventDistance;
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

	public String getEventprice() {
		return eventprice;
	}

	public void setEventprice(String eventprice) {
		this.eventprice = eventprice;
	}

	public String getEvent_type() {
		return event_type;
	}

	public void setEvent_type(String event_type) {
		this.event_type = event_type;
	}

	public String getInvitationId() {
		return invitationId;
	}

	public void setInvitationId(String invitationId) {
		this.invitationId = invitationId;
	}

	public String getAccept_count() {
		return accept_count;
	}

	public void setAccept_count(String accept_count) {
		this.accept_count = accept_count;
	}

	public String getMaybe_count() {
		return maybe_count;
	}

	public void setMaybe_count(String maybe_count) {
		this.maybe_count = maybe_count;
	}

	public String getAcceptance_status() {
		return acceptance_status;
	}

	public void setAcceptance_status(String acceptance_status) {
		this.acceptance_status = acceptance_status;
	}

	public String getCreatorIMEINO() {
		return creatorIMEINO;
	}

	public void setCreatorIMEINO(String creatorIMEINO) {
		this.creatorIMEINO = creatorIMEINO;
	}

	public String getInvited_contacts_count() {
		return invited_contacts_count;
	}

	public void setInvited_contacts_count(String invited_contacts_count) {
		this.invited_contacts_count = invited_contacts_count;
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

	public String getEventPlace() {
		return eventPlace;
	}

	public String getEventDescription() {
		return eventDescription;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setEventPlace(String place) {
		this.eventPlace = place;
	}

	public void setEventDescription(String description) {
		this.eventDescription = description;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getInvitedBy() {
		return invitedBy;
	}

	public void setInvitedBy(String invitedBy) {
		this.invitedBy = invitedBy;
	}

	public String getEventPicture() {
		return eventPicture;
	}

	public void setEventPicture(String eventPicture) {
		this.eventPicture = eventPicture;
	}

	/**
	 * name has no setter; only the one-argument constructor sets it, so items built with the
	 * no-argument constructor keep a null name.
	 */
	public String getName() {
		return name;
	}

	public MyEventsItem(String name) {
		super();
		this.name = name;
	}

	@Override
	public boolean equals(Object object) {
		// Equality checks only the other item's eventId, which must be non-null and equal to this
		// one's. Items with eventId 42 but different names are equal, and a compared item whose
		// eventId is null always gives false.
		MyEventsItem myEventsItem = (MyEventsItem) object;

		return myEventsItem != null && myEventsItem.getEventId() != null && myEventsItem.getEventId().equals(eventId);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: items with the same eventId share that String's hash, and a null
		// eventId hashes to 0.
		return eventId != null ? eventId.hashCode() : 0;
	}

}
