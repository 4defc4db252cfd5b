package talnolor

import de.talnolor.ui.view.MagicalTransitionLayout

/**
 * The toggle of a page's first layout: when invoked, switches to layout 2 and marks the owner as
 * expanded (the counterpart of [SwitchLayoutAction]).
 */
class ShowLayoutOneAction(val layout: MagicalTransitionLayout, val owner: ListItem) : () -> Unit {
    override fun invoke() {
        layout.setCurrentLayout(2)
        owner.expanded = true
    }
}
