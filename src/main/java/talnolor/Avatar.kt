package talnolor

import android.graphics.drawable.Drawable

/**
 * An avatar of the kids planner: the configured name of its image (null for the default image)
 * and the image itself.
 */
data class Avatar(val name: String?, val icon: Drawable)
