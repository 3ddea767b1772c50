/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry): an in-memory
 * tree held by this process. Listeners are called on the main thread, once when added and again
 * after every write at, above or below their path.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object[]> listeners = new ArrayList<>();
    /** The whole tree. Nodes are never changed once built: a write builds new ones on its path. */
    private Object root;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized void write(String path, Object value) {
        root = with(root, keys(path), 0, value);
        for (Object[] listener : listeners) {
            String listenerPath = (String) listener[0];
            if ((listenerPath + "/").startsWith(path + "/") || (path + "/").startsWith(listenerPath + "/")) {
                deliver(listenerPath, (ValueEventListener) listener[1]);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listeners.add(new Object[]{path, listener});
        deliver(path, listener);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i)[0].equals(path) && listeners.get(i)[1] == listener) listeners.remove(i);
        }
    }

    private void deliver(final String path, final ValueEventListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(root()).child(path));
            }
        });
    }

    private synchronized Object root() {
        return root;
    }

    static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    /** Returns node with value put at keys[i..], dropping the maps that the write leaves empty. */
    private static Object with(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return copy(value);
        TreeMap<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = with(map.get(keys[i]), keys, i + 1, value);
        if (child == null) map.remove(keys[i]);
        else map.put(keys[i], child);
        return map.isEmpty() ? null : map;
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        TreeMap<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null) map.put(String.valueOf(entry.getKey()), child);
        }
        return map.isEmpty() ? null : map;
    }
}
