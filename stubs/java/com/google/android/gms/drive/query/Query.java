// Stand-in for Google Play services' com.google.android.gms.drive.query.Query: a Drive search
// (see com.google.android.gms.drive.Drive; nothing reaches Drive here, so it is not kept).
package com.google.android.gms.drive.query;

public final class Query {

    public static final class Builder {

        public Builder addFilter(Filter filter) {
            return this;
        }

        public Query build() {
            return new Query();
        }
    }
}
