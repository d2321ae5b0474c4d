package talravex.jan.nauc.sa.html5.activities;

import android.view.View;

/**
 * Android hint: leaves only the correct answer of the open question on screen. The hint is used
 * up until bought again.
 */
class QuizActivity$17 implements android.view.View.OnClickListener {
    final QuizActivity activity;

    @Override
    public void onClick(View view) {
        if (activity.mIsOpen) {
            boolean marked = activity.A1HTML || activity.A2HTML || activity.A3HTML;
            if (!activity.A1HTML) {
                activity.mAnswer1Layout.setVisibility(View.INVISIBLE);
            }
            if (!activity.A2HTML) {
                activity.mAnswer2Layout.setVisibility(View.INVISIBLE);
            }
            if (!activity.A3HTML) {
                activity.mAnswer3Layout.setVisibility(View.INVISIBLE);
            }
            if (marked) {
                activity.mAnswer4Layout.setVisibility(View.INVISIBLE);
            }
            activity.mHintAndroid.setVisibility(View.INVISIBLE);
        }
    }

    QuizActivity$17(QuizActivity quizactivity) {
        activity = quizactivity;
    }
}
