/*
 * Shows language cards followed by one trailing spacer item in a RecyclerView, and filters the
 * cards by name. setLanguages keeps the caller's list as the displayed list and a copy as the full
 * source. The filter searches that full source and swaps in the matching subset, and binding
 * highlights the query inside each shown name. Cards show the name, visit and like counts, an icon
 * from a bundled drawable or from a URL, and a badge when the language is added. A tap on the
 * count area reports the position in the displayed list, which getFilteredLanguage resolves.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.StringUtils;
import jp.shts.android.library.TriangleLabelView;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.CustomItemClickListener;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.views.GridSquareLayout;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> implements Filterable {

    private Context context;
    /**
     * Last query published by the filter; while it is empty or unset, names are shown without
     * highlighting.
     */
    private String filterText;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private LanguageFilter filter;
    private CustomItemClickListener itemClickListener;
    private ArrayList<ModelLanguage> languages;
    /**
     * Binding, clicks, updateLanguage and getFilteredLanguage all index this list, not the full
     * one.
     */
    private ArrayList<ModelLanguage> filteredLanguages;

    private int greenColor;
    private int redColor;


    public LanguageAdapter(Context context) {
        this.context = context;
        this.greenColor = context.getResources().getColor(R.color.color_green);
        this.redColor = context.getResources().getColor(R.color.color_red);
    }



    public ArrayList<ModelLanguage> getAllLanguages() {
        return languages;
    }



    public ModelLanguage getFilteredLanguage(int position) {
        return filteredLanguages.get(position);
    }



    public boolean hasItems() {
        return this.getItemCount() != 0;
    }


    /**
     * The spacer's position equals the number of shown cards: with 5 cards, positions 0 to 4 are
     * cards, 5 is the spacer, and getItemCount returns 6.
     */
    public boolean isSpacer(int position) {
        return position == filteredLanguages.size();
    }


    @Override
    public void onBindViewHolder(final LanguageViewHolder holder, int position) {
        ModelLanguage language;

        // card (view type 1)
        if (getItemViewType(position) == 1) {
            // Only card rows reach here; spacer rows have no views to fill and bind nothing.
            language = filteredLanguages.get(position);

            // bind language name
            if (StringUtils.isEmpty(filterText)) {
                holder.nameView.setText(language.getName());
            } else {
                holder.nameView.setText(StringUtils.highlightMatch(context, language.getName(), filterText));
            }

            // visited counter
            holder.visitedView.setText(AppUtils.formatCount(language.getVisitedCounter()));

            // rate counter
            holder.rateView.setText(AppUtils.formatCount(language.getLikeCounter()));

            // icon
            int iconResourceId = context.getResources().getIdentifier(
                    language.getIconOffline(),
                    "drawable",
                    context.getPackageName());

            // Icon sources are tried in order: the bundled drawable named by getIconOffline, then
            // the online URL through ImageLoader, then a transparent image so a recycled card
            // drops its old icon.
            if (iconResourceId != 0) {
                holder.iconView.setImageResource(iconResourceId);
            } else {
                if (language.hasIconOnline()) {
                    String iconUrl = language.getIconOnline();
                    ImageLoader.getInstance(context).displayImage(iconUrl, holder.iconView, ImageLoader.getDisplayOptions());
                } else {
                    // empty icon
                    holder.iconView.setImageResource(android.R.color.transparent);
                }
            }

            // Set in both branches so a recycled card does not keep another language's badge.
            if (language.isAdded()) {
                holder.addedBadge.setVisibility(View.VISIBLE);
            } else {
                holder.addedBadge.setVisibility(View.GONE);
            }

            // icon background
            holder.rootLayout.setBackgroundColor(language.getIconDarkerBg());

            // The listener sits on the count area only, not on the whole card.
            holder.countLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The position is read from the holder when clicked, not from the bind
                        // argument. A tap while the row has no position is dropped.
                        itemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                }
            });
        }
    }



    @Override
    public int getItemViewType(int position) {
        // 2 = space, 1 = card
        return (isSpacer(position)) ? 2 : 1;
    }



    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new LanguageFilter();
        }
        return filter;
    }



    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // card
        if (viewType == 1) {
            // View type 1 inflates a card; any other type gets the spacer layout.
            view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_language, parent, false);
        } // space
        else {
            view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_language_space, parent, false);
        }

        return new LanguageViewHolder(view, viewType);
    }



    /**
     * Null or empty input keeps the previous lists, but notifyDataSetChanged() is still called. On
     * success the caller's list becomes filteredLanguages, and languages is a separate list holding
     * the same objects.
     */
    public void setLanguages(ArrayList<ModelLanguage> languages) {

        if (languages != null && !languages.isEmpty()) {
            filteredLanguages = languages;

            // create backup
            this.languages = new ArrayList<>();
            this.languages.addAll(filteredLanguages);
        }

        // refresh ui
        notifyDataSetChanged();
    }



    public void setItemClickListener(CustomItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }



    /**
     * Looks for the first shown card with the same name id and copies only its added flag. The
     * displayed list holds the same objects as the full source, so the change is kept when the
     * filter changes. A language hidden by the current filter is not updated.
     */
    public void updateLanguage(ModelLanguage updatedItem) {
        boolean found;
        int position;

        // find match
        found = false;
        position = -1;
        for (int i = 0; i < filteredLanguages.size(); i++) {
            ModelLanguage modelLanguage = filteredLanguages.get(i);
            if (modelLanguage.getNameId().equals(updatedItem.getNameId())) {
                modelLanguage.setAdded(updatedItem.isAdded());
                position = i;
                found = true;
                break;
            }
        }

        if (found) {
            // The index in the displayed list is also the adapter position, since cards come
            // before the spacer.
            notifyItemChanged(position);
        }
    }



    @Override
    public int getItemCount() {
        // One extra slot for the spacer; before a successful setLanguages the count is 0, with no
        // spacer either.
        return (filteredLanguages != null) ? filteredLanguages.size() + 1 : 0;
    }




    private class LanguageFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // publishResults keeps it so binding can highlight the match in each name.
            String filterText = charSequence.toString();
            final FilterResults results = new FilterResults();

            // display all
            if (filterText.length() == 0) {
                // An empty query shows the full source list itself.
                results.values = languages;
                results.count = languages.size();
            } // search
            else {
                final ArrayList<ModelLanguage> matches = new ArrayList<ModelLanguage>();
                for (ModelLanguage language : languages) {
                    // Both sides are lowercased and matched anywhere in the name: query "Ja"
                    // becomes "ja" and matches any name containing "ja", including at its start.
                    if (language.getName().toLowerCase(Locale.getDefault())
                            .contains(filterText.toLowerCase())) {
                        matches.add(language);
                    }
                    results.values = matches;
                    results.count = matches.size();
                }
            }

            return results;
        }


        /**
         * Android's Filter runs performFiltering on a worker thread and this method on the UI
         * thread, so the lists are swapped here, where the adapter is notified.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filterText = constraint.toString();
            filteredLanguages = (ArrayList<ModelLanguage>) results.values;

            // update ui
            notifyDataSetChanged();
        }
    }



    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        protected GridSquareLayout rootLayout;
        protected LinearLayout countLayout;
        protected FrameLayout iconLayout;
        protected TextView nameView;
        protected TextView visitedView;
        protected TextView rateView;
        protected TriangleLabelView addedBadge;
        protected ImageView iconView;


        /**
         * Only cards look up child views; for the spacer all fields stay null, which is why
         * binding skips it.
         */
        public LanguageViewHolder(View v, int viewType) {
            super(v);

            // create holder specifically for language item
            if (viewType == 1) {
                this.rootLayout = v.findViewById(R.id.ltRoot);
                this.countLayout = v.findViewById(R.id.ltCnt);
                this.iconLayout = v.findViewById(R.id.ltIcon);
                this.nameView = v.findViewById(R.id.txtName);
                this.visitedView = v.findViewById(R.id.txtVisited);
                this.rateView = v.findViewById(R.id.txtRate);
                this.addedBadge = v.findViewById(R.id.viewAdded);
                this.iconView = v.findViewById(R.id.imgIcon);
            }

        }
    }
}
