/*
 * Wraps a java.io.File for a directory listing. It adds a flag marking the entry that leads back
 * up the directory tree, and an optional format string. The directory and file checks call
 * straight through to the File, so they reflect the file system at the moment of the call.
 */
package talravex.jan.nauc.sa.html5.models;

import java.io.File;

/**
 * File model extension for app purposes
 */
public class ModelFile {

    /*
    Boolean for decision if user is in UP tree directory
     */
    private boolean isJumpBackFile;

    /**
     * Stores file object to process
     */
    private File file;

    /**
     * Stores file format
     */
    private String fileFormat;

    public ModelFile(boolean isJumpBackFile, File file) {
        this.isJumpBackFile = isJumpBackFile;
        this.file = file;
    }

    /**
     * isJumpBackFile stays false and fileFormat stays null.
     */
    public ModelFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean isDotType() {
        // charAt(0) throws StringIndexOutOfBoundsException when the name is empty, which getName()
        // returns for a root path such as "/".
        return getFile().getName().charAt(0) == '.';
    }

    public boolean isFile() {
        return file.isFile();
    }

    public boolean isJumpBackFile() {
        return isJumpBackFile;
    }

    public boolean isReadableDirectory() {
        // False for plain files and for directories the process cannot read.
        return isDirectory() && file.canRead();
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public void setJumpBackFile(boolean isJumpBackFile) {
        this.isJumpBackFile = isJumpBackFile;
    }
}
