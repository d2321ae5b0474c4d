package talravex.jan.nauc.sa.html5.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.adapters.SourceCodePagerAdapter;

import app.fragments.SourceCodeFragment;

import app.model.ActionEvent;
import app.model.ContentType;
import app.model.EditorSetting;
import app.model.EmptyState;
import app.model.FavoriteType;
import app.model.StorageMode;
import app.model.UserAction;
import app.model.VisitState;

import app.tasks.ChangeLikeTask;
import app.tasks.LoadDataInfoTask;

import app.util.AppUtils;
import app.util.CodeHelper;
import app.util.DialogUtils;
import app.util.FirebaseAnalyticsHelper;
import app.util.PermissionUtils;
import app.util.TaskUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.CustomizeEditorListener;
import talravex.jan.nauc.sa.html5.interfaces.FileManagerListener;
import talravex.jan.nauc.sa.html5.interfaces.GetDataInfoListener;
import talravex.jan.nauc.sa.html5.interfaces.LogInListener;
import talravex.jan.nauc.sa.html5.interfaces.SandboxOutputDialogListener;
import talravex.jan.nauc.sa.html5.interfaces.SourceCodeListener;
import talravex.jan.nauc.sa.html5.interfaces.SourceCodeOutputDialogListener;
import talravex.jan.nauc.sa.html5.models.ModelDataCounter;
import talravex.jan.nauc.sa.html5.models.ModelDataEvent;
import talravex.jan.nauc.sa.html5.models.ModelDataInfo;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelMyCode;
import talravex.jan.nauc.sa.html5.models.ModelSourceCode;
import talravex.jan.nauc.sa.html5.views.CircularProgressView;

