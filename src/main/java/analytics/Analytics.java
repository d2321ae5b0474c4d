/*
 * Keeps one process-wide instance that holds the application context, a single-thread
 * MeasurementExecutor and an AnalyticsStore. getInstance builds it on the first call, and execute
 * hands Runnables to the executor. Those tasks run on MeasurementThread, so checkWorkerThread
 * passes inside them. getAppInfo gathers package, installer, label and version details once and
 * caches them. A handler stored through setUncaughtExceptionHandler is read back by
 * MeasurementFutureTask when a submitted task throws.
 */
package analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.internal.gtm.zzax;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint({"StaticFieldLeak"})
public final class Analytics {
    // volatile so the double-checked locking in getInstance publishes a fully constructed object
    // to other threads.
    private static volatile Analytics instance;
    private final Context context;
    private final MeasurementExecutor executor;
    private final AnalyticsStore store;
    private final List listeners;
    private volatile zzax appInfo;
    private Thread.UncaughtExceptionHandler uncaughtHandler;

    Analytics(Context context) {
        // Storing the application context instead of the one passed in keeps the singleton from
        // holding a short-lived context such as an Activity.
        Context applicationContext = context.getApplicationContext();
        m2.g_2.j(applicationContext);
        this.context = applicationContext;
        this.executor = new MeasurementExecutor(this);
        this.listeners = new CopyOnWriteArrayList();
        this.store = new AnalyticsStore();
    }

    public static Analytics getInstance(Context context) {
        m2.g_2.j(context);
        if (instance == null) {
            synchronized(Analytics.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building an instance; later calls return the first instance and ignore
                // their context argument.
                if (instance == null) {
                    instance = new Analytics(context);
                }
            }
        }

        return instance;
    }

    static Thread.UncaughtExceptionHandler getUncaughtHandler(Analytics analytics) {
        return analytics.uncaughtHandler;
    }

    // Only threads made by MeasurementThreadFactory are MeasurementThread, so this passes inside
    // tasks given to execute and throws on the main thread or any other thread.
    public static void checkWorkerThread() {
        if (!(Thread.currentThread() instanceof MeasurementThread)) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    // The app name starts as the package name and is replaced by the label only when the label is
    // non-empty; if the package lookup fails, the package name is kept and the version stays null.
    public final zzax getAppInfo() {
        if (this.appInfo == null) {
            synchronized(this) {
                if (this.appInfo == null) {
                    zzax info = new zzax();
                    PackageManager packageManager = this.context.getPackageManager();
                    String appName = this.context.getPackageName();
                    info.zzi(appName);
                    info.zzj(packageManager.getInstallerPackageName(appName));
                    String versionName = null;

                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);
                        if (packageInfo != null) {
                            CharSequence label = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                            if (!TextUtils.isEmpty(label)) {
                                appName = label.toString();
                            }

                            versionName = packageInfo.versionName;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("GAv4", "Error retrieving package info: appName set to " + appName);
                    }

                    info.zzk(appName);
                    info.zzl(versionName);
                    this.appInfo = info;
                }
            }
        }

        return this.appInfo;
    }

    public final void execute(Runnable runnable) {
        m2.g_2.j(runnable);
        this.executor.submit(runnable);
    }

    public final void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.uncaughtHandler = uncaughtExceptionHandler;
    }
}
