/*
 * Groups fixed int arrays with index constants for several custom views. Each array is followed by
 * constants named after it plus an underscore and a suffix, and each constant is a zero-based
 * position in that array, counted in the order the entries are written. Nothing here runs; the
 * class only holds values for other code to look up by position.
 */
package com.sytalor.coopay;

final public class StyleableAttributes {

    /**
     * Nine entries, so the CircleFlowIndicator indices below run from 0 to 8; activeRadius = 8
     * selects the ninth and last entry.
     */
    public static final int[] CircleFlowIndicator = { 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009 };
    /**
     * Each index must match its entry's place in the array above: inserting a value at the front
     * would make activeColor = 0 pick the new value and leave every other constant off by one.
     */
    public static final int CircleFlowIndicator_activeColor = 0;
    public static final int CircleFlowIndicator_inactiveColor = 1;
    public static final int CircleFlowIndicator_radius = 2;
    public static final int CircleFlowIndicator_centered = 3;
    public static final int CircleFlowIndicator_fadeOut = 4;
    public static final int CircleFlowIndicator_inactiveType = 5;
    public static final int CircleFlowIndicator_activeType = 6;
    public static final int CircleFlowIndicator_circleSeparation = 7;
    public static final int CircleFlowIndicator_activeRadius = 8;
    /**
     * Four entries, indices 0 to 3; itemDrawable = 3 is the last one.
     */
    public static final int[] CommonListItem = { 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d };
    public static final int CommonListItem_itemText = 0;
    public static final int CommonListItem_itemMargingLeft = 1;
    public static final int CommonListItem_itemMargingRight = 2;
    public static final int CommonListItem_itemDrawable = 3;
    /**
     * A one-entry array has only index 0, as here and in RotateImageView, Themes, TouchOverlayView
     * and ViewFlow below.
     */
    public static final int[] Emojicon = { 0x7f01000e };
    public static final int Emojicon_emojiconSize = 0;
    /**
     * Ten entries across two lines; the line break does not affect positions, so the first entry
     * of the second line is index 6, which progress_text_size uses.
     */
    public static final int[] NumberProgressBar = { 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
            0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018 };
    public static final int NumberProgressBar_progress = 0;
    public static final int NumberProgressBar_max = 1;
    public static final int NumberProgressBar_progress_unreached_color = 2;
    public static final int NumberProgressBar_progress_reached_color = 3;
    public static final int NumberProgressBar_progress_reached_bar_height = 4;
    public static final int NumberProgressBar_progress_unreached_bar_height = 5;
    public static final int NumberProgressBar_progress_text_size = 6;
    public static final int NumberProgressBar_progress_text_color = 7;
    public static final int NumberProgressBar_progress_text_offset = 8;
    /**
     * Index 9 is the tenth and last position, matching the array length of 10.
     */
    public static final int NumberProgressBar_progress_text_visibility = 9;
    /**
     * Two entries, indices 0 and 1.
     */
    public static final int[] PageControl = { 0x7f010019, 0x7f01001a };
    public static final int PageControl_pagesize = 0;
    public static final int PageControl_padings = 1;
    /**
     * Twelve entries, six per line, so indices 0 to 5 come from the first line and 6 to 11 from
     * the second.
     */
    public static final int[] PagerSlidingTabStrip = { 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
            0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026 };
    public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
    public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
    public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
    public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
    public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
    public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
    public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
    public static final int PagerSlidingTabStrip_pstsTabTextSize = 7;
    public static final int PagerSlidingTabStrip_pstsScrollOffset = 8;
    public static final int PagerSlidingTabStrip_pstsTabBackground = 9;
    public static final int PagerSlidingTabStrip_pstsShouldExpand = 10;
    public static final int PagerSlidingTabStrip_pstsTextAllCaps = 11;
    /**
     * Nineteen entries over three lines, the longest array here; its indices run from 0 to 18.
     */
    public static final int[] PullToRefresh = { 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c,
            0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
            0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039 };
    public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
    public static final int PullToRefresh_ptrHeaderBackground = 1;
    public static final int PullToRefresh_ptrHeaderTextColor = 2;
    public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
    public static final int PullToRefresh_ptrMode = 4;
    public static final int PullToRefresh_ptrShowIndicator = 5;
    public static final int PullToRefresh_ptrDrawable = 6;
    public static final int PullToRefresh_ptrDrawableStart = 7;
    public static final int PullToRefresh_ptrDrawableEnd = 8;
    public static final int PullToRefresh_ptrOverScroll = 9;
    public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
    public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    public static final int PullToRefresh_ptrAnimationStyle = 12;
    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
    public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
    public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
    public static final int PullToRefresh_ptrAdapterViewBackground = 16;
    /**
     * ptrDrawableTop and ptrDrawableBottom sit at 17 and 18, well after ptrDrawableStart and
     * ptrDrawableEnd at 7 and 8, because only array position decides each index, not grouping by
     * name.
     */
    public static final int PullToRefresh_ptrDrawableTop = 17;
    public static final int PullToRefresh_ptrDrawableBottom = 18;
    public static final int[] RotateImageView = { 0x7f01003a };
    public static final int RotateImageView_degree = 0;
    /**
     * Five entries, indices 0 to 4.
     */
    public static final int[] SelectCountryCodeView = { 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f };
    public static final int SelectCountryCodeView_countryNameTxtColor = 0;
    public static final int SelectCountryCodeView_countryText = 1;
    public static final int SelectCountryCodeView_nationalFlagMargingLeft = 2;
    public static final int SelectCountryCodeView_nationalFlagMargingRight = 3;
    public static final int SelectCountryCodeView_nationalFlagDrawable = 4;
    /**
     * Two entries, indices 0 and 1.
     */
    public static final int[] StickyScrollView = { 0x7f010040, 0x7f010041 };
    public static final int StickyScrollView_stuckShadowHeight = 0;
    public static final int StickyScrollView_stuckShadowDrawable = 1;
    /**
     * Five entries; the shadow constants take positions 2 to 4 in the order left, right, bottom.
     */
    public static final int[] SwipeBackLayout = { 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046 };
    public static final int SwipeBackLayout_edge_size = 0;
    public static final int SwipeBackLayout_edge_flag = 1;
    public static final int SwipeBackLayout_shadow_left = 2;
    public static final int SwipeBackLayout_shadow_right = 3;
    public static final int SwipeBackLayout_shadow_bottom = 4;
    /**
     * Across the class the array values rise in the order the arrays are written and none repeats,
     * so no value belongs to two arrays.
     */
    public static final int[] Themes = { 0x7f010047 };
    public static final int Themes_numberProgressBarStyle = 0;
    public static final int[] TouchOverlayView = { 0x7f010048 };
    public static final int TouchOverlayView_islandspace = 0;
    public static final int[] ViewFlow = { 0x7f010049 };
    /**
     * The only index into the one-entry ViewFlow array, and the last constant in the class.
     */
    public static final int ViewFlow_sidebuffer = 0;
}
