/*
 * Carries the data of one new registration as sixteen strings, grouped into account details, a
 * sponsor, an upliner and the new user, so it can be passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel walk the same sixteen fields in the same
 * order, and CREATOR exposes that constructor to the framework. The empty constructor followed by
 * setters is the other way to build one.
 */
package com.galsano.letchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewRegistrationData implements Parcelable {
    /**
     * These fields have no access modifier. Any class in com.galsano.letchat.model can read and
     * change them directly, bypassing the setters.
     */
    String ClientCode,MobileNo
            ,account_type,package_pts,package_bvs,binary_pos;

    /**
     * The sponsor and upliner groups each hold a username, full name, level and image in the same
     * order, and that order is also their order in the parcel.
     */
    String sponsor_username,sponsor_full_name,sponsor_level,sponsor_img;
    String upliner_username,upliner_fullname,upliner_level,upliner_img;
    /**
     * These two are the last values in the parcel, so a field appended after them must be added at
     * the end of both writeToParcel and the Parcel constructor.
     */
    String new_username,new_user_fullname;

    public String getClientCode() {
        return ClientCode;
    }

    /**
     * ClientCode and MobileNo are capitalised, so their setters assign without this; the other
     * setters use this because parameter and field share a name.
     */
    public void setClientCode(String clientCode) {
        ClientCode = clientCode;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getPackage_pts() {
        return package_pts;
    }

    public void setPackage_pts(String package_pts) {
        this.package_pts = package_pts;
    }

    public String getPackage_bvs() {
        return package_bvs;
    }

    public void setPackage_bvs(String package_bvs) {
        this.package_bvs = package_bvs;
    }

    public String getBinary_pos() {
        return binary_pos;
    }

    public void setBinary_pos(String binary_pos) {
        this.binary_pos = binary_pos;
    }

    public String getSponsor_username() {
        return sponsor_username;
    }

    public void setSponsor_username(String sponsor_username) {
        this.sponsor_username = sponsor_username;
    }

    public String getSponsor_full_name() {
        return sponsor_full_name;
    }

    public void setSponsor_full_name(String sponsor_full_name) {
        this.sponsor_full_name = sponsor_full_name;
    }

    public String getSponsor_level() {
        return sponsor_level;
    }

    public void setSponsor_level(String sponsor_level) {
        this.sponsor_level = sponsor_level;
    }

    public String getSponsor_img() {
        return sponsor_img;
    }

    public void setSponsor_img(String sponsor_img) {
        this.sponsor_img = sponsor_img;
    }

    public String getUpliner_username() {
        return upliner_username;
    }

    public void setUpliner_username(String upliner_username) {
        this.upliner_username = upliner_username;
    }

    public String getUpliner_fullname() {
        return upliner_fullname;
    }

    public void setUpliner_fullname(String upliner_fullname) {
        this.upliner_fullname = upliner_fullname;
    }

    public String getUpliner_level() {
        return upliner_level;
    }

    public void setUpliner_level(String upliner_level) {
        this.upliner_level = upliner_level;
    }

    public String getUpliner_img() {
        return upliner_img;
    }

    public void setUpliner_img(String upliner_img) {
        this.upliner_img = upliner_img;
    }

    public String getNew_username() {
        return new_username;
    }

    public void setNew_username(String new_username) {
        this.new_username = new_username;
    }

    public String getNew_user_fullname() {
        return new_user_fullname;
    }

    public void setNew_user_fullname(String new_user_fullname) {
        this.new_user_fullname = new_user_fullname;
    }

    // Parcelling part
    public NewRegistrationData(Parcel in){
        // Reads must follow writeToParcel exactly; for example, the seventh readString fills
        // sponsor_username because the seventh writeString emits it. A field inserted in only one
        // of the two methods shifts every later value into the wrong field.
        this.ClientCode = in.readString();
        this.MobileNo = in.readString();
        this.account_type = in.readString();
        this.package_pts = in.readString();
        this.package_bvs = in.readString();
        this.binary_pos = in.readString();

        // The sponsor, upliner and new-user groups follow the six account fields with no separator
        // in the stream; the blank line is only visual.
        this.sponsor_username = in.readString();
        this.sponsor_full_name = in.readString();
        this.sponsor_level = in.readString();
        this.sponsor_img = in.readString();
        this.upliner_username = in.readString();
        this.upliner_fullname = in.readString();
        this.upliner_level = in.readString();
        this.upliner_img = in.readString();
        this.new_username = in.readString();
        this.new_user_fullname = in.readString();
    }

    /**
     * Leaves all sixteen fields null; they are filled afterwards through the setters or, within
     * the package, directly.
     */
    public NewRegistrationData(){
        //Empty

    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The int argument is ignored, and every field is written unconditionally. A null field is
        // written as null, and readString turns it back into null on the other side.
        parcel.writeString(ClientCode);
        parcel.writeString(MobileNo);
        parcel.writeString(account_type);
        parcel.writeString(package_pts);
        parcel.writeString(package_bvs);
        parcel.writeString(binary_pos);

        parcel.writeString(sponsor_username);
        parcel.writeString(sponsor_full_name);
        parcel.writeString(sponsor_level);
        parcel.writeString(sponsor_img);
        parcel.writeString(upliner_username);
        parcel.writeString(upliner_fullname);
        parcel.writeString(upliner_level);
        parcel.writeString(upliner_img);
        parcel.writeString(new_username);
        parcel.writeString(new_user_fullname);
    }

    /**
     * Android requires this exact public static name to unparcel the class. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the requested size
     * filled with nulls.
     */
    public static final Parcelable.Creator<NewRegistrationData> CREATOR =
            new Parcelable.Creator<NewRegistrationData>() {
                public NewRegistrationData createFromParcel(Parcel in) {
                    return new NewRegistrationData(in);
                }

                public NewRegistrationData[] newArray(int size) {
                    return new NewRegistrationData[size];
                }
            };
}
