/*
 * Fills a spinner from three parallel string arrays read from resources: names supply the row
 * text, types are handed back through getType, and images hold drawable names for the row icon.
 * getView draws the closed spinner and getDropDownView draws each open-list row, each with its own
 * layout. Each one inflates a layout only when no recycled view is given, keeps the found child
 * views in a holder stored as the view's tag, and then fills in the name and icon. All three
 * arrays are read at the same index, and getCount uses the names array, so the other two must be
 * at least as long.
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

public class EmailSpinnerAdapter extends BaseAdapter {

    /**
     * Row labels; their length sets getCount, and getItem returns them directly.
     */
    private String[] names;
    private String[] types;
    private String[] images;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Caches the two child views of the closed-spinner layout in the view's tag, so a recycled
     * view skips findViewById.
     */
    private class SpinnerItemHolder
    {
        public TextView nameView;
        public ImageView flagView;
    }

    /**
     * Holder for the dropdown layout; getDropDownView only receives views it created itself, so
     * the cast on the tag matches.
     */
    private class DropDownItemHolder
    {
        public TextView nameView;
        public ImageView flagView;
    }

    public EmailSpinnerAdapter(Context context)
    {
        // Looked up once and reused for every row inflation.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        names = context.getResources().getStringArray(R.array.array_report_email_names);
        types = context.getResources().getStringArray(R.array.array_report_email_types);
        images = context.getResources().getStringArray(R.array.array_report_email_images);
    }

    /**
     * Out-of-range positions give an empty label instead of throwing, e.g. position 5 with three
     * names returns "".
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
     * No range check here, unlike getName, so a position past the end of types throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getType(int position)
    {
        return types[position];
    }

    public int getCount() {
        return names.length;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        DropDownItemHolder dropHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.toolbar_spinner_item_email_dropdown, null);
            dropHolder = new DropDownItemHolder();
            dropHolder.nameView = convertView.findViewById(R.id.txtName);
            dropHolder.flagView = convertView.findViewById(R.id.imgFlag);
            convertView.setTag(dropHolder);
        }
        else
        {
            dropHolder = (DropDownItemHolder) convertView.getTag();
        }

        dropHolder.nameView.setText(getName(position));

        // The icon shows only when the entry is non-empty and getIdentifier finds a drawable with
        // that name in this package (0 means none). Every branch sets the visibility, because a
        // recycled view may still show the previous row's icon.
        if(!StringUtils.isEmpty(images[position]))
        {
            int resource = context.getResources().getIdentifier(images[position], "drawable", context.getPackageName());

            if (resource != 0)
            {
                dropHolder.flagView.setImageResource(resource);
                dropHolder.flagView.setVisibility(View.VISIBLE);
            }
            else
            {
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
        // The position doubles as the id, so ids follow the array order.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        SpinnerItemHolder holder;
        if (convertView == null)
        {
            // Uses a different layout from the dropdown rows because this view is the one shown
            // while the spinner is closed.
            convertView = inflater.inflate(R.layout.custom_spinner_item_email_actionbar, null);
            holder = new SpinnerItemHolder();
            holder.nameView = convertView.findViewById(R.id.txtName);
            holder.flagView = convertView.findViewById(R.id.imgFlag);
            convertView.setTag(holder);
        }
        else
        {
            holder = (SpinnerItemHolder) convertView.getTag();
        }

        holder.nameView.setText(getName(position));

        if(!StringUtils.isEmpty(images[position]))
        {
            int resource = context.getResources().getIdentifier(images[position], "drawable", context.getPackageName());

            if (resource != 0)
            {
                holder.flagView.setImageResource(resource);
                holder.flagView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.flagView.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.flagView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
