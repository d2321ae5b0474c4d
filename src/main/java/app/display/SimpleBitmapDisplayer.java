/*
 * Shows a bitmap by handing it straight to the target, with no animation wherever the bitmap was
 * loaded from.
 */
package app.display;

import android.graphics.Bitmap;

import app.target.DisplayTarget;

import app.image.LoadedFrom;

/**
 * Displays bitmap in the target
 */
public final class SimpleBitmapDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, DisplayTarget target, LoadedFrom loadedFrom) {
        target.acceptBitmap(bitmap);
    }
}
