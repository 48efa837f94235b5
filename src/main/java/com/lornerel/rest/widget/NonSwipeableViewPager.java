/*
 * A ViewPager that ignores every touch event, so swiping cannot change pages, and animates each
 * page change over a fixed duration. Both constructors replace the pager's private scroller right
 * after the superclass finishes its own setup.
 */
package com.lornerel.rest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import timber.log.Timber;

public class NonSwipeableViewPager extends ViewPager {
    public NonSwipeableViewPager(@NonNull Context context) {
        super(context);
        // Runs after super, so the replacement overwrites the scroller ViewPager created during
        // construction.
        initScroller();
    }

    public NonSwipeableViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public class FixedDurationScroller extends Scroller {
        public FixedDurationScroller(Context context) {
            // The decelerating interpolator slows the scroll as it approaches the target page.
            super(context, new DecelerateInterpolator());
        }

        // Ignores the requested duration and always scrolls in 350 ms
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, 350);
        }
    }

    // Replaces ViewPager's private scroller via reflection
    private void initScroller() {
        try {
            // Looks the field up by name. If the lookup or assignment throws, the exception is
            // only logged at info level and the default scroller stays, along with its default
            // timing.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(getContext());
            mScroller.set(this, scroller);
        }
        catch (Exception e) {Timber.i(e);}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false consumes no touch, so drags never move the pager.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepting leaves touch events to the child views.
        return false;
    }
}
