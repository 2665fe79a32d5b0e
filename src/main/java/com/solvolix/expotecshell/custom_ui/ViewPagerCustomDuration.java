/*
 * The reflection runs once, in the constructor, so a ViewPager without these fields fails with
 * IllegalStateException as soon as the view is inflated. After that, setScrollDurationFactor only
 * changes the factor held by the installed scroller, and every later startScroll scales the
 * duration it is given.
 */
package com.solvolix.expotecshell.custom_ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose animated page changes last setScrollDurationFactor times longer. The pager's
 * private "mScroller" is swapped for a Scroller that stretches every scroll it starts.
 */
public class ViewPagerCustomDuration extends ViewPager {

    private ScrollerCustomDuration scroller;

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    /**
     * The interpolator is read from a static field, hence get(null), so the replacement scroller
     * eases pages exactly as the stock one does and only the duration changes.
     */
    private void postInitViewPager() {
        try {
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException("ViewPager has no mScroller to replace", e);
        }
    }

    /**
     * A factor of 2 makes each page change take twice as long.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        scroller.setScrollDurationFactor(scrollFactor);
    }

    private static class ScrollerCustomDuration extends Scroller {

        private double scrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        void setScrollDurationFactor(double scrollFactor) {
            this.scrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration is multiplied and then truncated to int. At factor 1.5, 250 ms becomes
            // 375 ms; at 0.001 it becomes 0. The default factor of 1 leaves every duration
            // unchanged.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
