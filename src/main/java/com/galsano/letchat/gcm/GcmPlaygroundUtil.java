package com.galsano.letchat.gcm;

/**
 * Utilities for GCM.
 */
public class GcmPlaygroundUtil {

    /**
     * Constructs a downstream server URL for a given sender ID.
     * @param senderId The GCM sender ID.
     * @return The downstream GCM server URL.
     */
    public static String getServerUrl(String senderId) {
        return senderId + "@gcm.googleapis.com";
    }
}
