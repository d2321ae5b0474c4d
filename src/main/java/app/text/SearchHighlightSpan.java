package app.text;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Marks a search match: the text is drawn bold in the given typeface.
 */
public class SearchHighlightSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public SearchHighlightSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        paint.setTypeface(typeface);
        paint.setFakeBoldText(true);
    }
}
