/*
 * Edits editor preferences from a full-screen dialog with a transparent background. It holds six
 * on/off settings, a syntax style spinner, a typeface spinner, and a text size seek bar with a
 * live preview. onCreateDialog binds the views, loads every stored value into them, and only then
 * attaches listeners, so loading the switches and seek bar reports nothing. Each on/off setting
 * can change two ways: flipping its switch, handled in onCheckedChanged, or tapping its row,
 * handled in onClick, which inverts the stored value and calls syncSwitches to move the switch to
 * match. The inherited preferences object is the single source the views are refreshed from.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import app.adapters.SyntaxStyleSpinnerAdapter;
import app.adapters.TypefaceSpinnerAdapter;
import app.model.EditorFont;
import app.model.EditorSetting;
import app.model.EditorTheme;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.CustomizeEditorListener;
import talravex.jan.nauc.sa.html5.views.CustomTextView;

/**
 * Editor settings sheet with no confirm step: each change is written to preferences at once and
 * listener is told which EditorSetting changed.
 */
public class CustomizeEditorDialog extends BaseDialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
  /**
   * Each RelativeLayout row is a tap target for the switch of the same setting; the three
   * LinearLayout rows are bound but given no listeners here.
   */
  private RelativeLayout lineNumbersRow, syntaxHighlightRow, wrapContentRow, scrollbarVisibleRow, specialCharactersRow, specialEventsRow;
  private LinearLayout syntaxStyleRow, typefaceRow, fontSizeRow;
  private SwitchCompat  lineNumbersSwitch, syntaxHighlightSwitch, wrapContentSwitch, scrollbarVisibleSwitch, specialCharactersSwitch, specialEventsSwitch;

  private ImageView               backButton;
  private Spinner                 syntaxStyleSpinner, typefaceSpinner;
  private DiscreteSeekBar         textSizeSeekBar;
  private CustomTextView          sizeDisplay;
  private SyntaxStyleSpinnerAdapter syntaxStyleAdapter;
  private TypefaceSpinnerAdapter    typefaceAdapter;

  private CustomizeEditorListener listener;

  /**
   * Pixel size of the preview text as laid out, taken before any scaling; every preview size is
   * this value times a factor.
   */
  private float defaultTextSize;

  /**
   * No arguments are passed; the empty bundle is still set so getArguments is not null. Cancelable
   * is true because each change is already saved, so closing loses nothing.
   */
  public static CustomizeEditorDialog newInstance() {
    CustomizeEditorDialog fragment = new CustomizeEditorDialog();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    fragment.setCancelable(true);
    return fragment;
  }

  /**
   * setChecked calls a switch's change listener only when its state actually changes. At creation
   * this runs before the listeners are attached, so nothing is reported. Called from onClick it
   * runs after, so the flipped switch also triggers onCheckedChanged, which writes the same value
   * and reports the same setting once more.
   */
  private void syncSwitches() {
    lineNumbersSwitch.setChecked(preferences.getEditorLineNumbers());
    syntaxHighlightSwitch.setChecked(preferences.getEditorSyntaxHighlighting());
    wrapContentSwitch.setChecked(preferences.getEditorWrapContent());
    scrollbarVisibleSwitch.setChecked(preferences.getEditorScrollbarVisible());
    specialCharactersSwitch.setChecked(preferences.getEditorSpecialCharacters());
    specialEventsSwitch.setChecked(preferences.getEditorSpecialEvents());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    // The back key and outside touches both close the sheet, matching the cancelable flag set in
    // newInstance.
    this.getDialog().setCancelable(true);
    this.getDialog().setCanceledOnTouchOutside(true);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  public void setListener(CustomizeEditorListener listener) {
    this.listener = listener;
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_customize_editor);

    lineNumbersRow = (RelativeLayout) dialog.findViewById(R.id.ltLineNumbers);
    syntaxHighlightRow = (RelativeLayout) dialog.findViewById(R.id.ltSyntaxHighlighting);
    wrapContentRow = (RelativeLayout) dialog.findViewById(R.id.ltWrapContent);
    scrollbarVisibleRow = (RelativeLayout) dialog.findViewById(R.id.ltScrollbarVisible);
    specialCharactersRow = (RelativeLayout) dialog.findViewById(R.id.ltSpecialCharacters);
    specialEventsRow = (RelativeLayout) dialog.findViewById(R.id.ltSpecialEvents);

    syntaxStyleRow = (LinearLayout) dialog.findViewById(R.id.ltSyntaxStyle);
    typefaceRow = (LinearLayout) dialog.findViewById(R.id.ltTypeface);
    fontSizeRow = (LinearLayout) dialog.findViewById(R.id.ltFontSize);

    lineNumbersSwitch = (SwitchCompat) dialog.findViewById(R.id.switchLineNumbers);
    syntaxHighlightSwitch = (SwitchCompat) dialog.findViewById(R.id.switchSyntaxHighlighting);
    wrapContentSwitch = (SwitchCompat) dialog.findViewById(R.id.switchWrapContent);
    scrollbarVisibleSwitch = (SwitchCompat) dialog.findViewById(R.id.switchScrollbarVisible);
    specialCharactersSwitch = (SwitchCompat) dialog.findViewById(R.id.switchSpecialCharacters);
    specialEventsSwitch = (SwitchCompat) dialog.findViewById(R.id.switchSpecialEvents);

    syntaxStyleSpinner = (Spinner) dialog.findViewById(R.id.spinnerSyntaxStyle);
    typefaceSpinner = (Spinner) dialog.findViewById(R.id.spinnerTypeface);
    textSizeSeekBar = (DiscreteSeekBar) dialog.findViewById(R.id.seekBarTextSize);
    sizeDisplay = (CustomTextView) dialog.findViewById(R.id.txtSizeDisplay);
    backButton = (ImageView) dialog.findViewById(R.id.imgBack);

    hideKeyboard();

    syncSwitches();
    // Must be read before the next line rescales the view. With a laid-out size of 40px and a
    // stored factor of 1.5, the preview becomes 60px; reading after the rescale would make 60 the
    // base and a later 1.5 would give 90.
    defaultTextSize = sizeDisplay.getTextSize();
    sizeDisplay.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize * preferences.getEditorTextSize());
    // The stored size is a factor where 1.0 is the default, shown as a percentage: 1.5 becomes
    // progress 150. The int cast truncates any fraction of a percent.
    textSizeSeekBar.setProgress((int)(preferences.getEditorTextSize() * 100f));

    lineNumbersSwitch.setOnCheckedChangeListener(this);
    syntaxHighlightSwitch.setOnCheckedChangeListener(this);
    wrapContentSwitch.setOnCheckedChangeListener(this);
    scrollbarVisibleSwitch.setOnCheckedChangeListener(this);
    specialCharactersSwitch.setOnCheckedChangeListener(this);
    specialEventsSwitch.setOnCheckedChangeListener(this);

    lineNumbersRow.setOnClickListener(this);
    syntaxHighlightRow.setOnClickListener(this);
    wrapContentRow.setOnClickListener(this);
    scrollbarVisibleRow.setOnClickListener(this);
    specialCharactersRow.setOnClickListener(this);
    specialEventsRow.setOnClickListener(this);

    backButton.setOnClickListener(this);

    // Seek bar progress is a percentage of the default preview text size
    textSizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
      @Override
      public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Updates the preview only; the stored size is written in onStopTrackingTouch, which saves
        // progress / 100 and reports FontSize. onStartTrackingTouch does nothing.
        sizeDisplay.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize * (value / 100f));
      }

      @Override
      public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        // Inverse of the setProgress mapping above: progress 150 is stored as 1.5. The value is
        // saved once per drag, when the touch ends, rather than on every step.
        preferences.setEditorTextSize(seekBar.getProgress() / 100f);
        if (listener != null) {
          listener.dataChanged(EditorSetting.FontSize);
        }
      }

      @Override
      public void onStartTrackingTouch(DiscreteSeekBar seekBar) {}
    });

    // Both adapters receive the preferences object. The assignment inside each call keeps a field
    // reference for the setSelected calls below.
    syntaxStyleSpinner.setAdapter(syntaxStyleAdapter = new SyntaxStyleSpinnerAdapter(getActivity(), preferences));
    typefaceSpinner.setAdapter(typefaceAdapter = new TypefaceSpinnerAdapter(getActivity(), preferences));

    // getPosition of the stored enum value is used as the spinner index, and the listeners below
    // turn an index back into a value with getType, so enum positions and adapter order must
    // agree.
    syntaxStyleSpinner.setSelection(preferences.getEditorSyntaxStyle().getPosition());
    typefaceSpinner.setSelection(preferences.getEditorTypeface().getPosition());

    syntaxStyleAdapter.setSelectedStyle(preferences.getEditorSyntaxStyle());
    typefaceAdapter.setSelectedTypeface(preferences.getEditorTypeface());

    syntaxStyleSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        preferences.setEditorSyntaxStyle(EditorTheme.getType(pos));
        if (listener != null) {
          listener.dataChanged(EditorSetting.SyntaxStyle);
        }
      }

      // Nothing is saved or reported when the selection is cleared.
      public void onNothingSelected(AdapterView<?> parent) {}
    });

    typefaceSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        preferences.setEditorTypeface(EditorFont.getType(pos));
        if (listener != null) {
          listener.dataChanged(EditorSetting.Typeface);
        }
      }

      public void onNothingSelected(AdapterView<?> parent) {}
    });

    return dialog;
  }

  /**
   * Matches the switch by view id. Each branch stores the new state before reporting, so a
   * listener that reads preferences sees the new value. Storage happens even with no listener set,
   * and any other id is ignored.
   */
  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    if(compoundButton.getId() == R.id.switchLineNumbers) {
      preferences.setEditorLineNumbers(isChecked);
      if(listener != null) listener.dataChanged(EditorSetting.LineNumbers);
    } else
    if(compoundButton.getId() == R.id.switchSyntaxHighlighting) {
      preferences.setEditorSyntaxHighlighting(isChecked);
      if(listener != null) listener.dataChanged(EditorSetting.SyntaxHighlighting);
    } else
    if(compoundButton.getId() == R.id.switchWrapContent) {
      preferences.setEditorWrapContent(isChecked);
      if(listener != null) listener.dataChanged(EditorSetting.WrapContent);
    } else
    if(compoundButton.getId() == R.id.switchScrollbarVisible) {
      preferences.setEditorScrollbarVisible(isChecked);
      if(listener != null) listener.dataChanged(EditorSetting.ScrollbarVisible);
    } else
    if(compoundButton.getId() == R.id.switchSpecialCharacters) {
      preferences.setEditorSpecialCharacters(isChecked);
      if(listener != null) listener.dataChanged(EditorSetting.SpecialCharacters);
    } else
    if(compoundButton.getId() == R.id.switchSpecialEvents) {
      preferences.setEditorSpecialEvents(isChecked);
      if(listener != null) listener.dataChanged(EditorSetting.SpecialEvents);
    }
  }

  /**
   * Row taps read the stored flag and store its inverse rather than toggling the switch directly;
   * syncSwitches then moves the switch. With line numbers stored as true, tapping the row stores
   * false and unchecks the switch.
   */
  @Override
  public void onClick(View view) {
    if(view.getId() == R.id.imgBack) {
      this.dismiss();
    } else
    if(view.getId() == R.id.ltLineNumbers) {
      preferences.setEditorLineNumbers(!preferences.getEditorLineNumbers());
      syncSwitches();
      if(listener != null) listener.dataChanged(EditorSetting.LineNumbers);
    } else
    if(view.getId() == R.id.ltSyntaxHighlighting) {
      preferences.setEditorSyntaxHighlighting(!preferences.getEditorSyntaxHighlighting());
      syncSwitches();
      if(listener != null) listener.dataChanged(EditorSetting.SyntaxHighlighting);
    } else
    if(view.getId() == R.id.ltWrapContent) {
      preferences.setEditorWrapContent(!preferences.getEditorWrapContent());
      syncSwitches();
      if(listener != null) listener.dataChanged(EditorSetting.WrapContent);
    } else
    if(view.getId() == R.id.ltScrollbarVisible) {
      preferences.setEditorScrollbarVisible(!preferences.getEditorScrollbarVisible());
      syncSwitches();
      if(listener != null) listener.dataChanged(EditorSetting.ScrollbarVisible);
    } else
    if(view.getId() == R.id.ltSpecialCharacters) {
      preferences.setEditorSpecialCharacters(!preferences.getEditorSpecialCharacters());
      syncSwitches();
      if(listener != null) listener.dataChanged(EditorSetting.SpecialCharacters);
    } else
    if(view.getId() == R.id.ltSpecialEvents) {
      preferences.setEditorSpecialEvents(!preferences.getEditorSpecialEvents());
      syncSwitches();
      if(listener != null) listener.dataChanged(EditorSetting.SpecialEvents);
    }
  }
}
