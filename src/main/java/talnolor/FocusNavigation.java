/*
 * Geometric helpers for moving focus between rectangles in one of the four View.FOCUS directions.
 * isCandidate decides whether a destination lies in the search direction at all, and beamsOverlap
 * whether it shares the source's band across that direction. isBestCandidate ranks two rects using
 * beamsOverlap and getEdgeOffset, and getCenterOffset measures drift off the axis. Every
 * direction-based method throws IllegalArgumentException for any other direction value.
 * RectPositionComparator orders items by edges, reading each item's bounds through a RectProvider.
 */
package talnolor;

import android.graphics.Rect;
import android.view.View;

import java.util.Comparator;

public class FocusNavigation {

    public interface TwoParamCallback<T, V> {

    }

    public interface RectProvider<T> {
        /**
         * Writes the item's bounds into the passed Rect instead of returning one, so callers can
         * reuse a Rect.
         */
        void getBounds(T item, Rect bounds);
    }

    // rect1 beats rect2 when only rect1 overlaps the source's beam, unless rect2 lies in the
    // search direction and, for vertical moves, rect1 is not nearer than rect2's far edge
    static public boolean isBestCandidate(int direction, Rect sourceRect, Rect rect1, Rect rect2) {
        // Example for FOCUS_DOWN with source x 0..100: rect1 at x 50..150 overlaps the beam and
        // rect2 at x 200..300 does not, so the check below passes.
        boolean rect1InBeam = beamsOverlap(direction, sourceRect, rect1);
        boolean rect2InBeam = beamsOverlap(direction, sourceRect, rect2);
        if (rect2InBeam || !rect1InBeam) {
            return false;
        }

        boolean rect2InDirection;
        switch (direction) {
            case View.FOCUS_LEFT:
                rect2InDirection = sourceRect.left >= rect2.right;
                break;
            case View.FOCUS_UP:
                rect2InDirection = sourceRect.top >= rect2.bottom;
                break;
            case View.FOCUS_RIGHT:
                rect2InDirection = sourceRect.right <= rect2.left;
                break;
            case View.FOCUS_DOWN:
                rect2InDirection = sourceRect.bottom <= rect2.top;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, "
                        + "FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        // A rect2 that is not wholly past the source's leading edge loses outright to the in-beam
        // rect1.
        if (!rect2InDirection) {
            return true;
        }
        // For horizontal moves an in-beam rect1 wins once the earlier checks pass; only vertical
        // moves go on to compare distances.
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            return true;
        }

        int closenessDistance = getEdgeOffset(direction, sourceRect, rect1);
        // distance from the source to the far edge of rect2
        int farEdgeDistance;
        switch (direction) {
            case View.FOCUS_LEFT:
                farEdgeDistance = sourceRect.left - rect2.left;
                break;
            case View.FOCUS_UP:
                farEdgeDistance = sourceRect.top - rect2.top;
                break;
            case View.FOCUS_RIGHT:
                farEdgeDistance = rect2.right - sourceRect.right;
                break;
            case View.FOCUS_DOWN:
                farEdgeDistance = rect2.bottom - sourceRect.bottom;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, "
                        + "FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        // Example for FOCUS_DOWN: source bottom 100 and rect1 top 150 give gap 50; rect2 top 120,
        // bottom 200 gives far edge 100; 50 < 100, so rect1 wins. Math.max(1, ...) keeps a far
        // edge of 0 or less from ruling out a rect1 with gap 0.
        return closenessDistance < Math.max(1, farEdgeDistance);
    }

    /**
     * True when destRect reaches further than sourceRect on both edges along the direction, so
     * overlap is allowed; for FOCUS_LEFT, source 100..200 and dest 50..150 give 200 > 150 and 100
     * > 50, so it counts.
     */
    static public boolean isCandidate(Rect sourceRect, Rect destRect, int direction) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return (sourceRect.right > destRect.right || sourceRect.left >= destRect.right)
                        && sourceRect.left > destRect.left;
            case View.FOCUS_UP:
                return (sourceRect.bottom > destRect.bottom || sourceRect.top >= destRect.bottom)
                        && sourceRect.top > destRect.top;
            case View.FOCUS_RIGHT:
                return (sourceRect.left < destRect.left || sourceRect.right <= destRect.left)
                        && sourceRect.right < destRect.right;
            case View.FOCUS_DOWN:
                return (sourceRect.top < destRect.top || sourceRect.bottom <= destRect.top)
                        && sourceRect.bottom < destRect.bottom;
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * For horizontal moves the vertical extents must overlap, for vertical moves the horizontal
     * ones; the comparisons are inclusive, so bottom 100 against top 100 still counts.
     */
    static public boolean beamsOverlap(int direction, Rect rect1, Rect rect2) {
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                return (rect2.bottom >= rect1.top) && (rect2.top <= rect1.bottom);

            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return (rect2.right >= rect1.left) && (rect2.left <= rect1.right);

            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, "
                        + "FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    // gap between the rects along the search direction, never negative
    static public int getEdgeOffset(int direction, Rect sourceRect, Rect destRect) {
        switch (direction) {
            case View.FOCUS_LEFT:
                // Example: source left 100 and dest right 120 overlap by 20, so the result is 0
                // rather than -20.
                return Math.max(0, sourceRect.left - destRect.right);
            case View.FOCUS_RIGHT:
                return Math.max(0, destRect.left - sourceRect.right);
            case View.FOCUS_UP:
                return Math.max(0, sourceRect.top - destRect.bottom);
            case View.FOCUS_DOWN:
                return Math.max(0, destRect.top - sourceRect.bottom);
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, "
                        + "FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    // distance between the rect centers across the search direction
    static public int getCenterOffset(int direction, Rect sourceRect, Rect destRect) {
        int sourceCenterOffset;
        int destCenterOffset;
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                // Centers use integer division, so odd heights round down: top 0 height 100 gives
                // 50, and top 30 height 41 also gives 50, an offset of 0.
                sourceCenterOffset = sourceRect.top + sourceRect.height() / 2;
                destCenterOffset = destRect.top + destRect.height() / 2;
                return Math.abs(sourceCenterOffset - destCenterOffset);
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                sourceCenterOffset = sourceRect.left + sourceRect.width() / 2;
                destCenterOffset = destRect.left + destRect.width() / 2;
                return Math.abs(sourceCenterOffset - destCenterOffset);
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, "
                        + "FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    static public class RectPositionComparator<T> implements Comparator<T> {
        /**
         * Scratch rects that each compare call overwrites, so calls that overlap in time share
         * them.
         */
        public final Rect firstRect = new Rect();
        public final Rect secondRect = new Rect();

        /**
         * When true, the left and right edge results are inverted; the top and bottom comparisons
         * are unaffected.
         */
        public final boolean reverseHorizontal;
        public final RectProvider<T> rectProvider;

        public RectPositionComparator(boolean reverseHorizontal, RectProvider<T> rectProvider) {
            this.reverseHorizontal = reverseHorizontal;
            this.rectProvider = rectProvider;
        }

        @Override
        public int compare(T first, T second) {
            Rect firstRect = this.firstRect;
            Rect secondRect = this.secondRect;
            rectProvider.getBounds(first, firstRect);
            rectProvider.getBounds(second, secondRect);

            // First we compare the top edge.
            if (firstRect.top < secondRect.top) {
                return -1;
            } else if (firstRect.top > secondRect.top) {
                return 1;
            } else // top edges are equal
            {
                // Then we compare the left edge.
                if (firstRect.left < secondRect.left) {
                    // Example with reverseHorizontal true and equal tops: left 10 against left 20
                    // returns 1, so the second item sorts first.
                    return reverseHorizontal ? 1 : -1;
                } else if (firstRect.left > secondRect.left) {
                    return reverseHorizontal ? -1 : 1;
                } else // left edges are equal
                {
                    // Then we compare the bottom edge.
                    if (firstRect.bottom < secondRect.bottom) {
                        return -1;
                    } else if (firstRect.bottom > secondRect.bottom) {
                        return 1;
                    } else // bottom edges are equal
                    {
                        // Finally we compare the right edge.
                        if (firstRect.right < secondRect.right) {
                            return reverseHorizontal ? 1 : -1;
                        } else if (firstRect.right > secondRect.right) {
                            return reverseHorizontal ? -1 : 1;
                        } else {
                            return 0;
                        }
                    }
                }
            }
        }
    }
}
