/*
 * Shows a searchable, numbered list of interview questions and marks the one read last. setData
 * stores the list, numbers its items from 1 and keeps a full copy in allItems. InterviewFilter
 * then replaces items with a subset of allItems and stores the query that onBindViewHolder uses to
 * highlight matches. Clicks report the row's position in the current, possibly filtered, list, and
 * getItem turns that position into the model.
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
import talravex.jan.nauc.sa.html5.models.ModelInterview;

public class InterviewAdapter extends RecyclerView.Adapter<InterviewAdapter.InterviewViewHolder> implements Filterable {

    private Context context;
    private CustomItemClickListener itemClickListener;
    /**
     * items is what the view shows and may be a filtered subset; allItems is the full list that
     * filtering and findByServerId search.
     */
    private ArrayList<ModelInterview> items, allItems;
    private String query;
    /**
     * Server id of the item that gets the last-read icon.
     */
    private int selectedId = -1;

    private InterviewFilter filter;

    public InterviewAdapter(Context context) {
        this.context = context;
    }

    public ModelInterview getItem(int position) {
        return items.get(position);
    }

    /**
     * Searches the full list, not the filtered one. Returns null only when there is no data; an
     * unknown id falls back to the first item.
     */
    public ModelInterview findByServerId(int serverId) {
        if (allItems == null || allItems.isEmpty()) {
            return null;
        }
        for (ModelInterview item : allItems) {
            if (item.getServerId() == serverId) {
                return item;
            }
        }
        return allItems.get(0);
    }

    public boolean hasItems() {
        return getItemCount() != 0;
    }

    @Override
    public void onBindViewHolder(final InterviewViewHolder holder, int position) {
        ModelInterview item = items.get(position);
        // With no active query the question is shown as it is; otherwise it is capitalized and the
        // matching part is highlighted.
        if (StringUtils.isEmpty(query)) {
            holder.nameView.setText(item.getQuestion());
        } else {
            String title = StringUtils.capitalize(item.getQuestion());
            holder.nameView.setText(StringUtils.highlightMatch(context, title, query));
        }

        // The counter is set once in setData, so a filtered row keeps its number from the full
        // list: if only the 3rd and 7th questions match, they show 3. and 7.
        holder.counterView.setText(item.getCounter() + ".");

        if (item.getServerId() == selectedId) {
            holder.lastReadIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.lastReadIcon.setVisibility(View.GONE);
        }

        if ((items.size() - 1) == position) {
            holder.spacer.setVisibility(View.VISIBLE);
        }
        else {
            holder.spacer.setVisibility(View.GONE);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public InterviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interview, parent, false);
        return new InterviewViewHolder(itemView);
    }

    public void setData(ArrayList<ModelInterview> items, HashSet<Integer> readItems, int lastReadItem) {
        // Null or empty input leaves the current data in place, but the list is still refreshed.
        if (items != null && !items.isEmpty()) {
            this.items = items;
            this.selectedId = lastReadItem;

            int counter = 1;
            for (ModelInterview item : items) {
                item.setCounter(counter);
                counter++;
            }

            // allItems is a separate list, so when publishResults replaces items the full set is
            // not lost.
            allItems = new ArrayList<>();
            allItems.addAll(this.items);
        }
        notifyDataSetChanged();
    }

    public void updateSelection(HashSet<Integer> readItems, int lastReadItem) {
        selectedId = lastReadItem;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(CustomItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new InterviewFilter();
        }
        return filter;
    }

    public class InterviewViewHolder extends RecyclerView.ViewHolder {

        protected LinearLayout root;
        protected RelativeLayout container;
        protected ImageView lastReadIcon;
        protected TextView counterView, nameView;
        protected Space spacer;

        public InterviewViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.ltRoot);
            container = itemView.findViewById(R.id.ltCnt);
            lastReadIcon = itemView.findViewById(R.id.imgLastRead);
            counterView = itemView.findViewById(R.id.txtCounter);
            nameView = itemView.findViewById(R.id.txtName);
            spacer = itemView.findViewById(R.id.space);
        }
    }

    private class InterviewFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this method on a worker thread. An empty query returns the full list
            // itself.
            String query = constraint.toString();
            FilterResults results = new FilterResults();

            if (query.length() == 0) {
                results.values = allItems;
                results.count = allItems.size();
            } else {
                ArrayList<ModelInterview> filteredItems = new ArrayList<>();
                for (ModelInterview item : allItems) {
                    // Matching is a substring test that ignores case, so the query SQL matches a
                    // question containing sql.
                    if (item.getQuestion().toLowerCase(Locale.getDefault()).contains(query.toLowerCase())) {
                        filteredItems.add(item);
                    }
                    results.values = filteredItems;
                    results.count = filteredItems.size();
                }
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list and the highlighted query with the filter result.
            query = constraint.toString();
            items = (ArrayList<ModelInterview>) results.values;
            notifyDataSetChanged();
        }
    }
}
