package talravex.jan.nauc.sa.html5.interfaces;

/**
 * Two no-argument callbacks, so the only information carried is which one is called.
 */
public interface SimpleDialogListener {
    void onYes();
    void onNo();
}
