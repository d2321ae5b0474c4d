/*
 * Shows one source code entry in a SourceCodeView tab. Only the entry's id and text travel in the
 * arguments; the entry is reloaded from the repository by id, and the fragment pops itself when no
 * entry is found.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.EditorSetting;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.SourceCodeListener;
import talravex.jan.nauc.sa.html5.models.ModelSourceCode;
import talravex.jan.nauc.sa.html5.views.SourceCodeView;

public class SourceCodeFragment extends BaseDetailFragment {

    private SourceCodeView sourceCodeView;

    private ModelSourceCode sourceCode;
    private int sourceCodeId;
    private String sourceCodeText;

    private SourceCodeListener sourceCodeListener;

    //region Init
    private void findViews() {
        sourceCodeView = rootView.findViewById(R.id.sourceCodeView);
        // The view receives the hosting activity before any code is set on it.
        sourceCodeView.setActivity(getActivity());
    }

    private void loadSourceCode() {
        if (sourceCode != null) {
            // The listener is handed over only here, so setSourceCodeListener must be called
            // before onCreateView for the view to receive it.
            sourceCodeView.setListener(sourceCodeListener);
            sourceCodeView.setSourceCode(sourceCode.getCategoryType(), sourceCodeText);
        }
        else {
            // No entry was found for the id, so the fragment removes itself instead of showing an
            // empty view.
            popFragment();
        }
    }
    //endregion

    public static SourceCodeFragment newInstance(ModelSourceCode sourceCode, String sourceCodeText) {
        SourceCodeFragment fragment = new SourceCodeFragment();
        Bundle args = new Bundle();
        args.putString("ARG_SOURCE_CODE", sourceCodeText);
        // Only the id is stored, not the model; readArguments reloads the model from the
        // repository.
        args.putInt("ARG_SOURCE_CODE_ID", sourceCode.getId());
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {
        // A value of -1 marks a missing id; sourceCode then stays null and loadSourceCode pops the
        // fragment.
        sourceCodeId = getArguments().getInt("ARG_SOURCE_CODE_ID", -1);
        sourceCodeText = getArguments().getString("ARG_SOURCE_CODE", null);

        if (sourceCodeId != -1) {
            sourceCode = dataProvider.getRepository().getSourceCode(sourceCodeId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab_source_code, container, false);
        findViews();
        readArguments();
        bindEmptyViews();
        loadSourceCode();
        return rootView;
    }

    public void setSourceCodeListener(SourceCodeListener sourceCodeListener) {
        this.sourceCodeListener = sourceCodeListener;
    }

    public void showCodeUpdate(EditorSetting editorSetting) {
        // The view is null until onCreateView has run, so settings passed earlier are ignored.
        if (sourceCodeView != null) {
            sourceCodeView.applyEditorSetting(editorSetting);
        }
    }
}
