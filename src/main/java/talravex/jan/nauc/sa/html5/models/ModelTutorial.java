/*
 * Holds one tutorial as the app stores it: its server id, name, locale, counter, category, the
 * three download paths and optional comment data. Setters fill it, and getters read it.
 * getTutorialUrlFile turns the server id and a CodeType into the local file for that part, so the
 * download code and the viewer agree on one place on disk. TutorialComparator sorts lists of these
 * by serverId.
 */
package talravex.jan.nauc.sa.html5.models;

import android.content.Context;

import java.io.File;

import app.model.CodeType;
import app.util.AppUtils;
import app.util.FileUtils;

/**
 * One tutorial of a language (categoryType = the language's nameId). Its html, css and js are
 * downloaded from the three paths into the files given by getTutorialUrlFile.
 */
public class ModelTutorial extends Entity {

    /**
     * The server's id, not the local row id inherited from Entity. It names the tutorial's folder
     * on disk and sets its place in sorted lists.
     */
    private int serverId;
    private int counter;
    /**
     * May stay null. Check hasDataInfo() before anything that calls getDataInfo() and uses the
     * result.
     */
    private ModelDataInfo dataInfo;
    private String name;
    private String pathHtml;
    private String pathCss;
    private String pathJs;
    private String categoryType;
    private String locale;

    /**
     * Replaces name with its unescaped text in place.
     */
    public void cleanData() {
        this.name = AppUtils.unescapeText(this.name);
    }

    public String getCategoryType() {
        return categoryType;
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

    public String getPathCss() {
        return pathCss;
    }

    public String getPathHtml() {
        return pathHtml;
    }

    public String getPathJs() {
        return pathJs;
    }

    public int getServerId() {
        return serverId;
    }

    /**
     * Returns <root>/files/tutorials/<serverId>/tutorial.html, .css or .js, creating each missing
     * directory level first, as ModelLanguage.getDescUrlFile does for the about pages.
     */
    public File getTutorialUrlFile(Context context, CodeType type) {
        // getRootPath gives the app's files folder, so the full path is
        // <filesDir>/files/tutorials/<serverId>/.
        File dir = new File(FileUtils.getRootPath(context) + File.separator + "files");
        if (dir.exists() == false) {
            dir.mkdirs();
        }

        dir = new File(dir, "tutorials");
        if (dir.exists() == false) {
            dir.mkdirs();
        }

        // For example, serverId 42 gives the folder .../tutorials/42. Two tutorials with the same
        // serverId would share one set of files.
        dir = new File(dir, String.valueOf(getServerId()));
        if (dir.exists() == false) {
            dir.mkdirs();
        }

        if (type == CodeType.Html) {
            return new File(dir, "tutorial.html");
        } else if (type == CodeType.Css) {
            return new File(dir, "tutorial.css");
        } else {
            return new File(dir, "tutorial.js");
        }
    }

    public boolean hasDataInfo() {
        return dataInfo != null;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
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

    public void setPathCss(String pathCss) {
        this.pathCss = pathCss;
    }

    public void setPathHtml(String pathHtml) {
        this.pathHtml = pathHtml;
    }

    public void setPathJs(String pathJs) {
        this.pathJs = pathJs;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServerId(String serverId) {
        // Integer.parseInt throws NumberFormatException for null or non-numeric text. For example,
        // "42" sets 42.
        this.serverId = Integer.parseInt(serverId);
    }

    /**
     * dataInfo must be set (hasDataInfo()), or this throws NullPointerException.
     */
    public void updateDataInfoComments(int commentsCountChange) {
        getDataInfo().changeCommentsCount(commentsCountChange);
    }
}
