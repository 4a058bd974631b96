package com.galsano.letchat;

/** Settings of the OneDrive (Microsoft Live) sign-in. */
public final class Config {

    /** The Live SDK scopes asked at sign-in: stay signed in, read the account and its OneDrive files. */
    public static final String[] SCOPES = {"wl.signin", "wl.basic", "wl.offline_access", "wl.skydrive_update", "wl.emails"};

    private Config() {
    }
}
