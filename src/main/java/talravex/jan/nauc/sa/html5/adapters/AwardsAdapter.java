/*
 * An ArrayAdapter over trophy drawable ids. Row i reads index i of three parallel sources:
 * trophyIds, levelDescriptions and coinValues. The user's coin total is fixed when the adapter is
 * built, so the dimming reflects that value until a new adapter is created.
 */
package talravex.jan.nauc.sa.html5.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import talravex.jan.nauc.sa.html5.R;

/**
 * Trophy list of the old awards screen. Row i is level i + 1: its trophy, its description and the
 * coins it needs. Levels the user's coins have not reached are dimmed.
 */
public class AwardsAdapter extends ArrayAdapter<Integer> {

    private int layout;
    private ArrayList<Integer> trophyIds;
    private int[] coinValues;
    private String[] levelDescriptions;
    private int coins;

    public AwardsAdapter(Context context, int layout, ArrayList<Integer> trophyIds, int[] coinValues, String[] levelDescriptions, int coins) {
        super(context, layout, trophyIds);
        this.layout = layout;
        this.trophyIds = trophyIds;
        this.coinValues = coinValues;
        this.levelDescriptions = levelDescriptions;
        this.coins = coins;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        ImageView trophy = convertView.findViewById(R.id.imgTrophy);
        TextView level = convertView.findViewById(R.id.txtAwardLevel);
        TextView desc = convertView.findViewById(R.id.txtAwardDesc);
        TextView coinsText = convertView.findViewById(R.id.txtAwardCoins);

        trophy.setImageResource(trophyIds.get(position));
        level.setText((position + 1) + " " + getContext().getString(R.string.coins_level));
        desc.setText(levelDescriptions[position]);
        coinsText.setText(coinValues[position] + " " + getContext().getString(R.string.coins_title_1));
        // A level counts as reached when coins equal or exceed its threshold. For example, if
        // coinValues[2] is 300, a user with 300 coins sees row 3 at full opacity and a user with
        // 299 sees it at 0.4. Alpha is set on every bind because a recycled row keeps its old
        // alpha.
        convertView.setAlpha(coins >= coinValues[position] ? 1f : 0.4f);
        return convertView;
    }
}
