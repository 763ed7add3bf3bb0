/*
 * Static entry point for the user API: each method builds a new call object from its arguments and
 * hands it to run, so APIClient keeps no state of its own between calls. Which endpoint is hit, on
 * which thread and how results arrive is decided by the call object; for those that extend
 * CallOnAPIBase, the outcome reaches apiClientCallBack as a status string plus an APITag. Callers
 * pick the method, pass a Context and a callback, and add whatever ids or payload that request
 * needs.
 */
package com.telmelix.android.user.api.client;

import android.content.Context;
import android.os.Bundle;

import com.telmelix.android.user.api.call.CallOnAddCatalog;
import com.telmelix.android.user.api.call.CallOnAuthLogin;
import com.telmelix.android.user.api.call.CallOnAuthLogout;
import com.telmelix.android.user.api.call.CallOnCreateMessageThread;
import com.telmelix.android.user.api.call.CallOnCreateNewMessage;
import com.telmelix.android.user.api.call.CallOnCreateOrder;
import com.telmelix.android.user.api.call.CallOnEnterprise;
import com.telmelix.android.user.api.call.CallOnFormResponse;
import com.telmelix.android.user.api.call.CallOnGetBroadcasts;
import com.telmelix.android.user.api.call.CallOnGetCountries;
import com.telmelix.android.user.api.call.CallOnGetFeaturedCatalogs;
import com.telmelix.android.user.api.call.CallOnGetOrders;
import com.telmelix.android.user.api.call.CallOnGetPackages;
import com.telmelix.android.user.api.call.CallOnGetUserCatalogs;
import com.telmelix.android.user.api.call.CallOnMessages;
import com.telmelix.android.user.api.call.CallOnPatchCatalog;
import com.telmelix.android.user.api.call.CallOnRegisterCatalog;
import com.telmelix.android.user.api.call.CallOnRegisterDevice;
import com.telmelix.android.user.api.call.CallOnRemoveCatalog;
import com.telmelix.android.user.api.call.CallOnScriptResponse;
import com.telmelix.android.user.api.call.CallOnSearchCatalog;
import com.telmelix.android.user.api.call.CallOnSession;
import com.telmelix.android.user.api.call.CallOnSetEnvironment;
import com.telmelix.android.user.api.call.CallOnShareCatalog;
import com.telmelix.android.user.api.call.CallOnSyncCatalog;
import com.telmelix.android.user.api.call.CallOnUserAddressCreate;
import com.telmelix.android.user.api.call.CallOnUserAddressDelete;
import com.telmelix.android.user.api.call.CallOnUserAddressUpdate;
import com.telmelix.android.user.api.call.CallOnUserRead;
import com.telmelix.android.user.api.call.CallOnUserUpdate;

import java.util.ArrayList;

/**
 * Holds only static methods and nothing here caches or queues calls, so calling the same method
 * twice builds and runs two separate call objects.
 */
public class APIClient {

    /**
     * Single funnel for every public method below, so anything that must happen for every call
     * belongs here; a null call object is skipped rather than run.
     */
    private static void run(CallOnAPI callOnAPI){
        if(callOnAPI != null) callOnAPI.run();
    }

    /**
     * The isAppSetup flag is forwarded unchanged to the call object, as in getSession and
     * getEnterprise, which take the same three arguments.
     */
    public static void setEnvironment(Context context,  APIClientCallBack apiClientCallBack, boolean isAppSetup){
        run(new CallOnSetEnvironment(context,  apiClientCallBack, isAppSetup));
    }
    public static void getSession(Context context,  APIClientCallBack apiClientCallBack, boolean isAppSetup){
        run(new CallOnSession(context,  apiClientCallBack, isAppSetup));
    }
    public static void getEnterprise(Context context,  APIClientCallBack apiClientCallBack,
                                     boolean isAppSetup){
        run(new CallOnEnterprise(context,  apiClientCallBack, isAppSetup));
    }
    public static void registerDevice(Context context,  APIClientCallBack apiClientCallBack){
        run(new CallOnRegisterDevice(context,  apiClientCallBack));
    }
    public static void authLogin(Context context, APIClientCallBack apiClientCallBack,
                                 String requestPayload){
        // requestPayload is passed on as a String, not as a Bundle like userUpdate, and nothing
        // here checks it for null or content.
        run(new CallOnAuthLogin(context, apiClientCallBack, requestPayload));
    }
    public static void authLogout(Context context, APIClientCallBack apiClientCallBack){
        run(new CallOnAuthLogout(context, apiClientCallBack));
    }

    public static void getEnabledCountries(Context context, APIClientCallBack apiClientCallBack) {
        run(new CallOnGetCountries(context, apiClientCallBack));
    }

