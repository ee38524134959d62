/*
 * Casts value to the given class when it is a non-null instance, otherwise returns null.
 */
package com.coloros.basic.utils;

@SuppressWarnings("unchecked")
public final class ReflectUtil {
    public static <T> T castIfInstance(Class<T> $this$castIfInstance, Object value) {
        return value != null && $this$castIfInstance.isInstance(value) ? (T) value : null;
    }

}
