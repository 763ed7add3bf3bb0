/*
 * Checked exception with a fixed message for a request packet that is invalid.
 */
package com.telmelix.android.user.misc.exception;

public class InvalidAPIPacketException extends Exception {

    public InvalidAPIPacketException() {
        super("The request packet is invalid");
    }
}
