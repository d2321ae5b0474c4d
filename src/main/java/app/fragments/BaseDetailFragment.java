/*
 * Shared base for detail fragments. It loads the database helper and preferences in onCreate and
 * gives subclasses helpers for host actions, view fades, login and connection checks, and the
 * empty-state panel. Host actions cast the activity to MainActivity and do nothing if there is no
 * activity or the cast or call throws. The show...Ad methods pack a LessonAction and its models
 * into a ModelInterstitialAd for MainActivity, and openInterstitialTarget later turns such an ad
 * back into the matching activity start. Subclasses must set rootView before bindEmptyViews, and
 * onCreate must have run before requireLogin reads session.
 */
package app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.EmptyState;
import app.model.LessonAction;
import app.model.UserAction;

import app.util.AppConfig;
import app.util.AppPreferences;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import app.database.DatabaseHelper;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.activities.InterviewDetailActivity;
import talravex.jan.nauc.sa.html5.activities.MainActivity;
import talravex.jan.nauc.sa.html5.activities.QuizSimpleActivity;
import talravex.jan.nauc.sa.html5.activities.SandboxActivity;
import talravex.jan.nauc.sa.html5.activities.SourceCodeDetailActivity;
import talravex.jan.nauc.sa.html5.activities.TutorialDetailActivity;
import talravex.jan.nauc.sa.html5.interfaces.LogInListener;
import talravex.jan.nauc.sa.html5.models.ModelInterstitialAd;
import talravex.jan.nauc.sa.html5.models.ModelInterview;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelSourceCode;
import talravex.jan.nauc.sa.html5.models.ModelTutorial;

public class BaseDetailFragment extends Fragment {

    /**
     * Set in onCreate from AppConfig and null before that, as is session.
     */
    protected DatabaseHelper dataProvider;
    protected AppPreferences session;

    /**
     * Inflated layout set by the subclass; bindEmptyViews looks up views inside it, so it must be
     * assigned first.
     */
    protected View rootView;
    /**
     * Filled by bindEmptyViews; showEmptyState returns early while the layout, image, title or
     * description is still null.
     */
    protected LinearLayout emptyLayout;
    protected ImageView emptyImage;
    protected TextView emptyTitle;
    protected TextView emptyDesc;
    protected TextView emptyButton;

    /**
     * Hands the ad to MainActivity. Any exception, including a ClassCastException when the host is
     * another activity, is caught, so the caller goes on without an ad.
     */
    private void showInterstitial(ModelInterstitialAd ad){
        try {
            if (getActivity() != null) {
                MainActivity act= (MainActivity) getActivity();
                act.handleInterstitialAd(ad);
            }
        } catch (Exception e) { }
    }

    /**
     * Returns false here. A subclass may override it, together with onRefresh, which does nothing
     * in this class.
     */
    public boolean canRefresh(){
        return false;
    }


    public void toggleDrawer() {
        try {
            if (getActivity() != null) {
                MainActivity act= (MainActivity) getActivity();
                act.toggleDrawer();
            }
        } catch (Exception e) { }
    }

    /**
     * Each show...Ad method wraps the action kind and the models needed to open its target;
     * openInterstitialTarget reads the same fields back to choose the activity.
     */
    protected void showInterviewDetailAd(ModelLanguage modelLanguage, ModelInterview modelInterview) {
        showInterstitial(new ModelInterstitialAd(LessonAction.InterviewDetail, modelLanguage, modelInterview));
    }

    protected void showQuizAd(ModelLanguage modelLanguage) {
        showInterstitial(new ModelInterstitialAd(LessonAction.StartQuiz, modelLanguage));
    }

    protected void showSandboxAd(ModelLanguage modelLanguage) {
        showInterstitial(new ModelInterstitialAd(LessonAction.TrySandbox, modelLanguage));
    }

    protected void showSourceCodeAd(ModelLanguage modelLanguage, ModelSourceCode modelSourceCode) {
        showInterstitial(new ModelInterstitialAd(LessonAction.SourceCodeDetail, modelLanguage, modelSourceCode));
    }

    protected void showTutorialAd(ModelLanguage modelLanguage, ModelTutorial modelTutorial) {
        showInterstitial(new ModelInterstitialAd(LessonAction.TutorialDetail, modelLanguage, modelTutorial));
    }

