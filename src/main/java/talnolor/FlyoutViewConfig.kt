/*
 * Holds a flyout provider with its visibility and optional expanded state.
 */
package talnolor

import de.talnolor.maps.flyout.FlyoutProvider

class FlyoutViewConfig(
    val flyoutViewProvider: FlyoutProvider,
    val visible: Boolean = true,
    val expanded: Boolean? = null
)
