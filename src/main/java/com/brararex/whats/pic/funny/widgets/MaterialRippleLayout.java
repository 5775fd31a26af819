/*
 * Wraps one view in a frame that paints a growing circle where it is pressed. RippleBuilder
 * gathers colour, alpha, start diameter and flags, and create() copies them in and swaps the frame
 * into the child's place. Touch and hover dispatch set the circle's centre, start time and active
 * flag, then invalidate; dispatchDraw paints the circle under or over the children, and drawRipple
 * keeps asking for frames until it reaches the farthest corner.
 */
package com.brararex.whats.pic.funny.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brararex.whats.pic.funny.utils.ImageUtils;

/**
 * Wraps a view and draws a circle of the ripple colour growing from the touch point while it is
 * pressed (and while hovered, when hover is set); over the child when overlay is set.
 */
public class MaterialRippleLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int diameterPx;
    /**
     * active lasts from press or hover start until release, cancel or hover exit.
     */
    private boolean hover, overlay, active;
    private float x, y;
    private long start;

    private MaterialRippleLayout(Context context) {
        super(context);
    }

    public static RippleBuilder on(View view) {
        return new RippleBuilder(view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Handled before the event is passed on, so the ripple shows even if the child consumes
        // the touch; a move recentres the circle without restarting its growth.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startRipple(event);
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = false;
                break;
        }
        invalidate();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // With hover on, only the first hover event starts a ripple; later hover moves leave its
        // centre where it began.
        if (hover) {
            if (event.getActionMasked() == MotionEvent.ACTION_HOVER_EXIT) {
                active = false;
            } else if (!active) {
                startRipple(event);
            }
            invalidate();
        }
        return super.dispatchHoverEvent(event);
    }

    private void startRipple(MotionEvent event) {
        active = true;
        x = event.getX();
        y = event.getY();
        start = SystemClock.uptimeMillis();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!overlay) {
            drawRipple(canvas);
        }
        super.dispatchDraw(canvas);
        if (overlay) {
            drawRipple(canvas);
        }
    }

    private void drawRipple(Canvas canvas) {
        if (!active) {
            return;
        }
        // Grows from half the diameter by one pixel a millisecond until it covers the view.
        float full = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        float radius = Math.min(full, diameterPx / 2f + SystemClock.uptimeMillis() - start);
        canvas.drawCircle(x, y, radius, paint);
        if (radius < full) {
            // About 60 frames a second while the circle grows; once it is at full size, redraws
            // wait for the next event.
            postInvalidateDelayed(16);
        }
    }

    public static class RippleBuilder {
        private final View child;
        private int color;
        private float alpha = 1f;
        private int diameterDp;
        private boolean hover, overlay;

        private RippleBuilder(View child) {
            this.child = child;
        }

        public RippleBuilder rippleColor(int color) {
            this.color = color;
            return this;
        }

        public RippleBuilder rippleAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public RippleBuilder rippleDiameterDp(int diameterDp) {
            this.diameterDp = diameterDp;
            return this;
        }

        public RippleBuilder rippleHover(boolean hover) {
            this.hover = hover;
            return this;
        }

        public RippleBuilder rippleOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        /**
         * Puts the view inside a new ripple layout, which takes the view's place and layout
         * params in its parent.
         */
        public MaterialRippleLayout create() {
            MaterialRippleLayout layout = new MaterialRippleLayout(child.getContext());
            layout.paint.setColor(color);
            // Set after setColor, which overwrites the paint's alpha; an alpha of 0.5 gives 127.
            layout.paint.setAlpha((int) (alpha * 255));
            layout.diameterPx = ImageUtils.convertToPixels(child.getContext(), diameterDp);
            layout.hover = hover;
            layout.overlay = overlay;
            ViewGroup parent = (ViewGroup) child.getParent();
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Without a parent the frame is returned unattached, and the caller must add it.
            int index = 0;
            if (parent != null) {
                index = parent.indexOfChild(child);
                parent.removeView(child);
            }
            // The child fills the frame, and the child's old layout params go to the frame in the
            // parent.
            layout.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (parent != null) {
                parent.addView(layout, index, params);
            }
            return layout;
        }
    }
}
