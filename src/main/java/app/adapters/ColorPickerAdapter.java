/*
 * Shows a fixed palette of hex color strings, loaded from a resource array, as round swatches in a
 * RecyclerView, and marks the selected one with a check icon tinted to contrast with it. The
 * selection is kept twice: as the color string, which binding compares against each row, and as an
 * index, which names the row to refresh. A tap updates both, refreshes the old and new rows, and
 * passes the position to an optional listener, which can turn it into a hex string with getColor.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ColorUtils;
import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.CustomItemClickListener;
import talravex.jan.nauc.sa.html5.views.GridSquareLayout;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {

    private Context context;
    private CustomItemClickListener itemClickListener;
    private String[] colors;
    private String selectedColor;
    /**
     * Stays -1 when no palette entry matches the constructor's color, including when that color is
     * null; the click handler then skips refreshing an old row.
     */
    private int selectedIndex = -1;


    public ColorPickerAdapter(Context context, String selectedColor) {
        this.context = context;
        this.selectedColor = selectedColor;
        this.colors = context.getResources().getStringArray(R.array.array_colors);

        // find index of selected color
        for (int i=0; i<colors.length; i++) {
            if (colors[i].equalsIgnoreCase(selectedColor)) {
                selectedIndex = i;
                break;
            }
        }
    }


    /**
     * Positions map straight onto the resource array, so a position from the click listener gives
     * the hex string shown in that row.
     */
    public String getColor(int position) {
        return colors[position];
    }


    @Override
    public int getItemCount() {
        return (colors != null) ? colors.length : 0;
    }


    @Override
    public void onBindViewHolder(final ColorViewHolder holder, final int position) {
        int color;
        String colorHex;
        GradientDrawable colorCircle;

        colorHex = colors[position];
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // palette entry must be a color string it accepts, such as #RRGGBB.
        color = Color.parseColor(colorHex);

        // colored circle
        colorCircle = new GradientDrawable();
        colorCircle.setShape(GradientDrawable.OVAL);
        colorCircle.setColor(color);
        // The new oval replaces the drawable a recycled holder showed for its previous row, so no
        // old color carries over.
        holder.swatchView.setImageDrawable(colorCircle);

        // set checkmark if this is selected color
        if (colorHex.equalsIgnoreCase(selectedColor)) {
            holder.colorView.setVisibility(View.VISIBLE);
            // The check is white on dark swatches and black on light ones, as judged by
            // ColorUtils.isDark.
            if (ColorUtils.isDark(color)) {
                holder.colorView.setColorFilter(Color.WHITE);
            } else {
                holder.colorView.setColorFilter(Color.BLACK);
            }
        } else {
            // Hiding here clears a check left on a recycled holder that last showed the selected
            // row.
            holder.colorView.setVisibility(View.GONE);
        }


        // The handler is attached on every bind and reads the holder's position when tapped, so it
        // stays correct after rows move.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // remove old selected
                if (selectedIndex != -1) notifyItemChanged(selectedIndex);

                // select new
                int adapterPos = holder.getAdapterPosition();
                if (adapterPos == RecyclerView.NO_POSITION) return;
                // The old selectedIndex was passed to notifyItemChanged before it is overwritten
                // here. It then gets the new index, so both old and new rows are covered.
                selectedColor = colors[adapterPos];
                selectedIndex = adapterPos;
                if (itemClickListener != null && adapterPos != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(adapterPos);
                }
                notifyItemChanged(selectedIndex);
            }
        });
    }


    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_color_picker, parent, false);
        return new ColorViewHolder(view);
    }





    public class ColorViewHolder extends RecyclerView.ViewHolder {
        protected ImageView swatchView;
        protected ImageView colorView;
        protected GridSquareLayout rootLayout;

        public ColorViewHolder(View v) {
            super(v);
            this.rootLayout = v.findViewById(R.id.ltRoot);
            this.swatchView = v.findViewById(R.id.imgSwatch);
            this.colorView = v.findViewById(R.id.imgColor);
        }
    }


    public void setItemClickListener(CustomItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
