/*
 * Shows a form where the user names a new code file and picks its language, then saves the file
 * and hands the saved record to a listener. newInstance stores the preferred language in the
 * arguments. onCreateDialog builds the view, preselects that language in the spinner and wires the
 * two buttons. The create button reads the typed name and the spinner's current position, then
 * saves through CodeHelper with the language's template as the content. It reports back only when
 * a listener was set through setListener and the save returns a record.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;

import app.adapters.LanguageSpinnerAdapter;
import app.model.CodeOrigin;
import app.util.CodeHelper;
import app.util.Defaults;
import app.util.StringUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.CreateNewFileDialogListener;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelMyCode;
import talravex.jan.nauc.sa.html5.views.CustomTextView;

public class NewFileDialog extends BaseDialogFragment {

    //data
    private CustomTextView titleView;
    private Spinner languageSpinner;
    private AppCompatEditText nameInput;
    private CustomTextView cancelButton;
    private CustomTextView createButton;

    private LanguageSpinnerAdapter languageAdapter;
    /**
     * Receives the saved record. While it is null, the create button still checks the name but
     * saves nothing, and the dialog stays open.
     */
    private CreateNewFileDialogListener listener;

    /**
     * The spinner adapter is built from this list, and the default position is found by scanning
     * the same list.
     */
    private ArrayList<ModelLanguage> languages;

    public static NewFileDialog newInstance(String defLang) {
        NewFileDialog myDialogFragment = new NewFileDialog();

        Bundle bundle = new Bundle();
        bundle.putString("ARG_DEFAULT_LANG", defLang);

        myDialogFragment.setArguments(bundle);
        myDialogFragment.setCancelable(true);

        return myDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applies the cancel rule from newInstance to the dialog itself, and also lets a touch
        // outside the dialog close it.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_new_file);

        titleView = (CustomTextView) dialog.findViewById(R.id.txtTitle);
        languageSpinner = (Spinner) dialog.findViewById(R.id.spinner);
        nameInput = (AppCompatEditText) dialog.findViewById(R.id.editName);
        cancelButton = (CustomTextView) dialog.findViewById(R.id.btnCancel);
        createButton = (CustomTextView) dialog.findViewById(R.id.btnCreate);


        //setup language spinner
        String defaultLanguage = "html5";
        // A missing or empty argument keeps "html5" as the language to preselect.
        if (!StringUtils.isEmpty(getArguments().getString("ARG_DEFAULT_LANG", null))) {
            defaultLanguage = getArguments().getString("ARG_DEFAULT_LANG");
        }

        languages = dataStore.languageStore().getAllLanguages();
        int defLangPos = 0;
        // Finds the first language whose name id equals the default, ignoring case. For example, a
        // default of "CSS" matched by "css" at index 2 gives position 2. With no match, position
        // 0, the first language in the list, stays selected.
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).getNameId().equalsIgnoreCase(defaultLanguage)) {
                defLangPos = i;
                break;
            }
        }
        languageAdapter = new LanguageSpinnerAdapter(getActivity(), languages);
        languageSpinner.setAdapter(languageAdapter);
        languageSpinner.setSelection(defLangPos);

        //setup buttons
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardFor(nameInput);
                String name = nameInput.getText().toString();
                ModelLanguage language = languageAdapter.getLanguage(languageSpinner.getSelectedItemPosition());
                // Only blank names are refused; a name that passes is saved exactly as typed,
                // surrounding spaces included.
                if (name.trim().isEmpty()) {
                    nameInput.setError(getResources().getString(R.string.dialog_message_wrong_short));
                } else {
                    if (listener != null) {
                        // The chosen language's name id picks the template that becomes the new
                        // file's starting content, and the same id and display name are stored
                        // with the record.
                        ModelMyCode code = CodeHelper.saveMyCode(getActivity(), preferences, dataStore, -1,
                                name,
                                CodeHelper.loadTemplate(getActivity(), language.getNameId()),
                                "",
                                language.getNameId(),
                                language.getName(),
                                Defaults.getLanguage(),
                                CodeOrigin.CreatedByUser,
                                true);
                        // A null result leaves the dialog open with the typed name so the user can
                        // try again. Only a saved record is reported, and only then does the
                        // dialog close.
                        if (code != null) {
                            listener.successCreated(code);
                            dismiss();
                        }
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardFor(nameInput);
                dismiss();
            }
        });

        return dialog;
    }

    public void setListener(CreateNewFileDialogListener listener) {
        this.listener = listener;
    }
}
