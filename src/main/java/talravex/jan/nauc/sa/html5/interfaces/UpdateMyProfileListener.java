/*
 * Two callbacks: one with a boxed Boolean result, and one with no arguments.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface UpdateMyProfileListener {
    void updateProfileFinished(Boolean result);
    void userExists();
}
