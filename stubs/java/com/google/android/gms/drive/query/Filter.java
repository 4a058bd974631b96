// Stand-in for Google Play services' com.google.android.gms.drive.query.Filter: one condition of
// a Drive query, a field that must equal a value (see com.google.android.gms.drive.Drive).
package com.google.android.gms.drive.query;

public final class Filter {

    public final String field;
    public final Object value;

    Filter(String field, Object value) {
        this.field = field;
        this.value = value;
    }
}
