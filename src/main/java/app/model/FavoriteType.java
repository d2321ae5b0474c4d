/*
 * Pairs each favorite kind with an int key from 1 to 3. getType resolves a key back to its
 * constant and returns Favorite for any unknown key.
 */
package app.model;

public enum FavoriteType {
    Favorite(1),
    LastVisited(2),
    FavoriteSection(3);

    private final int key;

    FavoriteType(int key) {
        this.key = key;
    }

    public static FavoriteType getType(int key) {
        for (FavoriteType favoriteType : values()) {
            if (favoriteType.getKey() == key) {
                return favoriteType;
            }
        }
        return Favorite;
    }

    public int getKey() {
        return this.key;
    }
}
