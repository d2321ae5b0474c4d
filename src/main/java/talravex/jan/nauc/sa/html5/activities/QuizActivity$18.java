package talravex.jan.nauc.sa.html5.activities;

import android.view.View;

/**
 * Freeze hint: stops the clock of the open question. The hint is used up until bought again.
 */
class QuizActivity$18 implements android.view.View.OnClickListener {
    final QuizActivity activity;

    @Override
    public void onClick(View view) {
        if (activity.mIsOpen) {
            activity.mTimer.cancel();
            activity.mHintFreeze.setVisibility(View.INVISIBLE);
        }
    }

    QuizActivity$18(QuizActivity quizactivity) {
        activity = quizactivity;
    }
}
