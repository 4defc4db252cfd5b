/*
 * Creates a ViewOffsetTracker for the CoordinatorLayout child on its first layout. On every layout
 * pass it records the child's new top and left in the tracker and reapplies the stored offsets, so
 * an offset survives relayout. Until the tracker exists, a requested offset waits in pendingOffset
 * and is applied, then cleared, at the end of the next layout.
 */
package talnolor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Behavior that lays out its child and then applies a top and bottom offset.
 * An offset set before the first layout is kept until then.
 */
public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public ViewOffsetTracker offsetHelper;
    public int pendingOffset;

    public ViewOffsetBehavior() {
        pendingOffset = 0;
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        pendingOffset = 0;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        if (offsetHelper == null) {
            offsetHelper = new ViewOffsetTracker(child);
        }
        // The base position must be recorded after layoutChild, because only then has the parent
        // placed the view; applyOffsets then works from that new base.
        offsetHelper.layoutTop = offsetHelper.view.getTop();
        offsetHelper.layoutLeft = offsetHelper.view.getLeft();
        offsetHelper.applyOffsets();
        int pending = pendingOffset;
        // Zero also means nothing is pending, so a pending 0 is skipped; a pending 40 is applied
        // once and then reset to 0.
        if (pending != 0) {
            offsetHelper.setTopAndBottomOffset(pending);
            pendingOffset = 0;
        }
        return true;
    }

    /**
     * Public and overridable; by default the parent lays out the child normally.
     */
    public void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    /**
     * Returns the tracker's result once a layout has happened; before that, it stores the value
     * for the next layout and returns false.
     */
    public boolean setTopAndBottomOffset(int offset) {
        ViewOffsetTracker helper = offsetHelper;
        if (helper != null) {
            return helper.setTopAndBottomOffset(offset);
        } else {
            pendingOffset = offset;
            return false;
        }
    }

    public int getTopAndBottomOffset() {
        ViewOffsetTracker helper = offsetHelper;
        // Gives 0 before the first layout, even when an offset is pending.
        return helper != null ? helper.offsetTop : 0;
    }
}
