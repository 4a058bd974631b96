/*
 * Holds one country entry as four strings, a country code, full name, id and short name, each set
 * and read through its own accessor.
 */
package com.galsano.letchat.model;

public class CountrySearchModel {
	/**
	 * These fields are package-private, so classes in this package can read them without the
	 * getters. The setters assign them without checks.
	 */
	String COUNTRY_CODE ;
	String COUNTRY_FULLNAME ;
	String COUNTRY_ID ;
	String COUNTRY_SHORTNAME;
	
	public String getCOUNTRY_CODE() {
		return COUNTRY_CODE;
	}
	public void setCOUNTRY_CODE(String cOUNTRY_CODE) {
		COUNTRY_CODE = cOUNTRY_CODE;
	}
	public String getCOUNTRY_FULLNAME() {
		return COUNTRY_FULLNAME;
	}
	public void setCOUNTRY_FULLNAME(String cOUNTRY_FULLNAME) {
		COUNTRY_FULLNAME = cOUNTRY_FULLNAME;
	}
	public String getCOUNTRY_ID() {
		return COUNTRY_ID;
	}
	public void setCOUNTRY_ID(String cOUNTRY_ID) {
		COUNTRY_ID = cOUNTRY_ID;
	}
	public String getCOUNTRY_SHORTNAME() {
		return COUNTRY_SHORTNAME;
	}
	public void setCOUNTRY_SHORTNAME(String cOUNTRY_SHORTNAME) {
		COUNTRY_SHORTNAME = cOUNTRY_SHORTNAME;
	}
	
	

}