    /**
     * Delegates back navigation to MainActivity and does nothing when the host is not one.
     */
    protected void popFragment() {
        try {
            if (getActivity() != null) {
                MainActivity act= (MainActivity) getActivity();
                act.popFragment();
            }
        } catch (Exception e) { }
    }

    public void onRefresh() {

    }

    /**
     * openAfterBuy is passed unchanged to MainActivity.openSettings.
     */
    public void openSettings(boolean openAfterBuy){
        try {
            if (getActivity() != null) {
                MainActivity act= (MainActivity) getActivity();
                act.openSettings(openAfterBuy);
            }
        } catch (Exception e) { }
    }

    public void showToast(int resStringId) {
        Toast.makeText(getContext(), resStringId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses a default fade of 300 ms.
     */
    protected void fadeIn(final View view) {
        fadeInDuration(view, 300);
    }

    /**
     * Returns at once if the view is already VISIBLE, so a repeated call does not restart the fade
     * from alpha 0. A duration of 0 only sets the view visible. Otherwise alpha is set to 0 before
     * the view becomes visible, so it does not flash at full opacity, and is then animated to 1.
     */
    protected void fadeInDuration(final View view, long duration) {
        if (view.getVisibility() == View.VISIBLE)
            return;

        if (duration == 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setAlpha(0);
            view.setVisibility(View.VISIBLE);
            view.animate()
                    .alpha(1)
                    .setDuration(duration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Sets VISIBLE again once the animation finishes.
                            view.setVisibility(View.VISIBLE);
                        }
                    })
                    .start();
        }
    }

    /**
     * Uses the same 300 ms default as fadeIn.
     */
    protected void fadeOut(final View view) {
        fadeOutDuration(view, 300);
    }

