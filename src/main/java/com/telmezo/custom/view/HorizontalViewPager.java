package com.telmezo.custom.view;

import android.content.Context;
import android.support.v4.view.EnhancedViewPager;
import android.util.AttributeSet;

/**
 * Pager of the player carousel. The carousel presenter pads it so the neighbouring pages show on
 * both sides of the current one.
 */
public class HorizontalViewPager extends EnhancedViewPager {
    public HorizontalViewPager(Context context) {
        super(context);
    }

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
