/*
 * Carries one event's details as public strings, including dates, reminder time and invited count,
 * plus the list of invited friends.
 */
package com.galsano.letchat.model;

import java.util.ArrayList;

public class EventDetailsList {
public String event_status;


public String eventTitle ;
public String eventDesc ;
public String eventPlace;
public String eventStartDate;
public String eventEndDate;
public String eventPicPath ;
public String remainderTime;
public String invitedCount;


/**
 * Starts as an empty list, so it is non-null unless reassigned.
 */
public ArrayList<EventInvitedFriends> invitedFrndsList = new ArrayList<EventInvitedFriends>();
}
