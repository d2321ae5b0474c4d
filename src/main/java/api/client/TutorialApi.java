/*
 * Fetches tutorials for the app language and a category; each tutorial holds a name and paths to
 * its HTML, CSS and JS parts. A JSON body is posted through HttpRequests.postStreamApi, and each
 * non-blank line of the reply is split into seven pipe-separated fields that fill a ModelTutorial.
 * Tutorials whose cleaned name was already seen are skipped, the characters read are added to the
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

import talravex.jan.nauc.sa.html5.models.ModelTutorial;

/**
 * API methods for getting Tutorials.
 * Part of client-server API communication.
 */
public class TutorialApi extends MediaTypes {

    /**
     * API call - get parsed Tutorials via filters.
     */
    public static ArrayList<ModelTutorial> fetchTutorials(AppPreferences appPreferences,
                                                           String categoryType) {
        ArrayList<ModelTutorial> tutorials = null;
        // Kept outside the try so that the catch block can close a stream opened before an
        // exception.
        InputStream inputStream = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("language", appPreferences.getAppLanguage());
            jsonObject.put("category_type", categoryType);

            final RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
            inputStream = HttpRequests.postStreamApi(XorBase64Codec.decode(""),
                    ApiRequest.GetTutorials, body,
                    "Content-Type", "application/json",
                    "X-API-Key", XorBase64Codec.decode(""));
            if (inputStream != null) {
                tutorials = new ArrayList<>();
                // Cleaned tutorial names seen so far; only the first tutorial with each name is
                // kept.
                final Set<String> checkIfExists = new HashSet<>();

                final BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sbSize = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    sbSize.append(line);

                    if (!TextUtils.isEmpty(line)) {
                        // The -1 limit keeps empty fields, so "4|Intro|a.html|a.css||cat|en" gives
                        // seven elements with an empty JS path. Fewer than seven fields throws,
                        // and the catch then returns null.
                        String[] limiters = line.split("\\|", -1);

                        ModelTutorial tutorial = new ModelTutorial();
                        tutorial.setServerId(limiters[0]);
                        tutorial.setName(limiters[1]);
                        tutorial.setPathHtml(limiters[2]);
                        tutorial.setPathCss(limiters[3]);
                        tutorial.setPathJs(limiters[4]);
                        tutorial.setCategoryType(limiters[5]);
                        tutorial.setLocale(limiters[6]);
                        tutorial.cleanData();

                        if (!checkIfExists.contains(tutorial.getName())) {
                            checkIfExists.add(tutorial.getName());
                            tutorials.add(tutorial);
                        }
                    }
                }
                // Adds the summed line lengths, without terminators, once the stream has been
                // fully read.
                appPreferences.addDownloadedSize(sbSize.length());

                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return tutorials;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            // Closes the stream that was left open when reading or parsing threw.
            StreamUtils.closeQuietly(inputStream);
        }
        return null;
    }

}
