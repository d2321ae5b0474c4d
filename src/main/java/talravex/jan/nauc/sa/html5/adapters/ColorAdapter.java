/*
 * An ArrayAdapter over colour names. codes holds the colour code at the same index, and that code
 * both paints the swatch and appears as the row's text. codes must be at least as long as names.
 */
package talravex.jan.nauc.sa.html5.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import talravex.jan.nauc.sa.html5.R;

/**
 * Rows of the colour table: a swatch of the colour code, the colour's name and its code.
 */
public class ColorAdapter extends ArrayAdapter<String> {

    private int resource;
    private ArrayList<String> codes;

    public ColorAdapter(Context context, int resource, ArrayList<String> names, ArrayList<String> codes) {
        super(context, resource, names);
        this.resource = resource;
        this.codes = codes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        View colorView = convertView.findViewById(R.id.viewColor);
        // Visibility is set on each bind, so the swatch shows whatever the layout's default is.
        colorView.setVisibility(View.VISIBLE);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". It throws
        // IllegalArgumentException for a code it cannot parse, which stops the row from binding.
        colorView.setBackgroundColor(Color.parseColor(codes.get(position)));
        ((TextView) convertView.findViewById(R.id.txtTitle)).setText(getItem(position));
        ((TextView) convertView.findViewById(R.id.txtDesc)).setText(codes.get(position));
        return convertView;
    }
}
