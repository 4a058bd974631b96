/*
 * Describes one sticker category: its id, name, texts, logo, banner, sticker count, and pricing
 * and state values. It is Serializable so it can be written to a Java object stream. equals,
 * hashCode and toString all work on the same ten fields the constructor takes, which leaves isNew,
 * isDefault, isUpdated, insertedDate and stickerSizeInfo out of equality.
 */
package com.galsano.letchat.model;

import java.io.Serializable;

public class CategoryData implements Serializable {
	/**
	 * Fixed at 1L; changing it makes streams written with the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String description;
	private String logoBase64;
	private int stickersCount;
	private String categoryBanner;
	private String isNew;
	private String isDefault;
	private String isUpdated;
	public String getIsUpdated() {
		return isUpdated;
	}

	public void setIsUpdated(String isUpdated) {
		this.isUpdated = isUpdated;
	}

	private String free_paid;
	private String cost;
	private String checkValue;

	private String downloadValue;

	/**
	 * insertedDate and stickerSizeInfo, like isNew, isDefault and isUpdated, are outside equals
	 * and hashCode, so changing them does not affect equality or hashing.
	 */
	private String insertedDate;



	private String stickerSizeInfo;

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getInsertedDate() {
		return insertedDate;
	}

	public void setInsertedDate(String insertedDate) {
		this.insertedDate = insertedDate;
	}

	public String getStickerSizeInfo() {
		return stickerSizeInfo;
	}

	public void setStickerSizeInfo(String stickerSizeInfo) {
		this.stickerSizeInfo = stickerSizeInfo;
	}
	/**
	 * Arguments are positional and eight of the ten are Strings. Swapping dValue and cValue at a
	 * call site, for example, compiles and stores them in the wrong fields. isNew, isDefault,
	 * isUpdated, insertedDate and stickerSizeInfo are not set here and stay null until their
	 * setters run.
	 */
	public CategoryData(int id, String name, String description,
			String logoBase64, int stickersCount, String cBanner,
			String freePaid, String cost, String dValue, String cValue) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.logoBase64 = logoBase64;
		this.stickersCount = stickersCount;
		this.categoryBanner = cBanner;
		this.free_paid = freePaid;
		this.cost = cost;
		this.downloadValue = dValue;
		this.checkValue = cValue;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogoBase64() {
		return logoBase64;
	}
	public void setLogoBase64(String logoBase64) {
		this.logoBase64 = logoBase64;
	}
	public String getDownloadValue() {
		return downloadValue;
	}
	public void setDownloadValue(String dValue) {
		this.downloadValue = dValue;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCategoryBanner() {
		return categoryBanner;
	}
	public void setCategoryBanner(String catBanner) {
		this.categoryBanner = catBanner;
	}
	public int getStickersCount() {
		return stickersCount;
	}
	public void setStickersCount(int stickersCount) {
		this.stickersCount = stickersCount;
	}
	public String getFree_paid() {
		return free_paid;
	}

	public void setFree_paid(String string) {
		this.free_paid = string;
	}
	public String getCost() {
		return cost;
	}
	public void setCost(String string) {
		this.cost = string;
	}
	public String getCheckValue() {
		return checkValue;
	}
	public void setCheckValue(String cValue) {
		this.checkValue = cValue;
	}


	/**
	 * A 31-multiplier fold over the same ten fields that equals compares, with a null string
	 * counting as 0. For id 3 and a null logoBase64, the result goes 1, then 31*1+3 = 34, then
	 * 31*34+0 = 1054. Later steps may overflow int and wrap, which is harmless for a hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		result = prime * result
				+ ((logoBase64 == null) ? 0 : logoBase64.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result
				+ ((description == null) ? 0 : description.hashCode());
		result = prime
				* result
				+ ((categoryBanner == null) ? 0 : categoryBanner
				.hashCode());
		result = prime * result
				+ ((downloadValue == null) ? 0 : downloadValue.hashCode());
		result = prime * result
				+ ((checkValue == null) ? 0 : checkValue.hashCode());
		result = prime * result
				+ ((free_paid == null) ? 0 : free_paid.hashCode());
		result = prime * result + ((cost == null) ? 0 : cost.hashCode());
		result = prime * result + stickersCount;
		return result;
	}
	/**
	 * Two categories are equal only when id, stickersCount and all eight string fields match, with
	 * null equal only to null. The getClass check rejects instances of subclasses.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CategoryData other = (CategoryData) obj;
		if (id != other.id)
			return false;
		if (logoBase64 == null) {
			if (other.logoBase64 != null)
				return false;
		} else if (!logoBase64.equals(other.logoBase64))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (categoryBanner == null) {
			if (other.categoryBanner != null)
				return false;
		} else if (!categoryBanner.equals(other.categoryBanner))
			return false;
		if (free_paid == null) {
			if (other.free_paid != null)
				return false;
		} else if (!free_paid.equals(other.free_paid))
			return false;
		if (cost == null) {
			if (other.cost != null)
				return false;
		} else if (!cost.equals(other.cost))
			return false;

		if (downloadValue == null) {
			if (other.downloadValue != null)
				return false;
		} else if (!downloadValue.equals(other.downloadValue))
			return false;
		if (checkValue == null) {
			if (other.checkValue != null)
				return false;
		} else if (!checkValue.equals(other.checkValue))
			return false;

		if (stickersCount != other.stickersCount)
			return false;
		return true;
	}
	/**
	 * Prints the ten compared fields; logoBase64 is included as it is, so the text can be long.
	 */
	@Override
	public String toString() {
		return "Category [id=" + id + ", name=" + name + ", description="
				+ description + ", logoBase64=" + logoBase64
				+ ", stickersCount=" + stickersCount + ", categoryBanner="
				+ categoryBanner + ", free_paid=" + free_paid
				+ ", cost=" + cost + ", checkValue=" + checkValue
				+ ", downloadValue=" + downloadValue + "]";
	}
}
