/*
 * When invoked, switches the transition layout to its layout at index 1 and marks the owning list
 * item as not expanded.
 */
package talnolor

import de.talnolor.ui.view.MagicalTransitionLayout

class SwitchLayoutAction(val layout: MagicalTransitionLayout, val owner: ListItem) : () -> Unit {
    override fun invoke() {
        layout.setCurrentLayout(1)
        owner.expanded = false
    }
}
