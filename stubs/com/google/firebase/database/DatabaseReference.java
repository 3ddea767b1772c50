/* Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a path in its tree. */
package com.google.firebase.database;

public class DatabaseReference {
    private static long lastPushKey;
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** A child with a new unique key; keys sort in the order they were made. */
    public DatabaseReference push() {
        long key;
        synchronized (DatabaseReference.class) {
            key = lastPushKey = Math.max(System.currentTimeMillis(), lastPushKey + 1);
        }
        return child(String.format("-%015d", key));
    }

    /** A String or a Map (which replaces the whole node); null removes the node. */
    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }

    /** Nothing to do: the whole tree is held in memory. */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }
}
