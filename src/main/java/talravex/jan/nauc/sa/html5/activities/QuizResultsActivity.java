/*
 * Shows quiz result statistics either for every section or for a single section, chosen through
 * intent extras. onCreate binds views, reads the scope, wires the buttons and toolbar, then starts
 * a background load. The load reads quizzes from the repository, sums totals into the counter
 * fields and builds chart arrays. Its onPostExecute then pushes those shared fields into the stats
 * texts, the adapter and the line chart on the UI thread. Switching scope or deleting all results
 * clears the adapter and runs the same load again.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.QuizResultsAdapter;

import com.db.chart.Tools;
import com.db.chart.model.LineSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.ChartView;
import com.db.chart.view.LineChartView;
import com.db.chart.view.Tooltip;
import com.db.chart.view.animation.Animation;
import com.db.chart.view.animation.easing.SineEase;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.dialogs.ProgressMessageDialog;

import app.model.EmptyState;
import app.model.ScopeFilter;

import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.FontUtils;
import app.util.TaskUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.CustomItemClickListener;
import talravex.jan.nauc.sa.html5.interfaces.QuizDetailDialogListener;
import talravex.jan.nauc.sa.html5.interfaces.SimpleDialogListener;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelListOfQuiz;
import talravex.jan.nauc.sa.html5.views.CircularProgressView;

/**
 * Handles clicks for both floating buttons itself; the toolbar and list items use their own
 * listeners.
 */
