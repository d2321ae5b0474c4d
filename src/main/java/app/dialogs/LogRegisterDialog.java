/*
 * Runs login, registration and password recovery from one non-cancelable dialog whose first screen
 * and follow-up action come from newInstance's arguments. onCreateDialog binds the views, draws
 * the form and wires four buttons: the primary one validates the current screen's fields, checks
 * the connection and starts the matching background task; the next two switch screen and redraw;
 * cancel closes. A task's success callback notifies the listener and closes the dialog, while a
 * failure shows a toast and keeps the form open for another try. onDestroy cancels all three tasks
 * and closes any progress dialog.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;

import app.model.AuthScreen;
import app.model.UserAction;
import app.tasks.ForgotPasswordTask;
import app.tasks.LoginTask;
import app.tasks.RegisterTask;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.ServiceLauncher;
import app.util.TaskUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.ForgotPasswordListener;
import talravex.jan.nauc.sa.html5.interfaces.LogInListener;
import talravex.jan.nauc.sa.html5.interfaces.LoginUserListener;
import talravex.jan.nauc.sa.html5.interfaces.RegisterUserListener;
import talravex.jan.nauc.sa.html5.models.ModelApiCall;
import talravex.jan.nauc.sa.html5.models.ModelUser;
import talravex.jan.nauc.sa.html5.views.CustomTextView;

/**
 * One dialog serves three screens (login, register, forgot password) and switches between them in
 * place through screen. The action is never changed here; it is only handed to the listener
 * after a successful login or registration.
 */
public class LogRegisterDialog extends BaseDialogFragment {

    /**
     * Optional; every callback checks it for null, so without it the dialog still logs in or
     * registers but tells no caller.
     */
    private LogInListener listener;
    private TextInputLayout nameLayout, emailLayout, passwordLayout;
    private AppCompatEditText nameInput, emailInput, passwordInput;
    private CustomTextView cancelButton, primaryButton, secondaryButton, tertiaryButton;
    private CustomTextView titleView, passwordHint;
    /**
     * Holds only the most recent progress dialog; each showProgress call replaces the reference.
     */
    private AlertDialog progressDialog;
    /**
     * The only state the screen-switch buttons change; updateForm and the primary button both
     * branch on it.
     */
    private AuthScreen screen;
    private UserAction action;

