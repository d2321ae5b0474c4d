/*
 * Shows one tutorial by reading its stored HTML, CSS and JS files in the background, joining them
 * into one page and rendering it in a WebView, together with a strip of comment, visit and like
 * counters and actions to like, report or open comments. onCreateView reads the tutorial from the
 * arguments and loads the files; if no HTML exists yet, SaveTutorialDetailTask downloads it and
 * its listener reloads the files with downloading turned off, so at most one automatic download
 * follows each file load. Counter data lives in the host TutorialDetailActivity under this
 * fragment's position, and every read and write goes through it. Actions that need a user go
 * through requireLogin with this fragment as listener, and loginOrRegisterSuccess runs the pending
 * action again. onDestroy cancels all four background tasks.
 */
package app.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;

import app.model.ActionEvent;
import app.model.ContentType;
import app.model.CodeType;
import app.model.EmptyState;
import app.model.UserAction;
import app.model.VisitState;
import app.tasks.ChangeLikeTask;
import app.tasks.LoadDataInfoTask;
import app.tasks.SaveTutorialDetailTask;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.FileUtils;
import app.util.FirebaseAnalyticsHelper;
import app.util.StringUtils;
import app.util.TaskUtils;
import app.util.WebViewUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.activities.CommentsActivity;
import talravex.jan.nauc.sa.html5.activities.TutorialDetailActivity;
import talravex.jan.nauc.sa.html5.interfaces.GetDataInfoListener;
import talravex.jan.nauc.sa.html5.interfaces.GetTutorialDetailListener;
import talravex.jan.nauc.sa.html5.interfaces.LogInListener;
import talravex.jan.nauc.sa.html5.models.ModelDataCounter;
import talravex.jan.nauc.sa.html5.models.ModelDataInfo;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelTutorial;
import talravex.jan.nauc.sa.html5.views.CircularProgressView;

/**
 * Acts as the click listener for every tappable part of the counter strip and the empty-state
 * button, and as the login listener that resumes an action held up by login.
 */
public class TutorialDetailFragment extends BaseDetailFragment implements View.OnClickListener, LogInListener {

    //region Constants

    private static final String ARG_POS = "ARG_POS";

    /**
     * Only the ids go into the arguments; readArguments loads the tutorial from the DAO again with
     * its id.
     */
    private static final String ARG_TUTORIAL_ID = "ARG_TUTORIAL_ID";

    private static final String ARG_LANGUAGE_ID = "ARG_LANGUAGE_ID";

    //endregion

    //region Fields

    private SwipeRefreshLayout refreshLayout;

    private WebView webView;

    private FloatingActionButton fab;

    private NumberProgressBar progressBar;

    private TextView commentsText;

    private TextView visitedText;

    private TextView rateText;

    private TextView errorText;

    private TextView retryButton;

    private ImageView rateImage;

    private ImageView reportImage;

    private RelativeLayout infoLayout;

    private LinearLayout errorLayout;

    private LinearLayout visitedLayout;

    private LinearLayout rateLayout;

    private LinearLayout reportLayout;

    private LinearLayout commentsLayout;

    private CircularProgressView progressWheel;

    /**
     * Key into the host activity's store of counter data; getDataInfo, hasTutorialInfo and
     * updateDataInfo all use it.
     */
    private int position;

    private int languageId;

    private int tutorialId;

    private ModelTutorial tutorial;

    /**
     * Set on the background thread in loadFiles; the paths come from the tutorial for each code
     * type.
     */
    private File htmlFile;

    private File cssFile;

    private File jsFile;

    /**
     * Stay null until the matching file exists and is read; hasHtml decides between content and
     * the empty state only from html, so css and js may be null when the page is built.
     */
    private String html;

    private String css;

    private String js;

    /**
     * Held in a field so onDestroyView can remove the same instance that setupWebView added.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    /**
     * Each task is kept so TaskUtils can check whether it is still running and cancel it in
     * onDestroy.
     */
    private AsyncTask<Void, Object, Void> loadFilesTask;

    private AsyncTask<Void, Object, Void> tutorialDetailTask;

    private AsyncTask<Void, Object, ModelDataInfo> dataInfoTask;

    private AsyncTask<Void, Object, ModelDataInfo> rateTask;

