/*
 * Shows a full-screen grid of colors that starts from the color given to newInstance and lets the
 * user confirm a different one. Each tap on a grid item stores that item's color as selectedColor.
 * The confirm button is shown only while that color differs from the starting color, ignoring
 * case. Pressing the button with a listener set logs an analytics event, passes the picked color
 * to the listener from setColorListener, and dismisses; with no listener set, the press does
 * nothing. The close icon and the home menu item dismiss without reporting.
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.adapters.ColorPickerAdapter;
import app.decorations.GridSpacingDecoration;
import app.model.ActionEvent;
import app.util.FirebaseAnalyticsHelper;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.ColorEditorDialogListener;
import talravex.jan.nauc.sa.html5.interfaces.CustomItemClickListener;

public class ColorPickerDialog extends BaseDialogFragment implements View.OnClickListener {
  private Toolbar     toolbar;
  private FloatingActionButton fab;
  private RecyclerView recyclerView;

  private ColorPickerAdapter       adapter;
  private ColorEditorDialogListener colorListener;

  private String selectedColor, originalColor;

  /**
   * The color travels in the arguments bundle under ARG_COLOR so onCreateDialog can read it back.
   * setCancelable(false) here and again in onCreateView keeps the back key and outside touches
   * from closing the dialog.
   */
  public static ColorPickerDialog newInstance(String color) {
    ColorPickerDialog fragment = new ColorPickerDialog();
    Bundle args = new Bundle();
    args.putString("ARG_COLOR", color);
    fragment.setArguments(args);
    fragment.setCancelable(false);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    this.getDialog().setCancelable(false);
    this.getDialog().setCanceledOnTouchOutside(false);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  public void setColorListener(ColorEditorDialogListener listener) {
    this.colorListener = listener;
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      // The window fills both dimensions with a transparent background, so only the layout's own
      // drawing shows; this is skipped when getDialog returns null.
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_color_picker);

    toolbar = dialog.findViewById(R.id.toolbar);
    fab = (FloatingActionButton) dialog.findViewById(R.id.fabBtn);

    // The same span count drives both the grid columns and the spacing decoration, so changing the
    // integer resource keeps the spacing aligned with the columns.
    int spanCount = getActivity().getResources().getInteger(R.integer.grid_color);
    recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
    recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, getActivity().getResources().getDimensionPixelSize(R.dimen.color_picker_spacing), true));

    // Read before the adapter below is built, since the adapter receives it, and before any
    // isColorChanged call, which compares against it.
    originalColor = getArguments().getString("ARG_COLOR");

    toolbar.setTitle(getActivity().getResources().getString(R.string.screen_title_colorpicker));
    toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title));
    toolbar.setSubtitleTextColor(getResources().getColor(R.color.toolbar_subtitle));
    toolbar.inflateMenu(R.menu.menu_empty);
    toolbar.setNavigationIcon(R.drawable.icon_close);

    // This is the host activity's framework action bar, not the dialog's toolbar, so it may be
    // null and is checked.
    ActionBar actionBar = getActivity().getActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
    }

    // The confirm button stays hidden until a different color is picked
    fadeOut(fab, 0L);

    fab.setOnClickListener(this);
    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem menuItem) {
        handleMenuItem(menuItem);
        return true;
      }
    });
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ColorPickerDialog.this.dismiss();
      }
    });

    adapter = new ColorPickerAdapter(getActivity(), originalColor);
    adapter.setItemClickListener(new CustomItemClickListener() {
      @Override
      public void onItemClick(int position) {
        // Every tap replaces selectedColor, so picking the starting color again hides the button.
        // With an original of #FF0000, a tap yielding #ff0000 makes isColorChanged false and fades
        // the button out.
        selectedColor = adapter.getColor(position);
        if(isColorChanged()){
          fadeIn(fab);
        } else {
          fadeOut(fab);
        }
      }
    });
    recyclerView.setAdapter(adapter);

    return dialog;
  }

  /**
   * Ids other than home and action_settings are ignored, yet the toolbar callback still returns
   * true for them.
   */
  private void handleMenuItem(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      this.dismiss();
    } else if (item.getItemId() == R.id.action_settings) {
      openSettings();
    }
  }

  @Override
  public void onClick(View view) {
    if(view.getId() == R.id.fabBtn) {
      if(isColorChanged()) {
        if (colorListener != null) {
          FirebaseAnalyticsHelper.logEvent(getActivity(), ActionEvent.Action_ProfileChangeColor);
          colorListener.colorChanged(selectedColor);
          this.dismiss();
        }
      }
    }
  }

  /**
   * selectedColor is null until the first tap, and equalsIgnoreCase returns false for null, so
   * before any pick this reports a change.
   */
  private boolean isColorChanged() {
    return !originalColor.equalsIgnoreCase(selectedColor);
  }
}
