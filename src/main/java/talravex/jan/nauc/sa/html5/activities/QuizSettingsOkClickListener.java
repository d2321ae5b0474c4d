package talravex.jan.nauc.sa.html5.activities;

import android.app.AlertDialog;
import android.view.View;

import com.rey.material.widget.EditText;

import java.util.Collections;

import talravex.jan.nauc.sa.html5.utils.Analytics;

/**
 * OK in the settings dialog: loads the chosen database, orders its questions at random and shows
 * the first one. The count asked for is capped at the questions loaded; none or 0 asks them all.
 */
class QuizSettingsOkClickListener implements android.view.View.OnClickListener {
    final QuizActivity activity;
    final String[] databases;
    final EditText input;
    final AlertDialog dialog;

    @Override
    public void onClick(View view) {
        try {
            activity.mQuestionCount = Integer.parseInt(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            activity.mQuestionCount = 0;
        }
        Analytics.trackEvent(Analytics.EVENT_CATEGORY, Analytics.EVENT_ACTION, databases[activity.mSettingsLanguage]);

        activity.loadQuestions();
        if (activity.mQuestionCount <= 0 || activity.mQuestionCount > activity.mQuestionTexts.size()) {
            activity.mQuestionCount = activity.mQuestionTexts.size();
        }
        for (int i = 0; i < activity.mQuestionTexts.size(); i++) {
            activity.mOrdering.add(i);
        }
        Collections.shuffle(activity.mOrdering);

        activity.prepareAnswerFlags();
        activity.showQuestion();
        activity.mIsOpen = true;
        dialog.dismiss();
    }

    QuizSettingsOkClickListener(QuizActivity quizactivity, String[] databases, EditText input, AlertDialog alertdialog) {
        activity = quizactivity;
        this.databases = databases;
        this.input = input;
        dialog = alertdialog;
    }
}
