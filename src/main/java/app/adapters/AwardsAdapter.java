/*
 * Shows every award in a RecyclerView list and marks the ones the given user has earned. The
 * constructor reads the award colors from resources and turns the user's stored awards into a set
 * of earned awards. onBindViewHolder checks each row's award against that set to choose colored or
 * disabled styling. Rows come from the item_awards layout, and AwardViewHolder caches their child
 * views. Row clicks are passed by adapter position to itemClickListener when one is present.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;

import app.model.Award;
import app.util.AwardParser;
import app.util.ColorUtils;
import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.CustomItemClickListener;
import talravex.jan.nauc.sa.html5.models.ModelUser;
import talravex.jan.nauc.sa.html5.views.HexagonView;

public class AwardsAdapter extends RecyclerView.Adapter<AwardsAdapter.AwardViewHolder> {

    private Context context;
    private Award[] awards;
    private int disabledColor;
    private int titleColor;
    private int descColor;
    private CustomItemClickListener itemClickListener;

    private HashSet<Award> earnedAwards;

    public AwardsAdapter(Context context, ModelUser user) {
        this.context = context;
        // The list holds all Award constants in declaration order, so position N shows the Nth
        // constant and the row count never depends on the user.
        this.awards = Award.values();

        disabledColor = context.getResources().getColor(R.color.profile_detail_award_disabled);
        titleColor = context.getResources().getColor(R.color.item_title);
        descColor = context.getResources().getColor(R.color.item_desc);
        earnedAwards = new HashSet<>();

        // A user without awards keeps an empty set, so every row binds in the disabled style; a
        // null result from the parser is handled the same way.
        if (user.hasAwards()) {
            int[] parsedAwards = AwardParser.parseAwardIds(user.getAwards());
            if (parsedAwards != null) {
                for (int id : parsedAwards) {
                    earnedAwards.add(Award.getType(id));
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(final AwardViewHolder holder, int position) {
        Award award = awards[position];
        holder.titleView.setText(award.getTitleId());
        holder.subtitleView.setText(award.getSubtitleId());

        // Holders are recycled, so each branch sets the mask, the icon visibility and both text
        // colors. Leaving one out would let a row keep the styling of the award it showed before.
        if (earnedAwards.contains(award)) {
            holder.imageView.clearColorFilter();
            holder.hexagonView.setMaskColor(ColorUtils.darken(award.getColor()));
            holder.imageView.setColorFilter(award.getColor());
            holder.imageView.setImageResource(award.getImgId());
            holder.imageView.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(titleColor);
            holder.subtitleView.setTextColor(descColor);
        }
        else {
            holder.hexagonView.setMaskColor(disabledColor);
            holder.imageView.setVisibility(View.GONE);
            holder.titleView.setTextColor(disabledColor);
            holder.subtitleView.setTextColor(disabledColor);
        }

        // Only the last row shows the spacer, which adds room after the end of the list; with 10
        // awards only position 9 gets it.
        if ((awards.length - 1) == position) {
            holder.spacer.setVisibility(View.VISIBLE);
        }
        else {
            holder.spacer.setVisibility(View.GONE);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from the bind call, because rows
                // can move after binding. NO_POSITION means the holder is no longer tied to an
                // item, so the click is dropped.
                final int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public AwardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_awards, parent, false);
        return new AwardViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return awards != null ? awards.length : 0;
    }

    public class AwardViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout container;
        protected TextView titleView, subtitleView;
        protected HexagonView hexagonView;
        protected ImageView imageView;
        protected Space spacer;

        public AwardViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ltCnt);
            titleView = itemView.findViewById(R.id.txtTitle);
            subtitleView = itemView.findViewById(R.id.txtSubtitle);
            hexagonView = itemView.findViewById(R.id.hexagonView);
            imageView = itemView.findViewById(R.id.imgAward);
            spacer = itemView.findViewById(R.id.space);
        }
    }
}
