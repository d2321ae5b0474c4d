/*
 * Forwards a tap on the third answer to recordAnswer with the answer-3 fields and index 3, but
 * only while mIsOpen holds, so taps on a closed question are ignored.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.view.View;

/**
 * Click on answer 3: recorded only while the question is open.
 */
class QuizAnswer3ClickListener implements android.view.View.OnClickListener {
    final QuizActivity activity;

    @Override
    public void onClick(View view) {
        if (activity.mIsOpen) {
            activity.recordAnswer(activity.mAnswer3, activity.mAnswer3Left, activity.mAnswer3Layout, activity.mAnswer3Correct, 3);
        }
    }

    QuizAnswer3ClickListener(QuizActivity quizactivity) {
        activity = quizactivity;
    }
}
