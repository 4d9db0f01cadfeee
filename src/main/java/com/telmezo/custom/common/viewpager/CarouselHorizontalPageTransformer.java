package com.telmezo.custom.common.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Carousel look: the centred page at full size, its neighbours shrunk and faded by how far they
 * are from the centre.
 */
public class CarouselHorizontalPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(centredPosition(page, position)));

        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }

    /**
     * ViewPager measures a page's position from the pager's left padding edge, so with side
     * padding the centred page is not at 0. This shifts it back: 0 is centred, -1 / 1 are the
     * neighbours.
     */
    static float centredPosition(View page, float position) {
        if (!(page.getParent() instanceof ViewPager)) {
            return position;
        }

        ViewPager pager = (ViewPager) page.getParent();
        int clientWidth = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();

        return clientWidth > 0 ? position - pager.getPaddingLeft() / (float) clientWidth : position;
    }
}
