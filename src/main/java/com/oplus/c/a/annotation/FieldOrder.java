/*
 * Runtime-retained annotation that tags a field with an integer order, which is zero when not
 * given.
 */
package com.oplus.c.a.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldOrder {
    int order() default 0;
}
