/*
 * Holds one value of any type; volatile makes each write visible to reads in other threads.
 */
package com.coloros.basic.utils;

public final class ValueHolder<T> {

    private volatile T value;


    public final T getValue() {
        return value;
    }

    public final void setValue(T obj) {
        this.value = obj;
    }
}
