package com.galsano.letchat.model;

/**
 * One chat wallpaper theme offered by the server (GetThemes: ID, THEME_NAME, THUMBNAIL, FILEPATH,
 * IS_DEFAULT), kept in the themes table. mStatus is 1 once the theme's image is downloaded.
 */
public class Theme {

    private String mID;
    private String mThemeName;
    private String mThumbnail;
    private String mFilepath;
    private String mIsDefault;
    private int mStatus;

    public void setmID(String mID) {
        this.mID = mID;
    }

    public String getmThemeName() {
        return mThemeName;
    }

    public void setmThemeName(String mThemeName) {
        this.mThemeName = mThemeName;
    }

    public String getmThumbnail() {
        return mThumbnail;
    }

    public void setmThumbnail(String mThumbnail) {
        this.mThumbnail = mThumbnail;
    }

    public String getmFilepath() {
        return mFilepath;
    }

    public void setmFilepath(String mFilepath) {
        this.mFilepath = mFilepath;
    }

    public String getmIsDefault() {
        return mIsDefault;
    }

    public void setmIsDefault(String mIsDefault) {
        this.mIsDefault = mIsDefault;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }
}
