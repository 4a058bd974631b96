/*
 * Carries one account's values, set once by the constructor and read through getters; only count
 * and catIndex have setters, so they are the only values that can change after construction.
 * Because the item is Serializable and travels as an Intent extra, every field must stay of a
 * serializable type, which String, long and boolean are.
 */
package com.galsano.letchat.model;

import java.io.Serializable;

/**
 * An official account as GetOfficialAccounts lists it (with its category), kept in the officialAc
 * table and handed between the official account screens as the "item"/"account" extra.
 */
public class OfficialAccountsItem implements Serializable {

	/**
	 * The ids are kept as long, while counts such as totalUsers, totalPosts and acCount are kept
	 * as strings.
	 */
	private long accountId;
	private String accountCode;
	private String accountName;
	private String imgUrl;
	private String contactNo;
	private String coverPicPath;
	private String description;
	private String website;
	private String totalUsers;
	private String totalPosts;
	private String catName;
	private long catId;
	private String catLogo;
	private String acCount;
	private String catDesc;
	/**
	 * No setter changes isAdded or isBlock, so showing a changed state means building a new item.
	 */
	private boolean isAdded;
	private boolean isBlock;
	/**
	 * count and catIndex are not constructor arguments, so they stay null until their setters run,
	 * and callers must handle null.
	 */
	private String count;
	private String catIndex;

	/**
	 * Takes seventeen values by position, and many neighbouring ones are Strings, so two swapped
	 * arguments still compile but end up in the wrong fields.
	 */
	public OfficialAccountsItem(long accountId, String accountCode, String accountName, String imgUrl,
			String contactNo, String coverPicPath, String description, String website, String totalUsers,
			String totalPosts, String catName, long catId, String catLogo, String acCount, String catDesc,
			boolean isAdded, boolean isBlock) {
		this.accountId = accountId;
		this.accountCode = accountCode;
		this.accountName = accountName;
		this.imgUrl = imgUrl;
		this.contactNo = contactNo;
		this.coverPicPath = coverPicPath;
		this.description = description;
		this.website = website;
		this.totalUsers = totalUsers;
		this.totalPosts = totalPosts;
		this.catName = catName;
		this.catId = catId;
		this.catLogo = catLogo;
		this.acCount = acCount;
		this.catDesc = catDesc;
		this.isAdded = isAdded;
		this.isBlock = isBlock;
	}

	public long getAccountId() {
		return accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getContactNo() {
		return contactNo;
	}

	public String getCoverPicPath() {
		return coverPicPath;
	}

	public String getDescription() {
		return description;
	}

	public String getWebsite() {
		return website;
	}

	public String getTotalUsers() {
		return totalUsers;
	}

	public String getCatName() {
		return catName;
	}

	public boolean isAdded() {
		return isAdded;
	}

	public boolean isBlock() {
		return isBlock;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCatIndex() {
		return catIndex;
	}

	public void setCatIndex(String catIndex) {
		this.catIndex = catIndex;
	}

	public String getAccountCode() {
		return accountCode;
	}

	public String getTotalPosts() {
		return totalPosts;
	}

	public long getCatId() {
		return catId;
	}

	public String getCatLogo() {
		return catLogo;
	}

	public String getAcCount() {
		return acCount;
	}

	public String getCatDesc() {
		return catDesc;
	}
}
