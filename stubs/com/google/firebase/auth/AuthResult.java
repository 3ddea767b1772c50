/* Stand-in for Firebase Auth (see FirebaseAuth): what a sign-in's Task carries. */
package com.google.firebase.auth;

public class AuthResult {
}
