package talravex.jan.nauc.sa.html5.activities;

import android.app.AlertDialog;
import android.view.View;

class QuizActivity$10 implements android.view.View.OnClickListener {
    final QuizActivity activity;
    final AlertDialog dialog;

    @Override
    public void onClick(View view) {
        // Closes the quiz screen and then dismisses the award dialog.
        activity.finish();
        dialog.cancel();
    }

    QuizActivity$10(QuizActivity quizactivity, AlertDialog alertdialog) {
        activity = quizactivity;
        dialog = alertdialog;
    }
}
