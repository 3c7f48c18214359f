// Stand-in for a Realtime Database snapshot: the (never mutated) tree node as it was when the
// snapshot was taken; values come out as fresh plain copies or beans (stubs/, not the real SDK).
package com.google.firebase.database;

public class DataSnapshot {

    private final Object node;

    DataSnapshot(Object node) {
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) TreeValues.convert(TreeValues.toPlain(node), valueType);
    }
}