    //endregion

    //region Listeners

    private GetTutorialDetailListener getTutorialDetailListener = new GetTutorialDetailListener() {
        @Override
        public void onSavingFinished() {
            // Passing false means that if the save still left no HTML, showContent only stops the
            // refresh indicator instead of starting another download.
            loadFiles(false);
        }
    };

    //endregion

    //region Listeners & Actions

    private void showComments(boolean showDialogIfFail) {
        // requireLogin decides whether the action may go ahead; this fragment is passed as the
        // LogInListener, so a later successful login calls showComments(false) through
        // loginOrRegisterSuccess.
        if (requireLogin(showDialogIfFail, UserAction.DisplayComments, this)) {
            ModelLanguage language = dataProvider.getLanguageDao().getLanguage(languageId);

            CommentsActivity.start(getActivity(), tutorial.getName(), language, ContentType.Tutorials,
                    tutorial.getServerId());
        }
    }

    private void loadDetail(boolean showDialogIfNoConnection) {
        // Skips a new download while one is running, so repeated pull-to-refresh or retry taps do
        // not start parallel saves.
        if (TaskUtils.isRunning(tutorialDetailTask)) {
            // task is loading
        } else {
            if (hasConnection()) {
                setRefreshing(refreshLayout, true);

                tutorialDetailTask = new SaveTutorialDetailTask(getActivity(), session, tutorial, getTutorialDetailListener).execute();
            } else {
                setRefreshing(refreshLayout, false);

                // The no-internet empty state is shown only when nothing is cached; HTML that is
                // already shown stays on screen.
                if (!hasHtml()) {
                    fadeIn(emptyButton);
                    showEmptyState(EmptyState.NoInternet);
                }

                // The toast appears only for loads the user starts; the automatic first load from
                // showContent passes false.
                if (showDialogIfNoConnection) {
                    showToast(R.string.toast_noconnection);
                }
            }
        }
    }

    private void loadDataInfo() {
        // one counter load at a time, so the retry adds no second visit
        if (TaskUtils.isRunning(dataInfoTask)) return;

        // update UI
        fadeOutDuration(errorLayout, 0);
        // Clears the error and info views at once so only the progress wheel shows while the
        // counters load.
        fadeOutDuration(infoLayout, 0);
        fadeInDuration(progressWheel, 0);
        progressWheel.startAnimation();

        // Checked once before the task starts and captured by the callback, so the flag sent to
        // the task and the choice to save a local counter both rest on the same answer.
        final boolean exists = dataProvider.getDataCounterDao().exists(tutorial.getServerId(), ContentType.Tutorials);

        dataInfoTask = new LoadDataInfoTask(getActivity(), session, ContentType.Tutorials, !exists,
                                            tutorial.getServerId(), new GetDataInfoListener() {
            @Override
            public void onDataInfoFinished(ModelDataInfo dataInfo, int referenceId, ContentType dataType) {
                if (dataInfo != null) {
                    // Records the visit locally only after a reply that is not null; a failed load
                    // saves nothing, so the next load still passes true.
                    if (!exists) {
                        ModelDataCounter dataCounter = new ModelDataCounter();
                        dataCounter.setServerId(referenceId);
                        dataCounter.setDataCounterType(VisitState.Visited);
                        dataCounter.setDataType(dataType);

                        dataProvider.getDataCounterDao().save(dataCounter);
                    }
                    updateDataInfo(dataInfo);
                }

                // Called with false so a missing result leads to the error layout instead of
                // another loadDataInfo; for example a null reply leaves hasTutorialInfo false,
                // which shows errorLayout and hides the wheel.
                updateInfoVisibility(false);
            }
        }).execute();
    }

    //endregion

    //region Helpers

