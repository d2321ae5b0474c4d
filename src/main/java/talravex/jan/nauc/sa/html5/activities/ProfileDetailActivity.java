/*
 * Shows one user's profile, fetched by id, and lets the owner edit name, email, country and color
 * and save them. launchProfileDetail passes the id and an "is my profile" flag as extras. onCreate
 * binds views, reads those extras and, if online, starts GetProfileTask, whose callback copies the
 * editable fields into working copies, fills the header and builds the tabs. Edits arrive from the
 * information tab through DataChangedListener and from the color picker, update the working
 * copies, and toggle the save button by comparing them with the loaded user. Saving runs
 * UpdateProfileTask, writes the new values to the session on success and finishes with a result.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import app.adapters.TabPagerAdapter;
import app.fragments.AwardsFragment;
import app.fragments.ProfileDetailFragment;
import app.model.ActionEvent;
import app.model.EmptyState;
import app.tasks.GetProfileTask;
import app.tasks.UpdateProfileTask;
import app.util.ColorUtils;
import app.util.DialogUtils;
import app.util.FirebaseAnalyticsHelper;
import app.util.FontUtils;
import app.util.StringUtils;
import app.util.TaskUtils;
import app.util.VersionUtils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.ColorEditorDialogListener;
import talravex.jan.nauc.sa.html5.interfaces.DataChangedListener;
import talravex.jan.nauc.sa.html5.interfaces.GetProfileListener;
import talravex.jan.nauc.sa.html5.interfaces.UpdateMyProfileListener;
import talravex.jan.nauc.sa.html5.models.ModelApiCall;
import talravex.jan.nauc.sa.html5.models.ModelUser;
import talravex.jan.nauc.sa.html5.views.CircularProgressView;
import talravex.jan.nauc.sa.html5.views.ProfileImage;
import talravex.jan.nauc.sa.html5.views.ProfileLevel;

/**
 * Serves as the click listener for the empty-state retry button, the save fab and the icon area,
 * and as the DataChangedListener that the information tab reports edits to.
 */
public class ProfileDetailActivity extends BaseActivity implements View.OnClickListener, DataChangedListener {

    //CONST
    private static final String ARG_USER_ID = "ARG_USER_ID";
    /**
     * The same keys are used to write the extras in launchProfileDetail and to read them in
     * readIntentExtras, so the two must stay in step.
     */
    private static final String ARG_IS_MY_PROFILE = "ARG_IS_MY_PROFILE";

    //VIEWS
    private CoordinatorLayout coordinatorLayout;
    private FloatingActionButton fabSave;
    private CollapsingToolbarLayout collapsingToolbar;
    private CircularProgressView progressWheel;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FrameLayout iconLayout;
    private ProfileImage profileImage;
    private ProfileLevel profileLevel;
    private TextView levelsText;
    private TextView awardsText;
    private TextView coinsText;
    private ImageView editAvatarImage;

    //TABS
    private ProfileDetailFragment infoFragment;

    //VARS
    private int userId;
    /**
     * Gates editing: the save and icon listeners, the edit-avatar badge and the handling of change
     * callbacks all depend on it.
     */
    private boolean isMyProfile;
    /**
     * The profile as loaded, null until a load succeeds; edits never modify it, so it stays the
     * baseline that updateSaveButtonState compares the working copies against.
     */
    private ModelUser user;
    /**
     * name, email, countryId and color are working copies, seeded by copyFieldsFromUser, changed
     * by edits and sent by saveProfile.
     */
    private String name;
    private String email;
    private String countryId;
    private String color;

    //TASKS
    private AsyncTask<Object, Object, ModelUser> getProfileTask;
    /**
     * Task handles are kept so onStop can pass them to TaskUtils.cancel.
     */
    private AsyncTask<Object, Object, ModelApiCall> updateProfileTask;

    //OTHERS
    private AlertDialog progressDialog;


    @Override
    public void onStop() {
        // Both handles go to TaskUtils.cancel whenever the screen stops, including when no task
        // was started and the field is still null.
        TaskUtils.cancel(getProfileTask);
        TaskUtils.cancel(updateProfileTask);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK with no extras, while the toolbar's up arrow and home item call
        // finish without setting a result.
        finishWithResult();
    }

    //--------------------------------------------------
    // NAVIGATION
    //-------------------------------------------------

