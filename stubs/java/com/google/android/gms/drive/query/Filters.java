// Stand-in for Google Play services' com.google.android.gms.drive.query.Filters: builds the
// conditions of a Drive query (see com.google.android.gms.drive.Drive; nothing reaches Drive
// here, so the condition is not kept).
package com.google.android.gms.drive.query;

public final class Filters {

    public static Filter eq(String field, Object value) {
        return new Filter();
    }

    private Filters() {
    }
}
