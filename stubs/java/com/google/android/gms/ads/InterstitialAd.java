/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which cannot be had here: no served version
 * has both the API this app calls and resources that this build can compile. Only the members the app
 * calls. Loading gives a blank ad; showing it reports shown, then (rewarded ads) the reward, then
 * dismissed. Nothing is drawn or fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The older interstitial API (an object per ad unit, loadAd / isLoaded / show). */
public final class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The blank ad is ready on the main thread's next turn, as a real load answers later. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A shown ad is used up: it reports opened, then closed. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
