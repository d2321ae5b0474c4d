/*
 * Forwards a tap on the second answer to recordAnswer with the answer-2 fields and index 2, but
 * only while mIsOpen holds, so taps on a closed question are ignored.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.view.View;

/**
 * Click on answer 2: recorded only while the question is open.
 */
class QuizAnswer2ClickListener implements android.view.View.OnClickListener {
    final QuizActivity activity;

    @Override
    public void onClick(View view) {
        if (activity.mIsOpen) {
            activity.recordAnswer(activity.mAnswer2, activity.mAnswer2Left, activity.mAnswer2Layout, activity.mAnswer2Correct, 2);
        }
    }

    QuizAnswer2ClickListener(QuizActivity quizactivity) {
        activity = quizactivity;
    }
}
