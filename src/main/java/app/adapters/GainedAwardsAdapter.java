/*
 * Lists a given set of awards and draws all of them in their earned style. The adapter keeps the
 * caller's list rather than a copy of it, and onBindViewHolder reads each row's award from it by
 * position. Changes to that list therefore show only after the caller notifies the adapter. A null
 * list gives an empty view.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.Award;
import app.util.ColorUtils;
import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.views.HexagonView;

public class GainedAwardsAdapter extends RecyclerView.Adapter<GainedAwardsAdapter.GainedAwardViewHolder> {

    private Context context;
    private ArrayList<Award> awards;

    public GainedAwardsAdapter(Context context, ArrayList<Award> awards) {
        this.context = context;
        this.awards = awards;
    }

    @Override
    public void onBindViewHolder(final GainedAwardViewHolder holder, int position) {
        Award award = awards.get(position);
        holder.titleView.setText(award.getTitleId());
        holder.subtitleView.setText(award.getSubtitleId());
        // Each row gets the darkened award color as its hexagon mask and the plain color as the
        // icon tint, the same as earned rows in AwardsAdapter.
        holder.hexagonView.setMaskColor(ColorUtils.darken(award.getColor()));
        holder.imageView.setColorFilter(award.getColor());
        holder.imageView.setImageResource(award.getImgId());
        holder.imageView.setVisibility(View.VISIBLE);

        // The delimiter separates rows, so it is hidden only on the last one; with 3 awards,
        // positions 0 and 1 show it and position 2 does not.
        if ((awards.size() - 1) == position) {
            holder.delimiter.setVisibility(View.GONE);
        }
        else {
            holder.delimiter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public GainedAwardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gained_award, parent, false);
        return new GainedAwardViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return awards != null ? awards.size() : 0;
    }

    public class GainedAwardViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout container;
        protected TextView titleView, subtitleView;
        protected HexagonView hexagonView;
        protected ImageView imageView;
        protected View delimiter;

        public GainedAwardViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ltCnt);
            titleView = itemView.findViewById(R.id.txtTitle);
            subtitleView = itemView.findViewById(R.id.txtSubtitle);
            hexagonView = itemView.findViewById(R.id.hexagonView);
            imageView = itemView.findViewById(R.id.imgAward);
            delimiter = itemView.findViewById(R.id.delimiter);
        }
    }
}
