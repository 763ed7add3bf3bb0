package com.telmelix.android.user.api.client;

/**
 * Final result of a call started through {@link APIClient}. Success and failure both arrive here:
 * the result string tells them apart ("api_client_success", "api_client_failed", or a status of
 * the call such as "syncing" or "ready").
 */
public interface APIClientCallBack {

    void onApiClientSuccess(String result, APITag apiTag);
}
