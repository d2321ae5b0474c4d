/*
 * ImageLoadListener whose four callbacks all have empty bodies, so it can be passed where no image
 * load events need handling.
 */
package imageloading;

import android.graphics.Bitmap;
import android.view.View;

import imageassist.LoadFailure;

public class EmptyImageLoadListener implements ImageLoadListener {

	@Override
	public void onLoadStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadFailed(String imageUri, View view, LoadFailure failReason) {
	}

	@Override
	public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadCancelled(String imageUri, View view) {
	}
}
