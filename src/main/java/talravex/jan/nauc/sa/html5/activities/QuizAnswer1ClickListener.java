/*
 * Forwards a tap on the first answer to recordAnswer with the answer-1 fields and index 1, but
 * only while mIsOpen holds, so taps on a closed question are ignored.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.view.View;

/**
 * Click on answer 1: recorded only while the question is open.
 */
class QuizAnswer1ClickListener implements android.view.View.OnClickListener {
    final QuizActivity activity;

    @Override
    public void onClick(View view) {
        if (activity.mIsOpen) {
            activity.recordAnswer(activity.mAnswer1, activity.mAnswer1Left, activity.mAnswer1Layout, activity.mAnswer1Correct, 1);
        }
    }

    QuizAnswer1ClickListener(QuizActivity quizactivity) {
        activity = quizactivity;
    }
}
