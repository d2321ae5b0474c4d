/*
 * Defines the editor color themes. Each theme bundles a list-background drawable with plain-text,
 * line-number, background, number-gutter and note colors, and the getters expose each one. Themes
 * can be looked up by position or by case-insensitive constant name, and both lookups fall back to
 * Default.
 */
package app.model;

import talravex.jan.nauc.sa.html5.R;

public enum EditorTheme {
    Monokai(0, R.string.customize_editor_syntax_monokai, R.drawable.item_list_black_drawable, -460560, -12040130, -14211038, -14211038, -3157822),
    Obsidian(1, R.string.customize_editor_syntax_obsidian, R.drawable.item_list_black_drawable, -2039068, -8284518, -14077644, -14077644, -8549229),
    Light(2, R.string.customize_editor_syntax_light, R.drawable.item_list_white_drawable, -10981771, -7102047, -133405, -1120043, -10126461),
    /**
     * Default sits at position 3, not 0, so a missing or unknown position lands on the last theme
     * rather than the first.
     */
    Default(3, R.string.customize_editor_syntax_default, R.drawable.item_list_white_drawable, -10981771, -6707017, -1446412, -855306, -11772562);

    private final int bgColor;
    /**
     * Set from the fifth color argument. For Monokai and Obsidian it equals bgColor, while Light
     * and Default use a separate value.
     */
    private final int bgNum;
    private final int listBg;
    private final int noteColor;
    private final int numColor;
    private final int plainColor;
    private final int position;
    private final int textNameId;

    /**
     * Parameter order differs from the field order: it is position, textNameId, listBg,
     * plainColor, numColor, bgColor, bgNum, noteColor. New constants must follow this constructor
     * order, not the order of the field declarations.
     */
    private EditorTheme(int position, int textNameId, int listBg, int plainColor, int numColor, int bgColor, int bgNum, int noteColor) {
        this.position = position;
        this.textNameId = textNameId;
        this.plainColor = plainColor;
        this.listBg = listBg;
        this.numColor = numColor;
        this.bgColor = bgColor;
        this.bgNum = bgNum;
        this.noteColor = noteColor;
    }

    /**
     * For example, getType(1) gives Obsidian, and getType(4) gives Default.
     */
    public static EditorTheme getType(int position) {
        for (EditorTheme editorTheme : values()) {
            if (editorTheme.getPosition() == position) {
                return editorTheme;
            }
        }
        return Default;
    }

    public int getBgColor() {
        return this.bgColor;
    }

    public int getBgNum() {
        return this.bgNum;
    }

    public int getListBg() {
        return this.listBg;
    }

    public int getNoteColor() {
        return this.noteColor;
    }

    public int getNumColor() {
        return this.numColor;
    }

    public int getPlainColor() {
        return this.plainColor;
    }

    public int getPosition() {
        return this.position;
    }

    public int getTextNameId() {
        return this.textNameId;
    }

    /**
     * Matches name() ignoring case, so "monokai" gives Monokai. A null or unmatched name gives
     * Default.
     */
    public static EditorTheme getType(String name) {
        for (EditorTheme editorTheme : values()) {
            if (editorTheme.name().equalsIgnoreCase(name)) {
                return editorTheme;
            }
        }
        return Default;
    }
}
