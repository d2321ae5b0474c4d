/*
 * Shows the user's saved codes as rows with a name, last-change time and icon, plus a trailing
 * space that only the last row shows. setItems installs a list and sortItems orders it in place by
 * name or by date, following the sort setting in AppPreferences. selectedPosition highlights one
 * row by adapter position, with -1 meaning none. It stores a position rather than an item, so it
 * is not moved when rows are removed or re-sorted. Click and long click pass the current adapter
 * position to MyCodesItemClickListener, which can fetch the item through getItem.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import app.comparators.DateComparator;
import app.comparators.NameComparator;
import app.model.CodeSortOrder;
import app.util.AppPreferences;
import app.util.ImageLoader;
import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.MyCodesItemClickListener;
import talravex.jan.nauc.sa.html5.models.ModelMyCode;

public class MyCodesAdapter extends RecyclerView.Adapter<MyCodesAdapter.MyCodeViewHolder> {

    private Context context;
    /**
     * -1 means no selection; hasSelection tests exactly this value.
     */
    private int selectedPosition = -1;

    private ArrayList<ModelMyCode> items;
    private NameComparator nameComparator = new NameComparator();
    private DateComparator dateComparator = new DateComparator();

    /**
     * Formats hours and minutes first, then day, month and four-digit year, in the device's
     * default locale.
     */
    private SimpleDateFormat dateFormat;

    private MyCodesItemClickListener listener;
    private AppPreferences settings;

    public MyCodesAdapter(Context context, AppPreferences settings) {

        this.context = context;
        this.settings = settings;

        dateFormat = new SimpleDateFormat("HH:mm, dd.MM.yyyy", Locale.getDefault());
    }

    public class MyCodeViewHolder extends RecyclerView.ViewHolder {

        protected LinearLayout rootLayout;
        protected LinearLayout contentLayout;
        protected ImageView iconView;
        protected TextView nameText;
        protected TextView dateText;
        protected Space spaceView;

        public MyCodeViewHolder(View view) {
            super(view);

            rootLayout = view.findViewById(R.id.ltRoot);
            contentLayout = view.findViewById(R.id.ltCnt);
            iconView = view.findViewById(R.id.imgIcon);
            nameText = view.findViewById(R.id.txtName);
            dateText = view.findViewById(R.id.txtDate);
            spaceView = view.findViewById(R.id.space);
        }
    }

    /**
     * Finds the first item whose id matches the given code's id; if none matches, nothing changes
     * and nothing is notified.
     */
    public void removeItem(ModelMyCode code)
    {
        int index = -1;
        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).getId() == code.getId())
            {
                index = i;
                break;
            }
        }

        if (index != -1)
        {
            items.remove(index);
            notifyItemRemoved(index);

            // refresh the new last row
            int position = items.size()-1;
            // The trailing space is shown only on the last row, so the row that has just become
            // last must be rebound to show it.
            notifyItemChanged(position);
        }
    }

    public ModelMyCode getItem(int position)
    {
        return items.get(position);
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    /**
     * Goes through getItemCount, so a null list also counts as empty.
     */
    public boolean hasItems()
    {
        return getItemCount() != 0;
    }

    public boolean hasSelection()
    {
        return selectedPosition != -1;
    }

    @Override
    public void onBindViewHolder(final MyCodeViewHolder holder, int position) {

        ModelMyCode item = items.get(position);

        if (item.hasName())
        {
            holder.nameText.setText(item.getName());
        }
        else
        {
            // Codes without a name show a placeholder instead of blank text.
            holder.nameText.setText("---");
        }

        // getChangedAt is passed to Date(long), which takes milliseconds since the epoch.
        holder.dateText.setText(dateFormat.format(new Date(item.getChangedAt())));

        if (position == selectedPosition)
        {
            holder.contentLayout.setBackgroundResource(R.drawable.item_file_manager_selected_drawable);
        }
        else
        {
            holder.contentLayout.setBackgroundResource(R.drawable.item_file_manager_drawable);
        }

        // Stays 0 when there is no offline icon name, which sends the code to the online or
        // transparent branch below.
        int resource = 0;

        if (item.getIconOffline() != null)
        {
            resource = context.getResources().getIdentifier(item.getIconOffline(), "drawable", context.getPackageName());
        }

        if (resource != 0)
        {
            holder.iconView.setImageResource(resource);
        }
        else
        {
            if (item.hasIconOnline())
            {
                // load image
                ImageLoader.getInstance(context).displayImage(item.getIconOnline(), holder.iconView, ImageLoader.getDisplayOptions());
            }
            else
            {
                // Cleared to transparent so a recycled row does not keep another code's icon.
                holder.iconView.setImageResource(android.R.color.transparent);
            }
        }

        // Only the last row shows the space; for five items that is position 4.
        if (items.size() - 1 == position)
        {
            holder.spaceView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.spaceView.setVisibility(View.GONE);
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The position is read at click time rather than taken from bind time, so it stays
                // correct after removals have shifted rows. NO_POSITION means the row is being
                // laid out again and the tap is dropped.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) return;

                if (listener != null)
                {
                    listener.onClick(index);
                }
            }
        });

        holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {

                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) return true;

                if (listener != null)
                {
                    listener.onLongClick(index);
                }

                // Returning true consumes the long press, even when it is ignored, so a normal
                // click does not fire after it.
                return true;
            }
        });
    }

    @Override
    public MyCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_code, parent, false);

        return new MyCodeViewHolder(view);
    }

    /**
     * A null or empty list leaves the current items in place, yet all rows are still rebound.
     */
    public void setItems(ArrayList<ModelMyCode> items)
    {
        if (items != null && !items.isEmpty())
        {
            this.items = items;
            sortItems();
        }
        notifyDataSetChanged();
    }

    public void setListener(MyCodesItemClickListener listener) {this.listener = listener;}

    /**
     * A full rebind, because the previously highlighted position is not kept.
     */
    public void setSelectedPosition(int position)
    {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Sorts by name with NameComparator when the setting is ByName, and by date with
     * DateComparator for any other value. Needs a list already installed by setItems, because
     * Collections.sort throws on null.
     */
    public void sortItems()
    {
        if(settings.getMyCodesSortType() == CodeSortOrder.ByName)
        {
            Collections.sort(items, nameComparator);
        }
        else
        {
            Collections.sort(items, dateComparator);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {return (items != null) ? items.size() : 0;}
}
