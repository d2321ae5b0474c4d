/*
 * One-method callback that passes a primitive boolean result to its implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface ReportProblemListener {
    void reportFinished(boolean result);
}
