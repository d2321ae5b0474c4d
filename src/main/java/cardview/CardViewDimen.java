/*
 * Int ids for card view dimensions: compat shadow inset, default elevation and radius.
 */
package cardview;

public final class CardViewDimen {
    public static final int cardview_compat_inset_shadow = 2131165289;
    public static final int cardview_default_elevation = 2131165290;
    public static final int cardview_default_radius = 2131165291;
}
