/*
 * Checked exception with a fixed message for when there is no internet connection.
 */
package com.telmelix.android.user.misc.exception;

public class NoInternetException extends Exception {

    public NoInternetException() {
        super("No internet connection");
    }
}
