/*
 * Stand-in for Firebase Auth (a sign-in service, not rebuilt): any well-formed email address
 * signs in, with any password. The uid is the lower-cased address with every character other than
 * a letter or a digit replaced by '_' (admin@shop.com gives admin_shop_com).
 */
package com.google.firebase.auth;

import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Locale;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) return Tasks.forException(malformed(email));
        currentUser = new FirebaseUser(email.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "_"));
        return Tasks.forResult(new AuthResult());
    }

    /** Sends nothing: a well-formed address succeeds. */
    public Task<Void> sendPasswordResetEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches() ? Tasks.<Void>forResult(null) : Tasks.<Void>forException(malformed(email));
    }

    private static Exception malformed(String email) {
        return new IllegalArgumentException("Malformed email address: " + email);
    }
}
