/*
 * Stand-in, not the Firebase SDK: Firebase is not served by any package registry this project
 * can reach, so the build compiles this small replacement with the app. It holds only what the
 * app calls.
 *
 * No SMS is sent: a well-formed number (E.164, "+" and 7 to 15 digits) gets onCodeSent with a new
 * verification id; a malformed one gets onVerificationFailed with
 * FirebaseAuthInvalidCredentialsException. Both answers are posted to the main looper, as the
 * real callbacks arrive after verifyPhoneNumber has returned.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    /**
     * Phone number of each verification id handed out.
     */
    private static final Map<String, String> VERIFICATIONS = new ConcurrentHashMap<>();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /**
     * A resend token (or none) starts a new verification for the number either way.
     */
    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (phoneNumber == null || !phoneNumber.matches("\\+[1-9]\\d{6,14}")) {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                            "The phone number is not in the +<country code><number> format: " + phoneNumber));
                    return;
                }
                String verificationId = UUID.randomUUID().toString();
                VERIFICATIONS.put(verificationId, phoneNumber);
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    /**
     * Throws IllegalArgumentException for an unknown verification id or an empty code, as the
     * caller expects of a credential that can't be built.
     */
    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        if (verificationId == null || !VERIFICATIONS.containsKey(verificationId)) {
            throw new IllegalArgumentException("Unknown verification id.");
        }
        if (code == null || code.isEmpty()) {
            throw new IllegalArgumentException("The verification code is empty.");
        }
        return new PhoneAuthCredential(VERIFICATIONS.get(verificationId), code);
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        /**
         * Never called by the stand-in, which has no automatic code retrieval.
         */
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public abstract void onCodeSent(String verificationId, ForceResendingToken token);
    }
}
