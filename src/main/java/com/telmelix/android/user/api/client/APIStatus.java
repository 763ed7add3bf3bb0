package com.telmelix.android.user.api.client;

/**
 * Progress of one request: STARTED before it is sent, DOWNLOADED once a valid JSON body has
 * arrived, FAILED when it ends without one.
 */
public enum APIStatus {
    STARTED,
    DOWNLOADED,
    FAILED
}
