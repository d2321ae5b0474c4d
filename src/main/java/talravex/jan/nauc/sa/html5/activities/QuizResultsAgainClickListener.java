package talravex.jan.nauc.sa.html5.activities;

import android.app.AlertDialog;
import android.view.View;

import talravex.jan.nauc.sa.html5.utils.AdManager;

/**
 * "Again" on the results dialog: a new round starts once the ad is closed, or at once when no ad
 * is loaded.
 */
class QuizResultsAgainClickListener implements android.view.View.OnClickListener {
    final QuizActivity activity;
    final AlertDialog dialog;

    @Override
    public void onClick(View view) {
        dialog.cancel();
        activity.restartRequested = true;
        if (AdManager.isLoaded()) {
            AdManager.show();
        } else {
            activity.resetQuiz();
        }
    }

    QuizResultsAgainClickListener(QuizActivity quizactivity, AlertDialog alertdialog) {
        activity = quizactivity;
        dialog = alertdialog;
    }
}
