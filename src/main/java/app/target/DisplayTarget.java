/*
 * Describes something that receives a bitmap or drawable and reports its size, id, scale type,
 * backing view and readiness.
 */
package app.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.display.ScaleType;

public interface DisplayTarget {
    /**
     * The boolean result tells the caller whether the image was taken.
     */
    boolean acceptBitmap(Bitmap bitmap);

    boolean acceptDrawable(Drawable drawable);

    int getHeight();

    int getId();

    ScaleType getScaleType();

    View getView();

    int getWidth();

    boolean isReady();
}
