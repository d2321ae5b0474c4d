/*
 * Sends comment requests as JSON bodies through HttpRequests.postApiMethod, with a JSON
 * Content-Type and an X-API-Key header. Each call adds the response length to the preferences'
 * downloaded size and parses the reply with the shared Gson. Each comment's user level is then
 * filled in from its experience through AppUtils.getLevelIndex. Failures give null or false
 * instead of throwing: exceptions are printed and swallowed, so callers must check the result.
 */
package api.client;

import okhttp3.RequestBody;

import org.json.JSONObject;

import app.model.ApiRequest;
import app.model.ContentType;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.XorBase64Codec;

import talravex.jan.nauc.sa.html5.models.ModelApiCall;
import talravex.jan.nauc.sa.html5.models.ModelComment;

public class CommentApi extends MediaTypes {

	/**
	 * Returns the comment the server sends back, or null when the status fails, hasSuccessObject
	 * is true, or the body parses to nothing; data_type comes from the content type's name key.
	 */
	public static ModelComment addComment(AppPreferences prefs, ContentType contentType, int recordId, String comment) {
		try {
			JSONObject object = new JSONObject();
			object.put("data_type", contentType.getNameKey());
			object.put("server_id", recordId);
			object.put("my_user_id", prefs.getUserId());
			object.put("comment", comment);
			RequestBody body = RequestBody.create(jsonType, object.toString());
			ModelApiCall api = HttpRequests.postApiMethod(XorBase64Codec.decode(""), ApiRequest.AddComment, body,
					"Content-Type", "application/json", "X-API-Key", XorBase64Codec.decode(""));
			if (api.isCodeSuccessfull() && !api.hasSuccessObject()) {
				// The size is counted only after a successful status, so failed calls add nothing
				// to the total.
				prefs.addDownloadedSize(api.getData().length());
				ModelComment newComment = HttpRequests.getGson().fromJson(api.data, ModelComment.class);
				if (newComment != null) {
					// The level is computed on the device from the experience value, so it always
					// agrees with AppUtils.getLevelIndex.
					newComment.setUserLevel(AppUtils.getLevelIndex(newComment.getUserExperience()));
					return newComment;
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the server's success flag instead of a parsed object; a failing status or an
	 * exception gives false.
	 */
	public static boolean deleteComment(AppPreferences prefs, ModelComment comment) {
		try {
			JSONObject object = new JSONObject();
			object.put("comment_id", comment.getCommentId());
			object.put("my_user_id", prefs.getUserId());
			RequestBody body = RequestBody.create(jsonType, object.toString());
			ModelApiCall api = HttpRequests.postApiMethod(XorBase64Codec.decode(""), ApiRequest.DeleteComment, body,
					"Content-Type", "application/json", "X-API-Key", XorBase64Codec.decode(""));
			if (api.isCodeSuccessfull()) {
				prefs.addDownloadedSize(api.getData().length());
				return api.isSuccess();
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns a new ModelComment parsed from the reply; the comment passed in is not changed, so
	 * callers must replace it with the result.
	 */
	public static ModelComment editComment(AppPreferences prefs, ModelComment comment, String newCommentText) {
		try {
			JSONObject object = new JSONObject();
			object.put("comment_id", comment.getCommentId());
			object.put("comment", newCommentText);
			object.put("my_user_id", prefs.getUserId());
			RequestBody body = RequestBody.create(jsonType, object.toString());
			ModelApiCall api = HttpRequests.postApiMethod(XorBase64Codec.decode(""), ApiRequest.EditComment, body,
					"Content-Type", "application/json", "X-API-Key", XorBase64Codec.decode(""));
			if (api.isCodeSuccessfull() && !api.hasSuccessObject()) {
				prefs.addDownloadedSize(api.getData().length());
				ModelComment newComment = HttpRequests.getGson().fromJson(api.data, ModelComment.class);
				if (newComment != null) {
					newComment.setUserLevel(AppUtils.getLevelIndex(newComment.getUserExperience()));
					return newComment;
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ModelComment[] getComments(AppPreferences prefs, ContentType contentType, int dataId, int page) {
		try {
			JSONObject object = new JSONObject();
			object.put("data_type", contentType.getNameKey());
			object.put("server_id", dataId);
			object.put("my_user_id", prefs.getUserId());
			// next_page carries the page number the caller passes in.
			object.put("next_page", page);
			RequestBody body = RequestBody.create(jsonType, object.toString());
			ModelApiCall api = HttpRequests.postApiMethod(XorBase64Codec.decode(""), ApiRequest.GetComments, body,
					"Content-Type", "application/json", "X-API-Key", XorBase64Codec.decode(""));
			if (api.isCodeSuccessfull() && !api.hasSuccessObject()) {
				prefs.addDownloadedSize(api.getData().length());
				ModelComment[] comments = HttpRequests.getGson().fromJson(api.data, ModelComment[].class);
				// Each element gets its level in place before the array is returned; null means
				// failure, so callers should tell it apart from an empty array.
				if (comments != null) {
					for (ModelComment comment : comments) {
						comment.setUserLevel(AppUtils.getLevelIndex(comment.getUserExperience()));
					}
					return comments;
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
