/*
 * Stand-in, not the Firebase SDK: Firebase is not served by any package registry this project
 * can reach, so the build compiles this small replacement with the app. It holds only what the
 * app calls.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message: its data payload of string keys and values.
 */
public class RemoteMessage {
    private final Map<String, String> data;

    /**
     * The map is copied; a null map gives an empty payload.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = data == null ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
