package talnolor

import android.view.View

/**
 * Controls the hint about the position of a vehicle on its trip ("status on trip") on a details
 * screen. [view] is the hint's layout; without it there is nothing to show.
 */
abstract class SotHintController(@JvmField val view: View?)
