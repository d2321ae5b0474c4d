/*
 * Base screen that the app's activities extend. onCreate calls initServices, which gets the
 * preferences wrapper, its backing store and the database helper from AppConfig and may switch the
 * window to fullscreen, so subclasses can use session, preferences and repository once
 * super.onCreate returns. Results from screens started for a result are routed by request code to
 * four empty hooks that subclasses override. It also offers helpers that gate actions behind a
 * login or network check, fill and fade a shared empty-state layout found by initEmptyViews, share
 * text, and show short toasts.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.securepreferences.SecurePreferences;

import app.database.DatabaseHelper;
import app.model.EmptyState;
import app.model.UserAction;
import app.util.AppConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.LogInListener;

public class BaseActivity extends AppCompatActivity {

    /**
     * Bound to the main looper, so runnables posted to it run on the UI thread whichever thread
     * posts them.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Views of the shared empty-state layout; they stay null until initEmptyViews is called after
     * setContentView, and showEmptyState does nothing while the layout or the image and text views
     * are null.
     */
    protected ImageView emptyImage;
    protected TextView emptyTitle;
    protected TextView emptyDesc;
    protected TextView emptyButton;
    protected LinearLayout emptyLayout;

    // Important managers
    protected AppPreferences session;
    /**
     * The store behind session, read and written by key in the older screens.
     */
    protected SecurePreferences preferences;
    /**
     * Database helper from AppConfig; subclasses reach their DAOs through it.
     */
    protected DatabaseHelper repository;

    /**
     * True from onResume until onStop; it is cleared in onStop, not onPause, so it stays true
     * while the screen is paused but still visible.
     */
    protected boolean resumed;

    // ================================================================================
    // ACTIVITY LISTENERS
    // ================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after the framework's onCreate, so the activity is already usable as a Context, and
        // before a subclass's own onCreate body continues, so session and repository are ready
        // there.
        initServices();
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onStop() {
        resumed = false;
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes are not checked; only the request code and the extras decide which hook
        // runs. For example, request 68 with INTENT_COUNT_COMMENTS_CHANGE = 3 calls
        // onCommentCountChanged(3).
        super.onActivityResult(requestCode, resultCode, data);
        // Comments screen reports how the comment count changed
        if (requestCode == 68) {
            if (data != null) {
                if (data.hasExtra("INTENT_COUNT_COMMENTS_CHANGE")) {
                    int commentCountChange = data.getIntExtra("INTENT_COUNT_COMMENTS_CHANGE", 0);
                    onCommentCountChanged(commentCountChange);
                }
            }
        } else if (requestCode == 69) {
            if (data != null) {
                if (data.hasExtra("INTENT_USER_UPDATE")) {
                    // The logout flag is read only when INTENT_USER_UPDATE is present and false,
                    // so an update flag of true wins over a logout flag.
                    if (data.getBooleanExtra("INTENT_USER_UPDATE", false)) {
                        onUserUpdated();
                    } else if (data.getBooleanExtra("INTENT_USER_LOGOUT", false)) {
                        onUserLogout();
                    }
                }
            }
        } else if (requestCode == 70) {
            // Request 70 triggers the refresh hook even when data is null.
            onRefreshRequested();
        }
    }

    /**
     * Empty hooks called from onActivityResult; each subclass overrides only those it needs.
     */
    protected void onUserUpdated() {

    }

    protected void onUserLogout() {

    }

    protected void onRefreshRequested() {

    }

    protected void onCommentCountChanged(int commentsCount) {

    }

    // ================================================================================
    // PROTECTED API
    // ================================================================================

    protected void initServices() {
        // Order matters: preferences is created by session, so session has to be assigned first.
        session = AppConfig.getPreferences(this);
        preferences = session.createPrefs(this);
        repository = AppConfig.getDatabaseHelper(this);
        // When the stored fullscreen setting is on, the window hides the status bar.
        if (session.getFullscreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void hideKeyboard() {
        try {
            // Only the focused view's window token can close the soft keyboard; with no focused
            // view nothing happens, and any exception is printed rather than thrown.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initEmptyViews() {
        emptyLayout = findViewById(R.id.ltEmpty);
        emptyImage = findViewById(R.id.imgEmpty);
        emptyTitle = findViewById(R.id.txtEmptyTitle);
        emptyDesc = findViewById(R.id.txtEmptyDesc);
        emptyButton = findViewById(R.id.btnEmpty);
    }

    protected boolean requireLogin(boolean showDialog) {
        // Both shorter forms end in requireLoginFor, passing no listener and UserAction.Unknown.
        return requireLoginWithListener(showDialog, null);
    }

    protected boolean requireLoginWithListener(boolean showDialog, LogInListener listener) {
        return requireLoginFor(showDialog, UserAction.Unknown, listener);
    }

    protected boolean requireLoginFor(boolean showDialog, UserAction action, LogInListener listener) {
        // Returns true when logged in; otherwise it returns false at once, and the optional login
        // dialog is only shown, so the return value never reflects what the user does in it.
        if (!session.isLoggedIn()) {
            if (showDialog) {
                DialogUtils.showLoginDialog(getSupportFragmentManager(), action, listener);
            }
            return false;
        }
        return true;
    }

    protected boolean checkConnection() {
        // checkConnection never shows a toast; checkConnectionWarn shows the default no-connection
        // message when asked.
        return checkConnectionWarnWith(false, 0);
    }

    protected boolean checkConnectionWarn(boolean shouldShowToast) {
        return checkConnectionWarnWith(shouldShowToast, 0);
    }

    protected boolean checkConnectionWarnWith(boolean shouldShowToast, int messageRes) {
        if (NetworkUtils.isConnected(this)) {
            return true;
        } else if (shouldShowToast) {
            // A messageRes of 0 means no custom message; for example checkConnectionWarnWith(true,
            // 0) while offline shows toast_noconnection and returns false.
            if (messageRes != 0) {
                showToast(messageRes);
            } else {
                showToast(R.string.toast_noconnection);
            }
        }
        return false;
    }

    protected boolean isLoggedIn() {
        return session.isLoggedIn();
    }

    protected void showEmptyState(EmptyState emptyState) {
        // States other than Hide also set emptyButton's text, so btnEmpty must be found as well,
        // even though only the other three views are checked here.
        if (emptyLayout != null && getResources() != null) {
            if (emptyImage != null && emptyTitle != null && emptyDesc != null) {
                if (emptyState == EmptyState.Hide) {
                    // Duration 0 switches visibility at once, since the fade helpers skip
                    // animating for zero.
                    fadeOutDuration(emptyLayout, 0);
                } else {
                    fadeInDuration(emptyLayout, 0);
                    // Each state sets its own image, title and description but all share the same
                    // button text; any other non-Hide state only makes the layout visible and
                    // keeps whatever content it had.
                    if (emptyState == EmptyState.NoGps) {
                        emptyImage.setImageResource(R.drawable.empty_gps);
                        emptyTitle.setText(getResources().getString(R.string.empty_nogps_title));
                        emptyDesc.setText(getResources().getString(R.string.empty_nogps_desc));
                        emptyButton.setText(getResources().getString(R.string.empty_nodata_btn));
                    } else if (emptyState == EmptyState.NoInternet) {
                        emptyImage.setImageResource(R.drawable.empty_internet);
                        emptyTitle.setText(getResources().getString(R.string.empty_noconnection_title));
                        emptyDesc.setText(getResources().getString(R.string.empty_noconnection_desc));
                        emptyButton.setText(getResources().getString(R.string.empty_nodata_btn));
                    } else if (emptyState == EmptyState.NoData) {
                        emptyImage.setImageResource(R.drawable.empty_data);
                        emptyTitle.setText(getResources().getString(R.string.empty_nodata_title));
                        emptyDesc.setText(getResources().getString(R.string.empty_nodata_desc));
                        emptyButton.setText(getResources().getString(R.string.empty_nodata_btn));
                    } else if (emptyState == EmptyState.NoComments) {
                        emptyImage.setImageResource(R.drawable.empty_comment);
                        emptyTitle.setText(getResources().getString(R.string.empty_nocomment_title));
                        emptyDesc.setText(getResources().getString(R.string.empty_nocomment_desc));
                        emptyButton.setText(getResources().getString(R.string.empty_nodata_btn));
                    } else if (emptyState == EmptyState.NoQuizzes) {
                        emptyImage.setImageResource(R.drawable.empty_quizzes);
                        emptyTitle.setText(getResources().getString(R.string.empty_noquizzes_title));
                        emptyDesc.setText(getResources().getString(R.string.empty_noquizzes_desc));
                        emptyButton.setText(getResources().getString(R.string.empty_nodata_btn));
                    }
                }
            }
        }
    }

    protected void openSettings() {
        try {
            // Any exception from starting the settings screen is printed and swallowed, so the
            // current screen stays open.
            SettingsActivity.start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setRefreshing(final SwipeRefreshLayout refreshLayout, final boolean refreshing) {
        // Posting to the layout's queue runs the change on the UI thread, so callers on any thread
        // can use it.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    protected void shareText(String text) {
        try {
            // Sharing first resets the promo counter, counts the share and may show earned awards.
            // The text fills the share_text format, and any exception is printed, not thrown.
            session.resetPromoCounter();
            session.incrementShareAward();
            AppUtils.showEarnedAwards(this, session);
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, String.format(getResources().getString(R.string.share_text), text));
            sharingIntent.setType("text/plain");
            // The chooser title comes from share_client; the counters changed above stay changed
            // even if building or starting the chooser throws.
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_client)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ================================================================================
    // ANIMATIONS
    // ================================================================================

    protected void fadeIn(final View v) {
        fadeInDuration(v, 300);
    }

    /**
     * Views already VISIBLE are left alone, so repeated calls never restart the fade. Otherwise
     * alpha goes to 0 before showing so the view does not flash at full opacity, then animates to
     * 1 over duration ms; with 0 the view just becomes visible at its current alpha.
     */
    protected void fadeInDuration(final View v, long duration) {
        if (v.getVisibility() != View.VISIBLE) {
            if (duration == 0) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setAlpha(0f);
                v.setVisibility(View.VISIBLE);
                v.animate().alpha(1f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.setVisibility(View.VISIBLE);
                    }
                }).start();
            }
        }
    }

    /**
     * Like fadeInDuration, but the animation waits delay ms, during which the view is visible yet
     * transparent; a duration of 0 still goes through the animator.
     */
    protected void fadeInDelayed(final View v, long duration, long delay) {
        if (v.getVisibility() != View.VISIBLE) {
            v.setAlpha(0f);
            v.setVisibility(View.VISIBLE);
            v.animate().alpha(1f).setStartDelay(delay).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v.setVisibility(View.VISIBLE);
                }
            }).start();
        }
    }

    protected void fadeOut(final View v) {
        fadeOutDuration(v, 300);
    }

    /**
     * Acts only on a VISIBLE view; alpha is reset to 1 so the fade starts from full opacity, and
     * GONE is set only when the animation ends, so the view keeps its space until then and ends
     * GONE with alpha 0.
     */
    protected void fadeOutDuration(final View v, long duration) {
        if (v.getVisibility() == View.VISIBLE) {
            if (duration == 0) {
                v.setVisibility(View.GONE);
            } else {
                v.setAlpha(1f);
                v.setVisibility(View.VISIBLE);
                v.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.setVisibility(View.GONE);
                    }
                }).start();
            }
        }
    }

    // ================================================================================
    // TOAST
    // ================================================================================

    public void showToast(int messageRes) {
        // Short toasts with this activity as context; showToast takes a string resource id,
        // showToastText a ready string.
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show();
    }

    public void showToastText(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


}
