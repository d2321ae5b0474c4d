/*
 * Helpers for code snippets: loading text templates from the app's assets, checking a language id
 * against a fixed list, saving snippets into the local database through DatabaseHelper's code DAO,
 * and sharing a snippet as a text file attachment. saveServerCode unpacks a ModelSourceCode and
 * hands it to saveMyCode, which picks the save path by CodeOrigin and reports the outcome through
 * showSaveResult. shareCode likewise feeds shareCodeByEmail, which writes the file to external
 * storage and opens a send chooser.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import app.database.DatabaseHelper;
import app.model.CodeOrigin;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.models.ModelMyCode;
import talravex.jan.nauc.sa.html5.models.ModelSourceCode;

public class CodeHelper {


    public static void showToast(Activity activity, int stringResourceId){
        Toast.makeText(activity, stringResourceId, Toast.LENGTH_SHORT).show();
    }

    // Loads a code template from the assets
    public static String loadTemplate(Context context, String templateName){
        // A null or blank name, by StringUtils.isEmpty, returns "" without touching the assets.
        if (!StringUtils.isEmpty(templateName)) {

            StringBuilder returnString = new StringBuilder();
            InputStream fIn = null;
            try {
                // The name "html5" opens the asset templates/html5.txt.
                fIn = context.getAssets().open("templates/" + templateName + ".txt");
                BufferedReader input = new BufferedReader(new InputStreamReader(fIn, "UTF-8"));

                String line = null;
                while ((line = input.readLine()) != null) {
                    // readLine drops line endings, so each line gets "\n" back and non-empty
                    // content always ends with a newline.
                    returnString.append(line).append("\n");
                }

                input.close();
            } catch (Exception e) {
                // Any failure, such as a missing asset, gives an empty template instead of an
                // exception.
                returnString = new StringBuilder("");
            }

            return returnString.toString();
        } else {
            return "";
        }

    }

    public static boolean isSupportedLanguage(String languageId) {
        // Matching ignores case, so "HTML5" and "Svg" match; an empty id also counts as supported.
        return languageId.equalsIgnoreCase("angular") || languageId.equalsIgnoreCase("")
                || languageId.equalsIgnoreCase("bootstrap") || languageId.equalsIgnoreCase("csharp")
                || languageId.equalsIgnoreCase("css_basic") || languageId.equalsIgnoreCase("html5")
                || languageId.equalsIgnoreCase("javascript") || languageId.equalsIgnoreCase("jquery")
                || languageId.equalsIgnoreCase("") || languageId.equalsIgnoreCase("svg");
    }

    public static ModelMyCode saveMyCode (Activity activity, AppPreferences preferences, DatabaseHelper dbHelper, int serverId, String name, String code, String output,
                                          String languageId, String languageName, String locale, CodeOrigin type, boolean showResultMessage){

        ModelMyCode myCode = null;

        // The save path depends on the origin: server codes replace an earlier copy, user codes
        // always become new rows, and any other origin saves nothing, shows the failure message
        // and returns null.
        if (type == CodeOrigin.FromServer){
            // -1 marks a code with no server id; such a code is not saved, the failure message is
            // shown and null is returned.
            if (serverId != -1){
                // Add a new saved code
                Date currentTime = new Date();

                // Remove the saved code with this server id
                dbHelper.getMyCodeDao().removeMyCodeByServerId(serverId);

                myCode = new ModelMyCode();
                myCode.setServerId(serverId);
                myCode.setName(name);
                myCode.setCode(code);
                myCode.setOutput(output);
                myCode.setLanguageId(languageId);
                myCode.setLanguageName(languageName);
                myCode.setLocale(locale);
                myCode.setMyCodeType(CodeOrigin.FromServer);
                myCode.setCreatedAt(currentTime.getTime());
                // A new row gets the same moment as its created and changed time.
                myCode.setChangedAt(currentTime.getTime());

                dbHelper.getMyCodeDao().insertMyCode(myCode);

                showSaveResult(activity, true, showResultMessage);
            } else {
                showSaveResult(activity, false, showResultMessage);
            }

        } else if (type == CodeOrigin.CreatedByUser){
            Date currentTime = new Date();

            myCode = new ModelMyCode();
            // User-made codes carry -1 as the server id and store no output.
            myCode.setServerId(-1);
            myCode.setName(name);
            myCode.setCode(code);
            myCode.setOutput(null);
            myCode.setLanguageId(languageId);
            myCode.setLanguageName(languageName);
            myCode.setLocale(locale);
            myCode.setMyCodeType(CodeOrigin.CreatedByUser);
            myCode.setCreatedAt(currentTime.getTime());
            myCode.setChangedAt(currentTime.getTime());
            dbHelper.getMyCodeDao().insertMyCode(myCode);

            showSaveResult(activity, true, showResultMessage);
        } else {
            showSaveResult(activity, false, showResultMessage);
        }

        return myCode;
    }

    public static ModelMyCode saveServerCode (Activity activity, AppPreferences preferences, DatabaseHelper dbHelper, ModelSourceCode sourceCode, String languageName, boolean showResultMessage)
    {

        int serverId = sourceCode.getServerId();
        String name = sourceCode.getName();
        // The cleaned whole source is stored as the code, and the category type becomes the
        // language id.
        String code = sourceCode.getCleanWholeSourceCode();
        String output = sourceCode.getOutput();
        String languageId = sourceCode.getCategoryType();
        String locale = sourceCode.getLocale();

        return saveMyCode(activity, preferences, dbHelper, serverId, name, code, output, languageId, languageName, locale, CodeOrigin.FromServer, showResultMessage);
    }

    private static void showSaveResult(Activity activity, boolean isSaved, boolean showResultMessage) {
        // The toast appears only when the caller asks for it; the save itself does not depend on
        // it.
        if (showResultMessage){
            Toast.makeText(activity,
                    (isSaved) ? R.string.mycode_savetodb_success : R.string.mycode_savetodb_fail,
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }
    
   

    /**
     * Make possible to choose an application by user, which will handle the send request
     * @param activity
     * @param htmlCode
     */
    public static void shareCodeByEmail(Activity activity, String htmlCode){
        try {
            // The file sits in a hidden folder at the root of external storage and is overwritten
            // by each share, since FileWriter truncates it.
            String outsideDirectory = Environment.getExternalStorageDirectory() + File.separator + ".Learn_Programming";


            File dirFile = new File(outsideDirectory);
            if (!dirFile.exists()){
                dirFile.mkdirs();
            }

            File insideFile = new File(outsideDirectory + File.separator + "code_to_email.txt");

            if (!insideFile.exists()){
                insideFile.createNewFile();
            }

            // Now writing to the file
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(insideFile));

            bufferedWriter.write(htmlCode);
            bufferedWriter.close();
            
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.mycode_sendtoemail_subject));
            intent.putExtra(android.content.Intent.EXTRA_TEXT, activity.getResources().getString(R.string.mycode_sendtoemail_text));
            // The file goes out through the app's FileProvider: a raw file URI fails from Android 7 on.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", insideFile));
            // Lets the app picked in the chooser read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                // With no app to handle the send, the error toast is shown instead of a crash.
                activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.mycode_sendtoemail_picker)));
            } catch (ActivityNotFoundException e){
                showToast(activity, R.string.mycode_sendtoemail_error);
            }
        } catch (Exception e){
            // Any other failure, such as a write error or a FileProvider whose paths do not cover
            // this file, is logged and shown as the same error toast.
            e.printStackTrace();
            showToast(activity, R.string.mycode_sendtoemail_error);
        }

    }   
    
    
    public static void shareCode(Activity activity, ModelSourceCode sourceCode){
        // Sends the cleaned whole source, the same text saveServerCode stores.
        shareCodeByEmail(activity, sourceCode.getCleanWholeSourceCode());
    }
}
