/*
 * Reads and updates per-item info and sends problem reports, each as a JSON post through
 * HttpRequests.postApiMethod. The like and info calls parse the reply into ModelDataInfo on any
 * successful status; unlike the comment calls, they do not check hasSuccessObject. Response
 * lengths are added to the downloaded-size total, and every failure path returns null or false.
 */
package api.client;

import android.content.Context;

import okhttp3.RequestBody;

import org.json.JSONObject;

import app.model.ApiRequest;
import app.model.ContentType;
import app.util.AppPreferences;
import app.util.DeviceInfo;
import app.util.XorBase64Codec;

import talravex.jan.nauc.sa.html5.models.ModelApiCall;
import talravex.jan.nauc.sa.html5.models.ModelDataInfo;

public class DataInfoApi extends MediaTypes {

	public static ModelDataInfo changeLike(AppPreferences appPreferences, ContentType contentType, int contentId, boolean like) {
		try {
			JSONObject object = new JSONObject();
			object.put("data_type", contentType.getNameKey());
			object.put("server_id", contentId);
			// Without a stored user id, the request still goes out, with -1 in place of the id.
			if (appPreferences.hasUserId()) {
				object.put("my_user_id", appPreferences.getUserId());
			} else {
				object.put("my_user_id", -1);
			}
			object.put("increment_like", like);
			RequestBody body = RequestBody.create(jsonType, object.toString());
			ModelApiCall api = HttpRequests.postApiMethod(XorBase64Codec.decode(""), ApiRequest.ChangeLike, body,
					"Content-Type", "application/json", "X-API-Key", XorBase64Codec.decode(""));
			if (api.isCodeSuccessfull()) {
				appPreferences.addDownloadedSize(api.getData().length());
				ModelDataInfo info = HttpRequests.getGson().fromJson(api.data, ModelDataInfo.class);
				if (info != null) {
					return info;
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Unlike changeLike, this always sends getUserId without checking hasUserId, along with the
	 * caller's incrementVisited flag.
	 */
	public static ModelDataInfo getDataInfo(AppPreferences appPreferences, ContentType contentType, int contentId, boolean incrementVisited) {
		try {
			JSONObject object = new JSONObject();
			object.put("data_type", contentType.getNameKey());
			object.put("server_id", contentId);
			object.put("my_user_id", appPreferences.getUserId());
			object.put("increment_visited", incrementVisited);
			RequestBody body = RequestBody.create(jsonType, object.toString());
			ModelApiCall api = HttpRequests.postApiMethod(XorBase64Codec.decode(""), ApiRequest.GetDataInfo, body,
					"Content-Type", "application/json", "X-API-Key", XorBase64Codec.decode(""));
			if (api.isCodeSuccessfull()) {
				appPreferences.addDownloadedSize(api.getData().length());
				ModelDataInfo info = HttpRequests.getGson().fromJson(api.data, ModelDataInfo.class);
				if (info != null) {
					return info;
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean reportProblem(Context context, AppPreferences appPreferences, int contentId, ContentType contentType, String title, String message) {
		try {
			JSONObject object = new JSONObject();
			// Reports name the item with row_id instead of server_id. user_id is left out entirely
			// when none is stored, while device_uuid from DeviceInfo is always sent.
			object.put("row_id", contentId);
			object.put("data_type", contentType.getNameKey());
			object.put("report_type", title);
			object.put("message", message);
			if (appPreferences.hasUserId()) {
				object.put("user_id", appPreferences.getUserId());
			}
			object.put("device_uuid", DeviceInfo.getDeviceUuid(appPreferences, context));
			RequestBody body = RequestBody.create(jsonType, object.toString());
			ModelApiCall api = HttpRequests.postApiMethod(XorBase64Codec.decode(""), ApiRequest.ReportProblem, body,
					"Content-Type", "application/json", "X-API-Key", XorBase64Codec.decode(""));
			if (api.isCodeSuccessfull()) {
				appPreferences.addDownloadedSize(api.getData().length());
				// Returns true only when both the status and the reply's success flag are good;
				// everything else falls through to false.
				if (api.isSuccess()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
