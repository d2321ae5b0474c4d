/*
 * Runs analytics work one task at a time, in submission order, on a single background thread.
 */
package analytics;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class MeasurementExecutor extends ThreadPoolExecutor {
    final Analytics analytics;

    public MeasurementExecutor(Analytics analytics) {
        // With one core thread, one maximum thread and an unbounded queue, extra tasks wait
        // instead of being rejected. Because core timeout is allowed, the thread exits after one
        // idle minute, and a new numbered thread starts with the next task.
        super(1, 1, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue());
        this.analytics = analytics;
        setThreadFactory(new MeasurementThreadFactory(null));
        allowCoreThreadTimeOut(true);
    }

    @Override // java.util.concurrent.AbstractExecutorService
    protected final RunnableFuture newTaskFor(Runnable runnable, Object obj) {
        return new MeasurementFutureTask(this, runnable, obj);
    }
}
