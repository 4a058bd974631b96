package com.galsano.microsoft.skydrive;

import org.json.JSONObject;

/** A OneDrive file of a folder listing. */
public class SkyDriveFile extends SkyDriveObject {

    public SkyDriveFile(JSONObject object) {
        super(object);
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }
}
