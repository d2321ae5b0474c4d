package talravex.jan.nauc.sa.html5.interfaces;

// Listener medzi fragmentom, ktory sa otvara ako dialog a jeho rodicom.
public interface CloseListener {
    /**
     * Takes no arguments, so the parent gets no result from the dialog.
     */
    void close();
}
