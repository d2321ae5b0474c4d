/*
 * Int ids for card view styles: a base style, a default, and dark and light variants.
 */
package cardview;

public final class CardViewStyle {
    public static final int Base_CardView = 2131951633;
    public static final int CardView = 2131951905;
    public static final int CardView_Dark = 2131951906;
    public static final int CardView_Light = 2131951907;
}
