// Stand-in for Google Play services' com.google.android.gms.drive.DriveId: the id of a Drive
// resource (see Drive: here, the file on this machine that holds it).
package com.google.android.gms.drive;

import java.io.File;

public final class DriveId {

    final File file;

    DriveId(File file) {
        this.file = file;
    }
}
