/*
 * Backs a RecyclerView list of documentation entries that a text query can narrow.
 * setDocumentations keeps the given list as the shown list, numbers each entry from 1 and copies
 * it into allDocumentations, which is the list the filter searches. DocumentationFilter builds the
 * matching sub-list in performFiltering on a worker thread. publishResults then swaps that
 * sub-list in as filteredDocumentations and stores the query, which onBindViewHolder highlights in
 * names and descriptions. setDocumentations has to run before any filtering, because the filter
 * reads allDocumentations.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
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
import talravex.jan.nauc.sa.html5.models.ModelDocumentation;

public class DocumentationAdapter extends RecyclerView.Adapter<DocumentationAdapter.DocumentationViewHolder> implements
		Filterable {
	/**
	 * Full list copied in setDocumentations; every query searches this list, so a narrower query
	 * never depends on the previous result.
	 */
	private ArrayList<ModelDocumentation> allDocumentations;
	/**
	 * Entries currently shown; item count, binding and getDocumentation all index into this list,
	 * so click positions refer to the filtered order.
	 */
	private ArrayList<ModelDocumentation> filteredDocumentations;
	private DocumentationFilter filter;
	private CustomItemClickListener itemClickListener;
	/**
	 * Last published filter text; while it is null or empty, rows are bound as plain text without
	 * highlighting.
	 */
	private String query;
	/**
	 * Server id of the entry that shows the last-read icon; starts at -1.
	 */
	private int lastReadId = -1;
	private HashSet<Integer> lastReadIds;
	private Context context;

	public DocumentationAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Takes a position in the filtered list, which is the kind the click listener reports, so the
	 * lookup stays right while a filter is active.
	 */
	public ModelDocumentation getDocumentation(int position) {
		return filteredDocumentations.get(position);
	}

	public boolean hasItems() {
		return getItemCount() != 0;
	}

	@Override public void onBindViewHolder(final DocumentationViewHolder holder, int position) {
		ModelDocumentation documentation = filteredDocumentations.get(position);
		if (StringUtils.isEmpty(query))
			holder.name.setText(documentation.getName());
		else
			holder.name.setText(StringUtils.highlightMatch(context, documentation.getName(), query));
		if (StringUtils.isEmpty(query))
			holder.description.setText("- " + documentation.getDescriptionWithLowercase());
		else
			holder.description.setText(TextUtils.concat("- ", StringUtils.highlightMatch(context, documentation.getDescriptionWithLowercase(), query)));
		// Both visibility branches are needed because a recycled holder keeps whatever the
		// previous row set.
		if (documentation.getServerId() == lastReadId)
			holder.lastReadIcon.setVisibility(View.VISIBLE);
		else
			holder.lastReadIcon.setVisibility(View.GONE);
		// Only the last row shows the trailing space; with 5 entries, position 4 shows it and
		// positions 0 to 3 hide it.
		if (filteredDocumentations.size() - 1 == position)
			holder.space.setVisibility(View.VISIBLE);
		else
			holder.space.setVisibility(View.GONE);
		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Reads the holder's position at click time instead of capturing the bound
				// position, so clicks stay correct after items move; NO_POSITION, reported for a
				// holder that has left the adapter, is ignored.
				if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
					itemClickListener.onItemClick(holder.getAdapterPosition());
			}
		});
	}

	@Override public DocumentationViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_documentation, parent, false);
		return new DocumentationViewHolder(itemView);
	}

	/**
	 * Null or empty input leaves both lists and lastReadId unchanged but still triggers a redraw.
	 * The numbering is written into the model objects themselves: three entries get 1, 2 and 3.
	 * allDocumentations is a new list holding the same objects, so later filter results replace
	 * only filteredDocumentations.
	 */
	public void setDocumentations(ArrayList<ModelDocumentation> filteredDocumentations, HashSet<Integer> lastReadIds,
			int lastReadId) {
		if (filteredDocumentations != null && !filteredDocumentations.isEmpty()) {
			this.filteredDocumentations = filteredDocumentations;
			this.lastReadId = lastReadId;
			int counter = 1;
			for (ModelDocumentation documentation : this.filteredDocumentations) {
				documentation.setCounter(counter);
				counter++;
			}
			allDocumentations = new ArrayList<>();
			allDocumentations.addAll(this.filteredDocumentations);
		}
		notifyDataSetChanged();
	}

	/**
	 * Rebinds every row so the last-read icon moves to the entry with the new id.
	 */
	public void setLastReadState(HashSet<Integer> lastReadIds, int lastReadId) {
		this.lastReadIds = lastReadIds;
		this.lastReadId = lastReadId;
		notifyDataSetChanged();
	}

	public void setItemClickListener(CustomItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override public int getItemCount() {
		return filteredDocumentations != null ? filteredDocumentations.size() : 0;
	}

	/**
	 * Created on first use and then reused, so every filter call goes through one Filter instance.
	 */
	@Override public Filter getFilter() {
		if (filter == null)
			filter = new DocumentationFilter();
		return filter;
	}

	/**
	 * Looks up the row's child views once per inflated row, so binding doesn't search the view
	 * tree again.
	 */
	public class DocumentationViewHolder extends RecyclerView.ViewHolder {
		protected LinearLayout root;
		protected RelativeLayout content;
		protected ImageView lastReadIcon;
		protected TextView name;
		protected TextView description;
		protected Space space;

		public DocumentationViewHolder(View view) {
			super(view);
			root = view.findViewById(R.id.ltRoot);
			content = view.findViewById(R.id.ltCnt);
			lastReadIcon = view.findViewById(R.id.imgLastRead);
			name = view.findViewById(R.id.txtName);
			description = view.findViewById(R.id.txtDesc);
			space = view.findViewById(R.id.space);
		}
	}

	private class DocumentationFilter extends Filter {
		@SuppressWarnings("unchecked") @Override protected FilterResults performFiltering(CharSequence charSequence) {
			// publishResults stores the query so onBindViewHolder can highlight it. An empty
			// query restores the full list.
			String query = charSequence.toString();
			FilterResults result = new FilterResults();
			if (query.length() == 0) {
				result.values = allDocumentations;
				result.count = allDocumentations.size();
			}
			else {
				ArrayList<ModelDocumentation> filterResultsData = new ArrayList<>();
				for (ModelDocumentation data : allDocumentations) {
					// An entry matches when its lowercased name or description contains the
					// lowercased query, so "Tab" matches the name "table". The else-if adds an
					// entry only once, even when both fields match.
					if (data.getName().toLowerCase(Locale.getDefault())
							.contains(query.toLowerCase())) {
						filterResultsData.add(data);
					}
					else if (data.getDescription().toLowerCase(Locale.getDefault())
							.contains(query.toLowerCase())) {
						filterResultsData.add(data);
					}
					result.values = filterResultsData;
					result.count = filterResultsData.size();
				}
			}
			return result;
		}

		/**
		 * Runs on the UI thread. The query is stored before the rebind so the new rows are
		 * highlighted with the text that produced them.
		 */
		@Override protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
			query = charSequence.toString();
			filteredDocumentations = (ArrayList<ModelDocumentation>) filterResults.values;
			notifyDataSetChanged();
		}
	}
}
