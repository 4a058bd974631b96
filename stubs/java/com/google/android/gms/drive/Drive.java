// Stand-in for Google Play services' com.google.android.gms.drive.Drive (Google Drive, a sign-in
// cloud service, is not reachable here). DriveApi calls need a connected GoogleApiClient; the
// stand-in client never connects, so each call fails as the real one does on an unconnected
// client.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

public final class Drive {

    public static final Api API = new Api("Drive.API");
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    public static final DriveApi DriveApi = new DriveApi() {
        @Override
        public PendingResult<Status> requestSync(GoogleApiClient client) {
            throw notConnected();
        }

        @Override
        public PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query) {
            throw notConnected();
        }

        @Override
        public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
            throw notConnected();
        }

        @Override
        public DriveFile getFile(GoogleApiClient client, DriveId id) {
            throw notConnected();
        }

        @Override
        public DriveFolder getAppFolder(GoogleApiClient client) {
            throw notConnected();
        }
    };

    private static IllegalStateException notConnected() {
        return new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    private Drive() {
    }
}
