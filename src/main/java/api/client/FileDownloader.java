/*
 * Copies the body read from a URL into a local file in 8 KB chunks, then adds the number of bytes
 * copied to a running total kept in AppPreferences. Returns true only when the whole copy finished
 * and both streams closed.
 */
package api.client;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.imaging.StreamUtils;
import app.util.AppPreferences;

/**
 * Downloads files (tutorial and about pages) from the server.
 * Part of client-server API communication.
 */
public class FileDownloader {

    /**
     * Download the file at the url to the target file, counting the downloaded size.
     */
    public static boolean downloadFile(Context context, AppPreferences appPreferences, String url, File target) {
        // A null or empty url returns false before any request is made.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = HttpRequests.getStreamFromUrl(url, url);
            // A null stream gives false with nothing written and nothing counted.
            if (inputStream != null) {
                outputStream = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int length;
                long size = 0;
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                    size += length;
                }
                // Both streams close before the size is recorded, so a failing close skips
                // addDownloadedSize and the method returns false.
                outputStream.close();
                inputStream.close();
                appPreferences.addDownloadedSize(size);
                return true;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            // On any exception the streams opened so far are closed and the method falls through
            // to false.
            StreamUtils.closeQuietly(outputStream);
            StreamUtils.closeQuietly(inputStream);
        }
        return false;
    }

}
