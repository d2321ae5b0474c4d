/*
 * Handles OK on an award dialog. It keeps the quiz activity and the dialog it was given, so a
 * single tap ends both.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.app.AlertDialog;
import android.view.View;

class QuizAwardOkClickListener implements android.view.View.OnClickListener {
    final QuizActivity activity;
    final AlertDialog dialog;

    @Override
    public void onClick(View view) {
        // Closes the quiz screen and then dismisses the award dialog.
        activity.finish();
        dialog.cancel();
    }

    QuizAwardOkClickListener(QuizActivity quizactivity, AlertDialog alertdialog) {
        activity = quizactivity;
        dialog = alertdialog;
    }
}
