/*
 * Shows a full-screen dialog that lists the user's stored code entries. It works in one of two
 * modes taken from its arguments. In Save mode a tap selects an entry and the floating button
 * writes the passed-in source code into it; in Load mode a tap hands the entry to the listener and
 * closes the dialog. Creation hides the list, empty view and button, wires the adapter and starts
 * a background load, and only when that load returns are the toolbar, sort title, button and empty
 * state set up. The click handlers, menu handler and save path all read the shared mode, source
 * code, adapter selection and sort preference.
 */
package app.dialogs;

import android.app.ActionBar;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MyCodesAdapter;
import app.model.CodeSortOrder;
import app.model.StorageMode;
import app.util.DialogUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.MyCodesItemClickListener;
import talravex.jan.nauc.sa.html5.interfaces.MyCodesListener;
import talravex.jan.nauc.sa.html5.interfaces.SimpleDialogListener;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelMyCode;
import talravex.jan.nauc.sa.html5.views.CircularProgressView;

public class MyCodesDialog extends BaseDialogFragment implements View.OnClickListener {

    // ui
    private Dialog dialog;
    private LinearLayoutManager layoutManager;
    private Toolbar toolbar;
    private CircularProgressView progressView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyTitle;
    private TextView emptyDesc;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;

    // adapter
    private MyCodesAdapter adapter;

    // mode
    private StorageMode mode;

    // save mode - current code
    private String sourceCode;

    // callback
    private MyCodesListener listener;

