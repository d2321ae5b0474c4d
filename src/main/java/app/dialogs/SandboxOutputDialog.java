/*
 * Shows a full-screen preview that renders HTML in a WebView. The content comes from one of three
 * sources: a saved code record looked up by id, a file read from storage, or a raw source string.
 * newInstance stores whichever sources are given, plus a title, in the arguments. onCreateDialog
 * finds the views, sets up the toolbar and WebView, then takes the first source present and calls
 * loadCode. A progress bar follows page loading and gives way to the WebView once loading reaches
 * 100.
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
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;

import app.util.FileUtils;
import app.util.StringUtils;
import app.util.WebViewUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.SandboxOutputDialogListener;
import talravex.jan.nauc.sa.html5.models.ModelMyCode;

public class SandboxOutputDialog extends BaseDialogFragment {

    //views
    private Dialog dialog;
    private Toolbar toolbar;
    private RelativeLayout contentLayout;
    private NumberProgressBar progressBar;
    private WebView webView;

    private SandboxOutputDialogListener listener;

    private String title;

    //code to show output
    private ModelMyCode code;
    /**
     * onCreateDialog sets at most one of code, file and sourceCode, and loadCode checks them in
     * that order.
     */
    private File file;
    private String sourceCode;
    /**
     * Stays -1 unless a code record id was passed in the arguments.
     */
    private int codeId = -1;


    private void setupToolbar() {
        toolbar.setSubtitle(getActivity().getResources().getString(R.string.menu_sourcecodeoutput));
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.toolbar_subtitle));
        toolbar.inflateMenu(R.menu.menu_sandbox_output);

        // Clear icon
        toolbar.setNavigationIcon(R.drawable.icon_close);

        // This is the host activity's platform action bar, not the dialog's toolbar; when the
        // activity has none, these flags are skipped.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                handleMenuItem(item);
                // Reports every item as handled, including items that handleMenuItem ignores.
                return true;
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setupWebView() {
        WebViewUtils.configure(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Every progress update shows the bar again, and only an update of exactly 100
                // reveals the WebView and hides the bar. For example, with updates of 10, 60 and
                // 100, the bar stays visible for the first two and gives way to the page on the
                // third.
                fadeIn(progressBar);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    fadeIn(webView);
                    fadeOut(progressBar);
                }
            }
        });
    }

    private void handleMenuItem(MenuItem item) {
        // Any item other than home or settings is ignored.
        if (item.getItemId() == android.R.id.home) {
            //Handle clear icon on click
            dismiss();
        } else if (item.getItemId() == R.id.action_settings)

        {
            //Handle settings icon on click
            openSettings();
        }
    }

    /**
     * Looks views up through the dialog field, so onCreateDialog must assign it and set the
     * content view before calling this.
     */
    private void findViews() {
        contentLayout = (RelativeLayout) dialog.findViewById(R.id.ltCnt);
        progressBar = (NumberProgressBar) dialog.findViewById(R.id.progressBar);
        toolbar = (Toolbar) dialog.findViewById(R.id.toolbar);
        webView = (WebView) dialog.findViewById(R.id.webView);
    }

    private void loadCode() {
        String data;
        // A record found by id takes priority over a file, and a file over a raw string. If the id
        // lookup returned null and no other source was stored, data ends up empty.
        if (code != null) {
            data = code.getCode();
        } else if (file != null) {
            data = FileUtils.readFile(getActivity(), file);
        } else if (sourceCode != null) {
            data = sourceCode;
        } else {
            data = "";
        }
        // Empty content is not passed to the WebView. Otherwise the HTML is loaded straight from
        // the string as UTF-8 text/html, with no base URL.
        if (!StringUtils.isEmpty(data)) {
            webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }
    }

    public static SandboxOutputDialog newInstance(ModelMyCode code, File file, String sourceCode, String title) {
        SandboxOutputDialog myDialogFragment = new SandboxOutputDialog();

        Bundle bundle = new Bundle();
        // ARG_TITLE is written once for each source given, so when several are passed the last one
        // wins: the code's name, then the file's name, then the title argument. onCreateDialog
        // still prefers the code record for content, so a code plus a source string shows the code
        // under the passed title.
        if (code != null) {
            bundle.putInt("ARG_MY_CODE_ID", code.getId());
            bundle.putString("ARG_TITLE", code.getName());
        }
        if (file != null) {
            bundle.putSerializable("ARG_FILE", file);
            bundle.putString("ARG_TITLE", file.getName());
        }
        if (sourceCode != null) {
            bundle.putString("ARG_SOURCE_CODE", sourceCode);
            bundle.putString("ARG_TITLE", title);
        }

        myDialogFragment.setArguments(bundle);
        myDialogFragment.setCancelable(true);

        return myDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    public void setListener(SandboxOutputDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set in onStart, once the dialog's window exists, so the dialog fills the screen. The
            // transparent background leaves only the layout's own drawing visible.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a field because findViews looks up views through it.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sandbox_output);

        // Views must be found first, because the toolbar and WebView setup use those fields.
        findViews();
        setupToolbar();
        setupWebView();

        title = getArguments().getString("ARG_TITLE");

        // An id of -1 is read the same as a missing id, since -1 is also the default returned when
        // the key is absent.
        if (getArguments().getInt("ARG_MY_CODE_ID", -1) != -1) {
            codeId = getArguments().getInt("ARG_MY_CODE_ID", -1);
            code = dataStore.myCodeStore().getMyCode(codeId);
            loadCode();
        } else if (getArguments().getSerializable("ARG_FILE") != null) {
            file = (File) getArguments().getSerializable("ARG_FILE");
            loadCode();
        } else if (getArguments().getString("ARG_SOURCE_CODE", null) != null) {
            sourceCode = getArguments().getString("ARG_SOURCE_CODE");
            loadCode();
        } else {
            // When the arguments hold none of the three sources, the dialog dismisses itself right
            // away.
            dismiss();
        }

        // Applied after the source branch and may be null when no source supplied a title.
        toolbar.setTitle(title);

        return dialog;
    }
}
