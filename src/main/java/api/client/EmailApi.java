/*
 * Sends a user's message to the backend as JSON with the sender email, text, message type, locale
 * and device UUID, and returns the call result only when the response code is successful.
 */
package api.client;

import app.model.ApiRequest;

import okhttp3.RequestBody;

import org.json.JSONObject;

import app.util.XorBase64Codec;

import talravex.jan.nauc.sa.html5.models.ModelApiCall;
import talravex.jan.nauc.sa.html5.models.ModelEmail;

/**
 * API methods for sending Emails.
 * Part of client-server API communication.
 */
public class EmailApi extends MediaTypes {

    /**
     * API call - send message to Backend.
     */
    public static ModelApiCall sendEmail(ModelEmail modelEmail) {
        ModelApiCall modelApiCall;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", modelEmail.getEmail());
            jsonObject.put("message", modelEmail.getMessage());
            jsonObject.put("message_type", modelEmail.getMessageType());
            jsonObject.put("locale", modelEmail.getLanguage());
            jsonObject.put("device_uuid", modelEmail.getDeviceUUID());

            final RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
            modelApiCall = HttpRequests.postApiMethod(XorBase64Codec.decode(""),
                    ApiRequest.SendEmail, body,
                    "Content-Type", "application/json",
                    "X-API-Key", XorBase64Codec.decode(""));
            // A failing response code and an exception both end in null, so the caller gets a
            // ModelApiCall only on success; this call records no downloaded size.
            if (modelApiCall.isCodeSuccessfull()) {
                return modelApiCall;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

}
