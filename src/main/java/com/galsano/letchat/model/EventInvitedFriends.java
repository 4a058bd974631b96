/*
 * Public string fields describing one invited friend: contact details, photo path, invitation id,
 * user type and acceptance status.
 */
package com.galsano.letchat.model;

public class EventInvitedFriends {
public String userType;
public String photoPath;
public String invitationId;
public String imeiNo;
public String countryCode;
public String mobileNo;;
public String acceptanceStatus;
public String userName;
}
