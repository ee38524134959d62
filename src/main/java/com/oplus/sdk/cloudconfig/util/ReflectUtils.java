/*
 * Turns reflected generic types into raw classes and bounds, and tests whether a type still holds
 * unresolved parts. It also builds IllegalArgumentException messages that name the interface
 * method involved. Both methodError overloads and parameterError go through the four-argument
 * methodError, and they return the exception for the caller to throw.
 */
package com.oplus.sdk.cloudconfig.util;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Type and error helpers for reading config service interfaces by reflection.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /**
     * A type variable erases to Object. A wildcard takes its first upper bound, so an unbounded
     * wildcard or "? super X" gives Object. Any other Type implementation throws.
     */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            // A zero-length array of the raw component supplies the array class, e.g.
            // List<String>[] gives List[].class.
            return Array.newInstance(getRawType(component), 0).getClass();
        }
        if (type instanceof TypeVariable) {
            return Object.class;
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        throw new IllegalArgumentException("Unexpected type " + type);
    }

    /**
     * For Call<? extends Foo>, index 0 gives Foo; a non-wildcard argument comes back unchanged.
     */
    public static Type getParameterUpperBound(int index, ParameterizedType type) {
        Type[] types = type.getActualTypeArguments();
        if (index < 0 || index >= types.length) {
            throw new IllegalArgumentException("Index " + index + " not in range [0," + types.length + ") for " + type);
        }
        Type argument = types[index];
        if (argument instanceof WildcardType) {
            return ((WildcardType) argument).getUpperBounds()[0];
        }
        return argument;
    }

    /**
     * The fallback returns true, so type variables, wildcards and any other Type implementation
     * all count as unresolvable.
     */
    public static boolean hasUnresolvableType(Type type) {
        if (type instanceof Class) {
            return false;
        }
        if (type instanceof ParameterizedType) {
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (hasUnresolvableType(argument)) {
                    return true;
                }
            }
            return false;
        }
        if (type instanceof GenericArrayType) {
            return hasUnresolvableType(((GenericArrayType) type).getGenericComponentType());
        }
        return true;
    }

    public static RuntimeException methodError(Method method, String message, Object... args) {
        return methodError(method, null, message, args);
    }

    public static RuntimeException methodError(Method method, Throwable cause, String message, Object... args) {
        // Format only when args are given, so a message like "50% off" with no args never reaches
        // String.format, which would reject the stray "%".
        String text = args.length > 0 ? String.format(message, args) : message;
        return new IllegalArgumentException(text + "\n    for method "
                + method.getDeclaringClass().getSimpleName() + "." + method.getName(), cause);
    }

    /**
     * index is zero-based and shown one-based, so index 0 reads "(parameter #1)".
     */
    public static RuntimeException parameterError(Method method, int index, String message, Object[] args) {
        return methodError(method, message + " (parameter #" + (index + 1) + ")", args);
    }
}
