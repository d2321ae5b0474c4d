/*
 * Base for the app's dialog fragments. onCreate fetches the input method manager, preferences and
 * database helper that subclasses use. The class adds helpers for toasts, opening settings, fading
 * views in and out, hiding or forcing the soft keyboard, and a connectivity check that shows a
 * toast when it fails. show commits the add transaction itself and swallows IllegalStateException,
 * so showing after the state has been saved leaves the dialog unshown instead of throwing. The
 * helpers call getActivity, so they expect the fragment to be attached.
 */
package app.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.database.DatabaseHelper;
import app.util.AppConfig;
import app.util.AppPreferences;
import app.util.NetworkUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.activities.SettingsActivity;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Null until onCreate runs; hideKeyboard and hideKeyboardFor depend on it.
     */
    protected InputMethodManager inputMethodManager;

    protected AppPreferences preferences;
    protected DatabaseHelper dataStore;

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            // ignored
        }
    }

    /**
     * Any exception from starting the settings screen is printed and otherwise ignored.
     */
    protected void openSettings() {
        try {
            SettingsActivity.start(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showToast(int resourceId) {
        Toast.makeText(getActivity(), resourceId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    // Fade in the view
    protected void fadeIn(final View v) {
        // 300 ms is the default fade length, shared with fadeOut.
        fadeIn(v, 300L);
    }

    // Fade in the view
    protected void fadeIn(final View v, long duration) {
        // Does nothing if the view is already visible. A duration of 0 shows the view at once at
        // full opacity, also after an animated fade out left its alpha at 0.
        if (v.getVisibility() != View.VISIBLE) {
            if (duration == 0) {
                v.setAlpha(1.0f);
                v.setVisibility(View.VISIBLE);
            } else {
                // Starting at alpha 0 makes the fade always run the full range from 0 to 1,
                // whatever alpha the view was left at.
                v.setAlpha(0.0f);
                v.setVisibility(View.VISIBLE);
                v.animate()
                        .alpha(1f)
                        .setDuration(duration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Visibility is set again at the end because the listener stays on
                                // the view's shared animator and replaces a fade-out's GONE
                                // callback.
                                v.setVisibility(View.VISIBLE);
                            }
                        })
                        .start();
            }
        }
    }

    /**
     * true fades in over 300 ms, false shows the view at once.
     */
    protected void setVisibleAnimated(View v, boolean animate) {
        if (animate) {
            fadeIn(v);
        } else {
            fadeIn(v, 0);
        }
    }

    // Fade out the view
    protected void fadeOut(final View v) {
        fadeOut(v, 300L);
    }

    // Fade out the view
    protected void fadeOut(final View v, long duration) {
        // Only VISIBLE views are faded; INVISIBLE or GONE views are left unchanged.
        if (v.getVisibility() == View.VISIBLE) {
            if (duration == 0) {
                // The zero-duration path leaves alpha untouched; a later fadeIn resets it either
                // way.
                v.setVisibility(View.GONE);
            } else {
                // Resetting alpha to 1 makes the fade start from full opacity even if an earlier
                // fade-in was cut short.
                v.setAlpha(1.0f);
                v.setVisibility(View.VISIBLE);
                v.animate()
                        .alpha(0f)
                        .setDuration(duration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The view stays VISIBLE while fading and becomes GONE only at the
                                // end, when it stops taking layout space and touches.
                                v.setVisibility(View.GONE);
                            }
                        })
                        .start();
            }
        }
    }

    /**
     * true fades out over 300 ms, false hides the view at once.
     */
    protected void setHiddenAnimated(View v, boolean animate) {
        if (animate) {
            fadeOut(v);
        } else {
            fadeOut(v, 0);
        }
    }

    protected void hideKeyboard() {
        // Skipped when there is no view or the view is not attached to a window, since there is no
        // token to hide the keyboard for.
        if (getView() != null && getView().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looks up the service afresh rather than using the field, and hides any keyboard as soon
        // as the view exists.
        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (getView() != null && getView().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    protected void hideKeyboardFor(EditText text) {
        // hide keyboard
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Return true if we have Internet connect
     *
     * @return boolean
     */
    protected boolean checkConnection() {
        // The no-connection toast is shown here, so callers only need to branch on the result.
        if (!NetworkUtils.isConnected(getActivity())) {
            showToast(R.string.toast_noconnection);
            return false;
        }

        return true;
    }

    // always show the virtual keyboard
    protected void showKeyboard() {
        // The mode is set on the activity's window and stays in force until something changes it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity is assumed non-null here; later helpers rely on these three fields being
        // set.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        preferences = AppConfig.getPreferences(getActivity());
        dataStore = AppConfig.getDatabaseHelper(getActivity());
    }
}
