/*
 * Shows the interviews of one language as a filterable list inside a detail tab. onCreateView
 * binds the views and listeners, then loadLocalInterviews reads the stored interviews and the
 * last-visited id on a background thread. onLoadFinished either fills the adapter or, when the
 * local list is empty, falls back to loadInterviews, which fetches from the server through
 * GetInterviewsTask when a connection exists. The fields interviews and lastVisited are shared
 * between these background tasks and the UI callbacks, and onDataChanged re-reads lastVisited to
 * update the selection. The three task fields are cancelled in onDestroy.
 */
package app.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.InterviewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import app.comparators.InterviewComparator;
import app.model.ContentType;
import app.model.EmptyState;
import app.model.FavoriteType;
import app.tasks.GetInterviewsTask;
import app.util.TaskUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.CustomItemClickListener;
import talravex.jan.nauc.sa.html5.interfaces.GetInterviewsListener;
import talravex.jan.nauc.sa.html5.models.ModelInterview;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;

public class InterviewsTabFragment extends BaseDetailFragment implements View.OnClickListener {

    /**
     * loadLocalTask reads the database and fetchTask runs the server fetch; both are kept so
     * onDestroy can cancel them and loadInterviews can refuse a second fetch while one runs.
     */
    private AsyncTask<Void, Object, ArrayList<ModelInterview>> loadLocalTask, fetchTask;
    private AsyncTask<Void, Integer, Void> lastVisitedTask;
    private int languageId;
    private ModelLanguage language;
    private ArrayList<ModelInterview> interviews;
    private InterviewAdapter adapter;
    private HashSet<Integer> checkedIds;
    /**
     * Server id of the last-visited interview; -1 counts as none in canRefresh and onRefresh. It
     * is written from doInBackground, off the UI thread.
     */
    private int lastVisited;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AppCompatEditText filterEditText;
    private ImageView deleteButton;

    public InterviewsTabFragment() { }

    /**
     * Only the language id goes into the arguments; readLanguageArg looks up the full
     * ModelLanguage again when the view is created.
     */
    public static InterviewsTabFragment newInstance(ModelLanguage language) {
        InterviewsTabFragment fragment = new InterviewsTabFragment();
        Bundle args = new Bundle();

        args.putInt("ARG_LANGUAGE_ID", language.getId());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the views must be bound before the listeners and list use them, and
        // readLanguageArg must run before loadLocalInterviews, whose task dereferences language.
        rootView = inflater.inflate(R.layout.fragment_language_tab_interviews, container, false);
        bindViews();
        bindEmptyViews();
        readLanguageArg();
        setupListeners();
        setupList();
        loadLocalInterviews();

        return rootView;
    }

    @Override
    public boolean canRefresh() {
        // True only when items are listed and a last-visited id is known, which is exactly what
        // onRefresh needs to find an interview.
        return adapter != null && adapter.hasItems() && lastVisited != -1;
    }

    @Override
    public void onDestroy() {
        // Stops any task this fragment started before the fragment is torn down.
        TaskUtils.cancel(loadLocalTask);
        TaskUtils.cancel(fetchTask);
        TaskUtils.cancel(lastVisitedTask);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        if (lastVisited != -1 && adapter != null) {
            // Looks up the last-visited interview by its server id in the adapter and opens it.
            ModelInterview interview = adapter.findByServerId(lastVisited);

            showInterviewDetailAd(language, interview);
        }
    }

