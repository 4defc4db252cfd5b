/*
 * Turns vertical touch drags and nested scrolls on a sliding panel into a slide offset from 0 to
 * 1, then animates to a resting offset on release. onTouchEvent tracks one pointer from down and
 * starts a drag once movement passes the touch slop. Each later move goes to dragBy, which
 * converts pixels to offset using the callback's range and applies it through setSlideOffset. On
 * up or cancel, the Y velocity goes to animateToAnchor, which asks the callback for a target and
 * returns an animator or reports the panel settled. Every callback use casts to
 * SlidingUpPanelLayout.LayoutCallback, so the callback must implement it.
 */
package de.talnolor.slidinguppanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import talnolor.LiveDataUtils;

public class PanelDragHelper {
    /**
     * Distance in pixels a finger must travel before a drag begins.
     */
    public final int touchSlop;
    public final PanelCallback callback;
    public final Interpolator interpolator;

    public boolean dragEnabled = true;
    public float slideOffset = 0;

    public int pendingOffset;

    /**
     * INVALID_POINTER_ID means no gesture is being tracked, so move and up events are ignored.
     */
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    public PointF initialTouch = new PointF();
    public PointF lastTouch = new PointF();
    /**
     * Obtained on down only when canDragAt accepts the point, and recycled in resetTouch.
     */
    public VelocityTracker velocityTracker = null;
    public boolean dragging = false;

    /**
     * Running total of pixels taken by consumeNestedScroll; nothing in this class resets it.
     */
    public int nestedScrollConsumed;

    public long settleStartTime;
    public ValueAnimator settleAnimator;

    public interface PanelCallback {
    }

    public PanelDragHelper(Context context, PanelCallback callback, Interpolator interpolator) {
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.callback = callback;
        this.interpolator = interpolator != null ? interpolator : new EaseOutQuintInterpolator();
    }

    /**
     * The returned animator is not started. Each frame goes through setSlideOffset, and onSettled
     * fires only if the animation was not cancelled.
     */
    public final ValueAnimator createSettleAnimator(float targetValue) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(slideOffset, targetValue);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((float) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            public boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!cancelled) {
                    ((SlidingUpPanelLayout.LayoutCallback) callback).onSettled(slideOffset);
                }
            }
        });
        return valueAnimator;
    }

    /**
     * A negative Y velocity is an upward fling. Zero velocity sets neither flag. When the target
     * equals the current offset, onSettled fires at once and null is returned, so callers must
     * null-check.
     */
    public final ValueAnimator animateToAnchor(float velocity) {
        boolean thresholdExceeded = velocity < 0 && ((SlidingUpPanelLayout.LayoutCallback) callback).canDrag(velocity);
        boolean thresholdInverseExceeded = velocity > 0 && ((SlidingUpPanelLayout.LayoutCallback) callback).canDrag(velocity);
        float targetValue = ((SlidingUpPanelLayout.LayoutCallback) callback).calculateDesiredOffset(thresholdExceeded, thresholdInverseExceeded, slideOffset);
        if (targetValue != slideOffset) {
            return createSettleAnimator(targetValue);
        } else {
            ((SlidingUpPanelLayout.LayoutCallback) callback).onSettled(slideOffset);
            return null;
        }
    }

    public static class EaseOutQuintInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // Ease-out quint, f^5 + 1 with f = input - 1. For example, input 0.5 gives -0.03125 +
            // 1 = 0.96875, so most of the motion happens early.
            float f = input - 1.0f;
            return f * f * f * f * f + 1.0f;
        }
    }

    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Raw screen coordinates go to canDragAt, but view-local ones are stored. Returning
            // false leaves the down event unconsumed.
            case MotionEvent.ACTION_DOWN:
                float x = event.getRawX();
                float y = event.getRawY();
                if (((SlidingUpPanelLayout.LayoutCallback) callback).canDragAt(x, y)) {
                    activePointerId = event.getPointerId(0);
                    initialTouch.set(event.getX(), event.getY());
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                // only the tracked pointer going up ends the drag
                if (event.getPointerId(event.getActionIndex()) != activePointerId) {
                    return false;
                }
            // A tracked pointer lifting in a multi-touch gesture falls through to here and ends
            // the gesture like a normal up.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    return false;
                }
                boolean wasDragging = dragging;
                if (wasDragging) {
                    // Units of 1000 give a velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    settleAnimator = animateToAnchor(velocityTracker.getYVelocity(activePointerId));
                    if (settleAnimator != null) {
                        settleAnimator.start();
                    }
                    dragging = false;
                }
                resetTouch();
                // Tells the caller whether the gesture was a drag it should consume.
                return wasDragging;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    return false;
                }
                velocityTracker.addMovement(event);
                // Pointer indices shift as other fingers go down or up, so the index is looked up
                // from the id on each move.
                int index = event.findPointerIndex(activePointerId);
                if (dragging) {
                    // Measured from the previous move, not the start, so each event applies only
                    // the new distance.
                    dragBy(event.getY(index) - lastTouch.y);
                    lastTouch.set(event.getX(index), event.getY(index));
                    return true;
                }
                final float ydiff = event.getY(index) - initialTouch.y;
                // The slop distance itself is never applied. With a slop of 16 and a 20 px move,
                // dragging starts from the current point with no offset change.
                if (Math.abs(ydiff) > touchSlop) {
                    dragging = true;
                    ((SlidingUpPanelLayout.LayoutCallback) callback).onDragStart();
                    lastTouch.set(event.getX(index), event.getY(index));
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * A downward dy lowers the offset. With range 500, dy 50 gives -0.1, so 0.3 becomes 0.2. A
     * range of 0 or less adds nothing. Returns how far the drag view top actually moved, which can
     * be less than dy after clamping.
     */
    public final int dragBy(float dy) {
        float offset = 0;
        int range = ((SlidingUpPanelLayout.LayoutCallback) callback).getRange();
        if (range > 0) {
            offset = -dy / (float) range;
        }
        float pos = slideOffset + offset;
        pos = LiveDataUtils.clampFloat(pos, 0f, 1f);
        int panelTop = ((SlidingUpPanelLayout.LayoutCallback) callback).getDragViewTop();
        setSlideOffset(pos);
        return ((SlidingUpPanelLayout.LayoutCallback) callback).getDragViewTop() - panelTop;
    }

    public final void consumeNestedScroll(int dy, int[] consumed) {
        // A nested scroll delta is the opposite sign of a finger delta, hence the negation. If the
        // panel top moves up 30 px, scrolled is -30 and 30 is added to the Y slot.
        int scrolled = dragBy(-dy);
        consumed[1] += -scrolled;
        nestedScrollConsumed += -scrolled;
    }

    /**
     * No clamping here, and the callback is told on every call.
     */
    public void setSlideOffset(float slideOffset) {
        this.slideOffset = slideOffset;
        ((SlidingUpPanelLayout.LayoutCallback) callback).onPanelSlide(slideOffset);
    }

    /**
     * Does not clear dragging; the up path clears it before calling this.
     */
    public final void resetTouch() {
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
