/*
 * Three callbacks: one with no argument, and two that each receive a File.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import java.io.File;

public interface FileManagerEditListener {
    void error();

    void successCreatedFile(File f);

    void successCreatedFolder(File folder);
}
