/*
 * Shows a full-screen dialog with the results of one quiz: the per-question list, the correct and
 * wrong counts, earned coins, hint use and a score percentage. The factory stores only the quiz id
 * and a title. onCreateDialog binds the views, shows a progress panel, and loads the quiz and its
 * questions on a background thread. If questions come back, the adapter and summary fields are
 * filled and the content panel replaces the progress panel; if the id is missing or no questions
 * are found, the dialog dismisses itself.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.QuizDetailAdapter;

import java.util.ArrayList;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.QuizDetailDialogListener;
import talravex.jan.nauc.sa.html5.models.ModelListOfQuiz;
import talravex.jan.nauc.sa.html5.models.ModelQuizQuestion;
import talravex.jan.nauc.sa.html5.views.CircularProgressView;

public class QuizDetailDialog extends BaseDialogFragment {

    // ui
    private CircularProgressView progressView;
    private LinearLayout progressLayout;
    private RelativeLayout contentLayout;
    private TextView toolbarTitle;
    private ImageView backButton;
    private RecyclerView questionsRecycler;
    private TextView progressText;
    private TextView percentageText;
    private TextView correctText;
    private TextView wrongText;
    private TextView earnedCoinsText;
    private TextView hint50Text;
    private TextView hintStatsText;
    private TextView hintSwitchText;
    private TextView hintCoinsText;
    private TextView hintAdsText;
    private ImageView hint50Icon;
    private ImageView hintStatsIcon;
    private ImageView hintSwitchIcon;
    private ImageView hintCoinsIcon;
    private ImageView hintAdsIcon;

    // data
    private int quizId;
    /**
     * quizId, quiz and questions are written by the background task and read in onPostExecute,
     * which runs after it on the UI thread.
     */
    private ModelListOfQuiz quiz;
    private ArrayList<ModelQuizQuestion> questions;

    // callback
    private QuizDetailDialogListener listener;

    /**
     * Only the quiz's id goes into the arguments, not the object, so the dialog reloads the quiz
     * from the store whenever it is created.
     */
    public static QuizDetailDialog newInstance(ModelListOfQuiz quiz, String title) {
        QuizDetailDialog frag = new QuizDetailDialog();
        Bundle args = new Bundle();
        args.putInt("ARG_LIST_OF_QUIZ_ID", quiz.getId());
        args.putString("ARG_TITLE", title);
        frag.setArguments(args);
        frag.setCancelable(true);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside touches both close this dialog.
        this.getDialog().setCancelable(true);
        this.getDialog().setCanceledOnTouchOutside(true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setListener(QuizDetailDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the window to full screen with a transparent background each time the
            // dialog starts.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_quiz_detail);

        // define views
        backButton = dialog.findViewById(R.id.imgBack);
        questionsRecycler = dialog.findViewById(R.id.recyclerView);
        progressLayout = dialog.findViewById(R.id.ltProgress);
        contentLayout = dialog.findViewById(R.id.ltCnt);
        toolbarTitle = dialog.findViewById(R.id.txtToolbarTitle);
        progressText = dialog.findViewById(R.id.txtProgress);
        percentageText = dialog.findViewById(R.id.txtPercentage);
        correctText = dialog.findViewById(R.id.txtCorrect);
        wrongText = dialog.findViewById(R.id.txtWrong);
        earnedCoinsText = dialog.findViewById(R.id.txtEarnedCoins);
        hint50Text = dialog.findViewById(R.id.txtHint50);
        hintStatsText = dialog.findViewById(R.id.txtHintStats);
        hintSwitchText = dialog.findViewById(R.id.txtHintSwitch);
        hintCoinsText = dialog.findViewById(R.id.txtHintCoins);
        hintAdsText = dialog.findViewById(R.id.txtHintAds);
        hint50Icon = dialog.findViewById(R.id.imgHint50);
        hintStatsIcon = dialog.findViewById(R.id.imgHintStats);
        hintSwitchIcon = dialog.findViewById(R.id.imgHintSwitch);
        hintCoinsIcon = dialog.findViewById(R.id.imgHintCoins);
        hintAdsIcon = dialog.findViewById(R.id.imgHintAds);

        // set colors
        hint50Icon.setColorFilter(getActivity().getResources().getColor(R.color.colorPrimary));
        hintStatsIcon.setColorFilter(getActivity().getResources().getColor(R.color.colorPrimary));
        hintSwitchIcon.setColorFilter(getActivity().getResources().getColor(R.color.colorPrimary));
        hintCoinsIcon.setColorFilter(getActivity().getResources().getColor(R.color.colorPrimary));
        hintAdsIcon.setColorFilter(getActivity().getResources().getColor(R.color.colorPrimary));

        // progress wheel
        progressView = dialog.findViewById(R.id.progressWheel);

        // init recycler view
        questionsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // init ui
        progressText.setText(getActivity().getResources().getString(R.string.stats_detail_progress_preparing));
        // Until the load finishes, only the progress panel with its preparing text is visible; the
        // content panel is removed from the layout.
        progressView.startAnimation();
        contentLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        // init args
        toolbarTitle.setText(getArguments().getString("ARG_TITLE"));

        // bind close
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears closeDialog only through the back button, not from the
                // automatic dismissals when loading fails.
                if (listener != null) {
                    listener.closeDialog();
                }
                dismiss();
            }
        });

        // load quiz detail
        if (getArguments().getInt("ARG_LIST_OF_QUIZ_ID", -1) != -1) {
            // -1 is the fallback when no id was stored; in that case no task starts and the dialog
            // dismisses at once.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... unused) {
                    // The same id drives both lookups: quiz totals come from the list-of-quiz
                    // store and questions from the question store.
                    quizId = getArguments().getInt("ARG_LIST_OF_QUIZ_ID");
                    quiz = dataStore.getListOfQuizDao().getById(quizId);
                    questions = dataStore.getQuizQuestionsDao().getByListOfQuizId(quizId);
                    return null;
                }

                @Override
                protected void onPostExecute(Void unused) {
                    // A null or empty question list is treated as a failed load, and the dialog
                    // closes without showing results.
                    if (questions != null && !questions.isEmpty()) {
                        // init adapter
                        QuizDetailAdapter adapter = new QuizDetailAdapter(getActivity());
                        questionsRecycler.setAdapter(adapter);
                        adapter.addQuestions(questions);

                        correctText.setText(String.valueOf(quiz.getCorrect()));
                        wrongText.setText(String.valueOf(quiz.getWrong()));
                        earnedCoinsText.setText(String.valueOf(quiz.getEarnedCoins()));
                        // A hint that was used shows as 1, and one that was not used shows as 0.
                        hint50Text.setText(String.valueOf((quiz.hasSelectHint50() ? 1 : 0)));
                        hintStatsText.setText(String.valueOf((quiz.hasSelectHintStats() ? 1 : 0)));
                        hintSwitchText.setText(String.valueOf((quiz.hasSelectHintSwitch() ? 1 : 0)));
                        hintCoinsText.setText(String.valueOf(quiz.hasSelectHintCoins()));
                        hintAdsText.setText(String.valueOf(quiz.hasSelectHintAds()));
                        // The percentage uses integer division, so it is rounded down; for
                        // example, 7 correct out of 9 questions gives 700 / 9 = 77%.
                        percentageText.setText(String.valueOf((quiz.getCorrect() * 100) / quiz.getQuestions()) + "%");

                        // hide/show
                        contentLayout.setVisibility(View.VISIBLE);
                        // The panels swap only after every field is set, so a partly filled
                        // summary is never shown.
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        dismiss();
                    }
                }

            }.execute();
        } else {
            dismiss();
        }

        return dialog;
    }
}
