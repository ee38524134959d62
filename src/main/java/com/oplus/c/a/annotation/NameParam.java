/*
 * Runtime-retained, documented annotation for method parameters that carries a name string, empty
 * when left unset.
 */
package com.oplus.c.a.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface NameParam {
    String name() default "";
}
