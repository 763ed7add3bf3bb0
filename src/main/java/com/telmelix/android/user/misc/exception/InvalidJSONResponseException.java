/*
 * Checked exception with a fixed message for a response body that is not valid JSON.
 */
package com.telmelix.android.user.misc.exception;

public class InvalidJSONResponseException extends Exception {

    public InvalidJSONResponseException() {
        super("The response is not valid JSON");
    }
}
