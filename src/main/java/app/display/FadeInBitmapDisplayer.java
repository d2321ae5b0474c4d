/*
 * Hands a bitmap to a display target, then fades the target's view in from transparent to opaque
 * over a fixed duration, but only when the load source is one of the enabled kinds.
 */
package app.display;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import app.target.DisplayTarget;

import app.image.LoadedFrom;

/**
 * Displays the bitmap and fades it in, depending on where it was loaded from.
 */
public class FadeInBitmapDisplayer implements BitmapDisplayer {

    /**
     * Fade length in milliseconds, passed to every fadeIn call.
     */
    private final int durationMs;
    /**
     * Per-source switches: a source whose flag is false shows the bitmap with no animation.
     */
    private final boolean animateFromNetwork;
    private final boolean animateFromDisc;
    private final boolean animateFromMemory;

    public FadeInBitmapDisplayer(int durationMs) {
        // Fades in for network, disc cache and memory cache loads alike.
        this(durationMs, true, true, true);
    }

    public FadeInBitmapDisplayer(int durationMs, boolean animateFromNetwork, boolean animateFromDisc, boolean animateFromMemory) {
        this.durationMs = durationMs;
        this.animateFromNetwork = animateFromNetwork;
        this.animateFromDisc = animateFromDisc;
        this.animateFromMemory = animateFromMemory;
    }

    /**
     * Animates {@link View}
     *
     * @param imageView  {@link View} to fade in
     * @param durationMs The length of the animation in milliseconds
     */
    public static void fadeIn(View imageView, int durationMs) {
        // A null view skips the animation without error.
        if (imageView != null) {
            AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
            fadeImage.setDuration(durationMs);
            fadeImage.setInterpolator(new DecelerateInterpolator());
            imageView.startAnimation(fadeImage);
        }
    }

    @Override
    public void display(Bitmap bitmap, DisplayTarget imageAware, LoadedFrom loadedFrom) {
        // The bitmap is set first, so the animation runs on a view that already shows it.
        imageAware.acceptBitmap(bitmap);

        // Any other LoadedFrom value, or a source whose flag is off, skips the fade.
        if ((animateFromNetwork && loadedFrom == LoadedFrom.NETWORK) ||
                (animateFromDisc && loadedFrom == LoadedFrom.DISC_CACHE) ||
                (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
            FadeInBitmapDisplayer.fadeIn(imageAware.getView(), durationMs);
        }
    }
}
