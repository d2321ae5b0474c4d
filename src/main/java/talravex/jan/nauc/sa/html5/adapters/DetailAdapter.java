/*
 * An ArrayAdapter over titles, with attributes and descriptions as lists read at the same index.
 * Both lists must hold at least as many items as titles, or get throws IndexOutOfBoundsException
 * while the row binds.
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
 * Rows of a reference table with a title, its attributes and a description (parallel lists).
 */
public class DetailAdapter extends ArrayAdapter<String> {

    private int resource;
    private ArrayList<String> attributes;
    private ArrayList<String> descriptions;

    public DetailAdapter(Context context, int resource, ArrayList<String> titles, ArrayList<String> attributes, ArrayList<String> descriptions) {
        super(context, resource, titles);
        this.resource = resource;
        this.attributes = attributes;
        this.descriptions = descriptions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txtTitle)).setText(getItem(position));
        TextView attributeView = convertView.findViewById(R.id.txtAttributes);
        // TextAdapter hides the view with this id. Making it visible here on every bind means the
        // row depends neither on its layout default nor on an earlier bind.
        attributeView.setVisibility(View.VISIBLE);
        attributeView.setText(attributes.get(position));
        ((TextView) convertView.findViewById(R.id.txtDesc)).setText(descriptions.get(position));
        return convertView;
    }
}
