package talravex.jan.nauc.sa.html5.models;

import android.graphics.Typeface;

/**
 * An editor typeface and, for the system families, the style applied on top of it.
 */
public class ModelTypeface {

    private Typeface typeface;

    /**
     * -1 marks a typeface used without a style.
     */
    private int style = -1;

    public ModelTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public ModelTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.style = style;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getStyle() {
        return style;
    }

    public boolean hasStyle() {
        return style != -1;
    }
}
