package com.galsano.oauth.gdrive;

/**
 * The Google Drive link's settings as its list screen held them: Google's OAuth token address and
 * the app's client (as MyAccountActivity refreshes and revokes the same token), the Drive file
 * list (its "items": title, alternateLink, downloadUrl, ...), and whether the Drive list is on
 * screen (GoogleDriveIntentService tells it "updategoogledrive" only then). The list screen
 * itself is not in the project, so nothing sets isInGoogleDriveList.
 */
public class MainActivityGoogleDrive {

    public static final String TOKEN_URL = "https://accounts.google.com/o/oauth2/token";
    public static final String CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_GOOGLE_CLIENT_SECRET";
    public static final String DRIVE_URL = "https://www.googleapis.com/drive/v2/files";

    public static boolean isInGoogleDriveList = false;
}
