/*
 * Contract for a pausable task whose execute is a Kotlin suspend function.
 */
package com.coloros.basic.download;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface TaskController<T> {

    Object execute(Continuation<? super Unit> cont);

    void setPaused(boolean paused);

}
