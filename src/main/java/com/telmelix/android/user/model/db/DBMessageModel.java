/*
 * Holds one message row as plain public fields, together with three int constants for its sending
 * state. clone builds a fresh instance with new and copies every field across. print hands each
 * field's label and value to a ModelUtils built from the caller's tag and message, the class label
 * and catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBMessageModel {

    private static final String LOG_CLASS = "DBMessageModel";

    public int id;
    public int catalog_id;

    public String created_at = "";
    public int creator_user_id;
    public String creator_user_name = "";

    public int message_thread_id;
    public String message_status = "";
    public String message = "";
    /**
     * A new instance starts at 0, which equals MESSAGE_SEND; the three constants below are the
     * named values declared for this field in this class.
     */
    public int message_sending_state;
    public String read_by_user_at = "";
    public String read_by_business_at = "";

    public String source_type = "";

    public static final int MESSAGE_SEND = 0;
    public static final int MESSAGE_SENDING = 1;
    public static final int MESSAGE_CANCEL = 2;

    /**
     * No super.clone call is made, so the class need not implement Cloneable; Strings are
     * immutable, so the copy and the original can share them without a later assignment on one
     * affecting the other.
     */
    public DBMessageModel clone() {

        DBMessageModel instance = new DBMessageModel();

        instance.id = id;
        instance.catalog_id = catalog_id;
        instance.created_at = created_at;
        instance.creator_user_id = creator_user_id;
        instance.creator_user_name = creator_user_name;
        instance.message_thread_id = message_thread_id;
        instance.message_status = message_status;
        instance.message = message;
        instance.message_sending_state = message_sending_state;
        instance.read_by_user_at = read_by_user_at;
        instance.read_by_business_at = read_by_business_at;
        instance.source_type = source_type;

        return instance;
    }

    public void print(String tag, String message) {

        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("id ", id);
        print.print("catalog_id ", catalog_id);
        print.print("created_at ", created_at);
        print.print("creator_user_id ", creator_user_id);
        print.print("creator_user_name ", creator_user_name);
        print.print("message_thread_id ", message_thread_id);
        print.print("message_status ", message_status);
        // The parameter named message hides the field, so this.message is needed here to print the
        // message text rather than the caller's log message.
        print.print("message ", this.message);
        print.print("message_sending_state ", message_sending_state);
        print.print("read_by_user_at ", read_by_user_at);
        print.print("read_by_business_at ", read_by_business_at);
        print.print("source_type ", source_type);
    }
}
