/*
 * Lists the languages of one category in a filterable grid and lets the user toggle which ones are
 * added. loadLanguages reads the category's languages from the local database on a background
 * thread and sorts them by name. It hands them to updateLanguagesView, which fills the adapter or,
 * when nothing is stored, calls fetchLanguages to ask the UpdateLanguageListener for a download.
 * The host then calls startLoading, finishLoading or reloadLanguages. Single and bulk toggles are
 * written through the language DAO and reported to the listener by server id.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.LanguageAdapter;
import app.comparators.LanguageNameComparator;
import app.decorations.GridSpacingDecoration;
import app.dialogs.ProgressMessageDialog;
import app.model.CategoryType;
import app.model.EmptyState;
import app.util.DialogUtils;
import app.util.TaskUtils;

import java.util.ArrayList;
import java.util.Collections;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.CustomItemClickListener;
import talravex.jan.nauc.sa.html5.interfaces.UpdateLanguageListener;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;

public class LanguagesFragment extends BaseDetailFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private LanguageAdapter adapter;
    private AppCompatEditText filterEdit;
    private ImageView clearButton;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Kept so that loadLanguages can skip a second start while one is running, and so that
     * onDestroy can cancel it.
     */
    private AsyncTask<Object, Object, ArrayList<ModelLanguage>> loadTask;
    /**
     * Last list read from the database; it is null when dataProvider was null, and both
     * updateLanguagesView and the filter watcher check it before use.
     */
    private ArrayList<ModelLanguage> languages;
    /**
     * Set inside the load task's doInBackground from the arguments, so it stays null until the
     * first load has run; selectAll reads it to choose its dialog text.
     */
    private CategoryType categoryType;
    private UpdateLanguageListener updateListener;
    /**
     * Column count from resources, read again by the span lookup so the spacer item fills a whole
     * row.
     */
    private int spanCount;
    private ProgressMessageDialog dialog;

    /**
     * Starts no download itself. With a connection it turns the spinner on and calls startDownload
     * on the listener. Without one it stops the spinner, calls finishDownload, and shows the
     * no-internet state only when the adapter has nothing to show. It toasts only when showToast
     * is true: swipe refresh and the empty button pass true, and the automatic call from
     * updateLanguagesView passes false.
     */
    private void fetchLanguages(final boolean showToast) {

        if (hasConnection()) {

            // start refreshing
            setRefreshing(refreshLayout, true);
            if (updateListener != null)
                updateListener.startDownload();

        } else {

            // disable refreshing
            setRefreshing(refreshLayout, false);
            if (updateListener != null)
                updateListener.finishDownload();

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

    private void findViews() {
        clearButton = rootView.findViewById(R.id.imgDelete);
        filterEdit = rootView.findViewById(R.id.editTextFilter);
        refreshLayout = rootView.findViewById(R.id.ltRefresh);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        spanCount = getActivity().getResources().getInteger(R.integer.grid_languages);
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(layoutManager);

        int spacing = getResources().getDimensionPixelSize(R.dimen.grid_language_spacing);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, true));

        // the item after the last language spans the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The position one past the last shown language spans the whole row. For example,
                // with 12 languages shown and spanCount 3, position 12 takes 3 columns and
                // positions 0 to 11 take 1 each.
                if (adapter.isSpacer(position)) {
                    return spanCount;
                } else {
                    return 1;
                }
            }
        });
    }

    private void loadLanguages(final boolean showLoad) {

        // check if already loading
        if (TaskUtils.isRunning(loadTask))
            return;

        loadTask = new AsyncTask<Object, Object, ArrayList<ModelLanguage>>() {

            @Override
            protected void onPreExecute() {
                if (refreshLayout != null)
                    setRefreshing(refreshLayout, true);
            }

            @Override
            protected ArrayList<ModelLanguage> doInBackground(Object... execute) {
                // The category is parsed from the key that newInstance stored with type.getKey().
                categoryType = CategoryType.getType(getArguments().getString("ARG_CATEGORY_TYPE_KEY"));

                // get languages,
                // has database been loaded yet?
                if (dataProvider != null) {

                    // return languages
                    ArrayList<ModelLanguage> list = dataProvider.getLanguageDao().getLanguagesByType(categoryType);

                    // Sorting is skipped for a null or empty list; both, like a null dataProvider,
                    // end in updateLanguagesView's empty branch.
                    if (list != null && !list.isEmpty())
                        Collections.sort(list, new LanguageNameComparator());

                    return list;
                }

                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<ModelLanguage> list) {
                languages = list;

                // true means an empty result falls through to fetchLanguages; a reload after a
                // download passes false, so an empty category doesn't start the download again.
                updateLanguagesView(showLoad);
            }

        }.execute();
    }

    public static LanguagesFragment newInstance(CategoryType type) {

        LanguagesFragment fragment = new LanguagesFragment();
        Bundle args = new Bundle();
        args.putString("ARG_CATEGORY_TYPE_KEY", type.getKey());

        fragment.setArguments(args);
        return fragment;
    }

    private void updateLanguagesView(boolean showLoad) {

        if (languages == null || languages.isEmpty()) {

            // nothing loaded, download or stop refreshing
            if (showLoad)
                fetchLanguages(false);
            else
                setRefreshing(refreshLayout, false);

            return;
        }

        // show list
        showEmptyState(EmptyState.Hide);
        setRefreshing(refreshLayout, false);
        submitLanguages();
    }

    private void setupList() {
        adapter = new LanguageAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // The position is resolved against the filtered list, so a click maps to the right
        // language while a filter is applied. The added flag is flipped on the model and saved,
        // the adapter redraws that item, and the listener gets the server id through addLanguage
        // or removeLanguage, chosen by the new state.
        adapter.setItemClickListener(new CustomItemClickListener() {
            @Override
            public void onItemClick(int selectedPosition) {

                // switch added flag and 
                // save state in the database
                ModelLanguage selectedLanguage = adapter.getFilteredLanguage(selectedPosition);
                selectedLanguage.switchAdded();
                dataProvider.getLanguageDao().update(selectedLanguage);

                // show changes on the list
                adapter.updateLanguage(selectedLanguage);

                // update listener
                if (updateListener != null) {
                    if (selectedLanguage.isAdded())
                        updateListener.addLanguage(selectedLanguage.getServerId());
                    else
                        updateListener.removeLanguage(selectedLanguage.getServerId());
                }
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
                // Typing is ignored until languages are loaded and while a refresh is showing, so
                // filtering only runs on a loaded list.
                if (languages == null || languages.isEmpty())
                    return;

                if (refreshLayout.isRefreshing())
                    return;

                // The adapter's Filter works asynchronously; postInvalidate then requests a redraw
                // of the list.
                adapter.getFilter().filter(s.toString());
                recyclerView.postInvalidate();
            }
        });
    }

    private void setupListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes true so a swipe without a connection also shows the no-connection toast.
                fetchLanguages(true);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        emptyButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    private void submitLanguages() {
        adapter.setLanguages(languages);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(
                R.layout.fragment_tab_language,
                container, false);

        findViews();
        bindEmptyViews();
        setupListeners();
        setupList();

        // load languages
        loadLanguages(true);

        return rootView;
    }

    public void setUpdateListener(UpdateLanguageListener listener) {
        this.updateListener = listener;
    }

    /**
     * The dialog text is picked from categoryType; if it matches none of the four categories,
     * messageId stays 0.
     */
    public void selectAll(final boolean select) {
        int messageId = 0;

        // select languages
        if (categoryType == CategoryType.Language)
            messageId = select ? R.string.dialog_selectall_languages
                    : R.string.dialog_unselectall_languages;

            // select databases
        else if (categoryType == CategoryType.Database)
            messageId = select ? R.string.dialog_selectall_databases
                    : R.string.dialog_unselectall_databases;

            // select SAP
        else if (categoryType == CategoryType.Sap)
            messageId = select ? R.string.dialog_selectall_sap
                    : R.string.dialog_unselectall_sap;

            // select any other category
        else if (categoryType == CategoryType.Other)
            messageId = select ? R.string.dialog_selectall_other
                    : R.string.dialog_unselectall_other;

        // show dialog
        dialog = DialogUtils.showProgressDialog(getFragmentManager(), messageId);

        new AsyncTask<Object, Object, ArrayList<ModelLanguage>>() {

            @Override
            protected ArrayList<ModelLanguage> doInBackground(Object... params) {

                // Every language that getAllLanguages returns is checked. Only those whose added
                // flag differs from select are flipped and saved, so ones already in the requested
                // state cause no database write.
                ArrayList<ModelLanguage> list = adapter.getAllLanguages();

                // update changes in database
                for (ModelLanguage language : list) {
                    if (select) {
                        if (!language.isAdded()) {
                            language.switchAdded();
                            dataProvider.getLanguageDao().update(language);
                        }
                    } else {
                        if (language.isAdded()) {
                            language.switchAdded();
                            dataProvider.getLanguageDao().update(language);
                        }
                    }
                }

                return list;
            }

            @Override
            protected void onPostExecute(ArrayList<ModelLanguage> languages) {

                // hide dialog
                if (dialog != null)
                    dialog.dismiss();

                // add or remove from the listener
                if (updateListener != null) {
                    // The ids of the whole list are reported, including languages that were
                    // already in the requested state. For example, selecting all of 5 languages
                    // when 2 were already added still passes 5 ids to addLanguage.
                    int[] ids = new int[languages.size()];
                    for (int i = 0; i < languages.size(); i++)
                        ids[i] = languages.get(i).getServerId();

                    if (select)
                        updateListener.addLanguage(ids);
                    else
                        updateListener.removeLanguage(ids);
                }

                // update list, refresh recyclerview
                adapter.setLanguages(languages);
            }

        }.execute();

    }

    /**
     * Called when the host's download is done. It stops the spinner and rereads the database with
     * showLoad false, so an empty category just leaves the spinner off instead of asking for
     * another download. The refreshLayout check skips everything if onCreateView has not run yet.
     */
    public void finishLoading() {
        if (refreshLayout != null) {
            setRefreshing(refreshLayout, false);
            loadLanguages(false);
        }
    }

    /**
     * Lets the host show the spinner for a download it started; this does nothing before the views
     * exist.
     */
    public void startLoading() {
        if (refreshLayout != null) {
            setRefreshing(refreshLayout, true);
        }
    }

    /**
     * Rereads the database with showLoad false, so an empty result only stops the spinner.
     */
    public void reloadLanguages() {
        loadLanguages(false);
    }

    @Override
    public void onDestroy() {
        // Cancels only the load task. Clearing updateListener makes the null checks in
        // fetchLanguages and the click handler skip the host afterwards.
        TaskUtils.cancel(loadTask);

        updateListener = null;

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgDelete) {
            // Clearing the text fires onTextChanged, which runs the filter again with an empty
            // string.
            filterEdit.setText("");
        } else if (id == R.id.btnEmpty) {
            // Same path as a swipe refresh, toast included.
            fetchLanguages(true);
        }
    }
}
