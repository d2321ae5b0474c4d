/*
 * Shows a language's about page in a WebView, built from separate HTML, CSS and JS files stored
 * locally. A background task reads the files. When no HTML text is found, it falls back once to
 * SaveAboutTask, which downloads and saves the files, and then re-reads them without another
 * fallback. The loaded texts are combined by WebViewUtils.buildHtml and loaded into the WebView,
 * whose progress callback stops the refresh spinner and reveals the card. Pull-to-refresh is
 * enabled only while the page is scrolled to the top, and it is switched off once a download has
 * completed in this fragment.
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

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;

import app.model.CodeType;
import app.model.EmptyState;
import app.tasks.SaveAboutTask;
import app.util.FileUtils;
import app.util.StringUtils;
import app.util.TaskUtils;
import app.util.WebViewUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.GetAboutListener;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;

public class InformationTab extends BaseDetailFragment implements View.OnClickListener {

    public static InformationTab newInstance(ModelLanguage language) {
        Bundle args = new Bundle();

        args.putInt("ARG_LANGUAGE_ID", language.getId());

        InformationTab fragment = new InformationTab();
        fragment.setArguments(args);

        return fragment;
    }

    private int languageId;
    private File htmlFile;
    private File cssFile;
    private File jsFile;
    /**
     * Set when SaveAboutTask reports completion; from then on loadPageIntoWebView disables
     * pull-to-refresh.
     */
    private boolean contentSaved;
    private ModelLanguage language;

    /**
     * Only htmlContent decides whether there is content; the CSS and JS texts may stay null.
     */
    private String htmlContent;
    private String cssContent;
    private String jsContent;

    private CardView cardView;
    private SwipeRefreshLayout refreshLayout;
    private WebView webView;

    private AsyncTask<Void, Object, Void> loadTask;
    private AsyncTask<Void, Object, Void> saveTask;

    /**
     * The listener is kept in a field so the same instance can be removed from the tree observer
     * in loadPageIntoWebView and onDestroyView.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    private NumberProgressBar progressBar;

    private void fetchAboutFromServer(final boolean forceLoad) {
        // While a save is running, further requests return here and do nothing.
        if (TaskUtils.isRunning(saveTask)) return;

        if (!hasConnection()) {
            setRefreshing(refreshLayout, false);

            // The no-internet state appears only when no page text is held, so a page already
            // shown stays visible offline.
            if (!hasContent()) {
                fadeIn(emptyButton);
                showEmptyState(EmptyState.NoInternet);
            }

            // The toast is shown only for user-triggered requests; the automatic fallback from an
            // empty load stays silent.
            if (forceLoad) showToast(R.string.toast_noconnection);
            return;
        }
        setRefreshing(refreshLayout, true);

        SaveAboutTask task = new SaveAboutTask(
                getActivity(),
                this.session,
                this.dataProvider,
                this.language,
                new GetAboutListener() {
                    @Override
                    public void onSavingFinished() {
                        contentSaved = true;
                        // Passing false prevents a loop: if the saved files still hold no HTML,
                        // the empty button is shown instead of starting another download.
                        loadFilesInBackground(false);
                    }
                });

        saveTask = task;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void bindViews() {
        this.refreshLayout = rootView.findViewById(R.id.ltRefresh);

        this.webView = rootView.findViewById(R.id.webView);
        this.cardView = rootView.findViewById(R.id.cardView);
        this.progressBar = rootView.findViewById(R.id.progressBar);
    }

    private boolean hasContent() {
        return !StringUtils.isEmpty(this.htmlContent);
    }

    /**
     * File paths are resolved on every run. A content field is overwritten only when its file
     * exists, so a missing file leaves the earlier text in place.
     */
    private void loadFilesInBackground(final boolean reloadIfEmpty) {
        loadTask = new AsyncTask<Void, Object, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // cesty k suborom
                htmlFile = language.getDescUrlFile(getActivity(), CodeType.Html);
                cssFile = language.getDescUrlFile(getActivity(), CodeType.Css);
                jsFile = language.getDescUrlFile(getActivity(), CodeType.Js);

                if (htmlFile.exists()) {
                    htmlContent = FileUtils.readFile(getActivity(), htmlFile);
                }

                if (cssFile.exists()) {
                    cssContent = FileUtils.readFile(getActivity(), cssFile);
                }

                if (jsFile.exists()) {
                    jsContent = FileUtils.readFile(getActivity(), jsFile);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void results) {
                // With content, the card and progress bar appear before the page loads. Without
                // it, the no-internet empty state and its button are shown.
                if (hasContent()) {
                    fadeIn(cardView);
                    fadeIn(progressBar);
                } else {
                    fadeOut(cardView);
                    fadeOut(progressBar);

                    fadeIn(emptyButton);
                    showEmptyState(EmptyState.NoInternet);
                }

                showContent(reloadIfEmpty);
            }
        };

        loadTask.execute();
    }

    private void readLanguageArgument() {
        languageId = getArguments().getInt("ARG_LANGUAGE_ID", -1);

        if (languageId != -1) {
            language = this.dataProvider.getLanguageRepository().getLanguageById(languageId);
        }
    }

    /**
     * Example: on first open with no saved files, loadFilesInBackground(true) leads to
     * fetchAboutFromServer(false). When the save finishes, loadFilesInBackground(false) runs, and
     * showContent(false) either loads the page or shows the empty button.
     */
    private void showContent(boolean reloadIfEmpty) {
        if (hasContent()) {
            // nacitame subory
            showEmptyState(EmptyState.Hide);
            loadPageIntoWebView();
            setRefreshing(refreshLayout, false);
        } else {
            if (reloadIfEmpty) {
                fetchAboutFromServer(false);
            } else {
                fadeIn(emptyButton);
                setRefreshing(refreshLayout, false);
            }
        }
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchAboutFromServer(true);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);

        emptyButton.setOnClickListener(this);
    }

    private void setupWebView() {
        WebViewUtils.configure(webView);

        // pripravime web view
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Every progress step shows the bar; at 100 the page counts as loaded, and the
                // spinner and empty state are cleared.
                fadeIn(progressBar);
                progressBar.setProgress(newProgress);

                if (newProgress == 100) {
                    setRefreshing(refreshLayout, false);

                    fadeIn(cardView);
                    fadeOut(progressBar);

                    showEmptyState(EmptyState.Hide);
                }
            }
        });

        // iba v pripade, ze som hore, tak sa budem moct dotiahnut swipe refresh layoutom, inak nie
        refreshLayout.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (webView.getScrollY() == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }

            }
        });
    }

    private void loadPageIntoWebView() {
        // The three texts are merged into one page and loaded inline. A null base URL gives the
        // page no real location for resolving relative references.
        String page = WebViewUtils.buildHtml(htmlContent, cssContent, jsContent);

        // spustime web view
        webView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);

        fadeInDuration(cardView, 0);

        // After a download in this fragment, the scroll listener is detached and pull-to-refresh
        // stays disabled, so scrolling back to the top does not re-enable it.
        if (this.contentSaved) {
            refreshLayout.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_language_tab_information, container, false);

        // views
        bindViews();
        readLanguageArgument();

        bindEmptyViews();

        // Without a language, no WebView, refresh or load setup happens, and only the bound views
        // and empty views remain.
        if (this.language != null) {
            setupWebView();
            setupRefresh();

            loadFilesInBackground(true);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removing the listener stops scroll callbacks from reading the WebView after its view has
        // been destroyed.
        super.onDestroyView();

        // zastavime
        refreshLayout.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    @Override
    public void onDestroy() {
        TaskUtils.cancel(loadTask);
        TaskUtils.cancel(saveTask);

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnEmpty) {
            // The empty-state button forces a download, so an offline tap shows the no-connection
            // toast.
            fetchAboutFromServer(true);
        }
    }


}
