package com.coloros.basic.download;

import c.v;

public interface TaskController<T> {

    /**
     * Suspending entry point: cont is the continuation, and the return value may be a suspend
     * marker rather than a result.
     */
    Object execute(c.d.d_2<? super v> cont);

    void setPaused(boolean paused);

}
