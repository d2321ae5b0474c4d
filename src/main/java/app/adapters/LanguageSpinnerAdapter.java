/*
 * Backs a spinner of languages from a list supplied by the caller. Each row shows the language's
 * name and an offline icon, looked up by drawable name in the app package. The closed view and the
 * drop-down use separate layouts but the same steps: inflate once, cache the label and icon in a
 * tag holder, then rebind on every call.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;

public class LanguageSpinnerAdapter extends BaseAdapter {

    // Data
    private ArrayList<ModelLanguage> languages;

    // View
    private LayoutInflater inflater;

    // Context
    private Context context;

    private class LanguageItemHolder {

        public TextView label;
        public ImageView flag;
    }

    private class LanguageDropDownHolder {

        public TextView label;
        public ImageView flag;
    }

    /**
     * Stores the caller's list as given, without copying it; getCount, getItem and both view
     * methods read it directly.
     */
    public LanguageSpinnerAdapter(Context context, ArrayList<ModelLanguage> modelLanguages) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        this.languages = modelLanguages;
    }

    /**
     * Typed form of getItem, for callers that need the model at a row.
     */
    public ModelLanguage getLanguage(int position) {

        return languages.get(position);
    }

    @Override
    public int getCount() {

        return languages.size();
    }

    @Override
    public Object getItem(int position) {

        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LanguageDropDownHolder holder;
        int imgResId;
        ModelLanguage modelLanguage;

        // A new row is inflated and its holder stored as the tag; a recycled one reuses the stored
        // holder.
        if(convertView == null) {

            convertView = inflater.inflate(R.layout.toolbar_spinner_item_sandbox_dropdown, null);
            holder = new LanguageDropDownHolder();
            holder.label = convertView.findViewById(R.id.txtName);
            holder.flag = convertView.findViewById(R.id.imgFlag);
            convertView.setTag(holder);

        } else {

            holder = (LanguageDropDownHolder) convertView.getTag();
        }

        modelLanguage = languages.get(position);

        // Set label
        holder.label.setText(modelLanguage.getName());

        // Get image resource id
        imgResId = context.getResources().getIdentifier(modelLanguage.getIconOffline(), "drawable", context.getPackageName());

        // A zero id means no drawable with the icon's name exists. INVISIBLE keeps the icon's
        // space, so the label sits in the same place whether or not an icon shows.
        if(imgResId != 0) {

            holder.flag.setImageResource(imgResId);
            holder.flag.setVisibility(View.VISIBLE);
        } else {

            holder.flag.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Same binding as getDropDownView, for the item shown while the spinner is closed, with its
     * own layout and holder class.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LanguageItemHolder holder;
        ModelLanguage modelLanguage;
        int imgResId;

        if(view == null) {

            view = inflater.inflate(R.layout.custom_spinner_item_sandbox_actionbar, null);
            holder = new LanguageItemHolder();
            holder.label = view.findViewById(R.id.txtName);
            holder.flag = view.findViewById(R.id.imgFlag);
            view.setTag(holder);

        } else {
            holder = (LanguageItemHolder) view.getTag();
        }

        modelLanguage = languages.get(position);

        // Set label
        holder.label.setText(modelLanguage.getName());

        // Get image resource id
        imgResId = context.getResources().getIdentifier(modelLanguage.getIconOffline(), "drawable", context.getPackageName());

        if(imgResId != 0) {

            holder.flag.setImageResource(imgResId);
            holder.flag.setVisibility(View.VISIBLE);
        } else {

            holder.flag.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