    public static void userRead(Context context, APIClientCallBack apiClientCallBack) {
        run(new CallOnUserRead(context, apiClientCallBack));
    }
    public static void userUpdate(Context context, APIClientCallBack apiClientCallBack, Bundle payload) {
        // The payload Bundle is handed over as is; any conversion of it happens, if at all, in the
        // call object and not in this method.
        run(new CallOnUserUpdate(context, apiClientCallBack, payload));
    }
    public static void userAddressCreate(Context context, APIClientCallBack apiClientCallBack, Bundle payload) {
        run(new CallOnUserAddressCreate(context, apiClientCallBack, payload));
    }
    /**
     * addressId selects the address; update needs both the id and a payload, while
     * userAddressDelete needs only the id.
     */
    public static void userAddressUpdate(Context context, APIClientCallBack apiClientCallBack, int addressId, Bundle payload) {
        run(new CallOnUserAddressUpdate(context, apiClientCallBack, addressId, payload));
    }
    public static void userAddressDelete(Context context, APIClientCallBack apiClientCallBack, int addressId) {
        run(new CallOnUserAddressDelete(context, apiClientCallBack, addressId));
    }
    public static void getUserCatalogs(Context context, APIClientCallBack apiClientCallBack) {
        run(new CallOnGetUserCatalogs(context, apiClientCallBack));
    }
    public static void searchCatalog(Context context, APIClientCallBack apiClientCallBack, String query) {
        run(new CallOnSearchCatalog(context, apiClientCallBack, query));
    }
    public static void getFeaturedCatalogs(Context context, APIClientCallBack apiClientCallBack){
        run(new CallOnGetFeaturedCatalogs(context, apiClientCallBack));
    }
    /**
     * Takes a catalogId, whereas downloadCatalogPatch, shareCatalog, addCatalog and removeCatalog
     * take a catalogUserId; both are plain ints, so the compiler will not catch one passed in
     * place of the other.
     */
    public static void syncCatalog(Context context, APIClientCallBack apiClientCallBack, int catalogId, Bundle payload) {
        run(new CallOnSyncCatalog(context, apiClientCallBack, catalogId, payload));
    }
    /**
     * The method name differs from the call class it builds, CallOnPatchCatalog; catalogUserId,
     * payload and isUpgrade are forwarded unchanged.
     */
    public static void downloadCatalogPatch(Context context, APIClientCallBack apiClientCallBack, int catalogUserId, Bundle payload, boolean isUpgrade){
        run(new CallOnPatchCatalog(context, apiClientCallBack, catalogUserId, payload, isUpgrade));
    }
    public static void shareCatalog(Context context, APIClientCallBack apiClientCallBack, ArrayList<String> userIds, int catalogUserId){
        // userIds is passed through with no check here for null or an empty list.
        run(new CallOnShareCatalog(context, apiClientCallBack, userIds, catalogUserId));
    }
    /**
     * addCatalog, registerCatalog and removeCatalog all take a recipe string; registerCatalog
     * takes a catalogId while the other two take a catalogUserId.
     */
    public static void addCatalog(Context context, APIClientCallBack apiClientCallBack, int catalogUserId, String recipe){
        run(new CallOnAddCatalog(context, apiClientCallBack, catalogUserId, recipe));
    }
    public static void registerCatalog(Context context, APIClientCallBack apiClientCallBack, int catalogId, String recipe){
        run(new CallOnRegisterCatalog(context, apiClientCallBack, catalogId, recipe));
    }
    public static void removeCatalog(Context context, APIClientCallBack apiClientCallBack, int catalogUserId, String recipe) {
        run(new CallOnRemoveCatalog(context, apiClientCallBack, catalogUserId, recipe));
    }

    /**
     * isBackgroundCall is forwarded to the call object, as in getOrders; what it changes is
     * decided there.
     */
    public static void getMessages(Context context, APIClientCallBack apiClientCallBack, int catalogId, boolean isBackgroundCall){
        run(new CallOnMessages(context, apiClientCallBack, catalogId, isBackgroundCall));
    }
    public static void createMessageThread(Context context, APIClientCallBack apiClientCallBack, int catalogId, Bundle bundle){
        run(new CallOnCreateMessageThread(context, apiClientCallBack, catalogId, bundle));
    }
    /**
     * Needs both catalogId and threadId, while createMessageThread needs only catalogId; no order
     * between the two calls is enforced here.
     */
    public static void createNewMessage(Context context, APIClientCallBack apiClientCallBack, int catalogId, int threadId, Bundle bundle){
        run(new CallOnCreateNewMessage(context, apiClientCallBack, catalogId, threadId, bundle));
    }

    public static void getBroadcasts(Context context, APIClientCallBack apiClientCallBack, int catalogId) {
        run(new CallOnGetBroadcasts(context, apiClientCallBack, catalogId));
    }


    public static void getOrders(Context context, APIClientCallBack apiClientCallBack, int catalogId, boolean isBackgroundCall){
        run(new CallOnGetOrders(context, apiClientCallBack, catalogId, isBackgroundCall));
    }

    /**
     * Sends a Bundle along with the catalogId, unlike getOrders, which takes a background flag
     * instead.
     */
    public static void getPackages(Context context, APIClientCallBack apiClientCallBack, int catalogId, Bundle bundle){
        run(new CallOnGetPackages(context, apiClientCallBack, catalogId, bundle));
    }
    public static void createOrder(Context context, APIClientCallBack apiClientCallBack, int catalogId, Bundle bundle){
        run(new CallOnCreateOrder(context, apiClientCallBack, catalogId, bundle));
    }

    /**
     * Both submit methods take an answers Bundle and no catalog id; they differ only in the call
     * class built, CallOnScriptResponse versus CallOnFormResponse.
     */
    public static void submitScriptResponse(Context context, APIClientCallBack apiClientCallBack, Bundle answersBundle) {
        run(new CallOnScriptResponse(context, apiClientCallBack, answersBundle));
    }

    public static void submitFormResponse(Context context, APIClientCallBack apiClientCallBack, Bundle answersBundle) {
        run(new CallOnFormResponse(context, apiClientCallBack, answersBundle));
    }

}
