/*
 * Shows a user's profile in one detail tab. The user and an own-profile flag are read from the
 * arguments and used to fill the name, email and country views; editing and the password, delete
 * and logout rows are enabled only for the own profile. Edits are forwarded to a
 * DataChangedListener set from outside, and validateInput lets the host check the name and email
 * fields. Account deletion goes through a confirmation dialog, a connection check and a background
 * DeleteProfileTask, which is cancelled when the fragment is destroyed.
 */
package app.fragments;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;

import app.adapters.CountrySpinnerAdapter;
import app.model.ActionEvent;
import app.tasks.DeleteProfileTask;
import app.util.DialogUtils;
import app.util.FirebaseAnalyticsHelper;
import app.util.StringUtils;
import app.util.TaskUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.activities.MainActivity;
import talravex.jan.nauc.sa.html5.interfaces.DataChangedListener;
import talravex.jan.nauc.sa.html5.interfaces.DeleteProfileListener;
import talravex.jan.nauc.sa.html5.interfaces.SimpleDialogListener;
import talravex.jan.nauc.sa.html5.models.ModelUser;

/**
 * Acts as its own click listener, so the three action rows share one handler in onClick, which
 * dispatches by view id.
 */
public class ProfileDetailFragment extends BaseDetailFragment implements View.OnClickListener {

    private TextInputLayout nameLayout;
    private AppCompatEditText nameEdit;

    private TextInputLayout emailLayout;
    private AppCompatEditText emailEdit;

    private RelativeLayout changePasswordLayout;
    private RelativeLayout deleteProfileLayout;
    private RelativeLayout logoutLayout;

    private Spinner countrySpinner;

    /**
     * Read from the arguments in onCreateView; when it is null, the views stay unpopulated and no
     * listeners are attached.
     */
    private ModelUser user;

    /**
     * Decides whether fields are editable and whether the password, delete and logout rows are
     * shown.
     */
    private boolean isMyProfile;

    /**
     * Country ids from the resource array, searched to find the spinner position of the user's
     * country.
     */
    private String[] countryIds;
    private CountrySpinnerAdapter countryAdapter;

    /**
     * May be null; every callback checks it first, so changes made while it is unset are dropped.
     */
    private DataChangedListener dataChangedListener;
    private AlertDialog progressDialog;
    /**
     * Kept so onDestroy can hand a delete that is still running to TaskUtils.cancel.
     */
    private AsyncTask<Object, Object, Boolean> deleteTask;

    /**
     * The session user is cleared before MainActivity is relaunched, and the analytics event is
     * logged between the two steps.
     */
    private void logout() {
        session.clearUser();
        FirebaseAnalyticsHelper.logEvent(getActivity(), ActionEvent.Action_ProfileLogout);
        MainActivity.launch(getActivity());
    }

    /**
     * Packs the user as a Parcelable and the flag under the same keys that readArguments reads
     * back.
     */
    public static ProfileDetailFragment newInstance(ModelUser user, boolean isMyProfile) {
        ProfileDetailFragment fragment = new ProfileDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("ARG_USER", user);
        args.putBoolean("ARG_IS_MY_PROFILE", isMyProfile);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expects the arguments set by newInstance; if there are none, getArguments() returns null and
     * this call throws.
     */
    private void readArguments() {
        user = getArguments().getParcelable("ARG_USER");
        isMyProfile = getArguments().getBoolean("ARG_IS_MY_PROFILE");
    }

    private void populateViews() {
        nameEdit.setText(user.getName());
        emailEdit.setText(user.getEmail());

        if (isMyProfile) {
            nameEdit.setEnabled(true);
            nameEdit.setHint(R.string.profiledetail_input_hint_name);
            emailEdit.setEnabled(true);
            emailLayout.setVisibility(View.VISIBLE);
            countrySpinner.setEnabled(true);
            changePasswordLayout.setVisibility(View.VISIBLE);
            deleteProfileLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.VISIBLE);
        }
        else {
            // The email field itself is not disabled here; it is kept out of reach by hiding its
            // layout below.
            nameEdit.setEnabled(false);
            nameEdit.setHint(R.string.profiledetail_input_hint_username);
            emailLayout.setVisibility(View.GONE);
            countrySpinner.setEnabled(false);
            changePasswordLayout.setVisibility(View.GONE);
            deleteProfileLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.GONE);
        }

