package com.telmelix.android.user.api.client;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.misc.exception.InvalidJSONResponseException;

/**
 * To get a callback of API is Success or fail. Implementing your class on {@link APICallBack}
 * and override onApiSuccess(String response) and onApiFail(Exception e)
 *
 * apiCallBack is called from the {@link APIThread} class, usually from a separate thread. If you are going to
 * implement the live-data change code. Then you need explicitly call on Main/UI thread.
 *
 */
abstract public class APICallBack implements APIBaseCallBack {

    /**
     * API response success from Server. check JSON response valid JSON format or not.
     *
     * Override this method, if required.
     * <br>
     * <br>
     * <strong>Note:</strong>This method using for API Call. Don't use this in business model.
     * @param bytesData response of API call. API response data in bytes format, so it has to convert to string.
     */
    @Override
    public void onApiSuccess(byte[] bytesData, APITag tag) {
        // Null or empty body becomes "", so it still goes through the JSON check rather than
        // reaching onApiSuccess as null.
        String response = "";
        // This String constructor decodes with the platform default charset.
        if (bytesData != null && bytesData.length > 0) response = new String(bytesData, 0, bytesData.length);

        // The status callback fires before the result callback, so DOWNLOADED or FAILED is seen
        // before business logic runs.
        if(JSONReader.isValidJSON(response)){
            apiStatusCallback(APIStatus.DOWNLOADED, tag);
            onApiSuccess(response, tag);
        } else {
            apiStatusCallback(APIStatus.FAILED, tag);
            onApiFail(new InvalidJSONResponseException(), tag);
        }
    }

    /**
     * API response success from Server. Do your business logic from this method.
     * <br>
     * <br>
     * <strong>Note:</strong>This method using for API Call. Don't use this in business model.
     * @param response response of API call.
     */
    public abstract void onApiSuccess(String response, APITag tag);

}
