/*
 * Fetches documentation entries for the app language and a given category, and turns a line-based
 * server reply into ModelDocumentation objects. A JSON body is posted through
 * HttpRequests.postStreamApi, and the returned stream is read line by line; each non-blank line
 * holds eight pipe-separated fields. An entry whose cleaned name was already seen is dropped, and
 * the characters read are added to the download counter in AppPreferences. An exception, or no
 * stream at all, yields null instead of a list.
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

import talravex.jan.nauc.sa.html5.models.ModelDocumentation;

/**
 * API methods for getting Documentations.
 * Part of client-server API communication.
 */
public class DocumentationApi extends MediaTypes {

    /**
     * API call - get parsed Documentations via filters.
     */
    public static ArrayList<ModelDocumentation> fetchDocumentations(AppPreferences appPreferences,
                                                                    String categoryType) {
        ArrayList<ModelDocumentation> documentations = null;
        // Declared outside the try so that the catch block can still close a stream that was
        // opened before parsing failed.
        InputStream inputStream = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("language", appPreferences.getAppLanguage());
            jsonObject.put("category_type", categoryType);

            final RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
            // The base address and the X-API-Key header value both come from
            // XorBase64Codec.decode; a null stream skips parsing and the method returns null.
            inputStream = HttpRequests.postStreamApi(XorBase64Codec.decode(""),
                    ApiRequest.GetDocumentations, body,
                    "Content-Type", "application/json",
                    "X-API-Key", XorBase64Codec.decode(""));

            if (inputStream != null) {
                documentations = new ArrayList<>();
                // Holds the names already added, so the first line with a given name wins and
                // later lines with that name are skipped.
                final Set<String> checkIfExists = new HashSet<>();

                final BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sbSize = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    sbSize.append(line);

                    if (!TextUtils.isEmpty(line)) {
                        // The -1 limit keeps trailing empty fields, so a line ending in "||" still
                        // yields eight elements. A line with fewer than eight fields throws
                        // ArrayIndexOutOfBoundsException, and the catch below then makes the whole
                        // call return null.
                        String[] limiters = line.split("\\|", -1);

                        ModelDocumentation documentation = new ModelDocumentation();
                        documentation.setServerId(limiters[0]);
                        documentation.setName(limiters[1]);
                        documentation.setDescription(limiters[2]);
                        documentation.setDeprecated(limiters[3]);
                        documentation.setCategoryType(limiters[4]);
                        documentation.setLocale(limiters[5]);
                        documentation.setStartedVersion(limiters[6]);
                        documentation.setDeprecatedVersion(limiters[7]);
                        // Runs before the duplicate check, so names are compared in their cleaned
                        // form.
                        documentation.cleanData();

                        if (!checkIfExists.contains(documentation.getName())) {
                            checkIfExists.add(documentation.getName());
                            documentations.add(documentation);
                        }
                    }
                }

                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Counts characters without line terminators, since readLine strips them; lines
                // "1|a|b|c|d|e|f|g" and "" add 15.
                appPreferences.addDownloadedSize(sbSize.length());
                return documentations;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            // Closes the stream that was left open when reading or parsing threw.
            StreamUtils.closeQuietly(inputStream);
        }
        return null;
    }

}
