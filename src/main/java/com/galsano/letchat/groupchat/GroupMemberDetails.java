/*
 * Holds one group member's profile and role flags, and carries it between Android components as a
 * Parcelable. writeToParcel flattens the fields into one string list. The Parcel constructor,
 * reached through CREATOR, reads that list back by position and turns the three flags back into
 * booleans. equals and hashCode look only at memberNumber, so collections treat two entries with
 * the same number as one member.
 */
package com.galsano.letchat.groupchat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberDetails implements Parcelable{
	
	String memberName,memberNumber;
	boolean isAdmin;
	String status,profilePic;
	String imei;
	/**
	 * The eight-argument constructor does not set this, so it stays null until setStatuspath runs,
	 * yet it is still parceled at the last index.
	 */
	String statuspath;
	public String getStatuspath() {
		return statuspath;
	}



	public void setStatuspath(String statuspath) {
		this.statuspath = statuspath;
	}



	boolean isUserAdmin;
	private boolean isRecomm;



	/**
	 * isAdmin, isUserAdmin and isRecomm are positional booleans, so swapping two of them at a call
	 * site compiles and silently swaps the flags.
	 */
	public GroupMemberDetails(String memberName, String memberNumber, boolean isAdmin, String status, String profilePic,
			String imei,boolean isUserAdmin,boolean isRecomm)
	{
		this.memberName = memberName;
		this.memberNumber = memberNumber;
		this.isAdmin = isAdmin;
		this.status = status;
		this.profilePic = profilePic;
		this.imei = imei;
		this.isUserAdmin = isUserAdmin;
		this.isRecomm = isRecomm;
	}


	public String getImei() {
		return imei;
	}


	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getProfilePic() {
		return profilePic;
	}


	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}


	public String getMemberName() {
		return memberName;
	}


	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}


	public String getMemberNumber() {
		return memberNumber;
	}


	public void setMemberNumber(String memberNumber) {
		this.memberNumber = memberNumber;
	}


	public boolean isAdmin() {
		return isAdmin;
	}


	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of this list is the parcel format. The Parcel constructor reads it back by
		// index 0 to 8, so a new field needs the same index on both sides. Only these nine values
		// are written.
		List<String> ll = new ArrayList<String>();
		ll.add(memberName);
		ll.add(memberNumber);
		ll.add(String.valueOf(isAdmin));
		ll.add(status);
		ll.add(profilePic);
		ll.add(imei);
		ll.add(String.valueOf(isUserAdmin));
		ll.add(String.valueOf(isRecomm));
		ll.add(statuspath);
		dest.writeStringList(ll);
		
		
	}
	/**
	 * Reads the whole list first, then takes values by index. A flag becomes true only when its
	 * text equals "true" ignoring case, so the "true" written by String.valueOf(true) comes back
	 * as true and "false" comes back as false.
	 */
	public GroupMemberDetails(Parcel parcel) {
		
		List<String> list=new ArrayList<String>();
		
		parcel.readStringList(list);
		
		memberName= list.get(0);
		memberNumber= list.get(1);
		isAdmin = list.get(2).equalsIgnoreCase("true");
		status = list.get(3);
		profilePic = list.get(4);
		imei = list.get(5);
		isUserAdmin =list.get(6).equalsIgnoreCase("true");
		isRecomm =list.get(7).equalsIgnoreCase("true");
		statuspath = list.get(8);
        
	}



	/**
	 * Android finds this public static field by name to rebuild instances; createFromParcel
	 * delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<GroupMemberDetails> CREATOR = new Parcelable.Creator<GroupMemberDetails>() {
        @Override
        public GroupMemberDetails createFromParcel(Parcel parcel) {
            return new GroupMemberDetails(parcel);
        }

        @Override
        public GroupMemberDetails[] newArray(int size) {
            return new GroupMemberDetails[size];
        }
    };


	public static Parcelable.Creator<GroupMemberDetails> getCreator() {
		return CREATOR;
	}
	
	public boolean isUserAdmin() {
		return isUserAdmin;
	}


	public void setUserAdmin(boolean isUserAdmin) {
		this.isUserAdmin = isUserAdmin;
	}



	public boolean isRecomm() {
		return isRecomm;
	}


	public void setRecomm(boolean isRecomm) {
		this.isRecomm = isRecomm;
	}



	@Override
	public boolean equals(Object obj) {
		 if (this == obj) return true;
	        if (obj == null) return false;
	        if (getClass() != obj.getClass()) return false;
	        final GroupMemberDetails other = (GroupMemberDetails) obj;
	        // Only memberNumber is compared; name, status, pictures and flags are ignored, so a
	        // member whose admin flag changed still equals its older copy.
	        if (this.memberNumber != null && !this.memberNumber.equals(other.memberNumber)) return false;
	        return true;
	}

	@Override
	public int hashCode() {
		// Built from the one field that equals compares; a null number hashes to 0.
		return memberNumber == null ? 0 : memberNumber.hashCode();
	}

}
