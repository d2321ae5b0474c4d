/*
 * Forwards a tap on the fourth answer to recordAnswer with the answer-4 fields and index 4, but
 * only while mIsOpen holds, so taps on a closed question are ignored.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.view.View;

/**
 * Click on answer 4: recorded only while the question is open.
 */
class QuizAnswer4ClickListener implements android.view.View.OnClickListener {
    final QuizActivity activity;

    @Override
    public void onClick(View view) {
        if (activity.mIsOpen) {
            activity.recordAnswer(activity.mAnswer4, activity.mAnswer4Left, activity.mAnswer4Layout, activity.mAnswer4Correct, 4);
        }
    }

    QuizAnswer4ClickListener(QuizActivity quizactivity) {
        activity = quizactivity;
    }
}
