/*
 * Fetches interview questions and their answers for the app language and a category, and parses a
 * line-based reply into ModelInterview objects. The posted JSON body goes through
 * HttpRequests.postStreamApi, and each non-blank line of the response carries five pipe-separated
 * fields. A question already seen after cleanData is skipped, the characters read are added to the
 * AppPreferences download counter, and any failure returns null.
 */
package api.client;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import okhttp3.RequestBody;

import org.json.JSONObject;

import app.imaging.StreamUtils;
import app.model.ApiRequest;
import app.util.XorBase64Codec;
import app.util.AppPreferences;

import talravex.jan.nauc.sa.html5.models.ModelInterview;

/**
 * API methods for getting Interviews.
 * Part of client-server API communication.
 */
public class InterviewApi extends MediaTypes {

    /**
     * API call - get parsed Interviews via filters.
     */
    public static ArrayList<ModelInterview> fetchInterviews(AppPreferences appPreferences,
                                                            String categoryType) {
        ArrayList<ModelInterview> interviews = null;
        // Kept outside the try so that the catch block can close a stream that was already opened.
        InputStream inputStream = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("language", appPreferences.getAppLanguage());
            jsonObject.put("category_type", categoryType);

            final RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
            inputStream = HttpRequests.postStreamApi(XorBase64Codec.decode(""),
                    ApiRequest.GetInterviews, body,
                    "Content-Type", "application/json",
                    "X-API-Key", XorBase64Codec.decode(""));
            if (inputStream != null) {
                interviews = new ArrayList<>();
                // The deduplication key is the cleaned question text, not the server id, so when
                // two ids share a question only the first is kept.
                final Set<String> checkIfExists = new HashSet<>();

                final BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sbSize = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    sbSize.append(line);

                    if (!TextUtils.isEmpty(line)) {
                        // The -1 limit keeps trailing empty fields, so "7|Q|A|cat|" still gives
                        // five elements with an empty locale. Fewer than five fields throws, and
                        // the catch then returns null.
                        String[] limiters = line.split("\\|", -1);

                        ModelInterview interview = new ModelInterview();
                        interview.setServerId(limiters[0]);
                        interview.setQuestion(limiters[1]);
                        interview.setAnswer(limiters[2]);
                        interview.setCategoryType(limiters[3]);
                        interview.setLocale(limiters[4]);
                        interview.cleanData();

                        if (!checkIfExists.contains(interview.getQuestion())) {
                            checkIfExists.add(interview.getQuestion());
                            interviews.add(interview);
                        }
                    }
                }

                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only after the stream was read to its end; line terminators are not
                // counted in the size.
                appPreferences.addDownloadedSize(sbSize.length());
                return interviews;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            // Closes the stream that was left open when reading or parsing threw.
            StreamUtils.closeQuietly(inputStream);
        }
        return null;
    }

}