        // Falls back to index 0 when the user has no country or the id is not found. For example,
        // with ids {a, b, c} and user country "B", index 1 is selected, because the match ignores
        // case.
        int selectedIndex = 0;
        if (!StringUtils.isEmpty(user.getCountryId())) {
            for (int i = 0; i < countryIds.length; i++) {
                if (countryIds[i].equalsIgnoreCase(user.getCountryId())) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        // The adapter is kept in a field so the listener can map a selected position back to a
        // country id.
        countrySpinner.setAdapter(countryAdapter = new CountrySpinnerAdapter(getActivity(), user.getCountryId(), isMyProfile));
        countrySpinner.setSelection(selectedIndex);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (dataChangedListener != null) {
                    // Reports the country id for the chosen position, not the position itself.
                    dataChangedListener.userCountryIdChanged(countryAdapter.getCountryId(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * Runs only after populateViews has set the initial text, so the watchers do not report that
     * first fill as a change.
     */
    private void setListeners() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (dataChangedListener != null) {
                    // Fires on every edit with the full current text, not just the changed part.
                    dataChangedListener.userNameChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (dataChangedListener != null) {
                    dataChangedListener.userEmailChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        changePasswordLayout.setOnClickListener(this);
        deleteProfileLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
    }

    /**
     * The dialog is hosted by the child fragment manager and receives the displayed user.
     */
    private void openChangePassword() {
        DialogUtils.showChangePassword(getChildFragmentManager(), user);
    }

    private void showDeleteConfirmation() {
        DialogUtils.showSimpleDialog(getChildFragmentManager(), getString(R.string.user_delete_title), getString(R.string.user_delete_desc),
                getString(R.string.user_delete_ok), getString(R.string.user_delete_cancel), new SimpleDialogListener() {
                    @Override
                    public void onYes() {
                        // Only a confirmed dialog starts the deletion; onNo does nothing.
                        deleteAccount();
                    }

                    @Override
                    public void onNo() { }
                });
    }

    private void deleteAccount() {
        // Without a connection, only a toast is shown and no task is started.
        if (checkConnection(true)) {
            // Stored so the completion callback can dismiss it.
            progressDialog = DialogUtils.showProgressDialog(getContext(), getResources().getString(R.string.user_delete_progress));
            deleteTask = new DeleteProfileTask(session, new DeleteProfileListener() {
                @Override
                public void deleteFinished(Boolean success) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // On success, the session user is cleared and MainActivity is relaunched, as
                    // in logout but without the analytics event. On failure, the session is left
                    // as it was and an error toast is shown.
                    if (success) {
                        session.clearUser();
                        MainActivity.launch(getActivity());
                    }
                    else {
                        showToast(R.string.user_delete_error);
                    }
                }
            }).execute();
        }
        else {
            showToast(R.string.toast_noconnection);
        }
    }

    //region Init
    private void findViews() {
        changePasswordLayout = rootView.findViewById(R.id.ltChangePassword);
        deleteProfileLayout = rootView.findViewById(R.id.ltDeleteProfile);
        logoutLayout = rootView.findViewById(R.id.ltLogout);
        nameLayout = rootView.findViewById(R.id.ltName);
        emailLayout = rootView.findViewById(R.id.ltEmail);
        nameEdit = rootView.findViewById(R.id.editName);
        emailEdit = rootView.findViewById(R.id.editEmail);
        countrySpinner = rootView.findViewById(R.id.spinnerCountry);
    }

    /**
     * Must run before populateViews, which looks up the user's country in this array.
     */
    private void loadCountryIds() {
        countryIds = getActivity().getResources().getStringArray(R.array.array_countries_id);
    }
    //endregion

    //region LifeCycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_detail_tab_information, container, false);
        // The order matters: views and arguments must be in place before populateViews and
        // setListeners use them, and loadCountryIds must run before populateViews.
        findViews();
        readArguments();
        bindEmptyViews();
        loadCountryIds();

        if (user != null) {
            populateViews();
            setListeners();
        }

        return rootView;
    }

    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    @Override
    public void onDestroy() {
        // deleteTask is null if no deletion was started; the cancel call comes before the base
        // class teardown.
        TaskUtils.cancel(deleteTask);
        super.onDestroy();
    }
    //endregion

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ltChangePassword) {
            openChangePassword();
        } else if (id == R.id.ltDeleteProfile) {
            showDeleteConfirmation();
        } else if (id == R.id.ltLogout) {
            logout();
        }
    }

    /**
     * Checks both fields rather than stopping at the first failure, so each bad field gets its own
     * error. Returns true only if the name is not blank and the email is not blank and matches
     * Patterns.EMAIL_ADDRESS; for example, the name "  " fails because trim() leaves it empty.
     */
    public boolean validateInput() {
        boolean isValid = true;

        String name = nameEdit.getText().toString();
        if (name.isEmpty() || name.trim().isEmpty()) {
            isValid = false;
            nameEdit.setError(getActivity().getResources().getString(R.string.profiledetail_error_name));
        }

        String email = emailEdit.getText().toString();
        if (email.isEmpty() || email.trim().isEmpty()) {
            isValid = false;
            emailEdit.setError(getActivity().getResources().getString(R.string.profiledetail_error_email));
        }
        else if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            isValid = false;
            emailEdit.setError(getActivity().getResources().getString(R.string.profiledetail_error_email));
        }

        return isValid;
    }
}