    /**
     * Acts only on a VISIBLE view, so INVISIBLE or GONE views stay as they are. A duration of 0
     * sets GONE at once. Otherwise the view fades from alpha 1 to 0 and becomes GONE in
     * onAnimationEnd, so it keeps its layout space until the fade ends.
     */
    protected void fadeOutDuration(final View view, long duration) {
        if (view.getVisibility() != View.VISIBLE)
            return;

        if (duration == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(1);
            view.animate()
                    .alpha(0)
                    .setDuration(duration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(View.GONE);
                        }
                    })
                    .start();
        }
    }

    /**
     * Needs rootView. If an id is missing from the layout, findViewById leaves that field null,
     * and showEmptyState then skips its work.
     */
    protected void bindEmptyViews() {
        emptyLayout = rootView.findViewById(R.id.ltEmpty);
        emptyImage = rootView.findViewById(R.id.imgEmpty);
        emptyTitle = rootView.findViewById(R.id.txtEmptyTitle);
        emptyDesc = rootView.findViewById(R.id.txtEmptyDesc);
        emptyButton = rootView.findViewById(R.id.btnEmpty);
    }

    /**
     * Returns true only when the session is logged in. Otherwise it returns false, and if
     * displayLogin is set it opens the login dialog with the action and listener so the listener
     * can resume that action after login.
     */
    protected boolean requireLogin(boolean displayLogin, UserAction action, LogInListener listener) {
        if (session.isLoggedIn()) {
            return true;
        } else if (displayLogin) {
            DialogUtils.showLoginDialog(getChildFragmentManager(), action, listener);
        }
        return false;
    }

    /**
     * Connectivity check that shows no toast.
     */
    protected boolean hasConnection() {
        return checkConnection(false);
    }

    /**
     * Returns NetworkUtils.isConnected for the host activity; when that is false and showToast is
     * true, it also shows the no-connection toast.
     */
    protected boolean checkConnection(boolean showToast) {
        if (NetworkUtils.isConnected(getActivity())) {
            return true;
        } else if (showToast) {
            showToast(R.string.toast_noconnection);
        }
        return false;
    }


    /**
     * Maps the ad's LessonAction back to an activity. Interview, tutorial and source-code details
     * get the language plus their model, the quiz gets only the language, and the sandbox gets the
     * language's name id. Any other event type starts nothing.
     */
    public void openInterstitialTarget(ModelInterstitialAd ad){
        if (ad.getEventType() == LessonAction.InterviewDetail){
            InterviewDetailActivity.start(getActivity(), ad.getModelLanguage(), ad.getModelInterview());
        } else if (ad.getEventType() == LessonAction.TutorialDetail){
            TutorialDetailActivity.start(getActivity(), ad.getModelLanguage(), ad.getModelTutorial());
        } else if (ad.getEventType() == LessonAction.SourceCodeDetail){
            SourceCodeDetailActivity.start(getActivity(), ad.getModelLanguage(), ad.getModelSourceCode());
        } else if (ad.getEventType() == LessonAction.StartQuiz){
            QuizSimpleActivity.start(getActivity(), ad.getModelLanguage());
        } else if (ad.getEventType() == LessonAction.TrySandbox) {
            SandboxActivity.startWithLanguage(getActivity(), ad.getModelLanguage().getNameId());
        }
    }

    /**
     * Does nothing while the views are unbound or the fragment is detached. Hide hides the layout
     * at once with a 0 duration. Every other state shows it at once and then sets the image, title
     * and description for that state, with the same button text in each case. A state not matched
     * below shows the layout with whatever content it held before.
     */
    protected void showEmptyState(EmptyState state) {
        if (emptyLayout == null || getActivity() == null || emptyImage == null
                || emptyTitle == null || emptyDesc == null) {
            return;
        }

        if (state == EmptyState.Hide) {
            // skry prazdny state
            fadeOutDuration(emptyLayout, 0);

        } else {
            // zobraz prazdny state
            fadeInDuration(emptyLayout, 0);

            if (state == EmptyState.NoGps) {
                // gps problem
                emptyImage.setImageResource(R.drawable.empty_gps);
                emptyTitle.setText(getResources().getString(R.string.empty_nogps_title));
                emptyDesc.setText(getResources().getString(R.string.empty_nogps_desc));
                emptyButton.setText(getResources().getString(R.string.empty_nodata_btn));

            } else if (state == EmptyState.NoInternet) {
                // chyba internetu
                emptyImage.setImageResource(R.drawable.empty_internet);
                emptyTitle.setText(getResources().getString(R.string.empty_noconnection_title));
                emptyDesc.setText(getResources().getString(R.string.empty_noconnection_desc));
                emptyButton.setText(getResources().getString(R.string.empty_nodata_btn));

            } else if (state == EmptyState.NoData) {
                // ziadne data k zobrazeniu
                emptyImage.setImageResource(R.drawable.empty_data);
                emptyTitle.setText(getResources().getString(R.string.empty_nodata_title));
                emptyDesc.setText(getResources().getString(R.string.empty_nodata_desc));
                emptyButton.setText(getResources().getString(R.string.empty_nodata_btn));

            } else if (state == EmptyState.NoComments) {
                // ziadne komentare
                emptyImage.setImageResource(R.drawable.empty_comment);
                emptyTitle.setText(getResources().getString(R.string.empty_nocomment_title));
                emptyDesc.setText(getResources().getString(R.string.empty_nocomment_desc));
                emptyButton.setText(getResources().getString(R.string.empty_nodata_btn));

            } else if (state == EmptyState.NoQuizzes) {
                // ziadne kvizy
                emptyImage.setImageResource(R.drawable.empty_quizzes);
                emptyTitle.setText(getResources().getString(R.string.empty_noquizzes_title));
                emptyDesc.setText(getResources().getString(R.string.empty_noquizzes_desc));
                emptyButton.setText(getResources().getString(R.string.empty_nodata_btn));
            }
        }
    }

    /**
     * Posts the change to the layout's queue, so setRefreshing runs on the UI thread after the
     * view's pending work.
     */
    protected void setRefreshing(final SwipeRefreshLayout refreshLayout, final boolean refreshing) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Delegates to MainActivity like the other host actions and is skipped when there is no
     * MainActivity.
     */
    protected void updateLanguageFab() {
        try {
            if (getActivity() != null) {
                MainActivity act= (MainActivity) getActivity();
                act.updateLanguageFab();
            }
        } catch (Exception e) { }
    }

    /**
     * Hook that does nothing here.
     */
    public void onDataChanged() {

    }

    /**
     * A null or empty url returns at once. Otherwise it fires an ACTION_VIEW intent, and if no app
     * can handle the URI the ActivityNotFoundException is caught and nothing happens.
     */
    protected void openUrl(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Both helpers are fetched here, before onCreateView, so subclasses can use them while
     * building their views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataProvider = AppConfig.getDatabaseHelper(getActivity());
        session = AppConfig.getPreferences(getActivity());
    }
}
