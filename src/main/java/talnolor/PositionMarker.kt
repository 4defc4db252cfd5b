package talnolor

import androidx.annotation.DrawableRes

/**
 * Icons the map draws for the own position in place of its default ones; 0 keeps the default.
 */
data class PositionMarker(@DrawableRes val iconResId: Int, @DrawableRes val arrowIconResId: Int)
