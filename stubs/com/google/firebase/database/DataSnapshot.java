// Stand-in for a Realtime Database snapshot: the key and the (never mutated) tree node as it was
// when the snapshot was taken; values come out as fresh plain copies or beans (stubs/, not the real SDK).
package com.google.firebase.database;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    public String getKey() {
        return key;
    }

    /** Map<String, Object>, List<Object>, Long, Double, String, Boolean or null. */
    public Object getValue() {
        return TreeValues.toPlain(node);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) TreeValues.convert(TreeValues.toPlain(node), valueType);
    }
}