    public static void launchProfileDetail(Activity activity, int userId, boolean isMyProfile) {
        // Report this action to analytics
        FirebaseAnalyticsHelper.logEvent(activity, ActionEvent.Action_ProfileDetail);

        // The id and flag travel as extras, so the activity can only be opened with them through
        // this helper or an equivalent intent.
        Intent profileViewIntent = new Intent(activity, ProfileDetailActivity.class);
        profileViewIntent.putExtra(ARG_USER_ID, userId);
        profileViewIntent.putExtra(ARG_IS_MY_PROFILE, isMyProfile);
        // Started for a result so the caller receives either the plain OK from finishWithResult or
        // the INTENT_USER_UPDATE result from a successful save.
        activity.startActivityForResult(profileViewIntent, 69);
    }

    private void dispatchMenuItem(MenuItem menuItem) {
        int menuItemId = menuItem.getItemId();
        // Items other than home and settings fall through and do nothing.
        if (menuItemId == android.R.id.home) {
            finish();
        }else if(menuItemId == R.id.action_settings) {
            openSettings();
        }
    }

    private void finishWithResult() {
        // Return an empty OK result
        Intent resultIntent = new Intent();
        // The empty intent lets a caller tell a plain exit from a save, which adds the
        // INTENT_USER_UPDATE extra.
        setResult(Activity.RESULT_OK, resultIntent);

        // End this Activity and return to the last one
        finish();
    }

    //--------------------------------------------------
    // INITIALISATION
    //-------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_detail);

        // Runs first because bindViewReferences and setupClickListeners use emptyButton, which
        // this class never assigns itself.
        initEmptyViews();

        // Set up the views
        bindViewReferences();
        setupOptionalViews();
        setupToolbar();

        // Set up any click listeners and prepare for what we are going to do
        readIntentExtras();
        // Must follow readIntentExtras because it reads isMyProfile; in the other order the flag
        // would still be false and the owner could never save or pick a color.
        setupClickListeners();

