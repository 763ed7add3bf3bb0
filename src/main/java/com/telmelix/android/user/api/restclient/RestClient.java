/*
 * Sends HTTP requests through HttpURLConnection and returns each response body as a byte array.
 * Each public verb picks a method and a parallel pair of header-name and header-value arrays. It
 * then passes them to readRequest, which sends no body, or to writeRequest, which writes a string
 * body first. Both apply the headers through addRequestProperties and disconnect when finished.
 * The single shared instance, created lazily by getInstance, holds no request state, so calls are
 * independent.
 */
package com.telmelix.android.user.api.restclient;

import android.text.TextUtils;

import com.telmelix.android.user.misc.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class RestClient {

    /**
     * Created on the first getInstance call; nothing here resets it.
     */
    private static RestClient instance;

    private RestClient() {
        //This is to avoid instantiation
    }

    public static RestClient getInstance() {
        if (instance == null) {
            instance = new RestClient();
        }
        return instance;
    }

    /**
     * Offsets 0 and 0 produce an empty Range value, so no Range header is sent and the whole
     * resource is requested.
     */
    public byte[] get(String urlStr) throws Exception {
        return get(urlStr, 0, 0);
    }

    /**
     * The Range header is built from the offsets, e.g. 0 and 1023 give "bytes=0-1023". Any pair
     * that getRangePropertyValue rejects becomes an empty value, and addRequestProperties then
     * drops it.
     */
    public byte[] get(String urlStr, long startOffset, long endOffset) throws Exception {
        return readRequest(RequestMethod.GET
                , new String[]{RequestProperty.CONTENT_TYPE.property, RequestProperty.ACCEPT.property, RequestProperty.RANGE.property}
                , new String[]{RequestPropertyValue.APPLICATION_JSON.propertyValue, RequestPropertyValue.APPLICATION_JSON.propertyValue, getRangePropertyValue(startOffset, endOffset)}, urlStr);
    }

    public byte[] post(String urlStr, String data) throws Exception {
        return post(urlStr, data, false);
    }

    /**
     * Only the Content-Type depends on the multipart flag. The response is still requested as
     * JSON, and data is written exactly as given, so the caller must supply any multipart body
     * framing.
     */
    public byte[] post(String urlStr, String data, boolean isMultiPartRequest) throws Exception {
        RequestPropertyValue requestPropertyValue = isMultiPartRequest ? RequestPropertyValue.MULTIPART_FORM_DATA : RequestPropertyValue.APPLICATION_JSON;
        return writeRequest(RequestMethod.POST
                , new String[]{RequestProperty.CONTENT_TYPE.property, RequestProperty.ACCEPT.property}
                , new String[]{requestPropertyValue.propertyValue, RequestPropertyValue.APPLICATION_JSON.propertyValue}, urlStr, data);
    }

    public byte[] put(String urlStr, String data) throws IOException {
        return writeRequest(RequestMethod.PUT
                , new String[]{RequestProperty.CONTENT_TYPE.property, RequestProperty.ACCEPT.property}
                , new String[]{RequestPropertyValue.APPLICATION_JSON.propertyValue, RequestPropertyValue.APPLICATION_JSON.propertyValue}, urlStr, data);
    }

    /**
     * Sent as a POST that carries an X-HTTP-Method-Override header of "PATCH", so the server must
     * honour that header to treat the request as a patch.
     */
    public byte[] patch(String urlStr, String data) throws IOException {
        return writeRequest(RequestMethod.POST
                , new String[]{RequestProperty.HTTP_METHOD_OVERRIDE.property, RequestProperty.CONTENT_TYPE.property, RequestProperty.ACCEPT.property}
                , new String[]{RequestMethod.PATCH.method, RequestPropertyValue.APPLICATION_JSON.propertyValue, RequestPropertyValue.APPLICATION_JSON.propertyValue}, urlStr, data);
    }

    /**
     * DELETE writes a request body here, so data goes through writeRequest like PUT.
     */
    public byte[] delete(String urlStr, String data) throws IOException {
        return writeRequest(RequestMethod.DELETE
                , new String[]{RequestProperty.CONTENT_TYPE.property, RequestProperty.ACCEPT.property}
                , new String[]{RequestPropertyValue.APPLICATION_JSON.propertyValue, RequestPropertyValue.APPLICATION_JSON.propertyValue}, urlStr, data);
    }

    private byte[] readRequest(RequestMethod method, String[] requestProperties, String[] requestPropertyValues, String url) throws IOException {
        URI uri = URI.create(url);
        URL serverUrl = uri.toURL();
        HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
        try {
            connection.setRequestMethod(method.method);
            addRequestProperties(connection, requestProperties, requestPropertyValues);
            // getInputStream performs the request; an error status from the server surfaces here
            // as an IOException, and the finally block still disconnects.
            InputStream inStream = new BufferedInputStream(connection.getInputStream());
            return IOUtils.readStream(inStream);
        }finally {
            connection.disconnect();
        }
    }

    private byte[] writeRequest(RequestMethod method, String[] requestProperties, String[] requestPropertyValues, String url, String data) throws IOException {
        URI uri = URI.create(url);
        URL serverUrl = uri.toURL();
        HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
        try {
            connection.setRequestMethod(method.method);
            // This must come before getOutputStream, which opens the connection, and so must the
            // headers added next; they cannot be changed once connected.
            connection.setDoOutput(true);
            addRequestProperties(connection, requestProperties, requestPropertyValues);
            OutputStream outStream = new BufferedOutputStream(connection.getOutputStream());
            // data must be non-null, or this throws before anything is sent. The response is read
            // only after the whole body has been written.
            IOUtils.writeStream(outStream, data.toString());
            InputStream inStream = new BufferedInputStream(connection.getInputStream());
            return IOUtils.readStream(inStream);
        }finally {
            connection.disconnect();
        }
    }

    private void addRequestProperties(HttpURLConnection connection, String[] requestProperties, String[] requestPropertyValues) {
        // Null, empty or mismatched arrays add no headers at all, rather than pairing names with
        // the wrong values.
        if (requestProperties == null || requestPropertyValues == null || requestProperties.length <= 0 || requestProperties.length != requestPropertyValues.length)
            return;
        for (int i = 0, length = requestProperties.length; i < length; i++) {
            String property = requestProperties[i];
            String value = requestPropertyValues[i];
            // Skipping blank entries is how an unwanted empty Range value is left out.
            if (TextUtils.isEmpty(property) || TextUtils.isEmpty(value)) continue;
            connection.addRequestProperty(requestProperties[i], requestPropertyValues[i]);
        }
    }

    private String getRangePropertyValue(long startOffset, long endOffset) {
        // Returns "" for a negative start or an end not greater than the start, e.g. 0 and 0. In
        // Range syntax the end offset is inclusive.
        if (startOffset < 0 || endOffset <= startOffset) return "";
        return "bytes=" + startOffset + "-" + endOffset;
    }

    public enum RequestPropertyValue {
        APPLICATION_JSON("application/json")
        , MULTIPART_FORM_DATA("multipart/form-data");

        private String propertyValue;

        RequestPropertyValue(String propertyValue) {
            this.propertyValue = propertyValue;
        }
    }

    public enum RequestProperty {
        CONTENT_TYPE("Content-Type")
        , RANGE("Range")
        , ACCEPT("Accept")
        , HTTP_METHOD_OVERRIDE("X-HTTP-Method-Override");
        private String property;

        RequestProperty(String property) {
            this.property = property;
        }
    }

    /**
     * PATCH is used only as the override header value and is never passed to setRequestMethod.
     */
    public enum RequestMethod {
        GET("GET"), POST("POST"), PUT("PUT"), PATCH("PATCH"), DELETE("DELETE");

        private String method;

        RequestMethod(String method) {
            this.method = method;
        }
    }
}