    @Override
    public void onDataChanged() {
        // The query needs the language's name id, so nothing is done when the language could not
        // be resolved.
        if (language == null) return;

        lastVisitedTask = new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Runs on a background thread; the value is applied to the adapter in
                // onPostExecute on the UI thread.
                lastVisited = dataProvider.getLastVisitedDao().getLastVisited(language.getNameId(), ContentType.Interviews, FavoriteType.LastVisited);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if(adapter != null) {
                    // Refreshes only the selection marks; the listed data stays as it is.
                    adapter.updateSelection(checkedIds, lastVisited);
                }

                updateLanguageFab();
            }
        }.execute();
    }

    @Override
    public void onClick(View view) {
        // imgDelete empties the filter, and the TextWatcher then filters with an empty string;
        // btnEmpty forces a server fetch, with a toast when offline.
        switch (view.getId()) {
            case R.id.imgDelete:
                filterEditText.setText("");
                break;

            case R.id.btnEmpty:
                loadInterviews(true);
                break;
        }
    }

    private void bindViews()
    {
        deleteButton = rootView.findViewById(R.id.imgDelete);
        filterEditText = rootView.findViewById(R.id.editTextFilter);
        refreshLayout = rootView.findViewById(R.id.ltRefresh);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void loadLocalInterviews() {
        loadLocalTask = new AsyncTask<Void, Object, ArrayList<ModelInterview>>() {
            @Override
            protected ArrayList<ModelInterview> doInBackground(Void... voids) {
                // Sorting is done only for a non-empty result; a null result passes through to
                // onPostExecute and is treated as empty.
                ArrayList<ModelInterview> localInterviews = dataProvider.getInterviewDao().getByLanguage(language.getNameId(), true);
                if(localInterviews != null && !localInterviews.isEmpty()) {
                    Collections.sort(localInterviews, new InterviewComparator());
                }

                // Read in the same background pass so lastVisited is ready when onLoadFinished
                // calls updateAdapter.
                lastVisited = dataProvider.getLastVisitedDao().getLastVisited(language.getNameId(), ContentType.Interviews, FavoriteType.LastVisited);

                return localInterviews;
            }

            @Override
            protected void onPostExecute(ArrayList<ModelInterview> localInterviews) {
                interviews = localInterviews;
                // fromLocal is true so an empty local list triggers a network fetch.
                onLoadFinished(true);
            }
        }.execute();
    }

    private void loadInterviews(boolean force) {
        // Ignores a new request while a fetch is still running, for example a pull-to-refresh
        // during the automatic fallback fetch.
        if(TaskUtils.isRunning(fetchTask)) return;

        if(hasConnection()) {
            setRefreshing(refreshLayout, true);

            fetchTask = new GetInterviewsTask(getContext(), session, language.getNameId(), dataProvider, new GetInterviewsListener() {
                @Override
                public void onInterviewsFinished(ArrayList<ModelInterview> fetchedInterviews) {
                    // A null result keeps the previous list, so a failed fetch leaves the shown
                    // data in place.
                    if(fetchedInterviews != null) {
                        interviews = fetchedInterviews;
                    }

                    // fromLocal is false here, so an empty result only stops the spinner instead
                    // of fetching again.
                    onLoadFinished(false);
                }
            });
            // Runs on the thread pool, so the fetch does not queue behind the serial executor used
            // by execute().
            fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            setRefreshing(refreshLayout, false);

            // Offline, the empty view with its retry button appears only when nothing is listed
            // yet.
            if (!adapter.hasItems()) {
                fadeIn(emptyButton);
                showEmptyState(EmptyState.NoInternet);
            }

            // The toast is shown only for user-started loads; the automatic fallback from
            // onLoadFinished passes false.
            if (force) {
                showToast(R.string.toast_noconnection);
            }
        }
    }

    private void readLanguageArg() {
        // A missing argument gives -1 and language stays null.
        languageId = getArguments().getInt("ARG_LANGUAGE_ID", -1);

        if(languageId != -1) {
            language = dataProvider.getLanguageDao().getLanguageById(languageId);
        }
    }

    private void onLoadFinished(boolean fromLocal) {
        // Example: an empty local list with no connection leads to loadInterviews(false), which
        // shows the NoInternet state without a toast.
        if(interviews != null && !interviews.isEmpty()) {
            showEmptyState(EmptyState.Hide);
            updateAdapter();
            setRefreshing(refreshLayout, false);
        } else {
            if(fromLocal) {
                loadInterviews(false);
            } else {
                setRefreshing(refreshLayout, false);
            }
        }
    }

    private void setupList() {
        adapter = new InterviewAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CustomItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ModelInterview interview = adapter.getItem(position);
                showInterviewDetailAd(language, interview);
            }
        });

        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing is ignored before data exists or while a refresh runs, so the filter
                // never works on a list about to be replaced.
                if(interviews == null || interviews.isEmpty()) {
                    return;
                }

                if(refreshLayout.isRefreshing()) {
                    return;
                }

                // The adapter's filter does the matching; the list field itself is left unchanged.
                adapter.getFilter().filter(charSequence.toString());
                recyclerView.postInvalidate();
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }

    private void setupListeners() {
        deleteButton.setOnClickListener(this);
        emptyButton.setOnClickListener(this);

        // Pull-to-refresh is a user action, so force is true and a toast appears when offline.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadInterviews(true);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    private void updateAdapter() {
        // Hands over the list together with checkedIds and lastVisited so the adapter can mark the
        // selection, then updates the language button.
        adapter.setData(interviews, checkedIds, lastVisited);
        updateLanguageFab();
    }
}
