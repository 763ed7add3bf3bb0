/*
 * Checked exception with a fixed message for when no user is logged in.
 */
package com.telmelix.android.user.misc.exception;

public class InvalidLoginSessionException extends Exception {

    public InvalidLoginSessionException() {
        super("No user is logged in");
    }
}
