package app.imaging;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads an {@link InputStream} into an {@link OutputStream} with an optional {@link CopyCallback}
 * that can abort the copy, and drains/closes streams.
 */
public final class StreamUtils {
    private static final int DEFAULT_BUFFER_SIZE = 32 * 1024; // 32 Kb
    private static final int ABORT_THRESHOLD_PERCENT = 75;

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    public static boolean copyStream(InputStream is, OutputStream os, CopyCallback callback, int bufferSize) throws IOException {
        int current = 0;
        // available() is only an estimate; 512000 stands in when it reports nothing, and total
        // only feeds the progress check.
        int total = is.available();
        if (total <= 0) {
            total = 512000;
        }

        final byte[] bytes = new byte[bufferSize];
        int count;
        // Checked before the first read, so a copy can be refused with nothing written. An aborted
        // copy returns false without flushing, and neither stream is closed here.
        if (shouldAbort(callback, current, total)) return false;
        while ((count = is.read(bytes, 0, bufferSize)) != -1) {
            os.write(bytes, 0, count);
            current += count;
            if (shouldAbort(callback, current, total)) return false;
        }
        os.flush();
        return true;
    }

    /**
     * Always closes input, even after an IOException.
     */
    public static void drainStream(InputStream input) {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        try {
            // Drain the unread bytes. The buffer is reused to avoid extra allocations
            // while draining the stream.
            while (input.read(buffer, /* bufferOffset= */ 0, buffer.length)
                    != /* endOfStream= */ -1) {}
        } catch (IOException ignored) {
            // Do nothing.
        } finally {
            closeQuietly(input);
        }
    }

    /**
     * A stop request is honored only below 75% of total: at 800 of 1000 bytes the copy continues
     * regardless.
     */
    private static boolean shouldAbort(CopyCallback callback, int current, int total) {
        return callback != null
                && !callback.shouldContinue(current, total)
                && current * 100 / total < ABORT_THRESHOLD_PERCENT;
    }

    public interface CopyCallback {
        /**
         * @param current The number of bytes that have been copied so far
         * @param total   The total number of bytes to copy
         * @return True if the copy should continue, false if it should be interrupted
         */
        boolean shouldContinue(int current, int total);
    }
}
