// Stand-in for Google Play services' com.google.android.gms.drive.MetadataBuffer: the Metadata
// rows a Drive query returns (see Drive).
package com.google.android.gms.drive;

public interface MetadataBuffer {

    int getCount();

    Metadata get(int position);

    void release();
}
