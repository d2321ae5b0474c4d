package talravex.jan.nauc.sa.html5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talravex.jan.nauc.sa.html5.Harness.idleFor;
import static talravex.jan.nauc.sa.html5.Harness.startServer;
import static talravex.jan.nauc.sa.html5.Harness.stopServer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

import server.StandInServer;
import talravex.jan.nauc.sa.html5.activities.MainActivity;

/**
 * The start command (not a test; surefire's default patterns skip it): {@code mvn -B -ntp test -Dtest=AppStart}.
 * Launches MainActivity under Robolectric against the server stand-in, follows the screens it opens by itself
 * (on a first run: the language picker, which downloads the list), writes target/app-start.png and prints the
 * screen's visible text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowChoreographer.setPaused(true);
        StandInServer server = startServer();
        try {
            Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            run();
            Intent next;
            while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                run();
            }

            View root = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // next to test-classes, in the build folder (target/ by default)
            File png = new File(new File(AppStart.class.getClassLoader().getResource("robolectric.properties").toURI())
                    .getParentFile().getParentFile(), "app-start.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
            }

            StringBuilder text = new StringBuilder();
            visibleText(root, text);
            System.out.println("\nScreen: " + screen.getClass().getSimpleName() + " (" + png.getAbsolutePath() + ")\n" + text);
        } finally {
            stopServer(server);
        }
    }

    /** Runs the main looper until the app's background tasks (talking to the stand-in) have been still for a while. */
    private static void run() throws InterruptedException {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 60000;
        for (int still = 0; still < 10 && System.currentTimeMillis() < end; ) {
            idleFor(100);
            Thread.sleep(100);
            still = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() ? still + 1 : 0;
        }
    }

    private static void visibleText(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
