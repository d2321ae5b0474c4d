package talravex.jan.nauc.sa.html5.activities;

import android.app.AlertDialog;
import android.view.View;

/**
 * Cancel in the settings dialog: there is no quiz without settings, so the screen closes.
 */
class QuizSettingsCancelClickListener implements android.view.View.OnClickListener {
    final QuizActivity activity;
    final AlertDialog dialog;

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.finish();
    }

    QuizSettingsCancelClickListener(QuizActivity quizactivity, AlertDialog alertdialog) {
        activity = quizactivity;
        dialog = alertdialog;
    }
}
