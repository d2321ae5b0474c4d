/*
 * Holds the HTML, CSS and JS URLs of one language description, read from JSON by Gson through the
 * url_html, url_css and url_js keys.
 */
package talravex.jan.nauc.sa.html5.models;

import com.google.gson.annotations.SerializedName;

import app.util.StringUtils;

public class ModelLanguageUrlData
{
    @SerializedName("url_html")
    private String urlHtml;

    @SerializedName("url_css")
    private String urlCss;

    @SerializedName("url_js")
    private String urlJs;

    public String getUrlCss() {
        return urlCss;
    }

    public String getUrlHtml() {
        return urlHtml;
    }

    public String getUrlJs() {
        return urlJs;
    }

    /**
     * True only when both the HTML and the CSS URL are non-empty; the JS URL is not checked, so it
     * may be null when this returns true.
     */
    public boolean hasData() {
        return StringUtils.isEmpty(urlHtml) == false && StringUtils.isEmpty(urlCss) == false;
    }

    public void setUrlCss(String urlCss) {
        this.urlCss = urlCss;
    }

    public void setUrlHtml(String urlHtml) {
        this.urlHtml = urlHtml;
    }

    public void setUrlJs(String urlJs) {
        this.urlJs = urlJs;
    }

    @Override
    public String toString() {
        return "ModelLanguageUrlData{" +
                "urlHtml='" + urlHtml + '\'' +
                ", urlCss='" + urlCss + '\'' +
                ", urlJs='" + urlJs + '\'' +
                '}';
    }
}
