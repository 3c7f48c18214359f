// Stand-in for the Firebase Realtime Database: one in-memory tree per process, thread-safe, with
// value listeners called back on the main thread (stubs/, not the real SDK).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Tree nodes are TreeMaps (children) or Long/Double/String/Boolean leaves. A node is never changed
 * once it is in the tree: every write copies the maps along its path, so a snapshot can keep the
 * node it was given. All state is guarded by this object's lock.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private Object root;
    private final Map<String, Object> priorities = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final String path;
        final ValueEventListener listener;
        volatile boolean active = true;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    /**
     * For the backend stand-in and tests: a fresh plain copy of the value at the path, or null.
     * A last segment ".priority" reads the priority of the parent path.
     */
    public Object read(String path) {
        String p = normalize(path);
        synchronized (this) {
            if (p.equals(".priority") || p.endsWith("/.priority")) {
                return priorities.get(normalize(p.substring(0, p.length() - ".priority".length())));
            }
            return TreeValues.toPlain(getIn(root, p));
        }
    }

    Task<Void> write(String path, Object value) {
        Object node = TreeValues.toNode(value, System.currentTimeMillis());
        synchronized (this) {
            Object old = root;
            root = setIn(root, segments(path), 0, node);
            Iterator<String> it = priorities.keySet().iterator();
            while (it.hasNext()) {
                String p = it.next();
                if (isUnder(p, path) || getIn(root, p) == null) {
                    it.remove();
                }
            }
            for (Registration r : registrations) {
                if (isUnder(r.path, path) || isUnder(path, r.path)) {
                    Object after = getIn(root, r.path);
                    if (!Objects.equals(getIn(old, r.path), after)) {
                        deliver(r, after);
                    }
                }
            }
        }
        return done();
    }

    /** Kept only while a node exists at the path; a null priority clears it. */
    Task<Void> setPriority(String path, Object priority) {
        Object node = TreeValues.toNode(priority, System.currentTimeMillis());
        synchronized (this) {
            if (node == null) {
                priorities.remove(path);
            } else if (getIn(root, path) != null) {
                priorities.put(path, node);
            }
        }
        return done();
    }

    void listen(String path, ValueEventListener listener, boolean persistent) {
        synchronized (this) {
            Registration r = new Registration(path, listener);
            if (persistent) {
                registrations.add(r);
            }
            deliver(r, getIn(root, path));
        }
    }

    void unlisten(ValueEventListener listener) {
        synchronized (this) {
            Iterator<Registration> it = registrations.iterator();
            while (it.hasNext()) {
                Registration r = it.next();
                if (r.listener == listener) {
                    r.active = false;
                    it.remove();
                }
            }
        }
    }

    /** Always posted to the main thread, never called from inside a write or add. */
    private static void deliver(final Registration r, Object node) {
        final DataSnapshot snapshot = new DataSnapshot(node);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (r.active) {
                    r.listener.onDataChange(snapshot);
                }
            }
        });
    }

    private static Task<Void> done() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /** Returns the new node for the given old one; maps with no children are pruned to null. */
    @SuppressWarnings("unchecked")
    private static Object setIn(Object node, String[] segs, int i, Object value) {
        if (i == segs.length) {
            return value;
        }
        if (!(node instanceof Map)) {
            if (value == null) {
                return node;
            }
            node = null;
        }
        Map<String, Object> copy = new TreeMap<>(TreeValues.KEY_ORDER);
        if (node != null) {
            copy.putAll((Map<String, Object>) node);
        }
        Object child = setIn(copy.get(segs[i]), segs, i + 1, value);
        if (child == null) {
            copy.remove(segs[i]);
        } else {
            copy.put(segs[i], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static Object getIn(Object node, String path) {
        for (String seg : segments(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(seg);
        }
        return node;
    }

    /** True when path equals base or lies below it (every path lies below the root ""). */
    private static boolean isUnder(String path, String base) {
        return base.isEmpty() || path.equals(base) || path.startsWith(base + "/");
    }

    private static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    /** "/a//b/" becomes "a/b"; the root is "". */
    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String seg : path.split("/")) {
            if (!seg.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "/").append(seg);
            }
        }
        return sb.toString();
    }
}
