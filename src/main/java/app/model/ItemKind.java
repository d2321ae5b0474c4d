/*
 * Three item kinds, each carrying an int key equal to its ordinal.
 */
package app.model;

public enum ItemKind {
    Menu(0),
    Comment(1),
    ProfileDetail(2);

    private final int key;

    ItemKind(int key) {
        this.key = key;
    }

    public int getKey() {
        return this.key;
    }
}
