/*
 * Shows the documentations of one language in a filterable list with pull-to-refresh. On view
 * creation the language is looked up from the id in the arguments, and the adapter and listeners
 * are wired. A background task then reads the cached documentations and the last-visited marker
 * from the data provider. If the cache yields nothing, a network download through
 * GetDocumentationsTask follows, and both paths end in applyViewState, which either binds the list
 * to the adapter or stops the spinner. The three background tasks are kept in fields so onDestroy
 * can cancel them.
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

import app.adapters.DocumentationAdapter;
import app.comparators.DocumentationComparator;
import app.model.ContentType;
import app.model.EmptyState;
import app.model.FavoriteType;
import app.tasks.GetDocumentationsTask;
import app.util.TaskUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.CustomItemClickListener;
import talravex.jan.nauc.sa.html5.interfaces.GetDocumentationsListener;
import talravex.jan.nauc.sa.html5.models.ModelDocumentation;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;

public class DocumentationsTab extends BaseDetailFragment implements View.OnClickListener {

    /**
     * Only the language id travels in the arguments; readLanguageArgument later turns it back into
     * a ModelLanguage through the language repository.
     */
    public static DocumentationsTab newInstance(ModelLanguage language) {
        Bundle args = new Bundle();

        args.putInt("ARG_LANGUAGE_ID", language.getId());

        DocumentationsTab fragment = new DocumentationsTab();
        fragment.setArguments(args);

        return fragment;
    }

    private ImageView deleteButton;
    private AppCompatEditText filterEditText;

    private int languageId;
    private ModelLanguage language;

    private RecyclerView recyclerView;
    private DocumentationAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * This is the current list handed to the adapter. While it is null or empty nothing is bound,
     * and the filter ignores typing.
     */
    private ArrayList<ModelDocumentation> documentations;
    private HashSet<Integer> visitedIds;
    /**
     * The marker is read from the visited repository and passed to the adapter; canRefresh treats
     * -1 as no marker.
     */
    private int lastVisitedId;

    /**
     * This task reads the local cache; downloadTask below holds the network load and also guards
     * against starting a second download.
     */
    private AsyncTask<Void, Object, ArrayList<ModelDocumentation>> documentationsLoadTask;
    private AsyncTask<Void, Object, ArrayList<ModelDocumentation>> downloadTask;

    private AsyncTask<Void, Integer, Void> lastVisitedTask;

    /**
     * forceLoad is true only for user-triggered loads (a swipe or the empty-state button), and it
     * decides whether a missing connection is reported with a toast.
     */
    private void loadDocumentations(boolean forceLoad) {
        // A download already in flight wins, so a second request is dropped rather than queued.
        if (TaskUtils.isRunning(downloadTask)) return;

        if (!hasConnection()) {
            setRefreshing(refreshLayout, false);

            // The no-internet empty state appears only when the adapter has nothing to display, so
            // a list already shown stays visible offline.
            if (!adapter.hasItems()) {
                fadeIn(emptyButton);
                showEmptyState(EmptyState.NoInternet);
            }

            if (forceLoad) showToast(R.string.toast_noconnection);
            return;
        }
        setRefreshing(refreshLayout, true);

        GetDocumentationsTask task = new GetDocumentationsTask(
                getActivity(),
                this.session,
                this.language.getNameId(),
                this.dataProvider,
                new GetDocumentationsListener() {

                    @Override
                    public void onDocumentationsFinished(ArrayList<ModelDocumentation> items) {
                        // A null result keeps whatever list was already loaded, for example the
                        // empty cache result, instead of replacing it with null.
                        if (items != null) {
                            documentations = items;
                        }

                        // Passing false here stops the cycle: an empty download only hides the
                        // spinner and never triggers another download.
                        applyViewState(false);
                    }
                });

        downloadTask = task;
        // The thread pool executor lets the download run alongside the cache and last-visited
        // tasks, which use the serial execute().
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void bindViews() {
        this.deleteButton = rootView.findViewById(R.id.imgDelete);
        this.filterEditText = rootView.findViewById(R.id.editTextFilter);

        this.refreshLayout = rootView.findViewById(R.id.ltRefresh);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * This runs from onCreateView, so language and adapter must already be set by the earlier
     * setup calls.
     */
    private void loadCachedDocumentations() {
        // zobrazime polozky
        documentationsLoadTask = new AsyncTask<Void, Object, ArrayList<ModelDocumentation>>() {

            @Override
            protected ArrayList<ModelDocumentation> doInBackground(Void... voids) {
                // nacitame dokumentacie
                ArrayList<ModelDocumentation> array =
                        dataProvider.getDocumentationRepository().getDocumentations(language.getNameId());

                // Sorting happens off the main thread and only for a non-empty list; a null result
                // passes through to applyViewState as "nothing loaded".
                if (array != null && !array.isEmpty()) {
                    // zoradime dokumentacie
                    Collections.sort(array, new DocumentationComparator());
                }

                // The marker is read in the same background pass, so the adapter receives the list
                // and the marker together.
                lastVisitedId = dataProvider.getVisitedRepository().getLastVisited(language.getNameId(),
                        ContentType.Documentations, FavoriteType.LastVisited);

                return array;
            }

            @Override
            protected void onPostExecute(ArrayList<ModelDocumentation> results) {
                documentations = results;

                // Passing true lets an empty cache fall through to a network download with
                // forceLoad false, so no toast appears on first open.
                applyViewState(true);
            }
        };
        documentationsLoadTask.execute();
    }

    private void readLanguageArgument() {
        languageId = getArguments().getInt("ARG_LANGUAGE_ID", -1);

        if (languageId != -1) {
            language = dataProvider.getLanguageRepository().getLanguageById(languageId);
        }
    }

    /**
     * Example: the cache returns an empty list, so applyViewState(true) calls
     * loadDocumentations(false); the download returns items, and applyViewState(false) binds them
     * and stops the spinner.
     */
    private void applyViewState(boolean reloadIfEmpty) {
        if (documentations == null || documentations.isEmpty()) {
            if (reloadIfEmpty) {
                loadDocumentations(false);
            } else {
                setRefreshing(refreshLayout, false);
            }
        } else {
            // aktualizujeme polozky
            showEmptyState(EmptyState.Hide);

            bindAdapter();
            setRefreshing(refreshLayout, false);
        }
    }

    private void setupRecyclerAndFilter() {
        adapter = new DocumentationAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new CustomItemClickListener() {
            @Override
            public void onItemClick(int position) {
                adapter.getDocumentation(position);
            }
        });

        // vymazeme filter
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterEditText.setText("");
            }
        });

        // filter
        filterEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is skipped before a list is bound or while a refresh is running; the
                // typed text stays in the field.
                if (documentations == null || documentations.isEmpty()) return;
                if (refreshLayout.isRefreshing()) return;

                adapter.getFilter().filter(s.toString());
                // postInvalidate requests a redraw of the list and may be called from any thread.
                recyclerView.postInvalidate();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * This must run after bindEmptyViews, because it attaches this fragment as the click listener
     * of emptyButton.
     */
    private void setupRefreshAndButtons() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDocumentations(true);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // setupRecyclerAndFilter runs later and sets its own listener on this button, which
        // replaces this one; both clear the filter text.
        deleteButton.setOnClickListener(this);

        emptyButton.setOnClickListener(this);
    }

    /**
     * Every successful load hands the adapter the list, the visited ids and the last-visited
     * marker together, then refreshes the language FAB.
     */
    private void bindAdapter() {
        adapter.setDocumentations(documentations, visitedIds, lastVisitedId);
        updateLanguageFab();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_language_tab_documentations, container, false);

        // The order matters: views are bound before anything uses them, empty views before
        // emptyButton gets its listener, the language before the cache task reads its name id, and
        // the adapter before a load result can be bound.
        bindViews();
        bindEmptyViews();
        readLanguageArgument();
        setupRefreshAndButtons();
        setupRecyclerAndFilter();

        loadCachedDocumentations();

        return rootView;
    }

    @Override
    public boolean canRefresh() {
        // This requires a bound, non-empty list and a last-visited marker other than -1.
        return this.adapter != null && this.adapter.hasItems() && this.lastVisitedId != -1;
    }

    @Override
    public void onDestroy() {
        TaskUtils.cancel(documentationsLoadTask);
        TaskUtils.cancel(downloadTask);
        TaskUtils.cancel(lastVisitedTask);

        super.onDestroy();
    }

    /**
     * Only the last-visited marker is refreshed; the list itself is not reloaded. Before the view
     * is created language is still null and nothing is read; the view's own load reads the marker.
     */
    @Override
    public void onDataChanged() {
        if (language == null) return;

        lastVisitedTask = new AsyncTask<Void, Integer, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                lastVisitedId = dataProvider.getVisitedRepository().getLastVisited(language.getNameId(), ContentType.Documentations, FavoriteType.LastVisited);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Without an adapter only the FAB is updated; the marker is still stored in
                // lastVisitedId for the next bindAdapter.
                if (adapter != null) {
                    adapter.setLastReadState(visitedIds, lastVisitedId);
                }

                updateLanguageFab();
            }
        };
        lastVisitedTask.execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clearing the text fires the TextWatcher, which filters with an empty string once a list
        // is loaded.
        if (id == R.id.imgDelete) {
            filterEditText.setText("");
        } else if (id == R.id.btnEmpty) {
            // The empty-state button counts as a user request, so an offline tap also shows the
            // no-connection toast.
            loadDocumentations(true);
        }
    }


}
