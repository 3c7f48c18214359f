// Stand-in helper for the Realtime Database stand-in: turns app values (maps, lists, beans) into
// tree nodes and tree nodes back into plain values or beans (stubs/, not the real SDK).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Lists are stored as maps keyed "0", "1", ...; a map whose keys are exactly 0..n-1 reads back as
 * a list. Nodes with no children are dropped (null).
 */
final class TreeValues {

    /** Integer-like keys first, in numeric order, then the other keys in string order. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            boolean x = isIndex(a);
            boolean y = isIndex(b);
            if (x && y) {
                return Long.compare(Long.parseLong(a), Long.parseLong(b));
            }
            return x ? -1 : y ? 1 : a.compareTo(b);
        }
    };

    private TreeValues() {
    }

    private static boolean isIndex(String key) {
        return key.matches("0|[1-9][0-9]{0,8}");
    }

    // ---- app value -> tree node ----

    static Object toNode(Object value, long now) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return number((Number) value);
        }
        Map<String, Object> out = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                return now;
            }
            for (Map.Entry<?, ?> e : map.entrySet()) {
                putChild(out, String.valueOf(e.getKey()), toNode(e.getValue(), now));
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                putChild(out, String.valueOf(i++), toNode(item, now));
            }
        } else {
            // Only public getters are read here; the SDK's mapper also writes public fields and
            // honours @Exclude and @PropertyName.
            beanToNode(value, out, now);
        }
        return out.isEmpty() ? null : out;
    }

    private static void putChild(Map<String, Object> out, String key, Object node) {
        if (node != null) {
            out.put(key, node);
        }
    }

    /** Long when integral, else Double. */
    private static Object number(Number n) {
        if (n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte) {
            return n.longValue();
        }
        double d = n.doubleValue();
        if (d == Math.rint(d) && Math.abs(d) < 9.0e18) {
            return (long) d;
        }
        return d;
    }

    /** Public getters (getX -> "x", boolean isX -> "x"). */
    private static void beanToNode(Object bean, Map<String, Object> out, long now) {
        Set<String> seen = new HashSet<>();
        try {
            for (Method m : bean.getClass().getMethods()) {
                String name = m.getName();
                Class<?> type = m.getReturnType();
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                        || m.getDeclaringClass() == Object.class || m.isBridge()) {
                    continue;
                }
                String key = null;
                if (name.startsWith("get") && name.length() > 3 && type != void.class) {
                    key = decapitalize(name.substring(3));
                } else if (name.startsWith("is") && name.length() > 2 && (type == boolean.class || type == Boolean.class)) {
                    key = decapitalize(name.substring(2));
                }
                if (key != null && seen.add(key)) {
                    m.setAccessible(true);
                    putChild(out, key, toNode(m.invoke(bean), now));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot read bean " + bean.getClass().getName(), e);
        }
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    // ---- tree node -> plain value ----

    /** A fresh Map<String, Object> / List<Object> copy; leaves are immutable and returned as they are. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        boolean isList = true;
        int i = 0;
        for (Object key : map.keySet()) {
            // Only keys that are exactly 0..n-1 read back as a list; the SDK also returns a list,
            // with nulls in the gaps, when more than half the indexes up to the largest key are
            // present, e.g. keys 0 and 2.
            if (!key.equals(String.valueOf(i++))) {
                isList = false;
                break;
            }
        }
        if (isList) {
            List<Object> list = new ArrayList<>();
            for (Object child : map.values()) {
                list.add(toPlain(child));
            }
            return list;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            out.put((String) e.getKey(), toPlain(e.getValue()));
        }
        return out;
    }

    // ---- plain value -> requested type ----

    @SuppressWarnings("unchecked")
    static Object convert(Object plain, Type type) {
        if (plain == null) {
            return null;
        }
        Class<?> raw = box(rawClass(type));
        if (raw == Object.class) {
            return plain;
        }
        if (raw == String.class || raw == Boolean.class) {
            if (!raw.isInstance(plain)) {
                throw mismatch(plain, type);
            }
            return plain;
        }
        if (Number.class.isAssignableFrom(raw)) {
            if (!(plain instanceof Number)) {
                throw mismatch(plain, type);
            }
            Number n = (Number) plain;
            // There is no range check here, so a Long above Integer.MAX_VALUE wraps; the SDK's
            // mapper throws for a value outside the target's range.
            if (raw == Integer.class) return n.intValue();
            if (raw == Long.class) return n.longValue();
            if (raw == Double.class) return n.doubleValue();
            if (raw == Float.class) return n.floatValue();
            if (raw == Number.class) return n;
            throw mismatch(plain, type);
        }
        if (raw.isAssignableFrom(ArrayList.class)) {
            if (!(plain instanceof List)) {
                throw mismatch(plain, type);
            }
            List<Object> out = new ArrayList<>();
            for (Object item : (List<?>) plain) {
                out.add(convert(item, typeArgument(type)));
            }
            return out;
        }
        // A Map or enum target ends up failing here or in toBean; the SDK returns maps for Map
        // targets and reads enums from their names.
        if (!(plain instanceof Map)) {
            throw mismatch(plain, type);
        }
        return toBean((Map<String, Object>) plain, raw);
    }

    /** No-arg constructor, then a public setter setX(..) per key. */
    private static Object toBean(Map<String, Object> values, Class<?> cls) {
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<String, Object> e : values.entrySet()) {
                Method setter = setter(cls, e.getKey());
                // Keys with no setter are skipped silently; the SDK's mapper also fills public
                // fields and logs a warning for keys it cannot place.
                if (setter != null) {
                    setter.setAccessible(true);
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + cls.getName() + " (it needs a no-argument constructor)", e);
        }
    }

    private static Method setter(Class<?> cls, String key) {
        String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == 1 && !Modifier.isStatic(m.getModifiers())) {
                return m;
            }
        }
        return null;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        return Object.class;
    }

    /** The element type of a List<E>, else Object. */
    private static Type typeArgument(Type type) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == boolean.class) return Boolean.class;
        return c;
    }

    private static IllegalArgumentException mismatch(Object plain, Type type) {
        // The SDK's mapper throws DatabaseException instead.
        return new IllegalArgumentException("Cannot convert a " + plain.getClass().getSimpleName() + " to " + type.getTypeName());
    }
}
