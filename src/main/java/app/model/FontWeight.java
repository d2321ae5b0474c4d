/*
 * Gives each font weight an int value from 1 to 6. getType resolves an int back to a weight.
 */
package app.model;

public enum FontWeight {
    Italic(1),
    Light(2),
    Bold(3),
    Regular(4),
    Medium(5),
    Thin(6);

    private final int value;

    FontWeight(int value) {
        this.value = value;
    }

    public static FontWeight getType(int value) {
        for (FontWeight fontWeight : values()) {
            if (fontWeight.getValue() == value)
                return fontWeight;
        }
        // The fallback is Regular (value 4), not the first constant Italic. For example,
        // getType(0) gives Regular.
        return Regular;
    }

    public int getValue() {
        return this.value;
    }
}
