/*
 * Four callbacks: a mode flag, a no-argument reset signal, and two that each carry a float
 * progress value.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface CircularProgressViewListener {
    void onModeChanged(boolean isIndeterminate);
    void onAnimationReset();
    void onProgressUpdate(float progress);
    void onProgressUpdateEnd(float progress);
}
