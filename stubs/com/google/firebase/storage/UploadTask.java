/* Stand-in for Firebase Storage (see FirebaseStorage): only the snapshot type that an upload's Task carries. */
package com.google.firebase.storage;

public class UploadTask {
    public static class TaskSnapshot {
    }
}
