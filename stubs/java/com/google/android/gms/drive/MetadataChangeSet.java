// Stand-in for Google Play services' com.google.android.gms.drive.MetadataChangeSet: the metadata
// given to a new or changed Drive file (see Drive; nothing reaches Drive here, so it is not kept).
package com.google.android.gms.drive;

public final class MetadataChangeSet {

    public static final class Builder {

        public Builder setTitle(String title) {
            return this;
        }

        public Builder setMimeType(String mimeType) {
            return this;
        }

        public Builder setStarred(boolean starred) {
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet();
        }
    }
}
