package com.telmelix.android.user.api.client;

/**
 * What {@link APIThread} reports for one request: its progress, the raw response body, or the
 * exception that ended it.
 */
public interface APIBaseCallBack {

    void onApiSuccess(byte[] bytesData, APITag tag);

    void onApiFail(Exception exception, APITag tag);

    void apiStatusCallback(APIStatus status, APITag tag);
}
