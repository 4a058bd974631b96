// Stand-in for Google Play services' com.google.android.gms.drive.query.SearchableField: the
// Drive metadata fields a query can test (see com.google.android.gms.drive.Drive).
package com.google.android.gms.drive.query;

public final class SearchableField {

    public static final String TITLE = "title";

    private SearchableField() {
    }
}
