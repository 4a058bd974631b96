package com.galsano.microsoft.skydrive;

import org.json.JSONObject;

/** A OneDrive video of a folder listing. */
public class SkyDriveVideo extends SkyDriveObject {

    public SkyDriveVideo(JSONObject object) {
        super(object);
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }
}
