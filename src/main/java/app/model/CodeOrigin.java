/*
 * Pairs two origins of a code with camel-case keys.
 */
package app.model;

public enum CodeOrigin {
    FromServer("fromServer"),
    CreatedByUser("createdByUser");

    private final String nameKey;

    CodeOrigin(String nameKey) {
        this.nameKey = nameKey;
    }

    /**
     * Matches a key against nameKey ignoring case, so "FROMSERVER" gives FromServer; unmatched
     * keys, null included, also yield FromServer.
     */
    public static CodeOrigin getType(String key) {
        for (CodeOrigin o : values()) {
            if (o.getNameKey().equalsIgnoreCase(key)) {
                return o;
            }
        }
        return FromServer;
    }

    public String getNameKey() {
        return this.nameKey;
    }
}
