/*
 * Caches one FirebaseAnalytics instance in a public static field, creating it on first use, and
 * logs actions under their key with an empty Bundle. The null check is not synchronized.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;

import app.model.ActionEvent;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsHelper {

    public static FirebaseAnalytics firebaseAnalytics;

    public static FirebaseAnalytics getFirebaseAnalytics(Context context) {

        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        }
        return firebaseAnalytics;
    }

    public static void logEvent(Context context, ActionEvent action) {
        Bundle bundle = new Bundle();
        getFirebaseAnalytics(context).logEvent(action.getKey(), bundle);
    }
}
