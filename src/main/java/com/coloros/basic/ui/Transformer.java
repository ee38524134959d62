/*
 * Converts one Transformable value into another of the same type.
 */
package com.coloros.basic.ui;

public interface Transformer<T extends Transformable> {

    T transform(T source);

}
