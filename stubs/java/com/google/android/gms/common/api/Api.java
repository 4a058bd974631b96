// Stand-in for Google Play services' com.google.android.gms.common.api.Api: the name of an API
// (such as Drive.API) that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {

    public Api(String name) {
    }
}
