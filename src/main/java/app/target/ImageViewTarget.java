/*
 * Adapts an ImageView as an image target on top of ViewTarget's view reference. Images are set
 * directly on the view, and a drawable that is an AnimationDrawable is started. When the base
 * class reports no size, the target falls back to the ImageView's configured maximum width or
 * height.
 */
package app.target;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.imaging.Logger;

import app.display.ScaleType;

import java.lang.reflect.Field;

public class ImageViewTarget extends ViewTarget {
    public ImageViewTarget(ImageView view) {
        super(view);
    }

    // Reads a private int field of ImageView by reflection; 0 when unset or unreadable.
    private static int getMaxDimension(Object obj, String fieldName) {
        int i = 0;
        try {
            Field declaredField = ImageView.class.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            // Field.get boxes the int field as an Integer, which is then unwrapped.
            int intValue = ((Integer) declaredField.get(obj)).intValue();
            // Values of zero or below, and Integer.MAX_VALUE, are all treated as "no usable limit"
            // and yield 0. For example, 300 stays 300, while Integer.MAX_VALUE becomes 0.
            if (intValue > 0 && intValue < Integer.MAX_VALUE) {
                i = intValue;
            }
            return i;
        } catch (Exception e) {
            Logger.error(e);
            return 0;
        }
    }

    @Override
    public ScaleType getScaleType() {
        // If the view is no longer available, the base class decides the scale type.
        ImageView view = (ImageView) this.viewReference.get();
        return view != null ? ScaleType.forView(view) : super.getScaleType();
    }

    @Override
    protected void setBitmap(Bitmap bitmap, View view) {
        ((ImageView) view).setImageBitmap(bitmap);
    }

    @Override
    protected void setDrawable(Drawable drawable, View view) {
        ((ImageView) view).setImageDrawable(drawable);
        // Starting the animation after the drawable has been attached lets its frames play on
        // screen. Any other drawable is shown as is.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override
    public int getHeight() {
        // A positive size from the base class wins. The reflective fallback runs only when that
        // size is 0 or below.
        int height = super.getHeight();
        if (height > 0) {
            return height;
        }
        ImageView imageView = (ImageView) this.viewReference.get();
        // For example, a base height of 0 with mMaxHeight at 200 returns 200. With no view, the
        // base value itself is returned.
        return imageView != null ? getMaxDimension(imageView, "mMaxHeight") : height;
    }

    @Override
    public int getWidth() {
        int width = super.getWidth();
        if (width > 0) {
            return width;
        }
        ImageView imageView = (ImageView) this.viewReference.get();
        return imageView != null ? getMaxDimension(imageView, "mMaxWidth") : width;
    }

    @Override
    public ImageView getView() {
        // The constructor only accepts an ImageView, so narrowing the base view to ImageView is
        // valid for this target.
        return (ImageView) super.getView();
    }
}
