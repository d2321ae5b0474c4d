/*
 * Shows a searchable list of source code entries in a RecyclerView. updateSourceCodes numbers the
 * entries from 1 and keeps two lists: allSourceCodes as the full set and filteredSourceCodes as
 * what is shown. The Filter from getFilter matches names against the search text on a worker
 * thread, then swaps the shown list and stores the text, which onBindViewHolder uses to highlight
 * matches. The entry whose server id equals selectedServerId gets a marker icon, and taps report
 * the position within the shown list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import app.util.StringUtils;
import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.CustomItemClickListener;
import talravex.jan.nauc.sa.html5.models.ModelSourceCode;

public class SourceCodeAdapter extends RecyclerView.Adapter<SourceCodeAdapter.SourceCodeHolder> implements Filterable {

    // Data
    private ArrayList<ModelSourceCode> allSourceCodes;
    /**
     * Rows currently shown; positions passed to the click listener index into this list, not
     * allSourceCodes.
     */
    private ArrayList<ModelSourceCode> filteredSourceCodes;
    /**
     * Last applied search text, set only in publishResults and read when binding to decide on
     * highlighting.
     */
    private String searchText;
    /**
     * Server id whose row shows the marker icon; -1 until an id is set.
     */
    private int selectedServerId;
    private SourceCodeFilter filter;
    private Context context;
    
    // Listener
    private CustomItemClickListener itemClickListener;

    public SourceCodeAdapter(Context context) {
        this.selectedServerId = -1;

        this.context = context;
    }

    /**
     * Translates a clicked position into its entry, since click positions index the filtered list.
     */
    public ModelSourceCode getFilteredSourceCode(int position) {

        return filteredSourceCodes.get(position);
    }

    /**
     * Searches the full list, not the filtered one. If no entry has the id it returns the first
     * entry, and it returns null only when no data has been loaded.
     */
    public ModelSourceCode getSourceCodeByServerId(int id) {

        if(this.allSourceCodes != null && !this.allSourceCodes.isEmpty()) {

            for(ModelSourceCode sourceCode : allSourceCodes) {

                if(sourceCode.getServerId() == id) {

                    return sourceCode;
                }
            }

            return allSourceCodes.get(0);
        }

        return null;
    }

    @Override
    public SourceCodeAdapter.SourceCodeHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;

        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_source_code, viewGroup, false);

        return new SourceCodeHolder(view);
    }

    @Override
    public void onBindViewHolder(final SourceCodeAdapter.SourceCodeHolder holder, int position) {
        ModelSourceCode sourceCode;

        // Get source code item
        sourceCode = filteredSourceCodes.get(position);

        // Prepare correct format of name with highlighting
        if(StringUtils.isEmpty(searchText)) {
            holder.nameView.setText(sourceCode.getName());
        } else {
            holder.nameView.setText(StringUtils.highlightMatch(context, sourceCode.getName(), searchText));
        }

        // Prepare label with counter
        holder.counterView.setText(sourceCode.getCounter() + ".");


        // The counter shown above comes from updateSourceCodes, so it keeps an entry's place in
        // the full list even while filtered.
        if(sourceCode.getServerId() == selectedServerId) {
            holder.lastReadIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lastReadIcon.setVisibility(View.GONE);
        }

        // Only the last shown row gets the trailing space; this is recomputed on each bind because
        // filtering changes which row is last.
        if(filteredSourceCodes.size() - 1 == position) {
            holder.space.setVisibility(View.VISIBLE);
        } else {
            holder.space.setVisibility(View.GONE);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at click time, because filtering can move this holder after
                // it was bound.
                if(itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {

                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (filteredSourceCodes != null) ? filteredSourceCodes.size() : 0;
    }

    /**
     * Shows the given list and numbers its entries 1, 2, 3 in order. A null or empty list leaves
     * the old data and marker in place but still notifies.
     */
    public void updateSourceCodes(ArrayList<ModelSourceCode> sourceCodes, HashSet<Integer> favIds, int lastReadId) {

        if(sourceCodes != null && !sourceCodes.isEmpty()) {

            this.filteredSourceCodes = sourceCodes;

            // Set last read id
            this.selectedServerId = lastReadId;

            int counter = 1;

            for(ModelSourceCode sourceCode : sourceCodes) {

                sourceCode.setCounter(counter);

                counter++; // Increment source code counter
            }

            // Store all source codes into temp array list
            allSourceCodes = new ArrayList<ModelSourceCode>();
            // A separate list keeps the full set intact when publishResults later replaces
            // filteredSourceCodes.
            allSourceCodes.addAll(filteredSourceCodes);
        }

        notifyDataSetChanged(); // Update list
    }

    /**
     * Moves the marker to another entry and redraws all rows.
     */
    public void setSelectedServerId(HashSet<Integer> favoriteIds, int serverId) {
        selectedServerId = serverId;

        // Notify adapter about updated source code items
        notifyDataSetChanged(); // Update list
    }

    public boolean hasSourceCodes() {

        return (getItemCount() != 0);
    }

    public void setItemClickListener(CustomItemClickListener itemClickListener) {

        this.itemClickListener = itemClickListener;
    }

    /**
     * Created on first use and reused, so repeated searches go through one filter instance.
     */
    @Override
    public Filter getFilter() {

        if(filter == null) {

            filter = new SourceCodeFilter();
        }

        return filter;
    }

    private class SourceCodeFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // publishResults keeps it in a field so onBindViewHolder can highlight the match in
            // each name.
            String searchText = constraint.toString();

            FilterResults filterResults = new FilterResults();

            // An empty query hands back the full list itself, so clearing the search restores
            // every entry.
            if(searchText.length() == 0) {

                // Add all source codes when user does not entered any search text
                filterResults.values = allSourceCodes;
                filterResults.count = allSourceCodes.size();
            } else {

                // Temp list for filtering
                ArrayList<ModelSourceCode> tempList = new ArrayList<ModelSourceCode>();

                // Search over code title
                for (ModelSourceCode item : allSourceCodes) {

                    // Case-insensitive substring test against the name; the query "tab" matches a
                    // name such as "Simple Table".
                    if (item.getName().toLowerCase(Locale.getDefault()).contains(searchText.toLowerCase())) {
                        tempList.add(item);
                    }

                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                }
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed list and search text with the result from performFiltering.
            searchText = constraint.toString();
            // publishResults runs on the main thread, so the list swap and the refresh happen
            // where the RecyclerView reads them.
            filteredSourceCodes = (ArrayList<ModelSourceCode>) results.values;

            notifyDataSetChanged(); // Refresh adapter
        }
    }

    /**
     * Looks up each row view once, when the holder is created, for reuse across binds.
     */
    public class SourceCodeHolder extends RecyclerView.ViewHolder {

        // Properties
        protected LinearLayout rootLayout;
        protected Space space;
        protected RelativeLayout container;
        protected ImageView lastReadIcon;
        protected TextView counterView;

        protected TextView nameView;

        public SourceCodeHolder(View v) {
            super(v);

            rootLayout = v.findViewById(R.id.ltRoot);
            container = v.findViewById(R.id.ltCnt);
            lastReadIcon = v.findViewById(R.id.imgLastRead);
            counterView = v.findViewById(R.id.txtCounter);
            nameView = v.findViewById(R.id.txtName);
            space = v.findViewById(R.id.space);
        }
    }
}
