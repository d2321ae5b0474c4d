/*
 * Wraps each executor task so that an exception it throws goes to the Analytics uncaught handler
 * when one is set, or is otherwise logged under the GAv4 tag at error level.
 */
package analytics;

import android.util.Log;

import java.util.concurrent.FutureTask;

final class MeasurementFutureTask extends FutureTask {

    final MeasurementExecutor executor;
    MeasurementFutureTask(MeasurementExecutor executor, Runnable runnable, Object obj) {
        super(runnable, obj);
        this.executor = executor;
    }

    @Override // java.util.concurrent.FutureTask
    protected final void setException(Throwable th) {
        Thread.UncaughtExceptionHandler uncaughtHandler = Analytics.getUncaughtHandler(executor.analytics);
        if (uncaughtHandler != null) {
            uncaughtHandler.uncaughtException(Thread.currentThread(), th);
        } else if (Log.isLoggable("GAv4", 6)) {
            Log.e("GAv4", "MeasurementExecutor: job failed with ".concat(String.valueOf(th)));
        }
        // The exception is still recorded on the future; Analytics.execute discards that future,
        // so the handler or the log is the only visible trace of the failure.
        super.setException(th);
    }
}
