package talnolor

import android.graphics.drawable.Animatable

/**
 * A screen with a flipping view, which is stopped when the screen goes away.
 */
interface FlipperScreen {
    /** The flipping view's animation, or null when the screen has none. */
    val viewFlipper: Animatable?
}
