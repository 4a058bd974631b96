// Stand-in for the YouTube player library (com.google.android.youtube.player), which no registry
// serves: why a thumbnail view could not be initialized.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING, NETWORK_ERROR, INTERNAL_ERROR
}
