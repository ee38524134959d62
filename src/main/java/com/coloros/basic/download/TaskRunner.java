package com.coloros.basic.download;

import c.g.a.q;
import c.v;

import com.coloros.basic.result.ErrorType;

public interface TaskRunner<TaskType> {
   Object runTask(TaskType task, c.d.d_2<? super v> cont);

   /**
    * Suspending call; the callback receives the task and a Boolean flag, and the Boolean result
    * comes back through cont.
    */
   Object runTaskWithCallback(TaskType task, ErrorType errorType, q<? super TaskType, ? super Boolean, ? super c.d.d_2<? super v>,
           ?> callback, c.d.d_2<? super Boolean> cont);
}
