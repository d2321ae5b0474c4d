package talravex.jan.nauc.sa.html5.activities;

import android.view.View;

/**
 * Buy hint: for 50 coins the three hints are back.
 */
class QuizActivity$19 implements android.view.View.OnClickListener {
    final QuizActivity activity;

    @Override
    public void onClick(View view) {
        if (activity.coins >= 50) {
            activity.coins -= 50;
            activity.editor = activity.preferences.edit();
            activity.editor.putInt("coinsInt", activity.coins);
            activity.editor.apply();
            activity.mCoins.setText(activity.coins + "");
            activity.mHint50.setVisibility(View.VISIBLE);
            activity.mHintAndroid.setVisibility(View.VISIBLE);
            activity.mHintFreeze.setVisibility(View.VISIBLE);
            activity.mHintBuy.setVisibility(View.INVISIBLE);
        }
    }

    QuizActivity$19(QuizActivity quizactivity) {
        activity = quizactivity;
    }
}
