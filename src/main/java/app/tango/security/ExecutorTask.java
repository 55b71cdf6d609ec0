/*
 * Wraps an AsyncRunner, an Executor and a callback in a Runnable, so that AsyncRunner.access$36400
 * receives all three when run is called.
 */
package app.tango.security;

import java.util.concurrent.Executor;

final class ExecutorTask implements Runnable {

    public ExecutorTask(AsyncRunner task, Executor executor, com.distil.protection.functional.ProtectionException callback) {
        this.task = task;
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // This call runs on whatever thread calls run; the stored executor is only handed along.
        AsyncRunner.access$36400(task, executor, callback);
    }

    private final AsyncRunner task;
    private final Executor executor;
    private final com.distil.protection.functional.ProtectionException callback;
}
