package com.galsano.letchat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pattern lock's own preferences ("pattern_avail", "pattern", "question", "answer"), kept in a
 * private file of their own so that clearing or backing up the other preference files never
 * touches them. UandMeApplication makes one instance at start; sFile is static, so every holder of
 * an instance and every static reader sees the same file.
 */
public class SecurePreferences {

    private static final String PREF_FILE = "secure_pattern_prefs";

    public static SharedPreferences sFile;

    public SecurePreferences(Context context) {
        sFile = context.getApplicationContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }
}
