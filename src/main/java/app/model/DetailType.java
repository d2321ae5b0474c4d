/*
 * Maps a string key to a detail screen kind and resolves that kind's label from string resources
 * through a Context.
 */
package app.model;

import android.content.Context;

import talravex.jan.nauc.sa.html5.R;

public enum DetailType {
    /**
     * Holds -1 instead of a resource id, so getTextName is only meaningful for MenuLanguage.
     */
    Unknown("unknown", -1),
    MenuLanguage("language_detail", R.string.project_id);

    private final String key;
    private final int textId;

    DetailType(String key, int textId) {
        this.key = key;
        this.textId = textId;
    }

    public String getKey() {
        return this.key;
    }

    public int getTextId() {
        return this.textId;
    }

    public String getTextName(Context context) {
        return context.getResources().getString(this.textId);
    }

    /**
     * The match is case-sensitive, unlike the other lookups in this package. A miss, including
     * null, returns MenuLanguage rather than Unknown, so Unknown is only reached when its exact
     * key is passed.
     */
    public static DetailType getKey(String key) {
        for (DetailType detailType : values()) {
            if (detailType.getKey().equals(key))
                return detailType;
        }
        return MenuLanguage;
    }
}
