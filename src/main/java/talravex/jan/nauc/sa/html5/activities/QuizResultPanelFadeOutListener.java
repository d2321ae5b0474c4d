/*
 * When the result panel's fade-out ends, mResultsLayout is set to GONE. The fade alone changes
 * only how the panel is drawn; GONE also removes its space and taps.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the result panel when its fade-out ends.
 */
class QuizResultPanelFadeOutListener implements Animation.AnimationListener {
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

    QuizResultPanelFadeOutListener(QuizActivity quizactivity) {
        activity = quizactivity;
    }
}
