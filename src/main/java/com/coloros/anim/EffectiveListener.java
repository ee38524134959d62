package com.coloros.anim;

/**
 * Receives the result (or the failure) of an EffectiveTask.
 */
public interface EffectiveListener<T> {
    void onResult(T result);
}
