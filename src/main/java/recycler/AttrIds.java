/*
 * Holds named int constants, grouped by attribute name, for code that wants these values by name
 * rather than as literals.
 */
package recycler;

public final class AttrIds {
    /**
     * These are compile-time constants, so Java copies each value into the code that reads it, and
     * a change here reaches that code only after it is recompiled.
     */
    public static final int alpha = 2130968622;

    public static final int fastScrollEnabled = 2130969055;

    public static final int fastScrollHorizontalThumbDrawable = 2130969056;

    public static final int fastScrollHorizontalTrackDrawable = 2130969057;

    public static final int fastScrollVerticalThumbDrawable = 2130969058;

    public static final int fastScrollVerticalTrackDrawable = 2130969059;

    public static final int font = 2130969095;

    public static final int fontVariationSettings = 2130969105;

    public static final int fontWeight = 2130969106;

    public static final int layoutManager = 2130969206;

    public static final int recyclerViewStyle = 2130969488;

    public static final int reverseLayout = 2130969494;

    public static final int spanCount = 2130969558;

    public static final int stackFromEnd = 2130969564;

    /**
     * The six fontProvider constants have consecutive values.
     */
    public static final int fontProviderAuthority = 2130969097;
    public static final int fontProviderCerts = 2130969098;
    public static final int fontProviderFetchStrategy = 2130969099;
    public static final int fontProviderFetchTimeout = 2130969100;
    public static final int fontProviderPackage = 2130969101;
    public static final int fontProviderQuery = 2130969102;

    public static final int fontStyle = 2130969104;

    public static final int ttcIndex = 2130969761;
}
