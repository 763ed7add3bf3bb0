/*
 * Stand-in, not the Firebase SDK: Firebase is not served by any package registry this project
 * can reach, so the build compiles this small replacement with the app. It holds only what the
 * app calls.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * A malformed phone number or a wrong verification code.
 */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
