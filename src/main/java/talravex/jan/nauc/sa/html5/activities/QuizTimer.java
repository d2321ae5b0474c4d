package talravex.jan.nauc.sa.html5.activities;

import android.os.CountDownTimer;

/**
 * Clock of one question: shows the seconds left, and when they run out the question counts as
 * answered wrong.
 */
class QuizTimer extends CountDownTimer {
    final QuizActivity activity;

    QuizTimer(QuizActivity quizactivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        activity = quizactivity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.mTime.setText(millisUntilFinished / 1000 + "");
    }

    @Override
    public void onFinish() {
        activity.mTime.setText("0");
        if (activity.mIsOpen) {
            activity.mIsOpen = false;
            activity.processAnswer(false);
        }
    }
}