    /**
     * Does nothing until showProgress has run at least once.
     */
    private void dismissProgress(){
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * One field per flow, each holding its latest task so cancelTasks can reach it; loginTask's
     * result type is ModelApiCall even though its callback receives a ModelUser.
     */
    private AsyncTask<Object, Object, ModelApiCall> loginTask;
    private AsyncTask<Object, Object, ModelUser> registerTask;
    private AsyncTask<Object, Object, Boolean> forgotTask;
    /**
     * A flow that never ran leaves its field null, and that null is passed to TaskUtils.cancel as
     * is.
     */
    private void cancelTasks(){
        TaskUtils.cancel(loginTask);
        TaskUtils.cancel(registerTask);
        TaskUtils.cancel(forgotTask);
    }

    private void showProgress(int resourceMessage){
        // Resolves the string resource through the activity, so it needs the fragment to be
        // attached.
        progressDialog = DialogUtils.showProgressDialog(getActivity(), getActivity().getResources().getString(resourceMessage));
    }

    /**
     * Sends the email as typed, without checks of its own, because the primary button validates it
     * first. email is final so the callback can put it into the success message.
     */
    private void forgotPassword(){
        final String email = emailInput.getText().toString();

        showProgress(R.string.logregister_progress_forgot);
        forgotTask = new ForgotPasswordTask(getActivity(), preferences, email, new ForgotPasswordListener() {
            @Override
            public void forgotFinished(boolean successful) {
                if (successful){
                    if (listener != null){
                        listener.forgotSuccess();
                    }
                    showToast(String.format(
                            getActivity().getResources().getString(R.string.logregister_result_success_forgot), email));
                    // On success the dialog closes; on failure it stays open with the email still
                    // filled in, so the user can retry.
                    dismiss();
                } else {
                    showToast(R.string.logregister_result_error_forgot);
                }
                // Runs in both branches, so the progress closes whichever outcome arrived.
                dismissProgress();
            }
        }).execute();
    }

    /**
     * A blank or malformed email sets the field error and returns false.
     */
    private boolean validateEmail(){
        String val = emailInput.getText().toString();
        // Whitespace-only text counts as blank, but the pattern is matched against the untrimmed
        // text and must match all of it, so a leading space fails with the format error. Example:
        // "   " gives the blank error, while "name" without an @ gives the format error.
        if (val.trim().isEmpty()){
            // Errors go on the EditText itself rather than on its TextInputLayout.
            emailInput.setError(getResources().getString(R.string.dialog_email_wrong_short));
            return false;
        } else {
            if (!Patterns.EMAIL_ADDRESS.matcher(val).matches()){
                emailInput.setError(getResources().getString(R.string.dialog_email_format_short));
                return false;
            }
        }

        return true;
    }

    private boolean validateName(){
        String val = nameInput.getText().toString();
        // Only blankness is checked; text such as " x " passes and is later sent with its spaces.
        if (val.trim().isEmpty()){
            nameInput.setError(getResources().getString(R.string.dialog_name_wrong_short));
            return false;
        }

        return true;
    }

    private boolean validatePassword(){
        String val = passwordInput.getText().toString();
        // Passwords have no length or character rule here; any non-blank text passes.
        if (val.trim().isEmpty()){
            passwordInput.setError(getResources().getString(R.string.dialog_password_wrong_short));
            return false;
        }

        return true;
    }

    /**
     * Reads both fields untrimmed, after the caller has validated them. LoginTask can report
     * through loginFinished or userBlocked.
     */
    private void login(){
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        showProgress(R.string.logregister_progress_login);
        loginTask = new LoginTask(getActivity(), preferences, email, password, new LoginUserListener() {
            @Override
            public void loginFinished(ModelUser loggedUser) {
                // A null user means the login failed. The user and the logged-in flag are stored
                // on preferences before it is passed to the awards call.
                if (loggedUser != null){
                    preferences.saveUser(loggedUser);
                    AppUtils.showEarnedAwardsForFragment(getActivity(), preferences);
                    // The stats service starts only after the user is saved, and before the
                    // listener hears of success.
                    ServiceLauncher.startStatsService(getActivity());

                    if (listener != null){
                        listener.loginOrRegisterSuccess(action);
                    }
                    showToast(R.string.logregister_result_success_login);
                    dismiss();
                } else {
                    showToast(R.string.logregister_result_error_login);
                }
                // Closes progress on both outcomes; a failed login leaves the entered email and
                // password in place for a retry.
                dismissProgress();
            }

            @Override
            public void userBlocked() {
                // A blocked user keeps the dialog open; only the progress is closed before the
                // message shows.
                dismissProgress();
                showToast(R.string.logregister_result_error_userblocked);
            }
        }).execute();
    }

    /**
     * Fragments are re-created through this empty constructor, so screen and action must travel in
     * the arguments.
     */
    public LogRegisterDialog(){}

    /**
     * The screen is stored by getKey() and read back with AuthScreen.getType. The action is
     * stored by name() and read back with UserAction.getType. Each key must match what its getType
     * expects.
     */
    public static LogRegisterDialog newInstance(AuthScreen screen, UserAction action){
        LogRegisterDialog dialog = new LogRegisterDialog();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_LOGIN_TYPE", screen.getKey());
        bundle.putString("ARG_LOGREGISTER_TYPE", action.name());
        dialog.setArguments(bundle);
        // Makes the fragment non-cancelable from the start; onCreateView repeats the rule on the
        // Dialog itself.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Follows the same flow as login with the name added; RegisterTask has no blocked-user
     * callback, and each field is sent untrimmed.
     */
    private void register(){
        String name = nameInput.getText().toString();
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        showProgress(R.string.logregister_progress_register);
        registerTask = new RegisterTask(getActivity(), preferences, name, email, password, new RegisterUserListener() {
            @Override
            public void registerFinished(ModelUser loggedUser) {
                if (loggedUser != null){
                    preferences.saveUser(loggedUser);
                    AppUtils.showEarnedAwardsForFragment(getActivity(), preferences);
                    ServiceLauncher.startStatsService(getActivity());

                    if (listener != null){
                        listener.loginOrRegisterSuccess(action);
                    }
                    showToast(R.string.logregister_result_success_register);
                    dismiss();
                } else {
                    showToast(R.string.logregister_result_error_register);
                }
                // A failed registration keeps all three fields filled for another attempt.
                dismissProgress();
            }
        }).execute();
    }

    /**
     * Rebuilds the form for the current screen. All three inputs are cleared on every call, so
     * text typed on one screen never carries over to another. The password hint is shown only on
     * the register screen.
     */
    private void updateForm(boolean animate){
        nameInput.setText("");
        emailInput.setText("");
        passwordInput.setText("");

        // A screen that matches none of the three branches leaves titles, buttons and visibility
        // as they were; only the inputs are cleared and the resize mode applied.
        if (screen == AuthScreen.Login){
            /// title -> sign in
            titleView.setText(getActivity().getResources().getString(R.string.logregister_title_login));
            /// input name -> hidden
            /// input email -> visible
            /// input password -> visible
            setHiddenAnimated(nameLayout, animate);
            setVisibleAnimated(emailLayout, animate);
            setVisibleAnimated(passwordLayout, animate);
            setHiddenAnimated(passwordHint, animate);
            /// button 1 -> login
            setVisibleAnimated(primaryButton, animate);
            /// button 2 -> forgot password
            setVisibleAnimated(secondaryButton, animate);
            /// button 3 -> register
            setVisibleAnimated(tertiaryButton, animate);
            // Button labels mirror the click handlers: on Login the primary button logs in, the
            // second opens ForgotPassword and the third opens Register. Changing one side without
            // the other would mislabel a button.
            primaryButton.setText(getActivity().getResources().getString(R.string.logregister_login));
            secondaryButton.setText(getActivity().getResources().getString(R.string.logregister_forgot));
            tertiaryButton.setText(getActivity().getResources().getString(R.string.logregister_register));
            emailInput.requestFocus();
        } else if (screen == AuthScreen.Register){
            /// title -> sign up
            titleView.setText(getActivity().getResources().getString(R.string.logregister_title_register));
            /// input name -> visible
            /// input email -> visible
            /// input password -> visible
            setVisibleAnimated(nameLayout, animate);
            setVisibleAnimated(emailLayout, animate);
            setVisibleAnimated(passwordLayout, animate);
            setVisibleAnimated(passwordHint, animate);
            /// button 1 -> register
            setVisibleAnimated(primaryButton, animate);
            /// button 2 -> forgot password
            setVisibleAnimated(secondaryButton, animate);
            /// button 3 -> sign in
            setVisibleAnimated(tertiaryButton, animate);
            primaryButton.setText(getActivity().getResources().getString(R.string.logregister_register));
            secondaryButton.setText(getActivity().getResources().getString(R.string.logregister_forgot));
            tertiaryButton.setText(getActivity().getResources().getString(R.string.logregister_login));
            // Focus goes to the first visible input: name here, email on the other two screens.
            nameInput.requestFocus();
        } else if (screen == AuthScreen.ForgotPassword){
            /// title -> forgot password
            titleView.setText(getActivity().getResources().getString(R.string.logregister_title_forgot));
            /// input name -> hidden
            /// input email -> visible
            /// input password -> hidden
            setHiddenAnimated(nameLayout, animate);
            setVisibleAnimated(emailLayout, animate);
            setHiddenAnimated(passwordLayout, animate);
            setHiddenAnimated(passwordHint, animate);
            /// button 1 -> forgot password
            setVisibleAnimated(primaryButton, animate);
            /// button 2 -> sign up
            setVisibleAnimated(secondaryButton, animate);
            /// button 3 -> sign in
            setVisibleAnimated(tertiaryButton, animate);
            primaryButton.setText(getActivity().getResources().getString(R.string.logregister_forgot));
            // Here the second button leads to Register and the third to Login, matching the
            // secondary and tertiary handlers.
            secondaryButton.setText(getActivity().getResources().getString(R.string.logregister_register));
            tertiaryButton.setText(getActivity().getResources().getString(R.string.logregister_login));
            emailInput.requestFocus();
        }

        setResizeInputMode();
    }

    /**
     * Lets the dialog window shrink above the keyboard. The dialog is not set yet while
     * onCreateDialog builds the first form; from then on every form change applies it.
     */
    private void setResizeInputMode(){
        if (getDialog() != null){
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() exists here because onCreateDialog runs before onCreateView; the back key
        // and outside taps are both blocked.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setListener(LogInListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled before delegating to the superclass, and their progress
        // closed, since a cancelled task never dismisses it.
        cancelTasks();
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_log_register);

        titleView = (CustomTextView) dialog.findViewById(R.id.txtTitle);
        passwordHint = (CustomTextView) dialog.findViewById(R.id.txtPasswordHint);

        nameLayout = (TextInputLayout) dialog.findViewById(R.id.ltEditName);
        emailLayout = (TextInputLayout) dialog.findViewById(R.id.ltEditEmail);
        passwordLayout = (TextInputLayout) dialog.findViewById(R.id.ltEditPassword);

        nameInput = (AppCompatEditText) dialog.findViewById(R.id.editName);
        emailInput = (AppCompatEditText) dialog.findViewById(R.id.editEmail);
        passwordInput = (AppCompatEditText) dialog.findViewById(R.id.editPassword);

        cancelButton = (CustomTextView) dialog.findViewById(R.id.btnCancel);
        primaryButton = (CustomTextView) dialog.findViewById(R.id.btnAction1);
        secondaryButton = (CustomTextView) dialog.findViewById(R.id.btnAction2);
        tertiaryButton = (CustomTextView) dialog.findViewById(R.id.btnAction3);

        screen = AuthScreen.getType(getArguments().getString("ARG_LOGIN_TYPE"));
        action = UserAction.getType(getArguments().getString("ARG_LOGREGISTER_TYPE"));

        // The first build uses no animation; the screen-switch handlers below also pass false, so
        // every form change is instant.
        updateForm(false);

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden through emailInput on every screen, even when the name or
                // password field had focus.
                hideKeyboardFor(emailInput);
                if (screen == AuthScreen.Login){
                    /// login form
                    if (validateEmail() && validatePassword() && checkConnection()) {
                        login();
                    }
                } else if (screen == AuthScreen.Register){
                    /// register form
                    if (validateName() && validateEmail() && validatePassword() && checkConnection()) {
                        register();
                    }
                } else if (screen == AuthScreen.ForgotPassword){
                    /// forgot password form
                    if (validateEmail() && checkConnection()){
                        forgotPassword();
                    }
                }
            }
        });

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboardFor(emailInput);
                // Login and Register both lead to ForgotPassword; ForgotPassword leads to
                // Register.
                if (screen == AuthScreen.Login){
                    /// forgot password form
                    screen = AuthScreen.ForgotPassword;
                } else if (screen == AuthScreen.Register){
                    /// forgot password form
                    screen = AuthScreen.ForgotPassword;
                } else if (screen == AuthScreen.ForgotPassword){
                    /// register form
                    screen = AuthScreen.Register;
                }
                updateForm(false);
            }
        });

        tertiaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboardFor(emailInput);
                // Login leads to Register; Register and ForgotPassword both lead back to Login.
                if (screen == AuthScreen.Login){
                    /// register form
                    screen = AuthScreen.Register;
                } else if (screen == AuthScreen.Register){
                    /// login form
                    screen = AuthScreen.Login;
                } else if (screen == AuthScreen.ForgotPassword){
                    /// login form
                    screen = AuthScreen.Login;
                }
                updateForm(false);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboardFor(emailInput);
                // Pending tasks are not cancelled here; onDestroy does that once the fragment is
                // torn down.
                dismiss();
            }
        });

        return dialog;
    }

}
