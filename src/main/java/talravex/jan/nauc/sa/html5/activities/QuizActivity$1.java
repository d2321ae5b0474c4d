package talravex.jan.nauc.sa.html5.activities;

import talravex.jan.nauc.sa.html5.h.AdClosedListener;

/**
 * Starts a new round when an ad is closed.
 */
class QuizActivity$1 implements AdClosedListener {
    final QuizActivity activity;

    @Override
    public void onAdClosed() {
        activity.resetQuiz();
    }

    QuizActivity$1(QuizActivity quizactivity) {
        activity = quizactivity;
    }
}
