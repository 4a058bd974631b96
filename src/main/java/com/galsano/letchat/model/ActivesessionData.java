/*
 * Plain holder for one login session record: ten private String fields, each exposed through a
 * getter and setter with no checks or conversion.
 */
package com.galsano.letchat.model;

public class ActivesessionData {
	
	private String Browser;
	private String Location;
	/**
	 * Kept as a String with no format enforced here, so parsing and time zone handling fall to the
	 * caller.
	 */
	private String Login_Datetime;
	private String Login_Mode;
	private String MobileNo;
	/**
	 * Stored as text rather than a boolean, so callers interpret the value themselves.
	 */
	private String IsActive;
	private String OS;
	private String Version;
	private String Browser_Version;
	/**
	 * Held as given; the setter does not validate the address form.
	 */
	private String IPAddress;
	public String getBrowser() {
		return Browser;
	}
	public void setBrowser(String browser) {
		Browser = browser;
	}
	public String getBrowser_Version() {
		return Browser_Version;
	}
	public void setBrowser_Version(String browser_Version) {
		Browser_Version = browser_Version;
	}
	public String getIPAddress() {
		return IPAddress;
	}
	public void setIPAddress(String iPAddress) {
		IPAddress = iPAddress;
	}
	public String getIsActive() {
		return IsActive;
	}
	public void setIsActive(String isActive) {
		IsActive = isActive;
	}
	public String getLocation() {
		return Location;
	}
	public void setLocation(String location) {
		Location = location;
	}
	public String getLogin_Datetime() {
		return Login_Datetime;
	}
	public void setLogin_Datetime(String login_Datetime) {
		Login_Datetime = login_Datetime;
	}
	public String getLogin_Mode() {
		return Login_Mode;
	}
	public void setLogin_Mode(String login_Mode) {
		Login_Mode = login_Mode;
	}
	public String getMobileNo() {
		return MobileNo;
	}
	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}
	public String getOS() {
		return OS;
	}
	public void setOS(String oS) {
		OS = oS;
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	

}
