/*
 * Feeds a spinner with one entry per EditorTheme constant, each drawn as a small code sample in
 * that theme's colours. getView builds the collapsed view and getDropDownView builds the list
 * rows, each from its own layout. Both reuse a recycled view through a holder kept in the view's
 * tag. The constructor and setSelectedStyle store the preferred theme's index in selectedPosition.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.EditorTheme;
import app.util.AppPreferences;
import talravex.jan.nauc.sa.html5.R;

public class SyntaxStyleSpinnerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Filled from EditorTheme.values(), so spinner positions follow the enum's declaration order.
	 */
	private EditorTheme[] styles;
	/**
	 * Index of the preferred theme in styles; it stays 0 if that theme is never matched.
	 */
	private int selectedPosition;

	public SyntaxStyleSpinnerAdapter(Context context, AppPreferences appPreferences) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.styles = EditorTheme.values();
		setSelectedStyle(appPreferences.getEditorSyntaxStyle());
	}

	/**
	 * Linear search over the enum constants. A theme that matches none of them leaves
	 * selectedPosition unchanged.
	 */
	public void setSelectedStyle(EditorTheme syntaxStyle) {
		EditorTheme[] styles = EditorTheme.values();
		for (int i = 0; i < styles.length; i++) {
			if (styles[i] == syntaxStyle) {
				selectedPosition = i;
				break;
			}
		}
	}

	@Override public int getCount() {
		return styles.length;
	}

	@Override public Object getItem(int position) {
		return styles[position];
	}

	/**
	 * The list is the fixed enum, so the position itself serves as a stable id.
	 */
	@Override public long getItemId(int position) {
		return position;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		ActionBarViewHolder actionBarViewHolder;
		View view;
		// Child views are looked up only for a newly inflated view; a recycled convertView brings
		// its holder back through getTag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.custom_spinner_item_syntax_style_actionbar, null);
			actionBarViewHolder = new ActionBarViewHolder();
			actionBarViewHolder.lineNumbers = view.findViewById(R.id.ltLineNumbers);
			actionBarViewHolder.sourceCode = view.findViewById(R.id.ltSourceCode);
			actionBarViewHolder.lineNumber1 = view.findViewById(R.id.txtLineNumber1);
			actionBarViewHolder.lineNumber2 = view.findViewById(R.id.txtLineNumber2);
			actionBarViewHolder.sourceCode1 = view.findViewById(R.id.txtSourceCode1);
			actionBarViewHolder.sourceCode2 = view.findViewById(R.id.txtSourceCode2);
			actionBarViewHolder.triangle = view.findViewById(R.id.imgTriangle);
			actionBarViewHolder.lineDelimiter = view.findViewById(R.id.lineDelimiter);
			view.setTag(actionBarViewHolder);
		}
		else {
			view = convertView;
			actionBarViewHolder = (ActionBarViewHolder) convertView.getTag();
		}
		// Colours are set again on every call because a recycled view still carries the previous
		// theme. Line numbers and the delimiter use the number colour, the first sample line shows
		// the theme's name in the plain colour, and the second sample line uses the note colour.
		EditorTheme theme = styles[position];
		actionBarViewHolder.lineNumbers.setBackgroundColor(theme.getBgNum());
		actionBarViewHolder.sourceCode.setBackgroundColor(theme.getBgColor());
		actionBarViewHolder.lineDelimiter.setBackgroundColor(theme.getNumColor());
		actionBarViewHolder.lineNumber1.setTextColor(theme.getNumColor());
		actionBarViewHolder.lineNumber2.setTextColor(theme.getNumColor());
		actionBarViewHolder.sourceCode1.setTextColor(theme.getPlainColor());
		actionBarViewHolder.sourceCode2.setTextColor(theme.getNoteColor());
		actionBarViewHolder.sourceCode1.setText(theme.getTextNameId());
		// Tints the arrow in the same plain colour as the first sample line.
		actionBarViewHolder.triangle.setColorFilter(theme.getPlainColor());
		return view;
	}


	/**
	 * Uses its own holder type because the drop-down layout has a LinearLayout code area and no
	 * arrow.
	 */
	@Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
		DropDownViewHolder dropdownViewHolder;
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.toolbar_spinner_item_syntax_style_dropdown, null);
			dropdownViewHolder = new DropDownViewHolder();
			dropdownViewHolder.lineNumbers = view.findViewById(R.id.ltLineNumbers);
			dropdownViewHolder.sourceCode = view.findViewById(R.id.ltSourceCode);
			dropdownViewHolder.lineNumber1 = view.findViewById(R.id.txtLineNumber1);
			dropdownViewHolder.lineNumber2 = view.findViewById(R.id.txtLineNumber2);
			dropdownViewHolder.sourceCode1 = view.findViewById(R.id.txtSourceCode1);
			dropdownViewHolder.sourceCode2 = view.findViewById(R.id.txtSourceCode2);
			dropdownViewHolder.lineDelimiter = view.findViewById(R.id.lineDelimiter);
			view.setTag(dropdownViewHolder);
		}
		else {
			view = convertView;
			// The cast works because convertView here comes from this method's own layout, so its
			// tag is a DropDownViewHolder.
			dropdownViewHolder = (DropDownViewHolder) convertView.getTag();
		}
		EditorTheme theme = styles[position];
		dropdownViewHolder.lineNumbers.setBackgroundColor(theme.getBgNum());
		dropdownViewHolder.sourceCode.setBackgroundColor(theme.getBgColor());
		dropdownViewHolder.lineDelimiter.setBackgroundColor(theme.getNumColor());
		dropdownViewHolder.lineNumber1.setTextColor(theme.getNumColor());
		dropdownViewHolder.lineNumber2.setTextColor(theme.getNumColor());
		dropdownViewHolder.sourceCode1.setTextColor(theme.getPlainColor());
		dropdownViewHolder.sourceCode2.setTextColor(theme.getNoteColor());
		dropdownViewHolder.sourceCode1.setText(theme.getTextNameId());
		return view;
	}

	/**
	 * Caches the collapsed view's children so getView can recolour a recycled view without
	 * lookups.
	 */
	private class ActionBarViewHolder {
		public LinearLayout lineNumbers;
		public RelativeLayout sourceCode;
		public TextView lineNumber1;
		public TextView lineNumber2;
		public TextView sourceCode1;
		public TextView sourceCode2;
		public ImageView triangle;
		public View lineDelimiter;
	}

	/**
	 * Caches the drop-down row's children; the sourceCode type differs from ActionBarViewHolder to
	 * match that layout.
	 */
	private class DropDownViewHolder {
		public LinearLayout lineNumbers;
		public LinearLayout sourceCode;
		public TextView lineNumber1;
		public TextView lineNumber2;
		public TextView sourceCode1;
		public TextView sourceCode2;
		public View lineDelimiter;
	}
}
