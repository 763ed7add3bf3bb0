/*
 * Holds one resource attached to a product: its type, title, rank, availability flags, the full
 * url plus its separate scheme, user, pass, host, port, path, query and fragment parts, and raw
 * button text. clone copies the twenty-one public fields into a new instance, and print hands each
 * to ModelUtils with a label. getButtonData parses the button text into ResourceButtonData on its
 * first call and reuses that object afterwards.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBResourceModel {

    private static final String LOG_CLASS = "DBResourceModel";

    public int id;
    public int catalog_id;

    public String created_at = "";
    public int creator_user_id;

    public int product_id;
    public int resource_type_id;

    public String hash_id = "";

    public boolean is_url_action_external;
    public int rank;
    public String title = "";
    /**
     * The whole url and its parts are separate fields and nothing in this class keeps them in
     * step, so code that changes one must update the others itself.
     */
    public String url = "";
    public String url_scheme = "";
    public String url_user = "";
    public String url_pass = "";
    public String url_host = "";
    public String url_port = "";
    public String url_path = "";
    public String url_query = "";
    public String url_fragment = "";

    public boolean is_available_for_user;
    public String button = "";

    /**
     * The buttonData cache is not copied, so a cloned instance builds its own from button when
     * first asked.
     */
    public DBResourceModel clone() {

        DBResourceModel instance = new DBResourceModel();

        instance.id = id;
        instance.catalog_id = catalog_id;
        instance.created_at = created_at;
        instance.creator_user_id = creator_user_id;
        instance.product_id = product_id;
        instance.resource_type_id = resource_type_id;
        instance.hash_id = hash_id;

        instance.is_url_action_external = is_url_action_external;
        instance.rank = rank;
        instance.title = title;
        instance.url = url;
        instance.url_scheme = url_scheme;
        instance.url_user = url_user;
        instance.url_pass = url_pass;
        instance.url_host = url_host;
        instance.url_port = url_port;
        instance.url_path = url_path;
        instance.url_query = url_query;
        instance.url_fragment = url_fragment;

        instance.is_available_for_user = is_available_for_user;
        instance.button = button;

        return instance;

    }

    public void print(String tag, String message) {

        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("id ", id);
        print.print("catalog_id ", catalog_id);
        print.print("created_at ", created_at);
        print.print("creator_user_id ", creator_user_id);
        print.print("product_id ", product_id);
        print.print("resource_type_id ", resource_type_id);
        print.print("hash_id ", hash_id);
        print.print("is_url_action_external ", is_url_action_external);
        print.print("rank ", rank);
        print.print("title ", title);
        print.print("url ", url);
        print.print("url_scheme ", url_scheme);
        print.print("url_user ", url_user);
        print.print("url_pass ", url_pass);
        print.print("url_host ", url_host);
        print.print("url_port ", url_port);
        print.print("url_path ", url_path);
        print.print("url_query ", url_query);
        print.print("url_fragment ", url_fragment);
        print.print("is_available_for_user ", is_available_for_user);
        print.print("button", button);
    }

    /**
     * Filled by getButtonData; starts null.
     */
    private ResourceButtonData buttonData;

    public ResourceButtonData getButtonData() {

        // Built from button only once, so a later assignment to button is not seen by the cached
        // data.
        if(buttonData == null) {
            buttonData = new ResourceButtonData(button);
        }

        return buttonData;
    }
}
