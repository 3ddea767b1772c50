/*
 * Stand-in for Firebase Storage (not served by any registry): keeps uploaded files in a local
 * folder, firebase-storage under the temporary folder, and hands out file:// download URLs.
 */
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    private final File root = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(root);
    }

    /** Turns a download URL of this storage back into its reference. */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        String path = uri.getPath();
        if (!"file".equals(uri.getScheme()) || path == null || !path.startsWith(root.getPath() + "/")) {
            throw new IllegalArgumentException("Not a storage download URL: " + fullUrl);
        }
        return new StorageReference(new File(path));
    }
}
