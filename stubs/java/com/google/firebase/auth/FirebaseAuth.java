/*
 * Stand-in, not the Firebase SDK: Firebase is not served by any package registry this project
 * can reach, so the build compiles this small replacement with the app. It holds only what the
 * app calls.
 *
 * Sign-in is not rebuilt: a credential whose code is 6 digits signs its phone number in, and that
 * user stays signed in (in memory) until signOut.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Null when nobody is signed in.
     */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * A completed play-services Task: the signed-in user, or FirebaseAuthInvalidCredentialsException
     * when the code is not 6 digits.
     */
    public synchronized Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String code = credential.getSmsCode();
        if (code == null || !code.matches("\\d{6}")) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The verification code must be 6 digits."));
        }
        currentUser = new FirebaseUser(credential.phoneNumber);
        return Tasks.forResult(new AuthResult() {
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
