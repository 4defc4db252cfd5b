/*
 * A Boolean callback that passes its value, along with the screen, into a ViewUpdateRunnable run
 * on the UI thread.
 */
package de.talnolor.map.screen

import de.talnolor.utils.AppUtils
import talnolor.ViewUpdateRunnable

internal class ScreenUiLambda(private val screen: MapScreen) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = AppUtils.runOnUiThread(ViewUpdateRunnable(screen, value, 0))
}
