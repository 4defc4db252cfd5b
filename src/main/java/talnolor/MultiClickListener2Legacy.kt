package talnolor

import de.talnolor.ui.view.ProductCheckBox

// Out of the build (README).

// Branch of MultiClickListener2 that no caller in the tree reaches (its only caller, ChangeDispatcher,
// uses kind 2; kinds 0 and else stay, their classes exist): this tree's MapLayerSelectAdapter.ViewHolder
// installs its own click listener and has no currentContent (another version). Moved here as it stood.
@Suppress("unused")
private fun multiClickListener2LegacyBranches(kind: Int, target: Any?, value: Any?) {
    when (kind) {
            1 -> run {
                this.first as Function2<Any,Any,Unit>
                this.second as MapLayerSelectAdapter.ViewHolder
                this.third as ProductCheckBox

                // Passes the holder's current content together with the box's checked state after
                // the click.
                first.invoke(second.currentContent, third.isChecked)
            }

    }
}
