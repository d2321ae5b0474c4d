/*
 * Worker thread type that lowers itself to background priority before running its task;
 * checkWorkerThread recognises it.
 */
package analytics;

final class MeasurementThread extends Thread {
    MeasurementThread(Runnable runnable, String name) {
        super(runnable, name);
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        super.run();
    }
}
