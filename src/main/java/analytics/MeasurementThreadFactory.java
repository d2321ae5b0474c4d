/*
 * Creates MeasurementThreads named "measurement-" plus a counter shared by all factories, so
 * threads keep numbering 1, 2, 3 when the executor replaces an idle one; the constructor argument
 * is ignored.
 */
package analytics;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class MeasurementThreadFactory implements ThreadFactory {
    private static final AtomicInteger threadCount = new AtomicInteger();

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        return new MeasurementThread(runnable, "measurement-" + threadCount.incrementAndGet());
    }

    MeasurementThreadFactory(DatabaseHelper databaseHelper) {
    }
}
