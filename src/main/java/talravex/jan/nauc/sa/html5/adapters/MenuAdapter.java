/*
 * A BaseAdapter over parallel arrays indexed by category position. names gives the count and the
 * items, images holds drawable names resolved at bind time, and four int arrays hold flags that
 * are switched on only by the value 1. The adapter keeps the selected position and applies it as
 * each row's selected state in getView. setSelectedPosition does not notify the list, so rows
 * already drawn keep their old highlight until the list rebinds them, for example after
 * notifyDataSetChanged.
 */
package talravex.jan.nauc.sa.html5.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import talravex.jan.nauc.sa.html5.R;

/**
 * Drawer list of the old menu: one row per category with its image, what it offers (flags 1 = has
 * tutorials, source codes, interviews) and a "new" mark. The selected row is highlighted.
 */
public class MenuAdapter extends BaseAdapter {

    private Context context;
    private String[] names;
    private String[] images;
    private int[] interviewFlags;
    private int[] codeFlags;
    private int[] newFlags;
    private int[] tutorialFlags;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public MenuAdapter(Context context, String[] names, String[] images, int[] interviewFlags, int[] codeFlags, int[] newFlags, int[] tutorialFlags) {
        this.context = context;
        this.names = names;
        this.images = images;
        this.interviewFlags = interviewFlags;
        this.codeFlags = codeFlags;
        this.newFlags = newFlags;
        this.tutorialFlags = tutorialFlags;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_menu_old, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.imgMenu);
        TextView name = convertView.findViewById(R.id.txtMenuName);
        TextView info = convertView.findViewById(R.id.txtMenuInfo);
        TextView newText = convertView.findViewById(R.id.txtMenuNew);

        name.setText(names[position]);
        // getIdentifier returns 0 when no drawable has that name, and setImageResource(0) then
        // leaves the row without an image.
        image.setImageResource(context.getResources().getIdentifier(images[position], "drawable", context.getPackageName()));

        // Builds the offers line in the fixed order tutorials, codes, interviews. A ", " separator
        // is added only when text is already there. For example, with tutorials 0, codes 1 and
        // interviews 1 the line reads codes, then interviews. With all three flags off, the line
        // is hidden.
        StringBuilder offers = new StringBuilder();
        if (tutorialFlags[position] == 1) {
            offers.append(context.getString(R.string.old_content_tutorials));
        }
        if (codeFlags[position] == 1) {
            offers.append(offers.length() > 0 ? ", " : "").append(context.getString(R.string.old_content_codes));
        }
        if (interviewFlags[position] == 1) {
            offers.append(offers.length() > 0 ? ", " : "").append(context.getString(R.string.old_content_interviews));
        }
        info.setText(offers.toString());
        info.setVisibility(offers.length() > 0 ? View.VISIBLE : View.GONE);
        newText.setVisibility(newFlags[position] == 1 ? View.VISIBLE : View.GONE);
        convertView.setSelected(position == selectedPosition);
        return convertView;
    }
}
