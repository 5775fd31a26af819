package com.brararex.whats.pic.funny.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView whose touches go through a GestureDetector, so taps reach the double-tap listener
 * (a single tap arrives as onSingleTapConfirmed).
 */
public class TouchImageView extends ImageView {

    private final GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The SimpleOnGestureListener ignores every gesture, so only the double-tap listener set
        // below gets callbacks.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        gestureDetector.setOnDoubleTapListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returns true for every event so the view receives the whole gesture, which double-tap
        // detection needs. ImageView's own click handling therefore never runs.
        return true;
    }
}
