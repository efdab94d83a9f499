/*
 * A scroll view that compares each move with where the touch went down. Mostly horizontal moves
 * pass to its children instead of scrolling.
 */
package com.garvotia.hopes.cura.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that takes over only vertical drags, so horizontal swipes still reach its children.
 */
public class VerticalScrollView extends ScrollView {

    /**
     * Where the current gesture began; reset on each ACTION_DOWN.
     */
    private float startX, startY;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // The base call still runs so the scroll view records the down position for its
                // own drag detection. Returning false leaves the down event with the child.
                super.onInterceptTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Example: a move of 40 px across and 10 down is horizontal, so it is not
                // intercepted. A move of 10 across and 40 down goes to the base class.
                if (Math.abs(ev.getX() - startX) > Math.abs(ev.getY() - startY)) return false;
                return super.onInterceptTouchEvent(ev);
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }
}
