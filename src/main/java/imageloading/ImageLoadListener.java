/*
 * Callbacks for a single image load, each given the URI and target view; completion also receives
 * the bitmap, and failure a LoadFailure.
 */
package imageloading;

import android.graphics.Bitmap;
import android.view.View;

import imageassist.LoadFailure;

public interface ImageLoadListener {

	void onLoadStarted(String imageUri, View view);

	void onLoadFailed(String imageUri, View view, LoadFailure failReason);

	void onLoadComplete(String imageUri, View view, Bitmap loadedImage);

	void onLoadCancelled(String imageUri, View view);
}
