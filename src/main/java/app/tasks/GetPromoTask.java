/*
 * Asks a promo endpoint for a promotion tied to this app's package name and hands a valid promo,
 * or null, to the listener. doInBackground builds a JSON POST and runs it synchronously on the
 * worker thread with the shared HTTP client. It wraps the status and body in a ModelApiCall and
 * parses the body with the shared Gson only when that call counts as successful. onPostExecute
 * passes the promo on only if isValid accepts it. Every other path, including any exception inside
 * the try, ends with the listener receiving null.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import api.client.HttpRequests;
import app.model.ResultCode;
import app.util.XorBase64Codec;

import talravex.jan.nauc.sa.html5.interfaces.GetPromoListener;
import talravex.jan.nauc.sa.html5.models.ModelApiCall;
import talravex.jan.nauc.sa.html5.models.ModelPromo;

public class GetPromoTask extends AsyncTask<String, Void, ModelPromo>
{
	private Context context;
	private GetPromoListener listener;
	
	public GetPromoTask(Context context, GetPromoListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected ModelPromo doInBackground(String... args)
	{
		try
		{
			JSONObject jsonBody = new JSONObject();
			// The request body has a single field, app_package, holding the package name taken
			// from the context.
			jsonBody.put("app_package", context.getPackageName());
			
			RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody.toString());
	        
	        String promoUrl = XorBase64Codec.decode("");
	                                 	        	        
			Request.Builder builder = new Request.Builder();
			builder.url(HttpRequests.getUrl(promoUrl, "GetPromo"));
			builder.addHeader("Content-Type", "application/json");
			builder.addHeader("X-API-Key", XorBase64Codec.decode(""));
			builder.post(requestBody);
			
			Request request = builder.build();
		
			OkHttpClient client = HttpRequests.getClient();
	
			Response response = client.newCall(request).execute();
	        					
			int responseCode = response.code();
			// The body is read before the status check, so a failed response keeps its payload in
			// the NO_ANSWER result as well. OkHttp lets a response body be read only once.
			String responseData = response.body().string();
			ModelApiCall apiCall = null;
			
			// A status outside 200 to 299 sets the result here. The null check below then builds
			// an OK or EMPTY_DATA result for successful responses only, depending on whether the
			// body text is empty.
			if (!response.isSuccessful())
			{
				 apiCall = new ModelApiCall(ResultCode.NO_ANSWER, responseCode, responseData);
			}
			
			// string() has already consumed the body, so closing here only releases the response.
			response.close();
			
			if (apiCall == null)
			{
				if (!TextUtils.isEmpty(responseData))
				{
					apiCall = new ModelApiCall(ResultCode.RESULT_OK, responseCode, responseData);
				}
				else
				{
					apiCall = new ModelApiCall(ResultCode.EMPTY_DATA, responseCode);
				}
			}
			
			if (apiCall.isCodeSuccessfull())
			{
				ModelPromo promo = HttpRequests.getGson().fromJson(apiCall.data, ModelPromo.class);
		   	    
				if (promo != null)
				{
					return promo;
				}
			}
		}
		catch (Exception ex)
		{
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(ModelPromo promo)
	{
		// Validation happens on the UI thread after parsing, so an invalid promo reaches the
		// listener the same way as a failed request.
		if (promo != null && promo.isValid())
		{
			listener.getPromoFinished(promo);
		}
		else
		{
			listener.getPromoFinished(null);
		}
	}
}
