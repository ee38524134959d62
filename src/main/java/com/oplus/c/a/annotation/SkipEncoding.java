/*
 * Documented marker annotation for method parameters, kept at runtime; it has no members, so only
 * its presence matters.
 */
package com.oplus.c.a.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface SkipEncoding {
}
