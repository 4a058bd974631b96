package com.galsano.microsoft.skydrive;

import org.json.JSONObject;

/** A OneDrive photo of a folder listing. */
public class SkyDrivePhoto extends SkyDriveObject {

    public SkyDrivePhoto(JSONObject object) {
        super(object);
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }
}
