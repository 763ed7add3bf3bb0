/*
 * Stand-in, not the Firebase SDK: Firebase is not served by any package registry this project
 * can reach, so the build compiles this small replacement with the app. It holds only what the
 * app calls.
 */
package com.google.firebase.auth;

/**
 * The code the user typed for a phone number sent one.
 */
public class PhoneAuthCredential {
    final String phoneNumber;
    private final String smsCode;

    PhoneAuthCredential(String phoneNumber, String smsCode) {
        this.phoneNumber = phoneNumber;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
