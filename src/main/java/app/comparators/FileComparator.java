package app.comparators;

import java.util.Comparator;

import talravex.jan.nauc.sa.html5.models.ModelFile;

/**
 * Orders file manager rows: the jump-back row first, then folders, then files; rows of one kind
 * by name, ignoring case.
 */
public class FileComparator implements Comparator<ModelFile> {

    @Override
    public int compare(ModelFile f1, ModelFile f2) {
        if (f1.isJumpBackFile() != f2.isJumpBackFile()) {
            return f1.isJumpBackFile() ? -1 : 1;
        }
        if (f1.isDirectory() != f2.isDirectory()) {
            return f1.isDirectory() ? -1 : 1;
        }
        return f1.getFile().getName().compareToIgnoreCase(f2.getFile().getName());
    }
}
