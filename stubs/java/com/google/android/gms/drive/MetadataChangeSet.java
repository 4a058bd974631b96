// Stand-in for Google Play services' com.google.android.gms.drive.MetadataChangeSet: the metadata
// given to a new or changed Drive file (see Drive; the title names the file).
package com.google.android.gms.drive;

public final class MetadataChangeSet {

    final String title;

    MetadataChangeSet(String title) {
        this.title = title;
    }

    public static final class Builder {
        private String title;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            return this;
        }

        public Builder setStarred(boolean starred) {
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(title);
        }
    }
}
