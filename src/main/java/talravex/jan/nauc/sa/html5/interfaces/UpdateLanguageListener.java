/*
 * Four callbacks: two take a varargs list of int ids, and two take nothing.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface UpdateLanguageListener {
    /**
     * Because the parameters are varargs, callers may pass zero, one or several ids, or an int
     * array, and implementers must handle an empty array.
     */
    void addLanguage(int... ids);
    void removeLanguage(int... ids);

    void startDownload();
    void finishDownload();
}
