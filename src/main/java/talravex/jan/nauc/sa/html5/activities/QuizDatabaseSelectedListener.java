/*
 * Stores the spinner's chosen position in mSettingsLanguage, replacing the previous value. When
 * the selection is cleared, nothing changes.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.view.View;
import android.widget.AdapterView;

/**
 * Database spinner of the settings dialog.
 */
class QuizDatabaseSelectedListener implements AdapterView.OnItemSelectedListener {
    final QuizActivity activity;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.mSettingsLanguage = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    QuizDatabaseSelectedListener(QuizActivity quizactivity) {
        activity = quizactivity;
    }
}
