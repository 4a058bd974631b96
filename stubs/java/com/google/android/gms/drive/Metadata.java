// Stand-in for Google Play services' com.google.android.gms.drive.Metadata: the metadata of a
// Drive resource (see Drive).
package com.google.android.gms.drive;

public interface Metadata {
    DriveId getDriveId();
}
