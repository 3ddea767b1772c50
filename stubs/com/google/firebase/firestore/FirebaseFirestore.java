/* Stand-in for Cloud Firestore (not served by any registry): the type alone, which only a field names. */
package com.google.firebase.firestore;

public class FirebaseFirestore {
}
