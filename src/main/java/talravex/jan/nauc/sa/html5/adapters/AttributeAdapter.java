/*
 * An ArrayAdapter over two parallel lists. The attributes list passed to the superclass gives each
 * row's title, and descriptions gives the text at the same index. descriptions must hold at least
 * as many items as attributes, or get throws IndexOutOfBoundsException. A reused row is rebound in
 * full.
 */
package talravex.jan.nauc.sa.html5.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import talravex.jan.nauc.sa.html5.R;

/**
 * Rows of the symbol and character tables: the code to write and what it shows.
 */
public class AttributeAdapter extends ArrayAdapter<String> {

    private int resource;
    private ArrayList<String> descriptions;

    public AttributeAdapter(Context context, int resource, ArrayList<String> attributes, ArrayList<String> descriptions) {
        super(context, resource, attributes);
        this.resource = resource;
        this.descriptions = descriptions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // The row's colour swatch is hidden on every bind, so a row never depends on the layout's
        // default visibility.
        convertView.findViewById(R.id.viewColor).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.txtTitle)).setText(getItem(position));
        ((TextView) convertView.findViewById(R.id.txtDesc)).setText(descriptions.get(position));
        return convertView;
    }
}
