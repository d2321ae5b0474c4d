/*
 * Lets the user pick languages across category tabs and hands the new picks to a background
 * service. onCreate builds one LanguagesFragment per CategoryType. An AsyncTask then reads all
 * stored languages and collects the server ids already marked added. If that list is empty or the
 * session asks for a fresh download, GetLanguagesTask fetches languages while the tabs show
 * loading, and the tabs reload when it succeeds. addLanguage and removeLanguage, the listener
 * calls given to each fragment, keep selectedServerIds. Done sends picks not yet added to
 * UpdateAddedLanguagesService, may make the last pick the default menu, and opens MainActivity.
 * Tab titles and colours follow the selected page.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.adapters.TabbedFragmentAdapter;
import app.fragments.LanguagesFragment;
import app.model.ActionEvent;
import app.model.CategoryType;
import app.tasks.GetLanguagesTask;
import app.util.FirebaseAnalyticsHelper;
import app.util.TaskUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashSet;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.GetLanguagesListener;
import talravex.jan.nauc.sa.html5.interfaces.UpdateLanguageListener;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelListLanguages;
import talravex.jan.nauc.sa.html5.services.UpdateAddedLanguagesService;
import talravex.jan.nauc.sa.html5.views.CustomTextView;

public class ListOfLanguagesActivity extends BaseActivity implements View.OnClickListener, UpdateLanguageListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FloatingActionButton fabDone;
    private Toolbar toolbar;

    /**
     * Checked with isRunning so that only one download runs at a time; both tasks are cancelled in
     * onDestroy.
     */
    private AsyncTask<Void, Integer, ArrayList<ModelLanguage>> loadLanguagesTask;
    private AsyncTask<Object, Object, ArrayList<ModelLanguage>> loadAddedTask;

    /**
     * Indexed by tab position in CategoryType.values() order; handleSelectionMenu maps the pager's
     * current item straight into it.
     */
    private ArrayList<LanguagesFragment> fragments;
    private ArrayList<ModelLanguage> languages;
    /**
     * Each entry pairs a category with its tab's text and image views, for recolouring in
     * updateTabColors.
     */
    private ArrayList<ModelListLanguages> categories;

    /**
     * Server ids already marked added, replaced wholesale by each local load or successful
     * download.
     */
    private HashSet<Integer> addedServerIds;
    /**
     * Ids picked on this screen; created on the first addLanguage or removeLanguage call, so it is
     * null until then.
     */
    private HashSet<Integer> selectedServerIds;

    private int unselectedTabColor;
    private int selectedTabColor;

    /**
     * The newest id put into the selection, -1 for none; removal does not reset it, so Done checks
     * that it is still selected.
     */
    private int lastAddedId = -1;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_languages);

        findViews();

        setupToolbar();
        setupFab();
        setupTabs();

        // This runs after setupToolbar because its onPostExecute changes the toolbar menu.
        loadAddedLanguages();

        // Sets the button without animation, visible only if the database already reports an added
        // language.
        setFabVisible(false);
    }

    @Override
    public void onDestroy() {
        TaskUtils.cancel(loadLanguagesTask);
        TaskUtils.cancel(loadAddedTask);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back leads to MainActivity only when the database reports an added language; otherwise
        // the screen just finishes.
        if (repository.getLanguageDao().hasAddedLanguages()) {
            MainActivity.launch(this);

        } else {
            finish();
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.fabBtnDone) {
            // With nothing selected, Done skips the service and only opens MainActivity.
            if (selectedServerIds != null && !selectedServerIds.isEmpty()) {
                // Only selections that aren't added yet are sent to the service
                final ArrayList<Integer> remainingSelections = new ArrayList<>();

                for (final Integer serverId : selectedServerIds) {
                    // Selected {1, 2, 5} with added {2} sends [1, 5], in HashSet iteration order.
                    // If every pick is already added, the service still starts with an empty
                    // array.
                    if (addedServerIds == null || !addedServerIds.contains(serverId)) {
                        remainingSelections.add(serverId);
                    }
                }

                final int[] serverIds = new int[remainingSelections.size()];

                for (int i = 0; i < serverIds.length; i++) {
                    serverIds[i] = remainingSelections.get(i);
                }

                final Intent intent = new Intent(this, UpdateAddedLanguagesService.class);
                intent.putExtra("ARG_SERVER_IDS", serverIds);
                startService(intent);

                // The default menu is taken from the last pick only while that pick is still
                // selected; its name id becomes the session default.
                if (lastAddedId != -1 && selectedServerIds.contains(lastAddedId)) {
                    final ModelLanguage lastLanguage = repository.getLanguageDao().getByServerId(lastAddedId);

                    if (lastLanguage != null) {
                        session.setDefaultMenuId(lastLanguage.getNameId());
                    }
                }
            }

            // MainActivity opens whether or not anything was sent.
            MainActivity.launch(this);
        }
    }

    private void setFragmentsLoading(final boolean loading) {
        if (fragments != null) {
            for (final LanguagesFragment fragment : fragments) {
                if (loading) {
                    fragment.startLoading();

                } else {
                    fragment.finishLoading();
                }
            }
        }
    }

    private void reloadFragments() {
        // fragments is built in setupTabs during onCreate, before any load can finish and call
        // this.
        for (final LanguagesFragment fragment : fragments) {
            fragment.reloadLanguages();
        }
    }

    private void loadAddedLanguages() {
        loadAddedTask = new AsyncTask<Object, Object, ArrayList<ModelLanguage>>() {

            // Filled on the background thread and handed to the screen only in onPostExecute, so
            // Done never reads a set that is still being filled.
            private final HashSet<Integer> added = new HashSet<>();

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ArrayList<ModelLanguage> doInBackground(final Object... objects) {
                // Runs on the background thread; a null result is passed through and treated as
                // missing data.
                final ArrayList<ModelLanguage> allLanguages = repository.getLanguageDao().getAllForContext(getApplicationContext());

                // Only languages already marked added are collected.
                if (allLanguages != null) {
                    for (final ModelLanguage language : allLanguages) {
                        if (language.isAdded()) {
                            added.add(language.getServerId());
                        }
                    }
                }

                return allLanguages;
            }

            @Override
            protected void onPostExecute(final ArrayList<ModelLanguage> allLanguages) {
                languages = allLanguages;
                addedServerIds = added;

                updateMenuItems();
                // The first check may start a download but never reloads the fragments, since they
                // have not been shown data yet.
                updateLanguagesState(true, false);
            }
        }.execute();
    }

    /**
     * downloadIfMissing allows starting a download when data is missing or stale. reloadIfPresent
     * reloads the fragments when data is present.
     */
    private void updateLanguagesState(final boolean downloadIfMissing, final boolean reloadIfPresent) {
        // Data counts as present only when the list is non-empty and the session does not ask for
        // a download. After a local load of 0 rows, the else branch runs and, with
        // downloadIfMissing true, calls loadLanguages.
        if (languages != null && !languages.isEmpty() && !session.shouldDownloadLanguages()) {
            if (reloadIfPresent) {
                reloadFragments();
            }

        } else {
            if (downloadIfMissing) {
                loadLanguages();
            }
        }
    }

    private void loadLanguages() {
        // Only one loading task may run at a time.
        if (TaskUtils.isRunning(loadLanguagesTask)) {
            return;
        }

        // Without a connection the tabs leave their loading state and a toast is shown; nothing is
        // scheduled to retry.
        if (checkConnection()) {
            setFragmentsLoading(true);

            loadLanguagesTask = new GetLanguagesTask(getApplicationContext(), session, repository, new GetLanguagesListener() {
                @Override
                public void onLanguagesFinished(final ArrayList<ModelLanguage> languages, final HashSet<Integer> addedServerIds) {
                    // A null or empty result keeps the previous lists and leaves the update flag
                    // set, so the next attempt downloads again; it ends the tabs' loading state.
                    if (languages != null && !languages.isEmpty()) {
                        session.saveLanguagesDownloadTime();
                        // A successful download replaces both fields with its own values,
                        // discarding those from the local load.
                        ListOfLanguagesActivity.this.addedServerIds = addedServerIds;
                        ListOfLanguagesActivity.this.languages = languages;
                        // Passing false for downloadIfMissing means a finished download never starts
                        // another one.
                        updateLanguagesState(false, true);
                    } else {
                        setFragmentsLoading(false);
                    }

                    // Menu visibility is recomputed on both outcomes, so select-all stays hidden
                    // while no languages are known.
                    updateMenuItems();
                }
            }).execute();

        } else {
            setFragmentsLoading(false);
            showToast(R.string.toast_noconnection);
        }
    }

    private void findViews() {
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.ltTab);
        fabDone = findViewById(R.id.fabBtnDone);

        // Colours are read once here and reused on every page change.
        unselectedTabColor = getApplicationContext().getResources().getColor(R.color.tab_txt_unselected);
        selectedTabColor = getApplicationContext().getResources().getColor(R.color.tab_txt_selected);
    }

    private void setFabVisible(final boolean animate) {
        // Visibility follows whether the database reports any added language, not the current
        // selection.
        if (repository.getLanguageDao().hasAddedLanguages()) {
            if (animate) {
                fadeIn(fabDone);

            } else {
                fadeInDuration(fabDone, 0);
            }

        } else {
            if (animate) {
                fadeOut(fabDone);

            } else {
                fadeOutDuration(fabDone, 0);
            }
        }
    }

    private void setupFab() {
        fabDone.setOnClickListener(this);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_title_listoflanguages_languages);

        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.toolbar_subtitle));

        toolbar.inflateMenu(R.menu.menu_list_of_languages);

        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                handleSelectionMenu(menuItem);
                return true;
            }
        });
    }

    private void setupTabs() {
        categories = new ArrayList<>();

        final TabbedFragmentAdapter adapter = new TabbedFragmentAdapter(getSupportFragmentManager(), getApplicationContext());
        fragments = new ArrayList<>();

        final CategoryType[] categoryTypes = CategoryType.values();

        for (final CategoryType categoryType : categoryTypes) {
            final LanguagesFragment fragment = LanguagesFragment.newInstance(categoryType);
            fragment.setUpdateListener(this);
            adapter.addTab(fragment, categoryType);
            fragments.add(fragment);
            categories.add(new ModelListLanguages(fragment, categoryType));
        }

        viewPager.setAdapter(adapter);
        // The limit equals the tab count, so no tab's fragment is dropped while paging.
        // reloadFragments and the select-all calls reach all of them.
        viewPager.setOffscreenPageLimit(CategoryType.values().length);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // categories.get(i) relies on tab i having been made from the i-th category added in
            // the loop above.
            final ModelListLanguages item = categories.get(i);

            final View tabView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab_languages, null);

            final CustomTextView txtTab = tabView.findViewById(R.id.txtTab);
            txtTab.setText(getApplicationContext().getResources().getString(item.getCategoryType().getTextId()));

            final ImageView imgTab = tabView.findViewById(R.id.imgTab);
            imgTab.setImageResource(item.getCategoryType().getImgId());

            tabLayout.getTabAt(i).setCustomView(tabView);

            item.setTxtTab(txtTab);
            item.setImgTab(imgTab);
            // The entry is the same object fetched above; set keeps it at index i.
            categories.set(i, item);
        }

        updateTabColors();
    }

    public static void start(final Activity activity) {
        final Intent intent = new Intent(activity, ListOfLanguagesActivity.class);
        // These flags clear the existing task, so this screen becomes its root activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    private void updateMenuItems() {
        if (languages == null || languages.isEmpty()) {
            // The items come from menu_list_of_languages, inflated in setupToolbar, which must run
            // before this.
            toolbar.getMenu().findItem(R.id.action_select_all).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_unselect_all).setVisible(false);

        } else {
            toolbar.getMenu().findItem(R.id.action_select_all).setVisible(true);
            toolbar.getMenu().findItem(R.id.action_unselect_all).setVisible(true);
        }
    }

    private void handleSelectionMenu(final MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_select_all) {
            FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_LanguageSelectAll);
            // Select and unselect all apply only to the fragment of the visible tab.
            fragments.get(viewPager.getCurrentItem()).selectAll(true);

        } else if (menuItem.getItemId() == R.id.action_unselect_all) {
            FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_LanguageDeselectAll);
            fragments.get(viewPager.getCurrentItem()).selectAll(false);
        }
    }

    private void updateTabColors() {
        for (int i = 0; i < categories.size(); i++) {
            final ModelListLanguages item = categories.get(i);

            // The current tab gets the selected colour at full alpha. The others get the
            // unselected text colour and half alpha.
            if (i == viewPager.getCurrentItem()) {
                item.getTxtTab().setTextColor(selectedTabColor);
                item.getImgTab().setColorFilter(selectedTabColor);
                item.getImgTab().setAlpha(1.0F);

            } else {
                item.getTxtTab().setTextColor(unselectedTabColor);
                item.getImgTab().setColorFilter(selectedTabColor);
                item.getImgTab().setAlpha(0.5F);
            }
        }
    }

    @Override
    public void startDownload() {
        // A fragment's request runs loadLanguages, which does nothing while a download is already
        // running.
        loadLanguages();
    }

    @Override
    public void finishDownload() {

    }

    @Override
    public void addLanguage(final int... serverIds) {
        if (serverIds != null) {
            if (selectedServerIds == null) {
                selectedServerIds = new HashSet<>();
            }

            // Only ids not yet selected are added, and lastAddedId becomes the last new one in
            // argument order; with selected {4}, addLanguage(4, 6, 8) gives {4, 6, 8} and
            // lastAddedId 8.
            for (final int serverId : serverIds) {
                if (!selectedServerIds.contains(serverId)) {
                    lastAddedId = serverId;
                    selectedServerIds.add(serverId);
                }
            }
        }

        // The event is logged and the button is refreshed even when serverIds is null.
        FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_LanguageAdd);

        setFabVisible(true);
    }

    @Override
    public void removeLanguage(final int... serverIds) {
        if (serverIds != null) {
            if (selectedServerIds == null) {
                selectedServerIds = new HashSet<>();
            }

            for (final int serverId : serverIds) {
                if (selectedServerIds.contains(serverId)) {
                    selectedServerIds.remove(serverId);
                }
            }
        }

        FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_LanguageRemove);

        setFabVisible(true);
    }

    @Override
    public void onPageSelected(final int position) {
        // The position indexes CategoryType.values(), as the tabs were built in that order; a type
        // other than these four leaves the title unchanged.
        if (CategoryType.values()[position] == CategoryType.Language) {
            toolbar.setTitle(R.string.screen_title_listoflanguages_languages);

        } else if (CategoryType.values()[position] == CategoryType.Database) {
            toolbar.setTitle(R.string.screen_title_listoflanguages_database);

        } else if (CategoryType.values()[position] == CategoryType.Sap) {
            toolbar.setTitle(R.string.screen_title_listoflanguages_sap);

        } else if (CategoryType.values()[position] == CategoryType.Other) {
            toolbar.setTitle(R.string.screen_title_listoflanguages_others);
        }

        updateTabColors();
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }
}
