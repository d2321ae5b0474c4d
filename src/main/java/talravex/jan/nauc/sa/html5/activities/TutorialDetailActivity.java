/*
 * Shows each tutorial of one language as a swipeable page, opening at the tutorial the caller
 * asked for. onCreate reads the language id and tutorial server id from the intent and loads the
 * language through the repository; a background task then loads and sorts that language's
 * tutorials and finds the requested one's index, and on the UI thread the pager is filled or the
 * no-data empty state is shown. currentIndex is shared by the loader, the page listener, the
 * comment-count hook and finishWithResult, which stores the page last shown as the language's
 * last-visited tutorial before returning RESULT_OK.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.adapters.TutorialPagerAdapter;
import app.comparators.TutorialComparator;
import app.fragments.TutorialDetailFragment;
import app.model.ActionEvent;
import app.model.ContentType;
import app.model.EmptyState;
import app.model.FavoriteType;
import app.util.FirebaseAnalyticsHelper;
import app.util.TaskUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.models.ModelDataEvent;
import talravex.jan.nauc.sa.html5.models.ModelDataInfo;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelTutorial;

public class TutorialDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Stays null until a load returns at least one tutorial.
     */
    private TutorialPagerAdapter pagerAdapter;

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FloatingActionButton fab;

    private int languageId;
    private int tutorialServerId;
    /**
     * Index of the shown page in the sorted tutorials list; stays 0 if the requested server id is
     * not in the list.
     */
    private int currentIndex = 0;

    private ModelLanguage language;
    private ArrayList<ModelTutorial> tutorials;
    /**
     * Kept so onDestroy can hand a load still running to TaskUtils.cancel.
     */
    private AsyncTask<Void, Object, ArrayList<ModelTutorial>> loadTask;

    // ================================================================================
    // ACTIVITY LISTENERS
    // ================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_detail);

        // Views are looked up only after setContentView has inflated the layout.
        initViews();
        initEmptyViews();

        // Must run before setupToolbar and loadTutorials, which both read language.
        readIntentExtras();
        setupToolbar();
        setupListeners();

        loadTutorials();
    }

    @Override
    public void onBackPressed() {
        // Back, the toolbar navigation icon and the home item all go through finishWithResult, so
        // the last visited tutorial is always saved on those paths.
        finishWithResult();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onStop() {
        viewPager.removeOnPageChangeListener(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        TaskUtils.cancel(loadTask);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop removed the page listener; add it back so the page index follows swipes again.
        viewPager.addOnPageChangeListener(this);
    }

    // ================================================================================
    // PUBLIC METHODS
    // ================================================================================

    public static void start(Activity activity, ModelLanguage language, ModelTutorial tutorial) {
        // The analytics event is logged before launching; only the two ids travel in the intent,
        // and the language and tutorials are read again from the database. The screen is started
        // for a result with request code 64.
        FirebaseAnalyticsHelper.logEvent(activity, ActionEvent.Action_TutorialDetail);
        Intent detailsIntent = new Intent(activity, TutorialDetailActivity.class);
        detailsIntent.putExtra("ARG_LANGUAGE_ID", language.getId());
        detailsIntent.putExtra("ARG_TUTORIAL_SERVER_ID", tutorial.getServerId());
        activity.startActivityForResult(detailsIntent, 64);
    }

    // ================================================================================
    // IMPLEMENTATION
    // ================================================================================

    private void handleMenuItem(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finishWithResult();

        } else if (itemId == R.id.action_settings) {
            openSettings();

        } else if (itemId == R.id.action_share) {
            // Sharing waits until tutorials have loaded; the pager's current item indexes the same
            // sorted list the fragments were built from, so a language named A and a tutorial
            // named B give "A - B".
            if (tutorials != null && !tutorials.isEmpty() && language != null) {
                ModelTutorial tutorial = tutorials.get(viewPager.getCurrentItem());
                String shareExtra = language.getName() + " - " + tutorial.getName();
                FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_ShareTutorial);
                shareText(shareExtra);
            }
        }
    }

    private void finishWithResult() {
        // Remember the tutorial shown last before leaving
        if (tutorials != null && currentIndex >= 0 && currentIndex < tutorials.size()) {
            ModelTutorial tutorial = tutorials.get(currentIndex);
            ModelDataEvent event = new ModelDataEvent();
            event.setNameId(language.getNameId());
            event.setServerId(tutorial.getServerId());
            event.setDataEventType(FavoriteType.LastVisited);
            event.setDataType(ContentType.Tutorials);
            // Earlier last-visited tutorial events for this language are deleted first, so after
            // saving just this one remains.
            repository.getDataEventDao().deleteEvents(language.getNameId(), FavoriteType.LastVisited, ContentType.Tutorials);
            repository.getDataEventDao().saveEvent(event);
        }
        // RESULT_OK comes with an empty intent, so the caller learns only that this screen closed.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void initViews() {
        fab = findViewById(R.id.fabBtn);

        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.ltTab);
        viewPager = findViewById(R.id.viewPager);
        // The button starts hidden; with duration 0 it is set GONE at once, and only if it was
        // visible.
        fadeOutDuration(fab, 0);
    }

    private void loadTutorials() {
        loadTask = new AsyncTask<Void, Object, ArrayList<ModelTutorial>>() {
            @Override
            protected ArrayList<ModelTutorial> doInBackground(Void... voids) {
                // Runs off the UI thread and uses the language set by readIntentExtras; with no
                // language it returns null and the empty state follows.
                if (language != null) {
                    ArrayList<ModelTutorial> tutorials = repository.getTutorialDao().getTutorialsByLanguage(language.getNameId());
                    if (tutorials != null && !tutorials.isEmpty()) {
                        // Sorting comes before the search so currentIndex points into the same
                        // order the pages are later built in.
                        Collections.sort(tutorials, new TutorialComparator());
                        // Open the page of the requested tutorial
                        for (int i = 0; i < tutorials.size(); i++) {
                            if (tutorials.get(i).getServerId() == tutorialServerId) {
                                currentIndex = i;
                                break;
                            }
                        }
                    }
                    return tutorials;
                } else {
                    return null;
                }
            }
            @Override
            protected void onPostExecute(ArrayList<ModelTutorial> result) {
                // Runs on the UI thread; a null or empty result shows the NoData empty state
                // instead of the pager.
                tutorials = result;
                showTutorialsOrEmpty(true);
            }
        }.execute();
    }

    private void readIntentExtras() {
        if (getIntent().hasExtra("ARG_LANGUAGE_ID") && getIntent().hasExtra("ARG_TUTORIAL_SERVER_ID")) {
            // -1 marks a missing id; language stays null if either extra is absent or the id is
            // -1, and then the toolbar has no subtitle and the loader returns null.
            languageId = getIntent().getIntExtra("ARG_LANGUAGE_ID", -1);
            tutorialServerId = getIntent().getIntExtra("ARG_TUTORIAL_SERVER_ID", -1);
            if (languageId != -1) {
                language = repository.getLanguageDao().getLanguageById(languageId);

            }
        }
    }

    private void showTutorialsOrEmpty(boolean animate) {
        if (tutorials != null && !tutorials.isEmpty()) {
            setupPagerAdapter();
        } else {
            showEmptyState(EmptyState.NoData);
        }
    }

    private void setupListeners() {
        fab.setOnClickListener(this);
    }

    private void setupToolbar() {
        if (language != null) {
            toolbar.setSubtitle(language.getName());
        }
        // The toolbar has its own menu and navigation click listeners, so menu items and the back
        // icon are handled here rather than through the activity's options menu.
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.toolbar_subtitle));
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.inflateMenu(R.menu.menu_tutorial_detail);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                handleMenuItem(item);
                return true;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
    }

    private void updateTitle(int position) {
        if (tutorials != null) {
            // The title follows the page while the subtitle stays the language name.
            ModelTutorial tutorial = tutorials.get(position);
            toolbar.setTitle(tutorial.getName());
        }
    }

    private void setupPagerAdapter() {
        // One fragment per tutorial, each given its position and the language; setCurrentItem
        // without smooth scrolling jumps straight to the requested page. The listener is added
        // after that jump, so updateTitle is called directly for the first page.
        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        for (int i = 0; i < tutorials.size(); i++) {
            ModelTutorial tutorial = tutorials.get(i);
            pagerAdapter.addFragment(TutorialDetailFragment.newInstance(i, language, tutorial));
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(currentIndex, false);
        viewPager.addOnPageChangeListener(this);
        updateTitle(currentIndex);
    }

    // ================================================================================
    // PUBLIC API
    // ================================================================================

    public ModelDataInfo getDataInfo(int index) {
        // Fragments read and update per-tutorial data info by page index, which equals the
        // position in tutorials; these expect the tutorials to be loaded.
        return tutorials.get(index).getDataInfo();
    }

    public boolean hasDataInfo(int index) {
        return tutorials != null && tutorials.get(index).hasDataInfo();
    }

    public void setDataInfo(int index, ModelDataInfo dataInfo) {
        tutorials.get(index).setDataInfo(dataInfo);
    }

    public void updateCommentCount(int index, int commentsCount) {
        tutorials.get(index).updateDataInfoComments(commentsCount);
    }

    // ================================================================================
    // BASE OVERRIDES
    // ================================================================================

    @Override
    protected void onCommentCountChanged(int commentsCount) {
        // The change from the comments screen is applied to the current page's tutorial and only
        // that fragment is refreshed; a tutorial without data info is left as it is.
        if (hasDataInfo(currentIndex)) {
            updateCommentCount(currentIndex, commentsCount);
            pagerAdapter.refreshFragment(currentIndex);
        }
    }

    // ================================================================================
    // LISTENERS
    // ================================================================================

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Keeps currentIndex in step with swipes and tab taps, which finishWithResult and the
        // comment hook rely on.
        currentIndex = position;
        updateTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

}
