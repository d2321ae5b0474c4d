/*
 * Feeds a country spinner from three resource arrays read in parallel, so names, flag drawable
 * names and country ids share each index. getView draws the closed spinner, with an arrow only in
 * showAll mode, and getDropDownView draws the open list. Both look up the flag drawable by name at
 * runtime and hide the flag when that name is empty or unknown. When showAll is false, the first
 * entry's name is replaced with a no-country label, and selectCountry records the index of a given
 * country id, with an empty id mapping to that first entry.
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

public class CountrySpinnerAdapter extends BaseAdapter {

    private String[] names;
    private String[] icons;
    private String[] ids;
    private LayoutInflater inflater;
    private Context context;
    private String filterText = "";
    private int selectedPosition;
    /**
     * Decides whether index 0 keeps its resource name and whether the closed spinner shows its
     * arrow.
     */
    private boolean showAll;


    public CountrySpinnerAdapter(Context context, String countryId, boolean showAll) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.showAll = showAll;

        if (!StringUtils.isEmpty(countryId)) {
            this.filterText = countryId;
        }

        // load data
        this.names = context.getResources().getStringArray(R.array.array_countries_names);
        this.icons = context.getResources().getStringArray(R.array.array_countries_icons);
        this.ids = context.getResources().getStringArray(R.array.array_countries_id);

        // default country
        if (!showAll) {
            // Only the names array changes here, so index 0 keeps its own flag and id.
            this.names[0] = context.getResources().getString(R.string.profiledetail_input_user_nocountry);
        }

        // selected country
        selectCountry(countryId);
    }


    public String getCountryId(int position) {
        return this.ids[position];
    }


    /**
     * An empty id selects index 0. Otherwise the first case-insensitive id match is chosen, so an
     * id that differs only in letter case still matches. An id with no match leaves
     * selectedPosition as it was, which is 0 when called from the constructor.
     */
    public void selectCountry(String countryId) {

        if (StringUtils.isEmpty(countryId)) {
            this.selectedPosition = 0;
        } else {

            for (int i = 0; i < this.ids.length; i++) {
                if (countryId.equalsIgnoreCase(this.ids[i])) {
                    this.selectedPosition = i;
                    break;
                }
            }
        }

    }


    @Override
    public int getCount() {
        // The count comes from names alone, so icons and ids must be at least as long.
        return names.length;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropdownViewHolder holder;
        String countryName;
        String countryFlag;
        int iconResId;

        // A new row is inflated only when no view is recycled; its holder rides in the view's tag,
        // so later calls skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.toolbar_spinner_item_country_dropdown, null);
            holder = new DropdownViewHolder();
            holder.nameView = convertView.findViewById(R.id.txtName);
            holder.flagView = convertView.findViewById(R.id.imgFlag);
            convertView.setTag(holder);
        } else {
            holder = (DropdownViewHolder) convertView.getTag();
        }

        // bind data
        countryName = names[position];
        countryFlag = icons[position];
        holder.nameView.setText(countryName);

        // show flag if exist
        if (!StringUtils.isEmpty(countryFlag)) {
            // getIdentifier returns 0 when no drawable has that name, and the flag is then hidden
            // instead of showing a wrong image.
            iconResId = context.getResources().getIdentifier(countryFlag, "drawable", context.getPackageName());
            if (iconResId != 0) {
                // Visibility is set in every branch because a recycled row may have hidden its
                // flag for an earlier country.
                holder.flagView.setImageResource(iconResId);
                holder.flagView.setVisibility(View.VISIBLE);
            } else {
                holder.flagView.setVisibility(View.GONE);
            }
        } else {
            holder.flagView.setVisibility(View.GONE);
        }

        return convertView;
    }


    @Override
    public Object getItem(int position) {
        return names[position];
    }


    @Override
    public long getItemId(int position) {
        // Item ids are just positions, matching the index into the three arrays.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActionBarViewHolder holder;
        String countryName;
        String countryFlag;
        int iconResId;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_spinner_item_country_actionbar, null);
            holder = new ActionBarViewHolder();
            holder.nameView = convertView.findViewById(R.id.txtName);
            holder.flagView = convertView.findViewById(R.id.imgFlag);
            holder.arrowView = convertView.findViewById(R.id.imgArrow);
            convertView.setTag(holder);
        } else {
            holder = (ActionBarViewHolder) convertView.getTag();
        }

        // bind data
        countryName = names[position];
        countryFlag = icons[position];
        holder.nameView.setText(countryName);

        // show flag if exist
        if (!StringUtils.isEmpty(countryFlag)) {
            iconResId = context.getResources().getIdentifier(countryFlag, "drawable", context.getPackageName());
            if (iconResId != 0) {
                holder.flagView.setImageResource(iconResId);
                holder.flagView.setVisibility(View.VISIBLE);
            } else {
                holder.flagView.setVisibility(View.GONE);
            }
        } else {
            holder.flagView.setVisibility(View.GONE);
        }

        holder.arrowView.setVisibility((showAll) ? View.VISIBLE : View.GONE);
        return convertView;
    }


    /**
     * View Holder
     */

    private class ActionBarViewHolder {
        public TextView nameView;
        public ImageView flagView;
        public ImageView arrowView;
    }


    private class DropdownViewHolder {
        public TextView nameView;
        public ImageView flagView;
    }
}
