/*
 * Reads the custom payload of a push notification from an Intent extra into a single static
 * instance, which other code reads later through getInstance. parse builds it from the JSON string
 * under "notification_extra_data", taking vibrate from its "custom_config" object and the catalog
 * id, type id and type name from "custom_data"; destroy clears it. Because the instance is static,
 * each parse replaces whatever an earlier call stored.
 */
package com.telmelix.android.user.model.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class NotificationCustomDataModel {

    /**
     * Last result of parse, or null after destroy or after a parse that found no payload.
     */
    private static NotificationCustomDataModel notificationCustomDataModel;

    public int vibrate;
    public NotificationType type = NotificationType.DEFAULT;
    public int catalog_id;
    public int type_id;

    private NotificationCustomDataModel() {

    }

    public static NotificationCustomDataModel parse(Intent intent) {
        // Cleared first, so a missing intent or an empty extra leaves getInstance returning null
        // instead of a stale earlier payload.
        notificationCustomDataModel = null;

        if (intent == null) {
            return null;
        }

        String notificationExtraData = intent.getStringExtra("notification_extra_data");
        if (TextUtils.isEmpty(notificationExtraData)) {
            return null;
        }

        notificationCustomDataModel = new NotificationCustomDataModel();

        JSONObject jsonObject = JSONReader.getJSONObject(notificationExtraData);
        JSONObject customConfig = JSONReader.getJSONObject(jsonObject, "custom_config");
        JSONObject customData = JSONReader.getJSONObject(jsonObject, "custom_data");

        notificationCustomDataModel.vibrate = JSONReader.getInt(customConfig, "vibrate");
        notificationCustomDataModel.catalog_id = JSONReader.getInt(customData, "catalog_id");
        notificationCustomDataModel.type_id = JSONReader.getInt(customData, "type_id");
        notificationCustomDataModel.type = NotificationType.getNotificationType(JSONReader.getString(customData, "type"));

        return notificationCustomDataModel;
    }

    public static NotificationCustomDataModel getInstance() {
        return notificationCustomDataModel;
    }

    public static void destroy() {
        notificationCustomDataModel = null;
    }

    public enum NotificationType {
        DEFAULT("default"), ORDER("order"), ORDER_ITEM("order_item"), MESSAGE_THREAD("message_thread"), PRODUCT("product"), CATEGORY("category"), BROADCAST("broadcast");

        public String type;

        NotificationType(String type) {
            this.type = type;
        }

        /**
         * Matches the wire name exactly and case-sensitively; null or an unknown name such as
         * "Order" yields DEFAULT.
         */
        public static NotificationType getNotificationType(String type) {
            NotificationType resultType = DEFAULT;

            NotificationType[] values = NotificationType.values();
            if (values != null && values.length > 0) {
                for (NotificationType value : values) {
                    if (value.type.equals(type)) {
                        resultType = value;
                        break;
                    }
                }
            }

            return resultType;
        }
    }

}
