/*
 * Groups the account calls: registering, logging in, fetching a profile, requesting a
 * forgotten-password email, changing the password, updating profile fields, stats and awards, and
 * deleting the account. Each method builds a JSON body, posts it with HttpRequests.postApiMethod
 * under a request type from ApiRequest, and inspects the returned ModelApiCall. All methods except
 * updateProfile add the response data length to the AppPreferences download counter when the code
 * is successful. Exceptions are printed and turned into null or false, so callers see failure only
 * through the return value.
 */
package api.client;

import android.content.Context;

import okhttp3.RequestBody;

import org.json.JSONObject;

import app.model.ApiRequest;
import app.util.XorBase64Codec;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DeviceInfo;

import talravex.jan.nauc.sa.html5.models.ModelApiCall;
import talravex.jan.nauc.sa.html5.models.ModelUser;

/**
 * API methods for getting User data.
 * Part of client-server API communication.
 */
public class UserApi extends MediaTypes {

    /**
     * Create new Profile.
     */
    public static ModelUser registerUser(Context context, AppPreferences appPreferences, String userName, String email, String password, String userLocale) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", userName);
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            jsonObject.put("locale", userLocale);
            // The device UUID is obtained from DeviceInfo using both the preferences and the
            // context, and is sent along with the account fields.
            jsonObject.put("device_uuid", DeviceInfo.getDeviceUuid(appPreferences, context));

