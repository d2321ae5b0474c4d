/*
 * Supplies a spinner with report choices read from three parallel string-array resources (display
 * names, types and drawable names), matched by index. The closed view and the drop-down row both
 * show the name and, when the drawable name resolves to a resource in the app package, an icon;
 * otherwise the icon is hidden. Each row layout caches its two child views in a tag holder, so
 * recycled rows skip the lookups.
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

public class CommentReportAdapter extends BaseAdapter {

    // Data
    private String[] names;
    /**
     * Drawable resource names, one per entry of names; an empty entry means the row gets no icon.
     */
    private String[] images;
    /**
     * Report types, read by getType at the same index as names.
     */
    private String[] types;

    // View
    private LayoutInflater inflater;

    // Context
    private Context context;

    /**
     * Caches the label and icon of a closed-spinner row in the view's tag, so reuse skips
     * findViewById.
     */
    private class CommentReportItemHolder {

        public TextView label;
        public ImageView flag;
    }

    private class CommentReportDropDownHolder {

        public TextView label;
        public ImageView flag;
    }

    /**
     * Loads all three arrays once; the index-by-index match between them relies on the resources
     * listing entries in the same order.
     */
    public CommentReportAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;

        names = context.getResources().getStringArray(R.array.array_comment_report_names);
        types = context.getResources().getStringArray(R.array.array_comment_report_types);

        // Load drawable names
        images = this.context.getResources().getStringArray(R.array.array_comment_report_images);
    }

    /**
     * Returns an empty label for an out-of-range position instead of throwing; with 3 names,
     * positions -1 and 3 both yield an empty label.
     */
    private String getSafeName(int position) {

        if(position < 0 || position >= names.length) {
            return "";
        } else {
            return names[position];
        }
    }

    /**
     * Maps a row position to its report type from the parallel types array.
     */
    public String getType(int position) {

        return types[position];
    }

    /**
     * Row count follows names, so the images and types arrays are read at the same positions.
     */
    @Override
    public int getCount() {

        return names.length;
    }

    @Override
    public Object getItem(int position) {

        return names[position];
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CommentReportDropDownHolder holder;
        int imgResId;

        // A new row is inflated and given a holder; a recycled convertView already carries its
        // holder as the tag.
        if(convertView == null) {

            convertView = inflater.inflate(R.layout.toolbar_spinner_item_email_dropdown, null);
            holder = new CommentReportDropDownHolder();
            holder.label = convertView.findViewById(R.id.txtName);
            holder.flag = convertView.findViewById(R.id.imgFlag);
            convertView.setTag(holder);

        } else {

            holder = (CommentReportDropDownHolder) convertView.getTag();
        }

        // Set label
        holder.label.setText(getSafeName(position));

        // Get image resource id
        if(!StringUtils.isEmpty(images[position])) {

            // getIdentifier returns 0 when no drawable of that name exists in this package, which
            // the next check treats as no icon.
            imgResId = context.getResources().getIdentifier(images[position], "drawable", context.getPackageName());

            if(imgResId != 0) {

                holder.flag.setImageResource(imgResId);
                holder.flag.setVisibility(View.VISIBLE);
            } else {

                // GONE removes the icon from the layout, so it takes no space.
                holder.flag.setVisibility(View.GONE);
            }

        } else {

            // Every branch sets visibility, because a recycled row may still show the icon of the
            // position it held before.
            holder.flag.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Binds the item shown while the spinner is closed, using the same steps as getDropDownView
     * but with its own layout and holder type.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CommentReportItemHolder holder;
        int imgResId;

        if(view == null) {

            view = inflater.inflate(R.layout.custom_spinner_item_email_actionbar, null);
            holder = new CommentReportItemHolder();
            holder.label = view.findViewById(R.id.txtName);
            holder.flag = view.findViewById(R.id.imgFlag);
            view.setTag(holder);

        } else {
            holder = (CommentReportItemHolder) view.getTag();
        }

        // Set label
        holder.label.setText(getSafeName(position));

        // Get image resource id
        if(!StringUtils.isEmpty(images[position])) {

            imgResId = context.getResources().getIdentifier(images[position], "drawable", context.getPackageName());

            if(imgResId != 0) {

                holder.flag.setImageResource(imgResId);
                holder.flag.setVisibility(View.VISIBLE);
            } else {

                holder.flag.setVisibility(View.GONE);
            }

        } else {

            holder.flag.setVisibility(View.GONE);
        }

        return view;
    }
}
