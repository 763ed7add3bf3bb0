/*
 * Record for one broadcast message as delivered to a user in a catalog, holding a title, message
 * text, a creation string and several related ids. clone copies all nine fields into a new object
 * and print logs each by name. No field here is validated or resolved against other records.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBMessageBroadcastUserModel {
    private static final String LOG_CLASS = "DBMessageBroadcastUserModel";

    public int id;

    public String created_at = "";
    public int catalog_id;
    /**
     * These four ids are plain ints that default to 0. Nothing here requires any of them to be set
     * or checks that they agree with each other.
     */
    public int message_broadcast_id;
    public int message_thread_id;
    public int product_id;
    public int catalog_address_id;
    public String title = "";
    public String message = "";

    @Override
    public DBMessageBroadcastUserModel clone() {
        // Copies every field by hand without super.clone. The ints and immutable Strings leave
        // nothing shared between the copies.
        DBMessageBroadcastUserModel broadcastUserModel = new DBMessageBroadcastUserModel();
        broadcastUserModel.id = this.id;
        broadcastUserModel.created_at = this.created_at;
        broadcastUserModel.catalog_id = this.catalog_id;
        broadcastUserModel.message_broadcast_id = this.message_broadcast_id;
        broadcastUserModel.message_thread_id = this.message_thread_id;
        broadcastUserModel.product_id = this.product_id;
        broadcastUserModel.catalog_address_id = this.catalog_address_id;
        broadcastUserModel.title = this.title;
        broadcastUserModel.message = this.message;
        return broadcastUserModel;
    }

    public void print(String tag, String infix) {
        // Prints in declaration order. The full message text is passed to ModelUtils unshortened.
        ModelUtils modelUtils = new ModelUtils(tag, infix, LOG_CLASS, catalog_id);

        modelUtils.print("id", id);
        modelUtils.print("created_at", created_at);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("message_broadcast_id", message_broadcast_id);
        modelUtils.print("message_thread_id", message_thread_id);
        modelUtils.print("product_id", product_id);
        modelUtils.print("catalog_address_id", catalog_address_id);
        modelUtils.print("title", title);
        modelUtils.print("message", message);
    }
}
