/*
 * Stand-in, not the Firebase SDK: Firebase is not served by any package registry this project
 * can reach, so the build compiles this small replacement with the app. It holds only what the
 * app calls.
 */
package com.google.firebase;

/**
 * Too many verification requests. The stand-in sets no quota, so it never raises this itself.
 */
public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
