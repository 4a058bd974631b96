// Stand-in for Google Play services' com.google.android.gms.drive.query.Filter: one condition of
// a Drive query (see com.google.android.gms.drive.Drive).
package com.google.android.gms.drive.query;

public final class Filter {
}
