/*
 * One-method callback with no arguments that serves only as a completion signal.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface GetAboutListener {
    void onSavingFinished();
}
