/*
 * One-method callback that passes a primitive boolean result to the implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface ForgotPasswordListener {
    void forgotFinished(boolean result);
}
