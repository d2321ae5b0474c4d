/*
 * Wraps three backend calls about languages: fetching URL data for one language id, fetching the
 * language list for the app language, and reporting which languages were added. Each call posts a
 * JSON body through HttpRequests.postApiMethod and checks isCodeSuccessfull on the returned
 * ModelApiCall. The two fetches then parse its data with the shared Gson instance. Successful
 * calls add the length of the response data to the AppPreferences download counter, and failures
 * give null or false.
 */
package api.client;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.ApiRequest;
import app.util.XorBase64Codec;
import app.util.AppPreferences;

import talravex.jan.nauc.sa.html5.models.ModelApiCall;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelLanguageUrlData;

/**
 * API methods for getting Languages.
 * Part of client-server API communication.
 */
public class LanguageApi extends MediaTypes {

    /**
     * API call - get Languages + URLs Data.
     */
    public static ModelLanguageUrlData fetchLanguageUrlData(AppPreferences appPreferences, int languageId) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("language_id", languageId);

            final RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
            final ModelApiCall modelApiCall = HttpRequests.postApiMethod(XorBase64Codec.decode(""),
                    ApiRequest.GetLanguageUrlData, body,
                    "Content-Type", "application/json",
                    "X-API-Key", XorBase64Codec.decode(""));
            // Besides a successful code, the response must not carry a success object; only then
            // is its data parsed as the URL payload.
            if (modelApiCall.isCodeSuccessfull() && !modelApiCall.hasSuccessObject()) {
                appPreferences.addDownloadedSize(modelApiCall.getData().length());

                // Gson may return null here, and that case falls through to the null result.
                ModelLanguageUrlData languageUrlData = HttpRequests.getGson().fromJson(modelApiCall.data, ModelLanguageUrlData.class);
                if (languageUrlData != null) {
                    return languageUrlData;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * API call - get Languages.
     */
    public static ModelLanguage[] fetchLanguages(AppPreferences appPreferences) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("language", appPreferences.getAppLanguage());

            final RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
            final ModelApiCall modelApiCall = HttpRequests.postApiMethod(XorBase64Codec.decode(""),
                    ApiRequest.GetLanguages, body,
                    "Content-Type", "application/json",
                    "X-API-Key", XorBase64Codec.decode(""));
            if (modelApiCall.isCodeSuccessfull()) {
                appPreferences.addDownloadedSize(modelApiCall.getData().length());

                // The data is parsed as a JSON array; a reply that is not an array makes Gson
                // throw, and the catch then returns null.
                ModelLanguage[] languages = HttpRequests.getGson().fromJson(modelApiCall.data, ModelLanguage[].class);
                if (languages != null) {
                    return languages;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * API call - send ids of added Languages to backend.
     */
    public static boolean updateAddedLanguages(AppPreferences appPreferences, int[] addedLanguagesIds) {
        try {
            final JSONArray jsonServerIds = new JSONArray();
            // Copies the ids into a JSON array, so {2, 5} is sent as {"server_ids":[2,5]} and an
            // empty array as an empty list. A null array throws, and the method returns false.
            for (int serverId: addedLanguagesIds) {
                jsonServerIds.put(serverId);
            }
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("server_ids", jsonServerIds);

            final RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
            final ModelApiCall modelApiCall = HttpRequests.postApiMethod(XorBase64Codec.decode(""),
                    ApiRequest.UpdateAddedLanguages, body,
                    "Content-Type", "application/json",
                    "X-API-Key", XorBase64Codec.decode(""));
            // Returns true only when both the response code and the success flag hold.
            if (modelApiCall.isCodeSuccessfull() && modelApiCall.isSuccess()) {
                appPreferences.addDownloadedSize(modelApiCall.getData().length());
                return true;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
