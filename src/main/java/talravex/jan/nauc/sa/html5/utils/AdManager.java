package talravex.jan.nauc.sa.html5.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import talravex.jan.nauc.sa.html5.h.AdClosedListener;

/**
 * The one interstitial ad of the older screens. A load replaces the held ad; the listener given
 * with it hears when that ad is closed.
 */
public class AdManager {

    private static InterstitialAd interstitialAd;

    public static void load(Activity activity, final AdClosedListener listener) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public static void show() {
        if (isLoaded()) {
            interstitialAd.show();
        }
    }
}
