/*
 * Collects int ids for card view attributes covering colour, corners, elevation, padding and
 * style. Every field is a public static final literal in a final class, so callers read the ids
 * directly and no instance or state is involved.
 */
package cardview;

public final class CardViewAttr {
    public static final int cardBackgroundColor = 2130968717;
    public static final int cardCornerRadius = 2130968718;
    public static final int cardElevation = 2130968719;
    public static final int cardMaxElevation = 2130968721;
    public static final int cardPreventCornerOverlap = 2130968722;
    public static final int cardUseCompatPadding = 2130968723;
    public static final int cardViewStyle = 2130968724;
    public static final int contentPadding = 2130968871;
    public static final int contentPaddingBottom = 2130968872;
    public static final int contentPaddingLeft = 2130968874;
    public static final int contentPaddingRight = 2130968875;
    public static final int contentPaddingTop = 2130968877;
}
