/*
 * Fetches source code samples, each with its expected output, for the app language and a category,
 * and parses a line-based reply into ModelSourceCode objects. A JSON body is posted through
 * HttpRequests.postStreamApi, and each non-blank line of the returned stream carries six
 * pipe-separated fields. Entries are deduplicated by cleaned name, the characters read are added
 * to the AppPreferences download counter, and any exception or missing stream returns null.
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

import talravex.jan.nauc.sa.html5.models.ModelSourceCode;

/**
 * API methods for getting SourceCodes.
 * Part of client-server API communication.
 */
public class SourceCodeApi extends MediaTypes {

    /**
     * API call - get parsed SourceCodes via filters.
     */
    public static ArrayList<ModelSourceCode> fetchSourceCodes(AppPreferences appPreferences,
                                                              String categoryType) {
        ArrayList<ModelSourceCode> sourceCodes = null;
        // Declared outside the try so that the catch block can close a stream that was opened
        // before a failure.
        InputStream inputStream = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("language", appPreferences.getAppLanguage());
            jsonObject.put("category_type", categoryType);

            final RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
            inputStream = HttpRequests.postStreamApi(XorBase64Codec.decode(""),
                    ApiRequest.GetSourceCodes, body,
                    "Content-Type", "application/json",
                    "X-API-Key", XorBase64Codec.decode(""));
            if (inputStream != null) {
                sourceCodes = new ArrayList<>();
                // Names already added; a later line whose cleaned name matches an earlier one is
                // dropped.
                final Set<String> checkIfExists = new HashSet<>();

                final BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sbSize = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    sbSize.append(line);

                    if (!TextUtils.isEmpty(line)) {
                        // The -1 limit keeps empty fields, so "3|Hello|print(1)||cat|en" gives six
                        // elements with an empty output. Fewer than six fields throws, and the
                        // catch then returns null.
                        String[] limiters = line.split("\\|", -1);

                        final ModelSourceCode sourceCode = new ModelSourceCode();
                        sourceCode.setServerId(limiters[0]);
                        sourceCode.setName(limiters[1]);
                        sourceCode.setCode(limiters[2]);
                        sourceCode.setOutput(limiters[3]);
                        sourceCode.setCategoryType(limiters[4]);
                        sourceCode.setLocale(limiters[5]);
                        sourceCode.cleanData();

                        if (!checkIfExists.contains(sourceCode.getName())) {
                            checkIfExists.add(sourceCode.getName());
                            sourceCodes.add(sourceCode);
                        }
                    }
                }
                // Sums line lengths without terminators, and is recorded only after the whole
                // stream has been read.
                appPreferences.addDownloadedSize(sbSize.length());

                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return sourceCodes;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            // Closes the stream that was left open when reading or parsing threw.
            StreamUtils.closeQuietly(inputStream);
        }
        return null;
    }

}
