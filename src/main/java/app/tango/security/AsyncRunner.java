/*
 * Exposes a supplier's outcome as a CompletableFuture: start queues an ExecutorTask on the
 * executor and returns this, and access$36400 later fills result from the supplier.
 */
package app.tango.security;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/**
 * Computes a supplier's value on an executor; the result, or the failure, completes {@link #result}.
 */
final class AsyncRunner {

    final CompletableFuture<Object> result = new CompletableFuture<>();

    AsyncRunner start(Executor executor, com.distil.protection.functional.ProtectionException callback) {
        executor.execute(new ExecutorTask(this, executor, callback));
        return this;
    }

    // Runs on the executor given to start.
    static void access$36400(AsyncRunner task, Executor executor, com.distil.protection.functional.ProtectionException callback) {
        // Catching Throwable means errors also complete result, so anything waiting on it is not
        // left pending.
        try {
            task.result.complete(callback.Protection());
        } catch (Throwable thrown) {
            task.result.completeExceptionally(thrown);
        }
    }
}
