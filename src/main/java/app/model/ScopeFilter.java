/*
 * Two scopes, Section or All; getType matches names ignoring case and defaults to All.
 */
package app.model;

public enum ScopeFilter {
    Section, All;

    public static ScopeFilter getType(String key) {
        for (ScopeFilter f : values()) {
            if (f.name().equalsIgnoreCase(key)) {
                return f;
            }
        }
        return All;
    }
}
