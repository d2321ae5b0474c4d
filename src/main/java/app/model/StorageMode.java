/*
 * Two modes, Load or Save; getType matches names ignoring case and defaults to Load.
 */
package app.model;

public enum StorageMode {
    Load, Save;

    public static StorageMode getType(String key) {
        for (StorageMode m : values()) {
            if (m.name().equalsIgnoreCase(key)) {
                return m;
            }
        }
        return Load;
    }
}
