package com.galsano.microsoft.skydrive;

import org.json.JSONObject;

/** A OneDrive audio of a folder listing. */
public class SkyDriveAudio extends SkyDriveObject {

    public SkyDriveAudio(JSONObject object) {
        super(object);
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }
}
