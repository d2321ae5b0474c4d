/*
 * Holds named int constants for button insets, notification layout, fast scrolling and item
 * dragging, for code that wants these values by name rather than as literals.
 */
package recycler;

public final class DimenIds {
	/**
	 * These are compile-time constants, so Java copies each value into the code that reads it, and
	 * a change here reaches that code only after it is recompiled.
	 */
	public static final int compat_button_inset_horizontal_material = 2131165305;
	
	public static final int compat_button_inset_vertical_material = 2131165306;
	
	public static final int compat_button_padding_horizontal_material = 2131165307;
	
	public static final int compat_button_padding_vertical_material = 2131165308;
	
	public static final int compat_control_corner_material = 2131165309;
	
	public static final int compat_notification_large_icon_max_height = 2131165310;
	public static final int compat_notification_large_icon_max_width = 2131165311;
	
	/**
	 * The three fastscroll values are consecutive.
	 */
	public static final int fastscroll_default_thickness = 2131165388;
	
	public static final int fastscroll_margin = 2131165389;
	
	public static final int fastscroll_minimum_range = 2131165390;
    
	public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165479;
    
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165480;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165481;
    
    /**
     * The fifteen notification entries below have consecutive values.
     */
    public static final int notification_action_icon_size = 2131166023;
    public static final int notification_action_text_size = 2131166024;
    public static final int notification_big_circle_margin = 2131166025;
    public static final int notification_content_margin_start = 2131166026;
    public static final int notification_large_icon_height = 2131166027;
    public static final int notification_large_icon_width = 2131166028;
    public static final int notification_main_column_padding_top = 2131166029;
    public static final int notification_media_narrow_margin = 2131166030;
    public static final int notification_right_icon_size = 2131166031;
    public static final int notification_right_side_padding_top = 2131166032;
    public static final int notification_small_icon_background_padding = 2131166033;
    public static final int notification_small_icon_size_as_large = 2131166034;
    public static final int notification_subtext_size = 2131166035;
    public static final int notification_top_pad = 2131166036;
    public static final int notification_top_pad_large_text = 2131166037;
}
