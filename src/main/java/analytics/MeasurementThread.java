package analytics;

final class MeasurementThread extends Thread {
    MeasurementThread(Runnable runnable, String str) {
        super(runnable, str);
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        android.os.Process.setThreadPriority(10);
        super.run();
    }
}
