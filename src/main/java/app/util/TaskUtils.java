package app.util;

import android.os.AsyncTask;

public class TaskUtils {

    /**
     * Cancels the task unless it is null or already finished.
     */
    public static void cancel(AsyncTask<?, ?, ?> task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    /**
     * True while the task waits to run or runs.
     */
    public static boolean isRunning(AsyncTask<?, ?, ?> task) {
        return task != null && (task.getStatus() == AsyncTask.Status.PENDING
                || task.getStatus() == AsyncTask.Status.RUNNING);
    }
}
