/*
 * Three callbacks that each receive only an int position, distinguished by which method is called.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface FileManagerItemClickListener {
    void onFileClick(int position);

    void onFileLongClick(int position);

    void onFolderLongClick(int position);
}
