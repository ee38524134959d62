/*
 * Suspending loader that turns a DataCondition into a ListenData, reporting failure through
 * Result.
 */
package com.coloros.relax.model.listen;

import com.coloros.basic.result.Result;

import kotlin.coroutines.Continuation;

public interface ListenDataLoader {
    Object load(DataCondition condition, Continuation<? super Result<ListenData>> continuation);
}
