/*
 * Callback that hands a Bundle and an Intent back in one call.
 */
package com.galsano.letchat.utils;

import android.content.Intent;
import android.os.Bundle;

public interface GalleryCallback {
    void sentData(Bundle data, Intent GpsIntent);
}
