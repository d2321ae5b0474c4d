package talravex.jan.nauc.sa.html5.activities;

/**
 * Runs after the answer colours have been on screen: counts the answer and shows the result.
 */
class QuizActivity$6 implements Runnable {
    final QuizActivity activity;
    final boolean flag;

    @Override
    public void run() {
        QuizActivity.access$7900(activity, flag);
    }

    QuizActivity$6(QuizActivity quizactivity, boolean flag) {
        activity = quizactivity;
        this.flag = flag;
    }
}
