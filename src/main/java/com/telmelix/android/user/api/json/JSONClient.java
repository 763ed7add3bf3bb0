/*
 * Turns raw server response strings into stored app state. Each static method builds a model from
 * the response text. It then writes chosen parts to settings through SettingClient or
 * SettingHelper, or to the SQLite store through DatabaseClient. Some methods return a STATUS made
 * from the model's status field, some return the model itself so the caller can read more of it,
 * and a few return nothing. The class keeps no state of its own, so the methods can be called in
 * any order, and each expects the unmodified response body.
 */
package com.telmelix.android.user.api.json;

import android.content.Context;
import android.text.TextUtils;

import com.telmelix.android.user.model.api.APIAppEnvironmentModel;
import com.telmelix.android.user.model.api.APIAppVersionModel;
import com.telmelix.android.user.model.api.APIAuthLoginModel;
import com.telmelix.android.user.model.api.APIBroadcastsModel;
import com.telmelix.android.user.model.api.APICatalogModel;
import com.telmelix.android.user.model.api.APICatalogsModel;
import com.telmelix.android.user.model.api.APICloudFileModel;
import com.telmelix.android.user.model.api.APICountries;
import com.telmelix.android.user.model.api.APICreateCatalogUserModel;
import com.telmelix.android.user.model.api.APIEnterpriseModel;
import com.telmelix.android.user.model.api.APIMessageModel;
import com.telmelix.android.user.model.api.APIOrdersModel;
import com.telmelix.android.user.model.api.APIPackagesModel;
import com.telmelix.android.user.model.api.APIRegisterDevice;
import com.telmelix.android.user.model.api.APIRemoveCatalog;
import com.telmelix.android.user.model.api.APIUserAddressModel;
import com.telmelix.android.user.model.api.APIUserModel;
import com.telmelix.android.user.model.api.STATUS;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

public class JSONClient {
    private static final String LOG_CLASS = JSONClient.class.getSimpleName();

    /**
     * The parsed environment model is written to settings before the status is read, so the write
     * happens even when the status is not a success.
     */
    public static STATUS setEnvironment(Context context, String response) {

        APIAppEnvironmentModel data = new APIAppEnvironmentModel(response);

        SettingClient.setEnvironment(context, data);

        return STATUS.getByStatus(data.status);
    }

    /**
     * Same pattern as setEnvironment: the parsed model goes to
     * SettingClient.setAppVersionAndSession with no status check before the write.
     */
    public static STATUS setSession(Context context, String response) {

        APIAppVersionModel data = new APIAppVersionModel(response);

        SettingClient.setAppVersionAndSession(context, data);

        return STATUS.getByStatus(data.status);
    }

    public static STATUS setEnterprise(Context context, String response) {

        APIEnterpriseModel data = new APIEnterpriseModel(response);

        // Nothing is stored when the response has no catalog or the catalog gives no database
        // model, but the status is still returned.
        if (data.catalog != null) {
            DBCatalogModel dbCatalogModel = data.catalog.getDBModel();

            if (dbCatalogModel != null) {

                // The enterprise catalog id setting, the catalog row and the asset images all use
                // the id of the same converted database model, so they refer to one catalog.
                SettingHelper.setEnterpriseCatalogId(context, dbCatalogModel.id);

                DatabaseClient.insertCatalog(context, dbCatalogModel);

                DatabaseClient.insertAssetImages(context, data.catalog.catalog_asset_images, dbCatalogModel.id);
            }
        }

        return STATUS.getByStatus(data.status);
    }

    public static void registerDevice(Context context, String response) {

        APIRegisterDevice data = new APIRegisterDevice(response);

        // The country code is saved only when the device, its country info and a non-empty ISO-2
        // code are all present; otherwise the value already in settings is left as it is.
        if (data.device != null && data.device.country_info != null && !TextUtils.isEmpty(data.device.country_info.country_codes_iso2)) {
            SettingHelper.setKioskCountryCodeIso2(context, data.device.country_info.country_codes_iso2);
        }
    }

    public static APIAuthLoginModel processAuthLogin(Context context, String response) {
        return new APIAuthLoginModel(response);
    }

    public static APIRegisterDevice processAuthLogout(Context context, String response) {
        return new APIRegisterDevice(response);
    }

    public static void getCountries(Context context, String response) {
        APICountries data = new APICountries(response);
        DatabaseClient.insertEnableCountries(context, data.countries);
    }

    /**
     * Profile and addresses are written only when the response holds a user; updateUser does the
     * same and also returns the status.
     */
    public static void getUser(Context context, String response) {
        APIUserModel data = new APIUserModel(response);

        if (data.user != null) {
            SettingClient.updateProfile(context, data.user);
            DatabaseClient.insertUserAddresses(context, data.user.user_addresses);
        }
    }

