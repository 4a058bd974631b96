package com.galsano.letchat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences that the app's services and screens read alike, also from a background process
 * (the push listener reads the user's number, name and notification settings from here). They live
 * in one file opened with MODE_MULTI_PROCESS, so a reader in another process reloads the file
 * instead of trusting its own cached copy.
 */
public class SharedProvider {

    private static final String PREF_FILE = "shared_provider";

    @SuppressWarnings("deprecation")
    public static MultiprocessSharedPreferences getDefaultSharedPreferences(Context context) {
        return new MultiprocessSharedPreferences(context.getApplicationContext()
                .getSharedPreferences(PREF_FILE, Context.MODE_MULTI_PROCESS));
    }

    /**
     * The shared preferences file, as handed out by getDefaultSharedPreferences.
     */
    public static class MultiprocessSharedPreferences {

        private final SharedPreferences mPrefs;

        MultiprocessSharedPreferences(SharedPreferences prefs) {
            mPrefs = prefs;
        }

        public Editor edit() {
            return new Editor(mPrefs.edit());
        }

        public boolean getBoolean(String key, boolean defValue) {
            return mPrefs.getBoolean(key, defValue);
        }

        public String getString(String key, String defValue) {
            return mPrefs.getString(key, defValue);
        }
    }

    /**
     * Collects changes like SharedPreferences.Editor; nothing is written before apply().
     */
    public static class Editor {

        private final SharedPreferences.Editor mEditor;

        Editor(SharedPreferences.Editor editor) {
            mEditor = editor;
        }

        public Editor putString(String key, String value) {
            mEditor.putString(key, value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            mEditor.putBoolean(key, value);
            return this;
        }

        public Editor putInt(String key, int value) {
            mEditor.putInt(key, value);
            return this;
        }

        public void apply() {
            mEditor.apply();
        }

        public Editor clear() {
            mEditor.clear();
            return this;
        }
    }
}
