package app.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Locale;

public class FileUtils {

    /**
     * Reads the whole text file; an unreadable file gives "".
     */
    public static String readFile(Context context, File file) {
        StringBuilder returnString = new StringBuilder();
        try {
            BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

            String line = null;
            while ((line = input.readLine()) != null) {
                returnString.append(line).append("\n");
            }

            input.close();
        } catch (Exception e) {
            returnString = new StringBuilder("");
        }

        return returnString.toString();
    }

    /**
     * Writes the text into the file, replacing its content. True when written.
     */
    public static boolean saveToFile(File file, String text) {
        try {
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            bufferedWriter.write(text);
            bufferedWriter.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /**
     * Deletes the folder with everything inside it.
     */
    public static boolean deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteFolder(file);
                } else {
                    file.delete();
                }
            }
        }
        return folder.delete();
    }

    /**
     * 512 gives "512 B", 1536 gives "1.5 KB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        int exp = (int) (Math.log(size) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", size / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1));
    }

    /**
     * The app's own folder, where downloaded files are kept.
     */
    public static String getRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The language id of a code file is its extension: "index.html" gives "html".
     */
    public static String detectLanguageId(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return (dot != -1) ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }
}