public class SourceCodeDetailActivity extends BaseActivity implements View.OnClickListener, LogInListener,
        ViewPager.OnPageChangeListener, SourceCodeListener, FileManagerListener {

    private ImageView rateImage;
    private ImageView reportImage;

    private TextView commentsText;
    private TextView visitedText;
    private TextView rateText;

    private TextView errorText;
    private RelativeLayout infoLayout;
    private LinearLayout errorLayout;
    private LinearLayout visitedLayout;
    private LinearLayout rateLayout;
    private LinearLayout reportLayout;
    private LinearLayout commentsLayout;

    private Toolbar toolbar;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SourceCodePagerAdapter pagerAdapter;

    private FloatingActionButton fabButton;

    private CircularProgressView progressView;
    private AsyncTask<Void, Object, ModelDataInfo> dataInfoTask;
    private AsyncTask<Void, Object, ModelDataInfo> rateTask;
    private TextView retryButton;

    private int languageId;
    private int sourceCodeServerId;
    private ModelLanguage language;
    private ModelSourceCode sourceCode;

    private boolean hasSandboxOutput = false;

    /**
     * Only the ids are passed; the target reloads both models from the repository.
     */
    public static void start(Activity activity, ModelLanguage language, ModelSourceCode sourceCode) {
        FirebaseAnalyticsHelper.logEvent(activity, ActionEvent.Action_SourceCodeDetail);

        Intent intent = new Intent(activity, SourceCodeDetailActivity.class);
        intent.putExtra("ARG_LANGUAGE_ID", language.getId());
        intent.putExtra("ARG_SOURCECODE_SERVER_ID", sourceCode.getServerId());

        // Results come back under request code 66.
        activity.startActivityForResult(intent, 66);
    }

    @Override
    public void forgotSuccess() {
    }

    /**
     * Back is routed through finishWithResult() so the last-visited event and the result are
     * recorded.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void loadFinished(File file, String code) {
    }

    @Override
    public void customizeEditor() {
        openCustomizeEditor();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.ltComments) {
            openComments(true);
        } else if (id == R.id.ltReport) {
            reportSourceCode();
        } else if (id == R.id.ltError) {
            if (checkConnectionWarn(true)) {
                loadDataInfo();
            }
        } else if (id == R.id.ltRate) {
            toggleRate(true);
        } else if (id == R.id.fabBtn) {
            onFabClick();
        }
    }

    /**
     * findViews() must run first because every later step uses the views. readIntentExtras() must
     * run before the toolbar, info and content steps, which read language and sourceCode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_code_detail);

        findViews();
        initEmptyViews();

        readIntentExtras();
        setupToolbar();
        setClickListeners();
        // Without a stored code there are no counters to show; setupContent shows the empty state.
        if (sourceCode != null) {
            refreshInfoView(true);
        }
        setupContent();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void loginOrRegisterSuccess(UserAction action) {
        if (action == UserAction.DisplayComments) {
            openComments(false);
        } else if (action == UserAction.ChangeRate) {
            toggleRate(true);
        }
    }

    @Override
    public void onStop() {
        viewPager.removeOnPageChangeListener(this);

        super.onStop();
    }

    /**
     * Both tasks are cancelled when the screen is destroyed so their callbacks do not update it
     * after it is gone.
     */
    @Override
    public void onDestroy() {
        TaskUtils.cancel(dataInfoTask);
        TaskUtils.cancel(rateTask);

        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop removed the page listener; add it back so the page index follows swipes again.
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * updateCounters() reads data info directly, so it is skipped until that info has been loaded.
     */
    @Override
    protected void onCommentCountChanged(int newCommentsCount) {
        if (hasDataInfo()) {
            updateCommentCount(newCommentsCount);
            updateCounters();
        }
    }

    public ModelDataInfo getDataInfo() {
        return sourceCode.getDataInfo();
    }

    public boolean hasDataInfo() {
        return sourceCode.hasDataInfo();
    }

    public void setDataInfo(ModelDataInfo dataInfo) {
        sourceCode.setDataInfo(dataInfo);
    }

    public void updateCommentCount(int commentCount) {
        sourceCode.updateDataInfoComments(commentCount);
    }

    @Override
    public void saveFinished() {
        showToast(R.string.filemanager_save_file_success);
    }

    private void handleMenuItem(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithResult();
        } else if (sourceCode == null) {
            // The empty screen has no code to save, send, open or show.
        } else if (item.getItemId() == R.id.action_save_to_my_codes) {
            saveToMyCodes(true);
        } else if (item.getItemId() == R.id.action_save_to_sdcard) {
            saveToSdCard();
        } else if (item.getItemId() == R.id.action_send_to_email) {
            sendByEmail();
        } else if (item.getItemId() == R.id.action_open_in_sandbox) {
            openInSandbox();
        } else if (item.getItemId() == R.id.action_customize_editor) {
            customizeEditor();
        } else if (item.getItemId() == R.id.action_share) {
            // Share does nothing if either model failed to load.
            if (sourceCode != null && language != null) {
                FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_ShareSourceCode);

                shareText(language.getName() + " - " + sourceCode.getCleanWholeSourceCode());
            }
        }
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabLayout = (TabLayout) findViewById(R.id.ltTab);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        commentsText = (TextView) findViewById(R.id.txtComments);
        visitedText = (TextView) findViewById(R.id.txtVisited);
        rateText = (TextView) findViewById(R.id.txtRate);

        errorText = (TextView) findViewById(R.id.txtError);
        retryButton = (TextView) findViewById(R.id.btnRetry);

        rateImage = (ImageView) findViewById(R.id.imgRate);
        reportImage = (ImageView) findViewById(R.id.imgReport);

        infoLayout = (RelativeLayout) findViewById(R.id.ltInfo);
        errorLayout = (LinearLayout) findViewById(R.id.ltError);
        visitedLayout = (LinearLayout) findViewById(R.id.ltVisited);
        rateLayout = (LinearLayout) findViewById(R.id.ltRate);
        reportLayout = (LinearLayout) findViewById(R.id.ltReport);
        commentsLayout = (LinearLayout) findViewById(R.id.ltComments);

        fabButton = (FloatingActionButton) findViewById(R.id.fabBtn);
        progressView = (CircularProgressView) findViewById(R.id.progressWheel);

        // The report icon is tinted red once here and never changed again.
        reportImage.setColorFilter(getApplicationContext().getResources().getColor(R.color.color_red));
    }

    /**
     * Both extras must be present or nothing is loaded, leaving language and sourceCode null. A
     * missing value reads as -1, and that id is never looked up.
     */
    private void readIntentExtras() {
        if (!getIntent().hasExtra("ARG_LANGUAGE_ID") || !getIntent().hasExtra("ARG_SOURCECODE_SERVER_ID")) {
            return;
        }

        languageId = getIntent().getIntExtra("ARG_LANGUAGE_ID", -1);
        sourceCodeServerId = getIntent().getIntExtra("ARG_SOURCECODE_SERVER_ID", -1);

        if (languageId != -1) {
            language = repository.getLanguageDao().findById(languageId);
        }
        if (sourceCodeServerId != -1) {
            sourceCode = repository.getSourceCodeDao().findByServerId(sourceCodeServerId);
        }
    }

    /**
     * The code is saved without a dialog and the sandbox opens only if the save returned a code.
     */
    private void openInSandbox() {
        ModelMyCode modelCode = saveToMyCodes(false);
        if (modelCode != null) {
            SandboxActivity.startWithCode(this, language.getNameId(), modelCode);

            // This calls finish() directly, not finishWithResult(), so opening the sandbox records
            // no LastVisited event and sets no result.
            finish();
        }
    }

    private void openComments(final boolean triggeredByUser) {
        if (requireLoginFor(triggeredByUser, UserAction.DisplayComments, this)) {
            CommentsActivity.start(this, sourceCode.getName(), language, ContentType.SourceCodes, sourceCode.getServerId());
        }
    }

    /**
     * Rating works only once data info is loaded; before that, a tap does nothing. The request
     * sends the opposite of the current like state, so each call toggles it.
     */
    private void toggleRate(final boolean triggeredByUser) {
        if (requireLoginFor(triggeredByUser, UserAction.ChangeRate, this)) {
            // A tap while a request runs is ignored, since it would ask for the same state again.
            if (hasDataInfo() && !TaskUtils.isRunning(rateTask)) {
                ModelDataInfo dataInfo = getDataInfo();

                // The result is kept in rateTask so onDestroy can cancel it.
                rateTask = new ChangeLikeTask(this, session, ContentType.SourceCodes,
                        !dataInfo.hasLiked(),
                        sourceCode.getServerId(),
                        new GetDataInfoListener() {
                            @Override
                            public void onDataInfoFinished(ModelDataInfo dataInfo, int serverId, ContentType contentType) {
                                // The session like count follows the state returned by the server,
                                // not the state that was requested.
                                if (dataInfo != null) {
                                    SourceCodeDetailActivity.this.setDataInfo(dataInfo);

                                    if (dataInfo.hasLiked()) {
                                        session.incrementLikeAward();
                                        AppUtils.showEarnedAwards(SourceCodeDetailActivity.this, session);

                                        FirebaseAnalyticsHelper.logEvent(SourceCodeDetailActivity.this, ActionEvent.Action_LikeSourceCode);
                                    } else {
                                        session.decrementLikeAward();

                                        FirebaseAnalyticsHelper.logEvent(SourceCodeDetailActivity.this, ActionEvent.Action_DislikeSourceCode);
                                    }
                                }

                                // Runs even when the request failed, redrawing the counters from
                                // the previous data info.
                                updateCounters();
                            }
                        }
                );
                rateTask.execute();
            }
        }
    }

    private void reportSourceCode() {
        if (checkConnectionWarn(true)) {
            DialogUtils.showReportDialog(getSupportFragmentManager(), sourceCode.getServerId(), ContentType.SourceCodes);
        }
    }

    /**
     * Stored output takes priority; if neither kind of output is available, a tap does nothing.
     */
    private void onFabClick() {
        if (sourceCode.hasOutput()) {
            DialogUtils.showSourceCodeOutputDialog(getSupportFragmentManager(), sourceCode, language, new SourceCodeOutputDialogListener() {

            });
        } else if (hasSandboxOutput) {
            DialogUtils.showSandboxOutputDialog(getSupportFragmentManager(), null, null,
                    sourceCode.getCleanWholeSourceCode(),
                    sourceCode.getName(), new SandboxOutputDialogListener() {

                    });
        }
    }

    private ModelMyCode saveToMyCodes(boolean displayDialog) {
        FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_SourceCodeSaveMyCodes);

        return CodeHelper.saveServerCode(this, session, repository, sourceCode, language.getName(), displayDialog);
    }

    /**
     * Both storage actions use request code 80 and continue only when the check returns true.
     */
    private void saveToSdCard() {
        if (PermissionUtils.checkStoragePermission(this, true, 80)) {
            FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_SourceCodeSaveSDCard);

            DialogUtils.showFileManagerDialog(getSupportFragmentManager(), StorageMode.Save, sourceCode.getCleanWholeSourceCode(), this);
        }
    }

    private void sendByEmail() {
        if (PermissionUtils.checkStoragePermission(this, true, 80)) {
            FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_SourceCodeSendEmail);

            CodeHelper.shareCode(this, sourceCode);
        }
    }

    /**
     * Hides the error and info panels and shows the spinner at once, since all durations are 0,
     * then fetches the counters.
     */
    private void loadDataInfo() {
        fadeOutDuration(errorLayout, 0);
        fadeOutDuration(infoLayout, 0);
        fadeInDuration(progressView, 0);

        progressView.startAnimation();

        // This is read before the task starts. The visit is counted on the server only the first
        // time this snippet is opened on this device.
        final boolean hasVisited = repository.getDataCounterDao().existsFor(sourceCode.getServerId(), ContentType.SourceCodes);

        dataInfoTask = new LoadDataInfoTask(this, session, ContentType.SourceCodes,
                !(hasVisited),
                sourceCode.getServerId(),
                new GetDataInfoListener() {
                    @Override
                    public void onDataInfoFinished(ModelDataInfo dataInfo, int serverId, ContentType contentType) {
                        if (dataInfo != null) {
                            // The local visit marker is written only after a successful load. A
                            // failed first load leaves it unset, so the next attempt still counts
                            // the visit.
                            if (!hasVisited) {
                                ModelDataCounter dataCounter = new ModelDataCounter();

                                dataCounter.setServerId(serverId);
                                dataCounter.setDataCounterType(VisitState.Visited);
                                dataCounter.setDataType(contentType);

                                repository.getDataCounterDao().save(dataCounter);
                            }

                            SourceCodeDetailActivity.this.setDataInfo(dataInfo);
                        }

                        // With canFetch false, a failed load shows the error panel instead of
                        // fetching again, which avoids a retry loop. Retrying is left to a tap on
                        // the error panel.
                        refreshInfoView(false);
                    }
                });
        dataInfoTask.execute();
    }

    /**
     * Expects loaded data info; callers check hasDataInfo() first or run after a load.
     */
    private void updateCounters() {
        ModelDataInfo dataInfo = getDataInfo();

        commentsText.setText(AppUtils.formatCount(dataInfo.getCommentsCount()));
        visitedText.setText(AppUtils.formatCount(dataInfo.getVisitedCount()));
        rateText.setText(AppUtils.formatCount(dataInfo.getLikeCount()));

        updateRateView(dataInfo);
    }

    /**
     * With data info present, the counters are shown. Without it, a fetch starts only if canFetch
     * is set and a connection is available; otherwise the error panel is shown.
     */
    private void refreshInfoView(final boolean canFetch) {
        if (hasDataInfo()) {
            fadeOutDuration(errorLayout, 0);
            fadeOutDuration(progressView, 0);
            fadeInDuration(infoLayout, 0);

            updateCounters();
        } else {
            if (canFetch && checkConnection()) {
                loadDataInfo();
            } else {
                fadeInDuration(errorLayout, 0);
                fadeOutDuration(progressView, 0);
            }
        }
    }

    /**
     * The button shows stored output when there is any. Otherwise it shows sandbox output, but
     * only for supported languages.
     */
    private void setupContent() {
        if (sourceCode != null) {
            setupPager();

            if (sourceCode.hasOutput()) {
                fabButton.setVisibility(View.VISIBLE);

                updateFabLayout();
            } else if (CodeHelper.isSupportedLanguage(sourceCode.getCategoryType())) {
                fabButton.setVisibility(View.VISIBLE);

                updateFabLayout();

                // This is the only place hasSandboxOutput becomes true. onFabClick checks stored
                // output first.
                hasSandboxOutput = true;
            } else {
                fabButton.setVisibility(View.GONE);
            }
        } else {
            showEmptyState(EmptyState.NoData);
        }
    }

    private void setClickListeners() {
        fabButton.setOnClickListener(this);

        errorLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        commentsLayout.setOnClickListener(this);
    }

    private void setupToolbar() {
        if (language != null) {
            toolbar.setSubtitle(language.getName());
        }

        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.toolbar_subtitle));
        toolbar.setNavigationIcon(R.drawable.icon_back);

        toolbar.inflateMenu(R.menu.menu_source_code_detail);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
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
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    /**
     * In tab mode, prepareCode() must run before getArrayCodes(), and there is one page per code
     * part. Otherwise the whole cleaned source goes on a single page.
     */
    private void setupPager() {
        pagerAdapter = new SourceCodePagerAdapter(getSupportFragmentManager(), getApplicationContext());

        if (session.getSourceCodeTab()) {
            sourceCode.prepareCode();

            for (String code : sourceCode.getArrayCodes()) {
                SourceCodeFragment fragment = SourceCodeFragment.newInstance(sourceCode, code);
                fragment.setSourceCodeListener(this);

                pagerAdapter.addFragment(fragment);
            }

            viewPager.setAdapter(pagerAdapter);
            // Keeps every page alive, so off-screen parts are not rebuilt when the user moves
            // between tabs. ViewPager treats a limit below 1 as 1, so an empty list still gets a
            // valid limit.
            viewPager.setOffscreenPageLimit(sourceCode.getArrayCodes().size());
            tabLayout.setupWithViewPager(viewPager);

            // A single part needs no tab strip.
            if (sourceCode.getArrayCodes().size() == 1) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
            }
        } else {
            SourceCodeFragment fragment = SourceCodeFragment.newInstance(sourceCode, sourceCode.getCleanWholeSourceCode());
            fragment.setSourceCodeListener(this);

            pagerAdapter.addFragment(fragment);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);

            tabLayout.setVisibility(View.GONE);
        }

        viewPager.addOnPageChangeListener(this);

        toolbar.setTitle(sourceCode.getName());
    }

    /**
     * Every exit through back, the toolbar arrow or the home item ends here. It records this
     * snippet as the language's last visited source code and returns RESULT_OK with an empty
     * intent.
     */
    private void finishWithResult() {
        if (sourceCode != null) {
            ModelDataEvent dataEvent = new ModelDataEvent();

            dataEvent.setNameId(language.getNameId());
            dataEvent.setServerId(sourceCode.getServerId());
            dataEvent.setDataEventType(FavoriteType.LastVisited);
            dataEvent.setDataType(ContentType.SourceCodes);

            // Existing LastVisited source-code events for this language are deleted before the
            // insert, so the new event replaces them instead of adding another.
            repository.getDataEventDao().deleteEvents(language.getNameId(),
                    FavoriteType.LastVisited,
                    ContentType.SourceCodes);

            repository.getDataEventDao().insertEvent(dataEvent);
        }

        // The result is set even when sourceCode is null, so the caller always gets RESULT_OK.
        setResult(RESULT_OK, new Intent());

        finish();
    }

    private void openCustomizeEditor() {
        DialogUtils.showCustomizeEditorDialog(getSupportFragmentManager(), new CustomizeEditorListener() {
            @Override
            public void dataChanged(EditorSetting editorSetting) {
                updateFabLayout();

                pagerAdapter.applyEditorSetting(editorSetting);
            }
        });
    }

    /**
     * The bottom margin lifts the button above the info bar and any special rows. For example, an
     * info bar of 48px and both rows at 40px each give 48 + 40 + 40 = 128px.
     */
    private void updateFabLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        params.rightMargin = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.sourcecode_fab_spacing_right);
        params.bottomMargin = 0;

        // This is recomputed after editor customization because the special rows can be switched
        // on or off there.
        params.bottomMargin += getApplicationContext().getResources().getDimensionPixelSize(R.dimen.interview_info_height);
        params.bottomMargin += (session.getEditorSpecialCharacters() ? getApplicationContext().getResources().getDimensionPixelSize(R.dimen.customize_editor_special_dim_3_4) : 0);
        params.bottomMargin += (session.getEditorSpecialEvents() ? getApplicationContext().getResources().getDimensionPixelSize(R.dimen.customize_editor_special_dim_3_4) : 0);

        fabButton.setLayoutParams(params);
    }

    /**
     * A liked state shows the full-opacity filled icon. Otherwise the empty icon is shown at 0.3
     * alpha.
     */
    private void updateRateView(ModelDataInfo dataInfo) {
        if (dataInfo.hasLiked()) {
            rateImage.setAlpha(1.0f);
            rateImage.setColorFilter(getApplicationContext().getResources().getColor(R.color.rate_img_yes));
            rateImage.setImageResource(R.drawable.ic_action_favorite_yes);

            rateText.setAlpha(1.0f);
            rateText.setTextColor(getApplicationContext().getResources().getColor(R.color.rate_img_yes));
        } else {
            rateImage.setAlpha(0.3f);
            rateImage.setColorFilter(getApplicationContext().getResources().getColor(R.color.rate_img_no));
            rateImage.setImageResource(R.drawable.ic_action_favorite_no);

            rateText.setAlpha(0.3f);
            rateText.setTextColor(getApplicationContext().getResources().getColor(R.color.rate_img_no));
        }
    }
}
