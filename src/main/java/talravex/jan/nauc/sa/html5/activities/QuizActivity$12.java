package talravex.jan.nauc.sa.html5.activities;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the result panel when its fade-out ends.
 */
class QuizActivity$12 implements Animation.AnimationListener {
    final QuizActivity activity;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.mResultsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    QuizActivity$12(QuizActivity quizactivity) {
        activity = quizactivity;
    }
}
