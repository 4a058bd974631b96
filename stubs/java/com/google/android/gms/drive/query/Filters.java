// Stand-in for Google Play services' com.google.android.gms.drive.query.Filters: builds the
// conditions of a Drive query (see com.google.android.gms.drive.Drive).
package com.google.android.gms.drive.query;

public final class Filters {

    public static Filter eq(String field, Object value) {
        return new Filter(field, value);
    }

    private Filters() {
    }
}
