/*
 * Two item-creation kinds, resolved from text by case-insensitive constant name.
 */
package app.model;

public enum NewItemType {
    CreateFolder,
    CreateFile;

    public static NewItemType getType(String name) {
        for (NewItemType newItemType : values()) {
            if (newItemType.name().equalsIgnoreCase(name)) {
                return newItemType;
            }
        }
        // A null or unknown name gives CreateFolder.
        return CreateFolder;
    }
}
