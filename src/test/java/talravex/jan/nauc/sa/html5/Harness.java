package talravex.jan.nauc.sa.html5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import api.client.HttpRequests;
import server.StandInServer;

/**
 * What the tests share: the main looper's steps, the waits for tasks built on them, the server stand-in and the
 * text of a view. Tasks run on AsyncTask's threads and answer on the main looper, so a wait takes a step on it
 * (each test class its own: idle, a few milliseconds, a frame) and pauses until the condition holds.
 */
final class Harness {

    /** How long a wait goes on before it fails. */
    static final long TIMEOUT = 20000;
    /** The real time between the steps of a wait, for the tasks' threads. */
    static final long PAUSE = 10;

    private Harness() {
    }

    /** Runs the main looper's work that is due now. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on by the given time, running what falls due on the way. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        waitFor(condition, Harness::idle);
    }

    /** Takes the step until the condition holds. */
    static void waitFor(BooleanSupplier condition, Runnable step) {
        waitFor(condition, step, PAUSE, TIMEOUT);
    }

    static void waitFor(BooleanSupplier condition, Runnable step, long pauseMillis, long timeoutMillis) {
        poll(condition, step, pauseMillis, timeoutMillis);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Takes the step, pausing the given real time after each (none for 0), while the condition fails and the time
     * is not up. It asserts nothing: the caller does.
     */
    static void poll(BooleanSupplier condition, Runnable step, long pauseMillis, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            step.run();
            if (pauseMillis > 0) {
                try {
                    Thread.sleep(pauseMillis);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /** Starts the server stand-in and sends the app's calls to it. */
    static StandInServer startServer() throws IOException {
        StandInServer server = StandInServer.start();
        HttpRequests.setServerAddress(server.url());
        return server;
    }

    /** AsyncTasks wait until the test runs them. */
    static PausedExecutorService pausedTasks() {
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        return tasks;
    }

    /** Takes the app's calls away from the stand-in and stops it. */
    static void stopServer(StandInServer server) {
        HttpRequests.setServerAddress("");
        server.stop();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
