/*
 * Pairs each content kind with an int key and a string name key. getType resolves an int back to a
 * constant.
 */
package app.model;

public enum ContentType {
    Interviews(1, "interviews"),
    Tutorials(2, "tutorials"),
    Documentations(3, "documentations"),
    /**
     * This is the only name key with an underscore.
     */
    SourceCodes(4, "source_codes"),
    Languages(5, "languages"),
    Comments(6, "comments");

    private final int key;
    private final String nameKey;

    ContentType(int key, String nameKey) {
        this.key = key;
        this.nameKey = nameKey;
    }

    public static ContentType getType(int key) {
        for (ContentType contentType : values()) {
            if (contentType.getKey() == key) {
                return contentType;
            }
        }
        // Any key outside 1 to 6 resolves to Interviews, so a lookup never yields null.
        return Interviews;
    }

    public int getKey() {
        return this.key;
    }

    public String getNameKey() {
        return this.nameKey;
    }
}
