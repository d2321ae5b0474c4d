package talravex.jan.nauc.sa.html5.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 50/50 hint: hides two wrong answers of the open question. The hint is used up until bought
 * again.
 */
class QuizActivity$16 implements android.view.View.OnClickListener {
    final QuizActivity activity;

    @Override
    public void onClick(View view) {
        if (activity.mIsOpen) {
            // at most one of answers 1 to 3 is right, so two of them are always wrong
            int hidden = 0;
            if (!activity.A1HTML) {
                hidden += hide(activity.mAnswer1Layout, activity.mAnswer1);
            }
            if (!activity.A2HTML) {
                hidden += hide(activity.mAnswer2Layout, activity.mAnswer2);
            }
            if (!activity.A3HTML && hidden < 2) {
                hide(activity.mAnswer3Layout, activity.mAnswer3);
            }
            activity.mHint50.setVisibility(View.INVISIBLE);
        }
    }

    private int hide(LinearLayout layout, TextView answer) {
        answer.setVisibility(View.INVISIBLE);
        layout.setEnabled(false);
        return 1;
    }

    QuizActivity$16(QuizActivity quizactivity) {
        activity = quizactivity;
    }
}
