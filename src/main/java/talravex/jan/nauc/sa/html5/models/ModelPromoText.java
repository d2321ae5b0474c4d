package talravex.jan.nauc.sa.html5.models;

import com.google.gson.annotations.SerializedName;

/**
 * One language version of a promotion's text; the default one is used when no language matches.
 */
public class ModelPromoText {

    private String language;

    private String text;

    @SerializedName("default")
    private boolean isDefault;

    public String getLanguage() {
        return language;
    }

    public String getText() {
        return text;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
