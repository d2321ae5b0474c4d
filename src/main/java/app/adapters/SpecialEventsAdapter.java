/*
 * Lists every constant of SpecialEvent as a themed, tappable label. Theme handling matches the
 * special character keys: the constructor calls loadTheme, which reads the syntax style from
 * preferences, stores the background, text color and label background, then redraws. A tap hands
 * the event at the row's current position to the listener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import app.model.EditorTheme;
import app.model.SpecialEvent;
import app.util.AppConfig;
import app.util.AppPreferences;
import app.util.ColorUtils;
import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.SpecialEventsClickListener;

public class SpecialEventsAdapter extends RecyclerView.Adapter<SpecialEventsAdapter.SpecialEventHolder> {

    // Application Settings
    private AppPreferences settings;

    // Data
    private SpecialEvent[] events;
    private int background;
    private int textColor;
    private int bgColor;
    private Context context;

    // Listener
    private SpecialEventsClickListener clickListener;

    public SpecialEventsAdapter(Context context) {

        this.context = context;

        settings = AppConfig.getPreferences(this.context);

        // values() returns the constants in declaration order, so row order follows the enum.
        events = SpecialEvent.values();

        // Load theme
        loadTheme();
    }

    @Override
    public SpecialEventsAdapter.SpecialEventHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;

        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_special_event, viewGroup, false);

        return new SpecialEventHolder(view);
    }

    @Override
    public void onBindViewHolder(SpecialEventsAdapter.SpecialEventHolder holder, int position) {

        holder.labelView.setText(events[position].getTextNameId());
        holder.labelView.setTextColor(textColor);
        holder.rootLayout.setBackgroundColor(bgColor);
        holder.labelView.setBackgroundResource(background);
        holder.lineView.setBackgroundColor(ColorUtils.darken(bgColor));

        holder.labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position;

                position = holder.getAdapterPosition();

                if(clickListener != null && position != RecyclerView.NO_POSITION) {

                    // The event is looked up at click time, so the listener receives the enum
                    // constant rather than an index.
                    clickListener.onEventClick(events[position]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (events != null) ? events.length : 0;
    }

    public void setClickListener(SpecialEventsClickListener clickListener) {

        this.clickListener = clickListener;
    }

    /**
     * Re-reads the colors after the stored syntax style changes and notifies, so every bound row
     * is redrawn.
     */
    public void loadTheme() {
        EditorTheme syntaxStyle;
        HashMap<String, Integer> themeData;

        syntaxStyle = settings.getEditorSyntaxStyle();
        themeData = AppConfig.getThemeColors(syntaxStyle);

        this.bgColor = themeData.get("bgSpecial");
        this.textColor = themeData.get("noteColor");
        this.background = syntaxStyle.getListBg();

        notifyDataSetChanged();
    }

    public class SpecialEventHolder extends RecyclerView.ViewHolder {

        // Properties
        protected FrameLayout rootLayout;
        protected TextView labelView;
        protected View lineView;


        public SpecialEventHolder(View v) {
            super(v);

            this.rootLayout = v.findViewById(R.id.ltRoot);
            this.labelView = v.findViewById(R.id.txtName);
            this.lineView = v.findViewById(R.id.line);
        }
    }

}
