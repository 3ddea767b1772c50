/* Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): one node's data. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : FirebaseDatabase.keys(path)) node = node instanceof Map ? ((Map) node).get(key) : null;
        return new DataSnapshot(node);
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map) value).values()) children.add(new DataSnapshot(child));
        }
        return children;
    }

    /** null when the node is absent or holds another type. */
    public <T> T getValue(Class<T> valueType) {
        return valueType.isInstance(value) ? valueType.cast(value) : null;
    }
}
