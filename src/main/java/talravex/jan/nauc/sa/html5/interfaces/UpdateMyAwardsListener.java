/*
 * One-method callback with a boxed Boolean result, so the argument's type allows null.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface UpdateMyAwardsListener {
    void updateAwardsFinished(Boolean result);
}
