/*
 * Two callbacks: one receives a File with a String result, and the other takes nothing.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import java.io.File;

public interface FileManagerListener {
    void loadFinished(File f, String result);
    void saveFinished();
}
