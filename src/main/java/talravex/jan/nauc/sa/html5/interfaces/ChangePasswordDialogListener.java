/*
 * One-method callback that reports a primitive boolean outcome to its implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface ChangePasswordDialogListener {
    void changePassword(boolean result);
}
