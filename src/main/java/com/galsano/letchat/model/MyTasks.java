/*
 * Holds one task record as a flat set of fields, mostly strings, covering the task itself, its
 * reporter, its assignee, a contact person and a single comment with its attachment. An object is
 * either filled through setters after the no-arg constructor, or rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor must visit the fields in exactly the same sequence,
 * because a Parcel carries values by position and not by name. CREATOR is the hook Android uses to
 * reach that constructor. Identity for equals and hashCode rests on task_id alone, so objects with
 * the same task_id count as one in sets and as map keys, even when every other field differs.
 */
package com.galsano.letchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyTasks implements Parcelable {

    /**
     * Android looks up this public static field by name when unparcelling. createFromParcel hands
     * the Parcel to MyTasks(Parcel), and newArray only allocates an array of the requested size
     * filled with nulls.
     */
    public static final Creator<MyTasks> CREATOR = new Creator<MyTasks>() {
        public MyTasks createFromParcel(Parcel parcel) {
            return new MyTasks(parcel);
        }
        public MyTasks[] newArray(int i) {
            return new MyTasks[i];
        }
    };
    /**
     * These assignee fields are declared first but occupy the last four slots of the parcel, after
     * task_is_time_selected, so parcel order does not follow declaration order.
     */
    private String task_assignee_countrycode,  task_assignee_mobileno,  task_assignee_name,  task_assignee_profilepic;
    /**
     * A long kept apart from the int task_id; it takes no part in equals or hashCode, and it is
     * the very first value written to and read from the parcel.
     */
    private long id;
    private String task_companyName;
    private String task_contactName;
    private String task_contactNumber;
    /**
     * Flags, dates and coordinates in this class are kept as raw strings; nothing here parses or
     * validates them, so format checks belong to whatever code fills or reads them.
     */
    private String task_isFieldForce;
    private String task_latlong;
    private String task_reporter;
    private String task_reporterMobileNo;
    private String task_reporterProfilePic;
    private String task_description;
    private String task_endDate;
    /**
     * This is the only key for equality and the hash code. It travels as an int between
     * task_endDate and task_location, so changing its type means changing writeInt and readInt
     * together.
     */
    private int task_id;
    private String task_location;
    private String task_name;
    private String task_country_code;
    private String task_startDate;
    private String task_status;
    private String task_attachment;
    private String task_date;
    private String task_fileName;
    private String task_fileType;
    private String task_comment;
    private String task_commentDate;
    private String task_profilePic;
    private String task_commentUsername;
    private String task_commentId;
    /**
     * Five fields share one declaration, but each still has its own slot in the parcel, between
     * task_commentId and the assignee fields.
     */
    private String task_commentAttachment,task_comment_Attach_fileName,task_comment_Attach_fileType,task_color_code,task_is_time_selected;
    private int task_count;

    public int getTask_count() {
        return task_count;
    }

    public void setTask_count(int task_count) {
        this.task_count = task_count;
    }

    /**
     * Returns the same shared CREATOR instance as the static field and adds no behaviour of its
     * own.
     */
    public static Creator<MyTasks> getCREATOR() {
        return CREATOR;
    }

    /**
     * Leaves every String null and the numeric fields at 0; callers then fill the object through
     * setters.
     */
    public MyTasks() {
    }

    public String getTask_color_code() {
        return task_color_code;
    }

    public void setTask_color_code(String task_color_code) {
        this.task_color_code = task_color_code;
    }

    public String getTask_is_time_selected() {
        return task_is_time_selected;
    }

    public void setTask_is_time_selected(String task_is_time_selected) {
        this.task_is_time_selected = task_is_time_selected;
    }
    public String getTask_country_code() {
        return task_country_code;
    }

    public void setTask_country_code(String task_country_code) {
        this.task_country_code = task_country_code;
    }
    public String getTask_comment_Attach_fileName() {
        return task_comment_Attach_fileName;
    }

    public void setTask_comment_Attach_fileName(String task_comment_Attach_fileName) {
        this.task_comment_Attach_fileName = task_comment_Attach_fileName;
    }

    public String getTask_comment_Attach_fileType() {
        return task_comment_Attach_fileType;
    }

    public void setTask_comment_Attach_fileType(String task_comment_Attach_fileType) {
        this.task_comment_Attach_fileType = task_comment_Attach_fileType;
    }
    public String getTask_commentAttachment() {
        return task_commentAttachment;
    }

    public void setTask_commentAttachment(String task_commentAttachment) {
        this.task_commentAttachment = task_commentAttachment;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTask_companyName() {
        return task_companyName;
    }

    public void setTask_companyName(String task_companyName) {
        this.task_companyName = task_companyName;
    }

    public String getTask_contactName() {
        return task_contactName;
    }

    public void setTask_contactName(String task_contactName) {
        this.task_contactName = task_contactName;
    }

    public String getTask_contactNumber() {
        return task_contactNumber;
    }

    public void setTask_contactNumber(String task_contactNumber) {
        this.task_contactNumber = task_contactNumber;
    }

    public String getTask_isFieldForce() {
        return task_isFieldForce;
    }

    public void setTask_isFieldForce(String task_isFieldForce) {
        this.task_isFieldForce = task_isFieldForce;
    }

    public String getTask_latlong() {
        return task_latlong;
    }

    public void setTask_latlong(String task_latlong) {
        this.task_latlong = task_latlong;
    }

    public String getTask_reporter() {
        return task_reporter;
    }

    public void setTask_reporter(String task_reporter) {
        this.task_reporter = task_reporter;
    }

    public String getTask_reporterMobileNo() {
        return task_reporterMobileNo;
    }

    public void setTask_reporterMobileNo(String task_reporterMobileNo) {
        this.task_reporterMobileNo = task_reporterMobileNo;
    }

    public String getTask_reporterProfilePic() {
        return task_reporterProfilePic;
    }

    public void setTask_reporterProfilePic(String task_reporterProfilePic) {
        this.task_reporterProfilePic = task_reporterProfilePic;
    }

    public String getTask_description() {
        return task_description;
    }

    public void setTask_description(String task_description) {
        this.task_description = task_description;
    }

    public String getTask_endDate() {
        return task_endDate;
    }

    public void setTask_endDate(String task_endDate) {
        this.task_endDate = task_endDate;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public String getTask_location() {
        return task_location;
    }

    public void setTask_location(String task_location) {
        this.task_location = task_location;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_startDate() {
        return task_startDate;
    }

    public void setTask_startDate(String task_startDate) {
        this.task_startDate = task_startDate;
    }

    public String getTask_attachment() {
        return task_attachment;
    }

    public void setTask_attachment(String task_attachment) {
        this.task_attachment = task_attachment;
    }

    public String getTask_date() {
        return task_date;
    }

    public void setTask_date(String task_date) {
        this.task_date = task_date;
    }

    public String getTask_fileName() {
        return task_fileName;
    }

    public void setTask_fileName(String task_fileName) {
        this.task_fileName = task_fileName;
    }

    public String getTask_fileType() {
        return task_fileType;
    }

    public void setTask_fileType(String task_fileType) {
        this.task_fileType = task_fileType;
    }

    public String getTask_comment() {
        return task_comment;
    }

    public void setTask_comment(String task_comment) {
        this.task_comment = task_comment;
    }

    public String getTask_commentDate() {
        return task_commentDate;
    }

    public void setTask_commentDate(String task_commentDate) {
        this.task_commentDate = task_commentDate;
    }

    public String getTask_profilePic() {
        return task_profilePic;
    }

    public void setTask_profilePic(String task_profilePic) {
        this.task_profilePic = task_profilePic;
    }

    public String getTask_commentUsername() {
        return task_commentUsername;
    }

    public void setTask_commentUsername(String task_commentUsername) {
        this.task_commentUsername = task_commentUsername;
    }

    public String getTask_status() {
        return task_status;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only primitives and strings, and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are written by position: id as a long, then strings, with task_id as the only
        // int. The flags argument is not used. A field added here needs a matching read at the
        // same position in MyTasks(Parcel). A null String is carried as null, so unset fields
        // survive the round trip unchanged.
        dest.writeLong(id);
        dest.writeString(task_companyName);
        dest.writeString(task_contactName);
        dest.writeString(task_contactNumber);
        dest.writeString(task_isFieldForce);
        dest.writeString(task_latlong);
        dest.writeString(task_reporter);
        dest.writeString(task_reporterMobileNo);
        dest.writeString(task_reporterProfilePic);
        dest.writeString(task_description);
        dest.writeString(task_endDate);
        // A reader that called readString at this position instead of readInt would shift every
        // later value into the wrong field.
        dest.writeInt(task_id);
        dest.writeString(task_location);
        dest.writeString(task_name);
        dest.writeString(task_country_code);
        dest.writeString(task_startDate);
        dest.writeString(task_status);
        dest.writeString(task_attachment);
        dest.writeString(task_date);
        dest.writeString(task_fileName);
        dest.writeString(task_fileType);
        dest.writeString(task_comment);
        dest.writeString(task_commentDate);
        dest.writeString(task_profilePic);
        dest.writeString(task_commentUsername);
        dest.writeString(task_commentId);
        dest.writeString(task_commentAttachment);
        dest.writeString(task_comment_Attach_fileName);
        dest.writeString(task_comment_Attach_fileType);
        dest.writeString(task_color_code);
        dest.writeString(task_is_time_selected);
        // The four assignee values go last, in the same order the constructor reads them back.
        dest.writeString(task_assignee_countrycode);
        dest.writeString(task_assignee_mobileno);
        dest.writeString(task_assignee_name);
        dest.writeString(task_assignee_profilepic);
    }

    /**
     * Retrieving Values from Parcel object
     */
    public MyTasks(Parcel in) {
        // Each read mirrors a write in writeToParcel; for example, after readLong fills id, the
        // next readString yields task_companyName, because that was the second value written.
        id = in.readLong();
        task_companyName = in.readString();
        task_contactName = in.readString();
        task_contactNumber = in.readString();
        task_isFieldForce = in.readString();
        task_latlong = in.readString();
        task_reporter = in.readString();
        task_reporterMobileNo = in.readString();
        task_reporterProfilePic = in.readString();
        task_description = in.readString();
        task_endDate = in.readString();
        // Matches the writeInt for task_id. The value read just before it is the task_endDate
        // string, and the one just after it is the task_location string.
        task_id = in.readInt();
        task_location = in.readString();
        task_name = in.readString();
        task_country_code = in.readString();
        task_startDate = in.readString();
        task_status = in.readString();
        task_attachment = in.readString();
        task_date = in.readString();
        task_fileName = in.readString();
        task_fileType = in.readString();
        task_comment = in.readString();
        task_commentDate = in.readString();
        task_profilePic = in.readString();
        task_commentUsername = in.readString();
        task_commentId= in.readString();
        task_commentAttachment = in.readString();
        task_comment_Attach_fileName = in.readString();
        task_comment_Attach_fileType = in.readString();
        task_color_code = in.readString();
        task_is_time_selected = in.readString();
        task_assignee_countrycode = in.readString();
        task_assignee_mobileno = in.readString();
        task_assignee_name = in.readString();
        task_assignee_profilepic = in.readString();
    }

    @Override
    public boolean equals(final Object obj) {
        // instanceof is false for null, so equals(null) returns false without a separate check;
        // any subclass instance also passes this test.
        if (!(obj instanceof MyTasks)) {
            return false;
        }
        final MyTasks other = (MyTasks) obj;
        // Only task_id is compared, so two tasks with task_id 5 but different names or statuses
        // are equal.
        if (this.task_id != other.task_id) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Returning task_id directly keeps hashCode consistent with equals: equal objects share a
        // task_id and therefore a hash.
        return task_id;
    }

    public String getTask_commentId() {
        return task_commentId;
    }

    public void setTask_commentId(String task_commentId) {
        this.task_commentId = task_commentId;
    }

    /**
     * The assignee accessors below are plain field access; their values round-trip through the
     * last four parcel slots.
     */
    public String getTask_assignee_countrycode() {
        return task_assignee_countrycode;
    }

    public void setTask_assignee_countrycode(String task_assignee_countrycode) {
        this.task_assignee_countrycode = task_assignee_countrycode;
    }

    public String getTask_assignee_mobileno() {
        return task_assignee_mobileno;
    }

    public void setTask_assignee_mobileno(String task_assignee_mobileno) {
        this.task_assignee_mobileno = task_assignee_mobileno;
    }

    public String getTask_assignee_name() {
        return task_assignee_name;
    }

    public void setTask_assignee_name(String task_assignee_name) {
        this.task_assignee_name = task_assignee_name;
    }

    public String getTask_assignee_profilepic() {
        return task_assignee_profilepic;
    }

    public void setTask_assignee_profilepic(String task_assignee_profilepic) {
        this.task_assignee_profilepic = task_assignee_profilepic;
    }
}
