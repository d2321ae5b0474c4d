/*
 * Builds each file-manager row from the ModelFile at that position, reusing a recycled row when
 * the list supplies one. The detail line is filled in only while showDetails is on, and it is
 * computed fresh from the file system on every getView call.
 */
package talravex.jan.nauc.sa.html5.a;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.models.ModelFile;

/**
 * Rows of the file manager: an icon for folder or file, the name and, in the detail view, the
 * size (or the number of items of a folder) and the last change.
 */
public class FileListAdapter extends ArrayAdapter<ModelFile> {

    private int resource;
    private boolean showDetails;

    public FileListAdapter(Context context, int resource, ArrayList<ModelFile> items, boolean showDetails) {
        super(context, resource, items);
        this.resource = resource;
        this.showDetails = showDetails;
    }

    /**
     * Only stores the flag; rows already on screen change only when the list redraws them, for
     * example after notifyDataSetChanged.
     */
    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old contents, so every field below is set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        File file = getItem(position).getFile();
        ((ImageView) convertView.findViewById(R.id.imgIcon)).setImageResource(file.isDirectory() ? R.drawable.file_folder : R.drawable.file_file);
        ((TextView) convertView.findViewById(R.id.txtName)).setText(file.getName());

        TextView detailView = convertView.findViewById(R.id.txtDetail);
        if (showDetails) {
            // list() returns null for a plain file or on an I/O error, and that case counts as 0
            // items. A folder with 3 entries passes 3 to the file_items string.
            String[] children = file.list();
            String size = file.isDirectory()
                    ? getContext().getResources().getString(R.string.file_items, children == null ? 0 : children.length)
                    : Formatter.formatShortFileSize(getContext(), file.length());
            // lastModified() is in milliseconds since the epoch and is 0 for a file that no longer
            // exists.
            detailView.setText(size + "  " + DateFormat.format("yyyy-MM-dd HH:mm", file.lastModified()));
            detailView.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the line's space, so a compact row shows only the icon and name.
            detailView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
