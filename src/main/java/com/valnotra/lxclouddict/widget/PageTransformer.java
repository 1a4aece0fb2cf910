package com.valnotra.lxclouddict.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink a little and fade while they are swiped away, and the incoming page grows back to
 * full size.
 */
public class PageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // Off screen on either side.
            page.setAlpha(0f);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        float gap = page.getWidth() * (1 - scale) / 2;
        // Pull the shrunken page back towards the centre so no gap opens between the pages.
        page.setTranslationX(position < 0 ? gap : -gap);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
