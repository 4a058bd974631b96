package com.galsano.microsoft.skydrive;

import org.json.JSONObject;

/** A OneDrive folder of a folder listing. */
public class SkyDriveFolder extends SkyDriveObject {

    public SkyDriveFolder(JSONObject object) {
        super(object);
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }
}