public class QuizResultsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when no quiz type extra was passed. Every check compares against All or Section, so
     * null behaves like "not All" and "not Section".
     */
    private ScopeFilter quizType;
    /**
     * Stays 0 when the extra is missing; -1 means the extra was present but held no id, and no
     * language is looked up.
     */
    private int languageId;
    private ModelLanguage language;

    private Toolbar toolbar;
    private FloatingActionButton deleteButton;
    private FloatingActionButton switchButton;

    private TextView correctValueText;
    private TextView wrongValueText;
    private TextView timeText;
    private TextView playedText;
    private TextView questionsText;
    private TextView coinsText;
    private TextView correctTitleText;
    private TextView wrongTitleText;

    private LinearLayout progressLayout;
    private NestedScrollView scrollView;
    private RecyclerView recyclerView;
    private CircularProgressView progressWheel;
    private TextView progressText;
    private LineChartView chart;

    private QuizResultsAdapter adapter;
    private ProgressMessageDialog progressDialog;

    /**
     * Totals from the last load that found quizzes. They are written on the background thread in
     * doInBackground and read on the UI thread in updateStats. They are reset only when a load
     * returns a non-empty list.
     */
    private int totalTime;
    private int playedCount;
    private int questionCount;
    private int coinCount;
    private int correctCount;
    private int wrongCount;

    private Tooltip chartTooltip;
    private LineSet chartDataSet;
    /**
     * Largest question count of any loaded quiz, not only the charted ones. It becomes the top of
     * the y axis and sets the grid row count.
     */
    private int chartMax = 0;
    /**
     * Parallel arrays of the same length, one entry per charted quiz: a day-month label and that
     * quiz's correct-answer count.
     */
    private float[] chartValues;
    private String[] labels;

    /**
     * Kept so a newer load or onDestroy can cancel the load that is still running.
     */
    private AsyncTask<Void, Object, ArrayList<ModelListOfQuiz>> loadTask;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_results);

        // The order matters: views are bound before anything uses them. quizType is read before
        // setupToolbar, which sets visibility from it. The adapter exists before the load's
        // onPostExecute fills it.
        bindViews();
        readIntentExtras();
        setupFabListeners();
        initEmptyViews();
        setupToolbar();
        setupAdapter();
        loadQuizData();
    }

    @Override
    public void onDestroy() {
        // Cancelling here means onPostExecute will not run for this load, so the views are not
        // updated after the activity is destroyed.
        TaskUtils.cancel(loadTask);
        super.onDestroy();
    }

    private void bindViews() {
        chart = findViewById(R.id.chart);
        toolbar = findViewById(R.id.toolbar);
        scrollView = findViewById(R.id.scrollView);
        deleteButton = findViewById(R.id.fabBtnDelete);
        switchButton = findViewById(R.id.fabBtnSwitch);
        // Both buttons start hidden. updateEmptyState fades in delete once results exist, and
        // setupToolbar shows switch only for a section scope.
        deleteButton.setVisibility(View.GONE);
        switchButton.setVisibility(View.GONE);

        correctValueText = findViewById(R.id.txtValueCorrect);
        wrongValueText = findViewById(R.id.txtValueWrong);
        timeText = findViewById(R.id.txtTitleTime);
        playedText = findViewById(R.id.txtTitlePlayed);
        questionsText = findViewById(R.id.txtTitleQuestions);
        coinsText = findViewById(R.id.txtTitleCoins);
        correctTitleText = findViewById(R.id.txtTitleCorrect);
        wrongTitleText = findViewById(R.id.txtTitleWrong);

        progressText = findViewById(R.id.txtProgress);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Scrolling is left to the enclosing NestedScrollView, which also holds the stats and the
        // chart.
        recyclerView.setNestedScrollingEnabled(false);
        progressLayout = findViewById(R.id.ltProgress);
        progressLayout.setVisibility(View.VISIBLE);

        progressWheel = findViewById(R.id.progressWheel);
        progressWheel.startAnimation();

        progressText.setText(getApplicationContext().getResources().getString(R.string.stats_progress_preparing));
    }

    private void loadQuizData() {
        // A load still running for the previous scope would add its list too.
        TaskUtils.cancel(loadTask);
        loadTask = new AsyncTask<Void, Object, ArrayList<ModelListOfQuiz>>() {

            @Override
            protected void onPreExecute() {
                fadeIn(progressLayout);
            }

            @Override
            protected ArrayList<ModelListOfQuiz> doInBackground(Void... params) {
                // A section scope needs a resolved language; without one nothing is queried and
                // null is returned. The All scope runs even with no language.
                if (language != null || ScopeFilter.All == quizType) {
                    HashMap<String, ModelLanguage> languages = repository.getLanguageDao().getLanguageMap();
                    ArrayList<ModelListOfQuiz> quizzes;
                    // Every scope other than Section, including a null quizType, loads all
                    // quizzes.
                    if (ScopeFilter.Section == quizType) {
                        quizzes = repository.getQuizDao().getQuizzesBySection(language.getNameId());
                    } else {
                        quizzes = repository.getQuizDao().getAllQuizzes();
                    }

                    // The counters are reset only inside this branch. A null or empty list leaves
                    // them as they were and returns null.
                    if (quizzes != null && !quizzes.isEmpty()) {
                        totalTime = 0;
                        playedCount = quizzes.size();
                        questionCount = 0;
                        coinCount = 0;
                        correctCount = 0;
                        wrongCount = 0;
                        chartMax = 0;
                        for (ModelListOfQuiz quiz : quizzes) {
                            //spent time
                            totalTime += quiz.getSpentTime();
                            //total questions
                            questionCount += quiz.getQuestions();
                            //total earned coins
                            coinCount += quiz.getEarnedCoins();
                            //total correct questions
                            correctCount += quiz.getCorrect();
                            //total wrong questions
                            wrongCount += quiz.getWrong();
                            //find max. chart y value
                            if (quiz.getQuestions() > chartMax) {
                                chartMax = quiz.getQuestions();
                            }
                            //find section in model
                            if (languages != null && languages.containsKey(quiz.getCategoryType())) {
                                // This local shadows the language field. Quizzes whose category
                                // type is missing from the map keep whatever icon and section name
                                // they already had.
                                ModelLanguage language = languages.get(quiz.getCategoryType());
                                quiz.setIconOffline(language.getIconOffline());
                                quiz.setIconOnline(language.getIconOnline());
                                quiz.setSectionName(language.getName());
                            }
                        }
                        //prepare chart data
                        int quizCount;
                        int labelSize;
                        int labelItem;
                        // Only the first ten quizzes in the order the DAO returned them are
                        // charted. With 14 quizzes, quizCount and labelSize are both 10; with 3
                        // they are both 3.
                        if (quizzes.size() > 10) {
                            quizCount = 10;
                        } else {
                            quizCount = quizzes.size();
                        }
                        if (quizzes.size() > 10) {
                            labelSize = 10;
                        } else {
                            labelSize = quizzes.size();
                        }
                        labels = new String[labelSize];
                        chartValues = new float[labelSize];

                        ModelListOfQuiz quiz;
                        labelItem = 0;
                        for (int i = 0; i < quizCount; i++){
                            quiz = quizzes.get(i);
                            labels[labelItem] = DateUtils.formatDayMonth(quiz.getCreatedAt());
                            chartValues[labelItem] = quiz.getCorrect();
                            labelItem++;
                        }

                        return quizzes;
                    }
                }
                // Reached when the section language is missing or no quizzes were found;
                // onPostExecute then gets null.
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<ModelListOfQuiz> quizzes) {
                // Stats are refreshed before the list and chart, so they show the values the
                // background step just wrote.
                fadeOut(progressLayout);
                updateStats();
                refreshList(quizzes);
                drawChart(quizzes);
            }
        }.execute();
    }

    private void readIntentExtras() {
        //type
        if (getIntent().hasExtra("ARG_QUIZ_TYPE")) {
            quizType = ScopeFilter.getType(getIntent().getStringExtra("ARG_QUIZ_TYPE"));
        }
        //category
        if (getIntent().hasExtra("ARG_LANGUAGE_ID")) {
            // Lookup happens on the calling thread, during onCreate.
            languageId = getIntent().getIntExtra("ARG_LANGUAGE_ID", -1);

            if (languageId != -1) {
                language = repository.getLanguageDao().getLanguage(languageId);
            }
        }
    }

    private void drawChart(ArrayList<ModelListOfQuiz> quizList) {
        // A null or empty result hides the chart and leaves the recycler's visibility untouched.
        if (quizList == null || quizList.isEmpty()) {
            chart.setVisibility(View.GONE);
            return;
        }
        // williamchart 2.2's reset() lets a running animation's next frame apply its arrays to the new data, so
        // the new scope is drawn once the enter animation ends (posted: the end action runs inside that frame).
        if (chart.getChartAnimation() != null && chart.getChartAnimation().isPlaying()) {
            chart.getChartAnimation().setEndAction(() -> chart.post(() -> drawChart(quizList)));
            return;
        }
        // Clears the previous data set and tooltips, so each load draws a single line.
        chart.dismiss(null);
        chart.reset();
        chart.setVisibility(View.VISIBLE);
        chart.dismissAllTooltips();
        // Tooltips fade in and out over 150 ms by animating alpha between 0 and 1.
        chartTooltip = new Tooltip(getApplicationContext());
        chartTooltip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1)).setDuration(150L);
        chartTooltip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0)).setDuration(150L);
        chart.setTooltips(chartTooltip);
        //chart data
        chartDataSet = new LineSet(labels, chartValues);
        chartDataSet
                .setColor(Color.parseColor("#FFBD3F"))
                .setFill(Color.parseColor("#FFBD3F"))
                .setGradientFill(new int[] {Color.parseColor("#88FFBD3F"), Color.parseColor("#00FFBD3F")}, null) //bg
                .setSmooth(true)
                .setThickness(getApplicationContext().getResources().getDimensionPixelSize(R.dimen.chart_thickness))
                .setDotsRadius(getApplicationContext().getResources().getInteger(R.integer.chart_dot_radius))
                .setDotsColor(getApplicationContext().getResources().getColor(R.color.chart_dots))
                .setDotsStrokeColor(getApplicationContext().getResources().getColor(R.color.chart_dots))
                .setDotsStrokeThickness(getApplicationContext().getResources().getInteger(R.integer.chart_dot_stroke_thickness));

        // The data set is added before the axis settings; the axis border values 0 to chartMax
        // must cover every charted value.
        chart.addData(chartDataSet);
        // Style and color chart
        Paint gridPaint = new Paint();
        gridPaint.setColor(getApplicationContext().getResources().getColor(R.color.chart_axis));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(Tools.fromDpToPx(0.7f));

        // chartMax / 5 is integer division, so Math.round gets a value that is already whole. For
        // example, 12 gives 2 and 4 gives 0; the chart takes at least one row.
        chart.setBorderSpacing(1)
                .setAxisBorderValues(0, chartMax)
                .setAxisThickness(1)
                .setFontSize(getApplicationContext().getResources().getDimensionPixelSize(R.dimen.chart_fontsize))
                .setAxisColor(getApplicationContext().getResources().getColor(R.color.chart_label))
                .setGrid(ChartView.GridType.HORIZONTAL, Math.max(Math.round(chartMax / 5), 1), 1, gridPaint)
                .setYLabels(AxisController.LabelPosition.OUTSIDE)
                .setXLabels(AxisController.LabelPosition.OUTSIDE)
                .setLabelsColor(getApplicationContext().getResources().getColor(R.color.chart_label))
                .setTypeface(FontUtils.getTypeface(getApplicationContext()))
                .setXAxis(true)
                .setYAxis(false);
        //start animation
        Animation animation = new Animation().setEasing(new SineEase());
        // The chart is shown with a sine-eased animation. The isPlaying check near the top of this
        // method waits on this animation when a reload arrives mid-draw.
        chart.show(animation);
        //show chart
        fadeInDelayed(chart, 100, 0);
        //show recycler
        fadeInDelayed(recyclerView, 100, 700);
    }

    private void updateStats() {
        // Formats the total as minutes and leftover seconds. For example, 125000 ms gives 2
        // minutes and 125 - 120 = 5 seconds, shown as "2:05". Minutes are not folded into hours,
        // so 3720000 ms shows "62:00".
        timeText.setText(String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toMinutes(totalTime), TimeUnit.MILLISECONDS.toSeconds(totalTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalTime))));
        playedText.setText(String.valueOf(playedCount));
        questionsText.setText(String.valueOf(questionCount));
        coinsText.setText(String.valueOf(coinCount));
        correctTitleText.setText(String.valueOf(correctCount));
        wrongTitleText.setText(String.valueOf(wrongCount));
    }

    private void setupAdapter() {
        adapter = new QuizResultsAdapter(getApplicationContext());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new CustomItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position comes from the adapter, so the quiz is read from the same list the
                // row shows. Its section name was filled in during the load.
                ModelListOfQuiz quiz = adapter.getQuiz(position);

                DialogUtils.showQuizDetailDialog(
                        getSupportFragmentManager(),
                        quiz,
                        quiz.getSectionName(),
                        new QuizDetailDialogListener() {
                            // Nothing needs refreshing when the detail dialog closes.
                            @Override
                            public void closeDialog() {
                            }
                        });
            }
        });
    }

    private void refreshList(ArrayList<ModelListOfQuiz> quizzes) {
        // addQuizzes appends, so callers that reload clear the adapter first; otherwise the old
        // scope's rows would stay.
        adapter.addQuizzes(quizzes);
        updateEmptyState();
    }

    private void updateEmptyState() {
        // The empty state is decided from the adapter's contents, not from the load result, so it
        // reflects everything currently listed.
        if (adapter.hasQuizzes()) {
            fadeIn(deleteButton);
            fadeIn(scrollView);
            showEmptyState(EmptyState.Hide);
        } else {
            fadeOut(deleteButton);
            fadeOut(scrollView);
            showEmptyState(EmptyState.NoQuizzes);
        }
    }

    private void confirmDeleteAll() {
        // The dialog gets the section name only in section scope; in any other scope it gets null
        // and the all-results wording is used.
        DialogUtils.showDeleteAllDialog(getSupportFragmentManager(), (quizType == ScopeFilter.Section) ? language.getName() : null, new SimpleDialogListener() {

            @Override
            public void onNo() {
            }

            @Override
            public void onYes() {
                // deleting
                progressDialog = DialogUtils.showProgressDialog(getSupportFragmentManager(),  (quizType == ScopeFilter.Section) ?
                        String.format(getResources().getString(R.string.dialog_progress_deleteall_category), language.getName()) :
                        getResources().getString(R.string.dialog_progress_deleteall_all));

                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Deletes exactly the quizzes currently listed, so the scope on screen
                        // decides what is removed. Each quiz's linked entries are deleted by its
                        // id right after the quiz.
                        for (ModelListOfQuiz q : adapter.getQuizzes()) {
                            //delete
                            repository.getQuizDao().delete(q);
                            //delete entries linked to the quiz
                            repository.getQuizEntryDao().deleteByQuizId(q.getId());
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // The adapter is cleared before the reload because addQuizzes appends to
                        // what is already there.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        //clean up
                        adapter.clear();
                        //refresh data
                        loadQuizData();
                    }

                }.execute();
            }
        });
    }

    private void setupFabListeners() {
        deleteButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
    }

    private void setupToolbar() {
        // Runs once, in onCreate. Later scope changes only call updateToolbarSubtitle.
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.home_quizresults_title));
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.toolbar_subtitle));
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.inflateMenu(R.menu.menu_quiz_results);
        // The switch menu item and switch button appear only when the screen was opened for a
        // section. They keep that visibility after toggling to All, so the user can switch back.
        toolbar.getMenu().findItem(R.id.action_switch_results).setVisible((quizType == ScopeFilter.Section));
        switchButton.setVisibility((quizType == ScopeFilter.Section) ? View.VISIBLE : View.GONE);
        updateToolbarSubtitle();

        // Only present when a support action bar was set; the toolbar is styled above regardless.
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Returns true for every item, including ones handleMenuItem does not match.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                handleMenuItem(item);
                return true;
            }
        });
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    private void updateToolbarSubtitle() {
        // In the All scope the switch item offers the section view; otherwise it offers all
        // results. With no language and no All scope, the subtitle and title are left unchanged.
        if (quizType == ScopeFilter.All) {
            toolbar.setSubtitle(getApplicationContext().getResources().getString(R.string.home_quizresults_all));
            toolbar.getMenu().findItem(R.id.action_switch_results).setTitle(getApplicationContext().getResources().getString(R.string.menu_switchresults_section));
        } else {
            if (language != null) {
                toolbar.setSubtitle(language.getName());
                toolbar.getMenu().findItem(R.id.action_switch_results).setTitle(getApplicationContext().getResources().getString(R.string.menu_switchresults_all));
            }
        }
    }

    // opens results of all sections
    public static void startForAll(Activity context) {
        // The enum name is stored so readIntentExtras can turn it back into a ScopeFilter with
        // getType.
        Intent intent = new Intent(context, QuizResultsActivity.class);
        intent.putExtra("ARG_QUIZ_TYPE", ScopeFilter.All.name());
        context.startActivity(intent);
    }

    // opens results of one section
    public static void startForLanguage(Activity context, ModelLanguage language) {
        Intent intent = new Intent(context, QuizResultsActivity.class);
        // Both extras are needed: the id resolves the language and the type selects section scope.
        intent.putExtra("ARG_LANGUAGE_ID", language.getId());
        intent.putExtra("ARG_QUIZ_TYPE", ScopeFilter.Section.name());
        context.startActivity(intent);
    }

    private void handleMenuItem(MenuItem item) {
        // Home finishes the screen the same way as the navigation click.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_settings) {
            openSettings();
        } else if (item.getItemId() == R.id.action_switch_results) {
            toggleResultsType();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two floating buttons are registered with this listener.
        if (view.getId() == R.id.fabBtnDelete) {
            confirmDeleteAll();
        } else if (view.getId() == R.id.fabBtnSwitch) {
            toggleResultsType();
        }
    }

    private void toggleResultsType() {
        // A null quizType counts as not All and becomes All. Section and All swap each time.
        if (quizType == ScopeFilter.All) {
            quizType = ScopeFilter.Section;
        } else {
            quizType = ScopeFilter.All;
        }
        // Clearing here stops the next load's rows from being appended to the old scope's rows.
        adapter.clear();
        //update toolbar
        updateToolbarSubtitle();
        //refresh data
        loadQuizData();
    }
}
