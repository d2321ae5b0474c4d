/*
 * Backs a RecyclerView list of numbered tutorials that a name query can narrow. setTutorials
 * numbers each tutorial from 1 and keeps a copy as the full list that the filter searches.
 * TutorialFilter's performFiltering picks the tutorials whose names match, and publishResults
 * installs them and stores the query for highlighting. The last-read icon follows lastReadId, and
 * findTutorialByServerId looks up entries in the full list whatever filter is active.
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
import talravex.jan.nauc.sa.html5.models.ModelTutorial;

public class TutorialAdapter extends RecyclerView.Adapter<TutorialAdapter.TutorialViewHolder> implements Filterable {
	/**
	 * Full list copied in setTutorials; filtering and findTutorialByServerId read this list, never
	 * the filtered one.
	 */
	private ArrayList<ModelTutorial> tutorials;
	private ArrayList<ModelTutorial> filteredTutorials;
	private TutorialFilter filter;
	private CustomItemClickListener itemClickListener;
	private String query;
	/**
	 * Server id of the tutorial that shows the last-read icon; starts at -1.
	 */
	private int lastReadId = -1;
	private Context context;

	public TutorialAdapter(Context context) {
		this.context = context;
	}

	public ModelTutorial getTutorial(int position) {
		return filteredTutorials.get(position);
	}

	/**
	 * Searches the full list, so it still finds a tutorial that the current filter hides. When no
	 * server id matches it returns the first tutorial; it returns null only while no tutorials
	 * have been set.
	 */
	public ModelTutorial findTutorialByServerId(int tutorialServerId) {
		if (tutorials != null && !tutorials.isEmpty()) {
			for (ModelTutorial tutorial : tutorials) {
				if (tutorial.getServerId() == tutorialServerId) {
					return tutorial;
				}
			}
			return tutorials.get(0);
		}
		return null;
	}

	public boolean hasItems() {
		return getItemCount() != 0;
	}

	@Override public void onBindViewHolder(final TutorialViewHolder holder, int position) {
		ModelTutorial tutorial = filteredTutorials.get(position);
		if (StringUtils.isEmpty(query))
			holder.name.setText(tutorial.getName());
		else
			holder.name.setText(StringUtils.highlightMatch(context, tutorial.getName(), query));
		// The counter is set in setTutorials over the full list, so a filtered row keeps its
		// original number: the third tutorial still shows "3." when it is the only match.
		holder.counter.setText(tutorial.getCounter() + ".");
		if (tutorial.getServerId() == lastReadId)
			holder.lastReadIcon.setVisibility(View.VISIBLE);
		else
			holder.lastReadIcon.setVisibility(View.GONE);
		// Only the last row shows the trailing space; with 4 tutorials, position 3 shows it.
		if (filteredTutorials.size() - 1 == position)
			holder.space.setVisibility(View.VISIBLE);
		else
			holder.space.setVisibility(View.GONE);
		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Uses the holder's position at click time; NO_POSITION means the holder has left
				// the adapter, and the click is dropped.
				if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
					itemClickListener.onItemClick(holder.getAdapterPosition());
			}
		});
	}

	@Override public TutorialViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_tutorial, parent, false);
		return new TutorialViewHolder(itemView);
	}

	/**
	 * Null or empty input keeps the previous lists and lastReadId but still redraws. Numbering is
	 * written into the shared model objects, and tutorials becomes a new list holding the same
	 * objects.
	 */
	public void setTutorials(ArrayList<ModelTutorial> filteredTutorials, HashSet<Integer> lastReadTutorialIds,
			int lastReadId) {
		if (filteredTutorials != null && !filteredTutorials.isEmpty()) {
			this.filteredTutorials = filteredTutorials;
			this.lastReadId = lastReadId;
			int counter = 1;
			for (ModelTutorial modelTutorial : this.filteredTutorials) {
				modelTutorial.setCounter(counter);
				counter++;
			}
			tutorials = new ArrayList<>();
			tutorials.addAll(this.filteredTutorials);
		}
		notifyDataSetChanged();
	}

	/**
	 * Only the id is kept; the full rebind moves the last-read icon to the matching row.
	 */
	public void setLastReadId(HashSet<Integer> lastReadTutorialIds, int lastReadId) {
		this.lastReadId = lastReadId;
		notifyDataSetChanged();
	}

	public void setItemClickListener(CustomItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override public int getItemCount() {
		return filteredTutorials != null ? filteredTutorials.size() : 0;
	}

	/**
	 * Created on first use and then reused across filter calls.
	 */
	@Override public Filter getFilter() {
		if (filter == null)
			filter = new TutorialFilter();
		return filter;
	}

	public class TutorialViewHolder extends RecyclerView.ViewHolder {
		protected LinearLayout root;
		protected RelativeLayout content;
		protected ImageView lastReadIcon;
		protected TextView counter;
		protected TextView name;
		protected Space space;

		public TutorialViewHolder(View view) {
			super(view);
			root = view.findViewById(R.id.ltRoot);
			content = view.findViewById(R.id.ltCnt);
			lastReadIcon = view.findViewById(R.id.imgLastRead);
			counter = view.findViewById(R.id.txtCounter);
			name = view.findViewById(R.id.txtName);
			space = view.findViewById(R.id.space);
		}
	}

	private class TutorialFilter extends Filter {
		@SuppressWarnings("unchecked") @Override protected FilterResults performFiltering(CharSequence charSequence) {
			// publishResults stores the query so onBindViewHolder can highlight it. An empty
			// query restores the full list.
			String query = charSequence.toString();
			FilterResults result = new FilterResults();
			// An empty query puts the full list back.
			if (query.length() == 0) {
				result.values = tutorials;
				result.count = tutorials.size();
			}
			else {
				ArrayList<ModelTutorial> filterResultsData = new ArrayList<>();
				for (ModelTutorial data : tutorials) {
					// Only the name is compared, with both sides lowercased, so "INTRO" matches
					// "Introduction".
					if (data.getName().toLowerCase(Locale.getDefault())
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
		 * Runs on the UI thread; the query is stored before the rebind so highlighting uses the
		 * text that produced these rows.
		 */
		@Override protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
			query = charSequence.toString();
			filteredTutorials = (ArrayList<ModelTutorial>) filterResults.values;
			notifyDataSetChanged();
		}
	}
}
