/*
 * Shows a fixed set of symbol characters as tappable labels, each passing its character to a
 * listener. Colors come from the editor syntax style stored in the app preferences: loadTheme
 * reads the background and text colors and the label background resource, and each bind applies
 * them together with a darker line color. The constructor calls loadTheme once, and calling it
 * again recolors all rows.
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
import app.util.AppConfig;
import app.util.AppPreferences;
import app.util.ColorUtils;
import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.SpecialCharactersClickListener;

public class SpecialCharactersAdapter extends RecyclerView.Adapter<SpecialCharactersAdapter.SpecialCharacterHolder> {

    // Application Settings
    private AppPreferences settings;

    // Data
    private String[] characters;
    /**
     * Parallel to characters: the label at an index is displayed from characters, while a tap
     * sends the string at the same index of characterCopy, so both arrays must keep the same
     * length and order.
     */
    private String[] characterCopy;
    /**
     * Drawable resource id for the label background, taken from the syntax style.
     */
    private int background;
    private int textColor;
    private int bgColor;
    private Context context;

    // Listener
    private SpecialCharactersClickListener clickListener;

    public SpecialCharactersAdapter(Context context) {

        this.context = context;

        settings = AppConfig.getPreferences(this.context);

        characters = new String[] { "<", ">", "!", "/", ".", ";", "=", "\"", "{", "}", "[", "]", "(",
                                    ")", "&", "|", "#", "*", "+", "-", ":", "%", ",", "_", "@", "?",
                                    "^", "'" };

        characterCopy = new String[] { "<", ">", "!", "/", ".", ";", "=", "\"", "{", "}", "[", "]", "(",
                                   ")", "&", "|", "#", "*", "+", "-", ":", "%", ",", "_", "@", "?",
                                   "^", "'" };

        // Load theme
        loadTheme();
    }

    @Override
    public SpecialCharactersAdapter.SpecialCharacterHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;

        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_special_character, viewGroup, false);

        return new SpecialCharacterHolder(view);
    }

    @Override
    public void onBindViewHolder(SpecialCharactersAdapter.SpecialCharacterHolder holder, int position) {

        holder.labelView.setText(characters[position]);
        holder.labelView.setTextColor(textColor);
        holder.rootLayout.setBackgroundColor(bgColor);
        holder.labelView.setBackgroundResource(background);
        // The separator line uses a darkened version of the row background color.
        holder.lineView.setBackgroundColor(ColorUtils.darken(bgColor));

        holder.labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position;

                // The position is read at click time; NO_POSITION means the row is leaving the
                // layout, so the click is dropped.
                position = holder.getAdapterPosition();

                if(clickListener != null && position != RecyclerView.NO_POSITION) {

                    clickListener.onCharacterClick(characterCopy[position]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (characters != null) ? characters.length : 0;
    }

    public void setClickListener(SpecialCharactersClickListener clickListener) {

        this.clickListener = clickListener;
    }

    /**
     * Reads the chosen syntax style, looks up its color map and stores its "bgSpecial" and
     * "noteColor" entries; both keys must be present, because the map values are unboxed to int.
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

    /**
     * Returns the background color set by the last loadTheme call.
     */
    public int getBgColor() {

        return bgColor;
    }

    public class SpecialCharacterHolder extends RecyclerView.ViewHolder {

        // Properties
        protected FrameLayout rootLayout;
        protected TextView labelView;
        protected View lineView;


        public SpecialCharacterHolder(View v) {
            super(v);

            this.rootLayout = v.findViewById(R.id.ltRoot);
            this.labelView = v.findViewById(R.id.txtName);
            this.lineView = v.findViewById(R.id.line);
        }
    }

}
