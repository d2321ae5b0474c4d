package app.util;

import androidx.appcompat.app.AppCompatActivity;

public class AwardsGate {

    /**
     * Awards are shown only while the activity can still show a dialog: not finishing and its
     * state not saved yet.
     */
    public static boolean canShowAwards(AppCompatActivity activity) {
        return activity != null && !activity.isFinishing()
                && !activity.getSupportFragmentManager().isStateSaved();
    }
}
