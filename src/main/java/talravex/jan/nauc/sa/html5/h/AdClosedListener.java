package talravex.jan.nauc.sa.html5.h;

public interface AdClosedListener {
    /**
     * Called when the shown interstitial ad is closed.
     */
    void onAdClosed();
}