    /**
     * Stores the mode as its enum name, along with the code to save, in the arguments bundle so
     * both survive fragment re-creation; onCreateDialog reads them back and falls back to Load
     * when the mode key is absent.
     */
    public static MyCodesDialog newInstance(StorageMode mode, String sourceCode) {
        MyCodesDialog frag = new MyCodesDialog();
        Bundle args = new Bundle();
        args.putString("ARG_EVENT_TYPE", mode.name());
        args.putString("ARG_SOURCE_CODE", sourceCode);
        frag.setArguments(args);
        frag.setCancelable(true);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both back presses and outside touches close the dialog; cancel-on-outside-touch is a
        // Dialog setting that the fragment's own setCancelable flag does not set.
        this.getDialog().setCancelable(true);
        this.getDialog().setCanceledOnTouchOutside(true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs on every start so the window fills the screen, with a transparent background
            // behind the layout's own views.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain untitled Dialog whose content is the layout; all view lookups go through
        // this dialog, so findViews must run after setContentView.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_my_codes);

        // define views
        findViews();

        // init
        fadeOut(recyclerView, 0);
        // The list, empty view and save button start hidden; loadCodes and updateEmptyState later
        // reveal the list or the empty view, and the button appears only after a Save-mode
        // selection.
        fadeOut(emptyLayout, 0);
        fadeOut(fab, 0);

        // init recycler
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // init adapter
        adapter = new MyCodesAdapter(getActivity(), preferences);
        recyclerView.setAdapter(adapter);

        // bind listener
        adapter.setListener(new MyCodesItemClickListener() {
            @Override
            public void onClick(int position) {
                // In Save mode a tap only changes the selection, and tapping the row that is
                // already selected does nothing; for example, with row 2 selected, tapping row 5
                // moves the selection to 5 and fades the button in again.
                if (mode == StorageMode.Save) {
                    // get current selection position - if no selection or new position - update adapter and fade in fab button
                    if (!adapter.hasSelection() || adapter.getSelectedPosition() != position) {
                        adapter.setSelectedPosition(position);
                        fadeIn(fab);
                    }
                } else if (mode == StorageMode.Load && listener != null) {
                    // In Load mode the tapped entry goes straight to the listener and the dialog
                    // closes; without a listener the tap is ignored.
                    ModelMyCode item = adapter.getItem(position);
                    listener.loadFinished(item);
                    dismiss();
                }
            }

            @Override
            public void onLongClick(final int position) {
                // The entry is captured as final before the confirm dialog opens, so onYes deletes
                // the entry that was long-pressed rather than whatever sits at that position
                // later.
                final ModelMyCode item = adapter.getItem(position);
                DialogUtils.showSimpleDialog(getFragmentManager(),
                        getActivity().getResources().getString(R.string.mycodes_deletemycode_title),
                        getActivity().getResources().getString(R.string.mycodes_deletemycode_desc),
                        getActivity().getResources().getString(R.string.mycodes_deletemycode_ok),
                        getActivity().getResources().getString(R.string.mycodes_deletemycode_cancel),
                        new SimpleDialogListener() {
                            @Override
                            public void onNo() {
                            }
                            @Override
                            public void onYes() {
                                // Removes the entry from the store, then from the adapter, then
                                // re-checks the empty state, so deleting the last entry shows the
                                // empty message and hides the sort item.
                                dataStore.getMyCodesDao().delete(item);
                                adapter.removeItem(item);
                                updateEmptyState();
                            }
                        });
            }
        });

        // init variables
        mode = StorageMode.getType(getArguments().getString("ARG_EVENT_TYPE", StorageMode.Load.name()));
        // Both arguments are read before loadCodes starts, because setupToolbar in onPostExecute
        // and every later click depend on mode.
        sourceCode = getArguments().getString("ARG_SOURCE_CODE");
        loadCodes();

        // return dialog
        return dialog;
    }

    /**
     * The home id closes the dialog; the sort item flips the stored sort order, re-sorts the
     * adapter's items and relabels the item to offer the other order.
     */
    private void handleMenuItem(MenuItem item){
        if (item.getItemId() == android.R.id.home) {
            dismiss();

        } else if (item.getItemId() == R.id.action_switch_sorting) {
            preferences.toggleMyCodesSortType();
            adapter.sortItems();
            updateSortTitle();
        }
    }

    private void findViews() {
        toolbar = dialog.findViewById(R.id.toolbar);
        emptyLayout = dialog.findViewById(R.id.ltEmpty);
        emptyImage = dialog.findViewById(R.id.imgEmpty);
        emptyTitle = dialog.findViewById(R.id.txtEmptyTitle);
        emptyDesc = dialog.findViewById(R.id.txtEmptyDesc);
        progressView = dialog.findViewById(R.id.progressWheel);
        recyclerView = dialog.findViewById(R.id.recyclerView);
        fab = dialog.findViewById(R.id.fabBtn);
    }

    /**
     * Shows the progress wheel, reads all entries and the language map on a background thread, and
     * copies each matching language's online and offline icons onto its entry. It then fills the
     * adapter on the UI thread and finishes the setup that depends on data.
     */
    private void loadCodes() {
        // fade in progress wheel
        fadeIn(progressView, 0);

        new AsyncTask<Void, Integer, ArrayList<ModelMyCode>>() {

            @Override
            protected ArrayList<ModelMyCode> doInBackground(Void... unused) {
                ArrayList<ModelMyCode> codes = dataStore.getMyCodesDao().getAll();
                if (codes != null) {
                    HashMap<String, ModelLanguage> map = dataStore.getLanguagesDao().getLanguagesMap();
                    for (ModelMyCode code : codes) {
                        // The language map is fetched once, and each entry is looked up in it by
                        // language id, so the loop adds no store query per entry; entries whose id
                        // is not in the map keep whatever icons they already had.
                        if (map.containsKey(code.getLanguageId())) {
                            ModelLanguage l = map.get(code.getLanguageId());
                            code.setIconOffline(l.getIconOffline());
                            code.setIconOnline(l.getIconOnline());
                        }
                    }
                    return codes;
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<ModelMyCode> codes) {
                // The toolbar is set up here and before updateSortTitle and updateEmptyState,
                // because setupToolbar inflates the menu whose sort item those two look up; the
                // item's title and visibility then reflect the loaded items and the current
                // preference.
                adapter.setItems(codes);
                fadeOut(progressView, 0);
                hideKeyboard();
                setupToolbar();
                updateSortTitle();
                setupFab();
                updateEmptyState();
            }

        }.execute();
    }

    /**
     * Acts only when a row is selected. It overwrites that entry's code with the source passed at
     * creation, writes the entry to the store, notifies the listener and closes; without a
     * selection the call does nothing.
     */
    private void saveCode() {
        if (adapter.hasSelection()) {
            // take selected item and put current code into it
            ModelMyCode selectedItem = adapter.getItem(adapter.getSelectedPosition());
            selectedItem.setCode(sourceCode);

            // update database
            dataStore.getMyCodesDao().update(selectedItem);

            // send notification
            if (listener != null) {
                listener.saveFinished();
            }

            dismiss();
        }
    }

    private void setupFab() {
        fab.setOnClickListener(this);
    }

    private void setupToolbar() {
        // The title follows the mode; a mode other than Save or Load leaves the title from the
        // layout.
        if(mode == StorageMode.Save) {
            toolbar.setTitle(getActivity().getResources().getString(R.string.sandbox_title_save));
        } else if(mode == StorageMode.Load) {
            toolbar.setTitle(getActivity().getResources().getString(R.string.sandbox_title_load));
        }

        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.toolbar_subtitle));
        toolbar.setNavigationIcon(R.drawable.icon_close);
        // Inflates the menu that holds the sort item; updateSortTitle and updateEmptyState find
        // that item by id, so they only work after this call.
        toolbar.inflateMenu(R.menu.menu_my_codes);

        // If the hosting activity has its own action bar, that bar is also set to show the home
        // and up affordance.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // bind menu
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                handleMenuItem(item);
                return true;
            }
        });

        // bind navigation click
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Switches between the list and the empty message depending on whether the adapter has items,
     * and hides the sort item when there is nothing to sort.
     */
    private void updateEmptyState() {
        if (adapter.hasItems()) {
            fadeOut(emptyLayout, 0);
            fadeIn(recyclerView, 0);

            // show sorting menu item
            toolbar.getMenu().findItem(R.id.action_switch_sorting).setVisible(true);

        } else {
            fadeIn(emptyLayout, 0);
            fadeOut(recyclerView, 0);

            // hide sorting menu item
            toolbar.getMenu().findItem(R.id.action_switch_sorting).setVisible(false);

            // set default icon desc
            emptyImage.setImageResource(R.drawable.empty_data);
            emptyTitle.setText(getResources().getString(R.string.empty_nomycode_title));
            emptyDesc.setText(getResources().getString(R.string.empty_nomycode_desc));
        }

    }

    private void updateSortTitle() {
        // The menu item names the order the user would switch to, not the current one: with ByName
        // stored it reads as sort by date, and with ByLastChanged it reads as sort by name.
        if (preferences.getMyCodesSortType() == CodeSortOrder.ByName) {
            toolbar.getMenu().findItem(R.id.action_switch_sorting).setTitle(R.string.menu_mycodes_sort_date);
        } else if (preferences.getMyCodesSortType() == CodeSortOrder.ByLastChanged) {
            toolbar.getMenu().findItem(R.id.action_switch_sorting).setTitle(R.string.menu_mycodes_sort_name);
        }
    }

    public void setListener(MyCodesListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Both the view id and the mode are checked, so in Load mode the button does nothing even
        // if it is visible.
        if (v.getId() == R.id.fabBtn && mode == StorageMode.Save) {
            saveCode();
        }
    }
}
