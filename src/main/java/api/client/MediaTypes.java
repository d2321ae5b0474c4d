/*
 * Shared media types for request bodies; the API classes extend this class so they can use
 * jsonType and jpegType directly.
 */
package api.client;

import okhttp3.MediaType;

public class MediaTypes {

	public static final MediaType jpegType = MediaType.parse("image/jpeg");
	public static final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");

}
