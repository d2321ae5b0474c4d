/*
 * Click handler for the quiz's result panel; it keeps the activity but does nothing on a tap.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.view.View;

class QuizResultPanelClickListener implements android.view.View.OnClickListener {
    final QuizActivity activity;

    @Override
    public void onClick(View view) {
    }

    QuizResultPanelClickListener(QuizActivity quizactivity) {
        activity = quizactivity;
    }
}
