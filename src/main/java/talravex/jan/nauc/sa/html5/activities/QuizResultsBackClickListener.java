package talravex.jan.nauc.sa.html5.activities;

import android.app.AlertDialog;
import android.view.View;

/**
 * "Back" on the results dialog: closes it and ends the quiz (coins and level award).
 */
class QuizResultsBackClickListener implements android.view.View.OnClickListener {
    final QuizActivity activity;
    final AlertDialog dialog;

    @Override
    public void onClick(View view) {
        dialog.cancel();
        activity.finishQuiz();
    }

    QuizResultsBackClickListener(QuizActivity quizactivity, AlertDialog alertdialog) {
        activity = quizactivity;
        dialog = alertdialog;
    }
}
