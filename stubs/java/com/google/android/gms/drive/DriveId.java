// Stand-in for Google Play services' com.google.android.gms.drive.DriveId: the id of a Drive
// resource (see Drive).
package com.google.android.gms.drive;

public final class DriveId {
}
