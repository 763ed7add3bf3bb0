/*
 * Builds the JSON request bodies for the user-side server API and hands each one to the shared
 * APIThread singleton, together with an HTTP method, a URL, the caller's callback and its tag.
 * Almost every public method follows the same path. It first adds the common source and location
 * fields through addGlobalParams, and most then add the app session, login session and API token
 * through addSessionAndTokenParams. Endpoint ids such as catalog_id go at the top level and the
 * payload goes under "data". URLs are the stored base URL plus a path, except for the environment
 * call. Exceptions thrown while the body is built or queued are passed to callback.onApiFail with
 * the same tag rather than thrown to the caller.
 */
package com.telmelix.android.user.api.client;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.api.location.CurrentLocation;
import com.telmelix.android.user.api.restclient.RestClient;
import com.telmelix.android.user.misc.exception.InvalidAPIPacketException;
import com.telmelix.android.user.misc.exception.InvalidLoginSessionException;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This use to make call from app to communicate with server
 */

public class APICall {

    /*
    environment - post
     */

    public static void getEnvironment(Context context, APICallBack callback, APITag tag, boolean isForegroundThread) {
        // This is a fixed absolute address rather than one built from SettingHelper.getApiBaseUrl,
        // so this request does not depend on a stored base URL.
        String url = "https://api.service.example/api/v2/user/environment";
        try {
            JSONObject param = new JSONObject();
            // Only the common source and location fields go in at the top level; no session or
            // token is sent here, and the package name is the only payload under "data".
            APICall.addGlobalParams(context, param);

            JSONObject data = new JSONObject();
            data.accumulate("package", AppUtils.getPackageName(context));
            param.accumulate("data", data);

            // isForegroundThread picks the queue: true gives FOREGROUND_THREAD and false gives
            // BACKGROUND_THREAD. Some later methods take a flag with the opposite sense, so check
            // the parameter name before passing true.
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, callback, tag, url, param.toString(), isForegroundThread ? APIThread.THREAD_TYPE.FOREGROUND_THREAD : APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } catch (Exception ex) {
            // Covers failures both in building the body and in queueing it, so callers always hear
            // back through the callback with their own tag instead of catching an exception.
            callback.onApiFail(ex, tag);
        }
    }

    /* --------------------------------------------------------------------------------------------
     *
     * USER
     *
     * ------------------------------------------------------------------------------------------------
     */

    /*
    session - put
     */

    public static void getSession(Context context, APICallBack callback, APITag tag, boolean isForegroundThread) {
        // No session or token fields are added, only the common fields plus the optional catalog
        // id below.
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/session";
        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);

            // catalog_id is only sent for enterprise apps
            if(AppUtils.isEnterpriseApp(context))
                param.accumulate("catalog_id", SettingHelper.getEnterpriseCatalogId(context));

            // Device and app identity go under "data". These values are accumulated directly as
            // returned, so unlike fields that pass through addParams, empty strings are still
            // sent.
            JSONObject data = new JSONObject();
            data.accumulate("platform", "android");
            data.accumulate("version", DeviceUtils.getVersionName(context));
            data.accumulate("package", AppUtils.getPackageName(context));
            data.accumulate("uid", DeviceUtils.getDeviceUID(context));
            data.accumulate("system_info", DeviceUtils.getSystemInfo(context));
            param.accumulate("data", data);

            // The session request is sent as PUT, while environment and enterprise use POST.
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, callback, tag, url, param.toString(), isForegroundThread ? APIThread.THREAD_TYPE.FOREGROUND_THREAD : APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /*
    enterprise - post
     */

    public static void getAppEnterprise(Context context, APICallBack callback, APITag tag, boolean isForegroundThread) {
        // Same shape as getEnvironment, but the URL comes from the stored base URL and the request
        // is not limited to a fixed address.
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/enterprise";
        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);

            JSONObject data = new JSONObject();
            data.accumulate("package", AppUtils.getPackageName(context));

