/*
 * Walks a class's declared interfaces, then its superclass chain, to return the generic Type under
 * which rawType inherits toResolve; context is the Type standing for rawType itself.
 */
package com.oplus.c.a.config;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Finds the generic form of a supertype, e.g. Map<String, String> for a parameter declared as a
 * class that extends HashMap<String, String>.
 */
final class TypeResolver {
    private TypeResolver() {
    }

    static Type getSupertype(Type context, Class<?> rawType, Class<?> toResolve) {
        if (toResolve == rawType) {
            return context;
        }
        // Interfaces are searched depth-first: the first direct interface that is toResolve or
        // extends it decides the answer.
        if (toResolve.isInterface()) {
            Class<?>[] interfaces = rawType.getInterfaces();
            Type[] generic = rawType.getGenericInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                if (interfaces[i] == toResolve) {
                    return generic[i];
                }
                if (toResolve.isAssignableFrom(interfaces[i])) {
                    return getSupertype(generic[i], interfaces[i], toResolve);
                }
            }
        }
        if (!rawType.isInterface()) {
            // Each step climbs one superclass; recursion carries the generic superclass along as
            // the new context.
            while (rawType != Object.class && rawType.getSuperclass() != null) {
                Class<?> superclass = rawType.getSuperclass();
                Type genericSuper = rawType.getGenericSuperclass();
                if (superclass == toResolve) {
                    return genericSuper;
                }
                if (toResolve.isAssignableFrom(superclass)) {
                    return getSupertype(genericSuper, superclass, toResolve);
                }
                rawType = superclass;
            }
        }
        // Nothing in the hierarchy matched, so the raw class itself comes back.
        return toResolve;
    }
}
