package talravex.jan.nauc.sa.html5.activities;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "Next question" on the result panel. Codes 1 and 2 follow the last question and show the
 * results; codes 3 and 4 hide the panel and show the next question.
 */
class QuizActivity$7 implements android.view.View.OnClickListener {
    final QuizActivity activity;
    final int button;

    @Override
    public void onClick(View view) {
        if (button == 1 || button == 2) {
            activity.showQuizResults();
        } else {
            QuizActivity.access$7800(activity, activity.mAnimationShow);
            resetColors(activity.mAnswer1Layout, activity.mAnswer1, activity.mAnswer1Left);
            resetColors(activity.mAnswer2Layout, activity.mAnswer2, activity.mAnswer2Left);
            resetColors(activity.mAnswer3Layout, activity.mAnswer3, activity.mAnswer3Left);
            resetColors(activity.mAnswer4Layout, activity.mAnswer4, activity.mAnswer4Left);
            activity.prepareAnswerFlags();
            activity.showQuestion();
            activity.mIsOpen = true;
        }
    }

    private void resetColors(LinearLayout layout, TextView answer, TextView left) {
        layout.setBackgroundColor(Color.WHITE);
        answer.setTextColor(Color.BLACK);
        left.setTextColor(Color.BLACK);
    }

    QuizActivity$7(QuizActivity quizactivity, int button) {
        activity = quizactivity;
        this.button = button;
    }
}
