/*
 * Runtime-retained, documented method annotation holding a path string, empty by default, and an
 * enabled flag that is false unless set.
 */
package com.oplus.c.a.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface RoutePath {
    String path() default "";

    boolean enabled() default false;
}
