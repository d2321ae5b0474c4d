/*
 * Shows the source codes of one language as a filterable list inside a detail tab. onCreateView
 * binds views and listeners, then loadLocalSourceCodes reads the stored source codes and the
 * last-visited id on a background thread. onLoadFinished either fills the adapter or, when nothing
 * is stored, calls loadSourceCodes, which fetches from the server through GetSourceCodesTask if a
 * connection exists. The fields sourceCodes and lastVisited are shared between the background
 * tasks and the UI callbacks; onDataChanged re-reads lastVisited to refresh the selection. The
 * three task fields are cancelled in onDestroy.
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

import app.adapters.SourceCodeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import app.comparators.SourceCodeComparator;
import app.model.ContentType;
import app.model.EmptyState;
import app.model.FavoriteType;
import app.tasks.GetSourceCodesTask;
import app.util.TaskUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.CustomItemClickListener;
import talravex.jan.nauc.sa.html5.interfaces.GetSourceCodesListener;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelSourceCode;

public class SourceCodesTabFragment extends BaseDetailFragment implements View.OnClickListener {
    /**
     * loadLocalTask reads the database and fetchTask runs the server fetch; keeping them lets
     * onDestroy cancel them and loadSourceCodes skip a duplicate fetch.
     */
    private AsyncTask<Void, Object, ArrayList<ModelSourceCode>> loadLocalTask, fetchTask;
    private AsyncTask<Void, Integer, Void> lastVisitedTask;
    private int languageId;
    private ModelLanguage language;
    private ArrayList<ModelSourceCode> sourceCodes;
    private SourceCodeAdapter adapter;
    private HashSet<Integer> checkedIds;
    /**
     * Server id of the last-visited source code; -1 counts as none in canRefresh and onRefresh.
     * Assigned inside doInBackground, off the UI thread.
     */
    private int lastVisited;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AppCompatEditText filterEditText;
    private ImageView deleteButton;

    public SourceCodesTabFragment() { }

    /**
     * Only the language id is stored; readLanguageArg resolves the full ModelLanguage again in
     * onCreateView.
     */
    public static SourceCodesTabFragment newInstance(ModelLanguage language) {
        SourceCodesTabFragment fragment = new SourceCodesTabFragment();
        Bundle args = new Bundle();

        args.putInt("ARG_LANGUAGE_ID", language.getId());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views are bound before listeners and list setup use them, and the
        // language is read before loadLocalSourceCodes dereferences it.
        rootView = inflater.inflate(R.layout.fragment_language_tab_sourcecodes, container, false);
        bindViews();
        bindEmptyViews();
        readLanguageArg();
        setupListeners();
        setupList();
        loadLocalSourceCodes();

        return rootView;
    }

    @Override
    public boolean canRefresh() {
        // True only when source codes are listed and a last-visited id is known, which onRefresh
        // needs to open an entry.
        return adapter != null && adapter.hasSourceCodes() && lastVisited != -1;
    }

    @Override
    public void onDestroy() {
        // Stops any task this fragment started before it is torn down.
        TaskUtils.cancel(loadLocalTask);
        TaskUtils.cancel(fetchTask);
        TaskUtils.cancel(lastVisitedTask);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        if (lastVisited != -1 && adapter != null) {
            // Finds the last-visited source code by server id in the adapter and opens it.
            ModelSourceCode sourceCode = adapter.getSourceCodeByServerId(lastVisited);
            showSourceCodeAd(language, sourceCode);
        }
    }

    @Override
    public void onDataChanged() {
        // Without a resolved language there is no name id to query, so nothing is done.
        if (language == null) return;

        lastVisitedTask = new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Background thread; the result reaches the adapter in onPostExecute on the UI
                // thread.
                lastVisited = dataProvider.getLastVisitedDao().getLastVisited(language.getNameId(), ContentType.SourceCodes, FavoriteType.LastVisited);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if(adapter != null) {
                    // Updates only the selection marks, not the listed data.
                    adapter.setSelectedServerId(checkedIds, lastVisited);
                }

                updateLanguageFab();
            }
        }.execute();
    }

    @Override
    public void onClick(View view) {
        // imgDelete clears the filter text, so the TextWatcher filters with an empty string;
        // btnEmpty forces a server fetch, with a toast if offline.
        switch (view.getId()) {
            case R.id.imgDelete:
                filterEditText.setText("");
                break;

            case R.id.btnEmpty:
                loadSourceCodes(true);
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

    private void loadLocalSourceCodes() {
        loadLocalTask = new AsyncTask<Void, Object, ArrayList<ModelSourceCode>>() {
            @Override
            protected ArrayList<ModelSourceCode> doInBackground(Void... voids) {
                ArrayList<ModelSourceCode> localSourceCodes = dataProvider.getSourceCodeDao().getByLanguage(language.getNameId());
                // Only a non-empty result is sorted; null passes through and onLoadFinished treats
                // it as empty.
                if(localSourceCodes != null && !localSourceCodes.isEmpty()) {
                    Collections.sort(localSourceCodes, new SourceCodeComparator());
                }

                // Fetched in the same pass so updateAdapter already has the last-visited id.
                lastVisited = dataProvider.getLastVisitedDao().getLastVisited(language.getNameId(), ContentType.SourceCodes, FavoriteType.LastVisited);
                return localSourceCodes;
            }

            @Override
            protected void onPostExecute(ArrayList<ModelSourceCode> localSourceCodes) {
                sourceCodes = localSourceCodes;
                // fromLocal is true so an empty local result falls back to the network.
                onLoadFinished(true);
            }
        }.execute();
    }

    private void loadSourceCodes(boolean force) {
        // A fetch already in progress makes later requests no-ops until it finishes.
        if(TaskUtils.isRunning(fetchTask)) return;

        if(hasConnection()) {
            setRefreshing(refreshLayout, true);
            fetchTask = new GetSourceCodesTask(getContext(), session, language.getNameId(), dataProvider, new GetSourceCodesListener() {
                @Override
                public void onSourceCodesFinished(ArrayList<ModelSourceCode> fetchedSourceCodes) {
                    // On a null result the old list is kept, so a failed fetch does not clear what
                    // is shown.
                    if(fetchedSourceCodes != null) {
                        sourceCodes = fetchedSourceCodes;
                    }

                    // fromLocal is false, so an empty server result stops the spinner rather than
                    // fetching again.
                    onLoadFinished(false);
                }
            });
            // The thread pool lets the fetch run without waiting behind the serial executor used
            // by execute().
            fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            setRefreshing(refreshLayout, false);

            // Offline, the NoInternet empty state and retry button appear only when the list is
            // still empty.
            if (!adapter.hasSourceCodes()) {
                fadeIn(emptyButton);
                showEmptyState(EmptyState.NoInternet);
            }

            // Only user-started loads show the toast; the automatic fallback passes false.
            if (force) {
                showToast(R.string.toast_noconnection);
            }
        }
    }

    private void readLanguageArg() {
        // With no argument the id is -1 and language remains null.
        languageId = getArguments().getInt("ARG_LANGUAGE_ID", -1);

        if(languageId != -1) {
            language = dataProvider.getLanguageDao().getLanguageById(languageId);
        }
    }

    private void onLoadFinished(boolean fromLocal) {
        // Example: the first launch offline gives an empty local list, then
        // loadSourceCodes(false), then the NoInternet state with no toast.
        if(sourceCodes != null && !sourceCodes.isEmpty()) {
            showEmptyState(EmptyState.Hide);
            updateAdapter();
            setRefreshing(refreshLayout, false);
        } else {
            if(fromLocal) {
                loadSourceCodes(false);
            } else {
                setRefreshing(refreshLayout, false);
            }
        }
    }

    private void setupList() {
        adapter = new SourceCodeAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new CustomItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked position is resolved through the adapter's filtered view of the
                // data.
                ModelSourceCode sourceCode = adapter.getFilteredSourceCode(position);
                showSourceCodeAd(language, sourceCode);
            }
        });

        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing is ignored until data exists and while a refresh runs, so the filter does
                // not act on a list about to be replaced.
                if(sourceCodes == null || sourceCodes.isEmpty()) {
                    return;
                }

                if(refreshLayout.isRefreshing()) {
                    return;
                }

                // The adapter's filter does the matching; sourceCodes itself is not changed.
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

        // Pull-to-refresh counts as a user request, so force is true and offline shows a toast.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSourceCodes(true);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    private void updateAdapter() {
        // Passes the list with checkedIds and lastVisited so the adapter can mark the selection,
        // then updates the language button.
        adapter.updateSourceCodes(sourceCodes, checkedIds, lastVisited);
        updateLanguageFab();
    }
}