    private void bindViews() {
        // Must run before every other setup step in onCreateView, since they all use these fields.
        refreshLayout = rootView.findViewById(R.id.ltRefresh);
        webView = rootView.findViewById(R.id.webView);
        fab = rootView.findViewById(R.id.fabBtn);
        progressBar = rootView.findViewById(R.id.progressBar);
        commentsText = rootView.findViewById(R.id.txtComments);
        visitedText = rootView.findViewById(R.id.txtVisited);
        rateText = rootView.findViewById(R.id.txtRate);
        errorText = rootView.findViewById(R.id.txtError);
        retryButton = rootView.findViewById(R.id.btnRetry);
        rateImage = rootView.findViewById(R.id.imgRate);
        reportImage = rootView.findViewById(R.id.imgReport);
        infoLayout = rootView.findViewById(R.id.ltInfo);
        errorLayout = rootView.findViewById(R.id.ltError);
        visitedLayout = rootView.findViewById(R.id.ltVisited);
        rateLayout = rootView.findViewById(R.id.ltRate);
        reportLayout = rootView.findViewById(R.id.ltReport);
        commentsLayout = rootView.findViewById(R.id.ltComments);
        progressWheel = rootView.findViewById(R.id.progressWheel);

        // colors
        reportImage.setColorFilter(getActivity().getResources().getColor(R.color.color_red));
    }

    private boolean hasHtml() {
        // Null and empty strings both count as no content, which leads to the empty state or a
        // download.
        return !StringUtils.isEmpty(html);
    }

    // region Loaders & Builders

    private void loadFiles(final boolean downloadIfEmpty) {
        // File reads run off the main thread; the fields set in doInBackground are read in
        // onPostExecute, which runs on the main thread after it.
        loadFilesTask = new AsyncTask<Void, Object, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // tutorial is null when the tutorial id argument was missing, and then no field is
                // touched.
                if (tutorial != null) {
                    htmlFile = tutorial.getTutorialUrlFile(getActivity(), CodeType.Html);
                    cssFile = tutorial.getTutorialUrlFile(getActivity(), CodeType.Css);
                    jsFile = tutorial.getTutorialUrlFile(getActivity(), CodeType.Js);

                    // A missing file leaves the field as it was, so a reload after a failed save
                    // keeps any text read earlier.
                    if (htmlFile.exists()) {
                        html = FileUtils.readFile(getActivity(), htmlFile);
                    }

                    if (cssFile.exists()) {
                        css = FileUtils.readFile(getActivity(), cssFile);
                    }

                    if (jsFile.exists()) {
                        js = FileUtils.readFile(getActivity(), jsFile);
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // With HTML the WebView and its progress bar are shown; without it both are hidden
                // and the no-internet empty state takes their place.
                if (hasHtml()) {
                    fadeInDuration(webView, 0);
                    fadeInDuration(progressBar, 0);
                } else {
                    fadeOutDuration(webView, 0);
                    fadeOutDuration(progressBar, 0);

                    showEmptyState(EmptyState.NoInternet);
                }

                // The flag is true only from onCreateView, so only the first load can start a
                // download when no HTML is found.
                showContent(downloadIfEmpty);
            }
        }.execute();
    }

    private void buildHtml() {
        // Posted to the WebView so building and loading the page run on the main thread, after
        // loadFiles has filled the strings.
        webView.post(new Runnable() {
            @Override
            public void run() {
                String htmlTemplate = WebViewUtils.buildHtml(html, css, js);

                // The joined page is passed as a string in UTF-8 with a null base URL rather than
                // loaded from the stored files.
                webView.loadDataWithBaseURL(null, htmlTemplate, "text/html", "UTF-8", null);

                fadeInDuration(webView, 0);
            }
        });
    }

    // endregion

    //endregion

    public static TutorialDetailFragment newInstance(int pos, ModelLanguage language, ModelTutorial tutorial) {
        // language and tutorial must not be null, since only their ids are read here.
        TutorialDetailFragment fragment = new TutorialDetailFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_POS, pos);
        args.putInt(ARG_LANGUAGE_ID, language.getId());
        args.putInt(ARG_TUTORIAL_ID, tutorial.getId());

        fragment.setArguments(args);

