/*
 * Shows one language's interviews as swipeable pages, opening on the interview whose server id
 * arrived in the launch intent. onCreate reads the language id and server id, then looks up the
 * language. An AsyncTask then loads that language's interviews, sorts them and finds the starting
 * index. Back on the main thread it shows either the empty state or one fragment per interview.
 * currentPosition is shared: the background task sets it first, page selection keeps it current,
 * and finishWithResult stores the interview at that index as last visited before returning
 * RESULT_OK. The public per-position methods read and change the loaded interviews; they return
 * null or false, or do nothing, while the list is not loaded.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.adapters.InterviewPagerAdapter;
import app.comparators.InterviewComparator;
import app.database.InterviewDao;
import app.fragments.InterviewDetailFragment;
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
import talravex.jan.nauc.sa.html5.models.ModelInterview;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;

public class InterviewDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private FloatingActionButton fabButton;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Holds the latest load so onStop can cancel it and onRestart can tell whether it ended
     * cancelled.
     */
    private AsyncTask<Void, Object, ArrayList<ModelInterview>> loadTask;

    private int languageId;
    /**
     * Set only when both extras are present; otherwise it keeps the field default 0, and no
     * interview is matched unless one has that server id.
     */
    private int interviewServerId;

    private ModelLanguage language;
    private ArrayList<ModelInterview> interviews;

    private InterviewPagerAdapter pagerAdapter;

    /**
     * Written by the load task on its background thread and afterwards by onPageSelected; stays 0
     * when no loaded interview matches interviewServerId.
     */
    private int currentPosition = 0;

    @Override
    protected void onCommentCountChanged(int commentCount) {
        // hasDataInfo returns false before the list is loaded, so a comment count arriving early
        // reloads nothing.
        if (hasDataInfo(currentPosition)) {
            updateDataInfoComments(currentPosition, commentCount);
            pagerAdapter.reloadFragment(currentPosition);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview_detail);

        bindViews();

        initEmptyViews();

        readIntentExtras();

        setupToolbar();
        setListeners();

        // The load comes after readIntentExtras because the background task reads language and
        // interviewServerId.
        loadInterviews();
    }

    @Override
    public void onStop() {
        // Cancels loading so onPostExecute doesn't build the pager for a stopped screen; onRestart
        // loads again.
        TaskUtils.cancel(loadTask);
        viewPager.removeOnPageChangeListener(this);

        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop removed the page listener; add it back so the page index follows swipes again.
        viewPager.addOnPageChangeListener(this);
        // A load that onStop cancelled never built the pager.
        if (loadTask.isCancelled()) {
            loadInterviews();
        }
    }

    @Override
    public void onBackPressed() {
        // Back and toolbar navigation both go through finishWithResult, so each of them saves the
        // last-visited record.
        finishWithResult();
    }

    private void handleMenuItem(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithResult();

        } else if (item.getItemId() == R.id.action_settings) {
            openSettings();

        } else if (item.getItemId() == R.id.action_share) {
            if (interviews != null && language != null) {
                FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_ShareInterview);

                // The shared text is the language name, " - " and the question; name "A" with
                // question "Q" gives "A - Q".
                final ModelInterview interview = interviews.get(viewPager.getCurrentItem());
                final String text = language.getName() + " - " + interview.getQuestion();

                shareText(text);
            }
        }
    }

    private void finishWithResult() {
        // Remember the interview shown last before leaving
        if (interviews != null && (currentPosition >= 0 && currentPosition < interviews.size())) {
            // interviews is only non-null after a load that had a non-null language, so language
            // is set here too.
            final ModelInterview interview = interviews.get(currentPosition);

            final ModelDataEvent event = new ModelDataEvent();
            event.setNameId(language.getNameId());
            event.setServerId(interview.getServerId());
            event.setDataEventType(FavoriteType.LastVisited);
            event.setDataType(ContentType.Interviews);

            // The delete runs before the insert and matches the same name id, event type and
            // content type the new event carries, so the insert comes after any deletion.
            repository.getDataEventDao().deleteEvents(language.getNameId(), FavoriteType.LastVisited, ContentType.Interviews);
            repository.getDataEventDao().insertEvent(event);
        }

        // The caller started this screen with request code 67 from start and receives an empty
        // result intent.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void bindViews() {
        fabButton = findViewById(R.id.fabBtn);

        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.ltTab);
        viewPager = findViewById(R.id.viewPager);

        // A zero duration hides the button at once; its click handler does nothing.
        fadeOutDuration(fabButton, 0);
    }

    private void loadInterviews() {
        loadTask = new AsyncTask<Void, Object, ArrayList<ModelInterview>>() {

            @Override
            protected ArrayList<ModelInterview> doInBackground(final Void... voids) {
                // A null language, from missing extras or a failed lookup, yields null, which
                // onPostExecute turns into the NoData empty state.
                if (language != null) {
                    final InterviewDao interviewDao = repository.getInterviewDao();

                    final ArrayList<ModelInterview> items = interviewDao.findByCategory(language.getNameId(), false);

                    if (items != null && !items.isEmpty()) {
                        // Sorting happens before the search, so currentPosition is an index in
                        // sorted order, the same order setupPager uses for pages; sorted server
                        // ids [3, 7, 9] with interviewServerId 7 give currentPosition 1.
                        Collections.sort(items, new InterviewComparator());

                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).getServerId() == interviewServerId) {
                                currentPosition = i;
                                break;
                            }
                        }
                    }

                    return items;

                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(final ArrayList<ModelInterview> result) {
                // AsyncTask calls this on the main thread and skips it for a cancelled task, so a
                // cancelled load leaves interviews unchanged.
                interviews = result;

                showInterviewsOrNoData();
            }
        }.execute();
    }

    private void readIntentExtras() {
        if (getIntent().hasExtra("ARG_LANGUAGE_ID") && getIntent().hasExtra("ARG_INTERVIEW_SERVER_ID")) {
            languageId = getIntent().getIntExtra("ARG_LANGUAGE_ID", -1);
            interviewServerId = getIntent().getIntExtra("ARG_INTERVIEW_SERVER_ID", -1);

            // -1 means the id extra was missing or not an int; the lookup is skipped and language
            // stays null.
            if (languageId != -1) {
                language = repository.getLanguageDao().findById(languageId);
            }
        }
    }

    private void showInterviewsOrNoData() {
        if (interviews == null || interviews.isEmpty()) {
            showEmptyState(EmptyState.NoData);

        } else {
            setupPager();
        }
    }

    private void setListeners() {
        fabButton.setOnClickListener(this);
    }

    private void setupToolbar() {
        if (language != null) {
            toolbar.setSubtitle(language.getName());
        }

        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.toolbar_subtitle));

        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.inflateMenu(R.menu.menu_interview_detail);

        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                handleMenuItem(item);
                // Returning true marks every menu click as handled here.
                return true;
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finishWithResult();
            }
        });
    }

    private void updateTitle(final int position) {
        if (interviews != null) {
            toolbar.setTitle(getApplicationContext().getResources().getString(R.string.languagedetailtype_interviews));
        }
    }

    private void setupPager() {
        pagerAdapter = new InterviewPagerAdapter(getSupportFragmentManager(), getApplicationContext());

        for (int i = 0; i < interviews.size(); i++) {
            final ModelInterview item = interviews.get(i);
            // Each fragment gets its list index, which is the position the accessors below expect.
            final InterviewDetailFragment fragment = InterviewDetailFragment.newInstance(i, language, item);
            pagerAdapter.addFragment(fragment);
        }

        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Passing false jumps straight to the starting page without a scroll animation; the
        // adapter must already be set for the index to apply.
        viewPager.setCurrentItem(currentPosition, false);
        viewPager.addOnPageChangeListener(this);

        updateTitle(currentPosition);
    }

    public static void start(final Activity activity, final ModelLanguage language, final ModelInterview interview) {
        // Only the language's id and the interview's server id travel in the intent; the screen
        // reloads everything else itself.
        FirebaseAnalyticsHelper.logEvent(activity, ActionEvent.Action_InterviewDetail);

        final Intent intent = new Intent(activity, InterviewDetailActivity.class);
        intent.putExtra("ARG_LANGUAGE_ID", language.getId());
        intent.putExtra("ARG_INTERVIEW_SERVER_ID", interview.getServerId());
        activity.startActivityForResult(intent, 67);
    }

    /**
     * position must be a valid index into the loaded list, or the get throws
     * IndexOutOfBoundsException.
     */
    public ModelDataInfo getDataInfo(final int position) {
        if (interviews != null) {
            return interviews.get(position).getDataInfo();
        }

        return null;
    }

    public boolean hasDataInfo(final int position) {
        if (interviews != null) {
            return interviews.get(position).hasDataInfo();
        }

        return false;
    }

    public boolean isRevealed(final int position) {
        if (interviews != null) {
            return interviews.get(position).isRevealed();
        }

        return false;
    }

    /**
     * The revealed flag lives on the interview object in memory and is not written back to the
     * database here.
     */
    public void markRevealed(final int position) {
        if (interviews != null) {
            interviews.get(position).setRevealed(true);
        }
    }

    public void setDataInfo(final int position, final ModelDataInfo dataInfo) {
        if (interviews != null) {
            interviews.get(position).setDataInfo(dataInfo);
        }
    }

    public void updateDataInfoComments(final int position, final int commentCount) {
        if (interviews != null) {
            interviews.get(position).updateDataInfoComments(commentCount);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        // Keeps currentPosition in step for finishWithResult and onCommentCountChanged, which both
        // read it rather than the pager.
        currentPosition = position;

        updateTitle(position);
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    @Override
    public void onClick(final View v) {

    }
}
