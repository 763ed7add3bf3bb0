/*
 * Stand-in, not the Firebase SDK: Firebase is not served by any package registry this project
 * can reach, so the build compiles this small replacement with the app. It holds only what the
 * app calls.
 */
package com.google.firebase.auth;

/**
 * The signed-in user.
 */
public class FirebaseUser {
    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
