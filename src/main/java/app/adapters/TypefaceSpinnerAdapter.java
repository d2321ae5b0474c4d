/*
 * Feeds a spinner with one entry per EditorFont constant, each showing the font's name drawn in
 * that font. The constructor loads the font-to-ModelTypeface map from AppConfig, and getView and
 * getDropDownView read that map for every row, so the map must hold an entry for each EditorFont.
 * Both views reuse recycled views through holders stored in their tags, and setSelectedTypeface
 * records the preferred font's index.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

import app.model.EditorFont;
import app.util.AppConfig;
import app.util.AppPreferences;
import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.models.ModelTypeface;

public class TypefaceSpinnerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Filled from EditorFont.values(), so spinner positions follow the enum's declaration order.
	 */
	private EditorFont[] typefaces;
	/**
	 * Gives the Typeface and optional style for each font; every row lookup reads this map.
	 */
	private HashMap<EditorFont, ModelTypeface> typefaceMap;
	/**
	 * Index of the preferred font; it stays 0 if that font is never matched.
	 */
	private int selectedPosition;

	public TypefaceSpinnerAdapter(Context context, AppPreferences appPreferences) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.typefaces = EditorFont.values();
		this.typefaceMap = AppConfig.getTypefaceMap(context);
		setSelectedTypeface(appPreferences.getEditorTypeface());
	}

	/**
	 * Linear search over the enum; a font that matches no constant leaves selectedPosition
	 * unchanged.
	 */
	public void setSelectedTypeface(EditorFont typeface) {
		EditorFont[] typefaces = EditorFont.values();
		for (int i = 0; i < typefaces.length; i++) {
			if (typefaces[i] == typeface) {
				selectedPosition = i;
				break;
			}
		}
	}

	@Override public int getCount() {
		return typefaces.length;
	}

	@Override public Object getItem(int position) {
		return typefaces[position];
	}

	@Override public long getItemId(int position) {
		return position;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		ActionBarViewHolder actionBarViewHolder;
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.custom_spinner_item_typeface_actionbar, null);
			actionBarViewHolder = new ActionBarViewHolder();
			actionBarViewHolder.typefaceSample = view.findViewById(R.id.txtTypeface);
			actionBarViewHolder.name = view.findViewById(R.id.txtName);
			view.setTag(actionBarViewHolder);
		}
		else {
			view = convertView;
			actionBarViewHolder = (ActionBarViewHolder) convertView.getTag();
		}
		EditorFont typeface = typefaces[position];
		// The model is used without a null check, so a font missing from typefaceMap cannot be
		// shown.
		ModelTypeface typefaceModel = typefaceMap.get(typeface);
		// With a style, the two-argument setTypeface applies it; without one, the plain Typeface
		// is set.
		if (typefaceModel.hasStyle())
			actionBarViewHolder.typefaceSample.setTypeface(typefaceModel.getTypeface(),
					typefaceModel.getStyle());
		else
			actionBarViewHolder.typefaceSample.setTypeface(typefaceModel.getTypeface());
		actionBarViewHolder.name.setText(typeface.getTextNameId());
		return view;
	}

	/**
	 * Same binding as getView, but it inflates the drop-down layout and keeps its own holder type
	 * in the tag.
	 */
	@Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
		DropDownViewHolder dropdownViewHolder;
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.toolbar_spinner_item_typeface_dropdown, null);
			dropdownViewHolder = new DropDownViewHolder();
			dropdownViewHolder.typefaceSample = view.findViewById(R.id.txtTypeface);
			dropdownViewHolder.name = view.findViewById(R.id.txtName);
			view.setTag(dropdownViewHolder);
		}
		else {
			view = convertView;
			dropdownViewHolder = (DropDownViewHolder) convertView.getTag();
		}
		EditorFont typeface = typefaces[position];
		ModelTypeface typefaceModel = typefaceMap.get(typeface);
		if (typefaceModel.hasStyle())
			dropdownViewHolder.typefaceSample.setTypeface(typefaceModel.getTypeface(),
					typefaceModel.getStyle());
		else
			dropdownViewHolder.typefaceSample.setTypeface(typefaceModel.getTypeface());
		dropdownViewHolder.name.setText(typeface.getTextNameId());
		return view;
	}

	private class ActionBarViewHolder {
		public TextView typefaceSample;
		public TextView name;
	}

	private class DropDownViewHolder {
		public TextView typefaceSample;
		public TextView name;
	}
}
