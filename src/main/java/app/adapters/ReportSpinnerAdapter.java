/*
 * Fills the report-type spinner from three parallel resource arrays: names for the row text, types
 * handed back through getType, and images naming drawables for the icon. Its rows use the same two
 * layouts as the email spinner. getView draws the closed spinner and getDropDownView draws each
 * open-list row, and each keeps its found child views in a holder stored in the view's tag. Both
 * fill the name and then decide whether the icon is shown. Every array is read at the same index
 * while getCount follows names, so types and images must be at least as long as names.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.StringUtils;
import talravex.jan.nauc.sa.html5.R;

public class ReportSpinnerAdapter extends BaseAdapter {

    /**
     * Labels for each report type; their count is the spinner's item count.
     */
    private String[] names;
    private String[] types;
    private String[] images;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Keeps the closed-spinner child views in the view's tag so that recycled views skip
     * findViewById.
     */
    private class SpinnerItemHolder
    {
        public TextView nameView;
        public ImageView flagView;
    }

    /**
     * Holder for dropdown rows; getDropDownView only receives views it created itself, so the tag
     * cast matches.
     */
    private class DropDownItemHolder
    {
        public TextView nameView;
        public ImageView flagView;
    }

    public ReportSpinnerAdapter(Context context)
    {
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        names = context.getResources().getStringArray(R.array.array_report_names);
        types = context.getResources().getStringArray(R.array.array_report_types);
        images = context.getResources().getStringArray(R.array.array_report_images);
    }

    /**
     * Returns an empty label for any position outside the names array instead of throwing.
     */
    private String getName(int position)
    {
        if (position >= 0 && position < names.length)
        {
            return names[position];
        }
        return "";
    }

    /**
     * Unlike getName it does not check the range, so a position past the end of types throws.
     */
    public String getType(int position)
    {
        return types[position];
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        DropDownItemHolder dropHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.toolbar_spinner_item_email_dropdown, null);
            dropHolder = new DropDownItemHolder();
            dropHolder.nameView = convertView.findViewById(R.id.txtName);
            dropHolder.flagView = convertView.findViewById(R.id.imgFlag);
            convertView.setTag(dropHolder);
        }
        else
        {
            dropHolder = (DropDownItemHolder)convertView.getTag();
        }

        dropHolder.nameView.setText(getName(position));

        // The icon is made visible only for a non-empty name that resolves to a drawable in this
        // package; getIdentifier returns 0 when it finds none. The icon is hidden in every other
        // case, so a recycled row does not keep a stale icon.
        if(!StringUtils.isEmpty(images[position])) {

            int resource = context.getResources().getIdentifier(images[position], "drawable", context.getPackageName());

            if (resource != 0) {
                dropHolder.flagView.setImageResource(resource);
                dropHolder.flagView.setVisibility(View.VISIBLE);
            } else {
                dropHolder.flagView.setVisibility(View.GONE);
            }
        }
        else
        {
            dropHolder.flagView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public Object getItem(int position)
    {
        return names[position];
    }

    public long getItemId(int position)
    {
        // The position serves as the item id.
        return position;
    }

    /**
     * Draws the item shown while the spinner is closed, using a separate layout and holder type
     * from the dropdown rows.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SpinnerItemHolder spinnerHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_spinner_item_email_actionbar, null);
            spinnerHolder = new SpinnerItemHolder();
            spinnerHolder.nameView = convertView.findViewById(R.id.txtName);
            spinnerHolder.flagView = convertView.findViewById(R.id.imgFlag);
            convertView.setTag(spinnerHolder);
        }
        else
        {
            spinnerHolder = (SpinnerItemHolder)convertView.getTag();
        }

        spinnerHolder.nameView.setText(getName(position));

        if(!StringUtils.isEmpty(images[position])) {

            int resource = context.getResources().getIdentifier(images[position], "drawable", context.getPackageName());

            if (resource != 0) {
                spinnerHolder.flagView.setImageResource(resource);
                spinnerHolder.flagView.setVisibility(View.VISIBLE);
            } else {
                spinnerHolder.flagView.setVisibility(View.GONE);
            }
        }
        else
        {
            spinnerHolder.flagView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
