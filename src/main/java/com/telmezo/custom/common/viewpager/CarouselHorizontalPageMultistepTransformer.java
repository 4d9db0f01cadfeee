package com.telmezo.custom.common.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Carousel look for wide screens, where two pages show on each side: each step away from the
 * centre shrinks and fades a page a little more.
 */
public class CarouselHorizontalPageMultistepTransformer implements ViewPager.PageTransformer {
    private static final int STEPS = 2;
    private static final float SCALE_STEP = 0.12f;
    private static final float ALPHA_STEP = 0.3f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(STEPS, Math.abs(CarouselHorizontalPageTransformer.centredPosition(page, position)));

        float scale = 1f - SCALE_STEP * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - ALPHA_STEP * distance);
    }
}