            param.accumulate("data", data);

            // Like getEnvironment, the caller's isForegroundThread flag chooses between the
            // foreground and background queues.
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, callback, tag, url, param.toString(), isForegroundThread ? APIThread.THREAD_TYPE.FOREGROUND_THREAD : APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /*
    register - put
     */


    /*
        register device on server.
         */
    public static void registerDevice(Context context, APIBaseCallBack callback, APITag tag) {
        // The flag is read before anything else, and both guards below return without calling the
        // callback. A caller waiting on its APIBaseCallBack therefore gets no reply when the flag
        // is false or the base URL is empty.
        boolean isReadyToRegisterDevice = SettingHelper.isSendRegisterDeviceReq(context, true);
        String apiBaseUrl = SettingHelper.getApiBaseUrl(context);
        if (!isReadyToRegisterDevice || TextUtils.isEmpty(apiBaseUrl))
            return;
        // Unlike the other methods, the URL is built only after the base URL has been checked as
        // non-empty.
        String url = apiBaseUrl + "/api/v2/user/register";

        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            // Only the app session is added here, not the login session or API token. It is
            // accumulated as returned, without the String.valueOf conversion that
            // addSessionAndTokenParams applies.
            param.accumulate("app_session", SettingHelper.getAppSession(context));
            JSONObject data = new JSONObject();
            data.accumulate("device", DeviceUtils.getDeviceToRegister(context));
            param.accumulate("data", data);

            // Registration, login and logout all go to REGISTER_THREAD rather than the foreground
            // or background queues.
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.REGISTER_THREAD);
        } catch (Exception ex) {
            // The callback here is an APIBaseCallBack rather than an APICallBack, but failures are
            // reported the same way.
            callback.onApiFail(ex, tag);
        }
    }

    /*
    user auth login - put
     */

    /*
    login user with mobile number for verification
     */
    public static void authLogin(Context context, APICallBack callback, APITag tag, String phone) {
        // This runs before the URL and body are built, so the setting changes even when building
        // or queueing the request fails afterwards.
        SettingHelper.sendRegisterDeviceReq(context, false);
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/auth/login";

        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            param.accumulate("app_session", SettingHelper.getAppSession(context));

            JSONObject data = new JSONObject();
            // The phone number is sent exactly as given, and the device details from DeviceUtils
            // go alongside it under "data".
            data.accumulate("phone", phone);
            data.accumulate("device", DeviceUtils.getDeviceToRegister(context));
            param.accumulate("data", data);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.REGISTER_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }


    /*
     auth logout - patch
     */


    /*
    logout user from server
     */

    public static void authLogout(Context context, APICallBack callback, APITag tag) {

        // As in authLogin, the register-device setting is written before the request is built, so
        // a later failure does not undo it.
        SettingHelper.sendRegisterDeviceReq(context, false);
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/auth/logout";

        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            // Logout sends the login session and API token, whereas authLogin sends only the app
            // session, since no login session exists yet at that point.
            APICall.addSessionAndTokenParams(context, param);
            JSONObject data = new JSONObject();
            data.accumulate("device", DeviceUtils.getDeviceToRegister(context));
            param.accumulate("data", data);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PATCH, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.REGISTER_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /*
    get countries - post
     */

    public static void getCountries(Context context, APICallBack callback, APITag tag) {
        // The countries request needs no login; only the common fields and the app session are
        // sent.
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/countries";
        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            param.accumulate("app_session", SettingHelper.getAppSession(context));

            // The request always goes to the background queue; the caller has no flag to choose
            // another.
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /*
    user - post
     */

    public static void userRead(Context context, APICallBack callback, APITag tag) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/user";

        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            // These three values are accumulated directly, so empty ones are still sent.
            // addSessionAndTokenParams would instead drop empty values and convert the sessions
            // with String.valueOf.
            param.accumulate("app_session", SettingHelper.getAppSession(context));
            param.accumulate("login_session", SettingHelper.getLoginSession(context));
            param.accumulate("api_token", SettingHelper.getTokenApi(context));

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /*
    user update - patch
     */

    public static void userUpdate(Context context, APICallBack callback, APITag tag, Bundle bundle) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/user";

        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);
            JSONObject data = new JSONObject();
            APICall.addParams(data, new String[]{"first_name", "last_name", "email"}, new String[]{bundle.getString("first_name"), bundle.getString("last_name"), bundle.getString("email")});
            param.accumulate("data", data);

            // Profile and address edits use FOREGROUND_THREAD.
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PATCH, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /*
    user address create - put
     */

    public static void userAddressCreate(Context context, APICallBack callback, APITag tag, Bundle bundle) {
        // Create passes the bundle unchanged, so the body has no user_address_id unless the
        // caller's bundle already holds one.
        userAddressCreateOrUpdate(context, RestClient.RequestMethod.PUT, callback, tag, bundle);
    }

    /*
    user address update - patch
     */

    public static void userAddressUpdate(Context context, APICallBack callback, APITag tag, int userAddressId, Bundle bundle) {
        // This writes into the caller's own bundle, so the id key stays there after the call.
        // Reusing the same bundle for a create would then send it as well.
        bundle.putInt("user_address_id", userAddressId);
        userAddressCreateOrUpdate(context, RestClient.RequestMethod.PATCH, callback, tag, bundle);
    }

    /**
     * Create and update share this body. The HTTP method comes from the caller, and the presence
     * of user_address_id in the bundle decides whether an id is sent.
     */
    private static void userAddressCreateOrUpdate(Context context, RestClient.RequestMethod type, APICallBack callback, APITag tag, Bundle bundle) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/user/address";

        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);

            // The id goes at the top level, next to the session fields, not inside the address
            // object.
            if (bundle.containsKey("user_address_id"))
                param.accumulate("user_address_id", bundle.getInt("user_address_id"));

            JSONObject data = new JSONObject();
            JSONObject address = new JSONObject();
            // Each address field defaults to "" when missing, so all ten keys are always present.
            // This differs from userUpdate, which omits missing fields.
            address.accumulate("full_name", bundle.getString("full_name", ""));
            address.accumulate("title", bundle.getString("title", ""));
            address.accumulate("line_1", bundle.getString("line_1", ""));
            address.accumulate("line_2", bundle.getString("line_2", ""));
            address.accumulate("landmark", bundle.getString("landmark", ""));
            address.accumulate("city", bundle.getString("city", ""));
            address.accumulate("pin", bundle.getString("pin", ""));
            // state_id is read as a string like the other fields, so callers must store it with
            // putString for its value to be sent.
            address.accumulate("state_id", bundle.getString("state_id", ""));
            address.accumulate("phone_number", bundle.getString("phone_number", ""));
            address.accumulate("alternate_phone_number", bundle.getString("alternate_phone_number", ""));
            data.accumulate("address", address);
            param.accumulate("data", data);

            // The method passed in by the caller is used directly: PUT for create, PATCH for
            // update.
            APIThread.getInstance().runWriteRequestOnThread(context, type, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /*
    user address delete - delete
     */

    public static void userAddressDelete(Context context, APICallBack callback, APITag tag, int userAddressId) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/user/address";

        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);
            // Delete sends only the id at the top level, with no "data" object.
            param.accumulate("user_address_id", userAddressId);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.DELETE, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /* --------------------------------------------------------------------------------------------
     *
     * CATALOG
     *
     * ------------------------------------------------------------------------------------------------
     */

    /*
    catalogs - post
     */
    public static void getCatalogs(Context context, APICallBack callback, APITag tag) {
        // The listing carries no catalog id or filter, only the common and session fields.
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/catalogs";

        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /*
    catalogs search - post
     */

    public static void getCatalogsSearch(Context context, APICallBack callback, APITag tag, String query) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/catalogs/search";

        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);

            JSONObject data = new JSONObject();
            // The query string is sent as given, with no check for empty or null.
            data.accumulate("query", query);

            param.accumulate("data", data);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /*
    catalogs featured - post
     */

    public static void getCatalogsFeatured(Context context, APICallBack callback, APITag tag) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/catalogs/featured";

        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /*
    catalog sync - put
     */

    public static void getCatalogSync(Context context, APICallBack callback, APITag tag, int catalogId, Bundle bundle) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/catalog/sync";

        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);

            // The catalog id sits at the top level, while the timestamp goes under "data".
            param.accumulate("catalog_id", catalogId);

            JSONObject data = new JSONObject();
            // The bundle key read is "updated_at" but it is sent as "catalog_updated_at". A
            // missing key sends "".
            data.accumulate("catalog_updated_at", bundle.getString("updated_at",""));
            param.accumulate("data", data);

            // Sync and status requests share SYNC_THREAD.
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.SYNC_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }


    /*
    catalog patch - put
     */

    public static void getCatalogPatch(Context context, APICallBack callback, APITag tag, int catalogId, Bundle bundle, boolean isUrgent) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/catalog/patch";

        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);

            param.accumulate("catalog_id", catalogId);

            JSONObject data = new JSONObject();
            // There are twelve id groups. Each one appears in data only when the bundle holds a
            // non-empty int array under the same key. For example, products=[3,7] with no other
            // groups gives data {"products":[3,7]}.
            String[] ids = new String[]{"products", "categories", "compare_groups", "reference_groups", "videos", "forms", "scripts", "catalog_addresses", "maps", "map_facilities", "map_connectors", "map_tracks"};
            for (String addThis : ids) {
                addIds(data, bundle, addThis);
            }
            param.accumulate("data", data);

            // Urgent patches go through runWriteRequest, which takes no thread type; non-urgent
            // ones are queued on BACKGROUND_THREAD.
            if(isUrgent)
                APIThread.getInstance().runWriteRequest(context, RestClient.RequestMethod.PUT, callback, tag, url, param.toString());
            else
                APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /*
    add list of integer to key
     */
    private static void addIds(JSONObject param, Bundle bundle, String key) throws JSONException {
        // getIntArray returns null when the key is absent, which the next line treats the same as
        // an empty array.
        int[] ids = bundle.getIntArray(key);
        // An absent or empty array leaves the key out entirely instead of sending an empty list.
        if (ids == null || ids.length <= 0) return;
        JSONArray values = new JSONArray();
        for (int id : ids) {
            values.put(id);
        }
        // Each call adds one array under its key. Calling twice with the same key would nest the
        // arrays, because accumulate appends to an existing mapping.
        param.accumulate(key, values);
    }


    /*
    catalog status - post
     */

    public static void getCatalogStatus(Context context, APICallBack callback, APITag tag, int catalogId, Bundle bundle) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/catalog/status";

        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);

            param.accumulate("catalog_id", catalogId);
            // A missing hash is sent as "" rather than omitted.
            param.accumulate("cloud_file_hash_id", bundle.getString("cloud_file_hash_id", ""));

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.SYNC_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /*
    share catalog - put
     */

    public static void shareCatalog(Context context, APICallBack apiCallBack, APITag apiTag, ArrayList<String> phones, int catalogId) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/catalog/users";

        // A null or empty list fails with InvalidAPIPacketException before any body is built, so
        // no request is queued.
        if(phones == null || phones.size() == 0) {
            apiCallBack.onApiFail(new InvalidAPIPacketException(), apiTag);
            return;
        }

        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);

            param.accumulate("catalog_id", catalogId);

            JSONArray catalogPhones = new JSONArray();
            // Phones are added in list order; duplicates and empty strings are kept as they are.
            for(String phone: phones)
                catalogPhones.put(phone);
            JSONObject data = new JSONObject();
            data.accumulate("phones", catalogPhones);

            param.accumulate("data", data);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, apiCallBack, apiTag, url, param.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /*
    add catalog - put
     */

    public static void addCatalog(Context context, APICallBack callback, APITag tag, int catalogId) {
        // Foreground and background variants build the same body and differ only in the queue
        // passed to the private method.
        addCatalog(context, callback, tag, catalogId, APIThread.THREAD_TYPE.FOREGROUND_THREAD);
    }

    /**
     * Same as addCatalog, but the request is queued on BACKGROUND_THREAD.
     */
    public static void addCatalogInBackground(Context context, APICallBack callback, APITag tag, int catalogId) {
        addCatalog(context, callback, tag, catalogId, APIThread.THREAD_TYPE.BACKGROUND_THREAD);
    }

    private static void addCatalog(Context context, APICallBack callback, APITag tag, int catalogId, APIThread.THREAD_TYPE type) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/catalog/user";

        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);

            param.accumulate("catalog_id", catalogId);

            // The queue comes from the public wrapper that was called.
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, callback, tag, url, param.toString(), type);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /*
    remove catalog - delete
     */

    public static void removeCatalog(Context context, APICallBack callback, APITag tag, int catalogId) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/catalog/user";

        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);

            param.accumulate("catalog_id", catalogId);

            // Removal uses the same URL as addCatalog and differs only by the DELETE method.
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.DELETE, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /* --------------------------------------------------------------------------------------------
     *
     * MESSAGE and MESSAGE THREAD
     *
     * ------------------------------------------------------------------------------------------------
     */

    /*
    all MESSAGES - post
     */

    public static void getMessages(Context context, APICallBack callback, APITag tag, int catalogId, boolean isBackgroundThread) {

        // The login check comes before the URL is built. Callers who are not logged in get
        // InvalidLoginSessionException and no request is queued. Only messages and broadcasts make
        // this check.
        if (!SettingClient.isUserLoggedIn(context)) {
            callback.onApiFail(new InvalidLoginSessionException(), tag);
            return;
        }

        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/messages";
        try {

            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);

            param.accumulate("catalog_id", catalogId);

            // Here the flag is isBackgroundThread: true selects BACKGROUND_THREAD, which is the
            // opposite sense of getEnvironment's flag.
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, callback, tag, url, param.toString(), isBackgroundThread ? APIThread.THREAD_TYPE.BACKGROUND_THREAD : APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /*
    message - put
     */

    public static void createMessageThread(Context context, APICallBack callback, APITag tag, int catalogId, Bundle bundle) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/message";

        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);

            param.accumulate("catalog_id", catalogId);

            JSONObject data = new JSONObject();
            JSONObject message = new JSONObject();

            // Title and message default to "", so both keys are always present in the message
            // object.
            message.accumulate("title", bundle.getString("title", ""));
            message.accumulate("message", bundle.getString("message", ""));
            // product_id and category_id are sent only when the bundle holds the key. They are
            // read as strings, so each arrives as "" unless it was stored with putString.
            String[] keys = new String[]{"product_id", "category_id"};
            for (String key : keys) {
                if (bundle.containsKey(key))
                    message.accumulate(key, bundle.getString(key, ""));
            }

            data.accumulate("message", message);
            param.accumulate("data", data);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /*
    message reply - put
     */

    public static void createNewMessage(Context context, APICallBack callback, APITag tag, int catalogId, int messageThreadId, Bundle bundle) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/message/reply";

        try {

            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);
            param.accumulate("catalog_id", catalogId);
            // The thread id sits at the top level next to catalog_id; the reply text goes under
            // data.message.
            param.accumulate("message_thread_id", messageThreadId);
            JSONObject data = new JSONObject();
            JSONObject message = new JSONObject();
            // These reply fields come from the bundle and default to "". They are separate from
            // the top-level latitude and longitude that addGlobalParams takes from
            // CurrentLocation.
            message.accumulate("message", bundle.getString("message", ""));
            message.accumulate("source", bundle.getString("source", ""));
            message.accumulate("latitude", bundle.getString("latitude", ""));
            message.accumulate("longitude", bundle.getString("longitude", ""));
            data.accumulate("message", message);
            param.accumulate("data", data);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /* --------------------------------------------------------------------------------------------
     *
     * BROADCAST
     *
     * ------------------------------------------------------------------------------------------------
     */

    /*
    all broadcast - post
     */
    public static void getBroadcasts(Context context, APICallBack callback, APITag tag, int catalogId) {

        // The same login guard as getMessages: a failure with InvalidLoginSessionException and no
        // request.
        if (!SettingClient.isUserLoggedIn(context)) {
            callback.onApiFail(new InvalidLoginSessionException(), tag);
            return;
        }

        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/broadcasts";
        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);

            param.accumulate("catalog_id", catalogId);

            // Broadcasts always use the background queue; the caller has no flag.
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }


    /* --------------------------------------------------------------------------------------------
     *
     * ORDER and
     * ORDER SHIPMENT
     *
     * ------------------------------------------------------------------------------------------------
     */

    /*
    orders - post
     */

    public static void getOrders(Context context, APICallBack callback, APITag tag, int catalogId, boolean background) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/orders";
        try {

            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);

            param.accumulate("catalog_id", catalogId);

            // As in getMessages, true means background here.
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, callback, tag, url, param.toString(), background ? APIThread.THREAD_TYPE.BACKGROUND_THREAD : APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /*
    packages - post
     */

    public static void getPackages(Context context, APICallBack callback, APITag tag, int catalogId, Bundle bundle) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/order/packages";

        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);
            param.accumulate("catalog_id", catalogId);

            JSONObject data = new JSONObject();
            // When the bundle has no non-empty "packages" array, data is sent as an empty object.
            addIds(data, bundle, "packages");

            param.accumulate("data", data);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }

    }

    /*
    order - put
     */

    public static void createOrder(Context context, APICallBack callback, APITag tag, int catalogId, Bundle bundle) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/order";

        try {
            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);
            param.accumulate("catalog_id", catalogId);
            JSONObject data = new JSONObject();
            JSONObject order = new JSONObject();
            JSONArray items = new JSONArray();
            // A null or empty cart list still sends an order with an empty items array.
            ArrayList<DBCartModel> cartModels = bundle.getParcelableArrayList("items");
            if (cartModels != null && !cartModels.isEmpty())
                for (DBCartModel cartModel : cartModels) {
                    JSONObject item = new JSONObject();
                    // Each cart row becomes one item object with its package id, price, quantity
                    // and note, in list order.
                    item.accumulate("package", cartModel.package_id);
                    item.accumulate("price", cartModel.price);
                    item.accumulate("quantity", cartModel.quantity);
                    item.accumulate("note", cartModel.note);
                    items.put(item);
                }
            order.accumulate("items", items);

            // The remaining order fields default to "", so every key is always present.
            order.accumulate("source", bundle.getString("source", ""));
            order.accumulate("shipping_address", bundle.getString("shipping_address", ""));
            order.accumulate("billing_address", bundle.getString("billing_address", ""));
            order.accumulate("latitude", bundle.getString("latitude", ""));
            order.accumulate("longitude", bundle.getString("longitude", ""));
            order.accumulate("business_note", bundle.getString("business_note", ""));

            data.accumulate("order", order);
            param.accumulate("data", data);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /* --------------------------------------------------------------------------------------------
     *
     * FORMS and SCRIPTS
     *
     * ------------------------------------------------------------------------------------------------
     */

    /*
    script response - put
     */
    public static void submitScriptResponse(Context context, APICallBack callback, APITag tag, Bundle bundle, boolean isUrgent) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/script/response";

        try {
            // When JSONReader yields null, the method returns without queueing a request or
            // calling the callback.
            JSONObject response = JSONReader.getJSONObject(bundle.getString("response", ""));
            if (response == null) return;

            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);
            // getInt returns 0 when the key is missing, so catalog_id and script_id are then sent
            // as 0.
            param.accumulate("catalog_id", bundle.getInt("catalog_id"));
            param.accumulate("script_id", bundle.getInt("script_id"));

            JSONObject data = new JSONObject();
            data.accumulate("response", response);
            param.accumulate("data", data);

            // Urgent submissions use runWriteRequest with no thread type; others are queued on
            // SYNC_THREAD.
            if (isUrgent)
                APIThread.getInstance().runWriteRequest(context, RestClient.RequestMethod.PUT, callback, tag, url, param.toString());
            else
                APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.SYNC_THREAD);

        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /*
    form response - put
     */
    public static void submitFormResponse(Context context, APICallBack callback, APITag tag, Bundle bundle, boolean isUrgent) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/form/response";

        try {
            // As with scripts, a null parse result ends the call silently, with no callback.
            JSONObject response = JSONReader.getJSONObject(bundle.getString("response", ""));
            if (response == null) return;

            JSONObject param = new JSONObject();
            APICall.addGlobalParams(context, param);
            APICall.addSessionAndTokenParams(context, param);
            param.accumulate("catalog_id", bundle.getInt("catalog_id"));
            // Like catalog_id, form_id falls back to 0 when the bundle lacks it.
            param.accumulate("form_id", bundle.getInt("form_id"));
            JSONObject data = new JSONObject();
            data.accumulate("response", response);
            param.accumulate("data", data);

            if (isUrgent)
                APIThread.getInstance().runWriteRequest(context, RestClient.RequestMethod.PUT, callback, tag, url, param.toString());
            else
                APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, callback, tag, url, param.toString(), APIThread.THREAD_TYPE.SYNC_THREAD);

        } catch (Exception ex) {
            callback.onApiFail(ex, tag);
        }
    }

    /**
     * Every request built here starts with this method, so source, latitude and longitude always
     * sit at the top level.
     */
    private static void addGlobalParams(Context context, JSONObject param) throws JSONException {
        // Each of the three values is dropped when empty, so if a location text is empty only the
        // remaining keys are sent.
        APICall.addParams(param, new String[]{"source", "latitude", "longitude"}, new String[]{AppUtils.getSourceType(context), CurrentLocation.getInstance(context).getLatitudeText(), CurrentLocation.getInstance(context).getLongitudeText()});
    }

    private static void addSessionAndTokenParams(Context context, JSONObject param) throws JSONException {
        // Both sessions are turned into text with String.valueOf before the emptiness check; the
        // API token is passed as returned and left out when empty.
        APICall.addParams(param, new String[]{"app_session", "login_session", "api_token"}, new String[]{String.valueOf(SettingHelper.getAppSession(context)), String.valueOf(SettingHelper.getLoginSession(context)), SettingHelper.getTokenApi(context)});
    }

    // adds each key whose value is not empty
    private static void addParams(JSONObject param, String[] keys, String[] values) throws JSONException {
        // Keys and values are paired by index, so values must be at least as long as keys.
        // Otherwise an ArrayIndexOutOfBoundsException reaches the caller's catch and is reported
        // through onApiFail.
        for (int keyIndex = 0; keyIndex < keys.length; keyIndex++) {
            String key = keys[keyIndex];
            String value = values[keyIndex];
            // TextUtils.isEmpty is true for both null and "", so neither kind of value is ever
            // sent.
            if (TextUtils.isEmpty(value)) continue;
            // accumulate turns a repeated key into an array. Keys within each call are distinct,
            // and the global and session key sets do not overlap, so each key maps to a single
            // string.
            param.accumulate(key, value);
        }
    }
}