        return fragment;
    }

    private void readArguments() {
        Bundle args = getArguments();

        // -1 marks a missing argument; tutorial then stays null.
        tutorialId = args.getInt(ARG_TUTORIAL_ID, -1);
        languageId = args.getInt(ARG_LANGUAGE_ID, -1);
        position = args.getInt(ARG_POS, -1);

        if (tutorialId != -1) {
            tutorial = dataProvider.getTutorialDao().getTutorial(tutorialId);
        }
    }

    //region Fragment Lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_tab_tutorial, container, false);

        // readArguments must run before updateInfoVisibility and loadFiles, which both use
        // tutorial, and setupWebView before loadFiles, so the progress client is set before any
        // page loads.
        bindViews();
        readArguments();
        bindEmptyViews();
        setupWebView();
        setupListeners();
        updateInfoVisibility(true);
        loadFiles(true);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the scroll listener added in setupWebView so it no longer fires for views that
        // are being destroyed.
        refreshLayout.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    //endregion

    //region Data Info

    protected ModelDataInfo getDataInfo() {
        if (getActivity() != null) {
            // The cast requires the host to be TutorialDetailActivity; a detached fragment gets
            // null here.
            return ((TutorialDetailActivity) getActivity()).getDataInfo(position);
        }

        return null;
    }

    protected boolean hasTutorialInfo() {
        if (getActivity() != null) {
            return ((TutorialDetailActivity) getActivity()).hasDataInfo(position);
        }

        return false;
    }

    private void changeRate(boolean showDialogIfFail) {
        // Needs stored counter data as well as login, since the new like state is the inverse of
        // the stored hasLiked value.
        if (requireLogin(showDialogIfFail, UserAction.ChangeRate, this) && hasTutorialInfo()) {
            ModelDataInfo dataInfo = getDataInfo();

            // Sends the opposite of the current liked state, so each tap toggles the like on the
            // server.
            rateTask = new ChangeLikeTask(getActivity(), session, ContentType.Tutorials,
                                             !dataInfo.hasLiked(), tutorial.getServerId(),
                                             new GetDataInfoListener() {
                @Override
                public void onDataInfoFinished(ModelDataInfo dataInfo, int referenceId, ContentType dataType) {
                    if (dataInfo != null) {
                        updateDataInfo(dataInfo);

                        // The award count follows the state the server returns: a like adds one,
                        // an unlike takes one away.
                        if (dataInfo.hasLiked()) {
                            session.incrementLikeAward();

                            AppUtils.showEarnedAwardsForFragment(getActivity(), session);

                            FirebaseAnalyticsHelper.logEvent(getActivity(), ActionEvent.Action_LikeTutorial);
                        } else {
                            session.decrementLikeAward();

                            FirebaseAnalyticsHelper.logEvent(getActivity(), ActionEvent.Action_DislikeTutorial);
                        }
                    }

                    // Runs even when the reply is null, showing again whatever counter data the
                    // host activity still holds.
                    updateCounters();
                }
            }).execute();
        }
    }

    private void reportTutorial() {
        // Opens the report dialog only when checkConnection reports a connection; the true
        // argument is passed on to it.
        if (checkConnection(true)) {
            DialogUtils.showReportDialog(getParentFragmentManager(), tutorial.getServerId(), ContentType.Tutorials);
        }
    }

    private void updateInfoVisibility(boolean withLoading) {
        // Three outcomes: stored info shows the counters, missing info with loading allowed and a
        // connection starts loadDataInfo, and any other case shows the error layout.
        boolean infoExists = hasTutorialInfo();

        if (infoExists) {
            fadeOutDuration(errorLayout, 0);
            fadeOutDuration(progressWheel, 0);
            fadeInDuration(infoLayout, 0);

            updateCounters();
        } else {
            // withLoading is true only from onCreateView; callbacks pass false so a failed load
            // cannot restart itself.
            if (withLoading && hasConnection()) {
                loadDataInfo();
            } else {
                fadeInDuration(errorLayout, 0);
                fadeOutDuration(progressWheel, 0);
            }
        }
    }

    private void showContent(boolean downloadIfEmpty) {
        if (hasHtml()) {
            showEmptyState(EmptyState.Hide);

            buildHtml();

            // The refresh indicator is also stopped when the WebView reports 100 percent progress.
            setRefreshing(refreshLayout, false);
        } else {
            if (downloadIfEmpty) {
                loadDetail(false);
            } else {
                setRefreshing(refreshLayout, false);
            }
        }
    }

    //endregion

    //region Listeners

    private void setupListeners() {
        // All four strip layouts and the empty button share this fragment as listener; onClick
        // tells them apart by view id.
        errorLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        commentsLayout.setOnClickListener(this);
        emptyButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDetail(true);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    //endregion

    //region WebView

    private void setupWebView() {
        WebViewUtils.configure(webView);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar is shown on every progress step, since a later load may follow an
                // earlier one that hid it.
                fadeInDuration(progressBar, 0);

                progressBar.setProgress(progress);

                // 100 means the page has finished loading, so refresh, progress bar and empty
                // state are all cleared.
                if (progress == 100) {
                    setRefreshing(refreshLayout, false);

                    fadeInDuration(webView, 0);
                    fadeOutDuration(progressBar, 0);

                    showEmptyState(EmptyState.Hide);
                }
            }
        });

        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Pull-to-refresh works only while the page is scrolled to the top, so scrolling
                // up inside the tutorial does not trigger a reload.
                if (webView.getScrollY() == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        };

        refreshLayout.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    private void updateRateViews(ModelDataInfo dataInfo) {
        if (dataInfo.hasLiked()) {
            // A liked tutorial shows its icon and count at full opacity in the liked color;
            // otherwise both drop to 0.3 opacity in the other color.
            rateImage.setAlpha(1.0f);
            rateImage.setColorFilter(getActivity().getResources().getColor(R.color.rate_img_yes));
            rateImage.setImageResource(R.drawable.ic_action_favorite_yes);

            rateText.setAlpha(1.0f);
            rateText.setTextColor(getActivity().getResources().getColor(R.color.rate_img_yes));
        } else {
            rateImage.setAlpha(0.3f);
            rateImage.setColorFilter(getActivity().getResources().getColor(R.color.rate_img_no));
            rateImage.setImageResource(R.drawable.ic_action_favorite_no);

            rateText.setAlpha(0.3f);
            rateText.setTextColor(getActivity().getResources().getColor(R.color.rate_img_no));
        }
    }

    //endregion

    @Override
    public void onDestroy() {
        // Cancels every task that may still be running so no callback touches this fragment after
        // it is destroyed.
        TaskUtils.cancel(loadFilesTask);
        TaskUtils.cancel(tutorialDetailTask);
        TaskUtils.cancel(dataInfoTask);
        TaskUtils.cancel(rateTask);

        super.onDestroy();
    }

    public void updateCounters() {
        // Requires stored counter data for this position; callers reach this only after
        // hasTutorialInfo is true or after a like request.
        ModelDataInfo dataInfo = getDataInfo();

        commentsText.setText(AppUtils.formatCount(dataInfo.getCommentsCount()));
        visitedText.setText(AppUtils.formatCount(dataInfo.getVisitedCount()));
        rateText.setText(AppUtils.formatCount(dataInfo.getLikeCount()));

        updateRateViews(dataInfo);
    }

    protected void updateDataInfo(ModelDataInfo dataInfo) {
        // Stores the data in the host activity under position, so this fragment and updateCounters
        // read the same copy; a detached fragment drops it.
        if (getActivity() != null) {
            ((TutorialDetailActivity) getActivity()).setDataInfo(position, dataInfo);
        }
    }

    // region LogIn Listener

    @Override
    public void loginOrRegisterSuccess(UserAction pendingAction) {
        // Only DisplayComments and ChangeRate are resumed; any other pending action is ignored.
        if (pendingAction == UserAction.DisplayComments) {
            showComments(false);
        } else if (pendingAction == UserAction.ChangeRate) {
            changeRate(true);
        }
    }

    @Override
    public void forgotSuccess() {
        // empty
    }

    // endregion

    // region OnClick

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ltComments) {
            showComments(true);
        } else if (v.getId() == R.id.ltReport) {
            reportTutorial();
        } else if (v.getId() == R.id.ltError) {
            // Retrying the counters needs a connection; without one nothing starts.
            if (checkConnection(true)) {
                loadDataInfo();
            }
        } else if (v.getId() == R.id.ltRate) {
            changeRate(true);
        } else if (v.getId() == R.id.btnEmpty) {
            loadDetail(true);

            // The empty-state button reloads the content and, when counters are missing too, the
            // counters as well.
            if (!hasTutorialInfo()) {
                loadDataInfo();
            }
        }
    }

    // endregion
}
