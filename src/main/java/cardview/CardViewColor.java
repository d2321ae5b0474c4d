/*
 * Int ids for card view colours: dark and light backgrounds, plus shadow start and end colours.
 */
package cardview;

public final class CardViewColor {
    public static final int cardview_dark_background = 2131099716;
    public static final int cardview_light_background = 2131099717;
    public static final int cardview_shadow_end_color = 2131099718;
    public static final int cardview_shadow_start_color = 2131099719;
}
