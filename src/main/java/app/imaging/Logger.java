/*
 * Writes image-loading messages to the Android log under ImageLoader.TAG at a chosen priority.
 * Every public method goes through log, which formats the message and appends any throwable's
 * stack trace. Debug output is off by default and gated separately from everything else.
 */
package app.imaging;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class Logger {
    private static volatile boolean logEnabled = true;
    private static volatile boolean debugEnabled = false;

    public static void debug(String format, Object... args) {
        if (debugEnabled) {
            log(Log.DEBUG, null, format, args);
        }
    }

    public static void error(String format, Object... args) {
        log(Log.ERROR, null, format, args);
    }

    public static void error(Throwable throwable) {
        log(Log.ERROR, throwable, null);
    }

    public static void info(String format, Object... args) {
        log(Log.INFO, null, format, args);
    }

    private static void log(int priority, Throwable throwable, String format, Object... args) {
        if (!logEnabled) return;

        // Formats only when arguments are given, so a message with a literal % and no arguments is
        // logged as written.
        if (args.length > 0) {
            format = String.format(format, args);
        }

        if (throwable != null) {
            // error(Throwable) passes no format, so the throwable's message is used, followed by a
            // newline and its stack trace.
            if (format == null) {
                format = throwable.getMessage();
            }
            format = String.format("%1$s\n%2$s", format, Log.getStackTraceString(throwable));
        }

        Log.println(priority, ImageLoader.TAG, format);

    }

    public static void warn(String format, Object... args) {
        log(Log.WARN, null, format, args);
    }

    public static void setDebugEnabled(boolean enabled) {
        Logger.debugEnabled = enabled;
    }



}