            final RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
            final ModelApiCall modelApiCall = HttpRequests.postApiMethod(XorBase64Codec.decode(""),
                    ApiRequest.RegisterUser, body,
                    "Content-Type", "application/json",
                    "X-API-Key", XorBase64Codec.decode(""));
            if (modelApiCall.isCodeSuccessfull()) {
                appPreferences.addDownloadedSize(modelApiCall.getData().length());

                // A parsed user is returned only when isValid holds; otherwise the method falls
                // through to null.
                ModelUser user = HttpRequests.getGson().fromJson(modelApiCall.data, ModelUser.class);
                if (user != null && user.isValid()) {
                    // Overwrites any parsed level with one derived from the experience value
                    // through AppUtils.getLevelIndex.
                    user.setLevel(AppUtils.getLevelIndex(user.getExperience()));
                    return user;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Login existing Profile.
     */
    public static ModelApiCall loginUser(AppPreferences appPreferences, String userEmail, String password) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", userEmail);
            jsonObject.put("password", password);

            final RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
            final ModelApiCall modelApiCall = HttpRequests.postApiMethod(XorBase64Codec.decode(""),
                    ApiRequest.LoginUser, body,
                    "Content-Type", "application/json",
                    "X-API-Key", XorBase64Codec.decode(""));
            // Returns the raw ModelApiCall rather than a parsed user, so the caller reads its
            // data; a failing code returns null.
            if (modelApiCall.isCodeSuccessfull()) {
                appPreferences.addDownloadedSize(modelApiCall.getData().length());
                return modelApiCall;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get User Profile data.
     */
    public static ModelUser fetchUserProfile(Context context, final AppPreferences appPreferences, int userId) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The profile is looked up by id alone, and the response is parsed and validated the
            // same way as in registerUser.
            jsonObject.put("profile_id", userId);

            final RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
            final ModelApiCall modelApiCall = HttpRequests.postApiMethod(XorBase64Codec.decode(""),
                    ApiRequest.GetUserProfile, body,
                    "Content-Type", "application/json",
                    "X-API-Key", XorBase64Codec.decode(""));
            if (modelApiCall.isCodeSuccessfull()) {
                appPreferences.addDownloadedSize(modelApiCall.getData().length());

                ModelUser user = HttpRequests.getGson().fromJson(modelApiCall.data, ModelUser.class);
                if (user != null && user.isValid()) {
                    user.setLevel(AppUtils.getLevelIndex(user.getExperience()));
                    return user;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Request a forgotten password email for the given address.
     */
    public static boolean sendForgotPassword(Context context, AppPreferences appPreferences, String email) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", email);
            jsonObject.put("device_uuid", DeviceInfo.getDeviceUuid(appPreferences, context));

            final RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
            final ModelApiCall modelApiCall = HttpRequests.postApiMethod(XorBase64Codec.decode(""),
                    ApiRequest.ForgotUser, body,
                    "Content-Type", "application/json",
                    "X-API-Key", XorBase64Codec.decode(""));
            if (modelApiCall.isCodeSuccessfull()) {
                appPreferences.addDownloadedSize(modelApiCall.getData().length());
                // Success is judged by isSuccessForgottenEmail rather than isSuccess, and the size
                // is recorded even when that check fails.
                if (modelApiCall.isSuccessForgottenEmail()) {
                    return true;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Update user's password, sending both the old and the new password.
     */
    public static boolean updateUserPassword(Context context, AppPreferences appPreferences, int userProfileId, String email, String oldPassword, String newPassword) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Both passwords are sent along with the user id and email; true requires a successful
            // code and the success flag.
            jsonObject.put("user_id", userProfileId);
            jsonObject.put("user_email", email);
            jsonObject.put("old_password", oldPassword);
            jsonObject.put("new_password", newPassword);

            final RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
            final ModelApiCall modelApiCall = HttpRequests.postApiMethod(XorBase64Codec.decode(""),
                    ApiRequest.UpdateUserPassword, body,
                    "Content-Type", "application/json",
                    "X-API-Key", XorBase64Codec.decode(""));
            if (modelApiCall.isCodeSuccessfull()) {
                appPreferences.addDownloadedSize(modelApiCall.getData().length());
                if (modelApiCall.isSuccess()) {
                    return true;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Update user's profile with changes like name, email, etc.
     */
    public static ModelApiCall updateProfile(final Context context, final int userProfileId, String userName, String userEmail, String userLocale, String userColorBackground) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("profile_id", userProfileId);
            jsonObject.put("profile_name", userName);
            jsonObject.put("profile_email", userEmail);
            // The locale argument is sent under the profile_country_id key.
            jsonObject.put("profile_country_id", userLocale);
            jsonObject.put("profile_color", userColorBackground);

            final RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
            // The ModelApiCall is returned whatever its code, with no success check and no
            // downloaded size recorded; only an exception gives null.
            return HttpRequests.postApiMethod(XorBase64Codec.decode(""),
                    ApiRequest.UpdateMyProfile, body,
                    "Content-Type", "application/json",
                    "X-API-Key", XorBase64Codec.decode(""));
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Update user's profile with Stats like experience, coins, etc.
     */
    public static boolean updateProfileStats(Context context, AppPreferences appPreferences) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The id, experience and coins are read from AppPreferences at call time, so the
            // preferences must already hold the values to send.
            jsonObject.put("profile_id", appPreferences.getUserId());
            jsonObject.put("profile_experience", appPreferences.getUserExperience());
            jsonObject.put("profile_coins", appPreferences.getCoins());

            final RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
            final ModelApiCall modelApiCall = HttpRequests.postApiMethod(XorBase64Codec.decode(""),
                    ApiRequest.UpdateMyStats, body,
                    "Content-Type", "application/json",
                    "X-API-Key", XorBase64Codec.decode(""));
            if (modelApiCall.isCodeSuccessfull()) {
                appPreferences.addDownloadedSize(modelApiCall.getData().length());
                if (modelApiCall.isSuccess()) {
                    return true;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Update user's profile Awards Json.
     */
    public static boolean updateProfileAwards(Context context, AppPreferences appPreferences) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("profile_id", appPreferences.getUserId());
            jsonObject.put("profile_awards", appPreferences.getAwardsJson());

            final RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
            // Uses the same UpdateMyProfile request as updateProfile, but the body holds only the
            // profile id and the awards JSON.
            final ModelApiCall modelApiCall = HttpRequests.postApiMethod(XorBase64Codec.decode(""),
                    ApiRequest.UpdateMyProfile, body,
                    "Content-Type", "application/json",
                    "X-API-Key", XorBase64Codec.decode(""));
            if (modelApiCall.isCodeSuccessfull()) {
                appPreferences.addDownloadedSize(modelApiCall.getData().length());
                if (modelApiCall.isSuccess()) {
                    return true;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Delete User profile data.
     */
    public static boolean deleteUser(AppPreferences appPreferences) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The account to delete is identified by the user id stored in the preferences.
            jsonObject.put("user_id", appPreferences.getUserId());

            final RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
            final ModelApiCall modelApiCall = HttpRequests.postApiMethod(XorBase64Codec.decode(""),
                    ApiRequest.DeleteUser, body,
                    "Content-Type", "application/json",
                    "X-API-Key", XorBase64Codec.decode(""));
            if (modelApiCall.isCodeSuccessfull()) {
                appPreferences.addDownloadedSize(modelApiCall.getData().length());
                // Returns the success flag directly; a failing code or an exception gives false.
                return modelApiCall.isSuccess();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
