/*
 * Runs a multiple-choice quiz for one language, built from that language's documentation entries.
 * A background task turns each shuffled entry into a question: its name is the prompt, its
 * description is the right answer, and three other descriptions are the wrong options. One extra
 * question is kept back for the switch hint. The screen then shows the questions one at a time
 * through fade animations. Five hints can change the current question, and each answer updates
 * shared counters, per-question arrays, the score and the session's coins. After the last answer
 * the result and each question are stored and a detail dialog is shown. onCreate must load the
 * language before starting the task, because the task reads that field.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

import app.dialogs.ProgressMessageDialog;

import app.model.AnswerResult;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.ServiceLauncher;
import app.util.StringUtils;
import app.util.TaskUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.models.ModelDocumentation;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelListOfQuiz;
import talravex.jan.nauc.sa.html5.models.ModelQuizQuestion;
import talravex.jan.nauc.sa.html5.models.ModelQuizSimple;
import talravex.jan.nauc.sa.html5.views.CircularProgressView;
import talravex.jan.nauc.sa.html5.views.ProgressView;

/**
 * Options are numbered 1 to 4 throughout, matching optionLayout1..4, option1Text..4,
 * checkImage1..4 and stats1Text..4. A selectedOption of -1 means nothing is chosen.
 */
public class QuizSimpleActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage, checkImage1, checkImage2, checkImage3, checkImage4;
    private ImageView hint50Image, hintStatsImage, hintSwitchImage, hintCoinsImage, hintAdsImage;
    private TextView toolbarTitle, coinsText;
    private TextView questionText;
    private TextView option1Text, option2Text, option3Text, option4Text;
    private TextView stats1Text, stats2Text, stats3Text, stats4Text;
    private RelativeLayout optionLayout1, optionLayout2, optionLayout3, optionLayout4;
    private LinearLayout progressLayout, coinsLayout;
    private CircularProgressView progressWheel;

    private ModelLanguage language;
    private ModelQuizSimple replacementQuestion;
    private ProgressView progressView;
    private FloatingActionButton fabButton;
    /**
     * Each of these three flags is cleared on first use and never set again, so each hint works
     * once per quiz. processAnswer also reads them to lower the points given for every later
     * correct answer.
     */
    private boolean hint50Available = true;
    private boolean statsHintAvailable = true;
    private boolean switchHintAvailable = true;
    private int score = 0;
    /**
     * These counters and rewardCount start at zero and are written into the stored quiz summary by
     * finishQuiz.
     */
    private int correctCount;
    private int wrongCount;
    private int coinHintCount;
    private int rewardCount;
    private int languageId;
    /**
     * Position of the current question in questions. It also indexes answerStates, correctOptions
     * and selectedOptions, and only processAnswer advances it.
     */
    private int questionIndex = 0;
    /**
     * Set to the shown question's answer position (1 to 4) only when the fade-out in
     * showNextQuestion ends. Until then it still holds the previous question's value.
     */
    private int correctOption;
    private int selectedOption;
    private Date startTime;
    private ArrayList<ModelQuizSimple> questions;
    /**
     * All three arrays hold 15 entries, set in initState, which matches the largest question count
     * loadQuestions builds. They are filled at questionIndex as each answer is processed.
     */
    private AnswerResult[] answerStates;
    private Integer[] correctOptions;
    private Integer[] selectedOptions;
    /**
     * Cached rewarded ad. It is cleared once its reward is earned, so the next use of the ad hint
     * loads a new ad.
     */
    private RewardedAd rewardedAd;
    private Random random;

    private ProgressMessageDialog loadingDialog;

    /**
     * Kept so onDestroy can cancel the question build.
     */
    private AsyncTask<Void, Object, ArrayList<ModelQuizSimple>> loadTask;

    /**
     * Only the language id travels in the Intent. loadLanguage reads it back under the same
     * "ARG_LANGUAGE_ID" key.
     */
    public static void start(Activity activity, ModelLanguage language) {
        Intent myIntent = new Intent(activity, QuizSimpleActivity.class);
        myIntent.putExtra("ARG_LANGUAGE_ID", language.getId());
        activity.startActivity(myIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_simple);
        bindViews();
        initState();
        loadLanguage();
        setClickListeners();
        onRefreshRequested();
        loadQuestions();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels question loading so its result is not delivered to a destroyed screen.
        TaskUtils.cancel(loadTask);
        super.onDestroy();
    }

    @Override
    public void onRefreshRequested() {
        coinsText.setText(String.valueOf(session.getCoins()));
        if (session.getCoins() < 100) {
            hintCoinsImage.setEnabled(false);
            hintCoinsImage.setAlpha(0.2f);
        } else {
            hintCoinsImage.setEnabled(true);
            hintCoinsImage.setAlpha(1f);
        }
    }

    /**
     * Flips a used hint icon. set2 turns it from 0 to 90 degrees so it is edge-on. Only then does
     * the end listener disable and dim the view and start set1, which turns it from 270 to 360
     * degrees. The dimmed state therefore appears as the back face of the flip. Starting set1
     * anywhere else would let the change show mid-turn.
     */
    private void animateHintFlip(final ImageView view) {
        final AnimatorSet set1 = new AnimatorSet();
        set1.setInterpolator(new LinearInterpolator());
        set1.playTogether(ObjectAnimator.ofFloat(view, "rotationY", 270f, 360f));
        set1.setDuration(500);

        final AnimatorSet set2 = new AnimatorSet();
        set2.setInterpolator(new LinearInterpolator());
        set2.playTogether(ObjectAnimator.ofFloat(view, "rotationY", 0f, 90f));
        set2.setDuration(500);

        set2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setEnabled(false);
                view.setAlpha(0.2f);
                set1.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        set2.start();
    }

    /**
     * Fades out two wrong options and leaves the correct one and one wrong one. In each branch the
     * first pair is chosen with probability 1/2 and the other two pairs with 1/4 each, because a
     * second nextBoolean splits the remaining half. If correctOption is not 1 to 4, nothing is
     * hidden.
     */
    private void hideTwoWrongOptions() {

        if (correctOption == 1) {
            if (random.nextBoolean()) {
                fadeOutView(optionLayout2);
                fadeOutView(optionLayout4);
            } else if (random.nextBoolean()) {
                fadeOutView(optionLayout3);
                fadeOutView(optionLayout4);
            } else {
                fadeOutView(optionLayout2);
                fadeOutView(optionLayout3);
            }
        } else if (correctOption == 2) {
            if (random.nextBoolean()) {
                fadeOutView(optionLayout1);
                fadeOutView(optionLayout3);
            } else if (random.nextBoolean()) {
                fadeOutView(optionLayout3);
                fadeOutView(optionLayout4);
            } else {
                fadeOutView(optionLayout1);
                fadeOutView(optionLayout4);
            }
        } else if (correctOption == 3) {
            if (random.nextBoolean()) {
                fadeOutView(optionLayout1);
                fadeOutView(optionLayout2);
            } else if (random.nextBoolean()) {
                fadeOutView(optionLayout1);
                fadeOutView(optionLayout4);
            } else {
                fadeOutView(optionLayout2);
                fadeOutView(optionLayout4);
            }
        } else if (correctOption == 4) {
            if (random.nextBoolean()) {
                fadeOutView(optionLayout1);
                fadeOutView(optionLayout2);
            } else if (random.nextBoolean()) {
                fadeOutView(optionLayout1);
                fadeOutView(optionLayout3);
            } else {
                fadeOutView(optionLayout2);
                fadeOutView(optionLayout3);
            }
        }
    }

    /**
     * Fills the four percentage labels with random numbers that always sum to 100. The stats
     * labels are brought back to full opacity first, because showNextQuestion faded them out and
     * fadeOutView left them invisible.
     */
    private void showStatsHint() {
        stats1Text.setAlpha(1);
        stats2Text.setAlpha(1);
        stats3Text.setAlpha(1);
        stats4Text.setAlpha(1);
        stats1Text.setVisibility(View.VISIBLE);
        stats2Text.setVisibility(View.VISIBLE);
        stats3Text.setVisibility(View.VISIBLE);
        stats4Text.setVisibility(View.VISIBLE);

        // nextInt(35) yields 0 to 34, so the correct option gets between 26 and 60 percent.
        int right = random.nextInt(35) + 26;

        int rest = 100 - right;

        ArrayList<Integer> randomNumbers = new ArrayList<>();
        // The remaining 40 to 74 percent is split in sequence. r1 takes 0..rest, r2 takes 0..what
        // is left, and r3 takes the remainder. For example, right=40 gives rest=60; r1=25 and
        // r2=10 give r3=25, for a total of 100.
        int bound1 = rest;
        int r1 = random.nextInt(bound1 + 1);
        randomNumbers.add(r1);

        int bound2 = bound1 - r1;
        int r2 = random.nextInt(bound2 + 1);
        randomNumbers.add(r2);

        int r3 = bound2 - r2;
        randomNumbers.add(r3);

        // Shuffling keeps the remainder r3, which tends to be larger or smaller, from always
        // landing on the same wrong option.
        Collections.shuffle(randomNumbers);

        // The correct option's label gets right, and the three wrong labels take the shuffled
        // numbers in ascending option order.
        if (correctOption == 1) {
            animateCounter(stats1Text, right);
            animateCounter(stats2Text, randomNumbers.get(0));
            animateCounter(stats3Text, randomNumbers.get(1));
            animateCounter(stats4Text, randomNumbers.get(2));
        } else if (correctOption == 2) {
            animateCounter(stats2Text, right);
            animateCounter(stats1Text, randomNumbers.get(0));
            animateCounter(stats3Text, randomNumbers.get(1));
            animateCounter(stats4Text, randomNumbers.get(2));
        } else if (correctOption == 3) {
            animateCounter(stats3Text, right);
            animateCounter(stats1Text, randomNumbers.get(0));
            animateCounter(stats2Text, randomNumbers.get(1));
            animateCounter(stats4Text, randomNumbers.get(2));
        } else if (correctOption == 4) {
            animateCounter(stats4Text, right);
            animateCounter(stats1Text, randomNumbers.get(0));
            animateCounter(stats2Text, randomNumbers.get(1));
            animateCounter(stats3Text, randomNumbers.get(2));
        }
    }

    /**
     * Fades a view to zero opacity over 300 ms. It is set to INVISIBLE only when the fade ends,
     * and onClick and useCoinHint then treat it as removed. Code that shows the view again must
     * restore both alpha and visibility, as showNextQuestion does for the option layouts.
     */
    private void fadeOutView(final View view) {
        view.animate()
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
    }

    /**
     * Counts a label from 0 up to value over one second. interpolateValue is the evaluator, so
     * every frame shows a whole percent.
     */
    private void animateCounter(TextView textView, int value) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(0, value);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                updateCounterText(textView, valueAnimator);
            }

        });
        valueAnimator.setEvaluator((TypeEvaluator<Integer>) (fraction, startValue, endValue) ->
                interpolateValue(fraction, startValue, endValue));
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }

    private static void updateCounterText(TextView v, ValueAnimator animator) {
        v.setText((animator.getAnimatedValue()) + "%");
    }

    /**
     * Linear interpolation rounded to the nearest integer. For example, fraction 0.5 from 0 to 45
     * gives 22.5, which rounds to 23.
     */
    private static Integer interpolateValue(float fraction, Integer startValue, Integer endValue) {
        int startInt = startValue;
        return Math.round(startInt + (endValue - startInt) * fraction);
    }

    /**
     * The progress dialog appears before either path. Without a cached ad, one is loaded and shown
     * as soon as it arrives. If loading fails, the dialog is dismissed and the field stays null,
     * so nothing else changes. In both paths an earned reward calls onRewardEarned.
     */
    private void showRewardedAd() {
        showLoadingDialog();

        if (rewardedAd == null) {
            RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                    new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            QuizSimpleActivity.this.rewardedAd = rewardedAd;
                            dismissLoadingDialog();
                            QuizSimpleActivity.this.rewardedAd.show(QuizSimpleActivity.this, rewardItem -> {
                                onRewardEarned(rewardItem);
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // This clears the activity's cached ad field, since this callback has
                            // no parameter by that name.
                            rewardedAd = null;
                            dismissLoadingDialog();
                        }
                    });
        } else {
            dismissLoadingDialog();
            rewardedAd.show(this, rewardItem -> {
                onRewardEarned(rewardItem);
            });
        }
    }

    /**
     * Drops the shown ad so the next request loads a fresh one and counts the reward. It then
     * answers the current question as if the correct option were chosen, scored like any correct
     * answer, including the hint penalties.
     */
    private void onRewardEarned(RewardItem item) {
        rewardedAd = null;
        rewardCount++;
        submitCorrectAnswer();
    }

    /**
     * Only visible wrong options are candidates, and one of them is picked at random and faded
     * out. The 100 coins are charged only when something was removed. For example, after the 50/50
     * hint has left one wrong option, one coin hint removes it. A second coin hint on the same
     * question finds an empty list and costs nothing. The refresh at the end updates the coin text
     * and may disable the button.
     */
    private void useCoinHint() {
        if (session.getCoins() >= 100) {
            ArrayList<RelativeLayout> options = new ArrayList<>();

            if (optionLayout1.getVisibility() == View.VISIBLE && correctOption != 1) {
                options.add(optionLayout1);
            }
            if (optionLayout2.getVisibility() == View.VISIBLE && correctOption != 2) {
                options.add(optionLayout2);
            }
            if (optionLayout3.getVisibility() == View.VISIBLE && correctOption != 3) {
                options.add(optionLayout3);
            }
            if (optionLayout4.getVisibility() == View.VISIBLE && correctOption != 4) {
                options.add(optionLayout4);
            }
            if (!options.isEmpty()) {
                Collections.shuffle(options);
                fadeOutView(options.get(0));
                coinHintCount++;
                session.addCoins(-100);
            }
            onRefreshRequested();
        }
    }

    /**
     * Puts the extra question kept by loadQuestions into the current slot and shows it. Because
     * the switch flag is one-shot, one replacement is enough. The question count and questionIndex
     * stay unchanged.
     */
    private void replaceCurrentQuestion() {
        selectedOption = -1;
        questions.set(questionIndex, replacementQuestion);
        showNextQuestion();
    }

    /**
     * Builds the questions off the main thread and delivers them to onPostExecute. With N
     * documentation entries, min(N, 16) questions are generated and the last becomes
     * replacementQuestion. For example, 10 entries give 9 quiz questions plus one replacement.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadQuestions() {
        loadTask = new AsyncTask<Void, Object, ArrayList<ModelQuizSimple>>() {

            @Override
            protected ArrayList<ModelQuizSimple> doInBackground(Void... voids) {

                if (language != null) {
                    ArrayList<ModelDocumentation> documentations = repository.getDocumentationDao()
                            .getByLanguage(language.getNameId());

                    // At least four entries are needed so that each question can have three other
                    // options.
                    if (documentations != null && documentations.size() > 3) {
                        ArrayList<ModelQuizSimple> simpleQuestions = new ArrayList<>();
                        int maxQuestions = 15;

                        long seed = System.nanoTime();
                        // A nanoTime seed makes each quiz take a different order and subset of the
                        // entries.
                        Collections.shuffle(documentations, new Random(seed));

                        Random random = new Random();
                        // one extra entry is generated and kept as the replacement for the switch hint
                        int questionsCount = Math.min(documentations.size(), maxQuestions + 1);
                        for (int i = 0; i < questionsCount; i++) {
                            ModelDocumentation documentation = documentations.get(i);

                            String question = documentation.getName();
                            String answer = documentation.getDescription();

                            String option1;
                            String option2;
                            String option3;
                            String option4;
                            int answerPosition;

                            // With fewer than three other descriptions the loop below could
                            // never end, so the quiz is not built.
                            int otherDescriptions = 0;
                            for (int j = 0; j < documentations.size(); j++) {
                                if (isDifferentDescription(documentations, j, answer)) {
                                    otherDescriptions++;
                                }
                            }
                            if (otherDescriptions < 3) {
                                return null;
                            }

                            // Draws three indexes until all are pairwise distinct, none is the
                            // question's own entry, and none has a description equal to the
                            // answer, ignoring case. The indexes start at i and duplicateFound
                            // starts true, so the loop runs at least once.
                            boolean duplicateFound = true;
                            int randomIndex1 = i;
                            int randomIndex2 = i;
                            int randomIndex3 = i;
                            while (randomIndex1 == i || randomIndex2 == i || randomIndex3 == i || duplicateFound) {
                                randomIndex1 = random.nextInt(documentations.size());
                                randomIndex2 = random.nextInt(documentations.size());
                                randomIndex3 = random.nextInt(documentations.size());
                                if (randomIndex1 == randomIndex2 || randomIndex1 == randomIndex3 || randomIndex2 == randomIndex3) {
                                    duplicateFound = true;
                                    continue;
                                }

                                duplicateFound = !isDifferentDescription(documentations, randomIndex1, answer) ||
                                        !isDifferentDescription(documentations, randomIndex2, answer) ||
                                        !isDifferentDescription(documentations, randomIndex3, answer);
                            }

                            // Two coin flips choose answer position 1 to 4, each with probability
                            // 1/4. The three wrong descriptions are placed in a different order
                            // for each position.
                            if (random.nextBoolean()) {
                                if (random.nextBoolean()) {
                                    answerPosition = 1;
                                    option1 = answer;
                                    option2 = documentations.get(randomIndex1).getDescription();
                                    option3 = documentations.get(randomIndex2).getDescription();
                                    option4 = documentations.get(randomIndex3).getDescription();
                                } else {
                                    answerPosition = 4;
                                    option1 = documentations.get(randomIndex3).getDescription();
                                    option2 = documentations.get(randomIndex2).getDescription();
                                    option3 = documentations.get(randomIndex1).getDescription();
                                    option4 = answer;
                                }
                            } else {
                                if (random.nextBoolean()) {
                                    answerPosition = 2;
                                    option1 = documentations.get(randomIndex3).getDescription();
                                    option2 = answer;
                                    option3 = documentations.get(randomIndex1).getDescription();
                                    option4 = documentations.get(randomIndex2).getDescription();
                                } else {
                                    answerPosition = 3;
                                    option1 = documentations.get(randomIndex1).getDescription();
                                    option2 = documentations.get(randomIndex3).getDescription();
                                    option3 = answer;
                                    option4 = documentations.get(randomIndex2).getDescription();
                                }
                            }

                            // Every generated question but the last joins the quiz list. The last
                            // is stored in the replacementQuestion field for the switch hint.
                            if (i < questionsCount - 1) {
                                ModelQuizSimple simpleQuestion = new ModelQuizSimple(question, option1, option2, option3, option4, answerPosition);
                                simpleQuestions.add(simpleQuestion);
                            } else {
                                replacementQuestion = new ModelQuizSimple(question, option1, option2, option3, option4, answerPosition);
                            }
                        }

                        return simpleQuestions;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<ModelQuizSimple> result) {
                // An empty or missing result, such as an unknown language, fewer than four
                // documentations or a question without three other answers, closes the screen.
                // startTime is taken here, so the duration recorded in finishQuiz excludes loading.
                if (result != null && !result.isEmpty()) {
                    questions = result;
                    startTime = new Date();
                    fadeOut(progressLayout);
                    showNextQuestion();
                } else {
                    finish();
                }
            }
        };
        loadTask.execute();
    }

    /**
     * Compares ignoring case, so a description such as "Tag" counts as the same answer as "tag".
     * Such a duplicate never appears as a wrong option and does not count toward the three other
     * descriptions needed.
     */
    private boolean isDifferentDescription(ArrayList<ModelDocumentation> documentations, int i, String answer) {
        ModelDocumentation documentation = documentations.get(i);
        String description = documentation.getDescription();
        return !description.equalsIgnoreCase(answer);
    }

    /**
     * -1 serves as the missing-id value. If no id is given, language stays null, and
     * doInBackground then returns null, which closes the screen.
     */
    private void loadLanguage() {
        if (getIntent().hasExtra("ARG_LANGUAGE_ID")) {
            languageId = getIntent().getIntExtra("ARG_LANGUAGE_ID", -1);
            if (languageId != -1) {
                language = repository.getLanguageDao().getById(languageId);
                toolbarTitle.setText(language.getName());
            }
        }
    }

    /**
     * Clears the selection, fades out the stats labels, then fades out the question and option
     * texts over 300 ms. Only when that fade ends is the question at questionIndex read and bound.
     * At that point correctOption is set, all four option layouts are made visible and opaque
     * again to undo hints, and the check marks are reset. The texts then fade back in.
     */
    private void showNextQuestion() {
        selectedOption = -1;

        fadeOutView(stats1Text);
        fadeOutView(stats2Text);
        fadeOutView(stats3Text);
        fadeOutView(stats4Text);

        final AnimatorSet set1 = new AnimatorSet();
        set1.setInterpolator(new LinearInterpolator());
        set1.playTogether(ObjectAnimator.ofFloat(questionText, "alpha", 1f, 0f));
        set1.playTogether(ObjectAnimator.ofFloat(option1Text, "alpha", 1f, 0f));
        set1.playTogether(ObjectAnimator.ofFloat(option2Text, "alpha", 1f, 0f));
        set1.playTogether(ObjectAnimator.ofFloat(option3Text, "alpha", 1f, 0f));
        set1.playTogether(ObjectAnimator.ofFloat(option4Text, "alpha", 1f, 0f));
        set1.setDuration(300);

        set1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ModelQuizSimple question = questions.get(questionIndex);
                correctOption = question.getAnswerPos();

                optionLayout1.setVisibility(View.VISIBLE);
                optionLayout2.setVisibility(View.VISIBLE);
                optionLayout3.setVisibility(View.VISIBLE);
                optionLayout4.setVisibility(View.VISIBLE);

                optionLayout1.setAlpha(1f);
                optionLayout2.setAlpha(1f);
                optionLayout3.setAlpha(1f);
                optionLayout4.setAlpha(1f);

                questionText.setText(question.getQuestion());
                option1Text.setText(StringUtils.capitalize(question.getOption1()));
                option2Text.setText(StringUtils.capitalize(question.getOption2()));
                option3Text.setText(StringUtils.capitalize(question.getOption3()));
                option4Text.setText(StringUtils.capitalize(question.getOption4()));

                checkImage1.setImageResource(R.drawable.checkbox_no);
                checkImage2.setImageResource(R.drawable.checkbox_no);
                checkImage3.setImageResource(R.drawable.checkbox_no);
                checkImage4.setImageResource(R.drawable.checkbox_no);

                // Refreshed here because coins may have changed from the previous answer or a coin
                // hint.
                onRefreshRequested();

                AnimatorSet set2 = new AnimatorSet();
                set2.setInterpolator(new LinearInterpolator());
                set2.playTogether(ObjectAnimator.ofFloat(questionText, "alpha", 0f, 1f));
                set2.playTogether(ObjectAnimator.ofFloat(option1Text, "alpha", 0f, 1f));
                set2.playTogether(ObjectAnimator.ofFloat(option2Text, "alpha", 0f, 1f));
                set2.playTogether(ObjectAnimator.ofFloat(option3Text, "alpha", 0f, 1f));
                set2.playTogether(ObjectAnimator.ofFloat(option4Text, "alpha", 0f, 1f));
                set2.setDuration(300);
                set2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        set1.start();
    }

    /**
     * Turns the current selection into a result, records it, updates the score and coins, and
     * moves on. Either the next question is shown or the quiz ends.
     */
    private void processAnswer() {
        AnswerResult result;
        if (selectedOption == correctOption) {
            result = AnswerResult.Correct;
        } else {
            result = AnswerResult.Wrong;
        }

        answerStates[questionIndex] = result;
        // The progress bar is told which slot the answer belongs to, out of the total question
        // count.
        progressView.updateProgress(questionIndex, questions.size(), result);

        ModelQuizSimple question = questions.get(questionIndex);
        question.setSelectedPos(selectedOption);

        fadeOut(fabButton);

        if (result == AnswerResult.Correct) {
            // Points per correct answer start at 30, or 20 once the 50/50 hint is used, and drop
            // by 10 for each of the stats and switch hints. For example, with only the stats hint
            // used the value is 30-10=20. With all three used it is 20-10-10=0, and no coins are
            // added.
            int value = !hint50Available ? 20 : 30;
            if (!statsHintAvailable) {
                value -= 10;
            }
            if (!switchHintAvailable) {
                value -= 10;
            }
            score += value;
            correctCount++;
            if (value > 0) {
                session.addCoins(value);
            }
        } else {
            wrongCount++;
        }

        // Each answer's correct and chosen positions are saved by question index, and finishQuiz
        // reads them back when storing each question.
        correctOptions[questionIndex] = correctOption;
        selectedOptions[questionIndex] = selectedOption;

        questionIndex++;
        if (questionIndex < questions.size()) {
            showNextQuestion();
        } else {
            finishQuiz();
        }
    }

    /**
     * Builds and inserts the quiz summary. Per-question rows, the detail dialog and the awards
     * follow only when model.isNew() reports false after the insert. Otherwise the screen simply
     * closes.
     */
    private void finishQuiz() {
        Date endDate = new Date();
        // The duration is stored in milliseconds as end minus startTime.
        // The three flags are stored as "hint used", the opposite of "still available".
        ModelListOfQuiz model = new ModelListOfQuiz(
                !hint50Available,
                !statsHintAvailable,
                !switchHintAvailable,
                coinHintCount,
                rewardCount,
                questions.size(),
                correctCount,
                wrongCount,
                score,
                startTime.getTime(),
                endDate.getTime() - startTime.getTime(),
                language.getNameId());

        repository.getQuizDao().insert(model);
        if (!model.isNew()) {
            // Bounded by both the array length and the question count, and each row is linked to
            // the stored summary through model.getId().
            for (int i = 0; i < answerStates.length && i < questions.size(); i++) {
                ModelQuizSimple question = questions.get(i);

                ModelQuizQuestion quizQuestion = new ModelQuizQuestion(model.getId(),
                        question.getQuestion(),
                        question.getOption1(), question.getOption2(),
                        question.getOption3(), question.getOption4(), i,
                        correctOptions[i], selectedOptions[i]);

                repository.getQuizQuestionDao().insert(quizQuestion);

            }

            // The dialog is given finish as its callback, so the screen closes through the dialog
            // rather than right away.
            DialogUtils.showQuizDetailDialog(getSupportFragmentManager(), model, language.getName(), this::finish);

            // Experience, the quiz award, award coins and the stats service apply only when
            // requireLogin(false) returns true. The stored quiz does not depend on it.
            if (requireLogin(false)) {
                session.addExperience(questions.size(), correctCount);
                session.incrementQuizAward();
                session.addAwardCoins(score);

                ServiceLauncher.startStatsService(QuizSimpleActivity.this);
                AppUtils.showEarnedAwards(QuizSimpleActivity.this, session);
            }
        } else {
            finish();
        }
    }

    /**
     * Marks only the chosen option's check box and shows the submit button. The submit button
     * stays hidden until an option is chosen, because bindViews hides it.
     */
    private void selectOption(int selectedOption) {
        this.selectedOption = selectedOption;

        checkImage1.setImageResource(selectedOption == 1 ? R.drawable.checkbox_yes : R.drawable.checkbox_no);
        checkImage2.setImageResource(selectedOption == 2 ? R.drawable.checkbox_yes : R.drawable.checkbox_no);
        checkImage3.setImageResource(selectedOption == 3 ? R.drawable.checkbox_yes : R.drawable.checkbox_no);
        checkImage4.setImageResource(selectedOption == 4 ? R.drawable.checkbox_yes : R.drawable.checkbox_no);

        fadeIn(fabButton);
    }

    /**
     * The loading layout stays visible with a spinning wheel until onPostExecute fades it out. The
     * submit button is hidden at once with a zero-length fade.
     */
    private void bindViews() {
        fabButton = (FloatingActionButton) findViewById(R.id.fabBtn);
        progressView = (ProgressView) findViewById(R.id.progressView);
        optionLayout1 = (RelativeLayout) findViewById(R.id.ltOption1);
        optionLayout2 = (RelativeLayout) findViewById(R.id.ltOption2);
        optionLayout3 = (RelativeLayout) findViewById(R.id.ltOption3);
        optionLayout4 = (RelativeLayout) findViewById(R.id.ltOption4);
        coinsLayout = (LinearLayout) findViewById(R.id.ltCoins);
        progressLayout = (LinearLayout) findViewById(R.id.ltProgress);
        progressLayout.setVisibility(View.VISIBLE);
        progressWheel = (CircularProgressView) findViewById(R.id.progressWheel);
        progressWheel.startAnimation();
        backImage = (ImageView) findViewById(R.id.imgBack);
        checkImage1 = (ImageView) findViewById(R.id.imgCheck1);
        checkImage2 = (ImageView) findViewById(R.id.imgCheck2);
        checkImage3 = (ImageView) findViewById(R.id.imgCheck3);
        checkImage4 = (ImageView) findViewById(R.id.imgCheck4);
        hint50Image = (ImageView) findViewById(R.id.imgHint50);
        hintStatsImage = (ImageView) findViewById(R.id.imgHintStats);
        hintSwitchImage = (ImageView) findViewById(R.id.imgHintSwitch);
        hintCoinsImage = (ImageView) findViewById(R.id.imgHintCoins);
        hintAdsImage = (ImageView) findViewById(R.id.imgHintAds);
        toolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
        coinsText = (TextView) findViewById(R.id.txtCoins);
        questionText = (TextView) findViewById(R.id.txtQuestion);
        option1Text = (TextView) findViewById(R.id.txtOption1);
        option2Text = (TextView) findViewById(R.id.txtOption2);
        option3Text = (TextView) findViewById(R.id.txtOption3);
        option4Text = (TextView) findViewById(R.id.txtOption4);
        stats1Text = (TextView) findViewById(R.id.txtStats1);
        stats2Text = (TextView) findViewById(R.id.txtStats2);
        stats3Text = (TextView) findViewById(R.id.txtStats3);
        stats4Text = (TextView) findViewById(R.id.txtStats4);

        fadeOutDuration(fabButton, 0);
    }

    /**
     * 15 matches maxQuestions in loadQuestions. answerStates starts as Unknown for every slot, so
     * unanswered slots are recognizable.
     */
    private void initState() {
        random = new Random();
        int max = 15;
        answerStates = new AnswerResult[max];
        correctOptions = new Integer[max];
        selectedOptions = new Integer[max];
        Arrays.fill(answerStates, AnswerResult.Unknown);
    }

    /**
     * Forces the selection to the correct option before scoring, so processAnswer counts it as
     * correct.
     */
    private void submitCorrectAnswer() {
        selectedOption = correctOption;
        processAnswer();
    }

    private void setClickListeners() {
        fabButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        coinsLayout.setOnClickListener(this);
        optionLayout1.setOnClickListener(this);
        optionLayout2.setOnClickListener(this);
        optionLayout3.setOnClickListener(this);
        optionLayout4.setOnClickListener(this);
        hint50Image.setOnClickListener(this);
        hintAdsImage.setOnClickListener(this);
        hintCoinsImage.setOnClickListener(this);
        hintStatsImage.setOnClickListener(this);
        hintSwitchImage.setOnClickListener(this);
    }

    private void showLoadingDialog() {
        loadingDialog = DialogUtils.showProgressDialog(getSupportFragmentManager(), getResources().getString(R.string.progress_load_ad));
    }

    /**
     * Guards against the ad callbacks running before any dialog was created.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Both the back button and the toolbar back icon leave with RESULT_OK without storing anything
     * for an unfinished quiz.
     */
    private void exitWithResult() {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        exitWithResult();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fabBtn) {
            if (selectedOption != -1) {
                // A connection check is required only for the last question when sync is enabled.
                // For example, with 14 questions, questionIndex 13 gives 14 < 14, which is false,
                // so checkConnectionWarnWith decides whether the answer is accepted.
                if (questionIndex + 1 < questions.size() || !session.isSyncEnabled() ||
                        checkConnectionWarnWith(true, R.string.toast_noconnection_quiz)) {
                    processAnswer();
                }
            }
        } else if (id == R.id.imgBack) {
            exitWithResult();
        } else if (id == R.id.ltOption1) {
            // An option hidden by a hint is INVISIBLE and cannot be chosen.
            if (optionLayout1.getVisibility() == View.VISIBLE) {
                selectOption(1);
            }
        } else if (id == R.id.ltOption2) {
            if (optionLayout2.getVisibility() == View.VISIBLE) {
                selectOption(2);
            }
        } else if (id == R.id.ltOption3) {
            if (optionLayout3.getVisibility() == View.VISIBLE) {
                selectOption(3);
            }
        } else if (id == R.id.ltOption4) {
            if (optionLayout4.getVisibility() == View.VISIBLE) {
                selectOption(4);
            }
        } else if (id == R.id.imgHint50) {
            // Each hint flag is cleared before its action runs, so a repeated tap does nothing
            // even while the flip animation is still running.
            if (hint50Available) {
                hint50Available = false;
                animateHintFlip(hint50Image);
                hideTwoWrongOptions();
            }
        } else if (id == R.id.imgHintStats) {
            if (statsHintAvailable) {
                statsHintAvailable = false;
                animateHintFlip(hintStatsImage);
                showStatsHint();
            }
        } else if (id == R.id.imgHintSwitch) {
            if (switchHintAvailable) {
                switchHintAvailable = false;
                animateHintFlip(hintSwitchImage);
                replaceCurrentQuestion();
            }
        } else if (id == R.id.imgHintCoins) {
            useCoinHint();
        } else if (id == R.id.imgHintAds) {
            // The ad is requested only when the connection check passes.
            if (checkConnectionWarn(true)) {
                showRewardedAd();
            }
        } else if (id == R.id.ltCoins) {
            SettingsActivity.startWithUnlock(this, true);
        }
    }
}
