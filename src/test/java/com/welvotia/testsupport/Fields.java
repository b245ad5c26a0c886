package com.welvotia.testsupport;

import java.lang.reflect.Field;

/**
 * Private fields of the SDK's objects, for tests that start its singletons afresh (their statics
 * outlive a test) or look inside them. The owner is an object, or a Class for a static field.
 * <pre>
 *   Fields.set(JHSDK.class, "instance", null);
 *   Object channel = Fields.get(SDKManager.getInstance(), "mImpl");
 * </pre>
 */
public final class Fields {
    private Fields() {
    }

    public static Object get(Object owner, String name) {
        try {
            return field(owner, name).get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner instanceof Class ? null : owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
