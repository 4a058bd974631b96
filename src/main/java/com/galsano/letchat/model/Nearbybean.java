/*
 * Holds one entry for a nearby user, together with an optional request, as plain strings that are
 * read and written only through getters and setters. There is no Parcel support, validation or
 * derived value here. Numeric-looking values such as age and distance are stored as text, so any
 * sorting or arithmetic must parse them first.
 */
package com.galsano.letchat.model;

public class Nearbybean {
    /**
     * Most fields start with a capital letter, so the setters assign them without this; reqType is
     * the exception and is set through this.reqType.
     */
    private String Age;
    private String CountryCode;
    /**
     * Distance and DistanceVal are independent strings, and setting one leaves the other
     * untouched.
     */
    private String Distance;
    private String DistanceVal;
    private String Gender;
    private String ImeiNo;
    private String Location;
    private String MobileNo;
    private String PresenceLastseen;
    private String PresenceStatus;
    private String ProfilePic;
    private String UserName;
    /**
     * The request fields are separate from the profile fields and stay null until set, so an entry
     * with no request has null ReqId, ReqStatus and reqType.
     */
    private String ReqId;
    private String ReqStatus;
    private String reqType;

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getDistanceVal() {
        return DistanceVal;
    }

    public void setDistanceVal(String distanceVal) {
        DistanceVal = distanceVal;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getImeiNo() {
        return ImeiNo;
    }

    public void setImeiNo(String imeiNo) {
        ImeiNo = imeiNo;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getPresenceLastseen() {
        return PresenceLastseen;
    }

    public void setPresenceLastseen(String presenceLastseen) {
        PresenceLastseen = presenceLastseen;
    }

    public String getPresenceStatus() {
        return PresenceStatus;
    }

    public void setPresenceStatus(String presenceStatus) {
        PresenceStatus = presenceStatus;
    }

    public String getProfilePic() {
        return ProfilePic;
    }

    public void setProfilePic(String profilePic) {
        ProfilePic = profilePic;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getReqId() {
        return ReqId;
    }

    public void setReqId(String reqId) {
        ReqId = reqId;
    }

    public String getReqStatus() {
        return ReqStatus;
    }

    public void setReqStatus(String reqStatus) {
        ReqStatus = reqStatus;
    }

    public String getReqType() {
        return reqType;
    }

    /**
     * Like every setter here, this stores the argument as given, null included.
     */
    public void setReqType(String reqType) {
        this.reqType = reqType;
    }
}
