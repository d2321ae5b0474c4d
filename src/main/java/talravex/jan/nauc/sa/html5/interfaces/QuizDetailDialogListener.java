/*
 * One-method callback with no arguments that serves as a bare signal.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface QuizDetailDialogListener {
    void closeDialog();
}
