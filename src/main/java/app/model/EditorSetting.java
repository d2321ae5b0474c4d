/*
 * Names nine editor settings as plain constants without values.
 */
package app.model;

public enum EditorSetting {
    LineNumbers, SyntaxHighlighting, WrapContent, FontSize, Typeface, SyntaxStyle, ScrollbarVisible, SpecialCharacters, SpecialEvents
}
