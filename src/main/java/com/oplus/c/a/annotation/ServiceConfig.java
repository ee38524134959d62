/*
 * Runtime-retained annotation on types that carries a priority, zero by default, and a name, empty
 * by default.
 */
package com.oplus.c.a.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceConfig {
    int priority() default 0;

    String name() default "";
}
