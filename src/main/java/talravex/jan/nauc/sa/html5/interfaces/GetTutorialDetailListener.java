/*
 * No-argument callback whose single method has the same signature as the one in GetAboutListener.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface GetTutorialDetailListener {
    void onSavingFinished();
}