    public static STATUS updateUser(Context context, String response) {

        APIUserModel data = new APIUserModel(response);

        if (data.user != null) {
            SettingClient.updateProfile(context, data.user);
            DatabaseClient.insertUserAddresses(context, data.user.user_addresses);
        }

        return STATUS.getByStatus(data.status);
    }

    public static void createUserAddress(Context context, String response) {
        APIUserAddressModel data = new APIUserAddressModel(response);

        DatabaseClient.insertUserAddress(context, data.user_address);
    }

    public static void updateUserAddress(Context context, String response) {
        APIUserAddressModel data = new APIUserAddressModel(response);

        DatabaseClient.insertUserAddress(context, data.user_address);
    }

    /**
     * The local row is deleted by the addressId passed in, not by anything read from the response,
     * and the deletion runs whatever the response contains.
     */
    public static void deleteUserAddress(Context context, String response, int addressId) {
        new APIUserAddressModel(response);

        DatabaseClient.deleteUserAddress(context, addressId);
    }

    public static void insertCatalogsInfo(Context context, String response) {
        DatabaseClient.insertCatalogsInfo(context, new APICatalogsModel(response));
    }

    /**
     * Parsed with false as the second argument, whereas insertCatalogPatch passes true; the model
     * is returned after it has been stored.
     */
    public static APICatalogModel insertCatalog(Context context, String response) {
        APICatalogModel data = new APICatalogModel(response, false);
        DatabaseClient.insertCatalog(context, data);
        return data;
    }

    public static void insertCatalogPatch(Context context, String response) {
        DatabaseClient.insertCatalogPatch(context, new APICatalogModel(response, true));
    }

    public static APICloudFileModel insertCloudFile(Context context, String response, String pageSequenceId) {
        APICloudFileModel data = new APICloudFileModel(response);

        DatabaseClient.insertCloudFile(context, data, pageSequenceId);

        // Runs only when the result object has the is_authorized_user key, so responses without it
        // leave the stored flag unchanged.
        if (data.jResult != null && data.jResult.has("is_authorized_user")) {
            // The stored flag, defaulting to true, becomes the fallback. For example, if the
            // stored flag is false and the key's value cannot be read as a boolean, false is
            // written back unchanged.
            boolean isAuthorisedUser = SettingClient.isAuthorisedUser(context, data.catalog_id, true);
            isAuthorisedUser = JSONReader.getBoolean(data.jResult, "is_authorized_user", isAuthorisedUser);
            SettingClient.setAuthorisedUser(context, data.catalog_id, isAuthorisedUser);
        }

        return data;
    }

    public static STATUS insertCatalogInfo(Context context, String response) {

        APICreateCatalogUserModel data = new APICreateCatalogUserModel(response);

        DatabaseClient.insertCatalogInfo(context, data);

        return STATUS.getByStatus(data.status);
    }

    /**
     * Deletes the local catalog and returns true only when status equals success in any letter
     * case, so SUCCESS also matches; a null status fails the comparison and nothing is removed.
     */
    public static boolean removeCatalog(Context context, String response, int catalogId) {

        APIRemoveCatalog data = new APIRemoveCatalog(response);

        if ("success".equalsIgnoreCase(data.status)) {
            DatabaseClient.removeCatalog(context, catalogId);
            return true;
        }

        return false;
    }

    public static void insertMessages(Context context, String response) {
        DatabaseClient.insertMessages(context, new APIMessageModel(response, false));
    }

    /**
     * Parses with true as the second argument, like createNewMessage, while insertMessages passes
     * false; all three store through DatabaseClient.insertMessages.
     */
    public static STATUS createMessageThread(Context context, String response) {

        APIMessageModel data = new APIMessageModel(response, true);

        DatabaseClient.insertMessages(context, data);

        return STATUS.getByStatus(data.status);
    }

    public static void createNewMessage(Context context, String response) {

        DatabaseClient.insertMessages(context, new APIMessageModel(response, true));
    }

    public static void insertBroadcasts(Context context, String response) {
        DatabaseClient.insertBroadcasts(context, new APIBroadcastsModel(response));
    }

    public static void insertOrders(Context context, String response) {
        DatabaseClient.insertOrders(context, new APIOrdersModel(response, false));
    }

    /**
     * The caller's invoiceIds array is handed to DatabaseClient together with the parsed packages.
     */
    public static void insertPackages(Context context, String response, int[] invoiceIds) {
        DatabaseClient.insertPackages(context, new APIPackagesModel(response), invoiceIds);
    }

    /**
     * Parsed with true, unlike insertOrders, which passes false; the stored model is returned to
     * the caller.
     */
    public static APIOrdersModel createOrder(Context context, String response) {

        APIOrdersModel data = new APIOrdersModel(response, true);

        DatabaseClient.insertOrders(context, data);

        return data;
    }
}