        // Load the profile or show the empty state
        loadProfileOrShowError();
    }

    private void bindViewReferences() {
        fabSave = findViewById(R.id.fabBtnSave);
        coordinatorLayout = findViewById(R.id.ltCoordinator);
        collapsingToolbar = findViewById(R.id.ltCollapsingToolbar);
        toolbar = findViewById(R.id.toolbar);
        progressWheel = findViewById(R.id.progressWheel);
        tabLayout = findViewById(R.id.ltTab);
        viewPager = findViewById(R.id.viewPager);
        iconLayout = findViewById(R.id.ltIcon);
        profileImage = findViewById(R.id.imgProfile);
        profileLevel = findViewById(R.id.profileLevel);
        levelsText = findViewById(R.id.txtLevels);
        awardsText = findViewById(R.id.txtAwards);
        coinsText = findViewById(R.id.txtCoins);
        editAvatarImage = findViewById(R.id.imgEditAvatar);

        // Set starting visibilities and opacities of views
        fadeOutDuration(coordinatorLayout, 0L);
        fadeOutDuration(fabSave, 0L);
        fadeInDuration(emptyButton, 0L);
    }

    /**
     * Empty hook, called during onCreate between binding and toolbar setup.
     */
    private void setupOptionalViews() {
    }

    private void setupClickListeners() {

        // Listen for the empty view's try again button
        emptyButton.setOnClickListener(this);

        // We only listen for fab save and icon click on MY profile
        if (isMyProfile) {
            // On another user's profile these views get no listener, so onClick can then only be
            // reached by the retry button.
            fabSave.setOnClickListener(this);
            iconLayout.setOnClickListener(this);
        }
    }

    private void setupToolbar() {
        // Apply the action bar icons and add a return listener
        toolbar.setNavigationIcon(R.drawable.icon_back);
        // Menu items are handled through the toolbar's listener below, which routes them to
        // dispatchMenuItem and reports every click as handled.
        toolbar.inflateMenu(R.menu.menu_profile_detail);

        // The framework action bar may be absent, hence the null check before configuring the home
        // button.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                dispatchMenuItem(item);
                return true;
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void readIntentExtras() {
        // Check to make sure we have an intent with parameters
        if (getIntent().hasExtra(ARG_USER_ID)) {
            // When the extra is missing this block is skipped, leaving userId at 0 and isMyProfile
            // false.
            userId = getIntent().getIntExtra(ARG_USER_ID, -1);
            isMyProfile  = getIntent().getBooleanExtra(ARG_IS_MY_PROFILE, false);
        }
    }

    private void loadProfileOrShowError() {
        // Are we connected to the internet? If not show no internet empty state
        if (checkConnectionWarn(true)) {
            loadProfile();
        } else {
            showEmptyState(EmptyState.NoInternet);
            coordinatorLayout.setVisibility(View.GONE);
        }

    }

    //--------------------------------------------------
    // TAB SETUP
    //-------------------------------------------------

    private void setupTabs() {
        // Only reached after a valid load, so user is non-null when the fragments are created from
        // it.
        showEmptyState(EmptyState.Hide);

        // Show our layout
        coordinatorLayout.setVisibility(View.VISIBLE);

        // Add our tabs
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        // The information fragment is kept in a field because saveProfile validates input through
        // it and it reports edits back here; the awards fragment is not retained.
        infoFragment = ProfileDetailFragment.newInstance(user, isMyProfile);
        adapter.addFragment(infoFragment, R.string.profiledetail_tab_information);
        adapter.addFragment(AwardsFragment.newInstance(user, isMyProfile), R.string.profiledetail_tab_awards);

        // Set up the view pager
        viewPager.setAdapter(adapter);

        // Set up the tab layout
        tabLayout.setupWithViewPager(viewPager);

        // Listen for any changes
        infoFragment.setDataChangedListener(this);
    }

    //--------------------------------------------------
    // LOGIC
    //-------------------------------------------------

    private void loadProfile() {
        // The progress wheel is hidden again in the task callback, on success and on failure
        // alike.
        showEmptyState(EmptyState.Hide);
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.startAnimation();

        // Fetch our data
        getProfileTask = new GetProfileTask(getApplicationContext(), session, userId, new GetProfileListener() {
            @Override
            public void getProfileFinished(ModelUser profileDetail) {

                // Hide our progress wheel
                progressWheel.setVisibility(View.GONE);

                // Validate our data
                if (profileDetail != null && profileDetail.isValid()) {

                    //Update our user
                    user = profileDetail;

                    // Copy fields
                    copyFieldsFromUser();

                    // We have a user lets load them
                    populateViews();
                    setupTabs();
                } else {
                    // We have no data to display
                    showEmptyState(EmptyState.NoData);
                    emptyButton.setVisibility(View.VISIBLE);

                }
            }
        });
        getProfileTask.execute();
    }

    private void showColorPicker() {
        // The picker opens on the current working color, which may already differ from the loaded
        // one.
        DialogUtils.showColorEditor(getSupportFragmentManager(), color, new ColorEditorDialogListener() {
            @Override
            public void colorChanged(String hexValue) {
                // Save our new color
                color = hexValue;

                // Refresh our views
                populateViews();

                // Update our save button
                updateSaveButtonState();
            }
        });
    }

    private void saveProfile() {
        // Hide the keyboard
        hideKeyboard();

        // Check the internet
        if (checkConnectionWarn(true) && infoFragment != null && infoFragment.validateInput()) {
            // UPDATE YOUR PROFILE
            progressDialog = DialogUtils.showProgressDialog(this, getResources().getString(R.string.profiledetail_update_data));
            // Sends the working copies, not the loaded user's values, under the id taken from the
            // loaded profile rather than the userId extra.
            updateProfileTask = new UpdateProfileTask(getApplicationContext(), session, user.getUserId(), name, email, countryId, color, new UpdateMyProfileListener() {
                @Override
                public void updateProfileFinished(Boolean success) {
                    // Hide our dialog
                    if (progressDialog  != null) {
                        progressDialog .dismiss();
                    }

                    // Do we have a success result
                    if (success) {
                        // Store the data and move on success
                        session.setUserName(name);
                        session.setUserEmail(email);
                        session.setUserCountryId(countryId);
                        session.setUserColor(color);

                        // Report this action to analytics
                        FirebaseAnalyticsHelper.logEvent(ProfileDetailActivity.this, ActionEvent.Action_ProfileChangeData);

                        // Lets update the user result
                        Intent resultIntent = new Intent();
                        // This extra lets the caller tell a saved change from a plain exit.
                        resultIntent.putExtra("INTENT_USER_UPDATE", true);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }

                }


                @Override
                public void userExists() {
                    // Hide our dialog
                    if (progressDialog  != null) {
                        progressDialog .dismiss();
                    }
                    showToast(R.string.profiledetail_error_email_exists);
                }
            });
            updateProfileTask.execute();
        }
    }

    private void copyFieldsFromUser() {
        name = user.getName();
        email = user.getEmail();
        countryId = user.getCountryId();
        color = user.getColor();
    }

    private void updateSaveButtonState() {
        // The fab shows if any one of the four working values differs from the loaded profile and
        // hides once all match again.
        if (isFieldChanged(name, user.getName()) || isFieldChanged(email, user.getEmail()) || isFieldChanged(countryId, user.getCountryId()) || isFieldChanged(color, user.getColor())){
            fadeIn(fabSave);
        }else{
            fadeOut(fabSave);
        }
    }

    /**
     * Returns true only when exactly one value is empty, or both are non-empty and differ ignoring
     * case. For example, "Anna" against "anna" gives false, "" against "Bob" gives true, and two
     * empty values give false.
     */
    private boolean isFieldChanged(String saved, String edited) {
        // If both are not empty and the new is different then it's changed so that's easy peasy
        if (!StringUtils.isEmpty(saved) &&  !StringUtils.isEmpty(edited)){
            return !saved.equalsIgnoreCase(edited);
        }else if (!StringUtils.isEmpty(saved) &&  StringUtils.isEmpty(edited)) {
            return true;
        }else if (StringUtils.isEmpty(saved) &&  !StringUtils.isEmpty(edited)) {
            return true;
        } else {
            return false;
        }
    }

    //--------------------------------------------------
    // CALLBACKS
    //-------------------------------------------------

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // View ids decide the action; btnEmpty is the empty-state retry button.
        if (viewId == R.id.fabBtnSave) {
            saveProfile();
        }
        else if (viewId == R.id.btnEmpty) {
            loadProfileOrShowError();
        }
        else if (viewId == R.id.ltIcon) {
            showColorPicker();
        }
    }

    //--------------------------------------------------
    // UI POPULATION
    //-------------------------------------------------

    private void populateViews() {
        // Load our image
        profileImage.bindProfile(user.getName(), color, user.getExperience(), user.getLevel());

        // Load our profile level
        profileLevel.setLevel(user.getExperience(), ColorUtils.parseColorOrDefault(color));

        // Update our titles
        updateTitles();

        // Style our app bar
        collapsingToolbar.setCollapsedTitleTypeface(FontUtils.getTypeface(getApplicationContext()));
        collapsingToolbar.setExpandedTitleTypeface(FontUtils.getTypeface(getApplicationContext()));
        // The bar, scrims and tabs all use a darkened form of the working color, so each color
        // pick recolors them live.
        collapsingToolbar.setBackgroundColor(ColorUtils.darkenColorString(color));
        collapsingToolbar.setStatusBarScrimColor(ColorUtils.darkenColorString(color));
        collapsingToolbar.setContentScrimColor(ColorUtils.darkenColorString(color));
        tabLayout.setBackgroundColor(ColorUtils.darkenColorString(color));

        // Show the edit avatar badge on my own profile
        if (isMyProfile) {
            // The badge is tinted with the loaded user's corner color, not the working color, so a
            // color pick does not change it.
            Drawable drawable = getApplicationContext().getResources().getDrawable(R.drawable.circle_profile_level_bg);
            drawable.setColorFilter(user.getColorForCorners(), PorterDuff.Mode.SRC_ATOP);

            //We have to use two methods based on the target version below 16 can only use  setBackgroundDrawable
            if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                editAvatarImage.setBackground(drawable);
            } else {
                editAvatarImage.setBackgroundDrawable(drawable);
            }

            editAvatarImage.setVisibility(View.VISIBLE);
        } else {
            editAvatarImage.setVisibility(View.GONE);
        }

        // Populate stats
        levelsText.setText(String.valueOf(user.getLevel()));
        awardsText.setText(String.valueOf(user.getAwardsCount()));
        coinsText.setText(String.valueOf(user.getCoins()));
    }

    private void updateTitles() {
        // Both the collapsing and the plain toolbar get the working name, so typing in the name
        // field updates the header title immediately.
        collapsingToolbar.setTitle(name);
        toolbar.setTitle(name);
    }

    //--------------------------------------------------
    // LISTENERS
    //-------------------------------------------------

    @Override
    public void userNameChanged(String newName) {
        // Change callbacks on another user's profile are ignored, so the working copies and the
        // fab stay untouched.
        if (isMyProfile) {
            // Update our name
            name = newName;

            // Refresh our toolbar title
            updateTitles();

            // Refresh our save button
            updateSaveButtonState();
        }
    }

    @Override
    public void userEmailChanged(String newEmail) {
        // Only the stored email and the save button change; the email is not shown in the header.
        if (isMyProfile) {
            // Update our email
            email = newEmail;

            // Refresh our save button
            updateSaveButtonState();
        }
    }

    @Override
    public void userCountryIdChanged(String newCountryId) {
        // As with email, a country change only updates the working copy and the save button state.
        if (isMyProfile) {
            // Update our countryId
            countryId = newCountryId;

            // Refresh our save button
            updateSaveButtonState();
        }
    }

}
