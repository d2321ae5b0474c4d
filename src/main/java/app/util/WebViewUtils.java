package app.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtils {

    /**
     * Pages shown in the app run their JavaScript and DOM storage.
     */
    public static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * One page from the three parts; a missing part is left out.
     */
    public static String buildHtml(String html, String css, String js) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>" + (css != null ? css : "") + "</style></head><body>"
                + (html != null ? html : "")
                + "<script>" + (js != null ? js : "") + "</script></body></html>";
    }
}
