package com.galsano.microsoft.skydrive;

import org.json.JSONObject;

/**
 * An entry of a OneDrive folder listing (the JSON the Live SDK answers): its id, name, type,
 * parent folder and creation time. create() gives the subclass of its "type"; a Visitor receives
 * it as that subclass.
 */
public abstract class SkyDriveObject {

    public interface Visitor {
        void visit(SkyDriveAlbum album);

        void visit(SkyDriveAudio audio);

        void visit(SkyDrivePhoto photo);

        void visit(SkyDriveFolder folder);

        void visit(SkyDriveFile file);

        void visit(SkyDriveVideo video);
    }

    protected final JSONObject mObject;

    protected SkyDriveObject(JSONObject object) {
        mObject = object;
    }

    /** The entry for a listed JSON object, or null for an unknown type. */
    public static SkyDriveObject create(JSONObject object) {
        if (object == null) {
            return null;
        }
        String type = object.optString("type");
        if ("folder".equals(type)) return new SkyDriveFolder(object);
        if ("album".equals(type)) return new SkyDriveAlbum(object);
        if ("file".equals(type)) return new SkyDriveFile(object);
        if ("photo".equals(type)) return new SkyDrivePhoto(object);
        if ("video".equals(type)) return new SkyDriveVideo(object);
        if ("audio".equals(type)) return new SkyDriveAudio(object);
        return null;
    }

    public abstract void accept(Visitor visitor);

    public String getId() {
        return mObject.optString("id");
    }

    public String getName() {
        return mObject.optString("name");
    }

    public String getType() {
        return mObject.optString("type");
    }

    public String getParentId() {
        return mObject.optString("parent_id");
    }

    public String getCreatedTime() {
        return mObject.optString("created_time");
    }

    public long getSize() {
        return mObject.optLong("size");
    }

    /** The address the file's content is read from. */
    public String getSource() {
        return mObject.optString("source");
    }

    /** The address of the file's page (for media, where it is played from). */
    public String getLink() {
        return mObject.optString("link");
    }
}
