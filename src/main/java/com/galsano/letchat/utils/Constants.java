package com.galsano.letchat.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Constants shared by the classes that implement this interface. Every field is implicitly
 * public static final.
 */
public interface Constants {

    /**
     * Name of the file the camera writes a new picture into before it is cropped.
     */
    String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    /**
     * Date of birth format, e.g. "05/03/1990". One shared instance: SimpleDateFormat is not
     * thread-safe, so it is meant for the UI thread.
     */
    SimpleDateFormat dateformat_ddmmyyyy = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

    /**
     * Picture shown as the avatar of a broadcast list. It is an app asset, so it needs no network;
     * when it cannot be loaded the avatar stays a plain white circle.
     */
    String BROADCAST_URL = "file:///android_asset/images/broadcast.png";

    /** ChatScreenAdapter's key for the "n New Messages" header row (no chat has this id). */
    Long UNREAD_MAP_KEY = -1L;
}
