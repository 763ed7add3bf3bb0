/*
 * Stand-in, not the Firebase SDK: Firebase is not served by any package registry this project
 * can reach, so the build compiles this small replacement with the app. It holds only what the
 * app calls.
 *
 * The host hands the service its events as start intents: ACTION_NEW_TOKEN with the token in
 * EXTRA_TOKEN calls onNewToken; any other intent (the app's manifest filters on
 * "com.google.firebase.MESSAGING_EVENT") is a message whose string extras are its data.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    private static final String LOG_CLASS = "FirebaseMessaging";

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            } else {
                Map<String, String> data = new HashMap<>();
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        Object value = extras.get(key);
                        if (value != null) {
                            data.put(key, String.valueOf(value));
                        }
                    }
                }
                onMessageReceived(new RemoteMessage(data));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Not bindable: events come only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A new registration token for this install. Subclasses store and register it.
     */
    public void onNewToken(String token) {
        Log.d(LOG_CLASS, "onNewToken: " + token);
    }

    /**
     * One data message. Subclasses show or handle it.
     */
    public void onMessageReceived(RemoteMessage message) {
        Log.d(LOG_CLASS, "onMessageReceived: " + message.getData());
    }
}
