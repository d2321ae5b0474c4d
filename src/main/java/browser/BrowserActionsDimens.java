/*
 * Holds two int constants named for a context menu's width and padding.
 */
package browser;

public final class BrowserActionsDimens {
    public static final int browser_actions_context_menu_max_width = 2131165279;
    public static final int browser_actions_context_menu_min_padding = 2131165280;
}
