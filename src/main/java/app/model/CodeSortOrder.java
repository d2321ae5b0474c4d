/*
 * Two sort orders for the user's codes, each carrying a string resource id for its menu label.
 */
package app.model;

import talravex.jan.nauc.sa.html5.R;

public enum CodeSortOrder {
    ByName(R.string.menu_mycodes_sort_name),
    ByLastChanged(R.string.menu_mycodes_sort_date);

    private final int textId;

    CodeSortOrder(int textId) {
        this.textId = textId;
    }

    public int getTextId() {
        return this.textId;
    }

    /**
     * Toggles between the two orders; the final branch is reached only when current is null and
     * yields ByLastChanged, the same default getType uses.
     */
    public static CodeSortOrder getNext(CodeSortOrder current) {
        if (current == ByName) {
            return ByLastChanged;
        } else if (current == ByLastChanged) {
            return ByName;
        } else {
            return ByLastChanged;
        }
    }

    /**
     * Matches the constant name, not the label text, so "byname" gives ByName; any other key gives
     * ByLastChanged.
     */
    public static CodeSortOrder getType(String key){
        for (CodeSortOrder o : values()) {
            if (o.name().equalsIgnoreCase(key)) {
                return o;
            }
        }
        return ByLastChanged;
    }
}
