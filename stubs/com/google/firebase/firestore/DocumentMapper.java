// Stand-in for Cloud Firestore (see FirebaseFirestore): turns objects into stored fields and back.
// An object is stored as its bean properties (getX and isX give "x"); it is read back through its
// no-arg constructor and its setters, or the field of that name where there is no setter.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class DocumentMapper {

    private DocumentMapper() {
    }

    static Map<String, Object> toMap(Object object, Date now) {
        Map<String, Object> fields = new HashMap<>();
        if (object instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                // Any FieldValue becomes the write time here, even delete() or increment(), which
                // Firestore applies differently.
                fields.put((String) entry.getKey(), entry.getValue() instanceof FieldValue ? now : entry.getValue());
            }
            return fields;
        }
        // Only getters are read; Firestore also stores public fields that have no getters.
        for (Method getter : object.getClass().getMethods()) {
            String property = propertyOf(getter);
            if (property == null || getter.isAnnotationPresent(Exclude.class)) continue;
            Object value = invoke(getter, object);
            if (value == null && (getter.isAnnotationPresent(ServerTimestamp.class) || serverTimestampField(object.getClass(), property))) {
                value = now;
            }
            // Nested beans are stored as objects, where Firestore turns them into maps of their
            // own fields.
            fields.put(property, value);
        }
        return fields;
    }

    static <T> T toObject(Map<String, Object> fields, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                set(object, entry.getKey(), entry.getValue());
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot read a " + type.getName() + " from " + fields, e);
        }
    }

    private static void set(Object object, String property, Object value) throws ReflectiveOperationException {
        String setterName = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method method : object.getClass().getMethods()) {
            if (method.getName().equals(setterName) && method.getParameterCount() == 1) {
                if (value != null || !method.getParameterTypes()[0].isPrimitive()) method.invoke(object, value);
                return;
            }
        }
        Field field = findField(object.getClass(), property);
        if (field != null && !Modifier.isStatic(field.getModifiers()) && (value != null || !field.getType().isPrimitive())) {
            field.setAccessible(true);
            field.set(object, value);
        }
    }

    private static String propertyOf(Method method) {
        if (method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers())
                || method.getDeclaringClass() == Object.class) return null;
        String name = method.getName();
        int prefix = name.startsWith("get") ? 3 : name.startsWith("is") && method.getReturnType() == boolean.class ? 2 : 0;
        if (prefix == 0 || name.length() == prefix) return null;
        return Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
    }

    private static boolean serverTimestampField(Class<?> type, String property) {
        Field field = findField(type, property);
        return field != null && field.isAnnotationPresent(ServerTimestamp.class);
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Object invoke(Method getter, Object object) {
        try {
            return getter.invoke(object);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot read " + getter.getName() + " of " + object, e);
        }
    }
}
