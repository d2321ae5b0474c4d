/*
 * Lists the editor font choices. Each has a position and the string resource id of its display
 * name. A font can be looked up in two ways: by constant name, for stored text, or by position,
 * for a numeric index. Both lookups return Default when nothing matches.
 */
package app.model;

import talravex.jan.nauc.sa.html5.R;

public enum EditorFont {
    /**
     * Positions run from 0 to 17 in declaration order with no gaps, so the position always equals
     * ordinal() as the list stands.
     */
    Default(0, R.string.customize_editor_font_default),
    Roboto_Bold(1, R.string.customize_editor_font_roboto_bold),
    Roboto_Regular(2, R.string.customize_editor_font_roboto_regular),
    Roboto_Medium(3, R.string.customize_editor_font_roboto_medium),
    Roboto_Light(4, R.string.customize_editor_font_roboto_light),
    Roboto_Thin(5, R.string.customize_editor_font_roboto_thin),
    Sans_Bold_Italic(6, R.string.customize_editor_font_sans_bold_italic),
    Sans_Bold(7, R.string.customize_editor_font_sans_bold),
    Sans_Italic(8, R.string.customize_editor_font_sans_italic),
    Sans_Normal(9, R.string.customize_editor_font_sans_normal),
    Serif_Bold_Italic(10, R.string.customize_editor_font_serif_bold_italic),
    Serif_Bold(11, R.string.customize_editor_font_serif_bold),
    Serif_Italic(12, R.string.customize_editor_font_serif_italic),
    Serif_Normal(13, R.string.customize_editor_font_serif_normal),
    Monospace_Bold_Italic(14, R.string.customize_editor_font_monospace_bold_italic),
    Monospace_Bold(15, R.string.customize_editor_font_monospace_bold),
    Monospace_Italic(16, R.string.customize_editor_font_monospace_italic),
    Monospace_Normal(17, R.string.customize_editor_font_monospace_normal);

    private final int position;
    private final int textNameId;

    EditorFont(int position, int textNameId) {
        this.position = position;
        this.textNameId = textNameId;
    }

    /**
     * Compares against name(), not against the localized label, so stored values depend on the
     * constant spelling. For example, "roboto_bold" and "ROBOTO_BOLD" both give Roboto_Bold, while
     * an unknown or null name gives Default.
     */
    public static EditorFont getType(String name) {
        for (EditorFont editorFont : values()) {
            if (editorFont.name().equalsIgnoreCase(name)) {
                return editorFont;
            }
        }
        return Default;
    }

    public int getPosition() {
        return this.position;
    }

    public int getTextNameId() {
        return this.textNameId;
    }

    /**
     * Overload for numeric positions. For example, getType(17) gives Monospace_Normal, and
     * getType(18) or getType(-1) falls back to Default, which has position 0.
     */
    public static EditorFont getType(int position) {
        for (EditorFont editorFont : values()) {
            if (editorFont.getPosition() == position) {
                return editorFont;
            }
        }
        return Default;
    }
}
