/*
 * Names four content categories, each with a lowercase string key, a display position from 1 to 4,
 * and text and image resource ids. getType maps a key string back to a category.
 */
package app.model;

import talravex.jan.nauc.sa.html5.R;

public enum CategoryType {
    Language("language", 1, R.string.categorytype_language, R.drawable.categorytype_language),
    Database("database", 2, R.string.categorytype_database, R.drawable.categorytype_database),
    Sap("sap", 3, R.string.categorytype_sap, R.drawable.categorytype_sap),
    Other("other", 4, R.string.categorytype_other, R.drawable.categorytype_other);

    private final int imgId;
    private final String key;
    private final int position;
    private final int textId;

    private CategoryType(String key, int position, int textId, int imgId) {
        this.key = key;
        this.position = position;
        this.textId = textId;
        this.imgId = imgId;
    }

    /**
     * Matching ignores case, so "SAP" and "sap" both give Sap. Any unmatched name falls back to
     * Other, including null, because equalsIgnoreCase(null) returns false.
     */
    public static CategoryType getType(String name) {
        for (CategoryType categoryType : values()) {
            if (categoryType.getKey().equalsIgnoreCase(name)) {
                return categoryType;
            }
        }
        return Other;
    }

    public int getImgId() {
        return this.imgId;
    }

    public String getKey() {
        return this.key;
    }

    public int getPosition() {
        return this.position;
    }

    public int getTextId() {
        return this.textId;
    }
}
