/*
 * One-method callback that passes a single primitive boolean result to the implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface ChangeUserPasswordListener {
    void changePassFinished(boolean result);
}
