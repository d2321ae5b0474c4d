/*
 * Wraps one shared OkHttpClient for blocking GET and POST calls. Results come back either as raw
 * InputStreams or as ModelApiCall values carrying a ResultCode, a status code and the body. getUrl
 * resolves URLs against serverAddress, headers arrive as flat name/value pairs, and the client and
 * Gson are created on first use. call.execute() blocks until a response arrives or a 15-second
 * timeout passes, so these methods belong off the main thread.
 */
package api.client;

import android.text.TextUtils;

import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.model.ApiRequest;
import app.model.ResultCode;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import talravex.jan.nauc.sa.html5.models.ModelApiCall;

public class HttpRequests {

	private static OkHttpClient client = null;
	private static HashMap<String, Call> activeCalls;
	private static Gson gson = null;
	// the server's address on this machine, used when a call is given an empty URL
	private static String serverAddress = "";

	/**
	 * headers holds alternating names and values, such as "Content-Type", "application/json"; a
	 * pair is skipped when either half is empty or null. An odd count makes headers[i + 1] throw,
	 * which the callers' catch blocks turn into a null or ERROR result.
	 */
	private static Request.Builder addHeaders(Request.Builder rBuilder, String[] headers) {
		if (headers != null && headers.length > 0) {
			for (int i = 0; i < headers.length; i += 2) {
				if (!TextUtils.isEmpty(headers[i]) && !TextUtils.isEmpty(headers[i + 1])) {
					rBuilder.addHeader(headers[i], headers[i + 1]);
				}
			}
		}
		return rBuilder;
	}

	public static void setServerAddress(String address) {
		serverAddress = address;
	}

	/**
	 * When url is empty or null, the result is serverAddress + "/" + path, so address "S" and path
	 * "p" give "S/p". Otherwise url is used unchanged and path is ignored, so a non-empty url must
	 * already be complete.
	 */
	public static String getUrl(String url, String path) {
		return TextUtils.isEmpty(url) ? serverAddress + "/" + path : url;
	}

	public static void trackCall(String key, Call call) {
	}

	public static void cancelCall(String key) {
	}

	/**
	 * On a 2xx status the caller gets the body stream and must close it to release the connection.
	 * Non-2xx responses are closed here and give null, as does any exception, including a timeout,
	 * with nothing logged.
	 */
	public static InputStream getStreamFromUrl(String url, String callTag, String... headers) {
		try {
			Request.Builder rBuilder = new Request.Builder();
			rBuilder.url(getUrl(url, callTag));
			rBuilder = addHeaders(rBuilder, headers);
			rBuilder.get();
			Call call = HttpRequests.getClient().newCall(rBuilder.build());
			trackCall(callTag, call);
			Response response = call.execute();
			response.code();
			if (!response.isSuccessful()) {
				response.close();
				return null;
			} else {
				return response.body().byteStream();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static InputStream getStreamForApi(String baseUrl, ApiRequest apiRequest, String... headers) {
		return getStreamFromUrl(baseUrl, apiRequest.getValue(), headers);
	}

	public static ModelApiCall postModelApi(String url, String callTag, RequestBody body, String... headers) {
		try {
			cancelCall(callTag);
			Request.Builder rBuilder = new Request.Builder();
			rBuilder.url(getUrl(url, callTag));
			rBuilder = addHeaders(rBuilder, headers);
			rBuilder.post(body);
			Call call = HttpRequests.getClient().newCall(rBuilder.build());
			trackCall(callTag, call);
			Response response2 = call.execute();
			int responseCode = response2.code();
			// The body is read before the status check, so an error body is still returned with
			// NO_ANSWER; string() consumes the body.
			String data = response2.body().string();
			if (response2.isSuccessful()) {
				response2.close();
				// A successful status with an empty body gives EMPTY_DATA with the status code but
				// no data.
				if (TextUtils.isEmpty(data)) {
					return new ModelApiCall(ResultCode.EMPTY_DATA, responseCode);
				}
				return new ModelApiCall(ResultCode.RESULT_OK, responseCode, data);
			}
			return new ModelApiCall(ResultCode.NO_ANSWER, responseCode, data);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a network failure or timeout, becomes an ERROR result
			// carrying the exception instead of propagating.
			return new ModelApiCall(ResultCode.ERROR, e);
		}
	}

	public static ModelApiCall postApiMethod(String baseUrl, ApiRequest apiRequest, RequestBody body, String... headers) {
		// The request's value becomes the URL path only when baseUrl is empty; a non-empty baseUrl
		// is used as the full address.
		return postModelApi(baseUrl, apiRequest.getValue(), body, headers);
	}

	/**
	 * Same ownership rule as getStreamFromUrl: the caller must close the returned stream, and null
	 * means a non-2xx status or an exception.
	 */
	public static InputStream postStream(String url, String callTag, RequestBody body, String... headers) {
		try {
			Request.Builder rBuilder = new Request.Builder();
			rBuilder.url(getUrl(url, callTag));
			rBuilder = addHeaders(rBuilder, headers);
			rBuilder.post(body);
			Call call = HttpRequests.getClient().newCall(rBuilder.build());
			trackCall(callTag, call);
			Response response = call.execute();
			response.code();
			if (!response.isSuccessful()) {
				response.close();
				return null;
			} else {
				return response.body().byteStream();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static InputStream postStreamApi(String url, ApiRequest apiRequest, RequestBody body, String... headers) {
		return postStream(url, apiRequest.getValue(), body, headers);
	}

	public static Gson getGson() {
		if (gson == null) {
			gson = new GsonBuilder().create();
		}
		return gson;
	}

	public static OkHttpClient getClient() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
		if (client == null) {
			// Connect, write and read each time out after 15 seconds; activeCalls is created
			// together with the client.
			client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
			activeCalls = new HashMap<>();
		}
		return client;
	}
}
