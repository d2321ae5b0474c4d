/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which cannot be had here: no served version
 * has both the API this app calls and resources that this build can compile. Only the members the app
 * calls. Loading gives a blank ad; showing it reports shown, then (rewarded ads) the reward, then
 * dismissed. Nothing is drawn or fetched.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    private FullScreenContentCallback fullScreenContentCallback;

    /** The blank ad is handed over on the main thread's next turn, as a real load answers later. */
    public static void load(Context context, String adUnitId, AdRequest request,
                            final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /** Reports shown, then the reward, then dismissed. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
        }
        listener.onUserEarnedReward(new RewardItem() {
        });
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
