package com.galsano.microsoft.skydrive;

import org.json.JSONObject;

/** A OneDrive album of a folder listing. */
public class SkyDriveAlbum extends SkyDriveObject {

    public SkyDriveAlbum(JSONObject object) {
        super(object);
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }
}
