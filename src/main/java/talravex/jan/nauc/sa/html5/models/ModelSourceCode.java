/*
 * Holds one source code sample with its name, code text, expected output, category and locale, and
 * turns the raw code into display text. Raw code may contain the marker <source-code-del>.
 * prepareCode splits on it into arrayCodes, while getCleanWholeSourceCode joins the pieces with
 * newlines into one string. cleanData unescapes the name, code and output through AppUtils.
 */
package talravex.jan.nauc.sa.html5.models;

import java.util.ArrayList;

import app.util.AppUtils;
import app.util.StringUtils;

public class ModelSourceCode extends Entity
{
    private int serverId;

    private int counter;

    private ModelDataInfo dataInfo;

    private String name;

    private String code;

    private String output;

    private String categoryType;

    private String locale;




    private ArrayList<String> arrayCodes;


    /*
        Some source codes contains separator <source-code-del>. This will split your source code to more source codes.
     */

    public String cleanCode(String localCode)
    {
        // Replaces, in this order: any leftover marker with a dashed line, <br> with a newline,
        // doubled quotes with one quote, each run of four spaces with a tab, and the escape text
        // backslash u007c with a pipe. For example, say ""hi"" becomes say "hi", and eight spaces
        // become two tabs. Null or empty input is returned unchanged.
        if (StringUtils.isEmpty(localCode) == false) {
            return localCode.replaceAll("<source-code-del>", "--------------").replaceAll("<br>", "\n").replaceAll("\"\"", "\"").replaceAll("    ", "\t").replaceAll("\\\\u007c", "\\|");
        }
        return localCode;
    }

    public void cleanData()
    {
        name = AppUtils.unescapeText(name);
        code = AppUtils.unescapeText(code);
        output = AppUtils.unescapeText(output);
    }

    public ArrayList<String> getArrayCodes() {
        return arrayCodes;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getCleanWholeSourceCode()
    {
        // Rewrites the code field itself, so after this call prepareCode finds no marker and
        // yields a single piece.
        if (code.contains("<source-code-del>")) {
            code = code.replaceAll("\\<source-code-del\\>", "\n");
        }

        return cleanCode(code);
    }

    public String getCode() {
        return code;
    }

    public int getCounter() {
        return counter;
    }

    public ModelDataInfo getDataInfo() {
        return dataInfo;
    }

    public String getLocale() {
        return locale;
    }

    public String getName() {
        return name;
    }

    public String getOutput() {
        return output;
    }

    public int getServerId() {
        return serverId;
    }

    public boolean hasDataInfo() {
        return dataInfo != null;
    }

    public boolean hasOutput() {
        return StringUtils.isEmpty(output) == false;
    }

    public void prepareCode()
    {
        // arrayCodes is created only when null and is never cleared here, so each call appends the
        // pieces again.
        if (arrayCodes == null) {
            arrayCodes = new ArrayList<>();
        }

        if (code.contains("<source-code-del>")) {
            // Limit -1 keeps trailing empty pieces: a<source-code-del>b<source-code-del> gives a,
            // b and an empty string, each cleaned and appended.
            String[] data = code.split("\\<source-code-del\\>", -1);
            for (String item : data) {
                arrayCodes.add(cleanCode(item));
            }
        } else {
            arrayCodes.add(cleanCode(code));
        }
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setDataInfo(ModelDataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServerId(String id) {
        // Integer.parseInt throws NumberFormatException for text that is not a whole number.
        this.serverId = Integer.parseInt(id);
    }

    @Override
    public String toString() {
        return "ModelSourceCode{" +
                "serverId=" + serverId +
                ", counter=" + counter +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", output='" + output + '\'' +
                ", categoryType='" + categoryType + '\'' +
                ", locale='" + locale + '\'' +
                '}';
    }

    public void updateDataInfoComments(int commentsCountChange)
    {
        // Needs dataInfo to be set; hasDataInfo tells whether it is.
        getDataInfo().changeCommentsCount(commentsCountChange);
    }
}
