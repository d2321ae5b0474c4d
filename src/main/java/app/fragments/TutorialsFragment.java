/*
 * Shows the tutorials of one language in a filterable list and tracks the last visited one. The
 * language is looked up from the id in the arguments, and the fragment pops itself when none is
 * found. loadStoredTutorials reads and sorts the stored tutorials, together with the last-visited
 * id, in the background. showTutorialsOrEmpty then fills the adapter or, if nothing is stored,
 * starts GetTutorialsTask; the download's result goes through showTutorialsOrEmpty again with
 * loadEmpty false, so an empty download does not start another. canRefresh and onRefresh let the
 * host open the last visited tutorial, and onDataChanged rereads that id.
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

import app.adapters.TutorialAdapter;
import app.comparators.TutorialComparator;
import app.model.ContentType;
import app.model.EmptyState;
import app.model.FavoriteType;
import app.tasks.GetTutorialsTask;
import app.util.TaskUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.CustomItemClickListener;
import talravex.jan.nauc.sa.html5.interfaces.GetTutorialsListener;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelTutorial;

public class TutorialsFragment extends BaseDetailFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TutorialAdapter adapter;
    private AppCompatEditText filterEdit;
    private ImageView clearButton;
    private SwipeRefreshLayout refreshLayout;
    private AsyncTask<Void, Object, ArrayList<ModelTutorial>> tutorialsTask;
    /**
     * Checked by loadTutorials so that only one download runs at a time; all three tasks are
     * cancelled in onDestroy.
     */
    private AsyncTask<Void, Object, ArrayList<ModelTutorial>> downloadTask;
    private AsyncTask<Void, Integer, Void> lastVisitedTask;
    private ArrayList<ModelTutorial> tutorials;
    /**
     * canRefresh and onRefresh treat -1 as no last-visited tutorial.
     */
    private int lastVisitedId;
    private int languageId;
    private ModelLanguage language;
    private HashSet<Integer> selectedIds;

    private void findViews() {
        clearButton = rootView.findViewById(R.id.imgDelete);
        filterEdit = rootView.findViewById(R.id.editTextFilter);
        refreshLayout = rootView.findViewById(R.id.ltRefresh);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
    }

    /**
     * Needs language to be non-null, which onCreateView checks before calling this.
     */
    private void loadStoredTutorials() {

        tutorialsTask = new AsyncTask<Void, Object, ArrayList<ModelTutorial>>() {
            @Override
            protected ArrayList<ModelTutorial> doInBackground(Void... execute) {

                // get tutorials
                ArrayList<ModelTutorial> list = dataProvider.getTutorialDao().getTutorials(language.getNameId());
                if (list != null && !list.isEmpty())
                    Collections.sort(list, new TutorialComparator());

                // Last Visited Article
                lastVisitedId = dataProvider.getDataEventDao()
                        .getFavoriteId(language.getNameId(), ContentType.Tutorials, FavoriteType.LastVisited);

                return list;
            }

            @Override
            protected void onPostExecute(ArrayList<ModelTutorial> list) {
                tutorials = list;

                // true lets an empty local store fall through to a download.
                showTutorialsOrEmpty(true);
            }

        }.execute();

    }

    public static TutorialsFragment newInstance(ModelLanguage language) {

        TutorialsFragment fragment = new TutorialsFragment();
        Bundle args = new Bundle();
        // Only the id is stored, so readLanguageArgument has to fetch the full language from the
        // DAO again.
        args.putInt("ARG_LANGUAGE_ID", language.getId());

        fragment.setArguments(args);
        return fragment;
    }

    private void readLanguageArgument() {
        // -1 is the fallback when the key is absent; the language then stays null and onCreateView
        // pops the fragment.
        languageId = getArguments().getInt("ARG_LANGUAGE_ID", -1);
        if (languageId != -1)
            language = dataProvider.getLanguageDao().getLanguageById(languageId);
    }

    /**
     * loadEmpty is true only after the local read. The download callback passes false, so an empty
     * download only stops the spinner.
     */
    private void showTutorialsOrEmpty(boolean loadEmpty) {
        if (tutorials == null || tutorials.isEmpty()) {

            // nothing loaded, download or stop refreshing
            if (loadEmpty)
                loadTutorials(false);
            else
                setRefreshing(refreshLayout, false);

            return;
        }

        // hide empty state
        showEmptyState(EmptyState.Hide);
        // refreshAdapter also updates the language FAB, together with the list contents.
        refreshAdapter();

        setRefreshing(refreshLayout, false);
    }

    private void setupList() {
        adapter = new TutorialAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new CustomItemClickListener() {
            @Override
            public void onItemClick(int selectedPosition) {
                ModelTutorial model = adapter.getTutorial(selectedPosition);
                // The position is resolved through adapter.getTutorial, and the chosen tutorial
                // goes to showTutorialAd together with its language.
                showTutorialAd(language, model);
            }
        });

        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing is ignored until tutorials are loaded and while a refresh is showing.
                if (tutorials == null || tutorials.isEmpty())
                    return;

                if (refreshLayout.isRefreshing())
                    return;

                adapter.getFilter().filter(s.toString());
                recyclerView.postInvalidate();
            }
        });
    }

    private void setupListeners() {
        clearButton.setOnClickListener(this);
        emptyButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTutorials(true);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    /**
     * Unlike the languages grid, this starts the download itself. GetTutorialsTask runs on the
     * thread-pool executor, so it does not queue behind tasks started with plain execute().
     */
    private void loadTutorials(final boolean showToast) {

        // don't create request if
        // it's running already
        if (TaskUtils.isRunning(downloadTask))
            return;

        // load from server
        if (hasConnection()) {
            setRefreshing(refreshLayout, true);

            downloadTask = new GetTutorialsTask(getActivity(), session, language.getNameId(), dataProvider, new GetTutorialsListener() {
                @Override
                public void onTutorialsFinished(ArrayList<ModelTutorial> list) {

                    // A null result keeps the previous tutorials, so the stored list stays; if
                    // that is empty too, showTutorialsOrEmpty with false just stops the spinner.
                    if (list != null)
                        tutorials = list;

                    showTutorialsOrEmpty(false);
                }
            });
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {

            // disable refreshing
            setRefreshing(refreshLayout, false);

            // show alert only when empty
            if (!adapter.hasItems()) {

                // show error button
                fadeIn(emptyButton);
                showEmptyState(EmptyState.NoInternet);
            }

            if (showToast)
                showToast(R.string.toast_noconnection);

        }
    }

    private void refreshAdapter() {
        // Passes the last-visited id with the list so the adapter can use it for the matching
        // tutorial.
        adapter.setTutorials(tutorials, selectedIds, lastVisitedId);
        updateLanguageFab();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(
                R.layout.fragment_language_tab_tutorials,
                container, false);

        findViews();
        bindEmptyViews();
        readLanguageArgument();

        // display tutorials only if the language was found
        if (language != null) {
            setupListeners();
            setupList();
            loadStoredTutorials();
        } else {
            // With no language, nothing is wired up, and the fragment leaves the back stack.
            popFragment();
        }

        return rootView;
    }

    @Override
    public boolean canRefresh() {
        // True only with a filled adapter and a known last-visited id. For example, 12 tutorials
        // and lastVisitedId 34 give true, while lastVisitedId -1 gives false.
        return adapter != null && adapter.hasItems() && lastVisitedId != -1;
    }

    @Override
    public void onDestroy() {
        TaskUtils.cancel(tutorialsTask);
        TaskUtils.cancel(downloadTask);
        TaskUtils.cancel(lastVisitedTask);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

        // open last visited article
        if (lastVisitedId != -1 && adapter != null) {
            // The lookup uses the server id stored as the last-visited favorite, not a list
            // position, so it works while a filter is applied.
            ModelTutorial tutorial = adapter.findTutorialByServerId(lastVisitedId);
            showTutorialAd(language, tutorial);
        }
    }

    @Override
    public void onDataChanged() {
        // The query needs the language's name id, so nothing runs when the language was not found.
        if (language == null) return;

        // Only the last-visited id is reread; the adapter keeps its tutorials and just has its
        // last-read marker updated before the FAB is refreshed.
        lastVisitedTask = new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... execute) {


                // Last Visited Article
                lastVisitedId = dataProvider.getDataEventDao()
                        .getFavoriteId(language.getNameId(), ContentType.Tutorials, FavoriteType.LastVisited);

                return null;
            }

            @Override
            protected void onPostExecute(Void success) {

                if (adapter != null)
                    adapter.setLastReadId(selectedIds, lastVisitedId);

                // done, restore default state
                updateLanguageFab();
            }

        }.execute();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgDelete) {
            // Clearing the text fires onTextChanged, which runs the filter again with an empty
            // string.
            filterEdit.setText("");
        } else if (id == R.id.btnEmpty) {
            loadTutorials(true);
        }
    }
}
