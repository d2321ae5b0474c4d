/*
 * Sizes decoded images against a maximum texture dimension read once from GL when the class loads.
 * calculateInSampleSize picks a subsampling factor for a target size and then raises it through
 * computeSampleSize until the result fits that maximum. calculateScale gives the float scale to
 * the target, and getMaxSampleSize gives the smallest factor that fits the maximum. Sizes are read
 * with b() as width and a() as height.
 */
package app.imaging;

import android.opengl.GLES10;

import h6.e_2;
import h6.h_2;
import app.target.a_2;

/**
 * Computes decode in-sample sizes and scale factors so images stay within the device's maximum
 * GL texture dimensions
 */
public final class BitmapSizing {
    private static e_2 maxTextureSize;

    static {
        int[] maxTextureSizeArray = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSizeArray, 0);
        // A reported value below 2048, such as 0, is raised to 2048.
        int max = Math.max(maxTextureSizeArray[0], 2048);
        maxTextureSize = new e_2(max, max);
    }

    /**
     * Example: a 4000x3000 source with a 1000x1000 target gives 2 with power-of-two scaling for
     * either type, 4 for FIT_INSIDE without it (max of 4 and 3) and 3 for CROP (min). The
     * non-power-of-two branches divide by the target dimensions, so those must be positive.
     */
    public static int calculateInSampleSize(e_2 srcSize, e_2 targetSize, h_2 viewScaleType, boolean powerOf2Scale) {
        int width = srcSize.b();
        int height = srcSize.a();
        int targetWidth = targetSize.b();
        int targetHeight = targetSize.a();

        int scale = 1;
        switch (viewScaleType) {
            case FIT_INSIDE:
                if (powerOf2Scale) {
                    final int halfWidth = width / 2;
                    final int halfHeight = height / 2;
                    while ((halfWidth / scale) > targetWidth || (halfHeight / scale) > targetHeight) { // ||
                        scale *= 2;
                    }
                } else {
                    scale = Math.max(width / targetWidth, height / targetHeight); // max
                }
                break;
            case CROP:
                if (powerOf2Scale) {
                    final int halfWidth = width / 2;
                    final int halfHeight = height / 2;
                    while ((halfWidth / scale) > targetWidth && (halfHeight / scale) > targetHeight) { // &&
                        scale *= 2;
                    }
                } else {
                    scale = Math.min(width / targetWidth, height / targetHeight); // min
                }
                break;
        }

        // Integer division yields 0 when the source is smaller than the target, so the factor is
        // clamped to 1 before the texture-size check.
        if (scale < 1) {
            scale = 1;
        }
        scale = computeSampleSize(width, height, scale, powerOf2Scale);

        return scale;
    }

    /**
     * Computes the scale of the source size relative to the target size.
     */
    public static float calculateScale(e_2 srcSize, e_2 targetSize, h_2 viewScaleType, boolean stretch) {
        final int srcWidth = srcSize.b();
        final int srcHeight = srcSize.a();
        final int targetWidth = targetSize.b();
        final int targetHeight = targetSize.a();

        final float widthScale = (float) srcWidth / targetWidth;
        final float heightScale = (float) srcHeight / targetHeight;

        final int destWidth;
        final int destHeight;
        // Example: a 2000x1000 source with a 500x500 target has width scale 4 and height scale 2;
        // FIT_INSIDE fixes the width, giving 500x250, and since both shrink the result is 0.25.
        if (viewScaleType == h_2.FIT_INSIDE && widthScale >= heightScale || viewScaleType == h_2.CROP && widthScale < heightScale) {
            destWidth = targetWidth;
            destHeight = (int) (srcHeight / widthScale);
        } else {
            destWidth = (int) (srcWidth / heightScale);
            destHeight = targetHeight;
        }

        float scale = 1;
        if (((!stretch && destWidth < srcWidth) && destHeight < srcHeight) || stretch && (destWidth != srcWidth && destHeight != srcHeight)) {
            scale = (float) destWidth / srcWidth;
        }

        return scale;
    }

    /**
     * Example: 5000x3000 with a 4096 maximum gives ceil(1.22)=2 and ceil(0.73)=1, so 2.
     */
    public static int getMaxSampleSize(e_2 srcSize) {

        int width = srcSize.b();
        int height = srcSize.a();
        final int maxWidth = maxTextureSize.b();
        final int maxHeight = maxTextureSize.a();

        int maxSampleWidth = (int) Math.ceil((float) width / maxWidth);
        int maxSampleHeight = (int) Math.ceil((float) height / maxHeight);

        return Math.max(maxSampleWidth, maxSampleHeight);

    }


    /**
     * Grows the factor by doubling or by one until both divided dimensions are within the maximum
     * texture size.
     */
    private static int computeSampleSize(int width, int height, int scale, boolean powerOf2Scale) {
        final int maxWidth = maxTextureSize.b();
        final int maxHeight = maxTextureSize.a();

        int appliedScale = scale;
        while ((width / appliedScale) > maxWidth || (height / appliedScale) > maxHeight) {
            if (powerOf2Scale) {
                appliedScale *= 2;
            } else {
                appliedScale++;
            }
        }

        return appliedScale;
    }


    /**
     * Returns the size of the display target, using the given size for dimensions that are not
     * positive.
     */
    public static e_2 resolveTargetSize(a_2 displayTarget, e_2 gasket) {
        int width = displayTarget.getWidth();
        if (width <= 0) width = gasket.b();

        int height = displayTarget.getHeight();
        if (height <= 0) height = gasket.a();

        return new e_2(width, height);
    }
}
