package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's own ViewPager base. It sits in ViewPager's package so subclasses built on it can
 * reach the pager's package-private internals. Listeners and page transformers are ViewPager's
 * own types, so EnhancedViewPager.OnPageChangeListener is ViewPager.OnPageChangeListener.
 */
public class EnhancedViewPager extends ViewPager {
    public EnhancedViewPager(Context context) {
        super(context);
    }

    public EnhancedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
