/*
 * Displays the stored output of one source code entry in a full-screen dialog. newInstance keeps
 * only the source code and language ids in the arguments. onCreateDialog inflates the layout,
 * wires the views and toolbar, then loads both records through dataStore's DAOs and shows the
 * cleaned output in a SourceCodeView titled with the entry's name. onStart stretches the window
 * over a transparent background, and the toolbar's close icon and menu lead to dismiss or
 * openSettings.
 */
package app.dialogs;

import android.app.ActionBar;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.SourceCodeOutputDialogListener;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelSourceCode;
import talravex.jan.nauc.sa.html5.views.SourceCodeView;

public class SourceCodeOutputFragment extends BaseDialogFragment {
    private Dialog dialog;
    private SourceCodeOutputDialogListener listener;

    private ModelLanguage language;
    private ModelSourceCode sourceCode;
    private int sourceCodeId;
    private int languageId;

    private RelativeLayout contentLayout;
    private SourceCodeView sourceCodeView;
    private Toolbar toolbar;

    /**
     * Only ids are stored, so the records are read from the database each time the dialog is built
     * rather than carried in the Bundle.
     */
    public static SourceCodeOutputFragment newInstance(ModelSourceCode sourceCode, ModelLanguage language) {
        SourceCodeOutputFragment f = new SourceCodeOutputFragment();
        Bundle args = new Bundle();
        args.putInt("ARG_LIST_OF_SOURCE_CODE_ID", sourceCode.getId());
        args.putInt("ARG_LANGUAGE_ID", language.getId());
        f.setArguments(args);
        f.setCancelable(true);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cancelation is applied to the dialog directly as well as in newInstance, and an outside
        // touch cancels it.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();

        // getDialog() may return null, so the window is sized only when a dialog exists;
        // MATCH_PARENT in both directions fills the screen, and the transparent drawable replaces
        // the default window background.
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is kept in a field because initViews looks its views up through it, so
        // initViews must run after setContentView and before setupToolbar, which uses the toolbar
        // it finds.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_source_code_output);

        initViews();
        setupToolbar();

        // -1 marks a missing id, so an id stored as -1 is also treated as missing. In that case
        // dismiss() runs and the dialog is returned without data.
        if (getArguments().getInt("ARG_LIST_OF_SOURCE_CODE_ID", -1) != -1) {
            sourceCodeId = getArguments().getInt("ARG_LIST_OF_SOURCE_CODE_ID");
            languageId = getArguments().getInt("ARG_LANGUAGE_ID");

            // Both records are fetched with plain DAO calls while the dialog is being created.
            sourceCode = dataStore.getSourceCodeDao().getSourceCode(sourceCodeId);
            language = dataStore.getLanguageDao().getLanguage(languageId);

            toolbar.setTitle(sourceCode.getName());
            String output = sourceCode.getOutput();
            String cleanOutput = sourceCode.cleanCode(output);
            sourceCodeView.setData(cleanOutput);
        } else {
            dismiss();
        }

        return dialog;
    }

    public void setListener(SourceCodeOutputDialogListener listener) {
        this.listener = listener;
    }


    /**
     * Finds the layout, toolbar and code view in the dialog's content and prepares the code view
     * with init() before onCreateDialog passes it data.
     */
    private void initViews() {
        contentLayout = (RelativeLayout) dialog.findViewById(R.id.ltCnt);
        toolbar = (Toolbar) dialog.findViewById(R.id.toolbar);
        sourceCodeView = (SourceCodeView) dialog.findViewById(R.id.sourceCodeView);

        sourceCodeView.init();
    }


    /**
     * Toolbar
     **/

    private void setupToolbar() {
        // The subtitle and colors come from resources; the title is set later in onCreateDialog
        // from the loaded entry's name.
        toolbar.setSubtitle(getActivity().getResources().getString(R.string.menu_sourcecodeoutput));
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.toolbar_subtitle));
        // inflates the toolbar menu
        toolbar.inflateMenu(R.menu.menu_source_code_output);
        toolbar.setNavigationIcon(R.drawable.icon_close);

        // getActionBar() can return null, so the home options are set only when an action bar
        // exists.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                handleMenuItem(menuItem);
                return true;
            }
        });
        // The navigation icon dismisses directly and does not go through handleMenuItem.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * android.R.id.home and the navigation icon both lead to dismiss(). Any other id does nothing, yet
     * the click listener still reports it as handled.
     */
    private void handleMenuItem(final MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            this.dismiss();
        } else if (menuItem.getItemId() == R.id.action_settings) {
            openSettings();
        }
    }
}
