/*
 * Stand-in, not the Firebase SDK: Firebase is not served by any package registry this project
 * can reach, so the build compiles this small replacement with the app. It holds only what the
 * app calls.
 *
 * Nothing is sent anywhere: each event is written to the log (tag "FirebaseAnalytics") with its
 * parameters.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {
    private static final String LOG_CLASS = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Logs "name {key=value, ...}" with the keys in sorted order.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder builder = new StringBuilder(String.valueOf(name)).append(" {");
        if (params != null) {
            boolean first = true;
            for (String key : new TreeSet<>(params.keySet())) {
                builder.append(first ? "" : ", ").append(key).append('=').append(params.get(key));
                first = false;
            }
        }
        Log.i(LOG_CLASS, builder.append('}').toString());
    }
}
