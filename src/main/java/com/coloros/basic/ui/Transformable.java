package com.coloros.basic.ui;

/**
 * Marker interface for types a Transformer can convert.
 */
public interface Transformable {
}
