package talnolor;

import android.graphics.Rect;

/**
 * Holds no pair until a thread sets one, so get returns null before that.
 */
public final class RectPools {
  /**
   * A per-thread pair of reusable rects.
   */
  public static final ThreadLocal<Pair<Rect, Rect>> rectPool = new ThreadLocal<>();
}
