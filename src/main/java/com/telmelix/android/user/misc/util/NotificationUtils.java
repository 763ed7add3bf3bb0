/*
 * Posts, cancels and replays app notifications. sendNotification picks a channel from the "type"
 * inside the extras JSON and builds a notification whose tap opens SplashActivity. It posts the
 * notification under a tag and id, then sends the same tag, id and extras as a local broadcast
 * queued on the main thread. checkNotifications sends that broadcast again for each active
 * notification that carries the app's notification tag, reading the values back from the bundle
 * that sendNotification stored in the notification's extras. On Android 8.0 and up, createChannels
 * should run before anything is posted, because a notification posted to a channel that was never
 * created is not shown.
 */
package com.telmelix.android.user.misc.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.ui.NotificationCustomDataModel;
import com.telmelix.android.user.ui.base.activity.SplashActivity;

import org.json.JSONObject;

public class NotificationUtils {

    public static void sendNotification(final Context context, final String notificationTag, final int notificationId, final String title, final String text, final String extras) {
        Intent intent;
        intent = new Intent(context, SplashActivity.class);

        // The values are put into a separate Intent and then copied in with putExtras. The keys
        // match those stored in the notification bundle and in the broadcast, so every receiver
        // reads them the same way.
        final Intent intentExtras = new Intent();
        intentExtras.putExtra("notification_extra_data", extras);
        intentExtras.putExtra("notificationTag", notificationTag);
        intentExtras.putExtra("notificationId", notificationId);
        intent.putExtras(intentExtras);

        // CLEAR_TOP together with SINGLE_TOP delivers the intent to an existing SplashActivity at
        // the top of the task instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        final Resources res = context.getResources();
        // This channel stays in use when the extras are not JSON or carry no custom_data object.
        String channelId = res.getString(R.string.notification_channel_id_notification);

        final JSONObject jsonObject = JSONReader.getJSONObject(extras);
        if (jsonObject != null) {
            final JSONObject customData = JSONReader.getJSONObject(jsonObject, "custom_data");
            if (customData != null) {
                final String type = JSONReader.getString(customData, "type");
                final NotificationCustomDataModel.NotificationType notificationType = NotificationCustomDataModel.NotificationType.getNotificationType(type);
                // CATEGORY, PRODUCT and BROADCAST go to the broadcast channel and MESSAGE_THREAD
                // goes to the enquiry channel. DEFAULT, ORDER and ORDER_ITEM keep the notification
                // channel.
                switch (notificationType) {
                    case DEFAULT:
                        channelId = res.getString(R.string.notification_channel_id_notification);
                        break;
                    case CATEGORY:
                        channelId = res.getString(R.string.notification_channel_id_broadcast);
                        break;
                    case PRODUCT:
                        channelId = res.getString(R.string.notification_channel_id_broadcast);
                        break;
                    case ORDER:
                        channelId = res.getString(R.string.notification_channel_id_notification);
                        break;
                    case ORDER_ITEM:
                        channelId = res.getString(R.string.notification_channel_id_notification);
                        break;
                    case MESSAGE_THREAD:
                        channelId = res.getString(R.string.notification_channel_id_enquiry);
                        break;
                    case BROADCAST:
                        channelId = res.getString(R.string.notification_channel_id_broadcast);
                        break;
                }
            }
        }

        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there. The notification id is used as the request code, so notifications with different
        // ids get separate PendingIntents. FLAG_UPDATE_CURRENT replaces the extras when the same
        // id is posted again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        builder.setContentTitle(title);
        builder.setContentText(text);

        // checkNotifications reads these three values back from active notifications, so the keys
        // must stay in step with it.
        final Bundle bundle = builder.getExtras();
        if (bundle != null) {
            bundle.putString("notification_extra_data", extras);
            bundle.putString("notificationTag", notificationTag);
            bundle.putInt("notificationId", notificationId);
        }

        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.icon_notification_on_grey);
        // The cast fails when the app icon is not a BitmapDrawable, for example an adaptive icon.
        // The notification then keeps only the small icon.
        try {
            Bitmap appIcon = ((BitmapDrawable) context.getPackageManager().getApplicationIcon(context.getApplicationInfo())).getBitmap();
            builder.setLargeIcon(appIcon);
        } catch (Exception e) {
        }
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));

        // The sound is skipped when the device reports no default notification sound.
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (sound != null) {
            builder.setSound(sound);
        }
        final Notification notification = builder.build();
        // FLAG_AUTO_CANCEL removes the notification from the shade once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tag and id together identify the notification. Posting again with the same pair
        // replaces it, and cancelNotification must pass both to remove it.
        notificationManager.notify(notificationTag, notificationId, notification);

        sendBroadcast(context, notificationTag, notificationId, extras);
    }

    /**
     * The broadcast is queued on the main looper, so it goes out after the current main-thread
     * work finishes, whichever thread called. LocalBroadcastManager delivers it only to receivers
     * inside this app.
     */
    private static void sendBroadcast(final Context context, final String notificationTag, final int notificationId, final String extras) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Intent intentNotificationReceiver = new Intent("com.telmelix.android.user.ACTION_NOTIFICATION_LISTENER");
                intentNotificationReceiver.putExtra("notification_extra_data", extras);
                intentNotificationReceiver.putExtra("notificationTag", notificationTag);
                intentNotificationReceiver.putExtra("notificationId", notificationId);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentNotificationReceiver);
            }
        });
    }

    public static void cancelNotification(final Context context, final String notificationTag, final int notificationId) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationTag, notificationId);
    }

    /**
     * getActiveNotifications exists only from Android 6.0, so nothing is replayed on older
     * versions. Only notifications whose tag equals R.string.notification_tag are replayed, so
     * sendNotification callers must post with that tag for their notifications to be found here.
     */
    public static void checkNotifications(final Context context) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
            if (notifications != null && notifications.length > 0) {
                for (StatusBarNotification notification : notifications) {
                    if (context.getString(R.string.notification_tag).equals(notification.getTag())) {
                        Bundle bundle = notification.getNotification().extras;
                        if (bundle != null) {
                            // If the bundle has no "notificationId", getInt returns 0 and the
                            // broadcast carries id 0.
                            sendBroadcast(context, bundle.getString("notificationTag"), bundle.getInt("notificationId"), bundle.getString("notification_extra_data"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Creating a channel whose id already exists does not reset the user's settings; Android
     * updates only its name and description, so this is safe to call on every start.
     */
    public static void createChannels(final Context context) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Resources res = context.getResources();

            final String channelGroupName = LocalizeStringUtils.getString(context, R.string.msg_notification_channel_group_name);
            final String channelGroupId = res.getString(R.string.notification_channel_group_id);
            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(channelGroupId, channelGroupName);
            notificationManager.createNotificationChannelGroup(notificationChannelGroup);

            // channelNameIds and channelIds are parallel arrays: the name at index i labels the id
            // at index i. Keep them in the same order when adding or moving a channel.
            final int[] channelNameIds = new int[]{
                    R.string.msg_notification_channel_broadcast,
                    R.string.msg_notification_channel_notification,
                    R.string.msg_notification_channel_enquiry
            };
            final int[] channelIds = new int[]{
                    R.string.notification_channel_id_broadcast,
                    R.string.notification_channel_id_notification,
                    R.string.notification_channel_id_enquiry
            };
            for (int i = 0; i < channelIds.length; i++) {
                final String channelId = res.getString(channelIds[i]);
                final String channeName = LocalizeStringUtils.getString(context, channelNameIds[i]);

                NotificationChannel channel = new NotificationChannel(channelId, channeName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setGroup(channelGroupId);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
