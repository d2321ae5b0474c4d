/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which cannot be had here: no served version
 * has both the API this app calls and resources that this build can compile. Only the members the app
 * calls. Loading gives a blank ad; showing it reports shown, then (rewarded ads) the reward, then
 * dismissed. Nothing is drawn or fetched.
 */
package com.google.android.gms.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{message=" + message + "}";
    }
}
