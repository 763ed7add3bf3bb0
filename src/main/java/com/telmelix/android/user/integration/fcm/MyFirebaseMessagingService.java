/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed token is saved in settings and the
 * device is then registered with the backend. Each data message becomes a local notification.
 * Notification ids come from a counter kept in settings, which is read, advanced and written back
 * around each notification, so successive messages get distinct ids instead of replacing one
 * another.
 */
package com.telmelix.android.user.integration.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.misc.util.NotificationUtils;
import com.telmelix.android.user.storage.setting.SettingHelper;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "FCM_SERVICE";


    @Override
    public void onNewToken(String s) {

        SettingHelper.setFCMToken(getApplicationContext(), s);
        APIClient.registerDevice(getApplicationContext(), new APIClientCallBack() {
            @Override
            public void onApiClientSuccess(String status, APITag apiTag) {

            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only the data payload is read; the title, message and custom keys may each be missing,
        // and a missing key is passed on as null.
        if (remoteMessage != null && remoteMessage.getData() != null) {

            Map<String, String> data = remoteMessage.getData();

            Context context = getApplicationContext();
            int previousNotifyId = SettingHelper.getNotificationID(context);
            // Wraps the counter before it overflows: a stored Integer.MAX_VALUE becomes 1 instead
            // of incrementing to Integer.MIN_VALUE.
            if (previousNotifyId >= Integer.MAX_VALUE) {
                previousNotifyId = 1;
            } else {
                previousNotifyId++;
            }

            String title = data.get("title");
            String message = data.get("message");
            String customData = data.get("custom");

            NotificationUtils.sendNotification(
                    context,
                    context.getString(R.string.notification_tag),
                    previousNotifyId,
                    title,
                    message,
                    customData);

            // The new id is saved only after the notification is posted, so the next message
            // continues from this value.
            SettingHelper.setNotificationID(context, previousNotifyId);
        }
    }
}
